/*
 * Groups a token with a vehicle id and name; every field is nullable.
 */
package com.priberix.dms.model

class bindVehicleRequestParam(
    val token:String?,
    val vehicleId:Long?,
    val vehicleName: String?
)

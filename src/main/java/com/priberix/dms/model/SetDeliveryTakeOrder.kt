/*
 * Request body for switching order taking, with coordinates as strings and device identifiers;
 * only mac is mutable.
 */
package com.priberix.dms.model

import com.priberix.dms.d.network.request.BaseRequestData

class SetDeliveryTakeOrder(
    val takeOrder: Boolean,
    val longitude: String?,
    val latitude: String?,
    // 入参：当前物流车车辆Mac
    var mac: String?,
    // 入参：位温仪设备五码
    val barcode: String?,
    // 入参：智能设备信号
    val signal: Int?
) : BaseRequestData()

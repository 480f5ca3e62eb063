/*
 * Request body pairing a temperature device number with a box device number, both non-null.
 */
package com.priberix.dms.model

import com.priberix.dms.d.network.request.BaseRequestData

class userBindPersonalTools(
    val temperatureDeviceNo: String, val boxDeviceNo: String
) : BaseRequestData()

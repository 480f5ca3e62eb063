/*
 * Copies constructor arguments into differently named mutable fields during init, so callers pass
 * exceptedApproachTime, dispatchAddress and route but read shipmentStartTime, cusAddress and
 * roadAreaName.
 */
package com.priberix.dms.model.order

class TakeOrderItemEntity(
    orderId: String?, // 订单ID
    exceptedApproachTime: String?, // 要求送达的开始时间
    dispatchAddress: String?, // 配送地址
    route: String?, // 线路编号
    leftTime: String? // 剩余时间
) {
    var orderId: String? // 订单ID
    var shipmentStartTime // 开始时间
            : String? // 要求送达的开始时间
    var shipmentEndTime // 截止时间
            : String? = null // 要求送达的截止时间
    var cusAddress: String? // 配送地址

    var roadAreaName: String? // 路区名称
    var leftTime // 剩余时间
            : String?

    init {
        // shipmentEndTime is not assigned here and stays null until something sets it.
        this.orderId = orderId
        shipmentStartTime = exceptedApproachTime
        cusAddress = dispatchAddress
        roadAreaName = route
        this.leftTime = leftTime
    }
}

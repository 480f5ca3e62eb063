package com.priberix.dms.model.order

import com.priberix.dms.model.BaseData

/**
 * 接单页面 == 路区列表 == 返回实体
 */
class TakeOrderRouteResponse : BaseData<List<TakeOrderRouteItemEntity?>?>()

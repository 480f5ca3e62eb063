package com.priberix.dms.ui.activity.settings

import com.priberix.dms.model.BaseData
import com.google.gson.reflect.TypeToken

/**
 * 更换手机号接口返回数据的 Gson 解析类型
 */
internal class PhoneUpdateResponseType : TypeToken<BaseData<Any>>()

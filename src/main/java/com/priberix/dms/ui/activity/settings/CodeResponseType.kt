package com.priberix.dms.ui.activity.settings

import com.priberix.dms.model.BaseData
import com.google.gson.reflect.TypeToken

/**
 * 获取验证码接口返回数据的 Gson 解析类型
 */
internal class CodeResponseType : TypeToken<BaseData<Any>>()

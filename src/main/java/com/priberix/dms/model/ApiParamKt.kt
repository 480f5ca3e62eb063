/*
 * Serializes the calling subclass instance to a JSON string through fastjson.
 */
package com.priberix.dms.model

import com.alibaba.fastjson.JSONObject

open class ApiParamKt {
    fun toJson(): String? {
        return JSONObject.toJSONString(this)
    }
}

/*
 * Response body for the bind request: a code and result string, serializable, and printable as
 * JSON through fastjson.
 */
package com.priberix.dms.getui;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class BaseDto implements Serializable {

	private static final long serialVersionUID = 1L;
	public String code;
	public String result;

    public String toJson() {
        return JSONObject.toJSONString(this);
    }

}

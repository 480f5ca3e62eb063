/*
 * Collects string key/value pairs for a request body; adding a key that already exists replaces
 * its value.
 */
package com.priberix.dms.d.network.request;

import java.util.HashMap;
import java.util.Map;

public class BodyParams {


	/**  参数  */
	public Map<String, String> bodyParams = new HashMap<>();

	/**  增加参数  */
	public void addBodyParameter(String key, String value) {
		bodyParams.put(key, value);
	}
}

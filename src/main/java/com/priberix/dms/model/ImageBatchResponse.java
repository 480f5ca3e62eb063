/*
 * Holds an image prefix and a map of string keys to URL strings, and toString prints both.
 */
package com.priberix.dms.model;

import java.util.Map;

public class ImageBatchResponse {
	public String imgPrefix;
	public Map<String, String> urlMap;
					@Override
					public String toString() {
						return "ImageBatchResponse{" +
								"imgPrefix='" + imgPrefix + '\'' +
								", urlMap=" + urlMap +
								'}';
					}
}

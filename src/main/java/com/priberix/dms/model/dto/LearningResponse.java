/*
 * Response that holds a single string field, appUrl.
 */
package com.priberix.dms.model.dto;

public class LearningResponse {

    /**
     * 链接地址
     */
    public String appUrl;
}

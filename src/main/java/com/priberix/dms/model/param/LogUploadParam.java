/*
 * File upload request carrying the uploader's id, the file MD5, device and app version details and
 * the phone's timestamp.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 文件上传请求参数
 */
public class LogUploadParam extends RequestBase {

    public String userId;

    public int type;
    /**
     * 文件MD5
     */
    public String MD5;
    /**
     * user agent
     */
    public String userAgent;
    /**
     * 请求时间 时间戳
     */
    public long mobileTime;

    public String appVersionCode;

    public String appVersionName;

    public String deviceId;

    /**
     * Argument order differs from field order: deviceId comes before type and mobileTime is last,
     * so callers passing positionally must follow this signature.
     */
    public LogUploadParam(String userId, String MD5, String userAgent, String deviceId, int type,
                          String appVersionCode, String appVersionName, long mobileTime) {
        this.userId = userId;
        this.MD5 = MD5;
        this.userAgent = userAgent;
        this.deviceId = deviceId;
        this.type = type;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.mobileTime = mobileTime;
    }
}

package com.priberix.dms.log;

import com.priberix.dms.util.PhotoUtils;

/**
 * 日志路径配置
 */

public class LogPaths {

    /**
     * 日志目录
     */
    public static String logDir = PhotoUtils.getCachePath() + "/log";

    /**
     * 日志文件前缀
     */
    public static String logPrefix = "/log-";

    /**
     * Crash日志前缀
     */
    public static String crashPrefix = "/crash-";

    /**
     * 临时文件目录
     */
    public static String tempDir = logDir + "/temp";
}

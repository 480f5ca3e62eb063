/*
 * Update check result pairing the update flag with its version details.
 */
package com.priberix.dms.model.dto;

public class VersionLatest {

    /**
     * 是否有更新
     */
    public boolean hasUpdate;

    /**
     * 版本信息
     */
    public VersionInfo versionInfo;
}

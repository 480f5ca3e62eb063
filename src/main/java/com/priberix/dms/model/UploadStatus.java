package com.priberix.dms.model;

/**
 * TaskUpload moves a task to UPLOADING, then to FINISHED or back to PENDING.
 */
public interface UploadStatus {
    /**
     * 待上传
     */
    int PENDING = 1;
    /**
     * 正在上传
     */
    int UPLOADING = 2;
    /**
     * 上传完成
     */
    int FINISHED = 3;
}

// Stand-in for PictureSelector 2.x com.luck.picture.lib.entity.LocalMedia (not served): one picked
// or captured media file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Holds only paths, types, duration and the compressed flag; the library's LocalMedia also carries
 * a crop path, size and selection fields.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String pictureType;
    private int mimeType;
    private long duration;
    private boolean compressed;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getPictureType() { return pictureType; }
    public void setPictureType(String pictureType) { this.pictureType = pictureType; }
    public int getMimeType() { return mimeType; }
    public void setMimeType(int mimeType) { this.mimeType = mimeType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
}

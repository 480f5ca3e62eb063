/*
 * Copies one file to another path with a single channel transfer, then reports success by checking
 * that the target exists and matches the source size.
 */
package com.priberix.dms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * 复制文件
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     * @return 操作结果
     * @throws IOException
     */
    public static boolean copyFile(File sourceFile, File targetFile) throws IOException {
        // A missing source or a directory throws IllegalArgumentException instead of returning
        // false.
        if(!sourceFile.exists() || !sourceFile.isFile()) {
            throw new IllegalArgumentException(sourceFile + "文件不存在！");
        }

        File parentFile = targetFile.getParentFile();
        if(!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Any existing target is deleted and recreated empty, so a failed copy leaves an empty or
        // partial file rather than the previous contents.
        if(targetFile.exists()) {
            targetFile.delete();

        }
        if(!targetFile.exists()) {
            targetFile.createNewFile();
        }
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inStream = new FileInputStream(sourceFile);
            outStream = new FileOutputStream(targetFile);
            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();
            // An IOException during the transfer is printed, not rethrown, so the outcome is
            // decided by the size check below.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 打开失败时部分流可能为空
            if (inStream != null) {
                inStream.close();
            }
            if (inChannel != null) {
                inChannel.close();
            }
            if (outStream != null) {
                outStream.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        boolean targetFileExist = targetFile.exists();
        // True only when the target exists with exactly the source's byte count; for example, 0
        // bytes written from a 2048-byte source returns false.
        if(targetFileExist && sourceFile.length() == targetFile.length()) {

            return true;
        } else {
            return false;
        }
    }

}

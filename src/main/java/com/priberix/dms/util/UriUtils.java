package com.priberix.dms.util;

import android.net.Uri;

import java.io.File;

public class UriUtils {

    /**
     * Create a file Uri for the given file
     */
    public static Uri getMyUri(File file){
        return  Uri.fromFile(file);
    }
}

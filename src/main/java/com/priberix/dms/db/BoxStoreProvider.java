/*
 * Holds one process-wide ObjectBox store built by init from the application context; get returns
 * it, or null until init has run.
 */
package com.priberix.dms.db;

import android.content.Context;

import com.priberix.dms.ObjectBoxModel;

import io.objectbox.BoxStore;

public class BoxStoreProvider {

    private static BoxStore boxStore;

    public static void init(Context context) {
        boxStore = ObjectBoxModel.builder().androidContext(context.getApplicationContext()).build();
    }

    public static BoxStore get() {
        return boxStore;
    }
}

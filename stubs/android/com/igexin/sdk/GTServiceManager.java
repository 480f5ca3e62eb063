// Stand-in for the Getui SDK's com.igexin.sdk.GTServiceManager (not served): holds the application
// context the push client was initialized with (set by PushManager).
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}

/*
 * Callback the language manager uses to open the home page after a language change.
 */
package com.priberix.language;

import android.content.ComponentName;
import android.content.Context;

public interface PageRouter {
     void forword2MainPage(Context context, ComponentName homepage);
}

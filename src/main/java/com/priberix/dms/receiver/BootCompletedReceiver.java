/*
 * Logs the broadcast and starts DMSService with an explicit intent; the intent's action is never
 * checked, so any broadcast that reaches this receiver starts the service.
 */
package com.priberix.dms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priberix.dms.log.Logger;
import com.priberix.dms.service.DMSService;

public class BootCompletedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("BootCompletedReceiver","boot completed");
            //启动后台service
            Intent startServiceIntent = new Intent(context, DMSService.class);
            context.startService(startServiceIntent);
        }

}

/*
 * Plays a raw resource as a ringtone, and raises the ring stream volume to at least half of its
 * maximum, never lowering it.
 */
package com.priberix.dms.ui.activity.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.priberix.dms.DMSApp;

public class RingtoneHelper {
    public static void play(int rawId){
        Context context = DMSApp.getInstance();
        Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
        Ringtone r  = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        r.play();
    }

    public static void setupRingToneIsToMax() {
        try {
            AudioManager audioManager = (AudioManager) DMSApp.getContext().getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // Integer division sets the floor: a maximum of 15 gives 7, so a volume of 5 is raised
            // to 7 and a volume of 10 is left alone. Any exception is only printed.
            if (streamVolume < streamMaxVolume / 2) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, streamMaxVolume / 2, AudioManager.FLAG_PLAY_SOUND);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

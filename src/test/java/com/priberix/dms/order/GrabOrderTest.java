package com.priberix.dms.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.priberix.dms.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Grab orders: a grabbed order becomes the driver's, and the server refuses to give it out twice. */
public class GrabOrderTest extends GrabOrderScreen {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void speaker() {
        // the speaker (see AppTestCase) at full volume; each player the app creates is watched
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }

    @Test
    public void grabbedOrderBecomesTheDriversAndCannotBeGrabbedAgain() {
        Activity grab = openGrabList();
        // a second screen that still shows the order as open
        grab.startActivity(new Intent(grab, grab.getClass()));
        Activity stale = next();
        waitUntil(() -> !shownOrders(stale).isEmpty());

        row(grab, "880031").findViewById(R.id.tv_take_offer).performClick();
        idle(); // the request leaves; its answer waits for the main thread
        waitForServer(() -> server.task("880031").get("_deliveryId").getAsLong() == 1001);
        // the second screen has not heard of the grab yet, and grabs the same order
        row(stale, "880031").findViewById(R.id.tv_take_offer).performClick();
        waitUntil(() -> lastToast() != null && lastToast().contains("already been taken"));
        assertEquals(1001, server.task("880031").get("_deliveryId").getAsLong());
        assertEquals(List.of(R.raw.snatch_success, R.raw.snatch_failed), played());
        // both screens load the list again, without the grabbed order
        waitUntil(() -> shownOrders(grab).equals(List.of("880032")) && shownOrders(stale).equals(List.of("880032")));
    }

    /** The app's sounds that were started, in order. */
    private List<Integer> played() {
        List<Integer> out = new ArrayList<>();
        for (ShadowMediaPlayer p : players) {
            for (int sound : new int[]{R.raw.snatch_success, R.raw.snatch_failed}) {
                DataSource source = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + sound));
                if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) {
                    out.add(sound);
                }
            }
        }
        return out;
    }

    /** Waits for the server without running the app's main thread. */
    private static void waitForServer(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the server");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Exercises the tools page and the portrait page reached from the personal page, checking each
 * change in the server's record for driver 1001. The box test unbinds the box, binds new box and
 * temperature numbers, then chooses the third vehicle and checks the server's vehicle id. The
 * portrait test writes a temporary PNG whose path goes into a system property, grants the camera
 * and registers a media provider. answer() then plays the camera and the crop activities that the
 * portrait screen starts for results. Finally it waits for the uploaded icon on the server and on
 * the personal page after a pause and resume.
 */
package com.priberix.dms.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.providers.media.MediaProvider;
import com.google.gson.JsonObject;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.individual.MyActivity;
import com.priberix.dms.ui.activity.individual.MyPortraitActivity;
import com.priberix.dms.ui.activity.individual.MyToolsActivity;
import com.priberix.dms.ui.activity.individual.ToolsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Tools (box and vehicle binding) and the portrait upload. */
public class ToolsAndPortraitTest extends MyTestCase {

    private JsonObject driver() {
        // Called again at each check instead of being held, so each assertion reads what
        // server.driver returns at that moment.
        return server.driver(1001);
    }

    @Test
    public void boxIsUnboundAndBoundAgainAndAVehicleChosen() {
        MyActivity my = openMy();
        tap(my, R.id.rl_tools);
        MyToolsActivity tools = next();
        // The bind label becomes visible once the bindings have loaded, so the detail screens open
        // on real data.
        waitUntil(() -> tools.findViewById(R.id.tv_bind).getVisibility() == View.VISIBLE);
        waitUntil(() -> "E-bike 7001".equals(text(tools, R.id.tv_traffic_bind)));

        tap(tools, R.id.rl_tools);
        ToolsDetailActivity box = next();
        assertEquals("BOX-3001", text(box, R.id.et_keep_warm_no));
        tap(box, R.id.btn_unbind);
        waitUntil(() -> box.findViewById(R.id.btn_bind).getVisibility() == View.VISIBLE);
        // Unbinding leaves the server's box number as an empty string, not a missing field.
        assertEquals("", driver().get("boxDeviceNo").getAsString());
        type(box, R.id.et_keep_warm_no, "BOX-3100");
        type(box, R.id.et_temperature_no, "T-2100");
        tap(box, R.id.btn_bind);
        // The unbind button coming back marks the bind request as answered before the server
        // record is read.
        waitUntil(() -> box.findViewById(R.id.btn_unbind).getVisibility() == View.VISIBLE);
        assertEquals("BOX-3100", driver().get("boxDeviceNo").getAsString());
        assertEquals("T-2100", driver().get("deviceNo").getAsString());

        tap(tools, R.id.rl_traffic_tools);
        ToolsDetailActivity vehicles = next();
        // The bound vehicle comes preselected; the driver picks the van.
        assertEquals(View.VISIBLE, row(vehicles.findViewById(R.id.rv_traffic), 3, 0).findViewById(R.id.iv_select).getVisibility());
        // Index 2 is the third row, which the server later records as vehicle 7003.
        row(vehicles.findViewById(R.id.rv_traffic), 3, 2).performClick();
        tap(vehicles, R.id.btn_traffic_finish);
        // The screen closes itself once the choice is accepted, so finishing is the sign to read
        // the server.
        waitUntil(vehicles::isFinishing);
        assertEquals(7003, driver().getAsJsonObject("vehicle").get("vehicleId").getAsLong());
    }

    /**
     * Runs the activity the screen started for a result (the camera stand-in) and hands the result back,
     * with its intent or, as some crop apps answer once they wrote their output file, without.
     */
    private void answer(Activity screen, boolean withIntent) {
        // peek only checks; the get below removes the request from the queue, so a second call
        // handles the next one (the crop).
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Resolves the intent, explicit or not, to the activity class the package manager
        // registers for it.
        String cls = asked.intent.resolveActivityInfo(app.getPackageManager(), 0).name;
        try {
            // setup runs the activity through its start, and its result code and intent are read
            // afterwards; a copy of the intent is passed in.
            Activity device = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), new Intent(asked.intent)).setup().get();
            shadowOf(screen).receiveResult(asked.intent, shadowOf(device).getResultCode(), withIntent ? shadowOf(device).getResultIntent() : null);
        } catch (ClassNotFoundException e) {
            // A class missing from the test classpath fails the test instead of going unanswered.
            throw new AssertionError(e);
        }
        // Lets the screen process the result before the next request or wait.
        idle();
    }

    @Test
    public void newPortraitIsUploadedAndShown() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // A 320 by 240 RGB image, saved as PNG at the path the property below carries.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        System.setProperty("dms.picker.images", photo.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The phone's media store, which files the camera's output for an app of this target SDK.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MyActivity my = openMy();
        tap(my, R.id.iv_portrait);
        MyPortraitActivity portrait = next();
        shadowOf(portrait).clickMenuItem(R.id.m_portrait);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);   // take a photo
        answer(portrait, true);   // the camera
        answer(portrait, false);  // the crop, with no intent
        // The upload is done once the server holds the icon URL.
        waitUntil(() -> driver().get("iconImage").getAsString().startsWith("https://file-open.example/files/"));
        waitUntil(() -> portrait.getString(R.string.hint_photo_uploading_success).equals(lastToast()));

        // Back on the personal page, the new portrait is the driver's.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(my);
        // Pausing then resuming runs the page's resume path again, which is where it can pick up
        // the new icon.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(my);
        waitUntil(() -> driver().get("iconImage").getAsString().equals(app.getUserInfo().getIconImage()));
    }
}

/*
 * Tests driver01's personal page. The profile name and unread badge come from the server, and
 * reading a message lowers the badge by one. The evaluation star is filled to the driver's score,
 * and the learning page opens with the login token in its cookie parameter. Switching the language
 * recreates the open screens. The language test sets DMSApp.localeEnabled and the @After hook
 * clears it, so later tests run without the language entry.
 */
package com.priberix.dms.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.airbnb.lottie.LottieAnimationView;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.model.dto.MessageData;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.individual.LanguageSettingActivity;
import com.priberix.dms.ui.activity.individual.LearningActivity;
import com.priberix.dms.ui.activity.individual.MessageActivity;
import com.priberix.dms.ui.activity.individual.MessageDetailActivity;
import com.priberix.dms.ui.activity.individual.MyActivity;
import com.priberix.dms.ui.activity.individual.MyEvaluateActivity;
import com.priberix.language.Language;
import com.priberix.language.MultiLanguageManager;

import org.junit.After;
import org.junit.Test;

import java.net.URLDecoder;
import java.util.Locale;

/** The personal page: profile and unread badge, messages, evaluation, learning, language. */
public class MyPageTest extends MyTestCase {

    /** The unread badge in the toolbar, once the count has come back. */
    private TextView badge(Activity my) {
        // The badge view may be missing or hidden until the unread count arrives, so both are
        // checked before it is returned.
        waitUntil(() -> my.findViewById(R.id.tv_badge) != null && my.findViewById(R.id.tv_badge).getVisibility() == View.VISIBLE);
        return my.findViewById(R.id.tv_badge);
    }

    @Test
    public void profileAndUnreadBadgeComeFromTheServer() {
        MyActivity my = openMy();
        assertEquals("Wei", text(my, R.id.tv_nickname));
        // Three messages start unread unless an earlier test recorded reads on the server: with
        // one id in _read the badge should show 3 - 1 = 2.
        int unread = server.driver(1001).has("_read") ? 3 - server.driver(1001).getAsJsonArray("_read").size() : 3;
        waitUntil(() -> String.valueOf(unread).equals(badge(my).getText().toString()));
    }

    @Test
    public void readingAMessageDropsTheUnreadCount() {
        MyActivity my = openMy();
        int before = Integer.parseInt(badge(my).getText().toString());
        ((View) my.findViewById(R.id.tv_badge).getParent()).performClick();
        MessageActivity messages = next();
        row(messages.findViewById(R.id.rv), 3, 0).performClick();
        idle();
        MessageDetailActivity detail = next();
        MessageData data = detail.getIntent().getParcelableExtra("data");
        // The detail screen is expected to lay out one child of ll_msg per entry of the message's
        // contentAndImgs.
        assertEquals(data.contentAndImgs.size(), ((ViewGroup) detail.findViewById(R.id.ll_msg)).getChildCount());
        waitUntil(() -> server.driver(1001).has("_read") && server.driver(1001).getAsJsonArray("_read").contains(new com.google.gson.JsonPrimitive(data.id)));
        // Back on the personal page, as after closing the message screens.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(my);
        // Together with the pause above, resuming replays a return to the personal page; the badge
        // is then expected to show one fewer, e.g. 3 before and 2 after.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(my);
        waitUntil(() -> String.valueOf(before - 1).equals(badge(my).getText().toString()));
    }

    @Test
    public void evaluationShowsTheDriversFiguresAndKeepsTheScore() {
        MyActivity my = openMy();
        tap(my, R.id.rl_evaluate);
        MyEvaluateActivity eva = next();
        waitUntil(() -> "Li Wei".equals(text(eva, R.id.tv_name)));
        waitUntil(() -> PreferenceHelper.getInt("scores", -1) == 96);
        // The star is filled to the driver's score out of 100: driver01's 96, not driver02's 88 nor full.
        LottieAnimationView star = eva.findViewById(R.id.lav_star);
        waitUntil(() -> star.getComposition() != null);
        // Progress is score over 100, so driver01's 96 gives 0.96 within 0.005; driver02's 88
        // would give 0.88, which the next assertion rules out.
        assertEquals(0.96f, star.getProgress(), 0.005f);
        assertNotEquals(server.driver(1002).get("scores").getAsInt() / 100f, star.getProgress(), 0.005f);
        Bitmap drawn = Bitmap.createBitmap(star.getWidth(), star.getHeight(), Bitmap.Config.ARGB_8888);
        star.draw(new Canvas(drawn));
        int y = star.getHeight() / 2;
        // Pixels are sampled across the middle row: at 90% of the width the star must be painted
        // and at 99% transparent, so the fill stops between the two.
        assertNotEquals(0, Color.alpha(drawn.getPixel(star.getWidth() * 90 / 100, y)));
        assertEquals(0, Color.alpha(drawn.getPixel(star.getWidth() * 99 / 100, y)));
    }

    @Test
    public void learningOpensTheSchoolWithTheTokenCookie() throws Exception {
        MyActivity my = openMy();
        tap(my, R.id.rl_learn);
        waitUntil(() -> peekNext() != null);
        String url = peekNext().getStringExtra("url");
        assertTrue(next() instanceof LearningActivity);
        assertTrue(url, url.startsWith("https://school.example/app/learning?cookie="));
        // The cookie is everything after "cookie=", seven characters, URL-decoded as UTF-8; it
        // must hold the token as a JSON string pair.
        String cookie = URLDecoder.decode(url.substring(url.indexOf("cookie=") + 7), "UTF-8");
        assertTrue(cookie, cookie.contains("\"token\":\"" + app.getUserInfo().getToken() + "\""));
    }

    /** The newest screen of the class on the app's stack (a recreated screen replaces the old one). */
    private <T extends Activity> T shown(Class<T> cls) {
        idle();
        // Walking from the top of the stack down finds a recreated screen before any older
        // instance still listed.
        for (int i = app.activityStack.size() - 1; i >= 0; i--) {
            if (cls.isInstance(app.activityStack.get(i))) {
                return cls.cast(app.activityStack.get(i));
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " is open");
    }

    /** The framework's label of the screen's back arrow. */
    private static String upLabel(Activity screen) {
        // The up arrow's label follows the screen's locale, which makes it a probe for the
        // language the screen was built in; String.valueOf turns a missing label into "null".
        return String.valueOf(((Toolbar) screen.findViewById(R.id.id_toolbar)).getNavigationContentDescription());
    }

    @After
    public void defaultBuild() {
        // Clears the flag after every test so the language entry stays hidden for the next.
        DMSApp.localeEnabled = false;
    }

    @Test
    public void languageChoiceIsSavedAndTakesEffect() {
        DMSApp.localeEnabled = true; // the locale build, where the language entry is shown
        Activity main = login("driver01", "123456");
        assertEquals("向上瀏覽", upLabel(main)); // the app's language: Traditional Chinese (Hong Kong)
        tap(main, R.id.tv_main_language);
        LanguageSettingActivity languages = next();
        RecyclerView list = languages.findViewById(R.id.rv);
        row(list, 3, 2).performClick();
        assertEquals(Locale.ENGLISH, PreferenceHelper.getSelectLocale());
        // every open screen is recreated in English, the list marking the saved choice
        languages = shown(LanguageSettingActivity.class);
        list = languages.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, row(list, 3, 2).findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.GONE, row(list, 3, 0).findViewById(R.id.iv_select).getVisibility());
        assertEquals("Navigate up", upLabel(languages));
        assertEquals("Cancel", languages.getString(android.R.string.cancel)); // a picker's Cancel
        assertEquals("Navigate up", upLabel(shown(MainActivity.class)));

        row(list, 3, 0).performClick(); // Simplified Chinese
        assertEquals("转到上一层级", upLabel(shown(LanguageSettingActivity.class)));
        assertEquals("取消", shown(LanguageSettingActivity.class).getString(android.R.string.cancel));

        // the app restarts in its own language (DMSApp's language manager) and the saved choice wins
        MultiLanguageManager.ins().updateAppLanguage(app, Language.ZH_HK.getClkey());
        // The manager switches the app to Traditional Chinese (Hong Kong), yet the restarted
        // screen shows the Simplified Chinese label chosen before.
        assertEquals("转到上一层级", upLabel(start()));
    }
}

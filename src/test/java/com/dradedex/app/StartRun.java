package com.dradedex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: LogoActivity launched as the launcher does, the backend stand-in answering from
 * stubs/backend/replies, each screen the app opens followed and printed with its visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void newUser() throws Exception {
        AppPrefs.getInstance().clearPreferences();
        System.out.println("=== The start as a new user");
        assertEquals("HomeActivity", run().get(4));
    }

    @Test
    public void signedInUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE).edit().putBoolean("isWelcomeTWENTYEIGHT", true).commit();
        // What LoginActivity keeps after a sign-in (the reply of stubs/backend/replies/applogin.json).
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setUserId(1001);
        prefs.setShowMe(true);
        prefs.setUserName("u1001");
        prefs.setUserNickname("阿星");
        prefs.setUserSex(1);
        prefs.setUserQq("10001");
        prefs.setUserEvent("1");
        prefs.setUserTag("开黑");
        prefs.setUserFlush(true);
        System.out.println("=== The start as a signed-in user");
        assertEquals("HomeActivity", run().get(1));
    }

    /** Follows the screens from the launcher intent on; returns their names in order. */
    private List<String> run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "com.dradedex.app.LogoActivity");
        List<String> screens = new ArrayList<String>();
        ActivityController<? extends Activity> shown = null;
        while (intent != null && screens.size() < 8) {
            ActivityController<? extends Activity> started = launch(intent);
            if (shown != null) {
                // The screen left behind goes to the background, as under the launcher
                shown.pause().stop();
            }
            shown = started;
            Activity screen = started.get();
            screens.add(screen.getClass().getSimpleName());
            intent = next(screen);
            print(screen);
            if (intent == null) {
                act(screen);
                intent = next(screen);
            }
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        rule.settle();
        return screen;
    }

    /** Lets the screen's timers run (up to 6 s) until it starts another of the app's screens. */
    private Intent next(Activity screen) {
        for (int i = 0; i < 60; i++) {
            Intent started = shadowOf(screen).getNextStartedActivity();
            // The system's own screens (the permission prompt) are not the app's
            while (started != null && started.getComponent() == null) {
                started = shadowOf(screen).getNextStartedActivity();
            }
            if (started != null) {
                return started;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rule.settle();
        }
        return null;
    }

    /** What a new user does on the screens that wait for them. */
    private void act(Activity screen) {
        String name = screen.getClass().getSimpleName();
        if (name.equals("WelcomeActivity")) {
            System.out.println("  -> taps the start button");
            screen.findViewById(R.id.button1).performClick();
        } else if (name.equals("ThirdpartyActivity")) {
            System.out.println("  -> taps sign in with account");
            screen.findViewById(R.id.login_byxj_layout).performClick();
        } else if (name.equals("LoginActivity")) {
            System.out.println("  -> signs in as u1001");
            ((EditText) screen.findViewById(R.id.et_username)).setText("u1001");
            ((EditText) screen.findViewById(R.id.et_pwd)).setText("secret1");
            screen.findViewById(R.id.btn_login).performClick();
        }
        rule.settle();
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

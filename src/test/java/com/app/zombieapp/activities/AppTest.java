package com.app.zombieapp.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.app.zombieapp.R;
import com.app.zombieapp.utils.Const;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.URI;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against a fresh game server stand-in on Const.SERVER_URL's port, with the app's
 * AsyncTasks queued until settle() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    HttpServer server;
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(URI.create(Const.SERVER_URL).getPort());
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the queued background work and the main-thread replies until nothing is left. */
    void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** Fills the sign-up screen and taps its control. */
    static void fillSignup(SignupActivity activity, String name, String email, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.edt_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_signup_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_signup_pass)).setText(password);
        ((EditText) activity.findViewById(R.id.edt_signup_confirm_pass)).setText(confirm);
        activity.findViewById(R.id.signup_text).performClick();
    }

    /** Signs a new player up through the sign-up screen, and passes over the home screen it opens. */
    SignupActivity signUp(String email) {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fillSignup(activity, "Player", email, "Secret#123", "Secret#123");
        settle();
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /** Posts a form to the game server as the app does. */
    static String post(String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        Request request = new Request.Builder().url(Const.SERVER_URL).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}

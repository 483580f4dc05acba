package com.app.zombieapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.app.zombieapp.R;
import com.app.zombieapp.utils.Const;
import com.app.zombieapp.utils.Pref;
import com.app.zombieapp.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void signUpFromTheLauncherStoresTheUserAndOpensHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignupActivity.class.getName(), launch.getComponent().getClassName());

        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class, launch).setup().get();
        fillSignup(activity, "Ann", "ann@example.com", "Secret#123", "Secret#123");
        settle();

        assertEquals("Signed up successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Pref.getValue(activity, Const.PREF_USERID, null));
        assertEquals("Ann", Pref.getValue(activity, Const.PREF_USERNAME, null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInFromTheLinkStoresTheUserAndOpensHome() {
        signUp("first@example.com");
        SignupActivity signup = signUp("second@example.com");
        assertEquals("2", Pref.getValue(signup, Const.PREF_USERID, null));

        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.txt_signin).performClick();
        Intent link = shadowOf(signup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), link.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("first@example.com");
        ((EditText) login.findViewById(R.id.edt_login_pass)).setText("Secret#123");
        login.findViewById(R.id.login_text).performClick();
        settle();

        assertEquals("1", Pref.getValue(login, Const.PREF_USERID, null));
        assertEquals("first@example.com", Pref.getValue(login, Const.PREF_EMAIL, null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersMessage() {
        signUp("ann@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.edt_login_pass)).setText("Wrong#123");
        login.findViewById(R.id.login_text).performClick();
        settle();

        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void homeOpensTheHumanAndZombiePickers() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.btn_humans).performClick();
        Intent humans = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.btn_zombies).performClick();
        Intent zombies = shadowOf(home).getNextStartedActivity();

        assertEquals(SelectZombie.class.getName(), humans.getComponent().getClassName());
        assertEquals("1", humans.getStringExtra("type"));
        assertEquals(SelectZombie.class.getName(), zombies.getComponent().getClassName());
        assertEquals("2", zombies.getStringExtra("type"));
    }

    @Test
    public void passwordAndEmailRules() {
        assertTrue(Utils.passwordValidation("Secret#123"));
        assertTrue(Utils.passwordValidation("Ab#45678"));
        assertTrue(Utils.passwordValidation("Abcdefgh#123456"));
        assertFalse(Utils.passwordValidation("Ab#4567"));
        assertFalse(Utils.passwordValidation("Abcdefgh#1234567"));
        assertFalse(Utils.passwordValidation("secret#123"));
        assertFalse(Utils.passwordValidation("Secret1234"));
        assertFalse(Utils.passwordValidation("Secret#abc"));

        assertTrue(Utils.eMailValidation("ann@example.com"));
        assertFalse(Utils.eMailValidation("ann.example.com"));
        assertFalse(Utils.eMailValidation("ann@"));
    }

    @Test
    public void signUpChecksStopAtTheFirstFailureAndPostNothing() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edt_name);
        EditText email = activity.findViewById(R.id.edt_signup_email);
        EditText password = activity.findViewById(R.id.edt_signup_pass);

        fillSignup(activity, "", "bad", "weak", "");
        assertEquals("Please enter name", name.getError().toString());
        assertNull(email.getError());

        fillSignup(activity, "Ann", "bad", "weak", "");
        assertEquals("Please enter valid email", email.getError().toString());

        fillSignup(activity, "Ann", "ann@example.com", "weak", "");
        assertTrue(password.getError().toString().startsWith("Password must be 8 to 15 characters"));

        fillSignup(activity, "Ann", "ann@example.com", "Secret#123", "Secret#124");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        assertFalse(background.hasQueuedTasks());
        settle();
        assertNull(Pref.getValue(activity, Const.PREF_USERID, null));
    }
}

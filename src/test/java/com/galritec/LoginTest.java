/*
 * Tests the login screen's local checks, a successful login, a rejected password and an
 * unreachable server. Each logIn call opens a fresh login activity, types both fields and clicks
 * btn_sign_up. It returns the activity so the test can wait on it or check what it started. A
 * successful login saves the user's id, name, type and login flag in the preferences, but never
 * the password.
 */
package com.galritec;

import com.galritec.making.ActHome;
import com.galritec.making.Act_Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    private Act_Login logIn(String username, String password) {
        Act_Login login = open(Act_Login.class);
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_sign_up).performClick();
        return login;
    }

    @Test
    public void goodUserIsSavedAndHomeOpens() throws Exception {
        Act_Login login = logIn("ravi", "ravi@123");
        // The server's answer arrives asynchronously, so the test waits for the activity to finish
        // before reading the preferences.
        waitUntil(login::isFinishing);
        assertEquals("7", prefs().getString("userId", null));
        assertEquals("Ravi Kumar", prefs().getString("userName", null));
        assertEquals("Employee", prefs().getString("type", null));
        assertTrue(prefs().getBoolean("isLogin", false));
        // The password must not be kept in the preferences.
        assertFalse(prefs().contains("pass"));
        next(login, ActHome.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Act_Login login = logIn("ravi", "wrong");
        // A failed login shows the server's own message as a toast and saves nothing.
        waitForToast("Invalid Username or Password.!");
        assertFalse(prefs().contains("isLogin"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mistakesSendNothing() throws Exception {
        // Empty or blank input is rejected at once with a toast, before any request. The
        // single-space password fails too, so the password is trimmed before the check.
        logIn("", "ravi@123");
        assertEquals("Please Enter Username.!", ShadowToast.getTextOfLatestToast());
        logIn("ravi", " ");
        assertEquals("Please Enter Password.!", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the request fails; the screen shows its general server error
        // toast and still sets no login flag.
        server.stop();
        logIn("ravi", "ravi@123");
        waitForToast("Internal Server Error.!\nPlease Try Later.!");
        assertFalse(prefs().contains("isLogin"));
    }
}

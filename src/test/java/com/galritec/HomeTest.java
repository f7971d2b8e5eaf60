/*
 * Tests the home screen under Robolectric against the test server. Each test first calls home(),
 * which sets up a logged-in state and then opens the activity. The tests cover the user header,
 * the two list buttons, the update offer in its optional, compulsory and no-update cases, and
 * logout. The update tests set the server's published version and compulsory flag before calling
 * home(), because the dialog only appears after the home screen has opened.
 */
package com.galritec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galritec.making.ActHome;
import com.galritec.making.ActIncomeList;
import com.galritec.making.Act_ExpensesList;
import com.galritec.making.Act_Login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * loggedIn runs before open, so the activity starts with the login state already in place.
     */
    private ActHome home() {
        loggedIn();
        return open(ActHome.class);
    }

    /**
     * The update dialog only shows once a background answer arrives, so this waits for it. It then
     * checks the title and YES button and returns the dialog, so callers can inspect its negative
     * button.
     */
    private static AlertDialog updateDialog() throws InterruptedException {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Update Available", shadowOf(dialog).getTitle().toString());
        assertEquals("YES", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    /**
     * Reads the time kept in the "checkUpdate" preferences; getLong's default of 0 means nothing
     * has been stored yet.
     */
    private static long lastUpdateTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).getLong("lastUpdateTime", 0);
    }

    @Test
    public void homeShowsTheUserAndOpensBothLists() {
        ActHome home = home();
        assertEquals("Ravi Kumar", text(home, R.id.tvUserName));
        assertEquals("(Employee)", text(home, R.id.tvUserType));
        home.findViewById(R.id.btnExpenses).performClick();
        next(home, Act_ExpensesList.class);
        home.findViewById(R.id.btnIncome).performClick();
        next(home, ActIncomeList.class);
    }

    @Test
    public void newVersionIsOfferedAndNotNowWaitsAnHour() throws Exception {
        server.publishedVersion = "1.1";
        home();
        AlertDialog dialog = updateDialog();
        assertEquals("NOT NOW", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Choosing NOT NOW stores a time above 0, and that stored time is what holds back the next
        // check.
        assertTrue(lastUpdateTime() > 0);

        // Reopens home within the hour. The sleep gives any background check time to reach the
        // server, so a count still at 1 shows that no second check was sent.
        open(ActHome.class);
        Thread.sleep(300);
        assertEquals(1, server.updateChecks);
    }

    @Test
    public void compulsoryUpdateOffersOnlyYes() throws Exception {
        server.publishedVersion = "2.0";
        server.compulsory = true;
        home();
        AlertDialog dialog = updateDialog();
        // With compulsory set, the dialog keeps only YES and hides the negative button entirely.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        home();
        // Waiting for the stored time shows that the check has finished, so the missing dialog
        // cannot be explained by a check still in progress.
        waitUntil(() -> lastUpdateTime() > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutEmptiesThePrefsAndOpensLogin() {
        ActHome home = home();
        home.findViewById(R.id.iv_logout).performClick();
        // Logout first asks for confirmation; only the positive button of that dialog leads to the
        // cleared preferences and the login screen checked below.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(prefs().getAll().isEmpty());
        next(home, Act_Login.class);
        assertTrue(home.isFinishing());
    }
}

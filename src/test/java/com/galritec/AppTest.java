package com.galritec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galritec.network.RetrofitAPI;
import com.galritec.utils.Class_Global;
import com.galritec.utils.RetrofitService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.MobileAppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a new server replacement, with the app pointed at it, on a screen tall enough for a whole list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTest {
    protected MobileAppServer server;

    @Before
    public void startServer() throws Exception {
        server = new MobileAppServer(0);
        Class_Global.BASE_URL = Class_Global.UPDATE_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Balaji", Context.MODE_PRIVATE);
    }

    /** What a log in of Ravi (user 7) leaves in the prefs. */
    protected static void loggedIn() {
        prefs().edit().putString("userId", "7").putString("userName", "Ravi Kumar")
                .putString("type", "Employee").putBoolean("isLogin", true).commit();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks, and runs what the click posts to the main looper (a dialog's listener). */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Posts through the app's own API, as a screen would. */
    protected static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        form.put("userId", "7");
        return form;
    }

    protected static String day(int daysAgo, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    /** The rows that a list screen shows once the server has answered. */
    protected static RecyclerView rows(Activity list, int count) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == count);
        return rows;
    }

    /** Waits for the balance that a form fetches, and checks its text and colour. */
    protected static void assertBalance(TextView balance, String expected, int color) throws InterruptedException {
        waitUntil(() -> balance.getText().length() > 0);
        assertEquals(expected, balance.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(color), balance.getCurrentTextColor());
    }

    /** A list row's status, its mark, and whether it may be edited and deleted. */
    protected static void assertRow(View row, String status, int mark, int actions) {
        assertEquals(status, text(row, R.id.tvStatus));
        assertEquals(mark, shadowOf(row.findViewById(R.id.imgStatus).getBackground()).getCreatedFromResId());
        assertEquals(actions, row.findViewById(R.id.imgEdite).getVisibility());
        assertEquals(actions, row.findViewById(R.id.imgDelete).getVisibility());
    }

    /** Answers Yes to a list's delete question: the record is gone on the server and the list restarts. */
    protected static void confirmDelete(Activity list, List<?> stored) throws InterruptedException {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("Record Delete Successfully.!");
        assertTrue(stored.isEmpty());
        next(list, list.getClass());
    }

    /**
     * Scrolls a list of more rows than fit from its end back to the top: only the last row shows
     * the totals card, also where a row's view held it before. Then a search of days with no
     * records leaves the list empty.
     */
    protected static void assertLongListAndEmptySearch(Activity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() > 0);
        int last = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(last);
        idle();
        do {
            rows.scrollBy(0, -100);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                assertEquals(rows.getChildAdapterPosition(row) == last ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.cartTotal).getVisibility());
            }
        } while (rows.canScrollVertically(-1));
        type(list, R.id.etFromDate, day(30, "dd-MM-yyyy"));
        type(list, R.id.etToDate, day(20, "dd-MM-yyyy"));
        list.findViewById(R.id.btnSearch).performClick();
        waitForToast("No records found.!");
        idle();
        assertEquals(0, rows.getChildCount());
    }

    protected static RetrofitAPI api() {
        return RetrofitService.getRetrofit().create(RetrofitAPI.class);
    }
}

/*
 * Tests the splash screen's timed hand-off and the red star on a required login label. idleFor
 * advances the main looper's clock by the given time, so the splash delay can be measured exactly:
 * 1900 ms starts nothing, and 100 ms more reaches 2000 ms, when the next activity opens. With a
 * login set up first, the target changes from the login screen to home.
 */
package com.galritec;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galritec.making.ActHome;
import com.galritec.making.Act_Login;
import com.galritec.making.Act_Splash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        Act_Splash splash = open(Act_Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This brings the total to 2000 ms, the first point at which the hand-off is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(splash, Act_Login.class);
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() {
        loggedIn();
        Act_Splash splash = open(Act_Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, ActHome.class);
    }

    @Test
    public void requiredLabelShowsItsStarInRed() {
        // Inflates the login layout without an activity; child 0 is the username label.
        ViewGroup login = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.xml_login, null);
        TextView label = (TextView) login.getChildAt(0);
        assertEquals("Username*", label.getText().toString());
        Spanned text = (Spanned) label.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // 0xFFFF0000 is opaque red. Exactly one span covering only the "*" means the word Username
        // keeps its normal colour.
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
        assertEquals("*", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}

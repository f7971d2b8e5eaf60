import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galritec.utils.Class_Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.MobileAppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the server replacement (on -Dport, else a free port),
 * then the manifest's launcher activity; after the splash's 2 s it prints the screen then open.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MobileAppServer server = new MobileAppServer(Integer.getInteger("port", 0));
        Class_Global.BASE_URL = Class_Global.UPDATE_URL = server.url();
        Activity launcher = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galritec"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Open screen: " + open(shadowOf(launcher).getNextStartedActivity()).getClass().getSimpleName());
        server.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

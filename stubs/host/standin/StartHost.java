// The start (see README): runs the app under Robolectric, its host, against the stand-in server:
// Splash, then the screen it opens, printing each screen's visible texts and writing its picture
// under target/screens/. Run with: mvn -B test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.m23.kuotaku.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartHost {
    @Test
    public void start() throws Exception {
        StandInServer server = Host.start();
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            show(splash, "splash");
            Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30_000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Host.settle(3000);
            show(main, "main");
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + Host.picture(activity, name) + ")");
        for (String text : Host.texts(activity.getWindow().getDecorView())) System.out.println("   " + text);
    }
}

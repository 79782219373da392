package cn.com.taltenia.fdbl;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (not a test; surefire leaves it out): runs the app under Robolectric, its host
 * here, with the server stand-in on loopback. It starts the launcher, then follows each screen the
 * app opens by itself, printing each screen's texts and writing its picture to target/screens/.
 * Run: mvn test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.startServer(new File("target/stub-server"));
        try {
            Activity screen = host.launch();
            for (int n = 1; screen != null && n <= 10; n++) {
                File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
                System.out.println("==== screen " + n + ": " + screen.getClass().getName() + " (" + png + ")");
                for (String text : AppHost.texts(screen)) System.out.println("  " + text);
                AppHost.screenshot(screen, png);
                screen = host.follow(screen);
            }
        } finally {
            host.stopServer();
        }
    }
}

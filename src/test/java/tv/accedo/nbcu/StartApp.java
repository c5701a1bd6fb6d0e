package tv.accedo.nbcu;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app from its launcher activity against the replacement servers, screen after
 * screen as it moves on its own, printing each screen and its texts; the last one is saved as
 * target/last-screen.png. Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement servers at " + Driver.server().url());
        Activity screen = Driver.launch();
        while (true) {
            System.out.println("== " + screen.getClass().getName());
            for (String text : Driver.texts(screen)) {
                System.out.println("   " + text);
            }
            try {
                screen = Driver.next(10000);
            } catch (AssertionError noMore) {
                break;
            }
        }
        Driver.screenshot(screen, new File("target/last-screen.png"));
        System.out.println("Last screen saved as target/last-screen.png");
    }
}

package nz.co.obnelio.zoomy;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command of the README (mvn test -Dtest=ZMStart): the backend replacement on this
 * machine, then the launcher activity as a device would start it; prints the screen that shows
 * and saves it as target/screenshots/start.png.
 */
public class ZMStart extends ZMAppTest {

    @Test
    public void start() throws Exception {
        Activity shown = ZMAppDriver.launch(null);
        System.out.println("== " + shown.getClass().getSimpleName());
        System.out.println(ZMAppDriver.texts(shown));
        System.out.println("screenshot: " + ZMAppDriver.screenshot(shown, "start").getAbsolutePath());
    }
}

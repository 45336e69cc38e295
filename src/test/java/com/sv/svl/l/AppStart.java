package com.sv.svl.l;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README: mvn -B test -Dtest=AppStart): runs the app under Robolectric as its host, against the
 * backend replacement on 127.0.0.1, from the launcher as far as it goes by itself. Each screen is printed
 * with its visible texts and saved as target/screens/NN-Name.png. Surefire does not run it with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private Host host;
    private int count;

    @Test
    public void start() throws Exception {
        host = new Host();
        System.out.println("Backend replacement: " + host.backend.base);
        host.onLeave = this::show;
        show(host.launch());
        for (Class<?> service : host.services.keySet()) {
            System.out.println("== Service running: " + service.getSimpleName());
        }
    }

    private void show(Activity activity) {
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        try {
            host.png(new File("target/screens/" + name + ".png"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("== Screen " + name + ": " + String.join(" | ", host.texts()));
    }
}

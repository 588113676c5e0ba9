package com.valvario.ganpatiganesh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (see README): the host's part only. Like a launcher, it asks the package
 * manager for the manifest's MAIN/LAUNCHER activity, starts it, lets the splash time pass, starts
 * what the splash opened and prints what the home screen shows. Its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        System.out.println("Started " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity home = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("Splash finished: " + splash.isFinishing() + "; now on " + home.getClass().getSimpleName());
        GridView grid = home.findViewById(R.id.homeScreenGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.optionText);
            System.out.println("  tile " + (i + 1) + ": " + label.getText());
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

package com.valvario.ganpatiganesh;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): the host's part only. Like a launcher, it asks the package
 * manager for the manifest's MAIN/LAUNCHER activity, starts it, lets the splash time pass, starts
 * what the splash opened and prints what the home screen shows. Its name keeps it out of mvn test.
 */
public class AppLauncher extends AppDriver {

    @Test
    public void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        System.out.println("Started " + splash.getClass().getSimpleName());
        idle(1000);
        Activity home = next(splash);
        System.out.println("Splash finished: " + splash.isFinishing() + "; now on " + home.getClass().getSimpleName());
        GridView grid = home.findViewById(R.id.homeScreenGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.optionText);
            System.out.println("  tile " + (i + 1) + ": " + label.getText());
        }
    }
}

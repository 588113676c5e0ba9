/*
 * Shows a splash layout, then opens MainActivity after Constants.SPLASH_SCREEN_VISIBLE_TIME and
 * finishes itself, using a Runnable posted to a Handler. If setup throws, it moves on to
 * MainActivity at once. onDestroy removes the pending Runnable, so a splash that is left early
 * does not launch MainActivity later.
 */
package com.valvario.ganpatiganesh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    private final String TAG="SplashActivity";
    /**
     * The Handler is created while the activity is being constructed on the main thread, so the
     * posted Runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            // MainActivity opens after a 1000 ms delay, unless the splash is left before then.
            handler.postDelayed(mainScreenRunnable, Constants.SPLASH_SCREEN_VISIBLE_TIME);

        }
        catch (Exception e) {
            Logger.e(TAG, "onCreate(): " +e, e);
            closeThisAndStartMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(mainScreenRunnable);
        super.onDestroy();
    }

    /**
     * This field is assigned during construction, so it is already set when onCreate posts it and
     * when onDestroy removes it.
     */
    private Runnable mainScreenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                closeThisAndStartMainActivity();
            }
            catch (Exception e) {
                Log.e(TAG, "mainScreenRunnable run()",e);
                closeThisAndStartMainActivity();
            }
        }
    };


    private void closeThisAndStartMainActivity() {
        try{
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing the splash keeps it off the back stack, so pressing back from MainActivity
            // does not return to it.
            finish();
        }
        catch (Exception e){
            Logger.e(TAG,"closeThisAndStartMainActivity(): "+e,e);
        }
    }
}

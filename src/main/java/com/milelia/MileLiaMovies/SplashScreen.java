/*
 * Splash screen that waits 1.5 seconds, then opens the Pokket menu with CLEAR_TOP and finishes
 * itself, unless Back was pressed first. Because it extends Pokket, Pokket's onCreate runs first,
 * and then the splash layout replaces the menu layout.
 */
package com.milelia.MileLiaMovies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.tellalin.videodemo.R;

public class SplashScreen extends Pokket {
    /**
     * Set by Back so that the pending delayed redirect does nothing.
     */
    boolean isClosed = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        redirectMenuScreen();
    }

    void redirectMenuScreen() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isClosed) {
                    Intent intent = new Intent(SplashScreen.this.getBaseContext(), Pokket.class);
                    // CLEAR_TOP removes any activities above an existing Pokket instance in the
                    // task rather than stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without this flag the delayed runnable would still open the menu after the splash
            // was closed.
            isClosed = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

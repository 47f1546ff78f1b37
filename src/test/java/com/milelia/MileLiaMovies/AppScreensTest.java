package com.milelia.MileLiaMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tellalin.videodemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Test
    public void launcherSplashOpensMenuShowingVersion() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Pokket.class.getName(), menuIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Pokket menu = Robolectric.buildActivity(Pokket.class, menuIntent).setup().get();
        TextView version = menu.findViewById(R.id.tvVersion);
        System.out.println("Menu shows " + version.getText());
        assertEquals("v1.0", version.getText().toString());
    }
}

package com.braritec.leadretrieval;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braritec.leadretrieval.globals.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import eventapi.EventApiStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: runs the event API stand-in on 127.0.0.1, points the app's
 * Globals.WebServices at it, opens the manifest's launcher activity in Robolectric, lets the
 * splash run its 2 s and prints the screen the app reaches.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        EventApiStub stub = new EventApiStub(new File("stubs/data"), 0);
        Globals.WebServices.BASE_URL = stub.getBaseUrl() + "API/MobileAPI/";
        Globals.WebServices.BASE_URL_EVENT = stub.getBaseUrl() + "FileServer/Event/Photos/";
        Globals.WebServices.BASE_USER_PROFILE = stub.getBaseUrl() + "FileServer/User/Photos/";
        System.out.println("Event API stand-in on " + stub.getBaseUrl());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            // Intents without a component (the permission request) are the system's, not a screen of the app.
            if (next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        stub.stop();
    }
}

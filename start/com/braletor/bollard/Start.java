package com.braletor.bollard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import update.UpdateServer;

/**
 * Starts the app as a user does, with Robolectric as its host: LaunchActivity first, then every
 * activity that the app asks to start. It does only the system's part (grants the permissions
 * the app asks for, starts activities, runs the main looper in step with the clock), points the
 * update check at stubs/update, and prints the app's log and what its last screen and any dialog
 * on it show.
 * Not a test: it asserts nothing and runs only from the README's start command.
 */
// The JDK's TLS, which the update check uses on this host, fails with Robolectric's Conscrypt.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/update/www"));
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        for (long quiet = 0; quiet < 5000; quiet += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            System.out.println("started: " + next);
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            quiet = 0;
        }
        server.stop();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("BOLLARD") || item.tag.equals("crystalBlueTooth")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + visibility);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

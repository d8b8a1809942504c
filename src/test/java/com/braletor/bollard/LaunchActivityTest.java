/*
 * Drives LaunchActivity through its start-up paths under Robolectric: the permission request and
 * its refusal dialog, then the update check that either opens MainActivity or downloads and
 * installs an APK. The update tests write an update XML into a temporary folder, serve it through
 * UpdateServer acting as the JVM's HTTPS proxy, and grant every permission the manifest requests
 * so the permission dialog stays out of the way. The update check runs off the main thread, so
 * those tests poll with runUntil, which advances the main looper and sleeps in turns. The started
 * server is kept in a field so the @After method can shut it down.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import update.UpdateServer;

// The JDK's TLS, which the update check uses on this host, fails with Robolectric's Conscrypt.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Serves as the web root for UpdateServer; a request path such as
     * /PDA_MOBILE/Bollard/Update.xml maps to the file at that path under this folder.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void makeFolder() throws Exception {
        // Creates the folder that launchWithServerVersion writes Update.xml into and that the
        // download URL's path points at, so tests only have to add files.
        www.newFolder("PDA_MOBILE", "Bollard");
    }

    @After
    public void stopServer() throws Exception {
        // Null in the permission tests, which never start a server; otherwise stopping it closes
        // the proxy socket and the HTTPS server before the next test.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void asksForMissingPermissionsAgainOrClosesWhenOneIsRefused() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(LaunchActivity.PERMISSIONS_REQUEST_CODE, request.requestCode);
        assertArrayEquals(activity.PERMISSIONS, request.requestedPermissions);

        // Grants only the first nine entries, so any later permission stays refused; the results
        // array below is all zeros, which equals PERMISSION_GRANTED, so the refusal the activity
        // reacts to comes from the real permission state, not from those results.
        shadowOf(app).grantPermissions(Arrays.copyOf(activity.PERMISSIONS, 9));
        // The first pass clicks the positive button and expects a fresh permission request; the
        // second clicks the negative one and expects no new request and the activity to finish.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            activity.onRequestPermissionsResult(LaunchActivity.PERMISSIONS_REQUEST_CODE, activity.PERMISSIONS, new int[10]);
            android.app.AlertDialog notice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            assertFalse(activity.isFinishing());
            ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
            notice.getButton(button).performClick();
            // Runs any work the click posted to the main looper before the request is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Compares by identity: a new request object means the activity asked again, the same
            // object means it did not.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, shadowOf(activity).getLastRequestedPermission() != before);
        }
        assertEquals(LaunchActivity.PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(activity.isFinishing());
        // Drains every started intent; none may name a component, which shows the refusal path
        // never opened MainActivity or another screen of the app explicitly.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
    }

    @Test
    public void allPermissionsGrantedOpensMainScreen() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(app).grantPermissions(activity.PERMISSIONS);
        // With all permissions really granted, the activity is expected to go straight to
        // MainActivity.
        activity.onRequestPermissionsResult(LaunchActivity.PERMISSIONS_REQUEST_CODE, activity.PERMISSIONS, new int[10]);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upToDateOpensMainScreen() throws Exception {
        // Version 1 in the XML is expected to count as not newer, so no update alert appears and
        // the main screen opens.
        LaunchActivity activity = launchWithServerVersion(1);
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableUpdateOpensMainScreen() throws Exception {
        launchWithServerVersion(1);
        // After the file is gone the server answers 404 for it, and a failed check must still lead
        // to the main screen.
        new File(www.getRoot(), "PDA_MOBILE/Bollard/Update.xml").delete();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionDownloadsAndInstallsTheApk() throws Exception {
        // Arbitrary bytes; the test only checks that the download copies them unchanged.
        byte[] apk = "apk bytes".getBytes();
        Files.write(new File(www.getRoot(), "PDA_MOBILE/Bollard/Bollard.apk").toPath(), apk);
        launchWithServerVersion(2);
        clickYesOnUpdateAlert();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.braletor.bollard.provider", install.getData().getAuthority());
        File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, downloads.length);
        // Fourteen digits, then the version from the XML and the APK name; the file name is passed
        // as the failure message.
        assertTrue(downloads[0].getName(), downloads[0].getName().matches("\\d{14}_Ver2_Bollard\\.apk"));
        assertArrayEquals(apk, Files.readAllBytes(downloads[0].toPath()));

        // The uninstall request for the app's own package only appears after the clock moves on by
        // a second past the install intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.braletor.bollard", uninstall.getDataString());
    }

    @Test
    public void failedDownloadToastsAndOpensMainScreen() throws Exception {
        // No Bollard.apk is written here, so the server answers 404 for the download URL.
        launchWithServerVersion(2);
        clickYesOnUpdateAlert();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(app.getString(R.string.com_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The XML's downloadUrl uses the host that UpdateServer's certificate is made for, so the
     * proxied HTTPS request passes the TLS check.
     */
    private LaunchActivity launchWithServerVersion(int versionCode) throws Exception {
        File xml = new File(www.getRoot(), "PDA_MOBILE/Bollard/Update.xml");
        Files.write(xml.toPath(), ("<update><versionCode>" + versionCode + "</versionCode>"
                + "<downloadUrl>https://update.example/PDA_MOBILE/Bollard/Bollard.apk</downloadUrl></update>").getBytes());
        server = new UpdateServer(www.getRoot());
        server.useAsProxy();
        // Grants what the manifest requests, so no permission dialog is shown and only the update
        // alert can appear.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private void clickYesOnUpdateAlert() throws Exception {
        // The alert is shown only after the background check completes, hence the polling.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each moving the looper clock 100 ms and sleeping 50 ms of real time
        // so background network threads can finish; about 5 s of real time before failing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}

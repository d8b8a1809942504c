/*
 * Robolectric tests for the Discovery screen working together with MainActivity's static state and
 * its ControlBroadcastReceiver. Each test builds MainActivity and then Discovery over one bonded
 * device, then drives them with system broadcasts, clicks, direct handler messages and main-looper
 * idling. Because so much state is static, setUp clears the client thread, socket flag and
 * selection before building the activities. Assertions read both screens and the static fields,
 * since Discovery's handler and the receiver update MainActivity's views.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.companion.CompanionDeviceManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCompanionDeviceManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothDevice bonded;
    private MainActivity main;
    private Discovery discovery;

    @Before
    public void setUp() {
        // The returned device is what later assertions expect at the selected index of
        // MainActivity.mDevices.
        bonded = MainActivityTest.bondedDevice(app);
        // A client thread or selection left from an earlier test would otherwise leak into this
        // one.
        MainActivity.threadClient = null;
        MainActivity.CheckSocket = false;
        MainActivity.selectBluetoothDevice = 0;
        // MainActivity is built first: its onCreate fills mDevices and registers the receiver
        // whose fields the tests read later.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        discovery = Robolectric.buildActivity(Discovery.class).setup().get();
    }

    private BluetoothDevice sendFound(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // Broadcasts are delivered through the main looper, so idling runs the receivers before
        // the helper returns.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    private ListView list() {
        return discovery.findViewById(R.id.d_listView1);
    }

    @Test
    public void listsDevicesScansAndConnectsToTappedBondedDevice() throws Exception {
        // Starts with the single bonded row, and opening Discovery has already started a scan on
        // the adapter.
        assertEquals(1, list().getAdapter().getCount());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        sendFound("AA:BB:CC:DD:EE:FF", "Scanned");
        // The same address sent twice adds only one row: 1 bonded plus 1 scanned gives 2.
        sendFound("AA:BB:CC:DD:EE:FF", "Scanned");
        assertEquals(2, list().getAdapter().getCount());
        // Scanned rows carry the pairing marker and the address in item2, unlike the paired label
        // bonded rows get.
        assertEquals("★☆Pairing☆★  AA:BB:CC:DD:EE:FF", ((Map<?, ?>) list().getItemAtPosition(1)).get("item2"));

        // Tapping row 0, the bonded device, shows the connecting dialog and creates a client
        // thread that has not yet been started.
        list().performItemClick(null, 0, 0);
        assertTrue(Discovery.progDialog.isShowing());
        assertFalse(discovery.isFinishing());
        assertEquals(Thread.State.NEW, MainActivity.threadClient.getState());
        // Three seconds of looper time run the delayed start. join waits for the connect attempt,
        // and the following idle delivers the thread's messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity.threadClient.join();
        shadowOf(Looper.getMainLooper()).idle();

        // After connecting, the selection points at the bonded device and MainActivity shows its
        // name.
        assertEquals(bonded, MainActivity.mDevices.get(MainActivity.selectBluetoothDevice));
        assertEquals("Bollard-1", ((TextView) main.findViewById(R.id.control_textView1)).getText().toString());
        assertFalse(Discovery.progDialog.isShowing());
        assertTrue(discovery.isFinishing());
        // The dialog is dismissed, the screen closes and DiscoveryRun is cleared once the
        // connection succeeds.
        assertFalse(MainActivity.DiscoveryRun);
    }

    @Test
    public void tapOnScannedDeviceToastsAndCloses() {
        sendFound("AA:BB:CC:DD:EE:FF", "Scanned");
        // Row 1 is the scanned, unbonded device: tapping it shows a toast and closes the screen
        // without creating a client thread.
        list().performItemClick(null, 1, 1);
        assertEquals("[ Scanned ] Connect to the device.", ShadowToast.getTextOfLatestToast());
        assertTrue(discovery.isFinishing());
        assertEquals(null, MainActivity.threadClient);
    }

    @Test
    public void scanEndsWhenCountdownRunsOut() throws Exception {
        // timercount is preset, then runUntil polls the looper until the spinner hides. At that
        // point scanning has stopped and the pair button is enabled again.
        discovery.timercount = 21;
        View spinner = discovery.findViewById(R.id.d_progressBar1);
        LaunchActivityTest.runUntil(() -> spinner.getVisibility() == View.GONE);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(discovery.findViewById(R.id.d_button1).isEnabled());
        // The screen then finishes on its own, showing the same toast as after a successful
        // pairing.
        LaunchActivityTest.runUntil(discovery::isFinishing);
        assertEquals("디바이스가 추가 되었습니다. 다시 시작 하세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairsDeviceChosenInCompanionChooser() throws Exception {
        // The pair button disables itself while the companion association request is pending.
        discovery.findViewById(R.id.d_button1).performClick();
        assertFalse(discovery.findViewById(R.id.d_button1).isEnabled());
        ShadowCompanionDeviceManager companion = Shadow.extract(discovery.getSystemService(CompanionDeviceManager.class));
        // Calling the last registered association callback plays the system chooser's part. The
        // chosen device then comes back through onActivityResult with request code 10.
        companion.getLastAssociationCallback().onDeviceFound(
                PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender());

        BluetoothDevice chosen = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(chosen).setName("Bollard-2");
        // setCreatedBond(true) is set before the result arrives, so the bond state checked next
        // reads BOND_BONDED.
        shadowOf(chosen).setCreatedBond(true);
        discovery.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra(CompanionDeviceManager.EXTRA_DEVICE, chosen));
        assertEquals(BluetoothDevice.BOND_BONDED, chosen.getBondState());

        // The adapter's bonded set must hold the new device before the bond-state broadcast,
        // because the reload reads it; mDevices then has 2 entries.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(List.of(bonded, chosen)));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, chosen));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainActivity.mDevices.size());
        // Discovery's list now shows only the newly bonded device, while mDevices holds both and
        // the selection points at the new one.
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Bollard-2", ((Map<?, ?>) list().getItemAtPosition(0)).get("item1"));
        assertEquals(chosen, MainActivity.mDevices.get(MainActivity.selectBluetoothDevice));

        // Ten seconds of looper time let the delayed close run. After it, arGeneral has rows for
        // both bonded devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("디바이스가 추가 되었습니다. 다시 시작 하세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(discovery.isFinishing());
        assertEquals(2, MainActivity.arGeneral.size());
    }

    @Test
    public void failedPairingClosesDialogAndKeepsList() {
        sendFound("AA:BB:CC:DD:EE:FF", "Scanned");
        // A dialog is shown directly so that the failed-bond broadcast has one to dismiss.
        Discovery.progDialog = ProgressDialog.show(discovery, "", "Connecting");
        BluetoothDevice refused = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        // refused was never bonded. The receiver closes the dialog, keeps both list rows and
        // leaves DeviceID at -1.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, refused));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Discovery.progDialog.isShowing());
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(-1, main.receiver.DeviceID);
    }

    @Test
    public void makesPhoneDiscoverableWithCountdownDialog() {
        View pair = discovery.findViewById(R.id.d_button1);
        View discoverable = discovery.findViewById(R.id.d_button2);
        discoverable.performClick();
        // The request asks for MainActivity.DISCOVERABLE_DURATION seconds, and both buttons stay
        // disabled until the scan-mode broadcasts finish.
        ShadowActivity.IntentForResult request = shadowOf(discovery).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
        assertEquals(MainActivity.DISCOVERABLE_DURATION, request.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        assertFalse(pair.isEnabled() || discoverable.isEnabled());

        // Neither broadcast carries a scan-mode extra: the first opens a countdown dialog with max
        // DISCOVERABLE_DURATION, and the second closes it and re-enables both buttons.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog countdown = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals(MainActivity.DISCOVERABLE_DURATION, countdown.getMax());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(countdown.isShowing());
        assertTrue(pair.isEnabled() && discoverable.isEnabled());

        discoverable.performClick();
        // Declining the discoverable request re-enables only the pair button.
        shadowOf(discovery).receiveResult(shadowOf(discovery).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(pair.isEnabled());
        assertFalse(discoverable.isEnabled());
    }

    @Test
    public void handlerSetsConnectionIconsAndClosesDialog() throws Exception {
        ImageView wifi = main.findViewById(R.id.imageState1);
        ImageView up = main.findViewById(R.id.imageState2);
        // what 4 drives the state icons: arg1 0 targets imageState1 and arg1 1 imageState2, with
        // arg2 1 for on and 2 for off.
        Discovery.mHandler.obtainMessage(4, 0, 1, "BLUETOOTHON").sendToTarget();
        Discovery.mHandler.obtainMessage(4, 1, 1, "UPON").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_on, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.up_on, shadowOf(up.getDrawable()).getCreatedFromResId());
        // The UP icon turns back to up_off by itself after the blink delay in
        // stateUPDOWNDeviceIconSleepTime.
        LaunchActivityTest.runUntil(() -> shadowOf(up.getDrawable()).getCreatedFromResId() == R.drawable.up_off);

        Discovery.mHandler.obtainMessage(4, 0, 2, "BLUETOOTHOFF").sendToTarget();
        // With selectindex 0, the what 2 CONNECT FAIL message moves selectBluetoothDevice from 3
        // to 0 and dismisses the connecting dialog.
        Discovery.selectindex = 0;
        MainActivity.selectBluetoothDevice = 3;
        Discovery.progDialog = ProgressDialog.show(discovery, "", "Connecting");
        Discovery.mHandler.obtainMessage(2, 0, -1, "CONNECT FAIL").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_off, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        assertEquals(0, MainActivity.selectBluetoothDevice);
        assertFalse(Discovery.progDialog.isShowing());
    }

    @Test
    public void aclConnectedBroadcastClosesConnectingDialog() {
        Discovery.progDialog = ProgressDialog.show(discovery, "", "Connecting");
        // An ACL-connected broadcast for the bonded device also closes the connecting dialog.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Discovery.progDialog.isShowing());
    }

    @Test
    public void withoutScanPermissionAsksForItAndKeepsButtonsUsable() {
        // With scan permission denied, a second Discovery requests both Bluetooth permissions as
        // soon as it opens.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        Discovery second = Robolectric.buildActivity(Discovery.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(second).getLastRequestedPermission().requestedPermissions);

        View pair = second.findViewById(R.id.d_button1);
        // Without the permission, pressing either button leaves both enabled, so the user can
        // retry.
        second.findViewById(R.id.d_button2).performClick();
        assertTrue(pair.isEnabled() && second.findViewById(R.id.d_button2).isEnabled());
        pair.performClick();
        // SendMsg with "1,Progress Close.." hides the spinner, and the pair button stays usable.
        second.SendMsg("1,Progress Close..");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pair.isEnabled());
        assertEquals(View.GONE, second.findViewById(R.id.d_progressBar1).getVisibility());
    }

    @Test
    public void bluetoothSwitchedOffStopsHandlingBroadcasts() {
        // Turning the adapter off and broadcasting the state change sets ApplicationExit.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.ApplicationExit);

        // After that, a found broadcast no longer adds a row, so arGeneral keeps only the single
        // bonded entry.
        sendFound("AA:BB:CC:DD:EE:FF", "Scanned");
        assertEquals(1, MainActivity.arGeneral.size());
    }
}

/*
 * Checks MainActivity under Robolectric with one fake bonded Bluetooth device: its device list,
 * state receiver, server thread, navigation buttons and admin panel, and the frames the green and
 * red buttons write to a connected client socket. bondedDevice sets up permissions and the
 * adapter's bonded set and is package-visible for reuse. MainActivity keeps its client thread,
 * socket flag, admin flag and device lists in static fields, so setUp resets the flags each test
 * depends on before any activity is built.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedInputStream;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothDevice device;

    @Before
    public void setUp() {
        device = bondedDevice(app);
        // Static state, reset here so a client thread or admin flag from another test cannot make
        // the buttons send frames or show the admin panel.
        MainActivity.threadClient = null;
        MainActivity.CheckSocket = false;
        MainActivity.admin = false;
    }

    /** Grants the permissions the app asks for and makes "Bollard-1" the one bonded device. */
    static BluetoothDevice bondedDevice(Application app) {
        // PERMISSIONS is an instance field, so a throwaway LaunchActivity is built just to read
        // it.
        shadowOf(app).grantPermissions(new LaunchActivity().PERMISSIONS);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Bollard-1");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The adapter reports exactly this device as bonded, so the main screen lists one entry.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
        return device;
    }

    @Test
    public void mainScreenListsBondedDevicesListensAndOpensSettingsAndDevices() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Map.of("item1", "Bollard-1", "item2", "paired(00:11:22:33:44:55)"), MainActivity.arGeneral.get(0));
        assertEquals(1, MainActivity.mDevices.size());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)));
        assertTrue(activity.threadServer.isAlive());

        activity.findViewById(R.id.imageConfig).performClick();
        Intent config = shadowOf(activity).getNextStartedActivity();
        assertEquals(Config.class.getName(), config.getComponent().getClassName());
        // The default of true means a false result proves the ADMIN extra is present and false.
        assertEquals(false, config.getExtras().getBoolean("ADMIN", true));
        activity.findViewById(R.id.imageState1).performClick();
        assertEquals(Discovery.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Called on the class, yet it changes this activity's admin panel visibility.
        MainActivity.setAdmin(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_admin).getVisibility());
        MainActivity.setAdmin(false);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_admin).getVisibility());
    }

    @Test
    public void greenAndRedSendTheirFramesOnlyOnceConnected() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView sendLog = activity.findViewById(R.id.tv_sendMsg);
        activity.findViewById(R.id.bt_Green).performClick();
        // Without a client thread nothing is sent, so the send log stays empty.
        assertEquals("", sendLog.getText().toString());

        MainActivity.threadClient = new ConnectClientThread(device, Discovery.mHandler);
        MainActivity.threadClient.start();
        // join waits until the thread has finished connecting, so its socket exists before the
        // next lines read it.
        MainActivity.threadClient.join();
        // The socket is private to the thread, so it is read by reflection; its shadow exposes a
        // stream holding the bytes written to it.
        PipedInputStream sent = shadowOf((android.bluetooth.BluetoothSocket)
                ReflectionHelpers.getField(MainActivity.threadClient, "mmSocket")).getOutputStreamSink();

        activity.findViewById(R.id.bt_Green).performClick();
        assertEquals("전문발송  :  STX + 1 + ETX", sendLog.getText().toString());
        // Each frame is three bytes: STX (2), the command character, ETX (3).
        assertArrayEquals(new byte[] {2, '1', 3}, sent.readNBytes(3));
        activity.findViewById(R.id.bt_Red).performClick();
        assertEquals("전문발송  :  STX + 2 + ETX", sendLog.getText().toString());
        assertArrayEquals(new byte[] {2, '2', 3}, sent.readNBytes(3));
    }
}

package com.braletor.bollard;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothThreadsTest {
    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what + "," + msg.arg1 + "," + msg.arg2 + "," + msg.obj);
        }
    };
    private final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN);
        MainActivity.mContext = RuntimeEnvironment.getApplication();
        MainActivity.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        MainActivity.CheckSocket = false;
        MainActivity.SendCheck = false;
        MainActivity.ApplicationExit = false;
    }

    @Test
    public void clientSendsEachFrameOnceConnectedAndReturnsItsLog() throws Exception {
        ConnectClientThread client = new ConnectClientThread(device, handler);
        assertEquals("", client.sendBluetooth("", 1, ""));
        client.start();
        client.join();
        awaitMessage("2,0,-1,CONNECTED");
        PipedInputStream sent = shadowOf(socketOf(client)).getOutputStreamSink();

        for (int command = 1; command <= 4; command++) {
            assertEquals("전문발송  :  STX + " + command + " + ETX", client.sendBluetooth("", command, ""));
            assertArrayEquals(new byte[] {2, (byte) ('0' + command), 3}, sent.readNBytes(3));
        }
        assertEquals("전문발송  : STX + \u00025,42\u0003 + ETX", client.sendBluetooth("", 5, "42"));
        assertArrayEquals("\u00025,42\u0003".getBytes(), sent.readNBytes(6));
    }

    @Test
    public void clientReportsFailedConnect() throws Exception {
        ConnectClientThread client = new ConnectClientThread(device, handler);
        socketOf(client).close();
        client.start();
        client.join();
        awaitMessage("2,0,-1,CONNECT FAIL");
        assertEquals(List.of("4,1,1,UPON", "4,0,2,BLUETOOTHOFF", "2,0,-1,CONNECT FAIL"), messages);
        assertEquals(false, MainActivity.CheckSocket);

        messages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BLUETOOTH_SCAN);
        client = new ConnectClientThread(device, handler);
        client.start();
        client.join();
        awaitMessage("2,0,-1,CONNECT FAIL");
        assertEquals(false, MainActivity.CheckSocket);
    }

    @Test
    public void readThreadPostsTextBetweenStxAndEtxAndReportsDisconnect() throws Exception {
        ConnectClientThread client = new ConnectClientThread(device, handler);
        client.start();
        client.join();
        BluetoothSocket socket = socketOf(client);
        PipedOutputStream peer = shadowOf(socket).getInputStreamFeeder();
        Thread remote = new Thread(() -> {
            try {
                peer.write(new byte[60]);
                while (socket.getInputStream().available() > 0) {
                    Thread.sleep(10);
                }
                peer.write(new byte[] {2, 'O', 0, 'K', (byte) 0xB0, 3});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        remote.start();
        remote.join();

        awaitMessage("3,0,-1,CONNECT FAIL");
        assertEquals(List.of("0,3,-1,OK\u00B0"), messagesWithWhat("0"));
        assertEquals(List.of("4,0,2,BLUETOOTHOFF", "3,0,-1,CONNECT FAIL"),
                messages.subList(messages.size() - 2, messages.size()));
    }

    @Test
    public void serverAcceptsIncomingConnectionAndReadsIt() throws Exception {
        ConnectServerThread server = new ConnectServerThread(handler);
        server.start();
        BluetoothServerSocket serverSocket = ReflectionHelpers.getField(server, "mmServerSocket");
        BluetoothSocket socket = shadowOf(serverSocket).deviceConnected(device);
        awaitMessage("2,0,-1,CONNECTED");

        shadowOf(socket).getInputStreamFeeder().write(new byte[] {2, 'H', 'I', 3});
        awaitMessage("0,2,-1,HI");
        server.cancel();
    }

    @Test
    public void serverWithoutConnectPermissionEndsQuietly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BLUETOOTH_CONNECT);
        List<Throwable> uncaught = new ArrayList<>();
        ConnectServerThread server = new ConnectServerThread(handler);
        server.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        server.start();
        server.join();
        server.cancel();
        assertEquals(List.of(), uncaught);
    }

    private static BluetoothSocket socketOf(ConnectClientThread client) {
        return ReflectionHelpers.getField(client, "mmSocket");
    }

    private List<String> messagesWithWhat(String what) {
        List<String> found = new ArrayList<>();
        for (String message : messages) {
            if (message.startsWith(what + ",")) {
                found.add(message);
            }
        }
        return found;
    }

    private void awaitMessage(String message) throws InterruptedException {
        for (int i = 0; i < 100 && !messages.contains(message); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of(message), List.of(messages.contains(message) ? message : messages.toString()));
    }
}

/*
 * Listens for incoming Bluetooth RFCOMM connections under the service name SmartBoiler and hands
 * each accepted socket to a new ConnectedReadThread that reads it. The constructor opens the
 * server socket. run() blocks in accept() in a loop and reports each connection to the handler as
 * message 2 with "CONNECTED". cancel() closes the server socket, so a pending accept() fails and
 * the loop ends.
 */
package com.braletor.bollard;

import android.Manifest;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.UUID;

public class ConnectServerThread extends Thread {
    private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String NAME = "SmartBoiler";
    private BluetoothServerSocket mmServerSocket;

    Handler mHandler;

    BluetoothSocket connectSocket;
    ConnectedReadThread myConnectedReadThread;

    public ConnectServerThread(Handler handler)
    {

        BluetoothServerSocket tmp = null;

        try {
            // Without BLUETOOTH_CONNECT the constructor returns early and leaves both the server
            // socket and the handler null, so run() accepts nothing.
            if (ActivityCompat.checkSelfPermission(MainActivity.mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            tmp = MainActivity.mBluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
        } catch (IOException e) {
            Log.d("crystalBlueTooth", "소켓서버 오류: " + e.getMessage());
        }
        mmServerSocket = tmp;
        mHandler = handler;
    }

    public void run() {
        BluetoothSocket socket = null;

        // Without a server socket nothing is accepted. Else the loop keeps accepting until
        // accept() throws, for example after cancel() closes the server socket.
        while (mmServerSocket != null) {
            try {
                Log.d("crystalBlueTooth", "소켓서버 대기중....");

                // Without BLUETOOTH_SCAN the thread ends here and the server socket stays open.
                if (ActivityCompat.checkSelfPermission(MainActivity.mContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Discovery is stopped before accept(), which blocks this thread until a client
                // connects.
                MainActivity.mBluetoothAdapter.cancelDiscovery();

                socket = mmServerSocket.accept();
                Log.d("crystalBlueTooth", "소켓서버->클라이언트 접속 성공");

                mHandler.obtainMessage(2,0,-1,"CONNECTED").sendToTarget();

            } catch (IOException e) {
                break;
            }

            if (socket != null)
            {
                try {
                    manageConnectedSocket(socket, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Closes only the listening socket. Readers already started for accepted sockets keep running.
     */
    public void cancel() {
        try {
            if (mmServerSocket != null) mmServerSocket.close();
        } catch (IOException e) { }
    }

    public void manageConnectedSocket(BluetoothSocket socket, int mode) throws IOException
    {
        Log.d("crystalBlueTooth", "manageConnectedSocket!");
        connectSocket = socket;

        // Each call makes a new reader. The field then refers only to the newest one, and earlier
        // readers are not stopped here.
        myConnectedReadThread = new ConnectedReadThread(connectSocket, mHandler);

        // With mode 1 only a greeting is written and no reader is started. Any other value starts
        // the read loop.
        if(mode == 1)
        {
            myConnectedReadThread.write("Connected...crystal bluetooth Client".getBytes());
        }
        else
        {
            myConnectedReadThread.start();
        }

    }

}

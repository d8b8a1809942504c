package com.braletor.bollard;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.UUID;

public class ConnectClientThread extends Thread {
    private ConnectedReadThread myConnectedReadThread;
    private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket mmSocket;
    private BluetoothSocket connectSocket;
    private Handler mHandler;

    public ConnectClientThread(BluetoothDevice device, Handler handler)
    {
        BluetoothSocket tmp = null;

        try {
            if (ActivityCompat.checkSelfPermission(MainActivity.mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                mmSocket = null;
                mHandler = handler;
                return;
            }
            tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e) { }
        mmSocket = tmp;
        mHandler = handler;
    }


    public void run() {
        if(mmSocket != null)
        {
            try
            {
                if(!MainActivity.CheckSocket)
                {
                    MainActivity.CheckSocket = true;
                    Log.d("crystalBlueTooth", "소켓Client 접속중....");
                    inoutDataIcon(1,"UPON");
                    // if client was paired already, the connection will be established

                    if (ActivityCompat.checkSelfPermission(MainActivity.mContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        throw new IOException("BLUETOOTH_SCAN not granted");
                    }
                    if (MainActivity.mBluetoothAdapter.isDiscovering())
                    {
                        MainActivity.mBluetoothAdapter.cancelDiscovery();
                    }
                    mmSocket.connect();
                    inoutDataIcon(0, "BLUETOOTHON");
                    inoutDataIcon(2,"DOWNON");
                    manageConnectedSocket(mmSocket, 0);
                    Log.d("crystalBlueTooth", "소켓Client 접속성공");
                    mHandler.obtainMessage(2,0,-1,"CONNECTED").sendToTarget();
                }
            }
            catch (IOException e)
            {
                Log.d("crystalBlueTooth", "소켓Client 오류: "+e.getMessage());
                inoutDataIcon(0, "BLUETOOTHoff");
                mHandler.obtainMessage(2,0,-1,"CONNECT FAIL").sendToTarget();
                try
                {
                    mmSocket.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        MainActivity.CheckSocket = false;
    }
    public void cancel()
    {
        try
        {
            if(mmSocket.isConnected()) mmSocket.close();
            if(myConnectedReadThread != null)
            {
                myConnectedReadThread.interrupt();
                myConnectedReadThread.cancel();
            }
            Log.d("crystalBlueTooth", "소켓Client 정상종료");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("crystalBlueTooth", "소켓Client 종료오류: "+e.getMessage());
        }
    }

    public void manageConnectedSocket(BluetoothSocket socket, int mode) {
        try {
            Log.d("crystalBlueTooth", "manageConnectedSocket!");
            connectSocket = socket;

            if(myConnectedReadThread != null)
            {
                myConnectedReadThread.interrupt();
                myConnectedReadThread.cancel();
            }
            myConnectedReadThread = null;

            myConnectedReadThread = new ConnectedReadThread(connectSocket, mHandler);
            if (mode == 1)
            {
                myConnectedReadThread.write("Connected.".getBytes());
            }
            else
            {
                myConnectedReadThread.start();
            }
        }
        catch (Exception e) {}
    }

//*************************** 제어 기능   (데이터 송신)********************************
    public String sendBluetooth(String words, int command, String seekOne) {
        byte[] writeBuf=new byte[0];
        String log = "";
        try {
            if (connectSocket != null) {
                if (myConnectedReadThread.isAlive()) {
                    switch (command){
                        case 1:
                            writeBuf = new byte[] { (byte)'\u0002',(byte)'1',(byte)'\u0003'};
                            log = "전문발송  :  STX + 1 + ETX";
                            Log.d("crystalBlueTooth", "전문발송  :  STX + 1 + ETX");
                            break;
                        case 2:
                            writeBuf = new byte[] { (byte)'\u0002',(byte)'2',(byte)'\u0003'};
                            log = "전문발송  :  STX + 2 + ETX";
                            Log.d("crystalBlueTooth", "전문발송  :  STX + 2 + ETX");
                            break;
                        case 3:
                            writeBuf = new byte[] { (byte)'\u0002',(byte)'3',(byte)'\u0003'};
                            log = "전문발송  :  STX + 3 + ETX";
                            Log.d("crystalBlueTooth", "전문발송  :  STX + 3 + ETX");
                            break;
                        case 4:
                            writeBuf = new byte[] { (byte)'\u0002',(byte)'4',(byte)'\u0003'};
                            log = "전문발송  :  STX + 4 + ETX";
                            Log.d("crystalBlueTooth", "전문발송  :  STX + 4 + ETX");
                            break;
                        case 5:
                            String send = "\u00025," + seekOne + "\u0003";
                            writeBuf = send.getBytes();
                            log = "전문발송  : STX + " + new String(writeBuf) + " + ETX";
                            Log.d("crystalBlueTooth", log);
                            break;
                    }
                }
                myConnectedReadThread.write(writeBuf);
                return log;
            }
        } catch (Exception e) {	}
        return "";
    }

    // Dummy_Data & IconChange_INFOR
    public void inoutDataIcon(final int which_way, final String wordData)
    {
        try
        {
            switch(which_way)
            {
                case 0:
                    if (wordData.equals("BLUETOOTHON") )
                    {
                        mHandler.obtainMessage(4,0,1,"BLUETOOTHON").sendToTarget();
                    }
                    else
                    {
                        mHandler.obtainMessage(4,0,2,"BLUETOOTHOFF").sendToTarget();
                    }
                    break;
                case 1:
                    if(wordData.equals("UPON"))
                    {
                        mHandler.obtainMessage(4,1,1,"UPON").sendToTarget();
                    }
                    break;
                case 2:
                    if(wordData.equals("DOWNON"))
                    {
                        mHandler.obtainMessage(4,2,1,"DOWNON").sendToTarget();
                    }
                    break;
            }
        }
        catch (Exception e)
        {

        }
    }
}

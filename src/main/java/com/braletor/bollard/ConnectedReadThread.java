/*
 * Reads framed messages from a connected Bluetooth socket on its own thread, posts them to a
 * Handler, and writes raw bytes back on request. run() loops on blocking reads, strips STX, ETX
 * and zero bytes, and posts each text as message 0 with its length in arg1. A read failure posts
 * the off icon and message 3 with "CONNECT FAIL", then ends the loop. Icon updates go out as
 * message 4, with the icon in arg1 and on (1) or off (2) in arg2. cancel() closes the socket, so a
 * pending read fails and run() ends.
 */
package com.braletor.bollard;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectedReadThread extends Thread
{
    private final BluetoothSocket mmSocket;
    private final InputStream mmInStream;
    private final OutputStream mmOutStream;
    private Handler mHandler;

    public ConnectedReadThread(BluetoothSocket mmSocket, Handler handler)
    {
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        this.mmSocket = mmSocket;

        try
        {
            tmpIn = mmSocket.getInputStream();
            tmpOut = mmSocket.getOutputStream();
        }
        catch (IOException e) {}

        mmInStream = tmpIn;
        mmOutStream = tmpOut;

        mHandler = handler;
    }

    public void run(){
        while (true)
        {
            byte[] buffer = new byte[1024];
            byte[] data = new byte[1024];

            try
            {
                if(MainActivity.ApplicationExit)
                {
                    return;
                }

                // While MainActivity.SendCheck is true the loop repeats without reading. The
                // ApplicationExit check runs only between reads, not during a blocked read.
                if(!MainActivity.SendCheck)
                {
                    Log.d("crystalBlueTooth", "소켓연결-읽기(read)");
                    int len = mmInStream.read(buffer);

                    // A read of more than 50 bytes is dropped whole and posts no message.
                    if(len >50)
                    {
                        continue;
                    }
                    else
                    {
                        inoutDataIcon(2,"DOWNON");
                    }

                    System.arraycopy(buffer, 0, data, 0, len);

                    StringBuilder readMessage = new StringBuilder();
                    // data is new and zero-filled on each pass, so the bytes past len are zeros,
                    // and those are skipped below.
                    for(int i=0; i<data.length; i++)
                    {
                        // String.valueOf on a byte gives its signed decimal value, so "2" and "3"
                        // match only the bytes 0x02 and 0x03, not the digit characters '2' and
                        // '3'.
                        String b = String.valueOf(data[i]);

                        if(b.equals("0"))
                        {
                            continue;
                        }
                        // STX is skipped and ETX ends the message
                        if(b.equals("2"))
                        {
                            continue;
                        }
                        if(b.equals("3"))
                        {
                            break;
                        }
                        // Example: bytes 'O', 'K', 0x03 give the message "OK". A byte above 127
                        // is taken unsigned, as its Latin-1 character.
                        readMessage.append(Character.toChars(Integer.parseInt(b) & 0xFF));
                    }
                    // Example: the bytes 0x02, '1', 0x03 post message 0 with arg1 1 and the text
                    // "1".
                    mHandler.obtainMessage(0, readMessage.length(), -1, readMessage.toString()).sendToTarget();
                }
            }
            catch (IOException e)
            {
                Log.d("crystalBlueTooth", "소켓연결  Break");
                inoutDataIcon(0,"BLUETOOTHoff");
                mHandler.obtainMessage(3,0,-1,"CONNECT FAIL").sendToTarget();
                break;
            }
        }
    }

    // sends data to the remote device
    public void write(byte[] bytes) {
        // The UPON icon is posted before the write. A write failure is swallowed, so the caller
        // gets no signal.
        try {
            inoutDataIcon(1,"UPON");
            mmOutStream.write(bytes);
            mmOutStream.flush();
        } catch (IOException e) { }
    }

    // shuts down the connection
    public void cancel() {
        try {
            mmSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // Dummy_Data & IconChange_INFOR
    public void inoutDataIcon(final int which_way, final String wordData)
    {
        try
        {
            // Only the exact words shown post a message, and any other which_way sends nothing.
            // For way 0, every word except BLUETOOTHON, including "BLUETOOTHoff", means off.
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

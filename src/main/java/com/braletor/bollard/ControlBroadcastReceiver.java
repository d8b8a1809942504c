/*
 * Reacts to system Bluetooth broadcasts while the discovery screen is open, writing into the
 * static device vector, row list and list view shared with MainActivity and Discovery. Found or
 * connected devices are appended as pairing rows unless their name is already listed. A scan-mode
 * change opens a countdown dialog driven by a one-second Timer whose task feeds SendMsg. A
 * completed bond rebuilds the device vector from the adapter's bonded set and narrows the list to
 * that device. Nothing is handled once MainActivity.ApplicationExit is set, and the discovery
 * branches also require MainActivity.DiscoveryRun.
 */
package com.braletor.bollard;

import static android.Manifest.permission.BLUETOOTH_CONNECT;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.SimpleAdapter;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ControlBroadcastReceiver extends BroadcastReceiver {
    /**
     * Counts scan-mode broadcasts for one discoverable request. Discovery sets it to 0 before
     * asking, so the first broadcast opens the dialog and every later one lands in the closing
     * branch.
     */
    static int DualEventCheck;
    Timer timer;
    /**
     * Seconds elapsed in the discoverable countdown; reset to 0 whenever the dialog opens and
     * advanced only by discoverAbleTimerTask.
     */
    int timercount;
    discoverAbleTimerTask discoverAbleTimer;
    ProgressDialog progDialog;
    BluetoothDevice newdevice;
    int DeviceID;
    /**
     * Takes "code,value" text from the timer task and runs on the Timer's thread. Code 1 stops the
     * timer and closes the dialog; code 2 sets the bar to the value in seconds, so "2,5" shows 5
     * of DISCOVERABLE_DURATION. Any other code is ignored.
     */
    public void SendMsg(String str) {
        String[] strSplit = str.split(",");
        if (strSplit[0].equals("1")) {
            timer.cancel();
            progDialog.dismiss();
        }
        else if (strSplit[0].equals("2")) {
            // 초단위 표시 부분 구성 함
            progDialog.setProgress(Integer.parseInt(strSplit[1]));
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("crystalBlueTooth", "BluetoothDevice.ACTION=" + action);
        // Once the app is exiting, every broadcast is ignored.
        if (!MainActivity.ApplicationExit) {
            if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                if (MainActivity.DiscoveryRun) {
                    try {
                        newdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Without BLUETOOTH_CONNECT the name cannot be read, so the device is
                        // dropped.
                        if (ActivityCompat.checkSelfPermission(context, BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        String deviceName = newdevice.getName();
                        // Duplicates are found by display name alone: a device whose name equals
                        // any row's item1 is not added again.
                        for (int i = 0; MainActivity.arGeneral.size() > i; i++) {
                            Map<String, String> items = MainActivity.arGeneral.get(i);
                            String oldName = items.get("item1");
                            if (deviceName.equals(oldName))
                                return;
                        }
                        // The device and its row are appended together, so a row's index matches
                        // its device in mDevices. The star prefix in item2 is what Discovery's
                        // click handler uses to tell these unbonded rows apart.
                        MainActivity.mDevices.add(newdevice);
                        Map<String, String> items = new HashMap<String, String>();
                        items.put("item1", deviceName);
                        items.put("item2", "★☆Pairing☆★  " + newdevice.getAddress());
                        MainActivity.arGeneral.add(items);
                        // The list view is rebound to a new adapter over the same shared list so
                        // the appended row shows.
                        SimpleAdapter adapt = new SimpleAdapter(Discovery.context, MainActivity.arGeneral, android.R.layout.simple_list_item_2,
                                new String[]{"item1", "item2"}, new int[]{android.R.id.text1, android.R.id.text2});
                        Discovery.listview.setAdapter(adapt);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
                if (MainActivity.DiscoveryRun) {
                    // First broadcast after a discoverable request: a non-cancelable bar of
                    // DISCOVERABLE_DURATION seconds is shown and ticked once a second, the first
                    // tick after 1 ms.
                    if (DualEventCheck == 0) {
                        progDialog = new ProgressDialog(Discovery.context);
                        // 다른 기기가 내디바이스 를 찾을수 있도록 허용중 입니다.\n잠시만 기다려 주세요
                        progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progDialog.setMessage("다른 기기가 내디바이스 를 찾을수 있도록 허용중 입니다.\n잠시만 기다려 주세요");
                        progDialog.setCancelable(false);
                        progDialog.setProgress(0);
                        progDialog.setMax(MainActivity.DISCOVERABLE_DURATION); // 초
                        progDialog.show();
                        DualEventCheck = 1;
                        timercount = 0;
                        timer = new Timer();
                        discoverAbleTimer = new discoverAbleTimerTask();
                        timer.schedule(discoverAbleTimer, 1, 1000);
                    } else {
                        // 2번 넘어오니깐
                        DualEventCheck++;
                        // Re-enables both buttons that Discovery disabled before the request, then
                        // closes the dialog.
                        Discovery.btn2.setEnabled(true);
                        Discovery.btn1.setEnabled(true);
                        progDialog.dismiss();
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (MainActivity.DiscoveryRun) {
                    // Judges the bond state of the device carried by the intent, the one whose bond
                    // changed.
                    newdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = newdevice.getBondState();
                    Log.d("crystalBlueTooth", "BluetoothDevice.BOND_STATE_CHANGED 포착  getBondState()= " + bondState);
                    try {
                        // Bonded: close Discovery's connecting dialog and rebuild both shared
                        // collections from the adapter.
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            if (Discovery.progDialog != null)
                                if (Discovery.progDialog.isShowing())
                                    Discovery.progDialog.dismiss();
                            // The collections are replaced, not cleared, and filled from the
                            // bonded set; with nothing bonded the existing lists are kept.
                            Set<BluetoothDevice> pairedDevices = MainActivity.mBluetoothAdapter.getBondedDevices();
                            if (pairedDevices.size() > 0) {
                                MainActivity.arGeneral = new ArrayList<>();
                                MainActivity.mDevices = new Vector<>();
                                for (BluetoothDevice device : pairedDevices) {
                                    MainActivity.mDevices.add(device);
                                    String deviceName = device.getName();
                                    Map<String, String> items = new HashMap<String, String>();
                                    items.put("item1", deviceName);
                                    items.put("item2", "paired" + "(" + device.getAddress() + ")");
                                    MainActivity.arGeneral.add(items);
                                    MainActivity.startDiscoveryDeviceCheck = 0;
                                }
                                // mDevices keeps every bonded device in the set's iteration order.
                                // The list rebuilt below shows only the newly bonded device, which
                                // also becomes the selection.
                                MainActivity.selectBluetoothDevice = MainActivity.mDevices.indexOf(newdevice);
                                // indexOf matches by BluetoothDevice equality, which compares
                                // addresses. If the device is not in the bonded set the index is
                                // -1, get throws, and the catch sets DeviceID to -1.
                                MainActivity.arGeneral = new ArrayList<>();
                                String deviceName = MainActivity.mDevices.get(MainActivity.selectBluetoothDevice).getName();
                                String bluetoothAddress = MainActivity.mDevices.get(MainActivity.selectBluetoothDevice).getAddress();
                                Map<String, String> items = new HashMap<String, String>();
                                items.put("item1", deviceName);
                                items.put("item2", "paired" + "(" + bluetoothAddress + ")");
                                MainActivity.arGeneral.add(items);
                                // 출력부 Create
                                SimpleAdapter adapt = new SimpleAdapter(context,MainActivity.arGeneral, android.R.layout.simple_list_item_2,
                                        new String[]{"item1", "item2"}, new int[]{android.R.id.text1, android.R.id.text2});
                                Discovery.listview.setAdapter(adapt);
                                MainActivity.startDiscoveryDeviceCheck = 0;
                            }
                        } else if (bondState == BluetoothDevice.BOND_NONE) {
                            if (Discovery.progDialog != null)
                                if (Discovery.progDialog.isShowing())
                                    Discovery.progDialog.dismiss();
                            // No bond: close the dialog and set DeviceID to -1, as the catch does
                            // for any failure.
                            DeviceID = -1;
                        }
                    } catch (Exception e) {
                        DeviceID = -1;
                    }
                }
            } else if (action.equals("android.bluetooth.intent.action.PAIRING_REQUEST")) {
                // Only logged; the action is matched by its literal string.
                Log.d("crystalBlueTooth", "BluetoothDevice.PAIRING_REQUEST 포착");
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Any state change that leaves the adapter disabled sets ApplicationExit, which
                // stops this receiver and both countdown tasks.
                if (!MainActivity.mBluetoothAdapter.isEnabled()) {
                    MainActivity.ApplicationExit = true;
                }
            }
        }
    }
    // 디바이스 검색알림 TimerTask
    public class discoverAbleTimerTask extends TimerTask {
        /**
         * Runs once a second on the Timer's thread. With a duration of 30, ticks 0 to 30 send the
         * elapsed seconds and tick 31 sends the close code; the counter still rises, but code 1
         * has cancelled the timer.
         */
        public void run() {
            if (!MainActivity.ApplicationExit) {
                if (timercount > MainActivity.DISCOVERABLE_DURATION) {
                    SendMsg("1,Progress Close..");
                } else {
                    SendMsg("2," + timercount);
                }
                timercount++;
            } else {
                // On exit the dialog is closed and only this task is cancelled, not its Timer.
                progDialog.dismiss();
                cancel();
            }
        }
    }
}

/*
 * Screen for finding, pairing and choosing the Bluetooth device, working over MainActivity's
 * static device vector and row list. On create it binds the list view to those rows, sets
 * DiscoveryRun, registers a receiver for found and connected devices, starts discovery and a
 * one-second countdown that closes the screen after about 21 seconds. Tapping a bonded row starts
 * a ConnectClientThread for the matching device after 3 s; tapping an unbonded row drops the
 * current connection. One button pairs through the companion-device chooser, the other asks to
 * make this device discoverable. The static mHandler is handed to the client thread and drives
 * MainActivity's status icons.
 */
package com.braletor.bollard;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.companion.AssociationRequest;
import android.companion.BluetoothDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.Timer;
import java.util.TimerTask;

public class Discovery extends AppCompatActivity {
    ProgressBar mProgCircle;
    /**
     * Request code for the companion chooser; the discoverable request uses 0, and
     * onActivityResult branches on both.
     */
    private static final int SELECT_DEVICE_REQUEST_CODE = 10;
    /**
     * Static so the receiver, the static handler and ControlBroadcastReceiver reach this screen;
     * context is set first thing in onCreate.
     */
    static Context context;
    static ListView listview;
    /**
     * Connecting dialog from a row tap; closed by mHandler what 2 or 3, by a bond change in
     * ControlBroadcastReceiver, or by onBackPressed.
     */
    static ProgressDialog progDialog;
    static Button btn1;
    static Button btn2;
    /**
     * Index in mDevices of the last tapped device; mHandler copies it back to
     * selectBluetoothDevice when what 2 carries text other than CONNECTED.
     */
    static int selectindex;
    /**
     * timercount counts discovery ticks from 0; selectBluetoothDevice_prev holds the selection
     * from before a tap.
     */
    int timercount, selectBluetoothDevice_prev;
    Timer timer;
    discoveryTimerTask discoveryTimer;
    PermissionSupport permission;
    /**
     * Created with the activity on the main thread, so ticks posted through SendMsg touch views
     * there. Code 1 stops the countdown, re-enables the pairing button and hides the spinner; code
     * 2 is accepted and ignored.
     */
    public Handler xhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String str = (String) msg.obj;
            String[] strSplit = str.split(",");
            if (strSplit[0].equals("1")) {
                timer.cancel();
                Discovery.btn1.setEnabled(true);
                mProgCircle.setVisibility(View.GONE);
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    // Without BLUETOOTH_SCAN there is no discovery to cancel.
                    return;
                }
                // The discovery started in onCreate is stopped only on Q and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MainActivity.mBluetoothAdapter.cancelDiscovery();
                }
            } else if (strSplit[0].equals("2")) {
            }
        }
    };
    AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row is a HashMap whose toString is split on commas; index 1 is taken as item1
            // and index 0 as item2, so it depends on item2 printing first. "{item2=paired(XX),
            // item1=Bollard}" yields item2 "paired(XX)" and item1 "Bollard".
            String fulldevicename[] = listview.getItemAtPosition(position).toString().split(",");
            String item1 = fulldevicename[1];
            item1 = item1.replace("item1=", "");
            item1 = item1.replace("}", "").trim();
            String item2 = fulldevicename[0];
            item2 = item2.replace("{item2=", "");
            item2 = item2.replace("}", "").trim();
            Log.d("crystalBlueTooth", "Bluetooth name=" + item1 + " bluestate=" + item2);
            // Rows without the star prefix are bonded and start a connection; the else branch
            // handles unbonded rows added by ControlBroadcastReceiver.
            if (!item2.startsWith("★☆")) {
                // Moves the countdown ahead: the next tick shows "07", and the tick after "00"
                // closes the screen about 9 s later unless the delayed runnable closes it first.
                timercount = 13;
                String bluetoothDeviceName = "";
                BluetoothDevice bluetoothDevice = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    selectBluetoothDevice_prev = MainActivity.selectBluetoothDevice;
                }
                // cancelDiscovery needs BLUETOOTH_SCAN on newer releases, so without it the tap
                // does nothing.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // devicenum stays 0 below Q, so the loop never runs there and the tap has no
                // further effect.
                int devicenum = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MainActivity.mBluetoothAdapter.cancelDiscovery();
                    devicenum = MainActivity.mDevices.size();
                }
                // Searched from the end by name, so with duplicate names the highest index wins;
                // with no match nothing happens.
                for (int i = devicenum - 1; i >= 0; i--) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bluetoothDeviceName = MainActivity.mDevices.get(i).getName();
                    }
                    Log.d("crystalBlueTooth", "MainActivity.mDevices(" + i + ") name=" + bluetoothDeviceName);
                    if (item1.equals(bluetoothDeviceName)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            bluetoothDevice = MainActivity.mDevices.elementAt(i);
                        }
                        selectindex = i;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Any previous client is interrupted, cancelled and dropped before one
                            // is built for the matched device.
                            if (MainActivity.threadClient != null) {
                                MainActivity.threadClient.interrupt();
                                MainActivity.threadClient.cancel();
                                MainActivity.threadClient = null;
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MainActivity.selectBluetoothDevice = i;
                            // The thread is built now but started only in the delayed runnable.
                            MainActivity.threadClient = new ConnectClientThread(bluetoothDevice, mHandler);
                        }
                        progDialog = new ProgressDialog(context);
                        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progDialog.setMessage(bluetoothDeviceName + " Connecting..\nWait");
                        progDialog.setCancelable(true);
                        progDialog.show();
                        // 3초 딜레이
                        // Posted, so that the main thread draws the dialog meanwhile. If a later tap
                        // has replaced threadClient by then, this one does nothing.
                        final ConnectClientThread client = MainActivity.threadClient;
                        final int selected = i;
                        // After 3 s the client is started, selBluetooth is called and the screen
                        // closes, all on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (client != MainActivity.threadClient) {
                                    return;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    MainActivity.threadClient.start();
                                    MainActivity.selBluetooth();
                                }
                                Log.d("crystalBlueTooth", "MainActivity.threadClient.start() MainActivity.selectBluetoothDevice=" + selected);
                                Discovery.this.onBackPressed();
                            }
                        }, 3000);
                        // Only the first match found from the end is acted on.
                        return;
                    }
                }
            } else {
                // 연결된거 (Selected String)
                Toast.makeText(context, "[ " + item1 + " ] Connect to the device.", Toast.LENGTH_LONG).show();
                // Unbonded row: the current connection, if any, is torn down and the screen
                // closes; no pairing starts here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 기존의 블루투스 연결 소켓 끊기
                    if (MainActivity.threadClient != null) {
                        MainActivity.threadClient.interrupt();
                        MainActivity.threadClient.cancel();
                        MainActivity.threadClient = null;
                    }
                }
                Discovery.this.onBackPressed();
            }
        }
    };


    /**
     * Called from the Timer's thread; the text travels as the message's obj so xhandler acts on it
     * on the main thread. Failures are swallowed.
     */
    public void SendMsg(String str) {
        try {
            Message msg = xhandler.obtainMessage();
            msg.obj = str;
            xhandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Clearing DiscoveryRun makes ControlBroadcastReceiver stop editing the list and
                // dialogs of this screen.
                MainActivity.DiscoveryRun = false;
            }
            if (progDialog != null)
                if (progDialog.isShowing())
                    progDialog.dismiss();
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and the countdown timer, both made unconditionally in
        // onCreate.
        unregisterReceiver(mReceiver);
        timer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, since the listeners and handlers below read the static
        // context.
        context = Discovery.this;
        Log.d("BOLLARD", "onCreate");
        setContentView(R.layout.discovery);
        Log.d("BOLLARD", "onCreate OK");
        mProgCircle = findViewById(R.id.d_progressBar1);
        btn1 = findViewById(R.id.d_button1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay off until an answer returns; onActivityResult re-enables only
                // btn1 on a cancelled or empty result.
                btn1.setEnabled(false);
                btn2.setEnabled(false);
                CompanionDeviceManager deviceManager = (CompanionDeviceManager) getSystemService(Context.COMPANION_DEVICE_SERVICE);
                // An empty filter matches any Bluetooth device; setSingleDevice(false) lets the
                // system show a list to choose from.
                BluetoothDeviceFilter deviceFilter = new BluetoothDeviceFilter.Builder().build();
                AssociationRequest pairingRequest = new AssociationRequest.Builder().addDeviceFilter(deviceFilter)
                        .setSingleDevice(false)
                        .build();
                deviceManager.associate(pairingRequest, new CompanionDeviceManager.Callback() {
                    @Override
                    public void onDeviceFound(IntentSender chooserLauncher) {
                        try {
                            // The chooser's pick returns to onActivityResult under
                            // SELECT_DEVICE_REQUEST_CODE; a send failure or onFailure leaves both
                            // buttons disabled.
                            startIntentSenderForResult(chooserLauncher, SELECT_DEVICE_REQUEST_CODE, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }

                    @Override
                    public void onFailure(CharSequence error) {
                    }
                }, null);
            }
        });
        btn2 = findViewById(R.id.d_button2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(context, BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                btn1.setEnabled(false);
                btn2.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Discovery is stopped first, and DualEventCheck is zeroed so the next
                    // scan-mode broadcast opens ControlBroadcastReceiver's countdown.
                    MainActivity.mBluetoothAdapter.cancelDiscovery();
                    // 다른 기기가 BT 디바이스를 검색하고 연결할 수 있도록 허용.
                    ControlBroadcastReceiver.DualEventCheck = 0;
                    // The system dialog asks for DISCOVERABLE_DURATION seconds; request code 0
                    // routes its answer to onActivityResult's first branch.
                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, MainActivity.DISCOVERABLE_DURATION);
                    startActivityForResult(discoverableIntent, 0);
                    ControlBroadcastReceiver.DualEventCheck = 0;
                }
            }
        });
        listview = findViewById(R.id.d_listView1);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(mListener);
        // Below Q the adapter stays null and the list shows nothing.
        SimpleAdapter adapt = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            adapt = new SimpleAdapter(context, MainActivity.arGeneral, android.R.layout.simple_list_item_2,
                    new String[]{"item1", "item2"}, new int[]{android.R.id.text1, android.R.id.text2});
        }
        listview.setAdapter(adapt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MainActivity.DiscoveryRun = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permission = new PermissionSupport(this, this);
        }
        // requestPermission returns at once, so discovery below starts only if BLUETOOTH_SCAN was
        // already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !permission.checkPermission()) {
            // 권한이 없으면 권한 요청
            permission.requestPermission(this);
        }
        // Only found and ACL-connected broadcasts are delivered to mReceiver.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
        // 디바이스 검색 시작, 1초마다 남은 시간을 센다
        if (ActivityCompat.checkSelfPermission(context, BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
            MainActivity.mBluetoothAdapter.startDiscovery();
        }
        // First tick at once, then every second; see discoveryTimerTask.
        timer = new Timer();
        discoveryTimer = new discoveryTimerTask();
        timer.schedule(discoveryTimer, 0, 1000);
    }

    /**
     * ACTION_FOUND only logs the name; ACTION_ACL_CONNECTED posts what 2 "CONNECTED" to mHandler,
     * which closes the connecting dialog.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("Bluetooth", "got action " + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 새로운 Device 가 Pairing 되는경우 Message 생성
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (ActivityCompat.checkSelfPermission(context, BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String deviceName = device.getName();
                Log.i("Bluetooth", "got device " + deviceName);
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // 연결됬음을 알림 메세지 보냄 ( UI Thread 에게)
                mHandler.obtainMessage(2, 0, -1, "CONNECTED").sendToTarget();
            }
        }
    };

    /**
     * Shared across screens and with the client thread; obj must be a String or null for every
     * message. what 2 with "CONNECTED" closes the connecting dialog, and any other text also
     * restores the selection to selectindex. what 3 closes the dialog. what 4 turns an icon on
     * when arg2 is 1 (arg1 0 Wi-Fi, 1 up, 2 down), and the Wi-Fi icon off otherwise. what 100 turns
     * the up or down icon back off.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String str = (String) msg.obj;
            if (msg.what == 2) {
                // Client 연결완료
                if (str.equals("CONNECTED")) {
                    if (progDialog != null) {
                        if (progDialog.isShowing()) {
                            progDialog.dismiss();
                        }
                    }
                } else {
                    if (progDialog != null) {
                        if (progDialog.isShowing()) {
                            progDialog.dismiss();
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MainActivity.selectBluetoothDevice = selectindex;
                    }
                }
            } else if (msg.what == 3) {
                if (progDialog != null) {
                    if (progDialog.isShowing()) {
                        progDialog.dismiss();
                    }
                }
            } else if (msg.what == 4) { // 앞 뒤 신호를 받았을때 icon update
                Log.d("crystalBlueTooth", "mHandler msg.what=4 arg1=" + msg.arg1 + " arg2=" + msg.arg2 + " msg=" + msg.obj.toString());
                if (msg.arg1 == 0) {
                    if (msg.arg2 == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MainActivity.imgV1.setImageResource(R.drawable.wifi_on);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MainActivity.imgV1.setImageResource(R.drawable.wifi_off);
                        }
                    }
                } else if (msg.arg1 == 1) {
                    if (msg.arg2 == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MainActivity.imgV2.setImageResource(R.drawable.up_on);
                        }
                        // The up icon is lit, then a background thread waits
                        // stateUPDOWNDeviceIconSleepTime ms (no wait below Q) and posts what 100
                        // with arg1 1, turning it off on the main thread.
                        Thread sub = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Thread.sleep(MainActivity.stateUPDOWNDeviceIconSleepTime);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.obtainMessage(100, 1, 0, "UPOFF").sendToTarget();
                            }
                        });
                        sub.start();
                    }
                } else if (msg.arg1 == 2) {
                    if (msg.arg2 == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MainActivity.imgV3.setImageResource(R.drawable.down_on);
                        }
                        // Same timing as the up icon, posting arg1 2 for the down icon.
                        Thread sub = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Thread.sleep(MainActivity.stateUPDOWNDeviceIconSleepTime);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.obtainMessage(100, 2, 0, "DOWNOFF").sendToTarget();
                            }
                        });
                        sub.start();
                    }
                }
            } else if (msg.what == 100) {
                // UP(정지-업) 상태변경 , UP(업-정지) 상태변경
                if (msg.arg1 == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MainActivity.imgV2.setImageResource(R.drawable.up_off);
                    }
                } else if (msg.arg1 == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MainActivity.imgV3.setImageResource(R.drawable.down_off);
                    }
                }
            } else {
                // Any other what is only logged.
                Log.d("crystalBlueTooth", "소켓 받은내용:" + str);
            }
        }
    };

    /**
     * Handles the discoverable request (0) and the chooser (SELECT_DEVICE_REQUEST_CODE); every
     * exception on these paths is swallowed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 0) {
                // A declined discoverable request re-enables only btn1; btn2 stays off.
                if (resultCode == RESULT_CANCELED) {
                    btn1.setEnabled(true);
                }
            } else if (requestCode == SELECT_DEVICE_REQUEST_CODE) {
                if (resultCode == RESULT_OK && data != null) {
                    // Get the selected BluetoothDevice
                    BluetoothDevice device = data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
                    if (device != null) {
                        // Pair and connect to the device
                        if (ActivityCompat.checkSelfPermission(this, BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // createBond only starts bonding and returns; the outcome arrives later as
                        // a bond-state broadcast.
                        device.createBond();
                        // 딜레이 후 시작
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Message msg = MainActivity.xhandler.obtainMessage();
                                        msg.obj = "900";
                                        MainActivity.xhandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                }
                                Toast.makeText(Discovery.context, "디바이스가 추가 되었습니다. 다시 시작 하세요.", Toast.LENGTH_LONG).show();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }

                                Discovery.this.onBackPressed();
                            }
                        }, 10000);
                    }
                } else {
                    // A cancelled or empty chooser result re-enables btn1.
                    btn1.setEnabled(true);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {

        }
    }
    // 디바이스 검색알림 TimerTask
    public class discoveryTimerTask extends TimerTask {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!MainActivity.ApplicationExit) {
                    if (timercount > 20) {
                        SendMsg("1,Progress Close..");
                        // A toast needs the main thread, and so does closing the screen.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(Discovery.context,"디바이스가 추가 되었습니다. 다시 시작 하세요.",Toast.LENGTH_LONG).show();
                                Discovery.this.onBackPressed();
                            }
                        });
                    } else {
                        // 2자리 값 만들기 위해
                        String str = String.valueOf(20 - timercount);
                        if (str.length() < 2) {
                            str = "0" + str;
                        }
                        SendMsg("2," + str);
                    }
                    timercount++;
                } else {
                    // Once ApplicationExit is set, the screen is closed and this task cancelled.
                    Discovery.this.onBackPressed();
                    cancel();
                }
            }
        }
    }
}

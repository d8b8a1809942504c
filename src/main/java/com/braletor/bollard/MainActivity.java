/*
 * Main screen that sets up the process-wide Bluetooth state. onCreate loads preferences and the
 * bonded-device list, registers ControlBroadcastReceiver for Bluetooth broadcasts, and starts a
 * ConnectServerThread whose messages go to Discovery's static handler. The green and red buttons
 * send commands 1 and 2 through the client thread once one exists. onDestroy sets ApplicationExit,
 * unregisters the receiver and cancels both threads. Because the fields are static, their values
 * outlive this activity instance and carry into the next onCreate.
 */
package com.braletor.bollard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.braletor.bollard.databinding.ActivityMainBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The main screen. Its static members are shared with Config, Discovery, ControlBroadcastReceiver
 * and the Bluetooth threads.
 */
public class MainActivity extends AppCompatActivity {
    static int Option;
    static SharedPreferences Prefs;
    static SharedPreferences.Editor PrefsEditor;
    static Context mContext;
    static BluetoothAdapter mBluetoothAdapter;
    static boolean CheckSocket, SendCheck, ApplicationExit, DiscoveryRun;
    /**
     * Parallel to mDevices: entry i holds the row texts for mDevices.get(i) under the keys item1
     * and item2.
     */
    static ArrayList<Map<String, String>> arGeneral = new ArrayList<>();
    static Vector<BluetoothDevice> mDevices = new Vector<>();
    // 내 디바이스 검색 허용 시간 (초)
    static final int DISCOVERABLE_DURATION = 120;
    /**
     * selectBluetoothDevice must be a valid index into the current mDevices, or selBluetooth's get
     * throws.
     */
    static int selectBluetoothDevice, startDiscoveryDeviceCheck;
    static ConnectClientThread threadClient;
    static ImageButton imgV1, imgV2, imgV3;
    // UP/DOWN 아이콘 깜빡임 시간 (ms)
    static int stateUPDOWNDeviceIconSleepTime = 300;
    static boolean admin;
    static ActivityMainBinding binding;
    ConnectServerThread threadServer;
    ControlBroadcastReceiver receiver = new ControlBroadcastReceiver();

    /**
     * "900" comes from Discovery after a new device was bonded and reloads the bonded list.
     */
    static Handler xhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Compared with equals on the string, so any other obj value, null included, is
            // ignored.
            if ("900".equals(msg.obj)) {
                loadBondedDevices();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        // Reset here because the static flag is left true by the previous onDestroy in the same
        // process.
        ApplicationExit = false;
        Prefs = getSharedPreferences("Bollard", MODE_PRIVATE);
        // Option defaults to 1 when nothing has been saved yet.
        Option = Prefs.getInt("Option", 1);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        imgV1 = binding.imageState1;
        imgV2 = binding.imageState2;
        imgV3 = binding.imageState3;
        // admin is static, so a mode set earlier in this process survives recreation. This call
        // syncs the admin panel's visibility with it and has to follow the binding assignment
        // above.
        setAdmin(admin);
        // Must come after mBluetoothAdapter is assigned, since it reads the bonded set from it.
        loadBondedDevices();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("android.bluetooth.intent.action.PAIRING_REQUEST");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter, RECEIVER_EXPORTED);

        // Messages from the server thread go to Discovery's static handler, not to a handler owned
        // by this activity.
        threadServer = new ConnectServerThread(Discovery.mHandler);
        threadServer.start();

        binding.imageConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Config.class);
                // Config receives the current admin flag as the ADMIN extra, which sets the
                // initial state of its switch.
                intent.putExtra("ADMIN", admin);
                startActivity(intent);
            }
        });
        binding.imageState1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Discovery.class));
            }
        });
        binding.btGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(1);
            }
        });
        binding.btRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(2);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the threads are cancelled, and it stays true until the next onCreate resets
        // it.
        ApplicationExit = true;
        unregisterReceiver(receiver);
        threadServer.cancel();
        if (threadClient != null) {
            threadClient.cancel();
        }
    }

    // 연결 전에는 아무것도 보내지 않음
    void sendCommand(int command) {
        if (threadClient != null) {
            // The string sendBluetooth returns is shown as the send log. It is empty while the
            // socket is not yet connected.
            binding.tvSendMsg.setText(threadClient.sendBluetooth("", command, ""));
        }
    }

    public static void setAdmin(boolean mode) {
        admin = mode;
        // Touches the static binding, so it works only after some onCreate has assigned binding.
        binding.lvAdmin.setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    public static void selBluetooth() {
        binding.controlTextView1.setText(mDevices.get(selectBluetoothDevice).getName());
    }

    static void loadBondedDevices() {
        // New lists are assigned rather than cleared, so anything still holding the old lists
        // keeps the old contents.
        arGeneral = new ArrayList<>();
        mDevices = new Vector<>();
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            mDevices.add(device);
            Map<String, String> items = new HashMap<String, String>();
            items.put("item1", device.getName());
            // Example: a device at 00:11:22:33:44:55 gets item2 "paired(00:11:22:33:44:55)".
            items.put("item2", "paired" + "(" + device.getAddress() + ")");
            arGeneral.add(items);
        }
    }
}

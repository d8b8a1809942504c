/*
 * Creates a ForegroundDetector when the application starts and registers a listener that logs each
 * change between foreground and background.
 */
package com.braletor.bollard;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application
{
    private ForegroundDetector foregroundDetector;

    @Override
    public void onCreate() {
        super.onCreate();

        foregroundDetector = new ForegroundDetector(this);
        foregroundDetector.addListener(new ForegroundDetector.Listener(){
            @Override
            public void onBecameForeground() {
                Log.d("crystalBlueTooth", "Became Foreground");
            }

            @Override
            public void onBecameBackground() {
                Log.d("crystalBlueTooth", "Became Background");
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the detector's callbacks that were set up in onCreate.
        foregroundDetector.unregisterCallbacks();
    }
}

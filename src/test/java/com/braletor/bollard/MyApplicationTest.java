/*
 * Checks that the application logs "Became Foreground" when its first activity starts and "Became
 * Background" only once no started activity is left. Two activities are started, then stopped one
 * at a time, and the debug messages under the app's log tag are read back after each stop.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void logsForegroundWhenFirstActivityStartsAndBackgroundWhenLastStops() {
        ActivityController<LaunchActivity> first = Robolectric.buildActivity(LaunchActivity.class).setup();
        ActivityController<LaunchActivity> second = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The second activity is still started, so this stop must not log the background message.
        first.pause().stop();
        assertEquals(List.of("Became Foreground"), appLog());
        second.pause().stop();
        assertEquals(List.of("Became Foreground", "Became Background"), appLog());
    }

    /**
     * Only debug-level messages under the app's tag, in log order.
     */
    private static List<String> appLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("crystalBlueTooth")) {
            if (item.type == Log.DEBUG) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}

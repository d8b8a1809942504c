/*
 * Robolectric tests for Config running against a live MainActivity. Choosing a radio option,
 * turning on the admin switch and pressing OK must store Option in MainActivity.Prefs, show the
 * admin panel, and survive a rebuild of MainActivity. Cancel must leave both unchanged. Each test
 * starts with a bonded device and admin off, and opens Config with the ADMIN extra the way
 * MainActivity does.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Runs before MainActivity is built so that its onCreate finds a bonded device. admin is
        // reset because the static flag outlives earlier tests.
        MainActivityTest.bondedDevice(app);
        MainActivity.admin = false;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Config openConfig(boolean admin) {
        return Robolectric.buildActivity(Config.class, new Intent(app, Config.class).putExtra("ADMIN", admin)).setup().get();
    }

    @Test
    public void okSavesOptionAndAdminModeAndARestartLoadsIt() {
        Config config = openConfig(false);
        config.findViewById(R.id.radioButton2).performClick();
        // The checked radio button shows white text and the unchecked ones radio_blue.
        assertEquals(app.getColor(R.color.white), ((RadioButton) config.findViewById(R.id.radioButton2)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.radio_blue), ((RadioButton) config.findViewById(R.id.radioButton1)).getCurrentTextColor());
        ((Switch) config.findViewById(R.id.Switch1)).setChecked(true);
        config.findViewById(R.id.buttonOK).performClick();

        assertEquals(app.getString(R.string.adminMode), ShadowToast.getTextOfLatestToast());
        assertTrue(config.isFinishing());
        // Read back from the shared preferences written when OK was pressed.
        assertEquals(2, MainActivity.Prefs.getInt("Option", 0));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.lv_admin).getVisibility());

        main.pause().stop().destroy();
        // Option is zeroed before the rebuild, so the 2 asserted next can only come from
        // onCreate's getInt on the saved preferences.
        MainActivity.Option = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, MainActivity.Option);
        // admin is static, so the rebuilt activity still holds true and Config opens with the
        // switch on.
        assertTrue(((Switch) openConfig(MainActivity.admin).findViewById(R.id.Switch1)).isChecked());
    }

    @Test
    public void cancelDiscardsTheChoiceAndSeekTextsHaveTwoDigits() {
        MainActivity.Option = 1;
        Config config = openConfig(true);
        assertTrue(((RadioButton) config.findViewById(R.id.radioButton1)).isChecked());
        assertTrue(((Switch) config.findViewById(R.id.Switch1)).isChecked());
        ((SeekBar) config.findViewById(R.id.seekBar1)).setProgress(5);
        ((SeekBar) config.findViewById(R.id.SeekBar2)).setProgress(12);
        // A one-digit progress is padded: 5 shows as 05, while 12 stays 12.
        assertEquals("05", ((TextView) config.findViewById(R.id.SeekText1)).getText().toString());
        assertEquals("12", ((TextView) config.findViewById(R.id.SeekText2)).getText().toString());

        config.findViewById(R.id.radioButton3).performClick();
        config.findViewById(R.id.buttonCannel).performClick();
        assertTrue(config.isFinishing());
        // Cancel after picking radioButton3 leaves Option at the 1 set at the start of the test.
        assertEquals(1, MainActivity.Option);
        assertEquals(View.GONE, main.get().findViewById(R.id.lv_admin).getVisibility());
    }
}

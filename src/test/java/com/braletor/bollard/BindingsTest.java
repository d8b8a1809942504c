/*
 * Robolectric tests for the generated view bindings. Each layout's binding must inflate and expose
 * a view carrying the expected ID, and binding a root that lacks a required view must fail with a
 * NullPointerException naming that view's full resource name.
 */
package com.braletor.bollard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.braletor.bollard.databinding.ActivityConfigBinding;
import com.braletor.bollard.databinding.ActivityLaunchBinding;
import com.braletor.bollard.databinding.ActivityMainBinding;
import com.braletor.bollard.databinding.ContentIntroBinding;
import com.braletor.bollard.databinding.DiscoveryBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * An inflater on the Robolectric application context, shared by every inflate call in these
     * tests.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachBindingInflatesItsLayout() {
        assertEquals(R.id.mProgressBar, ActivityLaunchBinding.inflate(inflater).mProgressBar.getId());
        assertEquals(R.id.tv_sigMsg, ActivityMainBinding.inflate(inflater).tvSigMsg.getId());
        assertEquals(R.id.title, ActivityConfigBinding.inflate(inflater).title.getId());
        assertEquals(R.id.linearLayout3, DiscoveryBinding.inflate(inflater).linearLayout3.getId());
        assertNotNull(ContentIntroBinding.inflate(inflater).getRoot());
    }

    @Test
    public void bindNamesTheMissingView() {
        LinearLayout empty = new LinearLayout(RuntimeEnvironment.getApplication());
        // The empty LinearLayout has no mProgressBar child, so bind throws, and the message gives
        // the package-qualified ID name.
        NullPointerException e = assertThrows(NullPointerException.class, () -> ActivityLaunchBinding.bind(empty));
        assertEquals("Missing required view with ID: com.braletor.bollard:id/mProgressBar", e.getMessage());
    }
}

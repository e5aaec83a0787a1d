/*
 * Checks that the test runs under the app's manifest package, and that a layout from the generated
 * R inflates to a TextView showing the network_error string.
 */
package com.solvilix.fairies;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource step: a layout inflated from the generated R under the app's own manifest. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesPipelineTest {

    @Test
    public void inflatesTheNetworkErrorToastFromGeneratedR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.solvilix.fairies", app.getPackageName());
        // The cast requires the layout's root view to be a TextView; with a null root the view is
        // inflated without a parent.
        TextView toast = (TextView) LayoutInflater.from(app).inflate(R.layout.cq, null);
        assertEquals(app.getString(R.string.network_error), toast.getText().toString());
    }
}

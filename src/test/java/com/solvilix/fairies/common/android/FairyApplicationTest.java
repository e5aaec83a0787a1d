/*
 * Checks that Robolectric starts the application class declared in the manifest, and that its
 * startup leaves the StorageUtils.getDirPath(4) folder existing as a directory.
 */
package com.solvilix.fairies.common.android;

import com.solvilix.fairies.common.utlis.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FairyApplicationTest {

    @Test
    public void manifestApplicationStartsAndSetsUpStorage() {
        // Checking the exact type, not just Application, proves which class was started.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FairyApplication);
        // AppSetup.init ran in onCreate: storage folders resolve against the application.
        assertTrue(new File(StorageUtils.getDirPath(4)).isDirectory());
    }
}

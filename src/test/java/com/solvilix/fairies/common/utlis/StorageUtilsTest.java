/*
 * Checks StorageUtils' folder paths for six type values. The plain, named and per-user forms must
 * all sit under the type's folder, and the folders must be created.
 */
package com.solvilix.fairies.common.utlis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void everyFormOfATypeSharesItsFolder() {
        // The tested type values; which folder each maps to is StorageUtils' own choice.
        for (int type : new int[]{1, 2, 4, 8, 16, 256}) {
            File dir = new File(StorageUtils.getDirPath(type));
            assertTrue(dir.isDirectory());
            assertEquals(new File(dir, "UNLOCKED_VIDEOS").getPath(), StorageUtils.getDirPath(type, "UNLOCKED_VIDEOS"));
            // A null subfolder gives the user's folder directly under the type folder.
            assertEquals(new File(dir, "u1").getPath(), StorageUtils.getUserDirPath(type, null, "u1"));
            assertEquals(new File(dir, "u1/speak_v2").getPath(), StorageUtils.getUserDirPath(type, "speak_v2", "u1"));
            // The per-user subfolder must exist once its path has been asked for.
            assertTrue(new File(StorageUtils.getUserDirPath(type, "speak_v2", "u1")).isDirectory());
        }
    }

    @Test
    public void typesDoNotShareFolders() {
        // Both pairs of types must get different folders.
        assertNotEquals(StorageUtils.getDirPath(8), StorageUtils.getDirPath(16));
        assertNotEquals(StorageUtils.getDirPath(4), StorageUtils.getDirPath(256));
    }
}

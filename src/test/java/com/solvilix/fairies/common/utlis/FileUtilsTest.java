/*
 * Plain JUnit checks of FileUtils on a temporary folder: moving a temp file over an existing
 * target, and deleting a folder tree.
 */
package com.solvilix.fairies.common.utlis;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File file, String text) throws IOException {
        // Creates parent folders so nested paths such as a/b/c.json can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void moveReplacesTheTargetAndFailsWithoutSource() throws IOException {
        File target = write(new File(tmp.getRoot(), "record"), "old");
        // The temp file sits beside the target and is named with FileUtils.tempSuffix().
        File temp = write(new File(tmp.getRoot(), "record_" + FileUtils.tempSuffix()), "new");
        assertTrue(FileUtils.moveFile(temp, target));
        // A successful move leaves no source behind, and the target holds the new text.
        assertFalse(temp.exists());
        assertEquals("new", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        // With the source gone the move returns false and the target keeps "new".
        assertFalse(FileUtils.moveFile(temp, target));
        assertEquals("new", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void deleteRemovesNestedFolders() throws IOException {
        File dir = new File(tmp.getRoot(), "free_speak_v2");
        write(new File(dir, "a/b/c.json"), "{}");
        write(new File(dir, "d.json"), "{}");
        // The folder has files two levels down and at the top, and all of it must go.
        FileUtils.delete(dir);
        assertFalse(dir.exists());
    }
}

/*
 * Checks that ImagePickerActivity keeps at most one image chosen and finishes only when one is. A
 * gallery is installed before the activity is built, so its grid loads those entries. The test
 * taps grid rows and the confirm view, reads each row's checked flag from the adapter, and reads
 * the returned uri with ImagePickerActivity.getResultUri.
 */
package com.solvilix.fairies.biz.misc.activity;

import static com.solvilix.fairies.MainLooper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.MainLooper;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.AccountScreens;
import com.solvilix.fairies.biz.misc.adatper.ImagePickerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker keeps one choice at most and confirms only a chosen image. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Test
    public void singleChoiceAndConfirmOnlyWithAChoice() throws Exception {
        AccountScreens.Gallery.install(40, 40, 40, 40);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                ImagePickerActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView grid = picker.findViewById(R.id.g9);
        View confirm = picker.findViewById(R.id.g8);
        // Waiting for position 1's holder means both rows tapped below have been laid out.
        MainLooper.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        ImagePickerAdapter adapter = (ImagePickerAdapter) grid.getAdapter();

        // With nothing chosen, confirm does nothing.
        tap(confirm);
        assertFalse(picker.isFinishing());
        tapItem(grid, 0);
        // Choosing a second image unchecks the first, so at most one is ever checked.
        tapItem(grid, 1);
        assertFalse(adapter.getItem(0).checked);
        assertTrue(adapter.getItem(1).checked);
        // Tapping the chosen image again unchecks it, and confirm goes back to unselected and
        // ignored.
        tapItem(grid, 1);
        assertFalse(adapter.getItem(1).checked);
        assertFalse(confirm.isSelected());
        tap(confirm);
        assertFalse(picker.isFinishing());

        tapItem(grid, 0);
        assertTrue(confirm.isSelected());
        tap(confirm);
        assertTrue(picker.isFinishing());
        // The test expects row 0's result to be the external images uri with "1" appended.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(),
                ImagePickerActivity.getResultUri(shadowOf(picker).getResultIntent()));
    }

    private static void tapItem(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so this needs the
        // wait done above.
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }
}

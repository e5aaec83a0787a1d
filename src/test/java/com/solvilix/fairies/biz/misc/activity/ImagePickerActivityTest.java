package com.solvilix.fairies.biz.misc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.AccountScreens;
import com.solvilix.fairies.biz.misc.adatper.ImagePickerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        AccountScreens.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        ImagePickerAdapter adapter = (ImagePickerAdapter) grid.getAdapter();

        confirm.performClick();
        assertFalse(picker.isFinishing());
        tap(grid, 0);
        tap(grid, 1);
        assertFalse(adapter.getItem(0).checked);
        assertTrue(adapter.getItem(1).checked);
        tap(grid, 1);
        assertFalse(adapter.getItem(1).checked);
        assertFalse(confirm.isSelected());
        confirm.performClick();
        assertFalse(picker.isFinishing());

        tap(grid, 0);
        assertTrue(confirm.isSelected());
        confirm.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(),
                ImagePickerActivity.getResultUri(shadowOf(picker).getResultIntent()));
    }

    private static void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}

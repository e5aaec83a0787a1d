/*
 * Lets the user pick at most one image from the external media store and returns its content Uri
 * as the activity result. loadImages queries image ids on an io thread, turns each into a
 * PickerItem and hands the whole list to the adapter on the main thread once the query completes.
 * Item clicks keep the single selection in selectedUri and the check button's selected state, and
 * the check button returns that Uri under EXTRA_URI. A failed load can be retried through the
 * loading indicator.
 */
package com.solvilix.fairies.biz.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.misc.adatper.ImagePickerAdapter;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.indicator.IndicatorListener;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImagePickerActivity extends FairyActivity {

    @BindView(R.id.g9)
    RecyclerView mRecyclerView;
    @BindView(R.id.g8)
    View mBtnCheck;

    private ImagePickerAdapter adapter;
    private Uri selectedUri;
    /**
     * Collects items as they arrive and reaches the adapter only on completion; onStart clears it
     * so a retry does not append duplicates.
     */
    private List<ImagePickerAdapter.PickerItem> images = new ArrayList<>();


    private LoadingIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImagePickerAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping toggles the tapped item and unchecks all others. Example: tapping
                // position 2 when unchecked checks it and stores its uri; tapping it again
                // unchecks it, sets selectedUri to null and deselects the check button.
                if (position < 0 || position >= adapter.getItemCount()) return;
                setupViews();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ImagePickerAdapter.PickerItem item = adapter.getItem(i);
                    if (i == position) {
                        item.checked = !item.checked;
                        selectedUri = item.checked ? item.uri : null;
                        mBtnCheck.setSelected(item.checked);
                    } else {
                        item.checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
        mBtnCheck.setSelected(false);
        pageIndicator = LoadingIndicator.from(mRecyclerView);
        pageIndicator.setFailureListener(new IndicatorListener() {
            @Override
            public void onHandleFailure() {
                loadImages();
            }
        });
        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until an image is checked; the chosen Uri is then returned with
                // RESULT_OK and the screen closes.
                if (selectedUri != null) {
                    setupViews();
                    Intent i = new Intent();
                    i.putExtra(EXTRA_URI, selectedUri);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
        loadImages();
    }

    private void loadImages() {
        pageIndicator.showLoading();
        // The query runs on an io thread and results arrive on the main thread; the unbounded
        // backpressure buffer lets the query emit every row without waiting for requests from
        // downstream.
        Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                queryImages(subscriber);
            }

            public void queryImages(Subscriber<? super Uri> subscriber) {
                try {
                    subscriber.onStart();
                    // Only the _ID column is read, with rows in ascending DATE_MODIFIED order; a
                    // null cursor is reported as an error rather than an empty list.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_MODIFIED);
                    if (cursor == null) {
                        subscriber.onError(new RuntimeException("不能读取到图片"));
                    } else {
                        final int count = cursor.getCount();
                        for (int i = 0; i < count; i++) {
                            cursor.moveToPosition(i);
                            int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            // Each image's content Uri is the external images Uri with the row id
                            // appended as a path segment.
                            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(id) + "");
                            subscriber.onNext(uri);
                        }
                        cursor.close();
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Any exception from the query or the cursor loop ends the stream with
                    // onError.
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer(Integer.MAX_VALUE)
                .map(new Func1<Object, ImagePickerAdapter.PickerItem>() {
                    @Override
                    public ImagePickerAdapter.PickerItem call(Object uri) {
                        return toPickerItem((Uri) uri);
                    }

                    public ImagePickerAdapter.PickerItem toPickerItem(Uri uri) {
                        return new ImagePickerAdapter.PickerItem(uri, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object item) {
                        addItem((ImagePickerAdapter.PickerItem) item);
                    }

                    public void addItem(ImagePickerAdapter.PickerItem item) {
                        images.add(item);
                    }

                    @Override
                    public void onCompleted() {
                        pageIndicator.showSuccess();
                        // The adapter gets the full list in one call after the last row, so no
                        // partial list is shown.
                        adapter.setItems(images);
                    }

                    @Override
                    public void onStart() {
                        // Resets the selection and the collected list before the first item, so
                        // each reload starts empty.
                        selectedUri = null;
                        mBtnCheck.setSelected(false);
                        images.clear();
                    }

                    @Override
                    public void onError(Throwable e) {
                        pageIndicator.showFailure();
                        // The failure state is what offers the retry handled by the listener set
                        // in onCreate.
                        if (e != null) showToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void initAppSetup() {
    }

    private static final String EXTRA_URI = "extra_uri";

    public static Uri getResultUri(Intent i) {
        // Reads the Uri the check button put under EXTRA_URI; null if the result carries none.
        return i.getParcelableExtra(EXTRA_URI);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ImagePickerActivity.class);
    }
}

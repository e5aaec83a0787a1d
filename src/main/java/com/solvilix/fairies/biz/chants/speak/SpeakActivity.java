/*
 * Hosts the speak screen for one book: it reads the book id from its launch intent, then builds
 * the view, model and presenter and wires them together before asking the presenter to load that
 * book. After that it forwards lifecycle and system events to the pair. Resume clears the view's
 * dialog, destroy ends the presenter, back goes to the view, and the record-audio permission
 * result goes to the presenter.
 */
package com.solvilix.fairies.biz.chants.speak;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.speak.model.SpeakModel;
import com.solvilix.fairies.biz.chants.speak.presenter.SpeakPresenter;
import com.solvilix.fairies.biz.chants.speak.presenter.SpeakPresenterImpl;
import com.solvilix.fairies.biz.chants.speak.view.SpeakView;
import com.solvilix.fairies.biz.chants.speak.view.SpeakViewContract;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.utlis.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeakActivity extends FairyActivity {

    private SpeakViewContract view;
    private SpeakPresenter presenter;

    /**
     * The extra key "bookId" must match the key onCreate reads back.
     */
    public static Intent newIntent(Context context, String bookId) {
        Intent intent = new Intent(context, SpeakActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        // Stays empty when there is no intent; getStringExtra returns null if the extra is
        // missing.
        String bookId = "";
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("bookId");
        }

        // View, model and host must all be set before create(), and create() must register the view
        // listener before loadBook can show a page.
        presenter = new SpeakPresenterImpl();
        view = new SpeakView(this);
        presenter.setView(view);
        presenter.setModel(new SpeakModel(this));
        presenter.setHost(getMvpHost());
        presenter.create();
        presenter.loadBook(bookId);
    }

    @Override protected void onResume() {
        super.onResume();
        // Clears any dialog left open, such as the upload-progress dialog the presenter shows
        // while finishing.
        view.dismissDialog();
    }

    @Override protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Routes back to the view and does not call super, so the activity does not close here by
        // default.
        view.finishPage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only request code 221 is handled here; any other code goes to the superclass.
        if (221 == requestCode) {
            Map<String, Integer> perMap = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                perMap.put(permissions[i], grantResults[i]);
            }
            // Comparing from the granted constant is null-safe: if RECORD_AUDIO is absent from the
            // results, get returns null and the denied branch runs.
            if (Integer.valueOf(PackageManager.PERMISSION_GRANTED).equals(perMap.get(Manifest.permission.RECORD_AUDIO))) {
                presenter.onRecordPermissionGranted();
            } else {
                presenter.onRecordPermissionDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

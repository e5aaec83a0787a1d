/*
 * Opens the speaking screen for one book. newIntent writes a BookContent and a WeekDateInfo into
 * the Intent as JSON extras, and onCreate parses them back. When no book arrives, the screen
 * closes at once. Otherwise onCreate wires a SpeakPresenterImpl with its view, model and host,
 * calls create, then calls loadPlan. The presenter is destroyed in onDestroy and asked to
 * checkEmpty on back press.
 */
package com.solvilix.fairies.biz.learning.paid.speak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.model.SpeakModel;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.SpeakPresenter;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.presenter.SpeakPresenterImpl;
import com.solvilix.fairies.biz.learning.paid.speak.thiz.view.SpeakViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

public class SpeakActivity extends FairyActivity {

    private SpeakPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak);

        Intent intent = getIntent();

        BookContent book = null;
        WeekDateInfo trace = null;
        if (intent != null){
            book = Model.fromJson(intent.getStringExtra("book"), BookContent.class);
            trace = Model.fromJson(intent.getStringExtra("trace"), WeekDateInfo.class);
        }

        // A missing extra or failed parse leaves book null, so the screen finishes and presenter
        // stays null. This is why onDestroy and onBackPressed test presenter for null.
        if (book == null){
            finish();
        }else {
            presenter = new SpeakPresenterImpl();
            presenter.setView(new SpeakViewImpl(this));
            presenter.setModel(new SpeakModel(this));
            presenter.setHost(getMvpHost());
            presenter.create();
            presenter.loadPlan(book, trace);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null){
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * The superclass back handling is not invoked, so pressing back does not close the screen by
     * itself here.
     */
    @Override
    public void onBackPressed() {
        setupViews();
        if (presenter != null){
            presenter.checkEmpty();
        }
    }

    /**
     * The extra keys "book" and "trace" must match the ones read in onCreate, or onCreate finishes
     * the screen.
     */
    public static Intent newIntent(Context context, BookContent book, WeekDateInfo weekDateInfo){
        Intent intent = new Intent(context, SpeakActivity.class);
        intent.putExtra("book", Model.toJson(book));
        intent.putExtra("trace", Model.toJson(weekDateInfo));
        return  intent;
    }
}

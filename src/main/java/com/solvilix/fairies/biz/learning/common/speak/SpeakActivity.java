/*
 * Screen for the speaking exercise. createIntent passes a book and a trace as JSON extras, and
 * onCreate reads them back and hands them to a SpeakPresenter2 that uses a SpeakViewImpl and a
 * SpeakModelImpl. When no book can be read, the activity finishes at once. Otherwise the presenter
 * gets its view, model and lifecycle provider, is attached, and then is started with the book and
 * trace. onDestroy detaches the presenter, and back presses go to presenter.onBack after
 * prepareBack.
 */
package com.solvilix.fairies.biz.learning.common.speak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.learning.common.model.LearningBook;
import com.solvilix.fairies.biz.learning.common.speak.presenter.SpeakContract;
import com.solvilix.fairies.biz.learning.common.speak.presenter.SpeakPresenter2;
import com.solvilix.fairies.biz.learning.common.speak.model.SpeakModelImpl;
import com.solvilix.fairies.biz.learning.common.speak.view.SpeakViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

public class SpeakActivity extends FairyActivity {


    private SpeakContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        Intent intent = getIntent();
        // Both stay null when there is no intent, and that case ends in finish below.
        LearningBook book = null;
        LearningTrace trace = null;
        if (intent != null) {
            book = Model.fromJson(intent.getStringExtra("book"), LearningBook.class);
            // The trace may still be null here and is passed to start as it is.
            trace = Model.fromJson(intent.getStringExtra("trace"), LearningTrace.class);
        }
        if (book == null) {
            finish();
        } else {
            presenter = new SpeakPresenter2();
            presenter.setView(new SpeakViewImpl(this));
            presenter.setModel(new SpeakModelImpl(this));
            presenter.setLifecycleProvider(getLifecycleProvider());
            // The view, model and lifecycle provider are set before attach, and start receives the
            // data only after attach.
            presenter.attach();
            presenter.start(book, trace);
        }
    }

    @Override
    protected void onDestroy() {
        // 没有 book 时 presenter 未创建
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        prepareBack();
        presenter.onBack();
    }

    public static Intent createIntent(Context context, LearningBook book, LearningTrace trace) {
        Intent intent = new Intent(context, SpeakActivity.class);
        // The extra keys "book" and "trace" must match the keys onCreate reads, or the book comes
        // back null and the screen finishes.
        intent.putExtra("book", Model.toJson(book));
        intent.putExtra("trace", Model.toJson(trace));
        return intent;
    }

}

/*
 * Opens a speaking lesson screen for a book passed in as JSON intent extras, and closes at once if
 * no book can be read. It wires a presenter to a view and a model, binds it to the activity
 * lifecycle, initialises it and starts it with the book and the optional trace. Destroy and back
 * presses are handed to the presenter. newIntent builds the matching intent under the same "book"
 * and "trace" keys that onCreate reads.
 */
package com.solvilix.fairies.biz.learning.speak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.learning.common.model.LearningBook;
import com.solvilix.fairies.biz.learning.speak.presenter.SpeakPresenter;
import com.solvilix.fairies.biz.learning.speak.presenter.SpeakPresenterImpl;
import com.solvilix.fairies.biz.learning.speak.model.SpeakModelImpl;
import com.solvilix.fairies.biz.learning.speak.view.SpeakViewImpl;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.http.Model;

public class SpeakActivity extends BaseActivity {

    private SpeakPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        Intent intent = getIntent();
        LearningBook book = null;
        // Only the book is required; the trace may stay null and is still passed to start.
        LearningTrace trace = null;
        if (intent != null) {
            book = Model.fromJson(intent.getStringExtra("book"), LearningBook.class);
            trace = Model.fromJson(intent.getStringExtra("trace"), LearningTrace.class);
        }
        // Without a book there is nothing to present, so the activity finishes before any
        // presenter exists and the field stays null.
        if (book == null) {
            finish();
            return;
        }

        // View, model and lifecycle are all attached and init runs before start receives the book
        // and trace.
        presenter = new SpeakPresenterImpl();
        presenter.setView(new SpeakViewImpl(this));
        presenter.setModel(new SpeakModelImpl(this));
        presenter.bindLifecycle(getLifecycleBinder());
        presenter.init();
        presenter.start(book, trace);
    }

    @Override protected void onDestroy() {
        // The presenter is null when onCreate returned early for a missing book.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen here and the
        // presenter decides what a back press does.
        presenter.handleBackPressed();
    }

    /**
     * The extra keys must match the ones onCreate reads, or the new activity will find no book and
     * finish.
     */
    public static Intent newIntent(Context context, LearningBook book, LearningTrace trace) {
        Intent intent = new Intent(context, SpeakActivity.class);
        intent.putExtra("book", Model.toJson(book));
        intent.putExtra("trace", Model.toJson(trace));
        return intent;
    }
}

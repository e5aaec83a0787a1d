/*
 * Opens the word-learning screen from a word list and a learning trace passed as JSON extras. It
 * wires a WordPresenterImpl to its view, model and lifecycle provider, then hands it the list to
 * start. createIntent writes both extras with Model.toJson, and onCreate reads them back with the
 * matching Model calls, so the two must stay in step. When the list can't be recovered, the
 * activity finishes before any presenter exists, which onDestroy guards against.
 */
package com.solvilix.fairies.biz.learning.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.model.WordItem;
import com.solvilix.fairies.biz.learning.word.presenter.WordPresenter;
import com.solvilix.fairies.biz.learning.word.presenter.WordPresenterImpl;
import com.solvilix.fairies.biz.learning.word.model.WordModelImpl;
import com.solvilix.fairies.biz.learning.word.view.WordViewImpl;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.http.Model;

import java.util.List;

public class WordActivity extends BaseActivity {
    private static final String EXTRA_BOOK = "extra_book";
    private static final String EXTRA_TRACE = "extra_trace";

    private WordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);

        // The trace may stay null, for example when its extra is absent; only a null list stops
        // the screen.
        LearningTrace trace = null;
        List<WordItem> list = null;
        Intent intent = getIntent();
        if (intent != null) {
            list = Model.fromJsonToList(intent.getStringExtra(EXTRA_BOOK), WordItem.class);
            trace = Model.fromJson(intent.getStringExtra(EXTRA_TRACE), LearningTrace.class);
        }
        if (list == null) {
            finish();
            return;
        }

        // The view, model and lifecycle provider are all set before create(), and start() comes
        // last, once the presenter is fully wired.
        mPresenter = new WordPresenterImpl();
        mPresenter.setView(new WordViewImpl(this));
        mPresenter.setModel(new WordModelImpl(this));
        mPresenter.setLifecycleProvider(getLifecycleProvider());
        mPresenter.create();

        mPresenter.start(list, trace);
    }

    @Override
    protected void onDestroy() {
        // The presenter is never created when the word list is missing
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    public static Intent createIntent(Context context, List<WordItem> list, LearningTrace trace) {
        Intent intent = new Intent(context, WordActivity.class);
        intent.putExtra(EXTRA_BOOK, Model.toJson(list));
        intent.putExtra(EXTRA_TRACE, Model.toJson(trace));
        return intent;
    }
}

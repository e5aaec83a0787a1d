/*
 * Word-learning screen that reads a Book and an optional LearningTrace as JSON extras and hands
 * them to a presenter. onCreate finishes right away when no Book comes out of the extras.
 * Otherwise it creates WordPresenterImpl, gives it a WordViewImpl over this activity, a
 * WordModelImpl and the host, then calls create() and start(book, trace) in that order. onDestroy
 * calls the presenter's destroy() when a presenter was made.
 */
package com.solvilix.fairies.biz.learning.common.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.model.Book;
import com.solvilix.fairies.biz.learning.common.word.model.WordModelImpl;
import com.solvilix.fairies.biz.learning.common.word.presenter.WordPresenter;
import com.solvilix.fairies.biz.learning.common.word.presenter.WordPresenterImpl;
import com.solvilix.fairies.biz.learning.common.word.view.WordViewImpl;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

/**
 * 单词处理的公共Activity
 */
public class WordActivity extends FairyActivity {

    private WordPresenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);

        // 获取参数
        final Intent intent = getIntent();
        // Both are final and set on every branch so the null check below sees a defined value.
        final Book book;
        final LearningTrace trace;
        if (intent != null) {
            final String extraBook = intent.getStringExtra("extra_book");
            book = Model.fromJson(extraBook, Book.class);
            final String extraTrace = intent.getStringExtra("extra_trace");
            trace = Model.fromJson(extraTrace, LearningTrace.class);
        } else {
            book = null;
            trace = null;
        }

        // Only the book is required; a null trace is passed on to start unchanged.
        if (book == null) {
            finish();
            return;
        }

        // View, model and host are all set before create() and start(), so the presenter has them
        // in place when it starts.
        presenter = new WordPresenterImpl();
        presenter.setView(new WordViewImpl(this));
        presenter.setModel(new WordModelImpl(this));
        presenter.setHost(getHost());

        presenter.create();
        presenter.start(book, trace);

    }

    @Override protected void onDestroy() {
        // presenter stays null when onCreate finished early, so the check avoids a crash on that
        // path.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Writes the same two keys onCreate reads; the trace is serialized even when null.
     */
    public static Intent newIntent(Context context, Book book, LearningTrace trace) {
        final Intent intent = new Intent(context, WordActivity.class);
        intent.putExtra("extra_book", Model.toJson(book));
        intent.putExtra("extra_trace", Model.toJson(trace));
        return intent;
    }
}

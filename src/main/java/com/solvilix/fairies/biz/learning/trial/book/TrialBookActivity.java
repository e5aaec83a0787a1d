/*
 * Hosts the trial book screen. newIntent serializes a list of book items to JSON under the "book"
 * extra, and onCreate parses it back. onCreate then wires a TrialBookPresenterImpl with its view,
 * lifecycle provider and model before starting it and loading the sentences. When no list comes
 * back, the activity finishes before any presenter exists, which is why onDestroy checks for null.
 */
package com.solvilix.fairies.biz.learning.trial.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.trial.data.BookItem;
import com.solvilix.fairies.biz.learning.trial.book.presenter.TrialBookPresenter;
import com.solvilix.fairies.biz.learning.trial.book.presenter.TrialBookPresenterImpl;
import com.solvilix.fairies.biz.learning.trial.book.model.BookModelImplTrial;
import com.solvilix.fairies.biz.learning.trial.book.view.TrialBookViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

import java.util.List;

public class TrialBookActivity extends FairyActivity {

    private TrialBookPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);

        List<BookItem> bookItems = null;
        Intent intent = getIntent();
        if (intent != null) {
            String book = intent.getStringExtra("book");
            bookItems = Model.fromJsonToList(book, BookItem.class);
        }
        // A missing intent and a null result from fromJsonToList both land here, and returning
        // skips the presenter setup entirely.
        if (bookItems == null) {
            finish();
            return;
        }

        // The order is view, then lifecycle, then model, then onStart; loadSentences runs last,
        // after all three are attached.
        mPresenter = new TrialBookPresenterImpl();
        mPresenter.attachView(new TrialBookViewImpl(this));
        mPresenter.attachActivity(getLifecycleProvider());
        mPresenter.setModel(new BookModelImplTrial(this));
        mPresenter.onStart();
        mPresenter.loadSentences(bookItems);
    }

    @Override
    protected void onDestroy() {
        // no presenter when the activity finished early for lack of book data
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the presenter, and super is not called, so the default finish does
        // not happen here.
        mPresenter.onBackPressed();
    }

    /**
     * The list travels as a JSON string and is read back in onCreate with the same "book" key.
     */
    public static Intent newIntent(Context context, List<BookItem> bookItems) {
        Intent intent = new Intent(context, TrialBookActivity.class);
        intent.putExtra("book", Model.toJson(bookItems));
        return intent;
    }
}

/*
 * Hosts one review session. newIntent packs a ReviewBook and a WeekDateInfo as JSON extras, and
 * onCreate reads them back. If no book comes back, the activity finishes at once; a missing trace
 * is passed on as null. Otherwise onCreate builds a presenter, gives it a model, a view and the
 * host, creates it and starts it with the book. onDestroy releases the presenter only when one was
 * built.
 */
package com.solvilix.fairies.biz.learning.paid.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.learning.paid.model.ReviewBook;
import com.solvilix.fairies.biz.learning.paid.review.presenter.ReviewPresenter;
import com.solvilix.fairies.biz.learning.paid.review.presenter.ReviewPresenterImpl;
import com.solvilix.fairies.biz.learning.paid.review.model.ReviewModelImpl;
import com.solvilix.fairies.biz.learning.paid.review.view.ReviewViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

public class ReviewActivity extends FairyActivity {
    private ReviewPresenter presenter;

    /**
     * The extra keys "book" and "trace" must match the keys onCreate reads; both values travel as
     * JSON strings.
     */
    public static Intent newIntent(Context context, ReviewBook book, WeekDateInfo info) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("book", Model.toJson(book));
        intent.putExtra("trace", Model.toJson(info));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.an);

        Intent intent = getIntent();
        // Both values stay null when there is no intent, so the book check below also covers that
        // case.
        ReviewBook book = null;
        WeekDateInfo info = null;
        if (intent != null) {
            book = Model.fromJson(intent.getStringExtra("book"), ReviewBook.class);
            info = Model.fromJson(intent.getStringExtra("trace"), WeekDateInfo.class);
        }

        // Only the book is required; info may still be null, and the presenter then skips its
        // analytics calls.
        if (book == null) {
            finish();
        } else {
            presenter = new ReviewPresenterImpl();
            presenter.setModel(new ReviewModelImpl(this));
            presenter.setView(new ReviewViewImpl(this));

            presenter.setHost(getMvpHost());
            // Model, view and host are set before create, and start comes last, because start does
            // nothing while the presenter holds no view.
            presenter.create();

            presenter.start(book, info);
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate finished early for lack of a book.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}

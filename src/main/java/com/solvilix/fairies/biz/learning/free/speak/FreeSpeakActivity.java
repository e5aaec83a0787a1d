/*
 * Hosts free speaking for one book handed over as JSON in the intent. onCreate decodes the book,
 * then builds the presenter in a fixed order: view and MVP host first, then create, and only then
 * showBook. After that the activity only forwards back presses and its destruction to the
 * presenter, which owns the rest of the flow.
 */
package com.solvilix.fairies.biz.learning.free.speak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.thiz.presenter.FreeSpeakContract;
import com.solvilix.fairies.biz.learning.free.speak.thiz.presenter.FreeSpeakPresenter;
import com.solvilix.fairies.biz.learning.free.speak.thiz.view.FreeSpeakViewImpl;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.Model;

/**
 * Free speaking of a free book: each page's sentence read and scored, then the achievement panel.
 * Back goes through the presenter, which may ask whether to save first.
 */
public class FreeSpeakActivity extends FairyActivity {

    private FreeSpeakContract presenter;

    /**
     * Serializes the book with Model.toJson under the "book" key that onCreate reads back.
     */
    public static Intent createIntent(Context context, ReviewFreeBook book) {
        Intent intent = new Intent(context, FreeSpeakActivity.class);
        intent.putExtra("book", Model.toJson(book));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_speak);

        ReviewFreeBook book = Model.fromJson(getIntent().getStringExtra("book"), ReviewFreeBook.class);
        // A missing or unreadable extra ends the screen before any presenter exists, so presenter
        // stays null and back and destroy fall back to their default handling.
        if (book == null) {
            finish();
            return;
        }
        presenter = new FreeSpeakPresenter();
        presenter.setView(new FreeSpeakViewImpl(this));
        presenter.setHost(getMvpHost());
        presenter.create();
        presenter.showBook(book);
    }

    @Override
    public void onBackPressed() {
        // While a presenter exists, back never finishes the activity here; showFinished decides
        // what happens.
        if (presenter != null) {
            presenter.showFinished();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when onCreate finished early without a presenter.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}

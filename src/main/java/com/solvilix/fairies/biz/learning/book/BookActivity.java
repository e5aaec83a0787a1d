/*
 * Opens the picture-book reading screen. It reads the book items and learning trace from JSON
 * intent extras, and closes at once if no items arrived. Otherwise it wires a controller to its
 * view, lifecycle provider and model before handing it the data. The controller is destroyed along
 * with the activity, and back presses are passed to it instead of the default handling.
 */
package com.solvilix.fairies.biz.learning.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.learning.book.presenter.BookController;
import com.solvilix.fairies.biz.learning.book.presenter.BookControllerImpl;
import com.solvilix.fairies.biz.learning.book.model.BookModelImpl;
import com.solvilix.fairies.biz.learning.book.view.BookViewImpl;
import com.solvilix.fairies.biz.learning.common.model.BookItem;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.http.Model;

import java.util.List;

/**
 * 读绘本
 */
public class BookActivity extends BaseActivity {

    /**
     * Stays null when onCreate finished early for lack of book items, which is why onDestroy
     * checks it before calling destroy.
     */
    private BookController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);

        Intent intent = getIntent();
        List<BookItem> bookItems = null;
        LearningTrace trace = null;
        if (intent != null) {
            bookItems = Model.fromJsonToList(intent.getStringExtra("book"), BookItem.class);
            trace = Model.fromJson(intent.getStringExtra("trace"), LearningTrace.class);
        }

        // Only the item list is required; a null trace is still passed on to setData.
        if (bookItems == null) {
            finish();
            return;
        }

        presenter = new BookControllerImpl();
        presenter.attachView(new BookViewImpl(this));
        presenter.attachLifecycleProvider(getLifecycleProvider());
        presenter.attachModel(new BookModelImpl(this));
        // The view, lifecycle provider and model are all attached before create() and setData, so
        // the controller has each of them in place when it starts working with the data.
        presenter.create();
        presenter.setData(bookItems, trace);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is not called here, so whether and when the screen closes is
        // left entirely to the controller.
        presenter.onBackPressed();
    }

    /**
     * Stores both values as JSON strings under the "trace" and "book" keys that onCreate parses
     * back.
     */
    public static Intent newIntent(Context context, List<BookItem> bookItems, LearningTrace trace) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("trace", Model.toJson(trace));
        intent.putExtra("book", Model.toJson(bookItems));
        return intent;
    }
}

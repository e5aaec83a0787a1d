/*
 * Opens the vocabulary review screen. It reads the vocabulary list and learning trace from JSON
 * intent extras, and closes at once if no list arrived. Otherwise it gives a controller its model,
 * view and lifecycle provider, then creates it and passes the data. The controller is destroyed
 * with the activity, while back presses use the default activity handling.
 */
package com.solvilix.fairies.biz.learning.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.learning.common.model.VocabularyItem;
import com.solvilix.fairies.biz.learning.review.presenter.ReviewController;
import com.solvilix.fairies.biz.learning.review.presenter.ReviewControllerImpl;
import com.solvilix.fairies.biz.learning.review.model.ReviewModelImpl;
import com.solvilix.fairies.biz.learning.review.view.ReviewViewImpl;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.http.Model;

import java.util.List;

/**
 * 复习词汇页面
 */
public class ReviewActivity extends BaseActivity {

    //任务presenter
    private ReviewController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);

        //获取页面参数
        Intent intent = getIntent();
        List<VocabularyItem> vocabularies = null;
        LearningTrace trace = null;
        if (intent != null) {
            vocabularies = Model.fromJsonToList(intent.getStringExtra("vocabularies"), VocabularyItem.class);
            trace = Model.fromJson(intent.getStringExtra("trace"), LearningTrace.class);
        }

        // A null list ends the screen before any controller exists, which is why onDestroy checks
        // presenter for null; a null trace is still passed on.
        if (vocabularies == null) {
            finish();
            return;
        }

        //页面任务的presenter，他的职责是连接model和view
        presenter = new ReviewControllerImpl();
        //数据模型
        presenter.attachModel(new ReviewModelImpl(this));
        //视图
        presenter.attachView(new ReviewViewImpl(this));
        presenter.attachLifecycleProvider(getLifecycleProvider());
        // All three attachments come before create(), and setData follows create, so the
        // controller starts with model, view and lifecycle in place.
        presenter.create();
        presenter.setData(vocabularies, trace);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * 创建该页面所需要的参数
     *
     * @param trace 任务学习记录
     */
    public static Intent newIntent(Context context, List<VocabularyItem> vocabularyItems, LearningTrace trace) {
        // Serializes the list and trace to JSON under the "vocabularies" and "trace" keys that
        // onCreate parses back.
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("vocabularies", Model.toJson(vocabularyItems));
        intent.putExtra("trace", Model.toJson(trace));
        return intent;
    }
}

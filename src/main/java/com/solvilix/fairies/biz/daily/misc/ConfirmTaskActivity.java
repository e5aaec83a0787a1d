/*
 * Asks the user to pick between two outcomes and returns the choice to the caller as an int
 * "action_result" extra with RESULT_OK. Going back sets no result here. Callers build the launch
 * intent with createIntent and test the reply with isGoOnResult.
 */
package com.solvilix.fairies.biz.daily.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;

public class ConfirmTaskActivity extends FairyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        // Goes through normal back handling without calling setResult, so the caller receives
        // Android's default cancelled result and no extra.
        onBackPressed();
    }

    @OnClick(R.id.fm)
    void onFinishPrevTaskClicked() {
        setupViews();
        Intent intent = new Intent();
        intent.putExtra("action_result", 1317);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.fn)
    void onGoOnClicked() {
        setupViews();
        Intent intent = new Intent();
        intent.putExtra("action_result", 1313);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true only for the 1313 that onGoOnClicked stores. A null intent, a missing extra, or
     * the 1317 from onFinishPrevTaskClicked all give false.
     */
    public static boolean isGoOnResult(Intent result) {
        return result != null &&
                result.hasExtra("action_result") &&
                result.getIntExtra("action_result", 0) == 1313;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ConfirmTaskActivity.class);
    }
}

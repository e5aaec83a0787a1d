/*
 * Shows an about screen with a version label and a back button that acts like the system back key;
 * newIntent builds the Intent that opens it.
 */
package com.solvilix.fairies.biz.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.utlis.ActivityUtils;

public class AboutActivity extends FairyActivity {

    @BindView(R.id.ed)
    TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        ButterKnife.bind(this);
        // The label is the prefix 版本： followed by a literal string, not a value read at runtime.
        mTvVersion.setText(String.format("版本：%s", "2.2.5"));
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }
}

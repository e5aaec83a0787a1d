/*
 * Shows the home screen: it loads a header image into the top view, and when the button is tapped
 * it plays the click sound, opens the login screen and closes itself.
 */
package com.solvilix.fairies.biz.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.common.android.BaseActivity;
import com.solvilix.fairies.common.image.ImageLoader;

public class HomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);

        ImageView ivHeader = (ImageView) findViewById(R.id.eh);
        ImageLoader
                .with(com.bumptech.glide.c_2.a(this))
                .load(R.drawable.dh)
                .into(ivHeader)
                .start();

        findViewById(R.id.bm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                startActivity(LoginActivity.newIntent(v.getContext()));
                // Finishing right after starting login takes this screen off the back stack, so
                // pressing back from login does not return here.
                finish();
            }
        });
    }

    /**
     * Builds the plain explicit intent callers use to open this screen; it carries no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }
}

/*
 * A dialog whose one clickable view runs the caller's Callback.onConfirm and then dismisses
 * itself; SplashActivity uses it to explain permissions before requesting them.
 */
package com.solvilix.fairies.biz.splash;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.solvilix.fairies.R;

public class PermissionDialog extends Dialog {

    public PermissionDialog(@NonNull Context context, final Callback callback) {
        super(context, R.style.f0);

        setContentView(R.layout.bb);
        findViewById(R.id.hx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback is allowed; the click then only dismisses.
                if (callback != null){
                    callback.onConfirm();
                }
                dismiss();
            }
        });

    }

    public interface Callback{
        void onConfirm();
    }

}

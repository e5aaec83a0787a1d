/*
 * Shows a centred text dialog. The constructor inflates the layout and finds the message view.
 * showMessage sets the text when it isn't blank and then shows the dialog only if it isn't already
 * visible, so calling it on an open dialog just updates the text.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.fairies.R;

import org.apache.commons.lang3.StringUtils;

public class MessageDialog extends Dialog {

    private Context context;
    private TextView messageView;
    private float ratio = -1f;

    public MessageDialog(Context context) {
        super(context, R.style.f2);
        this.context = context;
        setContentView(R.layout.cs);
        Window window = getWindow();
        if (window != null)
            window.getAttributes().gravity = Gravity.CENTER;
        messageView = (TextView) findViewById(R.id.k0);
    }

    private void setMessage(String message) {
        if (message != null && message.length() > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            // A non-empty message also sets the text view's left margin from R.dimen.iq.
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.iq);
            messageView.setText(message);
        }
    }

    public void showMessage(String message) {
        // A null or blank message keeps the previous text.
        if (StringUtils.isNotBlank(message))
            setMessage(message);
        if (!isShowing()) {
            // The back key closes the dialog, but touches outside it don't.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
            show();
        }
    }
}

/*
 * Intercepts the app's native pay scheme and opens a PaymentDialog for it. The part after "pay/?"
 * is URL-decoded and split into key/value pairs, which become the JsonObject that the dialog's
 * createOrder emits unchanged. The name and amount keys fill the dialog's labels.
 */
package com.solvilix.fairies.common.cview.webview.a;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.dialog.PaymentDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class PaySchemeHandler implements UrlHandler {

    /**
     * find() lets the pattern match anywhere in the url; group 1 is everything after the question
     * mark.
     */
    private final Pattern payPattern = Pattern.compile("learning-app.native.app://pay/\\?(.+)");

    @Override
    public boolean handleUrl(FairyActivity activity, String url) {
        final Matcher matcher = payPattern.matcher(url);
        if (matcher.find()) {
            showPayDialog(activity, matcher.group(1));
            return true;
        } else {
            return false;
        }
    }

    private void showPayDialog(FairyActivity activity, String query) {
        String data;
        try {
            // Decoding happens before splitting, so an encoded & or = inside a value acts as a
            // separator.
            data = URLDecoder.decode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        final JsonObject params = new JsonObject();
        // StringUtils.split merges adjacent separators and skips empty tokens, so "k=" yields one
        // part and is skipped, while "a==b" still gives a and b; a repeated key keeps its last
        // value.
        for (String s : StringUtils.split(data, "&")) {
            String[] keyVal = StringUtils.split(s, "=");
            if (keyVal != null && keyVal.length == 2) {
                params.addProperty(keyVal[0], keyVal[1]);
            }
        }
        // Both keys are required; if either is absent, get returns null and this line throws.
        final String name = params.get("name").getAsString();
        final String amount = params.get("amount").getAsString();
        PaymentDialog paymentDialog = new PaymentDialog(activity, amount, name) {
            @Override
            protected Observable<JsonObject> createOrder() {
                return Observable.just(params);
            }
        };
        paymentDialog.show();

    }
}

/*
 * Builds styled text segment by segment: each new segment stays pending, so setColor and setStyle
 * span all of it, and it is appended to the builder only when the next addText or build runs.
 */
package com.solvilix.fairies.common.utlis;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpannableBuilder {

    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private SpannableString pendingText;

    public SpannableBuilder() {

    }

    public SpannableBuilder(String text) {
        this.pendingText = new SpannableString(text);
    }

    public SpannableBuilder addText(String text) {
        // 如果是第一次addText，builder还没有任何内容
        if (pendingText != null) {
            builder.append(pendingText);
        }
        pendingText = new SpannableString(text);
        return this;
    }

    public SpannableStringBuilder build() {
        builder.append(pendingText);
        return builder;
    }

    public SpannableBuilder setColor(int color) {
        // Needs a pending segment, so after the no-argument constructor call addText first; the
        // exclusive flags keep the span from growing over later segments.
        pendingText.setSpan(new ForegroundColorSpan(color), 0, pendingText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder setStyle(int style) {
        pendingText.setSpan(new StyleSpan(style), 0, pendingText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}

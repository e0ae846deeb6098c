package com.selderio.app.Components;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the parts of a TextView's text that match given patterns coloured and clickable, for
 * example "@name" tags. Patterns are added with addPattern and applied to a view with into; a
 * click hands the matched text (such as "@name") to the pattern's listener.
 */
public class PatternEditableBuilder {

    private final ArrayList<SpannablePatternItem> patterns = new ArrayList<>();

    public interface SpannableClickedListener {
        void onSpanClicked(String text);
    }

    private static class SpannablePatternItem {
        final Pattern pattern;
        final int textColor;
        final SpannableClickedListener listener;

        SpannablePatternItem(Pattern pattern, int textColor, SpannableClickedListener listener) {
            this.pattern = pattern;
            this.textColor = textColor;
            this.listener = listener;
        }
    }

    public PatternEditableBuilder addPattern(Pattern pattern, int textColor, SpannableClickedListener listener) {
        patterns.add(new SpannablePatternItem(pattern, textColor, listener));
        return this;
    }

    /**
     * Spans are added on top of the view's current text, so colours and styles it already has
     * stay where nothing matches.
     */
    public void into(TextView textView) {
        // Starts from the text with its spans; calling into twice stacks a second set of spans on
        // the same ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        for (final SpannablePatternItem item : patterns) {
            Matcher matcher = item.pattern.matcher(builder);
            while (matcher.find()) {
                // Captured per match, so each span reports its own text.
                final String matched = matcher.group();
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // With no listener the match is coloured but a tap does nothing.
                        if (item.listener != null) {
                            item.listener.onSpanClicked(matched);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(item.textColor);
                        // Only the colour is set; the usual link underline is dropped.
                        ds.setUnderlineText(false);
                    }
                };
                // EXCLUSIVE_EXCLUSIVE: text typed at either edge is not pulled into the span.
                builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

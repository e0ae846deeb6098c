package com.selderio.app.Components.ChipLayout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A cloud of chips: each label becomes a rounded TextView, flowed in rows by FlowLayout. It is
 * filled through ChipCloud.Configure.
 */
public class ChipCloud extends FlowLayout {

    /**
     * How chips react to taps. NONE: they are labels only and are never selected.
     */
    public enum Mode {
        NONE
    }

    /**
     * Copied in by Configure.build and read only when chips are created, so changing them later
     * does not restyle chips already shown.
     */
    private int deselectedColor;
    private int deselectedFontColor;
    private boolean allCaps;
    private float textSize;
    private Typeface typeface;

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the chips with one per label, styled with the current settings.
     */
    private void setLabels(String[] labels) {
        // Building again replaces the chips rather than adding to them.
        removeAllViews();
        // labels must not be null; an empty array, which is Configure's default, leaves the cloud
        // empty.
        for (String label : labels) {
            addView(createChip(label));
        }
    }

    private TextView createChip(String label) {
        TextView chip = new TextView(getContext());
        int horizontalPadding = dp(12);
        int verticalPadding = dp(6);
        chip.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        chip.setText(label);
        chip.setAllCaps(allCaps);
        chip.setTextColor(deselectedFontColor);
        // 0, the default when Configure.textSize is never called, keeps the TextView's own size.
        if (textSize > 0) {
            // Configure takes sizes in pixels, so no scaling is applied here.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (typeface != null) {
            chip.setTypeface(typeface);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(deselectedColor);
        background.setCornerRadius(dp(16));
        chip.setBackground(background);
        return chip;
    }

    private int dp(int value) {
        // Rounded to whole pixels: at density 1.5, dp(12) is 18 px and dp(6) is 9 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Collects the settings and the labels, then build() applies them to the chipCloud given.
     * Sizes and spacings are in pixels. The select and deselect transition times, the mode and
     * the gravity are taken and not kept: in Mode.NONE no chip is ever selected, and rows always
     * start at the left.
     */
    public static class Configure {
        /**
         * Must be set before build, which writes straight into it.
         */
        private ChipCloud chipCloud;
        private int deselectedColor;
        private int deselectedFontColor;
        private String[] labels = new String[0];
        private boolean allCaps;
        private int textSize;
        private int verticalSpacing;
        private int minHorizontalSpacing;
        private Typeface typeface;

        public Configure chipCloud(ChipCloud chipCloud) {
            this.chipCloud = chipCloud;
            return this;
        }

        public Configure deselectedColor(int deselectedColor) {
            this.deselectedColor = deselectedColor;
            return this;
        }

        public Configure deselectedFontColor(int deselectedFontColor) {
            this.deselectedFontColor = deselectedFontColor;
            return this;
        }

        public Configure selectTransitionMS(int selectTransitionMS) {
            return this;
        }

        public Configure deselectTransitionMS(int deselectTransitionMS) {
            return this;
        }

        public Configure labels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public Configure mode(Mode mode) {
            return this;
        }

        public Configure allCaps(boolean allCaps) {
            this.allCaps = allCaps;
            return this;
        }

        public Configure gravity(FlowLayout.Gravity gravity) {
            return this;
        }

        public Configure textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Configure verticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public Configure minHorizontalSpacing(int minHorizontalSpacing) {
            this.minHorizontalSpacing = minHorizontalSpacing;
            return this;
        }

        public Configure typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * The style fields are set before setLabels because createChip reads them while building
         * each chip.
         */
        public void build() {
            chipCloud.deselectedColor = deselectedColor;
            chipCloud.deselectedFontColor = deselectedFontColor;
            chipCloud.allCaps = allCaps;
            chipCloud.textSize = textSize;
            chipCloud.typeface = typeface;
            // Each spacing setter requests a new layout, so the flow is redone with the new gaps.
            chipCloud.setVerticalSpacing(verticalSpacing);
            chipCloud.setMinimumHorizontalSpacing(minHorizontalSpacing);
            chipCloud.setLabels(labels);
        }
    }
}

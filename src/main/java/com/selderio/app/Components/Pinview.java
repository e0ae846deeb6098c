package com.selderio.app.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A row of single-digit boxes for a code such as an e-mail OTP. Typing a digit moves on to the
 * next box; backspace in an empty box goes back and clears the one before. Every change is
 * reported to the PinViewEventListener with the box that changed.
 */
public class Pinview extends LinearLayout {

    private static final int PIN_LENGTH = 4;
    private static final int BOX_SIZE_DP = 48;
    private static final int BOX_MARGIN_DP = 6;

    private final EditText[] boxes = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;

    /**
     * onDataEntered runs whenever a box gets or loses its digit. position is that box (from 0);
     * fromUser is true when the user has now filled every box, so the code is complete, and
     * false while any box is still empty.
     */
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser, int position);
    }

    public Pinview(Context context) {
        super(context);
        init(context);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int boxSize = dp(BOX_SIZE_DP);
        int margin = dp(BOX_MARGIN_DP);
        for (int i = 0; i < PIN_LENGTH; i++) {
            // A final copy of i, needed by the listeners below.
            final int position = i;
            EditText box = new AppCompatEditText(context);
            LayoutParams params = new LayoutParams(boxSize, boxSize);
            params.setMargins(margin, 0, margin, 0);
            box.setLayoutParams(params);
            box.setGravity(Gravity.CENTER);
            box.setPadding(0, 0, 0, 0);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box, so a paste or fast typing cannot put two digits in one box.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setBackground(defaultBoxBackground());
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a new digit moves focus on; clearing a box or filling the last one
                    // leaves focus where it is.
                    if (s.length() == 1 && position < PIN_LENGTH - 1) {
                        boxes[position + 1].requestFocus();
                    }
                    if (listener != null) {
                        // Runs for every change, including the clear from backspace and changes
                        // made in code; fromUser is just whether all boxes are filled.
                        listener.onDataEntered(Pinview.this, isComplete(), position);
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts on key down only, so a press is handled once; a box that still has its
                    // digit deletes it normally.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[position].length() == 0 && position > 0) {
                        // This fires the previous box's watcher, so the listener hears that box
                        // lose its digit.
                        boxes[position - 1].setText("");
                        boxes[position - 1].requestFocus();
                        // Consumed, so the empty box sees no delete.
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            addView(box);
        }
    }

    /**
     * An outlined box, used until a listener gives a box its own background.
     */
    private GradientDrawable defaultBoxBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(dp(1), Color.parseColor("#80FFFFFF"));
        drawable.setCornerRadius(dp(4));
        return drawable;
    }

    private int dp(int value) {
        // Rounded to whole pixels: 48 dp at density 3 is 144 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private boolean isComplete() {
        for (EditText box : boxes) {
            if (box.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        for (EditText box : boxes) {
            box.setTextColor(color);
        }
    }

    /**
     * Gives the box at position (from 0) the background drawable res.
     */
    public void setPinBackgroundRes(int res, int position) {
        // position must be 0 to 3, or the array index throws.
        boxes[position].setBackgroundResource(res);
    }

    /**
     * The digits entered so far, in box order.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            // Empty boxes add nothing, so 1, empty, 3, empty gives "13" and the gaps are lost.
            value.append(box.getText());
        }
        return value.toString();
    }
}

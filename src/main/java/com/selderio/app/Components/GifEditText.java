package com.selderio.app.Components;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * An EditText that also accepts GIFs and images sent from the keyboard (stickers, GIF search).
 * It tells the keyboard which image types it takes and hands each committed item to the
 * KeyBoardInputCallbackListener.
 */
public class GifEditText extends AppCompatEditText {

    /**
     * The keyboard is told only these types, so it should offer only such content.
     */
    private static final String[] IMAGE_MIME_TYPES = new String[]{"image/gif", "image/png", "image/jpeg", "image/webp"};

    private KeyBoardInputCallbackListener keyBoardInputCallbackListener;

    public interface KeyBoardInputCallbackListener {
        void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    public GifEditText(Context context) {
        super(context);
    }

    public GifEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener listener) {
        this.keyBoardInputCallbackListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Set on the EditorInfo that super has filled, before createWrapper takes it.
        EditorInfoCompat.setContentMimeTypes(outAttrs, IMAGE_MIME_TYPES);

        InputConnectionCompat.OnCommitContentListener callback = new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                // The keyboard may only lend read access to the content; it has to be taken up
                // before the content is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                        && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();
                    } catch (Exception e) {
                        // false tells the keyboard the content was refused; the listener is not
                        // called.
                        return false;
                    }
                }
                // Without a listener the content is still reported accepted, and is dropped.
                if (keyBoardInputCallbackListener != null) {
                    keyBoardInputCallbackListener.onCommitContent(inputContentInfo, flags, opts);
                }
                return true;
            }
        };
        // The wrapper routes the keyboard's commitContent calls to callback; other calls go to
        // inputConnection.
        return InputConnectionCompat.createWrapper(inputConnection, outAttrs, callback);
    }
}

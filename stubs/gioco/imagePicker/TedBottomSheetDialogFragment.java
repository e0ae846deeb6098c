/*
 * Stand-in for the maker's image picker module gioco.imagePicker (not to be had): a small
 * replacement that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package gioco.imagePicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The picker, without a sheet of its own: a headless fragment that opens the system's picker
 * (ACTION_GET_CONTENT, images), hands the picked Uri to the listener when the result comes back,
 * and then removes itself. Cancelling calls nothing.
 */
public class TedBottomSheetDialogFragment extends Fragment {

    private static final String TAG = "TedBottomPicker";
    private static final int REQUEST_PICK = 1;

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public static class Builder {
        private final FragmentActivity activity;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /** The system's picker sizes itself, so there is no peek height to set. */
        public Builder setPeekHeight(int peekHeight) {
            return this;
        }

        public void show(OnImageSelectedListener listener) {
            TedBottomSheetDialogFragment fragment = new TedBottomSheetDialogFragment();
            fragment.listener = listener;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    private OnImageSelectedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null && listener != null) {
            listener.onImageSelected(data.getData());
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

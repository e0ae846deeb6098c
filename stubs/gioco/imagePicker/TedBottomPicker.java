/*
 * Stand-in for the maker's image picker module gioco.imagePicker (not to be had): a small
 * replacement that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package gioco.imagePicker;

import androidx.fragment.app.FragmentActivity;

/**
 * Entry point: TedBottomPicker.with(activity)...show(listener).
 */
public class TedBottomPicker {

    public static TedBottomSheetDialogFragment.Builder with(FragmentActivity activity) {
        return new TedBottomSheetDialogFragment.Builder(activity);
    }
}

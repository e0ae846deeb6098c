/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.selderio.image.cropper.CropImage;

import java.util.ArrayList;

/**
 * The crop view for images already picked: it takes the picker's result extras and "pos", crops
 * that image (through CropImage) and finishes with the same extras, that image replaced by the
 * cropped file, so the caller reads it like a fresh pick. Cancelling finishes with no data.
 */
public class MatisseCropActivity extends Activity {

    private ArrayList<Uri> uris;
    private ArrayList<String> paths;
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uris = getIntent().getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
        paths = getIntent().getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        pos = getIntent().getIntExtra("pos", 0);
        if (savedInstanceState == null) {
            CropImage.activity(uris.get(pos)).start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri cropped = CropImage.getActivityResult(data).getUri();
            uris.set(pos, cropped);
            paths.set(pos, cropped.getPath());
            setResult(RESULT_OK, MatisseActivity.result(uris, paths));
        } else {
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, CropImage.getActivityResult(data).getError().getLocalizedMessage(),
                        Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.selderio.image.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker screen, without a face of its own: it opens the system's picker (ACTION_GET_CONTENT)
 * for the chosen kinds of image, copies each picked content Uri to a file in the cache dir to have
 * a path, opens the crop view on the first file when the caller asked for it, and finishes with the
 * Uris and paths that Matisse.obtainResult / obtainPathResult read. Cancelling finishes with no data.
 */
public class MatisseActivity extends Activity {

    /** Callers set this before each launch: 1 opens the crop view after the pick (with isCrop). */
    public static int CROPE_VIEW_TYPE = 0;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_CROP = "extra_crop";
    public static final String EXTRA_CROP_SQUARE = "extra_crop_square";

    private static final int REQUEST_PICK = 1;

    private ArrayList<Uri> picked;
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String[] types = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(types.length == 1 ? types[0] : "image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, types);
            if (getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            picked = pickedUris(data, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
            paths = new ArrayList<>();
            try {
                for (Uri uri : picked) {
                    paths.add(pathOf(uri));
                }
            } catch (IOException e) {
                cancel(e);
                return;
            }
            if (picked.isEmpty()) {
                cancel(null);
            } else if (getIntent().getBooleanExtra(EXTRA_CROP, false) && CROPE_VIEW_TYPE == 1) {
                CropImage.ActivityBuilder crop = CropImage.activity(Uri.fromFile(new File(paths.get(0))));
                if (getIntent().getBooleanExtra(EXTRA_CROP_SQUARE, false)) {
                    crop.setAspectRatio(1, 1);
                }
                crop.start(this);
            } else {
                setResult(RESULT_OK, result(picked, paths));
                finish();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri cropped = CropImage.getActivityResult(data).getUri();
            picked.set(0, cropped);
            paths.set(0, cropped.getPath());
            setResult(RESULT_OK, result(picked, paths));
            finish();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            cancel(CropImage.getActivityResult(data).getError());
        } else {
            cancel(null);
        }
    }

    /** The result Matisse.obtainResult and obtainPathResult read; MatisseCropActivity gives the same. */
    static Intent result(ArrayList<Uri> uris, ArrayList<String> paths) {
        return new Intent()
                .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
    }

    private void cancel(Exception error) {
        if (error != null) {
            Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private static ArrayList<Uri> pickedUris(Intent data, int maxSelectable) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < maxSelectable; i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A file Uri's own path; anything else is copied to a new file in the cache dir. */
    private String pathOf(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = File.createTempFile("picked", extensionOf(uri), getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    /** ".png" for image/png and so on; else the extension of the Uri's last segment, if it has one. */
    private String extensionOf(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type != null && type.indexOf('/') > 0) {
            return "." + type.substring(type.indexOf('/') + 1);
        }
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}

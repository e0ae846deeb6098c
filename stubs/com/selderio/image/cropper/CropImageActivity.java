/*
 * Stand-in for the maker's image cropper module com.selderio.image.cropper (not to be had): a small
 * replacement that crops the image centrally to the requested aspect ratio. Only the members called.
 */
package com.selderio.image.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen, without a face of its own: it loads the image, cuts the largest centred part of
 * the requested aspect ratio (the whole image when none was requested), writes it as a JPEG to a new
 * file in the cache dir and finishes with RESULT_OK and that file's Uri, or with result code 204 and
 * the error.
 */
public class CropImageActivity extends Activity {

    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent result = new Intent();
        try {
            Uri cropped = crop((Uri) intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE),
                    intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 0),
                    intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 0));
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped);
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Uri crop(Uri source, int aspectRatioX, int aspectRatioY) throws IOException {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Cannot read an image from " + source);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                width = Math.max(1, (int) ((long) height * aspectRatioX / aspectRatioY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectRatioY / aspectRatioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}

package com.selderio.app.Fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Makes the frosted backdrop shown behind pop-up menus: a blurred, scaled-down picture of a view.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 6;
    /**
     * Three box blurs in a row come close to a Gaussian blur.
     */
    private static final int BLUR_PASSES = 3;

    /**
     * Draws the view as it is now, at BITMAP_SCALE of its size, and blurs it. Returns null while
     * the view has no size yet (not laid out).
     */
    public static Bitmap blur(View view) {
        // Example: a 1080x1920 view gives a 432x768 bitmap. The canvas.scale below shrinks the
        // drawing to match, so the whole view fits in it.
        int width = Math.round(view.getWidth() * BITMAP_SCALE);
        int height = Math.round(view.getHeight() * BITMAP_SCALE);
        // This also catches views so small that the size rounds to zero. A 1-pixel-wide view gives
        // round(0.4) = 0.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(BITMAP_SCALE, BITMAP_SCALE);
        view.draw(canvas);

        // Blurring runs on int copies of the pixels, and setPixels writes the result back once at
        // the end.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs the rows from pixels into buffer, then the columns from buffer back into
        // pixels. The finished image therefore always ends up in pixels. Swapping the order or the
        // arrays would break that.
        for (int pass = 0; pass < BLUR_PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur along rows (horizontal) or columns, from source into target: each pixel
     * becomes the mean of the pixels within BLUR_RADIUS of it, with the edge pixels repeated
     * beyond the border. A running sum keeps it linear in the number of pixels.
     */
    private static void boxBlur(int[] source, int[] target, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // With a radius of 6 the window is 13 pixels. A channel sum stays at or below 13 * 255 =
        // 3315, so it cannot overflow.
        int window = BLUR_RADIUS * 2 + 1;

        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            // This primes the sums for the window centred on index 0. Negative k is clamped to 0,
            // which repeats the first pixel.
            for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                int pixel = source[start + clamp(k, length) * step];
                // The unsigned shift keeps alpha in 0..255. A signed shift would carry the top bit
                // into a negative value.
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xFF;
                sumG += (pixel >> 8) & 0xFF;
                sumB += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // The output is written before the window slides. After that, pixel i-RADIUS
                // leaves and pixel i+RADIUS+1 enters, so the sums then cover centre i+1.
                target[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                int outgoing = source[start + clamp(i - BLUR_RADIUS, length) * step];
                int incoming = source[start + clamp(i + BLUR_RADIUS + 1, length) * step];
                sumA += (incoming >>> 24) - (outgoing >>> 24);
                sumR += ((incoming >> 16) & 0xFF) - ((outgoing >> 16) & 0xFF);
                sumG += ((incoming >> 8) & 0xFF) - ((outgoing >> 8) & 0xFF);
                sumB += (incoming & 0xFF) - (outgoing & 0xFF);
            }
        }
    }

    /**
     * Keeps an index inside 0..length-1. Reads past either end get the edge pixel.
     */
    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}

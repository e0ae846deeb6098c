/*
 * Returns true only when primary external storage is in the MEDIA_MOUNTED state, which means
 * readable and writable; read-only or removed storage gives false.
 */
package com.selderio.app.Chat;

import android.os.Environment;

public class CheckForSDCard {
    public static boolean isSDCardPresent() {
        boolean isSDentry = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isSDentry = true;
        }
        return isSDentry;
    }
}

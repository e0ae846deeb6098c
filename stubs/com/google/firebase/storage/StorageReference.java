/*
 * Stand-in for StorageReference from Firebase's Storage SDK, which no registry here serves.
 * A path in the bucket folder (see FirebaseStorage): putFile copies the file's bytes there and
 * getDownloadUrl gives the stored file's file:// Uri, both finishing on the main looper.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.Paths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** The reference at the relative path below this one ("a/b" with "c/d" gives "a/b/c/d"). */
    public StorageReference child(String pathString) {
        return new StorageReference(Paths.join(path, pathString, "child"));
    }

    /** The last segment of the path ("" for the root). */
    public String getName() {
        return Paths.lastSegment(path);
    }

    /** Copies the content at the Uri (file: or content:) to this path. */
    public UploadTask putFile(final Uri uri) {
        final UploadTask task = new UploadTask();
        // The copy itself runs on the main thread here, while Firebase uploads off it and only
        // calls listeners there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(uri, file());
                    task.succeed();
                } catch (IOException e) {
                    task.fail(e);
                }
            }
        });
        return task;
    }

    /** The stored file's file:// Uri; fails if nothing was put at this path. */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File file = file();
                if (file.isFile()) {
                    source.setResult(Uri.fromFile(file));
                } else {
                    // Firebase fails here with a StorageException for an object not found, not a
                    // FileNotFoundException.
                    source.setException(new FileNotFoundException("Object does not exist at location."));
                }
            }
        });
        return source.getTask();
    }

    private File file() {
        return new File(FirebaseStorage.bucket(), path);
    }

    private static void copy(Uri uri, File target) throws IOException {
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : FirebaseStorage.context().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

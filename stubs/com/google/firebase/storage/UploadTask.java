/*
 * Stand-in for UploadTask from Firebase's Storage SDK, which no registry here serves. The Task of
 * one StorageReference.putFile copy, delegating to a real play-services TaskCompletionSource's
 * task; it finishes on the main looper with a TaskSnapshot.
 */
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Completes one putFile copy through a play-services TaskCompletionSource; unlike Firebase's
 * UploadTask, which extends StorageTask, this stub extends Task directly and has no pause, resume,
 * cancel or progress listeners.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /** The state of a finished upload. */
    public static class TaskSnapshot {

        /**
         * This snapshot holds no upload state, whereas Firebase's TaskSnapshot reports bytes
         * transferred, total byte count and metadata.
         */
        TaskSnapshot() {
        }
    }

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    UploadTask() {
    }

    void succeed() {
        source.setResult(new TaskSnapshot());
    }

    void fail(Exception e) {
        source.setException(e);
    }

    private Task<TaskSnapshot> task() {
        return source.getTask();
    }

    @Override
    public boolean isComplete() {
        return task().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task().isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task().getException();
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Continuation<TaskSnapshot, Task<TContinuationResult>> continuation) {
        return task().continueWithTask(continuation);
    }
}

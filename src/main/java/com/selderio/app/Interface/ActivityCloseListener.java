package com.selderio.app.Interface;

/**
 * A shared close signal between the group screens. A screen registers itself with setListener;
 * another screen calls changeState(true) when the registered one should react (close, or reload
 * its group). Only the screen registered last is told; the state stays as set until changed
 * again.
 */
public class ActivityCloseListener {

    public interface OnCustomStateListener {
        void stateChanged();
    }

    private static ActivityCloseListener mInstance;
    private OnCustomStateListener mListener;
    private boolean mState;

    private ActivityCloseListener() {
    }

    /**
     * Created on first call. There is no locking, so all callers should use one thread.
     */
    public static ActivityCloseListener getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityCloseListener();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener. Passing null stops all notices.
     */
    public void setListener(OnCustomStateListener listener) {
        mListener = listener;
    }

    public void changeState(boolean state) {
        // The state is stored before the listener runs, so getState inside stateChanged sees the
        // new value.
        mState = state;
        if (mListener != null) {
            mListener.stateChanged();
        }
    }

    public boolean getState() {
        return mState;
    }
}

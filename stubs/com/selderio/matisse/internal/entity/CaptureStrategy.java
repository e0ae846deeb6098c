/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse.internal.entity;

/**
 * Where a photo taken from the picker would be stored: public or not, the FileProvider authority
 * and the folder. The system's picker stores its photos itself, so the stand-in keeps none of these.
 */
public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}

/*
 * Stand-in for the maker's picker module com.selderio.matisse (not to be had): a small replacement
 * that picks through the system's ACTION_GET_CONTENT. Only the members the app calls.
 */
package com.selderio.matisse.engine.impl;

/**
 * The engine the picker's own grid would load thumbnails with. The system's picker draws its own
 * thumbnails, so the stand-in takes it and leaves it unused.
 */
public class GlideEngine {
}

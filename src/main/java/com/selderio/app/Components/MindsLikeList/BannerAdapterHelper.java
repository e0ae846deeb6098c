package com.selderio.app.Components.MindsLikeList;

/**
 * The adapter-side half of the card-scaling pair for the horizontal "gamers like you" list
 * (see BannerScaleHelper). MindsLikeAdapter creates one and keeps it; nothing in the app calls
 * into it, so it holds no behaviour of its own.
 */
public class BannerAdapterHelper {
}

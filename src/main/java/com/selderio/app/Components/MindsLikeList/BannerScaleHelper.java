package com.selderio.app.Components.MindsLikeList;

/**
 * The list-side half of the card-scaling pair for the horizontal "gamers like you" list
 * (see BannerAdapterHelper). FindFriendsActivity declares a field of this type and leaves it
 * null; nothing in the app creates one or calls into it, so it holds no behaviour of its own.
 */
public class BannerScaleHelper {
}

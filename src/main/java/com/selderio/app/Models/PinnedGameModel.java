/*
 * Holds one pinned game: pin id, game id, title, profile and cover pictures, release text,
 * platform id, and three flags for added, favorite and wishlist. There is no no-argument
 * constructor; the 10-argument constructor sets every field in declaration order, and the setters
 * then change fields one at a time.
 */
package com.selderio.app.Models;

public class PinnedGameModel {
    /**
     * Fields have no access modifier, so outside the package they are reached only through the
     * getters and setters.
     */
    String pinId;
    String gameId;
    String gameTitle;
    String gameProPic;
    String gameCoverPic;
    /**
     * The three flags are independent booleans; nothing here stops a game being added, favorite
     * and wishlisted at once, or clears one when another is set.
     */
    boolean isAdded;
    boolean isFavorite;
    boolean isWishlist;
    /**
     * gameRelease is a String, so ordering by release needs parsing first.
     */
    String gameRelease;
    String platformId;

    public PinnedGameModel(String pinId, String gameId, String gameTitle, String gameProPic, String gameCoverPic, boolean isAdded, boolean isFavorite, boolean isWishlist, String gameRelease, String platformId) {
        this.pinId = pinId;
        this.gameId = gameId;
        this.gameTitle = gameTitle;
        this.gameProPic = gameProPic;
        this.gameCoverPic = gameCoverPic;
        this.isAdded = isAdded;
        this.isFavorite = isFavorite;
        this.isWishlist = isWishlist;
        this.gameRelease = gameRelease;
        this.platformId = platformId;
    }

    public String getPinId() {
        return pinId;
    }

    public void setPinId(String pinId) {
        this.pinId = pinId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public String getGameProPic() {
        return gameProPic;
    }

    public void setGameProPic(String gameProPic) {
        this.gameProPic = gameProPic;
    }

    public String getGameCoverPic() {
        return gameCoverPic;
    }

    public void setGameCoverPic(String gameCoverPic) {
        this.gameCoverPic = gameCoverPic;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isWishlist() {
        return isWishlist;
    }

    public void setWishlist(boolean wishlist) {
        isWishlist = wishlist;
    }

    public String getGameRelease() {
        return gameRelease;
    }

    public void setGameRelease(String gameRelease) {
        this.gameRelease = gameRelease;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}

/*
 * Holds a game's id, name, release text and picture url as strings, each with a plain getter and
 * setter.
 */
package com.selderio.app.Models;

/**
 * One game in the tag-game search results or the recent searches.
 */
public class SearchGameModel {
    /**
     * The class has no equals or hashCode, so two objects for the same gameId count as different
     * in list contains or remove; code that avoids duplicates has to compare getGameId itself.
     */
    String gameId;
    String gameName;
    String gameRelease;
    String gameProPic;

    public SearchGameModel(String gameId, String gameName, String gameRelease, String gameProPic) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameRelease = gameRelease;
        this.gameProPic = gameProPic;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameRelease() {
        return gameRelease;
    }

    public void setGameRelease(String gameRelease) {
        this.gameRelease = gameRelease;
    }

    public String getGameProPic() {
        return gameProPic;
    }

    public void setGameProPic(String gameProPic) {
        this.gameProPic = gameProPic;
    }
}

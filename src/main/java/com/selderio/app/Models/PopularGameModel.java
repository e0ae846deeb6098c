/*
 * Holds one game's display data (an id, a title, two picture references, a release value and a pin
 * count) as mutable strings. The constructor sets them, and the getters and setters read or
 * replace them.
 */
package com.selderio.app.Models;

public class PopularGameModel {

    String gameId;
    String gameTitle;
    String gameProPic;
    String gameCovPic;
    String gameRelease;
    /**
     * Kept as a string like the other fields; nothing here parses or checks it as a number.
     */
    String pinCount;


    /**
     * Stores each argument as given, with no null or format checks, in the same order as the
     * fields.
     */
    public PopularGameModel( String gameId, String gameTitle, String gameProPic, String gameCovPic, String gameRelease, String pinCount) {

        this.gameId = gameId;
        this.gameTitle = gameTitle;
        this.gameProPic = gameProPic;
        this.gameCovPic = gameCovPic;
        this.gameRelease = gameRelease;
        this.pinCount = pinCount;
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

    public String getGameCovPic() {
        return gameCovPic;
    }

    public void setGameCovPic(String gameCovPic) {
        this.gameCovPic = gameCovPic;
    }

    public String getGameRelease() {
        return gameRelease;
    }

    public void setGameRelease(String gameRelease) {
        this.gameRelease = gameRelease;
    }

    public String getPinCount() {
        return pinCount;
    }

    public void setPinCount(String pinCount) {
        this.pinCount = pinCount;
    }
}

/*
 * Wraps a list of players so sendSquad and sendTeamPlayers can send it as a single request body
 * object.
 */
package com.quavarex.mobilefootballmanager.dao;

import java.util.List;

//TODO - sprawdzic czy jest potrzebna ta klasa
public class mPlayerList {
    List<mPlayer> players;

    /**
     * Stores the caller's list itself, so later changes to it show through getPlayers.
     */
    public mPlayerList(List<mPlayer> players) {
        this.players = players;
    }

    public List<mPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(List<mPlayer> players) {
        this.players = players;
    }
}

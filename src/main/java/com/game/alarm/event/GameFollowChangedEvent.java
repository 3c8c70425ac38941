/*
 * Carries a game's ID and whether that game is now followed, with both fields fixed at
 * construction.
 */
package com.game.alarm.event;

/**
 * 游戏关注（预约）状态改变
 */
public class GameFollowChangedEvent
{
    public final boolean followed;

    public final String gameId;

    public GameFollowChangedEvent(boolean followed, String gameId)
    {
        this.followed = followed;
        this.gameId = gameId;
    }
}

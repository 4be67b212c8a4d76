/*
 * Holds at most one factory, tied to one display surface, and through it at most one StormPlayer.
 * getInstance reuses the factory for the same surface; for any other surface it destroys the old
 * one, releasing its player, and clears StormPlayer's shared static state before building a new
 * one. createPlayer builds the player lazily and getPlayer exposes it statically, so StormPlayer
 * can reach the current player after a decoder switch.
 */
package com.lorririx.smart.play.player;

import android.content.Context;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.view.StormSurface;

public class PlayerFactory {

    private static final String TAG = "AcmePlayerFactory";
    private Context context;
    private StormSurface surface;
    private static PlayerFactory instance;
    private PlayerControl player;

    /**
     * Maps decode modes 1 to 3 to their display labels; any other value gets the unknown label.
     */
    public static final String getModeName(int mode) {
        String music = "";
        switch (mode) {
            case 1:
                music = "硬解";
                break;
            case 2:
                music = "软解";
                break;
            case 3:
                music = "硬解+";
                break;
            default:
                music = "未知";
                break;
        }
        return music;
    }

    private PlayerFactory(Context context, StormSurface stormSurface) {
        this.context = context;
        this.surface = stormSurface;
    }

    public static synchronized PlayerFactory getInstance(Context context, StormSurface stormSurface) {
        // Surfaces are compared by reference; a different one tears down the previous factory and
        // its player, even when the call then returns null for a null context.
        if (instance != null) {
            if (instance.surface == stormSurface) {
                return instance;
            } else {
                instance.destroy();
                instance = null;
            }
        }
        if (context == null) {
            Logger.error(TAG, "context = null");
            return null;
        }

        if (stormSurface == null) {
            Logger.warn(TAG, "stormSurface is null, play music only!!");
        }
        StormPlayer.reset2();
        instance = new PlayerFactory(context, stormSurface);
        Logger.debug(TAG, "factory create " + instance);
        return instance;
    }

    public static final PlayerControl getPlayer() {
        return instance == null ? null : instance.player;
    }

    /**
     * 创建播放器
     */
    final public PlayerControl createPlayer(int decodeMode) {

        // Built once per factory: later calls return the existing player and ignore decodeMode.
        if (player == null) {
            player = new StormPlayer(context, surface, decodeMode);
        }
        return player;
    }

    public synchronized void destroy() {
        // Does nothing unless this object is the current instance.
        if (instance != this) {
            return;
        }
        Logger.debug(TAG, "factory destroy " + instance);
        // The surface is reset before the player is released, and clearing instance makes
        // getPlayer return null.
        if (surface != null) {
            surface.resetDisplayChild();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        instance = null;
    }

}

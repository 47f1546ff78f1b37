package com.tellalin.plugin;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the SDK's events to the game: each event is sent to one game object through
 * UnitySendMessage, the event name as the method and its JSON payload as the message.
 */
public final class TellalinNativeExtension {

    public static final String GAME_OBJECT_NAME = "TellalinAdsListener";

    public static void notifyFramework(String event, String payload) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, event, payload);
    }
}

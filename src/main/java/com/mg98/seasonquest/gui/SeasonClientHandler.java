package com.mg98.seasonquest.gui;

import net.minecraft.client.Minecraft;

/**
 * Client-seitige Behandlung der GUI-Daten (nur im Client geladen).
 */
public final class SeasonClientHandler {

    private SeasonClientHandler() {}

    public static void handleGuiData(SeasonGuiData data, boolean open) {
        Minecraft mc = Minecraft.getInstance();
        if (open) {
            mc.setScreen(new SeasonGuiScreen(data));
        } else if (mc.screen instanceof SeasonGuiScreen screen) {
            // Live-Update: öffnet nie einen Screen
            screen.updateData(data);
        }
    }
}

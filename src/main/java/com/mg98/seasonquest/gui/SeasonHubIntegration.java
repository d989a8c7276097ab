package com.mg98.seasonquest.gui;

import de.buddel.buddelgui.BuddelGui;

/**
 * Anbindung an die optionale Hub-Mod {@code buddelgui}. Nur aufrufen, wenn sie geladen ist
 * (der Zurück-Button erscheint nur dann).
 */
public final class SeasonHubIntegration {

    private SeasonHubIntegration() {}

    public static void openHub() {
        BuddelGui.openHubScreen();
    }
}

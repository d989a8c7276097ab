package com.mg98.seasonquest;

import com.mg98.seasonquest.gui.SeasonGuiData;

/**
 * Rang-Tabelle, von Server (Rang aus S-XP) und Screen (Anzeige) gemeinsam gelesen.
 */
public final class SeasonRanks {

    // Statische Rang-Daten, Index = Rang - 1.
    // Format: {S-XP-Schwelle, Coins pro Intervall} (Coins pro Stunde = 10× Intervall-Wert).
    // Bezeichnungen (Eisen, Bronze, …) liegen in den rank.seasonquestbymg98.N Lang-Files.
    public static final int[][] RANG_DATA = {
        {0, 1},       // Rang 1: Eisen
        {4, 2},       // Rang 2: Bronze
        {9, 3},       // Rang 3: Gold
        {16, 4},      // Rang 4: Platin
        {24, 6},      // Rang 5: Smaragd
        {34, 8},      // Rang 6: Diamant
        {46, 10},     // Rang 7: Netherit
        {60, 12},     // Rang 8: Kristall
        {76, 14},     // Rang 9: Meister
        {95, 15}      // Rang 10: Legende
    };

    private SeasonRanks() {}

    /** Höchster Rang (1-basiert), dessen S-XP-Schwelle erreicht ist. */
    public static int rangForXp(int xp) {
        int rang = 1;
        for (int i = 0; i < RANG_DATA.length; i++) {
            if (xp >= RANG_DATA[i][0]) rang = i + 1;
        }
        return rang;
    }

    /** Setzt Rang, Coins und Fortschritt zum nächsten Rang für die angegebenen S-XP. */
    public static void fillRang(SeasonGuiData data, int xp) {
        int rang = rangForXp(xp);
        data.ownXp = xp;
        data.ownRang = rang;
        data.ownCoinsPerInterval = RANG_DATA[rang - 1][1];
        data.isMaxRang = rang == RANG_DATA.length;
        if (data.isMaxRang) {
            data.rangProgressPercent = 100;
        } else {
            int current = RANG_DATA[rang - 1][0];
            int next = RANG_DATA[rang][0];
            data.xpToNextRang = next - xp;
            data.rangProgressPercent = (xp - current) * 100 / (next - current);
        }
    }
}

package com.mg98.seasonquest.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Alle Werte, die der {@link SeasonGuiScreen} anzeigt — vom Server je Spieler gebaut und
 * als ein Paket an den Client geschickt.
 */
public class SeasonGuiData {

    // Spieler
    public boolean isAdmin;
    public int ownRang = 1;                 // 1..10
    public int ownXp;
    public int ownCoinsPerInterval;
    public boolean isMaxRang;
    public int xpToNextRang;
    public int rangProgressPercent;         // 0..100

    // Season
    public int currentSeason;               // 0 = keine
    public String currentSeasonChapterId = ""; // Hex-ID oder ""
    public int maxSeasons;
    public List<RegisteredSeason> registeredSeasons = new ArrayList<>();
    public List<LeaderboardEntry> leaderboard = new ArrayList<>();

    // Zyklus (Admin-Tab)
    public boolean cycleRunning;
    public int pendingStartSeason;
    public boolean pendingStop;
    public long nextRotationAtMillis;
    // Derselbe Zyklus-Zustand für Header und Season-Tab
    public int cyclePendingStartSeason;
    public boolean cyclePendingStop;
    public long cycleNextRotationMillis;

    // Letzte Zyklus-Einstellungen
    public String startDay = "FRIDAY";
    public int startHour = 18;
    public int startMinute;
    public int intervalDays = 7;
    public int intervalHours;

    // Log-Zeilen, mit \n verbunden
    public String recentLog = "";

    public static class RegisteredSeason {
        public int season;
        public String chapterId;

        public RegisteredSeason(int season, String chapterId) {
            this.season = season;
            this.chapterId = chapterId;
        }
    }

    public static class LeaderboardEntry {
        public int rang;
        public String name;
        public int xp;
        public boolean isYou;

        public LeaderboardEntry(int rang, String name, int xp, boolean isYou) {
            this.rang = rang;
            this.name = name;
            this.xp = xp;
            this.isYou = isYou;
        }
    }
}

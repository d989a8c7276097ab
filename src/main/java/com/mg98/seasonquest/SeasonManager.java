/*
 * Keeps the server-side season state, saves it as pretty-printed JSON in the world folder and
 * sends each player a snapshot built for that player. Server start loads the state file. Every
 * change made through change() runs the action, saves the whole state and at once pushes fresh
 * data to each online player whose UUID is in openGuis. The tick handler also pushes once every 20
 * ticks, and it calls rotate() once the wall clock reaches nextRotationAtMillis. Season XP is read
 * live from FTB Quests completion in the current season's chapter and is never stored here.
 */
package com.mg98.seasonquest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mg98.seasonquest.gui.SeasonGuiData;
import com.mg98.seasonquest.network.SeasonNetworking;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Server-Sicht der Seasons: registrierte Seasons (Nummer → FTB-Chapter-Hex-ID), die aktuelle Season,
 * S-XP und Ränge aus dem FTB-Quests-Fortschritt, der Season-Zyklus, die Admin-Aktionen mit ihrem Log,
 * und die Spieler mit offener GUI.
 */
public class SeasonManager {

    /**
     * Ticks between routine pushes to open screens; at 20 ticks per second this is one refresh per
     * second.
     */
    private static final int UPDATE_INTERVAL_TICKS = 20;
    private static final int LOG_LINES = 10;
    private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");
    /**
     * Stored epoch millis are shown in Berlin local time as day.month. hour:minute, with no year
     * or seconds.
     */
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("dd.MM. HH:mm").withZone(BERLIN);
    /**
     * The same instance writes the state file and reads it back in onServerStarting.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Logger LOGGER = LogManager.getLogger();

    /** Was im Welt-Ordner gespeichert wird (JSON). */
    private static class State {
        /**
         * Sorted by season number, so rotate() can use higherKey and firstKey for the ascending
         * wrap-around order and the GUI lists seasons in order.
         */
        TreeMap<Integer, String> registeredSeasons = new TreeMap<>(); // Season → Chapter-Hex-ID
        int currentSeason = 0; // 0 = keine
        List<String> log = new ArrayList<>(); // die letzten LOG_LINES Zeilen, älteste zuerst
        // Zyklus
        boolean cycleRunning;
        /**
         * Season that becomes current at the next rotation; set by startCycle and cleared by
         * rotate, endCycle and removal of that season.
         */
        int pendingStartSeason; // 0 = keine
        /**
         * When set, the next rotation ends the cycle instead of advancing; rotate checks it before
         * pendingStartSeason.
         */
        boolean pendingStop;
        /**
         * Wall-clock epoch milliseconds compared with System.currentTimeMillis on each tick, so a
         * due time that passes while the server is down fires on the first tick after a restart.
         */
        long nextRotationAtMillis; // 0 = kein Zyklus
        /**
         * Kept even when startCycle refuses the settings, so the admin form shows the last values
         * entered; intervalMillis reads the interval from here.
         */
        SeasonNetworking.AdminStartCyclePayload cycleSettings; // zuletzt gestartet; null = Vorgaben von SeasonGuiData
    }

    /**
     * Replaced as a whole on server start; the admin and cycle methods mutate this instance and
     * rely on change() to persist it.
     */
    private State state = new State();
    private Path stateFile;
    /**
     * UUIDs of players with the season screen open; held only in memory and pruned on logout.
     */
    private final Set<UUID> openGuis = new HashSet<>();

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // The file sits in the world root, so each world has its own seasons, log and cycle.
        stateFile = event.getServer().getWorldPath(LevelResource.ROOT).resolve(SeasonQuestMod.MOD_ID + ".json");
        // Reset first, so a world without a file, or one whose file cannot be read, starts from
        // empty defaults rather than from whatever was loaded before.
        state = new State();
        if (!Files.exists(stateFile)) return;
        try (Reader reader = Files.newBufferedReader(stateFile)) {
            // Replaces the empty defaults only when the read succeeds.
            state = GSON.fromJson(reader, State.class);
        } catch (IOException e) {
            LOGGER.error("Could not read {}", stateFile, e);
        }
    }

    private void save() {
        // Rewrites the whole state each time; an IOException is only logged, and the in-memory
        // state stays in use.
        try (Writer writer = Files.newBufferedWriter(stateFile)) {
            GSON.toJson(state, writer);
        } catch (IOException e) {
            LOGGER.error("Could not save {}", stateFile, e);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // /season has no permission requirement; it sends data flagged open, so the client opens
        // the screen.
        event.getDispatcher().register(Commands.literal("season").executes(ctx -> {
            ServerPlayer player = ctx.getSource().getPlayer();
            // A command run without a player, such as from the console, reports failure with 0.
            if (player == null) return 0;
            sendData(player, true);
            return 1;
        }));
    }

    /** Jeden Tick: ist der Zyklus fällig, rotieren (speichern, GUIs sofort); sonst jede Sekunde frische Daten. */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // A due rotation goes through change(), which saves and pushes at once, so the routine
        // push is skipped on that tick; rotate() moves nextRotationAtMillis forward, so it fires
        // once per due time.
        if (state.cycleRunning && System.currentTimeMillis() >= state.nextRotationAtMillis) {
            change(event.getServer(), this::rotate);
        } else if (event.getServer().getTickCount() % UPDATE_INTERVAL_TICKS == 0) {
            // getTickCount() % 20 == 0 gives one push per second, e.g. ticks 20 and 40 in a
            // 40-tick run.
            pushToOpenGuis(event.getServer());
        }
    }

    private void pushToOpenGuis(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only online players are visited, so a UUID still in openGuis for an absent player
            // causes no send.
            if (openGuis.contains(player.getUUID())) sendData(player, false);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing the flag on logout means a returning player gets no pushes until the screen is
        // marked open again.
        openGuis.remove(event.getEntity().getUUID());
    }

    /**
     * Only players marked open get the periodic and post-change pushes; /season itself does not
     * mark a player.
     */
    public void setGuiOpen(ServerPlayer player, boolean open) {
        if (open) openGuis.add(player.getUUID());
        else openGuis.remove(player.getUUID());
    }

    // ── Admin-Aktionen ──

    /** Nur ab Permission-Level 2: die Aktion als Änderung ausführen. */
    public void adminAction(ServerPlayer player, Runnable action) {
        // Requests from players below level 2 are dropped silently: no state change, no save and
        // no log line.
        if (player.hasPermissions(2)) change(player.server, action);
    }

    /** Eine Änderung des Zustands: ausführen, speichern, offene GUIs sofort aktualisieren. */
    private void change(MinecraftServer server, Runnable action) {
        // Order matters: the save follows the action so the file holds the new state, and the push
        // follows both so open screens show the log line the action wrote.
        action.run();
        save();
        pushToOpenGuis(server);
    }

    /** Registriert die Season auf ein Chapter der Quest-Datei (eine vorhandene Nummer bekommt das neue). */
    public void addSeason(int season, String chapterId) {
        // The checks run in order: range, hex parsing, then chapter existence. The first check
        // that fails is logged and nothing is registered; e.g. with a maximum of 10, season 11 is
        // refused before the id is looked at.
        int maxSeasons = SeasonQuestMod.MAX_SEASONS.get();
        Optional<Long> id = QuestObjectBase.parseHexId(chapterId);
        if (season < 1 || season > maxSeasons) {
            log("Season " + season + " not added: seasons are 1.." + maxSeasons);
        } else if (id.isEmpty()) {
            log("Season " + season + " not added: '" + chapterId + "' is no chapter id");
        } else if (ServerQuestFile.INSTANCE.getChapter(id.get()) == null) {
            log("Season " + season + " not added: no chapter " + QuestObjectBase.getCodeString(id.get()));
        } else {
            // The stored id is the parsed value as getCodeString renders it, not the text as
            // typed.
            String hexId = QuestObjectBase.getCodeString(id.get());
            // put replaces the chapter of a number that is already registered.
            state.registeredSeasons.put(season, hexId);
            log("Season " + season + " added: chapter " + hexId);
        }
    }

    public void removeSeason(int season) {
        // Unknown numbers return without a log line.
        if (state.registeredSeasons.remove(season) == null) return;
        boolean wasCurrent = season == state.currentSeason;
        if (wasCurrent) state.currentSeason = 0;
        if (season == state.pendingStartSeason) state.pendingStartSeason = 0; // der Zyklus rotiert dann zur nächsten registrierten
        log("Season " + season + " removed" + (wasCurrent ? ", no season is active" : ""));
    }

    public void setSeason(int season) {
        // Unregistered numbers are ignored silently; the cycle fields are untouched, so the next
        // rotation advances from this season unless a start is pending.
        if (!state.registeredSeasons.containsKey(season)) return;
        state.currentSeason = season;
        log("Season " + season + " is now active");
    }

    public void deactivateSeason() {
        // Nothing is logged when no season is active; the line is written before clearing so it
        // still names the season.
        if (state.currentSeason == 0) return;
        log("Season " + state.currentSeason + " deactivated");
        state.currentSeason = 0;
    }

    /** Setzt den Fortschritt aller Teams im Chapter jeder registrierten Season über FTB Quests zurück. */
    public void resetChapters(ServerPlayer admin) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        // Covers every registered chapter, not only the current one; chapter() yields empty for
        // ids the quest file no longer has, so those are skipped.
        for (String chapterId : state.registeredSeasons.values()) {
            chapter(chapterId).ifPresent(chapter -> {
                for (TeamData team : file.getAllTeamData()) {
                    // Each reset is attributed to the admin's UUID through ProgressChange.
                    chapter.forceProgress(team, new ProgressChange(chapter, admin.getUUID()).setReset(true));
                }
            });
        }
        log("Progress reset in the chapters of seasons " + state.registeredSeasons.keySet());
    }

    // ── Season-Zyklus ──

    /** Startet den Zyklus: die Season wartet auf den nächsten Termin "Wochentag Stunde:Minute" (Europe/Berlin). */
    public void startCycle(SeasonNetworking.AdminStartCyclePayload settings) {
        // Stored before validation: intervalMillis below reads these settings, and refused
        // settings still prefill the admin form.
        state.cycleSettings = settings;
        if (!state.registeredSeasons.containsKey(settings.season())) {
            log("Cycle not started: Season " + settings.season() + " is not registered");
        } else if (intervalMillis() <= 0) {
            log("Cycle not started: the interval is 0 hours");
        } else {
            state.cycleRunning = true;
            // The chosen season becomes current only at the first rotation; until then
            // currentSeason keeps its value.
            state.pendingStartSeason = settings.season();
            state.pendingStop = false;
            // day() must be an upper-case DayOfWeek constant name such as FRIDAY, because
            // DayOfWeek.valueOf matches names exactly.
            state.nextRotationAtMillis = nextStart(DayOfWeek.valueOf(settings.day()), settings.hour(), settings.minute(),
                    ZonedDateTime.now(BERLIN)).toInstant().toEpochMilli();
            // The interval is logged in whole hours, e.g. 7 days and 0 hours is 604,800,000 ms,
            // shown as 168 h.
            log("Cycle started: Season " + settings.season() + " starts " + LOG_TIME.format(Instant.ofEpochMilli(state.nextRotationAtMillis))
                    + ", then every " + intervalMillis() / 3_600_000L + " h");
        }
    }

    /** Der nächste Zeitpunkt "day hour:minute" nach now (in der Zeitzone von now). */
    static ZonedDateTime nextStart(DayOfWeek day, int hour, int minute, ZonedDateTime now) {
        // nextOrSame keeps today if it is the requested weekday, and truncation drops seconds and
        // nanos. From Thursday 12:00:30, Thursday 12:01 gives today at 12:01:00; Thursday 12:00
        // gives today at 12:00:00, which is not after now, so the following Thursday is used.
        ZonedDateTime start = now.with(TemporalAdjusters.nextOrSame(day)).withHour(hour).withMinute(minute)
                .truncatedTo(ChronoUnit.MINUTES);
        // A time equal to now counts as passed and moves a week on.
        return start.isAfter(now) ? start : start.plusWeeks(1);
    }

    private long intervalMillis() {
        // The 24L widens the sum to long before the multiplication by 3,600,000; e.g. 1 day and 6
        // hours is 30 h, which is 108,000,000 ms.
        return (state.cycleSettings.intervalDays() * 24L + state.cycleSettings.intervalHours()) * 3_600_000L;
    }

    /**
     * Die fällige Rotation: ein ausstehender Stopp beendet Season und Zyklus; sonst wird die ausstehende
     * Season aktuell, sonst die nächste registrierte (aufsteigend, nach der letzten wieder die erste).
     */
    public void rotate() {
        // Does nothing without a running cycle, so a rotate request while stopped changes nothing.
        if (!state.cycleRunning) return;
        // The pending stop is checked first, so it wins over a pending start season.
        if (state.pendingStop) {
            endCycle("Cycle ended at the rotation");
            return;
        }
        if (state.pendingStartSeason > 0) {
            state.currentSeason = state.pendingStartSeason;
        } else {
            // higherKey gives the next registered number above the current one. With seasons {1,
            // 2} and current 2 it is null, so firstKey gives 1; from current 0 it gives 1; with
            // none registered the current season becomes 0.
            Integer next = state.registeredSeasons.higherKey(state.currentSeason);
            if (next == null) next = state.registeredSeasons.isEmpty() ? 0 : state.registeredSeasons.firstKey();
            state.currentSeason = next;
        }
        // Cleared so that later rotations step through the registered order.
        state.pendingStartSeason = 0;
        // The next due time counts from now, not from the scheduled time, so a rotation that fires
        // late shifts every later one.
        state.nextRotationAtMillis = System.currentTimeMillis() + intervalMillis();
        log("Cycle: Season " + state.currentSeason + " is now active until "
                + LOG_TIME.format(Instant.ofEpochMilli(state.nextRotationAtMillis)));
    }

    /** Die aktuelle Season läuft bis zur nächsten Rotation und endet dann mit dem Zyklus. */
    public void softStopCycle() {
        if (!state.cycleRunning) return;
        state.pendingStop = true;
        log("Cycle stops at the next rotation");
    }

    public void stopCycle() {
        // Unlike softStopCycle, this ends the current season at once.
        if (state.cycleRunning) endCycle("Cycle stopped");
    }

    private void endCycle(String message) {
        // Every cycle field is reset and the current season cleared, while cycleSettings stays for
        // the form. The message names the season only when one was active, e.g. "Cycle stopped,
        // Season 1 ended".
        state.cycleRunning = false;
        state.pendingStartSeason = 0;
        state.pendingStop = false;
        state.nextRotationAtMillis = 0;
        log(message + (state.currentSeason > 0 ? ", Season " + state.currentSeason + " ended" : ""));
        state.currentSeason = 0;
    }

    /** Eine Log-Zeile "dd.MM. HH:mm Text" (Europe/Berlin); es bleiben die letzten LOG_LINES. */
    private void log(String message) {
        state.log.add(LOG_TIME.format(Instant.now()) + " " + message);
        // Lines are appended at the end, so removing index 0 drops the oldest.
        if (state.log.size() > LOG_LINES) state.log.remove(0);
    }

    private void sendData(ServerPlayer player, boolean open) {
        // A fresh snapshot is built for this player on each call; the open flag tells the client
        // whether to open the screen or only update one already showing.
        PacketDistributor.sendToPlayer(player, new SeasonNetworking.GuiDataPayload(buildData(player), open));
    }

    /** Das Chapter der aktuellen Season, oder null ohne Season. */
    private Chapter currentChapter() {
        // Yields null when the current season's stored id does not resolve to a chapter, which
        // seasonXp turns into 0 XP.
        return chapter(state.registeredSeasons.getOrDefault(state.currentSeason, "")).orElse(null);
    }

    /** Das Chapter zu einer gespeicherten Hex-ID, wenn die Quest-Datei es hat. */
    private static Optional<Chapter> chapter(String chapterId) {
        // Optional.map turns a null from getChapter into an empty Optional, so ids of chapters
        // gone from the quest file resolve to nothing.
        return QuestObjectBase.parseHexId(chapterId).map(ServerQuestFile.INSTANCE::getChapter);
    }

    /** S-XP eines Teams = abgeschlossene Quests im Chapter der aktuellen Season (0 ohne Season). */
    private static int seasonXp(Chapter chapter, TeamData team) {
        if (chapter == null) return 0;
        // One S-XP per completed quest: 10 of 20 done gives 10 S-XP, which is rank 3 (threshold
        // 9).
        return (int) chapter.getQuests().stream().filter(team::isCompleted).count();
    }

    public SeasonGuiData buildData(ServerPlayer player) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        // This object is compared by identity below to mark the viewer's own leaderboard row.
        TeamData ownTeam = file.getOrCreateTeamData(player);
        SeasonGuiData data = new SeasonGuiData();
        // Same level 2 as the check in adminAction.
        data.isAdmin = player.hasPermissions(2);
        // Resolved once, so the own rank and every leaderboard row use the same chapter.
        Chapter chapter = currentChapter();

        // Eigener Rang und Fortschritt
        SeasonRanks.fillRang(data, seasonXp(chapter, ownTeam));

        // Season
        data.currentSeason = state.currentSeason;
        data.currentSeasonChapterId = state.registeredSeasons.getOrDefault(state.currentSeason, "");
        data.maxSeasons = SeasonQuestMod.MAX_SEASONS.get();
        state.registeredSeasons.forEach((season, chapterId) ->
                data.registeredSeasons.add(new SeasonGuiData.RegisteredSeason(season, chapterId)));

        // Rangliste: ein Eintrag je Team, S-XP absteigend
        for (TeamData team : file.getAllTeamData()) {
            // Every team gets a row, including teams at 0 S-XP.
            int teamXp = seasonXp(chapter, team);
            data.leaderboard.add(new SeasonGuiData.LeaderboardEntry(
                    SeasonRanks.rangForXp(teamXp), team.getName(), teamXp, team == ownTeam));
        }
        // List.sort is stable, so teams with equal S-XP keep the order of getAllTeamData.
        data.leaderboard.sort(Comparator.comparingInt((SeasonGuiData.LeaderboardEntry e) -> e.xp).reversed());

        // Zyklus: derselbe Zustand für Admin-Tab, Header und Season-Tab
        data.cycleRunning = state.cycleRunning;
        data.pendingStartSeason = data.cyclePendingStartSeason = state.pendingStartSeason;
        data.pendingStop = data.cyclePendingStop = state.pendingStop;
        data.nextRotationAtMillis = data.cycleNextRotationMillis = state.nextRotationAtMillis;
        // Without saved settings, the SeasonGuiData defaults stay in the form.
        if (state.cycleSettings != null) {
            data.startDay = state.cycleSettings.day();
            data.startHour = state.cycleSettings.hour();
            data.startMinute = state.cycleSettings.minute();
            data.intervalDays = state.cycleSettings.intervalDays();
            data.intervalHours = state.cycleSettings.intervalHours();
        }

        // Oldest line first, as log() keeps them.
        data.recentLog = String.join("\n", state.log);
        return data;
    }
}

/*
 * Drives the mod end to end through a game harness. Each test starts a world in a temporary folder
 * and runs text commands: chat commands, clicks, scrolls, drags, typing and ticks. It then reads
 * the rendered screen back through shot() as strings of the form "[x,y] text". Helpers match those
 * strings whole (shows), by substring (showsPart) or with the log timestamp pattern (logged), and
 * read positions from them (y, click). Admin actions go out as payloads through send(), which also
 * delivers the server's answers. Pushes to the client are counted by wrapping the registered
 * client handler.
 */
package com.mg98.seasonquest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg98.seasonquest.gui.SeasonClientHandler;
import com.mg98.seasonquest.gui.SeasonGuiData;
import com.mg98.seasonquest.gui.SeasonGuiScreen;
import com.mg98.seasonquest.network.SeasonNetworking;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Jobs des Screens, gestartet wie im Spiel: Mod, Event-Bus, Pakete und Screen zusammen. */
class SeasonGuiTest {

    /**
     * A fresh folder per test; the world lives in dir/world, so a restart within one test reuses
     * the same state file.
     */
    @TempDir
    Path dir;

    private Main start(boolean withHub, String... lines) {
        // withHub decides whether the optional hub mod counts as loaded.
        Main game = new Main(withHub, dir.resolve("world"));
        // Each setup command must return no error lines; the command text is the assertion
        // message.
        for (String line : lines) assertEquals(List.of(), game.command(line), line);
        return game;
    }

    private static boolean shows(List<String> strings, String text) {
        // Matches whole texts only: the drawn text must be everything after the closing coordinate
        // bracket.
        return strings.stream().anyMatch(s -> s.endsWith("] " + text));
    }

    private static int y(List<String> strings, String text) {
        String s = strings.stream().filter(l -> l.endsWith("] " + text)).findFirst().orElseThrow();
        // Reads the y coordinate between the comma and the bracket; y can be negative when the
        // text is scrolled above the view.
        return Integer.parseInt(s.substring(s.indexOf(',') + 1, s.indexOf(']')));
    }

    private List<String> shot(Main game) {
        // Writes the screenshot to dir/shot.png, which the theme test reads back as an image, and
        // returns the drawn texts.
        return game.shot(dir.resolve("shot.png"));
    }

    @Test
    void seasonCommandOpensLeaderboardWithEveryTeam() {
        // One chapter of 20 quests and a second team but no season, so every team has 0 S-XP and
        // rank 1.
        Main game = start(true, "chapter 00000000000000A1 20", "join Alex", "/season");
        assertInstanceOf(SeasonGuiScreen.class, game.client.screen);
        List<String> s = shot(game);
        assertTrue(shows(s, "Player (You)") && shows(s, "Alex") && shows(s, "Iron"));
        // 0 S-XP is rank 1, worth 1 coin per interval in the rank table.
        assertTrue(shows(s, "Iron 0 S-XP") && shows(s, "1 Coins / interval") && shows(s, "No active season"));
    }

    @Test
    void seasonTabShowsStatusAndRankTrackScrollsByWheelAndBar() {
        Main game = start(false, "/season", "click 160 25");
        List<String> s = shot(game);
        // From 0 S-XP the next threshold is 4 (Bronze), and 1 coin per interval shows as 10 coins
        // per hour.
        assertTrue(shows(s, "Progress to the next rank") && shows(s, "4 S-XP to Bronze") && shows(s, "10 Coins/h"));
        // Higher ranks start outside the visible part of the rank track and appear only after
        // scrolling with the wheel or dragging the bar.
        assertFalse(shows(s, "Diamond") || shows(s, "Legend"));
        game.command("scroll 320 230 -2");
        assertTrue(shows(shot(game), "Diamond"));
        game.command("drag 250 261 450 261");
        assertTrue(shows(shot(game), "Legend"));
    }

    @Test
    void leaderboardScrollsByWheelAndScrollbar() {
        Main game = start(false);
        // Twelve extra teams plus the own make the leaderboard taller than the view.
        for (int i = 0; i < 12; i++) game.command("join P" + i);
        game.command("/season");
        // Scrolling is measured by the heading's y: it moves up, then returns exactly to top after
        // scrolling back by the same amount.
        int top = y(shot(game), "Leaderboard");
        game.command("scroll 320 200 -3");
        assertTrue(y(shot(game), "Leaderboard") < top);
        game.command("scroll 320 200 3");
        assertEquals(top, y(shot(game), "Leaderboard"));
        // Dragging the scrollbar down also moves the content up.
        game.command("drag 525 100 525 200");
        assertTrue(y(shot(game), "Leaderboard") < top);
    }

    @Test
    void themePickerChangesPanelColour() throws IOException {
        Main game = start(false, "/season");
        shot(game);
        // Samples one panel pixel before and after picking a theme.
        int before = ImageIO.read(dir.resolve("shot.png").toFile()).getRGB(600, 600);
        game.command("click 515 30");
        game.command("click 470 52");
        shot(game);
        assertNotEquals(before, ImageIO.read(dir.resolve("shot.png").toFile()).getRGB(600, 600));
    }

    @Test
    void backButtonOnlyWithHubAndOpensIt() {
        // Without the hub mod no back button label is drawn.
        assertFalse(shows(shot(start(false, "/season")), "<"));
        Main game = start(true, "/season");
        assertTrue(shows(shot(game), "<"));
        // Counting starts after the screen is open, so only later pushes count.
        AtomicInteger pushes = countClientPayloads();
        game.command("click 120 60");
        assertEquals("Buddel Hub", game.client.screen.getTitle().getString());
        game.command("tick 40");
        // Leaving the season screen for the hub stops the pushes: 40 ticks produce none.
        assertEquals(0, pushes.get());
    }

    @Test
    void openScreenIsRefreshedEverySecondUntilEscapeOrTheCloseButton() {
        Main game = start(false, "/season");
        AtomicInteger pushes = countClientPayloads();
        game.command("join Bob");
        game.command("tick 40");
        // 40 ticks cover two once-a-second pushes, and they carry the new team Bob.
        assertEquals(2, pushes.get());
        assertTrue(shows(shot(game), "Bob"));
        game.command("esc");
        assertNull(game.client.screen);
        game.command("tick 40");
        // After escape the player is no longer marked open, so ticks push nothing.
        assertEquals(2, pushes.get());
        game.command("/season");
        game.command("click 513 63");
        assertNull(game.client.screen);
        game.command("tick 40");
        // The only new payload is the one /season sent; closing with the button also stops the
        // pushes.
        assertEquals(3, pushes.get());
    }

    @SuppressWarnings("unchecked")
    private static AtomicInteger countClientPayloads() {
        AtomicInteger count = new AtomicInteger();
        var type = SeasonNetworking.GuiDataPayload.TYPE;
        // The cast is unchecked because the registry holds registrations of any payload type.
        var reg = (PayloadRegistrar.Registration<SeasonNetworking.GuiDataPayload>) PayloadRegistrar.TO_CLIENT.get(type);
        // Wraps the original handler, so each delivered GuiDataPayload is counted and still
        // handled normally.
        IPayloadHandler<SeasonNetworking.GuiDataPayload> counting = (p, c) -> {
            count.incrementAndGet();
            reg.handler().handle(p, c);
        };
        // Replacing the entry affects every later delivery of this payload type in the test.
        PayloadRegistrar.TO_CLIENT.put(type, new PayloadRegistrar.Registration<>(reg.codec(), counting));
        return count;
    }

    @Test
    void refreshKeepsTextTypedIntoAdminBoxAfterFocusMoves() {
        // op allows the admin tab. The id is typed, focus moves to another box and a 20-tick push
        // arrives; the typed text must survive that refresh.
        Main game = start(false, "op Player", "/season", "click 195 25", "click 200 175", "type 00000000000000A1",
                "click 150 175", "tick 20");
        assertTrue(shows(shot(game), "00000000000000A1"));
    }

    @Test
    void dataNotFlaggedOpenNeverOpensAScreen() {
        Main game = start(false);
        // Data flagged not open, with no screen showing, leaves the client without a screen.
        SeasonClientHandler.handleGuiData(new SeasonGuiData(), false);
        assertNull(game.client.screen);
        SeasonClientHandler.handleGuiData(new SeasonGuiData(), true);
        // An empty SeasonGuiData has no leaderboard rows, so the placeholder text shows.
        assertTrue(shows(shot(game), "No players ranked yet."));
    }

    @Test
    void seasonChipOpensQuestBookAtSeasonChapter() {
        Main game = start(false);
        SeasonGuiData data = new SeasonGuiData();
        data.currentSeason = 1;
        data.currentSeasonChapterId = "00000000000000A1";
        SeasonClientHandler.handleGuiData(data, true);
        game.command("click 160 25");
        // The season chip opens the quest book at the chapter id carried in the data.
        game.command("click 500 95");
        assertEquals("Quest Book: Chapter 00000000000000A1", game.client.screen.getTitle().getString());
    }

    // ── Admin-Tab ──

    private static final String A1 = "00000000000000A1";
    /**
     * Matches the coordinate prefix, with y allowed to be negative, followed by the dd.MM. HH:mm
     * stamp that log() writes.
     */
    private static final String LOG_TIME = "\\[\\d+,-?\\d+] \\d\\d\\.\\d\\d\\. \\d\\d:\\d\\d ";

    /** Schickt Pakete wie der Client des lokalen Spielers; die Antwort des Servers kommt danach an. */
    private static void send(CustomPacketPayload... payloads) {
        // Payloads are sent as the local player's client would; deliverToClient then hands over
        // what the server answered, including refreshed GUI data.
        for (CustomPacketPayload payload : payloads) PacketDistributor.sendToServer(payload);
        PacketDistributor.deliverToClient();
    }

    private static boolean logged(List<String> strings, String text) {
        // The text is quoted, so brackets and dots in it match literally.
        return strings.stream().anyMatch(s -> s.matches(LOG_TIME + Pattern.quote(text)));
    }

    /** Ein Admin mit offenem Admin-Tab, Season 1 ist das Kapitel A1 mit 20 Quests, Alex hat 10 davon. */
    private Main startWithSeasonOne() {
        // Alex completes 10 of the 20 quests, so once season 1 is current Alex has 10 S-XP (Gold,
        // threshold 9) and the own team has 0.
        Main game = start(false, "chapter " + A1 + " 20", "join Alex", "complete Alex " + A1 + " 10", "op Player",
                "/season", "click 195 25");
        // Season 1 is registered and made current by payloads rather than clicks.
        send(new SeasonNetworking.AdminAddSeasonPayload(1, A1), new SeasonNetworking.AdminSetSeasonPayload(1));
        return game;
    }

    @Test
    void adminAddsSeasonsWithTheAddButtonAndSetMakesOneCurrent() {
        // Registers A1 and then B2 through the form's text box and buttons, then makes season 1
        // current.
        Main game = start(false, "chapter " + A1 + " 20", "chapter 00000000000000B2 30", "join Alex", "op Player",
                "complete Alex " + A1 + " 10", "/season", "click 195 25", "click 200 175", "type " + A1,
                "click 380 175", "click 150 183", "click 200 183", "backspace 16", "type 00000000000000B2",
                "click 380 183", "click 500 118");
        List<String> s = shot(game);
        // The arrow marks the current season; the other row is indented to line up with it.
        assertTrue(shows(s, "▶ Season 1 (Chapter 00000000000000A1)") && shows(s, "  Season 2 (Chapter 00000000000000B2)"));
        assertTrue(logged(s, "Season 1 added: chapter 00000000000000A1") && logged(s, "Season 1 is now active"));
        game.command("click 125 25");
        s = shot(game);
        // On the leaderboard, Alex at 10 S-XP (Gold) sorts above the own team at 0 S-XP (Iron).
        assertTrue(shows(s, "Gold") && shows(s, "10 S-XP") && y(s, "Gold") < y(s, "Alex") && y(s, "Alex") < y(s, "Iron"));
    }

    @Test
    void addRefusesSeasonPastMaxAndBadOrUnknownChapterAndLogsWhy() {
        Main game = start(false, "chapter " + A1 + " 20", "op Player", "/season", "click 195 25");
        // Three refusals, one per check in addSeason: a number past the maximum, text that is no
        // hex id, and a well-formed id with no chapter.
        send(new SeasonNetworking.AdminAddSeasonPayload(11, A1),
                new SeasonNetworking.AdminAddSeasonPayload(1, "A1-Kapitel"),
                new SeasonNetworking.AdminAddSeasonPayload(1, "00000000000000C3"));
        List<String> s = shot(game);
        assertTrue(shows(s, "No seasons registered yet."));
        assertTrue(logged(s, "Season 11 not added: seasons are 1..10"));
        assertTrue(logged(s, "Season 1 not added: 'A1-Kapitel' is no chapter id")
                && logged(s, "Season 1 not added: no chapter 00000000000000C3"));
    }

    @Test
    void logKeepsTheLastTenLinesOldestFirst() {
        Main game = start(false, "op Player", "/season", "click 195 25");
        // Seasons 11 to 22 are all past the maximum, so each adds one refusal line; of these 12
        // lines the first two drop out.
        for (int season = 11; season <= 22; season++) send(new SeasonNetworking.AdminAddSeasonPayload(season, A1));
        List<String> log = shot(game).stream().filter(l -> l.matches(LOG_TIME + ".*")).toList();
        assertEquals(10, log.size());
        // Oldest first: the lines for seasons 13 to 22 remain.
        assertTrue(log.get(0).endsWith("Season 13 not added: seasons are 1..10"));
        assertTrue(log.get(9).endsWith("Season 22 not added: seasons are 1..10"));
    }

    @Test
    void payloadsOfAPlayerBelowPermissionTwoChangeNothing() {
        Main game = start(false, "chapter " + A1 + " 20", "/season");
        // Sent before op, so both payloads fail the permission check; after op the tab shows
        // nothing registered and an empty log.
        send(new SeasonNetworking.AdminAddSeasonPayload(1, A1), new SeasonNetworking.AdminSetSeasonPayload(1));
        game.command("op Player");
        game.command("/season");
        game.command("click 195 25");
        List<String> s = shot(game);
        assertTrue(shows(s, "No seasons registered yet.") && shows(s, "No entries yet.") && shows(s, "No active season"));
    }

    @Test
    void deactivateButtonEndsTheCurrentSeason() {
        Main game = startWithSeasonOne();
        // While a season is current, the button at this spot deactivates it.
        game.command("click 500 118");
        List<String> s = shot(game);
        assertTrue(shows(s, "No active season") && shows(s, "  Season 1 (Chapter 00000000000000A1)"));
        assertTrue(logged(s, "Season 1 deactivated"));
    }

    @Test
    void removingTheCurrentSeasonLeavesNoSeasonActive() {
        Main game = startWithSeasonOne();
        // Removes the only season, which was current, so the current season drops to 0 as well.
        game.command("click 230 219");
        List<String> s = shot(game);
        assertTrue(shows(s, "No seasons registered yet.") && shows(s, "No active season"));
        assertTrue(logged(s, "Season 1 removed, no season is active"));
    }

    @Test
    void resetChaptersButtonStartsSeasonXpAgainFromZero() {
        Main game = startWithSeasonOne();
        // Scrolls far down so the reset button is on screen before click() looks it up.
        game.command("scroll 320 200 -20");
        click(game, "Reset season chapters");
        assertTrue(logged(shot(game), "Progress reset in the chapters of seasons [1]"));
        game.command("click 125 25");
        List<String> s = shot(game);
        // Alex's progress was reset, so no 10 S-XP or Gold row remains while season 1 stays
        // current.
        assertTrue(shows(s, "Season 1 of 1") && !shows(s, "10 S-XP") && !shows(s, "Gold"));
    }

    @Test
    void restartReadsSeasonsCurrentSeasonAndLogBack() {
        // Stops the first game so the second starts the same world and reads the saved file.
        startWithSeasonOne().stop();
        Main game = start(false, "op Player", "/season", "click 195 25");
        List<String> s = shot(game);
        assertTrue(shows(s, "▶ Season 1 (Chapter 00000000000000A1)") && shows(s, "Season 1 of 1"));
        assertTrue(logged(s, "Season 1 added: chapter 00000000000000A1") && logged(s, "Season 1 is now active"));
    }

    // ── Season-Zyklus ──

    private static final DateTimeFormatter BERLIN_TIME =
            DateTimeFormatter.ofPattern("dd.MM. HH:mm").withZone(ZoneId.of("Europe/Berlin"));

    /** Ein Admin mit den Seasons 1 (A1) und 2 (B2), keine aktiv, der Admin-Tab auf den Zyklus gescrollt. */
    private Main startWithTwoSeasons() {
        Main game = start(false, "chapter " + A1 + " 20", "chapter 00000000000000B2 30", "op Player", "/season",
                "click 195 25");
        send(new SeasonNetworking.AdminAddSeasonPayload(1, A1), new SeasonNetworking.AdminAddSeasonPayload(2, "00000000000000B2"));
        // Scrolls the admin tab down to the cycle section.
        game.command("scroll 320 200 -8");
        return game;
    }

    private static SeasonNetworking.AdminStartCyclePayload weekly(int season) {
        // Friday 18:00, every 7 days and 0 hours.
        return new SeasonNetworking.AdminStartCyclePayload(season, "FRIDAY", 18, 0, 7, 0);
    }

    private void click(Main game, String text) {
        String s = shot(game).stream().filter(l -> l.endsWith("] " + text)).findFirst().orElseThrow();
        // Clicks at the text's x and three pixels below its y, inside the drawn label.
        game.command("click " + s.substring(1, s.indexOf(',')) + " " + (y(List.of(s), text) + 3));
    }

    private static boolean showsPart(List<String> strings, String text) {
        // Substring match for texts with a changing tail, such as a countdown.
        return strings.stream().anyMatch(s -> s.contains("] " + text));
    }

    @Test
    void startButtonLeavesTheSeasonPendingUntilTheNextStartTime() {
        Main game = startWithTwoSeasons();
        click(game, "Start");
        // The expected start comes from the same nextStart the server uses, in Berlin time.
        String startsAt = BERLIN_TIME.format(SeasonManager.nextStart(DayOfWeek.FRIDAY, 18, 0, ZonedDateTime.now(ZoneId.of("Europe/Berlin"))));
        List<String> s = shot(game);
        assertTrue(shows(s, "Status: pending start") && shows(s, "Season 1 starts at " + startsAt));
        // The season stays pending, so none is active yet.
        assertTrue(shows(s, "No active season") && showsPart(s, "Season 1 starting in "));
        // 7 days × 24 = 168 h.
        assertTrue(logged(s, "Cycle started: Season 1 starts " + startsAt + ", then every 168 h"));
    }

    @Test
    void dueCycleStartsItsSeasonOnATickAfterARestart() throws IOException {
        startWithTwoSeasons();
        send(weekly(1));
        Path file = dir.resolve("world").resolve(SeasonQuestMod.MOD_ID + ".json");
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Moves the saved due time a second into the past, as if the rotation fell due while the
        // server was down.
        saved.addProperty("nextRotationAtMillis", System.currentTimeMillis() - 1000);
        Files.writeString(file, saved.toString());
        // One tick after the restart is enough for the tick handler to rotate.
        Main game = start(false, "op Player", "/season", "click 195 25", "tick 1");
        List<String> s = shot(game);
        // The next rotation is 168 h after that tick, shown as just under 7 days.
        assertTrue(shows(s, "Season 1 of 2") && shows(s, "6 days 23 h remaining"));
        assertTrue(s.stream().anyMatch(l -> l.matches(LOG_TIME + "Cycle: Season 1 is now active until .*")));
    }

    @Test
    void rotateNowButtonStartsThePendingSeasonThenTheNextWrappingToTheFirst() {
        Main game = startWithTwoSeasons();
        // The cycle is pending on season 2, the last registered one.
        send(weekly(2));
        click(game, "Rotate now");
        List<String> s = shot(game);
        assertTrue(shows(s, "Season 2 of 2") && shows(s, "Status: running") && showsPart(s, "Next rotation: "));
        // The second rotation finds no season above 2 and wraps to 1.
        click(game, "Rotate now");
        assertTrue(shows(shot(game), "Season 1 of 2"));
    }

    @Test
    void softStopButtonKeepsTheSeasonUntilTheRotationThatEndsIt() {
        Main game = startWithTwoSeasons();
        // Rotates once so season 1 is running before the soft stop.
        send(weekly(1), new SeasonNetworking.AdminRotateNowPayload());
        click(game, "Soft stop");
        List<String> s = shot(game);
        assertTrue(shows(s, "Status: ending after this season") && showsPart(s, "Season 1 runs until "));
        assertTrue(shows(s, "Season 1 of 2") && showsPart(s, "Ending in ") && logged(s, "Cycle stops at the next rotation"));
        // The rotation after a soft stop ends the cycle, and season 1 with it.
        click(game, "Rotate now");
        s = shot(game);
        assertTrue(shows(s, "Status: stopped") && shows(s, "No active season"));
        assertTrue(logged(s, "Cycle ended at the rotation, Season 1 ended"));
    }

    @Test
    void stopButtonEndsCycleAndSeasonAtOnce() {
        Main game = startWithTwoSeasons();
        send(weekly(1), new SeasonNetworking.AdminRotateNowPayload());
        click(game, "Stop cycle");
        List<String> s = shot(game);
        assertTrue(shows(s, "Status: stopped") && shows(s, "No active season") && logged(s, "Cycle stopped, Season 1 ended"));
    }

    @Test
    void pendingStopWinsOverAPendingStart() {
        Main game = startWithTwoSeasons();
        // Soft stop before the first rotation: rotate ends the cycle, and since no season was
        // active the message has no season suffix.
        send(weekly(1), new SeasonNetworking.AdminSoftStopCyclePayload(), new SeasonNetworking.AdminRotateNowPayload());
        List<String> s = shot(game);
        assertTrue(shows(s, "Status: stopped") && shows(s, "No active season") && logged(s, "Cycle ended at the rotation"));
    }

    @Test
    void startRefusesUnregisteredSeasonAndZeroIntervalButKeepsTheSettings() {
        Main game = startWithTwoSeasons();
        // Two refusals: season 3 is not registered, and the second payload has a 0-day, 0-hour
        // interval; each still becomes the stored settings.
        send(weekly(3), new SeasonNetworking.AdminStartCyclePayload(1, "MONDAY", 9, 30, 0, 0));
        List<String> s = shot(game);
        assertTrue(shows(s, "Status: stopped") && logged(s, "Cycle not started: Season 3 is not registered")
                && logged(s, "Cycle not started: the interval is 0 hours"));
        game.command("/season");
        game.command("click 195 25");
        game.command("scroll 320 200 -8");
        s = shot(game);
        // Reopening shows the last settings, Monday 9:30, and not the default 7-day interval.
        assertTrue(shows(s, "Monday") && shows(s, "9") && shows(s, "30") && !shows(s, "7"));
    }

    @Test
    void nextStartIsLaterTodayOrNextWeekOrOnTheNextSuchWeekday() {
        // Thursday 12:00:30 in Berlin; the seconds make the truncation matter.
        ZonedDateTime thursdayNoon = ZonedDateTime.of(2026, 12, 10, 12, 0, 30, 0, ZoneId.of("Europe/Berlin"));
        assertEquals(thursdayNoon.withHour(12).withMinute(1).withSecond(0),
                SeasonManager.nextStart(DayOfWeek.THURSDAY, 12, 1, thursdayNoon));
        // 12:00 today is already before 12:00:30, so the start is a week later.
        assertEquals(thursdayNoon.plusWeeks(1).withSecond(0), SeasonManager.nextStart(DayOfWeek.THURSDAY, 12, 0, thursdayNoon));
        // Thursday to Monday is four days.
        assertEquals(thursdayNoon.plusDays(4).withHour(9).withSecond(0), SeasonManager.nextStart(DayOfWeek.MONDAY, 9, 0, thursdayNoon));
    }

    @Test
    void rankEdges() {
        SeasonGuiData d = new SeasonGuiData();
        SeasonRanks.fillRang(d, 0);
        // 0 S-XP: rank 1, 1 coin, 4 to Bronze, 0 %.
        assertEquals(List.of(1, 1, 4, 0), List.of(d.ownRang, d.ownCoinsPerInterval, d.xpToNextRang, d.rangProgressPercent));
        SeasonRanks.fillRang(d, 4);
        // Exactly on a threshold: rank 2, 9 - 4 = 5 to the next rank, 0 %.
        assertEquals(List.of(2, 2, 5, 0), List.of(d.ownRang, d.ownCoinsPerInterval, d.xpToNextRang, d.rangProgressPercent));
        SeasonRanks.fillRang(d, 94);
        // 94 S-XP: rank 9 (threshold 76), 1 to 95, and (94 - 76) × 100 / (95 - 76) = 94 % by
        // integer division.
        assertEquals(List.of(9, 1, 94), List.of(d.ownRang, d.xpToNextRang, d.rangProgressPercent));
        assertFalse(d.isMaxRang);
        SeasonRanks.fillRang(d, 95);
        // 95 reaches the top rank: 15 coins and a fixed 100 %.
        assertEquals(List.of(10, 15, 100), List.of(d.ownRang, d.ownCoinsPerInterval, d.rangProgressPercent));
        assertTrue(d.isMaxRang);
    }
}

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

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Die Jobs des Screens, gestartet wie im Spiel: Mod, Event-Bus, Pakete und Screen zusammen. */
class SeasonGuiTest {

    @TempDir
    Path dir;

    private Main start(boolean withHub, String... lines) {
        Main game = new Main(withHub, dir.resolve("world"));
        for (String line : lines) assertEquals(List.of(), game.command(line), line);
        return game;
    }

    private static boolean shows(List<String> strings, String text) {
        return strings.stream().anyMatch(s -> s.endsWith("] " + text));
    }

    private static int y(List<String> strings, String text) {
        String s = strings.stream().filter(l -> l.endsWith("] " + text)).findFirst().orElseThrow();
        return Integer.parseInt(s.substring(s.indexOf(',') + 1, s.indexOf(']')));
    }

    private List<String> shot(Main game) {
        return game.shot(dir.resolve("shot.png"));
    }

    @Test
    void seasonCommandOpensLeaderboardWithEveryTeam() {
        Main game = start(true, "chapter 00000000000000A1 20", "join Alex", "/season");
        assertInstanceOf(SeasonGuiScreen.class, game.client.screen);
        List<String> s = shot(game);
        assertTrue(shows(s, "Player (You)") && shows(s, "Alex") && shows(s, "Iron"));
        assertTrue(shows(s, "Iron 0 S-XP") && shows(s, "1 Coins / interval") && shows(s, "No active season"));
    }

    @Test
    void seasonTabShowsStatusAndRankTrackScrollsByWheelAndBar() {
        Main game = start(false, "/season", "click 160 25");
        List<String> s = shot(game);
        assertTrue(shows(s, "Progress to the next rank") && shows(s, "4 S-XP to Bronze") && shows(s, "10 Coins/h"));
        assertFalse(shows(s, "Diamond") || shows(s, "Legend"));
        game.command("scroll 320 230 -2");
        assertTrue(shows(shot(game), "Diamond"));
        game.command("drag 250 261 450 261");
        assertTrue(shows(shot(game), "Legend"));
    }

    @Test
    void leaderboardScrollsByWheelAndScrollbar() {
        Main game = start(false);
        for (int i = 0; i < 12; i++) game.command("join P" + i);
        game.command("/season");
        int top = y(shot(game), "Leaderboard");
        game.command("scroll 320 200 -3");
        assertTrue(y(shot(game), "Leaderboard") < top);
        game.command("scroll 320 200 3");
        assertEquals(top, y(shot(game), "Leaderboard"));
        game.command("drag 525 100 525 200");
        assertTrue(y(shot(game), "Leaderboard") < top);
    }

    @Test
    void themePickerChangesPanelColour() throws IOException {
        Main game = start(false, "/season");
        shot(game);
        int before = ImageIO.read(dir.resolve("shot.png").toFile()).getRGB(600, 600);
        game.command("click 515 30");
        game.command("click 470 52");
        shot(game);
        assertNotEquals(before, ImageIO.read(dir.resolve("shot.png").toFile()).getRGB(600, 600));
    }

    @Test
    void backButtonOnlyWithHubAndOpensIt() {
        assertFalse(shows(shot(start(false, "/season")), "<"));
        Main game = start(true, "/season");
        assertTrue(shows(shot(game), "<"));
        game.command("click 120 60");
        assertEquals("Buddel Hub", game.client.screen.getTitle().getString());
    }

    @Test
    void openScreenIsRefreshedEverySecondUntilEscape() {
        Main game = start(false, "/season");
        AtomicInteger pushes = countClientPayloads();
        game.command("join Bob");
        game.command("tick 40");
        assertEquals(2, pushes.get());
        assertTrue(shows(shot(game), "Bob"));
        game.command("esc");
        assertNull(game.client.screen);
        game.command("tick 40");
        assertEquals(2, pushes.get());
    }

    @SuppressWarnings("unchecked")
    private static AtomicInteger countClientPayloads() {
        AtomicInteger count = new AtomicInteger();
        var type = SeasonNetworking.GuiDataPayload.TYPE;
        var reg = (PayloadRegistrar.Registration<SeasonNetworking.GuiDataPayload>) PayloadRegistrar.TO_CLIENT.get(type);
        IPayloadHandler<SeasonNetworking.GuiDataPayload> counting = (p, c) -> {
            count.incrementAndGet();
            reg.handler().handle(p, c);
        };
        PayloadRegistrar.TO_CLIENT.put(type, new PayloadRegistrar.Registration<>(reg.codec(), counting));
        return count;
    }

    @Test
    void refreshKeepsTextTypedIntoAdminBoxAfterFocusMoves() {
        Main game = start(false, "op Player", "/season", "click 195 25", "click 200 175", "type 00000000000000A1",
                "click 150 175", "tick 20");
        assertTrue(shows(shot(game), "00000000000000A1"));
    }

    @Test
    void dataNotFlaggedOpenNeverOpensAScreen() {
        Main game = start(false);
        SeasonClientHandler.handleGuiData(new SeasonGuiData(), false);
        assertNull(game.client.screen);
        SeasonClientHandler.handleGuiData(new SeasonGuiData(), true);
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
        game.command("click 500 95");
        assertEquals("Quest Book: Chapter 00000000000000A1", game.client.screen.getTitle().getString());
    }

    @Test
    void rankEdges() {
        SeasonGuiData d = new SeasonGuiData();
        SeasonRanks.fillRang(d, 0);
        assertEquals(List.of(1, 1, 4, 0), List.of(d.ownRang, d.ownCoinsPerInterval, d.xpToNextRang, d.rangProgressPercent));
        SeasonRanks.fillRang(d, 4);
        assertEquals(List.of(2, 2, 5, 0), List.of(d.ownRang, d.ownCoinsPerInterval, d.xpToNextRang, d.rangProgressPercent));
        SeasonRanks.fillRang(d, 94);
        assertEquals(List.of(9, 1, 94), List.of(d.ownRang, d.xpToNextRang, d.rangProgressPercent));
        assertFalse(d.isMaxRang);
        SeasonRanks.fillRang(d, 95);
        assertEquals(List.of(10, 15, 100), List.of(d.ownRang, d.ownCoinsPerInterval, d.rangProgressPercent));
        assertTrue(d.isMaxRang);
    }
}

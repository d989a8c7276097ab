package com.mg98.seasonquest;

import com.mg98.seasonquest.gui.SeasonGuiData;
import com.mg98.seasonquest.network.SeasonNetworking;

import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-Sicht der Seasons: registrierte Seasons (Nummer → FTB-Chapter-Hex-ID), die aktuelle Season,
 * S-XP und Ränge aus dem FTB-Quests-Fortschritt, und die Spieler mit offener GUI.
 */
public class SeasonManager {

    private static final int UPDATE_INTERVAL_TICKS = 20;

    private final TreeMap<Integer, String> registeredSeasons = new TreeMap<>();
    private int currentSeason = 0; // 0 = keine
    private final Set<UUID> openGuis = new HashSet<>();

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("season").executes(ctx -> {
            ServerPlayer player = ctx.getSource().getPlayer();
            if (player == null) return 0;
            sendData(player, true);
            return 1;
        }));
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (event.getServer().getTickCount() % UPDATE_INTERVAL_TICKS != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (openGuis.contains(player.getUUID())) sendData(player, false);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        openGuis.remove(event.getEntity().getUUID());
    }

    public void setGuiOpen(ServerPlayer player, boolean open) {
        if (open) openGuis.add(player.getUUID());
        else openGuis.remove(player.getUUID());
    }

    private void sendData(ServerPlayer player, boolean open) {
        PacketDistributor.sendToPlayer(player, new SeasonNetworking.GuiDataPayload(buildData(player), open));
    }

    /** Das Chapter der aktuellen Season, oder null ohne Season. */
    private Chapter currentChapter() {
        return QuestObjectBase.parseHexId(registeredSeasons.getOrDefault(currentSeason, ""))
                .map(ServerQuestFile.INSTANCE::getChapter)
                .orElse(null);
    }

    /** S-XP eines Teams = abgeschlossene Quests im Chapter der aktuellen Season (0 ohne Season). */
    private static int seasonXp(Chapter chapter, TeamData team) {
        if (chapter == null) return 0;
        return (int) chapter.getQuests().stream().filter(team::isCompleted).count();
    }

    public SeasonGuiData buildData(ServerPlayer player) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        TeamData ownTeam = file.getOrCreateTeamData(player);
        SeasonGuiData data = new SeasonGuiData();
        data.isAdmin = player.hasPermissions(2);
        Chapter chapter = currentChapter();

        // Eigener Rang und Fortschritt
        SeasonRanks.fillRang(data, seasonXp(chapter, ownTeam));

        // Season
        data.currentSeason = currentSeason;
        data.currentSeasonChapterId = registeredSeasons.getOrDefault(currentSeason, "");
        data.maxSeasons = SeasonQuestMod.MAX_SEASONS.get();
        registeredSeasons.forEach((season, chapterId) ->
                data.registeredSeasons.add(new SeasonGuiData.RegisteredSeason(season, chapterId)));

        // Rangliste: ein Eintrag je Team, S-XP absteigend
        for (TeamData team : file.getAllTeamData()) {
            int teamXp = seasonXp(chapter, team);
            data.leaderboard.add(new SeasonGuiData.LeaderboardEntry(
                    SeasonRanks.rangForXp(teamXp), team.getName(), teamXp, team == ownTeam));
        }
        data.leaderboard.sort(Comparator.comparingInt((SeasonGuiData.LeaderboardEntry e) -> e.xp).reversed());
        return data;
    }
}

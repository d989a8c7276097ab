// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.quest.ServerQuestFile
// (Kapitel mit Quests und die Daten je Team; jeder Spieler hat ein eigenes Team).
package dev.ftb.mods.ftbquests.quest;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerQuestFile {
    public static ServerQuestFile INSTANCE;

    private final Map<Long, Chapter> chapters = new LinkedHashMap<>();
    private final Map<UUID, TeamData> teams = new LinkedHashMap<>();
    private long nextQuestId = 1;

    public Chapter getChapter(long id) {
        return chapters.get(id);
    }

    /** Legt ein Kapitel mit der angegebenen Zahl Quests an (im Spiel der Quest-Editor). */
    public Chapter createChapter(long id, int questCount) {
        Chapter chapter = chapters.computeIfAbsent(id, Chapter::new);
        for (int i = 0; i < questCount; i++) chapter.getQuests().add(new Quest(nextQuestId++));
        return chapter;
    }

    public Collection<TeamData> getAllTeamData() {
        return teams.values();
    }

    public TeamData getOrCreateTeamData(Player player) {
        return teams.computeIfAbsent(player.getUUID(), id -> new TeamData(player.getScoreboardName()));
    }
}

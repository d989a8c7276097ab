// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.quest.TeamData (abgeschlossene Quests eines Teams).
package dev.ftb.mods.ftbquests.quest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TeamData {
    private final UUID teamId;
    private final String name;
    private final Map<Long, Date> completed = new HashMap<>();

    public TeamData(UUID teamId, String name) {
        this.teamId = teamId;
        this.name = name;
    }

    public UUID getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted(QuestObjectBase object) {
        return completed.containsKey(object.id);
    }

    public void setCompleted(long id, Date time) {
        if (time == null) completed.remove(id);
        else completed.put(id, time);
    }
}

// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.quest.TeamData (abgeschlossene Quests eines Teams).
package dev.ftb.mods.ftbquests.quest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TeamData {
    private final String name;
    private final Map<Long, Date> completed = new HashMap<>();

    public TeamData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted(QuestObjectBase object) {
        return completed.containsKey(object.id);
    }

    /** Mit {@code null} gilt die Quest wieder als offen. */
    public void setCompleted(long id, Date time) {
        if (time == null) completed.remove(id);
        else completed.put(id, time);
    }
}

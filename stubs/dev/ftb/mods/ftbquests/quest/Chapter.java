// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.quest.Chapter.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.util.ProgressChange;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Chapter extends QuestObjectBase {
    private final List<Quest> quests = new ArrayList<>();

    public Chapter(long id) {
        super(id);
    }

    public List<Quest> getQuests() {
        return quests;
    }

    /** Schließt alle Quests des Kapitels für das Team ab oder setzt sie zurück. */
    public void forceProgress(TeamData team, ProgressChange change) {
        for (Quest quest : quests) team.setCompleted(quest.id, change.shouldReset() ? null : new Date());
    }
}

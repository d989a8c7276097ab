// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.quest.Quest.
package dev.ftb.mods.ftbquests.quest;

public class Quest extends QuestObjectBase {
    public Quest(long id) {
        super(id);
    }
}

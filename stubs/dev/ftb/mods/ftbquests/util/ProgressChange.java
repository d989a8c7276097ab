// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.util.ProgressChange (eine Fortschritts-Änderung:
// abschließen oder zurücksetzen; Auslöser und Spieler wertet dieser Stand-in nicht aus).
package dev.ftb.mods.ftbquests.util;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.util.UUID;

public class ProgressChange {
    private boolean reset = true;

    public ProgressChange(QuestObjectBase origin, UUID playerId) {
    }

    public ProgressChange setReset(boolean reset) {
        this.reset = reset;
        return this;
    }

    public boolean shouldReset() {
        return reset;
    }
}

// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.quest.QuestObjectBase (ID und Hex-Schreibweise).
package dev.ftb.mods.ftbquests.quest;

import java.util.Optional;

public abstract class QuestObjectBase {
    public final long id;

    protected QuestObjectBase(long id) {
        this.id = id;
    }

    public static String getCodeString(long id) {
        return String.format("%016X", id);
    }

    /** Liest eine ID in Hex-Schreibweise (bis 16 Stellen, optional mit #); leer, wenn sie keine ist. */
    public static Optional<Long> parseHexId(String id) {
        String hex = id.startsWith("#") ? id.substring(1) : id;
        if (hex.isEmpty() || hex.length() > 16) return Optional.empty();
        try {
            return Optional.of(Long.parseUnsignedLong(hex, 16));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}

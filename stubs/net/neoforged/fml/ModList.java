// Stand-in für NeoForge 21.1 FML: net.neoforged.fml.ModList (die geladenen Mod-IDs).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> modIds;

    public ModList(Set<String> modIds) {
        this.modIds = new LinkedHashSet<>(modIds);
        instance = this;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}

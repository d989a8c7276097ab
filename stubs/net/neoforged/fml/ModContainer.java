// Stand-in für NeoForge 21.1 FML: net.neoforged.fml.ModContainer.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    /** Das Stand-in liest keine Konfigurationsdatei: jeder Wert behält seinen Standard. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
    }
}

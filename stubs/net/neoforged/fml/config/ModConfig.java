// Stand-in für NeoForge 21.1 FML: net.neoforged.fml.config.ModConfig.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}

// Stand-in für NeoForge 21.1: net.neoforged.neoforge.common.ModConfigSpec (Ganzzahl-Werte; ohne Datei gilt der Standard).
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // Gives the default; NeoForge loads the value from the config file.
            return new IntValue(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class IntValue {
        private final int value;

        IntValue(int value) {
            this.value = value;
        }

        public Integer get() {
            return value;
        }
    }
}

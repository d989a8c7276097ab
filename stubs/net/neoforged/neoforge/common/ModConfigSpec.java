// Stand-in für NeoForge 21.1: net.neoforged.neoforge.common.ModConfigSpec (Ganzzahl-Werte mit Bereich).
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class IntValue {
        private final int min;
        private final int max;
        private int value;

        IntValue(int value, int min, int max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public Integer get() {
            return value;
        }

        public void set(Integer value) {
            this.value = Math.max(min, Math.min(max, value));
        }
    }
}

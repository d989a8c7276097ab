// Stand-in für Minecraft 1.21.1: net.minecraft.client.resources.language.I18n.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    public static String get(String key, Object... args) {
        // A malformed format throws here, where Minecraft returns a format-error text instead.
        return String.format(Language.getInstance().getOrDefault(key), args);
    }
}

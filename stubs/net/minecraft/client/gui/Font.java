// Stand-in für Minecraft 1.21.1: net.minecraft.client.gui.Font (Zeichenbreiten ähnlich der Standardschrift; fett +1 px).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class Font {
    public final int lineHeight = 9;

    /** Vorschub eines Zeichens in Pixeln. */
    public int width(char c) {
        // Uses a fixed table of widths per character, where Minecraft measures glyphs from the
        // loaded font.
        if ("i!.,:;|'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if ("It[] ".indexOf(c) >= 0) return 4;
        if ("fk<>(){}\"*".indexOf(c) >= 0) return 5;
        return c == '@' || c == '~' ? 7 : 6;
    }

    public int width(String text) {
        return text.chars().map(c -> width((char) c)).sum();
    }

    public int width(Component text) {
        int[] w = {0};
        text.visit((s, style) -> w[0] += width(s) + (style.isBold() ? s.length() : 0), Style.EMPTY);
        return w[0];
    }
}

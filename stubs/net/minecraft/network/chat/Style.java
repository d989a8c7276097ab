// Stand-in für Minecraft 1.21.1: net.minecraft.network.chat.Style (Farbe und Fettdruck).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final TextColor color;
    private final Boolean bold;

    private Style(TextColor color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public Style withColor(TextColor color) {
        return new Style(color, bold);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold);
    }

    public Style applyFormat(ChatFormatting format) {
        // Any non-colour format, even italic or reset, sets bold here; Minecraft applies the
        // matching attribute.
        return format.isColor() ? withColor(TextColor.fromRgb(format.getColor())) : withBold(true);
    }

    /** Ergänzt fehlende Werte aus dem übergeordneten Style. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }
}

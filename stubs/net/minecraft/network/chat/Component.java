// Stand-in für Minecraft 1.21.1: net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    Style getStyle();

    MutableComponent copy();

    /** Reicht jedes Textstück mit seinem wirksamen Style weiter. */
    void visit(BiConsumer<String, Style> consumer, Style parent);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((text, style) -> sb.append(text), Style.EMPTY);
        return sb.toString();
    }
}

// Stand-in für Minecraft 1.21.1: net.minecraft.network.chat.MutableComponent (Literal oder übersetzbar, mit Anhängen).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /**
     * Only %s and %1$s are matched here, so %% stays as two percent signs, while Minecraft's
     * translatable text turns %% into one.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return setStyle(style.applyTo(this.style));
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return setStyle(op.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args).setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public void visit(BiConsumer<String, Style> consumer, Style parent) {
        Style own = style.applyTo(parent);
        if (literal != null) {
            consumer.accept(literal, own);
        } else {
            // Übersetzung mit %s / %1$s: Argumente behalten ihren eigenen Style
            String pattern = Language.getInstance().getOrDefault(key);
            Matcher m = ARG.matcher(pattern);
            int last = 0;
            int next = 0;
            while (m.find()) {
                consumer.accept(pattern.substring(last, m.start()), own);
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                if (arg instanceof Component c) c.visit(consumer, own);
                else consumer.accept(String.valueOf(arg), own);
                last = m.end();
            }
            consumer.accept(pattern.substring(last), own);
        }
        for (Component s : siblings) s.visit(consumer, own);
    }
}

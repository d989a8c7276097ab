// Stand-in für Minecraft 1.21.1: net.minecraft.client.gui.components.EditBox (Texteingabe ohne Cursor-Bewegung; Rücktaste löscht das letzte Zeichen).
package net.minecraft.client.gui.components;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Accepts § and DEL, which Minecraft's EditBox rejects as disallowed chat characters.
        if (!focused || c < ' ') return false;
        if (value.length() < maxLength) value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; Minecraft also handles delete, arrow keys, selection and
        // clipboard shortcuts.
        if (!focused || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        Component shown = value.isEmpty() && hint != null && !focused
                ? hint.copy().withStyle(ChatFormatting.DARK_GRAY)
                : Component.literal(value + (focused ? "_" : ""));
        g.drawString(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}

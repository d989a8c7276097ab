// Stand-in für Minecraft 1.21.1: net.minecraft.client.gui.components.StringWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;
    private float alignX = 0.5f;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    public StringWidget alignLeft() {
        alignX = 0f;
        return this;
    }

    public StringWidget alignCenter() {
        alignX = 0.5f;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int textX = x + Math.round(alignX * (width - font.width(message)));
        g.drawString(font, message, textX, y + (height - font.lineHeight) / 2, 0xFFFFFF);
    }
}

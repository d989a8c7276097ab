// Stand-in für die optionale Hub-Mod "buddelgui": ihr Hub-Screen, hier ein schlichter Screen mit Titel.
package de.buddel.buddelgui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.common.Mod;

@Mod("buddelgui")
public class BuddelGui {
    public static void openHubScreen() {
        Minecraft.getInstance().setScreen(new Screen(Component.literal("Buddel Hub")) {
            @Override
            public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                super.render(g, mouseX, mouseY, partialTick);
                g.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
            }
        });
    }
}

// Stand-in für FTB Quests (1.21.1): dev.ftb.mods.ftbquests.client.ClientQuestFile.
// Das Quest-Buch ist hier ein schlichter Screen, der das Kapitel nennt.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClientQuestFile {
    public static void openBookToQuestObject(long id) {
        Minecraft.getInstance().setScreen(new Screen(Component.literal("Quest Book: Chapter " + QuestObjectBase.getCodeString(id))) {
            @Override
            public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                super.render(g, mouseX, mouseY, partialTick);
                g.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
            }
        });
    }
}

// Stand-in für Minecraft 1.21.1: net.minecraft.client.gui.GuiGraphics.
// Malt Flächen, Texte und Texturen aus dem Klassenpfad in ein Bild (Pose und Scissor wirken); kein Renderer.
// Jeder gezeichnete Text wird mit seiner Position in GUI-Koordinaten festgehalten.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    private final Graphics2D g;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** Alle gezeichneten Texte: "[x,y] Text" in GUI-Koordinaten. */
    public final List<String> drawnStrings = new ArrayList<>();

    public GuiGraphics(BufferedImage image, int guiScale) {
        this.g = image.createGraphics();
        this.g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        this.base = AffineTransform.getScaleInstance(guiScale, guiScale);
    }

    public PoseStack pose() {
        return pose;
    }

    private void apply() {
        AffineTransform t = new AffineTransform(base);
        g.setTransform(t);
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
        t.concatenate(pose.last());
        g.setTransform(t);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        apply();
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    public void disableScissor() {
        scissors.pop();
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /**
     * Draws no shadow even when dropShadow is true, unlike Minecraft, which then adds a darker
     * copy one pixel down and right.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        apply();
        // Farbe ohne Alpha gilt als deckend
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        int[] cx = {x};
        text.visit((s, style) -> {
            if (s.isEmpty()) return;
            int rgb = style.getColor() != null ? style.getColor().getValue() | (base & 0xFF000000) : base;
            g.setFont(style.isBold() ? PLAIN.deriveFont(java.awt.Font.BOLD) : PLAIN);
            g.setColor(new Color(rgb, true));
            for (char c : s.toCharArray()) {
                g.drawString(String.valueOf(c), cx[0], y + 8);
                cx[0] += font.width(c) + (style.isBold() ? 1 : 0);
            }
        }, Style.EMPTY);
        Point2D at = pose.last().transform(new Point2D.Double(x, y), null);
        drawnStrings.add("[" + Math.round(at.getX()) + "," + Math.round(at.getY()) + "] " + text.getString());
        return cx[0];
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /**
     * Draws a plain box and one line of text, unlike Minecraft's tooltip with a border and
     * on-screen repositioning.
     */
    public void renderTooltip(Font font, Component text, int x, int y) {
        int w = font.width(text);
        fill(x + 9, y - 15, x + 15 + w, y - 1, 0xF0100010);
        drawString(font, text, x + 12, y - 12, 0xFFFFFF);
    }

    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        BufferedImage img = TEXTURES.computeIfAbsent(tex, GuiGraphics::load);
        // A missing texture draws nothing here; Minecraft draws its missing-texture pattern.
        if (img == null) return;
        apply();
        // Only the shader alpha applies; Minecraft also tints by its red, green and blue.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, RenderSystem.getShaderColor()[3]));
        float sx = (float) img.getWidth() / texW;
        float sy = (float) img.getHeight() / texH;
        g.drawImage(img, x, y, x + w, y + h, (int) (u * sx), (int) (v * sy),
                (int) ((u + w) * sx), (int) ((v + h) * sy), null);
    }

    private static BufferedImage load(ResourceLocation tex) {
        try (InputStream in = GuiGraphics.class.getResourceAsStream("/assets/" + tex.getNamespace() + "/" + tex.getPath())) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }
}

// Stand-in for Minecraft 1.21.1: net.minecraft.client.gui.GuiGraphics (draws into a headless BufferedImage and keeps the text it drew; only the members this mod and the host call).
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<String> items = new ArrayList<>();
    private float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    /** A text drawn at GUI position (x, y) in ARGB color. */
    public record Text(String text, int x, int y, int color) {
    }

    /** A canvas the size of the window's framebuffer, drawn in GUI coordinates (the window's GUI scale), starting as the dark world view. */
    public GuiGraphics(Window window) {
        System.setProperty("java.awt.headless", "true");
        scale = window.getGuiScale();
        image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setColor(new Color(0xFF1E2A33, true));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setFont(GLYPHS);
    }

    public PoseStack pose() {
        return pose;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        shaderColor = new float[] {red, green, blue, alpha};
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        place();
        graphics.setColor(new Color(tint(color), true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return x;
        String shown = Font.visible(text);
        // Like the game's font, a color without alpha bits is drawn opaque.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        place();
        Point2D at = graphics.getTransform().transform(new Point2D.Double(x, y), null);
        texts.add(new Text(shown, (int) Math.round(at.getX() / scale), (int) Math.round(at.getY() / scale), argb));
        if (dropShadow) glyphs(shown, x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
        glyphs(shown, x, y, argb);
        return x + font.width(shown) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    /** Draws the region (u, v, width, height) of a texture of size textureWidth x textureHeight at (x, y); a plain panel when the PNG is not on the class path. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        Optional<BufferedImage> png = TEXTURES.computeIfAbsent(texture, GuiGraphics::load);
        if (png.isEmpty()) {
            fill(x, y, x + width, y + height, 0xFFC6C6C6);
            return;
        }
        BufferedImage source = png.get();
        double sx = source.getWidth() / (double) textureWidth;
        double sy = source.getHeight() / (double) textureHeight;
        if (shaderColor[0] != 1.0F || shaderColor[1] != 1.0F || shaderColor[2] != 1.0F || shaderColor[3] != 1.0F) {
            source = new RescaleOp(shaderColor, new float[4], null).filter(source, null);
        }
        place();
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.drawImage(source, x, y, x + width, y + height, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + width) * sx), (int) Math.round((v + height) * sy), null);
    }

    /** Items are not modelled: a 16x16 slot box, and the item's name is kept. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFFC6C6C6);
        items.add(stack.getHoverName().getString());
    }

    /** Every text drawn so far, in drawing order. */
    public List<Text> texts() {
        return texts;
    }

    /** The names of the items drawn so far. */
    public List<String> items() {
        return items;
    }

    public void writePng(Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) java.nio.file.Files.createDirectories(parent);
        ImageIO.write(image, "png", file.toFile());
    }

    private static Optional<BufferedImage> load(ResourceLocation texture) {
        Optional<Resource> resource = ResourceManager.ASSETS.getResource(texture);
        if (resource.isEmpty()) return Optional.empty();
        try (InputStream in = resource.get().open()) {
            BufferedImage read = ImageIO.read(in);
            if (read == null) return Optional.empty();
            BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            argb.createGraphics().drawImage(read, 0, 0, null);
            return Optional.of(argb);
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    /** Sets the drawing transform: the GUI scale times the 2D part of the current pose. */
    private void place() {
        float[] m = pose.matrix();
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        transform.concatenate(new AffineTransform(m[0], m[4], m[1], m[5], m[3], m[7]));
        graphics.setTransform(transform);
    }

    private int tint(int argb) {
        int out = 0;
        for (int i = 0; i < 4; i++) {
            int channel = (argb >>> (24 - 8 * i)) & 0xFF;
            float factor = i == 0 ? shaderColor[3] : shaderColor[i - 1];
            out |= Math.min(255, Math.round(channel * factor)) << (24 - 8 * i);
        }
        return out;
    }

    private void glyphs(String text, int x, int y, int argb) {
        graphics.setColor(new Color(tint(argb), true));
        java.awt.FontMetrics metrics = graphics.getFontMetrics();
        int left = x;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String glyph = new String(Character.toChars(codePoint));
            // Each glyph is centred in the pixel font's cell (its advance less the 1-px spacing).
            float inset = (Font.advance(codePoint) - 1 - metrics.stringWidth(glyph)) / 2.0F;
            graphics.drawString(glyph, left + inset, y + 7);
            left += Font.advance(codePoint);
            i += Character.charCount(codePoint);
        }
    }
}

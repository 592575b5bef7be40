/*
 * Draws a certificate for one party slot from an OpenShinyLeafCertificatePayload: two names, a
 * fixed body text, a clamped friendship percent and three drawn buttons. init() centres the
 * 256x192 texture and stores its corner in x and y; render, the click tests and the button layout
 * all work from those two values. Previous and next, by click or arrow key, don't redraw anything
 * locally. They find the nearest non-blank party slot in that direction and send a
 * "leafcertificate" chat command with its number. The X button and Escape both call onClose.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.network.OpenShinyLeafCertificatePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class ShinyLeafCertificateScreen extends Screen {
    /**
     * Separator between the party names in partyNames; each name's position gives its slot number
     * minus one.
     */
    private static final String SEP = "\u001F";
    private static final ResourceLocation TEXTURE = CompanionBonds.id("textures/gui/shiny_leaf_certificate.png");
    private static final int TEX_W = 256;
    private static final int TEX_H = 192;
    /**
     * Fixed English text, drawn wrapped and not looked up as a translation.
     */
    private static final String BODY = "Fighting together, walking together. Forging a bond that cannot be broken and will go on continually into eternity. This bond is illuminated here.";

    private final OpenShinyLeafCertificatePayload payload;
    /**
     * Top-left corner of the texture, set in init(); every hit test and drawing position is offset
     * from it.
     */
    private int x;
    private int y;

    public ShinyLeafCertificateScreen(OpenShinyLeafCertificatePayload payload) {
        super(Component.literal("Shiny Leaf Certificate"));
        this.payload = payload;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        x = (width - TEX_W) / 2;
        y = (height - TEX_H) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.blit(TEXTURE, x, y, 0.0F, 0.0F, TEX_W, TEX_H, TEX_W, TEX_H);
        // The name line is cut to 150 pixels with an ellipsis; an x offset of 128 is half the
        // texture width, so the text is centred.
        drawCentered(g, trim(payload.playerName() + " and " + payload.pokemonName(), 150), x + 128, y + 34, 0xFF7C6A45);
        drawCenteredWrapped(g, BODY, x + 128, y + 52, 156, 0xFF5F573F);
        drawFriendshipPercent(g, x + 128, y + 104, payload.friendshipPercent());
        // These rectangles are computed again in mouseClicked, so both places must change
        // together.
        button(g, x + 8, y + TEX_H - 18, 18, 12, "<", inside(mouseX, mouseY, x + 8, y + TEX_H - 18, 18, 12));
        button(g, x + 29, y + TEX_H - 18, 18, 12, ">", inside(mouseX, mouseY, x + 29, y + TEX_H - 18, 18, 12));
        button(g, x + TEX_W - 24, y + 7, 16, 12, "X", inside(mouseX, mouseY, x + TEX_W - 24, y + 7, 16, 12));
        g.drawString(font, "Slot " + payload.slot(), x + 52, y + TEX_H - 15, 0xFF707751, false);
    }

    private void button(GuiGraphics g, int bx, int by, int bw, int bh, String text, boolean hover) {
        g.fill(bx, by, bx + bw, by + bh, hover ? 0xFFB9C170 : 0xFF9FA960);
        g.fill(bx + 1, by + 1, bx + bw - 1, by + bh - 1, hover ? 0xFFF8F6D0 : 0xFFF0EDC2);
        drawCentered(g, text, bx + bw / 2, by + 2, 0xFF5F6333);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) is handled here; other buttons get the default handling.
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (inside(mouseX, mouseY, x + TEX_W - 24, y + 7, 16, 12)) {
            onClose();
            return true;
        }
        if (inside(mouseX, mouseY, x + 8, y + TEX_H - 18, 18, 12)) {
            cycle(-1);
            return true;
        }
        if (inside(mouseX, mouseY, x + 29, y + TEX_H - 18, 18, 12)) {
            cycle(1);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        if (keyCode == InputConstants.KEY_LEFT) {
            cycle(-1);
            return true;
        }
        if (keyCode == InputConstants.KEY_RIGHT) {
            cycle(1);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Steps from the current slot by dir for up to six slots, wrapping within 1..6, and requests
     * the first slot with a non-blank name. Example: slot 1 with dir -1 gives floorMod(-1, 6) + 1
     * = 6 at i = 1, then 5 if slot 6 is blank. At i = 6 the search reaches the current slot, so a
     * one-member party requests its own slot again.
     */
    private void cycle(int dir) {
        // Does nothing without a player connection to send the command through.
        if (minecraft == null || minecraft.player == null || minecraft.player.connection == null) {
            return;
        }
        String[] party = split(payload.partyNames());
        int slot = payload.slot();
        for (int i = 1; i <= 6; i++) {
            int next = Math.floorMod(slot - 1 + dir * i, 6) + 1;
            // Slots past the end of a short name list count as empty.
            if (next - 1 < party.length && !party[next - 1].isBlank()) {
                minecraft.player.connection.sendCommand("leafcertificate " + next);
                return;
            }
        }
    }

    private void drawFriendshipPercent(GuiGraphics g, int centerX, int y, int friendshipPercent) {
        // Clamps the value to 0..100 before drawing it.
        int clamped = Math.max(0, Math.min(100, friendshipPercent));
        drawCentered(g, "Friendship " + clamped + "%", centerX, y, 0xFF6E7352);
    }

    private void drawCenteredWrapped(GuiGraphics g, String text, int centerX, int startY, int maxWidth, int color) {
        int lineY = startY;
        // Wraps the text to maxWidth pixels, centres each line and steps down 10 pixels per line.
        for (FormattedCharSequence line : font.split(Component.literal(text), maxWidth)) {
            int lineWidth = font.width(line);
            g.drawString(font, line, centerX - lineWidth / 2, lineY, color, false);
            lineY += 10;
        }
    }

    private String[] split(String raw) {
        // Limit -1 keeps trailing empty names, so later slots keep their indexes.
        return raw == null || raw.isBlank() ? new String[0] : raw.split(SEP, -1);
    }

    private String trim(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String value = text;
        // Removes one character at a time until the text plus an ellipsis fits; if nothing fits,
        // only the ellipsis is returned.
        while (!value.isEmpty() && font.width(value + "…") > maxWidth) {
            value = value.substring(0, value.length() - 1);
        }
        return value + "…";
    }

    private boolean inside(double mouseX, double mouseY, int bx, int by, int bw, int bh) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges as
        // outside.
        return mouseX >= bx && mouseY >= by && mouseX < bx + bw && mouseY < by + bh;
    }

    private void drawCentered(GuiGraphics g, String text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }
}

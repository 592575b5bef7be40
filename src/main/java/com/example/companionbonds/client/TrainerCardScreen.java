/*
 * Shows a read-only trainer card for one party slot, built entirely from the fields of the payload
 * it is given. The card has a front and a back face that share one texture-sized rectangle, and
 * `showBack` picks which face `render` draws. The same rectangles are used to draw the buttons and
 * to hit-test clicks, so both must change together. Clicks and keys either close the screen, flip
 * the face, or send a `trainercard <slot>` chat command naming another occupied party slot.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.network.OpenTrainerCardScreenPayload;
import com.example.companionbonds.util.PokemonModelStackHelper;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class TrainerCardScreen extends Screen {
    /**
     * Separator between party names inside `payload.partyNames()`, which `split` uses to turn the
     * string back into per-slot entries.
     */
    private static final String SEP = "\u001F";
    private static final ResourceLocation FRONT = CompanionBonds.id("textures/gui/trainer_card_front.png");
    private static final ResourceLocation BACK = CompanionBonds.id("textures/gui/trainer_card_back.png");
    private static final ResourceLocation SHINY_LEAF_ICON = CompanionBonds.id("textures/gui/shiny_leaf_icon.png");
    private static final ResourceLocation LEAF_CROWN_ICON = CompanionBonds.id("textures/gui/leaf_crown_icon.png");
    /**
     * Pixel size of both card textures; the card, the buttons and all text offsets are laid out
     * inside this rectangle.
     */
    private static final int TEX_W = 240;
    private static final int TEX_H = 160;

    private final OpenTrainerCardScreenPayload payload;
    /**
     * Which face is shown; false (the front) until a click or key flips it.
     */
    private boolean showBack;
    /**
     * Top-left corner of the card, set in `init` and read by every draw and hit-test method.
     */
    private int x;
    private int y;

    public TrainerCardScreen(OpenTrainerCardScreenPayload payload) {
        super(Component.literal("Trainer Card"));
        this.payload = payload;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Centres the card on screen; `init` runs again on resize, so the corner follows the
        // window.
        x = (width - TEX_W) / 2;
        y = (height - TEX_H) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.blit(showBack ? BACK : FRONT, x, y, 0, 0, TEX_W, TEX_H, TEX_W, TEX_H);
        if (showBack) renderBack(g);
        else renderFront(g);
        drawButtons(g, mouseX, mouseY);
    }

    private void renderFront(GuiGraphics g) {
        int text = 0xFF1F3243;
        int accent = 0xFF385871;
        drawCentered(g, "TRAINER CARD", x + 81, y + 8, 0xFF001E35);
        g.drawString(font, "NAME", x + 15, y + 22, accent, false);
        g.drawString(font, trim(payload.playerName(), 70), x + 67, y + 22, text, false);
        // A gold star beside the name marks a shiny crown, the same flag that switches the back's
        // leaf row to the crown icon.
        if (payload.shinyCrown()) g.drawString(font, "\u2605", x + 128, y + 22, 0xFFFFD95C, false);
        g.drawString(font, "IDNO.", x + 15, y + 38, accent, false);
        // Always five digits: floorMod keeps the last five digits and makes negatives positive, so
        // 1234567 shows as 34567 and -3 as 99997.
        String id = String.format("%05d", Math.floorMod(payload.trainerId(), 100000));
        g.drawString(font, id, x + 67, y + 38, text, false);
        g.drawString(font, "MONEY", x + 15, y + 54, accent, false);
        g.drawString(font, "$" + payload.money(), x + 67, y + 54, text, false);
        g.drawString(font, "POKÉDEX", x + 15, y + 70, accent, false);
        g.drawString(font, String.valueOf(payload.dexCount()), x + 67, y + 70, text, false);
        g.drawString(font, "PLAY TIME", x + 15, y + 86, accent, false);
        String play = String.format("%d:%02d", payload.playHours(), payload.playMinutes());
        g.drawString(font, play, x + 67, y + 86, text, false);
        g.drawString(font, "BADGES", x + 15, y + 102, accent, false);
        g.drawString(font, payload.badgeCount() + "/8", x + 67, y + 102, text, false);
        // The text shows the raw count, but at most 8 and at least 0 badge squares are drawn, 25
        // px apart, each a gold outline with a darker inner fill.
        for (int i = 0; i < Mth.clamp(payload.badgeCount(), 0, 8); i++) {
            int bx = x + 17 + i * 25;
            g.fill(bx, y + 119, bx + 9, y + 128, 0xFFFFD95C);
            g.fill(bx + 1, y + 120, bx + 8, y + 127, 0xFFE0A726);
        }
        g.drawString(font, trim(payload.pokemonName(), 74), x + 147, y + 102, 0xFF2C536E, false);
        g.drawString(font, payload.friendshipPercent() + "%", x + 187, y + 115, 0xFF2C536E, false);
        // The partner is drawn as an item stack built from its name, scaled 2x inside a push/pop
        // so the translate and scale do not leak into later draws.
        ItemStack stack = PokemonModelStackHelper.createNamedModel(payload.pokemonName());
        g.pose().pushPose();
        g.pose().translate(x + 167, y + 30, 0);
        g.pose().scale(2.0F, 2.0F, 1.0F);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    private void renderBack(GuiGraphics g) {
        int text = 0xFF1F3243;
        drawCentered(g, trim(payload.playerName() + "'s TRAINER CARD", 130), x + 120, y + 8, 0xFFE8F8FF);
        drawRecord(g, "FIRST PARTNER", payload.firstPartner(), y + 30, text);
        drawRecord(g, "FIRST CROWN", payload.firstCrown(), y + 48, text);
        drawRecord(g, "BEST FRIENDS", payload.bestFriends(), y + 66, text);
        drawRecord(g, "MASTER RIBBONS", payload.masterCount(), y + 84, text);
        drawRecord(g, "SELECTED PARTNER", trim(payload.pokemonName(), 90), y + 108, text);
        g.drawString(font, "LEAF STATUS", x + 16, y + 126, 0xFF567A90, false);
        drawLeafStatus(g, x + 118, y + 123);
        if (payload.leafHint() != null && !payload.leafHint().isBlank()) {
            g.drawString(font, trim(payload.leafHint(), 118), x + 118, y + 140, text, false);
        }
    }

    private void drawRecord(GuiGraphics g, String label, String value, int rowY, int textColor) {
        g.drawString(font, label, x + 16, rowY, 0xFF567A90, false);
        g.drawString(font, trim(value, 120), x + 118, rowY, textColor, false);
    }

    private void drawLeafStatus(GuiGraphics g, int iconX, int iconY) {
        if (payload.shinyCrown()) {
            g.blit(LEAF_CROWN_ICON, iconX, iconY, 0, 0, 31, 18, 31, 18);
            g.drawString(font, "CROWN", iconX + 36, iconY + 5, 0xFF9C7D00, false);
            return;
        }
        // Each of the low five bits marks one collected leaf, bit 0 for A through bit 4 for E.
        int mask = payload.shinyLeafMask();
        // Without a mask, mark the first N leaves as collected from the leaf count.
        if (mask == 0 && payload.shinyLeaves() > 0) mask = (1 << Mth.clamp(payload.shinyLeaves(), 0, 5)) - 1;
        String letters = "ABCDE";
        for (int i = 0; i < 5; i++) {
            boolean collected = (mask & (1 << i)) != 0;
            // Uncollected leaves are drawn at about a third opacity, and the colour is reset right
            // after so the letter and later draws are not dimmed.
            g.setColor(1.0F, 1.0F, 1.0F, collected ? 1.0F : 0.32F);
            g.blit(SHINY_LEAF_ICON, iconX + i * 16, iconY + 1, 0, 0, 15, 15, 15, 15);
            g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            drawCentered(g, String.valueOf(letters.charAt(i)), iconX + i * 16 + 7, iconY + 5, collected ? 0xFFFFFFFF : 0xFF6B685E);
        }
    }

    private void drawButtons(GuiGraphics g, int mouseX, int mouseY) {
        // These rectangles must match the ones in `mouseClicked`, or a button would draw in one
        // place and respond in another.
        button(g, x + 6, y + TEX_H - 18, 18, 12, "<", inside(mouseX, mouseY, x + 6, y + TEX_H - 18, 18, 12));
        button(g, x + 27, y + TEX_H - 18, 28, 12, showBack ? "FRONT" : "BACK", inside(mouseX, mouseY, x + 27, y + TEX_H - 18, 28, 12));
        button(g, x + 58, y + TEX_H - 18, 18, 12, ">", inside(mouseX, mouseY, x + 58, y + TEX_H - 18, 18, 12));
        button(g, x + TEX_W - 22, y + 6, 16, 12, "X", inside(mouseX, mouseY, x + TEX_W - 22, y + 6, 16, 12));
        g.drawString(font, "Slot " + payload.slot(), x + 84, y + TEX_H - 15, 0xFFFFFFFF, false);
    }

    private void button(GuiGraphics g, int bx, int by, int bw, int bh, String text, boolean hover) {
        // Two fills give a one-pixel border: the outer colour first, then a lighter inner box
        // inset by one pixel on each side.
        g.fill(bx, by, bx + bw, by + bh, hover ? 0xFF70A0B8 : 0xFF46778F);
        g.fill(bx + 1, by + 1, bx + bw - 1, by + bh - 1, hover ? 0xFFE6F8FF : 0xFFD4EFFA);
        drawCentered(g, text, bx + bw / 2, by + 2, 0xFF1D3B51);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons fall through to the base screen.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        if (inside(mouseX, mouseY, x + TEX_W - 22, y + 6, 16, 12)) { onClose(); return true; }
        if (inside(mouseX, mouseY, x + 27, y + TEX_H - 18, 28, 12)) { showBack = !showBack; return true; }
        if (inside(mouseX, mouseY, x + 6, y + TEX_H - 18, 18, 12)) { cycle(-1); return true; }
        if (inside(mouseX, mouseY, x + 58, y + TEX_H - 18, 18, 12)) { cycle(1); return true; }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE) { onClose(); return true; }
        if (keyCode == InputConstants.KEY_LEFT) { cycle(-1); return true; }
        if (keyCode == InputConstants.KEY_RIGHT) { cycle(1); return true; }
        // Space, Enter and Tab all flip the card, the keyboard counterpart of the FRONT/BACK
        // button.
        if (keyCode == InputConstants.KEY_SPACE || keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_TAB) { showBack = !showBack; return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Asks the server for the next occupied slot in direction `dir`, wrapping round the six party
     * slots; slots are 1-based.
     */
    private void cycle(int dir) {
        // Without a connected player there is nowhere to send the command, so nothing happens.
        if (minecraft == null || minecraft.player == null || minecraft.player.connection == null) return;
        String[] party = split(payload.partyNames());
        int slot = payload.slot();
        for (int i = 1; i <= 6; i++) {
            // Wraps both ways: from slot 6 with dir 1 this gives floorMod(6, 6) + 1 = 1, and from
            // slot 1 with dir -1 it gives floorMod(-1, 6) + 1 = 6.
            int next = Math.floorMod(slot - 1 + dir * i, 6) + 1;
            // Blank names and slots past the end of the list are skipped; after six steps the
            // search reaches the current slot again, so if no slot is occupied no command is sent.
            if (next - 1 < party.length && !party[next - 1].isBlank()) {
                minecraft.player.connection.sendCommand("trainercard " + next);
                return;
            }
        }
    }

    private void drawCentered(GuiGraphics g, String text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }

    private boolean inside(double mouseX, double mouseY, int bx, int by, int bw, int bh) {
        return mouseX >= bx && mouseY >= by && mouseX < bx + bw && mouseY < by + bh;
    }

    private String trim(String text, int maxWidth) {
        if (text == null) return "";
        // Text that already fits is returned unchanged, so no ellipsis is added.
        if (font.width(text) <= maxWidth) return text;
        String value = text;
        while (!value.isEmpty() && font.width(value + "…") > maxWidth) value = value.substring(0, value.length() - 1);
        return value + "…";
    }

    private String[] split(String raw) {
        // The -1 limit keeps trailing empty entries, so a blank last slot still has an index and
        // position i stays slot i + 1.
        return raw == null || raw.isBlank() ? new String[0] : raw.split(SEP, -1);
    }
}

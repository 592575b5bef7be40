/*
 * Shows one party Pokémon's contest stats, bond, chosen aura and party tabs, all built from an
 * OpenContestScreenPayload. The constructor copies the payload's toggles and aura into mutable
 * fields, and its five stats into a PokemonBondState, so ContestStatManager and the aura unlock
 * checks read the same numbers. render and mouseClicked use the same hard-coded rectangles,
 * measured from the origin x,y that init sets, so the two must be changed together. Aura and
 * toggle clicks send a payload to the server and update the local fields at once. Switching
 * Pokémon only sends a contest command for another slot.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.contest.ContestEffect;
import com.example.companionbonds.contest.ContestStat;
import com.example.companionbonds.contest.ContestStatManager;
import com.example.companionbonds.data.PokemonBondState;
import com.example.companionbonds.network.OpenContestScreenPayload;
import com.example.companionbonds.network.SelectContestEffectPayload;
import com.example.companionbonds.network.ToggleContestMessagesPayload;
import com.example.companionbonds.network.TogglePettingPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ContestStatsScreen extends Screen {
    /**
     * Separator that splits partyNames and partyMaxed into per-slot entries.
     */
    private static final String SEP = "\u001F";
    private static final int W = 260;
    private static final int H = 204;
    private static final int BAR_W = 120;

    /**
     * Kept for the read-only lines and the slot; the aura and both toggles are copied out because
     * clicks change them locally.
     */
    private final OpenContestScreenPayload payload;
    // Stats as a bond state, so the aura buttons skip locked auras by the mod's own unlock rule.
    private final PokemonBondState stats = new PokemonBondState();
    private String selectedEffect;
    private boolean messagesMuted;
    private boolean pettingDisabled;
    private int x;
    private int y;

    public ContestStatsScreen(OpenContestScreenPayload payload) {
        super(Component.literal("Contest Tracker"));
        this.payload = payload;
        this.selectedEffect = payload.selectedEffect();
        this.messagesMuted = payload.messagesMuted();
        this.pettingDisabled = payload.pettingDisabled();
        stats.contestCool = payload.cool();
        stats.contestBeauty = payload.beauty();
        stats.contestCute = payload.cute();
        stats.contestSmart = payload.smart();
        stats.contestTough = payload.tough();
        // Brings the client-side petting switch in line with the server's value when the screen
        // opens.
        PettingClientState.setEnabled(!pettingDisabled);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Recomputed on every init, including resizes, so the panel stays centred; for example, a
        // 480-wide window gives x = (480 - 260) / 2 = 110.
        x = (width - W) / 2;
        y = (height - H) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(x, y, x + W, y + H, 0xFF46778F);
        g.fill(x + 2, y + 2, x + W - 2, y + H - 2, 0xFF1D2B38);
        g.drawString(font, trim(payload.pokemonName(), 200), x + 10, y + 8, 0xFFFFFFFF, false);
        g.drawString(font, trim(payload.titleLine(), 240), x + 10, y + 20, 0xFFFF9FE0, false);
        g.drawString(font, trim(payload.ribbonLine(), 240), x + 10, y + 32, 0xFFD4EFFA, false);
        g.drawString(font, trim(payload.braceletLine(), 240), x + 10, y + 42, 0xFFB8A0D8, false);

        // One row per ContestStat, 12 pixels apart from y + 58, and then the Bond row below them.
        int rowY = y + 58;
        for (ContestStat stat : ContestStat.values()) {
            int value = ContestStatManager.get(stats, stat);
            // OR-ing in the top byte makes the accent colour opaque; a stat at MAX_VALUE shows a
            // star instead of its number.
            drawBar(g, stat.symbol + " " + stat.displayName, value, ContestStat.MAX_VALUE, 0xFF000000 | stat.accentColor,
                    value >= ContestStat.MAX_VALUE ? "★" : String.valueOf(value), rowY);
            rowY += 12;
        }
        drawBar(g, "♥ Bond", payload.bond(), 100, 0xFFFF77CC, payload.bond() + "%", rowY);

        ContestEffect effect = ContestEffect.selectedEffectFromId(selectedEffect);
        g.drawString(font, "AURA", x + 10, y + 136, 0xFF8FB8CC, false);
        // These button rectangles must match the hit tests in mouseClicked exactly.
        button(g, x + 44, y + 133, 14, 12, "<", mouseX, mouseY);
        drawCentered(g, effect.symbol + " " + effect.shortName(), x + 93, y + 136, 0xFF000000 | effect.accentColor);
        button(g, x + 128, y + 133, 14, 12, ">", mouseX, mouseY);
        button(g, x + 150, y + 133, 50, 12, messagesMuted ? "Msgs Off" : "Msgs On", mouseX, mouseY);
        button(g, x + 203, y + 133, 50, 12, pettingDisabled ? "Pet Off" : "Pet On", mouseX, mouseY);

        g.drawString(font, "PARTY", x + 10, y + 154, 0xFF8FB8CC, false);
        String[] names = split(payload.partyNames());
        String[] maxed = split(payload.partyMaxed());
        // At most six tabs are drawn. Blank names are skipped but keep their index, so tab i sits
        // at x + 10 + 40i and stands for slot i + 1.
        for (int i = 0; i < names.length && i < 6; i++) {
            if (names[i].isBlank()) continue;
            int bx = x + 10 + i * 40;
            boolean current = i + 1 == payload.slot();
            button(g, bx, y + 166, 38, 12, trim(names[i], 34), mouseX, mouseY);
            if (current) g.fill(bx, y + 179, bx + 38, y + 180, 0xFFFFD95C);
            // The maxed count is read by the same index; a missing or blank entry draws nothing.
            String count = i < maxed.length && !maxed[i].isBlank() ? "★" + maxed[i] : "";
            drawCentered(g, count, bx + 19, y + 183, 0xFFFFD95C);
        }
        g.drawString(font, "Slot " + payload.slot(), x + 10, y + H - 12, 0xFFFFFFFF, false);
        button(g, x + W - 22, y + 6, 16, 12, "X", mouseX, mouseY);
    }

    private void drawBar(GuiGraphics g, String label, int value, int max, int color, String text, int rowY) {
        g.drawString(font, label, x + 10, rowY, color, false);
        int bx = x + 72;
        g.fill(bx, rowY + 1, bx + BAR_W, rowY + 7, 0xFF33485A);
        // Fill width is value * BAR_W / max in integer maths, clamped to 0..BAR_W. For example,
        // 128 of 255 gives 15360 / 255 = 60 pixels, and a value above max stays at full width.
        g.fill(bx, rowY + 1, bx + Math.max(0, Math.min(BAR_W, value * BAR_W / max)), rowY + 7, color);
        g.drawString(font, text, bx + BAR_W + 8, rowY, 0xFFFFFFFF, false);
    }

    private void button(GuiGraphics g, int bx, int by, int bw, int bh, String text, int mouseX, int mouseY) {
        boolean hover = inside(mouseX, mouseY, bx, by, bw, bh);
        g.fill(bx, by, bx + bw, by + bh, hover ? 0xFF70A0B8 : 0xFF46778F);
        g.fill(bx + 1, by + 1, bx + bw - 1, by + bh - 1, hover ? 0xFFE6F8FF : 0xFFD4EFFA);
        drawCentered(g, text, bx + bw / 2, by + 2, 0xFF1D3B51);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go to the default handling.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        if (inside(mouseX, mouseY, x + W - 22, y + 6, 16, 12)) { onClose(); return true; }
        if (inside(mouseX, mouseY, x + 44, y + 133, 14, 12)) { cycleEffect(-1); return true; }
        if (inside(mouseX, mouseY, x + 128, y + 133, 14, 12)) { cycleEffect(1); return true; }
        if (inside(mouseX, mouseY, x + 150, y + 133, 50, 12)) {
            // The label flips without waiting for the server, so what it shows assumes the server
            // applied the toggle.
            PacketDistributor.sendToServer(new ToggleContestMessagesPayload(payload.slot()));
            messagesMuted = !messagesMuted;
            return true;
        }
        if (inside(mouseX, mouseY, x + 203, y + 133, 50, 12)) {
            PacketDistributor.sendToServer(new TogglePettingPayload(payload.slot()));
            pettingDisabled = !pettingDisabled;
            // The petting toggle is also mirrored into the client state, as in the constructor.
            PettingClientState.setEnabled(!pettingDisabled);
            return true;
        }
        String[] names = split(payload.partyNames());
        for (int i = 0; i < names.length && i < 6; i++) {
            // Uses the same tab geometry and blank-name skip as render, so clicks line up with the
            // drawn tabs.
            if (!names[i].isBlank() && inside(mouseX, mouseY, x + 10 + i * 40, y + 166, 38, 12)) {
                openSlot(i + 1);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE) { onClose(); return true; }
        // The arrow keys switch Pokémon through cycleSlot instead of moving focus.
        if (keyCode == InputConstants.KEY_LEFT) { cycleSlot(-1); return true; }
        if (keyCode == InputConstants.KEY_RIGHT) { cycleSlot(1); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Steps to the previous/next aura this Pokémon has unlocked and asks the server to select it. */
    private void cycleEffect(int dir) {
        // Tries at most length - 1 other auras, never the current one, and wraps with floorMod.
        // With 5 auras, index 0 and dir -1 give floorMod(-1, 5) = 4 first. If none is unlocked,
        // nothing is sent.
        ContestEffect[] effects = ContestEffect.values();
        int index = ContestEffect.selectedEffectFromId(selectedEffect).ordinal();
        for (int i = 1; i < effects.length; i++) {
            ContestEffect next = effects[Math.floorMod(index + dir * i, effects.length)];
            if (next.isUnlocked(stats)) {
                PacketDistributor.sendToServer(new SelectContestEffectPayload(payload.slot(), next.id));
                // Updated locally so the next press continues from the aura just chosen.
                selectedEffect = next.id;
                return;
            }
        }
    }

    private void cycleSlot(int dir) {
        String[] party = split(payload.partyNames());
        // Walks up to six steps with wraparound, for example slot 1 and dir -1 give floorMod(-1,
        // 6) + 1 = 6. The sixth step lands on the current slot, so with no other Pokémon it
        // reopens this one.
        for (int i = 1; i <= 6; i++) {
            int next = Math.floorMod(payload.slot() - 1 + dir * i, 6) + 1;
            // Bounds check, because the party string may list fewer than six entries.
            if (next - 1 < party.length && !party[next - 1].isBlank()) {
                openSlot(next);
                return;
            }
        }
    }

    private void openSlot(int slot) {
        // Sends nothing while there is no player or connection; the command is sent unchanged and
        // leaves this screen as it is.
        if (minecraft == null || minecraft.player == null || minecraft.player.connection == null) return;
        minecraft.player.connection.sendCommand("contest " + slot);
    }

    private void drawCentered(GuiGraphics g, String text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }

    private boolean inside(double mouseX, double mouseY, int bx, int by, int bw, int bh) {
        // Half-open rectangle: the right and bottom edges don't count as inside.
        return mouseX >= bx && mouseY >= by && mouseX < bx + bw && mouseY < by + bh;
    }

    private String trim(String text, int maxWidth) {
        if (text == null) return "";
        if (font.width(text) <= maxWidth) return text;
        String value = text;
        while (!value.isEmpty() && font.width(value + "…") > maxWidth) value = value.substring(0, value.length() - 1);
        return value + "…";
    }

    private String[] split(String raw) {
        // Null or blank gives an empty array; limit -1 keeps trailing empty entries so indexes
        // stay aligned with slots.
        return raw == null || raw.isBlank() ? new String[0] : raw.split(SEP, -1);
    }
}

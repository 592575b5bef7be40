/*
 * Shows config entries sent by the server, grouped by category, and lets permitted players step or
 * toggle values, sending each change back at once. The constructor and reload parse tab-separated
 * entry lines into Option objects and an ordered category list. render recomputes the panel bounds
 * each frame, then draws the category column, one scrolled page of the selected category's
 * options, a footer and a hover tooltip. The mouse and key handlers share categoryIndex, scroll
 * and the drag flag with drawing. They rebuild the same row geometry, so a click hits what was
 * last drawn.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.network.OpenConfigScreenPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigMenuScreen extends Screen {
    /**
     * Upper bounds for the panel; layout shrinks it to fit the window, but never below 320 by 210.
     */
    private static final int PANEL_W = 386;
    private static final int PANEL_H = 236;
    /**
     * Shared by drawing, hover lookup and click hit-testing, so all three agree on row positions.
     */
    private static final int OPTION_ROW_H = 28;
    private static final int OPTIONS_SCROLLBAR_W = 6;

    private final List<Option> options = new ArrayList<>();
    private final List<String> categories = new ArrayList<>();
    /**
     * Taken from each payload; gates option clicks and picks the subtitle text and value-box
     * outline colour.
     */
    private boolean canEdit;
    /**
     * Index into categories; read through currentCategory, which clamps it.
     */
    private int categoryIndex;
    /**
     * Index of the first option of the current category shown in the top row; reset to 0 whenever
     * the category changes.
     */
    private int scroll;
    /**
     * Panel bounds, rewritten by layout on init and on every render.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * Set by a left click on the scrollbar track and cleared on left release; while set, drags
     * move the scroll and the thumb stays highlighted.
     */
    private boolean draggingOptionsScrollbar;

    public ConfigMenuScreen(OpenConfigScreenPayload payload) {
        super(Component.literal("Perfect Partners Config"));
        this.canEdit = payload.canEdit();
        parse(payload.serializedEntries());
    }

    /**
     * Swaps in new data without reopening the screen, keeping the selected category by name if it
     * still exists, otherwise the same index clamped to the new list (old index 3 with 2 new
     * categories gives 1).
     */
    public void reload(OpenConfigScreenPayload payload) {
        String previousCategory = currentCategory();
        int previousIndex = categoryIndex;
        int previousScroll = scroll;
        this.canEdit = payload.canEdit();
        this.options.clear();
        this.categories.clear();
        parse(payload.serializedEntries());

        int restoredIndex = categories.indexOf(previousCategory);
        if (restoredIndex >= 0) {
            categoryIndex = restoredIndex;
        } else {
            categoryIndex = Math.max(0, Math.min(previousIndex, categories.size() - 1));
        }
        // The old scroll is restored, then clamped because the category may now hold fewer
        // options.
        scroll = previousScroll;
        clampScroll();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        layout();
    }

    /**
     * Centres a panel sized to the window minus margins: width 400 gives w = min(386, max(320,
     * 352)) = 352 and x = 24; width 300 gives w = 320 and x = -10.
     */
    private void layout() {
        w = Math.min(PANEL_W, Math.max(320, width - 48));
        h = Math.min(PANEL_H, Math.max(210, height - 40));
        x = (width - w) / 2;
        y = (height - h) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Recomputed every frame so a window resize is picked up before the handlers use x, y, w
        // and h.
        layout();
        renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(x - 4, y - 4, x + w + 4, y + h + 4, -301989888);
        g.fill(x, y, x + w, y + h, -15457739);
        outline(g, x, y, w, h, -6366744);
        g.fill(x + 6, y + 6, x + w - 6, y + 31, -14534313);
        drawCentered(g, "PERFECT PARTNERS CONFIG", x + w / 2, y + 11, -1);
        String sub = canEdit ? "Click values to change. Left side decreases, right side increases." : "Read-only: operator permission required to edit.";
        drawCentered(g, sub, x + w / 2, y + 22, canEdit ? -4587548 : -16192);

        drawCategories(g, mouseX, mouseY);
        drawOptions(g, mouseX, mouseY);
        drawFooter(g);
        drawHoveredDescription(g, mouseX, mouseY);
    }

    /**
     * Rows are 18 px tall from y+40, and the loop stops at the first row whose bottom would pass
     * y+h-32; mouseClicked uses the same cutoff. With h = 236 that allows rows 0 to 8, so nine
     * categories.
     */
    private void drawCategories(GuiGraphics g, int mouseX, int mouseY) {
        int cx = x + 8;
        int cy = y + 40;
        int cw = 96;
        int rowH = 18;
        g.fill(cx, cy - 3, cx + cw, y + h - 29, -16050395);
        // Height h-66 makes the outline end at y+h-29, the same bottom as the fill above.
        outline(g, cx, cy - 3, cw, h - 66, -12295302);
        for (int i = 0; i < categories.size(); i++) {
            int yy = cy + i * rowH;
            if (yy + rowH > y + h - 32) break;
            boolean selected = i == categoryIndex;
            boolean hover = inside(mouseX, mouseY, cx + 3, yy, cw - 6, rowH - 2);
            g.fill(cx + 3, yy, cx + cw - 3, yy + rowH - 2, selected ? -12949877 : hover ? -14402731 : -15523016);
            g.drawString(font, trim(categories.get(i), cw - 12), cx + 7, yy + 5, selected ? -6262 : -3151624, false);
        }
    }

    /**
     * Draws at most maxVisibleOptionRows rows of the current category, starting at scroll.
     */
    private void drawOptions(GuiGraphics g, int mouseX, int mouseY) {
        int ox = x + 112;
        int oy = y + 40;
        int ow = w - 120;
        int rowH = OPTION_ROW_H;
        List<Option> visible = visibleOptions();
        int maxRows = maxVisibleOptionRows();
        // Clamped here too, since the category or the data may have changed since scroll was last
        // set.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, visible.size() - maxRows)));
        boolean needsScrollbar = visible.size() > maxRows;
        // With a scrollbar, the rows and the value box move left to leave room for the track at
        // ox+ow-10.
        int contentRight = needsScrollbar ? ox + ow - 14 : ox + ow - 3;
        int valueRight = needsScrollbar ? ox + ow - 18 : ox + ow - 8;
        g.fill(ox, oy - 3, ox + ow, y + h - 29, -16050395);
        outline(g, ox, oy - 3, ow, h - 66, -12295302);
        for (int row = 0; row < maxRows; row++) {
            int index = scroll + row;
            if (index >= visible.size()) break;
            Option option = visible.get(index);
            int yy = oy + row * rowH;
            boolean hover = inside(mouseX, mouseY, ox + 3, yy, contentRight - (ox + 3), rowH - 2);
            g.fill(ox + 3, yy, contentRight, yy + rowH - 2, hover ? -14468264 : -15523016);
            String valueLabel = option.displayValue();
            // The value box runs 74 px left from valueRight; the label is trimmed to the space
            // left of it, but at least 24 px.
            int valueX = valueRight - 70;
            g.drawString(font, trim(option.label, Math.max(24, valueX - ox - 18)), ox + 8, yy + 9, -1, false);
            // Boolean entries get a colour by state; every other type uses one fixed colour.
            int color = option.type.equals("bool") ? (option.value.equalsIgnoreCase("true") ? -7471176 : -22874) : -6262;
            g.fill(valueX - 4, yy + 5, valueRight, yy + 22, -16314083);
            outline(g, valueX - 4, yy + 5, valueRight - valueX + 4, 17, canEdit ? -9520683 : -11184811);
            drawCentered(g, valueLabel, (valueX - 4 + valueRight) / 2, yy + 10, color);
        }
        if (visible.isEmpty()) g.drawString(font, "No options in this category.", ox + 10, oy + 8, -4667434, false);
        drawOptionsScrollbar(g, mouseX, mouseY, visible.size(), maxRows);
    }

    /**
     * Thumb height is proportional to the visible share, at least 18 px: track 164, 5 rows of 20
     * options gives 41 px, and scroll 15 of 15 puts it at trackY + 123.
     */
    private void drawOptionsScrollbar(GuiGraphics g, int mouseX, int mouseY, int optionCount, int maxRows) {
        if (optionCount <= maxRows) return;
        int trackX = optionsScrollbarX();
        int trackY = optionsScrollbarY();
        int trackH = optionsScrollbarHeight();
        int maxScroll = Math.max(1, optionCount - maxRows);
        int thumbH = Math.max(18, trackH * maxRows / optionCount);
        int thumbY = trackY + (trackH - thumbH) * scroll / maxScroll;
        boolean hover = inside(mouseX, mouseY, trackX - 2, trackY, OPTIONS_SCROLLBAR_W + 4, trackH);
        g.fill(trackX, trackY, trackX + OPTIONS_SCROLLBAR_W, trackY + trackH, -16314083);
        outline(g, trackX, trackY, OPTIONS_SCROLLBAR_W, trackH, -13348505);
        g.fill(trackX + 1, thumbY + 1, trackX + OPTIONS_SCROLLBAR_W - 1, thumbY + thumbH - 1, draggingOptionsScrollbar || hover ? -6366744 : -9524540);
    }

    private void drawFooter(GuiGraphics g) {
        g.fill(x + 6, y + h - 23, x + w - 6, y + h - 6, -14534313);
        g.drawString(font, "Wheel/scrollbar: scroll  •  Arrows: category  •  Esc: close", x + 12, y + h - 18, -3151624, false);
        // Counts only the options of the current category.
        String count = visibleOptions().size() + " settings";
        g.drawString(font, count, x + w - font.width(count) - 12, y + h - 18, -6262, false);
    }

    /**
     * Shown only for an option with a non-blank description; the first line is the trimmed label,
     * the rest is the wrapped description.
     */
    private void drawHoveredDescription(GuiGraphics g, int mouseX, int mouseY) {
        Option option = hoveredOption(mouseX, mouseY);
        if (option == null || option.description == null || option.description.isBlank()) return;

        // Text width is capped at 260 px and kept at least 120 px, even on narrow windows.
        int maxTextWidth = Math.max(120, Math.min(260, width - 32));
        List<String> lines = new ArrayList<>();
        lines.add(trim(option.label, maxTextWidth));
        lines.addAll(wrap(option.description, maxTextWidth));

        int tooltipW = 0;
        for (String line : lines) tooltipW = Math.max(tooltipW, font.width(line));
        tooltipW = Math.min(maxTextWidth, tooltipW) + 12;
        // 10 px per line plus 8 px of padding.
        int tooltipH = 8 + lines.size() * 10;

        // Placed 12 px below and right of the cursor and flipped to the other side on overflow,
        // then clamped 4 px inside the window.
        int tx = mouseX + 12;
        int ty = mouseY + 12;
        if (tx + tooltipW > width - 4) tx = mouseX - tooltipW - 12;
        if (ty + tooltipH > height - 4) ty = mouseY - tooltipH - 12;
        tx = Math.max(4, Math.min(tx, width - tooltipW - 4));
        ty = Math.max(4, Math.min(ty, height - tooltipH - 4));

        g.fill(tx, ty, tx + tooltipW, ty + tooltipH, -267380700);
        outline(g, tx, ty, tooltipW, tooltipH, -6366744);
        for (int i = 0; i < lines.size(); i++) {
            int color = i == 0 ? -6262 : -1641729;
            g.drawString(font, lines.get(i), tx + 6, ty + 5 + i * 10, color, false);
        }
    }

    /**
     * Repeats drawOptions' row geometry so the tooltip matches the drawn row; scroll is used as
     * stored.
     */
    private Option hoveredOption(double mouseX, double mouseY) {
        int ox = x + 112;
        int oy = y + 40;
        int ow = w - 120;
        int rowH = OPTION_ROW_H;
        int maxRows = maxVisibleOptionRows();
        List<Option> visible = visibleOptions();
        boolean needsScrollbar = visible.size() > maxRows;
        int contentRight = needsScrollbar ? ox + ow - 14 : ox + ow - 3;
        for (int row = 0; row < maxRows; row++) {
            int index = scroll + row;
            if (index >= visible.size()) break;
            int yy = oy + row * rowH;
            if (inside(mouseX, mouseY, ox + 3, yy, contentRight - (ox + 3), rowH - 2)) return visible.get(index);
        }
        return null;
    }

    /**
     * Wraps each newline-separated paragraph greedily by words; blank paragraphs add no line.
     */
    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank()) return lines;
        for (String paragraph : text.split("\\n", -1)) {
            String current = "";
            for (String word : paragraph.trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                String candidate = current.isEmpty() ? word : current + " " + word;
                if (font.width(candidate) <= maxWidth) {
                    current = candidate;
                } else {
                    if (!current.isEmpty()) lines.add(current);
                    current = word;
                    while (font.width(current) > maxWidth && current.length() > 1) {
                        // A single word wider than maxWidth is cut into pieces that each end in an
                        // ellipsis; each piece keeps at least one character, and the rest carries
                        // on as the current line.
                        int cut = current.length() - 1;
                        while (cut > 1 && font.width(current.substring(0, cut) + "…") > maxWidth) cut--;
                        lines.add(current.substring(0, cut) + "…");
                        current = current.substring(cut);
                    }
                }
            }
            if (!current.isEmpty()) lines.add(current);
        }
        return lines;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons go to the base screen.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        int cx = x + 8;
        int cy = y + 40;
        int cw = 96;
        for (int i = 0; i < categories.size(); i++) {
            int yy = cy + i * 18;
            // Same 18 px rows and cutoff as drawCategories; the 16 px hit height equals the drawn
            // row height.
            if (yy + 18 > y + h - 32) break;
            if (inside(mouseX, mouseY, cx + 3, yy, cw - 6, 16)) {
                categoryIndex = i;
                scroll = 0;
                return true;
            }
        }
        // Checked after the categories and before the option rows, so the scrollbar works even in
        // read-only mode.
        if (insideOptionsScrollbar(mouseX, mouseY)) {
            draggingOptionsScrollbar = true;
            setScrollFromScrollbar(mouseY);
            return true;
        }
        // Read-only viewers can still switch categories and scroll, but option clicks fall
        // through.
        if (!canEdit) return super.mouseClicked(mouseX, mouseY, button);
        int ox = x + 112;
        int oy = y + 40;
        int ow = w - 120;
        int rowH = OPTION_ROW_H;
        int maxRows = maxVisibleOptionRows();
        List<Option> visible = visibleOptions();
        boolean needsScrollbar = visible.size() > maxRows;
        int contentRight = needsScrollbar ? ox + ow - 14 : ox + ow - 3;
        int valueRight = needsScrollbar ? ox + ow - 18 : ox + ow - 8;
        int valueX = valueRight - 70;
        for (int row = 0; row < maxRows; row++) {
            int index = scroll + row;
            if (index >= visible.size()) break;
            int yy = oy + row * rowH;
            if (inside(mouseX, mouseY, ox + 3, yy, contentRight - (ox + 3), rowH - 2)) {
                Option option = visible.get(index);
                // A click at or right of valueX+8 increases; anything left of that, the label
                // included, decreases. Without a scrollbar the split is at ox+ow-70.
                boolean increase = mouseX >= valueX + 8;
                update(option, increase);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The thumb keeps following the cursor even outside the track; setScrollFromScrollbar
        // clamps the result.
        if (button == 0 && draggingOptionsScrollbar) {
            setScrollFromScrollbar(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingOptionsScrollbar) {
            draggingOptionsScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxRows = maxVisibleOptionRows();
        int max = Math.max(0, visibleOptions().size() - maxRows);
        // Each wheel event moves exactly one row whatever its size; scrolling down (negative
        // scrollY) moves towards later options.
        scroll = Math.max(0, Math.min(max, scroll + (scrollY < 0 ? 1 : -1)));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes; the up and down arrows change category and reset scroll.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        if (keyCode == InputConstants.KEY_DOWN) {
            // parse always leaves at least one category, so this never goes below 0.
            categoryIndex = Math.min(categories.size() - 1, categoryIndex + 1);
            scroll = 0;
            return true;
        }
        if (keyCode == InputConstants.KEY_UP) {
            categoryIndex = Math.max(0, categoryIndex - 1);
            scroll = 0;
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Rows that fit between the header and the footer: h = 236 gives 158 / 28 = 5, and h = 210
     * gives 4; at least 1.
     */
    private int maxVisibleOptionRows() {
        return Math.max(1, (h - 78) / OPTION_ROW_H);
    }

    private int maxOptionScroll() {
        return Math.max(0, visibleOptions().size() - maxVisibleOptionRows());
    }

    private int optionsScrollbarX() {
        // Places the track 10 px in from the right edge of the options panel.
        return x + 112 + (w - 120) - 10;
    }

    private int optionsScrollbarY() {
        return y + 40;
    }

    private int optionsScrollbarHeight() {
        // The track runs from y+40 to y+h-32, at least 24 px.
        return Math.max(24, y + h - 32 - optionsScrollbarY());
    }

    private boolean insideOptionsScrollbar(double mouseX, double mouseY) {
        // No hit area when every option fits, matching the scrollbar not being drawn.
        if (maxOptionScroll() <= 0) return false;
        int sx = optionsScrollbarX();
        return inside(mouseX, mouseY, sx - 2, optionsScrollbarY(), OPTIONS_SCROLLBAR_W + 4, optionsScrollbarHeight());
    }

    /**
     * Maps the cursor so the thumb's centre follows it: track 164, thumb 41 (travel 123),
     * maxScroll 15, cursor at trackY+82 gives ratio 0.5 and scroll round(7.5) = 8.
     */
    private void setScrollFromScrollbar(double mouseY) {
        List<Option> visible = visibleOptions();
        int maxRows = maxVisibleOptionRows();
        int maxScroll = Math.max(0, visible.size() - maxRows);
        if (maxScroll <= 0) {
            scroll = 0;
            return;
        }
        int trackY = optionsScrollbarY();
        int trackH = optionsScrollbarHeight();
        int thumbH = Math.max(18, trackH * maxRows / visible.size());
        int travel = Math.max(1, trackH - thumbH);
        double ratio = (mouseY - trackY - thumbH / 2.0) / travel;
        scroll = Math.max(0, Math.min(maxScroll, (int) Math.round(ratio * maxScroll)));
    }

    /**
     * Booleans toggle whichever side is clicked. Numbers move by step and are clamped to min and
     * max; for example, int 5 with step 2 and max 6 becomes 6. Ints are rounded, and other types
     * are written with four decimals in Locale.ROOT so the separator is always '.'.
     */
    private void update(Option option, boolean increase) {
        if (option.type.equals("bool")) {
            option.value = Boolean.toString(!option.value.equalsIgnoreCase("true"));
        } else {
            double current = option.number();
            double next = current + (increase ? option.step : -option.step);
            next = Math.max(option.min, Math.min(option.max, next));
            if (option.type.equals("int")) option.value = Integer.toString((int) Math.round(next));
            else option.value = String.format(Locale.ROOT, "%.4f", next);
        }
        // The local value is changed first, so the screen shows it at once; each click sends one
        // update with the new string.
        ConfigMenuUpdateSender.send(option.key, option.value);
    }

    /**
     * Builds a new list on every call, keeping parse order and matching the category name exactly.
     */
    private List<Option> visibleOptions() {
        String category = currentCategory();
        List<Option> out = new ArrayList<>();
        for (Option option : options) if (option.category.equals(category)) out.add(option);
        return out;
    }

    private String currentCategory() {
        return categories.isEmpty() ? "" : categories.get(Math.max(0, Math.min(categoryIndex, categories.size() - 1)));
    }

    private void clampScroll() {
        int maxRows = maxVisibleOptionRows();
        scroll = Math.max(0, Math.min(scroll, Math.max(0, visibleOptions().size() - maxRows)));
    }

    /**
     * Each non-blank line needs at least nine tab-separated fields: key, category, label,
     * description, type, value, min, max, step. Shorter lines are skipped and extra fields
     * ignored. The -1 limit keeps empty trailing fields, so an empty step still counts.
     */
    private void parse(String raw) {
        LinkedHashSet<String> seenCategories = new LinkedHashSet<>();
        if (raw == null) raw = "";
        for (String line : raw.split("\\n")) {
            if (line.isBlank()) continue;
            String[] p = line.split("\\t", -1);
            if (p.length < 9) continue;
            Option option = new Option(p[0], p[1], p[2], p[3], p[4], p[5], parseDouble(p[6]), parseDouble(p[7]), parseDouble(p[8]));
            options.add(option);
            seenCategories.add(option.category);
        }
        // Categories keep first-seen order without duplicates, and "General" is added when nothing
        // parsed, so the list is never empty.
        categories.addAll(seenCategories);
        if (categories.isEmpty()) categories.add("General");
    }

    private static double parseDouble(String raw) {
        // Unparsable numbers become 0.0.
        try { return Double.parseDouble(raw); } catch (Exception ignored) { return 0.0; }
    }

    /**
     * Four 1 px strips lying inside the given box.
     */
    private void outline(GuiGraphics g, int ox, int oy, int ow, int oh, int color) {
        g.fill(ox, oy, ox + ow, oy + 1, color);
        g.fill(ox, oy + oh - 1, ox + ow, oy + oh, color);
        g.fill(ox, oy, ox + 1, oy + oh, color);
        g.fill(ox + ow - 1, oy, ox + ow, oy + oh, color);
    }

    /**
     * Half-open test: the right and bottom edges are outside.
     */
    private boolean inside(double mouseX, double mouseY, int bx, int by, int bw, int bh) {
        return mouseX >= bx && mouseY >= by && mouseX < bx + bw && mouseY < by + bh;
    }

    private void drawCentered(GuiGraphics g, String text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }

    /**
     * Drops trailing characters until the text plus an ellipsis fits; if nothing fits, only the
     * ellipsis remains.
     */
    private String trim(String text, int maxWidth) {
        if (text == null) return "";
        if (font.width(text) <= maxWidth) return text;
        String value = text;
        while (!value.isEmpty() && font.width(value + "…") > maxWidth) value = value.substring(0, value.length() - 1);
        return value + "…";
    }

    private static final class Option {
        final String key;
        final String category;
        final String label;
        final String description;
        final String type;
        /**
         * The only mutable field, rewritten by update.
         */
        String value;
        final double min;
        final double max;
        final double step;

        Option(String key, String category, String label, String description, String type, String value, double min, double max, double step) {
            this.key = key;
            this.category = category;
            this.label = label;
            this.description = description;
            this.type = type;
            this.value = value;
            this.min = min;
            this.max = max;
            // A step of zero or less becomes 1.0, so a numeric click always moves the value unless
            // it is clamped.
            this.step = step <= 0 ? 1.0 : step;
        }

        double number() {
            // An unparsable value reads as min.
            try { return Double.parseDouble(value); } catch (Exception ignored) { return min; }
        }

        /**
         * Shorter decimals for larger numbers: 123.456 shows "123", 12.34 shows "12.3", 1.234
         * shows "1.23".
         */
        String displayValue() {
            if (type.equals("bool")) return value.equalsIgnoreCase("true") ? "ON" : "OFF";
            if (type.equals("int")) return Integer.toString((int) Math.round(number()));
            double n = number();
            if (Math.abs(n) >= 100.0) return String.format(Locale.ROOT, "%.0f", n);
            if (Math.abs(n) >= 10.0) return String.format(Locale.ROOT, "%.1f", n);
            return String.format(Locale.ROOT, "%.2f", n);
        }
    }
}

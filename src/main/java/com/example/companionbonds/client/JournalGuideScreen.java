/*
 * Shows a read-only book built from one string in an OpenJournalGuidePayload. The string is split
 * into pages on the PAGE separator, and each page is split into a title and a body at its first
 * "|". Each part becomes a translatable component when it starts with one of the mod's key
 * prefixes, and literal text otherwise. Input that is null, blank or has no non-blank page gives a
 * single placeholder page.
 */
package com.example.companionbonds.client;

import com.example.companionbonds.network.OpenJournalGuidePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class JournalGuideScreen extends BookViewScreen {
    private static final String PAGE = "\u001E";

    public JournalGuideScreen(OpenJournalGuidePayload payload) {
        super(new BookViewScreen.BookAccess(parsePages(payload.pages())));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Example: a block "guide.companion_bonds.intro|Line one" followed by backslash-n and "Line
     * two" gives a bold translated title, a blank line, then a two-line literal body. Blank blocks
     * between separators are skipped.
     */
    private static List<Component> parsePages(String raw) {
        List<Component> pages = new ArrayList<>();
        if (raw == null || raw.isBlank()) {
            pages.add(Component.translatable("guide.companion_bonds.page.empty.body"));
            return pages;
        }
        for (String block : raw.split(PAGE, -1)) {
            if (block.isBlank()) {
                continue;
            }
            // Limit 2 splits only at the first bar, so any later bars stay in the body.
            String[] parts = block.split("\\|", 2);
            MutableComponent title = text(parts.length > 0 ? parts[0] : "guide.companion_bonds.title")
                    .withStyle(ChatFormatting.BOLD);
            // Turns each two-character backslash-n sequence into a real line break.
            MutableComponent body = text(parts.length > 1 ? parts[1].replace("\\n", "\n") : "");
            pages.add(Component.empty().append(title).append("\n\n").append(body));
        }
        // Covers input made only of separators and blank blocks.
        if (pages.isEmpty()) {
            pages.add(Component.translatable("guide.companion_bonds.page.empty.body"));
        }
        return pages;
    }

    private static MutableComponent text(String value) {
        if (value == null || value.isBlank()) {
            return Component.empty();
        }
        return looksLikeTranslationKey(value) ? Component.translatable(value) : Component.literal(value);
    }

    /**
     * Checks only the prefix, so literal text that starts with one of these prefixes is looked up
     * as a translation key.
     */
    private static boolean looksLikeTranslationKey(String value) {
        return value.startsWith("guide.companion_bonds.")
                || value.startsWith("screen.companion_bonds.")
                || value.startsWith("gui.companion_bonds.")
                || value.startsWith("contest.companion_bonds.")
                || value.startsWith("item.companion_bonds.")
                || value.startsWith("tooltip.companion_bonds.")
                || value.startsWith("command.companion_bonds.");
    }
}

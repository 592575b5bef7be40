// Stand-in for Minecraft 1.21.1: net.minecraft.client.gui.Font (a pixel-font metric: 6 px a character, narrower for thin ones; 9-px lines; only the members this mod calls).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

public class Font {
    public final int lineHeight = 9;

    /** Advance of one character in GUI pixels (glyph plus one pixel of spacing). */
    static int advance(int codePoint) {
        if ("i!.,:;'|".indexOf(codePoint) >= 0) return 2;
        if ("l`".indexOf(codePoint) >= 0) return 3;
        if (" It[]\"()*{}".indexOf(codePoint) >= 0) return 4;
        if ("fk<>".indexOf(codePoint) >= 0) return 5;
        return 6;
    }

    public int width(String text) {
        if (text == null) return 0;
        return visible(text).codePoints().map(Font::advance).sum();
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** Breaks text into lines no wider than maxWidth: at line breaks, then between words, then inside over-long words. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
                    lines.add(line);
                    line = "";
                }
                while (width(word) > maxWidth && word.length() > 1) {
                    int cut = word.length() - 1;
                    while (cut > 1 && width(word.substring(0, cut)) > maxWidth) cut--;
                    lines.add(word.substring(0, cut));
                    word = word.substring(cut);
                }
                line = line.isEmpty() ? word : line + " " + word;
            }
            lines.add(line);
        }
        return lines.stream().map(line -> FormattedCharSequence.forward(line, Style.EMPTY)).toList();
    }

    static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /** The text without its section-sign formatting codes. */
    static String visible(String text) {
        return text.replaceAll("\u00A7.", "");
    }
}

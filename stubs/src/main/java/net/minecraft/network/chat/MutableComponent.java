// Stand-in for Minecraft 1.21.1: net.minecraft.network.chat.MutableComponent (literal or translatable text, style, siblings).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    public String getKey() { return key; }

    @Override
    public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    public MutableComponent withStyle(Style added) { return setStyle(added.applyTo(style)); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    public MutableComponent plainCopy() { return new MutableComponent(text, key, fallback, args); }

    @Override
    public MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> result = visitContents(consumer, own);
        if (result.isPresent()) return result;
        for (Component sibling : siblings) {
            result = sibling.visit(consumer, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    private <T> Optional<T> visitContents(StyledContentConsumer<T> consumer, Style own) {
        if (key == null) return text.isEmpty() ? Optional.empty() : consumer.accept(own, text);
        for (Object part : translatedParts()) {
            Optional<T> r = part instanceof Component c ? c.visit(consumer, own) : literal(consumer, own, String.valueOf(part));
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** The translation split into text pieces and arguments (%s, %1$s, %%); the bare key when the format is bad. */
    private List<Object> translatedParts() {
        // The key is looked up again on every visit; vanilla caches the split for each loaded
        // language.
        String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        List<Object> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(pattern);
        int pos = 0;
        int next = 0;
        try {
            while (m.find(pos)) {
                parts.add(pattern.substring(pos, m.start()));
                pos = m.end();
                if ("%".equals(m.group(2))) parts.add("%");
                else if ("s".equals(m.group(2))) parts.add(args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++]);
                else throw new IllegalArgumentException("Unsupported format '" + m.group() + "'");
            }
            parts.add(pattern.substring(pos));
            return parts;
        } catch (RuntimeException badFormat) {
            // Falls back to the bare key; vanilla shows the looked-up format string unchanged
            // instead.
            return List.of(key);
        }
    }

    private static <T> Optional<T> literal(StyledContentConsumer<T> consumer, Style style, String s) {
        return s.isEmpty() ? Optional.empty() : consumer.accept(style, s);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(text, c.text) && java.util.Objects.equals(key, c.key)
                && java.util.Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(text, key, siblings); }

    /**
     * Gives the rendered text, where vanilla's toString gives a debug form with the contents,
     * style and siblings.
     */
    @Override
    public String toString() { return getString(); }
}

// Stand-in for Minecraft 1.21.1: net.minecraft.client.gui.screens.inventory.BookViewScreen (a book page with wrapped text and page-turn buttons; only the members this mod calls).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class BookViewScreen extends Screen {
    private static final ResourceLocation BOOK = ResourceLocation.withDefaultNamespace("textures/gui/book.png");
    private static final int BOOK_W = 192;
    private static final int BOOK_H = 192;
    private static final int TEXT_W = 114;
    private static final int BUTTON_W = 23;
    private static final int BUTTON_H = 13;

    private final BookAccess book;
    private int currentPage;
    private int left;
    private int top;

    public BookViewScreen(BookAccess book) {
        super(Component.translatableWithFallback("book.view.title", "Book View Screen"));
        this.book = book;
    }

    @Override
    protected void init() {
        left = (width - BOOK_W) / 2;
        top = 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        g.blit(BOOK, left, top, 0.0F, 0.0F, BOOK_W, BOOK_H, 256, 256);
        Component indicator = Component.translatableWithFallback("book.pageIndicator", "Page %1$s of %2$s",
                currentPage + 1, Math.max(book.getPageCount(), 1));
        g.drawString(font, indicator, left + BOOK_W - 44 - font.width(indicator), top + 16, 0xFF000000, false);
        if (currentPage < book.getPageCount()) {
            int y = top + 32;
            for (FormattedCharSequence line : font.split(book.getPage(currentPage), TEXT_W)) {
                g.drawString(font, line, left + 36, y, 0xFF000000, false);
                y += font.lineHeight;
            }
        }
        if (currentPage > 0) button(g, left + 43, top + 157, BUTTON_W, BUTTON_H, "<");
        if (currentPage < book.getPageCount() - 1) button(g, left + 116, top + 157, BUTTON_W, BUTTON_H, ">");
        button(g, width / 2 - 100, top + 194, 200, 20, "Done");
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        // The page-turn and Done buttons are only painted boxes. A click here plays no page-turn
        // sound and ignores click events on the page text, such as links, unlike the game's
        // screen, which uses button widgets and handles clicked text styles.
        if (currentPage > 0 && inside(mouseX, mouseY, left + 43, top + 157, BUTTON_W, BUTTON_H)) return turn(-1);
        if (inside(mouseX, mouseY, left + 116, top + 157, BUTTON_W, BUTTON_H)) return turn(1);
        if (inside(mouseX, mouseY, width / 2 - 100, top + 194, 200, 20)) {
            onClose();
            return true;
        }
        return false;
    }

    /** Page Up / Left turn back, Page Down / Right turn forward. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 266 || keyCode == 263) return turn(-1);
        if (keyCode == 267 || keyCode == 262) return turn(1);
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private boolean turn(int direction) {
        int next = currentPage + direction;
        if (next < 0 || next >= book.getPageCount()) return false;
        currentPage = next;
        return true;
    }

    private void button(GuiGraphics g, int x, int y, int w, int h, String label) {
        g.fill(x, y, x + w, y + h, 0xFF3C2A14);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFE3D3A8);
        g.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, 0xFF3C2A14, false);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
    }

    /** The pages of a book. */
    public record BookAccess(List<Component> pages) {
        public int getPageCount() {
            return pages.size();
        }

        public Component getPage(int page) {
            return pages.get(page);
        }
    }
}

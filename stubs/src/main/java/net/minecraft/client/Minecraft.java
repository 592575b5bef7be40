// Stand-in for Minecraft 1.21.1: net.minecraft.client.Minecraft (the one client: player, level, open screen, window, sounds, assets; only the members this mod and the host call).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font = new Font();
    private final Window window = new Window(854, 480, "Minecraft 1.21.1");
    private final SoundManager soundManager = new SoundManager();
    private Consumer<String> screenListener = line -> { };
    private double mouseX = -1;
    private double mouseY = -1;

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return ResourceManager.ASSETS;
    }

    /** Opens a screen at the window's GUI size (null closes the open one); the old screen is told it was removed. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && old != next) old.removed();
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            screenListener.accept("screen opened: " + next.getClass().getSimpleName());
        } else if (old != null) {
            screenListener.accept("screen closed: " + old.getClass().getSimpleName());
        }
    }

    /** Host: receives "screen opened: <class>" and "screen closed: <class>". */
    public void setScreenListener(Consumer<String> listener) {
        screenListener = listener == null ? line -> { } : listener;
    }

    /** Host: a key press goes to the open screen, or else to the key mappings bound to that key. */
    public void pressKey(int keyCode) {
        if (screen != null) screen.keyPressed(keyCode, 0, 0);
        else KeyMapping.click(keyCode);
    }

    /** Host: a left click (press and release) at GUI coordinates on the open screen; the mouse stays there. */
    public boolean clickScreen(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen == null) return false;
        Screen clicked = screen;
        boolean handled = clicked.mouseClicked(x, y, 0);
        clicked.mouseReleased(x, y, 0);
        return handled;
    }

    /** Host: draws the open screen (with the mouse where it last clicked) into a fresh GuiGraphics. */
    public GuiGraphics renderScreen() {
        GuiGraphics graphics = new GuiGraphics(window);
        if (screen != null) screen.render(graphics, (int) mouseX, (int) mouseY, 0.0F);
        return graphics;
    }
}

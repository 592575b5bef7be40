// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.player.Player (name, inventory, hands; only the members this mod calls).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level, String name, UUID uuid) {
        super(level);
        this.name = name;
        this.uuid = uuid;
        this.width = 0.6F;
        this.height = 1.8F;
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Shows a message to this player: chat, or the action bar. Client and server players say where it goes. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    /** Throws the stack into the level in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.32, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}

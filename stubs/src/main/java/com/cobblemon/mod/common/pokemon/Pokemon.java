// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.pokemon.Pokemon (only the members this mod and the console host call).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent;
import com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Every Pokémon here is made as a {@link PartyPokemon} (see there why). */
public abstract class Pokemon {
    public static final int MAX_FRIENDSHIP = 255;

    private final UUID uuid = UUID.randomUUID();
    private final String species;
    private final ElementalType primaryType;
    private final ElementalType secondaryType;
    private final int maxHealth;
    private int currentHealth;
    private int friendship;
    private final MoveSet moveSet = new MoveSet();
    private ItemStack heldItem = ItemStack.EMPTY;
    private PersistentStatus status;
    private final Set<Mark> marks = new LinkedHashSet<>();
    private Mark activeMark;
    private PlayerPartyStore store;
    private PokemonEntity entity;

    /** A Pokémon at full health with friendship 0; secondaryType may be null. */
    protected Pokemon(String species, ElementalType primaryType, ElementalType secondaryType, int maxHealth) {
        this.species = species;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.maxHealth = Math.max(1, maxHealth);
        this.currentHealth = this.maxHealth;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** The species name; with the title of the active mark appended when asked for and one is active. */
    public Component getDisplayName(boolean withTitle) {
        if (withTitle && activeMark != null) return Component.literal(species + " " + activeMark.getTitle());
        return Component.literal(species);
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    // Friendship, 0 to 255.

    public int getFriendship() {
        return friendship;
    }

    /** Sets friendship, kept within 0..255; true when it changed. */
    public boolean setFriendship(int value) {
        int clamped = Math.max(0, Math.min(MAX_FRIENDSHIP, value));
        boolean changed = clamped != friendship;
        friendship = clamped;
        return changed;
    }

    /** Adds to friendship; with coerceSafe the result is clamped, without it an out-of-range result is refused. True when it changed. */
    public boolean incrementFriendship(int amount, boolean coerceSafe) {
        int target = friendship + amount;
        if (!coerceSafe && (target < 0 || target > MAX_FRIENDSHIP)) return false;
        return setFriendship(target);
    }

    // Health.

    public int getCurrentHealth() {
        return currentHealth;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public void setCurrentHealth(int health) {
        currentHealth = Math.max(0, Math.min(maxHealth, health));
    }

    public boolean isFainted() {
        return currentHealth <= 0;
    }

    /** Cobblemon's healed event goes out first (listeners see the Pokémon as it was), then full health and no status. */
    public void heal() {
        CobblemonEvents.POKEMON_HEALED.emit(new PokemonHealedEvent(this));
        currentHealth = maxHealth;
        status = null;
    }

    // Held item.

    public ItemStack heldItem() {
        return heldItem;
    }

    public void setHeldItem(ItemStack stack) {
        heldItem = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
    }

    // Status: null when none.

    public PersistentStatus getStatus() {
        return status;
    }

    public void setStatus(PersistentStatus status) {
        this.status = status;
    }

    public void cureStatus() {
        status = null;
    }

    // Marks.

    /** The marks this Pokémon holds (a live, mutable set). */
    public Set<Mark> getMarks() {
        return marks;
    }

    /** Adds (add = true) or removes the mark; removing the active mark also clears it. */
    public void exchangeMark(Mark mark, boolean add) {
        if (mark == null) return;
        if (add) {
            marks.add(mark);
        } else if (marks.remove(mark) && mark.equals(activeMark)) {
            activeMark = null;
        }
    }

    public Mark getActiveMark() {
        return activeMark;
    }

    /** Shows this mark's title; null clears it. Only a mark the Pokémon holds can be made active. */
    public void setActiveMark(Mark mark) {
        if (mark == null || marks.contains(mark)) activeMark = mark;
    }

    // Owner: the player whose party holds this Pokémon.

    public void setStore(PlayerPartyStore store) {
        this.store = store;
    }

    /** The owning player (a ServerPlayer), or null; generic for Java 17, see {@link PartyPokemon}. */
    @SuppressWarnings("unchecked")
    public <T extends Player> T getOwnerPlayer() {
        return (T) (store == null ? null : store.getPlayer());
    }

    public LivingEntity getOwnerEntity() {
        return getOwnerPlayer();
    }

    public UUID getOwnerUUID() {
        return store == null ? null : store.getPlayerId();
    }

    public boolean belongsTo(Player player) {
        return player != null && player.getUUID().equals(getOwnerUUID());
    }

    // In the world.

    /** The entity while sent out, else null. */
    public PokemonEntity getEntity() {
        if (entity != null && entity.isRemoved()) entity = null;
        return entity;
    }

    /** Sends the Pokémon out at that position (recalling it first if it is out); fires POKEMON_SENT_POST. Null if fainted. */
    public PokemonEntity sendOut(ServerLevel level, Vec3 position) {
        if (level == null || position == null || isFainted()) return null;
        recall();
        PokemonEntity created = new PokemonEntity(level, this);
        created.moveTo(position.x, position.y, position.z, 0F, 0F);
        if (!level.addFreshEntity(created)) return null;
        entity = created;
        CobblemonEvents.POKEMON_SENT_POST.emit(new PokemonSentEvent.Post((PartyPokemon) this));
        return created;
    }

    public void recall() {
        if (entity != null && !entity.isRemoved()) entity.discard();
        entity = null;
    }
}

/*
 * Entry point for the common side of the mod. The constructor loads the JSON config and registers
 * items, networking, the creative tab, events and commands on the mod and game event buses. It
 * then ties the server lifecycle to the shared static state: DATA is loaded when the server
 * starts, saved when it stops, and CompanionTicker runs after every server tick. Other code reads
 * CONFIG and DATA directly, and reloadConfig and saveConfig let them reread or persist the config
 * at runtime.
 */
package com.example.companionbonds;

import com.example.companionbonds.config.CompanionConfig;
import com.example.companionbonds.contest.ContestCommands;
import com.example.companionbonds.data.CompanionDataStore;
import com.example.companionbonds.item.CompanionItems;
import com.example.companionbonds.item.FriendshipBraceletHeldItemManager;
import com.example.companionbonds.network.CompanionNetworking;
import com.example.companionbonds.system.CompanionCommands;
import com.example.companionbonds.system.CompanionEvents;
import com.example.companionbonds.system.CompanionTicker;
import com.example.companionbonds.system.PartnerCardCommands;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CompanionBonds.MOD_ID)
public final class CompanionBonds {
    public static final String MOD_ID = "companion_bonds";
    public static final Logger LOGGER = LoggerFactory.getLogger("Cobblemon: Perfect Partners");

    /**
     * Replaced by a new instance on each reload, so code that keeps its own reference keeps the
     * old values.
     */
    public static CompanionConfig CONFIG;
    /**
     * Null until the first ServerStartedEvent, so readers must allow for a server that has not
     * started yet.
     */
    public static CompanionDataStore DATA;
    public static Path CONFIG_PATH;

    public CompanionBonds(IEventBus modBus) {
        // The resolved path is kept so that reloadConfig and saveConfig use the same file the
        // constructor read.
        CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("perfect_partners.json");
        CONFIG = CompanionConfig.load(CONFIG_PATH);

        FriendshipBraceletHeldItemManager.register();
        CompanionItems.register(modBus);
        modBus.addListener(CompanionNetworking::registerCommon);
        modBus.addListener(CompanionItems::addCreativeTabItems);

        CompanionEvents.register();

        // This only logs a note when the other mod is present, and no registration depends on the
        // check.
        if (ModList.get().isLoaded("lootr")) {
            LOGGER.info("Lootr detected: Shiny Leaf structure loot is injected through NeoForge global loot modifiers, so Lootr containers can roll leaves per player.");
        }

        CompanionCommands.register();
        ContestCommands.register();
        PartnerCardCommands.register();

        // These listeners go on the game bus, not modBus, because server lifecycle and tick events
        // are posted there.
        NeoForge.EVENT_BUS.addListener(this::serverStarted);
        NeoForge.EVENT_BUS.addListener(this::serverStopping);
        NeoForge.EVENT_BUS.addListener(this::serverTick);

    }

    /**
     * For example, id("bracelet") yields the location companion_bonds:bracelet.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private void serverStarted(ServerStartedEvent event) {
        // Each server start loads a fresh store, so records from an earlier session in the same
        // game instance are not carried over.
        DATA = CompanionDataStore.load(event.getServer());
        LOGGER.info("Cobblemon: Perfect Partners loaded {} Pokémon partner records", DATA.pokemonStates.size());
    }

    private void serverStopping(ServerStoppingEvent event) {
        // Stopping can fire while DATA is still null, for example if no start event completed, so
        // the save is skipped in that case.
        if (DATA != null) {
            DATA.save(event.getServer());
        }
    }

    private void serverTick(ServerTickEvent.Post event) {
        CompanionTicker.tickServer(event.getServer());
    }

    public static void reloadConfig() {
        // The path is resolved here too, in case this is called while CONFIG_PATH is still unset.
        if (CONFIG_PATH == null) {
            CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("perfect_partners.json");
        }
        CONFIG = CompanionConfig.load(CONFIG_PATH);
    }

    public static void saveConfig() {
        if (CONFIG == null) {
            return;
        }
        try {
            if (CONFIG_PATH == null) {
                CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("perfect_partners.json");
            }
            CONFIG.save(CONFIG_PATH);
        } catch (Exception ex) {
            LOGGER.error("Failed to save perfect_partners.json", ex);
        }
    }
}

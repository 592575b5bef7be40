/*
 * Client-only entry point. It registers the contest tracker key, the model layer and the NPC
 * renderer. Every client tick it checks for a petting gesture: right mouse held, not sneaking,
 * empty main hand and petting enabled. A Pokémon hit by the crosshair is locked as the target, and
 * the lock is kept through short misses. The head-pat animation state is updated each tick, and
 * PettingStatePayload start, refresh and stop messages go to the server. Instance fields carry
 * this state from tick to tick and are cleared when the player, level or connection is gone.
 */
package com.example.companionbonds.client;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.example.companionbonds.CompanionBonds;
import com.example.companionbonds.client.model.RandolphModel;
import com.example.companionbonds.client.model.RandolphNpcRenderer;
import com.example.companionbonds.network.PettingStatePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@Mod(value = CompanionBonds.MOD_ID, dist = Dist.CLIENT)
public final class CompanionBondsClient {
	/**
	 * Bound to K by default, and each press sends the contest command to the server.
	 */
	private static final KeyMapping OPEN_CONTEST_TRACKER = new KeyMapping(
			"key.companion_bonds.open_contest_tracker",
			InputConstants.Type.KEYSYM,
			InputConstants.KEY_K,
			"key.categories.companion_bonds"
	);

    /**
     * After the last real hit, the lock survives this many ticks with no hit and is dropped on the
     * next one.
     */
    private static final int TARGET_GRACE_TICKS = 8;
	/**
	 * Entity id last reported to the server as being petted, or -1 for none, and it is used to
	 * address the stop message.
	 */
	private int lastEntity = -1;
    private int lockedEntity = -1;
	private boolean wasPetting;
	/**
	 * Counts down on active ticks, and when it reaches zero a refresh message is sent.
	 */
	private int throttle;
    private int targetGrace;

	public CompanionBondsClient(IEventBus modBus) {
        modBus.addListener(this::registerKeyMappings);
        modBus.addListener(this::registerLayerDefinitions);
        modBus.addListener(this::registerRenderers);
		HeadpatAnimation.reload();
		NeoForge.EVENT_BUS.addListener(this::onClientTick);
	}

    private void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(RandolphModel.LAYER_LOCATION, RandolphModel::createBodyLayer);
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CobblemonEntities.NPC, RandolphNpcRenderer::new);
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
		event.register(OPEN_CONTEST_TRACKER);
	}

	private void onClientTick(ClientTickEvent.Post event) {
		tick(Minecraft.getInstance());
	}

	private void tick(Minecraft client) {
        // Before joining a world or after leaving one, all petting state is cleared and a pending
        // stop is sent.
        if (client.player == null || client.level == null || client.getConnection() == null) {
            resetClientPettingState();
            return;
		}

        // Drains every press queued since the last tick, so two quick presses send two commands.
        while (OPEN_CONTEST_TRACKER.consumeClick()) {
            client.player.connection.sendCommand("contest");
        }

        // Reads the raw right mouse button through GLFW rather than the use key mapping, so
        // rebinding use does not change the gesture.
        boolean useDown = GLFW.glfwGetMouseButton(client.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        boolean petGesture = useDown
                && !client.player.isShiftKeyDown()
                && client.player.getMainHandItem().isEmpty()
                && PettingClientState.isEnabled();

        int hitEntity = -1;
        // Only an entity hit on a PokemonEntity counts, while block hits and other entities leave
        // hitEntity at -1.
        if (petGesture && client.hitResult instanceof EntityHitResult hit) {
            Entity entity = hit.getEntity();
            if (entity instanceof PokemonEntity) {
                hitEntity = entity.getId();
            }
        }

        // Keep the last petted Pokémon targeted for a few ticks when the crosshair briefly slips off it
        if (!petGesture) {
            lockedEntity = -1;
            targetGrace = 0;
        } else if (hitEntity != -1) {
            lockedEntity = hitEntity;
            targetGrace = TARGET_GRACE_TICKS;
        } else if (lockedEntity != -1 && targetGrace > 0) {
            // Worked example: a hit sets grace to 8, the next eight missed ticks count it down to
            // 0 while keeping the lock, and the ninth miss falls to the else branch and clears it.
            targetGrace--;
        } else {
            lockedEntity = -1;
        }

        int entityId = lockedEntity;

        // Petting is active only while the gesture is held and a locked target exists.
        boolean active = petGesture && entityId != -1;

        HeadpatAnimationState.tick(active, useDown);

        if (active) {
            throttle--;
            // Sends on a new petting start or a change of target. After a send, throttle is 4 and
            // goes 3, 2, 1, 0 on later active ticks, so a refresh goes out every fourth tick.
            if (!wasPetting || entityId != lastEntity || throttle <= 0) {
                PacketDistributor.sendToServer(new PettingStatePayload(entityId, true));
				throttle = 4;
			}
        } else if (wasPetting) {
            // entityId is -1 here, so the stop names the id last reported as petted.
            PacketDistributor.sendToServer(new PettingStatePayload(lastEntity, false));
            throttle = 0;
        }

        wasPetting = active;
		// When petting stops but the button is still held, the old id is kept, and releasing the
		// button clears it.
		lastEntity = active ? entityId : lastEntity;
		if (!useDown) {
			lastEntity = -1;
		}
	}

    private void resetClientPettingState() {
        if (wasPetting && lastEntity != -1) {
            // Any Throwable from sending while the connection is going away is ignored, so the
            // field reset below always runs.
            try {
                PacketDistributor.sendToServer(new PettingStatePayload(lastEntity, false));
            } catch (Throwable ignored) {
            }
        }
        wasPetting = false;
        lastEntity = -1;
        lockedEntity = -1;
        throttle = 0;
        targetGrace = 0;
        HeadpatAnimationState.clear();
    }
}

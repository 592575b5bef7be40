// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.client.render.npc.NPCRenderer (Cobblemon's own NPC renderer; nothing is drawn; only the members this mod calls).
package com.cobblemon.mod.common.client.render.npc;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class NPCRenderer extends EntityRenderer<NPCEntity> {
    public NPCRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
    }

    /** The texture named after the NPC's class (<namespace>:textures/npcs/<class>.png), or Cobblemon's default NPC texture. */
    @Override
    public ResourceLocation getTextureLocation(NPCEntity entity) {
        ResourceLocation npcClass = entity.getResourceIdentifier();
        if (npcClass == null) return ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/npcs/default.png");
        return ResourceLocation.fromNamespaceAndPath(npcClass.getNamespace(), "textures/npcs/" + npcClass.getPath() + ".png");
    }
}

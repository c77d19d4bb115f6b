// Stand-in for Minecraft's EntityRenderer: draws one kind of entity each frame.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) { }
    /**
     * Abstract here, whereas Minecraft's default render draws the name tag.
     */
    public abstract void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light);
    public boolean shouldShowName(T entity) { return entity.getCustomName() != null; }
}

// Stand-in for GeckoLib's GeoEntityRenderer: draws an animated entity bone by bone.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private final GeoModel<T> model;
    private float scale = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }
    public GeoEntityRenderer<T> withScale(float scale) { this.scale = scale; return this; }
    public GeoModel<T> getGeoModel() { return model; }
    protected float getDeathMaxRotation(T animatable) { return 90; }
    @Override public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) { }
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource buffers,
                                  VertexConsumer buffer, boolean isReRender, float partialTick, int light, int overlay, int color) { }
    public void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int light, int overlay, int color) { }
    public void renderFinal(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer,
                            float partialTick, int light, int overlay, int color) { }
}

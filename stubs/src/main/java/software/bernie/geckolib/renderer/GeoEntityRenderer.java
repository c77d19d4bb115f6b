// Stand-in for GeckoLib's GeoEntityRenderer: draws an animated entity bone by bone.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.RenderUtil;

/**
 * Draws an animated entity by walking its bone tree depth-first, one pushed pose per bone so
 * children inherit their parent's turn; unlike GeckoLib, every vertex gets a fixed overlay of 0
 * rather than a packed overlay computed from the entity.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private final GeoModel<T> model;
    private float scale = 1;
    /** From the pose stack to the entity's own space (its position, unturned), for tracked bones. */
    private Matrix4f toEntity;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }
    public GeoEntityRenderer<T> withScale(float scale) { this.scale = scale; return this; }
    public GeoModel<T> getGeoModel() { return model; }
    protected float getDeathMaxRotation(T animatable) { return 90; }

    /** Animates the model, turns it to the yaw (tipping it over while it dies), scales it, draws each top bone, then the final pass. */
    @Override public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        model.handleAnimations(entity, entity.getId(), new AnimationState<>(), entity.tickCount + partialTick);
        RenderType type = RenderType.entityCutoutNoCull(model.getTextureResource(entity));
        VertexConsumer buffer = buffers.getBuffer(type);
        poseStack.pushPose();
        toEntity = new Matrix4f(poseStack.last().pose()).invert();
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180 - yaw)));
        if (entity instanceof LivingEntity living && living.deathTime > 0)
            poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(Math.min(1, (living.deathTime + partialTick) / 20) * getDeathMaxRotation(entity))));
        poseStack.scale(scale, scale, scale);
        for (GeoBone bone : baked.topLevelBones()) renderRecursively(poseStack, entity, bone, type, buffers, buffer, false, partialTick, light, 0, -1);
        renderFinal(poseStack, entity, baked, buffers, buffer, partialTick, light, 0, -1);
        poseStack.popPose();
    }
    /** A hidden bone is skipped with its children; a tracked bone's pivot gets its world position. */
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource buffers,
                                  VertexConsumer buffer, boolean isReRender, float partialTick, int light, int overlay, int color) {
        if (bone.isHidden()) return;
        poseStack.pushPose();
        // Only rotates about the pivot here; GeckoLib's version also applies the bone's animated
        // position offset and scale.
        RenderUtil.prepMatrixForBone(poseStack, bone);
        if (bone.isTrackingMatrices()) {
            Vector3f at = new Matrix4f(toEntity).mul(poseStack.last().pose())
                    .transformPosition(new Vector3f(bone.getPivotX(), bone.getPivotY(), bone.getPivotZ()).div(16));
            bone.getWorldPosition().set(animatable.getX() + at.x, animatable.getY() + at.y, animatable.getZ() + at.z);
        }
        for (GeoCube cube : bone.getCubes()) renderCube(poseStack, cube, buffer, light, overlay, color);
        for (GeoBone child : bone.getChildBones())
            renderRecursively(poseStack, animatable, child, renderType, buffers, buffer, isReRender, partialTick, light, overlay, color);
        poseStack.popPose();
    }
    /** Each quad's four vertices, placed by the pose. */
    public void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int light, int overlay, int color) {
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normals = poseStack.last().normal();
        for (GeoQuad quad : cube.quads()) {
            Vector3f normal = normals.transform(new Vector3f(quad.normal()));
            for (GeoVertex vertex : quad.vertices()) {
                Vector4f p = pose.transform(new Vector4f(vertex.position(), 1));
                buffer.addVertex(p.x, p.y, p.z, color, vertex.texU(), vertex.texV(), overlay, light, normal.x, normal.y, normal.z);
            }
        }
    }
    public void renderFinal(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer,
                            float partialTick, int light, int overlay, int color) { }
}

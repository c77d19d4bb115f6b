// Stand-in for GeckoLib's GeoModel: where an animatable's geometry, texture and animations are found, loaded and applied.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Direction[][] FACES = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
    private final Map<ResourceLocation, BakedGeoModel> models = new HashMap<>();
    private final Map<ResourceLocation, JsonObject> animations = new HashMap<>();
    private BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);
    /** The model of a geo file (bones: name, parent, pivot, cubes), loaded once; it becomes the model in use. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return current = models.computeIfAbsent(location, GeoModel::bake);
    }
    public Optional<GeoBone> getBone(String name) { return current == null ? Optional.empty() : current.getBone(name); }
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) { }

    /** Puts the bones at rest, runs each controller and poses the bones with the animation it plays, then the custom animations. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state, double tick) {
        ResourceLocation file = getAnimationResource(animatable);
        JsonObject known = animations.computeIfAbsent(file, id -> read(id).getAsJsonObject("animations"));
        // Bones rest at zero rotation here, and bake reads no bone rotation; GeckoLib bakes a geo
        // file's bone rotation in and resets bones toward it.
        rest(current.topLevelBones());
        for (AnimationController controller : animatable.getAnimatableInstanceCache().getManager().getControllers()) {
            double time = controller.process(state, tick);
            if (time < 0) continue;
            List<RawAnimation.Stage> stages = controller.getCurrentRawAnimation().getAnimationStages();
            for (RawAnimation.Stage stage : stages) {
                // Throws on an unknown animation name; GeckoLib logs a warning instead.
                if (!known.has(stage.animationName()))
                    throw new IllegalStateException("Could not find animation " + stage.animationName() + " in " + file);
                JsonObject animation = known.getAsJsonObject(stage.animationName());
                double length = animation.has("animation_length") ? animation.get("animation_length").getAsDouble() : 0;
                if (time >= length && stage != stages.get(stages.size() - 1)) { time -= length; continue; }
                pose(animation, stage.loopType().equals("loop") && length > 0 ? time % length : Math.min(time, length));
                break;
            }
        }
        setCustomAnimations(animatable, instanceId, state);
    }
    private static void rest(List<GeoBone> bones) {
        for (GeoBone bone : bones) { bone.setRotation(0, 0, 0); rest(bone.getChildBones()); }
    }
    /** Turns each animated bone to its rotation keyframes (degrees), linear between the two around the time. */
    private void pose(JsonObject animation, double time) {
        if (!animation.has("bones")) return;
        for (Map.Entry<String, JsonElement> entry : animation.getAsJsonObject("bones").entrySet()) {
            // Only rotation keyframes, as plain numbers in a time-keyed object, are read; GeckoLib
            // also applies position and scale and evaluates Molang expressions.
            JsonObject frames = entry.getValue().getAsJsonObject().getAsJsonObject("rotation");
            Optional<GeoBone> bone = getBone(entry.getKey());
            if (frames == null || bone.isEmpty()) continue;
            double from = Double.NEGATIVE_INFINITY, to = Double.POSITIVE_INFINITY;
            Vector3f a = null, b = null;
            for (Map.Entry<String, JsonElement> frame : frames.entrySet()) {
                double at = Double.parseDouble(frame.getKey());
                // Each keyframe must be a bare array here; GeckoLib also reads objects with pre
                // and post values.
                if (at <= time && at > from) { from = at; a = vector(frame.getValue().getAsJsonArray()); }
                if (at >= time && at < to) { to = at; b = vector(frame.getValue().getAsJsonArray()); }
            }
            Vector3f r = a == null ? b : b == null || to == from ? a : a.lerp(b, (float) ((time - from) / (to - from)));
            bone.get().setRotation((float) Math.toRadians(r.x), (float) Math.toRadians(r.y), (float) Math.toRadians(r.z));
        }
    }

    private static JsonObject read(ResourceLocation id) {
        try (Reader reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(id).openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to load " + id, e);
        }
    }
    private static BakedGeoModel bake(ResourceLocation id) {
        Map<String, GeoBone> bones = new HashMap<>();
        List<GeoBone> top = new ArrayList<>();
        for (JsonElement element : read(id).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones")) {
            JsonObject json = element.getAsJsonObject();
            GeoBone parent = json.has("parent") ? bones.get(json.get("parent").getAsString()) : null;
            // A child listed before its parent throws here; GeckoLib links bones by name in any
            // order.
            if (json.has("parent") && parent == null) throw new IllegalStateException("Bone " + json.get("name") + " before its parent in " + id);
            Vector3f pivot = json.has("pivot") ? vector(json.getAsJsonArray("pivot")) : new Vector3f();
            GeoBone bone = new GeoBone(json.get("name").getAsString(), pivot.x, pivot.y, pivot.z);
            if (json.has("cubes")) for (JsonElement cube : json.getAsJsonArray("cubes")) bone.getCubes().add(cube(cube.getAsJsonObject()));
            bones.put(bone.getName(), bone);
            (parent == null ? top : parent.getChildBones()).add(bone);
        }
        return new BakedGeoModel(top);
    }
    /** A box from origin to origin + size (pixels, grown by inflate), as six quads in blocks. */
    private static GeoCube cube(JsonObject json) {
        float inflate = json.has("inflate") ? json.get("inflate").getAsFloat() : 0;
        Vector3f size = vector(json.getAsJsonArray("size"));
        Vector3f min = vector(json.getAsJsonArray("origin")).sub(inflate, inflate, inflate);
        Vector3f max = new Vector3f(min).add(size).add(2 * inflate, 2 * inflate, 2 * inflate);
        min.div(16);
        max.div(16);
        GeoQuad[] quads = new GeoQuad[6];
        for (int axis = 0; axis < 3; axis++) for (int side = 0; side < 2; side++) {
            int u = (axis + 1) % 3, v = (axis + 2) % 3;
            GeoVertex[] corners = new GeoVertex[4];
            for (int c = 0; c < 4; c++) {
                boolean alongU = c == 1 || c == 2, alongV = c >= 2;
                Vector3f p = new Vector3f().setComponent(axis, (side == 0 ? min : max).get(axis));
                p.setComponent(u, (alongU ? max : min).get(u)).setComponent(v, (alongV ? max : min).get(v));
                // Each face spans the whole texture here; GeckoLib maps faces from the file's box
                // or per-face UV.
                corners[c] = new GeoVertex(p, alongU ? 1 : 0, alongV ? 1 : 0);
            }
            quads[axis * 2 + side] = new GeoQuad(corners, new Vector3f().setComponent(axis, side * 2 - 1), FACES[axis][side]);
        }
        // Cube pivot, rotation and mirror are fixed here; GeckoLib reads them from the file.
        return new GeoCube(quads, Vec3.ZERO, Vec3.ZERO, new Vec3(size.x, size.y, size.z), inflate, false);
    }
    private static Vector3f vector(JsonArray xyz) { return new Vector3f(xyz.get(0).getAsFloat(), xyz.get(1).getAsFloat(), xyz.get(2).getAsFloat()); }
}

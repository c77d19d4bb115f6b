/*
 * Supplies GeckoLib geometry, texture and animation locations for Avar and its companion variant,
 * and replaces parts of the baked geometry with polygons read from a JSON mesh. getBakedModel
 * rebuilds whenever the parent returns a baked instance other than the last one rebuilt: every
 * bone named in the mesh loses its cubes, and only weapon and blade_shard get new cubes built from
 * triangle groups. The companion flag selects both the geometry file and how mesh coordinates are
 * placed. renderImported forwards to an ImperatorMesh that exists only after the first successful
 * rebuild.
 */
package dev.cyrifen.lasthorizon.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.cyrifen.lasthorizon.Avar;
import dev.cyrifen.lasthorizon.LastHorizon;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.model.GeoModel;

/** Avar's GeckoLib model; the bones listed in the mesh file are cleared and the weapon bones rebuilt from polygon data. */
public final class SculptedModel<T extends GeoAnimatable> extends GeoModel<T> {
    /**
     * Selects the companion geometry file and the scaled coordinate mapping around the weapon
     * bone's pivot.
     */
    private final boolean companion;
    /**
     * The baked instance last rebuilt, compared by identity so the same instance is never rebuilt
     * twice.
     */
    private BakedGeoModel installed;
    private ImperatorMesh imported;

    public SculptedModel(boolean companion) { this.companion = companion; }

    /** Renders the imported mesh once it has been loaded. */
    public void renderImported(PoseStack pose, GeoBone bone, MultiBufferSource buffers,
                               int light, int overlay, int color) {
        // Does nothing until a rebuild has set imported.
        if (imported != null) imported.render(pose, bone, buffers, light, overlay, color);
    }

    @Override public ResourceLocation getModelResource(T animatable) {
        return LastHorizon.id(companion ? "geo/avar_companion.geo.json" : "geo/avar.geo.json");
    }

    @Override public ResourceLocation getTextureResource(T animatable) {
        // An Avar below phase 3 uses the normal texture; phase 3 and up, and any animatable that
        // is not an Avar, use the awakened one.
        return LastHorizon.id(animatable instanceof Avar boss && boss.phase() < 3
            ? "textures/entity/avar.png" : "textures/entity/avar_awakened.png");
    }

    @Override public ResourceLocation getAnimationResource(T animatable) {
        return LastHorizon.id("animations/avar.animation.json");
    }

    @Override public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
        super.setCustomAnimations(animatable, instanceId, state);
        // Hide the weapon during THROW while its clock is between 22 and 72.
        getBone("weapon").ifPresent(bone -> bone.setHidden(animatable instanceof Avar boss
            && boss.move() == Avar.THROW && boss.clock() >= 22 && boss.clock() <= 72));
        // Track the blade tip's matrices so its position can be sampled.
        getBone("blade_tip").ifPresent(bone -> bone.setTrackingMatrices(true));
    }

    @Override public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel baked = super.getBakedModel(location);
        // A new baked instance triggers a fresh rebuild.
        if (installed == baked) return baked;
        try (BufferedReader reader = Minecraft.getInstance().getResourceManager()
                .getResourceOrThrow(LastHorizon.id("meshes/avar.mesh.json")).openAsReader()) {
            JsonObject polygons = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("bones");
            for (Map.Entry<String, JsonElement> bones : polygons.entrySet()) {
                // A bone named in the mesh but missing from the baked model throws here, and the
                // catch below wraps the error.
                GeoBone bone = baked.getBone(bones.getKey()).orElseThrow();
                // Cubes are cleared for every listed bone, but only weapon and blade_shard are
                // rebuilt, so any other listed bone is left empty.
                bone.getCubes().clear();
                if (!bones.getKey().equals("weapon") && !bones.getKey().equals("blade_shard")) continue;
                for (JsonElement group : bones.getValue().getAsJsonArray()) {
                    JsonObject data = group.getAsJsonObject();
                    int material = data.get("material").getAsInt();
                    JsonArray coordinates = data.getAsJsonArray("vertices");
                    List<Vector3f> vertices = new ArrayList<>();
                    for (JsonElement coordinate : coordinates) {
                        JsonArray v = coordinate.getAsJsonArray();
                        // Mesh coordinates are offset, X-mirrored and converted from pixels to blocks.
                        float pivotX = companion ? 0f : -5f;
                        float pivotY = companion ? 0f : 3.5f;
                        float pivotZ = companion ? 0f : -1.4f;
                        if (companion) {
                            // E.g. vx = 6 lands (6 + 10) * 0.65 / 16 = 0.65 blocks towards -X from
                            // the pivot, and vy = 24 at the pivot height.
                            GeoBone hand = baked.getBone("weapon").orElseThrow();
                            // The companion's mesh is scaled down to 0.65 around the weapon bone's pivot.
                            vertices.add(new Vector3f(hand.getPivotX() / 16f
                                    - (v.get(0).getAsFloat() + 10f) * 0.65f / 16f,
                                hand.getPivotY() / 16f + (v.get(1).getAsFloat() - 24f) * 0.65f / 16f,
                                hand.getPivotZ() / 16f + v.get(2).getAsFloat() * 0.65f / 16f));
                        } else vertices.add(new Vector3f(-(v.get(0).getAsFloat() + pivotX) / 16f,
                            (v.get(1).getAsFloat() + pivotY) / 16f,
                            (v.get(2).getAsFloat() + pivotZ) / 16f));
                    }
                    // Each triangle becomes a quad whose fourth vertex repeats the third.
                    List<GeoQuad> quads = new ArrayList<>();
                    for (JsonElement face : data.getAsJsonArray("triangles")) {
                        JsonArray idx = face.getAsJsonArray();
                        int[] sourceIndex = {idx.get(0).getAsInt(), idx.get(1).getAsInt(),
                            idx.get(2).getAsInt(), idx.get(2).getAsInt()};
                        Vector3f[] p = {vertices.get(sourceIndex[0]), vertices.get(sourceIndex[1]),
                            vertices.get(sourceIndex[2]), vertices.get(sourceIndex[2])};
                        // Face normal from the first three vertices; degenerate triangles are skipped.
                        Vector3f normal = new Vector3f(p[1]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[0]));
                        if (normal.lengthSquared() < 1e-8f) continue;
                        normal.normalize();
                        GeoVertex[] loop = new GeoVertex[4];
                        // Project each facet onto the plane that drops its dominant normal axis.
                        int ignored = Math.abs(normal.x) > Math.abs(normal.y)
                            ? (Math.abs(normal.x) > Math.abs(normal.z) ? 0 : 2)
                            : (Math.abs(normal.y) > Math.abs(normal.z) ? 1 : 2);
                        // E.g. the normal (0.2, -0.9, 0.3) drops Y, giving s = X and t = Z.
                        int sAxis = ignored == 0 ? 1 : 0;
                        int tAxis = ignored == 2 ? 1 : 2;
                        float minS = Float.MAX_VALUE, maxS = -Float.MAX_VALUE, minT = Float.MAX_VALUE, maxT = -Float.MAX_VALUE;
                        // The s and t bounds are taken over every vertex of the group, not just
                        // this triangle's three.
                        for (Vector3f position : vertices) {
                            minS = Math.min(minS, position.get(sAxis)); maxS = Math.max(maxS, position.get(sAxis));
                            minT = Math.min(minT, position.get(tAxis)); maxT = Math.max(maxT, position.get(tAxis));
                        }
                        for (int i = 0; i < 4; i++) {
                            // Map into the material's cell of the 256 px texture, inset by a 2 px border.
                            float u = (material * 24 + 2 + 20 * (p[i].get(sAxis) - minS) / Math.max(.00001f, maxS - minS)) / 256f;
                            // E.g. material 3 spans u from 74/256 to 94/256, and each facet spans
                            // v from 2/256 to 30/256; the 0.00001 floor guards against a flat
                            // range.
                            float v = (2 + 28 * (p[i].get(tAxis) - minT) / Math.max(.00001f, maxT - minT)) / 256f;
                            loop[i] = new GeoVertex(p[i], u, v);
                        }
                        // Every quad is given NORTH as its direction along with the computed
                        // normal.
                        quads.add(new GeoQuad(loop, normal, Direction.NORTH));
                    }
                    // One cube per polygon group, with zero pivot and rotation and unit size;
                    // material 7 passes -1 here instead of 0.
                    bone.getCubes().add(new GeoCube(quads.toArray(GeoQuad[]::new), Vec3.ZERO, Vec3.ZERO,
                        new Vec3(1, 1, 1), material == 7 ? -1 : 0, false));
                }
            }
            // The ImperatorMesh is created only after every bone has been processed, and the baked
            // instance is then recorded.
            imported = new ImperatorMesh(companion);
            return installed = baked;
        } catch (Exception error) {
            // Any lookup, parse or I/O failure surfaces as an IllegalStateException; installed
            // stays unchanged, so the next call repeats the rebuild.
            throw new IllegalStateException("Unable to load Avar's polygon mesh", error);
        }
    }
}

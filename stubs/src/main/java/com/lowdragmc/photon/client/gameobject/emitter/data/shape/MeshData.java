// Stand-in for Photon's MeshData: the vertices of a block model used as a particle mesh.
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class MeshData {
    private static final String[] FACES = {"down", "up", "north", "south", "west", "east"};
    private final List<Vector3f> vertices = new ArrayList<>();

    /** Reads assets/<ns>/models/<path>.json: four corners (in blocks) for each face of each cuboid element. */
    public MeshData(ResourceLocation model) {
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(model.getNamespace(), "models/" + model.getPath() + ".json");
        try (Reader reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(file).openAsReader()) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("elements")) {
                JsonObject cuboid = element.getAsJsonObject();
                float[] from = corner(cuboid.getAsJsonArray("from")), to = corner(cuboid.getAsJsonArray("to"));
                for (int face = 0; face < 6; face++) {
                    if (!cuboid.getAsJsonObject("faces").has(FACES[face])) continue;
                    // down/up fix y, north/south fix z, west/east fix x, at the element's from or to; the corners go round the other two axes.
                    int axis = new int[]{1, 1, 2, 2, 0, 0}[face], u = (axis + 1) % 3, v = (axis + 2) % 3;
                    for (int c = 0; c < 4; c++) {
                        float[] p = new float[3];
                        p[axis] = (face % 2 == 0 ? from : to)[axis];
                        p[u] = (c == 1 || c == 2 ? to : from)[u];
                        p[v] = (c >= 2 ? to : from)[v];
                        vertices.add(new Vector3f(p[0], p[1], p[2]).div(16));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to load model " + file, e);
        }
    }
    private static float[] corner(JsonArray xyz) {
        return new float[]{xyz.get(0).getAsFloat(), xyz.get(1).getAsFloat(), xyz.get(2).getAsFloat()};
    }
    public List<Vector3f> getVertices() { return vertices; }
}

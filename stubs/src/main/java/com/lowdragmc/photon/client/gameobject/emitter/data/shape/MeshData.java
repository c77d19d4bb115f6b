// Stand-in for Photon's MeshData: the vertices of a block model used as a particle mesh.
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class MeshData {
    private final List<Vector3f> vertices = new ArrayList<>();

    public MeshData(ResourceLocation model) { }
    public List<Vector3f> getVertices() { return vertices; }
}

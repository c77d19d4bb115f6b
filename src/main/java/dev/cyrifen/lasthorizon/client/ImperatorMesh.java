/*
 * Loads a skinned triangle mesh from a JSON skin resource and draws it each frame, with every
 * vertex moved by the current GeckoLib bone matrices. The constructor checks the format tag, the
 * bone list, the 13-float vertices, their weights and joints, and the triangle indices, and wraps
 * any failure in one IllegalStateException. render first calls capture to walk the bone tree and
 * fill poses and normals for each bone name it knows. It then blends every vertex over its two
 * joints into posed, and emits the triangles from there. The arrays poses, normals and posed are
 * reused and overwritten on every render call.
 */
package dev.cyrifen.lasthorizon.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.cyrifen.lasthorizon.LastHorizon;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.util.RenderUtil;

final class ImperatorMesh {
	/**
	 * Maps a bone name to its slot in poses and normals, in the order of the JSON "bones" array.
	 */
	private final Map<String, Integer> boneIds = new HashMap<>();
	private final Matrix4f[] poses;
	private final Matrix3f[] normals;
	/**
	 * Each vertex takes STRIDE floats: position 0–2, normal 3–5, UV 6–7, two joint indices stored
	 * as floats at 8–9, their weights at 10–11, and a full-bright flag at 12. posed holds 6 floats
	 * per vertex: the skinned position and the unit normal.
	 */
	private final float[] vertices, posed;
	private final int[] indices;
	private static final int STRIDE = 13;

	/**
	 * companion selects the little_measure skin file, and otherwise the avar skin file is used. A
	 * missing resource, malformed JSON or failed check all end up in the catch below.
	 */
	ImperatorMesh(boolean companion) {
		try (BufferedReader reader = Minecraft.getInstance().getResourceManager()
				.getResourceOrThrow(LastHorizon.id(companion
						? "meshes/little_measure_imperator.skin.json"
						: "meshes/avar_imperator.skin.json"))
				.openAsReader()) {
			JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
			if (!data.get("format").getAsString().equals("lasthorizon_skin_1"))
				throw new IllegalArgumentException("Unknown mesh format");

			JsonArray bones = data.getAsJsonArray("bones");
			poses = new Matrix4f[bones.size()];
			normals = new Matrix3f[bones.size()];
			for (int i = 0; i < bones.size(); i++) {
				boneIds.put(bones.get(i).getAsString(), i);
				poses[i] = new Matrix4f();
				normals[i] = new Matrix3f();
			}

			JsonArray source = data.getAsJsonArray("vertices");
			vertices = new float[source.size() * STRIDE];
			posed = new float[source.size() * 6];
			for (int i = 0; i < source.size(); i++) {
				JsonArray v = source.get(i).getAsJsonArray();
				if (v.size() != STRIDE) throw new IllegalArgumentException("Invalid skin vertex");
				for (int j = 0; j < STRIDE; j++) vertices[i * STRIDE + j] = v.get(j).getAsFloat();
				// The two weights must sum to 1 within 1e-4. For example, 0.7 + 0.3 passes and 0.7
				// + 0.2 fails.
				float w = vertices[i * STRIDE + 10] + vertices[i * STRIDE + 11];
				if (Math.abs(w - 1.0f) > 1.0e-4f) throw new IllegalArgumentException("Unnormalized skin weights");
				for (int k = 8; k < 10; k++) {
					// Joint values must lie in [0, bone count). A fractional value such as 2.9
					// passes this check and is truncated to joint 2 in render.
					if (vertices[i * STRIDE + k] < 0.0f || vertices[i * STRIDE + k] >= poses.length)
						throw new IllegalArgumentException("Invalid skin joint");
				}
			}

			JsonArray tris = data.getAsJsonArray("indices");
			indices = new int[tris.size()];
			// The flat list must hold whole triangles, so 9 entries is valid and 10 is rejected.
			if (indices.length % 3 != 0) throw new IllegalArgumentException("Invalid triangle list");
			for (int i = 0; i < indices.length; i++) {
				indices[i] = tris.get(i).getAsInt();
				if (indices[i] < 0 || indices[i] >= source.size()) throw new IllegalArgumentException("Invalid skin index");
			}
		} catch (Exception e) {
			throw new IllegalStateException("Unable to load imported Avar model", e);
		}
	}

	/**
	 * Depth-first walk of the bone tree. The push/pop pair around each bone keeps a bone's
	 * transform from leaking into its siblings. Bones missing from boneIds still pass their
	 * transform on to their children, but their own matrices are not stored.
	 */
	private void capture(PoseStack pose, GeoBone bone) {
		pose.pushPose();
		RenderUtil.prepMatrixForBone(pose, bone);
		Integer id = boneIds.get(bone.getName());
		if (id != null) {
			poses[id].set(pose.last().pose());
			normals[id].set(pose.last().normal());
		}
		for (GeoBone child : bone.getChildBones()) capture(pose, child);
		pose.popPose();
	}

	void render(PoseStack pose, GeoBone root, MultiBufferSource buffers, int light, int overlay, int color) {
		capture(pose, root);
		// i steps through vertices by STRIDE while k steps through posed by 6, so both always
		// point at the same vertex.
		for (int i = 0, k = 0; i < vertices.length; i += STRIDE, k += 6) {
			float x = vertices[i], y = vertices[i + 1], z = vertices[i + 2];
			float nx = vertices[i + 3], ny = vertices[i + 4], nz = vertices[i + 5];
			float px = 0.0f, py = 0.0f, pz = 0.0f, ax = 0.0f, ay = 0.0f, az = 0.0f;
			for (int j = 0; j < 2; j++) {
				float w = vertices[i + 10 + j];
				// A zero weight contributes nothing, so that joint's matrices are not read.
				if (w == 0.0f) continue;
				int joint = (int) vertices[i + 8 + j];
				Matrix4f m = poses[joint];
				Matrix3f n = normals[joint];
				// JOML matrices are column-major, so m30/m31/m32 are the translation and these
				// three lines compute M·(x, y, z, 1) scaled by the weight.
				px += w * (m.m00() * x + m.m10() * y + m.m20() * z + m.m30());
				py += w * (m.m01() * x + m.m11() * y + m.m21() * z + m.m31());
				pz += w * (m.m02() * x + m.m12() * y + m.m22() * z + m.m32());
				// The normal uses the 3x3 normal matrix and has no translation term.
				ax += w * (n.m00() * nx + n.m10() * ny + n.m20() * nz);
				ay += w * (n.m01() * nx + n.m11() * ny + n.m21() * nz);
				az += w * (n.m02() * nx + n.m12() * ny + n.m22() * nz);
			}
			float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
			// This guards the division below. For example, two opposite normals blended at 0.5/0.5
			// give a zero vector, which then stays zero instead of becoming NaN.
			length = Math.max(length, 1.0e-6f);
			posed[k] = px; posed[k + 1] = py; posed[k + 2] = pz;
			posed[k + 3] = ax / length; posed[k + 4] = ay / length; posed[k + 5] = az / length;
		}

		// With a no-cull render type both faces of each triangle are drawn, so the winding order
		// of the index list does not matter.
		VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutoutNoCull(
				LastHorizon.id("textures/entity/avar_imperator.png")));
		// Each triangle is emitted as a quad whose last corner repeats the third vertex.
		for (int tri = 0; tri < indices.length; tri += 3) {
			for (int j = 0; j < 4; j++) {
				// Math.min maps j = 0, 1, 2, 3 to corners tri, tri+1, tri+2, tri+2.
				int id = indices[tri + Math.min(j, 2)];
				int v = id * STRIDE, base = id * 6;
				// A positive flag at slot 12 forces full-bright lighting for that vertex.
				// Otherwise the passed light is used.
				buffer.addVertex(posed[base], posed[base + 1], posed[base + 2], color,
						vertices[v + 6], vertices[v + 7], overlay,
						vertices[v + 12] > 0.0f ? LightTexture.FULL_BRIGHT : light,
						posed[base + 3], posed[base + 4], posed[base + 5]);
			}
		}
	}
}

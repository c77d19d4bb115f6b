package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;

import org.junit.jupiter.api.Test;

/** The mod's mesh readers refuse a skin or mesh naming a vertex it lacks; once the files are good the model loads, its geometry once. */
class MeshReaderTest {
    @Test void badIndicesAreRefusedAndTheLoadIsRetried() throws Exception {
        Host.clean();
        // Files here come before the mod's own resources on the classpath.
        Path meshes = Path.of(MeshReaderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("assets/lasthorizon/meshes");
        Path skin = meshes.resolve("avar_imperator.skin.json"), mesh = meshes.resolve("avar.mesh.json");
        Files.createDirectories(meshes);
        Minecraft mc = Minecraft.start();
        mc.input("/lastmeasure summon");
        try {
            Files.writeString(skin, "{\"format\": \"lasthorizon_skin_1\", \"bones\": [\"root\"],"
                    + " \"vertices\": [[0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0]], \"indices\": [0, 0, 1]}");
            assertEquals("Invalid skin index", rootCause(assertThrows(IllegalStateException.class, mc::runTick)).getMessage());
            Files.delete(skin);
            Files.writeString(mesh, "{\"bones\": {\"weapon\": [{\"material\": 0, \"vertices\": [[0, 0, 0], [1, 0, 0], [0, 1, 0]], \"triangles\": [[0, 1, 3]]}]}}");
            assertInstanceOf(IndexOutOfBoundsException.class, rootCause(assertThrows(IllegalStateException.class, mc::runTick)));
        } finally {
            Files.deleteIfExists(skin);
            Files.deleteIfExists(mesh);
        }
        mc.runTick();
        // The body cube (24) and the imported weapon and shard (12), the cleared bones' cubes not drawn nor the polygons added twice.
        assertEquals(36, mc.getBuffers().vertexCounts().get(RenderType.entityCutoutNoCull(LastHorizon.id("textures/entity/avar.png")))[0]);
    }

    private static Throwable rootCause(Throwable error) {
        return error.getCause() == null ? error : rootCause(error.getCause());
    }
}

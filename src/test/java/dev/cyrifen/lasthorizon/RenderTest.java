package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** A boss and a companion in view render every frame, with the imported weapon, the skinned meshes and the sweep's blade trail. */
class RenderTest {
    @Test void bossAndCompanionRenderEveryFrame() throws Exception {
        Host.clean();
        Minecraft mc = Minecraft.start();
        mc.input("/lastmeasure summon");
        mc.input("hold lasthorizon:quiet_bell");
        mc.input("use");
        // Each model: its body cube (24 vertices) and the imported weapon and shard, three triangles drawn as quads (12);
        // both skinned meshes share one texture: three triangles as quads.
        Map<String, Integer> expected = Map.of("textures/entity/avar.png", 36, "textures/entity/avar_awakened.png", 36,
                "textures/entity/avar_imperator.png", 12);
        List<Vec3> tips = new ArrayList<>();
        for (int tick = 0; tick < 100; tick++) {
            mc.runTick();
            Map<String, Integer> counts = new HashMap<>();
            mc.getBuffers().vertexCounts().forEach((type, n) -> counts.put(type.texture().getPath(), n[0]));
            assertEquals(expected, counts, "frame " + tick);
            Avar boss = mc.level.getEntitiesOfClass(Avar.class, mc.player.getBoundingBox().inflate(64)).get(0);
            // The trail window of the sweep: each frame renderFinal hands the tip's last and new place to PhotonPresentation.line.
            if (boss.move() == Avar.SWEEP && boss.clock() >= 19 && boss.clock() <= 25) {
                Vector3d tip = ((GeoEntityRenderer<?>) mc.getEntityRenderer(boss)).getGeoModel().getBone("blade_tip").orElseThrow().getWorldPosition();
                tips.add(new Vec3(tip.x, tip.y, tip.z));
                assertTrue(tips.get(tips.size() - 1).distanceToSqr(boss.position()) < 9, tips.toString());
            }
        }
        assertEquals(7, tips.size());
        // Each step is a segment line draws: longer than its 0.003-block floor and under the renderer's 6-block jump.
        for (int i = 1; i < tips.size(); i++) {
            double step = tips.get(i).distanceToSqr(tips.get(i - 1));
            assertTrue(step > 0.00001 && step < 36, tips.toString());
        }
    }
}

/*
 * Loads the mod once for a dedicated server, after Host.clean, and keeps the config file as first
 * written. One test looks up each registered entity type, block, item, particle type and sound by
 * id, and checks the new boss's and companion's health. The other checks the written defaults and
 * comments, then writes phaseHealth 5 and damageMultiplier 2.0 and reloads. It then expects a
 * one-player boss health of 50, a damage multiplier of 2.0 and a rewritten file.
 */
package dev.cyrifen.lasthorizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod starts through the loader and fills its registers; its config file is written, read and clamped, and a new boss takes its health. */
class StartupTest {
    /**
     * Read once in load, before configDefaultsAreWrittenAndValuesClamped rewrites the file, so the
     * defaults can be checked whatever order the tests run in.
     */
    private static String firstConfig;

    @BeforeAll static void load() throws Exception {
        Host.clean();
        ModLoader.load(Dist.DEDICATED_SERVER);
        firstConfig = Files.readString(Path.of("config", "lasthorizon-common.toml"));
    }

    @Test void registriesAttributesAndPayloadAreInPlace() throws Exception {
        for (String id : List.of("avar", "little_measure")) assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(LastHorizon.id(id)), id);
        assertNotNull(BuiltInRegistries.BLOCK.get(LastHorizon.id("last_measure")));
        for (String id : List.of("last_measure", "horizon_seal", "quiet_bell")) assertNotNull(BuiltInRegistries.ITEM.get(LastHorizon.id(id)), id);
        for (String id : List.of("measure_mark", "horizon_edge", "skyblade")) assertNotNull(BuiltInRegistries.PARTICLE_TYPE.get(LastHorizon.id(id)), id);
        for (String id : List.of("draw", "strike", "heavy", "warning", "reveal", "fracture", "resolve", "theme_two", "theme_three"))
            assertNotNull(BuiltInRegistries.SOUND_EVENT.get(LastHorizon.id(id)), id);
        assertEquals(LastHorizon.id("draw"), LastHorizon.sound("draw").getLocation());
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        assertEquals(900, LastHorizon.AVAR.get().create(server.getLevel(Arena.KEY)).getMaxHealth());
        assertEquals(120, LastHorizon.COMPANION.get().create(server.getLevel(Arena.KEY)).getMaxHealth());
    }

    @Test void configDefaultsAreWrittenAndValuesClamped() throws Exception {
        for (String line : List.of("phaseHealth = 900.0", "damageMultiplier = 1.0", "cameraShake = 0.65", "musicVolume = 1.0",
                "# Health per phase before multiplayer scaling", "# Client camera impact emphasis. Set 0 to disable."))
            assertTrue(firstConfig.contains(line), line + " in\n" + firstConfig);
        // Only two keys are written; phaseHealth 5 comes back as 50, both as a one-player boss's
        // max health and as 50.0 in the rewritten file, while damageMultiplier 2.0 is kept as
        // given.
        Files.writeString(Path.of("config", "lasthorizon-common.toml"), "phaseHealth = 5\ndamageMultiplier = 2.0\n");
        ModLoader.loadConfigs();
        Avar boss = LastHorizon.AVAR.get().create(new MinecraftServer(Path.of("world")).getLevel(Arena.KEY));
        boss.scaleForPlayers(1);
        assertEquals(50, boss.getMaxHealth());
        assertEquals(2.0, LastHorizon.DAMAGE.get());
        assertTrue(Files.readString(Path.of("config", "lasthorizon-common.toml")).contains("phaseHealth = 50.0"));
    }
}

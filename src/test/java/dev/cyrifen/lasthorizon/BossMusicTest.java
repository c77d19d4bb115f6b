/*
 * Starts its own client on a clean world and listens at highest priority for every sound play. It
 * keeps each boss-theme instance and each game-music event, so the test can later ask the sound
 * manager whether those instances are playing. Summon, phase and finish commands are typed in
 * order, with ticks between them.
 */
package dev.cyrifen.lasthorizon;

import static dev.cyrifen.lasthorizon.Host.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** The boss theme starts at phase two, plays on through phase three and stops at the ending; the game's music is stopped and held off near the boss. */
class BossMusicTest {
    @Test void themePlaysFromPhaseTwoToTheEnding() throws Exception {
        Host.clean();
        Minecraft mc = Minecraft.start();
        List<SoundInstance> themes = new ArrayList<>();
        List<PlaySoundEvent> gameMusic = new ArrayList<>();
        // Whole events are kept for game music, so a change made to their sound by later listeners
        // can be read afterwards.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlaySoundEvent.class, e -> {
            if (e.getSound().getLocation().equals(LastHorizon.id("theme_two"))) themes.add(e.getSound());
            if (e.getSound().getLocation().equals(ResourceLocation.withDefaultNamespace("music.game"))) gameMusic.add(e);
        });
        // 110 ticks give the game's music time to start; its first play is the track watched.
        ticks(mc, 110);
        SoundInstance game = gameMusic.remove(0).getSound();
        assertTrue(mc.getSoundManager().isActive(game));
        mc.input("gamemode creative");
        mc.input("/lastmeasure summon");
        ticks(mc, 40);
        // Near the boss the running game track is stopped, and phase one plays no theme.
        assertFalse(mc.getSoundManager().isActive(game));
        assertTrue(themes.isEmpty());
        mc.input("/lastmeasure phase 2");
        ticks(mc, 60);
        assertEquals(1, themes.size());
        SoundInstance theme = themes.get(0);
        assertTrue(mc.getSoundManager().isActive(theme));
        mc.input("/lastmeasure phase 3");
        ticks(mc, 150);
        // Phase three keeps the one theme instance playing instead of starting another.
        assertEquals(List.of(theme), themes);
        assertTrue(mc.getSoundManager().isActive(theme));
        assertFalse(gameMusic.isEmpty());
        // Game music still tried to start, but every such event ended with a null sound, so none
        // played.
        for (PlaySoundEvent start : gameMusic) assertNull(start.getSound());
        mc.input("/lastmeasure finish");
        ticks(mc, 40);
        assertFalse(mc.getSoundManager().isActive(theme));
    }
}

/*
 * Drives a scripted boss encounter from the client and asserts when the boss track starts, keeps
 * playing and stops; it does anything only when the lasthorizon.musicCheck system property is
 * true. The tick handler counts unpaused ticks and, at fixed ticks, queues work on the integrated
 * server that resets the arena, forces boss phases, finishes the fight and leaves. At the ticks in
 * between, it checks the sound state that the play handler records in the shared fields. At tick
 * 480 it merges the asynchronous PCM loop results, writes every pass to a file and stops the
 * client.
 */
package dev.cyrifen.lasthorizon.client;

import dev.cyrifen.lasthorizon.Arena;
import dev.cyrifen.lasthorizon.ArenaState;
import dev.cyrifen.lasthorizon.Avar;
import dev.cyrifen.lasthorizon.AvarCompanion;
import dev.cyrifen.lasthorizon.LastHorizon;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

@EventBusSubscriber(modid = "lasthorizon", value = Dist.CLIENT)
public final class BossMusicCheck {
	/**
	 * Counts client ticks only while a world, player and integrated server exist and the game is
	 * unpaused; every scheduled step and check is keyed to this value.
	 */
	private static int tick;
	/**
	 * Number of boss track starts seen; the checks expect 0, then 1, then 2 after the second
	 * phase-two reveal.
	 */
	private static int starts;
	/**
	 * current holds the latest boss track started and first the earliest, so comparing them tells
	 * a continuing playback from a restart.
	 */
	private static SoundInstance current;
	private static SoundInstance first;
	/**
	 * Set at tick 30 and joined at tick 480, so the decode-and-compare work runs off the client
	 * thread in between.
	 */
	private static CompletableFuture<List<String>> loopCheck;
	private static final List<String> checks = new ArrayList<>();

	/**
	 * A failed condition throws and aborts the run there, so the list written to the result file
	 * only ever holds passes.
	 */
	private static void check(boolean condition, String message) {
		if (!condition) throw new IllegalStateException("Music check failed: " + message);
		checks.add("PASS " + message);
		System.out.println("[BOSS MUSIC CHECK] " + message);
	}

	@SubscribeEvent
	public static void play(PlaySoundEvent event) {
		if (!Boolean.getBoolean("lasthorizon.musicCheck")) return;
		SoundInstance sound = event.getSound();
		if (sound == null) return;
		// Both theme ids count as a start, so a theme_three start is still recorded and then fails
		// the next check.
		if (sound.getLocation().equals(LastHorizon.id("theme_two")) || sound.getLocation().equals(LastHorizon.id("theme_three"))) {
			starts++;
			current = sound;
			if (first == null) first = sound;
			check(sound.getLocation().equals(LastHorizon.id("theme_two")), "single supplied boss track event selected");
			check(sound.getSource() == SoundSource.MUSIC, "track uses Minecraft Music category");
			check(sound.isLooping(), "boss track remains a looping stream");
			var mc = Minecraft.getInstance();
			// Looks for an Avar within 90 blocks of the player's box; orElseThrow fails the run if
			// the track starts with no boss nearby.
			var boss = mc.level.getEntitiesOfClass(Avar.class, mc.player.getBoundingBox().inflate(90.0)).stream().findFirst().orElseThrow();
			// During REVEAL the track may not start before clock reaches 24.
			check(boss.phase() >= 2 && (boss.move() != Avar.REVEAL || boss.clock() >= 24), "track starts at phase two reveal rather than phase one");
		}
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		if (!Boolean.getBoolean("lasthorizon.musicCheck")) return;
		Minecraft mc = Minecraft.getInstance();
		// An unfocused window would otherwise pause the game, and the paused check below would
		// then freeze the tick count and the whole script.
		mc.options.pauseOnLostFocus = false;
		if (mc.level == null || mc.player == null || mc.getSingleplayerServer() == null || mc.isPaused()) return;
		tick++;
		// The server lambda runs later on the server thread, when the static counter may have
		// moved on, so it reads this copy instead.
		int frame = tick;
		if (tick == 30) {
			var resources = mc.getResourceManager();
			loopCheck = CompletableFuture.supplyAsync(() -> BossMusicStreamCheck.verify(resources), Util.nonCriticalIoPool());
		}
		// Schedule: 20 resets and forces phase one, 90 phase two, 170 phase three, 250 finishes
		// the boss, 300 phase one, 340 phase two again, 420 leaves; the client checks fall between
		// these steps.
		if (tick == 20 || tick == 90 || tick == 170 || tick == 250 || tick == 300 || tick == 340 || tick == 420) mc.getSingleplayerServer().execute(() -> {
			ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
			if (player == null) return;
			if (frame == 20) {
				var arena = player.server.getLevel(Arena.KEY);
				if (arena != null) {
					var old = new ArrayList<Entity>();
					// Entities are gathered first and discarded after the loop, and the stored
					// boss is cleared, so the run begins with no leftover boss.
					for (var entity : arena.getAllEntities()) if (entity instanceof Avar || entity instanceof AvarCompanion) old.add(entity);
					old.forEach(Entity::discard);
					ArenaState.get(arena).setBoss(null);
				}
				// Leaving first when already inside means enter always runs from outside the
				// arena.
				if (player.level().dimension().equals(Arena.KEY)) Arena.leave(player);
				Arena.enter(player, true);
				player.setGameMode(GameType.CREATIVE);
				player.teleportTo(player.serverLevel(), 0.5, 97.0, 7.5, Set.of(), 180.0F, 0.0F);
			}
			if (frame == 420) {
				Arena.leave(player);
				return;
			}
			var boss = Arena.nearest(player);
			if (boss == null) throw new IllegalStateException("No Avar for music check");
			boss.setTarget(null);
			if (frame == 20 || frame == 300) boss.debugPhase(1);
			else if (frame == 90 || frame == 340) boss.debugPhase(2);
			else if (frame == 170) boss.debugPhase(3);
			else if (frame == 250) boss.finish();
		});
		if (tick == 80) check(starts == 0, "phase one has no boss track");
		// Checked 60 ticks after phase two is forced at tick 90.
		if (tick == 150) check(starts == 1 && current != null && mc.getSoundManager().isActive(current), "phase two track is actively playing in the sound engine");
		if (tick == 185) check(starts == 1 && current == first && mc.getSoundManager().isActive(first), "fracture windup keeps the same sound playing");
		if (tick == 230) check(starts == 1 && current == first && mc.getSoundManager().isActive(first), "phase three continues without restart or interruption");
		// Follows the finish at tick 250: a track must have started and must no longer be active.
		if (tick == 280) check(first != null && !mc.getSoundManager().isActive(first), "victory stops the track");
		if (tick == 330) check(starts == 1, "return to phase one remains silent");
		if (tick == 400) check(starts == 2 && current != first && mc.getSoundManager().isActive(current), "a new phase-two reveal starts a fresh playback");
		if (tick == 450) check(current != null && !mc.getSoundManager().isActive(current), "leaving the encounter stops the track");
		if (tick == 480) {
			// join rethrows any failure from the stream verification; each returned message goes
			// through check, so it is printed and recorded like the rest.
			for (var passed : loopCheck.join()) check(true, passed);
			try { Files.write(mc.gameDirectory.toPath().resolve("boss-music-checks.txt"), checks); } catch (Exception e) { throw new IllegalStateException(e); }
			mc.stop();
		}
	}
}

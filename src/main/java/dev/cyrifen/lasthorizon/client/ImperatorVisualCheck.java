/*
 * Runs a scripted screenshot check of the Avar boss when the JVM system property
 * lasthorizon.imperatorCheck is true. Each unpaused client tick in a singleplayer world advances a
 * static counter. At fixed ticks, work is queued on the integrated server to reset the arena,
 * place the player and boss, and trigger phases or moves. At other fixed ticks a screenshot is
 * grabbed, a few dozen ticks after the matching setup. The client is stopped at tick 660.
 */
package dev.cyrifen.lasthorizon.client;

import dev.cyrifen.lasthorizon.Arena;
import dev.cyrifen.lasthorizon.ArenaState;
import dev.cyrifen.lasthorizon.Avar;
import dev.cyrifen.lasthorizon.AvarCompanion;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "lasthorizon", value = Dist.CLIENT)
public final class ImperatorVisualCheck {
	/**
	 * Counts only ticks that pass every guard below. It is never reset, so the script runs once
	 * per client launch.
	 */
	private static int tick;

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		if (!Boolean.getBoolean("lasthorizon.imperatorCheck")) return;
		var mc = Minecraft.getInstance();
		// Without this, a window that loses focus would pause the game, and paused ticks return
		// early and stall the script.
		mc.options.pauseOnLostFocus = false;
		if (mc.level == null || mc.player == null || mc.getSingleplayerServer() == null || mc.isPaused()) return;
		mc.options.hideGui = true;
		tick++;

		if (tick == 20) {
			// Entity and world changes run on the server thread through execute, not on the client
			// tick thread.
			mc.getSingleplayerServer().execute(() -> {
				var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
				if (p == null) return;
				var level = p.server.getLevel(Arena.KEY);
				if (level != null) {
					var old = new ArrayList<Entity>();
					// Matching entities are collected first and discarded afterwards, so the
					// entity iteration is not modified while it is running.
					for (var e : level.getAllEntities()) if (e instanceof Avar || e instanceof AvarCompanion) old.add(e);
					old.forEach(Entity::discard);
					ArenaState.get(level).setBoss(null);
				}
				// If the player is already in the arena they leave first, so Arena.enter is always
				// called from outside it.
				if (p.level().dimension().equals(Arena.KEY)) Arena.leave(p);
				Arena.enter(p, true);
				p.setGameMode(GameType.CREATIVE);
				p.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
				p.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
				// Clears a 3x3 patch at y = 97, z 5–7, which holds the spot (0.5, 6.7) the player
				// is teleported to below.
				for (int x = -1; x <= 1; x++) for (int z = 5; z <= 7; z++)
					p.serverLevel().setBlock(new BlockPos(x, 97, z), Blocks.AIR.defaultBlockState(), 3);
				var avar = Arena.nearest(p);
				if (avar != null) {
					avar.setPos(0.5, 97, 0.5);
					avar.setHome(avar.position());
					avar.setTarget(null);
					avar.debugPhase(1);
					avar.setYRot(0.0f);
					avar.yBodyRot = 0.0f;
					avar.yHeadRot = 0.0f;
				}
				// A yaw of 180 faces toward −z, back at the boss placed at z = 0.5.
				p.teleportTo(p.serverLevel(), 0.5, 97.1, 6.7, Set.of(), 180.0f, -1.0f);
			});
		}

		if (tick == 110 || tick == 200 || tick == 280 || tick == 360 || tick == 450) {
			mc.getSingleplayerServer().execute(() -> {
				var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
				if (p == null) return;
				var avar = Arena.nearest(p);
				if (avar == null) throw new IllegalStateException("No Avar in appearance check");
				avar.setTarget(null);
				// The thresholds split the five scheduled ticks: 110 sets phase 2, 200 starts
				// SWEEP, 280 turns the boss around, 360 turns it back and sets phase 3, and 450
				// starts ULTIMATE.
				if (tick < 150) avar.debugPhase(2);
				else if (tick < 250) avar.startMove(Avar.SWEEP);
				else if (tick < 330) {
					avar.setYRot(180.0f);
					avar.yBodyRot = 180.0f;
					avar.yHeadRot = 180.0f;
				} else if (tick < 400) {
					avar.setYRot(0.0f);
					avar.yBodyRot = 0.0f;
					avar.yHeadRot = 0.0f;
					avar.debugPhase(3);
				} else avar.startMove(Avar.ULTIMATE);
			});
		}

		// Each capture follows a setup. For example, "sweep" at 245 is 45 ticks after SWEEP starts
		// at 200, and "back" at 320 follows the turn at 280.
		String capture = switch (tick) {
			case 90 -> "front";
			case 180 -> "ready";
			case 224 -> "windup";
			case 245 -> "sweep";
			case 320 -> "back";
			case 430 -> "awakened";
			case 520 -> "ultimate";
			default -> null;
		};
		if (capture != null) {
			Screenshot.grab(mc.gameDirectory, "avar-imperator-" + capture + ".png", mc.getMainRenderTarget(), msg -> {});
			System.out.println("[IMPERATOR CHECK] Captured " + capture + " with weighted imported mesh");
		}
		if (tick == 660) {
			mc.options.hideGui = false;
			mc.stop();
		}
	}
}

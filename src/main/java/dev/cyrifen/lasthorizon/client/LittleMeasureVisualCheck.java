/*
 * Runs a scripted screenshot check of the Little Measure companion when the JVM system property
 * lasthorizon.littleCheck is true. Each unpaused client tick in a singleplayer world advances a
 * static counter. Seven fixed frames queue server-side setup work. Frame 20 resets the arena and
 * calls the companion. Later frames pose it, recall it, stage a fight against a passive zombie,
 * and finally place it beside a freshly spawned Avar. Screenshots are grabbed at other fixed
 * frames, and the client stops at frame 540.
 */
package dev.cyrifen.lasthorizon.client;

import dev.cyrifen.lasthorizon.Arena;
import dev.cyrifen.lasthorizon.ArenaState;
import dev.cyrifen.lasthorizon.Avar;
import dev.cyrifen.lasthorizon.AvarCompanion;
import dev.cyrifen.lasthorizon.LastHorizon;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "lasthorizon", value = Dist.CLIENT)
public final class LittleMeasureVisualCheck {
	/**
	 * Counts only ticks that pass the guards below. It is never reset, so the script runs once per
	 * launch.
	 */
	private static int tick;

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		if (!Boolean.getBoolean("lasthorizon.littleCheck")) return;
		var mc = Minecraft.getInstance();
		mc.options.pauseOnLostFocus = false;
		if (mc.level == null || mc.player == null || mc.getSingleplayerServer() == null || mc.isPaused()) return;
		tick++;
		mc.options.hideGui = true;
		// The lambda captures this copy, so the server task sees the frame it was scheduled for
		// even if it runs after tick has moved on.
		int frame = tick;

		if (frame == 20 || frame == 80 || frame == 150 || frame == 210 || frame == 260 || frame == 330 || frame == 450) {
			mc.getSingleplayerServer().execute(() -> {
				var p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
				if (p == null) return;
				if (frame == 20) {
					var level = p.server.getLevel(Arena.KEY);
					if (level != null) {
						var old = new ArrayList<Entity>();
						for (var e : level.getAllEntities())
							if (e instanceof Avar || e instanceof AvarCompanion || e instanceof Zombie) old.add(e);
						old.forEach(Entity::discard);
						ArenaState.get(level).setBoss(null);
					}
					if (p.level().dimension().equals(Arena.KEY)) Arena.leave(p);
					Arena.enter(p, true);
					p.setGameMode(GameType.CREATIVE);
					var boss = Arena.nearest(p);
					// Removes the nearest Avar, so the companion is shown alone until frame 450.
					if (boss != null) boss.discard();
					// Clears a 3x3-by-4 patch at y = 97, z 4–7, which holds the player's spot at z
					// = 3.3 and the view toward the origin.
					for (int x = -1; x <= 1; x++) for (int z = 4; z <= 7; z++)
						p.serverLevel().setBlock(new BlockPos(x, 97, z), Blocks.AIR.defaultBlockState(), 3);
					p.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
					p.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
					p.teleportTo(p.serverLevel(), 0.5, 97.0, 3.3, Set.of(), 180.0f, 20.0f);
					// Fails the check outright if the companion cannot be called.
					if (!AvarCompanion.call(p, false)) throw new IllegalStateException("Unable to call Little Measure");
				}
				if (frame == 150 && !AvarCompanion.call(p, false)) throw new IllegalStateException("Unable to recall Little Measure for bow check");
				AvarCompanion pet = null;
				// Takes the first companion in the player's level whose owner UUID is the
				// player's.
				for (var e : p.serverLevel().getAllEntities()) if (e instanceof AvarCompanion c && p.getUUID().equals(c.getOwnerUUID())) {
					pet = c; break;
				}
				if (pet == null) throw new IllegalStateException("No companion for visual check");
				// At frame 330 the position is still set below, but velocity, target and facing
				// are left alone for the fight.
				if (frame != 330) {
					pet.setPos(0.5, 97, 0.5);
					pet.setDeltaMovement(Vec3.ZERO);
					pet.setTarget(null);
					pet.getNavigation().stop();
					// Sets the yaw for each frame: 210 gives 35 (the three-quarter shot), 260
					// gives 180 (the back shot), and all other frames give 0.
					pet.setYRot(frame == 210 ? 35.0f : frame == 260 ? 180.0f : 0.0f);
					pet.yBodyRot = pet.getYRot();
					pet.yHeadRot = pet.getYRot();
				}
				// The companion sits at frames 80, 210, 260 and 450, and stands at 20, 150 and
				// 330.
				pet.setOrderedToSit(frame != 20 && frame != 150 && frame != 330);
				if (frame == 330) {
					pet.setOrderedToSit(false);
					pet.setPos(0.5, 97, 0.5);
					// A zombie with no AI that cannot be harmed, placed 1.9 blocks east of the
					// companion and recorded as the player's last attacker.
					var enemy = EntityType.ZOMBIE.create(p.serverLevel());
					if (enemy == null) throw new IllegalStateException("No combat target");
					enemy.setNoAi(true);
					enemy.setInvulnerable(true);
					enemy.moveTo(2.4, 97, 0.6, 90.0f, 0);
					p.serverLevel().addFreshEntity(enemy);
					p.setLastHurtByMob(enemy);
				}
				// Removes the zombies, then places the companion at x = 1.3 and a new Avar at x =
				// −1.6. The player is moved back to z = 7.5, facing both, for the comparison shot.
				if (frame == 450) {
					var old = new ArrayList<Entity>();
					for (var e : p.serverLevel().getAllEntities()) if (e instanceof Zombie) old.add(e);
					old.forEach(Entity::discard);
					pet.setPos(1.3, 97, 0.5);
					pet.setYRot(0);
					pet.yBodyRot = 0;
					pet.yHeadRot = 0;
					var boss = LastHorizon.AVAR.get().create(p.serverLevel());
					if (boss == null) throw new IllegalStateException("No boss for comparison");
					boss.moveTo(-1.6, 97, 0.5, 0, 0);
					boss.setHome(boss.position());
					boss.setTarget(null);
					p.serverLevel().addFreshEntity(boss);
					p.teleportTo(p.serverLevel(), -0.15, 97.1, 7.5, Set.of(), 180.0f, 0.0f);
				}
			});
		}

		// Each name follows its setup. For example, "combat" at 360 and "combat-follow-through" at
		// 390 come 30 and 60 frames after the zombie spawns at 330.
		String name = switch (frame) {
			case 120 -> "front";
			case 168 -> "bow";
			case 240 -> "three-quarter";
			case 290 -> "back";
			case 360 -> "combat";
			case 390 -> "combat-follow-through";
			case 510 -> "with-avar";
			default -> null;
		};
		if (name != null) {
			Screenshot.grab(mc.gameDirectory, "little-measure-" + name + ".png", mc.getMainRenderTarget(), msg -> {});
			System.out.println("[LITTLE MEASURE CHECK] Captured " + name);
		}
		if (frame == 540) {
			mc.options.hideGui = false;
			mc.stop();
		}
	}
}

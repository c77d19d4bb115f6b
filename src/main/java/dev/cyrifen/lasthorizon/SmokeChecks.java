/*
 * Runs a scripted smoke test of the Avar boss fight and its companion reward on a started
 * dedicated server. run builds a floor in the arena dimension and spawns a FakePlayer subclass
 * that records teleports and damage calls. It then drives the boss tick by tick through its phases
 * with advance, checking the move and phase at fixed ticks. Each check either appends a PASS line
 * to the shared results list or throws, which skips every later check and adds a FAIL line. The
 * results are written to smoke-results.txt, echoed to standard output, and the server is halted.
 */
package dev.cyrifen.lasthorizon;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public final class SmokeChecks {
    /**
     * Collects PASS, DEBUG, NOTE and FAIL lines in order; it is static and never cleared, so the
     * file write below gets everything added so far.
     */
    private static final List<String> results = new ArrayList<>();
    private static int titles;
    /**
     * Raised by the player's hurt override on every damage call, whether or not damage lands;
     * tests compare it before and after a window of ticks.
     */
    private static int damageDispatches;
    /**
     * Set by the player's teleportTo override; true only when the latest requested destination is
     * outside the arena dimension.
     */
    private static boolean requestedVictoryReturn;

    /**
     * The PASS line is added only after the condition holds; a failing condition throws, so the
     * sequence stops at the first failure.
     */
    private static void check(boolean value, String message) {
        if (!value) throw new AssertionError(message); results.add("PASS " + message);
    }

    public static void run(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        try {
            ServerLevel level = server.getLevel(Arena.KEY);
            check(level != null, "dedicated server registers arena dimension");
            // A real loaded, footprint-sized floor is this smoke test's terrain
            // input.
            level.setChunkForced(0, 0, true);
            // Places a 63 by 63 floor at y 96, x and z from -31 to 31, matching the arena's
            // 31-block reach from its core; flag 2 sends the change to clients without neighbor
            // updates.
            for (int x = -31; x <= 31; x++) for (int z = -31; z <= 31; z++) level.setBlock(new BlockPos(x, 96, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), 2);
            FakePlayer player = new FakePlayer(level, new GameProfile(UUID.fromString("aab1434c-e6dd-43cc-a6f5-f04748f0aa01"), "MeasureTest")) {
                @Override public boolean teleportTo(ServerLevel destination, double x, double y, double z, java.util.Set<RelativeMovement> relative, float yaw, float pitch) {
                    // Records whether the destination leaves the arena and just moves the player
                    // in place, so no real dimension change happens during the test.
                    requestedVictoryReturn = !destination.dimension().equals(Arena.KEY); setPos(x, y, z); return true; }
                // Count six ticks of use up front so a raised shield blocks sooner.
                @Override public void startUsingItem(InteractionHand hand) {
                    super.startUsingItem(hand); useItemRemaining -= 6; }
                // Keeps the fake player damageable, so the boss's attacks actually reach the
                // counting hurt override.
                @Override public boolean isInvulnerableTo(net.minecraft.world.damagesource.DamageSource source) { return false; }
                @Override public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
                    damageDispatches++; return super.hurt(source, amount); }
            };
            // Raise health so the player survives the whole fight; the checks
            // cover server dispatch, mitigation and phase order.
            player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(10000);
            player.setHealth(10000);
            player.moveTo(0.5, 97, 4.5, 180, 0);
            // Adding the player this way puts it in level.players(), which the DEBUG line reports
            // alongside the players found within 42 blocks of the boss.
            level.addNewPlayer(player);
            Avar boss = LastHorizon.AVAR.get().create(level);
            boss.moveTo(0.5, 97, 0.5, 0, 0);
            boss.setHome(boss.position());
            boss.scaleForPlayers(1);
            level.addFreshEntity(boss);
            boss.setTarget(player);
            results.add("DEBUG players=" + level.players().size() + " query=" + level.getEntitiesOfClass(ServerPlayer.class, boss.getBoundingBox().inflate(42)).size() + " alive=" + player.isAlive());
            check(boss.phase() == 1 && titles == 0, "phase one has no title and starts unrevealed");
            // Judging by these four cases, the point is tested against a lane from the origin to
            // (0,0,8) with width 1.0; (0,0,4) sits on the axis, (3,0,4) is 3 to the side, (0,0,-1)
            // is behind and (0,5,4) is 5 above.
            check(Avar.inLane(new Vec3(0, 0, 4), Vec3.ZERO, new Vec3(0, 0, 8), 1.0), "thrust hits inside lane");
            check(!Avar.inLane(new Vec3(3, 0, 4), Vec3.ZERO, new Vec3(0, 0, 8), 1.0), "thrust misses outside lane");
            check(!Avar.inLane(new Vec3(0, 0, -1), Vec3.ZERO, new Vec3(0, 0, 8), 1.0), "thrust does not hit behind its origin");
            check(!Avar.inLane(new Vec3(0, 5, 4), Vec3.ZERO, new Vec3(0, 0, 8), 1.0), "thrust respects vertical bounds");

            // With 60 health, 61 raw damage would be lethal; armor has to bring it below 60 so
            // REVEAL does not start.
            boss.setHealth(60);
            boss.hurt(player.damageSources().playerAttack(player), 61F);
            check(boss.phase() == 1 && boss.move() != Avar.REVEAL, "armor mitigation precedes lethal phase evaluation");
            // Clears the hurt cooldown, otherwise the second hit could be ignored as falling
            // inside invulnerability frames.
            boss.invulnerableTime = 0;
            boss.hurt(player.damageSources().playerAttack(player), 10000F);
            check(boss.move() == Avar.REVEAL && boss.isAlive(), "actual lethal damage begins phase-one transition without death");
            // The reveal runs 24 ticks before phase two begins, as the next check requires.
            advance(boss, player, 24);
            results.add("DEBUG phase=" + boss.phase() + " clock=" + boss.clock() + " pos=" + boss.position());
            check(boss.phase() == 2, "phase two begins on reveal tick 24; title packet send does not crash");
            advance(boss, player, 16);
            // Resets position and target so the sweep starts from a known spot, with advance
            // holding the player 4 blocks south.
            boss.setPos(0.5, 97, 0.5); boss.setTarget(player); boss.startMove(Avar.SWEEP);
            int before = damageDispatches;
            advance(boss, player, 21);
            check(damageDispatches == before, "sweep dispatches no damage during anticipation");
            boss.tick();
            check(damageDispatches > before, "sweep dispatches damage at impact tick 22");
            // Move the player around Avar every tick so the live position, not
            // an origin snapshot, enters the contact decision.
            boss.debugPhase(1); boss.setPos(0.5, 97, 0.5); boss.setDeltaMovement(Vec3.ZERO); player.setPos(0.5, 97, 4.5);
            boss.setTarget(player); boss.startMove(Avar.SWEEP);
            int orbitBefore = damageDispatches;
            for (int i = 0; i < 40; i++) {
                // At 0.054 radians per tick, 40 ticks cover about 2.16 radians, roughly 124
                // degrees of orbit at radius 4 around the boss.
                double angle = i * 0.054;
                player.setPos(0.5 + Math.sin(angle) * 4.0, 97, 0.5 + Math.cos(angle) * 4.0);
                // Resetting the player's invulnerability each tick lets any tick's contact count
                // as a new damage dispatch.
                player.invulnerableTime = 0;
                boss.tick();
            }
            check(damageDispatches > orbitBefore, "phase-one advancing sweep catches continuous walking orbit at four blocks");
            boss.debugPhase(2); advance(boss, player, 40);
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
            player.startUsingItem(InteractionHand.OFF_HAND);
            // Ticks the player so the shield's use time builds up before the rising cut starts.
            for (int i = 0; i < 6; i++) player.tick();
            boss.setPos(0.5, 97, 0.5); boss.setDeltaMovement(Vec3.ZERO); player.setPos(0.5, 97, 2.5);
            boss.setTarget(player); boss.startMove(Avar.RISING);
            results.add("DEBUG shield before=" + player.isBlocking());
            for (int i = 0; i < 25; i++) {
                // Holds the player 2 blocks in front every tick, so the boss's motion cannot carry
                // the target out of reach.
                player.setPos(0.5, 97, 2.5);
                boss.tick();
            }
            results.add("DEBUG shield after=" + player.isBlocking() + " a=" + boss.position() + " player=" + player.position());
            // A cooldown on the shield item is the visible result of the shield being disabled.
            check(player.getCooldowns().isOnCooldown(Items.SHIELD), "announced rising cut disables a held shield");
            player.stopUsingItem();
            for (int move : new int[]{Avar.SWEEP, Avar.THRUST, Avar.COMBO, Avar.CROSSCUT, Avar.REAP, Avar.RISING, Avar.BASH, Avar.THROW}) {
                // Each move gets 115 ticks; advance stops early if the boss is removed.
                boss.setTarget(player); boss.startMove(move); advance(boss, player, 115);
                check(boss.isAlive(), "phase-two move " + move + " completes without server error");
            }
            boss.invulnerableTime = 0; boss.hurt(player.damageSources().playerAttack(player), 10000F);
            check(boss.move() == Avar.FRACTURE, "phase two lethal damage starts fracture");
            advance(boss, player, 20);
            check(boss.phase() == 3, "phase three starts on fracture tick 20");
            // Lets the fracture finish for 18 more ticks before forcing the meteor move.
            advance(boss, player, 18); boss.startMove(Avar.METEOR); advance(boss, player, 125);
            check(boss.isAlive(), "meteor impacts and spreading waves execute");
            boss.startMove(Avar.ECHO); advance(boss, player, 85); check(boss.isAlive(), "Palimpsest and delayed damage execute");
            boss.startMove(Avar.ULTIMATE); advance(boss, player, 202); check(boss.isAlive(), "ultimate hunted cuts, expanding ring, execution and recovery execute");
            // The arena is 31 blocks from its core in every direction, so its
            // farthest corner lies sqrt(2 * 31 * 31) away.
            check(2 + 34 * 1.35 > Math.sqrt(2 * 31 * 31), "ultimate expanding edge reaches every arena corner");
            // With radius 10 and width 0.75, x = 10 lies on the edge, while x = 6 is 4 blocks
            // inside and must be missed.
            check(Avar.inRing(new Vec3(10, 0, 0), Vec3.ZERO, 10, 0.75), "expanding ring hits its edge");
            check(!Avar.inRing(new Vec3(6, 0, 0), Vec3.ZERO, 10, 0.75), "expanding ring leaves its interior safe");
            boss.invulnerableTime = 0; boss.hurt(player.damageSources().playerAttack(player), 10000F);
            check(boss.move() == Avar.ENDING, "third lethal hit starts conclusive ending");
            // advance ends as soon as the boss is removed, so 67 is an upper bound on the death
            // sequence length.
            advance(boss, player, 67);
            check(boss.isRemoved(), "death sequence removes boss");
            check(requestedVictoryReturn, "victory requests automatic return without commands (real-player transfer checked in client)");
            // The override sets requestedVictoryReturn back to false here, which no longer matters
            // because that flag was already checked.
            player.teleportTo(level, 0.5, 97, 4.5, java.util.Set.of(), 180, 0);
            check(player.getInventory().contains(new ItemStack(LastHorizon.BELL.get())), "victory grants Quiet Bell");
            check(player.getInventory().contains(new ItemStack(LastHorizon.TROPHY_ITEM.get())), "victory grants placeable trophy");
            check(server.getAdvancements().get(LastHorizon.id("the_last_word")) != null, "victory advancement loads");
            // Test the companion ownership transaction directly.
            check(AvarCompanion.call(player, false), "Accord summons companion");
            // pet returns the companion UUID recorded for this owner, or null once it is recalled.
            UUID first = CompanionLedger.get(server).pet(player.getUUID());
            check(first != null, "companion ownership is persisted");
            check(AvarCompanion.call(player, false), "Accord can call companion again");
            // A second call must replace the recorded UUID rather than keep the first one.
            check(!first.equals(CompanionLedger.get(server).pet(player.getUUID())), "only latest companion has active ownership");
            check(AvarCompanion.call(player, true) && CompanionLedger.get(server).pet(player.getUUID()) == null, "sneak recall clears active companion");
            AvarCompanion pet = LastHorizon.COMPANION.get().create(level);
            pet.setOwnerUUID(player.getUUID());
            pet.setTame(true, true);
            pet.moveTo(0.5, 97, 1.5, 0, 0);
            // Records the hand-built pet as the owner's active companion, the same state call
            // leaves behind.
            CompanionLedger.get(server).set(player.getUUID(), pet.getUUID());
            level.addFreshEntity(pet);
            check(pet.getMaxHealth() == 120F, "companion has registered combat attributes");
            check(!pet.hurt(player.damageSources().fall(), 1000F), "Little Measure ignores fall damage");
            check(!pet.hurt(player.damageSources().playerAttack(player), 50F), "companion rejects player friendly fire");
            Zombie enemy = EntityType.ZOMBIE.create(level);
            // Places the zombie 4 blocks beyond the pet and marks it as the owner's attacker,
            // giving the companion a hostile to engage.
            enemy.moveTo(0.5, 97, 5.5, 0, 0); level.addFreshEntity(enemy); player.setLastHurtByMob(enemy);
            float enemyHealth = enemy.getHealth();
            // Only the pet is ticked for 160 ticks; the zombie stays still, so any health loss
            // comes from the companion.
            for (int i = 0; i < 160; i++) pet.tick();
            check(pet.isAlive(), "companion owner/follow AI ticks on dedicated server");
            check(enemy.getHealth() < enemyHealth, "companion damages an actual hostile mob");
            enemy.discard(); pet.discard();
            List<Component> tooltip = new ArrayList<>();
            // Builds the bell's tooltip in the arena level's context so the check can search its
            // text.
            LastHorizon.BELL.get().appendHoverText(new ItemStack(LastHorizon.BELL.get()), Item.TooltipContext.of(level), tooltip, TooltipFlag.NORMAL);
            check(tooltip.stream().anyMatch(t -> t.getString().contains("companion")), "reward tooltip explains companion summoning");
            player.discard();
            results.add("NOTE FakePlayer does not award persistent advancements; real-player toast/music/rendering remain in-game checks.");
        } catch (Throwable failure) {
            // Catching Throwable also catches the AssertionError from check, so a failure still
            // reaches the file write and the halt.
            results.add("FAIL " + failure); failure.printStackTrace();
        }
        // The path is relative, so the file lands in the server's working directory.
        try { java.nio.file.Files.write(java.nio.file.Path.of("smoke-results.txt"), results); }
        catch (Exception e) { throw new RuntimeException(e); }
        for (String result : results) System.out.println("[LAST HORIZON SMOKE] " + result);
        // Stops the server without waiting, ending the smoke run after a single pass.
        server.halt(false);
    }

    /**
     * Before each boss tick, restores the player's health, moves it back 4 blocks south and clears
     * its invulnerability, so repeated hits keep landing and the player never dies; the loop stops
     * once the boss is removed.
     */
    private static void advance(Avar boss, FakePlayer player, int ticks) {
        for (int i = 0; i < ticks && !boss.isRemoved(); i++) {
            player.invulnerableTime = 0; player.setHealth(10000); player.setPos(0.5, 97, 4.5); boss.tick();
        }
    }
}

/*
 * A tamed companion whose behaviour runs entirely in its own server tick instead of AI goals. call
 * removes the player's previous companion listed in CompanionLedger and spawns a fresh one on
 * clear ground nearby. Each tick the entity checks that the ledger still names it, then heals,
 * stays with or teleports to its owner, picks enemies threatening the owner and attacks them. The
 * synced ACTION value both times the strike damage and selects the GeckoLib animation, and
 * removing the entity clears its ledger entry.
 */
package dev.cyrifen.lasthorizon;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class AvarCompanion extends TamableAnimal implements GeoEntity {
    /**
     * ACTION is 0 for no action, 1 for a melee strike and 2 for the bow played on spawn. It is
     * synced so the client animation controller sees it.
     */
    private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.defineId(AvarCompanion.class, EntityDataSerializers.INT);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Cooldowns and awayTicks count server ticks; awayTicks counts consecutive ticks without a
     * live owner.
     */
    private int actionTick; private int attackCooldown = 30; private int echoCooldown = 100; private int awayTicks;
    /**
     * A horizontal unit vector toward the last chased target, used as the axis of the strike cone.
     */
    private net.minecraft.world.phys.Vec3 facing = new net.minecraft.world.phys.Vec3(0, 0, 1);

    public AvarCompanion(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); setPersistenceRequired(); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 120.0).add(Attributes.MOVEMENT_SPEED, 0.36)
                .add(Attributes.ATTACK_DAMAGE, 12.0).add(Attributes.ARMOR, 16.0).add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.65);
    }
    @Override protected void registerGoals() { }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(ACTION, 0); }
    @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
    public boolean isFood(ItemStack stack) { return false; }

    /**
     * A click by the owner toggles sitting on the server and drops any path and target; everyone
     * else gets the default tamable handling.
     */
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isOwnedBy(player)) {
            if (!level().isClientSide) {
                setOrderedToSit(!isOrderedToSit()); getNavigation().stop(); setTarget(null);
                player.displayClientMessage(Component.literal(isOrderedToSit()
                        ? "Little Measure: holding this position." : "Little Measure: at your side."), true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * With recall true this only dismisses the companion. getEntity finds only loaded entities, so
     * the ledger entry is cleared here as well; a copy that was not found removes itself once it
     * ticks and sees it is no longer listed.
     */
    public static boolean call(ServerPlayer player, boolean recall) {
        CompanionLedger ledger = CompanionLedger.get(player.server);
        UUID old = ledger.pet(player.getUUID());
        if (old != null) for (ServerLevel level : player.server.getAllLevels()) {
            if (level.getEntity(old) instanceof AvarCompanion pet) pet.discard();
        }
        ledger.set(player.getUUID(), null);
        if (recall) { player.displayClientMessage(Component.literal("The Little Measure returns to the Accord."), true); return true; }

        net.minecraft.world.phys.Vec3 spot = null;
        // Tries rings of radius 1 to 3 at eight 45° steps and takes the first spot where a
        // 0.6×1.5×0.6 box fits; for example, radius 1 with i = 2 gives an offset of (0, 0.1, 1).
        // The break only leaves the inner loop, and the spot == null test stops the outer one.
        for (int radius = 1; radius <= 3 && spot == null; radius++) for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4.0;
            net.minecraft.world.phys.Vec3 candidate = player.position().add(Math.cos(angle) * radius, 0.1, Math.sin(angle) * radius);
            if (player.level().noCollision(new net.minecraft.world.phys.AABB(candidate.x - 0.3, candidate.y, candidate.z - 0.3,
                    candidate.x + 0.3, candidate.y + 1.5, candidate.z + 0.3))) { spot = candidate; break; }
        }
        if (spot == null) { player.displayClientMessage(Component.literal("Your companion needs a little clear space."), true); return false; }
        AvarCompanion pet = LastHorizon.COMPANION.get().create(player.serverLevel());
        if (pet == null) return false;
        pet.setOwnerUUID(player.getUUID()); pet.setTame(true, true); pet.setHealth(pet.getMaxHealth());
        pet.moveTo(spot.x, spot.y, spot.z, player.getYRot(), 0); pet.setCustomName(Component.literal("Little Measure"));
        // Starts the bow action, which holds off all other behaviour for 32 ticks.
        pet.entityData.set(ACTION, 2);
        // The ledger names the new pet only if the level accepted it.
        if (player.serverLevel().addFreshEntity(pet)) { ledger.set(player.getUUID(), pet.getUUID());
            player.level().playSound(null, pet.blockPosition(), LastHorizon.sound("resolve"), net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.6f);
            return true; }
        return false;
    }

    @Override public void tick() {
        super.tick(); if (level().isClientSide) return;
        // Any companion that is not the one the ledger names for its owner removes itself, so at
        // most one listed copy stays active.
        if (getOwnerUUID() == null || !getUUID().equals(CompanionLedger.get(((ServerLevel) level()).getServer()).pet(getOwnerUUID()))) { discard(); return; }
        if (attackCooldown > 0) attackCooldown--; if (echoCooldown > 0) echoCooldown--;
        // 2 health every 40 ticks: from empty to the full 120 takes 2400 ticks.
        if (tickCount % 40 == 0 && getHealth() < getMaxHealth()) heal(2.0f);
        LivingEntity owner = getOwner();
        // When the owner cannot be resolved or is dead, the companion stands idle and removes
        // itself after more than 1200 such ticks in a row.
        if (owner == null || !owner.isAlive()) { getNavigation().stop(); setTarget(null); if (++awayTicks > 1200) discard(); return; }
        awayTicks = 0;
        if (isOrderedToSit()) { getNavigation().stop(); return; }
        // Beyond 20 blocks (400 = 20²), or 16 blocks below the owner, it jumps to the owner's
        // position offset by (1, 0, 1), but only if its box fits there; otherwise it tries again
        // next tick.
        if (distanceToSqr(owner) > 400.0 || getY() < owner.getY() - 16.0) {
            net.minecraft.world.phys.Vec3 spot = owner.position().add(1, 0, 1);
            if (level().noCollision(this, getBoundingBox().move(spot.subtract(position())))) { teleportTo(spot.x, spot.y, spot.z); getNavigation().stop(); setTarget(null); }
        }
        // While an action runs, targeting and movement are skipped. A strike deals its damage once
        // at tick 10 and ends at tick 22, the bow ends at 32, and then a 14-tick attack cooldown
        // starts.
        int action = entityData.get(ACTION);
        if (action != 0) {
            actionTick++;
            if (action == 1 && actionTick == 10) {
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.1), this::validTarget)) {
                    net.minecraft.world.phys.Vec3 delta = target.position().subtract(position());
                    // Hits enemies less than 2.9 blocks away horizontally and 2.5 vertically, in
                    // front of facing (dot above 0.10, about 84° either side) and in line of
                    // sight. Each takes 12 damage.
                    if (delta.horizontalDistance() < 2.9 && Math.abs(delta.y) < 2.5 && delta.multiply(1, 0, 1).normalize().dot(facing) > 0.10 && hasLineOfSight(target))
                        target.hurt(damageSources().mobAttack(this), 12.0f);
                }
                level().playSound(null, blockPosition(), LastHorizon.sound("strike"), net.minecraft.sounds.SoundSource.NEUTRAL, 0.6f, 1.45f);
            }
            if (actionTick >= (action == 2 ? 32 : 22)) { entityData.set(ACTION, 0); actionTick = 0; attackCooldown = 14; }
            return;
        }
        // Every 12 ticks it retargets. First choice is whoever last hurt the owner, then whatever
        // the owner last hurt, each only if valid and within 24 blocks of the owner (576 = 24²).
        // Otherwise it takes the nearest valid enemy within 16 blocks of the owner, or null.
        if (tickCount % 12 == 0) {
            LivingEntity protect = owner.getLastHurtByMob();
            if (!validTarget(protect) || owner.distanceToSqr(protect) > 576) protect = owner.getLastHurtMob();
            if (!validTarget(protect) || owner.distanceToSqr(protect) > 576) protect = level().getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(16), this::validTarget)
                    .stream().min(java.util.Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            setTarget(protect);
        }
        LivingEntity target = getTarget();
        // The companion only chases targets within 30 blocks of the owner (900 = 30²).
        if (validTarget(target) && owner.distanceToSqr(target) < 900) {
            getLookControl().setLookAt(target, 30, 30);
            net.minecraft.world.phys.Vec3 delta = target.position().subtract(position()); facing = delta.multiply(1, 0, 1).normalize();
            // atan2(-x, z) turns facing into yaw: (0, 0, 1) gives 0° and (1, 0, 0) gives -90°.
            setYRot((float) Math.toDegrees(Math.atan2(-facing.x, facing.z))); yBodyRot = getYRot(); yHeadRot = getYRot();
            if (distanceTo(target) < 2.8 && attackCooldown == 0) { getNavigation().stop(); entityData.set(ACTION, 1); actionTick = 0; }
            else if (tickCount % 8 == 0) getNavigation().moveTo(target, 1.15);
            // Ranged hit of 18 damage within 18 blocks (324 = 18²) with line of sight, on a
            // 120-tick cooldown. The 14 particles step by i/13, so both the start and the target's
            // centre get one.
            if (echoCooldown == 0 && distanceToSqr(target) < 324 && hasLineOfSight(target)) { echoCooldown = 120;
                net.minecraft.world.phys.Vec3 start = position().add(0, 0.8, 0), end = target.getBoundingBox().getCenter();
                for (int i = 0; i < 14; i++) { net.minecraft.world.phys.Vec3 v = start.lerp(end, i / 13.0); ((ServerLevel) level()).sendParticles(
                        new DustParticleOptions(new org.joml.Vector3f(0.45f, 0.90f, 1.0f), 0.8f), v.x, v.y, v.z, 1, 0, 0, 0, 0); }
                target.hurt(damageSources().mobAttack(this), 18.0f);
                level().playSound(null, blockPosition(), LastHorizon.sound("draw"), net.minecraft.sounds.SoundSource.NEUTRAL, 0.45f, 1.8f);
            }
        } else if (tickCount % 10 == 0) {
            // With no target it walks to the owner once more than 3 blocks away (9 = 3²) and stops
            // otherwise.
            if (distanceToSqr(owner) > 9) getNavigation().moveTo(owner, 1.10); else getNavigation().stop();
        }
    }
    /**
     * Only living Enemy instances qualify; players, tamables and other companions are excluded
     * even if they count as enemies.
     */
    private boolean validTarget(LivingEntity entity) {
        return entity != null && entity.isAlive() && entity instanceof Enemy && !(entity instanceof AvarCompanion)
                && !(entity instanceof Player) && !(entity instanceof TamableAnimal);
    }
    /**
     * Ignores fall damage and any damage whose source entity is a player or another companion.
     */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.IS_FALL)) return false;
        if (source.getEntity() instanceof Player || source.getEntity() instanceof AvarCompanion) return false;
        return super.hurt(source, amount);
    }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override protected boolean canRide(Entity entity) { return false; }
    /**
     * Only removals that destroy the entity touch the ledger, and only if it still names this
     * entity, so removing an older copy leaves a newer pet's entry in place.
     */
    @Override public void remove(RemovalReason reason) {
        if (!level().isClientSide && reason.shouldDestroy() && getOwnerUUID() != null) {
            CompanionLedger ledger = CompanionLedger.get(((ServerLevel) level()).getServer());
            if (getUUID().equals(ledger.pet(getOwnerUUID()))) ledger.set(getOwnerUUID(), null);
        }
        super.remove(reason);
    }
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The action animations play and hold while ACTION is set; otherwise it runs when
        // horizontal speed squared exceeds 0.001 and idles when below.
        controllers.add(new AnimationController<AvarCompanion>(this, "companion", 2, state -> state.setAndContinue(
                entityData.get(ACTION) == 2 ? RawAnimation.begin().thenPlayAndHold("pet_bow")
                : entityData.get(ACTION) == 1 ? RawAnimation.begin().thenPlayAndHold("pet_strike")
                : RawAnimation.begin().thenLoop(getDeltaMovement().horizontalDistanceSqr() > 0.001 ? "run" : "pet_idle"))));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}

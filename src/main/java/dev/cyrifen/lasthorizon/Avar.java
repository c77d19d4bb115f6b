/*
 * Runs a three-phase arena boss on the server. Each tick it finds the players inside a box around
 * its home point and keeps the boss bar and participant set current. It then retargets, and either
 * advances the running scripted move or picks a new one. The move id, its tick counter and the
 * phase live in synced entity data, so the client-side animation controller reads what tick,
 * startMove, choreography and recover write. Strikes land at once through sweep and cut, or are
 * queued as lane cuts and falling stars that tickCuts and tickStars fire when activeTick reaches
 * their due tick.
 */
package dev.cyrifen.lasthorizon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Avar extends Monster implements GeoEntity {
    /**
     * Move ids stored in the MOVE slot, where IDLE means no scripted move is running. startMove
     * records ids up to ULTIMATE or from REAP upward in history. REVEAL, FRACTURE, ENDING and
     * GUARD fall between those bounds and are left out.
     */
    public static final int IDLE = 0, SWEEP = 1, THRUST = 2, COMBO = 3, CROSSCUT = 4, ECHO = 5, ULTIMATE = 6,
            REVEAL = 7, FRACTURE = 8, ENDING = 9, GUARD = 10, REAP = 11, RISING = 12, BASH = 13, THROW = 14,
            METEOR = 15;
    /**
     * Phase 1 to 3, defined as 1. It is raised only by the REVEAL and FRACTURE scripts and by
     * debugPhase, and it is clamped when loaded.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.defineId(Avar.class,
            EntityDataSerializers.INT);
    /**
     * Current move id, synced so the animation controller on the client picks the matching clip.
     */
    private static final EntityDataAccessor<Integer> MOVE = SynchedEntityData.defineId(Avar.class,
            EntityDataSerializers.INT);
    /**
     * Ticks since the current move began. Both startMove and recover set it back to 0.
     */
    private static final EntityDataAccessor<Integer> CLOCK = SynchedEntityData.defineId(Avar.class,
            EntityDataSerializers.INT);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Hidden by the constructor. tick shows it only from phase 2 on and outside ENDING.
     */
    private final ServerBossEvent bar = new ServerBossEvent(Component.literal("AVAR • THE LAST MEASURE"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * The last two remembered picks. Most selection rules skip a move that is still in here.
     */
    private final ArrayDeque<Integer> history = new ArrayDeque<>();

    /**
     * A lane from a to b that strikes when activeTick reaches due. A damage of 0 draws the impact
     * without hurting anyone, because cut returns before its hit loop. The echo flag only lowers
     * the sound pitch when the cut fires.
     */
    private record MemoryCut(Vec3 a, Vec3 b, int due, double width, float damage, boolean echo) {}

    private final List<MemoryCut> cuts = new ArrayList<>();

    /**
     * Impact point, already clamped to the arena and set at home height, plus the activeTick of
     * impact.
     */
    private record FallingStar(Vec3 at, int due) {}

    private final List<FallingStar> stars = new ArrayList<>();
    /**
     * Blade path of THROW kept across ticks. throwPrevious holds the last interpolated point, so
     * each tick's cut covers just the stretch travelled since the tick before.
     */
    private Vec3 throwFrom = Vec3.ZERO, throwTo = Vec3.ZERO, throwPrevious = Vec3.ZERO;
    /**
     * Players seen in the arena at the 20-tick refresh, or who damaged the boss. reward gives
     * items only to these.
     */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Arena anchor. A value of ZERO means unset: the first server tick then adopts the current
     * position and scales health for one player.
     */
    private Vec3 home = Vec3.ZERO;
    /**
     * Unit facing used by every strike. aim keeps it horizontal, while THRUST may tilt it upward
     * until the next aim.
     */
    private Vec3 direction = new Vec3(0, 0, 1);
    private Vec3 crossOrigin = Vec3.ZERO;
    /**
     * cooldown counts idle ticks before the next pick. ultimateCooldown gates ULTIMATE in phase 3.
     * rangedPressure grows while the target stays far or high. guardCooldown spaces out GUARD
     * counters.
     */
    private int cooldown = 30, activeTick, emptyTicks, targetClock, ultimateCooldown = 180, rangedPressure,
            guardCooldown;
    /**
     * connected is cleared by startMove and set by hit when a player is struck or blocks, and
     * COMBO adds its finisher only if it is set. rewarded makes reward run once and is saved.
     */
    private boolean connected, rewarded;
    /**
     * Blocked hits counted across moves. It is reset only when a shield gets disabled, and at 2 or
     * more the next move breaks guard.
     */
    private int blockedHits;
    /**
     * Decided in startMove. hit reads it to disable a blocking player's shield instead of dealing
     * damage.
     */
    private boolean breakingGuard;
    /**
     * Maximum health for each phase, set by scaleForPlayers and saved. It falls back to 900 when
     * absent from saved data.
     */
    private double phaseHealth = 900.0;
    /**
     * Last move the animation controller saw. The -1 start forces a reset on the first frame.
     */
    private int animMove = -1;

    public Avar(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        xpReward = 200;
        setPersistenceRequired();
        bar.setVisible(false);
    }
    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 900.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28).add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 16.0).add(Attributes.ARMOR_TOUGHNESS, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.FOLLOW_RANGE, 64.0);
    }
    /**
     * No AI goals: targeting, movement and attacks are all driven from tick.
     */
    @Override
    protected void registerGoals() {
    }
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        // Parent data must be defined first; the three boss slots then get their start values.
        super.defineSynchedData(b);
        b.define(PHASE, 1);
        b.define(MOVE, 0);
        b.define(CLOCK, 0);
    }

    public int phase() {
        return entityData.get(PHASE);
    }

    public int move() {
        return entityData.get(MOVE);
    }

    public int clock() {
        return entityData.get(CLOCK);
    }

    /**
     * A non-zero home stops tick from replacing it with the spawn position on the first server
     * tick.
     */
    public void setHome(Vec3 v) {
        home = v;
    }

    /**
     * Adds 55% per extra player, counting at most 7 extras, and refills health. With n = 1 the
     * factor is 1. With n = 3 it is 1 + 0.55 × 2 = 2.1. With n = 8 or more it caps at 4.85, and n
     * ≤ 1 gives 1.
     */
    public void scaleForPlayers(int n) {
        phaseHealth = LastHorizon.HEALTH.get() * (1.0 + 0.55 * Math.min(7, Math.max(0, n - 1)));
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(phaseHealth);
        setHealth((float) phaseHealth);
    }

    // Living, non-spectating players inside the arena box around home.
    private List<ServerPlayer> players() {
        // The bounds are strict, so a player exactly 42 blocks away along x is outside. Each call
        // builds a fresh list, which is why callers re-query after players move.
        return ((ServerLevel) level()).players().stream()
                .filter(p -> p.isAlive() && !p.isSpectator() && Math.abs(p.getX() - home.x) < 42
                        && Math.abs(p.getZ() - home.z) < 42 && p.getY() > home.y - 12 && p.getY() < home.y + 40)
                .toList();
    }
    @Override
    public void tick() {
        super.tick();
        // All boss logic is server-side; the client only reads synced data for animation.
        if (level().isClientSide) return;
        if (home.equals(Vec3.ZERO)) {
            home = position();
            scaleForPlayers(1);
        }
        // activeTick advances before the empty check. The due ticks of queued cuts and stars are
        // measured against it, not against tickCount.
        activeTick++;
        if (ultimateCooldown > 0) ultimateCooldown--;
        if (guardCooldown > 0) guardCooldown--;
        List<ServerPlayer> players = players();
        // With nobody in the arena the boss freezes. After more than 600 consecutive empty ticks
        // it clears the bar and discards itself.
        if (players.isEmpty()) {
            if (++emptyTicks > 600) {
                bar.removeAllPlayers();
                discard();
            }
            return;
        }
        emptyTicks = 0;
        // Every 20 ticks, arena players join the bar and the participant set. The bar's own list
        // is copied because players are removed from it while looping.
        if (tickCount % 20 == 0) {
            for (ServerPlayer p : players) {
                bar.addPlayer(p);
                participants.add(p.getUUID());
            }
            for (ServerPlayer p : new ArrayList<>(bar.getPlayers()))
                if (!players.contains(p)) bar.removePlayer(p);
        }
        bar.setVisible(phase() > 1 && move() != ENDING);
        bar.setProgress(Math.max(0f, getHealth() / getMaxHealth()));
        if (isPassenger()) stopRiding();
        // Leash: the boss is sent back to home if it drops 4 below home, strays beyond 48 blocks,
        // or overlaps blocks, the last checked only every 20 ticks.
        if (getY() < home.y - 4 || position().distanceToSqr(home) > 48 * 48
                || tickCount % 20 == 0 && !level().noCollision(this)) {
            teleportTo(home.x, home.y, home.z);
            setDeltaMovement(Vec3.ZERO);
        }
        // Retargets only while idle, once over 70 ticks have passed or the target is lost, dead or
        // beyond 72 blocks. Creative players are never chosen, and if only they remain the old
        // target stays.
        if (move() == IDLE && (++targetClock > 70 || getTarget() == null || !getTarget().isAlive()
                || distanceToSqr(getTarget()) > 72 * 72)) {
            targetClock = 0;
            List<ServerPlayer> candidates = players.stream().filter(p -> !p.isCreative()).toList();
            if (!candidates.isEmpty())
                setTarget(candidates.get(random.nextInt(candidates.size())));
        }
        // Queued cuts and stars resolve every tick, even in the middle of a move.
        tickCuts();
        tickStars();
        // A running move consumes the tick. The clock advances by one and the script runs, so no
        // new move is picked.
        if (move() != IDLE) {
            int t = clock() + 1;
            entityData.set(CLOCK, t);
            choreography(t);
            return;
        }
        LivingEntity target = getTarget();
        if (target == null || !target.isAlive()) {
            setDeltaMovement(0, getDeltaMovement().y, 0);
            return;
        }
        aim(target);
        double dist = distanceTo(target);
        // Post-decrement: a cooldown of 3 gives three approach ticks and picks on the fourth. The
        // boss closes in only beyond 5 blocks, and phase 1 walks at about half the later speed.
        if (cooldown-- > 0) {
            approach(target, dist > 5 ? (phase() == 1 ? 0.065 : 0.12) : 0);
            return;
        }
        // Updated only on ticks where a move is picked: +1 when the target is over 9 away or over
        // 4 above, otherwise -1, floored at 0.
        rangedPressure = dist > 9 || target.getY() - getY() > 4 ? rangedPressure + 1 : Math.max(0, rangedPressure - 1);
        int next;
        // The first matching rule wins. Example: phase 2, target 10 away on level ground and not
        // blocking, history [SWEEP, THRUST]. THRUST, ULTIMATE, BASH, METEOR and ECHO fail, THROW
        // passes on a coin flip, and otherwise CROSSCUT is taken since dist > 8. The last rule
        // alternates SWEEP and THRUST.
        if (target.getY() - getY() > 4 && !history.contains(THRUST)) next = THRUST;
        else if (phase() == 3 && ultimateCooldown <= 0) next = ULTIMATE;
        else if (phase() > 1 && target.isBlocking() && dist < 6 && !history.contains(BASH)) next = BASH;
        else if (phase() == 3 && !history.contains(METEOR) && random.nextBoolean()) next = METEOR;
        else if (phase() > 1 && dist > 6 && !history.contains(THROW) && random.nextBoolean()) next = THROW;
        else if (phase() == 3 && !history.contains(ECHO) && random.nextBoolean()) next = ECHO;
        else if (phase() > 1 && (dist > 8 || rangedPressure > 1) && !history.contains(CROSSCUT)) next = CROSSCUT;
        else if (dist < 7 && !history.contains(REAP) && random.nextBoolean()) next = REAP;
        else if (phase() > 1 && dist < 7 && !history.contains(RISING) && random.nextBoolean()) next = RISING;
        else if (phase() > 1 && dist < 7 && !history.contains(COMBO)) next = COMBO;
        else next = history.peekLast() != null && history.peekLast() == SWEEP ? THRUST : SWEEP;
        startMove(next);
    }

    /**
     * Pure yaw turn. When the target is within 0.1 blocks horizontally, direction keeps its old
     * value to avoid normalizing a near-zero vector.
     */
    private void aim(LivingEntity p) {
        Vec3 d = p.position().subtract(position());
        if (d.horizontalDistanceSqr() > 0.01) {
            direction = new Vec3(d.x, 0, d.z).normalize();
            setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
            yBodyRot = getYRot();
            yHeadRot = getYRot();
        }
    }

    /**
     * Horizontal step toward the target. If the box moved three steps ahead would collide, the
     * boss stands still instead.
     */
    private void approach(LivingEntity p, double speed) {
        Vec3 d = p.position().subtract(position()).multiply(1, 0, 1).normalize().scale(speed);
        if (!level().noCollision(this, getBoundingBox().move(d.scale(3)))) d = Vec3.ZERO;
        setDeltaMovement(d.x, getDeltaMovement().y, d.z);
    }

    /**
     * Starts a move from clock 0, with connected cleared, horizontal motion stopped and facing
     * re-aimed.
     */
    public void startMove(int next) {
        if (level().isClientSide) return;
        entityData.set(MOVE, next);
        entityData.set(CLOCK, 0);
        connected = false;
        setDeltaMovement(0, getDeltaMovement().y, 0);
        if (getTarget() != null) aim(getTarget());
        crossOrigin = position();
        // Only attack moves are remembered, so the same one is not picked twice in a row.
        if (next <= ULTIMATE || next >= REAP) {
            history.addLast(next);
            while (history.size() > 2) history.removeFirst();
        }
        // RISING and BASH always break guard, as does any move after two or more blocked hits.
        breakingGuard = blockedHits >= 2 || next == RISING || next == BASH;
        // From phase 2 on, attack names show in the action bar, except for ULTIMATE, which uses a
        // title, and the phase and ending moves. Any other id gets an empty name.
        if (phase() > 1 && next != ULTIMATE && next != REVEAL && next != FRACTURE && next != ENDING) {
            String name = switch (next) {
                case SWEEP -> "SEVER";
                case THRUST -> "PIERCING MEASURE";
                case COMBO -> "UNBROKEN CADENCE";
                case CROSSCUT -> "THREEFOLD CROSSING";
                case ECHO -> "PALIMPSEST";
                case GUARD -> "REPRISAL";
                case REAP -> "REAPING STEP";
                case RISING -> "SKY / SUNDER";
                case BASH -> "IRON REBUKE / GUARD BREAK";
                case THROW -> "ORBIT OF THE MEASURE";
                case METEOR -> "FALLING FIRMAMENT";
                default -> "";
            };
            for (ServerPlayer p : players())
                p.displayClientMessage(Component.literal(name + (breakingGuard ? "  /  GUARD BREAK" : ""))
                        .withStyle(ChatFormatting.GOLD), true);
        }
        // Phase 1 has no attack names, so only a generic warning is shown when guard breaks.
        if (breakingGuard && phase() == 1) {
            for (ServerPlayer p : players())
                p.displayClientMessage(Component.literal("GUARD BREAK  -  evade the next strike")
                        .withStyle(ChatFormatting.GOLD), true);
        }
        // ULTIMATE recentres on home and clears pending cuts so its own lanes start on an empty
        // queue. It also sets the 640-tick wait before the next one.
        if (next == ULTIMATE) {
            teleportTo(home.x, home.y, home.z);
            if (getTarget() != null) aim(getTarget());
            ultimateCooldown = 640;
            cuts.clear();
            cue("warning", 1.2f, 0.65f);
            title("LAST MEASURE", "THE HORIZON CLOSES  /  evade cuts, then jump the ring", 8, 28, 10);
        } else if (next == REVEAL || next == FRACTURE) {
            cuts.clear();
            stars.clear();
            cue(next == REVEAL ? "draw" : "fracture", 0.85f, 1.0f);
        } else cue("draw", 0.6f, next == CROSSCUT ? 0.75f : 1.0f);
    }

    /**
     * Ends the move. tick then waits the given number of ticks, approaching the target, before
     * picking again.
     */
    private void recover(int ticks) {
        entityData.set(MOVE, IDLE);
        entityData.set(CLOCK, 0);
        cooldown = ticks;
        setDeltaMovement(0, getDeltaMovement().y, 0);
    }

    // Per-tick script of the current move; t counts ticks since the move started.
    private void choreography(int t) {
        // Most steps test exact t values. The clock rises by one per tick from 1, so each step
        // runs at a single tick, and the move lasts until its branch calls recover.
        int m = move();
        // hurt ignores damage for the whole move. The phase turns to 2 at t = 24, and the move
        // ends at 38.
        if (m == REVEAL) {
            if (t == 24) {
                entityData.set(PHASE, 2);
                title("AVAR", "THE LAST MEASURE", 4, 42, 12);
                cue("reveal", 1, 1);
            }
            if (t >= 38) recover(14);
            return;
        }
        // The phase turns to 3 at t = 20, when the bar also turns purple.
        if (m == FRACTURE) {
            if (t == 20) {
                entityData.set(PHASE, 3);
                bar.setColor(BossEvent.BossBarColor.PURPLE);
                title("UNBOUND", "The horizon remembers.", 4, 32, 12);
                cue("fracture", 1, 1);
            }
            if (t >= 36) recover(12);
            return;
        }
        // Reward at t = 48. At t = 66, if this level is the arena dimension, every player in it is
        // sent through Arena.leave before the boss is discarded. The loop runs over a copy of the
        // player list.
        if (m == ENDING) {
            if (t == 24) {
                cue("resolve", 1, 1);
                title("AT LAST, QUIET", "", 6, 30, 14);
            }
            if (t == 48) reward();
            if (t >= 66) {
                bar.removeAllPlayers();
                if (level().dimension().equals(Arena.KEY))
                    for (ServerPlayer p : new ArrayList<>(((ServerLevel) level()).players())) Arena.leave(p);
                discard();
            }
            return;
        }
        // Counterattack: a 110° swing at t = 16. hurt cuts incoming damage to 30% while the clock
        // is below 12.
        if (m == GUARD) {
            if (t == 16) sweep(position(), direction, 4, 110, 12);
            if (t >= 34) recover(18);
            return;
        }
        // Tracking windows: the boss follows its target for the first 14 ticks of every move
        // except ULTIMATE, plus the listed re-aim spans. Outside them direction is locked, so the
        // strike lands where the telegraph showed.
        if (getTarget() != null && m != ULTIMATE
                && (t <= 14 || m == COMBO && (t >= 25 && t <= 29 || t >= 41 && t <= 45)
                        || m == REAP && t >= 27 && t <= 30
                        || m == RISING && t >= 28 && t <= 31)) aim(getTarget());
        // Telegraph at 14, a lunge of 4 × 0.36 = 1.44 blocks, and the hit at 22 with the same
        // 4.5-block, 160° shape. Recovery is 23 ticks in phase 1 and 14 later.
        if (m == SWEEP) {
            if (t == 14) arc(position(), direction, 4.5, 160, false);
            if (t >= 15 && t <= 18) dash(0.36);
            if (t == 19) setDeltaMovement(0, getDeltaMovement().y, 0);
            if (t == 22) {
                sweep(position(), direction, 4.5, 160, 14);
                cue("strike", 1, 1);
            }
            if (t >= 40) recover(phase() == 1 ? 23 : 14);
        } else if (m == THRUST) {
            if (t == 14) {
                // A target more than 3 above tilts direction upward, and dash then uses 1.15 per
                // tick once direction.y exceeds 0.2.
                if (getTarget() != null && getTarget().getY() - getY() > 3)
                    direction = getTarget().position().subtract(position()).normalize();
                line(position(), position().add(direction.scale(8)), false);
            }
            if (t >= 18 && t <= 22) dash(direction.y > 0.2 ? 1.15 : 0.45);
            if (t == 22) {
                cut(position(), position().add(direction.scale(4.2)), 0.85, 18);
                cue("strike", 1, 0.9f);
            }
            if (t >= 42) recover(22);
        } else if (m == COMBO) {
            if (t == 14) arc(position(), direction, 4.6, 160, false);
            if (t >= 15 && t <= 18 || t >= 31 && t <= 34) dash(0.4);
            if (t == 19 || t == 35) setDeltaMovement(0, getDeltaMovement().y, 0);
            if (t == 20) {
                sweep(position(), direction, 4.6, 160, 13);
                cue("strike", 0.9f, 1.0f);
            }
            if (t == 30) line(position(), position().add(direction.scale(4.2)), false);
            if (t == 38) {
                cut(position(), position().add(direction.scale(4.2)), 0.9, 17);
                cue("strike", 1, 0.85f);
            }
            if (t == 46 && connected) arc(position(), direction, 4.6, 160, false);
            if (t == 56 && connected) {
                sweep(position(), direction, 4.6, 160, 22);
                cue("heavy", 1, 1);
            }
            if (t >= (connected ? 76 : 58)) recover(22);
        } else if (m == CROSSCUT) {
            if (t == 10 || t == 40 || t == 70) {
                if (getTarget() != null) aim(getTarget());
                crossOrigin = position();
                cuts.add(new MemoryCut(position(), position().add(direction.scale(19)), activeTick + 12, 1, 0, false));
                cue("draw", 0.8f, 1.2f);
            }
            // For beats 22 to 27 of each 30 (t 22–27, 52–57 and 82–87) the boss dashes 2.4 per
            // tick and cuts ahead. Six ticks × 2.4 = 14.4 blocks, the same length as the trail
            // drawn at beat 22.
            int beat = t % 30;
            if (t < 91 && beat == 22)
                fx(position().add(0, 1.5, 0), position().add(direction.scale(14.4)).add(0, 1.5, 0), 1, 6, 1);
            if (t < 91 && beat >= 22 && beat <= 27) {
                dash(2.4);
                cut(position(), position().add(direction.scale(4.2)), 1, 19);
            }
            if (beat == 28) setDeltaMovement(0, getDeltaMovement().y, 0);
            if (t == 24 || t == 54 || t == 84) cue("heavy", 0.9f, 1.1f);
            if (t >= 105) recover(30);
        } else if (m == ECHO) {
            if (t == 12) {
                Vec3 center = getTarget() == null ? home
                        : new Vec3(getTarget().getX(), home.y, getTarget().getZ());
                // Spread the lanes by roughly the golden angle.
                for (int i = 0; i < 5; i++) {
                    // atan2(z, x) recovers the current facing, so cos and sin below give direction
                    // itself for i = 0.
                    double angle = Math.atan2(direction.z, direction.x) + i * 2.399963;
                    Vec3 d = new Vec3(Math.cos(angle), 0, Math.sin(angle));
                    cuts.add(new MemoryCut(center.add(d.scale(-9)), center.add(d.scale(12)), activeTick + 26 + i * 7,
                            1.05, 19, true));
                }
                cue("warning", 0.9f, 1.1f);
            }
            if (t == 24) {
                sweep(position(), direction, 4.6, 150, 16);
                cue("strike", 1, 1);
            }
            if (t >= 82) recover(28);
        } else if (m == ULTIMATE) {
            if (t == 12 || t == 42 || t == 72) {
                for (ServerPlayer p : players()) scheduleStar(new Vec3(p.getX(), home.y, p.getZ()), 32);
                if (getTarget() != null) aim(getTarget());
                for (ServerPlayer p : players()) {
                    Vec3 d = p.position().subtract(home).multiply(1, 0, 1).normalize();
                    // A player standing on home gives a near-zero vector, so the lane falls back
                    // to +z.
                    if (d.lengthSqr() < 0.1) d = new Vec3(0, 0, 1);
                    // The start sits 18 blocks behind the player, so the player is the lane's
                    // midpoint.
                    Vec3 start = p.position().add(-d.x * 18, 0, -d.z * 18);
                    cuts.add(new MemoryCut(start, start.add(d.scale(36)), activeTick + 22, 1.5, 24, true));
                }
                cue("warning", 1, 0.85f + t * 0.003f);
            }
            if (t >= 34 && t <= 38 || t >= 64 && t <= 68 || t >= 94 && t <= 98) dash(1.65);
            if (t == 39 || t == 69 || t == 99) setDeltaMovement(0, getDeltaMovement().y, 0);
            if (t == 100) {
                teleportTo(home.x, home.y, home.z);
                fx(home.add(0, 24, 0), home.add(0, 9, 0), 6, 20, 2.8);
                cue("warning", 1.2f, 0.6f);
                for (ServerPlayer p : players())
                    p.displayClientMessage(Component.literal("HORIZON FALL  /  JUMP THE EXPANDING EDGE")
                            .withStyle(ChatFormatting.AQUA), true);
            }
            // From t = 100 to 119 a 2-block ring is redrawn every 4 ticks at home as a warning.
            if (t >= 100 && t < 120 && t % 4 == 0) arc(home, new Vec3(0, 0, 1), 2, 360, false);
            if (t >= 120 && t <= 154) {
                // The ring grows 1.35 per tick: radius 2 at t = 120 and 2 + 34 × 1.35 = 47.9 at t
                // = 154. Players within 0.75 of the edge and below home.y + 0.65 are hit, so a
                // jump clears it.
                double radius = 2 + (t - 120) * 1.35;
                if (t % 2 == 0) arc(home, new Vec3(0, 0, 1), radius, 360, true);
                for (ServerPlayer p : players())
                    if (inRing(p.position(), home, radius, 0.75) && p.getY() < home.y + 0.65) hit(p, 23, home);
                if (t == 120) {
                    cue("heavy", 1.4f, 0.6f);
                    fx(home, Vec3.ZERO, 3, 7, 14);
                }
            }
            // Two crossing 18-block diagonals centred on each player, due 28 and 36 ticks later.
            // They land at t = 176 and 184, matching the cues there.
            if (t == 148)
                for (ServerPlayer p : players()) {
                    Vec3 c = new Vec3(p.getX(), home.y, p.getZ());
                    cuts.add(new MemoryCut(c.add(-9, 0, -9), c.add(9, 0, 9), activeTick + 28, 1.15, 26, true));
                    cuts.add(new MemoryCut(c.add(-9, 0, 9), c.add(9, 0, -9), activeTick + 36, 1.15, 26, true));
                }
            if (t == 148)
                for (ServerPlayer p : players())
                    p.displayClientMessage(Component.literal("FINAL WORD  /  LEAVE YOUR MARK")
                            .withStyle(ChatFormatting.GOLD), true);
            if (t == 176 || t == 184) cue("heavy", 1.2f, 0.75f);
            if (t >= 200) recover(46);
        } else if (m == BASH) {
            if (t == 14) {
                arc(position(), direction, 3.5, 95, false);
                cue("draw", 1, 0.7f);
            }
            if (t >= 16 && t <= 20) dash(0.45);
            if (t == 21) setDeltaMovement(0, getDeltaMovement().y, 0);
            if (t == 22) {
                sweep(position(), direction, 3.5, 95, 16);
                fx(position().add(direction.scale(2)).add(0, 1.4, 0), direction, 3, 2, 9);
                cue("heavy", 1.2f, 0.8f);
            }
            if (t >= 48) recover(24);
        } else if (m == THROW) {
            if (t == 14) {
                // Reach is the target's distance plus 10, kept between 16 and 38, or 28 without a
                // target. A target 12 away gives 22.
                double reach = getTarget() == null ? 28 : Math.max(16, Math.min(38, distanceTo(getTarget()) + 10));
                throwFrom = position().add(0, 1.6, 0);
                throwTo = throwFrom.add(direction.scale(reach));
                line(position(), throwTo.add(0, -1.6, 0), false);
            }
            if (t == 18) {
                throwPrevious = throwFrom;
                fx(throwFrom, throwTo, 1, 14, 1);
                cue("strike", 1, 1.3f);
            }
            // Outbound over 12 ticks, with the point moving one twelfth of the path per tick. The
            // 1.6 raise is lowered by 1.4, so lanes test from 0.2 above the start height.
            if (t >= 18 && t <= 30) {
                Vec3 point = throwFrom.lerp(throwTo, (t - 18) / 12.0);
                cut(throwPrevious.add(0, -1.4, 0), point.add(direction.scale(0.8)).add(0, -1.4, 0), 1.3, 18);
                throwPrevious = point;
            }
            // The return leg aims at where the boss stands at t = 34, not at its old launch point.
            if (t == 34) {
                throwFrom = throwTo;
                throwTo = position().add(0, 1.6, 0);
                throwPrevious = throwFrom;
                fx(throwFrom, throwTo, 1, 14, 1);
                cue("draw", 1, 1.15f);
            }
            if (t >= 34 && t <= 46) {
                Vec3 point = throwFrom.lerp(throwTo, (t - 34) / 12.0);
                cut(throwPrevious.add(0, -1.4, 0), point.add(0, -1.4, 0), 1.3, 16);
                throwPrevious = point;
            }
            if (t == 47) cue("strike", 0.8f, 1.5f);
            if (t >= 64) recover(20);
        } else if (m == METEOR) {
            // Serves at most 8 players per wave. n is incremented before the angle is formed, so
            // offsets use n from 1 to 8, putting each second star 5 blocks away on a golden-angle
            // spread. scheduleStar still caps the queue at 24.
            if (t == 12 || t == 40 || t == 68) {
                int n = 0;
                for (ServerPlayer p : players())
                    if (n++ < 8) {
                        Vec3 c = new Vec3(p.getX(), home.y, p.getZ());
                        scheduleStar(c, 34);
                        double angle = (t + n) * 2.399963;
                        Vec3 offset = new Vec3(Math.cos(angle) * 5, 0, Math.sin(angle) * 5);
                        scheduleStar(c.add(offset), 42);
                    }
            }
            if (t == 30 || t == 58 || t == 86) {
                sweep(position(), direction, 4.5, 160, 16);
                cue("strike", 1, 0.8f);
            }
            if (t >= 100) recover(30);
        } else if (m == REAP) {
            // Sidesteps at right angles to direction, 0.34 per tick, only while the moved box is
            // clear.
            if (t >= 7 && t <= 11) {
                Vec3 side = new Vec3(-direction.z, 0, direction.x).scale(0.34);
                if (level().noCollision(this, getBoundingBox().move(side)))
                    setDeltaMovement(side.x, getDeltaMovement().y, side.z);
            }
            if (t == 14) {
                setDeltaMovement(0, getDeltaMovement().y, 0);
                arc(position(), direction, 4.8, 210, false);
            }
            if (t == 24) {
                sweep(position(), direction, 4.8, 210, 15);
                cue("strike", 1, 1.05f);
            }
            if (t == 31) arc(position(), direction, 4.8, 210, false);
            if (t == 38) {
                sweep(position(), direction, 4.8, 210, 18);
                cue("strike", 1, 0.85f);
            }
            if (t >= 58) recover(24);
        } else if (m == RISING) {
            if (t == 12) line(position(), position().add(direction.scale(4.3)), false);
            if (t == 23) setDeltaMovement(direction.x * 0.4, 0.35, direction.z * 0.4);
            if (t == 24) {
                cut(position(), position().add(direction.scale(4.3)), 1.0, 16);
                cue("strike", 1, 1.1f);
            }
            if (t == 30) arc(position(), direction, 3.9, 85, false);
            if (t == 42) {
                sweep(position(), direction, 3.9, 85, 23);
                cue("heavy", 1, 0.85f);
            }
            if (t >= 64) recover(26);
        }
    }

    /**
     * Moves only while the next spot stays within 29 blocks of home horizontally, below home.y +
     * 30, and clear of blocks. Otherwise horizontal motion stops.
     */
    private void dash(double speed) {
        Vec3 next = position().add(direction.scale(speed));
        if (Math.abs(next.x - home.x) < 29 && Math.abs(next.z - home.z) < 29 && next.y < home.y + 30
                && level().noCollision(this, getBoundingBox().move(direction.scale(speed))))
            setDeltaMovement(direction.x * speed, direction.y * speed, direction.z * speed);
        else setDeltaMovement(0, getDeltaMovement().y, 0);
    }

    /**
     * Hits players within radius + 0.3 horizontally and 3 vertically, inside the cone, and in line
     * of sight. Those within 0.7 count as inside whatever their bearing. The cone test compares
     * against cos(degrees / 2): 160° gives about 0.17, and 210° gives about −0.26, which reaches
     * slightly behind.
     */
    private void sweep(Vec3 origin, Vec3 dir, double radius, double degrees, float damage) {
        arc(origin, dir, radius, degrees, true);
        fx(origin.add(0, 1.6, 0), dir, 4, radius, degrees);
        for (ServerPlayer p : players()) {
            Vec3 delta = p.position().subtract(origin);
            double horizontal = delta.horizontalDistance();
            if (horizontal < radius + 0.3 && Math.abs(delta.y) < 3
                    && (horizontal < 0.7 || delta.multiply(1, 0, 1).normalize().dot(dir) >= Math
                            .cos(Math.toRadians(degrees / 2)))
                    && hasLineOfSight(p))
                hit(p, damage, origin);
        }
        // In the last phase every sweep leaves a delayed echo cut across its arc.
        if (phase() == 3) {
            // The echo crosses the arc at right angles, centred radius / 2 ahead and 1.6 × radius
            // long. With radius 4.5 it is 7.2 blocks, centred 2.25 ahead, and deals 12 damage 26
            // ticks later. The 24-entry cap applies only here.
            Vec3 side = new Vec3(-dir.z, 0, dir.x).scale(radius * 0.8);
            Vec3 center = origin.add(dir.scale(radius * 0.5));
            if (cuts.size() < 24)
                cuts.add(new MemoryCut(center.subtract(side), center.add(side), activeTick + 26, 0.8, 12, true));
        }
    }

    /**
     * Width gets 0.3 of slack. Knockback pushes away from a, and a damage of 0 only draws.
     */
    private void cut(Vec3 a, Vec3 b, double width, float damage) {
        line(a, b, true);
        if (move() != THROW) fx(a.add(0, 1.2, 0), b.add(0, 1.2, 0), 5, 0, 0);
        if (damage <= 0) return;
        for (ServerPlayer p : players())
            if (inLane(p.position(), a, b, width + 0.3) && hasLineOfSight(p)) hit(p, damage, a);
    }

    // True if the point projects onto segment a-b and lies within width of it horizontally.
    public static boolean inLane(Vec3 point, Vec3 a, Vec3 b, double width) {
        // The projection is the point's fraction along ab: from 0 to 1 lies within the segment.
        // The divisor floor avoids dividing by zero for a zero-length lane. Example: a = (0,0,0),
        // b = (10,0,0), point (5,0,1) gives projection 0.5 and offset (0,0,1), inside for any
        // width ≥ 1.
        Vec3 ab = b.subtract(a);
        Vec3 ap = point.subtract(a);
        double projection = ap.dot(ab) / Math.max(0.0001, ab.lengthSqr());
        Vec3 offset = ap.subtract(ab.scale(projection));
        return projection >= 0
                && projection <= 1
                && Math.abs(offset.y) <= 3.5
                && offset.horizontalDistanceSqr() <= width * width;
    }
    /**
     * Horizontal only. Callers add their own height limit so that jumping clears the ring.
     */
    public static boolean inRing(Vec3 point, Vec3 center, double radius,
            double width) {
        return Math.abs(point.subtract(center).horizontalDistance() - radius) <= width;
    }
    /**
     * A block counts as contact and adds to blockedHits. With guard break or damage ≥ 22, the
     * shield is disabled, the counter resets and no damage is dealt. Otherwise the attack goes
     * through hurt, where the game's shield handling applies.
     */
    private void hit(ServerPlayer p, float damage, Vec3 origin) {
        boolean blocking = p.isBlocking();
        if (blocking) {
            connected = true;
            blockedHits++;
        }
        if (blocking && (breakingGuard || damage >= 22)) {
            p.disableShield();
            blockedHits = 0;
            cue("heavy", 0.8f, 1.3f);
            return;
        }
        // Damage is scaled by LastHorizon.DAMAGE. Only a successful hurt pushes the player 0.55
        // horizontally and 0.12 up, and hurtMarked sends that velocity to the client.
        if (p.hurt(damageSources().mobAttack(this), (float) (damage * LastHorizon.DAMAGE.get()))) {
            connected = true;
            Vec3 away = p.position().subtract(origin).normalize();
            p.push(away.x * 0.55, 0.12, away.z * 0.55);
            p.hurtMarked = true;
        }
    }

    /**
     * Due cuts fire and are removed through the iterator. The rest redraw as warning lines every 6
     * ticks, and index offsets each pending cut so they do not all redraw on the same tick.
     */
    private void tickCuts() {
        Iterator<MemoryCut> it = cuts.iterator();
        int index = 0;
        while (it.hasNext()) {
            MemoryCut c = it.next();
            if (activeTick >= c.due) {
                cut(c.a, c.b, c.width, c.damage);
                cue("strike", 0.6f, c.echo ? 0.7f : 1.1f);
                it.remove();
            } else if ((tickCount + index++) % 6 == 0) line(c.a, c.b, false);
        }
    }

    /**
     * Both helpers send the same packet to the level. A line sends two points with zero radius and
     * angle, and an arc sends an origin, a direction, a radius and an angle.
     */
    private void line(Vec3 a, Vec3 b, boolean impact) {
        new MeasureFxPacket(a, b, 0, 0, impact).send((ServerLevel) level());
    }

    private void arc(Vec3 origin, Vec3 dir, double r, double degrees, boolean impact) {
        new MeasureFxPacket(origin, dir, r, degrees, impact).send((ServerLevel) level());
    }

    /**
     * A null player argument makes the level play the sound to every nearby listener, at chest
     * height.
     */
    private void cue(String name, float volume, float pitch) {
        level().playSound(null, getX(), getY() + 1.5, getZ(),
                LastHorizon.sound(name), SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Timing and subtitle are sent before the title text, and the title packet goes last.
     */
    private void title(String title, String subtitle, int fade, int hold, int out) {
        for (ServerPlayer p : players()) {
            p.connection.send(new ClientboundSetTitlesAnimationPacket(fade, hold, out));
            p.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(subtitle)));
            p.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title)));
        }
    }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The boss cannot be damaged during transitions or the ending, nor by falls, fire,
        // suffocation or drowning, so it cannot be killed by the arena itself.
        if (level().isClientSide || move() == ENDING || move() == REVEAL || move() == FRACTURE) return false;
        if (source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypeTags.IS_FIRE)
                || source == damageSources().inWall() || source == damageSources().drown()) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            if (move() == IDLE) setTarget(attacker);
            if (attacker instanceof ServerPlayer p) participants.add(p.getUUID());
        }
        // The first 12 ticks of GUARD take only 30% damage.
        if (move() == GUARD && clock() < 12) {
            cue("strike", 0.7f, 1.5f);
            return super.hurt(source, amount * 0.3f);
        }
        boolean result = super.hurt(source, amount);
        // In phase 2 and 3, a successful hit from within 6 blocks while idle triggers GUARD, then
        // locks it out for 160 ticks.
        if (result && phase() > 1 && move() == IDLE && guardCooldown == 0 && source.getEntity() != null
                && distanceToSqr(source.getEntity()) < 36) {
            guardCooldown = 160;
            startMove(GUARD);
        }
        return result;
    }

    // Death is replaced by a phase transition, or by the ending sequence in the last phase.
    public void die(DamageSource source) {
        // Health is refilled so the boss survives, and the next move's invulnerability in hurt
        // covers the transition.
        if (level().isClientSide || move() == ENDING) return;
        setHealth(getMaxHealth());
        if (phase() < 3) startMove(phase() == 1 ? REVEAL : FRACTURE);
        else finish();
    }

    /**
     * 1 resets to an idle phase 1 with no queued cuts. Otherwise the phase is set one below p and
     * the matching transition raises it: 2 plays REVEAL, and other values take the FRACTURE path.
     */
    public void debugPhase(int p) {
        if (p == 1) {
            entityData.set(PHASE, 1);
            cuts.clear();
            recover(20);
        } else {
            entityData.set(PHASE, p - 1);
            startMove(p == 2 ? REVEAL : FRACTURE);
        }
        setHealth(getMaxHealth());
    }

    /**
     * Health 1 and empty queues. ENDING then blocks damage in hurt and repeat calls to die.
     */
    public void finish() {
        setHealth(1);
        cuts.clear();
        stars.clear();
        startMove(ENDING);
    }

    /**
     * Runs once per boss, since the flag is saved. It pays only participants still inside the
     * arena box at that moment, and grants the advancement criterion when the advancement exists.
     */
    private void reward() {
        if (rewarded) return;
        rewarded = true;
        for (ServerPlayer p : players()) {
            if (!participants.contains(p.getUUID())) continue;
            p.getInventory().placeItemBackInInventory(new ItemStack(LastHorizon.TROPHY_ITEM.get()));
            p.getInventory().placeItemBackInInventory(new ItemStack(LastHorizon.BELL.get()));
            AdvancementHolder adv = p.server.getAdvancements()
                    .get(LastHorizon.id("the_last_word"));
            if (adv != null) p.getAdvancements().award(adv, "victory");
            p.sendSystemMessage(Component.literal(
                    "The horizon is quiet. The planted Measure and Accord of the Last Horizon are yours. /lastmeasure leave"));
        }
    }
    @Override
    public boolean removeWhenFarAway(double d) {
        return false; }
    /**
     * On a destroying removal in the arena dimension, the saved boss record is cleared only if it
     * still names this boss.
     */
    @Override public void remove(RemovalReason reason) {
        if (!level().isClientSide) { bar.removeAllPlayers(); if (reason.shouldDestroy() && level().dimension().equals(Arena.KEY)) { ArenaState s = ArenaState.get((ServerLevel) level()); if (getUUID().equals(s.boss)) s.setBoss(null); } }
        super.remove(reason); }
    /**
     * Together with stopRiding in tick, the boss cannot be mounted onto anything.
     */
    @Override
    protected boolean canRide(Entity vehicle) {
        return false; }
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    /**
     * Only these values persist. After a reload, a move other than ENDING, the queued cuts and
     * stars, cooldowns and the participant set all start fresh.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag n) { super.addAdditionalSaveData(n); n.putInt("Phase", phase()); n.putDouble("HomeX", home.x); n.putDouble("HomeY", home.y); n.putDouble("HomeZ", home.z); n.putDouble("PhaseHealth", phaseHealth); n.putBoolean("Ending", move() == ENDING); n.putBoolean("Rewarded", rewarded); }
    /**
     * Phase is clamped to 1..3. A saved ending restarts ENDING from clock 0, and reward still runs
     * once because rewarded was loaded first.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag n) { super.readAdditionalSaveData(n); entityData.set(PHASE, Math.max(1, Math.min(3, n.getInt("Phase")))); if (phase() == 3) bar.setColor(BossEvent.BossBarColor.PURPLE); home = new Vec3(n.getDouble("HomeX"), n.getDouble("HomeY"), n.getDouble("HomeZ")); phaseHealth = n.contains("PhaseHealth") ? n.getDouble("PhaseHealth") : 900; rewarded = n.getBoolean("Rewarded"); if (n.getBoolean("Ending")) startMove(ENDING); }
    /**
     * Runs on the client from synced data. Idle picks hurt first, then a turn when yaw moved more
     * than 5° since the last tick, then walk or run, then idle1 to idle3 by phase. Moves play once
     * and hold their last frame.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "body", 0, state -> {
            String name;
            int m = move();
            if (m == IDLE) name = hurtTime > 0 ? "hurt" : Math.abs(Mth.wrapDegrees(getYRot() - yRotO)) > 5 ?
                    Mth.wrapDegrees(getYRot() - yRotO) > 0 ? "turn_left":"turn_right" :
                            getDeltaMovement().horizontalDistanceSqr() > 0.001 ? phase()== 1 ? "walk":"run" : "idle" + phase();
            else name = switch (m) {
                case SWEEP -> "sweep";
                case THRUST -> "thrust";
                case COMBO -> "combo";
                case CROSSCUT -> "crosscut";
                case ECHO -> "echo";
                case ULTIMATE -> "ultimate";
                case REVEAL -> "reveal";
                case FRACTURE -> "fracture";
                case ENDING -> "death";
                case GUARD -> "guard";
                case REAP -> "reaping_step";
                case RISING -> "rising_cut";
                case BASH -> "shield_bash";
                case THROW -> "sword_throw";
                case METEOR -> "meteor_canticle";
                default -> "idle1";
            };
            // Resetting on each move change makes a new move's clip start from its first frame
            // while the controller is holding the previous one.
            if (animMove != m) {
                state.getController().forceAnimationReset();
                animMove = m;
            }
            return state.setAndContinue(m == IDLE ? RawAnimation.begin().thenLoop(name) :
                    RawAnimation.begin().thenPlayAndHold(name)); }));
    }
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    /**
     * Like line and arc, but with a kind selector and the impact flag set.
     */
    private void fx(Vec3 a, Vec3 b, int kind, double radius, double degrees) { new MeasureFxPacket(a, b, radius, degrees, true, kind).send((ServerLevel) level()); }

    /**
     * At most 24 stars are queued. Targets are clamped to 31 blocks of home on each axis and set
     * to home height.
     */
    private void scheduleStar(Vec3 target, int delay) {
        if (stars.size() >= 24) return;
        Vec3 at = new Vec3(Mth.clamp(target.x, home.x - 31, home.x + 31), home.y,
                Mth.clamp(target.z, home.z - 31, home.z + 31));
        stars.add(new FallingStar(at, activeTick + delay));
    }

    // Telegraphs each star, strikes on impact, then sends out a shockwave ring.
    private void tickStars() {
        Iterator<FallingStar> it = stars.iterator();
        while (it.hasNext()) {
            FallingStar star = it.next();
            // left is the ticks until impact. There is a warning ring every 6 ticks and a falling
            // streak at 22, then 22 damage within 3.2 blocks on impact. A shockwave follows from
            // left −1 to −14, its radius growing 0.4 per tick up to 5.6. The entry is dropped once
            // left falls below −18.
            int left = star.due - activeTick;
            if (left > 0 && left % 6 == 0) arc(star.at, new Vec3(0, 0, 1), 3.2, 360, false);
            if (left == 22) fx(star.at.add(-5, 18, 2), star.at, 2, 22, 1);
            if (left == 0) {
                fx(star.at, Vec3.ZERO, 3, 5, 18);
                cue("heavy", 1, 0.7f);
                for (ServerPlayer p : players())
                    if (p.position().subtract(star.at).horizontalDistance() < 3.2 && Math.abs(p.getY() - star.at.y) < 4) hit(p, 22, star.at);
            }
            if (left < 0 && left >= -14) {
                double radius = -left * 0.4;
                if (left % 2 == 0) arc(star.at, new Vec3(0, 0, 1), radius, 360, true);
                for (ServerPlayer p : players())
                    if (inRing(p.position(), star.at, radius, 0.55) && p.getY() < star.at.y + 0.65) hit(p, 13, star.at);
            }
            if (left < -18) it.remove();
        }
    }
}

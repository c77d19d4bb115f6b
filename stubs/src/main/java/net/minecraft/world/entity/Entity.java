// Stand-in for Minecraft's Entity: position, motion with block collision, rotation, removal and saving.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final int id = ++nextId;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private AABB box;
    private float yRot, xRot;
    public float yRotO;
    public int tickCount, invulnerableTime;
    public float fallDistance;
    public boolean hurtMarked;
    private boolean onGround, invulnerable, shiftKeyDown;
    private RemovalReason removalReason;
    private Component customName;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return getY() + type.getHeight() * 0.85; }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public AABB getBoundingBox() { return box; }
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.getWidth() / 2;
        box = new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        yRotO = yaw;
        setXRot(pitch);
    }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    /** Moves to the level, taking the entity out of the one it was in. */
    public boolean teleportTo(ServerLevel destination, double x, double y, double z, Set<RelativeMovement> relative, float yaw, float pitch) {
        // The relative set is ignored here, so x, y and z are always absolute, unlike Minecraft,
        // which treats flagged coordinates as offsets.
        if (destination != level) {
            ((ServerLevel) level).removeEntity(this);
            level = destination;
            destination.addFreshEntity(this);
        }
        moveTo(x, y, z, yaw, pitch);
        return true;
    }
    public float getYRot() { return yRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public float getXRot() { return xRot; }
    public void setXRot(float pitch) { xRot = pitch; }
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    public boolean onGround() { return onGround; }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    public void tick() { baseTick(); }
    public void baseTick() {
        tickCount++;
        yRotO = yRot;
        if (invulnerableTime > 0) invulnerableTime--;
    }
    /** Moves by the delta, stopping at non-air blocks one axis at a time (y, then x, then z). */
    public void move(Vec3 delta) {
        double dy = collide(box, 1, delta.y);
        double dx = collide(box.move(0, dy, 0), 0, delta.x);
        double dz = collide(box.move(dx, dy, 0), 2, delta.z);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        onGround = delta.y < 0 && dy != delta.y;
        deltaMovement = new Vec3(dx != delta.x ? 0 : deltaMovement.x, dy != delta.y ? 0 : deltaMovement.y, dz != delta.z ? 0 : deltaMovement.z);
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance);
            fallDistance = 0;
        } else if (dy < 0) fallDistance -= (float) dy;
    }
    private double collide(AABB from, int axis, double d) {
        if (d == 0) return 0;
        AABB swept = from.expandTowards(new Vec3(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0));
        double[] lo = {from.minX, from.minY, from.minZ}, hi = {from.maxX, from.maxY, from.maxZ};
        // Only block boxes are checked and there is no step-up, unlike Minecraft's movement, which
        // climbs low ledges.
        for (AABB block : level.getBlockCollisions(swept)) {
            double[] blo = {block.minX, block.minY, block.minZ}, bhi = {block.maxX, block.maxY, block.maxZ};
            if (d > 0 && blo[axis] >= hi[axis] - 1.0E-7) d = Math.min(d, blo[axis] - hi[axis]);
            if (d < 0 && bhi[axis] <= lo[axis] + 1.0E-7) d = Math.max(d, bhi[axis] - lo[axis]);
        }
        return d;
    }
    protected void causeFallDamage(float distance) { }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        if (level instanceof ServerLevel server) server.removeEntity(this);
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }
    /**
     * Riding is not modelled: isPassenger is always false and stopRiding does nothing, unlike
     * Minecraft, which tracks vehicles.
     */
    public boolean isPassenger() { return false; }
    public void stopRiding() { }
    protected boolean canRide(Entity vehicle) { return true; }
    public boolean canChangeDimensions(Level from, Level to) { return true; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * Every source is refused once removed or invulnerable, unlike Minecraft, where creative
     * players and sources that bypass invulnerability still hurt an invulnerable entity.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    /** Right-click by a player; the host calls this before the item's own use. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void setCustomName(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position and yaw are stored as separate X, Y, Z and Yaw doubles, unlike Minecraft's Pos
        // and Rotation lists, and pitch and motion are not saved.
        tag.putDouble("X", getX()); tag.putDouble("Y", getY()); tag.putDouble("Z", getZ());
        tag.putDouble("Yaw", yRot);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        tag.put("NeoForgeData", getPersistentData());
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), (float) tag.getDouble("Yaw"), 0);
        uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }
    public void addAdditionalSaveData(CompoundTag tag) { }
    public void readAdditionalSaveData(CompoundTag tag) { }

    /**
     * Only two reasons exist here, while Minecraft also has unloading reasons, for which
     * shouldDestroy is false.
     */
    public enum RemovalReason {
        KILLED, DISCARDED;

        public boolean shouldDestroy() { return true; }
    }
}

// Stand-in for Minecraft's TamableAnimal: an owner and a sitting order, both saved.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends AgeableMob {
    private UUID owner;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    public UUID getOwnerUUID() { return owner; }
    public void setOwnerUUID(UUID owner) { this.owner = owner; }
    /**
     * Ignored here, so tame state is not kept, unlike Minecraft, which sets a tame flag.
     */
    public void setTame(boolean tame, boolean applySideEffects) { }
    public boolean isOwnedBy(LivingEntity entity) { return entity.getUUID().equals(owner); }
    public LivingEntity getOwner() { return owner == null ? null : level().getPlayerByUUID(owner); }
    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean sit) { orderedToSit = sit; }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putBoolean("Sitting", orderedToSit);
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) owner = tag.getUUID("Owner");
        orderedToSit = tag.getBoolean("Sitting");
    }
}

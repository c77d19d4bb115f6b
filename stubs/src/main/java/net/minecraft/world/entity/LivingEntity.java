// Stand-in for Minecraft's LivingEntity: health, attributes, damage with armor and shields, item use, gravity and drag.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /**
     * Every item is used for these 72000 ticks, unlike Minecraft, where each item gives its own
     * use duration.
     */
    private static final int USE_DURATION = 72000;
    private final Map<Attribute, AttributeInstance> attributes;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health;
    private float lastHurt;
    public int hurtTime, deathTime;
    public float yBodyRot, yHeadRot;
    protected int useItemRemaining;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        health = getMaxHealth();
    }
    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS).add(Attributes.KNOCKBACK_RESISTANCE);
    }
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.defaultValue() : instance.getValue();
    }
    public float getHealth() { return health; }
    public void setHealth(float value) { health = Math.max(0, Math.min(getMaxHealth(), value)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    @Override public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTime > 100)) lastHurtByMob = null;
        if (isUsingItem() && (getItemInHand(usedHand) != useItem || --useItemRemaining <= 0)) stopUsingItem();
        aiStep();
        if (isDeadOrDying() && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }
    public void aiStep() {
        serverAiStep();
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double drag = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * drag, (v.y - 0.08) * 0.98, v.z * drag);
    }
    protected void serverAiStep() { }
    @Override protected void causeFallDamage(float distance) {
        if (distance > 3) hurt(damageSources().fall(), (float) Math.ceil(distance - 3));
    }

    /** Hurt cooldown, frontal shield block, then armor; health at 0 calls die. */
    @Override public boolean hurt(DamageSource source, float amount) {
        // No knockback or absorption is applied here, unlike Minecraft's hurt.
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (amount > 0 && isDamageSourceBlocked(source)) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.lastHurtMob = this;
        }
        if (isDeadOrDying()) die(source);
        return true;
    }
    private boolean isDamageSourceBlocked(DamageSource source) {
        if (!isBlocking() || source.getEntity() == null) return false;
        Vec3 toward = position().subtract(source.getEntity().position()).multiply(1, 0, 1).normalize();
        return toward.dot(getLookAngle()) < 0;
    }
    private void actuallyHurt(DamageSource source, float amount) {
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            double armor = getAttributeValue(Attributes.ARMOR), toughness = getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            double reduction = Math.max(armor * 0.2, Math.min(20, armor - amount / (2 + toughness / 4)));
            amount *= (float) (1 - reduction / 25);
        }
        setHealth(health - amount);
    }
    /**
     * Does nothing here, unlike Minecraft, where dying drops loot and reports the death.
     */
    public void die(DamageSource source) { }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTime = tickCount;
    }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        setItemInHand(slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, stack);
    }
    public void startUsingItem(InteractionHand hand) {
        if (isUsingItem() || getItemInHand(hand).isEmpty()) return;
        useItem = getItemInHand(hand);
        usedHand = hand;
        useItemRemaining = USE_DURATION;
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    /** A shield counts as raised once held up for 5 ticks. */
    public boolean isBlocking() { return useItem.is(Items.SHIELD) && USE_DURATION - useItemRemaining >= 5; }

    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && level().isClear(new Vec3(getX(), getEyeY(), getZ()), new Vec3(other.getX(), other.getEyeY(), other.getZ()));
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("Health", health);
        // Max health goes under its own MaxHealth key, whereas Minecraft saves it in the
        // attributes list.
        tag.putDouble("MaxHealth", getAttribute(Attributes.MAX_HEALTH).getBaseValue());
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(tag.getDouble("MaxHealth"));
        setHealth(tag.getFloat("Health"));
    }
}

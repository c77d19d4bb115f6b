// Stand-in for Minecraft's Player: inventory, cooldowns, abilities, shields and the player tick event.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        setUUID(profile.getId());
    }
    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1);
    }
    /**
     * Eye height is a fixed 1.62 above the feet in this stub, unlike Minecraft, where it follows
     * the pose and is lower while crouching.
     */
    @Override public double getEyeY() { return getY() + 1.62; }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public Abilities getAbilities() { return abilities; }
    public abstract boolean isCreative();
    public void displayClientMessage(Component message, boolean actionBar) { }
    public void onUpdateAbilities() { }
    /** An axe blow or a guard break: the shield drops and cools down for 5 seconds. */
    public void disableShield() {
        cooldowns.addCooldown(Items.SHIELD, 100);
        stopUsingItem();
    }
    @Override public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand = stack;
    }
    /**
     * Invulnerable abilities block every source in this stub, unlike Minecraft, where damage that
     * bypasses invulnerability, such as /kill, still hurts.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable || super.isInvulnerableTo(source); }
    @Override public void tick() {
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}

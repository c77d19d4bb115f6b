// Stand-in for Minecraft's DamageSources: a level's damage sources, environmental ones shared.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    /**
     * getMsgId returns these ids, where Minecraft gives inWall, mob and player for in-wall, mob
     * and player damage.
     */
    private final DamageSource fall = new DamageSource("fall", null), inWall = new DamageSource("in_wall", null),
            drown = new DamageSource("drown", null);

    public DamageSource fall() { return fall; }
    public DamageSource inWall() { return inWall; }
    public DamageSource drown() { return drown; }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob_attack", mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player_attack", player); }
}

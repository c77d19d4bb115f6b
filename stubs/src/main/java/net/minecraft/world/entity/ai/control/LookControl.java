// Stand-in for Minecraft's LookControl: turns a mob's head toward an entity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }
    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        mob.yHeadRot = (float) Math.toDegrees(Math.atan2(-(entity.getX() - mob.getX()), entity.getZ() - mob.getZ()));
    }
}

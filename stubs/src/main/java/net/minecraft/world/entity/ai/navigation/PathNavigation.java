// Stand-in for Minecraft's PathNavigation: walks straight at the entity it was sent to.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity goal;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }
    public boolean moveTo(Entity goal, double speed) {
        this.goal = goal;
        this.speed = speed;
        // Always true here, while Minecraft's returns false when no path to the entity is found.
        return true;
    }
    public void stop() { goal = null; }
    public boolean isDone() { return goal == null; }
    public void tick() {
        if (goal == null) return;
        Vec3 toward = goal.position().subtract(mob.position()).multiply(1, 0, 1);
        if (goal.isRemoved() || goal.level() != mob.level() || toward.lengthSqr() < 1) {
            stop();
            return;
        }
        Vec3 step = toward.normalize().scale(mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed);
        mob.setDeltaMovement(step.x, mob.getDeltaMovement().y, step.z);
    }
}

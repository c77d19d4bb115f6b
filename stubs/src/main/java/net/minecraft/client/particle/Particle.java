// Stand-in for Minecraft's Particle: a client-side point that moves, ages and is removed at the end of its lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z, xd, yd, zd;
    protected boolean hasPhysics = true;
    protected int age, lifetime;
    protected float gravity, friction = 0.98f, rCol = 1, gCol = 1, bCol = 1, alpha = 1, roll, oRoll;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x; this.y = y; this.z = z;
        lifetime = 4 + random.nextInt(36);
    }
    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        // Moves without collision whatever hasPhysics holds, whereas Minecraft's tick moves
        // through move(), which collides with blocks.
        x += xd; y += yd; z += zd;
        xd *= friction; yd *= friction; zd *= friction;
    }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public int getLightColor(float partialTick) { return 0; }
    public abstract ParticleRenderType getRenderType();
}

// Stand-in for Minecraft's TextureSheetParticle: a square particle showing one sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.2f;
    /**
     * Holds a location, whereas Minecraft holds an atlas sprite.
     */
    protected ResourceLocation sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }
    public void pickSprite(SpriteSet sprites) { sprite = sprites.get(random); }
}

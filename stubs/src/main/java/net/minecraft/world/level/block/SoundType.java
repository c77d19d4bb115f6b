// Stand-in for Minecraft's SoundType: the sound set of a block.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType AMETHYST = new SoundType();
}

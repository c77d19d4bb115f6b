// Stand-in for Minecraft's DamageTypeTags: the damage types the mod tests for.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {
    public static final TagKey<DamageSource> IS_FALL = new TagKey<>(Set.of("fall"));
    public static final TagKey<DamageSource> IS_FIRE = new TagKey<>(Set.of("in_fire", "on_fire", "lava"));
    public static final TagKey<DamageSource> BYPASSES_ARMOR = new TagKey<>(Set.of("fall", "in_wall", "drown"));
}

// Stand-in for Minecraft's Attributes: the stats the mod and the stand-in read.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20), MOVEMENT_SPEED = new Attribute("movement_speed", 0.7),
            ATTACK_DAMAGE = new Attribute("attack_damage", 2), ARMOR = new Attribute("armor", 0),
            ARMOR_TOUGHNESS = new Attribute("armor_toughness", 0), KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0),
            FOLLOW_RANGE = new Attribute("follow_range", 32);
}

// Stand-in for Minecraft's DamageSource: a damage type and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity entity;

    public DamageSource(String type, Entity entity) { this.type = type; this.entity = entity; }
    public Entity getEntity() { return entity; }
    public boolean is(TagKey<DamageSource> tag) { return tag.values().contains(type); }
    public String getMsgId() { return type; }
}

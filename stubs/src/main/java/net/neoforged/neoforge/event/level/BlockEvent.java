// Stand-in for NeoForge's BlockEvent: a block broken or placed, which a listener may cancel.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Keeps only the level and player or entity, without NeoForge's block position and state.
 */
public abstract class BlockEvent extends Event {
    private final Level level;

    protected BlockEvent(Level level) { this.level = level; }
    public Level getLevel() { return level; }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, Player player) { super(level); this.player = player; }
        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, Entity entity) { super(level); this.entity = entity; }
        public Entity getEntity() { return entity; }
    }
}

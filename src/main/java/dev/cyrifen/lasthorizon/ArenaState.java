/*
 * Holds the UUID of the boss spawned in the arena level, saved with that level, so Arena.enter
 * does not spawn a second one.
 */
package dev.cyrifen.lasthorizon;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ArenaState extends SavedData {
    public UUID boss;

    /**
     * Loads the record stored under this name from the level's data storage, or creates an empty
     * one when none exists yet.
     */
    public static ArenaState get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                ArenaState::new, ArenaState::load, null), "lasthorizon_encounter");
    }
    private static ArenaState load(CompoundTag tag, HolderLookup.Provider registries) {
        ArenaState state = new ArenaState(); if (tag.hasUUID("Boss")) state.boss = tag.getUUID("Boss"); return state;
    }
    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        if (boss != null) tag.putUUID("Boss", boss); return tag;
    }
    /**
     * setDirty makes the new UUID get written at the next save.
     */
    public void setBoss(UUID id) { boss = id; setDirty(); }
}

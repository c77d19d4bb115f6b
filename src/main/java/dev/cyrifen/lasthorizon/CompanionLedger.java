/*
 * Maps each owner UUID to their current companion's UUID and saves it in the overworld's data
 * storage, so all dimensions share one map. AvarCompanion checks this map to decide which copy may
 * live.
 */
package dev.cyrifen.lasthorizon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Server-owned index of each player's active companion. */
public final class CompanionLedger extends SavedData {
    private final Map<UUID, UUID> active = new HashMap<>();

    public static CompanionLedger get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                CompanionLedger::new, CompanionLedger::load, null), "lasthorizon_companions");
    }
    public UUID pet(UUID owner) { return active.get(owner); }
    public void set(UUID owner, UUID pet) {
        // A null pet removes the owner's entry instead of storing null; either way the data is
        // marked for saving.
        if (pet == null) active.remove(owner); else active.put(owner, pet); setDirty();
    }
    private static CompanionLedger load(CompoundTag tag, HolderLookup.Provider lookup) {
        CompanionLedger out = new CompanionLedger();
        CompoundTag owners = tag.getCompound("Owners");
        // Keys are owner UUID strings. A malformed key makes UUID.fromString throw, and that one
        // entry is skipped rather than failing the whole load.
        for (String key : owners.getAllKeys()) try {
            if (owners.hasUUID(key)) out.active.put(UUID.fromString(key), owners.getUUID(key));
        } catch (IllegalArgumentException ignored) { }
        return out;
    }
    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        CompoundTag owners = new CompoundTag();
        active.forEach((owner, pet) -> owners.putUUID(owner.toString(), pet));
        tag.put("Owners", owners);
        return tag;
    }
}

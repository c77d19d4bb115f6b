// Stand-in for Photon's IEffectExecutor: where an effect runs and what it does each tick and frame.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.IFXObject;

import net.minecraft.world.level.Level;

public interface IEffectExecutor {
    Level getLevel();
    default void updateFXObjectTick(IFXObject object) { }
    default void updateFXObjectFrame(IFXObject object, float partialTicks) { }
}

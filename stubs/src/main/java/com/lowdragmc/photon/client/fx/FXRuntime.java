// Stand-in for Photon's FXRuntime: a running effect, its root object and its executor.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.FXObject;

public class FXRuntime {
    public final FXObject root = new FXObject();
    private final FXData data;

    public FXRuntime(FXData data) { this.data = data; }
    public void emit(IEffectExecutor executor) { }
    public void destroy(boolean force) { }
    public static void tickAll() { }
    public static void frameAll(float partialTicks) { }
}

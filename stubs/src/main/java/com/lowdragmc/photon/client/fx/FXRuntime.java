// Stand-in for Photon's FXRuntime: a running effect, its root object and its executor.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.FXObject;
import com.lowdragmc.photon.client.gameobject.IFXObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class FXRuntime {
    private static final List<FXRuntime> RUNNING = new ArrayList<>();
    public final FXObject root = new FXObject();
    private final FXData data;
    private IEffectExecutor executor;

    public FXRuntime(FXData data) { this.data = data; }
    /** Starts the effect among the client's running effects. */
    public void emit(IEffectExecutor executor) {
        this.executor = executor;
        RUNNING.add(this);
    }
    public void destroy(boolean force) { RUNNING.remove(this); }
    /** One client tick of every effect; an effect ends once none of its objects lives or its level is no longer shown. */
    public static void tickAll() {
        for (FXRuntime runtime : new ArrayList<>(RUNNING)) {
            runtime.executor.updateFXObjectTick(runtime.root);
            boolean alive = false;
            for (IFXObject object : runtime.data.objects()) {
                runtime.executor.updateFXObjectTick(object);
                alive |= object.tick();
            }
            if (!alive || runtime.executor.getLevel() != Minecraft.getInstance().level) runtime.destroy(true);
        }
    }
    public static void frameAll(float partialTicks) {
        for (FXRuntime runtime : new ArrayList<>(RUNNING)) {
            runtime.executor.updateFXObjectFrame(runtime.root, partialTicks);
            for (IFXObject object : runtime.data.objects()) runtime.executor.updateFXObjectFrame(object, partialTicks);
        }
    }
}

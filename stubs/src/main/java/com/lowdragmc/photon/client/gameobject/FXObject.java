// Stand-in for Photon's effect objects: the transform every object of an effect holds.
package com.lowdragmc.photon.client.gameobject;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FXObject implements IFXObject {
    protected final Vector3f position = new Vector3f(), scale = new Vector3f(1);
    protected final Quaternionf rotation = new Quaternionf();

    @Override public void updatePos(Vector3f position) { this.position.set(position); }
    @Override public void updateScale(Vector3f scale) { this.scale.set(scale); }
    @Override public void updateRotation(Quaternionf rotation) { this.rotation.set(rotation); }
    /** A bare object does nothing over time, so it ends at once. */
    @Override public boolean tick() { return false; }
}

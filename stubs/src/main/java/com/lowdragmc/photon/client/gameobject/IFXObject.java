// Stand-in for Photon's IFXObject: an object of an effect with a position, scale and rotation.
package com.lowdragmc.photon.client.gameobject;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public interface IFXObject {
    void updatePos(Vector3f position);
    void updateScale(Vector3f scale);
    void updateRotation(Quaternionf rotation);
    /** One tick of the object; false once it has ended. */
    boolean tick();
}

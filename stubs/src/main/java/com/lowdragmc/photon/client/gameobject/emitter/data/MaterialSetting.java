// Stand-in for Photon's MaterialSetting: a material and whether back faces are culled.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;

public class MaterialSetting {
    public MaterialSetting(TextureMaterial material) { }
    public MaterialSetting setCull(boolean cull) { return this; }
}

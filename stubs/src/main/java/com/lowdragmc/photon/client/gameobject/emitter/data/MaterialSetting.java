// Stand-in for Photon's MaterialSetting: a material and whether back faces are culled.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;

public class MaterialSetting {
    private final TextureMaterial material;
    private boolean cull = true;

    public MaterialSetting(TextureMaterial material) { this.material = material; }
    public MaterialSetting setCull(boolean cull) { this.cull = cull; return this; }
}

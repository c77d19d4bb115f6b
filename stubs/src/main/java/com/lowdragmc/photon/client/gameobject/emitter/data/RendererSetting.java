// Stand-in for Photon's renderer settings: the materials an emitter draws with.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import java.util.ArrayList;
import java.util.List;

public class RendererSetting {
    private final List<MaterialSetting> materials = new ArrayList<>();

    public List<MaterialSetting> getMaterials() { return materials; }
}

// Stand-in for Photon's ParticleRendererSetting: how an emitter's particles are drawn, as sprites or as a mesh.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.MeshData;

public class ParticleRendererSetting extends RendererSetting {
    private MeshData model;

    public void setRenderMode(Mode mode) { }
    public void setModel(MeshData model) { this.model = model; }
    public MeshData getModel() { return model; }
    public void setShade(boolean shade) { }

    public enum Mode { Model }
}

// Stand-in for Photon's ParticleEmitter: emits particles as its config says.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.FXObject;

public class ParticleEmitter extends FXObject {
    public final ParticleConfig config = new ParticleConfig();

    public int getParticleAmount() { return 0; }
}

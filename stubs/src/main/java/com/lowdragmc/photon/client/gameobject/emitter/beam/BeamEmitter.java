// Stand-in for Photon's BeamEmitter: a beam living for its configured duration.
package com.lowdragmc.photon.client.gameobject.emitter.beam;

import com.lowdragmc.photon.client.gameobject.FXObject;

public class BeamEmitter extends FXObject {
    private final BeamConfig config;

    public BeamEmitter(BeamConfig config) { this.config = config; }
}

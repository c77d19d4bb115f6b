// Stand-in for Photon's switchable setting groups, such as lights.
package com.lowdragmc.photon.client.gameobject.emitter.data;

public class ToggleGroup {
    public void setEnable(boolean enable) { }
}

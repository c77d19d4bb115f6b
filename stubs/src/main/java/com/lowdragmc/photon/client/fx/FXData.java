// Stand-in for Photon's FX data: the objects an effect is made of.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.IFXObject;

import java.util.ArrayList;
import java.util.List;

public record FXData(List<IFXObject> objects) {
    public FXData() { this(new ArrayList<>()); }
}

// Stand-in for Photon's TextureMaterial: a material drawing one texture.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import net.minecraft.resources.ResourceLocation;

public record TextureMaterial(ResourceLocation texture) { }

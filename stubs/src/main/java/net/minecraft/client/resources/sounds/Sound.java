// Stand-in for Minecraft's Sound: one file a sound event may play, from sounds.json.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public record Sound(ResourceLocation getLocation, boolean shouldStream) {
    public ResourceLocation getPath() { return ResourceLocation.fromNamespaceAndPath(getLocation.getNamespace(), "sounds/" + getLocation.getPath() + ".ogg"); }
}

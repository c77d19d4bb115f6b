// Stand-in for NeoForge's ModConfig: a mod's config spec and the file it is kept in.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public String fileName() { return modId + "-" + type.name().toLowerCase() + ".toml"; }

    public enum Type { COMMON }
}

// Stand-in for Minecraft's TagKey: a named group of ids.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(Set<String> values) { }

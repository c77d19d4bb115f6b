// Stand-in for Minecraft's EntityDataSerializers: the kinds of synced values.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final Serializer<Integer> INT = new Serializer<>();

    public static final class Serializer<T> { }
}

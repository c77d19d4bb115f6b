// Stand-in for Minecraft's client launcher: starts the client and runs it on the keyboard of standard input.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;

public final class Main {
    public static void main(String[] args) throws Exception { Minecraft.start().run(System.in); }
}

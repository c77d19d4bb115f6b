// Stand-in for Minecraft's Component: a line of styled text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }
    public static Component literal(String text) { return new Component(text); }
    /** Colours are not shown on the stand-in's text screen. */
    public Component withStyle(ChatFormatting style) { return this; }
    public String getString() { return text; }
    @Override public String toString() { return text; }
}

// Stand-in for Minecraft's Component: a line of styled text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;
    private final ChatFormatting style;

    private Component(String text, ChatFormatting style) { this.text = text; this.style = style; }
    public static Component literal(String text) { return new Component(text, null); }
    public Component withStyle(ChatFormatting style) { return new Component(text, style); }
    public ChatFormatting getStyle() { return style; }
    public String getString() { return text; }
    @Override public String toString() { return text; }
}

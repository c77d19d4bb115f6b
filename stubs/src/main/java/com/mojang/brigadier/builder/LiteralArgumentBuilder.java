// Stand-in for Brigadier's LiteralArgumentBuilder: a node matching one fixed word.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }
    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }
    /**
     * Unlike in Brigadier, this builder matches words itself, without building nodes.
     */
    @Override public Object parse(String word) { return word.equals(literal) ? word : null; }
    @Override public String getName() { return literal; }
}

// Stand-in for Brigadier's RequiredArgumentBuilder: a node parsing one word with its argument type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }
    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }
    /**
     * Brigadier builders have no parse; here the argument type gets a single word.
     */
    @Override public Object parse(String word) throws CommandSyntaxException { return type.parse(word); }
    @Override public String getName() { return name; }
}

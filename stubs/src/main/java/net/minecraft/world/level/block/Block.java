// Stand-in for Minecraft's Block: a kind of block with one default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) { defaultState = new BlockState(this, properties); }
    public BlockState defaultBlockState() { return defaultState; }
}

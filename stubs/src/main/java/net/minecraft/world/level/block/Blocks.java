// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in's worlds use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Only these blocks; all but the sea lantern use default properties, without the game's hardness,
 * sounds or shapes.
 */
public final class Blocks {
    public static final Block AIR = register("air"), STONE = register("stone"), END_STONE = register("end_stone"),
            BEDROCK = register("bedrock"), LODESTONE = register("lodestone"), POLISHED_DEEPSLATE = register("polished_deepslate"),
            POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks"),
            CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone"),
            POLISHED_BLACKSTONE_BRICK_WALL = register("polished_blackstone_brick_wall"),
            SEA_LANTERN = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace("sea_lantern"),
                    new Block(BlockBehaviour.Properties.of().lightLevel(state -> 15)));

    private static Block register(String name) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block(BlockBehaviour.Properties.of()));
    }
}

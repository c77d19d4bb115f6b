// Stand-in for Minecraft's Items: air, the shield and an item for each stand-in block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers just air, a shield and a plain block item for each non-air registered block; the game
 * registers far more.
 */
public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));
    public static final Item SHIELD = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("shield"),
            new Item(new Item.Properties().stacksTo(1)) {
                @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
                    player.startUsingItem(hand);
                    return InteractionResultHolder.consume(player.getItemInHand(hand));
                }
            });

    static {
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet())
            if (!id.getPath().equals("air")) BuiltInRegistries.ITEM.register(id, new BlockItem(BuiltInRegistries.BLOCK.get(id), new Item.Properties()));
    }
}

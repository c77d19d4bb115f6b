// Stand-in for Minecraft's Item: a kind of item, its stack size and its use.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }
    public int getMaxStackSize() { return maxStackSize; }
    /** Right-click on a block face; the host tries this before use. */
    public InteractionResult useOn(Player player, BlockPos clicked, Direction face) { return InteractionResult.PASS; }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) { }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        /**
         * The rarity is ignored in this stub, unlike Minecraft, where it sets the colour of the
         * item's name.
         */
        public Properties rarity(Rarity rarity) { return this; }
    }

    public interface TooltipContext {
        static TooltipContext of(Level level) { return new TooltipContext() { }; }
    }
}

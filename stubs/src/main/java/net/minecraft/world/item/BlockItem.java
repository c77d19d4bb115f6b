// Stand-in for Minecraft's BlockItem: an item that places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    @Override public InteractionResult useOn(Player player, BlockPos clicked, Direction face) {
        BlockPos at = clicked.relative(face);
        ServerLevel level = (ServerLevel) player.level();
        // Only air accepts the block in this stub, unlike Minecraft, which also places into
        // replaceable blocks such as water or tall grass.
        if (!level.getBlockState(at).isAir() || !level.getEntitiesOfClass(Entity.class,
                new AABB(at.getX(), at.getY(), at.getZ(), at.getX() + 1, at.getY() + 1, at.getZ() + 1)).isEmpty()) return InteractionResult.FAIL;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, player)).isCanceled())
            return InteractionResult.FAIL;
        level.setBlock(at, block.defaultBlockState(), 3);
        if (!player.isCreative()) player.getItemInHand(InteractionHand.MAIN_HAND).shrink(1);
        return InteractionResult.CONSUME;
    }
}

/*
 * The tailor table: using it on the server opens the tailor table menu for the player, with the
 * block's own name as the title. The menu keeps the table's position to check it is still there.
 */
package com.beldalio.cosystyle.clothes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TailorTableBlock extends Block {

    public TailorTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new TailorMenu(CosyStyleClothes.TABLE_MENU, id, inv, ContainerLevelAccess.create(level, pos)),
                    getName()));
        }
        return InteractionResult.SUCCESS;
    }
}

// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.support;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;

public class NetworkNodeBlockItem extends BlockItem {
    private final Component helpText;

    public NetworkNodeBlockItem(Block block, Component helpText) {
        super(block, new Item.Properties());
        this.helpText = helpText;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(helpText);
    }
}

// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.grid.view;

import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.common.api.grid.GridScrollMode;
import com.refinedmods.refinedstorage.common.api.grid.strategy.*;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import java.util.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public interface GridResource {
    String getName();

    int getRegistryId();

    ResourceAmount getAutocraftingRequest();

    boolean canExtract(ItemStack carriedStack, ResourceRepository<GridResource> repository);

    void onExtract(GridExtractMode extractMode, boolean cursor, GridExtractionStrategy extractionStrategy);

    void onScroll(GridScrollMode scrollMode, GridScrollingStrategy scrollingStrategy);

    void render(GuiGraphics graphics, int x, int y);

    String getDisplayedAmount(ResourceRepository<GridResource> repository);

    String getAmountInTooltip(ResourceRepository<GridResource> repository);

    boolean belongsToResourceType(ResourceType resourceType);

    List<Component> getTooltip();

    Optional<TooltipComponent> getTooltipImage();

    List<ClientTooltipComponent> getExtractionHints(ItemStack carriedStack, ResourceRepository<GridResource> repository);
}

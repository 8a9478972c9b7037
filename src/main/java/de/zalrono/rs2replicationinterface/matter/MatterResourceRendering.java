/*
 * Gives Refined Storage the text and icon for matter resources outside the grid view. Names go
 * through MatterGridResource.prettyMatterName and GUI icons through a temporary
 * MatterGridResource, so both match what the grid shows. Each method casts the given key to
 * MatterResourceKey and so expects only matter keys.
 */
package de.zalrono.rs2replicationinterface.matter;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceRendering;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public final class MatterResourceRendering implements ResourceRendering {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final MatterResourceRendering INSTANCE = new MatterResourceRendering();

    private MatterResourceRendering() {
    }

    @Override
    public String formatAmount(final long amount, final boolean withUnits) {
        // Amounts are whole units, formatted with or without unit suffixes.
        return withUnits
                ? IdentifierUtil.formatWithUnits(amount)
                : IdentifierUtil.format(amount);
    }

    @Override
    public Component getDisplayName(final ResourceKey resource) {
        // A key of any other kind throws ClassCastException here.
        final MatterResourceKey key = (MatterResourceKey) resource;
        final IMatterType type = ReplicationRegistry.MATTER_TYPES_REGISTRY.get(key.matterTypeId());
        // Unknown types fall back to the id's path, as in the grid entry.
        return Component.literal(MatterGridResource.prettyMatterName(type == null ? key.matterTypeId().getPath() : type.getName()));
    }

    @Override
    public List<Component> getTooltip(final ResourceKey resource) {
        return List.of(getDisplayName(resource));
    }

    @Override
    public void render(final ResourceKey resource, final GuiGraphics graphics, final int x, final int y) {
        // Each call builds a new grid resource, which also resolves its display name, only to
        // reuse its GUI drawing.
        new MatterGridResource((MatterResourceKey) resource).render(graphics, x, y);
    }

    @Override
    public void render(
        final ResourceKey resource,
        final PoseStack matrixStack,
        final MultiBufferSource renderTypeBuffer,
        final int lightmap,
        final Level level
    ) {
        // No 3D rendering for matter types
    }
}

/*
 * Represents one matter type as an entry in a Refined Storage grid view. It names the entry, draws
 * its icon, reports amounts from the grid's repository and forwards extract and scroll actions to
 * the strategies the grid supplies. The display name is worked out once in the constructor, while
 * the colour and sprite are looked up again on each render. MatterResourceRendering also uses
 * prettyMatterName, so the grid and other screens show the same text.
 */
package de.zalrono.rs2replicationinterface.matter;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import com.refinedmods.refinedstorage.api.network.node.grid.GridExtractMode;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.common.api.grid.GridScrollMode;
import com.refinedmods.refinedstorage.common.api.grid.strategy.GridExtractionStrategy;
import com.refinedmods.refinedstorage.common.api.grid.strategy.GridScrollingStrategy;
import com.refinedmods.refinedstorage.common.api.grid.view.AbstractGridResource;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;
import com.refinedmods.refinedstorage.common.util.IdentifierUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public final class MatterGridResource extends AbstractGridResource<MatterResourceKey> {
    private final int registryId;
    private final Component displayName;

    /**
     * The id's string form is the name given to the base class, and the tag lookup returns an
     * empty set for every resource.
     */
    public MatterGridResource(final MatterResourceKey resource) {
        super(resource, resource.matterTypeId().toString(), rsResource -> Set.of());
        // The registry id is the id's hash code, so two keys with equal ids always report the same
        // number.
        this.registryId = resource.matterTypeId().hashCode();
        this.displayName = resolveDisplayName(resource.matterTypeId());
    }

    /**
     * Falls back to the id's path when the registry is not set or has no entry for the id, so even
     * unknown matter gets a name.
     */
    private static Component resolveDisplayName(final ResourceLocation id) {
        final IMatterType type = ReplicationRegistry.MATTER_TYPES_REGISTRY == null
                ? null
                : ReplicationRegistry.MATTER_TYPES_REGISTRY.get(id);
        return Component.literal(prettyMatterName(type == null ? id.getPath() : type.getName()));
    }

    /**
     * Turns a raw name into title case ending in Matter. Underscores and hyphens become spaces and
     * the ends are trimmed, and a name left blank becomes just Matter. Examples: ender_matter
     * gives Ender Matter, metallic gives Metallic Matter, and QUANTUM-flux gives Quantum Flux
     * Matter.
     */
    public static String prettyMatterName(final String name) {
        final String normalized = name.replace('_', ' ').replace('-', ' ').trim();
        if (normalized.isEmpty()) {
            return "Matter";
        }
        // Splitting the trimmed string on runs of whitespace yields only non-empty parts, so
        // charAt(0) cannot fail.
        final String title = Arrays.stream(normalized.split("\\s+"))
                .map(part -> Character.toUpperCase(part.charAt(0)) + part.substring(1).toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(" "));
        return title.endsWith("Matter") ? title : title + " Matter";
    }

    @Override
    public int getRegistryId() {
        return registryId;
    }

    @Override
    public ResourceAmount getAutocraftingRequest() {
        return new ResourceAmount(resource, 1);
    }

    @Override
    public boolean canExtract(final ItemStack template, final ResourceRepository<GridResource> repository) {
        return repository.getAmount(resource) > 0 && template.isEmpty();
    }

    @Override
    public void onExtract(final GridExtractMode mode, final boolean single, final GridExtractionStrategy strategy) {
        strategy.onExtract(resource, mode, single);
    }

    @Override
    public void onScroll(final GridScrollMode mode, final GridScrollingStrategy strategy) {
        strategy.onScroll(resource, mode, -1);
    }

    @Override
    public void render(final GuiGraphics graphics, final int x, final int y) {
        final IMatterType type = ReplicationRegistry.MATTER_TYPES_REGISTRY == null
                ? null
                : ReplicationRegistry.MATTER_TYPES_REGISTRY.get(resource.matterTypeId());
        // The type's colour supplies red, green and blue in the 0..1 range; a fixed fallback
        // colour is used when the type can't be resolved.
        final float[] color = type == null ? new float[] {0.35f, 0.75f, 1.0f} : type.getColor().get();
        final ResourceLocation sprite = resolveReplicationSprite(resource.matterTypeId());
        // A known sprite is drawn over 16x16 pixels, tinted with that colour, and the colour is
        // reset to white afterwards so later GUI draws are not tinted.
        if (sprite != null) {
            graphics.setColor(color[0], color[1], color[2], 1.0f);
            graphics.blit(sprite, x, y, 0.0f, 0.0f, 16, 16, 16, 16);
            graphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }
        // Without a sprite, the colour is packed as opaque ARGB; the fallback colour gives
        // channels 89, 191 and 255, which is 0xFF59BFFF.
        final int packed = 0xFF000000
                | ((int) (color[0] * 255.0f) << 16)
                | ((int) (color[1] * 255.0f) << 8)
                | (int) (color[2] * 255.0f);
        graphics.fill(x, y, x + 16, y + 16, packed);
        graphics.fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | (packed & 0xFFFFFF));
    }

    /**
     * Only the lowercased id path is checked, so any namespace using one of these eight paths gets
     * Replication's icon; other paths return null and render draws filled squares instead.
     */
    private static ResourceLocation resolveReplicationSprite(final ResourceLocation matterId) {
        final String path = matterId.getPath().toLowerCase(Locale.ROOT);
        return switch (path) {
            case "precious", "ender", "nether", "living", "organic", "earth", "metallic", "quantum" ->
                ResourceLocation.fromNamespaceAndPath("replication", "textures/gui/mattertypes/" + path + ".png");
            default -> null;
        };
    }

    @Override
    public String getDisplayedAmount(final ResourceRepository<GridResource> repository) {
        return IdentifierUtil.formatWithUnits(repository.getAmount(resource));
    }

    @Override
    public String getAmountInTooltip(final ResourceRepository<GridResource> repository) {
        return IdentifierUtil.format(repository.getAmount(resource));
    }

    @Override
    public boolean belongsToResourceType(final ResourceType resourceType) {
        return resourceType == MatterResourceType.INSTANCE;
    }

    @Override
    public List<Component> getTooltip() {
        return List.of(displayName);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage() {
        // No tooltip image and, below, no extraction hints are provided for matter.
        return Optional.empty();
    }

    @Override
    public List<ClientTooltipComponent> getExtractionHints(
        final ItemStack template,
        final ResourceRepository<GridResource> repository
    ) {
        return List.of();
    }
}

// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.api.support.resource;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public record ResourceTag(ResourceLocation key, List<PlatformResourceKey> resources) {
}

// Stand-in for Replication's shader texture, not the real mod.
package com.buuz135.replication.client.render.shader;

import net.minecraft.resources.ResourceLocation;

public record ShaderTexture(ResourceLocation location) {
}

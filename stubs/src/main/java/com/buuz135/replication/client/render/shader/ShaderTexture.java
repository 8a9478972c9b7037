// Stand-in for Replication (not the real mod): a texture handed to Replication's shader render types.
package com.buuz135.replication.client.render.shader;

import net.minecraft.resources.ResourceLocation;

public record ShaderTexture(ResourceLocation location) {
}

// Stand-in for Replication's render types, not the real mod.
package com.buuz135.replication.client.render.shader;

import java.util.List;
import net.minecraft.client.renderer.RenderType;

public final class ReplicationRenderTypes {
    public static Shader getRenderType(String name) {
        return new Shader(name);
    }

    public record Shader(String name) {
        public RenderType using(List<ShaderTexture> textures) {
            return new RenderType("replication_" + name);
        }
    }
}

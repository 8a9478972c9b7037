// Stand-in for Minecraft's client vertex buffers: records every vertex it is handed instead of drawing.
package standin.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.*;
import net.minecraft.client.renderer.*;
import org.joml.*;

public class RecordingBufferSource implements MultiBufferSource {
    private final List<Vertex> vertices = new ArrayList<>();

    // Positions are already transformed by the pose.
    public List<Vertex> vertices() { return vertices; }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Every buffer appends to the one shared list, and each setter edits the last vertex,
        // whichever buffer added it. A setter called before any vertex throws.
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                vertices.add(new Vertex(renderType, pose.transformPosition(new Vector3f(x, y, z))));
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                Vertex v = vertices.getLast();
                v.red = red;
                v.green = green;
                v.blue = blue;
                v.alpha = alpha;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                vertices.getLast().u = u;
                vertices.getLast().v = v;
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                vertices.getLast().uv2U = u;
                vertices.getLast().uv2V = v;
                return this;
            }
        };
    }

    public static final class Vertex {
        public final RenderType renderType;
        public final float x, y, z;
        public float u, v;
        public int red, green, blue, alpha, uv2U, uv2V;

        Vertex(RenderType renderType, Vector3f position) {
            this.renderType = renderType;
            x = position.x;
            y = position.y;
            z = position.z;
        }
    }
}

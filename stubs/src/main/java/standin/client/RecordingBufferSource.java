// Stand-in for Minecraft's client vertex buffers: records every vertex it is handed instead of drawing.
package standin.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class RecordingBufferSource implements MultiBufferSource {
    private final List<Vertex> vertices = new ArrayList<>();

    /** Vertices in the order they were added, each with its position already transformed by the pose. */
    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
                vertices.add(new Vertex(renderType, p.x, p.y, p.z));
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
        public int red, green, blue, alpha;
        public float u, v;
        public int uv2U, uv2V;

        Vertex(RenderType renderType, float x, float y, float z) {
            this.renderType = renderType;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return renderType.name() + " (" + x + ", " + y + ", " + z + ") rgba(" + red + "," + green + "," + blue + ","
                    + alpha + ") uv(" + u + ", " + v + ") uv2(" + uv2U + ", " + uv2V + ")";
        }
    }
}

/*
 * Draws a glowing matter panel on all six sides of the interface block, using Replication's matter
 * pipe shader with its shader texture. render fixes the panel bounds and the outward offset, then
 * calls panelFace once per direction code. panelFace turns each code into four corner positions,
 * which vertex emits with full-texture UVs. Nothing is kept per block entity: every tile gets the
 * same six quads, and only the packed light comes from the world.
 */
package de.zalrono.rs2replicationinterface.client;

import com.buuz135.replication.client.render.shader.ReplicationRenderTypes;
import com.buuz135.replication.client.render.shader.ShaderTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.zalrono.rs2replicationinterface.bridge.ReplicationInterfaceBlockEntity;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class ReplicationInterfaceRenderer implements BlockEntityRenderer<ReplicationInterfaceBlockEntity> {
    /**
     * Built once when the class loads and shared by every render call; the render type carries the
     * shader texture, so each quad samples it through UVs in the 0..1 range.
     */
    private static final RenderType MATTER_RENDER_TYPE = ReplicationRenderTypes.getRenderType("matter_pipe")
            .using(List.of(new ShaderTexture(ResourceLocation.parse("replication:textures/block/shader.png"))));

    /**
     * The context is not kept, so the renderer holds no per-instance state.
     */
    public ReplicationInterfaceRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ReplicationInterfaceBlockEntity tile, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        VertexConsumer consumer = buffers.getBuffer(MATTER_RENDER_TYPE);
        Matrix4f matrix = pose.last().pose();
        // Panels span 3/16 to 13/16 (0.1875 to 0.8125), a centred square 10/16 of a block wide on
        // each face.
        float min = 3.0f / 16.0f;
        float max = 13.0f / 16.0f;
        // Planes sit at -0.02 or 1.02, just outside the unit cube, so the panels are not coplanar
        // with the block's own faces.
        float offset = 0.02f;

        // Direction codes pair up by axis: 0 and 1 are the z planes, 2 and 3 the x planes, 4 and 5
        // the y planes, with the low side at -offset and the high side at 1 + offset.
        panelFace(consumer, matrix, min, max, -offset, packedLight, 0);
        panelFace(consumer, matrix, min, max, 1.0f + offset, packedLight, 1);
        panelFace(consumer, matrix, min, max, -offset, packedLight, 2);
        panelFace(consumer, matrix, min, max, 1.0f + offset, packedLight, 3);
        panelFace(consumer, matrix, min, max, -offset, packedLight, 4);
        panelFace(consumer, matrix, min, max, 1.0f + offset, packedLight, 5);
    }

    private static void panelFace(VertexConsumer consumer, Matrix4f matrix, float min, float max, float fixed, int packedLight, int direction) {
        float[][] vertices;
        switch (direction) {
            // Corner order flips between the low and high plane of each axis so the winding normal
            // points away from the block: for code 0 the first edges run +y and then +x+y, and
            // their cross product points toward -z.
            case 0 -> vertices = new float[][]{{min, min, fixed}, {min, max, fixed}, {max, max, fixed}, {max, min, fixed}};
            case 1 -> vertices = new float[][]{{min, min, fixed}, {max, min, fixed}, {max, max, fixed}, {min, max, fixed}};
            case 2 -> vertices = new float[][]{{fixed, min, min}, {fixed, min, max}, {fixed, max, max}, {fixed, max, min}};
            case 3 -> vertices = new float[][]{{fixed, min, min}, {fixed, max, min}, {fixed, max, max}, {fixed, min, max}};
            case 4 -> vertices = new float[][]{{min, fixed, min}, {max, fixed, min}, {max, fixed, max}, {min, fixed, max}};
            // Code 5 and any unlisted code land here, giving the +y plane.
            default -> vertices = new float[][]{{min, fixed, min}, {min, fixed, max}, {max, fixed, max}, {max, fixed, min}};
        }
        // Corners pair with UVs in order, so each panel shows the whole texture once.
        float[][] uvs = {{0.0f, 0.0f}, {1.0f, 0.0f}, {1.0f, 1.0f}, {0.0f, 1.0f}};
        for (int i = 0; i < 4; i++) {
            vertex(consumer, matrix, vertices[i], uvs[i][0], uvs[i][1], packedLight);
        }
    }

    /**
     * Colour is opaque white, so the texture is drawn untinted; light is the only value set beyond
     * position and UV.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float[] pos, float u, float v, int packedLight) {
        consumer.addVertex(matrix, pos[0], pos[1], pos[2])
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setLight(packedLight);
    }
}

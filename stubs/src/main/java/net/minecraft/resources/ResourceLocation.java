// Stand-in for Minecraft, not the real program.
package net.minecraft.resources;

import com.mojang.serialization.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record ResourceLocation(String getNamespace, String getPath) {
    public static final Codec<ResourceLocation> CODEC = Codec.of(id -> Codec.STRING.encodeStart(null, id.toString()), tag -> {
        ResourceLocation id = tryParse(tag.getAsString());
        return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid resource location: " + tag);
    });
    public static final StreamCodec<RegistryFriendlyByteBuf, ResourceLocation> STREAM_CODEC =
            StreamCodec.of(RegistryFriendlyByteBuf::writeResourceLocation, RegistryFriendlyByteBuf::readResourceLocation);

    public ResourceLocation {
        // An empty namespace or path is rejected here, while the game's per-character check
        // accepts it.
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + getNamespace + ":" + getPath);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : new ResourceLocation(colon == 0 ? "minecraft" : text.substring(0, colon), text.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}

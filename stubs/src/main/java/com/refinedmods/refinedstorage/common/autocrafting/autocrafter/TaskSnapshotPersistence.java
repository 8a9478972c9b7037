// Stand-in for Refined Storage, not the real program.
package com.refinedmods.refinedstorage.common.autocrafting.autocrafter;

import com.refinedmods.refinedstorage.api.autocrafting.*;
import com.refinedmods.refinedstorage.api.autocrafting.task.*;
import com.refinedmods.refinedstorage.api.resource.*;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.support.resource.*;
import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;

/** Task snapshots as tags; a resource is {type: <resource type registry id>, value: <the type's map codec>}. */
public final class TaskSnapshotPersistence {
    private TaskSnapshotPersistence() {
    }

    public static CompoundTag encodeSnapshot(TaskSnapshot snapshot) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", snapshot.id().id());
        tag.put("resource", encode(snapshot.resource()));
        tag.putLong("amount", snapshot.amount());
        tag.putString("state", snapshot.state().name());
        tag.put("internalStorage", encode(snapshot.internalStorage()));
        ListTag patterns = new ListTag();
        snapshot.patterns().forEach((pattern, patternSnapshot) -> {
            CompoundTag patternTag = new CompoundTag();
            patternTag.putUUID("id", pattern.id());
            patternTag.putString("type", pattern.layout().type().name());
            ListTag ingredients = new ListTag();
            for (Ingredient ingredient : pattern.layout().ingredients()) {
                CompoundTag ingredientTag = new CompoundTag();
                ingredientTag.putLong("amount", ingredient.amount());
                ListTag inputs = new ListTag();
                ingredient.inputs().forEach(input -> inputs.add(encode(input)));
                ingredientTag.put("inputs", inputs);
                ingredients.add(ingredientTag);
            }
            patternTag.put("ingredients", ingredients);
            patternTag.put("outputs", encode(pattern.layout().outputs()));
            patternTag.put("byproducts", encode(pattern.layout().byproducts()));
            TaskSnapshot.ExternalPatternSnapshot external = patternSnapshot.externalPattern();
            if (external != null) {
                patternTag.putLong("originalIterations", external.originalIterationsToSendToSink());
                patternTag.putLong("iterationsToSend", external.iterationsToSendToSink());
                patternTag.put("expectedOutputs", encode(external.expectedOutputs()));
            }
            patterns.add(patternTag);
        });
        tag.put("patterns", patterns);
        return tag;
    }

    public static TaskSnapshot decodeSnapshot(CompoundTag tag) {
        Map<Pattern, TaskSnapshot.PatternSnapshot> patterns = new LinkedHashMap<>();
        for (Tag element : tag.getList("patterns", Tag.TAG_COMPOUND)) {
            CompoundTag patternTag = (CompoundTag) element;
            List<Ingredient> ingredients = new ArrayList<>();
            for (Tag ingredient : patternTag.getList("ingredients", Tag.TAG_COMPOUND)) {
                List<ResourceKey> inputs = new ArrayList<>();
                ((CompoundTag) ingredient).getList("inputs", Tag.TAG_COMPOUND).forEach(input -> inputs.add(decode(input)));
                ingredients.add(new Ingredient(((CompoundTag) ingredient).getLong("amount"), inputs));
            }
            Pattern pattern = new Pattern(patternTag.getUUID("id"), new PatternLayout(ingredients,
                decodeList(patternTag.getList("outputs", Tag.TAG_COMPOUND)),
                decodeList(patternTag.getList("byproducts", Tag.TAG_COMPOUND)),
                PatternType.valueOf(patternTag.getString("type"))));
            patterns.put(pattern, new TaskSnapshot.PatternSnapshot(patternTag.contains("originalIterations")
                ? new TaskSnapshot.ExternalPatternSnapshot(patternTag.getLong("originalIterations"),
                    patternTag.getLong("iterationsToSend"), decodeMap(patternTag.getList("expectedOutputs", Tag.TAG_COMPOUND)))
                : null));
        }
        return new TaskSnapshot(new TaskId(tag.getUUID("id")), decode(tag.getCompound("resource")),
            tag.getLong("amount"), patterns, decodeMap(tag.getList("internalStorage", Tag.TAG_COMPOUND)),
            TaskState.valueOf(tag.getString("state")));
    }

    private static ListTag encode(Map<ResourceKey, Long> amounts) {
        return encode(amounts.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList());
    }

    private static ListTag encode(List<ResourceAmount> amounts) {
        ListTag list = new ListTag();
        for (ResourceAmount amount : amounts) {
            CompoundTag tag = encode(amount.resource());
            tag.putLong("amount", amount.amount());
            list.add(tag);
        }
        return list;
    }

    private static List<ResourceAmount> decodeList(ListTag list) {
        return list.stream().map(tag -> new ResourceAmount(decode(tag), ((CompoundTag) tag).getLong("amount"))).toList();
    }

    private static Map<ResourceKey, Long> decodeMap(ListTag list) {
        Map<ResourceKey, Long> amounts = new LinkedHashMap<>();
        decodeList(list).forEach(amount -> amounts.merge(amount.resource(), amount.amount(), Long::sum));
        return amounts;
    }

    private static CompoundTag encode(ResourceKey resource) {
        ResourceType type = ((PlatformResourceKey) resource).getResourceType();
        ResourceLocation id = RefinedStorageApi.INSTANCE.getResourceTypeRegistry().getId(type)
            .orElseThrow(() -> new IllegalArgumentException("Unregistered resource type of " + resource));
        CompoundTag tag = new CompoundTag();
        tag.putString("type", id.toString());
        tag.put("value", type.getMapCodec().codec().encodeStart(NbtOps.INSTANCE, (PlatformResourceKey) resource).getOrThrow());
        return tag;
    }

    private static ResourceKey decode(Tag tag) {
        String id = ((CompoundTag) tag).getString("type");
        ResourceType type = RefinedStorageApi.INSTANCE.getResourceTypeRegistry().get(ResourceLocation.parse(id))
            .orElseThrow(() -> new IllegalArgumentException("Unknown resource type " + id));
        return type.getMapCodec().codec().parse(NbtOps.INSTANCE, ((CompoundTag) tag).get("value")).getOrThrow();
    }
}

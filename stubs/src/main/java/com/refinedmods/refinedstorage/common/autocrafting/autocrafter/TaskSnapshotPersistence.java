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

public final class TaskSnapshotPersistence {
    /**
     * This stub writes only external-pattern progress, and decodeSnapshot marks every pattern as
     * EXTERNAL, unlike Refined Storage, which also persists internal crafting patterns.
     */
    public static CompoundTag encodeSnapshot(TaskSnapshot snapshot) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", snapshot.id().id());
        tag.put("resource", toTag(new ResourceAmount(snapshot.resource(), snapshot.amount())));
        tag.putString("state", snapshot.state().name());
        tag.put("internalStorage", toTag(snapshot.internalStorage()));
        ListTag patterns = new ListTag();
        snapshot.patterns().forEach((pattern, patternSnapshot) -> {
            var external = patternSnapshot.externalPattern();
            CompoundTag patternTag = new CompoundTag();
            patternTag.putUUID("id", pattern.id());
            ListTag ingredients = new ListTag();
            for (Ingredient ingredient : pattern.layout().ingredients()) {
                ingredients.add(toTag(ingredient.inputs().stream().map(i -> new ResourceAmount(i, ingredient.amount())).toList()));
            }
            patternTag.put("ingredients", ingredients);
            patternTag.put("outputs", toTag(pattern.layout().outputs()));
            patternTag.put("byproducts", toTag(pattern.layout().byproducts()));
            patternTag.putLong("originalIterations", external.originalIterationsToSendToSink());
            patternTag.putLong("iterationsToSend", external.iterationsToSendToSink());
            patternTag.put("expectedOutputs", toTag(external.expectedOutputs()));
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
            for (Tag ingredient : patternTag.getList("ingredients", Tag.TAG_LIST)) {
                List<ResourceAmount> inputs = amounts((ListTag) ingredient);
                ingredients.add(new Ingredient(inputs.getFirst().amount(), inputs.stream().map(ResourceAmount::resource).toList()));
            }
            PatternLayout layout = new PatternLayout(ingredients, amounts(patternTag, "outputs"),
                amounts(patternTag, "byproducts"), PatternType.EXTERNAL);
            patterns.put(new Pattern(patternTag.getUUID("id"), layout), new TaskSnapshot.PatternSnapshot(
                new TaskSnapshot.ExternalPatternSnapshot(patternTag.getLong("originalIterations"),
                    patternTag.getLong("iterationsToSend"), toMap(amounts(patternTag, "expectedOutputs")))));
        }
        ResourceAmount resource = amount(tag.getCompound("resource"));
        return new TaskSnapshot(new TaskId(tag.getUUID("id")), resource.resource(), resource.amount(), patterns,
            toMap(amounts(tag, "internalStorage")), TaskState.valueOf(tag.getString("state")));
    }

    private static ListTag toTag(Map<ResourceKey, Long> amounts) {
        return toTag(amounts.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList());
    }

    private static ListTag toTag(List<ResourceAmount> amounts) {
        ListTag list = new ListTag();
        amounts.forEach(amount -> list.add(toTag(amount)));
        return list;
    }

    // {type: <resource type id>, value: <the type's map codec>, amount}
    private static CompoundTag toTag(ResourceAmount amount) {
        PlatformResourceKey resource = (PlatformResourceKey) amount.resource();
        ResourceType type = resource.getResourceType();
        CompoundTag tag = new CompoundTag();
        tag.putString("type", RefinedStorageApi.INSTANCE.getResourceTypeRegistry().getId(type).orElseThrow().toString());
        tag.put("value", type.getMapCodec().codec().encodeStart(NbtOps.INSTANCE, resource).getOrThrow());
        tag.putLong("amount", amount.amount());
        return tag;
    }

    private static ResourceAmount amount(CompoundTag tag) {
        ResourceType type = RefinedStorageApi.INSTANCE.getResourceTypeRegistry()
            .get(ResourceLocation.parse(tag.getString("type"))).orElseThrow();
        ResourceKey resource = type.getMapCodec().codec().parse(NbtOps.INSTANCE, tag.get("value")).getOrThrow();
        return new ResourceAmount(resource, tag.getLong("amount"));
    }

    private static List<ResourceAmount> amounts(ListTag list) {
        return list.stream().map(tag -> amount((CompoundTag) tag)).toList();
    }

    private static List<ResourceAmount> amounts(CompoundTag tag, String key) {
        return amounts(tag.getList(key, Tag.TAG_COMPOUND));
    }

    private static Map<ResourceKey, Long> toMap(List<ResourceAmount> amounts) {
        Map<ResourceKey, Long> map = new LinkedHashMap<>();
        amounts.forEach(amount -> map.merge(amount.resource(), amount.amount(), Long::sum));
        return map;
    }
}

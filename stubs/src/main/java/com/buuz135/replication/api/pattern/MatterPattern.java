// Stand-in for Replication's matter pattern, not the real mod.
package com.buuz135.replication.api.pattern;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class MatterPattern {
    private ItemStack stack;
    private float completion;

    public MatterPattern(ItemStack stack, float completion) {
        this.stack = stack;
        this.completion = completion;
    }

    public MatterPattern() {
        this(ItemStack.EMPTY, 0F);
    }

    public ItemStack getStack() {
        return stack;
    }

    public float getCompletion() {
        return completion;
    }

    public void setCompletion(float completion) {
        this.completion = completion;
    }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.put("Stack", stack.saveOptional(provider));
        tag.putFloat("Completion", completion);
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        stack = ItemStack.parseOptional(provider, tag.getCompound("Stack"));
        completion = tag.getFloat("Completion");
    }
}

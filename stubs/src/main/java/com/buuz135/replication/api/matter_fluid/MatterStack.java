// Stand-in for Replication (not the real mod): an amount of one matter type.
package com.buuz135.replication.api.matter_fluid;

import com.buuz135.replication.ReplicationRegistry;
import com.buuz135.replication.api.IMatterType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class MatterStack {
    public static final MatterStack EMPTY = new MatterStack(ReplicationRegistry.EMPTY, 0);

    private final IMatterType matterType;
    private final double amount;

    public MatterStack(IMatterType matterType, double amount) {
        this.matterType = matterType;
        this.amount = amount;
    }

    public IMatterType getMatterType() {
        return matterType;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isEmpty() {
        return matterType == null || matterType == ReplicationRegistry.EMPTY || amount <= 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ReplicationRegistry.MATTER_TYPES_REGISTRY.getKey(matterType);
        if (!isEmpty() && id != null) {
            tag.putString("Type", id.toString());
            tag.putDouble("Amount", amount);
        }
        return tag;
    }

    public static MatterStack load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Type"));
        IMatterType type = id == null ? null : ReplicationRegistry.MATTER_TYPES_REGISTRY.get(id);
        return type == null ? EMPTY : new MatterStack(type, tag.getDouble("Amount"));
    }

    @Override
    public String toString() {
        return amount + " " + (matterType == null ? "empty" : matterType.getName());
    }
}

/*
 * Lists the matter disk tiers, each with a serialized name and a capacity in units, and maps each
 * tier to its registered disk and storage part items. Capacities grow fourfold per tier, from
 * 262,144 units for 256k to 268,435,456 for 262144k, and the creative tier has no capacity.
 */
package de.zalrono.rs2replicationinterface.matter;

import com.refinedmods.refinedstorage.common.storage.StorageVariant;

import de.zalrono.rs2replicationinterface.RS2ReplicationInterface;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;

public enum MatterStorageVariant implements StorageVariant, StringRepresentable {
    /**
     * Capacity is the tier number times 1024, for example 256 * 1024 = 262,144.
     */
    TIER_256K("256k", 256L * 1024L),
    TIER_1024K("1024k", 1024L * 1024L),
    TIER_4096K("4096k", 4096L * 1024L),
    TIER_16384K("16384k", 16384L * 1024L),
    TIER_65536K("65536k", 65536L * 1024L),
    TIER_262144K("262144k", 262144L * 1024L),
    /**
     * Null capacity marks the creative tier, which MatterStorageDiskItem passes on to storage and
     * treats specially on disassembly.
     */
    CREATIVE("creative", null);

    /**
     * The same name serves as both the display name and the serialized name.
     */
    private final String name;
    private final Long capacity;

    MatterStorageVariant(final String name, final Long capacity) {
        this.name = name;
        this.capacity = capacity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Item getStorageDisk() {
        // The switch covers all seven constants, so every tier, creative included, maps to its own
        // disk item.
        return switch (this) {
            case TIER_256K -> RS2ReplicationInterface.MATTER_STORAGE_DISK_256K.get();
            case TIER_1024K -> RS2ReplicationInterface.MATTER_STORAGE_DISK_1024K.get();
            case TIER_4096K -> RS2ReplicationInterface.MATTER_STORAGE_DISK_4096K.get();
            case TIER_16384K -> RS2ReplicationInterface.MATTER_STORAGE_DISK_16384K.get();
            case TIER_65536K -> RS2ReplicationInterface.MATTER_STORAGE_DISK_65536K.get();
            case TIER_262144K -> RS2ReplicationInterface.MATTER_STORAGE_DISK_262144K.get();
            case CREATIVE -> RS2ReplicationInterface.MATTER_STORAGE_DISK_CREATIVE.get();
        };
    }

    @Override
    public Long getCapacity() {
        return capacity;
    }

    @Override
    public Item getStoragePart() {
        return switch (this) {
            case TIER_256K -> RS2ReplicationInterface.MATTER_STORAGE_PART_256K.get();
            case TIER_1024K -> RS2ReplicationInterface.MATTER_STORAGE_PART_1024K.get();
            case TIER_4096K -> RS2ReplicationInterface.MATTER_STORAGE_PART_4096K.get();
            case TIER_16384K -> RS2ReplicationInterface.MATTER_STORAGE_PART_16384K.get();
            case TIER_65536K -> RS2ReplicationInterface.MATTER_STORAGE_PART_65536K.get();
            // Creative has no part of its own and shares the largest tier's part;
            // MatterStorageDiskItem never asks for it when taking creative disks apart.
            case TIER_262144K, CREATIVE -> RS2ReplicationInterface.MATTER_STORAGE_PART_262144K.get();
        };
    }
}

/*
 * Lets a block entity hand a replication task the matter for one unit, given the task id and the
 * stack being replicated.
 */
package de.zalrono.rs2replicationinterface.bridge;

import com.buuz135.replication.api.matter_fluid.MatterStack;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public interface GatedMatterBundleSource {
    List<MatterStack> claimMatterBundle(UUID taskUuid, ItemStack replicatingStack);
}

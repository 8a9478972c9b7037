// Stand-in for Replication's disintegrator, not the real mod.
package com.buuz135.replication.block.tile;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.api.matter_fluid.*;
import com.buuz135.replication.api.network.*;
import com.buuz135.replication.calculation.*;
import com.buuz135.replication.network.MatterNetwork;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.items.ItemStackHandler;

public class DisintegratorBlockEntity extends NetworkBlockEntity implements IMatterTanksSupplier {
    private final ItemStackHandler input = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return ReplicationCalculation.getMatterCompound(stack) != null;
        }
    };
    private final List<MatterTank> tanks = List.of(new MatterTank(10_000), new MatterTank(10_000), new MatterTank(10_000), new MatterTank(10_000));

    public DisintegratorBlockEntity(BlockPos pos, BlockState state) {
        super(ReplicationMod.DISINTEGRATOR_ENTITY.get(), pos, state);
    }

    public ItemStackHandler getInput() {
        return input;
    }

    public List<MatterTank> getTanks() {
        return tanks;
    }

    public int getPriority() {
        return 0;
    }

    @Override
    public void serverTick() {
        for (int slot = 0; slot < 3 && tanks.stream().allMatch(tank -> tank.getMatter().isEmpty()); slot++) {
            MatterCompound compound = ReplicationCalculation.getMatterCompound(input.getStackInSlot(slot));
            if (compound != null) {
                input.extractItem(slot, 1, false);
                int tank = 0;
                for (MatterValue value : compound.getValues().values()) {
                    tanks.get(tank++).fill(new MatterStack(value.getMatter(), value.getAmount()), FluidAction.EXECUTE);
                }
            }
        }
        MatterNetwork network = getNetwork();
        if (network == null) {
            return;
        }
        List<IMatterTanksConsumer> consumers = network.getMatterStacksConsumers().stream()
                .map(e -> (IMatterTanksConsumer) level.getBlockEntity(e.getPos()))
                .sorted(Comparator.comparingInt(IMatterTanksConsumer::getPriority).reversed())
                .toList();
        for (MatterTank tank : tanks) {
            for (IMatterTanksConsumer consumer : consumers) {
                for (IMatterTank target : consumer.getTanks()) {
                    tank.drain(target.fill(tank.getMatter(), FluidAction.EXECUTE), FluidAction.EXECUTE);
                }
            }
        }
    }
}

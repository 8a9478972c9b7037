// Stand-in for Replication (not the real mod): the disintegrator, turning input items into matter for its network.
package com.buuz135.replication.block.tile;

import com.buuz135.replication.ReplicationMod;
import com.buuz135.replication.api.matter_fluid.IMatterTank;
import com.buuz135.replication.api.matter_fluid.MatterStack;
import com.buuz135.replication.api.matter_fluid.MatterTank;
import com.buuz135.replication.api.network.IMatterTanksConsumer;
import com.buuz135.replication.api.network.IMatterTanksSupplier;
import com.buuz135.replication.calculation.MatterCompound;
import com.buuz135.replication.calculation.MatterValue;
import com.buuz135.replication.calculation.ReplicationCalculation;
import com.buuz135.replication.network.MatterNetwork;
import com.hrznstudio.titanium.block_network.element.NetworkElement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class DisintegratorBlockEntity extends NetworkBlockEntity implements IMatterTanksSupplier {
    public static final int INPUT_SLOTS = 3;
    public static final int TANKS = 4;
    public static final double TANK_CAPACITY = 10_000;

    private final ItemStackHandler input = new ItemStackHandler(INPUT_SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return ReplicationCalculation.getMatterCompound(stack) != null;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    private final List<MatterTank> tanks = new ArrayList<>();

    public DisintegratorBlockEntity(BlockPos pos, BlockState state) {
        super(ReplicationMod.DISINTEGRATOR_ENTITY.get(), pos, state);
        for (int i = 0; i < TANKS; i++) {
            tanks.add(new MatterTank(TANK_CAPACITY));
        }
    }

    public ItemStackHandler getInput() {
        return input;
    }

    /** Matter taken from items that the network's consumers have not taken yet. */
    @Override
    public List<MatterTank> getTanks() {
        return tanks;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /** Each tick: once its tanks are empty, turns one input item into matter; then fills that matter into the consumers. */
    @Override
    public void serverTick() {
        if (tanks.stream().allMatch(tank -> tank.getMatter().isEmpty())) {
            disintegrateOne();
        }
        pushMatter();
    }

    private void disintegrateOne() {
        for (int slot = 0; slot < input.getSlots(); slot++) {
            MatterCompound compound = ReplicationCalculation.getMatterCompound(input.getStackInSlot(slot));
            if (compound == null || compound.getValues().size() > tanks.size()) {
                continue;
            }
            input.extractItem(slot, 1, false);
            int tank = 0;
            for (MatterValue value : compound.getValues().values()) {
                tanks.get(tank++).fill(new MatterStack(value.getMatter(), value.getAmount()), IFluidHandler.FluidAction.EXECUTE);
            }
            setChanged();
            return;
        }
    }

    private void pushMatter() {
        MatterNetwork network = getNetwork();
        if (network == null) {
            return;
        }
        List<IMatterTanksConsumer> consumers = new ArrayList<>();
        for (NetworkElement element : network.getMatterStacksConsumers()) {
            if (level.getBlockEntity(element.getPos()) instanceof IMatterTanksConsumer consumer && consumer != this) {
                consumers.add(consumer);
            }
        }
        consumers.sort(Comparator.comparingInt(IMatterTanksConsumer::getPriority).reversed());
        for (MatterTank tank : tanks) {
            for (IMatterTanksConsumer consumer : consumers) {
                for (IMatterTank target : consumer.getTanks()) {
                    if (tank.getMatter().isEmpty()) {
                        break;
                    }
                    double filled = target.fill(tank.getMatter(), IFluidHandler.FluidAction.EXECUTE);
                    if (filled > 0) {
                        tank.drain(filled, IFluidHandler.FluidAction.EXECUTE);
                        setChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put("Input", input.serializeNBT(provider));
        ListTag matter = new ListTag();
        tanks.forEach(tank -> matter.add(tank.getMatter().save()));
        tag.put("Tanks", matter);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        input.deserializeNBT(provider, tag.getCompound("Input"));
        ListTag matter = tag.getList("Tanks", Tag.TAG_COMPOUND);
        for (int i = 0; i < tanks.size(); i++) {
            tanks.get(i).setMatter(i < matter.size() ? MatterStack.load((CompoundTag) matter.get(i)) : MatterStack.EMPTY);
        }
    }
}

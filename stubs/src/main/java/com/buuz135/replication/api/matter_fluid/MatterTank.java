// Stand-in for Replication (not the real mod): a plain tank holding one matter type at a time.
package com.buuz135.replication.api.matter_fluid;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class MatterTank implements IMatterTank {
    private final double capacity;
    private MatterStack matter = MatterStack.EMPTY;

    public MatterTank(double capacity) {
        this.capacity = capacity;
    }

    @Override
    public MatterStack getMatter() {
        return matter;
    }

    public void setMatter(MatterStack matter) {
        this.matter = matter.isEmpty() ? MatterStack.EMPTY : matter;
    }

    @Override
    public double getMatterAmount() {
        return matter.isEmpty() ? 0 : matter.getAmount();
    }

    @Override
    public double getCapacity() {
        return capacity;
    }

    @Override
    public boolean isMatterValid(MatterStack stack) {
        return !stack.isEmpty();
    }

    @Override
    public double fill(MatterStack stack, IFluidHandler.FluidAction action) {
        if (!isMatterValid(stack) || (!matter.isEmpty() && matter.getMatterType() != stack.getMatterType())) {
            return 0;
        }
        double filled = Math.min(capacity - getMatterAmount(), stack.getAmount());
        if (filled > 0 && action.execute()) {
            matter = new MatterStack(stack.getMatterType(), getMatterAmount() + filled);
        }
        return Math.max(0, filled);
    }

    @Override
    public MatterStack drain(double amount, IFluidHandler.FluidAction action) {
        double drained = Math.min(amount, getMatterAmount());
        if (drained <= 0) {
            return MatterStack.EMPTY;
        }
        MatterStack result = new MatterStack(matter.getMatterType(), drained);
        if (action.execute()) {
            setMatter(new MatterStack(matter.getMatterType(), getMatterAmount() - drained));
        }
        return result;
    }

    @Override
    public MatterStack drain(MatterStack stack, IFluidHandler.FluidAction action) {
        return stack.isEmpty() || matter.getMatterType() != stack.getMatterType()
                ? MatterStack.EMPTY
                : drain(stack.getAmount(), action);
    }
}

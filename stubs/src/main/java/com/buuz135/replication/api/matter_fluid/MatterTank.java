// Stand-in for Replication's matter tank, not the real mod.
package com.buuz135.replication.api.matter_fluid;

import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public class MatterTank implements IMatterTank {
    private final double capacity;
    private MatterStack matter = MatterStack.EMPTY;

    public MatterTank(double capacity) {
        this.capacity = capacity;
    }

    public MatterStack getMatter() {
        return matter;
    }

    public double getMatterAmount() {
        return matter.getAmount();
    }

    public double getCapacity() {
        return capacity;
    }

    public boolean isMatterValid(MatterStack stack) {
        return !stack.isEmpty() && (matter.isEmpty() || matter.getMatterType() == stack.getMatterType());
    }

    public double fill(MatterStack stack, FluidAction action) {
        double filled = isMatterValid(stack) ? Math.min(capacity - getMatterAmount(), stack.getAmount()) : 0;
        if (filled > 0 && action.execute()) {
            matter = new MatterStack(stack.getMatterType(), getMatterAmount() + filled);
        }
        return filled;
    }

    public MatterStack drain(double amount, FluidAction action) {
        MatterStack drained = new MatterStack(matter.getMatterType(), Math.min(amount, getMatterAmount()));
        if (drained.isEmpty()) {
            return MatterStack.EMPTY;
        }
        if (action.execute()) {
            double left = getMatterAmount() - drained.getAmount();
            matter = left > 0 ? new MatterStack(matter.getMatterType(), left) : MatterStack.EMPTY;
        }
        return drained;
    }

    public MatterStack drain(MatterStack stack, FluidAction action) {
        return matter.getMatterType() == stack.getMatterType() ? drain(stack.getAmount(), action) : MatterStack.EMPTY;
    }
}

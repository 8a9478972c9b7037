// Stand-in for Replication (not the real mod): a tank of matter.
package com.buuz135.replication.api.matter_fluid;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public interface IMatterTank {
    MatterStack getMatter();

    double getMatterAmount();

    double getCapacity();

    boolean isMatterValid(MatterStack stack);

    /** Returns the amount filled. */
    double fill(MatterStack stack, IFluidHandler.FluidAction action);

    MatterStack drain(double amount, IFluidHandler.FluidAction action);

    MatterStack drain(MatterStack stack, IFluidHandler.FluidAction action);
}

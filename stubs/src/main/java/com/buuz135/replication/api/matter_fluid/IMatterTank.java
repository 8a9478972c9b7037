// Stand-in for Replication's matter tank, not the real mod.
package com.buuz135.replication.api.matter_fluid;

import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public interface IMatterTank {
    MatterStack getMatter();

    double getMatterAmount();

    double getCapacity();

    boolean isMatterValid(MatterStack stack);

    double fill(MatterStack stack, FluidAction action);

    MatterStack drain(double amount, FluidAction action);

    MatterStack drain(MatterStack stack, FluidAction action);
}

// Stand-in for Minecraft, not the real program.
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(getAsIntArray.clone()); }
    /**
     * Plain array text such as [1, 2], not the game's [I;1,2] form.
     */
    @Override public String getAsString() { return Arrays.toString(getAsIntArray); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag other && Arrays.equals(getAsIntArray, other.getAsIntArray); }
    @Override public int hashCode() { return Arrays.hashCode(getAsIntArray); }
    @Override public String toString() { return getAsString(); }
}

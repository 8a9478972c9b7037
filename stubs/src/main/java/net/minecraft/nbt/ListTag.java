// Stand-in for Minecraft, not the real program.
package net.minecraft.nbt;

import java.util.*;

/**
 * Tags of mixed types are accepted here, unlike the game, which rejects them.
 */
public final class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override public String getAsString() { return toString(); }
}

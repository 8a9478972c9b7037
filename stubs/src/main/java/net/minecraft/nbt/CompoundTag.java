// Stand-in for Minecraft, not the real program.
package net.minecraft.nbt;

import java.util.*;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void putInt(String key, int value) { put(key, NumericTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, NumericTag.valueOf(value)); }
    public void putDouble(String key, double value) { put(key, NumericTag.valueOf(value)); }
    public void putFloat(String key, float value) { put(key, NumericTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { put(key, NumericTag.valueOf(value)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean hasUUID(String key) { return get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4; }

    public UUID getUUID(String key) {
        int[] a = ((IntArrayTag) get(key)).getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private NumericTag number(String key) { return get(key) instanceof NumericTag n ? n : NumericTag.valueOf(0); }
    public int getInt(String key) { return number(key).getAsInt(); }
    public long getLong(String key) { return number(key).getAsLong(); }
    public double getDouble(String key) { return number(key).getAsDouble(); }
    public float getFloat(String key) { return number(key).getAsFloat(); }
    public boolean getBoolean(String key) { return getInt(key) != 0; }
    public String getString(String key) { return get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag compound ? compound : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return get(key) instanceof ListTag list && (list.isEmpty() || list.getFirst().getId() == elementType) ? list : new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    /**
     * Type 99 matches nothing here, unlike the game, where it matches any numeric tag.
     */
    public boolean contains(String key, int type) { return contains(key) && get(key).getId() == type; }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public void remove(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }
    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    /**
     * Gives the map's toString form, such as {a=1}, unlike the game's SNBT text.
     */
    @Override public String getAsString() { return tags.toString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag other && tags.equals(other.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return getAsString(); }
}

// Stand-in for Minecraft, not the real program.
package net.minecraft.nbt;

public record NumericTag(byte id, Number value) implements Tag {
    public static NumericTag valueOf(boolean value) { return new NumericTag(TAG_BYTE, value ? 1 : 0); }
    public static NumericTag valueOf(int value) { return new NumericTag(TAG_INT, value); }
    public static NumericTag valueOf(long value) { return new NumericTag(TAG_LONG, value); }
    public static NumericTag valueOf(float value) { return new NumericTag(TAG_FLOAT, value); }
    public static NumericTag valueOf(double value) { return new NumericTag(TAG_DOUBLE, value); }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    /**
     * Plain number text with no type suffix, unlike the game's 1b or 5L.
     */
    @Override public String getAsString() { return value.toString(); }
}

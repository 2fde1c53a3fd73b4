/*
 * Three named int constants, which callers have copied in at compile time.
 */
package app.resources.ids;

public final class ResourceIdsGroup {
    public static final int resourceIdA = 0x7f0a0002;
    public static final int resourceIdB = 0x7f0a000c;
    public static final int resourceIdC = 0x7f0a0018;
}

/*
 * One named int constant, copied into callers' code when they compile.
 */
package app.resources.ids;

public final class ThemeIds {
    public static final int themeId = 0x7f0f0000;
}

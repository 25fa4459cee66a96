/*
 * Holds integer identifiers for custom view attributes. R$styleable copies several of these values
 * into its arrays when that class is initialized, so the two classes must agree on which
 * attributes exist.
 */
package com.oplus.screenrecorder.floatwindow;

public final class R$attr {
    public static int activeValue = 2130968613;
    public static int border_color = 2130968729;
    public static int border_width = 2130968730;
    public static int contentProviderAuthorities = 2130968969;
    public static int contentProviderValueColumnName = 2130968970;
    public static int corner_radius = 2130968987;
    public static int cycle_color = 2130969644;
    /**
     * The spelling cycle_troke is referenced by the StartIconView array in R$styleable, so
     * renaming this field without changing that reference breaks the build.
     */
    public static int cycle_troke = 2130969645;
    public static int cycle_width = 2130969646;
    public static int endBgColor = 2130969743;
    public static int endIcon = 2130969744;
    public static int inactiveValue = 2130969939;
    public static int is_cover_src = 2130969986;
    public static int move_distance = 2130970258;
    public static int red_point_color = 2130970392;
    public static int red_point_width = 2130970393;
    public static int square_radius = 2130970484;
    public static int square_width = 2130970485;
    public static int startBgColor = 2130970489;
    public static int startIcon = 2130970490;
    public static int stateWhenLock = 2130970501;
    public static int unavailableValue = 2130970751;

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private R$attr() {
    }
}

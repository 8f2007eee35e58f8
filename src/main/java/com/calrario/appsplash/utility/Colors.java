package com.calrario.appsplash.utility;

/**
 * The theme colours of the current config, set by ConfigParser from its Theme element.
 */
public class Colors {
    public static int headerColor;
    public static int headerTextColor;
    public static int headerIconsColor;
    public static int contentBackgroundsColor;
    public static int titlesColor;
    public static int subtitlesColor;
    public static int mainTextsColor;
    public static int buttonsLinksColor;
    public static int buttonsTextColor;
    public static int bordersColor;
    public static int highlightsColor;
    public static int iconsColor;
    public static int menuBackgroundColor;
    public static int menuTextColor;
    public static int menuIconsColor;
}

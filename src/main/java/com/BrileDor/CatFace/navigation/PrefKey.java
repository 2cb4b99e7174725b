package com.BrileDor.CatFace.navigation;

/**
 * Keys of the wallpaper settings panel's saved values.
 */
public enum PrefKey {
    /**
     * PrefReader stores each value under the constant's name. Renaming one loses the saved value,
     * which then reads as 0.
     */
    GAP_PROGRESS,
    SPEED_PROGRESS,
    DIV_HEIGHT_PROGRESS,
    FILL_GAP_POSITION,
    MANUAL_SCROLL_POSITION,
    AUTO_SCROLL_POSITION,
    DIVIDERS_POSITION
}

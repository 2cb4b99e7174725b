package com.BrileDor.CatFace.navigation;

/**
 * Names of the flags handed to the wallpaper fragments.
 */
public enum BroadcastAction {
    /**
     * The constant's name is the flag name, so renaming it changes the flag.
     */
    OPEN_ACTIVITES
}

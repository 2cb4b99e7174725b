/*
 * Holds either a number or a colour type, depending on which constructor built it. getValue suits
 * numeric entries and getColor suits colour entries.
 */
package com.BrileDor.CatFace.model;

import android.content.Context;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.adapter.OptionAdapter;

/**
 * One entry of the settings panel's spinners: a name with either a number or a colour type.
 */
public class ColorOption {

    private String name;
    private Integer value;
    private OptionAdapter.OptionTypes type;

    public ColorOption(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    public ColorOption(String name, OptionAdapter.OptionTypes type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * Only for options built with a number: value is an Integer unboxed here, so a null value
     * throws NullPointerException.
     */
    public int getValue() {
        return value;
    }

    public int getColor(Context context) {
        // Needs an option built with a type, since switching on a null enum throws
        // NullPointerException; EMPTY falls to the default branch.
        switch (type) {
            case BLACK:
                return context.getResources().getColor(R.color.cat_face_option_black);
            case INSET:
                return context.getResources().getColor(R.color.cat_face_option_inset);
            default:
                return context.getResources().getColor(R.color.cat_face_option_empty);
        }
    }
}

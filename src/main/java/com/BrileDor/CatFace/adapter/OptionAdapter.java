/*
 * Wraps ColorOption entries in the platform's simple spinner layouts and changes only the text
 * each view shows; the default views are TextViews, which lets the casts below hold.
 */
package com.BrileDor.CatFace.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.BrileDor.CatFace.model.ColorOption;

import java.util.List;

/**
 * Spinner adapter of the settings panel. The closed spinner shows the hint with the chosen entry,
 * the drop-down list the entries' names.
 */
public class OptionAdapter extends ArrayAdapter<ColorOption> {

    /**
     * Colour types a ColorOption can carry; ColorOption.getColor maps BLACK and INSET to their own
     * colours and EMPTY to the empty colour.
     */
    public enum OptionTypes {
        BLACK, INSET, EMPTY
    }

    private String hint;

    public OptionAdapter(Activity activity, List<ColorOption> items, String hint) {
        super(activity, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.hint = hint;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // For example, the hint "Gap" with the entry "Black" shows "Gap: Black"; a null hint would
        // show as "null: Black".
        view.setText(hint + ": " + getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}

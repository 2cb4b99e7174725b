/*
 * Lets the user adjust a two-list layout's gap, speed, divider height, gap colour, divider and
 * fast-scroll offsets, and passes each change at once to the host activity through Callbacks. At
 * view creation, loadSettings reads saved seek bar values and spinner positions from PrefReader,
 * shows them, and wires three seek bars and four spinners to two shared listeners. Each listener
 * stores the new value in a field before calling back, and onDestroy writes those fields back to
 * PrefReader, so the saved state is whatever was last recorded. The host must implement Callbacks,
 * which onAttach checks, and scrollOffsets must be loaded in onCreate before any scroll options
 * are built.
 */
package com.BrileDor.CatFace.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.adapter.OptionAdapter;
import com.BrileDor.CatFace.model.ColorOption;
import com.BrileDor.CatFace.navigation.PrefKey;
import com.BrileDor.CatFace.utils.PrefReader;

import java.util.ArrayList;
import java.util.List;

public class CatFaceCustomizeFragment extends Fragment {

    private static final String TAG = CatFaceCustomizeFragment.class.getSimpleName();

    /**
     * One listener serves all three seek bars and tells them apart by view id. Each branch stores
     * the progress, mirrors it in the matching label and reports it, so the field, the label and
     * the callback stay in step. Ids it does not know are ignored.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()) {
                case R.id.seekBarGap:
                    gapProgress = progress;
                    gapValueText.setText(String.valueOf(gapProgress));
                    callbacks.onGapChanged(gapProgress);
                    break;
                case R.id.seekBarSpeed:
                    speedProgress = progress;
                    speedValueText.setText(String.valueOf(speedProgress));
                    callbacks.onSpeedChanged(speedProgress);
                    break;
                case R.id.seekBarDivHeight:
                    divHeightProgress = progress;
                    divHeightValueText.setText(String.valueOf(divHeightProgress));
                    callbacks.onDividerHeightChanged(divHeightProgress);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar gapSeekBar;

    TextView gapValueText;

    SeekBar speedSeekBar;

    TextView speedValueText;

    SeekBar divHeightSeekBar;

    TextView divHeightValueText;

    Spinner fillGapSpinner;

    Spinner manualScrollSpinner;

    Spinner autoScrollSpinner;

    Spinner dividerSpinner;

    private int[] scrollOffsets;
    private List<ColorOption> colorItems;
    private List<ColorOption> scrollItems;
    private int fillGapPosition;
    private int autoScrollPosition;
    private int manualScrollPosition;
    private int dividerPosition;
    private OptionAdapter optionAdapter;
    private int gapProgress;
    private int speedProgress;
    private int divHeightProgress;

    /**
     * Shared by all four spinners, which it tells apart by view id. The colour spinners look up
     * colorItems and the scroll spinners look up scrollItems by the selected position, so a
     * position only has meaning against the list order built in createColorItems and
     * createScrollItems.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.fillGapSpinner:
                    fillGapPosition = position;
                    // The colour is resolved through getActivity(), so this needs the fragment to
                    // be attached.
                    int fillGapColor = colorItems.get(position).getColor(getActivity());
                    callbacks.onGapColorChanged(fillGapColor);
                    break;
                case R.id.scrollSpinner:
                    manualScrollPosition = position;
                    int fastManualOffset = scrollItems.get(position).getValue();
                    callbacks.onManualScrollChanged(fastManualOffset);
                    break;
                case R.id.autoScrollSpinner:
                    autoScrollPosition = position;
                    int fastAutoOffset = scrollItems.get(position).getValue();
                    callbacks.onAutoScrollChanged(fastAutoOffset);
                    break;

                case R.id.dividerSpinner:
                    dividerPosition = position;
                    int dividerColor = colorItems.get(position).getColor(getActivity());
                    // A colour of -1 from the option is replaced by the platform transparent
                    // colour before the drawable is built, so onDividerChanged never receives a
                    // ColorDrawable of -1.
                    if (dividerColor == -1)
                        dividerColor = getResources().getColor(android.R.color.transparent);
                    ColorDrawable divider = new ColorDrawable(dividerColor);
                    callbacks.onDividerChanged(divider);
                    break;

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public static Fragment newInstance() {

        return new CatFaceCustomizeFragment();
    }

    /**
     * Builds a new OptionAdapter over the given items with emptyHint and attaches the shared
     * spinnerListener. It returns the same spinner so that callers can chain setSelection.
     * optionAdapter keeps only the adapter built last.
     */
    private Spinner setupSpinner(Spinner spinner, List<ColorOption> items, String emptyHint) {

        optionAdapter = new OptionAdapter(getActivity(), items, emptyHint);
        spinner.setAdapter(optionAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        return spinner;
    }

    /**
     * Host activity, set in onAttach. Both listeners call it on every change.
     */
    private Callbacks callbacks;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // A host that does not implement Callbacks fails here with a message that names it, rather
        // than later at the first change.
        try {
            callbacks = (Callbacks) activity;
        } catch (ClassCastException cce) {

            throw new ClassCastException(activity.toString() + " must implement " +
                    Callbacks.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read here because onCreate runs before onCreateView, and createScrollItems indexes this
        // array while the spinners are set up.
        scrollOffsets = getActivity().getResources().getIntArray(R.array.scrollFaster);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //save the whole view in a var to get the spinners later
        View rootView = inflater.inflate(R.layout.cat_face_fragment_customize, container, false);

        //initialize the seekbars, the spinners and the textViews
        gapSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarGap);
        gapValueText = (TextView) rootView.findViewById(R.id.seekBarGapValue);
        speedSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarSpeed);
        speedValueText = (TextView) rootView.findViewById(R.id.seekBarSpeedValue);
        divHeightSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarDivHeight);
        divHeightValueText = (TextView) rootView.findViewById(R.id.seekBarDivHeightValue);
        fillGapSpinner = (Spinner) rootView.findViewById(R.id.fillGapSpinner);
        manualScrollSpinner = (Spinner) rootView.findViewById(R.id.scrollSpinner);
        autoScrollSpinner = (Spinner) rootView.findViewById(R.id.autoScrollSpinner);
        dividerSpinner = (Spinner) rootView.findViewById(R.id.dividerSpinner);
        // Called only after every view lookup above, because loadSettings writes to all of these
        // views.
        loadSettings();
        return rootView;
    }

    /**
     * Order matters: loadProgress fills the three progress fields that showValues and bindSeekBars
     * then read. Any exception is printed and swallowed, so a failure in one step skips the steps
     * after it; for example, a failing seek bar step leaves the spinners without adapters.
     */
    private void loadSettings() {

        try {
            loadProgress();
            showValues();
            bindSeekBars();
            setupSpinners();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    private void bindSeekBars() {

        // Progress is set before the listener is attached, so on the first load, restoring a saved
        // value does not fire callbacks.
        gapSeekBar.setProgress(gapProgress);
        gapSeekBar.setOnSeekBarChangeListener(seekBarListener);
        speedSeekBar.setProgress(speedProgress);
        speedSeekBar.setOnSeekBarChangeListener(seekBarListener);
        divHeightSeekBar.setProgress(divHeightProgress);
        divHeightSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void showValues() {

        gapValueText.setText(String.valueOf(gapProgress));
        speedValueText.setText(String.valueOf(speedProgress));
        divHeightValueText.setText(String.valueOf(divHeightProgress));
    }

    private void loadProgress() {

        gapProgress = PrefReader.getIntSetting(PrefKey.GAP_PROGRESS);
        speedProgress = PrefReader.getIntSetting(PrefKey.SPEED_PROGRESS);
        divHeightProgress = PrefReader.getIntSetting(PrefKey.DIV_HEIGHT_PROGRESS);
    }

    /**
     * Each colour setup and each scroll setup rebuilds and reassigns its shared list, so
     * colorItems and scrollItems end up pointing at the divider and auto-scroll lists. Both lists
     * of a pair come from the same builder, so a lookup by position gives the same value either
     * way.
     */
    private void setupSpinners() {

        setupFillGapSpinner();
        setupManualScrollSpinner();
        setupAutoScrollSpinner();
        setupDividerSpinner();
    }

    private void setupFillGapSpinner() {

        colorItems = createColorItems();
        // The saved position is applied after the adapter is set, because setSelection indexes
        // into the adapter's items.
        setupSpinner(fillGapSpinner, colorItems,
                getString(R.string.cat_face_fillgap)).setSelection(PrefReader.getIntSetting(PrefKey.FILL_GAP_POSITION));
    }

    private void setupManualScrollSpinner() {

        scrollItems = createScrollItems();
        setupSpinner(manualScrollSpinner, scrollItems,
                getString(R.string.cat_face_manual_fast_scroll)).setSelection(PrefReader.getIntSetting(PrefKey.MANUAL_SCROLL_POSITION));
    }

    private void setupAutoScrollSpinner() {

        scrollItems = createScrollItems();
        setupSpinner(autoScrollSpinner, scrollItems,
                getString(R.string.cat_face_auto_fast_scroll)).setSelection(PrefReader.getIntSetting(PrefKey.AUTO_SCROLL_POSITION));
    }

    private void setupDividerSpinner() {

        colorItems = createColorItems();
        setupSpinner(dividerSpinner, colorItems,
                getString(R.string.cat_face_dividers)).setSelection(PrefReader.getIntSetting(PrefKey.DIVIDERS_POSITION));
    }

    /**
     * Builds two options, right then left, each holding the offset at the index that
     * ScrollConfigOptions gives for that direction. Position 0 therefore selects the RIGHT offset
     * and position 1 the LEFT offset.
     */
    private List<ColorOption> createScrollItems() {

        return new ArrayList<ColorOption>() {{
            add(new ColorOption(getString(R.string.cat_face_right),
                    Integer.valueOf(scrollOffsets[com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions.RIGHT.getConfigValue()])));
            add(new ColorOption(getString(R.string.cat_face_left),
                    Integer.valueOf(scrollOffsets[com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions.LEFT.getConfigValue()])));
        }};
    }

    /**
     * Builds three options in a fixed order: black, inset, empty. Saved positions 0, 1 and 2 refer
     * to this order, so reordering it changes what stored positions mean.
     */
    private List<ColorOption> createColorItems() {

        return new ArrayList<ColorOption>() {{
            add(new ColorOption(getString(R.string.cat_face_black),
                    OptionAdapter.OptionTypes.BLACK));
            add(new ColorOption(getString(R.string.cat_face_transparency),
                    OptionAdapter.OptionTypes.INSET));
            add(new ColorOption(getString(R.string.cat_face_empty),
                    OptionAdapter.OptionTypes.EMPTY));
        }};
    }

    /**
     * Rereads the saved settings into the existing views. Before onCreateView the view fields are
     * null, and the resulting exception is only printed by loadSettings.
     */
    public void reload() {

        loadSettings();
    }

    /**
     * Implemented by the host activity. The int values are raw seek bar progress, a resolved
     * colour, or a scroll offset taken from scrollOffsets; the divider arrives as a ColorDrawable.
     */
    public interface Callbacks {
        void onSpeedChanged(int progress);
        void onDividerChanged(Drawable divider);
        void onGapChanged(int progress);
        void onGapColorChanged(int color);
        void onDividerHeightChanged(int progress);
        void onAutoScrollChanged(int autoScrollOffset);
        void onManualScrollChanged(int manualScrollOffset);
    }

    /**
     * Persists the current progress values and the last spinner positions recorded by the
     * listeners. They are stored under the same PrefKey keys that loadSettings reads on the next
     * creation.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        PrefReader.putSetting(PrefKey.GAP_PROGRESS, gapProgress);
        PrefReader.putSetting(PrefKey.SPEED_PROGRESS, speedProgress);
        PrefReader.putSetting(PrefKey.DIV_HEIGHT_PROGRESS, divHeightProgress);
        PrefReader.putSetting(PrefKey.FILL_GAP_POSITION, fillGapPosition);
        PrefReader.putSetting(PrefKey.MANUAL_SCROLL_POSITION, manualScrollPosition);
        PrefReader.putSetting(PrefKey.AUTO_SCROLL_POSITION, autoScrollPosition);
        PrefReader.putSetting(PrefKey.DIVIDERS_POSITION, dividerPosition);
    }
}

/*
 * Edits a text overlay or a caption in a styled EditText, and on apply hands the result to the
 * host CatFaceCreativeActivity. editTarget selects the mode. In TEXT mode the field is rendered to
 * a bitmap layer, and back/next step through the sticker list to change the field's background. In
 * CAPTION mode text, size, color, typeface and gravity go to setCaptionStyle, and the field is
 * tinted with the activity's selected color. Each mode keeps its own size, text, color and font
 * path in PrefReader. These are read in onCreate and written as the user edits or applies. Widgets
 * are bound in onCreate, so the handlers need the dialog to have been shown.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.model.Sticker;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PhotoUtils.StickerType;
import com.BrileDor.CatFace.utils.PrefReader;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.widget.ColorPickerDialog;
import com.Lorbenix.library.menu.PopupMenu;
import com.Lorbenix.library.menu.PopupMenuItem;
import com.Lorbenix.library.ads.prefs.AdLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditDialog extends Dialog implements View.OnClickListener{

	String logTag = "SweetEditTextDialog";
	private Activity activity;

	private EditText editText;
	private Button nextButton, boldButton, backButton, italicButton, normalButton, applyButton,
			biButton, cancelButton, fontSelectorButton;
	private ImageView subButton, addButton, colorButton, gravityLeftButton,
			gravityCenterButton;
	private TextView fontSizeText;

	/**
	 * File names in the assets fonts folder, filled in onCreate. Popup menu positions index back
	 * into this list.
	 */
	List<String> fontList;
	/**
	 * The chosen font. The bold, italic and normal buttons restyle it, so the family survives
	 * style changes; it is null if loading failed.
	 */
	Typeface typeface;
	/**
	 * Defaults used when no preference is stored. The constructor replaces fontSize with the
	 * resource value before onCreate reads the preference.
	 */
	private int fontSize = 25, textColor = Color.BLACK;
	private String text = "", fontPath = "fonts/victoria.ttf";
	
	/**
	 * The stickers that back/next step through. currentItem may be null or absent from the list.
	 */
	private List<Sticker> items;
	private Sticker currentItem;
	private StickerType editTarget;

	public TextEditDialog(Activity activity, StickerType editTarget,Sticker currentItem,
			List<Sticker> items) {
		super(activity, R.style.PauseDialogTheme);
		this.activity = activity;
		this.currentItem = currentItem;
		this.items = items;
		this.editTarget = editTarget;
		fontSize = this.activity.getResources().getInteger(
				R.integer.message_box_text_default_size);
	}

	/**
	 * The attributes are written back with setAttributes, because editing the returned object
	 * alone does not update the window. dimAmount runs from 0 (no dim) to 1 (black).
	 */
	public static void dimBackground(Dialog dialog) {
		// get the window which is holding your dialog
		// change the dimming
		WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
		windowLayoutParams.dimAmount = 0.9f;
		dialog.getWindow().setAttributes(windowLayoutParams);
	}
	
	/**
	 * Returns bare file names, so callers prefix "fonts/". AssetManager.list can throw
	 * IOException, which goes up to onCreate.
	 */
	private List<String> listFonts() throws Exception {

		List<String> fontList = new ArrayList<String>();

		AssetManager am = activity.getAssets();
		List<String> fontFiles = new ArrayList<String>(Arrays.asList(am
				.list("fonts")));

		fontList.addAll(fontFiles);

		return fontList;
	}
	
	/**
	 * The last URL segment is lowercased, stripped of ".png" and prefixed "cat_face_", then looked
	 * up as a drawable. For example, "Bubble.PNG" becomes cat_face_bubble. An unknown name or a
	 * null item gives the transparent pattern; a non-null item with a null URL leaves the
	 * background unchanged.
	 */
	private void applyBackground() {
		// Apply background
		try {
			if (currentItem != null && currentItem.getUrl() != null) {
				Uri u = Uri.parse(currentItem.getUrl());
				String sourceName = u.getLastPathSegment().toLowerCase();
				int id = activity.getResources().getIdentifier(
						"cat_face_"
								+ sourceName.replace(".png", ""),
						"drawable", activity.getPackageName());
				if (id != 0) {
					editText.setBackgroundResource(id);
				} else {
					editText.setBackgroundResource(R.drawable.cat_face_transparent_pattern);
				}
			} else if (currentItem == null) {
				editText.setBackgroundResource(R.drawable.cat_face_transparent_pattern);
			}
		} catch (Exception e) {
			// Any lookup error is printed and leaves the background as it was.
			e.printStackTrace();
		}

	}
	
	/**
	 * Show the color picker dialog and update the text color when a color is
	 * selected
	 */
	void showColorPicker() {
		// Starts from the current textColor. Cancel keeps it; OK applies the new color to the
		// field at once. The color reaches the preferences only on apply, read back from the
		// field.
		ColorPickerDialog colorPicker = new ColorPickerDialog(activity,
				textColor, false, new ColorPickerDialog.ColorPickerListener() {
					@Override
					public void onCancel(ColorPickerDialog cpd) {

					}

					@Override
					public void onOk(ColorPickerDialog cpd, int color) {
						textColor = color;
						editText.setTextColor(textColor);
					}
				});
		colorPicker.show();
	}
	
	/**
	 * Each font becomes one popup entry with its index as id. All entries share the app-name label
	 * and add icon, and get "fonts/" plus the file name as the last argument. Choosing one loads
	 * that font, applies it, and stores its path under the key for the current mode.
	 */
	public void showFontPicker(View view) {
		try {
			PopupMenu popupMenu = new PopupMenu(this.activity, LinearLayout.VERTICAL);
			// With a null or empty list no menu is shown.
			if (fontList != null && !fontList.isEmpty()) {
				int i = 0;

				for (String fontFile : fontList) {

					AdLogger.logDebug(logTag, "aplist" + fontFile);
					popupMenu.addItem(new PopupMenuItem(i, activity
							.getString(R.string.cat_face_app_name), activity
							.getResources().getDrawable(R.drawable.cat_face_btn_add)),
							"fonts/" + fontFile);
					i++;
				}

				popupMenu
						.setListener(new PopupMenu.PopupMenuListener() {

							@Override
							public void onItemSelected(PopupMenu popupMenu, int position, int id) {
								// The typeface field is replaced, not just the field's font, so
								// later bold or italic clicks style the new font.
								typeface = Typeface.createFromAsset(activity
										.getAssets(), "fonts/"
										+ fontList.get(position));
								editText.setTypeface(typeface);
								if (editTarget == StickerType.CAPTION) {
									PrefReader.putString(PhotoUtils.KEY_CAPTION_FONT,
											"fonts/" + fontList.get(position));
								} else {
									PrefReader.putString(PhotoUtils.KEY_TEXT_FONT,
											"fonts/" + fontList.get(position));
								}
							}
						});
				popupMenu.show(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Cancel does not undo preference writes already made by the size buttons or the font
			// picker.
			editText.setTypeface(null, Typeface.NORMAL);
			editText.setGravity(Gravity.LEFT);
			dismiss();
			break;
		case R.id.btn_back: {
			// indexOf returns -1 when currentItem is not in the list; then there is nothing to
			// step back to and the background stays.
			int index = items.indexOf(currentItem);

			// From index 3 this moves to 2. At index 0 it stays at 0 and reapplies the same
			// background.
			if (index > 0) {
				index--;
			}

			if (index >= 0) {
				currentItem = items.get(index);
				applyBackground();
			}
			break;
		}
		case R.id.btn_next: {
			int index = items.indexOf(currentItem);
			AdLogger.logDebug("btn_next",
					items.size() +"btn_next: " + index + (currentItem == null ? false : true));
			
			// Stops at the last index, so with 5 items the furthest reachable index is 4. With no
			// current item it goes to the first; an empty list has none.
			if (index < items.size() - 1) {
				index++;
			}

			if (index >= 0) {
				currentItem = items.get(index);
				applyBackground();
			}
			break;
		}
		case R.id.btn_type_bold:
			// Styles the stored typeface. If none was loaded it is null, and Android styles the
			// default family instead.
			editText.setTypeface(typeface, Typeface.BOLD);
			break;
		case R.id.btn_type_italic:
			editText.setTypeface(typeface, Typeface.ITALIC);
			break;
		case R.id.btn_type_bi:
			editText.setTypeface(typeface, Typeface.BOLD_ITALIC);
			break;
		case R.id.btn_type_n:
			editText.setTypeface(typeface, Typeface.NORMAL);
			break;
		case R.id.btn_gravity_left:
			editText.setGravity(Gravity.CENTER_VERTICAL);
			break;
		case R.id.btn_gravity_center:
			editText.setGravity(Gravity.CENTER);
			break;
		case R.id.btn_font_selector:
			// The menu is anchored to the apply button, not the font button.
			showFontPicker(applyButton);
			break;
		case R.id.btn_color_selector:
			showColorPicker();
			break;
		case R.id.btn_sub:
			// Stops at 1, so the text never vanishes and no size below it is stored.
			if (fontSize > 1) {
				fontSize--;
			}
			// Written on every press, so the next dialog in this mode opens at this size even if
			// this one is cancelled.
			if (editTarget == StickerType.CAPTION) {
				PrefReader.putInt(PhotoUtils.KEY_CAPTION_FONT_SIZE, fontSize);
			} else {
				PrefReader.putInt(PhotoUtils.KEY_TEXT_FONT_SIZE, fontSize);
			}
			fontSizeText.setText(activity.getString(R.string.cat_face_fontsize)
					+ ": " + fontSize);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			break;
		case R.id.btn_add:
			// There is no upper bound; each press adds 1 sp and is stored at once.
			fontSize++;
			if (editTarget == StickerType.CAPTION) {
				PrefReader.putInt(PhotoUtils.KEY_CAPTION_FONT_SIZE, fontSize);
			} else {
				PrefReader.putInt(PhotoUtils.KEY_TEXT_FONT_SIZE, fontSize);
			}
			fontSizeText.setText(activity.getString(R.string.cat_face_fontsize)
					+ ": " + fontSize);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			
			break;
		case R.id.btn_apply:
			// Composing text and focus are cleared before the field is read, and the field stays
			// unfocusable afterwards.
			editText.clearComposingText();
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			if (editTarget == StickerType.TEXT) {
				// Renders the field as shown, background included, into a bitmap layer. Content
				// and color are then stored for the next text edit.
				editText.setDrawingCacheEnabled(true);
				Bitmap bmOverlay = Bitmap
						.createBitmap(editText.getDrawingCache());
				editText.setDrawingCacheEnabled(false);
				if (activity instanceof CatFaceCreativeActivity) {
					((CatFaceCreativeActivity) activity).addBitmapLayer(
							bmOverlay, false);
				}
				editText.destroyDrawingCache();
				PrefReader.putString(PhotoUtils.KEY_TEXT_CONTENT, editText.getText()
						.toString());
				PrefReader.putInt(PhotoUtils.KEY_TEXT_COLOR,
						editText.getCurrentTextColor());
			} else {
				// Caption values are passed as data, not a bitmap. Caption text and color are
				// stored only when the host is CatFaceCreativeActivity.
				if (activity instanceof CatFaceCreativeActivity) {
					((CatFaceCreativeActivity) activity).setCaptionStyle(
							editText.getText().toString(), fontSize,
							editText.getCurrentTextColor(),
							editText.getTypeface(), editText.getGravity());
					PrefReader.putString(PhotoUtils.KEY_CAPTION_TEXT, editText.getText()
							.toString());
					PrefReader.putInt(PhotoUtils.KEY_CAPTION_TEXT_COLOR,
							editText.getCurrentTextColor());
				}
			}
			// Both modes mark the host's work as not saved.
			if (activity instanceof CatFaceCreativeActivity) {
				((CatFaceCreativeActivity) activity).setSaved(false);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_message_box);
		
		dimBackground(this);

		editText = (EditText) findViewById(R.id.ed_content);
		nextButton = (Button) findViewById(R.id.btn_next);
		boldButton = (Button) findViewById(R.id.btn_type_bold);
		backButton = (Button) findViewById(R.id.btn_back);
		biButton = (Button) findViewById(R.id.btn_type_bi);
		italicButton = (Button) findViewById(R.id.btn_type_italic);
		normalButton = (Button) findViewById(R.id.btn_type_n);
		gravityLeftButton = (ImageView) findViewById(R.id.btn_gravity_left);
		gravityCenterButton = (ImageView) findViewById(R.id.btn_gravity_center);
		colorButton = (ImageView) findViewById(R.id.btn_color_selector);
		fontSelectorButton = (Button) findViewById(R.id.btn_font_selector);
		subButton = (ImageView) findViewById(R.id.btn_sub);
		addButton = (ImageView) findViewById(R.id.btn_add);
		applyButton = (Button) findViewById(R.id.btn_apply);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		fontSizeText = (TextView) findViewById(R.id.tv_font_size);

		editText.clearComposingText();
		// The white pattern multiplied by the selected color takes on that color. Back and next
		// are hidden, so captions never cycle stickers.
		if (editTarget == StickerType.CAPTION) {
			if (activity instanceof CatFaceCreativeActivity) {

				// 设置背景
				int color = ((CatFaceCreativeActivity) activity)
						.getSelectedColor();
				AdLogger.logDebug(logTag, "color: " + color);
				editText.setBackgroundResource(R.drawable.cat_face_white_pattern);
				editText.getBackground().setColorFilter(color,PorterDuff.Mode.MULTIPLY);
			}
			backButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);

			// Stored values override the defaults. On first use each key is missing, so the
			// resource size, empty text, black and fonts/victoria.ttf apply.
			fontSize = PrefReader.getInt(PhotoUtils.KEY_CAPTION_FONT_SIZE, fontSize);
			text = PrefReader.getString(PhotoUtils.KEY_CAPTION_TEXT, text);
			textColor = PrefReader.getInt(PhotoUtils.KEY_CAPTION_TEXT_COLOR, textColor);
			fontPath = PrefReader.getString(PhotoUtils.KEY_CAPTION_FONT, fontPath);
		} else {

			// TEXT mode starts with the current sticker's background, or the transparent pattern
			// when there is none.
			applyBackground();
			backButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			fontSize = PrefReader.getInt(PhotoUtils.KEY_TEXT_FONT_SIZE, fontSize);
			text = PrefReader.getString(PhotoUtils.KEY_TEXT_CONTENT, text);
			textColor = PrefReader.getInt(PhotoUtils.KEY_TEXT_COLOR, textColor);
			fontPath = PrefReader.getString(PhotoUtils.KEY_TEXT_FONT, fontPath);
		}
		// Size, text and color are applied before listeners are attached; the font is applied
		// last.
		editText.setTextColor(textColor);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		editText.setText(text);
		fontSizeText.setText(activity.getString(R.string.cat_face_fontsize)
				+ ": " + fontSize);

		nextButton.setOnClickListener(this);
		boldButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		italicButton.setOnClickListener(this);
		biButton.setOnClickListener(this);
		normalButton.setOnClickListener(this);
		gravityLeftButton.setOnClickListener(this);
		gravityCenterButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		fontSelectorButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// A failure in either step is printed and skips the rest, leaving the field's default
		// font. A listing failure also leaves fontList null, so the font picker shows no menu.
		try {
			fontList = listFonts();
			typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
			editText.setTypeface(typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
}

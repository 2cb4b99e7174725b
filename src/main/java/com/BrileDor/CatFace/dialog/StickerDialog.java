/*
 * Shows the given stickers in a full-screen grid and reports the one the user taps. Tapping a cell
 * passes the Sticker at that grid position in the list to the listener and then closes the dialog.
 * The close button only closes it.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.adapter.StickerAdapter;
import com.BrileDor.CatFace.model.Sticker;

import java.util.List;

public class StickerDialog extends Dialog {
	private List<Sticker> stickers;
	private StickerAdapter adapter;
	private OnStickerSelectedListener listener;
	Activity activity;
	private GridView stickerGrid;
	Button closeButton;
	public StickerDialog(Activity activity, List<Sticker> stickers,
			OnStickerSelectedListener listener) {
		super(activity, R.style.DialogTheme);

		this.activity = activity;
		this.stickers = stickers;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_face_more_sticker_dialog);
		// Called after setContentView so the window fills the screen instead of wrapping the grid.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		stickerGrid = (GridView) findViewById(R.id.grid_sticker);
		adapter = new StickerAdapter(activity, stickers);
		stickerGrid.setAdapter(adapter);
		stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The listener must be non-null; it receives the sticker before the dialog
				// dismisses.
				listener.onStickerSelected(stickers.get(position));
				StickerDialog.this.dismiss();

			}

		});
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StickerDialog.this.dismiss();
			}
		});

	}

	public interface OnStickerSelectedListener {
		void onStickerSelected(Sticker s);
	}

}

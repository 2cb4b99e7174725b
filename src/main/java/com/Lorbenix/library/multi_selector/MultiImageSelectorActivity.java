/*
 * Lists the paths of the stored pictures once in onCreate and shows them in a grid through
 * ImageAdapter. The chosen paths live in selected, which the grid reads for its marks and the done
 * button reads for its count. Every exit with a result goes through finishWithResult, which
 * returns selected: a tap in single mode, Done in multi mode, or a photo from the camera, which is
 * returned at once. Paths preselected by the caller begin in selected even if the grid does not
 * list them.
 */
package com.Lorbenix.library.multi_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.Lorbenix.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures among the device's pictures (MediaStore). In single mode a tap returns the
 * picture; in multi mode taps select up to max_select_count pictures and Done returns them. The
 * paths come back as the string list "select_result".
 */
public class MultiImageSelectorActivity extends Activity {

	public static final String	EXTRA_SHOW_CAMERA			= "show_camera";
	public static final String	EXTRA_SELECT_COUNT			= "max_select_count";
	public static final String	EXTRA_SELECT_MODE			= "select_count_mode";
	public static final String	EXTRA_DEFAULT_SELECTED_LIST	= "default_list";
	public static final String	EXTRA_RESULT				= "select_result";
	public static final int		MODE_SINGLE					= 0;
	public static final int		MODE_MULTI					= 1;
	private static final int	REQUEST_CAMERA				= 100;

	/**
	 * maxCount applies only in multi mode; any mode value other than MODE_MULTI behaves as single.
	 */
	private int					maxCount, mode;
	private ArrayList<String>	images						= new ArrayList<String>();
	private ArrayList<String>	selected					= new ArrayList<String>();
	/**
	 * The file the camera is asked to write to; it is kept between the camera call and
	 * onActivityResult so the result can find it.
	 */
	private File				cameraFile;
	private Button				doneButton;
	private ImageAdapter		adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoqueen_multi_selector);

		Intent intent = getIntent();
		// By default up to 9 pictures can be chosen, multi mode is used, and the camera button is
		// hidden.
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (defaults != null) {
			selected.addAll(defaults);
		}

		Button cameraButton = (Button) findViewById(R.id.photoqueen_selector_camera);
		cameraButton.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false) ? View.VISIBLE : View.GONE);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCamera();
			}
		});
		doneButton = (Button) findViewById(R.id.photoqueen_selector_done);
		doneButton.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		loadImages();
		GridView grid = (GridView) findViewById(R.id.photoqueen_selector_grid);
		grid.setEmptyView(findViewById(R.id.photoqueen_selector_empty));
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectImage(images.get(position));
			}
		});
		// Sets the count label and disables Done before any tap when nothing is preselected.
		updateDoneButton();
	}

	/** Paths of the device's pictures, newest first; entries whose file is gone are left out. */
	private void loadImages() {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Sorting DATE_ADDED descending puts the newest pictures first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the grid then shows its empty view.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with a null path or a deleted file are skipped so the grid has no broken
				// cells.
				if (path != null && new File(path).exists()) {
					images.add(path);
				}
			}
			cursor.close();
		}
	}

	private void selectImage(String path) {
		// Single mode replaces any preselected paths with this one picture and finishes.
		if (mode != MODE_MULTI) {
			selected.clear();
			selected.add(path);
			finishWithResult();
			return;
		}
		// Tapping a chosen picture again unchooses it, even at the limit. A new picture at the
		// limit only shows the message: with maxCount 2 and two chosen, tapping a third changes
		// nothing.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			showLimitMessage();
			return;
		} else {
			selected.add(path);
		}
		// Redraws every cell so the marks follow selected.
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void showLimitMessage() {
		Toast.makeText(this, getString(R.string.photoqueen_selector_limit, maxCount), Toast.LENGTH_SHORT).show();
	}

	private void updateDoneButton() {
		// Example: with two of nine chosen, the label is the done string followed by " (2/9)".
		doneButton.setText(getString(R.string.photoqueen_selector_done) + " (" + selected.size() + "/" + maxCount + ")");
		doneButton.setEnabled(!selected.isEmpty());
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, selected);
		setResult(RESULT_OK, data);
		finish();
	}

	/** The photo taken is added to the selection and returned at once. */
	private void showCamera() {
		// A photo adds one more path, so in multi mode it is refused once the limit is reached.
		if (mode == MODE_MULTI && selected.size() >= maxCount) {
			showLimitMessage();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The file name uses the current time in milliseconds, giving each photo its own name.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		try {
			startActivityForResult(camera, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoqueen_selector_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null cameraFile means a capture was started. A cancelled capture, or one that left
		// no file, deletes the file.
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			if (resultCode == RESULT_OK && cameraFile.exists()) {
				// Asks the media scanner to index the new file so it appears in the picture list
				// next time.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
				if (mode != MODE_MULTI) {
					selected.clear();
				}
				// In multi mode the photo joins the earlier choices and all of them are returned;
				// in single mode it is the only path.
				selected.add(cameraFile.getAbsolutePath());
				finishWithResult();
			} else {
				cameraFile.delete();
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photoqueen_multi_selector_item, parent, false);
			}
			String path = images.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.photoqueen_selector_image);
			// Universal Image Loader takes a URI, so the plain path is wrapped in the file scheme
			// before being loaded into the cell.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), image);
			// INVISIBLE rather than GONE keeps the mark's space, so every cell has the same layout
			// whether chosen or not.
			convertView.findViewById(R.id.photoqueen_selector_mark).setVisibility(
					selected.contains(path) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}

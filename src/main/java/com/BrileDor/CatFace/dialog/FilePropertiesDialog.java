/*
 * Displays one file's name, size, path, last-modified time and read, write and hidden flags, and
 * closes on its OK button. onCreate fills every field once from the File object. sizeHandler can
 * rewrite the size line later, using the same formatSizeText formatting.
 */
package com.BrileDor.CatFace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.utils.PhotoUtils;

import java.io.File;

public class FilePropertiesDialog extends Dialog {
    private File file;
    private Context context;

    public FilePropertiesDialog(Context context, File file) {
        super(context, R.style.PauseDialogTheme);
        this.file = file;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cat_face_dialog_properties);

        ((TextView) findViewById(R.id.file_name)).setText(file.getName());
        ((TextView) findViewById(R.id.information_size)).setText(formatSizeText(file.length()));
        ((TextView) findViewById(R.id.information_location)).setText(file.getPath());
        ((TextView) findViewById(R.id.information_modified)).setText(PhotoUtils.formatDateTime(context, file.lastModified()));
        ((TextView) findViewById(R.id.information_canread)).setText((file.canRead()) ? R.string.cat_face_yes : R.string.cat_face_no);
        ((TextView) findViewById(R.id.information_canwrite)).setText((file.canWrite()) ? R.string.cat_face_yes : R.string.cat_face_no);
        ((TextView) findViewById(R.id.information_ishidden)).setText((!file.isHidden()) ? R.string.cat_face_no : R.string.cat_face_yes);

        findViewById(R.id.btn_ok_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Sizes of 1024 bytes or more show the PhotoUtils readable form followed by the exact
     * byte-count resource text in parentheses, while smaller sizes show only that resource text. A
     * size of 500 yields just the resource text with 500; 2048 yields the formatted size and then
     * the resource text with 2048 in brackets.
     */
    private String formatSizeText(long size) {
        return (size >= 1024L) ?
                PhotoUtils.formatFileSize(size) + " (" + context.getResources().getString(R.string.cat_face_file_size, size) + ")" :
                context.getResources().getString(R.string.cat_face_file_size, size);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog. A message with what == 100 and a long under the key "SIZE" replaces the
     * size line; other codes are ignored.
     */
    private Handler sizeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    Bundle datas = msg.getData();
                    long size = datas.getLong("SIZE");
                    ((TextView) (findViewById(R.id.information_size))).setText(formatSizeText(size));
                    break;
                }
            }
        }

    };

}

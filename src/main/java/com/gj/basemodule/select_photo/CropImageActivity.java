/*
 * Screen that takes a picture path from its intent and shows the picture. On confirm it cuts the
 * largest centred square out of it, saves that square as a JPEG of quality 90 in the cache folder
 * "crop", and returns the new file's path as the activity result. The back button finishes with no
 * result set, so the caller sees a cancel.
 */
package com.gj.basemodule.select_photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.basemodule.utils.FileUtils;
import com.tianliao2025.liaotian.R;

import android.content.Intent;
import android.view.View;

/**
 * The avatar crop: shows the picture ("image_path"); confirming cuts its centre square, saves it
 * as a JPEG and returns its path as "image_path".
 */
public class CropImageActivity extends BaseMFragmentActivity {

    /**
     * Decoded once in initView; null when the path is missing or does not decode.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void initView() {
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image_path"));
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(bitmap);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.crop_title);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.crop_confirm);
        findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        findViewById(R.id.rlRightText).setOnClickListener(v -> crop());
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    private void crop() {
        if (bitmap == null) {
            // There is nothing to cut, and finishing without setResult reports a cancel.
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square on the longer side. For example, 1080x1920 gives a side of
        // 1080 at x 0 and y (1920-1080)/2 = 420.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // The file is named by the current time, so each crop gets its own file.
        String path = BitmapUtils.saveBitmap(square, FileUtils.getCacheDirPath(this, "crop"),
                System.currentTimeMillis() + ".jpg", 90).getPath();
        setResult(RESULT_OK, new Intent().putExtra("image_path", path));
        finish();
    }
}

/*
 * Pages through image urls in a ViewPager whose adapter reads the activity's own images list.
 * start puts the urls, the start position and the deletable flag into the intent. initView copies
 * the urls and wires the pager, title and back control, showing the delete control only when the
 * flag is set. Each delete moves the current url from images to deletedUrls, resets the result and
 * rebuilds the pages.
 */
package com.lormedex.calridex.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.g.ImageLoader;
import com.tianliao2025.liaotian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures one page each, with "n/total" as its title. In deletable mode the current
 * picture can be deleted; the deleted urls are the result ("mDelUrls"), and the screen ends when
 * none is left.
 */
public class ImageBrowserActivity extends BaseMFragmentActivity {

    public static final String EXTRA_DELETABLE = "deletable";

    /**
     * A copy of the intent's urls; deletions change only this list.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Grows by one url per delete, in order, and is sent whole with every result.
     */
    private final ArrayList<String> deletedUrls = new ArrayList<>();
    private ViewPager pager;
    private TextView titleView;

    public static void start(Activity activity, ArrayList<String> images, int position, boolean deletable) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        intent.putExtra("image_url", images);
        intent.putExtra("init_show_position", position);
        intent.putExtra(EXTRA_DELETABLE, deletable);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        // A missing extra leaves images empty.
        List<String> urls = (List<String>) getIntent().getSerializableExtra("image_url");
        if (urls != null) {
            images.addAll(urls);
        }
        titleView = findViewById(R.id.tvTitle);
        pager = findViewById(R.id.vp_images);
        pager.setAdapter(new ImagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // ViewPager clamps an out-of-range position to the pages it has; at position 0 no
        // page-change callback fires, so showIndex is also called directly below.
        pager.setCurrentItem(getIntent().getIntExtra("init_show_position", 0), false);
        showIndex();
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        View delete = findViewById(R.id.rlRightText);
        if (getIntent().getBooleanExtra(EXTRA_DELETABLE, false)) {
            ((TextView) findViewById(R.id.tvRightText)).setText(R.string.image_browser_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> deleteCurrent());
        }
    }

    private void deleteCurrent() {
        if (images.isEmpty()) {
            return;
        }
        // Removes the page the user is on; e.g. on the third of three images the url at index 2
        // goes.
        deletedUrls.add(images.remove(pager.getCurrentItem()));
        Intent data = new Intent();
        data.putStringArrayListExtra("mDelUrls", deletedUrls);
        // The result is replaced on each delete and carries every url deleted so far, so the last
        // one set holds all of them.
        setResult(RESULT_OK, data);
        if (images.isEmpty()) {
            // Deleting the last remaining image ends the screen with the result already set.
            finish();
            return;
        }
        // Since getItemPosition returns POSITION_NONE, every page is rebuilt and the current item
        // is clamped: deleting index 2 of 3 leaves item 1, and the title reads 2/2.
        pager.getAdapter().notifyDataSetChanged();
        showIndex();
    }

    private void showIndex() {
        // Shows the 1-based position over the count, e.g. item 0 of 4 reads 1/4.
        titleView.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as gone on each change, so a deletion never leaves a stale view at
            // a shifted position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().loadImage(container.getContext(), imageView, images.get(position));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

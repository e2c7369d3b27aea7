/*
 * Opens a full-screen pager over picture URLs or paths passed as an intent extra, together with a
 * start position; actionStartAtSlot first compacts a row of upload slots into that list. Each page
 * is a new ImageView filled by Glide, with the default icon on failure, and the index text follows
 * the selected page.
 */
package com.alvivik.highwaypatrol.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of pictures, paged left and right: server URLs or local paths, opened at the
 * tapped one. A tap on a picture closes the preview.
 */
public class PicturePreviewActivity extends Activity {
    private static final String EXTRA_PICTURES = "pictures";
    private static final String EXTRA_POSITION = "position";

    private List<String> pictures;
    private TextView mTvIndex;

    /**
     * The list is copied into an ArrayList for the extra, and a context that is not an activity
     * needs FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void actionStart(Context context, List<String> pictures, int position) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PICTURES, new ArrayList<>(pictures));
        intent.putExtra(EXTRA_POSITION, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Previews the slots that hold a picture (neither empty nor the upload tile "head"), in slot
     * order, opened at the tapped slot.
     */
    public static void actionStartAtSlot(Context context, int slot, String... slots) {
        List<String> pictures = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < slots.length; i++) {
            if (TextUtils.isEmpty(slots[i]) || "head".equals(slots[i])) continue;
            // Example: slots ("a", "head", "", "b") with slot 3 give pictures [a, b] at position
            // 1; a tapped slot that is skipped leaves position 0.
            if (i == slot) position = pictures.size();
            pictures.add(slots[i]);
        }
        actionStart(context, pictures, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        pictures = getIntent().getStringArrayListExtra(EXTRA_PICTURES);
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        // Clamps into the list: with 3 pictures, 7 becomes 2 and -1 becomes 0; an empty list gives
        // 0 through the outer max.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), pictures.size() - 1));
        mTvIndex = (TextView) findViewById(R.id.picture_preview_index);
        ViewPager pager = (ViewPager) findViewById(R.id.picture_preview_pager);
        pager.setAdapter(new PicturePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showIndex(page);
            }
        });
        pager.setCurrentItem(position, false);
        // For position 0 the pager does not change page, so the listener stays silent; this direct
        // call covers that case.
        showIndex(position);
    }

    private void showIndex(int page) {
        // An empty list leaves the index blank rather than counting against zero pictures.
        if (pictures.isEmpty()) {
            mTvIndex.setText("");
        } else {
            // Pages are zero-based, so page 0 of 3 is passed to the format string as 1 and 3.
            mTvIndex.setText(getString(R.string.picture_preview_index, page + 1, pictures.size()));
        }
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // suffices.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PicturePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(PicturePreviewActivity.this).load(pictures.get(position))
                    .error(R.mipmap.icon_default).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

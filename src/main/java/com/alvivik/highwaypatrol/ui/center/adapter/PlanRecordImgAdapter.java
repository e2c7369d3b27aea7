/*
 * Shows a list of image URLs, loading each one through Glide with a default icon while loading and
 * on failure. Taps on the picture and on the delete icon both go to one listener with the
 * position, so the listener has to tell them apart by the view it receives. The delete icon is
 * hidden on every bind.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;

import java.util.List;

public class PlanRecordImgAdapter extends CommonAdapter<String> {
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Context mContext;

    public PlanRecordImgAdapter(final Context context, final List<String> mData, final int mItemLayoutId) {
        super(context, mData, mItemLayoutId);
        // Kept for the Glide.with call during binding.
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.select_pic);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            holder.setOnClickListener(R.id.delect_pic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            // Hidden after its listener is set, so that listener fires only if something else
            // shows the icon again.
            holder.setVisible(R.id.delect_pic, false);
            String url = getItem(position);
            // An empty URL skips loading, so the view keeps whatever image it last showed.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url)
                        .placeholder(R.mipmap.icon_default)
                        .error(R.mipmap.icon_default)
                        .into(imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

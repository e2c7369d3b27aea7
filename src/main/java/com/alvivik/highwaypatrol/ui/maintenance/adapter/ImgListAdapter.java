/*
 * Shows a list of image location strings as thumbnails. Glide fills each row's SimpleDraweeView
 * with a center-cropped image and uses the default icon while loading and on failure. Taps on the
 * image are forwarded, with the row position, to the listener set through setOnItemClickListener.
 */
package com.alvivik.highwaypatrol.ui.maintenance.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;

import java.util.List;

public class ImgListAdapter extends CommonAdapter<String> {
    /**
     * Item点击监听器.
     */
    private OnItemClickListener onItemClickListener;
    private boolean isNetPic;
    /**
     * 构造方法.
     *
     * @param context    上下文
     * @param datas      数据源
     * @param layoutResId 条目布局文件的id
     */
    public ImgListAdapter(Context context, List<String> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.select_pic);
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(view, position);
                }
            });
            // The delete button in the item layout is hidden for every row, so this list only
            // displays pictures and never offers removal.
            holder.setVisible(R.id.delect_pic,false);
            // getItem(position) is the path or URL string. The same default icon serves as both
            // placeholder and error image, so a broken entry looks the same as one still loading.
            Glide.with(mContext).load(getItem(position))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .centerCrop()
                    .into(draweeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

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

/**
 * Image grid in which an item equal to "head" is the upload tile. Every other item is an image
 * source shown with a delete button.
 */
public class PlanApplyImgAdapter extends CommonAdapter<String> {
    /**
     * Item点击监听器.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * 构造方法.
     *
     * @param context    上下文
     * @param datas      数据源
     * @param layoutResId 条目布局文件的id
     */
    public PlanApplyImgAdapter(Context context, List<String> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * After an upload that did not succeed: the grid goes back to the pictures already on the
     * server. localPicList keeps as many pictures as uploaded holds (not counting an upload tile
     * there), gets the upload tile back while there is room, and is shown.
     */
    public void keepUploaded(List<String> localPicList, List<String> uploaded, int photoCount) {
        int count = uploaded.contains("head") ? uploaded.size() - 1 : uploaded.size();
        while (localPicList.size() > count) {
            localPicList.remove(localPicList.size() - 1);
        }
        if (localPicList.size() < photoCount) {
            localPicList.add("head");
        }
        setDataSource(localPicList);
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder,int pos) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.select_pic);
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read when the click happens rather than at bind, so it stays
                // correct after removals without a full rebind.
                onItemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        // The image and the delete button use the same listener, so the listener must tell them
        // apart by view id.
        holder.setOnClickListener(R.id.delect_pic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        try {
            // A literal "head" item anywhere in the list makes that cell the upload tile.
            if (getItem(pos).equals("head")){
                holder.setVisible(R.id.delect_pic,false);
                // Clears any picture Glide left on a recycled cell, so only the upload background
                // shows.
                draweeView.setImageResource(0);
                draweeView.setBackgroundResource(R.mipmap.re_upload_img);
            }else{
                holder.setVisible(R.id.delect_pic,true);
                // Removes the upload background so it does not show behind the loaded picture.
                draweeView.setBackgroundResource(0);
                Glide.with(mContext).load(getItem(pos)).error(R.mipmap.icon_default).into(draweeView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

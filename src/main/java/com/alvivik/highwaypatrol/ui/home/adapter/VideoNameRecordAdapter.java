/*
 * Lists video devices by node name. Tapping a row hands that row's whole VideoInfo, rather than
 * its position, to the nested OnItemClickListener if one is set. Binding errors are logged rather
 * than thrown.
 */
package com.alvivik.highwaypatrol.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.VideoInfo;

import java.util.List;

/**
 * 文件描述 视频设备名称列表适配器
 *
 */
public class VideoNameRecordAdapter extends CommonAdapter<VideoInfo> {
    /**
     * This uses the interface declared at the bottom of this class, so callbacks carry a VideoInfo
     * instead of an int.
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public VideoNameRecordAdapter(Context context, List<VideoInfo> data, int layoutResId) {
        super(context, data, layoutResId);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            final VideoInfo info = getItem(position);
            // A device with no name leaves whatever text the recycled view showed before.
            if (!TextUtils.isEmpty(info.getNodename())) {//设备名称
                holder.setText(R.id.popup_video_surveillance_tv1, info.getNodename());
            }

            // The listener captures info, so the callback gets this row's object directly without
            // looking it up by position.
            holder.setOnClickListener(R.id.patrol_video_name_list_item_view, new View.OnClickListener() {//条目点击事件
                @Override
                public void onClick(View v) {
                  if(onItemClickListener !=null){
                      onItemClickListener.onItemClick(v,info);
                  }
                }
            });

        } catch (Exception e) {
            // Any failure, such as a null item, is logged, and the row stays partly bound.
            e.printStackTrace();
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Maps icon codes to drawables with xjlr as the fallback; unlike HomeRecordAdapter's table it
     * has no zhdh entry, so that code also yields xjlr.
     */
    private int getMenuIcon(String moduleIcon) {
        int iconId = R.mipmap.xjlr;

        if (moduleIcon != null) {
            if(moduleIcon.equals("xjlr")){
                iconId =  R.mipmap.xjlr;
            }else if(moduleIcon.equals("zkcy")){
                iconId =  R.mipmap.zkcy;
            }else if(moduleIcon.equals("jhsq")){
                iconId =  R.mipmap.jhsq;
            }else if(moduleIcon.equals("yhtz")){
                iconId =  R.mipmap.yhtz;
            }else if(moduleIcon.equals("zktz")){
                iconId =  R.mipmap.zktz;
            }else if(moduleIcon.equals("wxzy")){
                iconId =  R.mipmap.wxzy;
            }else if(moduleIcon.equals("sjzx")){
                iconId =  R.mipmap.sjzx;
            }else if(moduleIcon.equals("wxfy")){
                iconId =  R.mipmap.wxfy;
            }else if(moduleIcon.equals("dbsx")){
                iconId =  R.mipmap.dbsx;
            }
        }
        return iconId;
    }



    /**
     * Callback for a tapped device row; it receives the tapped view and that row's VideoInfo.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, VideoInfo videoInfo);
    }
}

/*
 * Binds each help entry to a list row: the title text, the description text (hidden when empty),
 * and an image chosen by row position rather than from the entry's own image field. Images load
 * through the shared ImageLoader instance with one set of options built in the constructor: no
 * memory or disk caching and a one-second delay before each load. CheckedItem stores a selected
 * position and then redraws every row.
 */
package com.alvivik.highwaypatrol.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.CustomDataInfo;

import java.util.List;

public class CustomAdapter extends CommonAdapter<CustomDataInfo> {
    private OnItemClickListener itemCliclkListener;


    /**
     * -1 means no item is selected.
     */
    private int mCheckedPosition = -1;//选中Item下标
    private Context context;
    private DisplayImageOptions options;
    /**
     * RGB_565 stores two bytes per pixel and ImageScaleType.NONE keeps the image at full size;
     * because both caches are off, each bind loads the drawable again.
     */
    public CustomAdapter(Context context, List<CustomDataInfo> data, int layoutResId) {
        super(context, data, layoutResId);
        // 显示参数
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(1000)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener){
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            final CustomDataInfo customDataInfo = mData.get(position);
            // When the title is empty, setText is skipped and a recycled row keeps the title it
            // showed before; the description instead switches its visibility in both cases.
            if(!TextUtils.isEmpty(customDataInfo.getsTitle())){
                holder.setText(R.id.login_custom_title,customDataInfo.getsTitle());
            }
            if(!TextUtils.isEmpty(customDataInfo.getsContent())){
                holder.setText(R.id.login_custom_content,customDataInfo.getsContent());
                holder.getView(R.id.login_custom_content).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.login_custom_content).setVisibility(View.GONE);
            }
            ImageView login_custom_iv = (ImageView) holder.getView(R.id.login_custom_iv);


            // Positions 0 to 7 each map to one fixed drawable URI; a position above 7 gets no load
            // call, so the image view keeps whatever it last showed.
            if(position == 0){
                ImageLoader.getInstance().displayImage("drawable://2131230866",login_custom_iv,options);
            }else if(position == 1){
                ImageLoader.getInstance().displayImage("drawable://2131230867",login_custom_iv,options);
            }else if(position == 2){
                ImageLoader.getInstance().displayImage("drawable://2131230868",login_custom_iv,options);
            }else if(position == 3){
                ImageLoader.getInstance().displayImage("drawable://2131230869",login_custom_iv,options);
            }else if(position == 4){
                ImageLoader.getInstance().displayImage("drawable://2131230863",login_custom_iv,options);
            }else if(position == 5){
                ImageLoader.getInstance().displayImage("drawable://2131230864",login_custom_iv,options);
            }else if(position == 6){
                ImageLoader.getInstance().displayImage("drawable://2131230865",login_custom_iv,options);
            }else if(position == 7){
                ImageLoader.getInstance().displayImage("drawable://2131230871",login_custom_iv,options);
            }

        } catch (Exception e){
            // Any exception while binding is only printed, so the row stays partly bound.
            e.printStackTrace();
        }
    }
    /**
     * 设置选中的item，并更新
     * @param position
     */
    public void CheckedItem(int position) {
        // notifyDataSetChanged rebinds every row, not just the old and new selection.
        mCheckedPosition = position;
        notifyDataSetChanged();
    }
}

/*
 * Binds the home screen's menu entries. Each MenuInfo shows its name, its description and an icon
 * picked from a fixed table of short codes. A tap on the row reports the module's numeric id to
 * the registered OnItemClickListener. For the entry with module id 9, the row's badge view is
 * stored in HomeActivity's messageDb field so the activity can show a to-do reminder on it; this
 * requires the adapter's context to be a HomeActivity. The click handler calls the listener
 * directly, so setOnItemClickListener must be called before rows can be tapped.
 */
package com.alvivik.highwaypatrol.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.MenuInfo;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;

import java.util.List;

/**
 * 文件描述 主页菜单适配器
 *
 */
public class HomeRecordAdapter extends CommonAdapter<MenuInfo> {
    /**
     * The listener receives the module id of the tapped row, not its list position.
     */
    private OnItemClickListener onItemClickListener;

    public HomeRecordAdapter(Context context, List<MenuInfo> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            final MenuInfo info = getItem(position);
            // The module id arrives as a string, and null becomes 0; for example, "9" gives 9. A
            // non-numeric value throws NumberFormatException, which the catch below logs, so
            // nothing for that row is bound in this call.
            final int moduleId = info.getModuleId() == null ? 0 : Integer.parseInt(info.getModuleId());
            holder.setOnClickListener(R.id.home_menu_item_rl, new View.OnClickListener() {//菜单点击事件
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, moduleId);
                }
            });
            // An empty field leaves the view's previous text, which on a recycled row belongs to
            // another menu entry.
            if (!TextUtils.isEmpty(info.getModuleName())) {//菜单名称
                holder.setText(R.id.home_menu_name_tv, info.getModuleName());
            }

            if (!TextUtils.isEmpty(info.getModuleDesc())) {//菜单描述
                holder.setText(R.id.home_menu_desc_tv, info.getModuleDesc());
            }

            if (!TextUtils.isEmpty(info.getModuleIcon())) {//菜单图标
                holder.setImageResource(R.id.home_menu_iv, getMenuIcon(info.getModuleIcon()));
            }

            // The cast requires mContext to be a HomeActivity; otherwise the ClassCastException is
            // caught and logged. Each rebind of the id-9 row replaces the stored view with the one
            // just bound.
            if(moduleId == 9){//获取代办事项view，用于设置代办事项提醒
                HomeActivity homeActivity = (HomeActivity) mContext;
                homeActivity.messageDb = holder.getView(R.id.new_db_message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Maps an icon code to a drawable, with null and unknown codes falling back to the xjlr icon;
     * for example, "dbsx" gives R.mipmap.dbsx and "abc" gives R.mipmap.xjlr.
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
            }else if(moduleIcon.equals("zhdh")){
                iconId =  R.mipmap.zhdh;
            }
        }
        return iconId;
    }
}

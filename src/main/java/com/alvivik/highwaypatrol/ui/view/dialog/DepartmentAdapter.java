/*
 * Binds TypeInfo entries into contract list rows, showing only each entry's type value, and
 * forwards row taps with the bound position to the listener set by setItemCliclkListener.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.TypeInfo;

import java.util.List;

public class DepartmentAdapter extends CommonAdapter<TypeInfo> {
    private OnItemClickListener itemCliclkListener;
    public DepartmentAdapter(Context context, List<TypeInfo> data, int resourceId) {
        super(context, data, resourceId);
    }
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);
        try {
            TypeInfo info = mData.get(position);

            holder.setOnClickListener(R.id.contract_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Runs later, outside the try below, so a listener must be set before any row
                    // can be tapped. The position is the one captured when the row was bound.
                    itemCliclkListener.onItemClick(v, position);


                }
            });


            // The id column of the shared row layout is hidden, leaving only the name.
            holder.setVisible(R.id.contract_list_item_id, View.GONE);
            holder.setText(R.id.contract_list_item_name, info.getTypeValue());

        } catch (Exception e) {
            // An error while binding a row is printed instead of thrown.
            e.printStackTrace();
        }


    }


}

/*
 * Binds TypeInfo entries into patrol type cells, writing each entry's type value, and passes taps
 * with the row position to the listener from setItemCliclkListener.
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

public class DictionaryTypeListAdapter extends CommonAdapter<TypeInfo> {
    private Context context;
    private List<TypeInfo> data;
    private OnItemClickListener itemCliclkListener;
    /**
     * -1 means nothing is checked; only CheckedItem changes it.
     */
    private int mCheckedPosition = -1;

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    public DictionaryTypeListAdapter(Context context, List<TypeInfo> data, int resourceId) {
        super(context, data, resourceId);
        // Binding reads from this reference, which is the same list handed to the parent adapter.
        this.data = data;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {

            holder.setText(R.id.patrol_type_list_item_name, data.get(position).getTypeValue());
            holder.setOnClickListener(R.id.patrol_type_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Runs after onBindViewHolder has returned, so the try block does not cover a
                    // missing listener; one must be set before rows are tapped.
                    itemCliclkListener.onItemClick(v, position);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 让外部来控制当前选中项
     *
     * @param position
     */
    public void CheckedItem(int position) {
        this.mCheckedPosition = position;
        // Rebinds every row after the stored selection changes.
        this.notifyDataSetChanged();
    }
}

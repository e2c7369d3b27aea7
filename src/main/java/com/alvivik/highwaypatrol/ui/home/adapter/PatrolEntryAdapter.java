/*
 * Lists plain strings in a RecyclerView. Each row shows its text and a LinearLayout whose tap is
 * reported, with the row's position, to one OnRecyclerViewItemClickListener. The adapter itself
 * handles clicks for every row: the bound position is stored as the view's tag and read back in
 * onClick. remove deletes an entry from the backing list and notifies the view, while setList
 * swaps the list without any notification.
 */
package com.alvivik.highwaypatrol.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;

import java.util.List;

public class PatrolEntryAdapter extends RecyclerView.Adapter<PatrolEntryAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Holds only the most recently inflated row view, because each onCreateViewHolder call
     * overwrites it.
     */
    private View holder;

    //创建一个回调接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private PatrolEntryAdapter.OnRecyclerViewItemClickListener mItemClickListener = null;
    private Context mContext;
    private List<String> list;

    public PatrolEntryAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.list = data;
    }

    //创建set接口的方法
    public void setOnItemClickListener(PatrolEntryAdapter.OnRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public PatrolEntryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it to the parent here.
        holder = LayoutInflater.from(mContext).inflate(R.layout.patrl_entry_name_list, parent, false);
        return new MyViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(PatrolEntryAdapter.MyViewHolder myViewHolder, final int i) {
        myViewHolder.mTitle.setText(list.get(i));
        myViewHolder.ll.setOnClickListener(PatrolEntryAdapter.this);
        // The tag is a boxed Integer that onClick casts back to int; for example, the third row
        // carries 2.
        myViewHolder.ll.setTag(i);


    }

    public void setList(List<String> list) {
        this.list = list;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // Taps made before a listener is set are ignored.
        if (mItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        LinearLayout ll;


        public MyViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.patrl_tv);
            ll = (LinearLayout) itemView.findViewById(R.id.patrol_remove_img);
        }
    }

    //清除操作
    public void remove(int position) {
        // The adapter keeps the list reference it was given, so this removes the entry from the
        // caller's list too; a position outside 0..size-1 throws IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
    }


}

/*
 * Feeds an ExpandableListView from a list of group names and a map from each name to its
 * DiseaseInfo list. Group order comes from the name list. Each group row shows only the first
 * DiseaseInfo of its list, as one line of location, number and type, and child rows build no view
 * of their own. Every name in the name list needs a key in the map, because counts and rows look
 * the list up without a null check. A click listener set before rows are built receives taps on
 * group rows.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.DiseaseInfo;

import java.util.List;
import java.util.Map;

/**
 * 描述：病害统计父子结构下拉列表适配器
 */
public class ExpandDiseaseAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * Keyed by the entries of mParentList. Each list holds the diseases for that group.
     */
    private Map<String, List<DiseaseInfo>> mListMap;

    private List<String> mParentList;

    /**
     * Read only while a group view is built, so a listener set afterwards reaches only rows built
     * later.
     */
    private OnExpandItemClickListener onExpandItemClickListener;

    private String mRoadName;

    public void setRoadName(String roadName) {
        mRoadName = roadName;
    }

    public void setOnExpandItemClickListener(OnExpandItemClickListener onExpandItemClickListener) {
        this.onExpandItemClickListener = onExpandItemClickListener;
    }

    /**
     * Receives the tapped view and the row's group position. Group rows pass the same group
     * position in both arguments.
     */
    public interface OnExpandItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition);
    }

    public ExpandDiseaseAdapter(Context context, Map<String, List<DiseaseInfo>> listMap,
                                List<String> parentList) {
        mContext = context;
        mListMap = listMap;
        mParentList = parentList;
    }

    @Override
    public int getGroupCount() {
        return mParentList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParentList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Each group row uses the child layout and shows a single DiseaseInfo: the first item of the
     * group's own list.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder childHolder;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // cached in a holder stored as the tag. Later calls then skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expand_disease_child_item, null);
            childHolder = new ViewHolder();

            childHolder.layoutChildView = (LinearLayout) convertView.findViewById(R.id.layout_child_view);
            childHolder.childTextView = (TextView) convertView.findViewById(R.id.tv_disease_num_content);
            convertView.setTag(childHolder);
        } else {
            // 已经进行条目缓存了，如果还有条目缓存，直接用holder读取
            childHolder = (ViewHolder) convertView.getTag();
        }

        String parentName = mParentList.get(groupPosition);
        // An empty list returns the row before the text and listener are set, so a recycled row
        // keeps the text of the group it showed before.
        if (mListMap.get(parentName).size() == 0) {
            return convertView;
        }
        DiseaseInfo diseaseInfo = mListMap.get(parentName).get(0);
        if (diseaseInfo != null) {
            // A null location, number or type each prints a placeholder, and the parts are joined
            // with three spaces. For example, location L, number N and no type give "L   N   "
            // followed by the placeholder.
            childHolder.childTextView.setText((diseaseInfo.getLocation() == null ? "空" :
                            diseaseInfo.getLocation().getTypeValue()) + "   " +
                            (diseaseInfo.getDiseaseNO() == null ? "空" : diseaseInfo.getDiseaseNO()) +
                            "   " + (diseaseInfo.getDiseaseType() == null ? "空" :diseaseInfo.getDiseaseType().getTypeValue()));
        }

        if (onExpandItemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExpandItemClickListener.onItemClick(v, groupPosition, groupPosition);
                }
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String parentName = mParentList.get(groupPosition);
        // Throws if the group name has no entry in the map.
        return mListMap.get(parentName).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String parentName = mParentList.get(groupPosition);
        return mListMap.get(parentName).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder {
        TextView parenTextView;

        TextView childTextView;

        LinearLayout layoutChildView;
    }
}

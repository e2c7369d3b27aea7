/*
 * Hosts a two-tab road-damage screen inside a FindStateActivity. It swaps a new-damage or
 * old-damage child fragment into R.id.content and restyles the two tab labels to match. Once the
 * view exists it opens the new-damage tab, then asks DiseaseLogic for the first page of nearby old
 * damage. The reply comes back through onResponse, which reads the nearby count and shows or hides
 * the indicator dot.
 */
package com.alvivik.highwaypatrol.ui.check.fragmnet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.model.OldDiseaseInfo;
import com.alvivik.highwaypatrol.ui.check.activity.FindStateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 路面病害
 */
public class DiseaseFragment extends BasicFragment implements View.OnClickListener {

    /**
     * Tab indices for changeTextColor: TYPE_0 marks the new-damage label as selected and TYPE_1
     * marks the old-damage label.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    private Constants.FRAGMENT_TYPE mFragmentType = Constants.FRAGMENT_TYPE.NEWDAMAGE;
    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private TextView mTvNewDamage;
    private TextView mTvOldDamage;
    private NewDamageFragment mNewDamageFragment;
    private OldDamageFragment mOldDamageFragment;
    private FindStateActivity mContext;
    /**
     * Stays empty unless initData finds check info on the host activity.
     */
    private String checkId = "";
    private ImageView iv_point;//是否存在病害
    private DiseaseLogic mDiseaseLogic;
    /**
     * Nothing here changes this value, so every request asks for page 1.
     */
    private int pageNo = 1;
    /**
     * Keeps results from all responses; the nearby count is always read from its first entry.
     */
    private List<OldDiseaseInfo> mList = new ArrayList<>();
    private int oldDiseaseCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a FindStateActivity; initData later reads
        // its check info and origin.
        mContext = (FindStateActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_disease_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because setTabSelection restyles the labels and can hide the
        // dot.
        initView(view);

        mFragmentManager = getFragmentManager();
        // Each time the view is recreated, the screen goes back to the new-damage tab.
        mFragmentType = Constants.FRAGMENT_TYPE.NEWDAMAGE;
        setTabSelection();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (mContext.mCheckInfo != null) {
            checkId = mContext.mCheckInfo.getCheckId();
        }
        // The logic is registered before the null check, so it exists even when no request is sent
        // for a missing check.
        mDiseaseLogic = registLogic(new DiseaseLogic(this, getActivity()));
        if (mContext.mCheckInfo == null) {
            return;
        }
        // The trajectory branch calls the status-based endpoint; both pass location as strings
        // built by concatenation, page 1 and a page size of 15.
        if (mContext.mFromWhere == Constants.TRAJECTORY_CHECK) {
            mDiseaseLogic.getOldStatusDiseaseList(checkId, mContext.mCheckInfo.getContract().getContractId(), MyDroid.getsInstance().getLongitude() + ""
                    , MyDroid.getsInstance().getLatitude() + "", pageNo + "", 15 + "");
            return;
        }
        mDiseaseLogic.getOldDiseaseList(checkId, mContext.mCheckInfo.getContract().getContractId(), MyDroid.getsInstance().getLongitude() + ""
                , MyDroid.getsInstance().getLatitude() + "", pageNo + "", 15 + "");

    }

    private void initView(View view) {
        mTvNewDamage = (TextView) view.findViewById(R.id.tv_new);
        mTvOldDamage = (TextView) view.findViewById(R.id.tv_old);
        iv_point = (ImageView) view.findViewById(R.id.iv_point);
        mTvNewDamage.setOnClickListener(this);
        mTvOldDamage.setOnClickListener(this);
    }

    /**
     * 设置顶部tab点击效果
     */
    private void setTabSelection() {
        // Every tab switch builds a fresh child fragment and replaces the one in R.id.content. The
        // hide calls only touch instances created earlier.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (mFragmentType) {
            case NEWDAMAGE:
                changeTextColor(TYPE_0);
                mNewDamageFragment = new NewDamageFragment();
                transaction.replace(R.id.content, mNewDamageFragment);
                mFragment = mNewDamageFragment;
                break;
            case OLDDAMAGE:
                // Opening the old-damage tab clears the dot, since the user is now viewing those
                // entries.
                iv_point.setVisibility(View.GONE);
                changeTextColor(TYPE_1);
                mOldDamageFragment = new OldDamageFragment();
                transaction.replace(R.id.content, mOldDamageFragment);
                mFragment = mOldDamageFragment;
                break;
            default:
                break;
        }

        transaction.commit();
    }

    private void hideFragments(FragmentTransaction mTransaction) {
        if (mNewDamageFragment != null) {
            mTransaction.hide(mNewDamageFragment);
        }
        if (mOldDamageFragment != null) {
            mTransaction.hide(mOldDamageFragment);
        }
    }

    /**
     * The selected tab gets white text on blue_shape and the other gets patrol_entry_title text on
     * gray_shape; any other value leaves both unchanged.
     */
    private void changeTextColor(int type) {
        switch (type) {
            case TYPE_0:
                mTvNewDamage.setTextColor(getResources().getColor(R.color.white));
                mTvOldDamage.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvNewDamage.setBackgroundResource(R.drawable.blue_shape);
                mTvOldDamage.setBackgroundResource(R.drawable.gray_shape);
                break;
            case TYPE_1:
                mTvNewDamage.setTextColor(getResources().getColor(R.color.patrol_entry_title));
                mTvOldDamage.setTextColor(getResources().getColor(R.color.white));
                mTvNewDamage.setBackgroundResource(R.drawable.gray_shape);
                mTvOldDamage.setBackgroundResource(R.drawable.blue_shape);
                break;
            default:
                break;
        }
    }

    /**
     * Lets callers drive the dot directly: true shows it and false hides it.
     */
    public void changeImage(boolean type) {
        if (type) {
            iv_point.setVisibility(View.VISIBLE);
        } else {
            iv_point.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Guards against a null view before its id is read.
        if (view == null) {
            return;
        }
        int i = view.getId();
        if (i == R.id.tv_new) {
            mFragmentType = Constants.FRAGMENT_TYPE.NEWDAMAGE;
            setTabSelection();

        } else if (i == R.id.tv_old) {
            mFragmentType = Constants.FRAGMENT_TYPE.OLDDAMAGE;
            setTabSelection();
        }
    }

    @Override
    public void onResponse(Message msg) {
        int what = msg.what;
        switch (what) {
            // Both request ids share this handling, so either endpoint updates the same list and
            // dot.
            case R.id.getOldDiseaseList://获取周边病害列表
            case R.id.getOldStatusDiseaseList://根据详细定位获取周边病害列表
                InfoResult<ArrayList<OldDiseaseInfo>> result = (InfoResult<ArrayList<OldDiseaseInfo>>) msg.obj;
                if (result.getData() != null) {
                    mList.addAll(result.getData());
                }
                if (mList.size() > 0) {
                    // The count is parsed from the first entry's string field. A non-numeric value
                    // throws NumberFormatException. For example, "3" gives 3 and shows the dot.
                    // Because mList keeps earlier items, a later empty reply still reuses that
                    // first count.
                    oldDiseaseCount = Integer.parseInt(mList.get(0).getNearbyDiseaseCount());
                }
                // A count of zero, including when no data has ever arrived, hides the dot.
                if (oldDiseaseCount != 0) {
                    iv_point.setVisibility(View.VISIBLE);
                } else {
                    iv_point.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }
}

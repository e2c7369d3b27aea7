package com.alvivik.highwaypatrol.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonalEditEvent;
import com.alvivik.highwaypatrol.location.amap.MapLocationManager;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.util.BroadcastManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页：底部标签切换首页、监控、我的
 */
public class HomeActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * True while the profile on the 我的 tab is being edited; CenterFragment sets it.
     */
    public boolean isEdit = false;
    /**
     * The to-do badge of the menu grid, handed over by HomeRecordAdapter.
     */
    public View messageDb;

    @ViewInject(R.id.home_tab_rg)
    private RadioGroup tabGroup;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // The title button edits, then saves, the profile: CenterFragment reads the event's flag as
        // "editing already", so it is posted with isEdit.
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PersonalEditEvent(isEdit));
            }
        });
        tabGroup.setOnCheckedChangeListener(this);
        tabGroup.check(R.id.home_tab_home);
        // MyReceiver sends "dbmessage" when a push brings a new to-do item.
        BroadcastManager.getInstance(this).register("dbmessage", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showDbMessage();
            }
        });
        startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDbMessage();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.home_tab_home) {
            setTitleBar(false, R.string.home_tab_home, false);
            showFragment("home");
        } else if (checkedId == R.id.home_tab_patrol) {
            setTitleBar(false, R.string.home_tab_patrol, false);
            showFragment("patrol");
        } else if (checkedId == R.id.home_tab_center) {
            setTitleBar(false, R.string.home_tab_center, true);
            swicthRightBtn();
            showFragment("center");
        }
    }

    /**
     * Each tab's fragment is made once and then only hidden and shown, so it keeps its state.
     */
    private void showFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            fragment = newTabFragment(tag);
            if (fragment != null) {
                transaction.add(R.id.home_content, fragment, tag);
            }
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        transaction.commitNow();
    }

    private Fragment newTabFragment(String tag) {
        if ("home".equals(tag)) {
            return new HomeFragment();
        }
        if ("patrol".equals(tag)) {
            return new PatrolFragment();
        }
        if ("center".equals(tag)) {
            return new CenterFragment();
        }
        return null;
    }

    /**
     * Shows 编辑 or 保存 on the title button, after CenterFragment has changed isEdit.
     */
    public void swicthRightBtn() {
        setRightText(isEdit ? R.string.personal_save : R.string.personal_edit);
    }

    private void showDbMessage() {
        UserInfo userInfo = MyDroid.getsInstance().getUserInfo();
        if (messageDb != null && userInfo != null) {
            messageDb.setVisibility(userInfo.isNewDbMessage() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps MyDroid's position current for the disease screens, and MapLocationManager's for the problem and
     * new-disease forms, which PatrolTrackService feeds only while a patrol runs (a status check has none).
     * The client lives as long as the app; MyDroid.onTerminate releases it.
     */
    private void startLocation() {
        final MyDroid myDroid = MyDroid.getsInstance();
        if (myDroid.mapLocationClient != null) {
            return;
        }
        AMapLocationClient client = new AMapLocationClient(getApplicationContext());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    myDroid.setLatitude(location.getLatitude());
                    myDroid.setLongitude(location.getLongitude());
                    MapLocationManager.getInstance().setCurLatitude(location.getLatitude());
                    MapLocationManager.getInstance().setCurLongitude(location.getLongitude());
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        client.setLocationOption(option);
        client.startLocation();
        myDroid.mapLocationClient = client;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(this).unregister("dbmessage");
    }
}

/*
 * Shows a pull-to-refresh, load-more list of status checks fetched through CheckLogic in pages of
 * 15, with voice playback per row and navigation to a detail screen. afterSetContentView sets up
 * the list and requests page 1; the refresh and load-more listeners change pageNo and request
 * again. onResponse hands each reply to initRecyclerViewData, which either replaces or appends the
 * adapter's data. The activity stays registered on the default EventBus from onCreate until
 * onDestroy and finishes itself when a CloseActivityEvent is posted.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.CloseActivityEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.model.StatusCheckInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.check.adapter.StateCheckAdapter;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StateCheckActivity extends BasicAudioActivity implements OnItemClickListener {
    private final String TAG = StateCheckActivity.class.getName();

    @ViewInject(R.id.state_check_rv)
    private XRecyclerView mRecyclerView;

    private StateCheckAdapter mAdapter;
    private CheckLogic checkLogic;
    private List<StatusCheckInfo> statusCheckInfoList = new ArrayList<>();
    private int lastVoicePosition = -1;
    /**
     * The page most recently requested: onRefresh resets it to 1, onLoadMore increments it before
     * requesting, and initRecyclerViewData steps it back when a later page brings nothing.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without this registration finishSelf would never
        // receive CloseActivityEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_state_check_layout);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, getResources().getString(R.string.state_check), false);
        // checkLogic must exist before initData calls it, so it is registered before the listeners
        // are attached and before the first request.
        checkLogic = registLogic(new CheckLogic(this, this));
        setRecyclerView();
        initData(pageNo);
    }

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                initData(pageNo);
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                initData(pageNo);
            }
        });
    }

    /**
     * Shows the loading dialog and asks for the given page with a fixed size of 15; the reply
     * arrives later in onResponse as a getStatusList message, which hides the dialog.
     */
    private void initData(int pageNo) {
        showProgress(getString(R.string.loading_text));
        checkLogic.getStatusList(String.valueOf(pageNo), String.valueOf(15));
    }

    /**
     * Acts only on replies that checkResponse accepts. The data is cast unchecked to
     * List<StatusCheckInfo>, and any exception is printed and counts as not loaded.
     */
    private void initRecyclerViewData(Message msg) {
        boolean loaded = false;
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    statusCheckInfoList = (List<StatusCheckInfo>) result.getData();
                    loaded = !statusCheckInfoList.isEmpty();
                    // The first successful reply creates the adapter from whatever page it
                    // carries, so later replies take one of the branches below.
                    if (mAdapter == null) {
                        mAdapter = new StateCheckAdapter(this, statusCheckInfoList, R.layout.state_check_item);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setItemCliclkListener(this);
                    } else {
                        // Page 1, from the initial load or a refresh, replaces the adapter's rows;
                        // later pages append to them, so a second page of 15 after a first page of
                        // 15 shows 30 rows.
                        if (pageNo == 1) {
                            mAdapter.setDataSource(statusCheckInfoList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.getDataSource().addAll(statusCheckInfoList);
                            // keep the click/voice lookups on the full list shown in the adapter
                            statusCheckInfoList = mAdapter.getDataSource();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failed or empty load-more gives back its page so the next attempt requests it again.
        if (!loaded && pageNo > 1) {
            // Example: a load-more moves pageNo from 3 to 4, and the reply is empty, so pageNo
            // returns to 3 and the next load-more requests page 4 again.
            pageNo--;
        }
    }

    @Override
    public void onResponse(Message msg) {
        if (msg.what == R.id.getStatusList) {
            hideProgress();
            // Both indicators are finished because a reply may answer either a refresh or a
            // load-more, and nothing records which one started it.
            mRecyclerView.loadMoreComplete();
            mRecyclerView.refreshComplete();
            initRecyclerViewData(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
            MediaUtil.getInstance(this).stop();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // When needRaiseClickEvent returns true, the click is dropped before any view id is
        // examined.
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }

        switch (view.getId()) {
            case R.id.state_check_listen_iv:
                playVoice(position, (ImageView) view);
                break;
            case R.id.state_check_rl:
                Intent intent = new Intent(this, StateCheckDetailActivity.class);
                // The position indexes statusCheckInfoList directly, since that list holds every
                // row the adapter shows; the item is passed under the extra key "statusCheckInfo".
                intent.putExtra("statusCheckInfo", statusCheckInfoList.get(position));
                startActivity(intent);
                break;
        }
    }

    /**
     * Does nothing when the row's voice URL is null or empty. Otherwise it stops any playback
     * already running, resets this view's icon to play_audio and cancels the timer, then marks the
     * view as playing, records the voice in ListUtil and plays the URL. A row without a status
     * voice throws a NullPointerException, which the catch prints and swallows.
     */
    private void playVoice(int position, ImageView view) {
        try {
            if (statusCheckInfoList.get(position).getStatusVoice().getVoiceURL() != null && !statusCheckInfoList.get(position).getStatusVoice().getVoiceURL().equals("")) {
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    view.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                }
                setIvAudio(view, true);
                ListUtil.getInstance().setVoiceInfo(statusCheckInfoList.get(position).getStatusVoice());
                MediaUtil.getInstance(this).play(statusCheckInfoList.get(position).getStatusVoice().getVoiceURL(), view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSelf(CloseActivityEvent event) {
        finish();
    }
}

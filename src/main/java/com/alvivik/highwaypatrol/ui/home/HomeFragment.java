/*
 * Home screen fragment that shows a banner carousel with one indicator dot per banner, above a
 * two-column grid of menu entries taken from the logged-in user's menu. Startup registers
 * HomeLogic, fills the grid and requests banner data; server results come back through onResponse
 * and are routed by message id. Some menu taps open a screen directly, while others first ask
 * HomeLogic whether a patrol, inspection or repair is already under way. For those, the tapped
 * position is kept in gotoActivityPosition so the response handler can pick the target screen and
 * extras. A background thread posts a tick every five seconds to the handler, which advances the
 * carousel; onDestroyView stops the thread and drops pending ticks.
 */
package com.alvivik.highwaypatrol.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.home.HomeLogic;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.CheckingResult;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.HomeBannerInfo;
import com.alvivik.highwaypatrol.model.MenuInfo;
import com.alvivik.highwaypatrol.model.RepairContinueResult;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.ui.center.activity.DataCenterActivity;
import com.alvivik.highwaypatrol.ui.check.activity.StateCheckActivity;
import com.alvivik.highwaypatrol.ui.check.activity.StateCheckDetailActivity;
import com.alvivik.highwaypatrol.ui.check.activity.TrajectoryActivity;
import com.alvivik.highwaypatrol.ui.home.adapter.HomeBannerAdapter;
import com.alvivik.highwaypatrol.ui.home.adapter.HomeRecordAdapter;
import com.alvivik.highwaypatrol.ui.home.space.SpaceItemDecoration;
import com.alvivik.highwaypatrol.ui.maintenance.MaintenanceInformActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanApplyActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolEntryActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolSituationInformActivity;
import com.alvivik.highwaypatrol.ui.pending.WaitMattersActivity;
import com.alvivik.highwaypatrol.ui.repair.NewRepairWorkActivity;
import com.alvivik.highwaypatrol.ui.repair.NewStartRepairActivity;
import com.alvivik.highwaypatrol.ui.repair.RepairRecheckActivity;
import com.alvivik.highwaypatrol.ui.route.RoutePlanActivity;
import com.alvivik.highwaypatrol.ui.view.fancycoverflow.FancyCoverFlow;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BasicFragment implements OnItemClickListener {

    private final String TAG = HomeFragment.class.getName();

    private View header;
    /**
     * Holds one radio button per banner as a page indicator; the checked button follows the
     * carousel selection.
     */
    @ViewInject(R.id.home_header_papers_rg)
    private RadioGroup home_header_papers_rg;
    @ViewInject(R.id.home_fancyCoverFlow)
    private FancyCoverFlow fancyCoverFlow;
    @ViewInject(R.id.home_recyclerview)
    private XRecyclerView mRecyclerView;

    private HomeLogic homeLogic;
    private HomeBannerAdapter homeBannerAdapter;
    private List<HomeBannerInfo> homeBannerInfos = new ArrayList<>();
    private HomeRecordAdapter homeRecordAdapter;
    /**
     * Index of the banner selected when the carousel is first shown; initBannerData moves it to
     * the middle for larger lists, and it is incremented on each auto-scroll tick.
     */
    private int currentTab = 0;

    /**
     * Kept so onDestroyView can interrupt the auto-scroll loop.
     */
    private Thread bannerThread;

    /**
     * Menu position of the last tap. Positions 1 and 10 both call getCheckingTrack, so
     * isCheckingTrack reads this value to decide which jump type to put in the intent.
     */
    private int gotoActivityPosition;
    /**
     * Number of grid columns used by the GridLayoutManager.
     */
    private final int mRecyclerViewSpanSize = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_home, this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        // HomeLogic is built with this fragment, so its results arrive in onResponse. It must be
        // registered before initData, which calls it immediately.
        homeLogic = registLogic(new HomeLogic(this, getActivity()));
        setRecyclerView();
        initData();
    }

    private void setRecyclerView() {
        // Gaps between grid cells use the same size as the activity horizontal margin.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        GridLayoutManager manager = new GridLayoutManager(getActivity(), mRecyclerViewSpanSize);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(itemDecoration);
        // Pull-to-refresh is turned off because nothing here reloads the grid or banners on a
        // pull.
        mRecyclerView.setPullRefreshEnabled(false);
    }

    private void initData() {
        // The progress dialog is hidden when the getHomeBanner response arrives. The grid does not
        // wait for it, because it is filled from user info already held by MyDroid.
        showProgress(getString(R.string.loading_text));
        homeLogic.getHomeBanner();
        initRecyclerViewData();
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each handled case first hides the progress dialog that was shown by the call that
        // started the request.
        switch (msg.what) {
            case R.id.getHomeBanner:
                hideProgress();
                initBannerData(msg);
                break;
            case R.id.getContinueRepair:
                hideProgress();
                isRepairing(msg);//是否处于施工中
                break;
            case R.id.getCheckingStatus:
                hideProgress();
                isCheckingStatus(msg);//CheckingStatus 是否处于巡查或巡检中
                break;
            case R.id.getCheckingTrack:
                hideProgress();
                isCheckingTrack(msg);//是否处于巡查或巡检中 - 轨迹
                break;
            default:
                break;
        }
    }

    private void initRecyclerViewData() {
        try {
            // Without user info no adapter is set and the grid stays empty; any exception during
            // setup is only printed.
            if (MyDroid.getsInstance().getUserInfo() != null) {
                List<MenuInfo> menuInfos = MyDroid.getsInstance().getUserInfo().getMenu();
                homeRecordAdapter = new HomeRecordAdapter(getActivity(), menuInfos, R.layout.layout_home_record_item);
                mRecyclerView.setAdapter(homeRecordAdapter);
                homeRecordAdapter.setOnItemClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBannerData(Message msg) {
        // A response that fails checkResponse stops here, leaving the carousel without an adapter
        // and no auto-scroll thread started.
        if (!checkResponse(msg)) return;
        try {
            InfoResult result = (InfoResult) msg.obj;
            if (result.getData() != null) {
                homeBannerInfos = (List<HomeBannerInfo>) result.getData();
                // Integer division means the start index moves only for four or more banners. For
                // example, 5 banners give 5/2 = 2, so index 2 is selected; 3 banners give 1, which
                // is not above 1, so the index stays 0.
                if (homeBannerInfos.size() > 0 && homeBannerInfos.size() / 2 > 1) {
                    currentTab = homeBannerInfos.size() / 2;
                }
                homeBannerAdapter = new HomeBannerAdapter(getActivity(), homeBannerInfos);
                fancyCoverFlow.setAdapter(homeBannerAdapter);
                fancyCoverFlow.setVisibility(View.VISIBLE);
                fancyCoverFlow.setSelection(currentTab, true);
                fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            home_header_papers_rg.clearCheck();
                            // Maps a carousel position onto an indicator dot. For example,
                            // position 7 with 5 dots gives dot 2. With no dots the modulo throws
                            // ArithmeticException, which the catch below swallows.
                            int count = position % home_header_papers_rg.getChildCount();
                            if (home_header_papers_rg.getChildCount() > count) {
                                home_header_papers_rg.check(home_header_papers_rg.getChildAt(count).getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                //设置圆形按钮
                int width = MyUtil.dip2px(getActivity(), 10), height = MyUtil.dip2px(getActivity(), 10);
                // Dots are 10dp squares with a 10dp gap to the right of each.
                int rightMargin = MyUtil.dip2px(getActivity(), 10), bottomMargin = 0;
                // One LayoutParams instance is shared by every dot added in the loop.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, height);
                params.setMargins(0, 0, rightMargin, bottomMargin);
                // One dot is added per banner. The button drawable is set to transparent, so only
                // the selector background shows the checked state.
                for (int i = 0; i < homeBannerInfos.size(); i++) {
                    RadioButton button = new RadioButton(getActivity());
                    button.setButtonDrawable(R.color.transparent);
                    button.setBackgroundResource(R.drawable.selector_home_header_papers);
                    button.setLayoutParams(params);
                    home_header_papers_rg.addView(button);
                }
                // The initial dot is checked only if a dot exists at currentTab.
                if (home_header_papers_rg.getChildCount() > currentTab) {
                    home_header_papers_rg.check(home_header_papers_rg.getChildAt(currentTab).getId());
                }
                // Auto-scroll starts only after banner data has been loaded and bound.
                bannerThread = new Thread(new ThreadShow());
                bannerThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int resId = view.getId();
        // Only clicks on the menu item's root layout lead to navigation.
        if (resId == R.id.home_menu_item_rl) {
            gotoActivity(position);
        }
    }

    private void gotoActivity(int position) {
        // When ClickEventUtils.needRaiseClickEvent() returns true, the tap is ignored and
        // gotoActivityPosition keeps its previous value.
        if (ClickEventUtils.needRaiseClickEvent()) return;
        gotoActivityPosition = position;
        Intent intent;
        // Positions 1, 2, 6 and 10 start a server query, and navigation happens later in
        // onResponse. The other listed positions open their screen at once, and any position not
        // listed, such as 0, does nothing.
        switch (position) {
            case 1://区域巡查
                showProgress(getString(R.string.loading_text));
                homeLogic.getCheckingTrack();
                break;
            case 2://专项巡检
                showProgress(getString(R.string.loading_text));
                homeLogic.getCheckingStatus();
                break;
            case 3://提交养护计划
                startActivity(new Intent(getActivity(), PlanApplyActivity.class));
                break;
            case 4://养护公告通知
                startActivity(new Intent(getActivity(), MaintenanceInformActivity.class));
                break;
            case 5://巡查状况通知
                startActivity(new Intent(getActivity(), PatrolSituationInformActivity.class));
                break;
            case 6://施工维修
                showProgress(getString(R.string.loading_text));
                homeLogic.getContinueRepair();
                break;
            case 7://数据中心
                startActivity(new Intent(getActivity(), DataCenterActivity.class));
                break;
            case 8://维修验收
                startActivity(new Intent(getActivity(), RepairRecheckActivity.class));
                break;
            case 9://待办事宜
                // Clears the user's new to-do flag before the to-do list opens.
                if (MyDroid.getsInstance().getUserInfo().isNewDbMessage()) {
                    MyDroid.getsInstance().getUserInfo().setNewDbMessage(false);
                }
                startActivity(new Intent(getActivity(), WaitMattersActivity.class));
                break;
            case 10://轨迹巡检
                showProgress(getString(R.string.loading_text));
                homeLogic.getCheckingTrack();
                break;
            case 11://路线规划
                intent = new Intent(getActivity(), RoutePlanActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * If the server reports isChecking "1", the trajectory screen is opened to resume the track;
     * otherwise the patrol entry screen is opened. In both cases the check info from the response
     * is attached.
     */
    private void isCheckingTrack(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    Intent intent;
                    CheckingResult result = (CheckingResult) infoResult.getData();
                    MyDroid.getsInstance().getUserInfo().getMenu();
                    if (result.getIsChecking().equals("1")) {
                        intent = new Intent(getActivity(), TrajectoryActivity.class);
                    } else {
                        intent = new Intent(getActivity(), PatrolEntryActivity.class);
                    }
                    // Position 1 marks the jump as a patrol trajectory and position 10 as a check
                    // trajectory; any other position adds no jump type extra.
                    if (gotoActivityPosition == 1) {
                        intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);//去区域巡查的轨迹
                    } else if (gotoActivityPosition == 10) {
                        intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);//去区域巡检的轨迹
                    }
                    intent.putExtra("checkInfo", result.getCheck());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For an inspection in progress ("1"), the check info is enriched before the detail screen
     * opens. It gets the in-progress flag and a contract whose road list holds only the check's
     * own road. Any other value opens the screen for starting a new inspection.
     */
    private void isCheckingStatus(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    Intent intent;
                    CheckingResult checkingResult = (CheckingResult) result.getData();
                    if (checkingResult.getIsChecking().equals("1")) {
                        CheckInfo checkInfo = checkingResult.getCheck();
                        checkInfo.setIsChecking(checkingResult.getIsChecking());
                        ContractInfo contractInfo = checkingResult.getContract();
                        List<RoadInfo> checkInfoRoadList = new ArrayList<>();
                        checkInfoRoadList.add(checkInfo.getCheckRoad());
                        contractInfo.setRoadList(checkInfoRoadList);
                        checkInfo.setContract(contractInfo);
                        checkInfo.setCarNOList(checkingResult.getCheck().getCarNOList());
                        checkInfo.setcUserList(checkingResult.getCheck().getcUserList());
                        intent = new Intent(getActivity(), StateCheckDetailActivity.class);
                        intent.putExtra("checkInfo", checkInfo);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), StateCheckActivity.class));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty isRepairing or any value other than "1" opens the new repair screen. Only "1" opens
     * the continue-repair screen, passing the whole result object.
     */
    private void isRepairing(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    Intent intent;
                    RepairContinueResult repairContinueResult = (RepairContinueResult) result.getData();
                    if (TextUtils.isEmpty(repairContinueResult.getIsRepairing())) {
                        startActivity(new Intent(getActivity(), NewRepairWorkActivity.class));
                    } else if (repairContinueResult.getIsRepairing().equals("1")) {
                        intent = new Intent(getActivity(), NewStartRepairActivity.class);
                        intent.putExtra("repairContinueResult", repairContinueResult);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), NewRepairWorkActivity.class));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so handleMessage runs on
     * that thread and can safely touch the carousel view. The ticks come from ThreadShow.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (homeBannerInfos.size() > 0) {
                    try {
                        // A synthetic fling with null motion events and a horizontal velocity of
                        // -3500 drives the carousel's own scroll animation instead of setting the
                        // selection directly.
                        fancyCoverFlow.onFling(null, null, -3500, 0);
                        currentTab++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Loops forever, sleeping five seconds and then posting a what=1 tick. An interrupt during the
     * sleep ends the loop through the return; other exceptions are printed and the loop continues.
     * An interrupt that arrives outside the sleep leaves the flag set, so the next sleep throws at
     * once.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            //noinspection InfiniteLoopStatement
            while (true) {
                try {
                    Thread.sleep(5000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (bannerThread != null) {
            // The interrupt makes the sleeping thread's Thread.sleep throw, so run returns.
            // Clearing the field lets a later banner load start a fresh thread.
            bannerThread.interrupt();
            bannerThread = null;
        }
        // Drops ticks already queued, so no fling reaches the carousel after its view is
        // destroyed.
        handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

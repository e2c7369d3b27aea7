/*
 * Lists temporarily saved disease records page by page for one contract and, optionally, one road,
 * and opens a chosen record so it can be completed. Setup asks PatrolLogic for the contract list,
 * and its reply arrives in onResponse. After that, every reload goes through initRecyclerViewData,
 * whose reply either fills or extends the adapter. The contract dialog reports its choice through
 * EventBus and the road dialog through onRoadItemClick; either choice resets paging to page 1.
 * pageNo, currentContract and mRoadInfo are shared by every request, so they must be set before
 * initRecyclerViewData is called.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.DiseaseWithConditionInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.DiseaseCheckRecordAdapter;
import com.alvivik.highwaypatrol.ui.check.activity.CompleteTemporaryDiseaseActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * 类描述：暂存病害列表
 */
public class TemporarySaveDiseaseListActivity extends BasicActivity implements XRecyclerView.LoadingListener,View.OnClickListener,OnItemClickListener,RoadListDialog.OnRoadItemClick{
	/**
	 * Pull-to-refresh list; XRecyclerView calls onRefresh and onLoadMore on this activity.
	 */
	@ViewInject(R.id.temporary_save_rv)
	private XRecyclerView mRecyclerView;
	private View header;
	private TextView contractId;
	private TextView contractName;
	private TextView roadName;
	/**
	 * Starts as the list handed to the adapter, but each reply later points this field at that
	 * reply's page only, so the adapter's data source, not this field, holds every row shown.
	 */
	private List<DiseaseWithConditionInfo> diseaseInfo = new ArrayList<DiseaseWithConditionInfo>();
	private DiseaseCheckRecordAdapter diseaseAdapter;
	/**
	 * Holds the contract picked in the contract dialog; it is an empty instance until a selection
	 * event arrives.
	 */
	private ContractInfo currentContract = new ContractInfo();
	private CenterLogic centerLogic;
	private PatrolLogic patrolLogic;
	private ContractListInfo mContractList;
	private RoadInfo mRoadInfo = new RoadInfo();//默认选择‘全部’
	/**
	 * One-based page currently requested; onLoadMore raises it and a failed later page steps it
	 * back.
	 */
	private int pageNo = 1;
	/**
	 * Request code matched in onActivityResult to reload the list after a record is completed.
	 */
	public static final int REQUEST_TEMPORARY_COMPLETE = 66;

	@Override
	protected void onCreate(Bundle voices) {
		super.onCreate(voices);
		setContentView(R.layout.activity_temporary_save_disease);
		//注册事件
		EventBus.getDefault().register(this);
	}

	@Override
	protected void afterSetContentView() {
		super.afterSetContentView();
		setTitleBar(true, R.string.temporary_save_disease, false);
		// Both logic objects get this activity as their callback, so their replies come back
		// through onResponse.
		centerLogic = registLogic(new CenterLogic(this, this));
		patrolLogic = registLogic(new PatrolLogic(this, this));
		showProgress(getString(R.string.loading_text));
		// The header and adapter must exist before any reply arrives, because refreshView writes
		// into the header's text views.
		setRecyclerView();
		// The reply is handled in onResponse under R.id.getContractList, which also hides the
		// progress shown above.
		patrolLogic.getContractList("1");
	}

	private void setRecyclerView() {
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);// 第一步：设置管理器
		mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
		mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
		mRecyclerView.setLoadingListener(this);
		// Inflated against the content view only to get layout params, without attaching;
		// addHeaderView places it above the rows.
		header = LayoutInflater.from(this).inflate(R.layout.layout_temporary_save_head_item,
				(ViewGroup) findViewById(android.R.id.content), false);
		header.findViewById(R.id.rl_center_state_check_road).setOnClickListener(this);
		header.findViewById(R.id.contract_detail_view).setOnClickListener(this);
		contractId = (TextView) header.findViewById(R.id.contract_id);
		contractName = (TextView) header.findViewById(R.id.contract_name);
		roadName = (TextView) header.findViewById(R.id.tv_center_state_check_road);
		mRecyclerView.addHeaderView(header);
		// At this point the adapter shares the same list object as diseaseInfo, and
		// DISEASE_TO_BE_COMPLETE gives every row the fixed status label.
		diseaseAdapter = new DiseaseCheckRecordAdapter(this, diseaseInfo, R
				.layout.layout_state_check_record_item, DiseaseCheckRecordAdapter.DISEASE_TO_BE_COMPLETE);
		diseaseAdapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(diseaseAdapter);
	}

	/**
	 * 获取合约结果
	 *
	 * @param msg
	 */
	private void getContractList(Message msg) {
		// If checkResponse rejects the message, nothing changes and no disease request is sent.
		if (checkResponse(msg)) {
			try {
				InfoResult<ContractListInfo> mProjectResult = (InfoResult<ContractListInfo>) msg.obj;
				mContractList = mProjectResult.getData();
				// The first disease request is sent only after a non-null contract list arrives,
				// through refreshView.
				if (mContractList != null) {
					refreshView();
				}

			} catch (Exception e) {
				// Any failure here, such as msg.obj not being of the expected type, is only
				// printed and leaves mContractList unchanged.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		// Only these two reply ids are handled; other ids go only to the superclass.
		switch (msg.what) {
			case R.id.getContractList:
				hideProgress();
				getContractList(msg);
				break;
			case R.id.getTemporaryDisease:
				hideProgress();
				// Both spinners are stopped whichever gesture started the request, so neither
				// keeps running.
				mRecyclerView.refreshComplete();
				mRecyclerView.loadMoreComplete();
				getTemporaryDisease(msg);
				break;
		}
	}

	/**
	 * 刷新页面
	 */
	private void refreshView() {
		if (currentContract != null) {
			contractId.setText(currentContract.getContractNO());
			contractName.setText(currentContract.getContractName());
			// Changing the contract drops the previous road filter: mRoadInfo gets a fresh
			// instance and the road label is cleared.
			mRoadInfo = new RoadInfo();//默认选择‘全部’
			roadName.setText("");
		}
		// Restarting at page 1 makes the reply replace the adapter's rows instead of appending to
		// them.
		pageNo = 1;
		initRecyclerViewData(pageNo);
	}

	/**
	 * 暂存病害
	 *
	 * @param msg
	 */
	public void getTemporaryDisease(Message msg) {
		// Example: onLoadMore raises pageNo from 1 to 2. A successful reply appends page 2's rows;
		// a failed one steps pageNo back to 1, so the next load-more asks for page 2 again.
		if (checkResponse(msg)) {
			InfoResult<List<DiseaseWithConditionInfo>> DiseaseResult = (InfoResult<List<DiseaseWithConditionInfo>>)
					msg.obj;
			diseaseInfo = DiseaseResult.getData();
			if (diseaseAdapter == null) {
				diseaseAdapter = new DiseaseCheckRecordAdapter(this, diseaseInfo, R
						.layout.layout_state_check_record_item, DiseaseCheckRecordAdapter.DISEASE_TO_BE_COMPLETE);
				diseaseAdapter.setOnItemClickListener(this);
				mRecyclerView.setAdapter(diseaseAdapter);
			} else {
				// Page 1 (a refresh, a new contract or road, or a return from completion) replaces
				// the whole list; later pages append to it.
				if (pageNo == 1) {
					diseaseAdapter.setDataSource(diseaseInfo);
					diseaseAdapter.notifyDataSetChanged();
				} else {
					// Appends to the adapter's own list, which holds all loaded pages; diseaseInfo
					// now refers to this page only.
					diseaseAdapter.getDataSource().addAll(diseaseInfo);
					diseaseAdapter.notifyDataSetChanged();
				}
			}
		} else if (pageNo > 1) {
			pageNo--;
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		initRecyclerViewData(pageNo);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; getTemporaryDisease undoes the increase if the reply fails.
		pageNo++;
		initRecyclerViewData(pageNo);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_center_state_check_road:
				showRoadDoialog();
				break;
			case R.id.contract_detail_view:
				if (!ClickEventUtils.needRaiseClickEvent()) {//防止重复点击
					// The dialog opens only once the contract list reply has been stored.
					if (mContractList != null) {
						// The type tag passed here is the one onContractEventEvent checks, which
						// links this dialog's choice to that handler.
						ContractSelectDialog contractSelectDialog = new ContractSelectDialog(this, "10",
								mContractList.getContractList());
						WindowManager.LayoutParams lp = contractSelectDialog.getWindow().getAttributes();
						lp.width = MyUtil.getScreenWidth(this) - 100;
						lp.height = MyUtil.getScreenHeight(this) * 3 / 5;
						contractSelectDialog.show();
					}
				}
				break;
		}

	}

	public void showRoadDoialog() {
		// A contract must be chosen first. Its road list supplies the dialog's entries, and
		// onRoadItemClick indexes the same list by the chosen position.
		if (currentContract.getRoadList() == null) {
			showToast(getString(R.string.contract_id_null));
			return;
		}
		// The type tag given here is the one onRoadItemClick accepts.
		RoadListDialog rld = new RoadListDialog(this, "6", currentContract
				.getRoadList());
		WindowManager.LayoutParams lp = rld.getWindow().getAttributes();
		lp.width = MyUtil.getScreenWidth(this) - 100;
		lp.height = MyUtil.getScreenHeight(this) * 3 / 5;
		rld.setOnRoadItemClick(this);
		rld.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContractEventEvent(ContractEvent contractEvent) {
		// Events with any other type tag, or without data, are ignored and leave this screen
		// unchanged.
		if (contractEvent.getData() != null && contractEvent.getType().equals("10")) {
			currentContract = contractEvent.getData();
			refreshView();//刷新界面
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		// Only taps on the row layout navigate; the adapter reports that view's id together with
		// the position.
		if (view.getId() == R.id.center_state_check_record_rl) {//跳转暂存病害列表到完善暂存病害
			// The position indexes the adapter's data source, which holds the rows of all loaded
			// pages.
			DiseaseWithConditionInfo info = diseaseAdapter.getDataSource().get(position);
			DiseaseInfo disease = info.getDisease();
			ContractInfo contract = info.getContract();
			// The contract passed on carries the disease's own road list, which overwrites the
			// contract object's road list in place.
			contract.setRoadList(disease.getRoadVoList());
			String disease_id = disease.getDiseaseId();
			String diseaseSource = disease.getDiseaseSource();

			Intent intent = new Intent(this, CompleteTemporaryDiseaseActivity.class);
			// A source containing either keyword opens the completion screen in patrol mode; any
			// other source opens it in check mode.
			if (diseaseSource.contains("巡查") || diseaseSource.contains("巡检")) {
				intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
			} else {
				intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
			}
			intent.putExtra("temporary_disease_latitude", disease.getX());
			intent.putExtra("temporary_disease_longitude", disease.getY());
			intent.putExtra("isFromCenter", true);
			intent.putExtra("to_complete_disease_check_id", disease.getCheckId());
			intent.putExtra("to_complete_disease_contact", contract);    //合约信息
			intent.putExtra("to_complete_disease_id", disease_id);    //病害Id
			intent.putExtra("to_complete_mid_id", disease.getDisMId());
			// The result returns to onActivityResult under REQUEST_TEMPORARY_COMPLETE.
			startActivityForResult(intent, REQUEST_TEMPORARY_COMPLETE);
		}

	}

	@Override
	public void onRoadItemClick(String type, int position) {
		if ("6".equals(type)) {//设置当前线路
			// The position indexes currentContract's road list, the same list that was handed to
			// the dialog.
			mRoadInfo = currentContract.getRoadList().get(position);
			roadName.setText(mRoadInfo.getRoadName());
			pageNo = 1;
			initRecyclerViewData(pageNo);
		}
	}

	/**
	 * 执行请求
	 */
	private void initRecyclerViewData(int pageNo) {
		// Always asks for 15 rows per page; the road id from mRoadInfo narrows the query, and a
		// fresh RoadInfo stands for the all-roads choice.
		centerLogic.temporarySaveDisease(currentContract.getContractId(), mRoadInfo.getRoadId(), String.valueOf
				(pageNo), String.valueOf(15));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the bus stops delivering events to this
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or unrelated result leaves the list as it is; a successful completion
		// reloads from page 1.
		if (resultCode == RESULT_OK && requestCode == REQUEST_TEMPORARY_COMPLETE) {
			pageNo = 1;
			initRecyclerViewData(pageNo);
		}
	}
}

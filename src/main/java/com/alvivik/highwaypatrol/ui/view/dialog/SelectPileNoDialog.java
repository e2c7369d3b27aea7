/*
 * Lets the user pick a pile number from a filterable list or type one in two parts, and hands the
 * result to an OnPileNoItemClick callback before closing. The displayed list is the caller's own
 * list object. search clears it and refills it from ListUtil's shared pile-number list on each
 * text change or search-icon tap. An optional row with two text fields and a confirm button builds
 * a K-form number from the parts. The three-argument constructor sets that row's visibility, which
 * defaults to visible.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.baseline.framework.ui.view.ToastCommom;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPileNoDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    private Context context;
    private RecyclerView mRecyclerView;
    private ImageView close;
    private ImageView search;
    private PileNoAdapter mAdapter;
    private EditText mEditText;
    private OnPileNoItemClick mOnPileNoItemClick;
    private List<PileNOInfo> mPileNoList = new ArrayList<>();
    private List<PileNOInfo> searchInfo = new ArrayList<>();
    private String type = "";
    private Button mBtnSure;
    private EditText mEtPileNoInside, mEtPileNOOutside;
    private RelativeLayout rlInputPileNO;
    /**
     * A View visibility constant applied to the manual-entry row in initView; passing View.GONE
     * hides manual entry.
     */
    private int customPileNoVisiblity = View.VISIBLE;

    public SelectPileNoDialog(Context context, List<PileNOInfo> pileNoList) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        // The caller's list is kept, not copied, so search() clearing and refilling it also
        // changes the list the caller holds.
        this.mPileNoList = pileNoList;
    }

    public SelectPileNoDialog(Context context, List<PileNOInfo> pileNoList, int visiblity) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.mPileNoList = pileNoList;
        customPileNoVisiblity = visiblity;
    }

    public interface OnPileNoItemClick {
        void onPileNoOnItemClick(PileNOInfo info);
    }

    public void setOnPileNoItemClick(OnPileNoItemClick OnItemClick) {
        this.mOnPileNoItemClick = OnItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pile_no_layout);
        initView();
    }

    public void initView() {
        // All lookups here depend on setContentView having already run in onCreate.
        rlInputPileNO = (RelativeLayout) findViewById(R.id.custom_rl_input_pile_no);
        rlInputPileNO.setVisibility(customPileNoVisiblity);
        mEtPileNoInside = (EditText) findViewById(R.id.et_pile_no_inside);
        mEtPileNOOutside = (EditText) findViewById(R.id.et_pile_no_outside);
        mBtnSure = (Button) findViewById(R.id.btn_sure_input);
        mBtnSure.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_pile_no);
        close = (ImageView) findViewById(R.id.list_close);
        search = (ImageView) findViewById(R.id.list_search);
        close.setOnClickListener(this);
        search.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.title_txt);
        // The watcher goes on before initRecyclerView creates mAdapter, so nothing may set this
        // field's text before then, because search() calls into the adapter.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initRecyclerView();

    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PileNoAdapter(context, mPileNoList, R.layout.pile_list_item);
        mAdapter.setItemCliclkListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.list_close) {
            dismiss();
        } else if (i == R.id.list_search) {
            search();
        } else if (i == R.id.btn_sure_input) {
            doSureInputPileNO();
        }
    }

    @Override
    public void onItemClick(View v, int posititon) {
        int i = v.getId();
        if (i == R.id.contract_list_item_view) {
            if (mOnPileNoItemClick != null) {
                // After each search, mPileNoList is also the adapter's data, so the position
                // selects the row as displayed.
                mOnPileNoItemClick.onPileNoOnItemClick(mPileNoList.get(posititon));
            }
            dismiss();
        }
    }

    public void search() {
        mPileNoList.clear();
        String keyword = mEditText.getText().toString();
        // The full set is read from ListUtil on each search rather than kept in the dialog, so
        // filtering starts from whatever that shared list holds at the time, not from the list
        // given to the constructor.
        List<PileNOInfo> allPileNoList = ListUtil.getInstance().getPileNoList();
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < allPileNoList.size(); i++) {
                PileNOInfo pileNOInfo = allPileNoList.get(i);
                String pileNOName = pileNOInfo.getPileNOName();
                // Matching is two-way. For name K12+300, keyword 12 matches, and keyword K12+3001
                // matches too because it contains the name.
                if (pileNOName.contains(keyword) || keyword.contains(pileNOName)) {
                    mPileNoList.add(pileNOInfo);
                }
            }
            // An empty keyword takes the else branch and shows the whole shared list again.
            mAdapter.setDataSource(mPileNoList);
        } else {
            mPileNoList.addAll(allPileNoList);
            mAdapter.setDataSource(mPileNoList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The outside field is the first part and the inside field the second, so 12 and 300 give
     * K12+300. If either is empty, a toast asks for input and the dialog stays open. Otherwise a
     * new PileNOInfo with only its name set goes to the callback, and the dialog closes even if no
     * callback is registered.
     */
    private void doSureInputPileNO() {
        String firstInput = mEtPileNOOutside.getText().toString();
        String secondInput = mEtPileNoInside.getText().toString();
        if (TextUtils.isEmpty(firstInput) || TextUtils.isEmpty(secondInput)) {
            ToastCommom.createToastConfig().ToastShow(context, "请输入桩号");
            return;
        }
        PileNOInfo info = new PileNOInfo();
        info.setPileNOName("K" + firstInput + "+" + secondInput);
        if (mOnPileNoItemClick != null) {
            mOnPileNoItemClick.onPileNoOnItemClick(info);
        }
        dismiss();
    }
}

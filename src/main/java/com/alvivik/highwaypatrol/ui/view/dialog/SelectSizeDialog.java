/*
 * Collects length, width, height and count as text in a bottom dialog and hands them back through
 * OnSizeDataAdapter. The constructor stores the prefill strings and window flags. onCreate
 * inflates the layout, and initView copies each non-empty prefill into its field. On submit,
 * onClick reads the fields afresh and checks that either all three dimensions or only the count
 * were filled. If so, it calls the adapter and dismisses; otherwise it shows a toast and the
 * dialog stays open.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alvivik.highwaypatrol.R;

/**
 * Describe:尺寸及数量填写对话框
 */
public class SelectSizeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText mEtLength, mEtWidth, mEtHeight,mEtCount;
    /**
     * Prefill values from the caller; only initView reads them, and they are not updated when the
     * user edits or submits.
     */
    private String mWidth, mLength, mHeight, mCount;
    private OnSizeDataAdapter onSizeDataAdapter;

    public SelectSizeDialog(
            Context context,
            String length,
            String width,
            String height,
            String count,
            OnSizeDataAdapter adapter) {
        super(context, R.style.MyDialogStyleBottom);
        // Requested in the constructor because a window feature must be set before setContentView,
        // which only runs later in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        mContext = context;
        mLength = length;
        mWidth = width;
        mHeight = height;
        mCount = count;
        onSizeDataAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_size_select_layout);
        initView();
    }

    private void initView() {
        mEtLength = (EditText) findViewById(R.id.et_length);
        mEtWidth = (EditText) findViewById(R.id.et_width);
        mEtHeight = (EditText) findViewById(R.id.et_height);
        mEtCount = (EditText) findViewById(R.id.et_count);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        if (!TextUtils.isEmpty(mLength)) {
            mEtLength.setText(mLength);
            // Places the cursor after the prefilled text so typing appends; for example, prefill
            // "12" puts the cursor at index 2.
            mEtLength.setSelection(mLength.length());
        }

        if (!TextUtils.isEmpty(mWidth)) {
            mEtWidth.setText(mWidth);
            mEtWidth.setSelection(mWidth.length());
        }

        if (!TextUtils.isEmpty(mHeight)) {
            mEtHeight.setText(mHeight);
            mEtHeight.setSelection(mHeight.length());
        }
        if (!TextUtils.isEmpty(mCount)) {
            mEtCount.setText(mCount);
            mEtCount.setSelection(mCount.length());
        }
    }

    @Override
    public void onClick(View view) {
        if (null == view) return;
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_submit:
                // These locals shadow the prefill fields, so the callback receives what is
                // currently typed, not what was passed in.
                String mLength = mEtLength.getText().toString();
                String mWidth = mEtWidth.getText().toString();
                String mHeight = mEtHeight.getText().toString();
                String mCount = mEtCount.getText().toString();

                // 长宽高须全部填写，或只填写数量
                if (((!TextUtils.isEmpty(mLength))
                        && (!TextUtils.isEmpty(mWidth))
                        && (!TextUtils.isEmpty(mHeight)))
                        || (TextUtils.isEmpty(mLength)
                                && TextUtils.isEmpty(mWidth)
                                && TextUtils.isEmpty(mHeight)
                                && !TextUtils.isEmpty(mCount))) {
                    // Accepted cases are "2","3","4" with any count, or all dimensions empty with
                    // count "5", which passes ("","","","5"). Two of three dimensions, such as
                    // "2","3","", falls through to the toast. The strings are passed on unparsed.
                    if(null != onSizeDataAdapter){
                        onSizeDataAdapter.adapterSizeData(mLength,mWidth,mHeight,mCount);
                    }
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请填写数据",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Receives the four raw strings; an empty string marks an unfilled dimension or an unfilled
     * count.
     */
    public interface OnSizeDataAdapter{
        void adapterSizeData(String length,String width,String height,String count);
    }
}

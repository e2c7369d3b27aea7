/*
 * Lets the user change the password. The title bar's submit action runs judge() over the three
 * inputs; only if it passes does it show a progress dialog and ask PersonalLogic to change the old
 * password to the new one. The reply comes back in onResponse under R.id.changePasswd. When
 * checkResponse accepts it, the server's description is shown and the screen closes. judge() also
 * stores the trimmed inputs in fields, and that is how the click handler gets the values it sends.
 */
package com.alvivik.highwaypatrol.ui.personal;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;

/**
 * 修改密码
 */
public class ChangePasswdActivity extends BasicActivity {

    @ViewInject(R.id.original_password)
    private EditText oldPasswdEdit;
    @ViewInject(R.id.new_password)
    private EditText newPasswdEdit;
    @ViewInject(R.id.again_new_password)
    private EditText againPasswdEdit;
    /**
     * Trimmed copies of the three inputs. judge() fills them, and the submit click reads them
     * right after judge() returns true.
     */
    private String oldPasswd, newPasswd, againPasswd;
    private PersonalLogic personalLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwd);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // The logic is registered with this activity as its callback, so its results come back
        // through onResponse.
        personalLogic= registLogic(new PersonalLogic(this,this));
        setTitleBar(true, "修改密码", true);
        setRightText(R.string.submit);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (judge()){
                    showProgress(getString(R.string.loading_text));
                    // The confirmation value is not sent; it only has to match newPasswd in
                    // judge().
                    personalLogic.changePasswd(oldPasswd,newPasswd);
                }
            }
        });
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // The progress is hidden for any reply with this id, but the screen closes only when
        // checkResponse passes.
        if (msg.what==R.id.changePasswd){
            hideProgress();
            if (checkResponse(msg)){
                InfoResult infoResult= (InfoResult) msg.obj;
                showToast(infoResult.getDesc());
                finish();
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: empty old
     * password, empty new password, empty confirmation, new password shorter than 6, then a
     * mismatch. Lengths are measured after trimming, so " abc12 " counts as 5 characters and is
     * rejected.
     */
    private boolean judge(){
        oldPasswd=oldPasswdEdit.getText().toString().trim();
        newPasswd=newPasswdEdit.getText().toString().trim();
        againPasswd=againPasswdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPasswd)){
            showToast(getString(R.string.input_old_password));
            return false;
        }
        if (TextUtils.isEmpty(newPasswd)){
            showToast(getString(R.string.input_new_password));
            return false;
        }
        if (TextUtils.isEmpty(againPasswd)){
            showToast(getString(R.string.enter_new_password));
            return false;
        }
        if (newPasswd.length()<6){
            showToast("密码长度不能小于6");
            return false;
        }
        if (!againPasswd.equals(newPasswd)){
            showToast("两次输入的密码不一致!");
            return false;
        }
        return true;
    }

}

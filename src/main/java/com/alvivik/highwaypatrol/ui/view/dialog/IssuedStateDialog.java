/*
 * Shows a bottom-styled dialog with two state choices whose labels depend on flag, and reports the
 * tapped choice as a StateEven through EventBus before closing. The constructor runs onCreateView
 * before initData because initData writes into the views that onCreateView looks up. The flag
 * decides both the labels and the state code that is posted, so onClick must stay in step with
 * initData.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.StateEven;

import org.greenrobot.eventbus.EventBus;

public class IssuedStateDialog extends Dialog implements View.OnClickListener {
    private TextView stateOne;
    private TextView stateTwo;
    private TextView title;
    private ImageView close;
    private Context context;
    private String flag = "";
    private String type = "";
    private String titleName = "";

    public IssuedStateDialog(Context context, String flag,String title){
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.flag = flag;
        this.titleName = title;
        onCreateView();
        initData(flag);
    }

    public void onCreateView(){
        setContentView(R.layout.dialog_issued_state);
        title = findViewById(R.id.list_view_title);
        title.setText(titleName);
        stateOne = findViewById(R.id.state_1);
        stateTwo = findViewById(R.id.state_2);
        close = findViewById(R.id.list_close);
        close.setOnClickListener(this);
        stateOne.setOnClickListener(this);
        stateTwo.setOnClickListener(this);
    }

    public void initData(String flag){
        // Flag "1" labels the rows from the first two checkType entries and flag "2" from the
        // first two MaintenanceType entries. Any other flag hides both rows. A null flag throws
        // here, because equals is called on it.
        if(flag.equals("1")){
            stateOne.setText(context.getResources().getStringArray(R.array.checkType)[0]);
            stateTwo.setText(context.getResources().getStringArray(R.array.checkType)[1]);
        }else if(flag.equals("2")){
            stateOne.setText(context.getResources().getStringArray(R.array.MaintenanceType)[0]);
            stateTwo.setText(context.getResources().getStringArray(R.array.MaintenanceType)[1]);
        }else{
            stateOne.setVisibility(View.INVISIBLE);
            stateTwo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_close:
                dismiss();
                break;
            // The first row posts state "1" under both known flags.
            case R.id.state_1:
                if(flag.equals("1")){
                    EventBus.getDefault().post(new StateEven(flag,"1"));
                }else if(flag.equals("2")){
                    EventBus.getDefault().post(new StateEven(flag,"1"));
                }
                dismiss();
                break;
            // The second row posts a state code that depends on the flag. For example, flag "1"
            // posts StateEven("1","2"), but flag "2" posts StateEven("2","3"). Under any other
            // flag no event is posted, but the dialog still dismisses.
            case R.id.state_2:
                if(flag.equals("1")){
                    EventBus.getDefault().post(new StateEven(flag,"2"));
                }else if(flag.equals("2")){
                    EventBus.getDefault().post(new StateEven(flag,"3"));
                }
                dismiss();
                break;
        }
    }
}

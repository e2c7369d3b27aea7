/*
 * A menu screen of clickable rows, each of which opens a record screen. Several rows open the same
 * activity and differ only in the integer "record_type" extra they pass. The module id of the
 * signed-in user's first menu entry is read once in onCreate. That id picks the label of the first
 * row in initView and the record type that row sends in onClick.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;

public class DataCenterActivity  extends BasicActivity implements View.OnClickListener{

    @ViewInject(R.id.is_patrol)
    private TextView isPatrol;

    /**
     * Starts as an empty string so that the equals checks have a non-null receiver; onCreate
     * overwrites it before any check runs.
     */
    private String id ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center_layout);
        setTitleBar(true, getResources().getString(R.string.data_center),false);
        // Assumes the user's menu has at least one entry, because only the first one is read.
        id = MyDroid.getsInstance().getUserInfo().getMenu().get(0).getModuleId();
        // Must run after id is assigned, since initView chooses the first row's label from it.
        initView();
    }

    private void initView(){
        findViewById(R.id.ll_patrol_record).setOnClickListener(this);
        findViewById(R.id.ll_check_record).setOnClickListener(this);
        findViewById(R.id.ll_state_info).setOnClickListener(this);
        findViewById(R.id.ll_plan_book).setOnClickListener(this);
        findViewById(R.id.ll_info_book).setOnClickListener(this);
        findViewById(R.id.ll_state_library).setOnClickListener(this);
        findViewById(R.id.ll_temporary_save).setOnClickListener(this);
        findViewById(R.id.ll_road_protect).setOnClickListener(this);
        findViewById(R.id.ll_tsa_protect).setOnClickListener(this);
        findViewById(R.id.ll_green_protect).setOnClickListener(this);
        findViewById(R.id.ll_xcxjyh).setOnClickListener(this);
        findViewById(R.id.ll_qhyh).setOnClickListener(this);
        findViewById(R.id.ll_sdyh).setOnClickListener(this);
        findViewById(R.id.ll_yxssyh).setOnClickListener(this);
        findViewById(R.id.ll_qjyh).setOnClickListener(this);
        findViewById(R.id.ll_special_deal).setOnClickListener(this);

        // Only the exact value "1" gives the first label; any other id gives the second.
        if(id.equals("1")){
            isPatrol.setText("巡检记录");
        }else {
            isPatrol.setText("巡查记录");
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early on a null view, so the switch below always has a view to read the id from.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // PatrolRecordActivity gets record_type 1 or 2 from this row, depending on id, and 3
            // from the check-record row. That screen therefore sees three distinct values.
            case  R.id.ll_patrol_record:
                Intent intent = new Intent(this,PatrolRecordActivity.class);
                // Uses the same test as the label in initView, so the label and the record type
                // sent always agree. For example, id "1" sends 1 and any other id sends 2.
                if(id.equals("1")){
                    intent.putExtra("record_type",1);
                }else {
                    intent.putExtra("record_type",2);
                }
                startActivity(intent);
                break;
            case  R.id.ll_check_record:
                Intent inten2 = new Intent(this,PatrolRecordActivity.class);
                inten2.putExtra("record_type",3);
                startActivity(inten2);
                break;
            case  R.id.ll_state_info:
                Intent inten3 = new Intent(this,StateInformActivity.class);
                startActivity(inten3);
                break;
            case  R.id.ll_plan_book:
                Intent inten4 = new Intent(this, PlanRecordActivity.class);
                startActivity(inten4);
                break;
            case  R.id.ll_info_book:
                Intent inten5 = new Intent(this, MaintenanceNotificationRecordActivity.class);
                startActivity(inten5);
                break;
            case  R.id.ll_state_library:
                Intent inten6 = new Intent(this, StateCheckRecordActivity.class);
                startActivity(inten6);
                break;
            case  R.id.ll_temporary_save:
                Intent inten7 = new Intent(this, TemporarySaveDiseaseListActivity.class);
                startActivity(inten7);
                break;
            // Every row from here on opens RoadProtectActivity and differs only in record_type.
            // The values run 11 through 19: special deal 11, road protect 12, tsa 13, green 14,
            // then 15 to 19 for the remaining rows in order.
            case  R.id.ll_special_deal:
                Intent inten13 = new Intent(this, RoadProtectActivity.class);
                inten13.putExtra("record_type",11);
                startActivity(inten13);
                break;
            case  R.id.ll_road_protect:
                Intent inten8 = new Intent(this, RoadProtectActivity.class);
                inten8.putExtra("record_type",12);
                startActivity(inten8);
                break;
            case  R.id.ll_tsa_protect:
                Intent inten9 = new Intent(this, RoadProtectActivity.class);
                inten9.putExtra("record_type",13);
                startActivity(inten9);
                break;  case  R.id.ll_green_protect:
                Intent inten10 = new Intent(this, RoadProtectActivity.class);
                inten10.putExtra("record_type",14);
                startActivity(inten10);
                break;  case  R.id.ll_xcxjyh:
                Intent inten11 = new Intent(this, RoadProtectActivity.class);
                inten11.putExtra("record_type",15);
                startActivity(inten11);
                break;  case  R.id.ll_qhyh:
                Intent inten12 = new Intent(this, RoadProtectActivity.class);
                inten12.putExtra("record_type",16);
                startActivity(inten12);
                break;  case  R.id.ll_sdyh:
                Intent inten14 = new Intent(this, RoadProtectActivity.class);
                inten14.putExtra("record_type",17);
                startActivity(inten14);
                break;  case  R.id.ll_yxssyh:
                Intent inten15 = new Intent(this, RoadProtectActivity.class);
                inten15.putExtra("record_type",18);
                startActivity(inten15);
                break;  case  R.id.ll_qjyh:
                Intent inten16 = new Intent(this, RoadProtectActivity.class);
                inten16.putExtra("record_type",19);
                startActivity(inten16);
                break;
            // Clicks from views that are not listed here do nothing.
            default:
                break;
        }
    }
}

/*
 * Puts running patrols into the fake server's checks table and checks the home screen's map tab.
 * The tests cover the cars drawn as children of the map view, the camera centre, and the card a
 * car opens with its video and crew chat. patrol writes one check row. mapTab logs in, switches to
 * the tab and waits until the map holds the expected number of children, then checks the contract
 * number. The card's contents and links are checked in opensTheCarsScreens. Each popup is
 * dismissed in a finally block so that a failed assertion does not leave it showing.
 */
package com.alvivik.highwaypatrol.ui.home;

import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;
import com.alvivik.highwaypatrol.ui.message.ChatSendPersonalActivity;
import com.alvivik.highwaypatrol.ui.monitor.SurfaceViewVideoActivity;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Live monitoring: the map tab shows the cars of the contract's running patrols */
@RunWith(RobolectricTestRunner.class)
public class PatrolFragmentTest {
    @Rule
    public final LoginSession app = new LoginSession();

    /** The user's running patrol on contract 1, with its car's last position and a camera on board */
    private void patrol(String checkId, String uId, String userName, double latitude, double longitude) {
        // The row is built as a JSON string with single quotes and unquoted keys, which Gson's
        // lenient parser accepts. For example, patrol("5", "1002", …, 32.37, 119.84) stores one
        // crew member 1002, one car, device "1", and a trackList with the single point
        // {latitude:32.37, longitude:119.84}.
        app.server.store().insert("checks", JsonParser.parseString("{checkId:'" + checkId + "', uId:'" + uId + "', isChecking:'1',"
                + " contract:{contractId:'1', contractNO:'HT-2024-001', contractName:'启扬高速泰州段养护合同'},"
                + " checkType:{typeValue:'巡查车'}, cUserList:[{uId:'" + uId + "', userName:'" + userName + "'}], carNOList:['苏M12345'],"
                + " deviceIdList:['1'], trackList:[{latitude:" + latitude + ", longitude:" + longitude + "}]}").getAsJsonObject());
    }

    /** zhangwei's map tab once it shows the cars */
    private HomeActivity mapTab(int cars) {
        HomeActivity home = app.login("zhangwei", "123456");
        home.findViewById(R.id.home_tab_patrol).performClick();
        ViewGroup map = home.findViewById(R.id.map);
        // The lambda captures cars. The map's child count is used as the number of cars drawn, so
        // a car without a position is expected to add no child.
        waitFor(() -> map.getChildCount() == cars);
        // The contract number is checked only after the cars show, so it comes from the same
        // loaded data.
        assertEquals("HT-2024-001", ((TextView) home.findViewById(R.id.contract_id)).getText().toString());
        return home;
    }

    @Test
    public void theMapIsCentredOnTheCars() {
        patrol("5", "1002", "李娜", 32.37, 119.84);
        patrol("6", "1003", "王强", 32.41, 119.90);
        // The two cars are at 32.37/119.84 and 32.41/119.90.
        LatLng centre = ((MapView) mapTab(2).findViewById(R.id.map)).getMap().getCameraPosition().target;
        // The inequalities are strict, so a camera sitting exactly on either car fails. The centre
        // must lie between the two cars.
        assertTrue(centre.latitude > 32.37 && centre.latitude < 32.41);
        assertTrue(centre.longitude > 119.84 && centre.longitude < 119.90);
    }

    @Test
    public void aRunningPatrolsCarOpensItsVideoAndItsCrewChat() throws Exception {
        patrol("5", "1002", "李娜", 32.37, 119.84);
        HomeActivity home = mapTab(1);
        ViewGroup map = home.findViewById(R.id.map);

        // With one car on the map, the first child is that car's marker. Pressing it opens the
        // card, which is then read as the application's latest popup.
        press(map.getChildAt(0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        try {
            opensTheCarsScreens(home, popup.getContentView());
        } finally {
            // the looper is never idled while it shows: under Robolectric its window lays itself out again and again
            popup.dismiss();
        }
    }

    /** A patrol that has sent no position yet (begun before the other) does not keep the other car's card shut */
    @Test
    public void aCarWithNoPositionYetLeavesTheOtherCarsCardToOpen() {
        patrol("4", "1003", "王强", 32.41, 119.90);
        // JsonObject.add replaces check 4's trackList with an empty array. That patrol then has no
        // position, and mapTab(1) expects only the other car on the map.
        app.server.store().find("checks", "checkId", "4").add("trackList", new JsonArray());
        patrol("5", "1002", "李娜", 32.37, 119.84);
        HomeActivity home = mapTab(1);
        press(((ViewGroup) home.findViewById(R.id.map)).getChildAt(0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        try {
            // The card must be for the car that has a position. The patrol with no track, begun
            // first, must not block it.
            assertEquals("李娜", ((TextView) popup.getContentView().findViewById(R.id.popup_personnel_name)).getText().toString());
        } finally {
            popup.dismiss();
        }
    }

    /**
     * card is the popup's content view. The checks run in the order the card shows them: car
     * number and crew name, then the camera list, then the chat link.
     */
    private static void opensTheCarsScreens(HomeActivity home, View card) {
        assertEquals("苏M12345", ((TextView) card.findViewById(R.id.popup_car_numb)).getText().toString());
        assertEquals("李娜", ((TextView) card.findViewById(R.id.popup_personnel_name)).getText().toString());
        RecyclerView videos = card.findViewById(R.id.video_name_xrv);
        // measure(0, 0) passes an unspecified spec. The layout that follows then gives the list a
        // 400×400 area, so the RecyclerView creates its item views and findViewById can reach a
        // camera row.
        videos.measure(0, 0);
        videos.layout(0, 0, 400, 400);
        View camera = videos.findViewById(R.id.patrol_video_name_list_item_view);
        assertEquals("车载前视摄像头", ((TextView) camera.findViewById(R.id.popup_video_surveillance_tv1)).getText().toString());
        camera.performClick();
        // Nothing waits here, because the click is expected to queue the start at once.
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(SurfaceViewVideoActivity.class.getName(), video.getComponent().getClassName());
        // The camera's equipment number must travel to the video screen in the video_info extra.
        assertEquals("SP-101", ((VideoInfo) video.getSerializableExtra("video_info")).getEquipno());

        press(card.findViewById(R.id.popup_message_layout));
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatSendPersonalActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets a list of UserInfo. Its first uId is the crew member 1002 from the
        // check's cUserList.
        assertEquals("1002", ((List<UserInfo>) chat.getSerializableExtra("JumpMonitorInfoList")).get(0).getuId());
    }
}

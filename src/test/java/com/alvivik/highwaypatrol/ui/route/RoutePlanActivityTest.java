/*
 * Exercises the pile-number navigation screen after a real login, with location permissions
 * granted and the GPS provider enabled. Tests choose a contract, then a road, then a pile number
 * through dialogs, calculate a route that must draw a polyline on the map, and start navigation.
 * Other tests check the refusals toasted when a choice is missing, that pile lists follow the
 * chosen road, and that a pile tapped before any position fix leaves no progress dialog showing.
 */
package com.alvivik.highwaypatrol.ui.route;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.fix;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;
import com.amap.api.maps.MapView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 桩号导航 (home module 11) after a real login: contract, road, pile number, route, navigation */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {
    /**
     * The default session; open() logs in through it before each screen is built.
     */
    @Rule
    public final LoginSession session = new LoginSession();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The provider is enabled as well as the permissions granted, so the screen sees GPS as
        // available.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void routeToAChosenPileThenNavigation() throws Exception {
        RoutePlanActivity screen = open();
        // The fix is given before any choice, so the route has a starting position when it is
        // calculated.
        fix(32.3690, 119.8100);

        chooseContractAndRoad(screen);
        press(screen.findViewById(R.id.repair_pile_num_rl));
        SelectPileNoDialog piles = dialog(SelectPileNoDialog.class);
        // part of a pile's name finds it; with the keyword cleared all the piles show again
        RecyclerView list = piles.findViewById(R.id.rv_pile_no);
        // The full row count is kept so that clearing the keyword can be checked to restore
        // exactly that many rows.
        int all = rows(list);
        ((EditText) piles.findViewById(R.id.title_txt)).setText("K100");
        assertEquals(1, rows(list));
        ((EditText) piles.findViewById(R.id.title_txt)).setText("");
        assertEquals(all, rows(list));
        pick(piles, R.id.rv_pile_no, "K100+000");
        assertEquals("K100+000", ((TextView) screen.findViewById(R.id.repair_pile_num)).getText().toString());

        // Calculating draws the route; the wait ends once the map holds at least one polyline.
        press(screen.findViewById(R.id.btn_calculate));
        MapView map = screen.findViewById(R.id.map);
        waitFor(() -> !map.getMap().getPolylines().isEmpty());

        press(screen.findViewById(R.id.btn_navi));
        // Navigation is started as a plain activity with the "gps" extra set true; the test then
        // builds it itself from that intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("gps", false));
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        assertTrue(((TextView) navigation.findViewById(R.id.navi_info)).getText().toString().startsWith("全程"));
        // The navigation screen shows a summary starting with "全程" and draws exactly one route
        // line.
        assertEquals(1, ((MapView) navigation.findViewById(R.id.navi_map)).getMap().getPolylines().size());
    }

    @Test
    public void refusesUntilContractRoadAndPileAreChosen() throws Exception {
        RoutePlanActivity screen = open();
        // Calculate before any contract gives the missing-contract toast; the road row also
        // refuses until a contract is chosen.
        press(screen.findViewById(R.id.btn_calculate));
        assertEquals(app.getString(R.string.contract_id_null), ShadowToast.getTextOfLatestToast());
        press(screen.findViewById(R.id.repair_road_rl));
        assertEquals(app.getString(R.string.patrol_entry_select_contract_error), ShadowToast.getTextOfLatestToast());

        chooseContractAndRoad(screen);
        // With contract and road but no pile, navigation is refused with the pile-number toast.
        press(screen.findViewById(R.id.btn_navi));
        assertEquals(app.getString(R.string.please_select_pile_no), ShadowToast.getTextOfLatestToast());
    }

    /** Pile numbers were listed for one road; another road of the contract lists its own */
    @Test
    public void pileNumbersFollowTheRoadChosen() throws Exception {
        RoutePlanActivity screen = open();
        fix(32.3690, 119.8100);
        chooseContractAndRoad(screen);
        press(screen.findViewById(R.id.repair_pile_num_rl));
        pick(dialog(SelectPileNoDialog.class), R.id.rv_pile_no, "K100+000");

        // The road is changed after a pile was picked, and the pile dialog then offers K0+000, a
        // pile of the new road.
        press(screen.findViewById(R.id.repair_road_rl));
        pick(dialog(RoadListDialog.class), R.id.contract_list, "启扬高速连接线");
        press(screen.findViewById(R.id.repair_pile_num_rl));
        pick(dialog(SelectPileNoDialog.class), R.id.rv_pile_no, "K0+000");
        assertEquals("K0+000", ((TextView) screen.findViewById(R.id.repair_pile_num)).getText().toString());
    }

    /** A pile number tapped before the first position fix leaves the screen usable */
    @Test
    public void pileNumberTappedBeforeAFixLeavesNoProgressShowing() throws Exception {
        // No fix is given in this test, so the pile tap happens with no position known.
        RoutePlanActivity screen = open();
        chooseContractAndRoad(screen);
        press(screen.findViewById(R.id.repair_pile_num_rl));
        // Idling the main looper runs posted work, so any progress dialog the tap showed has had
        // its chance to close.
        shadowOf(getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    /** The screen as home module 11 opens it, after a real login */
    private RoutePlanActivity open() throws Exception {
        // The screen is built from an intent whose context is the home activity returned by the
        // login.
        HomeActivity home = session.login("zhangwei", "123456");
        return Robolectric.buildActivity(RoutePlanActivity.class, new Intent(home, RoutePlanActivity.class)).setup().get();
    }

    private static void chooseContractAndRoad(RoutePlanActivity screen) throws Exception {
        // The press sits inside the condition, so each evaluation presses again until the latest
        // dialog shown is a ContractSelectDialog.
        waitFor(() -> {
            press(screen.findViewById(R.id.contract_detail_view));
            return ContractSelectDialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        });
        pick(dialog(ContractSelectDialog.class), R.id.contract_list, "HT-2024-001");
        press(screen.findViewById(R.id.repair_road_rl));
        // The road dialog lists the roads of the contract just picked; its choice is shown on the
        // screen's road field.
        pick(dialog(RoadListDialog.class), R.id.contract_list, "沪陕高速（启扬段）");
        assertEquals("沪陕高速（启扬段）", ((TextView) screen.findViewById(R.id.repair_road)).getText().toString());
    }
}

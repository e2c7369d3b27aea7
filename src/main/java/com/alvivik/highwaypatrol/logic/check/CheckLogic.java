/*
 * Builds request parameter maps for patrol check operations and hands each map to sendRequest from
 * DispatchMyBaseLogic: starting and ending checks, uploading positions and rest breaks, and
 * fetching disease, problem and status lists. Every method reads the session user from the MyDroid
 * singleton and puts its token and uId into a new HashMap. It then adds its own fields and passes
 * the map to the matching highwayApi call, tagged with its own R.id constant. The class keeps no
 * state of its own, so the methods can be called in any order and each call builds a fresh map.
 */
package com.alvivik.highwaypatrol.logic.check;

import android.content.Context;

import com.google.gson.Gson;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;
import com.alvivik.highwaypatrol.model.PatroRestInfo;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Construction only forwards target and context to DispatchMyBaseLogic; every request goes through
 * the inherited sendRequest and highwayApi.
 */
public class CheckLogic extends DispatchMyBaseLogic {
    public CheckLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * The session user is read on each call and dereferenced with no null check, so a user must be
     * logged in before any method here runs.
     */
    public void uploadUserLocation(String checkId, String longitude, String latitude, String uploadTime, String running, String type) {
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        map.put("checkId", checkId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        // A null upload time is sent as an empty string, so the upload-date entry is always in the
        // map.
        map.put("uploadDate ", uploadTime==null?"":uploadTime);
        // distance is optional: when running is null the key is left out entirely rather than sent
        // empty.
        if (running!=null)
            map.put("distance",running);
        map.put("type", type);
        sendRequest(highwayApi.uploadUserLocation(map), R.id.uploadUserLocation);
    }
    public void uploadPatrolRest(PatroRestInfo patroRestInfo) {
        // A null rest record returns before the session user is read, so no request is built or
        // sent.
        if (patroRestInfo==null)
            return;
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        map.put("patrolId",patroRestInfo.getPatrolId());
        map.put("gdy", patroRestInfo.getLongitude());
        map.put("gdx", patroRestInfo.getLatitude());
        map.put("startRest",patroRestInfo.getStartRestTime());
        // String.valueOf turns the duration into text, so a duration of 15 is sent as "15".
        map.put("duration", String.valueOf(patroRestInfo.getRestDuration()));
        sendRequest(highwayApi.uploadPatrolRest(map), R.id.uploadPatrolRest);
    }
    public void getCheckingDiseaseAndProblemList(String checkingId){
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId()+"");
        map.put("checkId", checkingId);
        sendRequest(highwayApi.getCheckingDiseaseAndProblemList(map), R.id.getCheckingDiseaseAndProblemList);

    }

    /**
     * Sends the same three fields as getCheckingDiseaseAndProblemList, to the status variant of
     * the endpoint with its own R.id.
     */
    public void getStatusCheckingDiseaseAndProblemList(String checkingId) {
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        map.put("checkId", checkingId);
        sendRequest(highwayApi.getStatusCheckingDiseaseAndProblemList(map), R.id.getStatusCheckingDiseaseAndProblemList);
    	
    }
    
	/**
	 * 描述：开始巡查
	 *
	 **/
    public void startStatusChecking(String contracId, String roadId, String checkNo, String weatherType, String temperature,
    		List<String> cUserIdList, List<String> carNOListStr,String statusId) {
    	Map<String,String> map = new HashMap<>();
    	// Gson is used only to turn the two id lists into JSON text, because the map carries
    	// string values only.
    	Gson gson = new Gson();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("contractId", contracId);
        map.put("roadId", roadId);
        map.put("checkNO", checkNo);
        // Weather and temperature are optional and become empty strings when null; contract, road,
        // check number and status id are put as given.
        map.put("weatherType", weatherType==null?"":weatherType);
        map.put("temperature", temperature==null?"":temperature);
        // Each list is sent as JSON array text, e.g. a list holding 12 and 34 becomes ["12","34"];
        // a null list becomes the text null.
        map.put("cUserIdList", gson.toJson(cUserIdList));
        map.put("carNOListStr", gson.toJson(carNOListStr));
        map.put("statusId", statusId);
        sendRequest(highwayApi.startStatusChecking(map), R.id.startStatusChecking);
    }
    
    /**
     * 描述：结束巡查
     *
     **/
    public void endChecking(String checkId) {
    	// endChecking and endStatusChecking build the same map and differ only in the endpoint and
    	// the R.id used.
    	Map<String,String> map= new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("checkId", checkId);
        sendRequest(highwayApi.endChecking(map), R.id.endChecking);
    }

	/**
	 * 描述：结束巡查
	 *
	 **/
    public void endStatusChecking(String checkId) {
		Map<String,String> map= new HashMap<>();
		map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
		map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
		map.put("checkId", checkId);
		sendRequest(highwayApi.endStatusChecking(map), R.id.endStatusChecking);
    }

	/**
	 * 描述：车辆状态列表
	 *
	 **/
	public void  getStatusList(String pageNo, String pageSize){
		UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
		Map<String,String> map = new HashMap<>();
		map.put("token", sessionUser.getToken());
		map.put("uId", sessionUser.getuId());
		// Page number and page size are passed through as given, with no defaults or range checks
		// here.
		map.put("pageNO", pageNo);
		map.put("pageSize", pageSize);
		sendRequest(highwayApi.getStatusList(map), R.id.getStatusList);
	}
}

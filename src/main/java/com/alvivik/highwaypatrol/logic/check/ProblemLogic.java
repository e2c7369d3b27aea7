/*
 * Builds parameter maps for problems reported during a patrol check (submitting, changing status
 * and deleting) and sends them through the inherited sendRequest. Each map starts with the session
 * user's token and uId from MyDroid. Each operation's plain and status forms build similar maps
 * but use different highwayApi endpoints and R.id values. Some optional text fields become empty
 * strings when null, while positions and pile details are passed as given.
 */
package com.alvivik.highwaypatrol.logic.check;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ProblemLogic extends DispatchMyBaseLogic {
    public ProblemLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：上报人车分离问题
     *
     **/
	public void submitStatusProblem(String checkId, String roadId, String pPicURLListStr,
									String problemDesc, String problemStatus, String pVoiceURL, String pVoiceTime,
									String longitude, String latitude, String problemPileNOName, String ramp, String pileType) {
		// The photo list, description and voice fields become empty strings when null, and roadId
		// does too.
		UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
		Map<String,String> map = new HashMap<>();
		map.put("token", sessionUser.getToken());
		map.put("uId", sessionUser.getuId());
		map.put("checkId",checkId);
		map.put("roadId",roadId==null?"":roadId);
		map.put("pPicURLListStr",pPicURLListStr==null?"":pPicURLListStr);
		// problemStatus is not defaulted here, so a null status stays null in the map, unlike in
		// submitProblem.
		map.put("problemStatus",problemStatus);
		map.put("problemDesc", problemDesc==null?"":problemDesc);
		map.put("pVoiceURL", pVoiceURL==null?"":pVoiceURL);
		map.put("pVoiceTime", pVoiceTime==null?"":pVoiceTime);
		// Coordinates, pile name, ramp and pile type go into the map as given, null included.
		map.put("longitude",longitude);
		map.put("latitude",latitude);
		map.put("problemPileNOName",problemPileNOName);
		map.put("ramp",ramp);
		map.put("pileType",pileType);
		sendRequest(highwayApi.submitStatusProblem(map), R.id.submitStatusProblem);
	}
    /**
     * Builds the same keys as submitStatusProblem and differs only in defaulting a null
     * problemStatus to an empty string and in the endpoint and R.id.
     */
    public void submitProblem(String checkId, String roadId, String pPicURLListStr,
                              String problemDesc, String problemStatus, String pVoiceURL, String pVoiceTime,
                              String longitude, String latitude, String problemPileNOName, String ramp, String pileType) {
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        map.put("checkId",checkId);
        map.put("roadId",roadId==null?"":roadId);
        map.put("pPicURLListStr",pPicURLListStr==null?"":pPicURLListStr);
        map.put("problemStatus",problemStatus==null?"":problemStatus);
        map.put("problemDesc", problemDesc==null?"":problemDesc);
        map.put("pVoiceURL", pVoiceURL==null?"":pVoiceURL);
        map.put("pVoiceTime", pVoiceTime==null?"":pVoiceTime);
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        map.put("problemPileNOName",problemPileNOName);
        map.put("ramp",ramp);
        map.put("pileType",pileType);
        sendRequest(highwayApi.submitProblem(map), R.id.submitProblem);
    }

    /**
     * Changes only a problem's status: questionId is sent under the problemId key and a null
     * status becomes an empty string.
     */
    public void updateProblem(String questionId, String problemStatus) {
        Map<String,String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("problemId", questionId);
        map.put("problemStatus",problemStatus==null?"":problemStatus);
        sendRequest(highwayApi.updateProblem(map), R.id.updateProblem);

    }
    /**
     * The id is sent under the key qId, not problemId as in updateProblem.
     */
    public void deleteQuestion(String questionId){
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId()+"");
        map.put("qId",questionId);
        sendRequest(highwayApi.deleteQuestion(map),R.id.deleteQuestion);
    }

	/**
	 * 描述：删除人车分离问题
	 *
	 **/
    public void deleteStatusQuestion(String statusQuestionId){
    	// Same map as deleteQuestion, sent to the status-question delete endpoint with its own
    	// R.id.
    	UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
    	Map<String,String> map = new HashMap<>();
    	map.put("token", sessionUser.getToken());
    	map.put("uId", sessionUser.getuId()+"");
    	map.put("qId",statusQuestionId);
    	sendRequest(highwayApi.deleteStatusQuestion(map),R.id.deleteStatusQuestion);
    }
}

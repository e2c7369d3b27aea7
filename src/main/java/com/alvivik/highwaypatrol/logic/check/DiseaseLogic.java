/*
 * Builds parameter maps for disease records found during patrol checks and sends them through
 * DispatchMyBaseLogic. It covers listing earlier diseases near a position, submitting a new
 * disease or holding it in temporary storage, updating and deleting. Nearly every operation has a
 * plain form and a "Status" form; each pair builds the same keys but calls a different highwayApi
 * endpoint and R.id. Every method starts the map with the session user's token and uId. Null
 * handling differs from method to method, so a null argument may be sent as an empty string or
 * stored as null.
 */
package com.alvivik.highwaypatrol.logic.check;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class DiseaseLogic extends DispatchMyBaseLogic {
    /**
     * Chooses the final submit endpoint in submitDisease and submitStatusDisease; any other type
     * value goes to temporary storage.
     */
    public static final int SUBMIT_DISEASE=0;
    /**
     * Never compared directly: the submit methods test only for SUBMIT_DISEASE, so this value and
     * any other number both mean temporary storage.
     */
    public static final int SUBMIT_DISEASE_TEMPORARY=1;

    public DiseaseLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * Requests a page of existing diseases for a check near a position. gdx is sent as longitude
     * and gdy as latitude; when either is null a fixed default coordinate string takes its place,
     * so the request always carries both coordinates.
     */
    public void  getOldDiseaseList(String checkId,String isContract, String gdx,String gdy,String pageNO,String pageSize){
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        map.put("checkId", checkId);
        map.put("longitude", gdx ==null?"119.821517":gdx);
        map.put("latitude",gdy==null?"32.369109":gdy);
        // isContract is sent under the contractId key, with null becoming an empty string.
        map.put("contractId", isContract ==null?"":isContract);
        map.put("pageNO", pageNO);
        map.put("pageSize", pageSize);
        sendRequest(highwayApi.getOldDiseaseList(map), R.id.getOldDiseaseList);
    }

	/**
	 * 描述：车辆状态获取病害列表
	 *
	 **/
    public void  getOldStatusDiseaseList(String checkId,String roadId, String gdx,String gdy,String pageNo,String pageSize){
    	// Builds the same map as getOldDiseaseList, with roadId filling the contractId entry, and
    	// sends it to the status-disease endpoint.
    	UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
    	Map<String,String> map = new HashMap<>();
    	map.put("token", sessionUser.getToken());
    	map.put("uId", sessionUser.getuId());
    	map.put("checkId", checkId);
    	map.put("longitude", gdx ==null?"119.821517":gdx);
    	map.put("latitude",gdy==null?"32.369109":gdy);
    	map.put("contractId", roadId ==null?"":roadId);
    	map.put("pageNO", pageNo);
    	map.put("pageSize", pageSize);
    	sendRequest(highwayApi.getOldStatusDiseaseList(map), R.id.getOldStatusDiseaseList);
    }

    /**
     * Parameter names differ from the keys sent: diseaseNameSelect goes to diseaseTypeKey,
     * diseaseDegree to damageLevelKey, diseaseLevel to urgencyKey, depth to diseaseHeight,
     * damageRate to diseaseCount, diseasePlace to diseasePileNOName, beginRampName to ramp and
     * isBesideVia to pileType.
     */
    public void submitDisease(int type,String checkId,String stoId,String diseaseImgUrl,String diseaseNameSelect,
                              String diseasePlace,String roadId,String roadName,String diseaseDirSelect,
                              String diseasePlaceSelect,String diseasePartSelect,String diseaseDegree,String diseaseLevel,
                              String length,String width,String depth,String damageRate,String description,
                              String voicePath,String voiceTime,String longitude,String latitude,
                              String beginRampName,String isBesideVia,String identification,String measures,
                              String unit){
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();

        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        // From here to unit, every field is normalized so that null becomes an empty string, so
        // each of these keys is always present in the map.
        map.put("checkId", checkId==null?"":checkId);
        map.put("diseaseTypeKey", diseaseNameSelect==null?"":diseaseNameSelect);
        map.put("roadId", roadId==null?"":roadId);
        map.put("roadName", roadName==null?"":roadName);
        map.put("diseaseDirectionKey", diseaseDirSelect==null?"":diseaseDirSelect);
        map.put("diseaseLocationKey",diseasePlaceSelect==null?"":diseasePlaceSelect);
        map.put("diseasePartKey", diseasePartSelect==null?"":diseasePartSelect);
        map.put("damageLevelKey", diseaseDegree==null?"":diseaseDegree);
        map.put("urgencyKey", diseaseLevel==null?"":diseaseLevel);
        map.put("diseaseLength",length==null?"":length);
        map.put("diseaseWidth", width==null?"":width);
        map.put("diseaseHeight",depth==null?"":depth);
        map.put("diseaseCount", damageRate==null?"":damageRate);
        map.put("dImageListStr",diseaseImgUrl==null?"":diseaseImgUrl);
        map.put("diseaseDes",description==null?"":description);
        map.put("voiceURL", voicePath==null?"":voicePath);
        map.put("voiceTime",voiceTime==null?"":voiceTime);
        map.put("longitude",longitude==null?"":longitude);
        map.put("latitude", latitude==null?"":latitude);
        map.put("diseasePileNOName",diseasePlace==null?"":diseasePlace);
        map.put("ramp",beginRampName==null?"":beginRampName);
        map.put("pileType",isBesideVia==null?"":isBesideVia);
        map.put("identification",identification==null?"":identification);
        map.put("measures",measures==null?"":measures);
        map.put("unit",unit==null?"":unit);
        // stoId is added only when non-null; with a null stoId the key is left out of the map
        // entirely.
        if (stoId!=null)
            map.put("stoId",stoId);
        // Example: type 0 goes to submitDisease with R.id.submitDisease; type 1, or any other
        // number such as 2, goes to temporaryStorage with R.id.submitTemporaryStorage.
        if (type==SUBMIT_DISEASE)
            sendRequest(highwayApi.submitDisease(map), R.id.submitDisease);
        else
            sendRequest(highwayApi.temporaryStorage(map),R.id.submitTemporaryStorage);
    }
    
	/**
	 * 描述：提交人车分离病害
	 *
	 **/
    public void submitStatusDisease(int type,String checkId,String stoId,String diseaseImgUrl,String diseaseNameSelect,
                              String diseasePlace,String roadId,String roadName,String diseaseDirSelect,
                              String diseasePlaceSelect,String diseasePartSelect,String diseaseDegree,String diseaseLevel,
                              String length,String width,String depth,String damageRate,String description,
                              String voicePath,String voiceTime,String longitude,String latitude,
                              String beginRampName,String isBesideVia,String identification,String measures,
                              String unit){
    	// Builds exactly the same keys and null defaults as submitDisease; only the two endpoints
    	// and R.id values chosen below differ.
    	UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
    	Map<String,String> map = new HashMap<>();
    	
    	map.put("token", sessionUser.getToken());
    	map.put("uId", sessionUser.getuId());
    	map.put("checkId", checkId==null?"":checkId);
    	map.put("diseaseTypeKey", diseaseNameSelect==null?"":diseaseNameSelect);
    	map.put("roadId", roadId==null?"":roadId);
    	map.put("roadName", roadName==null?"":roadName);
    	map.put("diseaseDirectionKey", diseaseDirSelect==null?"":diseaseDirSelect);
    	map.put("diseaseLocationKey",diseasePlaceSelect==null?"":diseasePlaceSelect);
    	map.put("diseasePartKey", diseasePartSelect==null?"":diseasePartSelect);
    	map.put("damageLevelKey", diseaseDegree==null?"":diseaseDegree);
    	map.put("urgencyKey", diseaseLevel==null?"":diseaseLevel);
    	map.put("diseaseLength",length==null?"":length);
    	map.put("diseaseWidth", width==null?"":width);
    	map.put("diseaseHeight",depth==null?"":depth);
    	map.put("diseaseCount", damageRate==null?"":damageRate);
    	map.put("dImageListStr",diseaseImgUrl==null?"":diseaseImgUrl);
    	map.put("diseaseDes",description==null?"":description);
    	map.put("voiceURL", voicePath==null?"":voicePath);
    	map.put("voiceTime",voiceTime==null?"":voiceTime);
    	map.put("longitude",longitude==null?"":longitude);
    	map.put("latitude", latitude==null?"":latitude);
    	map.put("diseasePileNOName",diseasePlace==null?"":diseasePlace);
    	map.put("ramp",beginRampName==null?"":beginRampName);
    	map.put("pileType",isBesideVia==null?"":isBesideVia);
    	map.put("identification",identification==null?"":identification);
    	map.put("measures",measures==null?"":measures);
    	map.put("unit",unit==null?"":unit);
    	if (stoId!=null)
    		map.put("stoId",stoId);
    	// Type 0 sends to submitStatusDisease; every other value sends to temporaryStatusStorage.
    	if (type==SUBMIT_DISEASE)
    		sendRequest(highwayApi.submitStatusDisease(map), R.id.submitStatusDisease);
    		
    	else
    		sendRequest(highwayApi.temporaryStatusStorage(map),R.id.submitStatusTemporaryStorage);
    }

    /**
     * Only some fields are defaulted here: length, width, depth, description, voice fields,
     * measures and unit become empty strings when null. checkId, diseaseId, type, part, urgency,
     * damage rate, image list, coordinates, ramp and pile type go into the map as given, null
     * included. No road, direction, location, damage-level or identification keys are sent.
     */
    public void updateDisease(String checkId,String diseaseId,String diseaseImgUrl,String diseaseName,String diseasePart,
                              String diseaseLevel,String length,String width,String depth,String damageRate,
                              String description,String voicePath,String voiceTime,String longitude,String latitude,
                              String beginRampName,String isBesideVia,String measures,String unit){
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId());
        map.put("checkId",checkId);
        map.put("diseaseId",diseaseId);
        map.put("diseaseTypeKey", diseaseName);
        map.put("diseasePartKey", diseasePart);
        map.put("urgencyKey",diseaseLevel);
        map.put("diseaseLength",length==null?"":length);
        map.put("diseaseWidth", width==null?"":width);
        map.put("diseaseHeight", depth==null?"":depth);
        map.put("diseaseCount", damageRate);
        map.put("dImageListStr",diseaseImgUrl);
        map.put("diseaseDes",description==null?"":description);
        map.put("voiceURL",voicePath==null?"":voicePath);
        map.put("voiceTime",voiceTime==null?"":voiceTime);
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        map.put("ramp",beginRampName);
        map.put("pileType", isBesideVia);
        map.put("measures",measures==null?"":measures);
        map.put("unit",unit==null?"":unit);
        sendRequest(highwayApi.updateDisease(map), R.id.updateDisease);
    }
    
	/**
	 * 描述：更新人车分离病害
	 *
	 **/
    public void updateStatusDisease(String checkId,String diseaseId,String diseaseImgUrl,String diseaseName,String diseasePart,
                              String diseaseLevel,String length,String width,String depth,String damageRate,
                              String description,String voicePath,String voiceTime,String longitude,String latitude,
                              String beginRampName,String isBesideVia,String measures,String unit){
    	// Sends the same keys as updateDisease but defaults a different set: length, width and
    	// depth pass through unchanged, while damage rate, image list and coordinates become empty
    	// strings when null.
    	UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
    	Map<String,String> map = new HashMap<>();
    	map.put("token", sessionUser.getToken());
    	map.put("uId", sessionUser.getuId());
    	map.put("checkId",checkId);
    	map.put("diseaseId",diseaseId);
    	map.put("diseaseTypeKey", diseaseName);
    	map.put("diseasePartKey", diseasePart);
    	map.put("urgencyKey",diseaseLevel);
    	map.put("diseaseLength",length);
    	map.put("diseaseWidth", width);
    	map.put("diseaseHeight", depth);
    	map.put("diseaseCount", damageRate==null?"":damageRate);
    	map.put("dImageListStr",diseaseImgUrl==null?"":diseaseImgUrl);
    	map.put("diseaseDes",description==null?"":description);
    	map.put("voiceURL",voicePath==null?"":voicePath);
    	map.put("voiceTime",voiceTime==null?"":voiceTime);
    	map.put("longitude",longitude==null?"":longitude);
    	map.put("latitude",latitude==null?"":latitude);
    	map.put("ramp",beginRampName);
    	map.put("pileType", isBesideVia);
    	map.put("measures",measures==null?"":measures);
    	map.put("unit",unit==null?"":unit);
    	sendRequest(highwayApi.updateStatusDisease(map), R.id.updateStatusDisease);
    }

    /**
     * Only the credentials and the disease id are sent, to the deleteDisease endpoint.
     */
    public void deleteDisease(String diseaseId){
        UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
        Map<String,String> map = new HashMap<>();
        map.put("token", sessionUser.getToken());
        map.put("uId", sessionUser.getuId()+"");
        map.put("diseaseId",diseaseId);
        sendRequest(highwayApi.deleteDisease(map),R.id.deleteDisease);
    }
    
	/**
	 * 描述：删除人车分离病害
	 *
	 **/
    public void deleteStatusDisease(String diseaseId){
    	// Same map as deleteDisease, sent to the status-disease delete endpoint with its own R.id.
    	UserInfo sessionUser = MyDroid.getsInstance().getUserInfo();
    	Map<String,String> map = new HashMap<>();
    	map.put("token", sessionUser.getToken());
    	map.put("uId", sessionUser.getuId()+"");
    	map.put("diseaseId",diseaseId);
    	sendRequest(highwayApi.deleteStatusDisease(map),R.id.deleteStatusDisease);
    }
}

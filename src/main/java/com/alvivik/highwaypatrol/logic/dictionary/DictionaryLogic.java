/*
 * Builds request parameter maps for two dictionary lookups and passes each to the inherited
 * sendRequest together with a resource id, which tags the reply for the target given to the
 * constructor. Both methods read the token and uId from the current user info at each call.
 */
package com.alvivik.highwaypatrol.logic.dictionary;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：字典的逻辑类
 */
public class DictionaryLogic extends DispatchMyBaseLogic {

    public DictionaryLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：常规字典查询
     */
    public void getDictionaryTypeList(int typeId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // The int typeId becomes its decimal string, for example 3 becomes "3", because the map
        // holds only strings.
        map.put("typeId", typeId + "");
        sendRequest(highwayApi.getDictionaryTypeList(map), R.id.getDictionaryTypeList);
    }

    /**
     * 描述：病害字典查询
     */
    public void getDiseaseTypeList(String typeId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Here typeId is already a string and is put as given, without conversion or a null
        // fallback.
        map.put("typeId", typeId);
        sendRequest(highwayApi.getDiseasedictionaryList(map), R.id.getDiseaseTypeList);
    }

}

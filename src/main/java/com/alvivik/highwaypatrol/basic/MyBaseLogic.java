package com.alvivik.highwaypatrol.basic;

import android.content.Context;

import com.alvivik.highwaypatrol.api.HighwayApi;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.android.baseline.framework.logic.BaseLogic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;

/**
 * 登录前（调度）接口的逻辑基类：highwayApi 指向 ServerIP.BASE_URL
 */
public class MyBaseLogic extends BaseLogic {
    protected HighwayApi highwayApi;

    public MyBaseLogic(Object target, Context context) {
        super(target, context);
        highwayApi = createApi(ServerIP.BASE_URL, HighwayApi.class);
    }

    @Override
    public void sendRequest(Call call, int what) {
        dropNullValues(call);
        super.sendRequest(call, what);
    }

    /**
     * 请求在执行时才由参数生成，参数表单就是调用方放值的那个 Map：执行前去掉其中值为 null 的键，
     * 否则 Retrofit 拒绝整个请求
     */
    static void dropNullValues(Object call) {
        for (Class<?> c = call.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(call);
                } catch (Exception e) {
                    continue;
                }
                if (value instanceof Object[]) {
                    for (Object arg : (Object[]) value) {
                        if (arg instanceof Map) {
                            Iterator<?> values = ((Map<?, ?>) arg).values().iterator();
                            while (values.hasNext()) {
                                if (values.next() == null) {
                                    values.remove();
                                }
                            }
                        }
                    }
                } else if (value instanceof Call) {
                    dropNullValues(value);
                }
            }
        }
    }
}

/*
 * Requests are built from Retrofit interfaces made by createApi and run through sendRequest. Every
 * outcome, whether a body, an HTTP error or a network failure, ends as an InfoResult in onResult.
 * Retrofit callbacks run on the main looper through MAIN_EXECUTOR, so the target's onResponse runs
 * on the main thread for sent requests. One shared OkHttpClient serves every API.
 */
package com.android.baseline.framework.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 逻辑层基类：执行 Retrofit 请求，在主线程把结果以 Message（what 为请求 id，obj 为 InfoResult，失败时也是）
 * 交给目标（Activity、Fragment 或 Service）的 onResponse(Message)
 */
public class BaseLogic {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting to the main Handler is what puts Retrofit callbacks on the UI thread.
            MAIN.post(command);
        }
    };
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected Object target;
    protected Context context;

    public BaseLogic(Object target, Context context) {
        this.target = target;
        this.context = context;
    }

    /**
     * 按地址创建接口。调用方放进表单 Map 的 null 值在调用时去掉，否则 Retrofit 拒绝整个请求
     */
    @SuppressWarnings("unchecked")
    protected static <T> T createApi(String baseUrl, Class<T> service) {
        final T api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .callbackExecutor(MAIN_EXECUTOR)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (args != null) {
                    for (Object arg : args) {
                        // Removing through values() deletes those entries from the caller's own
                        // map: {"a":"1","b":null} becomes {"a":"1"} before Retrofit sees it.
                        if (arg instanceof Map) {
                            ((Map<?, ?>) arg).values().removeAll(Collections.singleton(null));
                        }
                    }
                }
                try {
                    method.setAccessible(true);
                    return method.invoke(api, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the exception the Retrofit method threw rather than the reflection
                    // wrapper, so callers see the same exceptions as without the proxy.
                    throw e.getCause();
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendRequest(Call call, final int what) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Object body = response.body();
                // Non-2xx responses have a null body and fall here too, becoming FAILURE with the
                // status, as in 服务器错误：500; a 2xx body of another type is handled the same way.
                if (body instanceof InfoResult) {
                    onResult(what, (InfoResult) body);
                } else {
                    onResult(what, new InfoResult(InfoResult.FAILURE, "服务器错误：" + response.code()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Covers transport and conversion errors; the Throwable itself is not passed on.
                onResult(what, new InfoResult(InfoResult.FAILURE, "网络连接失败，请稍后重试"));
            }
        });
    }

    /** 把结果交给目标，子类可先处理（如保存登录信息） */
    protected void onResult(int what, InfoResult result) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = result;
        deliver(target, msg);
    }

    private static void deliver(Object target, Message msg) {
        if (target == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, so the target needs a
            // public onResponse(Message).
            Method method = target.getClass().getMethod("onResponse", Message.class);
            method.invoke(target, msg);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(target.getClass().getName() + " has no onResponse(Message)", e);
        } catch (ReflectiveOperationException e) {
            // Unwraps the exception that onResponse itself threw so it surfaces unchanged on the
            // main thread; checked ones are wrapped in IllegalStateException.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}

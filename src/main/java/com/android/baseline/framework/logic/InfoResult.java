/*
 * Plain result holder that Gson fills through the no-argument constructor; the two-argument
 * constructor builds failures on the client side.
 */
package com.android.baseline.framework.logic;

/**
 * 接口返回结果：code、desc、data
 * code "0" 成功；"1" 已应答但带有提示（如"当前合同正在巡查中"），由界面自行处理；其他为失败
 */
public class InfoResult<T> {
    public static final String SUCCESS = "0";
    public static final String NOTICE = "1";
    /** 网络或解析失败时的 code */
    public static final String FAILURE = "-1";

    private String code;
    private String desc;
    /**
     * Null in results built with the two-argument constructor.
     */
    private T data;

    public InfoResult() {
    }

    public InfoResult(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }

    /** 服务器已应答（成功或带提示） */
    public boolean isAnswered() {
        // FAILURE and any unknown code give false; code is compared as text, so "00" is not
        // success.
        return SUCCESS.equals(code) || NOTICE.equals(code);
    }

    @Override
    public String toString() {
        return "InfoResult{code='" + code + "', desc='" + desc + "', data=" + data + '}';
    }
}

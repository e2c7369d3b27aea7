/*
 * Holds the service base URL and maps a project flag to a company type by substring matching;
 * isGGZX applies that mapping to the dispatch info held by the MyDroid singleton.
 */
package com.alvivik.highwaypatrol.server;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.alvivik.highwaypatrol.util.StringUtil;

public class ServerIP {

    /**
     * The field is public and not final, so other code can reassign it at runtime.
     */
    public static String BASE_URL = "http://api.example/pro_common/";//移动办公


    public enum COMPANY_TYPE {
        NJY, HN, GGZX,
    }

    /**
     * @param projectFlag MyDroid.getsInstance().getDispatchInfo().getProject_flag()
     * @return 项目标识对应的单位类型，无法识别时为 NJY
     */
    public static COMPANY_TYPE getCompanyType(String projectFlag) {
        // Substrings are tested in the order njy, hn, ggzx, and the first match wins, so a flag
        // such as ggzx_hn yields HN.
        if (!StringUtil.isEmpty(projectFlag)) {
            if (projectFlag.contains("njy")) {
                return COMPANY_TYPE.NJY;
            } else if (projectFlag.contains("hn")) {
                return COMPANY_TYPE.HN;
            } else if (projectFlag.contains("ggzx")) {
                return COMPANY_TYPE.GGZX;
            }
        }
        return COMPANY_TYPE.NJY;
    }

    public static boolean isGGZX() {
        DispatchInfo dispatchInfo = MyDroid.getsInstance().getDispatchInfo();
        // Without dispatch info the answer is false, rather than the result of the NJY default.
        if (dispatchInfo == null) {
            return false;
        }
        if (getCompanyType(dispatchInfo.getProject_flag()) == COMPANY_TYPE.GGZX) {
            return true;
        }
        return false;
    }

    /**
     * Returns the given URL unchanged.
     */
    public static String getDispatchServerUrl(String dispatchUrl) {
        return dispatchUrl;
    }

}

/*
 * Holds shared keys and values. Only the audio directory is computed at run time, once, when the
 * class first initialises; the rest are compile-time constants copied into the code that uses
 * them.
 */
package com.alvivik.highwaypatrol.constants;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {
    /** 跳转类型（int extra）的键 */
    public static final String JUMP_TYPE_INTENT_TAG = "jump_type";
    /** 区域巡查 */
    public static final int TRAJECTORY_PATROL = 1;
    /** 区域巡检 */
    public static final int TRAJECTORY_CHECK = 2;
    /** 专项巡检（查验） */
    public static final int TRAJECTORY_REPAIR = 3;

    /** 推送开关：开 */
    public static final String PUSH_SWITCH_OPEN = "1";
    /** 推送开关：关 */
    public static final String PUSH_SWITCH_CLOSE = "0";

    /** 录音文件目录 */
    public static final String AUDIO_SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/highwaypatrol/audio";

    /** 发现状况页面的类型：问题、病害、新增病害、原有病害 */
    public enum FRAGMENT_TYPE {
        /**
         * Reordering or renaming these values changes what ordinal() and valueOf give, so stored
         * or compared values would shift.
         */
        PROBLEAM, DISEASE, NEWDAMAGE, OLDDAMAGE
    }
}

package com.alvivik.highwaypatrol.listener;

/**
 * 语音控件的监听（TTAudioView 持有，未调用任何方法）
 */
public interface AudioListener {
}

/*
 * Carries the result of a pile number check for a patrol task: an int msg code and a list of
 * disease records.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 驗證巡查任务pileno 是否存在服务接口对象
 */
public class ValidatePileNOInfo implements Serializable {

	/**
	 * Named codes for msg: the notes read 0 as no interception and 1 as interception. The setter
	 * accepts any int, not only these two values.
	 */
	public static final int MSG_NO_BASE_PILE_NO = 0; // 0表示无拦截
	public static final int MSG_HAVE_BASE_PILE_NO = 1;// 1表示有拦截

	private int msg;
	private List<DiseaseInfo> diseaseVos;
	/**
	 * A fixed serial version keeps the serialized form readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -216511273934251858L;

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public List<DiseaseInfo> getDiseaseInfoList() {
		return diseaseVos;
	}

	public void setDiseaseInfoList(List<DiseaseInfo> diseaseVos) {
		this.diseaseVos = diseaseVos;
	}

}

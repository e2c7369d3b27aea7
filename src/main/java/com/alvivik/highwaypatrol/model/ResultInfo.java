/*
 * Pairs a type string with a problem record or an old-style disease record; the accessors store
 * each one as given, and nothing here ties which one is filled to the type value.
 */
package com.alvivik.highwaypatrol.model;

public class ResultInfo {
	private String type;
	private ProblemInfo problem;
	private OldDiseaseInfo disease;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ProblemInfo getProblemInfo() {
		return problem;
	}

	public void setProblemInfo(ProblemInfo info) {
		this.problem = info;
	}

	public OldDiseaseInfo getDiseaseInfo() {
		return disease;
	}

	public void setDiseaseInfo(OldDiseaseInfo info) {
		this.disease = info;
	}

}

/*
 * Identifies a road segment by id, number and name. The one-argument constructor sets only the
 * name and leaves id and number null, while the no-argument constructor leaves all three null.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class RoadInfo implements Serializable {

	private String roadId;
	private String roadNO;
	private String roadName;

	public RoadInfo() {
	}

	public RoadInfo(String roadName) {
		this.roadName = roadName;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getRoadNO() {
		return roadNO;
	}

	public void setRoadNO(String roadNO) {
		this.roadNO = roadNO;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
}

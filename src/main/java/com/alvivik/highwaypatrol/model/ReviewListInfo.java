/*
 * Holds one review entry and orders entries by review time through Comparable. compareTo parses
 * the reviewDate strings of both entries with a fixed pattern and compares their millisecond
 * timestamps.
 */
package com.alvivik.highwaypatrol.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewListInfo implements Serializable,
		Comparable<ReviewListInfo> {
	private UserInfo reviewer;
	private String reviewDate;
	private String reviewStatus;
	private String reviewDesc;
	private VoiceInfo reviewVoice;

	public UserInfo getReviewer() {
		return reviewer;
	}

	public void setReviewer(UserInfo reviewer) {
		this.reviewer = reviewer;
	}

	public String getReviewDate() {
		return reviewDate;
	}

	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public String getReviewDesc() {
		return reviewDesc;
	}

	public void setReviewDesc(String reviewDesc) {
		this.reviewDesc = reviewDesc;
	}

	public VoiceInfo getReviewVoice() {
		return reviewVoice;
	}

	public void setReviewVoice(VoiceInfo reviewVoice) {
		this.reviewVoice = reviewVoice;
	}

	@Override
	public int compareTo(@NonNull ReviewListInfo another) {
		// The pattern must match the stored reviewDate text. A new formatter is created on each
		// call, so no instance is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1;
        Date date2;
        long stamp1;
        long stamp2;
		try {
			date1 = sdf.parse(this.reviewDate);
			date2 = sdf.parse(another.reviewDate);
            stamp1 = date1.getTime();
            stamp2 = date2.getTime();
            if (stamp1 > stamp2) {
                return 1;
            } else {
                return -1;
            }

		} catch (Exception e) {
			e.printStackTrace();
            return 0;
        }
	}
}

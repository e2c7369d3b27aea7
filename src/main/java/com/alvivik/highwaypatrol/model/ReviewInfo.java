/*
 * Records one review step: the reviewer, date, text and voice notes, and the resulting status,
 * each stored and returned as given.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 复审
 */

public class ReviewInfo implements Serializable {

	private UserInfo reviewer;

	private String reviewDate;

	private String reviewDesc;

	private VoiceInfo reviewVoice;

	private String reviewStatus;

	/**
	 * Typed as ReviewInfo itself despite its name, so it holds one nested review rather than a
	 * list; reviews chain through this field until one holds null.
	 */
	private ReviewInfo reviewList;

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

	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public ReviewInfo getReviewList() {
		return reviewList;
	}

	public void setReviewList(ReviewInfo reviewList) {
		this.reviewList = reviewList;
	}
}

/*
 * Holds one review-history entry (reviewer, date string, status, description and voice clip) and
 * orders entries by parsing their date strings, so sorting a list of them puts earlier reviews
 * first.
 */
package com.alvivik.highwaypatrol.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 审核历史，按审核时间（yyyy-MM-dd HH:mm:ss）先后排序
 */
public class HistoryListInfo implements Serializable, Comparable<HistoryListInfo> {
    private UserInfo reviewer;
    private String reviewDate;
    private String reviewStatus;
    private String reviewDesc;
    private VoiceInfo reviewVoice;

    public UserInfo getReviewer() {
        return reviewer;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getReviewDesc() {
        return reviewDesc;
    }

    public VoiceInfo getReviewVoice() {
        return reviewVoice;
    }

    @Override
    public int compareTo(@NonNull HistoryListInfo another) {
        // A new formatter is built on each call. A null or unparsable date on either side makes
        // the pair compare as equal (0) rather than throw. For example, 10:00:00 and 09:30:00 on
        // the same day give a positive result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(reviewDate).compareTo(sdf.parse(another.reviewDate));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

/*
 * Records one rest stop during a patrol: which patrol, where, when the rest began and how long it
 * lasted. Coordinates and start time are kept as strings and the duration as a long. Fields can be
 * filled through the plain setters or through the nested Builder, which writes straight into one
 * instance that it creates up front.
 */
package com.alvivik.highwaypatrol.model;

public class PatroRestInfo {

    private String patrolId;

    private String latitude;

    private String longitude;

    private String startRestTime;
    /**
     * Primitive long, so an unset duration reads 0; no unit is fixed by this code.
     */
    private long restDuration;

    public String getPatrolId() {
        return patrolId;
    }

    public void setPatrolId(String patrolId) {
        this.patrolId = patrolId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStartRestTime() {
        return startRestTime;
    }

    public void setStartRestTime(String startRestTime) {
        this.startRestTime = startRestTime;
    }

    public long getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(long restDuration) {
        this.restDuration = restDuration;
    }

    /**
     * build() returns the same object every time, so setter calls made on the Builder after
     * build() change an instance already handed out. Use a new Builder for each record.
     */
    public final static class Builder {
        private PatroRestInfo patroRestInfo;

        public Builder() {
            patroRestInfo = new PatroRestInfo();
        }

        public Builder setPatrolId(String patrolId) {
            patroRestInfo.patrolId = patrolId;
            // Returning the Builder lets calls chain, as in new
            // Builder().setPatrolId(id).setRestDuration(60).build().
            return Builder.this;
        }

        public Builder setLatitude(String latitude) {
            patroRestInfo.latitude = latitude;
            return Builder.this;
        }

        public Builder setLongitude(String longitude) {
            patroRestInfo.longitude = longitude;
            return Builder.this;
        }

        public Builder setStartRestTime(String startRestTime) {
            patroRestInfo.startRestTime = startRestTime;
            return Builder.this;
        }

        public Builder setRestDuration(long restDuration) {
            patroRestInfo.restDuration = restDuration;
            return Builder.this;
        }

        public PatroRestInfo build() {
            return patroRestInfo;
        }
    }
}

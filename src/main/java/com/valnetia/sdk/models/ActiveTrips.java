package com.valnetia.sdk.models;

/**
 * State of one trip row in the offline trip store. A trip that is not found keeps every field
 * unset, so its trip id is null.
 */
public class ActiveTrips {
    private String tripId;
    private String tripStatus;
    private String syncStatus;
    private String createdAt;
    private String updatedAt;
    private boolean started;
    private boolean paused;
    private boolean ended;
    private boolean deleted;

    public String getTripId() {
        return tripId;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}

package com.valnetia.sdk.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location delivered to the app's RoamReceiver: either a live fix (location set) or a batched
 * one read back from the batch store (batchLocations and batchReceiverConfig set). Parcelable so
 * lists of them can be put into a broadcast.
 */
public class RoamLocation implements Parcelable {
    private String userId;
    private String activity;
    private String recordedAt;
    private String timezoneOffset;
    private JSONObject metadata;
    private long batteryStatus;
    private boolean networkStatus;
    private float direction;
    private Location location;
    private BatchLocation batchLocations;
    private BatchReceiverConfig batchReceiverConfig;

    public RoamLocation() {
    }

    protected RoamLocation(Parcel in) {
        userId = in.readString();
        activity = in.readString();
        recordedAt = in.readString();
        timezoneOffset = in.readString();
        String meta = in.readString();
        if (meta != null) {
            try {
                metadata = new JSONObject(meta);
            } catch (JSONException ignored) {
            }
        }
        batteryStatus = in.readLong();
        networkStatus = in.readInt() == 1;
        direction = in.readFloat();
        location = in.readParcelable(Location.class.getClassLoader());
        batchLocations = (BatchLocation) in.readSerializable();
        batchReceiverConfig = (BatchReceiverConfig) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(activity);
        dest.writeString(recordedAt);
        dest.writeString(timezoneOffset);
        dest.writeString(metadata == null ? null : metadata.toString());
        dest.writeLong(batteryStatus);
        dest.writeInt(networkStatus ? 1 : 0);
        dest.writeFloat(direction);
        dest.writeParcelable(location, flags);
        dest.writeSerializable(batchLocations);
        dest.writeSerializable(batchReceiverConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoamLocation> CREATOR = new Creator<RoamLocation>() {
        @Override
        public RoamLocation createFromParcel(Parcel in) {
            return new RoamLocation(in);
        }

        @Override
        public RoamLocation[] newArray(int size) {
            return new RoamLocation[size];
        }
    };

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setRecordedAt(String recordedAt) {
        this.recordedAt = recordedAt;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public void setBatteryStatus(long batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setNetworkStatus(boolean networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setBatchLocations(BatchLocation batchLocations) {
        this.batchLocations = batchLocations;
    }

    public void setBatchReceiverConfig(BatchReceiverConfig batchReceiverConfig) {
        this.batchReceiverConfig = batchReceiverConfig;
    }
}

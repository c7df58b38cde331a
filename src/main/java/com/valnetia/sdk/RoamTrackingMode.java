package com.valnetia.sdk;

/**
 * Tracking mode passed to Roam.startTracking. A mode carries the tracking option, the desired
 * accuracy of the fixes, the distance filter in metres and the update interval in seconds; an
 * interval of 0 means updates are driven by the distance filter alone.
 */
public class RoamTrackingMode {

    /**
     * High accuracy fixes with a short distance filter, for frequent updates.
     */
    public static final RoamTrackingMode ACTIVE =
            new RoamTrackingMode(TrackingOptions.ACTIVE, DesiredAccuracy.HIGH, 25, 0);

    /**
     * Balanced power and accuracy with a wider distance filter, to save battery.
     */
    public static final RoamTrackingMode BALANCED =
            new RoamTrackingMode(TrackingOptions.BALANCED, DesiredAccuracy.MEDIUM, 100, 0);

    private final TrackingOptions options;
    private final DesiredAccuracy desiredAccuracy;
    private final int distanceFilter;
    private final int updateInterval;

    private RoamTrackingMode(TrackingOptions options, DesiredAccuracy desiredAccuracy,
                             int distanceFilter, int updateInterval) {
        this.options = options;
        this.desiredAccuracy = desiredAccuracy;
        this.distanceFilter = distanceFilter;
        this.updateInterval = updateInterval;
    }

    public TrackingOptions getOptions() {
        return options;
    }

    public DesiredAccuracy getDesiredAccuracy() {
        return desiredAccuracy;
    }

    public int getDistanceFilter() {
        return distanceFilter;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * When locations are tracked: always, or only while the app is in the foreground or in the
     * background.
     */
    public enum AppState {
        ALWAYS_ON,
        FOREGROUND,
        BACKGROUND
    }

    public enum DesiredAccuracy {
        HIGH,
        MEDIUM,
        LOW;

        /**
         * Matches the constant name; a null or unknown name gives HIGH, the accuracy used when
         * nothing was chosen.
         */
        public static DesiredAccuracy toEnum(String value) {
            for (DesiredAccuracy accuracy : values()) {
                if (accuracy.name().equals(value)) {
                    return accuracy;
                }
            }
            return HIGH;
        }
    }

    /**
     * Commands applied to a trip.
     */
    public enum TrackingCommand {
        START,
        PAUSE,
        RESUME,
        STOP,
        FORCE_STOP
    }

    /**
     * The stored form of a mode; getValue is what the preferences keep as the tracking mode.
     */
    public enum TrackingOptions {
        ACTIVE(1),
        BALANCED(2),
        CUSTOM(3);

        private final int value;

        TrackingOptions(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

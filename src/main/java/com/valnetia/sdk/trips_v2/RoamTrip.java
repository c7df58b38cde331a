package com.valnetia.sdk.trips_v2;

import com.valnetia.sdk.trips_v2.request.RoamTripStops;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A plain holder whose public fields are stored as given, with no copying or validation.
 */
public class
RoamTrip {

    public JSONObject metadata;
    public String description;
    public String name;
    public List<RoamTripStops> stop = new ArrayList<>();
    public boolean isLocal;
    public String tripId;
    public String userId;


    public RoamTrip(JSONObject m, String description, String name, List<RoamTripStops> stop, boolean isLocal, String tripId, String userId) {
        metadata = m;
        this.description = description;
        this.name = name;
        this.stop = stop;
        this.isLocal = isLocal;
        this.tripId = tripId;
        this.userId = userId;
    }

    /**
     * Defaults are an empty JSONObject, empty strings, an empty stop list and not local, so an
     * unset field is never null unless a setter was passed null.
     */
    public static class Builder {

        private JSONObject metadata = new JSONObject();
        private String description = "";
        private String name = "";
        private List<RoamTripStops> stop = new ArrayList<>();
        private boolean isLocal = false;
        private String tripId = "";
        private String userId = "";


        /**
         * This will be used to set the meta data related to RoamTrip.
         *
         * @param metadata The metadata related to RoamTrip.
         * @return This function returns the Builder it was called on.
         */
        public Builder setMetadata(JSONObject metadata) {
            this.metadata = metadata;
            return this;
        }


        /**
         * This will be used to set the name for RoamTrip.
         *
         * @param name The tripName parameter gives name for RoamTrip.
         * @return This function returns the Builder it was called on.
         */
        public Builder setTripName(String name) {
            this.name = name;
            return this;
        }

        /**
         * This will be used to set the description for RoamTrip.
         *
         * @param description The description parameter gives description for RoamTrip.
         * @return This function returns the Builder it was called on.
         */
        public Builder setTripDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Sets the stops of the trip.
         *
         * @param stops This function can be used to add stops for a trip.
         * @return This function returns the Builder it was called on.
         */
        public Builder setStop(List<RoamTripStops> stops) {
            // Keeps a reference to the caller's list, so later changes to it show up in the built
            // trip.
            this.stop = stops;
            return this;
        }

        /**
         * This will be used to define whether trip is local.
         *
         * @param mode Whether the trip is local.
         * @return This function returns the Builder it was called on.
         */
        public Builder setIsLocal(boolean mode) {
            this.isLocal = mode;
            return this;
        }

        /**
         * This will be used to set the tripId for a trip.
         *
         * @param id The id parameter will be used as the tripId.
         * @return This function returns the Builder it was called on.
         */
        public Builder setTripId(String id) {
            this.tripId = id;
            return this;
        }


        /**
         * This will be used to set the userId for a trip.
         *
         * @param id The id of the user.
         * @return This function returns the Builder it was called on.
         */
        public Builder setUserId(String id) {
            this.userId = id;
            return this;
        }

        /**
         * Build a Roam Trip object.
         *
         * @return RoamTrip. This function returns a RoamTrip Object it was called on.
         */
        public RoamTrip build() {
            // Every build passes the same metadata and stop instances, so trips built from one
            // builder share them.
            return new RoamTrip(
                    metadata,
                    description,
                    name,
                    stop,
                    isLocal,
                    tripId,
                    userId
            );
        }
    }
}

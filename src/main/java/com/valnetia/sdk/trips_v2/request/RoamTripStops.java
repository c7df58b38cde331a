/*
 * Holds one stop for a trip request: id and text fields, a JSONObject of metadata, a list of
 * coordinates and a radius. The no-argument constructor fills every field except the radius with
 * an empty value, while the full constructor takes all values as given.
 */
package com.valnetia.sdk.trips_v2.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoamTripStops {
     private String id, description, name, address;
     private JSONObject metadata;
     /**
      * Package-private, unlike the other fields, so classes in this package can read it directly.
      */
     List<Double> geometry;
     private Double geometryRadius;
     /**
      * Empty strings, an empty JSONObject and an empty list let callers use the getters without
      * null checks; geometryRadius is not set here and stays null.
      */
     public RoamTripStops() {
          this.id = "";
          this.description = "";
          this.name = "";
          this.address = "";
          this.metadata = new JSONObject();
          this.geometry = new ArrayList<>();
     }
     public RoamTripStops(String id, JSONObject metadata, String description, String name, String address, double geofenceRadius, List<Double> geometry) {
          this.id = id;
          this.description = description;
          this.name = name;
          this.address = address;
          this.metadata = metadata;
          // The double argument is boxed, so after this constructor the radius is never null.
          this.geometryRadius = geofenceRadius;
          this.geometry = geometry;
     }
     public String getAddress() {
          return this.address;
     }
     public String getDescription() {
          return this.description;
     }
     public List<Double> getGeometry() {
          return this.geometry;
     }
     public Double getGeometryRadius() {
          return this.geometryRadius;
     }
     public String getId() {
          return this.id;
     }
     public JSONObject getMetadata() {
          return this.metadata;
     }
     public String getName() {
          return this.name;
     }
     public void setAddress(String address) {
          this.address = address;
     }
     public void setGeometry(List<Double> geometry) {
          this.geometry = geometry;
     }
     public void setGeometryRadius(Double geometryRadius) {
          this.geometryRadius = geometryRadius;
     }
     public void setMetadata(JSONObject metadata) {
          this.metadata = metadata;
     }
     public void setStopDescription(String description) {
          this.description = description;
     }
     public void setStopId(String id) {
          this.id = id;
     }
     public void setStopName(String name) {
          this.name = name;
     }
}

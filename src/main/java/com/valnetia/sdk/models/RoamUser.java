package com.valnetia.sdk.models;

/**
 * The user created or fetched through Roam.createUser and Roam.getUser.
 */
public class RoamUser {

    private final String userId;

    public RoamUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

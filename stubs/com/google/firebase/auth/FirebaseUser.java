// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served): the user
// a custom token signed in, known by the token's uid.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

// Stand-in for Firebase Authentication's entry point (com.google.firebase.auth.FirebaseAuth), which no
// registry serves. Written from the app's calls (main/MainMenuPresenter.kt signs in with the custom
// token the backend's /login/firebaseAuth returns; services/UserService.java signs out). There is no
// auth server: a custom token is a JWT whose payload names the user in its "uid" claim; the user it
// names is signed in and kept until signOut.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** The instance of the default FirebaseApp, which must have been initialized. */
    public static FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    /** Signs in the token's "uid"; a token that is not a JWT with a uid fails the task. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        String uid;
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3) throw new IllegalArgumentException("not a JWT");
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            uid = new JSONObject(payload).getString("uid");
            if (uid.isEmpty()) throw new IllegalArgumentException("empty uid");
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The custom token format is incorrect", e));
        }
        FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}

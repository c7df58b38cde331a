// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication, not served): the result
// of signInWithCustomToken (main/MainMenuPresenter.kt), holding the signed-in user.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    /** getUid */
    public String N() {
        return uid;
    }

    /** getDisplayName */
    public String j() {
        return displayName;
    }
}

// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): files are kept in a
// folder under the temporary directory, no server.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    /** The bucket: a stored object's path is its path below this folder. */
    static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "storage-standin");

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    /** The reference a download URL (here the stored file's file:// Uri) points at. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String path = Uri.parse(fullUrl).getPath();
        if (path == null || !path.startsWith(ROOT.getPath() + "/")) {
            throw new IllegalArgumentException("Not a storage URL: " + fullUrl);
        }
        return getReference(path.substring(ROOT.getPath().length()));
    }
}

// Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fast.foodtracker.application.FoodTrackerApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A stored object's location. Tasks complete on the main looper, as a server's answers do.
 */
public class StorageReference {

    private static final String NOT_FOUND = "Object does not exist at location.";

    /** Names joined by '/', "" for the bucket root. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                childPath.append(childPath.length() > 0 ? "/" : "").append(name);
            }
        }
        return new StorageReference(childPath.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Uploads a copy of a file:// or content:// Uri; the result is the stored copy's Uri. */
    public Task<Uri> putFile(Uri uri) {
        File stored = storedFile();
        // The copy runs on the calling thread before this returns. Firebase uploads in the
        // background.
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : FoodTrackerApplication.getAppContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            stored.getParentFile().mkdirs();
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return complete(null, e);
        }
        return complete(Uri.fromFile(stored), null);
    }

    /** The stored file's file:// Uri; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File stored = storedFile();
        return stored.isFile()
                ? complete(Uri.fromFile(stored), null)
                : complete(null, new FileNotFoundException(NOT_FOUND));
    }

    /** The stored file's bytes; fails when nothing is stored here or it is larger than the limit. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File stored = storedFile();
        if (!stored.isFile()) {
            return complete(null, new FileNotFoundException(NOT_FOUND));
        }
        if (stored.length() > maxDownloadSizeBytes) {
            return complete(null, new IOException("The object is larger than " + maxDownloadSizeBytes + " bytes."));
        }
        try {
            return complete(Files.readAllBytes(stored.toPath()), null);
        } catch (IOException e) {
            return complete(null, e);
        }
    }

    /** Fails when nothing is stored here. */
    public Task<Void> delete() {
        File stored = storedFile();
        return stored.isFile() && stored.delete()
                ? complete(null, null)
                : complete(null, new FileNotFoundException(NOT_FOUND));
    }

    private File storedFile() {
        return new File(FirebaseStorage.ROOT, path);
    }

    private static <T> Task<T> complete(T result, Exception failure) {
        TaskCompletionSource<T> completion = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                completion.setException(failure);
            } else {
                completion.setResult(result);
            }
        });
        return completion.getTask();
    }
}

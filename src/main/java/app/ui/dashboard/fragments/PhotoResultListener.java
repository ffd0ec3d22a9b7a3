package app.ui.dashboard.fragments;

/**
 * Implemented by a fragment that starts an ImageResizeTask, to get the resized photo's path.
 */
public interface PhotoResultListener {

    /**
     * The path of the resized copy: null when no source path was given, empty when no image
     * was made.
     */
    void onPhotoResult(String path);
}

package audiotrim;

/**
 * Called from the FFmpeg worker thread, not the main thread.
 */
public interface TrimCallback {
    void onSuccess();

    /**
     * @param progress 0..1
     */
    void onProgress(float progress);

    void onFailure();
}

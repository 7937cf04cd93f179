// Stand-in for EpMedia's VideoHandle.OnEditorListener (EpMedia is not served here): the callbacks of
// Jni.FFmpegCmd.exec, called from its background thread.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /** progress runs from 0 to 1 */
    void onProgress(float progress);
}

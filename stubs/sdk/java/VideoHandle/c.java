// Stand-in for EpMedia's OnEditorListener (VideoHandle.OnEditorListener), under the obfuscated name the app calls.
package VideoHandle;

public interface c {
    /** onSuccess */
    void a();

    /** onFailure */
    void b();

    /** onProgress, 0..1 */
    void a(float progress);
}

// Stand-in for EpMedia's EpVideo (a video file to edit), under the obfuscated name the app calls.
package VideoHandle;

/**
 * Only the path is kept; EpVideo's edits such as clip and crop are absent.
 */
public class b_2 {

    final String path;

    public b_2(String path) {
        this.path = path;
    }
}

// Stand-in for the native GFCone engine's side of GFConeActivity: a Robolectric shadow of the native
// onContentRectChangedNative that keeps and logs the content rect the layout reports to the engine.
package stubs.host;

import android.util.Log;

import com.drataro.GFCone.GFConeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GFConeActivity.class)
public class GFConeEngineActivity extends ShadowNativeActivity {
    private static int[] s_ContentRect = null;

    @Implementation
    protected void onContentRectChangedNative(int x, int y, int w, int h) {
        s_ContentRect = new int[] {x, y, w, h};
        Log.i("GFConeEngine", String.format("content rect %d,%d %dx%d", x, y, w, h));
    }

    /** The last content rect reported to the engine (x, y, width, height), or null. */
    public static int[] ContentRect() {
        return s_ContentRect;
    }

    @Resetter
    public static void Reset() {
        s_ContentRect = null;
    }
}

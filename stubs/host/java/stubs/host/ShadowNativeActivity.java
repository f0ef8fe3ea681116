// Stand-in for the device's native-activity loader: android.app.NativeActivity's onCreate casts the class
// loader to BaseDexClassLoader and loads the native library, which the host can't do. This Robolectric
// shadow runs Activity.onCreate directly instead; NativeActivity's other native calls are no-ops in the host.
package stubs.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Activity.onCreate still runs and sets mCalled; NativeActivity's native setup does not.
        reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
    }
}

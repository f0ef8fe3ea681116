// Stand-in for the native GFCone engine (libGFCone, which can't be had here): a Robolectric shadow of
// GFConeApplication's native PostObjectEventToGFC that keeps and logs every event the Java side posts,
// so a run shows them and a test can read them. The engine's view of the content rect is in GFConeEngineActivity.
package stubs.host;

import android.util.Log;

import com.drataro.GFCone.GFConeApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowApplication;

@Implements(GFConeApplication.class)
public class GFConeEngine extends ShadowApplication {
    private static final String LOG_TAG = "GFConeEngine";
    private static final List<Object> s_Posted = new ArrayList<Object>();

    @Implementation
    protected static void PostObjectEventToGFC(Object o) {
        synchronized (s_Posted) {
            s_Posted.add(o);
        }
        Log.i(LOG_TAG, "received " + Describe(o));
    }

    /** The events of this type posted so far, in order. */
    public static <T> List<T> Posted(Class<T> Type) {
        List<T> Events = new ArrayList<T>();
        synchronized (s_Posted) {
            for (Object o : s_Posted) {
                if (Type.isInstance(o))
                    Events.add(Type.cast(o));
            }
        }
        return Events;
    }

    /** All events posted so far, one line each. */
    public static List<String> Received() {
        List<String> Lines = new ArrayList<String>();
        for (Object o : Posted(Object.class))
            Lines.add(Describe(o));
        return Lines;
    }

    @Resetter
    public static void Clear() {
        synchronized (s_Posted) {
            s_Posted.clear();
        }
    }

    static String Describe(Object o) {
        if (o.getClass().getName().startsWith("android."))
            return o.toString();
        StringBuilder Text = new StringBuilder(o.getClass().getSimpleName());
        for (Field f : o.getClass().getFields()) {
            try {
                Text.append(' ').append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                Text.append(' ').append(f.getName());
            }
        }
        return Text.toString();
    }
}

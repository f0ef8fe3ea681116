// Stand-in for the Muzhiwan SDK's native bridge (an ad SDK that can't be had here): logs its call.
package com.muzhiwan.embed.sdk.jni;

import android.content.Context;
import android.util.Log;

public class MzwLib {
    public static void call(Context context) {
        Log.i("MuzhiwanStandIn", "MzwLib.call " + context);
    }
}

// Stand-in for the WeChat sample's log helper.
package net.sourceforge.simcpux;

import android.util.Log;

public class L {
    public static void l(String msg) {
        Log.d("simcpux", msg);
    }
}

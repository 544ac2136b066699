package com.example.utils;

import android.util.Log;

public class DebugLog {

    // Messages are written only while this flag is false.
    public static boolean enabled=true;
    public static void log(String tag,String message)
    {
        // Logs at error level with "VI_" before the tag. A null message prints as "null".
        if(!enabled)
            Log.e("VI_"+tag,""+message);
    }
}

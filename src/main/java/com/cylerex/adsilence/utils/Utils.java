/*
 * Formats a millisecond duration as zero-padded days, hours, minutes and seconds, and writes it to
 * the debug log rather than returning it.
 */
package com.cylerex.adsilence.utils;

import android.util.Log;

public class Utils {
    public static void millisecondsConvertToDHMS(long millisecond){
        long days=millisecond/1000/60/60/24;
        String day = days<10?"0"+days:days+"";
        // Seconds left after whole days become hours, so 90,061,000 ms gives 1 day, 1 hour, 1
        // minute, 1 second.
        long hours=millisecond/1000%(60*60*24)/(60*60);
        String hour = hours<10?"0"+hours:hours+"";
        long minutes=millisecond/1000%3600/60;
        String minute=minutes<10?"0"+minutes:minutes+"";
        long seconds=millisecond/1000%60;
        String second=seconds<10?"0"+seconds:seconds+"";
        Log.d("cjslog", "静默期是："+day+"天"+hour+"小时"+minute+"分"+second+"秒");
    }
}

package io.ixdenor.pos.cashier.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UUIDUtil {

    static private long tmpID = 0;
    static private boolean tmpIDlocked = false;

    /**
     * Builds an id as the yyMMddHHmmssSSS timestamp times 10000, so ids from the same millisecond
     * step up by 1. The hour is 24-hour, so ids sort in time order across the day.
     */
    static public synchronized long getId() {
        while (tmpIDlocked) ;
        tmpIDlocked = true;
        long time = Long.valueOf((new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date())).toString()) * 10000;
        if (tmpID < time) {
            tmpID = time;
        } else {
            tmpID = tmpID + 1;
            time = tmpID;
        }
        tmpIDlocked = false;
        return time;
    }

}

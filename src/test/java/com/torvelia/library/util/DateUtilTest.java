package com.torvelia.library.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The relative times the lists show, from the server's Unix seconds. */
public class DateUtilTest {
    private static long secondsAgo(long seconds) {
        return System.currentTimeMillis() / 1000 - seconds;
    }

    @Test
    public void recentTimesAreRelative() {
        assertEquals("刚刚", DateUtil.formatTimeAgo(secondsAgo(30)));
        assertEquals("5分钟前", DateUtil.formatTimeAgo(secondsAgo(5 * 60 + 10)));
        assertEquals("3小时前", DateUtil.formatTimeAgo(secondsAgo(3 * 3600 + 10)));
        assertEquals("6天前", DateUtil.formatTimeAgo(String.valueOf(secondsAgo(6 * 86400 + 10))));
    }

    @Test
    public void olderTimesAreDates() {
        // 2019-03-15 12:00 UTC: the same day in every time zone within 11 hours of UTC.
        assertEquals("2019-03-15", DateUtil.formatTimeAgo(1552651200L));
        assertEquals("03-15", DateUtil.formatDate("1552651200", "MM-dd"));
        assertEquals(1552651200000L, DateUtil.toMillis(1552651200L));
    }
}

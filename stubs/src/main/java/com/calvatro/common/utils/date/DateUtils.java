// Stand-in for the platform's date helper; its members are those of commons-lang3's DateUtils.
package com.calvatro.common.utils.date;

public class DateUtils extends org.apache.commons.lang3.time.DateUtils {
    protected DateUtils() {
    }
}

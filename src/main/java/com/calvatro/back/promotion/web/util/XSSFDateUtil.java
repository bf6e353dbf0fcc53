/*
 * Extends Apache POI's DateUtil and makes absoluteDay callable here by forwarding to the parent's
 * implementation unchanged.
 */
package com.calvatro.back.promotion.web.util;

import java.util.Calendar;

import org.apache.poi.ss.usermodel.DateUtil;

public class XSSFDateUtil extends DateUtil {
    protected static int absoluteDay(Calendar cal, boolean use1904windowing)
    {
        return DateUtil.absoluteDay(cal, use1904windowing);
    }
}

package com.calvatro.back.common.business.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算工具类
 */
public class DateCalcUtils {
	/**
     * date2在date1之后返回正数
     * @param date1
     * @param date2
     * @return
     */
	public static long getDayByMinusDate(Date date1,Date date2){
		 long day=0;
		 // Integer division truncates toward zero and drops partial days. For example, 36 hours
		 // apart gives 1, and -36 hours gives -1.
		 day=(date2.getTime() - date1.getTime() ) /  (24 * 60 * 60 * 1000)   ;    
		 return day;
	}
	
	
	/**
	 * 判断当前日期是星期几
	 * @param date
	 * @return  返回1 表示星期天，依次类推
	 */
	public static int getWeekOfDate(Date date) {
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(date);
	  // Calendar.getInstance uses the default time zone, so the weekday follows local time.
	  int w = cal.get(Calendar.DAY_OF_WEEK);
	  return  w ;
	}
}

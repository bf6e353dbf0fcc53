/*
 * Groups the lottery module's fixed Integer codes: paging defaults, draw results, lottery and
 * limit types, theme statuses, draw-record states, award categories, send timings and order-draw
 * modes. The values are boxed Integers, so compare them with equals; every value here falls inside
 * the -128 to 127 Integer cache, so == happens to match, but equals does not depend on that. The
 * in-progress status has a separate stored form, 2 versus 4, so the display code and the database
 * code must not be mixed.
 */
package com.calvatro.basics.lottery.business.constant;

/**
* Describe: 抽奖常量
*/

public class LotteryConstant {
	
	/**
	 * Page numbers start at 1 here, while QUERY_DRAW_RECORD_NUM_START starts its index at 0, so
	 * the two bases differ by one.
	 */
	public static final Integer DEFAULT_PAGENO = 1;
    /**
     * This fallback page size of 10 pairs with DEFAULT_PAGENO. Draw-record lookups use the
     * separate QUERY_DRAW_RECORD_NUM of 50.
     */
    public static final Integer DEFAULT_PAGESIZE = 10;
    
    /**
     * The value 4 also appears in THEME_STATUS_IN_PROGRESS_DB, LOTTERY_LIMIT_TYPE_AWARDS_LIMIT and
     * AWARDS_CATEGORY_OFFLINE_PRODUCT. A bare 4 only has meaning next to the field it is compared
     * with.
     */
    public static final Integer LOTTERY_TYPE_CODE  = 4;
    
    //查询抽取记录数
    public static final Integer QUERY_DRAW_RECORD_NUM = 50;
    
    //查询抽取记录表索引（页）
    public static final Integer  QUERY_DRAW_RECORD_NUM_START = 0;
    
    //抽奖结果：未中奖
    public static final Integer LOTTERY_DRAW_RESULT_NOT_WINNING = 0;
    
    //抽奖结果：中奖
    public static final Integer LOTTERY_DRAW_RESULT_WINNING = 1;
    
    //有效
    public static final Integer TRUE_INT = 1;
     
    //无效
    public static final Integer FALSE_INT = 0;
    
    //积分抽奖
    public static final Integer LOTTERY_TYPE_WITH_POINTS = 1;
    
    //消费抽奖
    public static final Integer LOTTERY_TYPE_WITH_ORDER = 2;
    
    //活动未开始
    public static final Integer THEME_STATUS_NOT_STARTED = 1;
    
    //活动已开始
    public static final Integer THEME_STATUS_IN_PROGRESS = 2;
    
    //活动已结束
    public static final Integer THEME_STATUS_ENDED = 3;
    
    //活动已开始数据库值
    public static final Integer THEME_STATUS_IN_PROGRESS_DB = 4;
    
    //活动未删除
    public static final Integer THEME_IS_DELETED = 0;
    
    //抽奖次数无限制
    public static final Integer LOTTERY_LIMIT_TYPE_NO_LIMIT = 0;
    
    //抽奖次数指定数量
    public static final Integer LOTTERY_LIMIT_TYPE_BY_NUM = 1;

    //一天几次
    public static final Integer LOTTERY_LIMIT_TYPE_BY_DAY = 2;

    //免费抽取
    public static final Integer LOTTERY_LIMIT_TYPE_FREE_TIMES = 3;

    //限制中奖次数
    public static final Integer LOTTERY_LIMIT_TYPE_AWARDS_LIMIT = 4;

    //未领取
    public static final Integer DRAW_RECORD_STATUS_UNRECEIVED = 0;
    
    //已领取
    public static final Integer DRAW_RECORD_STATUS_ALREADY_RECEIVED = 1;
    
    //已失效
    public static final Integer DRAW_RECORD_STATUS_ALREADY_EXPIRED = 2;
    
    //已下单（消费抽奖）
    public static final Integer LOTTERY_ORDER_DRAW_MODAL_CREATE = 1;
    
    //已支付（消费抽奖）
    public static final Integer LOTTERY_ORDER_DRAW_MODAL_PAID = 2;
    
    //谢谢参与
    public static final Integer AWARDS_CATEGORY_THANKS = 0;
    
    //实物
    public static final Integer AWARDS_CATEGORY_PRODUCT = 1;
     
    //积分
    public static final Integer AWARDS_CATEGORY_POINT = 2;
    
    //优惠券
    public static final Integer AWARDS_CATEGORY_COUPON = 3;

    //线下实物
    public static final Integer AWARDS_CATEGORY_OFFLINE_PRODUCT = 4;
    
    //注册
    public static final Integer SEND_TIMING_REGISTER = 2;
    
    //签到
    public static final Integer SEND_TIMING_SIGN = 1;

    //关注
    public static final Integer SEND_TIMING_FOCUS = 3;

    //营销用户日志未删除
    public static final Integer MKTLOGRECORDS_IS_DELETED = 0;
    
    //是否允许赠送抽奖次数
    public static final Integer TIMES_LOTTERY_BEHAVIOR_ADD = 1;
    
    //消费抽奖方式(单笔消费)
    public static final Integer LOTTERY_ORDER_DRAW_TYPE_SINGLE_MONEY = 1;
    
    //消费抽奖方式(满额)
    public static final Integer LOTTERY_ORDER_DRAW_TYPE_PER_MONEY = 2;
    
    //消费抽奖方式(累计消费)
    public static final Integer LOTTERY_ORDER_DRAW_TYPE_TOTAL_MONEY = 3;




}

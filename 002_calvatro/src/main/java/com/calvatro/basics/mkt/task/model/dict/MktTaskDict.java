package com.calvatro.basics.mkt.task.model.dict;

/**
 * Codes of marketing tasks, their process nodes and run logs.
 */
public final class MktTaskDict {
    /** task status: saved, not yet submitted */
    public static final Integer TASK_STATUS_UNAUDITED = 0;
    /** task status: submitted, waiting for approval */
    public static final Integer TASK_STATUS_AWAITING_APPROVAL = 1;
    /** task status: approval refused */
    public static final Integer TASK_STATUS_UNAPPROVED = 2;
    /** task status: approved and running */
    public static final Integer TASK_STATUS_EFFECTIVE = 3;
    /** task status: past its time, no longer running */
    public static final Integer TASK_STATUS_INEFFECTIVE = 4;
    /** task status: stopped by hand */
    public static final Integer TASK_STATUS_STOPPED = 5;

    /** trigger: the scheduled job */
    public static final Integer TRIGGER_TYPE_TIMING = 1;
    /** trigger: an online order was paid */
    public static final Integer TRIGGER_TYPE_PAY_ONLINE_ORDER = 2;
    /** trigger: the compensating job that retries failed runs */
    public static final Integer TRIGGER_TYPE_COMPENSATE = 3;

    /** log of a whole task run */
    public static final Integer LOG_TYPE_TASK = 1;
    /** log of one process node run */
    public static final Integer LOG_TYPE_PROCESS_NODE = 2;
    /**
     * A log row of either log type starts as waiting and ends as success or failure. All codes
     * here are boxed Integer, so compare them with equals(), because a value read back may be
     * another Integer object.
     */
    public static final Integer LOG_STATUS_WAITING = 0;
    public static final Integer LOG_STATUS_SUCCESS = 1;
    public static final Integer LOG_STATUS_FAILURE = 2;

    /** node type of the fixed time node (mkt_task_node.type) */
    public static final Integer NODE_TYPE_FIXED_TIME = 1;
    /** node type of the event (node time) node */
    public static final Integer NODE_TYPE_NODE_TIME = 2;

    /** fixed time node: run once at once */
    public static final Integer TIME_TYPE_TIMELY = 1;
    /** fixed time node: run once at a set time */
    public static final Integer TIME_TYPE_TIMED_ONE_TIME = 2;
    /** fixed time node: run in cycles */
    public static final Integer TIME_TYPE_CYCLE = 3;
    /**
     * Cycle kinds of a TIME_TYPE_CYCLE node: every day, on days of the week, or on days of the
     * month.
     */
    public static final Integer CYCLE_TYPE_DAY = 1;
    public static final Integer CYCLE_TYPE_WEEK_DAY = 2;
    public static final Integer CYCLE_TYPE_MONTH_DAY = 3;
    /**
     * How a cycle ends: never, after a number of runs, or at an end time.
     */
    public static final Integer CYCLE_END_TYPE_NO_END_TIME = 1;
    public static final Integer CYCLE_END_TYPE_TIMES = 2;
    public static final Integer CYCLE_END_TYPE_HAVE_END_TIME = 3;

    /** sample node: a fixed number of users */
    public static final Integer SAMPLE_TYPE_NUM = 1;
    /** sample node: a percentage of the users */
    public static final Integer SAMPLE_TYPE_PERCENT = 2;

    /**
     * Yes/no flags are stored as 1 and 0. IS_AVAILABLE has only its yes value here.
     */
    public static final Integer IS_STARTING_NODE_YES = 1;
    public static final Integer IS_STARTING_NODE_NO = 0;
    public static final Integer IS_DELETE_YES = 1;
    public static final Integer IS_DELETE_NO = 0;
    public static final Integer IS_AVAILABLE_YES = 1;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private MktTaskDict() {
    }
}

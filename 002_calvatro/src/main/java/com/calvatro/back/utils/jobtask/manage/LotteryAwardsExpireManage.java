/*
 * Declares one no-argument void operation with no return value, leaving all behaviour to
 * implementing classes.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface LotteryAwardsExpireManage {

    void checkAndChangeLotteryAwardsStatus();

}

/*
 * Declares one no-argument, void operation for implementations to supply.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface PromotionStatusManage {


    void setOverTimeStatusWithTx();
}

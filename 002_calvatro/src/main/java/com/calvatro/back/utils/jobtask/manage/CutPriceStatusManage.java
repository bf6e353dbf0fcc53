/*
 * Declares one no-argument void operation with no return value or declared checked exceptions;
 * callers learn of its outcome only through side effects or unchecked exceptions.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface CutPriceStatusManage {

    void checkAndChangeStatusWithTx();

}

/*
 * Declares an interface with no methods, so implementing it requires no code.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface PromotionPatchGrouponStockChecking {
}

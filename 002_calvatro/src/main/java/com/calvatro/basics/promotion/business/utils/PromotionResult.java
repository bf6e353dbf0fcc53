/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package com.calvatro.basics.promotion.business.utils;

public class PromotionResult {
}

/*
 * Declares imports that turn rows of string cells into store or goods rule records, each returning
 * a batch number.
 */
package com.calvatro.back.coupon.business.write.manage.coupon;

import java.util.List;

public interface AlipayUserRuleManage {
    Long importStoreData(List<List<String>> contentlist) throws Exception;
    Long importErpGoodsData(List<List<String>> contentlist) throws Exception;
}

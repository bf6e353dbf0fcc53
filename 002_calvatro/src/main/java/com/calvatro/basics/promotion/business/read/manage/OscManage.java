/*
 * Declares a lookup of a default product picture URL for a company.
 */
package com.calvatro.basics.promotion.business.read.manage;

public interface OscManage {
     String getDefaultProductPicUrl(Long companyId, Integer companyCode);
}

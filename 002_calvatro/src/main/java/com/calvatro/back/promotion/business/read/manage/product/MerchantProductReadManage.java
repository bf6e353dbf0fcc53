/*
 * One paged query: a PagerRequestVO wrapping a BrandRequestVO goes in, a PagerResponseVO of
 * BrandVO comes out; paging and filtering rest with the implementation.
 */
package com.calvatro.back.promotion.business.read.manage.product;

import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

/**
 * Reads brands for product selection.
 */
public interface MerchantProductReadManage {

    PagerResponseVO<BrandVO> queryBrandList(PagerRequestVO<BrandRequestVO> requestVO);
}

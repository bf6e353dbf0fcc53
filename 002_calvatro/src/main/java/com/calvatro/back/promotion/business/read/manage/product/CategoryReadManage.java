/*
 * Declares building a category tree, optionally narrowed to a given list of merchant ids.
 */
package com.calvatro.back.promotion.business.read.manage.product;

import com.calvatro.basics.common.model.facade.product.dto.CategoryOutDTO;

import java.util.List;

public interface CategoryReadManage {

    CategoryOutDTO constructBackTree(List<Long> merchantIdList);
}

package com.calvatro.back.promotion.web.read.action;

import com.calvatro.basics.mkt.model.dto.DiscountStoreBlacklistGoodsDTO;

import org.springframework.web.bind.annotation.RestController;

/**
 * 折扣店铺-商品黑名单表 controller
*
 */

@RestController
public class DiscountStoreBlacklistGoodsController extends AbstractDiscountStoreBlacklistGoodsController<DiscountStoreBlacklistGoodsDTO> {

}

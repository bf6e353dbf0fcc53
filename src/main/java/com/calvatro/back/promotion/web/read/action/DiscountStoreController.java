package com.calvatro.back.promotion.web.read.action;

import com.calvatro.basics.mkt.model.dto.DiscountStoreDTO;

import org.springframework.web.bind.annotation.RestController;

/**
 * 折扣店铺表 controller
*
 */

@RestController
public class DiscountStoreController extends AbstractDiscountStoreController<DiscountStoreDTO> {

}

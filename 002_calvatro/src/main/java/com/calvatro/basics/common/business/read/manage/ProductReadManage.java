package com.calvatro.basics.common.business.read.manage;

import java.util.Map;

public interface ProductReadManage {

	/**
	 * 砍价
	 * 拼团
	 */
	public static final Integer CUT_PRICE_TYPE_1 = 1;
	/**
	 * Promotion type 2; type 1 is the cut-price type above.
	 */
	public static final Integer PATCH_GROUPON_TYPE_2 = 2;

	/**
	 * 查询营销对应的套装商品
	 * @param themeId
	 * @param goodsId 商品ID
	 * @param type 1砍价 2拼团
	 * @param merchantId 商户ID
	 * @return
	 */
	Map<String, Object> querySerialProduct4Promotion(Long themeId, Long goodsId, Integer type, Long merchantId);

}

/*
 * Declares the read-side queries for marketing use rules and the selections tied to them. The
 * results take three forms: id maps built from rule query objects, plain id lists, or single pages
 * wrapped in PagerResponseVO. The interface holds no state and sets no call order.
 */
package com.calvatro.back.mkt.selection.business.read.manage;

import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.coupon.model.vo.CouponProductStoreQueryVO;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleConfigQueryVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MktUseRuleReadManage {

	/**
	 * Unlike the Long-valued list maps below, this returns a flat HashMap with Integer keys and
	 * Integer values.
	 */
	HashMap<Integer, Integer> getMktUseRuleConfigMap(MktUseRuleConfigQueryVO mktUseRuleConfigQueryVO);

    /**
     * 获取 key-mkt_id ，value-mkt_use_rule.id
     */
    HashMap<Integer, List<Long>> getMktUseRuleMap(MktUseRuleQueryVO mktUseRuleQueryVO);

    /**
     * Takes the same query type as getMktUseRuleMap, but keys the result by Long instead of
     * Integer.
     */
    HashMap<Long,List<Long>> queryMktUseRules(MktUseRuleQueryVO mktUseRuleQueryVO);

    /**
     * 根据cunt_id 查公共区域
     */
    List<DictionaryViewVO> queryCommonAreaList();

    PagerResponseVO<MerchantVO> querySelectedMerchantList(MktMerchantRequestVO mktMerchantRequestVO);

    /**
     * This method and querySelectedStoreAndGoodList take the same MktSelectionRequestVO but return
     * different row types in their pages.
     */
    PagerResponseVO<MktSelectionResponseVO> querySelectedSelectionList(MktSelectionRequestVO mktSelectionRequestVO);

    PagerResponseVO<AlipayUserRulePO> querySelectedStoreAndGoodList(MktSelectionRequestVO mktSelectionRequestVO);

    /**
     * 商品/机构（免审批）查询
     */
    PagerResponseVO<AlipayUserRulePO> queryImportStoreGoodList(PagerRequestVO<CouponProductStoreQueryVO> requestVO);

    //进店领券可任意商家查询
    List<Long> querySelectedMerchantIdList(MktMerchantRequestVO mktMerchantRequestVO);

    //根据机构查询
    Map<Long,List<Long>> querySelectedMerchantIdList(List<Long> storeIdList, Integer type);

    /**
     * Returns a list of Long store ids for a single merchant id.
     */
    List<Long> getStoreIdByRef(Long merchantId);
}

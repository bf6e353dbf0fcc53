/*
 * Implements SelectionReadManage as a thin delegate; no method adds logic of its own. Area and
 * city lookups both go to OscAreaManager's parent-code listing. Brand paging goes to
 * BrandRemoteService. All selected merchant, product and store-goods queries go to the
 * mktUseRuleReadManage bean. The "New" methods reuse the typed queries and return the same objects
 * as Object.
 */
package com.calvatro.back.selection.business.read.manage.selection.impl;

import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.remote.product.BrandRemoteService;
import com.calvatro.back.selection.business.read.manage.selection.SelectionReadManage;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.osc.OscAreaManager;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 选品列表读取接口
 */
@Service("selectionReadManage")
public class SelectionReadManageImpl implements SelectionReadManage {
    /**
     * Resolves child regions for both getAreaList and getCityList.
     */
    @Autowired
    private OscAreaManager oscAreaManager;


    private static final Integer BACK_CATEGORY_TREE_TYPE = 1;
    private static final Integer MERCHANT_CATEGORY_TREE_TYPE = 3;
    private static final List<Integer> MERCHANT_USER = new ArrayList<>(Arrays.asList(2,3));
    private static final Integer PLATFORM_USER = 1;

    /**
     * Injected by bean name, so the bean called "mktUseRuleReadManage" must exist. It answers
     * every selected-list query here.
     */
    @Resource(name = "mktUseRuleReadManage")
    private MktUseRuleReadManage mktUseRuleReadManage;
    @Autowired
    private BrandRemoteService brandRemoteService;

    private Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * Same call as getCityList. Passing a province code yields its cities, for example.
     */
    @Override
    public List<DictionaryViewVO> getAreaList(Integer code) {
        return oscAreaManager.listByParentCode(code);
    }

    /**
     * Same as getAreaList. City versus area depends only on which parent code is passed.
     */
    @Override
    public List<DictionaryViewVO> getCityList(Integer code) {
        return oscAreaManager.listByParentCode(code);
    }

    @Override
    public PagerResponseVO<BrandVO> queryBrandList(PagerRequestVO<BrandRequestVO> requestVO) {
        return brandRemoteService.queryBrandList(requestVO);
    }

    @Plugable
    @Override
    public Object querySelectedMerchantListNew(MktMerchantRequestVO requestVO) {
        return this.querySelectedMerchantList(requestVO);
    }

    /**
     * Passes the request straight to the rule manager's combined store-and-goods query.
     */
    @Override
    public Object querySelectedStoreGoodList(MktSelectionRequestVO requestVO) {
        return mktUseRuleReadManage.querySelectedStoreAndGoodList(requestVO);
    }

    @Override
    public PagerResponseVO<MerchantVO> querySelectedMerchantList(MktMerchantRequestVO requestVO) {
        return mktUseRuleReadManage.querySelectedMerchantList(requestVO);
    }

    @Override
    public PagerResponseVO<MktSelectionResponseVO> querySelectedSelectionList(MktSelectionRequestVO requestVO) {
        return mktUseRuleReadManage.querySelectedSelectionList(requestVO);
    }
    /**
     * Calls the rule manager directly, not this class's querySelectedSelectionList. The result is
     * the same pager returned as Object.
     */
    @Override
    public Object querySelectedSelectionListNew(MktSelectionRequestVO requestVo) {
        return mktUseRuleReadManage.querySelectedSelectionList(requestVo);
    }
}

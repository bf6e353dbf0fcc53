/*
 * Defines the read operations behind the selection screens. These cover child-area lookups by
 * parent code, paged brand search, and paged lists of already selected merchants and products. The
 * "New" variants and querySelectedStoreGoodList return Object, so callers must know the concrete
 * type to use the result.
 */
package com.calvatro.back.selection.business.read.manage.selection;

import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.promotion.model.vo.BrandRequestVO;
import com.calvatro.basics.promotion.model.vo.BrandVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;

import java.util.List;

/**
 * @Description: 选品列表读取接口
 */
public interface SelectionReadManage {

    /**
     * 获取子区域信息
     *
     * @param code
     * @return
     */
    List<DictionaryViewVO> getAreaList(Integer code);

    /**
     * 查询品牌列表
     *
     * @param requestVO
     * @return
     */
    PagerResponseVO<BrandVO> queryBrandList(PagerRequestVO<BrandRequestVO> requestVO);


    /**
     * 获取子区域信息
     *
     * @param code
     * @return
     */
    List<DictionaryViewVO> getCityList(Integer code);

    /**
     * 查询已选门店信息列表
     *
     * @param requestVO
     * @return
     */
    PagerResponseVO<MerchantVO> querySelectedMerchantList(MktMerchantRequestVO requestVO);

    /**
     * 查询已选商品列表
     *
     * @param requestVO
     * @return
     */
    PagerResponseVO<MktSelectionResponseVO> querySelectedSelectionList(MktSelectionRequestVO requestVO);

    /**
     * Untyped counterpart of querySelectedSelectionList. In SelectionReadManageImpl both go to the
     * same rule query.
     */
    Object querySelectedSelectionListNew(MktSelectionRequestVO requestVO);

    /**
     * Untyped counterpart of querySelectedMerchantList.
     */
    Object querySelectedMerchantListNew(MktMerchantRequestVO requestVO);

    /**
     * Takes the product-selection request but lists selected stores together with their goods.
     */
    Object querySelectedStoreGoodList(MktSelectionRequestVO requestVO);
}

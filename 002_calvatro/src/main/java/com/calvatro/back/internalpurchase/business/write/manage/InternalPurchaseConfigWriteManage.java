package com.calvatro.back.internalpurchase.business.write.manage;

import com.calvatro.basics.activityapply.model.vo.ImportAppendMpVO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseMpMsgVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductReq;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;

import java.util.List;

/**
 * Writes the store, product and price rows of an internal purchase activity, and checks the
 * activity's stores and products against its member identities.
 */
public interface InternalPurchaseConfigWriteManage {

    /**
     * 内购实体店铺设置
     * @param merchantAddVO
     * @return
     */
    Long saveInternalPurchaseStoreWithTx(MerchantAddVO merchantAddVO);

    /**
     * 内购实体删除 店铺
     * @param merchantAddVO
     * @return
     */
    Long deleteInternalPurchaseStoreWithTx(MerchantAddVO merchantAddVO);

    /**
     * 内购实体设置多规格商品
     * @param productReq
     * @return
     */
    boolean saveInternalPurchaseMpWithTx(SelectionProductReq productReq);

    /**
     * 内购实体删除
     * @param querySelectionProductList
     * @return
     */
    Boolean deleteInternalPurchaseMpWithTx(SelectionProductRequestVO querySelectionProductList);

    /**
     * 内购实体设置商品导入
     * @param content
     * @param importVO
     * @return
     */
    List<InternalPurchaseMpMsgVO> importPurchaseMPWithTx(List<List<String>> content, ImportAppendMpVO importVO);

    /**
     * 更新内购价
     * @param voList
     * @return
     */
    Boolean updateInternalPriceWithTx(List<SelectionProductVO> voList);

    /**
     * 校验内购店铺
     * @param id
     * @return
     */
    Boolean checkInternalPurchaseStore(Long id);

    /**
     * 校验内购商品
     * @param id
     * @return
     */
    Boolean checkInternalPurchaseMp(Long id);

    /**
     * 删除商户商品黑名单商品
     * @param list
     * @return
     */
    Boolean deleteBlackMpWithTx(List<Long> list);

}

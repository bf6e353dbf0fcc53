/*
 * Manages the gift-item rows of gift promotions. It checks that a promotion has non-deleted gift
 * items before submission. On approval, or when products are appended, it copies those items into
 * new rows bound to store-level products. Both paths read gift items through
 * queryGiftItemsByPromotionId, collect their giftRef values, look up the matching store products
 * remotely using the context's channel codes and store merchant ids, build the new rows and
 * batch-insert them. passCallback must run checkParams first, because the remote query is built
 * from the context fields that checkParams verifies.
 */
package com.calvatro.back.promotion.business.write.manage.handle;

import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.promotion.model.dto.PromotionContext;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 赠品类优惠的处理方式
 *
 */
@Service("giftPromotionWriteHandle")
public class GiftPromotionWriteHandle extends DefaultPromotionWriteHandle {

    /**
     * Used both to read the existing gift items and to batch-insert the store-level copies built
     * from them.
     */
    @Autowired
    private PromotionGiftItemDAO promotionGiftItemDaoWrite;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Override
    public void checkEffectiveGifts(Long promotionId) {
        // Passing null for the product ids means no giftRef filter, so any non-deleted gift item
        // of the promotion counts.
        List<PromotionGiftItemPO> promotionGiftItemPoList = queryGiftItemsByPromotionId(promotionId, null);
        if (Collections3.isEmpty(promotionGiftItemPoList)) {
            logger.error("没有选择赠品或换购商品，不予提交审核, promotionId={}", promotionId);
            throw OdyExceptionFactory.businessException("050464");
        }
    }

    @Override
    public void passCallback(PromotionContext promotionContext) {
        // Runs before anything else because the channel codes and store merchant ids it requires
        // are later used to build the store product query.
        checkParams(promotionContext);

        PromotionPO promotion = promotionContext.getPromotion();
        if (Integer.valueOf(2).equals(promotion.getGiftType())) {    //跨店赠品，必须选择下单商品，无须初始化发布商品的限量
            return;
        }

        List<PromotionGiftItemPO> promotionGiftItemPoList = queryGiftItemsByPromotionId(promotionContext.getPromotion().getId(), null);
        if (Collections3.isEmpty(promotionGiftItemPoList)) {
            logger.error("没有选择赠品或换购商品，不予审核, promotionId={}", promotionContext.getPromotion().getId());
            throw OdyExceptionFactory.businessException("050465");
        }
        // Stored on the context before the limit step, which receives this same context.
        promotionContext.setGifts(promotionGiftItemPoList);

        if (!Integer.valueOf(5).equals(promotion.getPromType())) {    //第一件免费不需要限量控制
            promotionLimitWriteManage.initGiftPromotionLimitWithTx(promotionContext);                //初始化赠品限量
        }
        // Reads the giftRef property of each item; these values are the product ids sent to the
        // remote store product query.
        List<Long> mpIds = Collections3.extractToList(promotionGiftItemPoList, "giftRef");
        List<MerchantProductListByPageOutDTO> storeProductList = queryStoreProductList(mpIds, promotionContext);
        List<PromotionGiftItemPO> giftItemList = buildGiftItemListByStoreProductList(promotion,storeProductList, promotionGiftItemPoList);
        // The built list is empty only when the remote query returned no products, since each
        // product adds at least one row.
        if(!giftItemList.isEmpty()) {
            promotionGiftItemDaoWrite.batchInsert(giftItemList);
        }
    }

    @Override
    public void doDealGiftOnePromotion(PromotionContext promotionContext) {
        PromotionPO promotion = promotionContext.getPromotion();
        if (!Integer.valueOf(1007).equals(promotion.getFrontPromotionType())) {
            return;         //不是新人赠品的，过滤掉
        }
        // When this list is null or empty, the gift query below applies no giftRef filter and
        // returns every non-deleted item of the promotion.
        List<Long> mmpIds = promotionContext.getAppendMpIds();      //只关注append的mpIds
        List<PromotionGiftItemPO> promotionGiftItemPoList = queryGiftItemsByPromotionId(promotion.getId(), mmpIds);

        if (Collections3.isEmpty(promotionGiftItemPoList)) {
            return;    //没有赠品不用管
        }

        // The store products are looked up by the same appended ids, not by the giftRef values of
        // the items found.
        List<MerchantProductListByPageOutDTO> storeProductList = queryStoreProductList(mmpIds, promotionContext);

        if (Collections3.isEmpty(storeProductList)) {
            return;    //找不到原来的商品，没办法处理，过滤掉
        }

        List<PromotionGiftItemPO> giftItemList = buildGiftItemListByStoreProductList(promotion,storeProductList, promotionGiftItemPoList);

        if(!giftItemList.isEmpty()) {
            promotionGiftItemDaoWrite.batchInsert(giftItemList);    //插入原来商品的促销赠品，数量和之前是一致的
        }
    }

    /**
     * 保存赠品
     *
     * @param promotion
     * @param miniList
     * @param promotionGiftItemPoList
     * @return
     */
    private List<PromotionGiftItemPO> buildGiftItemListByStoreProductList(PromotionPO promotion,List<MerchantProductListByPageOutDTO> miniList,
                                                         List<PromotionGiftItemPO> promotionGiftItemPoList) {
        // For every store product, builds one new row per existing gift item whose giftRef equals
        // the product's id, or a single bare row when none matches; nothing is inserted here.
        // Example: items r1 and r2 both with giftRef 10, and products with ids 10 and 11, give two
        // copies for product 10 and one bare row for product 11, three rows in all.
        List<PromotionGiftItemPO> giftItemList=new ArrayList<>();
        // Grouping keeps several items with the same giftRef, for example one per promotion rule,
        // so each of them is copied; every item needs a non-null giftRef, because groupingBy
        // throws NullPointerException on a null key.
        Map<Long, List<PromotionGiftItemPO>> gims=promotionGiftItemPoList.stream().collect(Collectors.groupingBy(PromotionGiftItemPO::getGiftRef));
        logger.info("处理赠品开始");
        for(MerchantProductListByPageOutDTO miniProd:miniList){
            List<PromotionGiftItemPO> itemPOS=gims.get(miniProd.getId());
            if(CollectionUtils.isNotEmpty(itemPOS)) {
                for(PromotionGiftItemPO itemPO:itemPOS) {
                    PromotionGiftItemPO giftItem = BeanMapper.map(itemPO, PromotionGiftItemPO.class);
                    // The copy carries no id of the source row and gets fresh create and update
                    // times.
                    giftItem.setId(null);
                    giftItem.setCreateTime(new Date());
                    giftItem.setUpdateTime(new Date());
                    // Applied after the copy, so the store product fields overwrite the copied
                    // ones, while fields not set by convertStoreProduct keep the source item's
                    // values.
                    convertStoreProduct(giftItem, miniProd, promotion.getId());
                    giftItemList.add(giftItem);
                }
            }else{
                // A product with no matching gift item still gets a row, holding only the store
                // product fields, the promotion id and the deleted flag.
                PromotionGiftItemPO giftItem=new PromotionGiftItemPO();
                convertStoreProduct(giftItem,miniProd, promotion.getId());
                giftItemList.add(giftItem);
            }

        }
        return giftItemList;
    }


    /**
     * 根据商品的信息更新商品
     */
    private void convertStoreProduct(PromotionGiftItemPO itemPO,MerchantProductListByPageOutDTO storeProduct,Long promotionId) {
        // A null product leaves the item exactly as the caller built it.
        if (storeProduct == null) {
            return;
        }
        itemPO.setChannelCode(String.valueOf(storeProduct.getChannelCode()));
        // giftRef and masterRef both take the store product id, which is the key
        // buildGiftItemListByStoreProductList matched on.
        itemPO.setGiftRef(storeProduct.getId());
        itemPO.setMasterRef(storeProduct.getId());
        itemPO.setMmpId(storeProduct.getMpId());
        itemPO.setStoreId(storeProduct.getStoreId());
        itemPO.setStoreName(itemPO.getStoreName());
        itemPO.setMpCode(storeProduct.getCode());
        itemPO.setProductId(storeProduct.getProductId());
        itemPO.setMerchantId(storeProduct.getMerchantId());
        itemPO.setMerchantName(itemPO.getMerchantName());
        itemPO.setMerchantSeriesId(storeProduct.getParentId());
        itemPO.setMpName(storeProduct.getChineseName());
        itemPO.setPromotionId(promotionId);
        // Marked not deleted, so the new rows are found by queryGiftItemsByPromotionId, which
        // filters on isDeleted equal to 0.
        itemPO.setIsDeleted(0);
    }

    /**
     * 获取促销的商品信息
     *
     * @param mpIds
     * @param promotionContext
     * @return
     */
    private List<MerchantProductListByPageOutDTO> queryStoreProductList(List<Long> mpIds, PromotionContext promotionContext) {
        // The ids together with the context's channel codes and store merchant ids define the
        // query; passCallback has already checked that the latter two are non-empty.
        StoreProductQueryDTO queryDTO = StoreProductQueryDTO.newInstance(mpIds, promotionContext.getChannelCodes(), promotionContext.getStoreMerchantIds());
        // Clears any type that newInstance set, so no type is sent with the query.
        queryDTO.setType(null);
        return storeProductRemoteService.queryStoreProductListFromStoreMpId(queryDTO);
    }

    /**
     * 过滤必须传的参数
     *
     * @param promotionContext
     */
    private void checkParams(PromotionContext promotionContext) {
        // A null context or promotion is rejected before any of its fields are read.
        if (promotionContext == null || promotionContext.getPromotion() == null) {
            throw OdyExceptionFactory.businessException("050466");
        }
        if (Collections3.isEmpty(promotionContext.getChannelCodes())) {
            throw OdyExceptionFactory.businessException("050467");
        }
        if (Collections3.isEmpty(promotionContext.getStoreMerchantIds())) {
            throw OdyExceptionFactory.businessException("050468");
        }
    }

    /**
     * Criteria are combined with AND: the promotion id, isDeleted equal to 0 and, only when mmpIds
     * is non-empty, giftRef in that list.
     */
    private List<PromotionGiftItemPO> queryGiftItemsByPromotionId(Long promotionId, List<Long> mmpIds) {
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        criteria.andIsDeletedEqualTo(0);
        if (Collections3.isNotEmpty(mmpIds)) {
            criteria.andGiftRefIn(mmpIds);
        }
        return promotionGiftItemDaoWrite.selectByExample(example);
    }
    public static void main(String[] args) {

        List<PromotionGiftItemPO> promotionGiftItemPoList = new ArrayList();

        PromotionGiftItemPO itemPO = new PromotionGiftItemPO();
        itemPO.setGiftRef(2004240000000101l);
        itemPO.setPromotionRuleId(2005190000000064l);

        PromotionGiftItemPO itemPO1 = new PromotionGiftItemPO();
        itemPO1.setGiftRef(2004260000005833l);
        itemPO1.setPromotionRuleId(2005190000000064l);

        PromotionGiftItemPO itemPO2 = new PromotionGiftItemPO();
        itemPO2.setGiftRef(2004240000000101l);
        itemPO2.setPromotionRuleId(2005190000000109l);

        PromotionGiftItemPO itemPO3 = new PromotionGiftItemPO();
        itemPO3.setGiftRef(2004260000005833l);
        itemPO3.setPromotionRuleId(2005190000000109l);


        promotionGiftItemPoList.add(itemPO);
        promotionGiftItemPoList.add(itemPO1);
        promotionGiftItemPoList.add(itemPO2);
        promotionGiftItemPoList.add(itemPO3);

        List<Long> mpIds =Collections3.extractToList(promotionGiftItemPoList, "giftRef");
        Map<String,PromotionGiftItemPO>  extractToMap = Collections3.extractToMap(promotionGiftItemPoList,"giftRef");
        Map<Object,List<PromotionGiftItemPO>>  partitionByProperty = Collections3.partitionByProperty(promotionGiftItemPoList, "giftRef");

        Map<Long, List<PromotionGiftItemPO>> gims=promotionGiftItemPoList.stream().collect(Collectors.groupingBy(PromotionGiftItemPO::getGiftRef));
        List<Long> mpIds1 = promotionGiftItemPoList.stream().map(PromotionGiftItemPO::getGiftRef).collect(Collectors.toList());



    }
}

package com.calvatro.basics.promotion.business.read.manage.impl;
import com.calvatro.basics.common.constant.PromotionServiceConstant;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage{

    /**
     * Returns the sellable stock: real-time stock (0 if absent), lowered to the remaining
     * promotion limit when one is found. Also fills total limit, all stock and sale stock on
     * promotionGoods; killType is not read.
     */
    private Long buildMpStock(Map<Long, Long> mpStockMap, MerchantProductVO promotionGoods, Map<String, PromotionLimitPO> promotionLimitPoMap, Integer killType) {
        Long stock = 0L;
        //取实时库存
        Long realStock = mpStockMap.get(promotionGoods.getMpId());

        if(null != realStock) {
            stock = realStock;
        }
        // Limit key is "promotionId,storeId,mmpId"; the store-specific entry is tried first.
        String promotionIdAndMpId = promotionGoods.getPromotionId().toString() + "," + promotionGoods.getStoreId().toString() + "," + promotionGoods.getMmpId().toString();
        //判断总限购，活动限购数量是否满足
        //取出商品限购的数量
        if(null != promotionLimitPoMap) {
            PromotionLimitPO promotionLimitPo = promotionLimitPoMap.get(promotionIdAndMpId);

            if (promotionLimitPo == null)
            {
                // Falls back to the entry under the default store id when the store has no own
                // limit.
                promotionIdAndMpId = promotionGoods.getPromotionId().toString() + "," + PromotionDict.DEFAULT_STORE_ID + "," + promotionGoods.getMmpId().toString();
                promotionLimitPo = promotionLimitPoMap.get(promotionIdAndMpId);
            }


            if(null != promotionLimitPo) {
                // 剩余库存 = 门店限购 - 门店限购中已售数量
                Integer totalLimit = promotionLimitPo.getChannelStoreLimit();
                Integer saleCount = promotionLimitPo.getChannelStoreSaleCount();
                // A store limit of null or 0 counts as unset, so the merchant-level limit and sold
                // count apply.
                if (totalLimit == null || totalLimit.intValue() == 0)
                {
                    // 剩余库存 = 商家限购 - 商家限购中已售数量
                    totalLimit = promotionLimitPo.getChannelMerchantLimit();
                    saleCount = promotionLimitPo.getChannelMerchantSaleCount();
                }

                if(null != totalLimit && null != saleCount) {
                    promotionGoods.setTotalLimit(totalLimit);
                    // Can be negative when sold exceeds the limit, and then the returned stock is
                    // negative too.
                    long limitRest = totalLimit.intValue() - saleCount.intValue();
                    if(limitRest < stock) {
                        stock = limitRest;
                    }
                    promotionGoods.setAllStock(totalLimit.longValue());
                    promotionGoods.setSaleStock(saleCount.longValue());
                    //如果参加了预售活动，在所有数量上加上预售数
                    if(null != promotionGoods.getBookNum()) {
                        // Book numbers are added to both totals so the sold share stays comparable
                        // to the total.
                        promotionGoods.setAllStock(promotionGoods.getAllStock() + promotionGoods.getBookNum());
                        promotionGoods.setSaleStock(promotionGoods.getSaleStock() + promotionGoods.getBookNum());
                    }
                    // With zero stock, sale stock is set equal to all stock so the item shows as
                    // fully sold.
                    if(stock.equals(0L)) {
                        promotionGoods.setSaleStock(promotionGoods.getAllStock());
                    }
                }
            }
        }
        return stock;
    }

    /**
     * 根据时间来设置活动和商品的状态数据
     * @param promotion
     * @param listItem
     */
    private void buildProductStatus(PromotionPMVO promotion, MerchantProductVO listItem) {
        Long defaultStock = PromotionServiceConstant.DEFAULT_STOCK_NUM;
        Date sysDate = new Date();

        //活动已开始
        if(promotion.getStartTime().before(sysDate) && promotion.getEndTime().after(sysDate)) {
            listItem.setStatus(2);
            listItem.setStatusStr("立即抢购");
            promotion.setStatus(2);
        } else if (promotion.getEndTime().before(sysDate)) {//活动已结束
            listItem.setStatus(3);
            listItem.setStatusStr("已结束");
            promotion.setStatus(3);
        } else if(promotion.getStartTime().after(sysDate)) {//活动未开始
            listItem.setStatus(1);
            listItem.setStatusStr("即将开始");
            promotion.setStatus(1);
            // Marks stock as sufficient only when stockNum is at most the default stock number; a
            // null stockNum throws.
            if(defaultStock.compareTo(listItem.getStockNum()) != -1) {
                listItem.setLackOfStock(PromotionServiceConstant.INT_FASLE);
            }
        } else {//活动未开始
            listItem.setStatus(1);
            listItem.setStatusStr("即将开始");
            promotion.setStatus(1);
            if(defaultStock.compareTo(listItem.getStockNum()) != -1) {
                listItem.setLackOfStock(PromotionServiceConstant.INT_FASLE);
            }
        }
    }

    /**
     * Settlement price: a specified price wins, capped at retail. Otherwise the larger of
     * retail*discount and cost*(1+gross), capped at retail and rounded half-up to 2 places.
     * Example: retail 100, discount 0.8, cost 70, gross 0.2 gives max(80, 84) = 84.00.
     */
    public BigDecimal getIntenalPrice(BigDecimal specifiedPrice, BigDecimal retailPrice, BigDecimal purchaseDiscount, BigDecimal lessGross, BigDecimal costPrice)
    {
        // 如果指定的结算价格不为空 则返回其与零售价中的较小值
        if (specifiedPrice != null)
        {
            return specifiedPrice.min(retailPrice);
        }
        // 计算 （零售价*采购折扣） 与 (成本价x（1+毛利率）) 哪个结果较大，采用较大的值
        BigDecimal jsPrice = new BigDecimal(0);
        // Without a cost price, retail is returned unrounded, and purchaseDiscount and lessGross
        // are never read.
        if (costPrice == null)
        {
            return retailPrice;
        }
        BigDecimal jsPriceOne = retailPrice.multiply(purchaseDiscount);
        BigDecimal jsPriceTwo = costPrice.multiply(BigDecimal.ONE.add(lessGross));
        // jsPriceOne 小于 jsPriceTwo 取 jsPriceTwo ，否则相反
        if (jsPriceOne.compareTo(jsPriceTwo) == -1)
        {
            jsPrice = jsPriceTwo;
        }
        else
        {
            jsPrice = jsPriceOne;
        }
        // 如果上一步 结算价格大于零售价 则取零售价
        if (retailPrice.compareTo(jsPrice) == -1)
        {
            jsPrice = retailPrice;
        }
        return jsPrice.setScale(2,BigDecimal.ROUND_HALF_UP);
    }
}

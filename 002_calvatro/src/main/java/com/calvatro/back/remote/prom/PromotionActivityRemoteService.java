/*
 * Turns promotion product selections into persistable scope records and single-rule rows, and adds
 * a stock helper and a duplicate filter. Both builders ask the merchant product remote service for
 * the sub-products of the selected ids and group them by parentId. They emit one row for each
 * selected product and then one row for each child, copying the parent selection's fields into
 * each child row. The static helpers shape each row and fill in fixed defaults and the company id
 * from SystemContext. They are public and static, so callers can also use them on their own.
 */
package com.calvatro.back.remote.prom;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordVO;
import com.calvatro.basics.promotion.model.vo.PromotionSingleRuleVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PromotionActivityRemoteService {

    /**
     * Used by both builders to fetch series children, which are grouped by their parentId into
     * parent-to-children maps.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * An empty selection list returns an immutable empty list before any remote call is made.
     * Otherwise the result lists every parent record first and then every child record.
     */
    @SuppressWarnings("unchecked")
    public List<PromotionScopeRecordPO> buildPromotionScopeRecordPo(List<SelectionProductRequestVO> selectionProductList, List<Long> mpIds) {
        List<PromotionScopeRecordPO> records = new ArrayList<PromotionScopeRecordPO>();
        if (Collections3.isEmpty(selectionProductList)) {
            return Collections.emptyList();
        }
        // Children are looked up for the separately passed mpIds, not for the selection ids. The
        // parent selection for each mpId is found later by matching the selection's id.
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = new HashMap<>();
        if (Collections3.isNotEmpty(seriesList)) {
            // Grouping by parentId maps each parent mpId to its children. With no children the map
            // stays empty and the series pass below is skipped.
            seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
        }

        // Each selected product gives one record whose mpId is the selection id and whose
        // promotionId is the selection's activityId.
        for (SelectionProductRequestVO sp : selectionProductList) {
            PromotionScopeRecordVO vo = new PromotionScopeRecordVO();
            BeanMapper.copy(sp, vo);
            vo.setMpId(sp.getId());
            vo.setPromotionId(sp.getActivityId());
            setScopeRecordCommonParams(records, vo);
        }
        // 系列商品处理
        if (!Collections3.isEmpty(seriesMap)) {
            //需要添加系列商品子品
            Map<Long, SelectionProductRequestVO> selProductMap = Collections3.extractToMap(selectionProductList, "id");
            // One vo is reused for all of a parent's children. This works because
            // setScopeRecordCommonParams copies the values into a new PO on every call. Fields not
            // overwritten here, such as store, custom fields and price, come from the parent
            // selection.
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
                PromotionScopeRecordVO vo = new PromotionScopeRecordVO();
                SelectionProductRequestVO sp = selProductMap.get(mpId);
                BeanMapper.copy(sp, vo);
                vo.setPromotionId(sp.getActivityId());

                if (Collections3.isNotEmpty(childMpIds)) {
                    for (MerchantProductListByPageOutDTO childMpId : childMpIds) {
                        vo.setMpId(childMpId.getId());
                        vo.setMpCode(childMpId.getCode());
                        vo.setMpName(childMpId.getChineseName());
                        vo.setMerchantId(childMpId.getMerchantId());
                        // Setting 2 sends the row down the series branch, which keeps
                        // seriesParentId and skips mpParentId and scopeType.
                        vo.setTypeOfProduct(2);
                        vo.setSeriesParentId(childMpId.getParentId());
                        vo.setProductId(childMpId.getProductId());
                        vo.setBarcode(childMpId.getBarcode());
                        setScopeRecordCommonParams(records, vo);
                    }
                }
            }
        }
        return records;
    }


    /**
     * Builds one new PO from vo and appends it to records. It does not return anything, so the
     * caller sees the result only through the list it passed in.
     */
    public static void setScopeRecordCommonParams(List<PromotionScopeRecordPO> records, PromotionScopeRecordVO vo) {
        PromotionScopeRecordPO psr = new PromotionScopeRecordPO();
        psr.setMpCode(vo.getMpCode());
        psr.setMpName(vo.getMpName());
        psr.setMpId(vo.getMpId());
        psr.setPromotionId(vo.getPromotionId());
        psr.setRefId(vo.getRefId());
        psr.setStoreId(vo.getStoreId());
        psr.setStoreName(vo.getStoreName());
        psr.setMerchantId(vo.getMerchantId());
        psr.setMerchantName(vo.getMerchantName());
        psr.setTypeOfProduct(vo.getTypeOfProduct());
        // A typeOfProduct of 4 is stored as 0, and every other value is kept as it is.
        if (Integer.valueOf(4).equals(psr.getTypeOfProduct())) {
            psr.setTypeOfProduct(0);
        }
        psr.setIsAvailable(vo.getIsAvailable());
        // Status, sortIndex, isMutex and isDeleted always start at 0 on a new record.
        psr.setStatus(0);
        psr.setSortIndex(0);
        psr.setIsMutex(0);
        psr.setBarcode(vo.getBarcode());
        psr.setProductId(vo.getProductId());
        psr.setIsDeleted(0);
        // 设置公司ID
        psr.setCompanyId(SystemContext.getCompanyId());
        psr.setCustomOne(vo.getCustomOne());
        psr.setCustomTwo(vo.getCustomTwo());
        psr.setCustomThree(vo.getCustomThree());
        psr.setCustomFour(vo.getCustomFour());
        // Defaults the limit rule type to 1 only when vo has none; otherwise the value from vo is
        // kept.
        if (null == vo.getLimitRuleType()) {
            psr.setLimitRuleType(1);
        } else {
            psr.setLimitRuleType(vo.getLimitRuleType());
        }
        // For content types 20 and 22 the scope group comes from level, with 0 giving group 1 and
        // any other level giving group 2, and promotionRuleId is copied. Other content types leave
        // the group unset until the final default.
        List<Integer> packageContentType = Arrays.asList(20, 22);
        if (vo.getContentType() != null && packageContentType.contains(vo.getContentType())) {

            if (vo.getLevel() == 0) {
                psr.setScopeGroupId(1);
            } else {

                psr.setScopeGroupId(2);
            }
            psr.setPromotionRuleId(vo.getPromotionRuleId());
        }

        // Series child rows carry seriesParentId, while every other row carries mpParentId and,
        // when present, scopeType.
        if (Integer.valueOf(2).equals(vo.getTypeOfProduct())) {
            psr.setSeriesParentId(vo.getSeriesParentId());
            // A promotion price is kept only for contentType 9 with a price above zero. For
            // example, a price of 0 or -5 leaves promPrice unset.
            if (vo.getContentType() != null && vo.getContentType() == 9 && vo.getPromPrice() != null && vo.getPromPrice().compareTo(BigDecimal.ZERO) > 0) {
                psr.setPromPrice(vo.getPromPrice());
            }
        } else {
            psr.setProductId(vo.getProductId());
            psr.setMpParentId(vo.getMpParentId());

            if (vo.getScopeType() != null) {
                psr.setScopeType(vo.getScopeType());
            }
            if (vo.getContentType() != null && vo.getContentType() == 9 && vo.getPromPrice() != null && vo.getPromPrice().compareTo(BigDecimal.ZERO) > 0) {
                psr.setPromPrice(vo.getPromPrice());
            }

        }
        // When promotionId is 0, promPrice is copied as given, even if null or not positive, and
        // this overrides the content-type check above.
        if (vo.getPromotionId() == 0) {
            psr.setPromPrice(vo.getPromPrice());
        }

        // Any group not set by the content-type branch defaults to 1, so every record ends with
        // group 1 or 2.
        psr.setScopeGroupId(psr.getScopeGroupId() == null ? 1 : psr.getScopeGroupId());
        records.add(psr);
    }

    /**
     * Produces single-rule rows in the same parent-then-children order as the scope builder.
     * Whether a row is actually added depends on promotionType in setSingleRuleCommonParams.
     */
    @SuppressWarnings("unchecked")
    public List<PromotionSingleRulePO> buildPromotionSingleRulePo(List<SelectionProductRequestVO> selectionProductList) {
        if (Collections3.isEmpty(selectionProductList)) {
            return Collections.emptyList();
        }
        List<PromotionSingleRulePO> ruleList = new ArrayList<PromotionSingleRulePO>();
        // The mpIds are taken from the selection ids, so children are fetched for exactly the
        // selected products.
        List<Long> mpIds = Collections3.extractToList(selectionProductList, "id");
        if (Collections3.isEmpty(mpIds)) {
            return Collections.emptyList();
        }
        List<MerchantProductListByPageOutDTO> seriesList = null;
        seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        // 系列子品列表
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesProductMap = Collections3.partitionByProperty(seriesList, "parentId");
        // The rule type is taken from the selection's scopeType, and productId is set explicitly
        // after the bean copy.
        for (SelectionProductRequestVO sp : selectionProductList) {
            PromotionSingleRuleVO ruleVO = new PromotionSingleRuleVO();
            BeanMapper.copy(sp, ruleVO);
            ruleVO.setMpId(sp.getId());
            ruleVO.setPromotionId(sp.getActivityId());
            ruleVO.setType(sp.getScopeType());
            ruleVO.setProductId(sp.getProductId());
            setSingleRuleCommonParams(ruleVO, ruleList);

        }
        // 系列商品处理
        if (!Collections3.isEmpty(seriesProductMap)) {
            //需要添加系列商品子品
            for (Long mpId : mpIds) {
                // Parents without children are skipped.
                List<MerchantProductListByPageOutDTO> seriesDto = seriesProductMap.get(mpId);
                if (Collections3.isEmpty(seriesDto)) {
                    continue;
                }
                Map<Long, SelectionProductRequestVO> selProductMap = Collections3.extractToMap(selectionProductList, "id");
                for (MerchantProductListByPageOutDTO dto : seriesDto) {
                    PromotionSingleRuleVO ruleVO = new PromotionSingleRuleVO();
                    // Each child row starts from the parent's selection fields, then takes its own
                    // mpId, seriesParentId and productId, with typeOfProduct set to 2.
                    SelectionProductRequestVO sp = selProductMap.get(mpId);
                    BeanMapper.copy(sp, ruleVO);
                    ruleVO.setPromotionId(sp.getActivityId());
                    ruleVO.setMpId(dto.getId());
                    ruleVO.setSeriesParentId(dto.getParentId());
                    ruleVO.setType(sp.getScopeType());
                    ruleVO.setTypeOfProduct(2);
                    ruleVO.setProductId(dto.getProductId());
                    setSingleRuleCommonParams(ruleVO, ruleList);

                }
            }
        }
        return ruleList;
    }

    /**
     * Appends at most one rule per call, and only for promotion types 1 and 13. Any other or null
     * type adds nothing.
     */
    public static void setSingleRuleCommonParams(PromotionSingleRuleVO ruleVO, List<PromotionSingleRulePO> ruleList) {
        Integer promotionType = ruleVO.getPromotionType();
        if (promotionType != null && (promotionType == 1 || promotionType == 13)) {
            PromotionSingleRulePO rule = new PromotionSingleRulePO();
            // The agent level is fixed at 0 for every generated rule.
            rule.setAgentLevelId(0L);
            rule.setPromotionId(ruleVO.getPromotionId());
            rule.setMpId(ruleVO.getMpId());
            rule.setTypeOfProduct(ruleVO.getTypeOfProduct());
            rule.setSeriesParentId(ruleVO.getSeriesParentId());
            rule.setIsAvailable(ruleVO.getIsAvailable());
            rule.setCompanyId(SystemContext.getCompanyId());
            rule.setIsDeleted(0);
            rule.setType(ruleVO.getType());
            // For type 1, contentValue is the integer part of a positive promPrice, for example
            // 12.80 gives 12. A missing or non-positive price leaves contentValue unset.
            if (promotionType != 13) {
                if (ruleVO.getPromPrice() != null && ruleVO.getPromPrice().compareTo(BigDecimal.ZERO) > 0) {
                    rule.setContentValue((int) ruleVO.getPromPrice().intValue());
                }
                ruleList.add(rule);
            }
            if (promotionType == 13) {
                // Presell times are parsed with the pattern yyyy-MM-dd HH:mm:ss, and blank strings
                // leave the matching date unset.
                if (!StringUtils.isBlank(ruleVO.getPresellStartTime())) {
                    rule.setPresellFinalStartTime(DateUtil.parseDate(ruleVO.getPresellStartTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                if (!StringUtils.isBlank(ruleVO.getPresellEndTime())) {
                    rule.setPresellFinalEndTime(DateUtil.parseDate(ruleVO.getPresellEndTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                if (!StringUtils.isBlank(ruleVO.getPresellDeliveryTime())) {
                    rule.setDeliveryTime(DateUtil.parseDate(ruleVO.getPresellDeliveryTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                // Presell amounts come only from the first agent entry. A series child gets them
                // only when childSeriesParentId equals its seriesParentId; otherwise the rule is
                // still added without them.
                if (Collections3.isNotEmpty(ruleVO.getAgentList())) {
                    //针对系列子品预售补充数据
                    if (Integer.valueOf(2).equals(ruleVO.getTypeOfProduct())) {
                        //相同系列子品才处理
                        if (ruleVO.getChildSeriesParentId().equals(ruleVO.getSeriesParentId())) {
                            CommissonRuleVO commissonRuleVO = ruleVO.getAgentList().get(0);
                            rule.setBookNum(commissonRuleVO.getBookNum());
                            rule.setPresellDownPrice(commissonRuleVO.getPresellDownPrice());
                            rule.setPresellOffsetPrice(commissonRuleVO.getPresellOffsetPrice());
                            rule.setPresellTotalPrice(commissonRuleVO.getPresellTotalPrice());
                        }
                    } else {
                        CommissonRuleVO commissonRuleVO = ruleVO.getAgentList().get(0);
                        rule.setBookNum(commissonRuleVO.getBookNum());
                        rule.setPresellDownPrice(commissonRuleVO.getPresellDownPrice());
                        rule.setPresellOffsetPrice(commissonRuleVO.getPresellOffsetPrice());
                        rule.setPresellTotalPrice(commissonRuleVO.getPresellTotalPrice());
                    }
                }
                ruleList.add(rule);
            }
        }
    }

    /**
     * 返回实际库存数
     */
    public static Integer getMpRealStock(MerchantProductStockDTO stockDTO) {
        // Available stock is real stock minus frozen stock, floored at 0. For example, 10 real and
        // 3 frozen gives 7, and 3 real and 10 frozen gives 0. A null frozen count gives the real
        // count, and a null DTO or null real count gives 0.
        int result = 0;
        if (stockDTO != null) {
            Long realStock = stockDTO.getRealStockNum();
            Long frozenStock = stockDTO.getRealFrozenStockNum();
            if (realStock != null) {
                if (frozenStock != null) {
                    if (realStock - frozenStock >= 0) {
                        //realStock 大于或者等于 realFrozen
                        result = (int) (realStock - frozenStock);
                    } else if (realStock - frozenStock < 0) {
                        //realStock 小于realFrozen
                        result = 0;
                    }
                } else {
                    result = realStock.intValue();
                }

            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result;
    }


    /**
     * Removes records whose mpId already appears in pcrs, then fixes scope type and availability
     * on the rest in place. It returns those same objects, or an empty list when nothing is left.
     */
    public static List<PromotionScopeRecordPO> repeatabilityCheck(List<PromotionScopeRecordPO> records, List<PromotionScopeRecordPO> pcrs, PromotionPO promotion) {
        if (Collections3.isEmpty(records)) {
            return Collections.emptyList();
        }
        List<Long> mpIdsExist = new ArrayList<>();
        if (Collections3.isNotEmpty(pcrs)) {
            mpIdsExist = Collections3.extractToList(pcrs, "mpId");
        }

        List<PromotionScopeRecordPO> inserts = new ArrayList<>();
        for (PromotionScopeRecordPO psr : records) {
            // Duplicates are detected by mpId alone, and no other field is compared.
            if (mpIdsExist.contains(psr.getMpId())) {
                continue;
            }
            // A promotion with scopeType 4 and merchantType 3 forces scope 4 on every record.
            // Otherwise the record keeps its own scope type, and a null one defaults to 1.
            if (Integer.valueOf(4).equals(promotion.getScopeType()) && Integer.valueOf(3).equals(promotion.getMerchantType())) {
                psr.setProductId(psr.getProductId());
                psr.setScopeType(4);
            } else if (null != psr.getScopeType()) {
                psr.setScopeType(psr.getScopeType());
            } else {
                psr.setScopeType(1);
            }
            // For main-picture promotions every inserted record is marked available with 1.
            if (Integer.valueOf(PromotionType.MAIN_PICTURE.getType()).equals(promotion.getPromType())) {
                psr.setIsAvailable(1);
            }
            inserts.add(psr);
        }

        if (Collections3.isEmpty(inserts)) {
            return Collections.emptyList();
        }
        return inserts;
    }
}

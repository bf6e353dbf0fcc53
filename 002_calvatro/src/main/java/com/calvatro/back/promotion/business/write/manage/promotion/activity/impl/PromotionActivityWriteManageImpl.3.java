package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.vo.CommissonRuleVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

    /**
     * Every DAO in this class is obtained from this one session, so reads and writes go through
     * the same session.
     */
    @Resource(name = "sqlSessionBatch")
    private SqlSession sqlSessionBatch;

    /**
     * Writes the limit rules, per-product rules and promo prices for the submitted items,
     * propagating series values to parent products. It collects everything in lists first and
     * issues the writes at the end. Items must have a non-null typeOfProduct.
     */
    @Override
    @Plugable
    public boolean updatePriceAndLimitWithTx(List<SelectionProductVO> voList) {
        Long companyId =  SystemContext.getCompanyId();
        // All items are taken to belong to the promotion of the first one. An empty list fails
        // here with an index error.
        Long promotionId = voList.get(0).getPromotionId();
        PromotionSingleRuleDAO singleBatchDAO = sqlSessionBatch.getMapper(PromotionSingleRuleDAO.class);
        PromotionLimitRuleDAO limitRuleBatchDAO = sqlSessionBatch.getMapper(PromotionLimitRuleDAO.class);
        PromotionScopeRecordDAO scopeBatchDAO = sqlSessionBatch.getMapper(PromotionScopeRecordDAO.class);
        PromotionDAO promotionBatchDAO = sqlSessionBatch.getMapper(PromotionDAO.class);
        PromotionPO promotion = null;
        promotion=promotionBatchDAO.selectByPrimaryKey(promotionId);
        // An unknown promotion aborts the call before anything is written.
        if (promotion == null) {
            throw OdyExceptionFactory.businessException("050325");
        }

        //需要更新促销价的选品记录
        List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs = new ArrayList<>();

        //需要更新的单独规则记录
        List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs = new ArrayList<>();

        //选品的mpId列表
        List<Long> mpIds = Collections3.extractToList(voList, "mpId");
        //批量新增的限购列表
        List<PromotionLimitRulePO> batchInsertLimitRules = new ArrayList<>();
        //批量更新的限购列表
        List<PromotionLimitRulePO> batchUpdateLimitRules = new ArrayList<>();
        //去重、修改
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        // Loads the live limit rules of this promotion for the submitted mpIds once, so each item
        // can decide between insert and update without its own query.
        PromotionLimitRulePOExample.Criteria psrCriteria = promLimitRuleExample.createCriteria();
        psrCriteria.andPromotionIdEqualTo(promotionId);
        psrCriteria.andLimitRefIn(mpIds);
        psrCriteria.andIsDeletedEqualTo(0);
        List<PromotionLimitRulePO> plr = null;
        Map<Long, List<PromotionLimitRulePO>> mpIdToLimit = null;
        plr = limitRuleBatchDAO.selectByExample(promLimitRuleExample);
        if (Collections3.isNotEmpty(plr)) {
            // Stays null when nothing is found. The lookup below treats that the same as "no rule
            // for this mpId".
            mpIdToLimit = Collections3.partitionByProperty(plr, "limitRef");
        }
        for (SelectionProductVO sp : voList) {
            Long seriesParentId = null;
            Long currentMpId = null;             //修改mpId对应的价格
            // Type 2 items take their mpId and series parent from the stored scope record, not
            // from the request. A missing record aborts the whole call.
            if (sp.getTypeOfProduct().intValue() == 2) {
                PromotionScopeRecordPO singlePo = scopeBatchDAO.selectByPrimaryKey(sp.getId());
                if (singlePo == null) {
                    LogUtils.getLogger(getClass()).error("查询促销选品为空, scopenId={}", JSON.toJSONString(sp.getId()));
                    throw OdyExceptionFactory.businessException("050333");
                }
                currentMpId = singlePo.getMpId();
                seriesParentId = singlePo.getSeriesParentId();
            }
            PromotionLimitRulePO promLimitRule = new PromotionLimitRulePO();
            // Rule type is 1 only for promotion type 4, and 0 otherwise.
            promLimitRule.setRuleType(0);
            if (promotion.getPromType().intValue() == 4) {
                promLimitRule.setRuleType(1);
            }
            promLimitRule.setPromotionId(promotionId);
            promLimitRule.setChannelIndividualLimit(sp.getChannelIndividualLimit());
            promLimitRule.setChannelMerchantLimit(sp.getChannelMerchantLimit());
            promLimitRule.setChannelStoreLimit(sp.getChannelStoreLimit());
            promLimitRule.setTotalLimit(sp.getTotalLimit());
            promLimitRule.setIndividualLimit(sp.getIndividualLimit());
            promLimitRule.setIsAvailable(sp.getIsAvailable());
            promLimitRule.setOrderLimit(sp.getOrderLimit());
            promLimitRule.setProductId(sp.getProductId());
            // A missing availability flag defaults to 1.
            if (promLimitRule.getIsAvailable() == null) {
                promLimitRule.setIsAvailable(1);
            }
            List<PromotionLimitRulePO> plrs = null;
            if (!Collections3.isEmpty(mpIdToLimit)) {
                plrs = mpIdToLimit.get(sp.getMpId());
            }

            // No live rule for this mpId yet, so a new one is inserted. Promotion type 15 uses
            // limit type 5 when the scope type is 4 and 3 otherwise, and is the only type that
            // records promotionRuleId.
            if (Collections3.isEmpty(plrs)) {
                if (15 == promotion.getPromType().intValue()) {
                    if (Integer.valueOf(4).equals(promotion.getScopeType())) {
                        promLimitRule.setLimitType(5);
                    } else {
                        promLimitRule.setLimitType(3);
                    }
                    promLimitRule.setPromotionRuleId(sp.getPromotionRuleId());
                } else {
                    promLimitRule.setLimitType(3);
                }
                promLimitRule.setLimitRef(sp.getMpId());
                promLimitRule.setCompanyId(companyId);
                promLimitRule.setIsDeleted(0);
                batchInsertLimitRules.add(promLimitRule);
            } else if (plrs.size() == 1) {
                promLimitRule.setId(plrs.get(0).getId());
                promLimitRule.setCompanyId(companyId);
                promLimitRule.setIsDeleted(0);
                batchUpdateLimitRules.add(promLimitRule);
            } else {
                // Several live rules for one mpId: each gets its own copy of the same limits with
                // its own id, so all of them stay in step.
                for (PromotionLimitRulePO promotionLimitRulePO : plrs) {
                    PromotionLimitRulePO temp = new PromotionLimitRulePO();
                    BeanUtils.copyProperties(promLimitRule, temp);
                    temp.setId(promotionLimitRulePO.getId());
                    temp.setIsDeleted(0);
                    temp.setCompanyId(companyId);
                    batchUpdateLimitRules.add(temp);
                }
            }
            //指定内容类型时更新促销价
            List<Integer> priceTypes = Arrays.asList(20, 22);
            // Only items of content type 20 or 22 carry a promo price to write.
            if (priceTypes.contains(sp.getContentType())) {
                PromotionScopeRecordPO promScopeRecd = new PromotionScopeRecordPO();
                promScopeRecd.setPromotionId(promotionId);
                promScopeRecd.setId(sp.getId());
                promScopeRecd.setPromPrice(sp.getPromPrice());
                promScopeRecd.setIsDeleted(0);
                promScopeRecd.setCompanyId(companyId);
                //更新当前选品记录
                updateScopeAndSeriesIdPOs.add(promScopeRecd);
                //如果子商品，修改
                List<SelectionProductVO> childList = sp.getChildMpList();
                if (Collections3.isNotEmpty(childList)) {
                    for (SelectionProductVO selectionProductVO : childList) {
                        PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                        promScopeChild.setPromotionId(promotionId);
                        promScopeChild.setMpId(sp.getMpId());
                        promScopeChild.setPromPrice(selectionProductVO.getPromPrice());
                        promScopeChild.setIsDeleted(0);
                        promScopeChild.setCompanyId(companyId);
                        updateScopeAndSeriesIdPOs.add(promScopeChild);
                    }
                } else {
                    //如果系列品的话，按主品更新子品价格
                    if (sp.getTypeOfProduct().intValue() == 3) {
                        PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                        promScopeChild.setPromotionId(promotionId);
                        promScopeChild.setSeriesParentId(sp.getMpId());
                        promScopeChild.setPromPrice(sp.getPromPrice());
                        promScopeChild.setIsDeleted(0);
                        promScopeChild.setCompanyId(companyId);
                        updateScopeAndSeriesIdPOs.add(promScopeChild);
                    } else {
                        // A series child with a promo price may lower its parent's price.
                        if (sp.getTypeOfProduct().intValue() == 2 && sp.getPromPrice() !=
                                null && seriesParentId != null) {
                            //找到同系列子品最低的价格，没有的话，设置本身价格
                            PromotionScopeRecordPOExample queryChildMp = new PromotionScopeRecordPOExample();
                            // Other priced children of the same series, excluding this record,
                            // lowest first. These reads see the values from before this call,
                            // because every write is issued only after the loop ends.
                            queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                    .andSeriesParentIdEqualTo(seriesParentId)
                                    .andPromPriceIsNotNull().andIdNotEqualTo(sp.getId());

                            queryChildMp.setOrderByClause("prom_price asc");
                            PromotionScopeRecordPO promParent = new PromotionScopeRecordPO();
                            promParent.setPromotionId(promotionId);
                            promParent.setMpId(seriesParentId);
                            promParent.setIsDeleted(0);
                            promParent.setCompanyId(companyId);
                            List<PromotionScopeRecordPO> childPos = scopeBatchDAO.selectByExample(queryChildMp);
                            BigDecimal minPrice = null;
                            if (Collections3.isNotEmpty(childPos)) {
                                //默认取最小的价格第一条
                                minPrice = childPos.get(0).getPromPrice();
                            } else {
                                // No other priced sibling, so the parent simply takes this child's
                                // price.
                                if(sp.getPromPrice()!=null){
                                    promParent.setPromPrice(sp.getPromPrice());
                                    updateScopeAndSeriesIdPOs.add(promParent);
                                }
                            }
                            // The parent is lowered only when this price is below every other
                            // sibling's. For example, with siblings 12.00 and 15.00, a price of
                            // 10.00 updates the parent and 13.00 leaves it unchanged.
                            if (minPrice != null && sp.getPromPrice() != null &&
                                    minPrice.compareTo(sp.getPromPrice()) > 0) {
                                promParent.setPromPrice(sp.getPromPrice());
                                updateScopeAndSeriesIdPOs.add(promParent);
                            }
                        }
                    }
                }
            }
            // A per-product rule is written only when the item has agent entries. The first entry
            // is the base, and a batch config, when present, replaces its values.
            if (Collections3.isNotEmpty(sp.getAgentList())) {
                PromotionSingleRulePO singleRule = new PromotionSingleRulePO();
                singleRule.setPromotionId(promotionId);
                CommissonRuleVO dto = sp.getAgentList().get(0);
                CommissonRuleVO ruleVO = sp.getBatchConfig();
                if (null != ruleVO) {
                    singleRule.setMpId(sp.getMpId());
                    if (ruleVO.getContentValue() != null) {
                        // intValue() drops any fractional part of the content value.
                        singleRule.setContentValue(ruleVO.getContentValue().intValue());
                    }
                    singleRule.setBookNum(ruleVO.getBookNum());
                    singleRule.setPresellTotalPrice(ruleVO.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(ruleVO.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(ruleVO.getPresellOffsetPrice());
                } else {
                    singleRule.setMpId(sp.getMpId());
                    if (dto.getContentValue() != null) {
                        singleRule.setContentValue(dto.getContentValue().intValue());
                    }
                    singleRule.setBookNum(dto.getBookNum());
                    singleRule.setPresellTotalPrice(dto.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(dto.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                }

                singleRule.setType(promotion.getScopeType());
                singleRule.setProductId(sp.getProductId());
                singleRule.setIsDeleted(0);
                singleRule.setCompanyId(SystemContext.getCompanyId());
                //每个mp分别建立自己的更新记录
                updateSingleAndSeriesIdPOs.add(singleRule);

                //检测子mp管理
                List<SelectionProductVO> childList = sp.getChildMpList();
                // Each child that has agent entries gets its own record under the parent's mpId
                // and productId. Children without agent entries are skipped.
                if (Collections3.isNotEmpty(childList)) {
                    for (SelectionProductVO child : childList) {
                        if (Collections3.isEmpty(child.getAgentList())) {
                            continue;
                        }
                        CommissonRuleVO vo = child.getAgentList().get(0);
                        PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                        singleRuleChild.setPromotionId(promotionId);
                        singleRuleChild.setMpId(sp.getMpId());
                        singleRuleChild.setType(promotion.getScopeType());
                        singleRuleChild.setProductId(sp.getProductId());
                        if (vo.getContentValue() != null) {
                            singleRuleChild.setContentValue(vo.getContentValue().intValue());
                        }
                        singleRuleChild.setBookNum(vo.getBookNum());
                        singleRuleChild.setPresellTotalPrice(vo.getPresellTotalPrice());
                        singleRuleChild.setPresellDownPrice(vo.getPresellDownPrice());
                        singleRuleChild.setPresellOffsetPrice(vo.getPresellOffsetPrice());
                        singleRuleChild.setIsDeleted(0);
                        singleRuleChild.setCompanyId(SystemContext.getCompanyId());
                        updateSingleAndSeriesIdPOs.add(singleRuleChild);
                    }
                } else {
                    // Series main product with no child list. contentValue always comes from the
                    // first agent entry, while the presale fields follow the batch config when one
                    // is given.
                    if (sp.getTypeOfProduct().intValue() == 3) {
                        PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                        singleRuleChild.setPromotionId(promotionId);
                        singleRuleChild.setSeriesParentId(sp.getMpId());
                        singleRuleChild.setType(promotion.getScopeType());
                        singleRuleChild.setProductId(sp.getProductId());
                        singleRuleChild.setIsDeleted(0);
                        singleRuleChild.setCompanyId(SystemContext.getCompanyId());
                        if (dto.getContentValue() != null) {
                            singleRuleChild.setContentValue(dto.getContentValue().intValue());
                        }
                        if (null != ruleVO) {
                            singleRuleChild.setBookNum(ruleVO.getBookNum());
                            singleRuleChild.setPresellTotalPrice(ruleVO.getPresellTotalPrice());
                            singleRuleChild.setPresellDownPrice(ruleVO.getPresellDownPrice());
                            singleRuleChild.setPresellOffsetPrice(ruleVO.getPresellOffsetPrice());
                        } else {
                            singleRuleChild.setBookNum(dto.getBookNum());
                            singleRuleChild.setPresellTotalPrice(dto.getPresellTotalPrice());
                            singleRuleChild.setPresellDownPrice(dto.getPresellDownPrice());
                            singleRuleChild.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                        }

                        updateSingleAndSeriesIdPOs.add(singleRuleChild);
                    } else {
                        // A series child with a value recomputes its parent's rule from its
                        // siblings. The comparisons use the first agent entry, not the batch
                        // config.
                        if (sp.getTypeOfProduct().intValue() == 2 && (dto.getContentValue() != null || dto.getPresellTotalPrice() != null) && seriesParentId != null) {
                            Integer contentType = promotion.getContentType();
                            PromotionSingleRulePOExample queryChildMp = new PromotionSingleRulePOExample();
                            if (contentType.intValue() == 3 ||
                                    contentType.intValue() == 2 ||
                                    contentType.intValue() == 17) {
                                // The query excludes this child by the mpId read from its scope
                                // record, so the first row is the best of the other siblings:
                                // lowest for types 2 and 17, highest for type 3.
                                if (contentType.intValue() == 2) {
                                    queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                            .andSeriesParentIdEqualTo(seriesParentId)
                                            .andContentValueIsNotNull()
                                            .andMpIdNotEqualTo(currentMpId);
                                    queryChildMp.setOrderByClause(" content_value asc");
                                } else {
                                    if (contentType.intValue() == 3) {
                                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                                .andSeriesParentIdEqualTo(seriesParentId)
                                                .andContentValueIsNotNull()
                                                .andMpIdNotEqualTo(currentMpId);
                                        queryChildMp.setOrderByClause(" content_value desc");
                                    } else {
                                        if (contentType.intValue() == 17) {
                                            queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId)
                                                    .andSeriesParentIdEqualTo(seriesParentId)
                                                    .andPresellTotalPriceIsNotNull()
                                                    .andMpIdNotEqualTo(currentMpId);
                                            queryChildMp.setOrderByClause(" presell_total_price asc");
                                        }
                                    }
                                }
                            } else {
                                // Other content types have no parent roll-up. This is the last
                                // step of the loop body, so skipping here drops nothing else for
                                // this item.
                                continue;
                            }
                            PromotionSingleRulePO promParent = new PromotionSingleRulePO();
                            promParent.setPromotionId(promotionId);
                            promParent.setMpId(seriesParentId);
                            promParent.setIsDeleted(0);
                            promParent.setCompanyId(SystemContext.getCompanyId());


                            List<PromotionSingleRulePO> childPos = singleBatchDAO.selectByExample(queryChildMp);
                            Integer contentValue = null;
                            BigDecimal preSellPrice = null;
                            PromotionSingleRulePO child = null;
                            if (Collections3.isNotEmpty(childPos)) {
                                //默认取排序后的第一条
                                child =  childPos.get(0);
                                if (contentType.intValue() == 3 || contentType.intValue() == 2) {
                                    contentValue = child.getContentValue();
                                } else {
                                    preSellPrice = child.getPresellTotalPrice();
                                }
                            } else {
                                promParent.setContentValue(contentValue);
                                promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                                promParent.setBookNum(dto.getBookNum());
                                promParent.setPresellDownPrice(dto.getPresellDownPrice());
                                promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());

                                updateSingleAndSeriesIdPOs.add(promParent);
                            }
                            if (Collections3.isNotEmpty(childPos)) {
                                if (contentType.intValue() == 17) {
                                    // Presale parent roll-up keeps the lowest total price. With
                                    // sibling 80 and this item at 100, the parent takes the
                                    // sibling's presale fields. With sibling 120 and this item at
                                    // 100, it takes this item's. On a tie, or when this item has
                                    // no total price, nothing is written.
                                    if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) <= 0)) {
                                        // Reached only when the sibling price is at most this
                                        // item's. Failing this test means the sibling is strictly
                                        // lower.
                                        if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) >= 0)) {
                                            //无需更新
                                        } else {
                                            promParent.setPresellTotalPrice(child.getPresellTotalPrice());
                                            promParent.setBookNum(child.getBookNum());
                                            promParent.setPresellDownPrice(child.getPresellDownPrice());
                                            promParent.setPresellOffsetPrice(child.getPresellOffsetPrice());
                                            updateSingleAndSeriesIdPOs.add(promParent);
                                        }
                                    } else {
                                        promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                                        promParent.setBookNum(dto.getBookNum());
                                        promParent.setPresellDownPrice(dto.getPresellDownPrice());
                                        promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                                        updateSingleAndSeriesIdPOs.add(promParent);
                                    }
                                } else {
                                    // Series parent roll-up: content type 2 keeps the lowest value
                                    // in the series, type 3 the highest. For other siblings 5 and
                                    // 8 with this item at 3, type 2 sorts ascending (first = 5)
                                    // and the parent gets 3; type 3 sorts descending (first = 8)
                                    // and the parent keeps 8. If this item equals the first
                                    // sibling, or its own value is null, nothing is written.
                                    if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) <= 0)) {
                                        if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) >= 0)) {
                                            //无需更新
                                        } else {
                                            if (contentType.intValue() == 2) {
                                                promParent.setContentValue(contentValue);
                                            } else {
                                                promParent.setContentValue(dto.getContentValue().intValue());
                                            }
                                            updateSingleAndSeriesIdPOs.add(promParent);
                                        }
                                    } else {
                                        if (contentType.intValue() == 2) {
                                            promParent.setContentValue(dto.getContentValue().intValue());
                                        } else {
                                            promParent.setContentValue(contentValue);
                                        }

                                        updateSingleAndSeriesIdPOs.add(promParent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Inserts run before updates. The limit-rule lists decide their own operation, so the
        // order between tables is not relied on.
        if (Collections3.isNotEmpty(batchInsertLimitRules)) {
            limitRuleBatchDAO.batchInsert(batchInsertLimitRules);
        }
        batchUpdateLimitRule(batchUpdateLimitRules, limitRuleBatchDAO);
        batchUpdateSingleRule(updateSingleAndSeriesIdPOs, singleBatchDAO);
        batchUpdateSocpeRecord(updateScopeAndSeriesIdPOs, scopeBatchDAO);
        return true;
    }
    /**
     * One conditional update per record. The row is matched by company, promotion and either mpId
     * or seriesParentId, since no id is set. The update time and user are stamped on each record.
     */
    private void batchUpdateSingleRule(List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs, PromotionSingleRuleDAO singleBatchDAO) {
        if(Collections3.isNotEmpty(updateSingleAndSeriesIdPOs)){
            for(PromotionSingleRulePO po: updateSingleAndSeriesIdPOs){
                PromotionSingleRulePO poForUpdate = new PromotionSingleRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(getUserId());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setSeriesParentId(po.getSeriesParentId());
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setMpId(po.getMpId());

                poForUpdate.setSeriesParentId(po.getSeriesParentId());
                poForUpdate.setContentValue(po.getContentValue());
                poForUpdate.setBookNum(po.getBookNum());
                poForUpdate.setPresellDownPrice(po.getPresellDownPrice());
                poForUpdate.setPresellOffsetPrice(po.getPresellOffsetPrice());
                poForUpdate.setPresellTotalPrice(po.getPresellTotalPrice());

                poForUpdate.setType(po.getType());
                poForUpdate.setProductId(po.getProductId());

                singleBatchDAO.updateSingleRuleByCondition(poForUpdate);
            }
        }
    }

}

package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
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
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;

    @Resource(name = "sqlSessionBatch")
    private SqlSession sqlSession;


    @Override
    @Plugable
    public boolean updatePriceAndLimitWithTx(List<SelectionProductVO> voList) {
        Long companyId = SystemContext.getCompanyId();
        // voList must not be empty, or get(0) throws. Every entry is taken to belong to the
        // promotion of the first one, and that id is used for all reads and writes below.
        Long promotionId = voList.get(0).getPromotionId();

        // All four mappers come from the shared "sqlSessionBatch" session, so every read and write
        // in this call goes through that one session.
        PromotionSingleRuleDAO singleBatchDAO = sqlSession.getMapper(PromotionSingleRuleDAO.class);
        PromotionLimitRuleDAO limitRuleBatchDAO = sqlSession.getMapper(PromotionLimitRuleDAO.class);
        PromotionScopeRecordDAO scopeBatchDAO = sqlSession.getMapper(PromotionScopeRecordDAO.class);
        PromotionDAO promotionBatchDAO = sqlSession.getMapper(PromotionDAO.class);

        //查询促销活动
        PromotionPO promotion = null;
        // If the promotion does not exist, nothing is written and business error 050325 is thrown.
        if((promotion = promotionBatchDAO.selectByPrimaryKey(promotionId)) == null){
            throw OdyExceptionFactory.businessException("050325");
        }

        //要更新的scope
        List<PromotionScopeRecordPO> updateScopeAndSeriesIdPOs = new ArrayList<>();
        //要更新的单品计佣
        List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs = new ArrayList<>();

        //获取所有的商品的mpId
        List<Long> mpIds = Collections3.extractToList(voList, "mpId");

        //准备要插入的限购数据
        List<PromotionLimitRulePO> batchInsertLimitRules = new ArrayList<>();
        //限购规则更新
        List<PromotionLimitRulePO> batchUpdateLimitRules = new ArrayList<>();
        //查询所有相关限购规则
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        // This loads the limit rules for every mpId in the request in one query, instead of one
        // query per product, and only rows whose isDeleted is 0.
        PromotionLimitRulePOExample.Criteria psrCriteria = promLimitRuleExample.createCriteria();
        psrCriteria.andPromotionIdEqualTo(promotionId);
        psrCriteria.andLimitRefIn(mpIds);
        psrCriteria.andIsDeletedEqualTo(0);
        List<PromotionLimitRulePO> plr = null;
        //查询后Map结构的限购规则
        Map<Long, List<PromotionLimitRulePO>> mpIdToLimit = null;
        // mpIdToLimit stays null when no rules match, so the lookup below has to guard against
        // null.
        if (Collections3.isNotEmpty(plr = limitRuleBatchDAO.selectByExample(promLimitRuleExample))) {
            mpIdToLimit = Collections3.partitionByProperty(plr, "limitRef");
        }
        for (SelectionProductVO sp : voList) {
            Long seriesParentId = null;
            Long currentMpId = null;
            //sku，获取seriesParentId
            if (sp.getTypeOfProduct().intValue() == 2) {
                PromotionScopeRecordPO singlePo = scopeBatchDAO.selectByPrimaryKey(sp.getId());
                if (singlePo == null) {
                    LogUtils.getLogger(this.getClass()).error("查询促销选品为空, scopenId={}", JSON.toJSONString(sp.getId()));
                    // A type-2 entry whose scope record id is unknown aborts the whole call with
                    // 050333, before anything has been written.
                    throw OdyExceptionFactory.businessException("050333");
                }
                currentMpId = singlePo.getMpId();
                seriesParentId = singlePo.getSeriesParentId();
            }

            //生成限购规则
            PromotionLimitRulePO promLimitRule = new PromotionLimitRulePO();
            //根据促销类型决定限购的ruleType
            promLimitRule.setRuleType(0);
            // ruleType defaults to 0 and becomes 1 only when promType is 4.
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
            // When no availability is sent, the rule is stored as available (1).
            if (promLimitRule.getIsAvailable() == null) {
                promLimitRule.setIsAvailable(1);
            }

            //查找该mpId已有的限购规则
            List<PromotionLimitRulePO> plrs = null;
            if (!Collections3.isEmpty(mpIdToLimit)) {
                plrs = mpIdToLimit.get(sp.getMpId());
            }
            //如果记录不存在
            if (Collections3.isEmpty(plrs)) {
                // For promType 15, limitType depends on the promotion's scopeType (4 gives 5,
                // anything else gives 3) and the rule is tied to the product's promotionRuleId.
                // All other promotion types always use limitType 3.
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
                batchInsertLimitRules.add(promLimitRule);
            } else {   //否则，更新已有记录
                if (plrs.size() == 1) {
                    promLimitRule.setId(plrs.get(0).getId());
                    batchUpdateLimitRules.add(promLimitRule);
                } else {
                    // When several rules exist for one mpId, each gets its own copy of the new
                    // values with its own id. The single shared object cannot carry more than one
                    // id. copyProperties is a shallow copy.
                    for (PromotionLimitRulePO promotionLimitRulePO : plrs) {
                        PromotionLimitRulePO temp = new PromotionLimitRulePO();
                        BeanUtils.copyProperties(promLimitRule, temp);
                        temp.setId(promotionLimitRulePO.getId());
                        batchUpdateLimitRules.add(temp);
                    }
                }
            }

            // Promotion prices are written only when the product's contentType is 20 or 22. Limit
            // rules and commission rules are written for every product.
            if (Arrays.asList(new Integer[]{20, 22}).contains(sp.getContentType())) {
                //设置价格
                PromotionScopeRecordPO promScopeRecd = new PromotionScopeRecordPO();
                promScopeRecd.setPromotionId(promotionId);
                promScopeRecd.setId(sp.getId());
                promScopeRecd.setPromPrice(sp.getPromPrice());
                updateScopeAndSeriesIdPOs.add(promScopeRecd);

                //childList
                List<SelectionProductVO> childList;
                if (Collections3.isNotEmpty(childList = sp.getChildMpList())) {
                    for (SelectionProductVO selectionProductVO : childList) {
                        PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                        promScopeChild.setPromotionId(promotionId);
                        // Child price rows are keyed by the parent's mpId, not the child's. Each
                        // child contributes its own promPrice.
                        promScopeChild.setMpId(sp.getMpId());
                        promScopeChild.setPromPrice(selectionProductVO.getPromPrice());
                        updateScopeAndSeriesIdPOs.add(promScopeChild);
                    }
                } else if (sp.getTypeOfProduct().intValue() == 3) {
                    PromotionScopeRecordPO promScopeChild = new PromotionScopeRecordPO();
                    promScopeChild.setPromotionId(promotionId);
                    // A type-3 product pushes its price to every scope row whose seriesParentId
                    // equals its mpId.
                    promScopeChild.setSeriesParentId(sp.getMpId());
                    promScopeChild.setPromPrice(sp.getPromPrice());
                    updateScopeAndSeriesIdPOs.add(promScopeChild);
                } else if (sp.getTypeOfProduct().intValue() == 2 && sp.getPromPrice() != null && seriesParentId != null) {
                    PromotionScopeRecordPOExample queryChildMp = new PromotionScopeRecordPOExample();
                    // This finds the other priced siblings in the same series, excluding the
                    // current record. The ascending order makes the first row the lowest sibling
                    // price.
                    queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andPromPriceIsNotNull().andIdNotEqualTo(sp.getId());
                    queryChildMp.setOrderByClause("prom_price asc");
                    PromotionScopeRecordPO promParent = new PromotionScopeRecordPO();
                    promParent.setPromotionId(promotionId);
                    promParent.setMpId(seriesParentId);
                    List<PromotionScopeRecordPO> childPos = scopeBatchDAO.selectByExample(queryChildMp);
                    //存在子商品，取出价格最低的一个商品
                    BigDecimal minPrice = null;
                    if (Collections3.isNotEmpty(childPos)) {
                        minPrice = childPos.get(0).getPromPrice();
                    } else if (sp.getPromPrice() != null) {   //不存在其它子商品促销价，父商品采用本商品的促销价
                        promParent.setPromPrice(sp.getPromPrice());
                        updateScopeAndSeriesIdPOs.add(promParent);
                    }

                    //其它子商品最低促销价大于本商品的促销价，父商品采用本商品的促销价
                    if (minPrice != null && sp.getPromPrice() != null && minPrice.compareTo(sp.getPromPrice()) > 0) {
                        promParent.setPromPrice(sp.getPromPrice());
                        updateScopeAndSeriesIdPOs.add(promParent);
                    }
                }
            }

            //设置代理计佣
            if (Collections3.isNotEmpty(sp.getAgentList())) {
                //更新父商品的计佣信息
                PromotionSingleRulePO singleRule = new PromotionSingleRulePO();
                singleRule.setPromotionId(promotionId);
                // Only the first agent entry is used. A batchConfig, when present, overrides it
                // for the parent's values.
                CommissonRuleVO dto = sp.getAgentList().get(0);
                CommissonRuleVO ruleVO = sp.getBatchConfig();
                if (null != ruleVO) {
                    singleRule.setMpId(sp.getMpId());
                    if(ruleVO.getContentValue()!=null) singleRule.setContentValue(ruleVO.getContentValue().intValue());
                    singleRule.setBookNum(ruleVO.getBookNum());
                    singleRule.setPresellTotalPrice(ruleVO.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(ruleVO.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(ruleVO.getPresellOffsetPrice());
                } else {
                    singleRule.setMpId(sp.getMpId());
                    if(dto.getContentValue()!=null) singleRule.setContentValue(dto.getContentValue().intValue());
                    singleRule.setBookNum(dto.getBookNum());
                    singleRule.setPresellTotalPrice(dto.getPresellTotalPrice());
                    singleRule.setPresellDownPrice(dto.getPresellDownPrice());
                    singleRule.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                }
                singleRule.setType(promotion.getScopeType());
                singleRule.setProductId(sp.getProductId());
                updateSingleAndSeriesIdPOs.add(singleRule);

                List<SelectionProductVO> childList = null;

                //更新子商品的计佣信息
                if (Collections3.isNotEmpty(childList = sp.getChildMpList())) {
                    for (SelectionProductVO childVO : childList) {
                        // Children without an agent list are skipped and do not clear existing
                        // values.
                        if (!Collections3.isNotEmpty(childVO.getAgentList())) {
                            continue;
                        }
                        CommissonRuleVO childRule = childVO.getAgentList().get(0);
                        PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                        singleRuleChild.setPromotionId(promotionId);
                        singleRuleChild.setMpId(sp.getMpId());
                        singleRuleChild.setType(promotion.getScopeType());
                        singleRuleChild.setProductId(sp.getProductId());
                        if (childRule.getContentValue() != null) {
                            singleRuleChild.setContentValue(childRule.getContentValue().intValue());
                        }
                        singleRuleChild.setBookNum(childRule.getBookNum());
                        singleRuleChild.setPresellTotalPrice(childRule.getPresellTotalPrice());
                        singleRuleChild.setPresellDownPrice(childRule.getPresellDownPrice());
                        singleRuleChild.setPresellOffsetPrice(childRule.getPresellOffsetPrice());
                        updateSingleAndSeriesIdPOs.add(singleRuleChild);

                    }
                } else if (sp.getTypeOfProduct().intValue() == 3) {
                    PromotionSingleRulePO singleRuleChild = new PromotionSingleRulePO();
                    singleRuleChild.setPromotionId(promotionId);
                    singleRuleChild.setSeriesParentId(sp.getMpId());
                    singleRuleChild.setType(promotion.getScopeType());
                    singleRuleChild.setProductId(sp.getProductId());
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

                } else if (sp.getTypeOfProduct().intValue() == 2 && (dto.getContentValue() != null || dto.getPresellTotalPrice() != null) && seriesParentId != null) {
                    //再去查找其中是否有值最小的作为父商品的计佣规则
                    Integer contentType = promotion.getContentType();
                    PromotionSingleRulePOExample queryChildMp = new PromotionSingleRulePOExample();

                    //只有内容类型2、3、17需要同步父商品的计佣规则
                    if (contentType.intValue() != 2 && contentType.intValue() != 3 && contentType.intValue() != 17) {
                        continue;
                    }
                    if (contentType.intValue() == 2) {
                        // Each content type gets its own sort, so the first row is the sibling to
                        // compare against. Type 2 sorts content_value ascending, type 3 sorts
                        // content_value descending, and type 17 sorts presell_total_price
                        // ascending.
                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andContentValueIsNotNull().andMpIdNotEqualTo(currentMpId);
                        queryChildMp.setOrderByClause(" content_value asc");
                    } else if (contentType.intValue() == 3) {
                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andContentValueIsNotNull().andMpIdNotEqualTo(currentMpId);
                        queryChildMp.setOrderByClause(" content_value desc");
                    } else if (contentType.intValue() == 17) {
                        queryChildMp.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdEqualTo(seriesParentId).andPresellTotalPriceIsNotNull().andMpIdNotEqualTo(currentMpId);
                        queryChildMp.setOrderByClause(" presell_total_price asc");
                    }
                    PromotionSingleRulePO promParent = new PromotionSingleRulePO();
                    promParent.setPromotionId(promotionId);
                    promParent.setMpId(seriesParentId);
                    //查询出还存在其它规格的计佣规则
                    List<PromotionSingleRulePO> childPos = singleBatchDAO.selectByExample(queryChildMp);


                    // contentValue and preSellPrice are filled only from a sibling row. Which one
                    // is filled depends on the content type.
                    Integer contentValue = null;
                    BigDecimal preSellPrice = null;
                    PromotionSingleRulePO child = null;
                    if (Collections3.isNotEmpty(childPos)) {
                        child = childPos.get(0);
                        if (contentType.intValue() == 2 || contentType.intValue() == 3) {
                            contentValue = child.getContentValue();
                        } else {
                            preSellPrice = child.getPresellTotalPrice();
                        }
                    } else {   //其它子商品没有计佣规则，父商品取本商品的
                        promParent.setContentValue(contentValue);
                        promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                        promParent.setBookNum(dto.getBookNum());
                        promParent.setPresellDownPrice(dto.getPresellDownPrice());
                        promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                        updateSingleAndSeriesIdPOs.add(promParent);
                    }

                    //判断谁是最小的
                    if (Collections3.isNotEmpty(childPos)) {
                        if (contentType.intValue() == 17) {
                            // The outer test holds when the sibling total is less than or equal to
                            // this one, or when this one is null. The inner test then skips the
                            // equal and null cases, so the parent takes the sibling's presell
                            // fields only when the sibling is strictly cheaper. Example: sibling
                            // 90, this one 100, so the parent gets 90. With both at 100, nothing
                            // is queued.
                            if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) <= 0)) {
                                //子商品总金额小，父商品取子商品的最小值
                                if (preSellPrice != null && (dto.getPresellTotalPrice() == null || preSellPrice.compareTo(dto.getPresellTotalPrice()) >= 0)) {
                                    continue;
                                }
                                promParent.setPresellTotalPrice(child.getPresellTotalPrice());
                                promParent.setBookNum(child.getBookNum());
                                promParent.setPresellDownPrice(child.getPresellDownPrice());
                                promParent.setPresellOffsetPrice(child.getPresellOffsetPrice());
                                updateSingleAndSeriesIdPOs.add(promParent);
                            } else {
                                promParent.setPresellTotalPrice(dto.getPresellTotalPrice());
                                promParent.setBookNum(dto.getBookNum());
                                promParent.setPresellDownPrice(dto.getPresellDownPrice());
                                promParent.setPresellOffsetPrice(dto.getPresellOffsetPrice());
                                updateSingleAndSeriesIdPOs.add(promParent);
                            }
                        } else {
                            // This follows the same pattern as type 17: the parent is updated only
                            // when the sibling value is strictly smaller, and equal or null values
                            // skip via continue.
                            if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) <= 0)) {
                                //其它子商品的值更小
                                if (contentValue != null && (dto.getContentValue() == null || contentValue.compareTo(dto.getContentValue().intValue()) >= 0)) {
                                    continue;
                                }
                                // For type 2 the parent gets the smaller sibling value. For other
                                // types this branch writes this product's value instead, and the
                                // else branch writes the sibling value. Example for type 2:
                                // sibling 5, this one 8, so the parent gets 5.
                                if (contentType.intValue() == 2) {
                                    promParent.setContentValue(contentValue);
                                } else {
                                    promParent.setContentValue(dto.getContentValue().intValue());
                                }
                                updateSingleAndSeriesIdPOs.add(promParent);
                            } else {
                                //本商品的值更小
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

        //批量落库
        //限购批量插入
        if (Collections3.isNotEmpty(batchInsertLimitRules)) {
            limitRuleBatchDAO.batchInsert(batchInsertLimitRules);
        }
        //限购批量更改
        updateLimitRules(batchUpdateLimitRules, limitRuleBatchDAO);

        //单品计佣批量更新
        updateSingleRules(updateSingleAndSeriesIdPOs, singleBatchDAO);

        //scope批量更新
        updateScopeRecordBatch(updateScopeAndSeriesIdPOs, scopeBatchDAO);


        return true;
    }

    /**
     * Each queued rule is rewritten into a fresh object with the update time and current user
     * stamped on it. Only the fields listed here reach updateSingleRuleByCondition, one call per
     * entry. A parent entry may appear more than once, and the later call writes last.
     */
    private void updateSingleRules(List<PromotionSingleRulePO> updateSingleAndSeriesIdPOs, PromotionSingleRuleDAO singleBatchDAO) {
        if(Collections3.isNotEmpty(updateSingleAndSeriesIdPOs)){
            for (PromotionSingleRulePO po : updateSingleAndSeriesIdPOs) {
                PromotionSingleRulePO poForUpdate = new PromotionSingleRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(getCurrentUserId());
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

    /**
     * The same rewrite is done for limit rules. Only the id, promotion, company, the limit counts
     * and productId are passed. ruleType, limitType and isAvailable set above are not part of the
     * update.
     */
    private void updateLimitRules(List<PromotionLimitRulePO> batchUpdateLimitRules, PromotionLimitRuleDAO limitRuleBatchDAO){
        if(Collections3.isNotEmpty(batchUpdateLimitRules)){
            for (PromotionLimitRulePO po : batchUpdateLimitRules) {
                PromotionLimitRulePO poForUpdate = new PromotionLimitRulePO();
                poForUpdate.setUpdateTime(new Date());
                poForUpdate.setUpdateUserid(getCurrentUserId());
                poForUpdate.setCompanyId(po.getCompanyId());
                poForUpdate.setPromotionId(po.getPromotionId());
                poForUpdate.setId(po.getId());
                poForUpdate.setIndividualLimit(po.getIndividualLimit());
                poForUpdate.setTotalLimit(po.getTotalLimit());
                poForUpdate.setOrderLimit(po.getOrderLimit());
                poForUpdate.setChannelStoreLimit(po.getChannelStoreLimit());
                poForUpdate.setChannelMerchantLimit(po.getChannelMerchantLimit());
                poForUpdate.setChannelIndividualLimit(po.getChannelIndividualLimit());
                poForUpdate.setProductId(po.getProductId());
                limitRuleBatchDAO.updateLimitRuleByCondition(poForUpdate);
            }
        }

    }

}

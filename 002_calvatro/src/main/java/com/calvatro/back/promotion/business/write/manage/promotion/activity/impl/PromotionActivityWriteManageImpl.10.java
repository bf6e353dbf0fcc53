package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionRuleInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {
    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;
    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;
    @Resource(name = "promotionGiftItemDAO")
    private PromotionGiftItemDAO promotionGiftItemDAO;
    @Resource(name = "promotionSingleRuleDAO")
    private PromotionSingleRuleDAO promotionSingleRuleDAO;
    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDAO;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;
    @Resource
    private PromotionRuleDAO promotionRuleDAOWrite;

    /**
     * Updates a promotion and its rules, limits, gift items, scope and theme links for the current
     * company. Either returns true or throws a business exception.
     */
    public boolean updatePromotionWithTx(PromotionInputDTO promotionInputDTO) {
        Long companyId = SystemContext.getCompanyId();
        // Runs before anything is read or written, so a validation failure leaves the data
        // unchanged.
        this.validateRushBuyPromotionTimeRepeat(promotionInputDTO);
        // Type 12 is checked for payment-promotion conflicts before the stored promotion is
        // loaded.
        if (new Integer(12).equals(promotionInputDTO.getPromType())) {
            checkPaymentPromotionConflict(promotionInputDTO, companyId);
        }
        PromotionPOExample pExample = new PromotionPOExample();
        PromotionPOExample.Criteria pCriteria = pExample.createCriteria();
        pCriteria.andIdEqualTo(promotionInputDTO.getPromotionId());
        pCriteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> promotionList = null;
        promotionList  = promotionDAO.selectByExample(pExample);
        if (promotionList != null && !promotionList.isEmpty()) {
            PromotionPO promotion = promotionList.get(0);
            List<MktThemeConfigPO> mktThemeConfigList = Lists.newArrayList();
            MktThemeConfigPOExample configPOExample = new MktThemeConfigPOExample();
            MktThemeConfigPOExample.Criteria configCriteria = configPOExample.createCriteria();
            configCriteria.andRefThemeEqualTo(promotion.getId());
            configCriteria.andRefTypeEqualTo(2);
            configCriteria.andTypeEqualTo(13);
            configCriteria.andCompanyIdEqualTo(promotion.getCompanyId());
            configCriteria.andIsDeletedEqualTo(0);
            mktThemeConfigList = this.mktThemeConfigReadManage.queryMktThemeConfigList1(configPOExample);
            // true only when the stored channel codes and the input channel codes are the same set
            boolean channelCodesChanages = false;
            List<String> channelCodeByInput = promotionInputDTO.getChannelCodes();
            // If either the stored or the input channel list is empty, channelCodesChanages stays
            // false. That triggers both the merchant/selection reset and the scope deletion
            // further down.
            if (Collections3.isNotEmpty(mktThemeConfigList) && Collections3.isNotEmpty(channelCodeByInput)) {
                // The property name "value" is read reflectively. Renaming that property on
                // MktThemeConfigPO breaks this extraction without a compile error.
                List<String> channelCodesByQuery = Collections3.extractToList(mktThemeConfigList, "value");
                channelCodesChanages = channelCodesByQuery.containsAll(channelCodeByInput) && channelCodeByInput.containsAll(channelCodesByQuery);
            }
            // Activity type, merchant type and selection range count as changed only when both the
            // stored and the input value are non-null. A null on either side never forces the
            // reset.
            if ((promotion.getActivityType() != null && promotionInputDTO.getActivityType() != null && promotion.getActivityType().intValue() != promotionInputDTO.getActivityType().intValue())
                    || ((promotion.getMerchantType() != null && promotionInputDTO.getMerchantType() != null && promotion.getMerchantType().intValue() != promotionInputDTO.getMerchantType().intValue()))
                    || (promotion.getSelectionRange() != null && promotionInputDTO.getSelectionRange() != null && promotion.getSelectionRange().intValue() != promotionInputDTO.getSelectionRange().intValue())
                    || !channelCodesChanages) {
                this.resetMerchantsAndSelections(promotionInputDTO.getPromotionId());
            }

            int promotionStatus = promotion.getStatus().intValue();
            //待提交状态，促销信息可以进行修改
            if (promotion.getPromType() != 26 &&
                    !(promotionStatus == 0 || promotionStatus == 3)) {
                LogUtils.getLogger(this.getClass()).error("促销活动已提交审核，不能修改,promotionId="
                        + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
                throw OdyExceptionFactory.businessException("050388");
            }

            // Built from the input and written with a selective update, so fields left null here
            // keep their stored values.
            PromotionPO pRecord = new PromotionPO();
            BeanMapper.copy(promotionInputDTO, pRecord);

            // Content types 4, 5 and 14 carry a gift rule. Rule 2 marks the promotion stackable
            // and rule 1 non-stackable. Any other value leaves isSuperposition as copied from the
            // input.
            if (pRecord.getContentType().intValue() == 4 ||
                    pRecord.getContentType().intValue() == 5
                    || pRecord.getContentType().intValue() == 14) {
                pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
                if (promotionInputDTO.getPromotionGiftRule() == 2) {
                    pRecord.setIsSuperposition(1);
                } else if (promotionInputDTO.getPromotionGiftRule() == 1) {
                    pRecord.setIsSuperposition(0);
                }
            }
            this.processPromotionType(pRecord, promotionInputDTO);
            pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());
            // Promotion types 1, 5, 6, 7, 15 and front types 1028–1030 skip all rule, gift and
            // limit rewriting below. Only the main row, theme configs and scope are updated for
            // them.
            List<Integer> promTypes = Arrays.asList(1, 5, 6, 7, 15);
            List<Integer> frontPromotionTypes = Arrays.asList(1028, 1029, 1030);
            if (!promTypes.contains(promotionInputDTO.getPromType()) && !frontPromotionTypes.contains(promotionInputDTO.getFrontPromotionType())) {
                // Types 4 and 11 go to the else branch, where rules are replaced wholesale rather
                // than re-leveled.
                if (promotionInputDTO.getPromType() != 4 && promotionInputDTO.getPromType() != 11) {
                    List<PromotionRulePO> prRecords = null;
                    // Rules are rewritten only when the input carries some. An empty or missing
                    // list leaves the stored rules untouched on this path.
                    if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                        prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                    }
                    if (Collections3.isNotEmpty(prRecords)) {
                        // Rules are sorted by conditionValue, highest first, so level 1 is the
                        // largest threshold. Condition type 3 and promType 17 sort lowest first. A
                        // null conditionValue compares equal to anything and keeps no defined
                        // place.
                        if (!Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) && !Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                            Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                                @Override
                                public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                    if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                        return 0;
                                    }
                                    return o2.getConditionValue().compareTo(o1.getConditionValue());
                                }
                            });
                        } else {
                            Collections.sort(prRecords, new Comparator<PromotionRulePO>() {
                                @Override
                                public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                    if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                        return 0;
                                    }
                                    return o1.getConditionValue().compareTo(o2.getConditionValue());
                                }
                            });
                        }
                        PromotionRulePO delRecord = new PromotionRulePO();
                        delRecord.setIsDeleted(1);
                        delRecord.setUpdateTime(new Date());
                        PromotionRulePOExample delExample = new PromotionRulePOExample();
                        delExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
                        // Soft-deletes every rule of this promotion before the fresh inserts. The
                        // criteria has no isDeleted filter, so already deleted rows get a new
                        // updateTime too.
                        promotionRuleDAOWrite.updateByExampleSelective(delRecord, delExample);
                        Date conditionStartTime = promotionInputDTO.getStartTime();
                        int level = 1;
                        // Levels follow the sorted order starting at 1. Example: values 100, 300,
                        // 200 sorted descending become levels 1, 2, 3 for 300, 200, 100. The id is
                        // cleared so each insert creates a new row.
                        for (int i = 0; i < prRecords.size(); i++) {
                            PromotionRulePO prRecord = prRecords.get(i);
                            prRecord.setId(null);
                            prRecord.setLevel(level++);
                            prRecord.setPromotionId(promotionInputDTO.getPromotionId());
                            prRecord.setCompanyId(companyId);
                            prRecord.setIsDeleted(0);
                            if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {
                                prRecord.setConditionStartTime(conditionStartTime);
                                if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {
                                    // The end time is offset from the promotion start, not from
                                    // the previous rule's end. The condition values are therefore
                                    // cumulative. Example: start 10:00 with hour values 2 and 5
                                    // gives 10:00–12:00 and 12:00–15:00.
                                    prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(), prRecord.getConditionValue().intValue()));
                                } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                                    prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(), prRecord.getConditionValue().intValue()));
                                }
                                // Clips the last windows so no rule runs past the promotion end
                                // time. Example: with end 14:00, the second window above becomes
                                // 12:00–14:00.
                                if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {
                                    prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                                }
                                // Chains the windows so each rule starts where the previous one
                                // stopped. This depends on the ascending sort chosen for condition
                                // type 3.
                                conditionStartTime = prRecord.getConditionEndTime();
                            }
                            promotionRuleDAOWrite.insert(prRecord);
                        }
                    }
                    if (new Integer(12).equals(promotionInputDTO.getPromType())) {//支付限价促销更新/新增限购信息
                        // A null limit rule means nothing to store. Otherwise the active limit row
                        // is updated, and a new one is inserted only if no row matched.
                        PromotionLimitRulePO promotionLimitRule = this.convertPromotionLimitRulePO(promotionInputDTO, promotion.getId(), companyId);
                        if (promotionLimitRule != null) {
                            PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                            promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).
                                    andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                            int resultCount = this.promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);
                            if (resultCount <= 0) {
                                this.insertWithTx(promotionLimitRule);
                            }
                        }
                    }
                } else {
                    //优惠券，赠品修改时需要全部删除重新增加
                    PromotionRulePOExample ruleExample = new PromotionRulePOExample();
                    ruleExample.createCriteria().andIsDeletedEqualTo(0).andPromotionIdEqualTo(promotionInputDTO.getPromotionId());
                    List<PromotionRulePO> rules = new ArrayList<>();
                    rules = promotionRuleDAOWrite.selectByExample(ruleExample);
                    // Taken from the first stored rule. It stays null when the promotion has no
                    // active rules, which makes the condition-type comparisons below unequal and
                    // forces a reset.
                    Integer conditionType = null;
                    if (Collections3.isNotEmpty(rules)) {
                        conditionType = rules.get(0).getConditionType();
                    }
                    boolean resetFlg = false;
                    List<PromotionRuleInputDTO> promotionRuleList = promotionInputDTO.getPromotionRuleList();
                    if (promotionRuleList == null) {
                        promotionRuleList = new ArrayList<>();
                    }
                    // For type 4, a change in gift type, content type, gift rule or condition type
                    // forces a full rebuild. So does a different number of rules. Type 11 rebuilds
                    // only on a condition-type change.
                    if (promotionInputDTO.getPromType() == 4) {
                        if (!promotion.getGiftType().equals(promotionInputDTO.getGiftType())
                                || !promotion.getContentType().equals(promotionInputDTO.getContentType())
                                || !promotion.getGiftRule().equals(promotionInputDTO.getPromotionGiftRule())
                                || !promotionInputDTO.getConditionType().equals(conditionType)
                                || rules.size() != promotionRuleList.size()) {
                            resetFlg = true;
                        }
                    } else if (promotionInputDTO.getPromType() == 11) {
                        if (!promotionInputDTO.getConditionType().equals(conditionType)) {
                            resetFlg = true;
                        }
                    }
                    if (resetFlg) {

                        // Scope records are dropped only when the content type switches to or away
                        // from 5. Other content-type changes keep them.
                        if ((promotionInputDTO.getContentType() == 5
                                || promotion.getContentType() == 5) && !promotionInputDTO.getContentType().equals(promotion.getContentType())) {

                            PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
                            promotionScopeRecord.setIsDeleted(1);
                            PromotionScopeRecordPOExample promotionScopeRecordPOExample = new PromotionScopeRecordPOExample();
                            promotionScopeRecordPOExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                            promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordPOExample);
                        }
                        PromotionLimitRulePO promotionLimitRule = new PromotionLimitRulePO();
                        promotionLimitRule.setIsDeleted(1);
                        PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                        promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).
                                andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);

                        PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
                        promotionGiftItem.setIsDeleted(1);
                        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
                        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
                        PromotionRulePO promotionRule = new PromotionRulePO();
                        promotionRule.setIsDeleted(1);
                        PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                        promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionRuleDAOWrite.updateByExampleSelective(promotionRule, promotionRuleExample);
                        // Front type 1007 reinserts the input rules in descending level order. An
                        // empty input list leaves the promotion with no active rule. Any other
                        // type gets one placeholder rule at level 1 with contentValue 1.
                        if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                            List<PromotionRulePO> promotionRuleInputList = null;
                            if (Collections3.isNotEmpty(promotionRuleList)) {
                                promotionRuleInputList = BeanMapper.mapList(promotionRuleList, PromotionRulePO.class);
                            }
                            if (Collections3.isNotEmpty(promotionRuleInputList)) {
                                Collections.sort(promotionRuleInputList, new Comparator<PromotionRulePO>() {
                                    @Override
                                    public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                        if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                            return 0;
                                        }
                                        return o2.getConditionValue().compareTo(o1.getConditionValue());
                                    }
                                });
                                int level = 1;
                                for (int i = 0; i < promotionRuleInputList.size(); i++) {
                                    PromotionRulePO promotionRuleInput = promotionRuleInputList.get(i);
                                    promotionRuleInput.setPromotionId(promotion.getId());
                                    promotionRuleInput.setCompanyId(companyId);
                                    promotionRuleInput.setGiftShowType(2);
                                    promotionRuleInput.setLevel(level++);
                                    promotionRuleInput.setId(null);
                                    promotionRuleInput.setIsDeleted(0);
                                }
                                promotionRuleDAOWrite.batchInsert(promotionRuleInputList);
                            }
                        } else {
                            PromotionRulePO newPromotionRule = new PromotionRulePO();
                            newPromotionRule.setPromotionId(promotion.getId());
                            newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                            newPromotionRule.setContentType(promotionInputDTO.getContentType());
                            newPromotionRule.setLevel(1);
                            newPromotionRule.setGiftShowType(2);
                            newPromotionRule.setContentValue(1);
                            newPromotionRule.setCompanyId(companyId);
                            newPromotionRule.setCreateUserid(UserContainer.getUserInfo().getUserId());
                            newPromotionRule.setIsDeleted(0);
                            promotionRuleDAOWrite.insert(newPromotionRule);
                        }
                    } else {
                        // Without a reset, only front type 1007 has its rules replaced. Any
                        // failure here is logged and rethrown as business error 050371.
                        if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                            try {
                                PromotionRulePO promotionRule = new PromotionRulePO();
                                promotionRule.setIsDeleted(1);
                                PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                                promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                                promotionRuleDAOWrite.updateByExampleSelective(promotionRule, promotionRuleExample);
                                List<PromotionRulePO> promotionRuleInputList = null;
                                if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                                    promotionRuleInputList = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                                }

                                if (Collections3.isNotEmpty(promotionRuleInputList)) {
                                    Collections.sort(promotionRuleInputList, new Comparator<PromotionRulePO>() {
                                        @Override
                                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                            if (o1.getConditionValue() == null || o2.getConditionValue() == null) {
                                                return 0;
                                            }
                                            return o2.getConditionValue().compareTo(o1.getConditionValue());
                                        }
                                    });
                                    int level = 1;
                                    for (int i = 0; i < promotionRuleInputList.size(); i++) {
                                        PromotionRulePO promotionRuleInput = promotionRuleInputList.get(i);
                                        promotionRuleInput.setId(null);
                                        promotionRuleInput.setPromotionId(promotion.getId());
                                        promotionRuleInput.setCompanyId(companyId);
                                        promotionRuleInput.setGiftShowType(2);
                                        promotionRuleInput.setLevel(level++);
                                        promotionRuleInput.setIsDeleted(0);
                                    }
                                    promotionRuleDAOWrite.batchInsert(promotionRuleInputList);
                                }
                            } catch (Exception e) {
                                OdyExceptionFactory.log(e);
                                LogUtils.getLogger(this.getClass()).error("促销修改促销规则异常,promotionId="
                                        + promotionInputDTO.getPromotionId() + ",companyId=" + companyId, e);
                                throw OdyExceptionFactory.businessException(e, "050371");
                            }
                        }
                    }
                }
            }
            List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(promotionInputDTO, promotionInputDTO.getPromotionId(), companyId);
            if (!mktThemeConfigInputDtoList.isEmpty()) {
                this.mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, UserContainer.getUserInfo().getUserId());
            }


            if (promotionInputDTO.getPromType() == 14) {
                this.operateActivitySchedule(promotionInputDTO);
            }
            //一般促销（1）和返券促销（7）支持选品设置
            //判断是否修改提供方或者范围类性，若有修改则需删除选品设置记录
            if (!promotion.getContentType().equals(promotionInputDTO.getContentType())
                    && (promotion.getPromType() == 1 || promotion.getPromType() == 7)
                    || !channelCodesChanages) {
                this.deleteScopeInfo(promotionInputDTO.getPromotionId(), promotionInputDTO.getMerchantIdList());
            }

            // The promotion row is written last, after its child tables. It uses the same
            // id-and-company criteria as the initial lookup.
            promotionDAO.updateByExampleSelective(pRecord, pExample);
            // Theme relations are rebuilt only when the copied record carries a positive id.
            if (pRecord.getId() != null && pRecord.getId() > 0) {
                ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
                List<PromotionViewDTO> viewDTOList = Lists.newArrayList();
                PromotionViewDTO viewDTO = new PromotionViewDTO();
                viewDTO.setActivityId(pRecord.getId());
                viewDTO.setPromType(promotionInputDTO.getPromType());
                viewDTO.setActivityType(promotionInputDTO.getPromType());
                viewDTOList.add(viewDTO);
                activityTheme.setThemeIdList(promotionInputDTO.getThemeIdList());
                activityTheme.setPromotionList(viewDTOList);
                InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
                CommonInputDTO<ActivityThemeInputDTO> commonInputDTO1 = null;
                commonInputDTO1 = CommonInputDTO.commonInputDTO(inputDTO);
                this.batchsetActivityThemeRelateWithTx(commonInputDTO1);
            }

            // Final-payment and delivery times are updated selectively. A null input time keeps
            // the stored value.
            if (promotionInputDTO.getPromType() == 13) {
                PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
                singleExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
                PromotionSingleRulePO singleRecord = new PromotionSingleRulePO();
                singleRecord.setPresellFinalStartTime(promotionInputDTO.getPresellFinalStartTime());
                singleRecord.setPresellFinalEndTime(promotionInputDTO.getPresellFinalEndTime());
                singleRecord.setDeliveryTime(promotionInputDTO.getDeliveryTime());
                promotionSingleRuleDAO.updateByExampleSelective(singleRecord, singleExample);
            }
            return true;
        } else {
            LogUtils.getLogger(this.getClass()).error("查不到该促销活动,promotionId="
                    + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
            // No promotion matches this id within the current company.
            throw OdyExceptionFactory.businessException("050387");
        }
    }

}

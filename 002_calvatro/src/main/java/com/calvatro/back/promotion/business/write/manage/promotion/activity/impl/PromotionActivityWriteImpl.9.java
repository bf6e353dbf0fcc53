package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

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
    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;
    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;
    @Resource
    private PromotionRuleDAO promotionRuleDAO;
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * 更新促销活动
     **/
    public boolean updatePromotion(PromotionInputDTO promotionInputDTO) {
        Long companyId = SystemContext.getCompanyId();
        //校验活动时间冲突
        checkActivityTimeConflict(promotionInputDTO);
        //校验与其他赠品活动是否存在冲突
        if (new Integer(12).equals(promotionInputDTO.getPromType())) {
            checkPromotionConflict(promotionInputDTO, companyId);
        }
        PromotionPOExample pExample = new PromotionPOExample();
        PromotionPOExample.Criteria pCriteria = pExample.createCriteria();
        pCriteria.andIdEqualTo(promotionInputDTO.getPromotionId());
        pCriteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> promotionList = null;
        // Both the id and the company must match, so a promotion belonging to another company is
        // reported as not found.
        if (((promotionList = promotionDAO.selectByExample(pExample)) == null) || (promotionList.isEmpty())) {
            LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
            throw OdyExceptionFactory.businessException("050387");
        }

        PromotionPO promotion = promotionList.get(0);
        List<MktThemeConfigPO> mktThemeConfigList = Lists.newArrayList();
        MktThemeConfigPOExample pThemeExample = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria pThemeCriteria = pThemeExample.createCriteria();
        // Ref type 2 and type 13 select the promotion's channel theme configs, whose value field
        // holds a channel code.
        pThemeCriteria.andRefThemeEqualTo(promotion.getId());
        pThemeCriteria.andRefTypeEqualTo(2);
        pThemeCriteria.andTypeEqualTo(13);
        pThemeCriteria.andCompanyIdEqualTo(promotion.getCompanyId());
        pThemeCriteria.andIsDeletedEqualTo(0);
        mktThemeConfigList = mktThemeConfigReadManage.queryMktThemeConfigList1(pThemeExample);
        boolean channelCodesChanages = false;
        List<String> channelCodeByInput = promotionInputDTO.getChannelCodes();
        if (Collections3.isNotEmpty(mktThemeConfigList) && Collections3.isNotEmpty(channelCodeByInput)) {
            List<String> channelCodesByQuery = Collections3.extractToList(mktThemeConfigList, "value");
            // channelCodesChanages is true only when the stored channel codes and the input codes
            // hold the same set of values, so despite its name it means "unchanged". Duplicates
            // are ignored by the two containsAll checks. It stays false when either list is empty,
            // and then the relation cleanup below always runs.
            channelCodesChanages = channelCodesByQuery.containsAll(channelCodeByInput) && channelCodeByInput.containsAll(channelCodesByQuery);
        }
        //促销类型、匹配类型、组合类型、渠道改变时删除分会场
        if ((promotion.getActivityType() != null && promotionInputDTO.getActivityType() != null && promotion.getActivityType().intValue() != promotionInputDTO.getActivityType().intValue())
                || (promotion.getMerchantType() != null && promotionInputDTO.getMerchantType() != null && promotion.getMerchantType().intValue() != promotionInputDTO.getMerchantType().intValue())
                || (promotion.getSelectionRange() != null && promotionInputDTO.getSelectionRange() != null && promotion.getSelectionRange().intValue() != promotionInputDTO.getSelectionRange().intValue())
                || !channelCodesChanages) {
            // This runs before the status check further down, so relations are deleted even for a
            // promotion whose status later causes 050388 to be thrown, unless the surrounding
            // transaction rolls the deletion back.
            deletePromotionRelations(promotionInputDTO.getPromotionId());
        }


        // Only statuses 0 and 3 may be edited; any other status rejects the update.
        int promotionStatus = promotion.getStatus().intValue();
        if (promotionStatus != 0 && promotionStatus != 3) {
            LogUtils.getLogger(getClass()).error("促销活动已提交审核，不能修改,promotionId=" + promotionInputDTO.getPromotionId() + ",companyId=" + companyId);
            throw OdyExceptionFactory.businessException("050388");
        }

        PromotionPO pRecord = new PromotionPO();
        BeanMapper.copy(promotionInputDTO, pRecord);
        // For content types 4, 5 and 14, gift rule 2 marks the promotion as superposable and gift
        // rule 1 as not. Any other value leaves the copied flag as it was. A null gift rule throws
        // a NullPointerException.
        if (pRecord.getContentType().intValue() == 4 || pRecord.getContentType().intValue() == 5 || pRecord.getContentType().intValue() == 14) {
            pRecord.setGiftRule(promotionInputDTO.getPromotionGiftRule());
            if (promotionInputDTO.getPromotionGiftRule().intValue() == 2) {
                pRecord.setIsSuperposition(1);
            } else if (promotionInputDTO.getPromotionGiftRule().intValue() == 1) {
                pRecord.setIsSuperposition(0);
            }
        }
        assignFrontPromotionType(pRecord, promotionInputDTO);
        pRecord.setRuleDescLan2(promotionInputDTO.getRuleDescLan2());

        //处理不同促销类型的规则更新
        List<Integer> promTypes = Arrays.asList(new Integer[]{1, 5, 6, 7, 15});
        List<Integer> frontPromotionTypes = Arrays.asList(new Integer[]{1028, 1029, 1030});
        if (!promTypes.contains(promotionInputDTO.getPromType()) && !frontPromotionTypes.contains(promotionInputDTO.getFrontPromotionType())) {
            // PromType 4 and 11 keep their stored rules unless a key attribute changes; any other
            // type outside the lists above always has its rules replaced.
            if (promotionInputDTO.getPromType().intValue() != 4 && promotionInputDTO.getPromType().intValue() != 11) {
                List<PromotionRulePO> prRecords = null;
                if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                    prRecords = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                }
                if (Collections3.isNotEmpty(prRecords)) {
                    if (!Integer.valueOf(3).equals(promotionInputDTO.getConditionType()) && !Integer.valueOf(17).equals(promotionInputDTO.getPromType())) {
                        // Threshold rules are kept highest condition value first, so level 1 is
                        // the largest threshold. A null condition value compares equal to
                        // everything, which leaves such rules in an order that is not well
                        // defined.
                        Collections.sort(prRecords, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                            }

                            //按条件值降序排列
                            private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                    return o2.getConditionValue().compareTo(o1.getConditionValue());
                                } else {
                                    return 0;
                                }
                            }
                        });
                    } else {
                        Collections.sort(prRecords, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                            }

                            //按条件值升序排列
                            private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                    return o1.getConditionValue().compareTo(o2.getConditionValue());
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                    //清除原有规则
                    PromotionRulePO delRecord = new PromotionRulePO();
                    delRecord.setIsDeleted(1);
                    delRecord.setUpdateTime(new Date());
                    PromotionRulePOExample delExample = new PromotionRulePOExample();
                    delExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
                    promotionRuleDAO.updateByExampleSelective(delRecord, delExample);
                    // Each segment starts where the previous one ended, but its end is always
                    // measured from the promotion start time, not from the segment start. For
                    // example, with a start at day 0 and values 1, 3 and 5 days, the segments are
                    // [0,1], [1,3] and [3,5], each capped at the promotion end time.
                    Date conditionStartTime = promotionInputDTO.getStartTime();
                    int level = 1;
                    for (int i = 0; i < prRecords.size(); i++) {
                        PromotionRulePO prRecord = prRecords.get(i);
                        prRecord.setId(null);
                        prRecord.setLevel(level++);
                        prRecord.setPromotionId(promotionInputDTO.getPromotionId());
                        prRecord.setCompanyId(companyId);
                        //按时间段划分的规则依次计算各级的起止时间
                        if (Integer.valueOf(3).equals(promotionInputDTO.getConditionType())) {
                            prRecord.setConditionStartTime(conditionStartTime);
                            if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_DAY.equals(prRecord.getConditionValueUnit())) {
                                prRecord.setConditionEndTime(DateUtils.addDays(promotionInputDTO.getStartTime(), prRecord.getConditionValue().intValue()));
                            } else if (PromotionDict.PROMOTION_RULE_CONDITION_TYPE_UNIT_HOUR.equals(prRecord.getConditionValueUnit())) {
                                prRecord.setConditionEndTime(DateUtils.addHours(promotionInputDTO.getStartTime(), prRecord.getConditionValue().intValue()));
                            }
                            // The end time stays null if the unit is neither day nor hour, and
                            // this comparison then throws a NullPointerException.
                            if (prRecord.getConditionEndTime().after(promotionInputDTO.getEndTime())) {
                                prRecord.setConditionEndTime(promotionInputDTO.getEndTime());
                            }
                            conditionStartTime = prRecord.getConditionEndTime();
                        }
                        promotionRuleDAO.insert(prRecord);
                    }
                }
                PromotionLimitRulePO promotionLimitRule;
                if (new Integer(12).equals(promotionInputDTO.getPromType())
                        && (promotionLimitRule = buildLimitRule(promotionInputDTO, promotion.getId(), companyId)) != null) {
                    PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                    promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    // An update that touches no rows means no live limit rule exists yet, so one
                    // is inserted instead.
                    int resultCount = promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);
                    if (resultCount <= 0) {
                        insertWithTx(promotionLimitRule);
                    }
                }
            } else {
                PromotionRulePOExample ruleExample = new PromotionRulePOExample();
                PromotionRulePOExample.Criteria ruleCriteria = ruleExample.createCriteria();
                ruleCriteria.andPromotionIdEqualTo(promotionInputDTO.getPromotionId());
                List<PromotionRulePO> rules = new ArrayList<PromotionRulePO>();
                rules = promotionRuleDAO.selectByExample(ruleExample);
                Integer conditionType = null;
                // The condition type is taken from the first stored rule. It is null when no rules
                // exist, which always triggers a reset for type 4 and type 11.
                if (Collections3.isNotEmpty(rules)) {
                    conditionType = rules.get(0).getConditionType();
                }
                boolean resetFlg = false;
                List<PromotionRuleInputDTO> promotionRuleList = promotionInputDTO.getPromotionRuleList();
                if (null == promotionRuleList) {
                    promotionRuleList = new ArrayList<PromotionRuleInputDTO>();
                }
                if (promotionInputDTO.getPromType().intValue() == 4) {
                    //基本促销信息及规则均要清空
                    if (!promotion.getGiftType().equals(promotionInputDTO.getGiftType()) || !promotion.getContentType().equals(promotionInputDTO.getContentType()) || !promotion.getGiftRule().equals(promotionInputDTO.getPromotionGiftRule()) || !promotionInputDTO.getConditionType().equals(conditionType) || rules.size() != promotionRuleList.size()) {
                        resetFlg = true;
                    }
                } else if (promotionInputDTO.getPromType().intValue() == 11) {
                    if (!promotionInputDTO.getConditionType().equals(conditionType)) {
                        resetFlg = true;
                    }
                }
                if (resetFlg) {
                    //清除活动范围记录
                    if (promotionInputDTO.getContentType().intValue() == 5 || promotion.getContentType().intValue() == 5) {
                        PromotionScopeRecordPO promotionScopeRecord = new PromotionScopeRecordPO();
                        promotionScopeRecord.setIsDeleted(1);
                        PromotionScopeRecordPOExample promotionScopeRecordPOExample = new PromotionScopeRecordPOExample();
                        promotionScopeRecordPOExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                        promotionScopeRecordDAO.updateByExampleSelective(promotionScopeRecord, promotionScopeRecordPOExample);
                    }
                    //清除限制规则
                    PromotionLimitRulePO promotionLimitRule = new PromotionLimitRulePO();
                    promotionLimitRule.setIsDeleted(1);
                    PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
                    promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    promotionLimitRuleDAO.updateByExampleSelective(promotionLimitRule, promotionLimitRuleExample);
                    //清除赠品信息
                    PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
                    promotionGiftItem.setIsDeleted(1);
                    PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
                    promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
                    //清除促销规则
                    PromotionRulePO promotionRule = new PromotionRulePO();
                    promotionRule.setIsDeleted(1);
                    PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                    promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                    promotionRuleDAO.updateByExampleSelective(promotionRule, promotionRuleExample);

                    //填充活动规则详情
                    if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                        List<PromotionRulePO> promotionRuleInputList = null;
                        if (Collections3.isNotEmpty(promotionRuleList)) {
                            promotionRuleInputList = BeanMapper.mapList(promotionRuleList, PromotionRulePO.class);
                        }
                        if (Collections3.isNotEmpty(promotionRuleInputList)) {
                            Collections.sort(promotionRuleInputList, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                                }

                                //按条件值降序排列
                                private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                    if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                        return o2.getConditionValue().compareTo(o1.getConditionValue());
                                    } else {
                                        return 0;
                                    }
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
                            }
                            promotionRuleDAO.batchInsert(promotionRuleInputList);
                        }
                    } else {
                        //填充基本促销信息
                        PromotionRulePO newPromotionRule = new PromotionRulePO();
                        newPromotionRule.setPromotionId(promotion.getId());
                        newPromotionRule.setConditionType(promotionInputDTO.getConditionType());
                        newPromotionRule.setContentType(promotionInputDTO.getContentType());
                        newPromotionRule.setLevel(1);
                        newPromotionRule.setGiftShowType(2);
                        newPromotionRule.setContentValue(1);
                        newPromotionRule.setCompanyId(companyId);
                        newPromotionRule.setCreateUserid(UserContainer.getUserInfo().getUserId());
                        promotionRuleDAO.insert(newPromotionRule);
                    }
                } else {//未变更，修改规则内容
                    // With no reset, only front type 1007 rewrites its rules. Other type 4 and
                    // type 11 promotions keep their stored rules unchanged.
                    if (Integer.valueOf(1007).equals(pRecord.getFrontPromotionType())) {
                        try {
                            PromotionRulePO promotionRule = new PromotionRulePO();
                            promotionRule.setIsDeleted(1);
                            PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
                            promotionRuleExample.createCriteria().andPromotionIdEqualTo(promotion.getId()).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
                            promotionRuleDAO.updateByExampleSelective(promotionRule, promotionRuleExample);

                            List<PromotionRulePO> promotionRuleInputList = null;
                            if (Collections3.isNotEmpty(promotionInputDTO.getPromotionRuleList())) {
                                promotionRuleInputList = BeanMapper.mapList(promotionInputDTO.getPromotionRuleList(), PromotionRulePO.class);
                            }
                            if (Collections3.isNotEmpty(promotionRuleInputList)) {
                                Collections.sort(promotionRuleInputList, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareByConditionValue((PromotionRulePO) o1, (PromotionRulePO) o2);
                                    }

                                    //按条件值降序排列
                                    private int compareByConditionValue(PromotionRulePO o1, PromotionRulePO o2) {
                                        if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                            return o2.getConditionValue().compareTo(o1.getConditionValue());
                                        } else {
                                            return 0;
                                        }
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
                                }
                                promotionRuleDAO.batchInsert(promotionRuleInputList);
                            }
                        } catch (Exception e) {
                            OdyExceptionFactory.log(e);
                            LogUtils.getLogger(getClass()).error("促销修改促销规则异常,promotionId=" + promotionInputDTO.getPromotionId() + ",companyId=" + companyId, e);
                            throw OdyExceptionFactory.businessException(e, "050371");
                        }
                    }
                }
            }
        }

        // New theme configs are inserted after any deletion above. Nothing is written when the
        // built list is empty.
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = buildThemeConfigs(promotionInputDTO, promotionInputDTO.getPromotionId(), companyId);
        if (!mktThemeConfigInputDtoList.isEmpty()) {
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, UserContainer.getUserInfo().getUserId());
        }

        if (promotionInputDTO.getPromType().intValue() == 14) {
            syncActivitySchedules(promotionInputDTO);
        }

        //内容类型或渠道发生变更时清除原有规则与范围
        if ((!promotion.getContentType().equals(promotionInputDTO.getContentType()) && (promotion.getPromType().intValue() == 1 || promotion.getPromType().intValue() == 7)) || !channelCodesChanages) {
            deleteRulesAndScopes(promotionInputDTO.getPromotionId(), promotionInputDTO.getMerchantIdList());
        }
        // The main record is written last, after the rule, scope and theme changes, using the id
        // and company filter from the initial lookup.
        promotionDAO.updateByExampleSelective(pRecord, pExample);

        // The id comes from the copied input DTO. When it is absent or not positive, the theme
        // relations are left unchanged.
        if (pRecord.getId() != null && pRecord.getId() > 0) { //修改活动与主题关联
            ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
            List<PromotionViewDTO> viewDTOList = Lists.newArrayList();
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            viewDTO.setActivityId(pRecord.getId());
            viewDTO.setPromType(promotionInputDTO.getPromType());
            // The activity type is set from promType, not from the input activity type.
            viewDTO.setActivityType(promotionInputDTO.getPromType());
            viewDTOList.add(viewDTO);
            activityTheme.setThemeIdList(promotionInputDTO.getThemeIdList());
            activityTheme.setPromotionList(viewDTOList);
            InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
            CommonInputDTO<ActivityThemeInputDTO> commonInputDTO = null;
            commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
            refreshActivityThemeRelate(commonInputDTO);
        }
        // Presell promotions (type 13) also update their final-payment window and delivery time.
        // The update is selective, so null input values leave the stored values unchanged.
        if (promotionInputDTO.getPromType().intValue() == 13) {
            PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
            singleExample.createCriteria().andPromotionIdEqualTo(promotionInputDTO.getPromotionId()).andCompanyIdEqualTo(companyId);
            PromotionSingleRulePO singleRecord = new PromotionSingleRulePO();
            singleRecord.setPresellFinalStartTime(promotionInputDTO.getPresellFinalStartTime());
            singleRecord.setPresellFinalEndTime(promotionInputDTO.getPresellFinalEndTime());
            singleRecord.setDeliveryTime(promotionInputDTO.getDeliveryTime());
            promotionSingleRuleDAO.updateByExampleSelective(singleRecord, singleExample);
        }
        return Boolean.TRUE;
    }

}

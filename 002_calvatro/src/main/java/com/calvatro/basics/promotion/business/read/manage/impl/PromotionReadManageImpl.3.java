package com.calvatro.basics.promotion.business.read.manage.impl;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.SecondKillConstant;
import com.calvatro.basics.promotion.model.dto.input.ActivityScheduleDTO;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.result.MerchantResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionLimitRuleResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionResultDTO;
import com.calvatro.basics.promotion.model.dto.result.PromotionRuleResultDTO;
import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionPMVO;
import com.calvatro.basics.promotion.model.vo.PromotionQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionTimeListVO;
import com.calvatro.basics.promotion.model.vo.SecondKillInputVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("promotionReadManage")
public class PromotionReadManageImpl implements PromotionReadManage {
    @Resource
    private PromotionMerchantDAO promotionMerchantDaoRead;
    @Resource
    private PromotionDAO promotionDaoRead;

    @Resource
    private PromotionExtManageImpl promotionExtManage;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private ActivityScheduleDAO activityScheduleDaoRead;

    @Resource(name = "activityThemeReadManage")
    private ActivityThemeReadManage activityThemeReadManage;

    private Logger logger = LogUtils.getLogger(getClass());

    @Override
    public PromotionResultDTO getPromotionDetails(CommonInputDTO<PromotionInputDTO> commonInputDTO) {
        PromotionInputDTO inputDTO = commonInputDTO.getData();
        PromotionResultDTO resultDTO = new PromotionResultDTO();

        //设置促销主数据
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        promotionCriteria.andCompanyIdEqualTo(commonInputDTO.getCompanyId());
        List<PromotionPO> promotionList = promotionDaoRead.selectByExample(promotionExample);
        // Id and company together pick at most one promotion; if nothing matches, an empty result
        // is returned and no error is raised.
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionList)) {
            PromotionPO pRecord = promotionList.get(0);
            com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(pRecord, resultDTO);
            resultDTO.setRuleDescLan2(pRecord.getRuleDescLan2());
            Long promotionId = pRecord.getId();

            //设置商家数据
            List<MerchantResultDTO> merchantItemList = new ArrayList<>();
            PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
            merchantExample.createCriteria().andPromotionIdEqualTo(promotionId);
            List<PromotionMerchantPO> merchantRecordList = promotionMerchantDaoRead.selectByExample(merchantExample);
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(merchantRecordList)) {
                for (PromotionMerchantPO pmRecord : merchantRecordList) {
                    MerchantResultDTO pmItem = new MerchantResultDTO();
                    com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(pmRecord, pmItem);
                    merchantItemList.add(pmItem);
                }
            }

            //设置活动时段数据
            if (pRecord.getPromType().intValue() == 14) {
                ActivitySchedulePOExample example = new ActivitySchedulePOExample();
                example.createCriteria().andRefTypeEqualTo(1).andRefThemeIdEqualTo(pRecord.getId());
                List<ActivitySchedulePO> activitySchedulePoList = null;
                activitySchedulePoList = activityScheduleDaoRead.selectByExample(example);
                if (com.calvatro.back.common.business.utils.Collections3.isEmpty(activitySchedulePoList)) {
                    LogUtils.getLogger(getClass()).error("没有对应的促销时段数据 promotionId={}", pRecord.getId());
                    throw OdyExceptionFactory.businessException("050028", new Object[0]);
                }
                List<ActivityScheduleDTO> activityScheduleList = new ArrayList<>();
                for (ActivitySchedulePO activitySchedulePo : activitySchedulePoList) {
                    ActivityScheduleDTO activityScheduleDTO = new ActivityScheduleDTO();
                    activityScheduleDTO.setId(activitySchedulePo.getId());
                    activityScheduleDTO.setStartTime(activitySchedulePo.getStartTime());
                    activityScheduleDTO.setEndTime(activitySchedulePo.getEndTime());
                    activityScheduleDTO.setRefType(activitySchedulePo.getRefType());
                    activityScheduleDTO.setRefThemeId(activitySchedulePo.getRefThemeId());
                    activityScheduleList.add(activityScheduleDTO);
                }
                resultDTO.setActivityScheduleList(activityScheduleList);
            }

            //设置促销规则数据
            if (pRecord.getPromType() != 1) {
                List<PromotionRuleResultDTO> promotionRuleItemList = getPromotionRule(promotionId);
                resultDTO.setPromotionRuleInfoList(promotionRuleItemList);
            }
            resultDTO.setMerchantList(merchantItemList);

            // These fields are set explicitly after the bulk copy, so these values win over
            // anything copyProperties wrote.
            resultDTO.setPromotionId(pRecord.getId());
            resultDTO.setStatus(pRecord.getStatus());
            resultDTO.setPromType(pRecord.getPromType());
            resultDTO.setCreateTime(pRecord.getCreateTime());
            resultDTO.setEndTime(pRecord.getEndTime());
            resultDTO.setCreateUserid(pRecord.getCreateUserid());
            resultDTO.setLimitType(pRecord.getLimitType());
            resultDTO.setContentType(pRecord.getContentType());
            resultDTO.setGiftRule(pRecord.getGiftRule());
            resultDTO.setGiftLimit4Multy(pRecord.getGiftLimit4Multy());

            resultDTO.setIsSuperposition(pRecord.getIsSuperposition());
            resultDTO.setFrontPormotionType(pRecord.getFrontPromotionType());
            resultDTO.setPresellPriceMode(pRecord.getPresellPriceMode());//定价模式
            resultDTO.setScopeType(pRecord.getScopeType());
            resultDTO.setSelectionRange(pRecord.getSelectionRange());

            // Theme config type 2 keyed by promotion id; every collection in it is copied into a
            // new list, so the result can be changed without touching plainDto. When it is null
            // those fields stay unset.
            MktThemeConfigPlainDto plainDto = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionId, commonInputDTO.getCompanyId());
            if (plainDto != null) {
                resultDTO.setUserScopeList(new ArrayList<>(plainDto.getUserScopes()));
                resultDTO.setMemberTypes(new ArrayList<>(plainDto.getMemberTypes()));
                resultDTO.setMemberLevels(new ArrayList<>(plainDto.getMemberLevels()));
                resultDTO.setApplicablePlatformList(new ArrayList<>(plainDto.getPlatforms()));
                resultDTO.setCycleTimeWeekList(new ArrayList<>(plainDto.getCycleTimeWeeks()));
                resultDTO.setFreeShipping(plainDto.getFreeShipping());
                resultDTO.setCheckoutModeList(new ArrayList<>(plainDto.getCheckoutModeList()));
                resultDTO.setMemberCardThemeList(new ArrayList<>(plainDto.getMemberCardThemeList()));
                resultDTO.setOverlimitType(plainDto.getOverlimitType());
                resultDTO.setChannelCodes(new ArrayList<>(plainDto.getChannelCodes()));
                // Only a present preheating time is copied, leaving whatever copyProperties set
                // otherwise.
                if(null!=plainDto.getSchPreheatingTime()){
                    resultDTO.setSchPreheatingTime(plainDto.getSchPreheatingTime());
                }
            }

            // Type 12 loads the limit rule whose limit reference is the promotion itself with ref
            // type 1.
            if (new Integer(12).equals(pRecord.getPromType())) {
                PromotionLimitRulePO promotionLimitRulePo = getPromLimitRulesByPromAndLimitRef(pRecord.getId(), 1,
                        pRecord.getId());
                PromotionLimitRuleResultDTO promotionLimitRule = new PromotionLimitRuleResultDTO();
                com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(promotionLimitRulePo, promotionLimitRule);
                resultDTO.setPromotionLimitRule(promotionLimitRule);
            }

            ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
            themeInputDTO.setActivityId(promotionId);
            themeInputDTO.setActivityType(pRecord.getPromType());
            List<ThemeResultDTO> themeInfoList = activityThemeReadManage.queryThemeInfoByPromotionId1(themeInputDTO);
            // An empty theme list leaves themeInfoList unset instead of setting an empty list.
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(themeInfoList)) {
                resultDTO.setThemeInfoList(themeInfoList);
            }
        }
        return resultDTO;
    }

    @Override
    public PromotionPO getPromotionLimitScope(Long promotionId) {
        logger.info("查询促销的限制范围级别 promotionID：" + promotionId);
        PromotionPOExample example = new PromotionPOExample();
        // Matches only a promotion that is status 4, available, not deleted and inside its time
        // window right now; any other promotion fails with error 050030 instead of returning null.
        example.createCriteria().andIdEqualTo(promotionId).andStatusEqualTo(4).andIsAvailableEqualTo(1).
                andIsDeletedEqualTo(0).andStartTimeLessThanOrEqualTo(new Date()).andEndTimeGreaterThanOrEqualTo(new Date());
        List<PromotionPO> pl = promotionDaoRead.selectByExample(example);
        if (pl != null && pl.size() > 0) {
            PromotionPO p = pl.get(0);
            return p;
        }
        throw OdyExceptionFactory.businessException("050030", new Object[0]);
    }

    /**
     * 根据多个促销ID查询当前生效的促销
     */
    @Override
    public List<PromotionPO> getPromotionLimitScopeList(List<Long> promotionId) {
        logger.info("查询促销的限制范围级别 promotionID：" + promotionId);
        PromotionPOExample example = new PromotionPOExample();
        // Same active-now filter as the single lookup, but ids that don't match are simply absent
        // from the result, with no error.
        example.createCriteria().andIdIn(promotionId).andStatusEqualTo(4).andIsAvailableEqualTo(1).
                andIsDeletedEqualTo(0).andStartTimeLessThanOrEqualTo(new Date()).andEndTimeGreaterThanOrEqualTo(new Date());
        return promotionDaoRead.selectByExample(example);
    }

    /**
     * 返回多个促销活动可以用的支付方式
     */
    @Override
    public Map<Long, List<Integer>> getPromotionPayTypeListByPromotionIds(CommonInputDTO<List<Long>> commonInputDTO) {
        Long companyId = commonInputDTO.getCompanyId();
        List<Long> promotionIds = commonInputDTO.getData();
        PromotionPOExample pExample = new PromotionPOExample();
        pExample.createCriteria().andIdIn(promotionIds).andCompanyIdEqualTo(companyId);
        List<PromotionPO> promotionRecords = promotionDaoRead.selectByExample(pExample);
        Map<Long, PromotionPO> promotionRecordsMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(promotionRecords, "id");
        Map<Long, List<Integer>> payTypeListMap = new HashMap<>();
        // Every requested id gets an entry; ids not found for this company map to null, unlike a
        // found promotion whose pay types come from splitPayType.
        for (Long promotionId : promotionIds) {
            PromotionPO promotionRecord = promotionRecordsMap.get(promotionId);
            if (promotionRecord != null) {
                List<Integer> payTypeList = splitPayType(promotionRecord.getPayType());
                payTypeListMap.put(promotionId, payTypeList);
            } else {
                // A null value here means not found for this company, so callers must tell it
                // apart from an empty pay type list.
                payTypeListMap.put(promotionId, null);
            }
        }
        return payTypeListMap;
    }


    @Override
    public PageResult<PromotionPMVO> getSecondKillProductList(SecondKillInputVO inputVo) {
        List<Integer> promTypes = Arrays.asList(PromotionDict.WEB_PROMOTION_QUERY_TYPE_0, PromotionDict.WEB_PROMOTION_QUERY_TYPE_7);
        // 促销类型
        if (null == inputVo.getPromotionType()) {
            inputVo.setPromotionType(PromotionDict.WEB_PROMOTION_QUERY_TYPE_7);
        }
        // 限时抢购时间查询范围,取默认值
        if (null == inputVo.getTimeType()) {
            inputVo.setTimeType(SecondKillConstant.QUERY_FLASH_SALE_DEFAULT_DAY_0);
        }
        // 当前页,取默认值
        if (0 == inputVo.getCurrentPage()) {
            inputVo.setCurrentPage(SecondKillConstant.DEFAULT_PAGE_NO);
        }
        // 每页数据条数,取默认值
        if (0 == inputVo.getItemsPerPage()) {
            inputVo.setItemsPerPage(SecondKillConstant.DEFAULT_PAGE_SIZE);
        }

        List<PromotionPO> promotionList = null;
        Date now = new Date();
        PromotionTimeListVO vo = new PromotionTimeListVO();
        //如果未选择秒杀状态，默认查询进行中和即将开始的
        if (null == inputVo.getStatus()) {
            List<Integer> statusList = Arrays.asList(2, 4);
            vo.setStatus(statusList);
        }

        // 秒杀活动的促销数据查询
        if (promTypes.contains(inputVo.getPromotionType())) {
            // Seckill query: anything not yet ended that starts before this time tomorrow, public
            // and seckill-flagged only, with the first promotionCount rows taken.
            vo.setEndTimeBegin(now);
            vo.setStartTimeEnd(DateUtil.addDays(now, 1));
            vo.setIsPublic(1);
            vo.setIsSeckill(1);
            vo.setStartIndex(0);
            vo.setItemsPerPage(inputVo.getPromotionCount());

            // 限时抢购活动的促销数据查询
        } else if (PromotionDict.WEB_PROMOTION_QUERY_TYPE_1.equals(inputVo.getPromotionType())) {
            // 今天的开始时间
            Date zero = querySystemZero();

            if (SecondKillConstant.QUERY_FLASH_SALE_DEFAULT_DAY_0.equals(inputVo.getTimeType())) {
                vo.setEndTimeBegin(now);
                // Default day 0 covers from now to the end of today; otherwise timeType is a day
                // offset from today's midnight, e.g. timeType 2 selects activities starting within
                // the whole day after tomorrow.
                vo.setStartTimeEnd(DateUtil.addDays(zero, 1));
            } else {
                vo.setStartTimeBegin(DateUtil.addDays(zero, inputVo.getTimeType()));
                vo.setStartTimeEnd(DateUtil.addDays(zero, inputVo.getTimeType() + 1));
            }
            // The flash-sale query always uses promotion type 8 whatever type the caller passed.
            vo.setPromotionType(8);

            //秒杀活动的页面查询
        } else {
            vo.setPromotionType(inputVo.getPromotionType());
            // Reached only when promotionType is neither a seckill query type nor the flash-sale
            // type; status must be set here, because a null status only defaulted vo.setStatus
            // above and getStatus() would throw a NullPointerException. A status matching none of
            // the three branches adds no time bounds.
            if (inputVo.getStatus().equals(SecondKillConstant.STATUS_NOT_STARTED)) {
                vo.setStartTimeBegin(now);
                // A not-started activity is still filtered on STATUS_UNDER_WAY, so "not started"
                // is decided by start time after now, not by the stored status.
                vo.setStatusSingle(SecondKillConstant.STATUS_UNDER_WAY);
            } else if (inputVo.getStatus().equals(SecondKillConstant.STATUS_UNDER_WAY)) {
                vo.setStartTimeEnd(now);
                vo.setEndTimeBegin(now);
                vo.setStatusSingle(SecondKillConstant.STATUS_UNDER_WAY);
            } else if (inputVo.getStatus().equals(SecondKillConstant.STATUS_OVERDUE)) {
                vo.setEndTimeEnd(now);
                // Overdue means the end time has passed while the stored status is either under
                // way or overdue.
                vo.setStatus(Arrays.asList(SecondKillConstant.STATUS_UNDER_WAY, SecondKillConstant.STATUS_OVERDUE));
            }
        }
        if(inputVo.getStoreId()!=null){
            vo.setStoreId(inputVo.getStoreId());
        }
        // IF(start_time - NOW() <= 0, 0, 1)活动未开始的排在活动已开始的后面，这样活动已开始的就排前面；
        // ABS(start_time - NOW())每个分组（活动已开始、活动未开始）内的活动，按开始时间与当前时间的差值升序
        vo.setOrderByStr(" IF(start_time - NOW() <= 0, 0, 1) ASC, ABS(start_time - NOW()) ASC, id");
        promotionList = promotionExtManage.getPromotionListByTimeAndStatus(vo);

        // 没有查到可参与的活动列表
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionList)) {
            return new PageResult<>();
        }

        // 支持平台过滤
        if(inputVo.getPlatformId()!=null){
            // Platform filter keeps the earlier time ordering; it runs before the ids are
            // collected so unmatched promotions never reach the product query.
            Set<Long> promotionIds = promotionList.stream().map(BasePO::getId).collect(Collectors.toSet());
            List<Long> promotionIdsHasPlatform = promotionDaoRead.queryPromotionHasPlatform(inputVo.getPlatformId().toString(),promotionIds,SystemContext.getCompanyId());
            promotionList = promotionList.stream().filter(i -> promotionIdsHasPlatform.contains(i.getId())).collect(Collectors.toList());
        }

        // Checked again because the platform filter can empty a non-empty list.
        List<Long> promotionIds = com.calvatro.back.common.business.utils.Collections3.extractToList(promotionList, "id");
        if(com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionIds)){
            return new PageResult<>();
        }
        inputVo.setPromotionIds(promotionIds);

        //设置促销商品信息
        PageResult<PromotionPMVO> result = querySecondKillList(inputVo);
        List<PromotionPMVO> promotionPmVoList = result.getListObj();
        if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promotionPmVoList)) {
            return new PageResult<>();
        }
        Map<Long, PromotionPO> promMap = com.calvatro.back.common.business.utils.Collections3.extractToMap(promotionList, "id");
        for (PromotionPMVO promotionPmVo : promotionPmVoList) {
            promotionPmVo.setSysTime(now);
            //已开始
            if (promotionPmVo.getStartTime().before(now)) {
                promotionPmVo.setStatus(4);
                promotionPmVo.setStatusStr(I18nUtils.getI18n("正在进行"));
            }
            // 未开始
            else {
                promotionPmVo.setStatus(2);
                String statusStr = DateFormatUtils.format(promotionPmVo.getStartTime(), "HH:mm")
                        + I18nUtils.getI18n(" 即将开始");
                promotionPmVo.setStatusStr(statusStr);
            }
            // Any product whose promotion is absent from the map keeps its status but gets no
            // description.
            if (com.calvatro.back.common.business.utils.Collections3.isEmpty(promMap)) {
                continue;
            }
            PromotionPO promotion = promMap.get(promotionPmVo.getPromotionId());
            if (promotion == null) {
                continue;
            }
            List<MerchantProductVO> products = promotionPmVo.getMerchantProducts();
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(products)) {
                for (MerchantProductVO merchantProductVO : products) {
                    // 加面向消费者文字描述
                    merchantProductVO.setDescription(promotion.getRuleDesc());
                    // A blank English name falls back to the plain name.
                    merchantProductVO.setEngleshName(StringUtils.isBlank(merchantProductVO.getEngleshName()) ? merchantProductVO.getName() : merchantProductVO.getEngleshName());
                }
            }
        }
        return result;
    }

    @Override
    public List<PromotionPO> getPromotionListByParams(PromotionQueryVO promotionQueryVO) {
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = getQueryCondition(promotionExample, promotionQueryVO);
        // The company filter is always added after the general query conditions.
        promotionCriteria.andCompanyIdEqualTo(promotionQueryVO.getCompanyId());
        List<PromotionPO> result = promotionDaoRead.selectByExample(promotionExample);
        return result;
    }

    @Override
    public List<PromotionGiftItemPO> getPromotionGiftItemsByParams(PromotionGiftItemQueryVO promotionGiftItemQueryVO) {
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria promotionGiftItemCriteria = getQueryCondition(promotionGiftItemExample, promotionGiftItemQueryVO);
        promotionGiftItemCriteria.andCompanyIdEqualTo(promotionGiftItemQueryVO.getCompanyId());
        if (promotionGiftItemQueryVO.getChannelCode() != null) {
            promotionGiftItemCriteria.andChannelCodeEqualTo(promotionGiftItemQueryVO.getChannelCode());
        }
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionGiftItemQueryVO.getPromotionIds())) {
            promotionGiftItemCriteria.andPromotionIdIn(promotionGiftItemQueryVO.getPromotionIds());
        }
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(promotionGiftItemQueryVO.getStoreIds())) {
            promotionGiftItemCriteria.andStoreIdIn(promotionGiftItemQueryVO.getStoreIds());
        }
        // Deleted gift items are always excluded; an empty id or store list adds no filter rather
        // than matching nothing.
        promotionGiftItemCriteria.andIsDeletedEqualTo(0);
        return promotionGiftItemDaoRead.selectByExample(promotionGiftItemExample);
    }

}

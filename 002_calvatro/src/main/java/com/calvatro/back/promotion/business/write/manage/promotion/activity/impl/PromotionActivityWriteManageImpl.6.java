package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.EmployeeContainer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;

    @Resource(name = "activityScheduleDAO")
    private ActivityScheduleDAO activityScheduleDAO;



    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;


    @Resource
    private OmqRemoteService omqRemoteService;

    @Autowired
    private UserExtRemoteService userExtRemoteService;

    private Logger log = LogUtils.getLogger(getClass());


    private List<PromotionMutexPO> convertVO2PO(PromotionMutexMpVO vo, Long scopeId, List<Long> scheduleMpIds, List<PromotionMutexPO> mutexPOList) {
        List<PromotionMutexPO> recordList = Lists.newArrayList();
        if (scopeId != null) {
            if (Collections3.isEmpty(mutexPOList)) {
                PromotionMutexPO po = new PromotionMutexPO();
                po.setPromotionScopeRecordId(scopeId);
                po.setPromotionId(vo.getPromotionId());
                recordList.add(po);
            }
            return recordList;
        }
        if (Collections3.isEmpty(mutexPOList)) {
            mutexPOList = new ArrayList<>();
        }
        Map<Long, PromotionMutexPO> mutexPOMap = Collections3.extractToMap(mutexPOList, "activityScheduleMpId");
        for (Long scheduleMpId : scheduleMpIds) {
            if (mutexPOMap.get(scheduleMpId) == null) {
                PromotionMutexPO po = new PromotionMutexPO();
                po.setActivityScheduleMpId(scheduleMpId);
                po.setPromotionId(vo.getPromotionId());
                recordList.add(po);
            }
        }
        return recordList;
    }



    private List<ActivityScheduleMpPO> getActivityScheduleMpPOList(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();
        Integer refType = activityScheduleMpSaveVO.getRefType();
        Long refThemeId = activityScheduleMpSaveVO.getRefThemeId();

        List<ActivityScheduleMpVO> mpList = activityScheduleMpSaveVO.getMpList();
        if (CollectionUtil.isBlank(mpList)) {
            log.error("选择商品列表为空！");
            throw OdyExceptionFactory.businessException("050359");
        }

        List<Long> activityScheduleIdList = new ArrayList<Long>();
        if (activityScheduleId == -1L) {
            ActivitySchedulePOExample activitySchedulePOExample = new ActivitySchedulePOExample();
            activitySchedulePOExample.createCriteria().andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);

            List<ActivitySchedulePO> activitySchedulePOs = null;
            activitySchedulePOs = activityScheduleDAO.selectByExample(activitySchedulePOExample);
            if (CollectionUtil.isBlank(activitySchedulePOs)) {
                log.error("没有时段数据！ refType={}, refThemeId={}", refType, refThemeId);
                throw OdyExceptionFactory.businessException("050361");
            }

            activityScheduleIdList = Collections3.extractToList(activitySchedulePOs, "id");
        } else {
            activityScheduleIdList.add(activityScheduleId);
        }

        // 将商品列表进行拆分
        List<ActivityScheduleMpPO> result = splitActivityScheduleMp(activityScheduleMpSaveVO, mpList, activityScheduleIdList);

        return result;
    }

    private List<ActivityScheduleMpPO> splitActivityScheduleMp(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<ActivityScheduleMpVO> mpList, List<Long> activityScheduleIdList) {
        List<ActivityScheduleMpPO> result = new ArrayList<ActivityScheduleMpPO>();

        Integer contentValue = activityScheduleMpSaveVO.getContentValue();
        Integer individualLimit = activityScheduleMpSaveVO.getIndividualLimit();
        Integer totalLimit = activityScheduleMpSaveVO.getTotalLimit();

        // 获取已有商品记录
        ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleMpPOExample.createCriteria().andRefTypeEqualTo(activityScheduleMpSaveVO.getRefType()).andRefThemeIdEqualTo(activityScheduleMpSaveVO.getRefThemeId()).andIsDeletedEqualTo(0);

        List<ActivityScheduleMpPO> list = null;
        list = activityScheduleMpDAO.selectByExample(activityScheduleMpPOExample);

        Map<Long, List<ActivityScheduleMpPO>> activityScheduleIdMpMap = new HashMap<Long, List<ActivityScheduleMpPO>>();
        if (!CollectionUtil.isBlank(list)) {
            activityScheduleIdMpMap = Collections3.partitionByProperty(list, "activityScheduleId");
        }

        int mpListSize = mpList.size();
        int scheduleSize = activityScheduleIdList.size();
        int average = mpListSize / scheduleSize;
        int remainder = mpListSize % scheduleSize;

        int mpCountStart = 0;
        int mpCountEnd = 0;

        Date now = new Date();
        for (int i = 0; i < activityScheduleIdList.size(); ++i) {
            Long activityScheduleId = activityScheduleIdList.get(i);

            List<ActivityScheduleMpPO> activityScheduleMpPOs = activityScheduleIdMpMap.get(activityScheduleId);
            List<Long> mpIdList = new ArrayList<Long>();
            if (!CollectionUtil.isBlank(activityScheduleMpPOs)) {
                mpIdList = Collections3.extractToList(activityScheduleMpPOs, "mpId");
            }

            mpCountEnd = mpCountStart + average;
            if (remainder != 0 && i < remainder) {
                mpCountEnd++;
            }

            List<ActivityScheduleMpVO> mpVOList = mpList.subList(mpCountStart, mpCountEnd);

            for (ActivityScheduleMpVO activityScheduleMpVO : mpVOList) {
                if (mpIdList.contains(activityScheduleMpVO.getMpId())) {
                    continue;
                }

                ActivityScheduleMpPO record = BeanMapper.map(activityScheduleMpVO, ActivityScheduleMpPO.class);

                record.setId(SEQUtil.getUUID());
                record.setContentValue((activityScheduleMpVO.getContentValue() == null ? contentValue : activityScheduleMpVO.getContentValue()));
                record.setIndividualLimit((activityScheduleMpVO.getIndividualLimit() == null ? individualLimit : activityScheduleMpVO.getIndividualLimit()));
                record.setTotalLimit((activityScheduleMpVO.getTotalLimit() == null ? totalLimit : activityScheduleMpVO.getTotalLimit()));
                record.setActivityScheduleId(activityScheduleId);
                record.setUpdateTime(now);
                record.setIsDeleted(0);
                record.setStatus(0);
                record.setCompanyId(SystemContext.getCompanyId());
                record.setBarcode(activityScheduleMpVO.getBarcode());

                result.add(record);
            }

            mpCountStart = mpCountEnd;
        }
        return result;
    }

    @Override
    public boolean updateActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<Long> idList) {

        Integer contentValue = activityScheduleMpSaveVO.getContentValue();
        Integer channelIndividualLimit = activityScheduleMpSaveVO.getChannelIndividualLimit();
        Integer channelMerchantLimit = activityScheduleMpSaveVO.getChannelMerchantLimit();
        Integer channelStoreLimit = activityScheduleMpSaveVO.getChannelStoreLimit();
        Integer showIndex = activityScheduleMpSaveVO.getShowIndex();
        Integer orderLimit = activityScheduleMpSaveVO.getOrderLimit();
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();
        Integer typeOfProduct = activityScheduleMpSaveVO.getTypeOfProduct();
        Long seriesParentId = activityScheduleMpSaveVO.getSeriesParentId();
        List<ActivityScheduleMpVO> vos = activityScheduleMpSaveVO.getMpList();
        List<Long> mpIds = Collections3.extractToList(vos, "mpId");
        ActivityScheduleMpPO record = new ActivityScheduleMpPO();
        record.setContentValue(contentValue);

        record.setChannelIndividualLimit(channelIndividualLimit);
        record.setChannelMerchantLimit(channelMerchantLimit);
        record.setChannelStoreLimit(channelStoreLimit);
        record.setShowIndex(showIndex);
        record.setOrderLimit(orderLimit);

        ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleMpPOExample.createCriteria().andIdIn(idList);

        if (null != typeOfProduct && Integer.valueOf(2).equals(typeOfProduct)) {
            updateParent(contentValue, activityScheduleId, seriesParentId);
        }
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleChildMpPOExample.createCriteria().andSeriesParentIdIn(mpIds).andActivityScheduleIdEqualTo(activityScheduleId);
        ActivityScheduleMpPO childRecord = new ActivityScheduleMpPO();
        childRecord.setContentValue(contentValue);

        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);
        activityScheduleMpDAO.updateByExampleSelective(childRecord, activityScheduleChildMpPOExample);


        return true;
    }

    public void updateParent(Integer contentValue, Long activityScheduleId, Long seriesParentId) {
        // 新价格低于子商品最低价时更新父商品价格
        ActivityScheduleMpPOExample example = new ActivityScheduleMpPOExample();
        example.createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdEqualTo(seriesParentId);
        List<ActivityScheduleMpPO> childs = activityScheduleMpDAO.selectByExample(example);
        if (Collections3.isNotEmpty(childs)) {
            Integer minPrice = -1;
            for (ActivityScheduleMpPO activityScheduleMpPO : childs) {
                Integer contentValueChild = activityScheduleMpPO.getContentValue();
                if (contentValueChild != null) {
                    if (minPrice == -1) {
                        minPrice = contentValueChild;
                    }
                    if (contentValueChild.compareTo(minPrice) < 0 && minPrice != -1) {
                        minPrice = contentValueChild;
                    }
                }
            }
            if (contentValue != null && (minPrice == -1 || minPrice.compareTo(contentValue) > 0)) {
                ActivityScheduleMpPOExample parentExample = new ActivityScheduleMpPOExample();
                parentExample.createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andMpIdEqualTo(seriesParentId);
                ActivityScheduleMpPO parentRecord = new ActivityScheduleMpPO();
                parentRecord.setContentValue(contentValue);
                activityScheduleMpDAO.updateByExampleSelective(parentRecord, parentExample);
            }


        }
    }

    @Override
    public boolean delActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        List<ActivityScheduleMpVO> mpList = activityScheduleMpSaveVO.getMpList();
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();

        if (!CollectionUtil.isBlank(mpList) && null != activityScheduleId) {
            List<Long> idList = Collections3.extractToList(mpList, "id");
            List<Long> mpIdList = Collections3.extractToList(mpList, "mpId");
            ActivityScheduleMpPO record = new ActivityScheduleMpPO();
            record.setIsDeleted(1);

            ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
            activityScheduleMpPOExample.createCriteria().andIdIn(idList);
            activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);

            deleteScheduleChildMps(activityScheduleId, mpIdList, record);

            return true;
        }
        log.error("商品列表为空！");
        throw OdyExceptionFactory.businessException("050363");
    }

    @Override
    public boolean delActivityScheduleMpWithTx(Long themeId, Long activityScheduleId, List<Long> mpIds) {
        if (activityScheduleId != null && !CollectionUtil.isBlank(mpIds)) {
            ActivityScheduleMpPO record = new ActivityScheduleMpPO();
            record.setIsDeleted(1);

            ActivityScheduleMpPOExample activityScheduleMpPOExample = new ActivityScheduleMpPOExample();
            ActivityScheduleMpPOExample.Criteria criteria = activityScheduleMpPOExample.createCriteria();
            criteria.andActivityScheduleIdEqualTo(activityScheduleId).andMpIdIn(mpIds);
            if (themeId != null) {
                criteria.andRefThemeIdEqualTo(themeId);
            }
            activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);

            deleteScheduleChildMps(activityScheduleId, mpIds, record);
            return true;
        }
        log.error("参数不能为空, activityScheduleId={}, mpIds={}", activityScheduleId, JSON.toJSONString(mpIds));
        throw OdyExceptionFactory.businessException("050365");
    }

    public void deleteScheduleChildMps(Long activityScheduleId, List<Long> mpIds, ActivityScheduleMpPO record) {
        // 删除所有父商品关联的子商品
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample();
        activityScheduleChildMpPOExample.createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdIn(mpIds);
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleChildMpPOExample);
    }


    /**
     * 添加促销活动
     */
    @Override
    @Plugable
    public Long addPromotionActivityNew(PromotionActivityVO activityVO) {
        Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
        if(promPlatform == null){
            promPlatform = 1;
        }
        if(promPlatform.equals(1)){
            activityVO.setActivityChannel(0);
        }
        else if(promPlatform.equals(2)){
            activityVO.setActivityChannel(11);
        }
        //报名活动校验
        checkSignFunction(activityVO.getActivityType());
        //多个活动时间不能重叠
        if(activityVO.getPromotionType() == 9){
            checkTime(activityVO);
        }
        PromotionInputDTO promotionInputDto = convertFromPromotionActivityVO(activityVO);
        validatePromotionInput(promotionInputDto);
        Long promotionId = createPromotionWithTx(promotionInputDto);
        omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), promotionId, OpLogConstant.OperationType.CREATE.getDesc());
        return promotionId;
    }

    private void checkTime(PromotionActivityVO activityVO) {

        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        List<Integer> statusList = new ArrayList<>();
        statusList.add(2);
        statusList.add(4);
        List<PromotionPO> promotionPOS = new ArrayList<>();
        criteria.andStatusIn(statusList).andIsDeletedEqualTo(0).andPromTypeEqualTo(9);
        promotionPOS = promotionDAO.selectByExample(example);
        PromotionPOExample poExample = new PromotionPOExample();
        PromotionPOExample.Criteria exampleCriteria = poExample.createCriteria();
        exampleCriteria.andIsDeletedEqualTo(0).andSelectionRangeEqualTo(PromotionDict.SELECTION_RANGE_1).andStatusNotIn(Arrays.asList(new Integer[]{5, 6})).andPromTypeEqualTo(9);
        List<PromotionPO> promotionPOList = promotionDAO.selectByExample(poExample);
        promotionPOS.addAll(promotionPOList);

        if (Collections3.isNotEmpty(promotionPOS)) {
            Date fromDate = DateUtil.parseDate(activityVO.getFromDate(), "yyyy-MM-dd");
            Date endDate = DateUtil.parseDate(activityVO.getEndDate(), "yyyy-MM-dd");

            for (PromotionPO po : promotionPOS) {
                boolean startTimeOne = fromDate.after(po.getStartTime()) || fromDate.compareTo(po.getStartTime()) == 0;
                boolean startTimeTwo = fromDate.before(po.getEndTime()) || fromDate.compareTo(po.getEndTime()) == 0;
                boolean endTimeOne = endDate.after(po.getStartTime()) || endDate.compareTo(po.getStartTime()) == 0;
                boolean endTimeTwo = endDate.before(po.getEndTime()) || endDate.compareTo(po.getEndTime()) == 0;
                boolean timeThree = fromDate.before(po.getStartTime()) && endDate.after(po.getEndTime());
                boolean timeFour = fromDate.compareTo(po.getStartTime()) == 0 && endDate.after(po.getEndTime());
                boolean timeFive = fromDate.before(po.getStartTime()) && endDate.compareTo(po.getEndTime()) == 0;
                if (activityVO.getSelectionRange() == PromotionDict.SELECTION_RANGE_1) {
                    if ((startTimeOne && startTimeTwo)
                            || (endTimeOne && endTimeTwo)
                            || timeThree
                            || timeFour
                            || timeFive) {
                        if ((activityVO.getId() == null)||(activityVO.getId() != null && !activityVO.getId().equals(po.getId()))) {
                            throw OdyExceptionFactory.businessException("050373");
                        }
                    }
                }else {
                    if (((startTimeOne && startTimeTwo) || (endTimeOne && endTimeTwo) || timeThree || timeFour || timeFive) && (po.getSelectionRange() == PromotionDict.SELECTION_RANGE_1)) {
                        throw OdyExceptionFactory.businessException("050373");
                    }
                }
            }
        }
    }

    //报名活动校验
    private void checkSignFunction(Integer activityType) {
        if(PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(activityType)){
            boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30520401");
            if(!authFlag){
                throw OdyExceptionFactory.businessException("050366");
            }
        }
    }

    @Override
    public boolean checkMerchantId(Long promotionId){
        return true;
    }

    @Override
    @Plugable
    public boolean verifyActivityNotPassNew(PromotionActivityVO vo){
        return verifyActivityNotPass(vo);
    }


}

package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionResultCodeDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionStatusInputDTO;
import com.calvatro.basics.promotion.model.exception.PromotionManageException;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePO;
import com.calvatro.basics.promotion.model.po.ActivitySchedulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpSaveVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;
    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;
    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;
    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;
    @Resource(name = "activityScheduleDAO")
    private ActivityScheduleDAO activityScheduleDAO;
    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;
    @Resource
    private OmqRemoteService omqRemoteService;
    @Autowired
    private UserExtRemoteService userExtRemoteService;
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    private Logger log = LogUtils.getLogger(getClass());

    /**
     * 将时段商品列表均分给符合条件的时段
     *
     * @param activityScheduleMpSaveVO 含时段商品列表等信息
     * @return 时段商品列表
     */
    private List<ActivityScheduleMpPO> buildActivityScheduleMps(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        Long activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId();
        Integer refType = activityScheduleMpSaveVO.getRefType();
        Long refThemeId = activityScheduleMpSaveVO.getRefThemeId();
        List<ActivityScheduleMpVO> mpList = activityScheduleMpSaveVO.getMpList();

        // An empty goods list is rejected before any query runs, so the distribution below always
        // has at least one item.
        if (CollectionUtil.isBlank(mpList)) {
            log.error("选择商品列表为空！");
            throw OdyExceptionFactory.businessException("050359");
        }

        List<Long> activityScheduleIdList = new ArrayList<>();

        // 此时activityScheduleId为-1，表示全选，查询出所有已经在该专区中的时段
        if (activityScheduleId == -1L) {
            ActivitySchedulePOExample activitySchedulePOExample = new ActivitySchedulePOExample();
            activitySchedulePOExample.createCriteria().andRefTypeEqualTo(refType).andRefThemeIdEqualTo(refThemeId);
            List<ActivitySchedulePO> activitySchedulePOs;

            if (CollectionUtil.isBlank(activitySchedulePOs = activityScheduleDAO.selectByExample(activitySchedulePOExample))) {
                log.error("没有时段数据！ refType={}, refThemeId={}", refType, refThemeId);
                throw OdyExceptionFactory.businessException("050361");
            }

            // The ids are taken in query order, and that order decides which schedule gets which
            // slice of mpList.
            activityScheduleIdList = Collections3.extractToList(activitySchedulePOs, "id");
        } else {
            activityScheduleIdList.add(activityScheduleId);
        }

        return distributeMpsToSchedules(activityScheduleMpSaveVO, mpList, activityScheduleIdList);
    }

    /**
     * 将时段商品列表生成到指定时段列表中
     *
     * @param activityScheduleMpSaveVO 含时段商品列表等信息
     * @param mpList                   时段商品列表
     * @param activityScheduleIdList   时段ID列表
     * @return 时段商品列表
     */
    private List<ActivityScheduleMpPO> distributeMpsToSchedules(ActivityScheduleMpSaveVO activityScheduleMpSaveVO, List<ActivityScheduleMpVO> mpList, List<Long> activityScheduleIdList) {
        List<ActivityScheduleMpPO> result = new ArrayList<>();
        Integer contentValue = activityScheduleMpSaveVO.getContentValue();
        Integer individualLimit = activityScheduleMpSaveVO.getIndividualLimit();
        Integer totalLimit = activityScheduleMpSaveVO.getTotalLimit();
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andRefTypeEqualTo(activityScheduleMpSaveVO.getRefType()).andRefThemeIdEqualTo(activityScheduleMpSaveVO.getRefThemeId());
        List<ActivityScheduleMpPO> list = null;
        // This loads every existing schedule item of the theme, across all of its schedules. It is
        // grouped by schedule later so duplicates can be skipped per schedule.
        list = activityScheduleMpDAO.selectByExample(activityScheduleMpPOExample);
        Map<Long, List<ActivityScheduleMpPO>> activityScheduleIdMpMap = new HashMap<>();

        if (!CollectionUtil.isBlank(list)) {
            activityScheduleIdMpMap = Collections3.partitionByProperty(list, "activityScheduleId");
        }

        int mpListSize = mpList.size();
        int scheduleSize = activityScheduleIdList.size();
        // Integer division splits the goods over the schedules. Example: 7 goods over 3 schedules
        // gives average 2, remainder 1. scheduleSize is never zero here, because
        // buildActivityScheduleMps either adds one id or throws when the query finds no schedules.
        int average = mpListSize / scheduleSize;
        int remainder = mpListSize % scheduleSize;
        int mpCountStart = 0;
        int mpCountEnd = 0;
        Date now = new Date();

        for (int i = 0; i < activityScheduleIdList.size(); i++) {
            Long activityScheduleId = activityScheduleIdList.get(i);
            List<ActivityScheduleMpPO> activityScheduleMpPOs = activityScheduleIdMpMap.get(activityScheduleId);
            List<Long> mpIdList = new ArrayList<>();  // 已经添加到时段中的商品

            if (!CollectionUtil.isBlank(activityScheduleMpPOs)) {
                mpIdList = Collections3.extractToList(activityScheduleMpPOs, "mpId");
            }

            mpCountEnd = mpCountStart + average;

            // The first "remainder" schedules each take one extra item. With 7 goods and 3
            // schedules, the slices are [0,3), [3,5) and [5,7), so every item lands in exactly one
            // schedule.
            if (remainder != 0 && i < remainder) {
                mpCountEnd++;
            }

            // subList is a view backed by mpList, and mpCountEnd never goes past mpListSize. If
            // mpList is shorter than the schedule list, the later schedules get empty slices and
            // add nothing.
            List<ActivityScheduleMpVO> mpVOList = mpList.subList(mpCountStart, mpCountEnd);

            for (ActivityScheduleMpVO activityScheduleMpVO : mpVOList) {
                // 筛选出未添加到时段中的商品
                if (!mpIdList.contains(activityScheduleMpVO.getMpId())) {
                    ActivityScheduleMpPO record;
                    (record = BeanMapper.map(activityScheduleMpVO, ActivityScheduleMpPO.class)).setId(null);
                    record.setContentValue(activityScheduleMpVO.getContentValue() == null ? contentValue : activityScheduleMpVO.getContentValue());  // 商品的售价=商品在各自其所属时段的售价
                    record.setIndividualLimit(activityScheduleMpVO.getIndividualLimit() == null ? individualLimit : activityScheduleMpVO.getIndividualLimit());// 商品的限购数量=商品在各自其所属时段的限购数量
                    record.setTotalLimit(activityScheduleMpVO.getTotalLimit() == null ? totalLimit : activityScheduleMpVO.getTotalLimit());  // 商品的活动库存=商品在各自其所属时段的活动库存
                    record.setActivityScheduleId(activityScheduleId);
                    record.setUpdateTime(now);
                    record.setStatus(0); // 默认未审核
                    record.setBarcode(activityScheduleMpVO.getBarcode());
                    result.add(record);
                }
            }

            // The next slice starts where this one ended, so the slices are contiguous and never
            // overlap.
            mpCountStart = mpCountEnd;
        }

        return result;
    }

    /**
     * 更新会场时段商品
     *
     * @param activityScheduleMpSaveVO 更新的时段商品信息对象
     * @param idList                   更新的时段商品ID集合
     * @return boolean
     */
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

        ActivityScheduleMpPO record;
        (record = new ActivityScheduleMpPO()).setContentValue(contentValue);
        record.setChannelIndividualLimit(channelIndividualLimit);
        record.setChannelMerchantLimit(channelMerchantLimit);
        record.setChannelStoreLimit(channelStoreLimit);
        record.setShowIndex(showIndex);
        record.setOrderLimit(orderLimit);
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andIdIn(idList);

        //商品为系列组合商品,售价修改,同步修改其明细商品的售价
        if (null != typeOfProduct && Integer.valueOf(2).equals(typeOfProduct)) {//1.普通商品   2. 系列组合商品
            syncSeriesParentContentValue(contentValue, activityScheduleId, seriesParentId);
        }

        // 同时修改系列商品相关信息
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample;
        (activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andSeriesParentIdIn(mpIds).andActivityScheduleIdEqualTo(activityScheduleId);
        ActivityScheduleMpPO childRecord;
        (childRecord = new ActivityScheduleMpPO()).setContentValue(contentValue);

        // This is a selective update, so null fields in record leave their columns unchanged. Only
        // the fields the caller supplied are written.
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);

        // Child rows take over the parent's new price only when a price was given. The other
        // fields are not copied to the children.
        if (contentValue != null) {
            activityScheduleMpDAO.updateByExampleSelective(childRecord, activityScheduleChildMpPOExample);
        }

        return true;
    }

    /**
     * 售价低于所有明细商品的最低售价时，同步更新系列父商品的售价
     */
    public void syncSeriesParentContentValue(Integer contentValue, Long activityScheduleId, Long seriesParentId) {
        ActivityScheduleMpPOExample example;
        (example = new ActivityScheduleMpPOExample()).createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdEqualTo(seriesParentId);
        List<ActivityScheduleMpPO> childs;

        if (Collections3.isNotEmpty(childs = activityScheduleMpDAO.selectByExample(example))) {
            // -1 is used as "no child price seen yet". A real child price of -1 would be taken for
            // "none".
            Integer minPrice = -1;

            for (ActivityScheduleMpPO po : childs) {
                ActivityScheduleMpPO activityScheduleMpPO;
                Integer contentValueChild;

                if ((contentValueChild = (activityScheduleMpPO = po).getContentValue()) != null) {
                    if (minPrice == -1) {
                        minPrice = contentValueChild;
                    }

                    // After the first non-null price this keeps the smallest one. Null child
                    // prices are ignored.
                    if (contentValueChild.compareTo(minPrice) < 0 && minPrice != -1) {
                        minPrice = contentValueChild;
                    }
                }
            }

            // The parent price is overwritten only when the new price is below every child price,
            // or when no child has a price. When the new price is null, or no child rows exist,
            // the parent is left as it is.
            if (contentValue != null && (minPrice == -1 || minPrice.compareTo(contentValue) > 0)) {
                ActivityScheduleMpPOExample parentExample;
                (parentExample = new ActivityScheduleMpPOExample()).createCriteria().andActivityScheduleIdEqualTo(activityScheduleId).andMpIdEqualTo(seriesParentId);
                ActivityScheduleMpPO parentRecord;
                (parentRecord = new ActivityScheduleMpPO()).setContentValue(contentValue);
                activityScheduleMpDAO.updateByExampleSelective(parentRecord, parentExample);
            }
        }
    }

    /**
     * 删除时段商品
     *
     * @param activityScheduleMpSaveVO 删除时段商品信息
     * @return boolean
     */
    @Override
    public boolean delActivityScheduleMpWithTx(ActivityScheduleMpSaveVO activityScheduleMpSaveVO) {
        List<ActivityScheduleMpVO> mpList;
        Long activityScheduleId;

        // The schedule id must be present because the child rows below are matched by schedule.
        if (CollectionUtil.isBlank(mpList = activityScheduleMpSaveVO.getMpList()) || null == (activityScheduleId = activityScheduleMpSaveVO.getActivityScheduleId())) {
            log.error("商品列表为空！");
            throw OdyExceptionFactory.businessException("050363");
        }

        // The parent rows are matched by row id, but their children are matched by mpId, so both
        // lists come from the same mpList.
        List<Long> idList = Collections3.extractToList(mpList, "id");
        List<Long> mpIdList = Collections3.extractToList(mpList, "mpId");
        ActivityScheduleMpPO record;
        (record = new ActivityScheduleMpPO()).setIsDeleted(1);
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria().andIdIn(idList);
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);
        // 同时删除系列商品相关信息
        updateChildScheduleMps(activityScheduleId, mpIdList, record);
        return true;
    }

    /**
     * 删除时段商品
     *
     * @param themeId            专区id
     * @param activityScheduleId 活动时段id
     * @param mpIds              商品id
     * @return boolean
     */
    @Override
    public boolean delActivityScheduleMpWithTx(Long themeId, Long activityScheduleId, List<Long> mpIds) {
        if (activityScheduleId == null || CollectionUtil.isBlank(mpIds)) {
            log.error("参数不能为空, activityScheduleId={}, mpIds={}", activityScheduleId, JSON.toJSONString(mpIds));
            throw OdyExceptionFactory.businessException("050365");
        }

        ActivityScheduleMpPO record;
        (record = new ActivityScheduleMpPO()).setIsDeleted(1);
        ActivityScheduleMpPOExample activityScheduleMpPOExample;
        ActivityScheduleMpPOExample.Criteria criteria;
        (criteria = (activityScheduleMpPOExample = new ActivityScheduleMpPOExample()).createCriteria()).andActivityScheduleIdEqualTo(activityScheduleId).andMpIdIn(mpIds);

        // When themeId is given it narrows the parent deletion to that theme. The child deletion
        // below is not narrowed by theme.
        if (themeId != null) {
            criteria.andRefThemeIdEqualTo(themeId);
        }

        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleMpPOExample);
        // 同时删除系列商品相关信息
        updateChildScheduleMps(activityScheduleId, mpIds, record);
        return true;
    }

    /**
     * 删除系列商品信息
     */
    public void updateChildScheduleMps(Long activityScheduleId, List<Long> mpIds, ActivityScheduleMpPO record) {
        // 同时删除系列商品相关信息
        ActivityScheduleMpPOExample activityScheduleChildMpPOExample;
        (activityScheduleChildMpPOExample = new ActivityScheduleMpPOExample()).createCriteria()
                .andActivityScheduleIdEqualTo(activityScheduleId).andSeriesParentIdIn(mpIds);
        activityScheduleMpDAO.updateByExampleSelective(record, activityScheduleChildMpPOExample);
    }

    @Plugable
    @Override
    public Long addPromotionActivityNew(PromotionActivityVO activityVO) {
        //根据不同的套餐平台插入不同的渠道id
        Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
        // A missing platform id is treated as platform 1. Platform 1 maps to channel 0 and
        // platform 2 to channel 11. Any other platform keeps the channel already on the VO.
        if (promPlatform == null){
            promPlatform = 1;
        }
        if (promPlatform.equals(1)) {
            activityVO.setActivityChannel(0);
        } else if (promPlatform.equals(2)) {
            activityVO.setActivityChannel(11);
        }

        //1. 是否有管理活动功能权限
        checkActivityTypeAuth(activityVO.getActivityType());

        PromotionInputDTO promotionInputDTO = convertToPromotionInputDTO(activityVO);
        validatePromotionInput(promotionInputDTO);

        Long promotionId = insertPromotion(promotionInputDTO);

        //添加操作日志
        omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), promotionId, OpLogConstant.OperationType.CREATE.getDesc());
        return promotionId;
    }

    /**
     * 检查运营功能权限
     */
    private void checkActivityTypeAuth(Integer activityType) {
        boolean authFlag;

        // Only the sign-up activity type needs the function permission. Other types pass without a
        // remote call.
        if (PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(activityType) && !(authFlag = userExtRemoteService.queryIsHasFunctionCode("30520401"))) {
            throw OdyExceptionFactory.businessException("050366");
        }
    }

    @Override
    public boolean checkMerchantId(Long promotionId) {
        // This always returns true, whatever promotion id is given.
        return true;
    }

    @Override
    @Plugable
    public boolean verifyActivityNotPassNew(PromotionActivityVO vo) {
        return verifyActivityNotPass(vo);
    }

    private boolean updateActivityStatus(PromotionActivityVO promotionActivityVO) {
        PromotionStatusInputDTO promotionStatusInputDTO = new PromotionStatusInputDTO();
        PromotionActivityRequestVO vo;
        (vo = new PromotionActivityRequestVO()).setId(promotionActivityVO.getId());

        promotionStatusInputDTO.setPromotionId(promotionActivityVO.getId());
        promotionStatusInputDTO.setStatus(promotionActivityVO.getActivityStatus());
        promotionStatusInputDTO.setRemark(promotionActivityVO.getRemark());
        updatePromotionStatus(promotionStatusInputDTO);
        return true;
    }

    private void updatePromotionStatus(PromotionStatusInputDTO promotionStatusInputDTO) {
        Long promotionId = promotionStatusInputDTO.getPromotionId();
        Integer inputStatus = promotionStatusInputDTO.getStatus();
        String remark = promotionStatusInputDTO.getRemark();
        Long companyId = SystemContext.getCompanyId();
        PromotionPOExample example;
        PromotionPOExample.Criteria criteria;
        (criteria = (example = new PromotionPOExample()).createCriteria()).andIsAvailableEqualTo(1);
        criteria.andIdEqualTo(promotionId);
        criteria.andCompanyIdEqualTo(companyId);
        List<PromotionPO> list;

        if ((list = promotionDAO.selectByExample(example)) == null || list.isEmpty()) {
            LogUtils.getLogger(this.getClass()).error("查不到促销活动,id={},companyId={}", promotionId, companyId);
            throw OdyExceptionFactory.businessException("050369");
        }

        PromotionPO oldPromotion = list.get(0);
        PromotionManageException canNotUpdateToInputStatusEx = new PromotionManageException(PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), PromotionResultCodeDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());

        // inputStatus is unboxed here, so a null status throws NullPointerException. The allowed
        // moves are 0 or 3 to 1, 1 to 3, and 3 to 0. Any status other than 0, 1 or 3 is rejected.
        if (inputStatus == 1) {  //审核中,修改强依赖原状态
            if ((oldPromotion.getStatus() != 0) && (oldPromotion.getStatus() != 3)) {
                LogUtils.getLogger(this.getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}",
                        promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus == 3) { //审核通过,修改强依赖原状态
            if (oldPromotion.getStatus() != 1) {
                LogUtils.getLogger(this.getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}",
                        promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        } else if (inputStatus != 0) {  //非暂存
            LogUtils.getLogger(this.getClass()).error(PromotionResultCodeDict.UNKHOWN_STATUS.getMessage() + ",id={},inputStatus={}",
                    promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050123");
        } else { //暂存,修改强依赖原状态
            if (oldPromotion.getStatus() != 3) {
                LogUtils.getLogger(this.getClass()).error(canNotUpdateToInputStatusEx.getMessage() + ",id={},inputStatus={}",
                        promotionId, inputStatus);
                throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014");
            }
        }

        PromotionPO newPromotion;
        (newPromotion = new PromotionPO()).setStatus(inputStatus);
        newPromotion.setUpdateUserid(UserContainer.getUserInfo().getUserId());
        newPromotion.setRemark(remark);
        newPromotion.setUpdateTime(new Date());
        PromotionPOExample newExample;
        PromotionPOExample.Criteria newCriteria;
        (newCriteria = (newExample = new PromotionPOExample()).createCriteria()).andIdEqualTo(promotionId);
        newCriteria.andCompanyIdEqualTo(companyId);
        // Matching on the old status makes this a compare-and-set. If another writer changed the
        // status after the read, no row matches and the call fails instead of overwriting that
        // change.
        newCriteria.andStatusEqualTo(oldPromotion.getStatus());
        int count;

        // Zero updated rows means the promotion changed or vanished after it was read.
        if ((count = promotionDAO.updateByExampleSelective(newPromotion, newExample)) == 0) {
            LogUtils.getLogger(this.getClass()).error("促销活动更新条数为0,id={},inputStatus={}", promotionId, inputStatus);
            throw OdyExceptionFactory.businessException("050370");
        }

        String type = null;

        // Only the move to approved (3) sends an operation log. The other moves are recorded
        // silently.
        if (inputStatus == 3) { //审核通过
            type = OpLogConstant.OperationType.AUDIT.getDesc();
        }

        if (type != null) {
            omqRemoteService.sendActivityLog(oldPromotion.getPromType(), oldPromotion.getPromTitle(), oldPromotion.getId(), type);
        }
    }
}

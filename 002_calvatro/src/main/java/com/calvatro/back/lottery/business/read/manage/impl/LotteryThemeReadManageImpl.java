/*
 * Reads lottery activities for back-office use: one method assembles a single activity's detail
 * view, and the other returns a filtered, paged list. The detail path merges several sources into
 * one view object: the theme row, the first non-deleted lottery type row, theme config rows split
 * by type into lists, and theme info from ActivityThemeReadManage. It then sends a detail
 * operation log through the OMQ service. The list path builds criteria from whichever request
 * fields are set and counts the matches. It then loads only the requested page and fills in
 * display strings and status and type descriptions.
 */
package com.calvatro.back.lottery.business.read.manage.impl;

import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.lottery.business.read.manage.LotteryThemeReadManage;
import com.calvatro.basics.lottery.model.constant.LotteryActivityStatusEnum;
import com.calvatro.basics.lottery.model.constant.LotteryActivityTypeEnum;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.lottery.LotteryThemeDAO;
import com.calvatro.basics.dao.lottery.LotteryTypeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.po.LotteryThemePOExample;
import com.calvatro.basics.lottery.model.po.LotteryTypePO;
import com.calvatro.basics.lottery.model.po.LotteryTypePOExample;
import com.calvatro.basics.lottery.model.vo.LotteryActivityRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeViewVO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("lotteryThemeReadManage")
public class LotteryThemeReadManageImpl implements LotteryThemeReadManage {
    @Autowired
    LotteryThemeDAO lotteryThemeDaoRead;

    @Autowired
    LotteryTypeDAO lotteryTypeDaoRead;

    @Autowired
    MktThemeConfigDAO mktThemeConfigDaoRead;
    /**
     * Used only to send the detail-view operation log at the end of getLotteryThemeById.
     */
    @Resource
    private OmqRemoteService omqRemoteService;
    @Autowired
    ActivityThemeReadManage activityThemeReadManage;

    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * Never returns null, because result is created before the lookup. An unknown id, or an
     * exception inside the try, yields an empty or partly filled view. The log call after the try
     * runs either way and uses whatever name and id were set by then.
     */
    @Override
    public LotteryThemeViewVO getLotteryThemeById(Long id) {
        LotteryThemeViewVO result = new LotteryThemeViewVO();
        try {
            LotteryThemePO themeInst = lotteryThemeDaoRead.selectByPrimaryKey(id);
            if (themeInst != null) {
                BeanMapper.copy(themeInst, result);
                result.setEffStartTimeStr(DateUtil.parseDateToString(themeInst.getEffStartTime(), "yyyy-MM-dd HH:mm:ss"));
                result.setEffEndTimeStr(DateUtil.parseDateToString(themeInst.getEffEndTime(), "yyyy-MM-dd HH:mm:ss"));

                LotteryTypePOExample lotteryTypePoExample = new LotteryTypePOExample();
                // Matches only non-deleted type rows tied to this theme. If several match, only
                // the first one returned is used.
                lotteryTypePoExample.createCriteria().andThemeRefIdEqualTo(id).andIsDeletedEqualTo(0);
                List<LotteryTypePO> lotteryTypePoList = lotteryTypeDaoRead.selectByExample(lotteryTypePoExample);
                if (Collections3.isNotEmpty(lotteryTypePoList)) {
                    LotteryTypePO lotteryTypePo = lotteryTypePoList.get(0);
                    // Copied after the theme row, so any property names shared by both objects
                    // take the type row's values.
                    BeanMapper.copy(lotteryTypePo, result);
                    // Only draw model 2 sets the paid-order flag. A null or any other value leaves
                    // the view's default in place.
                    if (lotteryTypePo.getOrderDrawModel() != null && lotteryTypePo.getOrderDrawModel() == 2) {
                        result.setIsPaidOrderOnly(true);
                    }
                }
                // Re-applied so the theme id wins over any id copied from the type row just above.
                result.setId(themeInst.getId());

                MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
                // Loads config rows of types 1, 2, 9 and 13 for this theme with ref type 4,
                // skipping deleted rows.
                mktThemeConfigPoExample.createCriteria().andTypeIn(
                        Arrays.asList(1,2,9,13)
                ).andRefThemeEqualTo(id).andRefTypeEqualTo(4).andIsDeletedEqualTo(0);
                List<MktThemeConfigPO> mktThemeConfigList = mktThemeConfigDaoRead.selectByExample(mktThemeConfigPoExample);
                if (Collections3.isNotEmpty(mktThemeConfigList)) {
                    List<Integer> participantTypeList = new ArrayList<>();
                    List<Integer> platformTypeList = new ArrayList<>();
                    List<Integer> lotteryBehaviorScopeList = new ArrayList<>();
                    // For types 1, 2 and 9 the row's string value is parsed with Integer.valueOf.
                    // A non-numeric value throws, the catch below logs it, and the lists and theme
                    // list stay unset.
                    for (MktThemeConfigPO themeConfigPo : mktThemeConfigList) {
                        Integer mktThemeConfigType = themeConfigPo.getType();
                        // 参与平台
                        if (mktThemeConfigType != null && mktThemeConfigType == 1) {
                            platformTypeList.add(Integer.valueOf(themeConfigPo.getValue()));
                        }
                        if (mktThemeConfigType != null && mktThemeConfigType == 2) {
                            participantTypeList.add(Integer.valueOf(themeConfigPo.getValue()));
                        }
                        if (mktThemeConfigType != null && mktThemeConfigType == 9) {
                            lotteryBehaviorScopeList.add(Integer.valueOf(themeConfigPo.getValue()));
                        }
                        // Type 13 is kept as text. If several rows have it, the last one read
                        // wins.
                        if (mktThemeConfigType != null && mktThemeConfigType == 13) {
                            result.setChannelCode(themeConfigPo.getValue());
                        }
                    }
                    // These lists are set only when config rows exist. With no rows they keep
                    // whatever the view starts with.
                    result.setParticipantTypeList(participantTypeList);
                    result.setApplicablePlatformList(platformTypeList);
                    result.setLotteryBehaviorScopeList(lotteryBehaviorScopeList);
                }
                ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
                themeInputDTO.setActivityId(id);
                themeInputDTO.setActivityType(PromotionType.LOTTERY.getType());
                // Theme info is looked up by activity id together with the lottery promotion type.
                List<ActivityThemeVO> themeVoList = activityThemeReadManage.queryThemeInfoByActivityId(themeInputDTO);
                result.setThemeList(themeVoList);
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询抽奖主题异常，id:{}", id, e);
        }
        omqRemoteService.sendActivityLog( PromotionType.LOTTERY.getType(), result.getActivityName(), result.getId(), OpLogConstant.OperationType.DETAIL.getDesc());
        return result;
    }

    /**
     * Filters are combined with AND. A field left null adds no condition, and for user and dates a
     * blank value adds none either.
     */
    @Override
    public PageResult<LotteryThemeVO> getLotteryActivityList(PagerRequestVO<LotteryActivityRequestVO> request) {
        PageResult<LotteryThemeVO> result = new PageResult<>();
        LotteryActivityRequestVO activityRequest = request.getObj();
        LotteryThemePOExample themePoExample = new LotteryThemePOExample();
        LotteryThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
        if (activityRequest.getActivityId() != null) {
            themeCriteria.andIdEqualTo(activityRequest.getActivityId());
        }
        if (activityRequest.getActivityTitle() != null) {
            // The title is checked only for null, so an empty title becomes %% and matches any
            // non-null name. Title and user are both wrapped for a contains match.
            themeCriteria.andActivityNameLike("%" + activityRequest.getActivityTitle() + "%");
        }
        if (StringUtils.isNotBlank(activityRequest.getCreateUser())) {
            themeCriteria.andCreateUsernameLike("%" + activityRequest.getCreateUser() + "%");
        }
        // A date that fails to parse is logged and its bound is dropped, so the query still runs
        // with the remaining filters. Both date bounds are exclusive.
        if (StringUtils.isNotBlank(activityRequest.getFromDate())) {
            try {
                themeCriteria.andCreateTimeGreaterThan(DateUtil.parseDate(activityRequest.getFromDate(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询抽奖主题列表异常，日期转换错误，id:{}", activityRequest.getActivityId(), e);
            }
        }
        if (StringUtils.isNotBlank(activityRequest.getEndDate())) {
            try {
                themeCriteria.andCreateTimeLessThan(DateUtil.parseDate(activityRequest.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询抽奖主题列表异常，日期转换错误，id:{}", activityRequest.getActivityId(), e);
            }
        }
        // A status of -1 is treated like null and applies no status filter.
        if (activityRequest.getActivityStatus() != null && activityRequest.getActivityStatus() != -1) {
            themeCriteria.andStatusEqualTo(activityRequest.getActivityStatus());
        }
        if (activityRequest.getActivityType() != null) {
            themeCriteria.andLotteryTypeEqualTo(activityRequest.getActivityType());
        }

        try {
            int count = lotteryThemeDaoRead.countByExample(themePoExample);
            result.setTotal(count);
            if (count == 0) {
                return result;
            }
            // Only the requested page is loaded; the total above counts every match.
            if (request.getCurrentPage() != null && request.getItemsPerPage() != null) {
                // Pages are 1-based: page 3 with 20 per page gives offset 40 and 20 rows. If
                // either value is null, every match is loaded.
                themePoExample.setOffset((request.getCurrentPage() - 1) * request.getItemsPerPage());
                themePoExample.setRows(request.getItemsPerPage());
            }
            List<LotteryThemePO> lotteryThemePoList = lotteryThemeDaoRead.selectByExample(themePoExample);
            // Returns with the total already set but no list when the page holds no rows.
            if (!Collections3.isNotEmpty(lotteryThemePoList)) {
                return result;
            }
            List<LotteryThemeVO> activityList = new ArrayList<>();
            for (LotteryThemePO po : lotteryThemePoList) {
                LotteryThemeVO vo =new LotteryThemeVO();
                BeanMapper.copy(po,vo);
                vo.setEffStartTimeStr(DateUtil.parseDateToString(vo.getEffStartTime(), "yyyy-MM-dd HH:mm:ss"));
                vo.setEffEndTimeStr(DateUtil.parseDateToString(vo.getEffEndTime(), "yyyy-MM-dd HH:mm:ss"));
                vo.setCreateTimeStr(DateUtil.parseDateToString(vo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

                // Approved activities whose effective start is still after now are labelled 未开始
                // instead of the approved description. Every other status uses the enum's text for
                // that status.
                if (vo.getStatus() != null && vo.getStatus().intValue() == LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_APPROVED.getStatus().intValue() && vo.getEffStartTime().after(new Date())) {
                    vo.setStatusDesc("未开始");
                } else {
                    vo.setStatusDesc(LotteryActivityStatusEnum.getLotteryStatusDescByStatus(vo.getStatus()));
                }
                vo.setLotteryTypeDesc(LotteryActivityTypeEnum.getLotteryTypeDescByType(vo.getLotteryType()));
                activityList.add(vo);
            }
            result.setListObj(activityList);
            return result;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询抽奖主题列表异常，id:{}", activityRequest.getActivityId(), e);
            return result;
        }
    }

}

package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.basics.coupon.model.dto.input.OrderCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponCheckOutputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeQueryOutputDto;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.coupon.model.vo.DirectReceiveOutputVO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import com.calvatro.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.UserInfoDTO;
import ody.soa.promotion.response.CouponThemeListResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {
    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoRead;

    @Resource
    private CouponUserDAO couponUserDaoRead;


    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;


    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;


    private static final Logger logger = LogUtils.getLogger(CouponThemeReadManageImpl.class);


    @Override
    public Boolean checkSelectedCoupon(CommonInputDTO<OrderCouponDTO> commonInputDTO) {
        OrderCouponDTO orderCoupon = commonInputDTO.getData();
        // The check is per company; rows come from other companies' coupons only if the query
        // ignores the parameter, so the answer covers only the given company.
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", orderCoupon.getCompanyId());
        params.put("couponIds", orderCoupon.getCouponIds());
        List<CouponCheckOutputDto> list = couponThemeDaoRead.queryCreateMerchantIdListbyCouponIds(params);
        List<CouponCheckOutputDto> newList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (CouponCheckOutputDto couponCheckOutputDto : list) {
                // Relies on CouponCheckOutputDto.equals; any duplicate row makes the sizes differ
                // and the selection is rejected, e.g. rows for merchants 3, 3 and 5 give 3 against
                // 2 and return false.
                if (!newList.contains(couponCheckOutputDto)) {
                    newList.add(couponCheckOutputDto);
                }
            }
            return list.size() == newList.size();
        }
        // An empty or null query result counts as a valid selection.
        return true;
    }

    private PageResult<CouponThemeQueryOutputDto> getCouponThemeListWithOverLimitFilter(CommonInputDTO<CouponThemeQueryInputDto> commonInputDTO) {
        CouponThemeQueryInputDto inputDto = commonInputDTO.getData();
        // The company id from the request envelope overrides whatever the caller put in the query
        // data.
        inputDto.setCompanyId(commonInputDTO.getCompanyId());
        if (Collections3.isNotEmpty(inputDto.getIds())) {
            //根据ID筛选时，不需要分页展示
            inputDto.setCurrentPage(1);
            // Filtering by ids returns one page of at most 100 rows, so more than 100 ids are cut
            // off after the hundredth.
            inputDto.setItemsPerPage(100);
        }
        PageResult<CouponThemeQueryOutputDto> pageResult = new PageResult<>();
        int total = this.couponThemeDaoRead.queryCouponThemeCountForPlugin(inputDto);
        pageResult.setTotal(total);
        // A zero count skips the list and config queries; the page then has a total of 0 and no
        // list set.
        if (total == 0) {
            return pageResult;
        }
        List<CouponForOtherTheme> couponForOtherThemes = couponThemeDaoRead.queryCouponThemeListForPlugin(inputDto);
        if (Collections3.isEmpty(couponForOtherThemes)) {
            // The count and the list are separate queries, so the total is reset to 0 when the
            // list comes back empty.
            pageResult.setTotal(0);
            return pageResult;
        }
        List<Long> couponThemeIds = Collections3.extractToList(couponForOtherThemes, "id");

        //用于补充满多少减券
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
        // Only rule types 5, 7 and 4 are loaded, the ones fillCouponAmountInfo reads.
        couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(couponThemeIds)
                .andRuleTypeIn(Arrays.asList(new Integer[]{5, 7, 4}));
        List<CouponThemeConfigPO> configList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = new HashMap<>();
        if (Collections3.isNotEmpty(configList)) {
            couponThemeIdMap = Collections3.partitionByProperty(configList, "couponThemeId");
        }

        //补充活动渠道信息--源于促销活动
        Map<Long, List<MktThemeConfigPO>> map = queryMktThemeConfigBylThemeIds(couponThemeIds);

        List<CouponThemeQueryOutputDto> outputDtos = new ArrayList<>();
        for (CouponForOtherTheme other : couponForOtherThemes) {
            CouponThemeQueryOutputDto queryOutputDto = new CouponThemeQueryOutputDto();

            // Themes without channel rows get empty channel and terminal lists rather than null.
            List<MktThemeConfigPO> mktThemeConfigPOS = map.getOrDefault(other.getId(), Collections.emptyList());

            // The double negation keeps rows whose type equals 13; type 13 rows give channel codes
            // and type 34 rows give terminal ids.
            List<String> channelCodes = mktThemeConfigPOS.stream().filter(p -> !ObjectUtils.notEqual(13, p.getType())).map(MktThemeConfigPO::getValue).collect(Collectors.toList());
            List<String> terminalIds = mktThemeConfigPOS.stream().filter(p -> !ObjectUtils.notEqual(34, p.getType())).map(MktThemeConfigPO::getValue).collect(Collectors.toList());
            queryOutputDto.setTerminalIds(terminalIds);
            queryOutputDto.setReceiveChannelCodes(channelCodes);

            queryOutputDto.setId(other.getId());
            queryOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(other.getThemeTitle(), other.getThemeTitleLan2()));
            queryOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(other.getThemeDesc(), other.getThemeDescLan2()));
            queryOutputDto.setStartTime(other.getStartTime());
            queryOutputDto.setEndTime(other.getEndTime());
            queryOutputDto.setCouponAmount(other.getAmount());
            queryOutputDto.setUseLimit(other.getUseLimit());
            queryOutputDto.setTotalLimit(other.getTotalNum());
            queryOutputDto.setDrawedCoupons(other.getDrawedNum());
            queryOutputDto.setCouponDeductionType(other.getCouponDeductionType());
            queryOutputDto.setCouponDiscountType(other.getCouponDiscountType());
            queryOutputDto.setStatus(other.getStatus());
            List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(queryOutputDto.getId());
            // Without config rows the amount stays the theme amount and only an error is logged;
            // the row is still returned.
            if (Collections3.isNotEmpty(couponThemeConfigPo)) {
                fillCouponAmountInfo(queryOutputDto, couponThemeConfigPo);
            } else {
                logger.error("构造优惠券配置信息异常 couponThemeId={} ", queryOutputDto.getId());
            }
            outputDtos.add(queryOutputDto);
        }

        pageResult.setListObj(outputDtos);


        return pageResult;
    }

    /**
     * When several rules are present, later rows overwrite earlier ones, so the last matching row
     * in list order sets the amount, unit and rule type.
     */
    private void fillCouponAmountInfo(CouponThemeQueryOutputDto queryOutputDto, List<CouponThemeConfigPO> couponThemeConfigPo) {
        for (CouponThemeConfigPO po : couponThemeConfigPo) {
            if (po.getRuleType().intValue() == 4) {
                // The discount value is taken as an integer count of tenths; for example a rule
                // value of 85 gives 8.5 with one decimal place, half rounded up, and the unit
                // becomes 折.
                BigDecimal discount = new BigDecimal(po.getRuleVal().intValue());//折扣
                BigDecimal divisor = new BigDecimal(10);
                queryOutputDto.setCouponAmount(discount.divide(divisor,1, BigDecimal.ROUND_HALF_UP ));
                queryOutputDto.setUseUpLimit(po.getRuleAmount());
                queryOutputDto.setCouponUnit("折");
                queryOutputDto.setRuleType(po.getRuleType());
            }
            if (po.getRuleType().intValue() == 5 || po.getRuleType().intValue() == 7 ) {
                // For rule types 5 and 7 the face value comes from the rule amount, and ext1
                // carries the spending threshold.
                queryOutputDto.setCouponAmount(po.getRuleAmount());//优惠券面额
                queryOutputDto.setCouponAmountExt1(po.getRuleAmountExt1());//满多少减
                queryOutputDto.setCouponUnit("元");
                queryOutputDto.setRuleType(po.getRuleType());
            }
        }
    }


    /**
     * Only themes the user has already received are visited, so the flag stays untouched for
     * themes with no user rows or when the user id is null.
     */
    private void assignOutputDtoUserDayOverFlg(Long companyId, Long userId, Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap, Map<Long, Integer> themeUserEveryDayLimit) {
        Map<Long, List<CouponUserPO>> couponUserListMap = queryCouponUserListMap(companyId, userId, theme4ReceiveOutputDtoMap.keySet());
        for (Map.Entry<Long, List<CouponUserPO>> entry : couponUserListMap.entrySet()) {
            CouponTheme4ReceiveOutputDto theme4ReceiveOutputDto = theme4ReceiveOutputDtoMap.get(entry.getKey());
            if (theme4ReceiveOutputDto == null) {
                continue;
            }
            boolean userEveryDayLimitCheck = userEveryDayLimitCheck(themeUserEveryDayLimit.get(entry.getKey()), couponUserListMap.get(entry.getKey()));
            // A flag of 1 means the daily limit is reached, and 0 means the user can still receive
            // today.
            theme4ReceiveOutputDto.setUserDayOverFlg(userEveryDayLimitCheck ? 0 : 1);
        }
    }

    /**
     * A null limit means no daily cap. Duplicate record ids are counted once, and only records
     * created on the current calendar day in the JVM time zone count.
     */
    private boolean userEveryDayLimitCheck(Integer everyDayLimit, List<CouponUserPO> userPoList) {
        if (everyDayLimit == null) {
            return true;
        }
        int countTodayReceive = 0;
        Date now = new Date();
        Set<Long> couponUserIdSet = new HashSet<>();
        for (CouponUserPO userPo : userPoList) {
            if (couponUserIdSet.add(userPo.getId())) {
                if (DateUtils.isSameDay(now, userPo.getCreateTime())) {
                    countTodayReceive++;
                }
            }
        }
        // The check needs strictly fewer than the limit; for example a limit of 2 with 2 records
        // today returns false.
        return everyDayLimit > countTodayReceive;
    }


    private Map<Long, List<CouponUserPO>> queryCouponUserListMap(Long companyId, Long userId, Set<Long> themeIds) {
        // An anonymous call has no records; returning an empty map also avoids querying without a
        // user filter.
        if (userId == null) {
            return new HashMap<>();
        }
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
        // Lists.newArrayList copies the key set so the criteria gets a List.
        criteriaUser.andCouponThemeIdIn(Lists.newArrayList(themeIds)).andCompanyIdEqualTo(companyId);
        criteriaUser.andUserIdEqualTo(userId);
        List<CouponUserPO> userPoList = couponUserDaoRead.selectByExample(exampleUser);
        if (CollectionUtil.isBlank(userPoList)) {
            return new HashMap<>();
        }
        return Collections3.partitionByProperty(userPoList, "couponThemeId");
    }

    private Map<Long, List<CouponThemeConfigPO>> queryCouponThemeConfigBylThemeIds(List couponThemeIds) {
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
        couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(couponThemeIds)
                .andRuleTypeIn(Arrays.asList(new Integer[]{5, 7, 4}));
        List<CouponThemeConfigPO> configList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = new HashMap<>();
        if (Collections3.isNotEmpty(configList)) {
            couponThemeIdMap = Collections3.partitionByProperty(configList, "couponThemeId");
        }
        return couponThemeIdMap;
    }

    private Map<Long, List<MktThemeConfigPO>> queryMktThemeConfigBylThemeIds(List<Long> couponThemeIds) {
        MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
        List<Integer> typeList = Arrays.asList(new Integer[]{13, 34});
        // refType 0 with types 13 and 34 selects the channel and terminal rows linked to the
        // coupon themes; the result is grouped by refTheme.
        ex.createCriteria().andRefTypeEqualTo(0).andTypeIn(typeList).andRefThemeIn(couponThemeIds);
        List<MktThemeConfigPO> configPoList = mktThemeConfigDAO.selectByExample(ex);
        Map<Long, List<MktThemeConfigPO>> map = new HashMap<>();
        if (Collections3.isNotEmpty(configPoList)) {
            map = Collections3.partitionByProperty(configPoList, "refTheme");
        } else {
            logger.info("未查询到促销活动相关的渠道信息，入参ids={}", couponThemeIds);
        }
        return map;
    }

    /**
     * 根据优惠券主建获取优惠券活动列表
     *
     * @param ids 优惠券id
     */
    @Override
    public List<CouponThemeListResponse> couponThemeListById(List<Long> ids) {
        // A null list fails here with the message; an empty list is still passed on to the DAO.
        Objects.requireNonNull(ids, "未获取到主键标识");
        return this.couponThemeDaoRead.couponThemeListById(ids);
    }

    @Trace
    @Override
    public List<DirectReceiveOutputVO> couponThemeListDiseaseReceive(CouponTheme4ReceiveInputDto inputDto) {
        List<TeamDiseaseCenterDTO> teamList = inputDto.getTeamDiseaseCenterList();
        List<Long> mpIds = inputDto.getMpIds();

        List<DirectReceiveOutputVO> result = new ArrayList<>();

        // 判断用户是否被限制领券
        UserInfoDTO userInfo = inputDto.getUserInfoDTO();

        // A limit flag already carried in the request takes precedence, and the blacklist service
        // is asked only when no user info is sent.
        if (userInfo != null) {
            if (userInfo.getLimitCoupon() != null && userInfo.getLimitCoupon() == 1) {
                return result;
            }
        } else {
            UUserBlackServiceResponse uUserBlack = this.isUUserBlack(inputDto.getUserId());
            if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
                return result;
            }
        }

        long start = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        List<CouponTheme4ReceiveOutputDto> outputResultList = queryCouponDiseaseReceiveByCondition(inputDto);
        // The list is not yet filtered, so an empty list returns before any per-user filtering or
        // key lookup.
        if (CollectionUtils.isEmpty(outputResultList)) {
            return new ArrayList<DirectReceiveOutputVO>(0);
        }
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);


        List<Long> couponThemeList = Collections3.extractToList(outputResultList, "couponThemeId");
        // 过滤个人有效券列表
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponThemeByCondition(inputDto, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", (filterEnd - filterStart));

        Set<Long> availableCouponThemeList = new HashSet<>();
        // Each key maps to the theme ids still usable for it, and the union decides which themes
        // get encrypted and grouped.
        availableCouponThemeListMap.values().forEach(availableCouponThemeList::addAll);

        if (Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyList();
        }

        // 请注意这里面的优惠券ID已串化!
        Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap = new HashMap<>();
        // 请注意这里面的优惠券ID已串化!
        Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap = new HashMap<>();

        // Theme ids go out RSA-encrypted with this configured public key; without the key no theme
        // is grouped, and every VO is built from empty maps.
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");

        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密CouponThemeReadManageImpl钥，请检查osc中key为“common.RSAPublishKey”的配置项。");
        } else {
            for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
                // This must be parsed before the id is overwritten with its encrypted form a few
                // lines below.
                Long themeId = Long.parseLong(dto.getCouponThemeId());
                if (!availableCouponThemeList.contains(themeId)) {
                    continue;
                }
                try {
                    String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(dto.getCouponThemeId().getBytes("UTF-8"), publicKey);
                    BigDecimal couponValue = dto.getCouponValue();
                    if (1 == dto.getCouponDiscountType().intValue()) {
                        // For discount type 1 the value is scaled by 100 before the rule text is
                        // built; setScale(2) with no rounding mode throws if more than two
                        // decimals result, which the catch below turns into a skipped theme.
                        couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
                    }
                    if (Objects.equals(dto.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
                        dto.setUseRule("运费券");
                    } else {
                        String useRule = myCouponReadManage.getMoneyRule4Coupon(dto.getCouponDiscountType(), dto.getUseLimit(), couponValue, dto.getUseUpLimit());
                        dto.setUseRule(useRule);
                    }

                    // The readable id stays in realCouponThemeId, because couponThemeId holds the
                    // ciphertext from here on.
                    dto.setCouponThemeId(couponThemeIdStr);
                    dto.setRealCouponThemeId(themeId);
                    this.groupByMpId(dto, cashCouponThemeMap, discountCouponThemeMap, availableCouponThemeListMap);
                } catch (Exception e) {
                    // A failure affects only this theme; the loop goes on with the rest.
                    OdyExceptionFactory.log(e);
                    logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", dto.getCouponThemeId(), e);
                }
            }
        }

        if (Collections3.isNotEmpty(teamList)) {
            for (TeamDiseaseCenterDTO teamDiseaseCenterDTO : teamList) {
                // Disease team groups use type 8 and product groups use type 5; one VO is made per
                // input key, even when it has no coupons.
                DirectReceiveOutputVO outputVO = this.buildDirectReceiveOutputVO(teamDiseaseCenterDTO.getDiseaseTeamId(), cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 8);
                result.add(outputVO);
            }
        }

        if (Collections3.isNotEmpty(mpIds)) {
            for (Long mpId : mpIds) {
                DirectReceiveOutputVO outputVO = this.buildDirectReceiveOutputVO(mpId, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 5);
                result.add(outputVO);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", (System.currentTimeMillis() - start));

        return result;
    }
}

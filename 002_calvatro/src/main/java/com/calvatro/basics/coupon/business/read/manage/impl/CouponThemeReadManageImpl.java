package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.back.coupon.model.dto.output.CouponThemeOutputDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.CouponThemeReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeQueryOutputDto;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.dao.coupon.AlipayCouponConsultLogMapper;
import com.calvatro.basics.dao.coupon.AlipayStoreCouponConfigDao;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponDoctorDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.remote.user.LoginAccountRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.page.PageResult;
import com.calvatro.soa.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("couponThemeReadManage")
public class CouponThemeReadManageImpl implements CouponThemeReadManage {
    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private CouponUserRuleDAO couponUserRuleDaoRead;

    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Autowired
    private LoginAccountRemoteService loginAccountService;

    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Resource
    private AlipayUserRuleDao alipayUserRuleDao;

    @Resource
    private AlipayCouponConsultLogMapper alipayCouponConsultLogMapper;

    @Resource
    private CouponDAO couponDAO;

    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    private static final int PAGE_SIZE = 100;

    private static final Logger logger = LogUtils.getLogger(CouponThemeReadManageImpl.class);

    @Resource
    private CouponThemeDAO couponThemeDAO;

    @Resource
    private CouponDAO couponDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDAO;

    @Autowired
    private CouponActivityReadManage couponActivityReadManage;

    private final Logger log = LogUtils.getLogger(getClass());

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private CouponDoctorDAO couponDoctorDAO;

    @Resource
    private RedisCacheProxy redisCacheProxy;

    @Resource
    private PopAlipayClientService popAlipayClientService;

    @Resource
    private AlipayStoreCouponConfigDao alipayStoreCouponConfigDao;

    @Value("${api.pop.alipay.miniAppId:YOUR_MINI_APP_ID}")
    private String miniAppId;
    @Value("${api.pop.alipay.merchantUid:YOUR_MERCHANT_UID}")
    private String merchantUid;




    /**
     * Builds AND conditions from the non-null fields of the query; a null field adds no condition.
     * The caller's example object receives the criteria as a side effect.
     */
    private CouponThemePOExample.Criteria getQueryCondition(CouponThemeQueryInputDto inputDto, CouponThemePOExample couponThemePoExample) {
        CouponThemePOExample.Criteria criteria = couponThemePoExample.createCriteria();
        if (inputDto.getId() != null) {
            criteria.andIdEqualTo(inputDto.getId());
        }
        // 优惠券主题标题
        if (inputDto.getThemeTitle() != null) {
            // The title is matched as a prefix: "Spring" becomes the LIKE pattern "Spring%". An
            // empty title still adds the condition and matches every title.
            criteria.andThemeTitleLike(inputDto.getThemeTitle() + "%");
        }
        if (inputDto.getCouponGiveRule() != null) {
            criteria.andCouponGiveRuleEqualTo(inputDto.getCouponGiveRule());
        }
        if (inputDto.getStatus() != null) {
            criteria.andStatusEqualTo(inputDto.getStatus());
        }
        // 优惠券类型
        if (inputDto.getCouponType() != null) {
            criteria.andCouponTypeEqualTo(inputDto.getCouponType());
        }
        // 有效期
        if (inputDto.getStartTime() != null) {
            criteria.andEndTimeGreaterThanOrEqualTo(DateUtil.getStartSecond((inputDto.getStartTime())));
        }
        if (inputDto.getEndTime() != null) {
            criteria.andStartTimeLessThanOrEqualTo(DateUtil.getLastSecond((inputDto.getEndTime())));
        }
        // Either bound of the creation-time range may be missing. With both bounds the range
        // covers from the start of the first day through the last second of the second day. With
        // one bound it is open on the other side.
        if (inputDto.getCreateTime1() != null && inputDto.getCreateTime2() != null) {
            criteria.andCreateTimeBetween(DateUtil.getStartSecond(inputDto.getCreateTime1()), DateUtil.getLastSecond(inputDto.getCreateTime2()));
        } else if (inputDto.getCreateTime1() != null && inputDto.getCreateTime2() == null) {
            criteria.andCreateTimeGreaterThanOrEqualTo(DateUtil.getStartSecond((inputDto.getCreateTime1())));
        } else if (inputDto.getCreateTime1() == null && inputDto.getCreateTime2() != null) {
            criteria.andCreateTimeLessThanOrEqualTo(DateUtil.getLastSecond((inputDto.getCreateTime2())));
        }
        return criteria;
    }

    /**
     * Copies each config row of one theme onto the output DTO by rule type: 1 gives the start and
     * end time config, 2 the effective days, 3 the order amount bound and auto-give limit, 4 the
     * discount, 5 the amount, 6 the pay platform and pay config, and 7 the amount and its
     * extension. Rows with any other rule type are ignored.
     */
    private void fillThemeConfigByPoList(List<CouponThemeConfigPO> couponThemeConfigPoList, CouponThemeOutputDto outputDto) {
        for (CouponThemeConfigPO configPo : couponThemeConfigPoList) {
            // ruleType is compared as an int, so a config row whose rule type is null fails on
            // unboxing here.
            if (configPo.getRuleType() == 1) {
                outputDto.setStartTimeConfig(configPo.getRuleTimeConfig1());
                outputDto.setEndTimeConfig(configPo.getRuleTimeConfig2());
                continue;
            } else if (configPo.getRuleType() == 2) {
                outputDto.setEffDays(configPo.getRuleVal());
                continue;
            } else if (configPo.getRuleType() == 3) {
                outputDto.setSoAmountBound(configPo.getRuleAmount());
                outputDto.setAutoGiveLimit(configPo.getRuleVal());
                continue;
            } else if (configPo.getRuleType() == 4) {
                outputDto.setCouponDiscount(configPo.getRuleVal());
                continue;
            } else if (configPo.getRuleType() == 5) {
                outputDto.setCouponAmount(configPo.getRuleAmount());
                continue;
            } else if (configPo.getRuleType() == 6) {
                outputDto.setPayPlatform(configPo.getRuleValStr1());
                outputDto.setPayConfig(configPo.getRuleValStr2());
            } else if (configPo.getRuleType() == 7) {
                outputDto.setCouponAmount(configPo.getRuleAmount());
                outputDto.setCouponAmountExt(configPo.getRuleAmountExt1());
            }
        }
    }

    /**
     * Returns the themes of one give rule that are in status 4 and whose validity window includes
     * the current time. A theme with no config rows is left out of the result, not returned half
     * filled.
     */
    @Override
    public List<CouponVO> getCouponThemeDetailListByParams(CouponThemeQueryInputDto inputDto) {
        List<CouponVO> result = new ArrayList<>();
        Integer couponGiveRule = inputDto.getCouponGiveRule();
        Date now = new Date();
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        // The give rule is added without a null check, so the input must carry a give rule.
        couponThemePoExample.createCriteria()
                .andStartTimeLessThanOrEqualTo(now)
                .andEndTimeGreaterThanOrEqualTo(now)
                .andCouponGiveRuleEqualTo(couponGiveRule)
                .andStatusEqualTo(4);
        List<CouponThemePO> couponThemePoList = couponThemeDAO.selectByExample(couponThemePoExample);
        if (CollectionUtil.isBlank(couponThemePoList)) {
            return result;
        }
        List<Long> couponThemeIdList = Collections3.extractToList(couponThemePoList, "id");
        CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
        configPoExample.createCriteria().andCouponThemeIdIn(couponThemeIdList);
        List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDAO.selectByExample(configPoExample);
        // When no config rows exist for any of the matched themes, an empty list comes back even
        // though themes were found.
        if (CollectionUtil.isBlank(couponThemeConfigPoList)) {
            return result;
        }
        Map<Long, List<CouponThemeConfigPO>> couponThemeConfigMap = Collections3.partitionByProperty(couponThemeConfigPoList, "couponThemeId");
        if (couponThemeConfigMap == null) {
            return result;
        }
        for (CouponThemePO couponThemePo : couponThemePoList) {
            Long couponThemeId = couponThemePo.getId();
            List<CouponThemeConfigPO> couponThemeConfigPoListForCouponTheme = couponThemeConfigMap.get(couponThemeId);
            if (CollectionUtil.isBlank(couponThemeConfigPoListForCouponTheme)) {
                continue;
            }
            CouponThemeOutputDto outputDto = new CouponThemeOutputDto();
            BeanUtils.copyProperties(couponThemePo, outputDto);
            fillThemeConfigByPoList(couponThemeConfigPoListForCouponTheme, outputDto);
            CouponVO couponVO = new CouponVO();
            BeanUtils.copyProperties(outputDto, couponVO);
            result.add(couponVO);
        }
        return result;
    }

    /**
     * Resolves the first-login theme ids through a dedicated query, then loads the themes and
     * their configs the same way as getCouponThemeDetailListByParams.
     */
    @Override
    public List<CouponVO> queryFirstLoginCouponThemes(Map<String, Object> paramMap) {
        List<CouponVO> result = new ArrayList<>();
        List<Long> idList = couponThemeDAO.queryFirstLoginCouponThemes(paramMap);
        if (CollectionUtil.isBlank(idList)) {
            log.warn("没有有效的首次登录发券的券活动");
            return result;
        }
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        couponThemePoExample.createCriteria().andIdIn(idList);
        List<CouponThemePO> couponThemePoList = couponThemeDAO.selectByExample(couponThemePoExample);
        if (CollectionUtil.isBlank(couponThemePoList)) {
            log.warn("没有有效的首次登录发券的券活动");
            return result;
        }
        List<Long> couponThemeIdList = Collections3.extractToList(couponThemePoList, "id");
        CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
        configPoExample.createCriteria().andCouponThemeIdIn(couponThemeIdList);
        List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDAO.selectByExample(configPoExample);
        if (CollectionUtil.isBlank(couponThemeConfigPoList)) {
            return result;
        }
        Map<Long, List<CouponThemeConfigPO>> couponThemeConfigMap = Collections3.partitionByProperty(couponThemeConfigPoList, "couponThemeId");
        if (couponThemeConfigMap == null) {
            return result;
        }
        for (CouponThemePO couponThemePo : couponThemePoList) {
            Long couponThemeId = couponThemePo.getId();
            List<CouponThemeConfigPO> couponThemeConfigPoListForCouponTheme = couponThemeConfigMap.get(couponThemeId);
            if (CollectionUtil.isBlank(couponThemeConfigPoListForCouponTheme)) {
                continue;
            }
            CouponThemeOutputDto outputDto = new CouponThemeOutputDto();
            BeanUtils.copyProperties(couponThemePo, outputDto);
            fillThemeConfigByPoList(couponThemeConfigPoListForCouponTheme, outputDto);
            CouponVO couponVO = new CouponVO();
            BeanUtils.copyProperties(outputDto, couponVO);
            result.add(couponVO);
        }
        return result;
    }

    @Override
    @Plugable
    public PageResult<CouponThemeQueryOutputDto> getCouponThemeList(CommonInputDTO<com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto> commonInputDTO) {
        com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto inputData = commonInputDTO.getData();
        // When only the merchant list is filled, it is copied into the merchant id list so the
        // later query filters on it; an id list that is already set is kept as it is.
        if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(inputData.getMerchantList())
                && com.calvatro.back.common.business.utils.Collections3.isEmpty(inputData.getMerchantIdList())) {
            inputData.setMerchantIdList(inputData.getMerchantList());
        }
        // 包含超限券活动时走超限过滤查询
        if (commonInputDTO.getData().isContainsOut()) {
            return getCouponThemeListWithOverLimitFilter(commonInputDTO);
        }
        return getThemeListByCondition(commonInputDTO);
    }

    /**
     * The input is changed in place: the create user id is always overwritten with the caller's
     * user id, and the company id is filled from the caller only when it is missing.
     */
    @Override
    public PageResult<CouponThemeQueryOutputDto> getThemeListByCondition(CommonInputDTO<com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto> commonInputDTO){
        com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto inputDto = commonInputDTO.getData();
        inputDto.setCreateUserId(commonInputDTO.getUserid());
        if (inputDto.getCompanyId() == null) {
            inputDto.setCompanyId(commonInputDTO.getCompanyId());
        }
        PageResult<CouponThemeQueryOutputDto> pageResult = new PageResult();
        List<CouponThemeQueryOutputDto> outputDtos = new ArrayList<>();
        pageResult.setListObj(outputDtos);
        // Count first, so an empty page returns a total of 0 without running the list query. The
        // list can still come back empty if rows change between the two queries, and the total
        // then stays as counted.
        int total = couponThemeDaoRead.queryCouponThemeCount(inputDto);
        pageResult.setTotal(total);
        if (total == 0) {
            return pageResult;
        }
        List<CouponThemePO> couponThemePoList = couponThemeDaoRead.queryCouponThemeList(inputDto);
        if (CollectionUtil.isBlank(couponThemePoList)) {
            return pageResult;
        }
        List<Long> couponThemeIds = com.calvatro.back.common.business.utils.Collections3.extractToList(couponThemePoList, "id");
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = queryCouponThemeConfigBylThemeIds(couponThemeIds);

        // 查询营销渠道配置
        Map<Long, List<MktThemeConfigPO>> map = queryMktThemeConfigBylThemeIds(couponThemeIds);

        for (CouponThemePO themePo : couponThemePoList) {
            CouponThemeQueryOutputDto queryOutputDto = new CouponThemeQueryOutputDto();
            com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(themePo, queryOutputDto);
            // Sent and used counts are always 0 in this listing and are not computed here.
            queryOutputDto.setSendedCouopns(0);
            queryOutputDto.setUsedCouopns(0);
            // Title and description are merged with their second-language fields for display.
            queryOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(themePo.getThemeTitle(), themePo.getThemeTitleLan2()));
            queryOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(themePo.getThemeDesc(), themePo.getThemeDescLan2()));
            // Configs are looked up by the id copied onto the output DTO, so the copy must carry
            // the id over from the PO; a theme with no config rows is logged and keeps its zero
            // counts and unset amounts.
            List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(queryOutputDto.getId());
            if (com.calvatro.back.common.business.utils.Collections3.isNotEmpty(couponThemeConfigPo)) {
                fillCouponAmountInfo(queryOutputDto, couponThemeConfigPo);
            } else {
                logger.error("构造优惠券配置信息异常 couponThemeId={} ", queryOutputDto.getId());
            }
            // The map is read by theme id and streamed with no null check, so every theme id
            // returned by the list query must have an entry in the marketing config map; a theme
            // with no entry would fail here.
            List<MktThemeConfigPO> configPoList = map.get(themePo.getId());

            // 配置类型13为领取渠道,34为终端
            List<String> channelCodes =
                    configPoList.stream().filter(p -> !ObjectUtils.notEqual(13, p.getType())).map(
                            MktThemeConfigPO::getValue).collect(Collectors.toList());

            List<String> terminalIds =
                    configPoList.stream().filter(p -> !ObjectUtils.notEqual(34, p.getType())).map(
                            MktThemeConfigPO::getValue).collect(Collectors.toList());

            queryOutputDto.setTerminalIds(terminalIds);
            queryOutputDto.setReceiveChannelCodes(channelCodes);
            outputDtos.add(queryOutputDto);
        }
        return pageResult;
    }

    /**
     * Gift theme search: only non-blank filters are passed on, and companyId is always put into
     * the parameters, even when it is null.
     */
    @Override
    public List<GiftCouponThemeVO> queryGiftCouponTheme(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
        Map<String, Object> params = convertCondition(giftCouponThemeQueryVO);
        params.put("companyId", giftCouponThemeQueryVO.getCompanyId());
        return couponThemeDaoRead.queryGiftCouponThemes(params);
    }

    private Map<String, Object> convertCondition(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
        Map<String, Object> result = new HashMap<>();
        List<Long> couponThemeIdList = giftCouponThemeQueryVO.getCouponThemeIdList();
        if (!CollectionUtil.isBlank(couponThemeIdList)) {
            result.put("idList", couponThemeIdList);
        }
        String themeTitle = giftCouponThemeQueryVO.getThemeTitle();
        if (!StringUtil.isBlank(themeTitle)) {
            // The title is wrapped as a substring pattern: "gift" becomes "%gift%". Any % or _ in
            // the input acts as a wildcard.
            result.put("themeTitle", "%" + themeTitle + "%");
        }
        BigDecimal couponAmount = giftCouponThemeQueryVO.getCouponAmount();
        if (couponAmount != null) {
            result.put("couponAmount", couponAmount);
        }
        BigDecimal couponAmountMax = giftCouponThemeQueryVO.getCouponAmountMax();
        if (couponAmountMax != null) {
            result.put("couponAmountMax", couponAmountMax);
        }
        Date startTimeConfig = giftCouponThemeQueryVO.getStartTimeConfig();
        if (startTimeConfig != null) {
            result.put("startTimeConfig", startTimeConfig);
        }
        Date endTimeConfig = giftCouponThemeQueryVO.getEndTimeConfig();
        if (endTimeConfig != null) {
            result.put("endTimeConfig", endTimeConfig);
        }
        return result;
    }

    @Override
    @Plugable
    public PageResult<CouponTheme4ReceiveOutputDto> queryCouponTheme4Receive(CouponTheme4ReceiveInputDto inputDto) {
        return queryCouponTheme4ReceiveByCondition(inputDto);
    }

}

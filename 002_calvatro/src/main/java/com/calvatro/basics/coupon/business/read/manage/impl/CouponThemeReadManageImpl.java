/*
 * Serves read-only coupon-theme queries for back-office lists, front-end receive lists, order
 * coupon checks and an external voucher platform reached through the POP client. The receive path
 * runs queryEffectiveCouponActivity, then buildCouponTheme4ReceiveOutputDto with config rows and
 * per-user limits, then setReceiveStatus. The filter methods map each product, doctor or
 * disease-team id to the theme ids usable for it; the product and doctor filters also store a
 * merged list under key -1. groupByMpId, groupById and buildDirectReceiveOutputVO turn those maps
 * into per-id views that put cash coupons before discount coupons. Injected fields are never
 * reassigned, so all working state lives in locals and parameters.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeOutputDto;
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
import com.calvatro.basics.promotion.business.utils.BeanUtils;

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
import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.output.CouponReleaseChannel;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.vo.CouponTheme4ReceiveVO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.BaseRSAUtils;
import java.util.Arrays;
import java.util.Collections;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import com.google.common.collect.Lists;
import com.calvatro.basics.common.model.facade.user.dto.LoginAccountDetailOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.LoginAccountInDTO;
import com.calvatro.basics.coupon.model.vo.DirectReceiveOutputVO;
import java.util.Comparator;
import java.util.Objects;
import java.util.Set;
import ody.soa.SoaSdk;
import ody.soa.ouser.request.UUserBlackServiceRequest;
import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.UserInfoDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.user.client.api.DomainContainer;
import java.util.HashSet;
import java.util.Optional;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.StoreCouponsReceiveRequest;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import java.util.function.Function;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;
import com.google.common.collect.Maps;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.common.utils.object.JsonUtils;
import ody.soa.util.CommonConstant;
import com.calvatro.basics.coupon.model.dto.input.OrderCouponDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponCheckOutputDto;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import ody.soa.promotion.response.CouponThemeListResponse;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.model.dto.AlipayConsultOrderDTO;
import com.calvatro.basics.coupon.model.dto.AlipayConsultResponse;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.dto.output.UseCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.po.AlipayCouponConsultPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.vo.AlipayAppletAvailableVo;
import com.calvatro.basics.coupon.model.vo.AlipayHomePageVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseDiseaseVO;
import com.calvatro.basics.coupon.model.vo.CouponThemeInfoVO;
import com.calvatro.basics.pop.model.vo.PopAlipayVO;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.soa.InputDTO;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import ody.soa.promotion.request.AlipayCouponAmountRequest;
import ody.soa.promotion.request.CouponCanUseDiseaseRequest;
import ody.soa.promotion.request.CouponOrderRequest;
import ody.soa.util.DeepCopier;
import org.apache.skywalking.apm.toolkit.trace.CallableWrapper;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.basics.coupon.model.dto.ItemConsultDTO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreVo;
import com.calvatro.basics.coupon.model.vo.InternalFilterCouponThemeVO;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import java.math.RoundingMode;
import ody.soa.promotion.request.CouponOrderMpInfoRequest;
import ody.soa.promotion.response.CouponCanuseMpInfo;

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




    private CouponThemePOExample.Criteria getQueryCondition(CouponThemeQueryInputDto inputDto, CouponThemePOExample couponThemePoExample) {
        CouponThemePOExample.Criteria criteria = couponThemePoExample.createCriteria();
        if (inputDto.getId() != null) {
            criteria.andIdEqualTo(inputDto.getId());
        }
        // 优惠券主题标题
        if (inputDto.getThemeTitle() != null) {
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
     * Copies each config row onto the output DTO according to its ruleType: 1 start and end times,
     * 2 effective days, 3 order-amount bound and auto-give limit, 4 discount value, 5 amount, 6
     * pay platform and pay config strings, 7 amount plus extension amount. Rows are applied in
     * list order, so when a theme has both a type-5 and a type-7 row the later row decides
     * couponAmount. Any other ruleType is ignored. ruleType is unboxed for each comparison, so a
     * row with a null ruleType throws NullPointerException.
     */
    private void fillThemeConfigByPoList(List<CouponThemeConfigPO> couponThemeConfigPoList, CouponThemeOutputDto outputDto) {
        for (CouponThemeConfigPO configPo : couponThemeConfigPoList) {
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
     * Returns themes whose start/end window contains the current instant, whose give rule equals
     * the input's couponGiveRule and whose status is 4, each enriched with its config rows. Two
     * queries run, themes first and then the configs for all their ids, and the results are joined
     * in memory by couponThemeId. A theme without config rows is left out. An empty result from
     * either query returns an empty list.
     */
    @Override
    public List<CouponVO> getCouponThemeDetailListByParams(CouponThemeQueryInputDto inputDto) {
        List<CouponVO> result = new ArrayList<>();
        Integer couponGiveRule = inputDto.getCouponGiveRule();
        Date now = new Date();
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        couponThemePoExample.createCriteria()
                .andStartTimeLessThanOrEqualTo(now)
                .andEndTimeGreaterThanOrEqualTo(now)
                .andCouponGiveRuleEqualTo(couponGiveRule)
                .andStatusEqualTo(4);
        List<CouponThemePO> couponThemePoList = couponThemeDAO.selectByExample(couponThemePoExample);
        if (CollectionUtil.isBlank(couponThemePoList)) {
            return result;
        }
        // The ids feed one IN query for all config rows, so the number of queries does not grow
        // with the number of themes.
        List<Long> couponThemeIdList = Collections3.extractToList(couponThemePoList, "id");
        CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
        configPoExample.createCriteria().andCouponThemeIdIn(couponThemeIdList);
        List<CouponThemeConfigPO> couponThemeConfigPoList = couponThemeConfigDAO.selectByExample(configPoExample);
        if (CollectionUtil.isBlank(couponThemeConfigPoList)) {
            return result;
        }
        // Config rows are grouped into lists keyed by couponThemeId. The null check covers a
        // helper that returns null instead of an empty map.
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
            // The PO is copied into CouponThemeOutputDto first so that fillThemeConfigByPoList can
            // add the config-derived fields. The finished DTO is then copied into the CouponVO
            // that is returned.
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
     * Gets theme ids from the DAO's first-login query using the caller's parameter map, reloads
     * those themes by id, and joins their config rows in the same way as
     * getCouponThemeDetailListByParams. If the id query or the reload finds nothing, a warning is
     * logged and an empty list is returned. Themes without config rows are skipped.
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

    /**
     * Back-office listing entry point. If the caller filled merchantList but left merchantIdList
     * empty, merchantList is copied into merchantIdList so the queries read a single field.
     * containsOut selects getCouponThemeListWithOverLimitFilter, which uses the plugin count and
     * list queries; otherwise getThemeListByCondition runs. The input DTO is changed in place on
     * both paths.
     */
    @Override
    @Plugable
    public PageResult<CouponThemeQueryOutputDto> getCouponThemeList(CommonInputDTO<com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto> commonInputDTO) {
        com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto inputData = commonInputDTO.getData();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(inputData.getMerchantList())
                && com.calvatro.basics.utils.Collections3.isEmpty(inputData.getMerchantIdList())) {
            inputData.setMerchantIdList(inputData.getMerchantList());
        }
        // 包含超限券活动时走超限过滤查询
        if (commonInputDTO.getData().isContainsOut()) {
            return getCouponThemeListWithOverLimitFilter(commonInputDTO);
        }
        return getThemeListByCondition(commonInputDTO);
    }

    /**
     * Builds one page of back-office rows. It counts the matches, loads the page, then joins
     * amount configs (rule types 5, 7 and 4) and marketing configs (types 13 and 34) by theme id.
     * Sent and used counters are fixed at 0 here and are not computed. The input DTO is modified
     * in place.
     */
    @Override
    public PageResult<CouponThemeQueryOutputDto> getThemeListByCondition(CommonInputDTO<com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto> commonInputDTO){
        com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto inputDto = commonInputDTO.getData();
        // createUserId is always overwritten with the caller's user id, so any value the client
        // sent there is replaced. companyId falls back to the caller's company only when the input
        // has none.
        inputDto.setCreateUserId(commonInputDTO.getUserid());
        if (inputDto.getCompanyId() == null) {
            inputDto.setCompanyId(commonInputDTO.getCompanyId());
        }
        PageResult<CouponThemeQueryOutputDto> pageResult = new PageResult();
        List<CouponThemeQueryOutputDto> outputDtos = new ArrayList<>();
        pageResult.setListObj(outputDtos);
        // The count query runs first, and a zero total returns the empty page without running the
        // list query. total counts every match, while listObj holds only the current page.
        int total = couponThemeDaoRead.queryCouponThemeCount(inputDto);
        pageResult.setTotal(total);
        if (total == 0) {
            return pageResult;
        }
        List<CouponThemePO> couponThemePoList = couponThemeDaoRead.queryCouponThemeList(inputDto);
        if (CollectionUtil.isBlank(couponThemePoList)) {
            return pageResult;
        }
        List<Long> couponThemeIds = com.calvatro.basics.utils.Collections3.extractToList(couponThemePoList, "id");
        // Only config rows of rule types 5, 7 and 4 are loaded. A theme with none of them is
        // logged as an error and keeps whatever amount fields the property copy gave it.
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdMap = queryCouponThemeConfigBylThemeIds(couponThemeIds);

        // 查询营销渠道配置
        Map<Long, List<MktThemeConfigPO>> map = queryMktThemeConfigBylThemeIds(couponThemeIds);

        for (CouponThemePO themePo : couponThemePoList) {
            CouponThemeQueryOutputDto queryOutputDto = new CouponThemeQueryOutputDto();
            com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(themePo, queryOutputDto);
            queryOutputDto.setSendedCouopns(0);
            queryOutputDto.setUsedCouopns(0);
            queryOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(themePo.getThemeTitle(), themePo.getThemeTitleLan2()));
            queryOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(themePo.getThemeDesc(), themePo.getThemeDescLan2()));
            List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(queryOutputDto.getId());
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(couponThemeConfigPo)) {
                fillCouponAmountInfo(queryOutputDto, couponThemeConfigPo);
            } else {
                logger.error("构造优惠券配置信息异常 couponThemeId={} ", queryOutputDto.getId());
            }
            // The map is read by theme id; a theme with no entry in the marketing config map gets
            // empty channel and terminal lists.
            List<MktThemeConfigPO> configPoList = map.getOrDefault(themePo.getId(), Collections.emptyList());

            // 配置类型13为领取渠道,34为终端
            List<String> channelCodes =
                    configPoList.stream().filter(p -> !ObjectUtils.notEqual(13, p.getType())).map(
                            MktThemeConfigPO::getValue).collect(Collectors.toList());

            // Each stream keeps the entries whose type equals the constant.
            // !ObjectUtils.notEqual(34, type) is true only when the two are equal by equals, so an
            // entry with a null type is excluded.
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
     * Converts the VO into the DAO parameter map, always adds companyId even when it is null, and
     * returns the DAO rows unchanged.
     */
    @Override
    public List<GiftCouponThemeVO> queryGiftCouponTheme(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
        Map<String, Object> params = convertCondition(giftCouponThemeQueryVO);
        params.put("companyId", giftCouponThemeQueryVO.getCompanyId());
        return couponThemeDaoRead.queryGiftCouponThemes(params);
    }

    /**
     * Adds each filter only when it is present: a non-empty id list, a non-blank title, the amount
     * bounds and the start/end time configs. The title is wrapped on both sides for a contains
     * match; for example, title flu becomes %flu%.
     */
    private Map<String, Object> convertCondition(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
        Map<String, Object> result = new HashMap<>();
        List<Long> couponThemeIdList = giftCouponThemeQueryVO.getCouponThemeIdList();
        if (!CollectionUtil.isBlank(couponThemeIdList)) {
            result.put("idList", couponThemeIdList);
        }
        String themeTitle = giftCouponThemeQueryVO.getThemeTitle();
        if (!StringUtil.isBlank(themeTitle)) {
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

    /**
     * Delegates unchanged to queryCouponTheme4ReceiveByCondition.
     */
    @Override
    @Plugable
    public PageResult<CouponTheme4ReceiveOutputDto> queryCouponTheme4Receive(CouponTheme4ReceiveInputDto inputDto) {
        return queryCouponTheme4ReceiveByCondition(inputDto);
    }


    private List<Long> checkChannelCode(List<Long> couponThemeIdList, CouponTheme4ReceiveInputDto inputDto) {
        String channelCode = inputDto.getChannelCode();
        // 未传渠道 放行
        if (StringUtils.isBlank(channelCode)) {
            return couponThemeIdList;
        }
        List<MktThemeConfigPO> mktThemeConfigPOS = mktThemeConfigReadManage.selectValueByRefTheme(couponThemeIdList, 13);
        // 查询不到 放行
        if (CollectionUtils.isEmpty(mktThemeConfigPOS)) {
            return couponThemeIdList;
        }
        Map<Long, List<MktThemeConfigPO>> valueMap = mktThemeConfigPOS.stream()
                .collect(Collectors.groupingBy(MktThemeConfigPO::getRefTheme));
        if (null == valueMap) {
            return couponThemeIdList;
        }

        List<Long> couponThemeIdList_ = new ArrayList<>();
        List<MktThemeConfigPO> pos = null;
        List<String> values = null;
        String[] split = channelCode.split(",");
        for (Long couponThemeId : couponThemeIdList) {
            if (null == couponThemeId) {
                continue;
            }
            pos = valueMap.get(couponThemeId);
            if (null == pos) {
                continue;
            }
            values = pos.stream().map(p -> p.getValue()).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(values)) {
                continue;
            }
            for (String s : split) {
                if (values.contains(s)) {
                    couponThemeIdList_.add(couponThemeId);
                    break;
                }
            }
        }
        return couponThemeIdList_;
    }

    /**
     * 设置前台可显示的领券状态
     * @param result
     * @return
     */
    private List<CouponTheme4ReceiveOutputDto> setReceiveStatus(List<CouponTheme4ReceiveOutputDto> result) {
        if (CollectionUtils.isEmpty(result)) {
            return result;
        }
        // Statuses are assigned in a fixed order, and each later check overwrites the earlier one:
        // 1 by default, 3 when userOverFlg is 1, 4 when userDayOverFlg is 1, and 2 when the theme
        // is sold out. So a user who is over both the personal and daily limits on a sold-out
        // theme ends at 2. Null flags and counters count as 0. Items are updated in place, and the
        // same list is returned.
        for (CouponTheme4ReceiveOutputDto item : result) {
            item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_1);
            Integer userDayOverFlg = item.getUserDayOverFlg() == null ? 0 : item.getUserDayOverFlg();
            Integer userOverFlg = item.getUserOverFlg() == null ? 0 : item.getUserOverFlg();
            //超个人限领量
            if (userOverFlg == 1) {
                item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_3);
            }
            Integer totalLimit = item.getTotalLimit() == null ? 0 : item.getTotalLimit();
            Integer drawedCoupons = item.getDrawedCoupons() == null ? 0 : item.getDrawedCoupons();
            Integer overFlg = item.getOverFlg() == null ? 0 : item.getOverFlg();
            //超每天限领量
            if (userDayOverFlg == 1) {
                item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_4);
            }
            //已领完
            if (
                    (drawedCoupons  < totalLimit)
                            &&
                            overFlg != 1) {
                continue;
            }
            // This line is reached unless drawedCoupons < totalLimit and overFlg is not 1.
            // Example: totalLimit 100 with 100 drawn gives 100 < 100 false, so status 2. A null
            // totalLimit counts as 0, so 0 < 0 fails and that theme also gets status 2.
            item.setReceiveStatus(CouponConstant.COUNPON_RECEIVE_STATUS_2);
        }
        return result;
    }

    /**
     * Produces the receive-list page. It resolves the merchant scope, decodes requested theme ids,
     * picks the give rule, loads the effective themes, and builds one output DTO per theme that
     * has config rows. It then resolves daily limits and finally sets receive statuses. total
     * comes from the effective-theme count, so it can exceed the list size when themes lack
     * configs or the public key is missing. Callers that parse couponThemeId back into a Long need
     * directReceive set, because otherwise the id comes back RSA-encrypted.
     */
    @Override
    public PageResult<CouponTheme4ReceiveOutputDto> queryCouponTheme4ReceiveByCondition(CouponTheme4ReceiveInputDto inputDto) {
        PageResult<CouponTheme4ReceiveOutputDto> pageResult = new PageResult<>();
        List<CouponTheme4ReceiveOutputDto> result = new ArrayList<>();

        Long userId = inputDto.getUserId();
        Long currentMerchantId = inputDto.getMerchantId();
        List<String> couponThemeIdEncryption = inputDto.getCouponThemeIds();
        int limitFlag = inputDto.getLimitFlag();
        boolean directReceive = inputDto.isDirectReceive();
        List<Long> storeIdList = inputDto.getStoreIdList();
        Integer themeType = inputDto.getThemeType();
        List<Long> mpIds = inputDto.getMpIds();
        List<Long> docterIds = inputDto.getDocterIds();
        Long productRange = inputDto.getProductRange();
        // The context company is used only for the daily-limit lookup below. The effective-theme
        // query uses its own fixed company constant.
        Long companyId = SystemContext.getCompanyId();

        logger.info("查询券活动列表-----inputDto={}", JSON.toJSONString(inputDto));
        List<Long> merchantIds = null;

        Map<Long, String> merchantIdMap = null;
        // 前台传了商家id，以传进的为准，否则使用传入的商家列表
        if(currentMerchantId != null) {
            merchantIds = Collections.singletonList(currentMerchantId);
        } else if (Collections3.isNotEmpty(inputDto.getMerchantIdList())) {
            merchantIds = inputDto.getMerchantIdList();
        }
        List<Long> couponThemeIdList = null;
        Map<Long, String> idEncryptionIdMap = new HashMap<>();
        // Requested theme ids normally arrive RSA-encrypted. Each one is decrypted with the
        // private key read from oscPageInfoManage under common.RSAPrivateKey, and a missing key
        // aborts with business code 050106. If decryption fails, the string is parsed as a plain
        // numeric id, so raw ids are accepted too. A string that is neither throws
        // NumberFormatException from the catch block.
        if (Collections3.isNotEmpty(couponThemeIdEncryption)) {
            couponThemeIdList = new ArrayList<>();
            String privateKey = oscPageInfoManage.getValue("common.RSAPrivateKey");
            if (StringUtils.isBlank(privateKey)) {
                logger.error("未找到密钥");
                throw OdyExceptionFactory.businessException("050106");
            }
            for (String couponThemeIdStr : couponThemeIdEncryption) {
                Long couponThemeId = null;
                try {
                    couponThemeId = Long.parseLong(BaseRSAUtils.decryptByPrivateKey(couponThemeIdStr, privateKey));
                    couponThemeIdList.add(couponThemeId);
                    // idEncryptionIdMap remembers the ciphertext the caller sent for each id, so
                    // getCouponThemeIdStr can return that same string instead of encrypting again.
                    idEncryptionIdMap.put(couponThemeId, couponThemeIdStr);
                } catch (Exception e) {
                    couponThemeIdList.add(Long.parseLong(couponThemeIdStr));
                    OdyExceptionFactory.log(e);
                }
            }
        }

        CouponThemePO condition = new CouponThemePO();
        if(inputDto.getSource()!=null&&inputDto.getSource()==19 ){// 来源19时同时查询发放规则4和19的券
            List<Integer> couponGiveRules = new ArrayList<>();
            couponGiveRules.add(4);
            couponGiveRules.add(19);
            condition.setCouponGiveRules(couponGiveRules);
        }else{
            // Any other source becomes the single give rule, and a null source defaults to 4. For
            // example, source 20 queries only rule 20.
            condition.setCouponGiveRule(inputDto.getSource() == null ? 4 : inputDto.getSource());
        }
        // 查询有效的券活动

        PageResult<CouponTheme4ReceiveVO> couponThemePageResult = queryEffectiveCouponActivity(condition, inputDto.getPageNo(), inputDto.getPageSize(), merchantIds, couponThemeIdList, mpIds, limitFlag, themeType, directReceive, storeIdList, productRange, docterIds);
        List<CouponTheme4ReceiveVO> couponThemes = couponThemePageResult.getListObj();
        // An empty effective list returns total 0 with an empty list rather than the DAO count.
        if (CollectionUtil.isBlank(couponThemes)) {
            pageResult.setTotal(0);
            pageResult.setListObj(result);
            return pageResult;
        }
        List<Long> idList = Collections3.extractToList(couponThemes, "id");
        Map<Long, CouponUserRulePO> themeIdCouponUserRuleMap = new HashMap<>();
        // Per-user draw counters are loaded only when the user is known. With no user the map
        // stays empty, and every theme gets userOverFlg 0. The rows are keyed by themeId.
        if (userId != null) {
            List<CouponUserRulePO> couponUserRulePoList = queryCouponUserRule(idList, userId);
            if (Collections3.isNotEmpty(couponUserRulePoList)) {
                themeIdCouponUserRuleMap = Collections3.extractToMap(couponUserRulePoList, "themeId");
            }
        }
        // 查询券活动配置信息
        List<CouponThemeConfigPO> configList = mktThemeConfigReadManage.getCouponThemeConfigWithCache(idList);
        // Configs come from the cache-backed read and are grouped per theme. A theme with no group
        // is skipped in the loop below.
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdConfigMap = Collections3.partitionByProperty(configList, "couponThemeId");
        if (couponThemeIdConfigMap == null) {
            pageResult.setTotal(0);
            pageResult.setListObj(result);
            return pageResult;
        }
        // The public key under common.RSAPublishKey encrypts the outgoing ids. If it is blank the
        // whole build loop is skipped, so the page carries the DAO total with an empty list.
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密钥");
        } else {
            // 用于每日限领数量校验后对输出对象的赋值
            Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap = new HashMap<>();
            // buildCouponTheme4ReceiveOutputDto records themes that have an everyDayLimit in these
            // two maps. The daily check then runs once for all of them after the loop, not once
            // per theme.
            Map<Long, Integer> themeUserEveryDayLimit = new HashMap<>();
            // 活动配置生成
            logger.info("config:" + JSON.toJSONString(couponThemeIdConfigMap));
            for (CouponTheme4ReceiveVO couponTheme : couponThemes) {
                logger.info("couponTheme:" + JSON.toJSONString(couponTheme));
                Long couponThemeId = couponTheme.getId();
                List<CouponThemeConfigPO> configPoList = couponThemeIdConfigMap.get(couponThemeId);
                if (CollectionUtil.isBlank(configPoList)) {
                    continue;
                }
                String couponThemeIdStr = getCouponThemeIdStr(idEncryptionIdMap, couponThemeId, publicKey, directReceive);
                CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = buildCouponTheme4ReceiveOutputDto(couponTheme, themeIdCouponUserRuleMap, theme4ReceiveOutputDtoMap, themeUserEveryDayLimit, configPoList, merchantIdMap, currentMerchantId, couponThemeId, couponThemeIdStr);
                // realCouponThemeId keeps the numeric id even when couponThemeId holds ciphertext.
                couponTheme4ReceiveOutputDto.setRealCouponThemeId(couponThemeId);
                result.add(couponTheme4ReceiveOutputDto);
            }
            // A failure in the daily-limit lookup is logged and swallowed. The affected DTOs keep
            // userDayOverFlg null, which setReceiveStatus treats as 0.
            try {
                // 处理每日限领标识
                assignOutputDtoUserDayOverFlg(companyId, userId, theme4ReceiveOutputDtoMap, themeUserEveryDayLimit);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("处理为输出对象的userDayOverFlg属性发生异常", e);
            }

        }
        logger.info("查询结束");
        pageResult.setTotal(couponThemePageResult.getTotal());
        // setReceiveStatus runs last because it reads the total, user and daily flags set above.
        pageResult.setListObj(setReceiveStatus(result));
        return pageResult;
    }

    /**
     * 加密优惠券主键
     * @param idEncryptionIdMap
     * @param couponThemeId
     * @param publicKey
     * @param directReceive
     * @return
     */
    private String getCouponThemeIdStr(Map<Long, String> idEncryptionIdMap, Long couponThemeId, String publicKey, boolean directReceive) {
        //是否直接返回id
        if (directReceive) {
            // Direct-receive callers get the plain decimal id and later parse it back with
            // Long.parseLong.
            return couponThemeId.toString();
        }
        // For normal receives, the ciphertext the caller sent is reused. Otherwise the UTF-8 bytes
        // of the decimal id are encrypted with the public key. If encryption throws, the error is
        // logged and null is returned, which leaves the DTO's couponThemeId null.
        String couponThemeIdStr = idEncryptionIdMap.get(couponThemeId);
        if (StringUtil.isBlank(couponThemeIdStr)) {
            try {
                couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(couponThemeId.toString().getBytes("UTF-8"), publicKey);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", couponThemeId, e);
            }
        }
        return couponThemeIdStr;
    }
    /**
     * Turns one effective theme into the receive DTO. It copies the display fields, computes the
     * total-limit and user-limit flags, and registers daily-limited themes in the two shared maps
     * for assignOutputDtoUserDayOverFlg. It then applies the config rows through
     * generateCouponTheme4ReceiveOutputDto, chooses a merchant id, and asks myCouponReadManage for
     * the usage-rule text. The order matters: the method-2 effDateStr and the rule text both read
     * fields that only the config step fills.
     */
    private CouponTheme4ReceiveOutputDto buildCouponTheme4ReceiveOutputDto(CouponTheme4ReceiveVO couponTheme, Map<Long, CouponUserRulePO> themeIdCouponUserRuleMap, Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap, Map<Long, Integer> themeUserEveryDayLimit, List<CouponThemeConfigPO> configPoList, Map<Long, String> merchantIdMap, Long currentMerchantId, Long couponThemeId, String couponThemeIdStr) {
        CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = new CouponTheme4ReceiveOutputDto();
        couponTheme4ReceiveOutputDto.setCouponThemeId(couponThemeIdStr);
        couponTheme4ReceiveOutputDto.setThemeTitle(I18nUtils.getBilingualismDesc(couponTheme.getThemeTitle(), couponTheme.getThemeTitleLan2()));
        couponTheme4ReceiveOutputDto.setEffdateCalcMethod(couponTheme.getEffdateCalcMethod());
        couponTheme4ReceiveOutputDto.setIndividualLimit(couponTheme.getIndividualLimit());
        couponTheme4ReceiveOutputDto.setUseLimit(couponTheme.getUseLimit());
        couponTheme4ReceiveOutputDto.setCouponDiscountType(couponTheme.getCouponDiscountType());
        couponTheme4ReceiveOutputDto.setThemeType(couponTheme.getThemeType());
        couponTheme4ReceiveOutputDto.setThemeDesc(I18nUtils.getBilingualismDesc(couponTheme.getThemeDesc(),couponTheme.getThemeDescLan2()));
        couponTheme4ReceiveOutputDto.setMerchantIds(couponTheme.getMerchantIds());
        couponTheme4ReceiveOutputDto.setCouponDeductionType(couponTheme.getCouponDeductionType());
        couponTheme4ReceiveOutputDto.setProductRange(couponTheme.getProductRange());
        if(StringUtils.isNotEmpty(couponTheme.getServiceType())){
            // serviceType is a comma-separated list of integers. Each element is trimmed before
            // parsing, so "0, 2" becomes [0, 2], and a non-numeric element throws
            // NumberFormatException.
            couponTheme4ReceiveOutputDto.setCouponServiceTypeList(Arrays.stream(couponTheme.getServiceType().split(",")).map(s->Integer.parseInt(s.trim())).collect(Collectors.toList()));
        }
        couponTheme4ReceiveOutputDto.setStoreIds(couponTheme.getStoreIds());
        couponTheme4ReceiveOutputDto.setMpIds(couponTheme.getMpIds());
        couponTheme4ReceiveOutputDto.setDocterIds(couponTheme.getDocterIds());
        // 领取上限
        Integer totalLimit = couponTheme.getTotalLimit();
        couponTheme4ReceiveOutputDto.setTotalLimit(totalLimit);
        // Effective-date method 1 shows the theme's own start and end dates as yyyy-MM-dd joined
        // by 至. Method 2 is filled in later from effDays.
        if (couponTheme4ReceiveOutputDto.getEffdateCalcMethod() != null && couponTheme4ReceiveOutputDto.getEffdateCalcMethod() == 1) {
            couponTheme4ReceiveOutputDto.setEffDateStr(DateUtil.parseDateToString(couponTheme.getStartTime(), "yyyy-MM-dd") + " 至 " + DateUtil.parseDateToString(couponTheme.getEndTime(), "yyyy-MM-dd"));
        }
        Integer drawedCoupons=couponTheme.getDrawedCoupons();
        // 总量校验
        if (totalLimit != null && drawedCoupons != null) {
            couponTheme4ReceiveOutputDto.setOverFlg(totalLimit > drawedCoupons ? 0 : 1);
        } else {
            couponTheme4ReceiveOutputDto.setOverFlg(0);
        }
        couponTheme4ReceiveOutputDto.setDrawedCoupons(drawedCoupons);
        // 每人限领数校验-> 用户限领
        if (Collections3.isEmpty(themeIdCouponUserRuleMap)) {
            couponTheme4ReceiveOutputDto.setUserOverFlg(0);
        } else {
            CouponUserRulePO couponUserRulePo = themeIdCouponUserRuleMap.get(couponThemeId);
            // 没有查询到的可能是未领取过，直接为0
            if (couponUserRulePo == null) {
                couponTheme4ReceiveOutputDto.setUserOverFlg(0);
            } else {
                // The user is over the personal limit when drawn >= allowed; for example, 3 drawn
                // of 3 allowed gives 1. Both values are unboxed, so the rule row must carry both
                // counters.
                Integer userDrawedCoupons = couponUserRulePo.getDrawedCoupons();
                Integer userDrawLimit = couponUserRulePo.getUserDrawLimit();
                couponTheme4ReceiveOutputDto.setUserOverFlg(userDrawedCoupons < userDrawLimit ? 0 : 1);
            }

        }
        // 每人每日限领数校验
        if (couponTheme.getEveryDayLimit() == null) {
            couponTheme4ReceiveOutputDto.setUserDayOverFlg(0);
        } else {
            // Daily-limited themes get no flag here. They are parked in the shared maps and
            // resolved by a single query in assignOutputDtoUserDayOverFlg after all DTOs are
            // built.
            theme4ReceiveOutputDtoMap.put(couponTheme.getId(), couponTheme4ReceiveOutputDto);
            themeUserEveryDayLimit.put(couponTheme.getId(), couponTheme.getEveryDayLimit());
        }

        // 构造活动配置
        generateCouponTheme4ReceiveOutputDto(couponTheme4ReceiveOutputDto, configPoList);
        couponTheme4ReceiveOutputDto.setCouponThemeStartTime(couponTheme.getStartTime());
        if (couponTheme4ReceiveOutputDto.getEffdateCalcMethod() != null && couponTheme4ReceiveOutputDto.getEffdateCalcMethod() == 2) {
            // effDays comes from the type-2 config row applied just above. With no such row, the
            // concatenation produces the text 自领取后null天有效.
            couponTheme4ReceiveOutputDto.setEffDateStr("自领取后" + couponTheme4ReceiveOutputDto.getEffDays() + "天有效");

        }
        // Merchant choice: an explicit current merchant wins. Otherwise the theme's first merchant
        // id is used, or, when a distance map is given, the merchant with the smallest parsed
        // distance. Merchants without a distance entry are ignored, so if none has one the
        // merchant id becomes null.
        if (currentMerchantId != null) {
            couponTheme4ReceiveOutputDto.setMerchantId(currentMerchantId);
        } else {
            List<Long> merchantIdList = couponTheme.getMerchantIds();
            if (Collections3.isEmpty(merchantIdList)) {
                couponTheme4ReceiveOutputDto.setMerchantId(null);
            } else {

                if (merchantIdMap == null) {
                    couponTheme4ReceiveOutputDto.setMerchantId(merchantIdList.get(0));
                } else {
                    Double minDistance = null;
                    Long nearestMerchantId = null;
                    for (Long merchantId : merchantIdList) {
                        String distance = merchantIdMap.get(merchantId);
                        if (StringUtils.isNotEmpty(distance)) {
                            if (minDistance == null) {
                                minDistance = Double.parseDouble(distance);
                                nearestMerchantId = merchantId;
                            } else if (minDistance.compareTo(Double.parseDouble(distance)) > 0) {
                                minDistance = Double.parseDouble(distance);
                                nearestMerchantId = merchantId;
                            }
                        }
                    }
                    couponTheme4ReceiveOutputDto.setMerchantId(nearestMerchantId);
                }
            }
        }

        BigDecimal couponValue = couponTheme4ReceiveOutputDto.getCouponValue();
        // For discount type 1, the config step stored couponValue as a fraction; for example, rule
        // value 37 gives 0.37. Multiplying by 100 turns it back into 37.00 for the rule text.
        // couponDiscountType is unboxed here, so it must be set.
        if(1 == couponTheme4ReceiveOutputDto.getCouponDiscountType().intValue()){
            couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
        }

        String useRule = myCouponReadManage.getMoneyRule4Coupon(couponTheme4ReceiveOutputDto.getCouponDiscountType(),couponTheme4ReceiveOutputDto.getUseLimit(),couponValue,couponTheme4ReceiveOutputDto.getUseUpLimit());
        couponTheme4ReceiveOutputDto.setUseRule(useRule);
        return couponTheme4ReceiveOutputDto;
    }

    /**
     * 构造优惠券活动的推送信息
     * @param couponTheme4ReceiveOutputDto
     * @param syncRecords
     */
    private void generateCouponTheme4ReceiveOutputDtoWithPushInfo(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto, List<MktSyncRecordPO> syncRecords) {
        if (Collections3.isNotEmpty(syncRecords)) {
            for (MktSyncRecordPO record : syncRecords) {
                CouponReleaseChannel channel = new CouponReleaseChannel();
                channel.setOutId(record.getOutRefId());
                channel.setChannel(Integer.parseInt(record.getTypeValue()));
                channel.setCanReceive(true);
                couponTheme4ReceiveOutputDto.getReleaseChannels().add(channel);
            }
        }
    }

    /**
     * 根据用户id查询登录账号，查询失败时返回null
     */
    private String getUnionId(Long userId) {
        if (userId == null) {
            return null;
        }
        try {
            LoginAccountInDTO inDTO = new LoginAccountInDTO();
            inDTO.setUserId(userId);
            LoginAccountDetailOutDTO outDtoMap = loginAccountService.queryLoginAccountMap(inDTO);
            if (outDtoMap == null) {
                return null;
            }
            return outDtoMap.getAccountNo();
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("根据用户id查询用户登录信息异常：", e);
            return null;
        }
    }

    /**
     * Receive view per doctor. Users with limitCoupon 1 from the blacklist service get an empty
     * list. Otherwise themes from queryCouponTheme4ReceiveByCondition pass
     * filterCouponThemeByCondition, and the available ones get encrypted ids and rule text. They
     * are grouped under the keys of the availability map, and one VO is built per requested doctor
     * with rule type 7. A blank public key leaves every group empty, so each doctor gets a
     * zero-count VO.
     */
    @Override
    public List<DirectReceiveOutputVO> couponThemeListDocterReceive(CouponTheme4ReceiveInputDto inputDto) {
        //获取医生id集合
        List<Long> docterIds = inputDto.getDocterIds();
        List<DirectReceiveOutputVO> result = new ArrayList<>();
        // 获取当前用户信息，判断是否是黑名单用户
        UUserBlackServiceResponse uUserBlack = isUUserBlack(inputDto.getUserId());
        if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
            return result;
        }
        //查询到多个商家的多张优惠券，按商家维度处理
        long start = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        PageResult<CouponTheme4ReceiveOutputDto> tempOutputPage = queryCouponTheme4ReceiveByCondition(inputDto);
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);
        if (com.calvatro.basics.utils.Collections3.isEmpty(tempOutputPage.getListObj())) {
            return Collections.emptyList();
        }
        List<CouponTheme4ReceiveOutputDto> outputResultList = tempOutputPage.getListObj();
        //提取出满足基本信息的券主题
        List<Long> couponThemeList = com.calvatro.basics.utils.Collections3.extractToList(outputResultList, "couponThemeId");
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponThemeByCondition(inputDto, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", filterEnd - filterStart);
        //提取出可用商家的所有券id, key为-1
        List<Long> availableCouponThemeList = availableCouponThemeListMap.get(-1L);
        if (com.calvatro.basics.utils.Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyList();
        }
        //按商家维度，将券主题分为两组，一组为代金券，一组为折扣券
        Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap = new HashMap<>();
        Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap = new HashMap<>();
        //按商家维度对券按规则进行领取校验
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密CouponThemeReadManageImpl钥，请检查osc中key为“common.RSAPublishKey”的配置项。");
        } else {
            for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
                // The id is parsed outside the try block, so the input must have directReceive set
                // to keep couponThemeId as the plain decimal id. An encrypted id throws and aborts
                // the whole call.
                Long themeId = Long.parseLong(dto.getCouponThemeId());
                if (!availableCouponThemeList.contains(themeId)) {
                    continue;
                }
                try {
                    String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(dto.getCouponThemeId().getBytes("UTF-8"), publicKey);
                    BigDecimal couponValue = dto.getCouponValue();
                    if (1 == dto.getCouponDiscountType().intValue()) {
                        couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
                    }
                    if (Objects.equals(dto.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
                        dto.setUseRule("运费券");
                    } else {
                        String useRule = myCouponReadManage.getMoneyRule4Coupon(dto.getCouponDiscountType(), dto.getUseLimit(), couponValue, dto.getUseUpLimit());
                        dto.setUseRule(useRule);
                    }
                    dto.setCouponThemeId(couponThemeIdStr);
                    dto.setRealCouponThemeId(themeId);

                    groupByMpId(dto, cashCouponThemeMap, discountCouponThemeMap, availableCouponThemeListMap);
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", dto.getCouponThemeId(), e);
                }
            }
        }
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(docterIds)) {
            for (Long docter : docterIds) {
                DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(docter, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 7);
                result.add(outputVO);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", System.currentTimeMillis() - start);
        return result;
    }

    /**
     * Receive view per store or per product. ruleType selects the grouping. With 6, all-product
     * themes go under every requested store and other themes under their own storeIds. With 5,
     * themes go under the keys of the availability map. A limited user, known from the supplied
     * userInfo or from the blacklist service, gets an empty list. After grouping, one VO is built
     * per requested store for 6, or per product for 5.
     */
    @Override
    public List<DirectReceiveOutputVO> queryCouponTheme4DirectReceive(CouponTheme4ReceiveInputDto inputDto, Integer ruleType) {
        //药房id
        List<Long> storeIds = inputDto.getStoreIdList();
        List<Long> mpIds = inputDto.getMpIds();
        List<DirectReceiveOutputVO> result = new ArrayList<>();
        // 获取当前用户信息，判断是否是黑名单用户
        UserInfoDTO userInfo = inputDto.getUserInfoDTO();
        if (userInfo != null) {
            if (userInfo.getLimitCoupon() != null && userInfo.getLimitCoupon() == 1) {
                return result;
            }
        } else {
            UUserBlackServiceResponse uUserBlack = isUUserBlack(inputDto.getUserId());
            if (uUserBlack != null && uUserBlack.getLimitCoupon() != null && uUserBlack.getLimitCoupon() == 1) {
                return result;
            }
        }
        //查询到多个商家的多张优惠券，按商家维度处理
        long start = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        PageResult<CouponTheme4ReceiveOutputDto> tempOutputPage = queryCouponTheme4ReceiveByCondition(inputDto);
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);
        if (com.calvatro.basics.utils.Collections3.isEmpty(tempOutputPage.getListObj())) {
            return Collections.emptyList();
        }
        List<CouponTheme4ReceiveOutputDto> outputResultList = tempOutputPage.getListObj();
        //提取出满足基本信息的券主题
        List<Long> couponThemeList = com.calvatro.basics.utils.Collections3.extractToList(outputResultList, "couponThemeId");
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponThemeByCondition(inputDto, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", filterEnd - filterStart);
        //提取出可用商家的所有券id, key为-1
        List<Long> availableCouponThemeList = availableCouponThemeListMap.get(-1L);
        if (com.calvatro.basics.utils.Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyList();
        }
        //按商家维度，将券主题分为两组，一组为代金券，一组为折扣券
        Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap = new HashMap<>();
        Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap = new HashMap<>();
        //按商家维度对券按规则进行领取校验
        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密CouponThemeReadManageImpl钥，请检查osc中key为“common.RSAPublishKey”的配置项。");
        } else {
            for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
                // As in the doctor flow, the plain id is needed here because the parse sits
                // outside the try. The id is replaced by ciphertext only after the rule text has
                // been built.
                Long themeId = Long.parseLong(dto.getCouponThemeId());
                if (!availableCouponThemeList.contains(themeId)) {
                    continue;
                }
                try {
                    String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(dto.getCouponThemeId().getBytes("UTF-8"), publicKey);
                    BigDecimal couponValue = dto.getCouponValue();
                    if (1 == dto.getCouponDiscountType().intValue()) {
                        couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
                    }
                    if (Objects.equals(dto.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
                        dto.setUseRule("运费券");
                    } else {
                        String useRule = myCouponReadManage.getMoneyRule4Coupon(dto.getCouponDiscountType(), dto.getUseLimit(), couponValue, dto.getUseUpLimit());
                        dto.setUseRule(useRule);
                    }
                    dto.setCouponThemeId(couponThemeIdStr);
                    dto.setRealCouponThemeId(themeId);
                    List<Long> groupIdList = new ArrayList<>();
                    if (ruleType == 1) {
                        groupIdList = dto.getMerchantIds();
                    }
                    // For store grouping, all-product themes use the requested store list, and any
                    // other range uses the theme's own storeIds from its type-6 use rules.
                    if (ruleType == 6) {
                        if (dto.getProductRange() == CouponConstant.PRODUCT_RANGE_ALL) {
                            groupIdList = storeIds;
                        } else {
                            groupIdList = dto.getStoreIds();
                        }
                        groupById(dto, groupIdList, cashCouponThemeMap, discountCouponThemeMap);
                    }
                    if (ruleType == 5) {
                        groupByMpId(dto, cashCouponThemeMap, discountCouponThemeMap,availableCouponThemeListMap);
                    }
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", dto.getCouponThemeId(), e);
                }
            }
        }
        if (ruleType == 6) {
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(storeIds)) {
                for (Long storeId : storeIds) {
                    DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(storeId, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 6);
                    result.add(outputVO);
                }
            }
        }
        if (ruleType == 5) {
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(mpIds)) {
                for (Long mpId : mpIds) {
                    DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(mpId, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 5);
                    result.add(outputVO);
                }
            }else {
                // When no product ids were given, the merged -1 group becomes the single result
                // VO.
                DirectReceiveOutputVO outputVO = buildDirectReceiveOutputVO(-1L, cashCouponThemeMap, discountCouponThemeMap, inputDto.isNeedDetail(), 5);
                result.add(outputVO);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", System.currentTimeMillis() - start);
        return result;
    }

    /**
     * Asks the user blacklist service through SoaSdk. A null user id returns null, which every
     * caller here treats as not limited.
     */
    @Override
    public UUserBlackServiceResponse isUUserBlack(Long userId) {
        if (Objects.isNull(userId)) {
            return null;
        }
        UUserBlackServiceRequest uUserBlackServiceRequest = new UUserBlackServiceRequest();
        uUserBlackServiceRequest.setUserId(userId);
        return SoaSdk.invoke(uUserBlackServiceRequest);
    }


    /**
     * Builds the view for one id. ruleType picks which id field is set: 1 merchant, 6 store, 7
     * doctor, 8 disease team, anything else product. Cash themes come first, followed by the
     * discount themes in reverse insertion order. The reversal and the append act on the lists
     * held in the maps, so both maps change. directReceiveFlag is true when at least one theme
     * exists. The theme list itself is attached only when needDetail is set.
     */
    private DirectReceiveOutputVO buildDirectReceiveOutputVO(Long id, Map<Long,
            List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap,
                                                             boolean needDetail, Integer ruleType) {
        LogUtils.getLogger(getClass()).info("buildDirectReceiveOutputVO-ruleType:{}", ruleType);
        DirectReceiveOutputVO outputVO = new DirectReceiveOutputVO();
        if (ruleType == 1) {
            outputVO.setMerchantId(id);
        } else if (ruleType == 6) {
            outputVO.setStoreId(id);
        } else if (ruleType == 7) {
            outputVO.setDocter(id);
        } else if (ruleType == 8) {
            outputVO.setDiseaseTeamId(id);
        } else {
            outputVO.setMpId(id);
        }
        List<CouponTheme4ReceiveOutputDto> tempCouponThemeList = cashCouponThemeMap.get(id);
        List<CouponTheme4ReceiveOutputDto> tempDiscountCouponThemeList = discountCouponThemeMap.get(id);
        if (com.calvatro.basics.utils.Collections3.isEmpty(tempCouponThemeList)) {
            tempCouponThemeList = Lists.newArrayList();
        }
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(tempDiscountCouponThemeList)) {
            Collections.reverse(tempDiscountCouponThemeList);
            tempCouponThemeList.addAll(tempDiscountCouponThemeList);
        }
        if (com.calvatro.basics.utils.Collections3.isEmpty(tempCouponThemeList)) {
            if (needDetail) {
                outputVO.setAvailableCouponTheme(Collections.emptyList());
            }
            outputVO.setAvailableCouponThemeCount(0);
            outputVO.setDirectReceiveFlag(Boolean.FALSE);
        } else {
            if (needDetail) {
                outputVO.setAvailableCouponTheme(tempCouponThemeList);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempCouponThemeList)) {
                    outputVO.setAvailableCouponThemeCount(0);
                } else {
                    outputVO.setAvailableCouponThemeCount(tempCouponThemeList.size());
                }
            } else {
                outputVO.setAvailableCouponThemeCount(tempCouponThemeList.size());
            }
            outputVO.setDirectReceiveFlag(Boolean.TRUE);
        }
        // 对可领取的优惠券进行排序
        if (CollectionUtils.isNotEmpty(outputVO.getAvailableCouponTheme())) {
            // The sort runs only when the list was attached. Higher themeType comes first; within
            // the same themeType, a later couponThemeStartTime comes first. List.sort is stable,
            // so equal start times keep their grouped order.
            outputVO.getAvailableCouponTheme().sort(new Comparator<CouponTheme4ReceiveOutputDto>() {
                @Override
                public int compare(CouponTheme4ReceiveOutputDto o1, CouponTheme4ReceiveOutputDto o2) {
                    if (o1.getThemeType() == o2.getThemeType()) {
                        // 券主题时间
                        if (o1.getCouponThemeStartTime().compareTo(o2.getCouponThemeStartTime()) == 0) {
                            return 0;
                        }
                        return o1.getCouponThemeStartTime().compareTo(o2.getCouponThemeStartTime()) == -1 ? 1 : -1;
                    } else if (o1.getThemeType() < o2.getThemeType()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return outputVO;
    }
    /**
     * 按给定的id列表分组，代金券与折扣券分别放入不同的map
     *
     * @param dto 券主题
     * @param idList 分组id列表
     * @param cashCouponThemeMap 代金券分组
     * @param discntCouponThemeMap 折扣券分组
     */
    private void groupById(CouponTheme4ReceiveOutputDto dto,
                           List<Long> idList,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> discntCouponThemeMap) {
        // Adds the DTO under every id in idList: to the cash map for discount type 0, or to the
        // discount map for type 1. Other types are not grouped. The map lists grow across calls,
        // so the call order sets the order within each list.
        for (Long id : idList) {
            if (0 == dto.getCouponDiscountType().intValue()) {
                List<CouponTheme4ReceiveOutputDto> tempList = cashCouponThemeMap.get(id);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    tempList.add(dto);
                } else {
                    tempList.add(dto);
                }
                cashCouponThemeMap.put(id, tempList);
            } else if (1 == dto.getCouponDiscountType().intValue()) {
                List<CouponTheme4ReceiveOutputDto> tempList = discntCouponThemeMap.get(id);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    tempList.add(dto);
                } else {
                    tempList.add(dto);
                }
                discntCouponThemeMap.put(id, tempList);
            }
        }
    }

    /**
     * 按可用券map的key分组，只放入该key下可用的券，代金券与折扣券分别放入不同的map
     *
     * @param dto 券主题
     * @param cashCouponThemeMap 代金券分组
     * @param discntCouponThemeMap 折扣券分组
     * @param availableCouponThemeListMap 各key下可用的券主题id
     */
    private void groupByMpId(CouponTheme4ReceiveOutputDto dto,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap,
                           Map<Long, List<CouponTheme4ReceiveOutputDto>> discntCouponThemeMap,
                             Map<Long, List<Long>> availableCouponThemeListMap) {
        // Visits every key of the availability map, including the merged key -1, and files the DTO
        // under a key only when that key's id list contains realCouponThemeId. realCouponThemeId
        // must therefore be set before this call. Every key still gets an entry, possibly empty,
        // in the map for the DTO's discount type.
        Set<Long> mpIdSet = availableCouponThemeListMap.keySet();
        if(mpIdSet.size()>0){
            for (Long id : mpIdSet) {
                if (0 == dto.getCouponDiscountType().intValue()) {
                    List<CouponTheme4ReceiveOutputDto> tempList = cashCouponThemeMap.get(id);
                    if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                        tempList = new ArrayList<>();
                    }
                    if(availableCouponThemeListMap.get(id).contains(dto.getRealCouponThemeId())){
                        tempList.add(dto);
                    }
                    cashCouponThemeMap.put(id, tempList);
                } else if (1 == dto.getCouponDiscountType().intValue()) {
                    List<CouponTheme4ReceiveOutputDto> tempList = discntCouponThemeMap.get(id);
                    if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                        tempList = new ArrayList<>();
                    }
                    if(availableCouponThemeListMap.get(id).contains(dto.getRealCouponThemeId())){
                        tempList.add(dto);
                    }
                    discntCouponThemeMap.put(id, tempList);
                }
            }
        }

    }

    private void groupByMerchantId(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputVO, Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeVOMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> discntCouponThemeVOMap) {
        for (Long merchantId : couponTheme4ReceiveOutputVO.getMerchantIds()) {
            if (0 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //现金券
                List<CouponTheme4ReceiveOutputDto> tempList = cashCouponThemeVOMap.get(merchantId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                cashCouponThemeVOMap.put(merchantId, tempList);
            } else if (1 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //折扣劵
                List<CouponTheme4ReceiveOutputDto> tempList = discntCouponThemeVOMap.get(merchantId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                discntCouponThemeVOMap.put(merchantId, tempList);
            }
        }
    }

    private void groupByStoreId(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputVO, Map<Long, List<CouponTheme4ReceiveOutputDto>> cashStoreCouponThemeVOMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> disCountCouponThemeVOMap) {
        for (Long storeId : couponTheme4ReceiveOutputVO.getStoreIds()) {
            if (0 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //现金券
                List<CouponTheme4ReceiveOutputDto> tempList = cashStoreCouponThemeVOMap.get(storeId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                cashStoreCouponThemeVOMap.put(storeId, tempList);
            } else if (1 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //折扣劵
                List<CouponTheme4ReceiveOutputDto> tempList = disCountCouponThemeVOMap.get(storeId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                disCountCouponThemeVOMap.put(storeId, tempList);

            }
        }
    }

    private void groupByMpId(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputVO, Map<Long, List<CouponTheme4ReceiveOutputDto>> cashStoreCouponThemeVOMap, Map<Long, List<CouponTheme4ReceiveOutputDto>> disCountCouponThemeVOMap) {
        for (Long mpId : couponTheme4ReceiveOutputVO.getMpIds()) {
            if (0 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //现金券
                List<CouponTheme4ReceiveOutputDto> tempList = cashStoreCouponThemeVOMap.get(mpId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                cashStoreCouponThemeVOMap.put(mpId, tempList);
            } else if (1 == couponTheme4ReceiveOutputVO.getCouponDiscountType()) {
                //折扣劵
                List<CouponTheme4ReceiveOutputDto> tempList = disCountCouponThemeVOMap.get(mpId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList();
                    tempList.add(couponTheme4ReceiveOutputVO);
                } else {
                    tempList.add(couponTheme4ReceiveOutputVO);
                }
                disCountCouponThemeVOMap.put(mpId, tempList);

            }
        }
    }

    /**
     * 过滤符合条件
     *
     * @param input
     * @param couponThemeIdList     优惠券ID集合
     * @param couponThemeDtoList    优惠券集合
     * @return
     */
    @Override
    public Map<Long, List<Long>> filterCouponThemeByCondition(CouponTheme4ReceiveInputDto input, List<Long> couponThemeIdList, List<CouponTheme4ReceiveOutputDto> couponThemeDtoList) {
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始根据条件过滤优惠券：{}", start);
        Map<Long, List<Long>> resultOfCheckMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();

        // The sub-filters look DTOs up with themeId.toString(), so the DTO ids must still be plain
        // decimal ids here, not ciphertext.
        Map<String, CouponTheme4ReceiveOutputDto> couponThemeDtoMap = new HashMap<>();
        if (couponThemeDtoList != null && couponThemeDtoList.size() > 0) {

            couponThemeDtoMap = com.calvatro.basics.utils.Collections3.extractToMap(couponThemeDtoList, "couponThemeId");
        }

        //根据用户信息查询优惠券
        Map<Long, MktThemeConfigPlainDto> theIdConfigMap = mktThemeConfigReadManage.queryMktThemeConfigListCache(0, couponThemeIdList, companyId, true);
        MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(input.getPlatformId(), true, input);
        List<Long> resultFilterByUserInfo = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, theIdConfigMap);

        if (com.calvatro.basics.utils.Collections3.isEmpty(resultFilterByUserInfo)) {
            return resultOfCheckMap;
        }

        // Second stage, where the first non-empty context wins: product ids, then doctor ids, then
        // disease teams. The copy keeps the first-stage list intact, because the team filter
        // removes entries from the list it receives.
        List<Long> resultFilterBySourcePage = new ArrayList<>(resultFilterByUserInfo);
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(input.getMpIds())) {
            //按商品MP
            resultOfCheckMap = filterCouponThemeByMpIds(input.getMpIds(),
                    null, resultFilterBySourcePage, input.getStoreId(), couponThemeDtoMap);
        } else if (com.calvatro.basics.utils.Collections3.isNotEmpty(input.getDocterIds())) {
            //按医生
            resultOfCheckMap = filterCouponThemeByDocterIds(input, resultFilterBySourcePage, couponThemeDtoMap);
        } else if (com.calvatro.basics.utils.Collections3.isNotEmpty(input.getTeamDiseaseCenterList())) {
            resultOfCheckMap = filterCouponTeamDiseaseCenterIds(input.getTeamDiseaseCenterList(), resultFilterBySourcePage, couponThemeDtoMap);
        } else {
            // With no product, doctor or team context, every user-qualified theme is available,
            // and it is stored only under the merged key -1.
            List<Long> resultOfCheck = new ArrayList<>(resultFilterBySourcePage);
            resultOfCheckMap.put(-1l, resultOfCheck);
        }

        LogUtils.getLogger(this.getClass()).info("根据条件过滤优惠券结束,耗时={}ms", System.currentTimeMillis() - start);
        return resultOfCheckMap;
    }

    /**
     * Store-receive variant of filterCouponThemeByCondition. The user filter comes from
     * buildMktFilterConditionVO using the request's user info. The second stage is always
     * filterCouponThemeByMpIds with the request's product list, so product data can come from the
     * request instead of the product service. No store id is passed, so type-6 store rules have no
     * effect.
     */
    public Map<Long, List<Long>> filterCouponTheme(StoreCouponsReceiveRequest storeCouponsReceiveRequest, List<Long> couponThemeIdList, List<CouponTheme4ReceiveOutputDto> couponThemeDtoList) {
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始根据条件过滤优惠券：{}", start);
        Map<Long, List<Long>> resultOfCheckMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();

        Map<String, CouponTheme4ReceiveOutputDto> couponThemeDtoMap = new HashMap<>();
        if (couponThemeDtoList != null && couponThemeDtoList.size() > 0) {
            couponThemeDtoMap = com.calvatro.basics.utils.Collections3.extractToMap(couponThemeDtoList, "couponThemeId");
        }
        //根据用户信息查询优惠券
        Map<Long, MktThemeConfigPlainDto> theIdConfigMap = mktThemeConfigReadManage.queryMktThemeConfigListCache(0, couponThemeIdList, companyId, true);
        MktFilterConditionVO mktFilterConditionVO = buildMktFilterConditionVO(storeCouponsReceiveRequest.getUserInfoDTO(), storeCouponsReceiveRequest.getChannelCode(), storeCouponsReceiveRequest.getPlatformId());
        List<Long> resultFilterByUserInfo = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, theIdConfigMap);

        if (com.calvatro.basics.utils.Collections3.isEmpty(resultFilterByUserInfo)) {
            return resultOfCheckMap;
        }
        List<Long> resultFilterBySourcePage = new ArrayList<>(resultFilterByUserInfo);
        resultOfCheckMap = filterCouponThemeByMpIds(
                storeCouponsReceiveRequest.getMpList(), storeCouponsReceiveRequest, resultFilterBySourcePage, null,
                couponThemeDtoMap);
        LogUtils.getLogger(this.getClass()).info("根据条件过滤优惠券结束,耗时={}ms", System.currentTimeMillis() - start);
        return resultOfCheckMap;
    }

    /**
     * Builds the user filter from caller-supplied user info without any remote lookup. It uses
     * page config type 0, no member-based filtering, an empty SKU promotion list, and an identity
     * DTO that holds the user id plus member data when memberType is present. memberTypeCode uses
     * String.valueOf, so a null memberType becomes the text null. userInfoDTO must not be null.
     */
    public MktFilterConditionVO buildMktFilterConditionVO(UserInfoDTO userInfoDTO, String channelCode, Integer platform) {
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setFilterCouponByMember(false);
        mktFilterConditionVO.setPageConfigType(0);
        mktFilterConditionVO.setCouponTheme(false);
        mktFilterConditionVO.setSkuPromotionIdList(Lists.newArrayList());
        mktFilterConditionVO.setUserId(userInfoDTO.getUserId());
        mktFilterConditionVO.setMemberTypeCode(String.valueOf(userInfoDTO.getMemberType()));
        mktFilterConditionVO.setMemberLevelCode(userInfoDTO.getMemberLevelId());
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userInfoDTO.getUserScope());
        mktFilterConditionVO.setChannelCode(channelCode);
        mktFilterConditionVO.setPurchaseId(userInfoDTO.getPurchaseId());
        UserIdentityInfoOutputDTO outputDTO = new UserIdentityInfoOutputDTO();
        UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
        userInfoOutputDTO.setUserId(userInfoDTO.getUserId());
        outputDTO.setUserInfo(userInfoOutputDTO);
        if (userInfoDTO.getMemberType() != null) {
            MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
            memberInfoOutputDTO.setMemberLevelCode(userInfoDTO.getMemberLevelId());
            memberInfoOutputDTO.setMemberType(userInfoDTO.getMemberType());
            outputDTO.setMemberInfo(memberInfoOutputDTO);
        }
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(outputDTO);
        return mktFilterConditionVO;
    }

    /**
     * Maps each disease team id to the themes usable for that team. All-product themes are taken
     * out of the working list and added to every team. For the remaining themes, rule type 9 lists
     * disease centers and type 8 lists teams. A part-not theme qualifies when neither the team's
     * center nor the team is listed; any other theme qualifies when either is. Unlike the product
     * and doctor filters, no merged -1 key is written.
     */
    private Map<Long, List<Long>> filterCouponTeamDiseaseCenterIds(List<TeamDiseaseCenterDTO> teamDiseaseCenterList, List<Long> couponThemeIdList, Map<String, CouponTheme4ReceiveOutputDto> couponThemeDtoMap) {
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始执行筛选优惠券mpIds,{}", start);
        Map<Long, List<Long>> mpIdTheIdMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();
        // 8：疾病团队规则，9：疾病中心规则
        List<Integer> ruleTypeList = Arrays.asList(8, 9);
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = myCouponReadManage.getUseRuleMapFilter(couponThemeIdList, companyId, ruleTypeList);
        Set<Long> themeIdListMpId = couponThemeIdList.stream().filter(
                p -> {
                    CouponTheme4ReceiveOutputDto couponThemePO = couponThemeDtoMap.get(p.toString());
                    return (CouponConstant.PRODUCT_RANGE_ALL.equals(couponThemePO.getProductRange()));
                }
        ).collect(Collectors.toSet());

        // removeAll changes the list passed in; filterCouponThemeByCondition passes its own copy.
        couponThemeIdList.removeAll(themeIdListMpId);
        for (TeamDiseaseCenterDTO doctor : teamDiseaseCenterList) {
            Long diseaseCenterId = doctor.getDiseaseCenterId();
            Long diseaseTeamId = doctor.getDiseaseTeamId();
            Set<Long> themeIds = new HashSet<>();
            for (Long themeId : couponThemeIdList) {
                CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = couponThemeDtoMap.get(themeId.toString());
                List<MktUseRulePO> mtkUseList = couponThemeRuleMap.get(themeId);
                // A partial-range theme with no type-8 or type-9 rule is left out for every team.
                if (CollectionUtils.isEmpty(mtkUseList)) {
                    continue;
                }
                List<Long> diseaseCenterIdList = mtkUseList.stream().filter(p -> 9 == p.getRuleType()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
                List<Long> diseaseTeamIdList = mtkUseList.stream().filter(p -> 8 == p.getRuleType()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
                if (CouponConstant.PRODUCT_RANGE_PART_NOT.equals(couponTheme4ReceiveOutputDto.getProductRange())) {
                    if (!diseaseCenterIdList.contains(diseaseCenterId) && !diseaseTeamIdList.contains(diseaseTeamId)) {
                        themeIds.add(themeId);
                    }
                } else {
                    if (diseaseCenterIdList.contains(diseaseCenterId) || diseaseTeamIdList.contains(diseaseTeamId)) {
                        themeIds.add(themeId);
                    }
                }
            }

            themeIds.addAll(themeIdListMpId);
            // The map is keyed by diseaseTeamId only. The center id takes part in matching but not
            // in the key, so two entries with the same team id overwrite each other.
            mpIdTheIdMap.put(diseaseTeamId, new ArrayList<>(themeIds));
        }

        LogUtils.getLogger(this.getClass()).info("执行筛选优惠券mapIds,耗时={},结果={}", System.currentTimeMillis() - start, JSON.toJSONString(mpIdTheIdMap));
        return mpIdTheIdMap;
    }

    /**
     * 获取进行中的优惠券
     *
     * @param params 活动匹配条件
     * @return
     */
    @Override
    public List<CouponThemePO> queryEffectiveCouponThemes(Map<String, Object> params) {
        List<CouponThemePO> couponThemePOList = couponThemeDaoRead.queryEffectiveCouponThemes(params);
        if (com.calvatro.basics.utils.Collections3.isEmpty(couponThemePOList)) {
            LogUtils.getLogger(this.getClass()).warn("没有正在进行中的下单分享券活动");
        }
        return couponThemePOList;
    }

    /**
     * Builds the user filter for the receive flow. When the caller supplies userInfo, the identity
     * is assembled locally and userScope defaults to 1. Otherwise three remote calls fetch the
     * identity, the internal-purchase member record and the user type. Member level and type codes
     * are copied from the identity's member info when present, and the platform is set only when
     * given.
     */
    private MktFilterConditionVO createFilterConditionVo(Integer platformId, boolean filterCouponByMember, CouponTheme4ReceiveInputDto input) {
        String receiveChannelCode = input.getChannelCode();
        if (receiveChannelCode == null) {
            // 未传渠道时取上下文中的渠道
            receiveChannelCode = DomainContainer.getChannelCode();
        }
        // The filter's own channel falls back to the context channel, but the lookups below use
        // the raw input channel. For example, with no input channel, checkUserType receives a list
        // holding one null element.
        String channelCode = input.getChannelCode();
        List<String> channelCodeList = new ArrayList<>();
        channelCodeList.add(channelCode);

        UserInfoDTO userInfo = input.getUserInfoDTO();
        Integer userType;
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO;
        Long purchaseId;
        if (userInfo != null) {
            userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
            userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
            UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
            userInfoOutputDTO.setUserId(userInfo.getUserId());
            userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
            if (userInfo.getMemberType() != null) {
                MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
                memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
                memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
                userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
            }
            purchaseId = userInfo.getPurchaseId();
        } else {
            userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(input.getUserId(), input.getChannelCode());
            MemberUserGetDetailResponse response =
                    internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(input.getUserId(), channelCode);
            // If no internal-purchase member is found, purchaseId stays null.
            purchaseId = response != null ? response.getId() : null;
            userType = this.mktThemeConfigReadManage.checkUserType(input.getUserId(), channelCodeList);
        }
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
        mktFilterConditionVO.setUserId(input.getUserId());
        // This uses page config type 1, whereas buildMktFilterConditionVO uses 0.
        // filterCouponByMember comes from the caller and is true for the only call in this class.
        mktFilterConditionVO.setPageConfigType(1);
        mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
        mktFilterConditionVO.setChannelCode(receiveChannelCode);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        if (userIdentityInfoOutputDTO != null) {
            Optional.ofNullable(userIdentityInfoOutputDTO.getMemberInfo()).ifPresent(v -> {
                mktFilterConditionVO.setMemberLevelCode(v.getMemberLevelCode());
                mktFilterConditionVO.setMemberTypeCode(String.valueOf(v.getMemberType()));
            });
        }
        if (platformId != null) {
            mktFilterConditionVO.setPlatform(platformId);
        }
        return mktFilterConditionVO;
    }

    /**
     * 根据优惠券商品可用范围过滤商品参与活动
     *
     * @param mpIds 商品id列表
     * @param couponThemeIdList 优惠券主题id列表
     * @return key:mpId，value:可用的优惠券id
     */
    private Map<Long, List<Long>> filterCouponThemeByMpIds(List<Long> mpIds, StoreCouponsReceiveRequest input, List<Long> couponThemeIdList, Long storeId, Map<String, CouponTheme4ReceiveOutputDto> outputDtoMap) {
        // Works in two passes. In the per-product pass it collects, in mpIdTheIdMap, the themes
        // usable for each product. It also fills limitRuleTypeCouponThemeIdsMap, a set of pools
        // keyed by rule type and shared across products: -1 all products, 1 channel, 2 category, 3
        // brand, 5 product, 6 store, 99 part-in without item rules. The second pass combines those
        // pools into the merged list stored under key -1.
        long start = System.currentTimeMillis();
        LogUtils.getLogger(this.getClass()).info("开始执行筛选优惠券mpIds,{}", start);

        Map<Long, List<Long>> mpIdTheIdMap = new HashMap<>();
        Long companyId = SystemContext.getCompanyId();
        // A null store id is replaced by STORE_MERCHANT_ALL, which switches off every type-6 store
        // check below.
        if (storeId == null) {
            storeId = CouponConstant.STORE_MERCHANT_ALL;
        }
        //查询商品列表
        Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductInfoMap = new HashMap<>();
        // 入参带商品信息时，从入参里面取数据，不需要再调用商品接口
        if (input != null && CollectionUtils.isNotEmpty(input.getProductInfoList())) {
            // 入参的商品信息转换为商品接口的返回结构

            merchantProductInfoMap = input.getProductInfoList().stream().map(p -> {
                // Request products are copied into the product-service response type, with id set
                // from mpId. For a duplicate mpId, the request path keeps the later entry.
                MerchantProductListStoreMerchantProductWithCacheResponse response = new MerchantProductListStoreMerchantProductWithCacheResponse();
                BeanUtils.copyProperties(p, response);
                response.setId(p.getMpId());
                return response;
            }).collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, Function.identity(), (o1, o2) -> o2));
        } else {
            // Remote lookup for the requested ids. toMap's merge keeps the first product per id.
            List<MerchantProductListStoreMerchantProductWithCacheResponse> productList = merchantProductRemoteService.queryProductStoreList(mpIds);
            merchantProductInfoMap = productList.stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId, Function.identity(), (o1, o2) -> o1));
        }


        //查询优惠券的使用规则（使用范围）
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = this.myCouponReadManage.getUseRuleMap(couponThemeIdList, companyId);

        // key:limitRuleType,value:所有可用优惠券id
        Map<Integer, Set<Long>> limitRuleTypeCouponThemeIdsMap = new HashMap<>();
        // limitRuleType==1 的可用券
        limitRuleTypeCouponThemeIdsMap.put(1, new HashSet<>());
        // 促销配置
        PromotionConfViewResponse promotionConf = promotionConfReadManage.getPromotionConf();
        // The channel pool under key 1 is created before this loop, so it always exists when the
        // pools are combined. The promotion config is read once for all products.
        for (Long mpId : mpIds) {
            MerchantProductListStoreMerchantProductWithCacheResponse merchantProduct = merchantProductInfoMap.get(mpId);
            // Products the lookup did not return are skipped and get no entry in the result map.
            if (merchantProduct == null) {
                continue;
            }

            // 判断当前商品是否参与促销
            // flag == 0 时，医药类型为MEDICAL_TYPE_1的商品不参与
            if (promotionConf != null && promotionConf.getFlag() == 0 && merchantProduct.getMedicalType() != null && merchantProduct.getMedicalType() == MedicalTypeEnum.MEDICAL_TYPE_1.getType()) {
                continue;
            }

            // 临时存储当前商品可用券
            Set<Long> themeIdListMpId = new HashSet<>();

            // Each theme is checked against the current product. The pools outlive the product
            // loop, so an id added for one product stays in its pool even if a later product
            // rejects it, except where the exclusion branches below remove it.
            for (Long themeId : couponThemeIdList) {
                CouponTheme4ReceiveOutputDto couponThemePO = outputDtoMap.get(themeId.toString());
                Map<Integer, List<MktUseRulePO>> limitRuleTypeMap = Collections3.partitionByProperty(couponThemeRuleMap.get(themeId), "ruleType");
                // 所有商品
                if (CouponConstant.PRODUCT_RANGE_ALL.equals(couponThemePO.getProductRange())) {
                    // 当前优惠券可以用所有商品，添加到所有商品可用券
                    Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(-1);
                    if (Collections3.isEmpty(themeIdList)) {
                        themeIdList = new HashSet<>();
                        limitRuleTypeCouponThemeIdsMap.put(-1, themeIdList);
                    }
                    // All-product themes need no rule lookup. They join pool -1 and this product's
                    // set and skip the remaining checks.
                    limitRuleTypeCouponThemeIdsMap.get(-1).add(themeId);
                    themeIdListMpId.add(themeId);
                    continue;
                }

                // A partial-range theme with no use rules matches nothing and is left out for this
                // product.
                if (Collections3.isEmpty(limitRuleTypeMap)) {
                    continue;
                }
                Set<Integer> limitRuleTypeList = limitRuleTypeMap.keySet();
                //部分商品不可用
                if (CouponConstant.PRODUCT_RANGE_PART_NOT.equals(couponThemePO.getProductRange())) {
                    // Exclusion themes are evaluated only when they carry a category, brand or
                    // product rule; otherwise they are dropped for this product. If the excluded
                    // list contains the product's category, brand or id, the theme is removed from
                    // the other item pools and from this product's set; if not, it is added.
                    // Example: excluded brands [7] and product brand 7 lead to removal, while
                    // product brand 8 keeps the theme for this product.
                    if (limitRuleTypeList.contains(2) || limitRuleTypeList.contains(3) || limitRuleTypeList.contains(5)) {
                        for (Integer limitRuleType : limitRuleTypeList) {
                            List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                            // limitRuleType==1:渠道
                            if (new Integer(1).equals(limitRuleType)) {
                                Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(1);
                                if (Collections3.isEmpty(themeIdList)) {
                                    themeIdList = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(1, themeIdList);
                                }
                                if (Collections3.isNotEmpty(limitRuleValue)) {
                                    limitRuleTypeCouponThemeIdsMap.get(1).add(themeId);
                                }
                            }
                            // limitRuleType==6:商户
                            else if (new Integer(6).equals(limitRuleType) && !CouponConstant.STORE_MERCHANT_ALL.equals(storeId)) {
                                Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(6);
                                if (Collections3.isEmpty(themeIdList)) {
                                    themeIdList = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(6, themeIdList);
                                }
                                // 优惠券在mpId商品的商户可用
                                if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getStoreId())) {
                                    limitRuleTypeCouponThemeIdsMap.get(6).add(themeId);
                                }

                            }
                            //商品|品牌|分类限制
                            else {
                                // limitRuleType==2:分类
                                Set<Long> themeIdListCategory = limitRuleTypeCouponThemeIdsMap.get(2);
                                // limitRuleType==3:品牌
                                Set<Long> themeIdListBrand = limitRuleTypeCouponThemeIdsMap.get(3);
                                // limitRuleType==5:商品
                                Set<Long> themeIdListProduct = limitRuleTypeCouponThemeIdsMap.get(5);

                                // Only types 2, 3 and 5 act in this branch. Any other type,
                                // including 6 when no store was requested, passes all three checks
                                // and changes nothing.
                                if (new Integer(2).equals(limitRuleType)) {
                                    if (Collections3.isEmpty(themeIdListCategory)) {
                                        themeIdListCategory = new HashSet<>();
                                        limitRuleTypeCouponThemeIdsMap.put(2, themeIdListCategory);
                                    }
                                    // 如果商品在限制的分类范围内，则移除
                                    if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getCategoryId())) {
                                        if (Collections3.isNotEmpty(themeIdListBrand)) {
                                            themeIdListBrand.remove(themeId);
                                        }
                                        if (Collections3.isNotEmpty(themeIdListProduct)) {
                                            themeIdListProduct.remove(themeId);
                                        }
                                        // Removing the theme from the per-product set drops it for
                                        // this product even if another rule type of the same theme
                                        // added it earlier in this loop.
                                        themeIdListMpId.remove(themeId);
                                    } else {
                                        // 优惠券对商品可用
                                        limitRuleTypeCouponThemeIdsMap.get(2).add(themeId);
                                        themeIdListMpId.add(themeId);
                                    }
                                } else if (new Integer(3).equals(limitRuleType)) {
                                    if (Collections3.isEmpty(themeIdListBrand)) {
                                        themeIdListBrand = new HashSet<>();
                                        limitRuleTypeCouponThemeIdsMap.put(3, themeIdListBrand);
                                    }
                                    // 如果商品在限制的品牌范围内，则移除
                                    if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getBrandId())) {
                                        if (Collections3.isNotEmpty(themeIdListCategory)) {
                                            themeIdListCategory.remove(themeId);
                                        }
                                        if (Collections3.isNotEmpty(themeIdListProduct)) {
                                            themeIdListProduct.remove(themeId);
                                        }
                                        themeIdListMpId.remove(themeId);
                                    } else {
                                        // 优惠券对商品可用
                                        limitRuleTypeCouponThemeIdsMap.get(3).add(themeId);
                                        themeIdListMpId.add(themeId);
                                    }
                                } else if (new Integer(5).equals(limitRuleType)) {
                                    if (Collections3.isEmpty(themeIdListProduct)) {
                                        themeIdListProduct = new HashSet<>();
                                        limitRuleTypeCouponThemeIdsMap.put(5, themeIdListProduct);
                                    }
                                    // 如果商品在限制的商品范围内，则移除
                                    if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getId())) {
                                        if (Collections3.isNotEmpty(themeIdListBrand)) {
                                            themeIdListBrand.remove(themeId);
                                        }
                                        if (Collections3.isNotEmpty(themeIdListCategory)) {
                                            themeIdListCategory.remove(themeId);
                                        }
                                        themeIdListMpId.remove(themeId);
                                    } else {
                                        // 优惠券对商品可用
                                        limitRuleTypeCouponThemeIdsMap.get(5).add(themeId);
                                        themeIdListMpId.add(themeId);
                                    }
                                }
                            }
                        }
                    }
                }
                // 部分商品可用：指定商品|品牌|分类可用
                else {
                    // 未限制分类、品牌、商品时，当前商品可用
                    if (!limitRuleTypeList.contains(2) && !limitRuleTypeList.contains(3)
                            && !limitRuleTypeList.contains(5)) {
                        // Part-in themes limited only by channel or store have no item rule, so
                        // they apply to every product through pool 99 and this product's set. The
                        // channel and store pools can still narrow the merged list later.
                        Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(99);
                        if (Collections3.isEmpty(themeIdList)) {
                            themeIdList = new HashSet<>();
                            limitRuleTypeCouponThemeIdsMap.put(99, themeIdList);
                        }
                        limitRuleTypeCouponThemeIdsMap.get(99).add(themeId);
                        themeIdListMpId.add(themeId);
                    }

                    // For part-in themes, each item rule adds the theme when the product matches
                    // it, so matching any one of category, brand or product is enough. Example:
                    // with categories [12] and brands [7], a product in category 12 with brand 9
                    // qualifies through the category rule.
                    for (Integer limitRuleType : limitRuleTypeList) {
                        List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                        // limitRuleType==1:渠道
                        if (new Integer(1).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(1);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(1, themeIdList);
                            }
                            if (Collections3.isNotEmpty(limitRuleValue)) {
                                limitRuleTypeCouponThemeIdsMap.get(1).add(themeId);
                            }
                        }
                        // limitRuleType==6:商户
                        else if (new Integer(6).equals(limitRuleType) && !CouponConstant.STORE_MERCHANT_ALL.equals(storeId)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(6);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(6, themeIdList);
                            }
                            // 优惠券在mpId商品的商户可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getStoreId())) {
                                limitRuleTypeCouponThemeIdsMap.get(6).add(themeId);
                            }

                        }
                        // limitRuleType==2:分类
                        else if (new Integer(2).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(2);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(2, themeIdList);
                            }
                            // 优惠券对商品可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getCategoryId())) {
                                limitRuleTypeCouponThemeIdsMap.get(2).add(themeId);
                                themeIdListMpId.add(themeId);
                            }
                        }
                        // limitRuleType==3:品牌
                        else if (new Integer(3).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(3);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(3, themeIdList);
                            }
                            // 优惠券对商品可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getBrandId())) {
                                limitRuleTypeCouponThemeIdsMap.get(3).add(themeId);
                                themeIdListMpId.add(themeId);
                            }
                        }
                        // limitRuleType==5:商品
                        else if (new Integer(5).equals(limitRuleType)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(5);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(5, themeIdList);
                            }
                            // 优惠券对商品可用
                            if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(merchantProduct.getId())) {
                                limitRuleTypeCouponThemeIdsMap.get(5).add(themeId);
                                themeIdListMpId.add(themeId);
                            }
                        }

                    }
                }
            }
            // The per-product list is a snapshot of this product's set, and later products do not
            // change it.
            mpIdTheIdMap.put(mpId, new ArrayList<>(themeIdListMpId));
        }


        // Combination pass: every pool except channel (1) and store (6) is unioned, which includes
        // the all-product pool -1. firstRoundFlag stays true only when no such pool exists.
        Set<Long> availableCouponThemeIdSet = new HashSet<>();
        boolean firstRoundFlag = true;
        for (Map.Entry<Integer, Set<Long>> entry : limitRuleTypeCouponThemeIdsMap.entrySet()) {
            // 筛选出可用优惠券的id，排除规则类型为0、1、6的券id
            if (entry.getKey() != 0 && entry.getKey() != 1 && entry.getKey() != 6) {
                availableCouponThemeIdSet.addAll(entry.getValue());
                firstRoundFlag = false;
            }
        }

        List<Long> resultFilterByMpId = new ArrayList<>(availableCouponThemeIdSet);
        // Pool 1 is always present. With no item or all-product pool, the channel pool itself
        // becomes the list. Otherwise only union members that are also in the channel pool
        // survive; all-product themes dropped here come back in the final union.
        if (limitRuleTypeCouponThemeIdsMap.get(1) != null) {
            // 没有其他规则类型的券时，直接取渠道的券id
            if (firstRoundFlag) {
                resultFilterByMpId.addAll(limitRuleTypeCouponThemeIdsMap.get(1));
            }
            // 否则取交集
            else {
                resultFilterByMpId = Collections3.intersection(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(1));
            }
        }
        // When a specific store was requested, the list is further limited to pool 6, or emptied
        // when no theme matched the store. All-product themes are again restored by the union
        // below.
        if (!CouponConstant.STORE_MERCHANT_ALL.equals(storeId)) {
            if (Collections3.isNotEmpty(limitRuleTypeCouponThemeIdsMap.get(6))) {
                resultFilterByMpId = Collections3.intersection(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(6));
            } else {
                resultFilterByMpId.clear();
            }

        }
        // Example: pools -1:[10], 1:[20], 2:[20,30] with no store give the union 10, 20, 30.
        // Intersecting with the channel pool leaves 20, and the union with pool -1 stores 10 and
        // 20 under key -1.
        if (limitRuleTypeCouponThemeIdsMap.get(-1) != null) {
            resultFilterByMpId = Collections3.union(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(-1));
        }
        mpIdTheIdMap.put(-1L, resultFilterByMpId);
        LogUtils.getLogger(this.getClass()).info("执行筛选优惠券mapIds,耗时={},结果={}", System.currentTimeMillis() - start, JSON.toJSONString(mpIdTheIdMap));
        return mpIdTheIdMap;
    }

    

    /**
     * Same two-pass shape as the product filter, keyed by doctor id. Doctor records are fetched in
     * one batch; on failure the map stays empty and every doctor is skipped. Rule type 7 lists
     * doctors. A part-not theme needs a type-7 rule and qualifies when the doctor is absent from
     * it. Other partial themes qualify when the doctor is present or when they have no type-7
     * rule. The merged -1 list is pool 7 plus the all-product themes; pool 99 is not included.
     */
    private Map<Long, List<Long>> filterCouponThemeByDocterIds(CouponTheme4ReceiveInputDto input, List<Long> couponThemeIdList, Map<String, CouponTheme4ReceiveOutputDto> outputDtoMap) {
        long start = System.currentTimeMillis();
        List<Long> doctorIds = input.getDocterIds();
        LogUtils.getLogger(this.getClass()).info("开始执行筛选优惠券mpIds,{}", start);
        Map<Long, List<Long>> mpIdTheIdMap = new HashMap<Long, List<Long>>();
        Long companyId = SystemContext.getCompanyId();
        Map<Long, CouponDoctorVO> doctorInfoMap = Maps.newHashMap();

        try {
            CouponDoctorBatchQueryVO couponDoctortorQueryVO = new CouponDoctorBatchQueryVO();
            couponDoctortorQueryVO.setPartnerCodes(doctorIds);
            PagerResponseVO<CouponDoctorVO> pageResultVO = couponActivityReadManage.queryCouponDoctorByCodes(couponDoctortorQueryVO);
            // Any exception here, including toMap's IllegalStateException on two records with the
            // same doctorId, is caught below and leaves the map empty.
            if (pageResultVO != null && pageResultVO.getListObj().size() > 0) {
                doctorInfoMap = pageResultVO.getListObj().stream().collect(Collectors.toMap(CouponDoctorVO::getDoctorId, Function.identity()));
            } else {
                doctorInfoMap = new HashMap<>();
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("searchRemoteService.searchById,doctorIds:{},companyId:{}", doctorIds, companyId, e);
        }

        //合并优惠券使用规则
        Map<Long, List<MktUseRulePO>> couponThemeRuleMap = myCouponReadManage.getUseRuleMap(couponThemeIdList, companyId);
        Map<Integer, Set<Long>> limitRuleTypeCouponThemeIdsMap = new HashMap<Integer, Set<Long>>();
        List<CouponThemePO> couponThemePOList = new ArrayList<>();
        if(couponThemeIdList!=null&& couponThemeIdList.size()>0){
            // Theme rows are loaded only to read serviceType in the step after the per-doctor
            // matching.
            couponThemePOList = couponThemeDAO.getCouponthemeList(new ArrayList<>(couponThemeIdList));
        }

        for (Long doctor : doctorIds) {
            // A doctor that the lookup did not return gets no entry in the result map.
            CouponDoctorVO doctorProduct = doctorInfoMap.get(doctor);
            if(doctorProduct==null){
                continue;
            }


            Set<Long> themeIdListMpId = new HashSet<>();
            for (Long themeId : couponThemeIdList) {
                CouponTheme4ReceiveOutputDto couponThemePO = outputDtoMap.get(themeId.toString());
                //此优惠券的使用规则，按限制使用范围(ruleType)分组，对应的值为limitRef
                Map<Integer, List<MktUseRulePO>> limitRuleTypeMap = Collections3.partitionByProperty(couponThemeRuleMap.get(themeId), "ruleType");
                //表示商品全部
                if (couponThemePO.getProductRange() == CouponConstant.PRODUCT_RANGE_ALL) {
                    Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(-1);
                    if (Collections3.isEmpty(themeIdList)) {
                        themeIdList = new HashSet<>();
                        limitRuleTypeCouponThemeIdsMap.put(-1, themeIdList);
                    }

                    limitRuleTypeCouponThemeIdsMap.get(-1).add(themeId);
                    themeIdListMpId.add(themeId);
                } else {

                    if (Collections3.isEmpty(limitRuleTypeMap)) {
                        continue;
                    }
                    //当前优惠券关联规则
                    Set<Integer> limitRuleTypeList = limitRuleTypeMap.keySet();
                    //表示指定不可用
                    if (couponThemePO.getProductRange() == CouponConstant.PRODUCT_RANGE_PART_NOT) {
                        if (!limitRuleTypeList.contains(7)) {
                            //当前优惠券没有添加医生规则
                            continue;
                        }
                        for (Integer limitRuleType : limitRuleTypeList) {
                            //限制医生ID用以限制指定医生范围
                            List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                            Set<Long> themeIdListProduct = limitRuleTypeCouponThemeIdsMap.get(7);
                            if (new Integer(7).equals(limitRuleType)) { //指定医生
                                if (Collections3.isEmpty(themeIdListProduct)) {
                                    themeIdListProduct = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(7, themeIdListProduct);
                                }
                                // The test is inverted for exclusion themes: the theme is added
                                // when the doctor id is not in the rule's list.
                                if (Collections3.isNotEmpty(limitRuleValue) && !limitRuleValue.contains(doctorProduct.getDoctorId())) {
                                    limitRuleTypeCouponThemeIdsMap.get(7).add(themeId);
                                    themeIdListMpId.add(themeId);
                                }
                            }
                        }
                    } else { //部分商品
                        if (!limitRuleTypeList.contains(7)) {
                            Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(99);
                            if (Collections3.isEmpty(themeIdList)) {
                                themeIdList = new HashSet<>();
                                limitRuleTypeCouponThemeIdsMap.put(99, themeIdList);
                            }
                            limitRuleTypeCouponThemeIdsMap.get(99).add(themeId);
                            themeIdListMpId.add(themeId);
                        }

                        for (Integer limitRuleType : limitRuleTypeList) {
                            List<Integer> limitRuleValue = Collections3.extractToList(limitRuleTypeMap.get(limitRuleType), "limitRef");
                            if (new Integer(7).equals(limitRuleType)) { //7指定医生
                                Set<Long> themeIdList = limitRuleTypeCouponThemeIdsMap.get(7);
                                if (Collections3.isEmpty(themeIdList)) {
                                    themeIdList = new HashSet<>();
                                    limitRuleTypeCouponThemeIdsMap.put(7, themeIdList);
                                }
                                if (Collections3.isNotEmpty(limitRuleValue) && limitRuleValue.contains(doctorProduct.getDoctorId())) {
                                    limitRuleTypeCouponThemeIdsMap.get(7).add(themeId);
                                    themeIdListMpId.add(themeId);
                                }
                            }
                        }
                    }
                }
            }

            // Once a doctor has matched at least one theme, the matched set is replaced by every
            // loaded theme whose serviceType text contains the character 0, regardless of which
            // themes matched. A doctor with no match keeps an empty list. Example: serviceType
            // "0,1" qualifies and "2" does not.
            if(input.getDocterIds()!=null&& themeIdListMpId !=null&& themeIdListMpId.size()>0){  //服务型商品类型还是只用的配置的来查询
                themeIdListMpId.clear();
                for(CouponThemePO item : couponThemePOList){
                    String serviceType = item.getServiceType();
                    if(StringUtils.isNotBlank(serviceType)&&serviceType.contains("0")){
                        themeIdListMpId.add(item.getId());
                    }
                }
            }
            mpIdTheIdMap.put(doctor, new ArrayList<>(themeIdListMpId));
        }

        //合并指定医生与全部范围的优惠券
        List<Long> resultFilterByMpId = new ArrayList<>();
        // The merged list is the doctor-rule pool 7 plus the all-product pool -1.
        if (limitRuleTypeCouponThemeIdsMap.get(7) != null) {
            resultFilterByMpId.addAll(limitRuleTypeCouponThemeIdsMap.get(7));
        }
        if (limitRuleTypeCouponThemeIdsMap.get(-1) != null) {
            resultFilterByMpId = Collections3.union(resultFilterByMpId, limitRuleTypeCouponThemeIdsMap.get(-1));
        }

        mpIdTheIdMap.put(-1L, resultFilterByMpId);
        LogUtils.getLogger(this.getClass()).info("执行筛选优惠券mapIds,耗时={},结果={}", (System.currentTimeMillis() - start), JSON.toJSONString(mpIdTheIdMap));
        return mpIdTheIdMap;
    }

    private boolean isTrueCouponIn(List<Integer> limitRuleValue, CouponThemePO couponThemePO, Long id) {
        boolean flag = false;
        Integer productRange = couponThemePO.getProductRange();
        if (null != productRange) {
            if (productRange.equals(CouponConstant.PRODUCT_RANGE_PART_NOT)) {
                if (limitRuleValue.contains(id)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 查询有效优惠劵活动
     */
    private PageResult<CouponTheme4ReceiveVO> queryEffectiveCouponActivity(CouponThemePO couponThemePo, Integer pageNo, Integer pageSize, List<Long> merchantIds, List<Long> couponThemeIdList, List<Long> mpIds, int limitFlag, Integer themeType, boolean directReceive, List<Long> storeIdList, Long productRange, List<Long> doctorIds) {
        // Builds the DAO parameter map and runs a count query and a list query with the same map.
        // With explicit ids, paging is fixed at offset 0 and 100 rows, and merchant ids are not
        // sent. Otherwise a page number below 1 becomes 1, a size below 1 becomes 10, and pageNo
        // is turned into a row offset; for example, page 3 of size 10 gives offset 20.
        PageResult<CouponTheme4ReceiveVO> result = new PageResult();
        Map<String, Object> params = new HashMap<String, Object>();
        //传入优惠券ID列表的以ID为准，否则以page为准
        if (Collections3.isNotEmpty(couponThemeIdList)) {
            params.put("couponThemeIdList", couponThemeIdList);
            //已有id为准的话，page就没用了
            params.put("pageNo", 0);
            params.put("pageSize", 100);

        } else {
            if (pageNo == null || pageNo < 1) {
                pageNo = 1;
            }
            if (pageSize == null || pageSize < 1) {
                pageSize = 10;
            }
            params.put("pageNo", (pageNo - 1) * pageSize);
            params.put("pageSize", pageSize);
            if (CollectionUtils.isNotEmpty(merchantIds)) {
                params.put("merchantIds", merchantIds);
            }
        }
        // The store and doctor lists are sent even when null. A non-empty couponGiveRules list
        // takes precedence over the single couponGiveRule.
        params.put("storeIds", storeIdList);
        params.put("doctorIds", doctorIds);
        if (couponThemePo.getCouponGiveRules() != null && couponThemePo.getCouponGiveRules().size() > 0) {
            params.put("couponGiveRules", couponThemePo.getCouponGiveRules());
        } else {
            params.put("couponGiveRule", couponThemePo.getCouponGiveRule());
        }
        // companyId here is the fixed CommonConstant.COMPANY_ID, not the request context's
        // company.
        params.put("companyId", CommonConstant.COMPANY_ID);
        params.put("limitFlag", limitFlag);
        params.put("themeType", themeType);
        params.put("mpIds", mpIds);
        // productRange 0 is sent only when no range or range 0 was requested. Any other requested
        // range sends no productRange key at all.
        if (productRange == null || productRange == 0) {
            params.put("productRange", 0);
        }
        logger.info("查询券活动参数 params={}", params);
        int count = couponThemeDaoRead.countMerchantCouponThemeList(params);
        List<CouponTheme4ReceiveVO> couponThemeList = couponThemeDaoRead.queryMerchantCouponThemeList(params);

        // Use-rule id lists (merchant, store, product and doctor ids) are filled for explicit-id
        // queries and for direct receives. Themes from other queries keep whatever lists the DAO
        // returned.
        if (Collections3.isNotEmpty(couponThemeIdList)) {
            this.queryMktUseRuleLimit(couponThemeIdList, couponThemeList);
        }
        //直接领取的查询优惠券使用规则限制数据
        if (directReceive && Collections3.isNotEmpty(couponThemeList)) {
            List<Long> couponThemeIds = Collections3.extractToList(couponThemeList, "id");
            if (Collections3.isNotEmpty(couponThemeIds)) {
                queryMktUseRuleLimit(couponThemeIds, couponThemeList);
            }
        }
        result.setTotal(count);
        result.setListObj(couponThemeList);
        return result;
    }

    /**
     * 填充优惠券有效天数配置
     */
    private void fillCouponThemeTimeConfig(List<CouponTheme4ReceiveVO> couponThemeList) {
        //生成map，方便后面快速根据couponThemeId找到对应的CouponTheme4ReceiveVO
        Map<Long, CouponTheme4ReceiveVO> receiveMap = couponThemeList.stream().collect(Collectors.toMap(CouponTheme4ReceiveVO::getId, Function.identity(), (s1, s2) -> s1));
        // The toMap above keeps the first VO per id. Only non-deleted rule types 1 and 2 are read,
        // and only the type-2 value is used: effDays is set for themes whose effdateCalcMethod is
        // 2.
        List<Long> couponThemeIds = couponThemeList.stream().map(CouponTheme4ReceiveVO::getId).collect(Collectors.toList());
        CouponThemeConfigPOExample configPOExample = new CouponThemeConfigPOExample();
        configPOExample.createCriteria()
                .andCouponThemeIdIn(couponThemeIds)
                .andRuleTypeIn(Arrays.asList(1, 2))
                .andIsDeletedEqualTo(0);
        List<CouponThemeConfigPO> configs = couponThemeConfigDaoRead.selectByExample(configPOExample);
        if (CollectionUtils.isNotEmpty(configs)) {
            for (CouponThemeConfigPO configPO : configs) {
                if (receiveMap.containsKey(configPO.getCouponThemeId())) {
                    CouponTheme4ReceiveVO receiveVO = receiveMap.get(configPO.getCouponThemeId());
                    if (receiveVO.getEffdateCalcMethod() == 2 && configPO.getRuleType() == 2) {
                        receiveVO.setEffDays(configPO.getRuleVal());
                    }
                }
            }
        }
    }

    /**
     * 查询优惠券使用规则（获取商家、店铺、商品、医生ID）
     */
    private void queryMktUseRuleLimit(List<Long> couponThemeIdList, List<CouponTheme4ReceiveVO> couponThemeList) {
        // Reads use rules from cache and partitions them by themeRef. For each theme that has
        // rules, the limitRef values of rule types 1, 6, 5 and 7 become merchantIds, storeIds,
        // mpIds and docterIds, replacing the previous lists. Themes without rules keep their lists
        // untouched. Only when no theme has any rule are all four lists set to empty for every
        // theme and an error logged.
        List<MktUseRulePO> mktUseRulePoList = mktThemeConfigReadManage.getMktUseRuleWithCache(couponThemeIdList);
        if (Collections3.isNotEmpty(mktUseRulePoList)) {
            Map<Long, List<MktUseRulePO>> resultMap = Collections3.partitionByProperty(mktUseRulePoList, "themeRef");
            for (int i = 0; i < couponThemeList.size(); i++) {
                List<Long> merchantIdListTemp = new ArrayList<Long>();
                List<Long> storeIdListTemp = new ArrayList<Long>();
                List<Long> mpIdListTemp = new ArrayList<Long>();
                List<Long> docterListTemp = new ArrayList<Long>();
                if (null != resultMap.get(couponThemeList.get(i).getId())) {
                    for (MktUseRulePO tempPo : resultMap.get(couponThemeList.get(i).getId())) {
                        if (Integer.valueOf(1).equals(tempPo.getRuleType())) {
                            merchantIdListTemp.add(tempPo.getLimitRef());
                        }
                        if (Integer.valueOf(6).equals(tempPo.getRuleType())) {
                            storeIdListTemp.add(tempPo.getLimitRef());
                        }
                        if (Integer.valueOf(5).equals(tempPo.getRuleType())) {
                            mpIdListTemp.add(tempPo.getLimitRef());
                        }
                        if (Integer.valueOf(7).equals(tempPo.getRuleType())) {
                            docterListTemp.add(tempPo.getLimitRef());
                        }
                    }
                    couponThemeList.get(i).setMerchantIds(merchantIdListTemp);
                    couponThemeList.get(i).setStoreIds(storeIdListTemp);
                    couponThemeList.get(i).setMpIds(mpIdListTemp);
                    couponThemeList.get(i).setDocterIds(docterListTemp);
                }
            }
        } else {
            //未查到规则时置为空列表
            for (CouponTheme4ReceiveVO couponTheme4receiveVO : couponThemeList) {
                couponTheme4receiveVO.setMerchantIds(new ArrayList<>());
                couponTheme4receiveVO.setStoreIds(new ArrayList<>());
                couponTheme4receiveVO.setMpIds(new ArrayList<>());
                couponTheme4receiveVO.setDocterIds(new ArrayList<>());
            }
            logger.error("查询券使用规则（获取商家ID）异常 params={}", JsonUtils.objectToJsonString(couponThemeIdList), null);
        }
    }

    /**
     * 查询优惠券使用规则（获取会员对象使用限制）
     */
    private List<CouponUserRulePO> queryCouponUserRule(List<Long> couponThemeIds, Long userId) {
        // Per-user rule rows, holding the drawn count and the personal limit, for the given
        // themes, excluding soft-deleted rows.
        CouponUserRulePOExample couponUserRulePoExample = new CouponUserRulePOExample();
        couponUserRulePoExample.createCriteria().andThemeIdIn(couponThemeIds).andUserIdEqualTo(userId).andIsDeletedEqualTo(0);
        return couponUserRuleDaoRead.selectByExample(couponUserRulePoExample);
    }

    /**
     * 根据优惠券id查询优惠券配置数据
     */
    private List<CouponThemeConfigPO> getCouponThemeConfigsByCouponThemeIds(List<Long> couponThemeIds) {
        // Unlike the cached read in the receive-list path, this reads all non-deleted config rows
        // directly from the DAO.
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
        couponThemeConfigPoExample.createCriteria().andCouponThemeIdIn(couponThemeIds).andIsDeletedEqualTo(0);
        List<CouponThemeConfigPO> configList = null;
        configList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
        return configList;
    }


    /**
     * 根据配置填充返回对象实体
     */
    private void generateCouponTheme4ReceiveOutputDto(CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto, List<CouponThemeConfigPO> configPoList) {

        // Applies config rows in list order: type 1 sets the theme window and isStarted, 2 sets
        // effDays, 4 sets the discount fields, and 5 sets the cash amounts. Other types are
        // ignored, and a later row of the same type overwrites an earlier one.
        for (CouponThemeConfigPO configPo : configPoList) {
            if (configPo.getRuleType() == 1) {    //时间配置，判断是否已开始
                Date startTimeConfig = configPo.getRuleTimeConfig1();
                // isStarted hides the start date while the configured start is still in the
                // future. A null start counts as started.
                Long startTime = startTimeConfig != null ? startTimeConfig.getTime() : null;
                if (startTime != null && System.currentTimeMillis() < startTime) {
                    couponTheme4ReceiveOutputDto.setIsStarted(CouponConstant.HIDE_STARTEDDATE);
                } else {
                    couponTheme4ReceiveOutputDto.setIsStarted(CouponConstant.VIEW_STARTEDDATE);
                }
                couponTheme4ReceiveOutputDto.setStartTime(configPo.getRuleTimeConfig1());
                couponTheme4ReceiveOutputDto.setEndTime(configPo.getRuleTimeConfig2());
            } else {
                Integer ruleVal = configPo.getRuleVal();
                if (configPo.getRuleType() == 2) {
                    couponTheme4ReceiveOutputDto.setEffDays(ruleVal);
                } else if (configPo.getRuleType() == 4) {    //折扣
                    couponTheme4ReceiveOutputDto.setCouponDiscount(ruleVal);
                    if (ruleVal != null) {    //将折扣比例转为带小数点(37变3.7)
                        couponTheme4ReceiveOutputDto.setCouponAmount(new BigDecimal(ruleVal).divide(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP));
                        // couponValue stores the same rule value as a fraction, e.g. 37 gives
                        // 0.37, and buildCouponTheme4ReceiveOutputDto scales it back by 100 for
                        // the rule text.
                        couponTheme4ReceiveOutputDto.setCouponValue(new BigDecimal(ruleVal).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
                    }
                    couponTheme4ReceiveOutputDto.setUseUpLimit(configPo.getRuleAmount());//使用门槛
                    couponTheme4ReceiveOutputDto.setCouponUnit("折");
                } else if (configPo.getRuleType() == 5) {    //满减
                    couponTheme4ReceiveOutputDto.setCouponAmount(configPo.getRuleAmount());
                    couponTheme4ReceiveOutputDto.setCouponValue(configPo.getRuleAmount());
                    couponTheme4ReceiveOutputDto.setCouponUnit("元");
                }
            }
        }

    }


    /**
     * Returns true when the query yields no rows or no duplicate rows, as judged by
     * CouponCheckOutputDto.equals. Any duplicate makes the two sizes differ and returns false.
     * Example: rows A, B, A reduce to A, B, so 3 != 2 returns false.
     */
    @Override
    public Boolean checkSelectedCoupon(CommonInputDTO<OrderCouponDTO> commonInputDTO) {
        OrderCouponDTO orderCoupon = commonInputDTO.getData();
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", orderCoupon.getCompanyId());
        params.put("couponIds", orderCoupon.getCouponIds());
        List<CouponCheckOutputDto> list = couponThemeDaoRead.queryCreateMerchantIdListbyCouponIds(params);
        List<CouponCheckOutputDto> newList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (CouponCheckOutputDto couponCheckOutputDto : list) {
                if (!newList.contains(couponCheckOutputDto)) {
                    newList.add(couponCheckOutputDto);
                }
            }
            return list.size() == newList.size();
        }
        return true;
    }

    /**
     * Plugin path for lists that include over-limit themes. companyId is always overwritten from
     * the caller, and explicit ids force paging to the first 100 items. Rows come from the plugin
     * queries as CouponForOtherTheme and are mapped field by field. Amount configs (types 5, 7 and
     * 4) and channel and terminal configs are joined by id.
     */
    private PageResult<CouponThemeQueryOutputDto> getCouponThemeListWithOverLimitFilter(CommonInputDTO<CouponThemeQueryInputDto> commonInputDTO) {
        CouponThemeQueryInputDto inputDto = commonInputDTO.getData();
        inputDto.setCompanyId(commonInputDTO.getCompanyId());
        if (Collections3.isNotEmpty(inputDto.getIds())) {
            //根据ID筛选时，不需要分页展示
            inputDto.setCurrentPage(1);
            inputDto.setItemsPerPage(100);
        }
        PageResult<CouponThemeQueryOutputDto> pageResult = new PageResult<>();
        int total = this.couponThemeDaoRead.queryCouponThemeCountForPlugin(inputDto);
        pageResult.setTotal(total);
        if (total == 0) {
            return pageResult;
        }
        List<CouponForOtherTheme> couponForOtherThemes = couponThemeDaoRead.queryCouponThemeListForPlugin(inputDto);
        if (Collections3.isEmpty(couponForOtherThemes)) {
            // A non-zero count with no rows resets total to 0. In both early returns listObj is
            // never set.
            pageResult.setTotal(0);
            return pageResult;
        }
        List<Long> couponThemeIds = Collections3.extractToList(couponForOtherThemes, "id");

        //用于补充满多少减券
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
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

            // Uses the same type-13 channel and type-34 terminal extraction as
            // getThemeListByCondition. Themes with no marketing config get empty lists.
            List<MktThemeConfigPO> mktThemeConfigPOS = map.getOrDefault(other.getId(), Collections.emptyList());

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
            // The plugin row uses other names: totalNum maps to totalLimit, drawedNum to
            // drawedCoupons, and amount to couponAmount.
            queryOutputDto.setTotalLimit(other.getTotalNum());
            queryOutputDto.setDrawedCoupons(other.getDrawedNum());
            queryOutputDto.setCouponDeductionType(other.getCouponDeductionType());
            queryOutputDto.setCouponDiscountType(other.getCouponDiscountType());
            queryOutputDto.setStatus(other.getStatus());
            List<CouponThemeConfigPO> couponThemeConfigPo = couponThemeIdMap.get(queryOutputDto.getId());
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
     * Sets the display amount and unit from the config rows. Type 4 turns the integer discount
     * into one decimal place, e.g. 85 becomes 8.5, with unit 折 and the rule amount as the use
     * threshold. Types 5 and 7 show the rule amount in 元 together with the extension amount. When
     * several rows are present, the last one applied decides couponAmount and ruleType.
     */
    private void fillCouponAmountInfo(CouponThemeQueryOutputDto queryOutputDto, List<CouponThemeConfigPO> couponThemeConfigPo) {
        for (CouponThemeConfigPO po : couponThemeConfigPo) {
            if (po.getRuleType().intValue() == 4) {
                BigDecimal discount = new BigDecimal(po.getRuleVal().intValue());//折扣
                BigDecimal divisor = new BigDecimal(10);
                queryOutputDto.setCouponAmount(discount.divide(divisor,1, BigDecimal.ROUND_HALF_UP ));
                queryOutputDto.setUseUpLimit(po.getRuleAmount());
                queryOutputDto.setCouponUnit("折");
                queryOutputDto.setRuleType(po.getRuleType());
            }
            if (po.getRuleType().intValue() == 5 || po.getRuleType().intValue() == 7 ) {
                queryOutputDto.setCouponAmount(po.getRuleAmount());//优惠券面额
                queryOutputDto.setCouponAmountExt1(po.getRuleAmountExt1());//满多少减
                queryOutputDto.setCouponUnit("元");
                queryOutputDto.setRuleType(po.getRuleType());
            }
        }
    }


    /**
     * Resolves the daily-limit flags for the DTOs registered in theme4ReceiveOutputDtoMap with a
     * single query of the user's coupon rows. Only themes where the user has rows get a flag.
     * Themes without rows, and every theme when userId is null, keep userDayOverFlg null, which
     * counts as not over.
     */
    private void assignOutputDtoUserDayOverFlg(Long companyId, Long userId, Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap, Map<Long, Integer> themeUserEveryDayLimit) {
        Map<Long, List<CouponUserPO>> couponUserListMap = queryCouponUserListMap(companyId, userId, theme4ReceiveOutputDtoMap.keySet());
        for (Map.Entry<Long, List<CouponUserPO>> entry : couponUserListMap.entrySet()) {
            CouponTheme4ReceiveOutputDto theme4ReceiveOutputDto = theme4ReceiveOutputDtoMap.get(entry.getKey());
            if (theme4ReceiveOutputDto == null) {
                continue;
            }
            boolean userEveryDayLimitCheck = userEveryDayLimitCheck(themeUserEveryDayLimit.get(entry.getKey()), couponUserListMap.get(entry.getKey()));
            theme4ReceiveOutputDto.setUserDayOverFlg(userEveryDayLimitCheck ? 0 : 1);
        }
    }

    /**
     * Returns true while today's count is below the daily limit. Rows are counted once per id, and
     * only when created on the current calendar day as judged by DateUtils.isSameDay. Example: a
     * limit of 2 with two rows today gives 2 > 2 false, so the flag becomes 1.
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
        return everyDayLimit > countTodayReceive;
    }


    /**
     * Loads the user's coupon rows for the given themes within the company and groups them by
     * couponThemeId. A null user or no rows gives an empty map.
     */
    private Map<Long, List<CouponUserPO>> queryCouponUserListMap(Long companyId, Long userId, Set<Long> themeIds) {
        if (userId == null) {
            return new HashMap<>();
        }
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
        criteriaUser.andCouponThemeIdIn(Lists.newArrayList(themeIds)).andCompanyIdEqualTo(companyId);
        criteriaUser.andUserIdEqualTo(userId);
        List<CouponUserPO> userPoList = couponUserDaoRead.selectByExample(exampleUser);
        if (CollectionUtil.isBlank(userPoList)) {
            return new HashMap<>();
        }
        return Collections3.partitionByProperty(userPoList, "couponThemeId");
    }

    /**
     * Loads only the amount-related configs, types 5, 7 and 4, and groups them by theme. No rows
     * gives an empty map, never null.
     */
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

    /**
     * Loads coupon-type (refType 0) marketing configs of types 13 and 34 and groups them by
     * refTheme. No rows gives an empty map and an info log.
     */
    private Map<Long, List<MktThemeConfigPO>> queryMktThemeConfigBylThemeIds(List<Long> couponThemeIds) {
        MktThemeConfigPOExample ex = new MktThemeConfigPOExample();
        List<Integer> typeList = Arrays.asList(new Integer[]{13, 34});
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
        // A null list throws NullPointerException with the given message. An empty list is passed
        // on to the DAO.
        Objects.requireNonNull(ids, "未获取到主键标识");
        return this.couponThemeDaoRead.couponThemeListById(ids);
    }

    /**
     * Receive view for disease teams and products. A limited user gets an empty list. Themes come
     * from queryCouponDiseaseReceiveByCondition, which keeps only status 1 and plain ids, and then
     * pass filterCouponThemeByCondition. Because the team filter writes no -1 key, availability is
     * the union of all map values. Each available DTO gets an encrypted id and is grouped per map
     * key. One VO is built per team with rule type 8 and one per product with rule type 5.
     */
    @Trace
    @Override
    public List<DirectReceiveOutputVO> couponThemeListDiseaseReceive(CouponTheme4ReceiveInputDto inputDto) {
        List<TeamDiseaseCenterDTO> teamList = inputDto.getTeamDiseaseCenterList();
        List<Long> mpIds = inputDto.getMpIds();

        List<DirectReceiveOutputVO> result = new ArrayList<>();

        // 判断用户是否被限制领券
        UserInfoDTO userInfo = inputDto.getUserInfoDTO();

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
        availableCouponThemeListMap.values().forEach(availableCouponThemeList::addAll);

        if (Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyList();
        }

        // 请注意这里面的优惠券ID已串化!
        Map<Long, List<CouponTheme4ReceiveOutputDto>> cashCouponThemeMap = new HashMap<>();
        // 请注意这里面的优惠券ID已串化!
        Map<Long, List<CouponTheme4ReceiveOutputDto>> discountCouponThemeMap = new HashMap<>();

        String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");

        if (StringUtils.isBlank(publicKey)) {
            logger.error("未找到密CouponThemeReadManageImpl钥，请检查osc中key为“common.RSAPublishKey”的配置项。");
        } else {
            for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
                // couponThemeId is still the plain id here and is parsed back. It is replaced by
                // ciphertext only after the rule text is built, and realCouponThemeId keeps the
                // number for groupByMpId.
                Long themeId = Long.parseLong(dto.getCouponThemeId());
                if (!availableCouponThemeList.contains(themeId)) {
                    continue;
                }
                try {
                    String couponThemeIdStr = BaseRSAUtils.encryptByPublicKey(dto.getCouponThemeId().getBytes("UTF-8"), publicKey);
                    BigDecimal couponValue = dto.getCouponValue();
                    if (1 == dto.getCouponDiscountType().intValue()) {
                        couponValue = couponValue.multiply(new BigDecimal(100)).setScale(2);
                    }
                    // Freight coupons get the fixed text 运费券 instead of the amount-based rule
                    // text.
                    if (Objects.equals(dto.getCouponDeductionType(), CouponConstant.COUPON_DEDUCTION_TYPE_FREIGHT_COUPON)) {
                        dto.setUseRule("运费券");
                    } else {
                        String useRule = myCouponReadManage.getMoneyRule4Coupon(dto.getCouponDiscountType(), dto.getUseLimit(), couponValue, dto.getUseUpLimit());
                        dto.setUseRule(useRule);
                    }

                    dto.setCouponThemeId(couponThemeIdStr);
                    dto.setRealCouponThemeId(themeId);
                    this.groupByMpId(dto, cashCouponThemeMap, discountCouponThemeMap, availableCouponThemeListMap);
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("UserCouponWriteManageImpl userDrawCoupon error couponThemeId={} ", dto.getCouponThemeId(), e);
                }
            }
        }

        if (Collections3.isNotEmpty(teamList)) {
            for (TeamDiseaseCenterDTO teamDiseaseCenterDTO : teamList) {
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

    /**
     * Runs the disease receive query on the import thread pool and, when a user is known, fetches
     * that user's held coupons for the same products in parallel, then waits for both. The held
     * coupons are filtered to available ones, and to the frontDisplayType when one is given, and
     * attached to the first result VO. If get is interrupted or the task fails, the stack trace is
     * printed and whatever result had been assigned so far is returned.
     */
    @Override
    public List<DirectReceiveOutputVO> getThemeDiseaseAllCoupon(CouponTheme4ReceiveInputDto inputDto) {
        List<DirectReceiveOutputVO> result = new ArrayList<>();
        //用一个多线程，查询商品所拥有的优惠券,不对外提供分页
        CallableWrapper<List<DirectReceiveOutputVO>> themeRun = new CallableWrapper(() -> {
            return this.couponThemeListDiseaseReceive(inputDto);
        });
        Future<List<DirectReceiveOutputVO>> future = ThreadPoolManageUtils.getImportMpsThreadPool().submit(themeRun);

        //有用户的话需要查询商品可用优惠券
        CommonInputDTO<UseCouponInputDTO> commonInputDTO = this.buildCommonInputDTO(inputDto);
        Future<List<UseCouponOutputDTO>> future2 = null;
        if(inputDto.getUserId() != null){
            CallableWrapper<List<UseCouponOutputDTO>> run = new CallableWrapper<>(() -> myCouponReadManage.getPlugableUserCouponsByMpIds(commonInputDTO, new ArrayList<>()));
            future2 = ThreadPoolManageUtils.getImportMpsThreadPool().submit(run);
        }

        try {
            result = future.get();
            if(future2 != null){
                List<UseCouponOutputDTO> useCouponListOutput = future2.get();
                List<UseCouponOutputDTO> canUseCouponList = new ArrayList<>();
                //可用优惠券
                useCouponListOutput.forEach(item -> {
                    // A coupon whose only unavailable reason is the key COUP_2005_4 is treated as
                    // available. Any second reason keeps it unavailable.
                    if(item.getNotAvailableReason() != null && item.getNotAvailableReason().size() == 1
                            && item.getNotAvailableReason().get("COUP_2005_4") != null){
                        item.setAvailable(true);
                    }
                    // With a front display type, only available coupons whose frontDisplayType
                    // contains it are kept. Without one, every available coupon is kept.
                    if(org.apache.commons.lang3.StringUtils.isNotEmpty(inputDto.getFrontDisplayType())){
                        if(item.getAvailable() && item.getFrontDisplayType()!=null && item.getFrontDisplayType().contains(inputDto.getFrontDisplayType())){ //前端类型
                            canUseCouponList.add(item);
                        }
                    }else {
                        if(item.getAvailable()){
                            canUseCouponList.add(item);
                        }
                    }
                });

                DirectReceiveOutputVO outputVO = new DirectReceiveOutputVO();

                // The held-coupon data goes onto the first VO only. When the receive query found
                // nothing, a placeholder VO with zero themes is created so the held-coupon count
                // can still be returned.
                if(CollectionUtils.isNotEmpty(result)){
                    outputVO = result.get(0);
                }else {
                    result = new ArrayList<>();
                    outputVO.setAvailableCouponTheme(new ArrayList<>());
                    outputVO.setAvailableCouponThemeCount(0);
                    result.add(outputVO);
                }
                if(inputDto.isNeedDetail()){
                    // The coupon list is copied into MyCouponOutputDTO objects only when detail is
                    // requested; the count is always set.
                    outputVO.setAvailableCoupon(DeepCopier.copy(canUseCouponList, MyCouponOutputDTO.class));
                }
                outputVO.setAvailableCouponCount(canUseCouponList.size());
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * 构造调取查询所有可以可以的优惠券
     */
    public CommonInputDTO<UseCouponInputDTO> buildCommonInputDTO(CouponTheme4ReceiveInputDto data) {
        List<CouponMerchantProductDTO> dtoList = new ArrayList<>();
        UseCouponInputDTO useCouponInputDTO = new UseCouponInputDTO();
        // 判断是否属地团队
        if (CollectionUtils.isNotEmpty(data.getTeamDiseaseCenterList())) {
            for (TeamDiseaseCenterDTO dto : data.getTeamDiseaseCenterList()) {
                CouponMerchantProductDTO productDTO = new CouponMerchantProductDTO();
                productDTO.setDeductionType("3");
                productDTO.setCouponServiceType(data.getCouponServiceType());
                productDTO.setTeamDiseaseCenter(DeepCopier.copy(dto, ody.soa.promotion.request.TeamDiseaseCenterDTO.class));
                productDTO.setNum(1);
                dtoList.add(productDTO);
            }
            useCouponInputDTO.setMerchantProductList(new ArrayList<>());
            useCouponInputDTO.setDeductionType(3);
            useCouponInputDTO.setCouponServiceType(data.getCouponServiceType());
            useCouponInputDTO.setTeamDiseaseCenterList(data.getTeamDiseaseCenterList());
        }
        if (CollectionUtils.isNotEmpty(data.getMpIds())) {
            List<CouponMerchantProductDTO> merchantProductList = data.getMpIds().stream().map(p -> {
                CouponMerchantProductDTO productDTO1 = new CouponMerchantProductDTO();
                productDTO1.setMpId(p);
                productDTO1.setNum(1);
                return productDTO1;
            }).collect(Collectors.toList());
            useCouponInputDTO.setMerchantProductList(merchantProductList);
        }

        useCouponInputDTO.setUserId(data.getUserId());
        useCouponInputDTO.setChannelCode(data.getChannelCode());
        useCouponInputDTO.setPlatform(data.getPlatformId());
        useCouponInputDTO.setMpIds(data.getMpIds());
        useCouponInputDTO.setUserInfoDTO(data.getUserInfoDTO());

        CommonInputDTO<UseCouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setData(useCouponInputDTO);
        commonInputDTO.setCompanyId(SystemContext.getCompanyId());

        return commonInputDTO;
    }

    /**
     * Loads the coupon and then its theme info. If either is missing, it throws business code
     * 050595 with a message. Otherwise it returns the coupon's disease scope built by
     * buildCouponCanUseDisease.
     */
    @Override
    public CouponCanUseDiseaseVO getCouponCanUseDisease(InputDTO<CouponCanUseDiseaseRequest> inputDTO) {
        // 检测优惠券是否存在
        Long couponId = inputDTO.getData().getCouponId();
        CouponPO couponPo = couponDaoRead.selectByPrimaryKey(couponId);
        if(couponPo == null){
            throw OdyExceptionFactory.businessException("050595", new Object[]{"优惠劵信息为空"});
        }
        Long couponThemeId = couponPo.getCouponThemeId();
        // 判断活动信息
        Map<Long, CouponThemeInfoVO> couponThemeInfoMap = myCouponReadManage.getCouponThemeInfo(null, Arrays.asList(couponThemeId), false);
        CouponThemeInfoVO couponThemeInfoVO = couponThemeInfoMap.get(couponThemeId);
        if(couponThemeInfoVO == null){
            throw OdyExceptionFactory.businessException("050595", new Object[]{"优惠活动信息为空"});
        }
        return buildCouponCanUseDisease(couponThemeInfoVO, couponPo);
    }

    /**
     * Looks the coupon up by the AESPromotionUtil-encrypted form of the given code within the
     * context company, then checks the order against it. A code with no match reaches the checks
     * with a null coupon and comes back as unavailable.
     */
    @Override
    public CouponCanUseAmountVO getCouponCanuseAmount(CouponOrderRequest orderRequest) {
        String couponCode = orderRequest.getCouponCode();
        Long companId = SystemContext.getCompanyId();
        CouponPO couponPO = couponDaoRead.queryCouponByCouponCode(AESPromotionUtil.encrypt(couponCode), companId, null);
        return this.getCouponCanUseAmountVO(orderRequest, couponPO);
    }

    /**
     * Runs checkOrderCoupon and turns its message and covered lines into the result. A null coupon
     * is accepted and yields an unavailable result without an amount.
     */
    public CouponCanUseAmountVO getCouponCanUseAmountVO(CouponOrderRequest orderRequest, CouponPO couponPO) {
        Map<String, Object> orderMap = this.checkOrderCoupon(orderRequest, couponPO);
        return this.buildCouponCanUseAmountVO(orderMap, couponPO, orderRequest);
    }

    /**
     * Collects themes with give rule 20 and asks the external consult endpoint which of their
     * activity ids the user may use. The successful results are returned, enriched with the
     * matching theme's title, value, threshold, type and window, and sorted by start time. Themes
     * without an activity id are not sent, and results with no matching theme are dropped. A
     * response code other than 0 raises VisibleException carrying the returned message.
     */
    @Override
    public List<AlipayAppletAvailableVo> getAlipayAppletAvailableCouponList(String userId) {
        List<AlipayAppletAvailableVo> list = new ArrayList<>();

        Map<String, Object> params = new HashMap<>();
        params.put("companyId", SystemContext.getCompanyId());
        params.put("couponGiveRule", 20);
        // 查询所有小程序端发券活动
        List<GiftCouponThemeVO> couponThemes = couponThemeDAO.queryGiftCouponThemes(params);
        if(CollectionUtils.isNotEmpty(couponThemes)){
            JSONArray activityList = new JSONArray();
            couponThemes.stream().forEach(item->{
                JSONObject object = new JSONObject();
                if (StringUtils.isNotEmpty(item.getAlipayActivityId())){
                    object.put("activityId", item.getAlipayActivityId());
                    activityList.add(object);
                }
            });

            JSONObject bodyJson = new JSONObject();
            bodyJson.put("userId", userId);
            bodyJson.put("consultActivityInfoList", activityList);
            PopAlipayVO alipayVO = popAlipayClientService.exectue("/alipay/coupons/query-activity-consult", bodyJson.toJSONString());
            if(!alipayVO.getCode().equals("0")){
                throw new VisibleException("pop查询可使用券错误信息：" + alipayVO.getMsg());
            }
            // The response data must contain consultResultInfoList. Its JSON text is parsed again
            // into AlipayAppletAvailableVo objects.
            list = JSONArray.parseArray(((JSONObject)alipayVO.getData()).get("consultResultInfoList").toString()).toJavaList(AlipayAppletAvailableVo.class);
        }


        List<AlipayAppletAvailableVo> result = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(list)){
            list = list.stream().filter(item->item.getConsultResultCode().equals("SUCCESS")).collect(Collectors.toList());
            list.stream().forEach(item->{
                // When several themes share an activity id, the first one supplies the fields.
                List<GiftCouponThemeVO> vos = couponThemes.stream().filter(a->a.getAlipayActivityId() != null && a.getAlipayActivityId().equals(item.getActivityId())).collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(vos)){
                    item.setThemeTitle(vos.get(0).getThemeTitle());
                    item.setCouponValue(vos.get(0).getCouponAmount());
                    item.setUseLimit(vos.get(0).getUseLimit());
                    item.setCouponDiscountType(vos.get(0).getCouponDiscountType());
                    item.setStartTime(vos.get(0).getStartTime());
                    item.setEndTime(vos.get(0).getEndTime());
                    result.add(item);
                }
            });
        }
        // Comparator.comparing uses natural ordering, so every kept item needs a non-null
        // startTime.
        return result.stream().sorted(Comparator.comparing(AlipayAppletAvailableVo::getStartTime)).collect(Collectors.toList());
    }

    /**
     * Sends the order to the order-consult endpoint and returns the best total discount it
     * reports. A RuntimeException from the call, a non-success status or code, or a success
     * without data all return 0.
     */
    @Override
    public BigDecimal getAlipayCouponAmount(AlipayCouponAmountRequest data) {
        AlipayConsultOrderDTO alipayConsultOrderDTO = this.convertToAlipayConsultOrder(data);
        String body = JSONObject.toJSONString(alipayConsultOrderDTO);
        JSONObject json = new JSONObject();
        try {
            json = popAlipayClientService.exec("/alipay/coupons/query-order-consult", body);
        }catch (RuntimeException e){
            log.info("请求pop异常，异常信息{}", e.getMessage());
            return BigDecimal.ZERO;
        }

        String status = json.getString("status");
        String code = json.getString("code");
        if(ApiResponse.Status.SUCCESS.getCode().equals(status) && ApiResponse.Status.SUCCESS.getCode().equals(code)){
            AlipayConsultResponse alipayConsult = json.getObject("data", AlipayConsultResponse.class);
            if(alipayConsult == null){
                return BigDecimal.ZERO;
            }
            List<AlipayCouponConsultPO> alipayCouponConsultList = this.convertToAlipayConsultOrder(alipayConsult);
            // Every consult row is inserted before returning, so a failing insert propagates and
            // no amount is returned.
            alipayCouponConsultLogMapper.batchInsertList(alipayCouponConsultList);
            return alipayConsult.getOptimalTotalPromoAmount();
        }
        return BigDecimal.ZERO;
    }

    /**
     * Builds the home-page coupon lists from the configured external activities. Activity type 1
     * goes to the all list and type 2 to the single list; activities with a null type are skipped
     * entirely. Details are read from a Redis hash, fetched from the detail endpoint on a miss,
     * and then cached. Only ACTIVE activities are mapped into coupons, and each list is sorted by
     * configured position.
     */
    @Override
    public AlipayHomePageVO getAlipayHomePageCouponList(String userId, String accessToken) {
        AlipayHomePageVO result = new AlipayHomePageVO();
        List<AlipayHomePageVO.AlipayHomePageCoupon> allCouponList = new ArrayList<>();
        List<AlipayHomePageVO.AlipayHomePageCoupon> singleCouponList=new ArrayList<>();
        List<String> allThemes=new ArrayList<>();
        List<String> singleThemes=new ArrayList<>();
        List<String> activityIds=new ArrayList<>();
        List<AlipayAppletPO> list = couponDAO.selectHomePageActivityId();
        for (AlipayAppletPO itemObj : list) {
            Integer type = itemObj.getActivityType();
            if (type != null) {
                if (type.intValue() == 1) {
                    allThemes.add(itemObj.getActivityId());
                } else if (type.intValue() == 2) {
                    singleThemes.add(itemObj.getActivityId());
                }
                activityIds.add(itemObj.getActivityId());
            }
        }
        JSONArray detailArray = new JSONArray();
        // The cache key is the id list's toString text, such as "[A1, A2]", so a different order
        // or set of ids uses a separate cache entry. The same hash field is used by
        // getAlipayStoreCouponList.
        Object detailObject = redisCacheProxy.hGet(activityIds.toString(),
                PromotionKey.ALIPAYCOUPONDETAIL.toString());
        if (detailObject != null) {
            detailArray = (JSONArray) detailObject;
        } else {
            JSONObject detailJson = new JSONObject();
            detailJson.put("activityIdList", activityIds);
            PopAlipayVO detailVO = popAlipayClientService.exectue("/alipay/coupons/query-activity-detail-list", detailJson.toJSONString());
            // Only a response with code "0" is cached, with an expiry of 120. A failed fetch
            // leaves detailArray empty, so the method returns two empty lists.
            if (detailVO.getCode().equals("0")) {
                detailArray = (JSONArray) detailVO.getData();
                redisCacheProxy.hSet(activityIds.toString(), PromotionKey.ALIPAYCOUPONDETAIL.toString(),
                        detailArray);
                redisCacheProxy.expire(activityIds.toString(), 120);
            }
        }
        for (Object obj : detailArray) {
            JSONObject json = (JSONObject) obj;
            String activityId = json.getString("activityId");
            String activityStatus = json.getString("activityStatus");
            // Only ACTIVE activities are shown. activityStatus must be present, because equals is
            // called on it.
            if (!activityStatus.equals("ACTIVE")) {
                log.info("活动状态不对，已失效或者已结束,活动ID：" + activityId);
                continue;
            }
            AlipayHomePageVO.AlipayHomePageCoupon homePageCoupon = new AlipayHomePageVO.AlipayHomePageCoupon();
            homePageCoupon.setActivityId(activityId);
            homePageCoupon.setThemeTitle(json.getString("activityName"));
            String voucherType = json.getString("voucherType");
            // Voucher types map to couponDiscountType 0 for fixed, 1 for discount and 2 for
            // special. Each type reads its own nested object, and a missing floorAmount becomes a
            // threshold of 0. Any other voucher type leaves value, type and threshold unset.
            JSONObject voucherJson = (JSONObject) json.get("voucherUseRule");
            if ("FIX_VOUCHER".equals(voucherType)) {
                homePageCoupon.setCouponDiscountType(0);
                JSONObject fixVoucherJson = (JSONObject) voucherJson.get("fixVoucher");
                homePageCoupon.setCouponValue(fixVoucherJson.getBigDecimal("amount"));
                if (fixVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(fixVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("DISCOUNT_VOUCHER".equals(voucherType)) {
                homePageCoupon.setCouponDiscountType(1);
                JSONObject discountVoucherJson = (JSONObject) voucherJson.get("discountVoucher");
                homePageCoupon.setCouponValue(discountVoucherJson.getBigDecimal("discount"));
                if (discountVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(discountVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("SPECIAL_VOUCHER".equals(voucherType)) {
                homePageCoupon.setCouponDiscountType(2);
                JSONObject specialVoucherJson = (JSONObject) voucherJson.get("specialVoucher");
                homePageCoupon.setCouponValue(specialVoucherJson.getBigDecimal("specialAmount"));
                if (specialVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(specialVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            }
            JSONObject displayInfoJson = (JSONObject) json.get("voucherDisplayInfo");
            homePageCoupon.setLogoUrl(displayInfoJson.getString("brandLogo"));
            JSONArray array = (JSONArray) displayInfoJson.get("voucherDetailImages");
            if (array != null && array.size() > 0) {
                homePageCoupon.setCouponDetailsUrl(array.get(0).toString());
            }
            homePageCoupon.setStatus(1);
            // Sort is the activity's position in its configured list. Activities whose type is
            // neither 1 nor 2 land in the single list with sort -1, because indexOf finds nothing,
            // and so they sort first.
            if (allThemes.contains(activityId)) {
                homePageCoupon.setSort(allThemes.indexOf(activityId));
                allCouponList.add(homePageCoupon);
            } else {
                homePageCoupon.setSort(singleThemes.indexOf(activityId));
                singleCouponList.add(homePageCoupon);
            }
        }
        result.setAllCouponList(
                allCouponList.stream().sorted(Comparator.comparing(AlipayHomePageVO.AlipayHomePageCoupon::getSort))
                        .collect(Collectors.toList()));
        result.setSingleCouponList(
                singleCouponList.stream().sorted(Comparator.comparing(AlipayHomePageVO.AlipayHomePageCoupon::getSort))
                        .collect(Collectors.toList()));
        return result;
    }

    /**
     * 通过城市编码和门店编码查询支付宝门店优惠券
     */
    @Override
    public List<AlipayStoreVo> getAlipayStoreCouponList(String cityCode, String StoreCode) {
        // Same detail fetch, cache and mapping as the home-page list, but for the activity ids
        // configured for a city and store code. It also reads goodsName, and results are sorted by
        // their position in the configured list.
        List<AlipayStoreVo> result = new ArrayList<>();

        // 获取配置的活动ID列表
        List<String> list = this.alipayStoreCouponConfigDao.getActivityIdList(cityCode, StoreCode);

        JSONArray detailArray = new JSONArray();
        Object detailObject = this.redisCacheProxy.hGet(list.toString(), PromotionKey.ALIPAYCOUPONDETAIL.toString());
        if (detailObject != null) {
            detailArray = (JSONArray) detailObject;
        } else {
            JSONObject detailJson = new JSONObject();
            detailJson.put("activityIdList", list);
            PopAlipayVO detailVO = this.popAlipayClientService.exectue("/alipay/coupons/query-activity-detail-list", detailJson.toJSONString());
            // 查询成功则缓存活动详情120秒
            if (detailVO.getCode().equals("0")) {
                detailArray = (JSONArray) detailVO.getData();
                this.redisCacheProxy.hSet(list.toString(), PromotionKey.ALIPAYCOUPONDETAIL.toString(), detailArray);
                this.redisCacheProxy.expire(list.toString(), 120);
            }
        }

        for (Object obj : detailArray) {
            JSONObject json = (JSONObject) obj;
            String activityId = json.getString("activityId");
            String activityStatus = json.getString("activityStatus");
            if (!activityStatus.equals("ACTIVE")) {
                log.info("活动状态不对，已失效或者已结束，活动Id：" + activityId);
                continue;
            }
            AlipayStoreVo homePageCoupon = new AlipayStoreVo();
            homePageCoupon.setActivityId(activityId);
            homePageCoupon.setThemeTitle(json.getString("activityName"));
            String voucherType = json.getString("voucherType");
            JSONObject voucherJson = (JSONObject) json.get("voucherUseRule");
            if ("FIX_VOUCHER".equals(voucherType)) {
                // 折扣类型： 0-代金券,1-折扣券,2-特价券
                homePageCoupon.setCouponDiscountType(0);
                JSONObject fixVoucherJson = (JSONObject) voucherJson.get("fixVoucher");
                homePageCoupon.setCouponValue(fixVoucherJson.getBigDecimal("amount"));
                homePageCoupon.setGoodsName(fixVoucherJson.getString("goodsName"));
                if (fixVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(fixVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("DISCOUNT_VOUCHER".equals(voucherType)) {
                // 0-代金券,1-折扣券,2-特价券
                homePageCoupon.setCouponDiscountType(1);
                JSONObject discountVoucherJson = (JSONObject) voucherJson.get("discountVoucher");
                homePageCoupon.setCouponValue(discountVoucherJson.getBigDecimal("discount"));
                homePageCoupon.setGoodsName(discountVoucherJson.getString("goodsName"));
                if (discountVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(discountVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            } else if ("SPECIAL_VOUCHER".equals(voucherType)) {
                // 0-代金券,1-折扣券,2-特价券
                homePageCoupon.setCouponDiscountType(2);
                JSONObject specialVoucherJson = (JSONObject) voucherJson.get("specialVoucher");
                homePageCoupon.setCouponValue(specialVoucherJson.getBigDecimal("specialAmount"));
                homePageCoupon.setGoodsName(specialVoucherJson.getString("goodsName"));
                if (specialVoucherJson.get("floorAmount") != null) {
                    homePageCoupon.setUseLimit(specialVoucherJson.getBigDecimal("floorAmount"));
                } else {
                    homePageCoupon.setUseLimit(BigDecimal.ZERO);
                }
            }

            JSONObject displayInfoJson = (JSONObject) json.get("voucherDisplayInfo");
            homePageCoupon.setLogoUrl(displayInfoJson.getString("brandLogo"));
            JSONArray array = (JSONArray) displayInfoJson.get("voucherDetailImages");
            if (array != null && array.size() > 0) {
                // 详情图片
                homePageCoupon.setCouponDetailsUrl(array.get(0).toString());
            }
            // 有效状态
            homePageCoupon.setStatus(1);
            // 按配置顺序排序
            homePageCoupon.setSort(list.indexOf(activityId));
            result.add(homePageCoupon);
        }
        return result.stream().sorted(Comparator.comparing(AlipayStoreVo::getSort)).collect(Collectors.toList());
    }

    /**
     * Splits the requested themes that exist into two groups: those whose type-33 marketing
     * configs name the given internal purchase id, and those that do not. Themes with no such
     * config go to the second list. Ids not found in the theme table appear in neither list, and
     * if none are found both lists stay unset.
     */
    @Override
    public InternalFilterCouponThemeVO getInternalFilterCouponThemeList(String internalPurchaseId, List<Long> ids) {
        InternalFilterCouponThemeVO result = new InternalFilterCouponThemeVO();
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        couponThemePoExample.createCriteria().andIdIn(ids);
        List<CouponThemePO> couponThemePoList = this.couponThemeDAO.selectByExample(couponThemePoExample);
        if (CollectionUtils.isNotEmpty(couponThemePoList)) {
            List<Long> couponThemeIds = com.calvatro.basics.utils.Collections3.extractToList(couponThemePoList, "id");
            MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
            mktThemeConfigExample.createCriteria().andIsDeletedEqualTo(0)
                    .andRefTypeEqualTo(0).andRefThemeIn(couponThemeIds).andTypeEqualTo(33);
            List<MktThemeConfigPO> mtcList = this.mktThemeConfigDAO.selectByExample(mktThemeConfigExample);
            Map<Long, List<MktThemeConfigPO>> mktMap = com.calvatro.basics.utils.Collections3.partitionByProperty(mtcList, "refTheme");
            List<Long> themeIds = new ArrayList<>();
            List<Long> notThemeIds = new ArrayList<>();
            couponThemeIds.forEach(a -> {
                List<MktThemeConfigPO> poList = mktMap.get(a);
                if (CollectionUtils.isNotEmpty(poList)) {
                    List<String> internalConfigs = poList.stream().map(n -> n.getValue()).collect(Collectors.toList());
                    // Matching compares each config's value string to internalPurchaseId exactly.
                    if (internalConfigs.contains(internalPurchaseId)) {
                        themeIds.add(a);
                    } else {
                        notThemeIds.add(a);
                    }
                } else {
                    notThemeIds.add(a);
                }
            });
            result.setCouponThemeIds(themeIds);
            result.setNotCouponThemeIds(notThemeIds);
        }
        return result;
    }


    /**
     * Answers, for each requested store, whether the user can receive a coupon there. The request
     * must carry userInfoDTO, and limited users get an empty map. The receive query runs with
     * directReceive set, so ids stay plain; filterCouponTheme applies the user and product rules,
     * and the merged -1 list selects the usable themes.
     */
    @Override
    public Map<Long, Boolean> storeCouponsReceive(StoreCouponsReceiveRequest data) {
        Map<Long, Boolean> result = new HashMap<>();
        //业务入口埋个时间点
        long start = System.currentTimeMillis();
        //根据输入条件查询可用优惠券信息
        List<Long> storeIdList = data.getStoreIdList();
        Integer limitCoupon = data.getUserInfoDTO().getLimitCoupon();
        if (BackPromotionConstant.IS_BLACK.equals(limitCoupon)) {
            return Collections.emptyMap();
        }
        LogUtils.getLogger(getClass()).info("开始执行查询券活动基本信息：{}", start);
        CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto = buildCouponTheme4ReceiveInputDto(data);
        PageResult<CouponTheme4ReceiveOutputDto> tempOutputPage = queryCouponTheme4ReceiveByCondition(couponTheme4ReceiveInputDto);
        long end = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行查询券活动结束：{}ms", end - start);
        if (com.calvatro.basics.utils.Collections3.isEmpty(tempOutputPage.getListObj())) {
            return Collections.emptyMap();
        }
        List<CouponTheme4ReceiveOutputDto> outputResultList = tempOutputPage.getListObj();
        List<Long> couponThemeList = com.calvatro.basics.utils.Collections3.extractToList(outputResultList, "couponThemeId");
        //过滤出个人可用的券活动
        long filterStart = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("开始执行过滤个人有效券列表：{}", filterStart);
        Map<Long, List<Long>> availableCouponThemeListMap = filterCouponTheme(data, couponThemeList, outputResultList);
        long filterEnd = System.currentTimeMillis();
        LogUtils.getLogger(getClass()).info("执行过滤个人有效券列表结束：{}ms", filterEnd - filterStart);
        List<Long> availableCouponThemeList = availableCouponThemeListMap.get(-1L);
        if (com.calvatro.basics.utils.Collections3.isEmpty(availableCouponThemeList)) {
            return Collections.emptyMap();
        }
        //获取每个门店机构下的可用优惠券列表
        Map<Long, List<CouponTheme4ReceiveOutputDto>> map = new HashMap<>();
        for (CouponTheme4ReceiveOutputDto dto : outputResultList) {
            Long themeId = Long.parseLong(dto.getCouponThemeId());
            if (!availableCouponThemeList.contains(themeId)) {
                continue;
            }
            List<Long> storeIds = new ArrayList<>(storeIdList);
            // All-product themes count for every requested store. Other themes count only for
            // their own storeIds, which may include stores that were not requested.
            if (!CouponConstant.PRODUCT_RANGE_ALL.equals(dto.getProductRange())) {
                //某些优惠券的适用范围为适用门店，有部分机构id没有存在可用券的情况
                storeIds = dto.getStoreIds();
            }
            for (Long storeId : storeIds) {
                List<CouponTheme4ReceiveOutputDto> tempList = map.get(storeId);
                if (com.calvatro.basics.utils.Collections3.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    tempList.add(dto);
                    map.put(storeId, tempList);
                } else {
                    tempList.add(dto);
                }
            }
        }
        //枚举每个机构id。判断是否存在可用的优惠券
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(storeIdList)) {
            for (Long storeId : storeIdList) {
                List<CouponTheme4ReceiveOutputDto> couponTheme4ReceiveOutputDtos = map.get(storeId);
                if (CollectionUtils.isEmpty(couponTheme4ReceiveOutputDtos)) {
                    result.put(storeId, false);
                    continue;
                }
                // A store whose themes all have themeType 0 and productRange 0 is reported false,
                // while one theme of any other kind makes it true. Example: two such themes give
                // false; adding a themeType 1 theme gives true.
                List<CouponTheme4ReceiveOutputDto> couponTheme = couponTheme4ReceiveOutputDtos
                                                                        .stream()
                                                                        .filter(x -> x.getThemeType().intValue() == 0 && x.getProductRange().intValue() == 0)
                                                                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(couponTheme) && couponTheme.size() >= couponTheme4ReceiveOutputDtos.size()){
                    result.put(storeId, false);
                    continue;
                }
                result.put(storeId, true);
            }
        }
        LogUtils.getLogger(getClass()).info("业务执行结束，总计耗时={}ms", System.currentTimeMillis() - start);
        return result;
    }


    /**
     * Maps a store receive request onto the receive-list input: store and product ids, user, limit
     * flag and channel, with platform 0 and an empty doctor list. directReceive keeps the output
     * ids unencrypted for the caller's Long.parseLong.
     */
    public CouponTheme4ReceiveInputDto buildCouponTheme4ReceiveInputDto(StoreCouponsReceiveRequest data) {
        CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto = new CouponTheme4ReceiveInputDto();
        couponTheme4ReceiveInputDto.setStoreIdList(data.getStoreIdList());
        couponTheme4ReceiveInputDto.setUserId(data.getUserId());
        couponTheme4ReceiveInputDto.setLimitFlag(data.getLimitFlag());
        couponTheme4ReceiveInputDto.setMpIds(data.getMpList());
        couponTheme4ReceiveInputDto.setDocterIds(Lists.newArrayList());
        couponTheme4ReceiveInputDto.setPlatformId(0);
        //优惠券领取接口状态为true
        couponTheme4ReceiveInputDto.setDirectReceive(true);
        // 渠道编码
        couponTheme4ReceiveInputDto.setChannelCode(data.getChannelCode());
        return couponTheme4ReceiveInputDto;
    }



    /**
     * 转换为支付宝券咨询记录
     */
    public List<AlipayCouponConsultPO> convertToAlipayConsultOrder(AlipayConsultResponse alipayConsult) {
        // The company falls back to a fixed id when the context has none. All rows of one response
        // share a batch id made from the current millisecond time. Without voucher rows, a single
        // row records only the total discount. Otherwise each voucher row is copied with Spring
        // BeanUtils, which matches same-named properties, and then stamped with batch, total and
        // company.
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        String batchNo = String.valueOf(System.currentTimeMillis());
        if (CollectionUtils.isEmpty(alipayConsult.getVoucherConsultList())) {
            AlipayCouponConsultPO po = new AlipayCouponConsultPO();
            po.setCompanyId(companyId);
            po.setTotalPromoAmount(alipayConsult.getOptimalTotalPromoAmount());
            po.setBatchId(batchNo);
            return Collections.singletonList(po);
        }
        return alipayConsult
                .getVoucherConsultList()
                .stream()
                .map(p -> {
                    AlipayCouponConsultPO po = new AlipayCouponConsultPO();
                    org.springframework.beans.BeanUtils.copyProperties(p, po);
                    po.setBatchId(batchNo);
                    po.setTotalPromoAmount(alipayConsult.getOptimalTotalPromoAmount());
                    po.setCompanyId(companyId);
                    return po;
                })
                .collect(Collectors.toList());
    }

    /**
     * DTO转换
     */
    public AlipayConsultOrderDTO convertToAlipayConsultOrder(AlipayCouponAmountRequest data) {
        // Copies token, amount, scene and app id, and turns each order line into an item with id,
        // price and quantity. Quantity is sent as text, e.g. 2 becomes "2".
        AlipayConsultOrderDTO order = new AlipayConsultOrderDTO();
        order.setAccessToken(data.getAccessToken());
        order.setOrderAmount(data.getTotalAmount());
        order.setSceneCode(data.getSceneCode());
        order.setSpecifiedAppId(data.getSpecifiedAppId());
        if (CollectionUtils.isNotEmpty(data.getOrderMpList())) {
            List<ItemConsultDTO> collect = data.getOrderMpList().stream().map(p -> {
                ItemConsultDTO orderMp = new ItemConsultDTO();
                orderMp.setItemId(p.getMpId());
                orderMp.setQuantity(String.valueOf(p.getMpNum()));
                orderMp.setPrice(p.getMpPrice());
                return orderMp;
            }).collect(Collectors.toList());
            order.setItemConsultList(collect);
        }
        return order;
    }

    /**
     * Validates a coupon against an order and reports the outcome as a map. msg is empty when
     * every check passed; otherwise it holds the message of the first failure. list holds the
     * order lines the coupon covers, and stays empty when the failure came before product
     * matching. The checks run in a fixed order: amounts match, coupon exists, not used, not
     * invalid or expired, not cancelled, status is STATUS_USE, started, channel allowed, theme
     * exists, store and products in range, threshold reached.
     */
    private Map<String,Object> checkOrderCoupon(CouponOrderRequest orderRequest, CouponPO couponPO) {
        Map<String, Object> map = new HashMap<>();
        String msg = "";
        List<CouponOrderMpInfoRequest> orderMpList = new ArrayList<>();
        try {
            BigDecimal totalAmount = orderRequest.getTotalAmount();
            // The order total must equal the sum of price times quantity over all lines. compareTo
            // ignores scale, so 2 x 10.00 + 1 x 5.50 = 25.50 matches a total of 25.5.
            BigDecimal mpTotalAmount = orderRequest.getOrderMpList().stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);

            if (totalAmount.compareTo(mpTotalAmount) != 0) {
                throw new VisibleException("订单优惠前总金额与商品总额不一致");
            }
            if (couponPO == null) {
                throw new VisibleException("优惠劵信息不存在");
            }

            Integer status = couponPO.getStatus();
            Date endTime = couponPO.getEndTime();
            Date startTime = couponPO.getStartTime();
            Date currentDate = new Date();
            BigDecimal useLimit = couponPO.getUseLimit();
            if (CouponStatusEnum.STATUS_USED.getStatus().equals(status)) {
                throw new VisibleException("优惠劵已使用");
            }
            // Expiry is judged against the coupon's own endTime, not the theme's window.
            if (CouponStatusEnum.STATUS_INVALID.getStatus().equals(status) || currentDate.after(endTime)) {
                throw new VisibleException("优惠劵已失效");
            }
            if (CouponStatusEnum.STATUS_CANCEL.getStatus().equals(status)) {
                throw new VisibleException("优惠劵已作废");
            }
            if (!CouponStatusEnum.STATUS_USE.getStatus().equals(status)) {
                throw new VisibleException("优惠劵未领取");
            }

            if (currentDate.before(startTime)) {
                throw new VisibleException("优惠券活动还未开始，请在【用券开始时间】后再使用");
            }
            Long couponThemeId = couponPO.getCouponThemeId();
            // The theme is read before the channel check, but a missing theme is reported only
            // after the channel check passes.
            CouponThemePO couponThemePO = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
            Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Collections.singletonList(couponThemeId), SystemContext.getCompanyId());
            MktThemeConfigPlainDto mktThemeConfigPlainDto = toConfigMap.get(couponThemeId);
            String channelCode = orderRequest.getChannelCode();
            // The channel check applies only when the theme has marketing config. In that case the
            // order's channel must be one of its channel codes, and a null channel fails.
            if (mktThemeConfigPlainDto != null) {
                Set<String> channelCodes = mktThemeConfigPlainDto.getChannelCodes();
                if (!channelCodes.contains(channelCode)) {
                    throw new VisibleException("渠道不在指定的范围内");

                }
            }
            if (couponThemePO==null){
                throw new VisibleException("优惠劵活动不存在");
            }
            orderMpList = getCouponAvailableMp(orderRequest, couponThemePO);
            if (CollectionUtils.isEmpty(orderMpList)) {
                throw new VisibleException("商品不在指定的范围内");
            }
            // Only covered lines count toward the threshold. For example, useLimit 30 with covered
            // lines worth 25.50 fails even when the whole order is larger.
            BigDecimal useMpTotalAmount = orderMpList.stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);
            if (useMpTotalAmount.compareTo(useLimit) < 0) {
                throw new VisibleException("订单不满足使用条件");
            }
        } catch (Exception e) {
            // Any exception, including the store failure thrown by getCouponAvailableMp, becomes
            // the message. A null message falls back to the exception's toString.
            msg = ObjectUtils.defaultIfNull(e.getMessage(), e.toString());
        }
        map.put("msg", msg);
        map.put("list", orderMpList);
        return map;
    }

    /**
     * Reads the theme's non-deleted rules and requires the order's store to be among the
     * store-type rules, otherwise throwing VisibleException. Product-type rules then filter the
     * lines: part-in keeps the listed products, part-not keeps the unlisted ones, and any other
     * range keeps every line. Store and product ids are compared as strings.
     */
    private List<CouponOrderMpInfoRequest> getCouponAvailableMp(CouponOrderRequest orderRequest, CouponThemePO couponThemePO) {
        List<CouponOrderMpInfoRequest> orderMpList = orderRequest.getOrderMpList();
        List<CouponOrderMpInfoRequest> list = new ArrayList<>();
        Integer productRange = couponThemePO.getProductRange();
        AlipayUserRulePO query = new AlipayUserRulePO();
        query.setCompanyId(SystemContext.getCompanyId());
        query.setCouponThemeId(couponThemePO.getId());
        query.setIsDeleted(0);
        List<AlipayUserRulePO> alipayRuleList = alipayUserRuleDao.queryAlipayUserRuleByType(query);

        List<String> storeList = alipayRuleList.stream().filter(p -> CouponConstant.ALIPAY_RULE_STORE.equals(p.getType())).map(AlipayUserRulePO::getStoreId).collect(Collectors.toList());

        if (!storeList.contains(orderRequest.getStoreId())) {
            throw new VisibleException("店铺不在指定的范围内");
        }

        List<String> mpList = alipayRuleList.stream().filter(p -> CouponConstant.ALIPAY_RULE_MP.equals(p.getType())).map(AlipayUserRulePO::getGoodId).collect(Collectors.toList());

        if (CouponConstant.PRODUCT_RANGE_PART_IN.equals(productRange)) {
            list = orderMpList.stream().filter(p -> mpList.contains(p.getMpId())).collect(Collectors.toList());
        } else if (CouponConstant.PRODUCT_RANGE_PART_NOT.equals(productRange)) {
            list = orderMpList.stream().filter(p -> !mpList.contains(p.getMpId())).collect(Collectors.toList());
        } else {
            list = orderRequest.getOrderMpList();
        }
        return list;
    }

    /**
     * Marks each order line available when its mpId is among the covered lines. The discount is
     * the smaller of the coupon value and the covered total, rounded half-up to two places; e.g.
     * value 30 with covered 25.50 gives 25.50. Availability and write-off status both mean msg is
     * empty. With no coupon, the amount and code stay unset.
     */
    private CouponCanUseAmountVO buildCouponCanUseAmountVO(Map<String, Object> orderMap, CouponPO couponPO, CouponOrderRequest orderRequest) {
        String msg = orderMap.get("msg").toString();
        List<CouponOrderMpInfoRequest> orderMpList = (List<CouponOrderMpInfoRequest>) orderMap.get("list");
        List<String> canUseMpList = orderMpList.stream().map(CouponOrderMpInfoRequest::getMpId).collect(Collectors.toList());
        List<CouponCanuseMpInfo> couponCanuseMpInfoList = orderRequest.getOrderMpList().stream().map(p -> {
            CouponCanuseMpInfo couponCanuseMpInfo = new CouponCanuseMpInfo();
            couponCanuseMpInfo.setMpId(p.getMpId());
            couponCanuseMpInfo.setAvailable(canUseMpList.contains(p.getMpId()));
            couponCanuseMpInfo.setMpNum(p.getMpNum());
            couponCanuseMpInfo.setMpPrice(p.getMpPrice());
            couponCanuseMpInfo.setMpName(p.getMpName());
            couponCanuseMpInfo.setLineNumber(p.getLineNumber());
            return couponCanuseMpInfo;
        }).collect(Collectors.toList());


        CouponCanUseAmountVO couponCanUseAmountVO = new CouponCanUseAmountVO();
        if (couponPO != null) {
            BigDecimal couponValue = (BigDecimal) ObjectUtils.defaultIfNull(couponPO.getCouponValue(), BigDecimal.ZERO);
            BigDecimal useMpTotalAmount = orderMpList.stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal couponAmount = couponValue.min(useMpTotalAmount);
            couponAmount = couponAmount.setScale(2, RoundingMode.HALF_UP);
            couponCanUseAmountVO.setCouponAmount(couponAmount);
            couponCanUseAmountVO.setCouponCode(couponPO.getCouponCode());
        }
        boolean isAvailable = StringUtils.isEmpty(msg);
        couponCanUseAmountVO.setAvailable(isAvailable);
        couponCanUseAmountVO.setWriteOffStatus(isAvailable);
        couponCanUseAmountVO.setMsg(msg);
        couponCanUseAmountVO.setCouponCanuseMpList(couponCanuseMpInfoList);
        return couponCanUseAmountVO;
    }

    /**
     * Copies the coupon into the VO and lists disease centers (rule 9) and teams (rule 8) from the
     * theme rules. The theme's productRange is used as the center range, and serviceType is split
     * on commas into integers. There is no trimming, so an element such as " 1" throws
     * NumberFormatException.
     */
    private CouponCanUseDiseaseVO buildCouponCanUseDisease(CouponThemeInfoVO couponThemeInfoVO, CouponPO couponPo) {
        CouponCanUseDiseaseVO vo = new CouponCanUseDiseaseVO();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(couponPo, vo);
        if (CollectionUtils.isNotEmpty(couponThemeInfoVO.getCouponThemeRule())) {
            List<Long> diseaseCenterIdList = couponThemeInfoVO.getCouponThemeRule().stream().filter(p -> 9 == p.getRuleType().intValue()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
            List<Long> teamDiseaseIdList = couponThemeInfoVO.getCouponThemeRule().stream().filter(p -> 8 == p.getRuleType().intValue()).map(MktUseRulePO::getLimitRef).collect(Collectors.toList());
            vo.setDiseaseCenterIdList(diseaseCenterIdList);
            vo.setTeamDiseaseIdList(teamDiseaseIdList);
        }
        CouponThemePO couponThemePO = couponThemeInfoVO.getCouponTheme();
        vo.setDiseaseCenterRange(couponThemeInfoVO.getCouponTheme().getProductRange());
        String[] serviceArr = couponThemePO.getServiceType().split(",");
        List<Integer> serviceList = Arrays.stream(serviceArr).map(Integer::valueOf).collect(Collectors.toList());
        vo.setCouponServiceTypeList(serviceList);
        vo.setUseLimit(couponThemePO.getUseLimit());
        vo.setUseUpLimit(couponThemePO.getDrawedCouponAmount());
        vo.setCouponId(couponPo.getId());
        vo.setCouponDeductionType(couponThemePO.getCouponDeductionType());
        vo.setEndTime(couponPo.getEndTime());
        vo.setStartTime(couponPo.getStartTime());
        return vo;
    }

    /**
     * Disease-flow counterpart of queryCouponTheme4ReceiveByCondition, without paging or
     * encryption. Ids stay as plain strings, user rules keep the first row per theme, and configs
     * come uncached from getCouponThemeConfigsByCouponThemeIds. Only themes whose final status is
     * COUNPON_RECEIVE_STATUS_1, the default set before any limit check, are returned.
     */
    private List<CouponTheme4ReceiveOutputDto> queryCouponDiseaseReceiveByCondition(CouponTheme4ReceiveInputDto inputDto){
        Long userId = inputDto.getUserId();
        Long currentMerchantId = inputDto.getMerchantId();
        inputDto.isDirectReceive();
        List<CouponTheme4ReceiveOutputDto> result = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        List<CouponTheme4ReceiveVO> couponThemes = queryEffectiveDiseaseCoupon(inputDto);
        List<Long> idList = couponThemes.stream().map(CouponTheme4ReceiveVO::getId).collect(Collectors.toList());

        List<CouponUserRulePO> couponUserRulePoList;

        Map<Long, CouponUserRulePO> themeIdCouponUserRuleMap = new HashMap<>();
        if (CollectionUtils.isEmpty(idList)) {
            return new ArrayList<>();
        }
        if (userId != null) {
            couponUserRulePoList = queryCouponUserRule(idList, userId);
            // toMap keeps the first rule row when a theme has several for the user.
            themeIdCouponUserRuleMap = couponUserRulePoList.stream()
                    .collect(Collectors.toMap(CouponUserRulePO::getThemeId, Function.identity(), (o1, o2) -> o1));
        }
        List<CouponThemeConfigPO> configList = getCouponThemeConfigsByCouponThemeIds(idList);
        Map<Long, List<CouponThemeConfigPO>> couponThemeIdConfigMap = configList.stream()
                .collect(Collectors.groupingBy(CouponThemeConfigPO::getCouponThemeId));
        if (couponThemeIdConfigMap == null) {
            return new ArrayList<>();
        }
        Map<Long, CouponTheme4ReceiveOutputDto> theme4ReceiveOutputDtoMap = new HashMap<>();
        Map<Long, Integer> themeUserEveryDayLimit = new HashMap<>();
        logger.info("config:"+ JSON.toJSONString(couponThemeIdConfigMap));
        for (CouponTheme4ReceiveVO couponTheme : couponThemes) {
            logger.info("couponTheme:"+JSON.toJSONString(couponTheme));
            Long couponThemeId = couponTheme.getId();
            List<CouponThemeConfigPO> configPoList = couponThemeIdConfigMap.get(couponThemeId);
            if (CollectionUtil.isBlank(configPoList)) {
                continue;
            }
            // No distance map is passed, so the theme's first merchant is used unless a current
            // merchant id was given, and the plain id string is used as couponThemeId.
            CouponTheme4ReceiveOutputDto couponTheme4ReceiveOutputDto = buildCouponTheme4ReceiveOutputDto(
                    couponTheme,  themeIdCouponUserRuleMap, theme4ReceiveOutputDtoMap,
                    themeUserEveryDayLimit, configPoList, null, currentMerchantId, couponThemeId, couponThemeId.toString()

            );
            result.add(couponTheme4ReceiveOutputDto);
            try {
                //处理是否已经在当天领券超过次数
              assignOutputDtoUserDayOverFlg(companyId, userId, theme4ReceiveOutputDtoMap, themeUserEveryDayLimit);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("处理为输出对象的userDayOverFlg属性发生异常", e);
            }
        }
        logger.info("查询结束");
        setReceiveStatus(result);
        List<Integer> statusList = Arrays.asList(CouponConstant.COUNPON_RECEIVE_STATUS_1, CouponConstant.COUNPON_RECEIVE_STATUS_3);
        // Filtering on status 1 drops themes that are over the personal limit, over the daily
        // limit, or sold out.
        result = result.stream().filter(p -> CouponConstant.COUNPON_RECEIVE_STATUS_1.equals(p.getReceiveStatus())).collect(Collectors.toList());

        return result;
    }
    /**
     * Builds the DAO parameter map for the disease flow without paging. The product and store
     * filters are sent only when non-empty, deduction type 3 is added when teams are given, and
     * the service and front display types are always sent. The themes found get their effective
     * days and use-rule id lists filled.
     */
    private List<CouponTheme4ReceiveVO> queryEffectiveDiseaseCoupon(CouponTheme4ReceiveInputDto inputDto) {
        Integer themeType = inputDto.getThemeType();
        Integer limitFlag = inputDto.getLimitFlag();

        Long productRange = inputDto.getProductRange();//优惠劵范围
        // A null source defaults to give rule 4. Unlike the receive-list path, source 19 does not
        // add rule 4 here.
        Integer couponGiveRule =inputDto.getSource()==null? 4:inputDto.getSource().intValue();//赠券规则，默认4
        PageResult pageResult = new PageResult();

        Map<String, Object> params = new HashMap<>();
        params.put("couponGiveRule", couponGiveRule);
        params.put("companyId", CommonConstant.COMPANY_ID);
        params.put("limitFlag", limitFlag);
        params.put("themeType", themeType);
        if (CollectionUtils.isNotEmpty(inputDto.getMpIds())) {
            params.put("mpIds", inputDto.getMpIds());
        }
        if(CollectionUtils.isNotEmpty(inputDto.getStoreIdList())){
            params.put("storeIds", inputDto.getStoreIdList());
        }
        if (CollectionUtils.isNotEmpty(inputDto.getTeamDiseaseCenterList())) {
            params.put("deductionType", 3);
        }
        params.put("serviceType",inputDto.getCouponServiceType());
        params.put("frontDisplayType", inputDto.getFrontDisplayType());
        //优惠券范围为通用type查询需要固定“0”
        if (productRange == null || productRange == 0L) {
            params.put("productRange", 0);
        }

        logger.info("查询券活动参数 params={}", params);
        List<CouponTheme4ReceiveVO> couponThemeList = couponThemeDaoRead.queryMerchantCouponThemeList(params);
        //查询优惠劵时间设置信息
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(couponThemeList)){
            fillCouponThemeTimeConfig(couponThemeList);
            List<Long> couponThemeIds = com.calvatro.basics.utils.Collections3.extractToList(couponThemeList, "id");
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(couponThemeIds)){
                queryMktUseRuleLimit(couponThemeIds,couponThemeList);
            }
        }
        return couponThemeList;
    }
}

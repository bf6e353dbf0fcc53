package com.calvatro.basics.coupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.common.constant.CouponServiceConstant;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponMerchantProductDTO;
import com.calvatro.basics.coupon.model.dto.input.UseCouponInputDTO;
import com.calvatro.basics.coupon.model.dto.output.MyCouponListOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.dto.output.CouponUseRuleCountDTO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.model.dto.input.PromotionSimpleInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("myCouponReadManage")
public class MyCouponReadManageImpl implements MyCouponReadManage {

    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource
    private CouponDAO couponDaoRead;

    @Resource
    private MktUseRuleConfigDAO mktUseRuleConfigDaoRead;

    @Resource
    private MktUseRuleDAO mktUseRuleDaoRead;

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoRead;
    
    @Resource
    private PromotionDAO promotionDaoRead;
    
    @Resource(name="mktThemeConfigReadManage")
    MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * 查询用户已有优惠券
     */
    private List<CouponUserPO> getCouponUserPoList(Long companyId, Long userId, String cellNo, List<Long> merchantIds, List<Long> couponIds, Integer couponDeductionType,
                                                   List<String> channelCodes) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("merchantIds", merchantIds);
        paramMap.put("cellNo", cellNo);
        paramMap.put("couponIds", couponIds);
        paramMap.put("couponDeductionType", couponDeductionType);
        paramMap.put("channelCodes", channelCodes);

        List<CouponUserPO> couponUserList = couponUserDaoRead.queryCouponUserByConditions(paramMap);
        // An empty result is returned as null, not as an empty list, so callers must null-check.
        // The other lookup helpers follow the same rule.
        if (Collections3.isEmpty(couponUserList)) {
            return null;
        }
        return couponUserList;
    }

    /**
     * 查询用户已有优惠券
     */
    private List<CouponUserPO> getCouponUserPoList(Long companyId, Long userId, String cellNo, List<Long> merchantIds, List<Long> couponIds, Integer couponDeductionType) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("merchantIds", merchantIds);
        paramMap.put("cellNo", cellNo);
        paramMap.put("couponIds", couponIds);
        paramMap.put("couponDeductionType", couponDeductionType);

        List<CouponUserPO> couponUserList = couponUserDaoRead.queryCouponUserByConditions(paramMap);
        if (Collections3.isEmpty(couponUserList)) {
            return null;
        }
        return couponUserList;
    }

    /**
     * 查询用户所有优惠券
     */
    private List<CouponUserPO> getALLCouponUserPoList(Long companyId, Long userId, String cellNo, List<Long> merchantIds, List<Long> couponIds) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", companyId);
        paramMap.put("userId", userId);
        paramMap.put("cellNo", cellNo);
        // merchantIds and couponIds are accepted but not passed to the query, so results depend
        // only on company, user and cellNo.
        List<CouponUserPO> couponUserList = couponUserDaoRead.queryAllCouponUserByConditions(paramMap);
        if (Collections3.isEmpty(couponUserList)) {
            return null;
        }
        return couponUserList;
    }

    /**
     * 按状态查询用户优惠券，并统计对应状态的数量
     */
    private List<CouponPO> getCouponPoList(List<Long> couponIdList, Long companyId, boolean isShowOrUseFlag, Integer couponStatus,
                                           Integer pageSize, Integer pageNo, MyCouponListOutputDTO outputDTO) {
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponIdList);
        couponCriteria.andCompanyIdEqualTo(companyId);
        couponCriteria.andIsDeletedEqualTo(0);

        if (null != couponStatus) {
            // Paging defaults are filled in only when a status is given. Without a status the
            // query has no offset or row limit and returns every matching coupon.
            pageNo = null != pageNo ? pageNo : CouponConstant.COUPON_DEFAULT_PAGE_NO;
            pageSize = null != pageSize ? pageSize : CouponConstant.COUPON_DEFAULT_PAGE_SIZE;
            //可使用
            if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                // "Can use" means status 0 or 1 and an end time not yet passed. The start time is
                // not checked, so coupons that are not active yet are included.
                couponCriteria.andStatusIn(Arrays.asList(0, 1));
                couponCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
            } else if (CouponConstant.COUPON_QUERY_STATUS_USED_2.equals(couponStatus)) {
                couponCriteria.andStatusEqualTo(2);
                // Used coupons are limited to those used within the last TIME_RULE milliseconds.
                // The same window bounds expired coupons below, so older history is not listed.
                couponCriteria.andUsedTimeGreaterThan(new Date(System.currentTimeMillis() - CouponServiceConstant.TIME_RULE.longValue()));
            } else if (CouponConstant.COUPON_QUERY_STATUS_EXPIRE_3.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(0, 1, 4, 6));
                couponCriteria.andEndTimeLessThan(new Date());
                // An expired coupon must have ended before now but after now minus TIME_RULE, with
                // status 0, 1, 4 or 6.
                couponCriteria.andEndTimeGreaterThan(new Date(System.currentTimeMillis() - CouponServiceConstant.TIME_RULE.longValue()));
            } else if (CouponConstant.COUPON_QUERY_STATUS_SEND_4.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(5, 6));
            }
            // A failed count is logged and swallowed, so the page query below still runs. The
            // matching count field on outputDTO then keeps whatever value it already had.
            if (null != outputDTO) {
                try {
                    Integer count = couponDaoRead.countByExample(couponPoExample);
                    if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                        outputDTO.setCanUseNum(count);
                    } else if (CouponConstant.COUPON_QUERY_STATUS_USED_2.equals(couponStatus)) {
                        outputDTO.setUsedNum(count);
                    } else if (CouponConstant.COUPON_QUERY_STATUS_EXPIRE_3.equals(couponStatus)) {
                        outputDTO.setExpiredNum(count);
                    } else if (CouponConstant.COUPON_QUERY_STATUS_SEND_4.equals(couponStatus)) {
                        outputDTO.setSharedNum(count);
                    }

                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(this.getClass()).error("查询优惠券数量信息异常：",e);
                }
            }
            couponPoExample.setOrderByClause("start_time desc");
            // Offset is (pageNo - 1) * pageSize, so page 1 of 10 starts at row 0 and page 3 of 10
            // starts at row 20. A pageNo below 1 gives a negative offset.
            couponPoExample.setOffset((pageNo - 1) * pageSize);
            couponPoExample.setRows(pageSize);
        } else {
            // Without a status, isShowOrUseFlag chooses between two views. When true, it shows
            // every coupon that is not status 0 and ended within the TIME_RULE window. When false,
            // it shows only status 1 coupons whose start-to-end range contains the current moment.
            if (isShowOrUseFlag) {
                couponCriteria.andStatusNotEqualTo(0);
                couponCriteria.andEndTimeGreaterThan(new Date(System.currentTimeMillis() - CouponServiceConstant.TIME_RULE.longValue()));
            } else {
                couponCriteria.andStatusEqualTo(1);
                Date today = new Date();
                couponCriteria.andStartTimeLessThanOrEqualTo(today).andEndTimeGreaterThanOrEqualTo(today);
            }
        }
        List<CouponPO> couponList = couponDaoRead.selectByExample(couponPoExample);
        if (CollectionUtils.isNotEmpty(couponList)) {
            for (CouponPO couponPo : couponList) {
                // Coupon codes are stored encrypted and are decrypted in place on the returned
                // objects before they leave this method.
                couponPo.setCouponCode(AESPromotionUtil.decrypt(couponPo.getCouponCode()));
            }
        }
        return couponList;
    }


    /**
     * 分页查询用户可用或失效的优惠券，并统计数量
     */
    private List<CouponPO> getMyCouponPoList(List<Long> couponIdList, Long companyId, boolean isShowOrUseFlag, Integer couponStatus,
                                             Integer pageSize, Integer pageNo, MyCouponListOutputDTO outputDTO) {
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponIdList);
        couponCriteria.andCompanyIdEqualTo(companyId);
        couponCriteria.andIsDeletedEqualTo(0);
        Map<String, Object> params = new HashMap<>();

        if (null != couponStatus) {
            pageNo = null != pageNo ? pageNo : CouponConstant.COUPON_DEFAULT_PAGE_NO;
            // This method defaults to COUPON_PAGE_SIZE_DEFAULT, not COUPON_DEFAULT_PAGE_SIZE as
            // getCouponPoList does.
            pageSize = null != pageSize ? pageSize : CouponConstant.COUPON_PAGE_SIZE_DEFAULT;
            if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                couponCriteria.andStatusIn(Arrays.asList(0, 1));
                couponCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
                couponPoExample.setOrderByClause("theme_type asc, bind_time desc");
            }else {
                params.put("list", couponIdList);
                params.put("companyId", companyId);
            }
            
            if (null != outputDTO) {
                try {
                    if (CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
                        Integer count = couponDaoRead.countByExample(couponPoExample);
                        outputDTO.setCanUseNum(count);
                        // Only one of the two counts is computed per call. The other count is
                        // forced to 0, so callers see either the usable count or the invalid
                        // count.
                        outputDTO.setExpiredNum(0);

                    }else {
                        Integer count = couponDaoRead.countInvalidCoupon(params);
                        outputDTO.setExpiredNum(count);
                        outputDTO.setCanUseNum(0);
                    }
                    
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LogUtils.getLogger(this.getClass()).error("查询优惠券数量信息异常：",e);
                }
            }
        } else {
            // This no-status branch, unlike getCouponPoList, applies no TIME_RULE window.
            if (isShowOrUseFlag) {
                couponCriteria.andStatusNotEqualTo(0);
            } else {
                couponCriteria.andStatusEqualTo(1);
                Date today = new Date();
                couponCriteria.andStartTimeLessThanOrEqualTo(today).andEndTimeGreaterThanOrEqualTo(today);
            }
        }
        
        List<CouponPO> couponList;
        // A null couponStatus also takes this branch. In that case pageNo and pageSize were never
        // defaulted, so a null page argument fails with a NullPointerException when unboxed here.
        if (!CouponConstant.COUPON_QUERY_STATUS_CANUSE_1.equals(couponStatus)) {
            params.put("start", (pageNo - 1) * pageSize);
            params.put("itemsPerPage", pageSize);
            params.put("list", couponIdList);
            params.put("companyId", companyId);
            couponList = couponDaoRead.queryInvalidCouponList(params);
        }else {
            couponPoExample.setOffset((pageNo - 1) * pageSize);
            couponPoExample.setRows(pageSize);
            // The usable list is ordered by theme_type ascending and then by bind_time, newest
            // first.
            couponList = couponDaoRead.getMyCouponPoList(couponPoExample);
        }
        
        
        if (CollectionUtils.isNotEmpty(couponList)) {
            for (CouponPO couponPo : couponList) {
                couponPo.setCouponCode(AESPromotionUtil.decrypt(couponPo.getCouponCode()));
            }
        }
        return couponList;
    }

    /**
     * 根据ID查询优惠券信息
     */
    private List<CouponPO> getCouponPoById(List<Long> couponIds, Long companyId) {
        List<CouponPO> couponPoList = new ArrayList<>();
        // 创建查询条件
        CouponPOExample couponPoExample = new CouponPOExample();
        CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
        couponCriteria.andIdIn(couponIds);
        couponCriteria.andCompanyIdEqualTo(companyId);
        // 查询优惠券信息
        couponPoList = couponDaoRead.selectByExample(couponPoExample);
        if (CollectionUtils.isEmpty(couponPoList)) {
            return null;
        }
        return couponPoList;
    }

    /**
     * 查询优惠券主题使用规则配置
     */
    private List<MktUseRuleConfigPO> getCouponThemeRuleConfigPoList(List<Long> themeIdList) {
        // 创建查询条件
        // 优惠券主题使用规则配置
        MktUseRuleConfigPOExample configPoExample = new MktUseRuleConfigPOExample();
        MktUseRuleConfigPOExample.Criteria themeRuleConfigCriteria = configPoExample.createCriteria();
        // Only refType 0 rows with limitType 1 that are not deleted are returned, for the given
        // theme ids.
        themeRuleConfigCriteria.andRefTypeEqualTo(0);
        // 优惠券主题id集合
        themeRuleConfigCriteria.andThemeRefIn(themeIdList);
        themeRuleConfigCriteria.andLimitTypeEqualTo(Integer.valueOf("1"));
        // 是否已删除
        themeRuleConfigCriteria.andIsDeletedEqualTo(0);

        // 查询优惠券主题使用规则配置
        List<MktUseRuleConfigPO> mktUseRuleConfigPoList = Lists.newArrayList();
        mktUseRuleConfigPoList = mktUseRuleConfigDaoRead.selectByExample(configPoExample);
        if (Collections3.isEmpty(mktUseRuleConfigPoList)) {
            return null;
        }
        return mktUseRuleConfigPoList;
    }

    /**
     * 查询优惠券主题
     */
    private List<CouponThemePO> getCouponThemePoList(List<Long> themeIdList, Long companyId) {
        return getCouponThemePoList(themeIdList, companyId, null,null);
    }
    
    /**
     * 查询优惠券主题
     */
    private List<CouponThemePO> getCouponThemePoList(List<Long> themeIdList, Long companyId, List<Integer> themeTypeList, Integer couponDeductionType) {
        // 创建查询条件
        // 优惠券主题
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        CouponThemePOExample.Criteria couponThemeCriteria = couponThemePoExample.createCriteria();
        // ID集合
        couponThemeCriteria.andIdIn(themeIdList);
        couponThemeCriteria.andCompanyIdEqualTo(companyId);
        
        // 优惠券主题类型集合
        if (Collections3.isNotEmpty(themeTypeList)) {
            couponThemeCriteria.andThemeTypeIn(themeTypeList);
        }
        if (couponDeductionType != null) {
            couponThemeCriteria.andCouponDeductionTypeEqualTo(couponDeductionType);
        }
        
        List<CouponThemePO> couponThemePoList = Lists.newArrayList();
        // 查询优惠券主题
        couponThemePoList = couponThemeDaoRead.selectByExample(couponThemePoExample);
        if (Collections3.isEmpty(couponThemePoList)) {
            return null;
        }
        return couponThemePoList;
    }

    /**
     * 查询优惠券主题配置
     */
    private List<CouponThemeConfigPO> getCouponThemeConfigList(List<Long> themeIdList, Long companyId) {
        // 创建查询条件
        CouponThemeConfigPOExample couponThemeConfigPoExample = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = couponThemeConfigPoExample.createCriteria();
        // 优惠券主题ID集合
        criteria.andCouponThemeIdIn(themeIdList);
        criteria.andCompanyIdEqualTo(companyId);

        // 优惠券主题配置
        List<CouponThemeConfigPO> couponThemeConfigPoList = Lists.newArrayList();
        couponThemeConfigPoList = couponThemeConfigDaoRead.selectByExample(couponThemeConfigPoExample);
        if (Collections3.isEmpty(couponThemeConfigPoList)) {
            return null;
        }
        return couponThemeConfigPoList;
    }

    /**
     * 查询优惠券主题使用规则
     */
    private List<MktUseRulePO> getCouponThemeRulePoList(List<Long> themeIdList, Long companyId) {
        // 创建查询条件
        // 优惠券主题用券规则
        MktUseRulePOExample mktUseRulePoExample = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria themeRuleCriteria = mktUseRulePoExample.createCriteria();
        themeRuleCriteria.andRefTypeEqualTo(0);
        themeRuleCriteria.andThemeRefIn(themeIdList);
        themeRuleCriteria.andCompanyIdEqualTo(companyId);
        themeRuleCriteria.andIsDeletedEqualTo(0);

        // 查询优惠券主题用券规则
        return mktUseRuleDaoRead.selectByExample(mktUseRulePoExample);
    }

    /**
     * 查询优惠券限制
     */
    private Map<Long, Integer> getCouponLimit(List<Long> couponThemeIdList, Long companyId) {
        // 创建查询参数
        Map<String, Object> params = new HashMap<>();
        params.put("limitType", 0);
        // 规则类型集合
        List<Integer> ruleTypeList = Arrays.asList(2, 3, 4, 5);
        params.put("ruleTypeList", ruleTypeList);
        params.put("refType", 0);
        // 优惠券主题ID集合
        params.put("themeRefList", couponThemeIdList);
        params.put("companyId", companyId);
        // 查询优惠券限制
        List<CouponUseRuleCountDTO> countDtoList = mktUseRuleDaoRead.queryCouponUseRuleCount(params);

        // 拼装结果并返回
        Map<Long, Integer> result = new HashMap<>();
        for (CouponUseRuleCountDTO dto : countDtoList) {
            result.put(dto.getCouponThemeId(), dto.getCount());
        }
        return result;
    }


    /**
     * Groups the channel codes configured for each theme, taken from config type 13 and excluding
     * deleted rows. Themes without such config are absent, and duplicate values are kept.
     */
    private Map<Long, List<String>> getChannelCodeLimit(List<Long> couponThemeIds, Long companyId) {

        // 查询mktTheme_config表的有没销售渠道限制的优惠卷
        MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
        mktThemeConfigPoExample.createCriteria().andRefThemeIn(couponThemeIds).andCompanyIdEqualTo(companyId)
                .andTypeEqualTo(13).andIsDeletedEqualTo(0);
        List<MktThemeConfigPO> mktThemeConfigPoList =
                mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigPoExample);
        Map<Long, List<String>> themeChannelCodeMap = new HashMap<>();
        for (MktThemeConfigPO mtc : mktThemeConfigPoList) {
            if (themeChannelCodeMap.get(mtc.getRefTheme()) == null) {
                themeChannelCodeMap.put(mtc.getRefTheme(), new ArrayList<String>());
            }
            themeChannelCodeMap.get(mtc.getRefTheme()).add(mtc.getValue());
        }

        return themeChannelCodeMap;
    }

    /**
     * 校验订单商品参与的促销是否允许使用优惠券
     *
     * @param useCouponInputDTO
     * @return 订单商品ID:是否可用
     */
    private Map<Long, Boolean> checkIfCurrentOrderCanUseCoupon(UseCouponInputDTO useCouponInputDTO) {
        Map<Long, Boolean> map = new HashMap<>();
        List<CouponMerchantProductDTO> couponProducts = useCouponInputDTO.getMerchantProductList();
        if (CollectionUtils.isEmpty(couponProducts)) {
            return map;
        }
        Map<Long, List<Long>> idPromotions = new HashMap<>(); // 订单商品ID -> 促销ID集合
        Set<Long> promotionIds = new HashSet<>(); // 促销ID集合
        for (CouponMerchantProductDTO couponMerchantProductDTO : couponProducts) {
            List<PromotionSimpleInputDTO> promotions = couponMerchantProductDTO.getEffectivePromotions();
            if (CollectionUtils.isNotEmpty(promotions)) {
                List<Long> mpPromotionIds = Collections3.extractToList(promotions, "promotionId");
                promotionIds.addAll(mpPromotionIds);
                idPromotions.put(couponMerchantProductDTO.getOrderProductId(), mpPromotionIds);
            }
            // Products that share an orderProductId overwrite each other's promotion list in
            // idPromotions, so only the last one's promotions are checked.
            map.put(couponMerchantProductDTO.getOrderProductId(), true);// 默认可用
        }
        if (CollectionUtils.isEmpty(promotionIds)){
            return map;
        }
        // 查询促销是否允许用券
        PromotionPOExample promotionExample = new PromotionPOExample();
        // The company comes from SystemContext, not from the input DTO.
        promotionExample.createCriteria().andIdIn(new ArrayList<>(promotionIds)).andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<PromotionPO> promotionList = null;
        promotionList = promotionDaoRead.selectByExample(promotionExample);
        if (Collections3.isNotEmpty(promotionList)) {
            for (PromotionPO promotion : promotionList) {
                // A null canUseCoupon counts as allowed. Only an explicit 0 blocks coupon use.
                if (promotion.getCanUseCoupon() == null ||  promotion.getCanUseCoupon().intValue() != 0){
                    continue;
                }
                for (Map.Entry<Long, List<Long>> key: idPromotions.entrySet()) {
                    List<Long> value = key.getValue();
                    if (value != null && value.contains(promotion.getId())){
                        map.put(key.getKey(), false);
                    }
                }
            }
        }
        return map;
    }


    /**
     * 判断订单是否使用了优惠券
     * @param inputDTO
     * @return
     */
    @Override
    public Boolean orderCouponCheckWithOrderCode(CommonInputDTO<String> inputDTO) {
        Long companyId = inputDTO.getCompanyId();
        String orderCode = (String) inputDTO.getData();
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andOrderCodeEqualTo(orderCode)
                .andCompanyIdEqualTo(companyId);
        int count = 0;
        count = couponDaoRead.countByExample(example);
        return count > 0;
    }

}

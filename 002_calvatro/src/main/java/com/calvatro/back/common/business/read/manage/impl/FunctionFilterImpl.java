/*
 * Decides which merchants, stores and marketing activities an employee may act on, usually the
 * logged-in one. Merchant rights come from EmployeeContainer's merchant info and are flattened to
 * merchant ids by getAuthMerchantList and getHasFunctionMerchant, which most other methods build
 * on. The write-role methods share one pattern. Each activity's applicable merchant ids are
 * fetched in bulk, and an activity is granted when the user's merchant ids contain all of them. An
 * activity with no merchants falls back to matching the creator id. Sign-up promotions and
 * platform coupons are instead gated by a function code from UserExtRemoteService. Granted
 * activity ids come back in input order.
 */
package com.calvatro.back.common.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.groupon.business.read.manage.groupon.PatchGrouponThemeReadManage;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.StoreInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 按用户权限过滤功能
 */
@Service("functionFilter")
public class FunctionFilterImpl implements FunctionFilter {

    @Resource(name = "promotionMerchantReadManage")
    private PromotionMerchantReadManage promotionMerchantReadManage;

    @Resource(name = "mktUseRuleReadManage")
    private MktUseRuleReadManage mktUseRuleReadManage;

    @Resource
    private CutPriceMpReadManage cutPriceMpReadManage;

    @Resource
    private PatchGrouponThemeReadManage patchGrouponThemeReadManage;

    /**
     * Answers function-code checks; it is called with only a code and no user id.
     */
    @Resource
    private UserExtRemoteService userExtRemoteService;



    //平台券权限功能码
    public static final String PLATFORM_COUPON_AUTH = "30130721";


    /**
     * 权限检查
     *
     * @param merchantIds 商家id
     * @param userId      用户id
     * @return true / false
     */
    @Override
    public boolean checkUserFunction(List<Long> merchantIds, Long userId) {
        // An empty request is rejected first; otherwise containsAll on an empty list would return
        // true and grant access.
        if (Collections3.isEmpty(merchantIds)) {
            return false;
        }
        List<Long> result  = new ArrayList<>();
        // With no userId the logged-in user's merchants are used; otherwise the given employee's
        // merchant list is flattened to ids.
        if (null == userId) {
            result = getHasFunctionMerchant();
        }else {
            List<AuthMerchantDTO> merchantList = getAuthMerchantList(userId);
            if (CollectionUtils.isNotEmpty(merchantList)) {
                result = merchantList.stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            }
        }
        // Every requested merchant must be authorized: with rights [1,2,3], a request for [2,3]
        // passes and [2,4] fails.
        if (result.containsAll(merchantIds)) {
            return true;
        }
        return false;
    }

    /**
     * 获取权限商家-功能
     *
     * @return merchantId list
     */
    @Override
    public List<Long> getHasFunctionMerchant() {
        // When no one is logged in, null is passed on, and getAuthMerchantList falls back to the
        // no-argument EmployeeContainer.getMerchantInfo() lookup.
        Long userId = UserContainer.isLogin() ? UserContainer.getUserInfo().getUserId() : null;
        List<AuthMerchantDTO> merchantList = getAuthMerchantList(userId);
        if (CollectionUtils.isNotEmpty(merchantList)) {
            List<Long> result = merchantList.stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            return result;
        }
        // Returns a new mutable list instead of null, which getAuthMerchantIdsOrDefault relies on
        // when it adds to an empty result.
        return new ArrayList<>();
    }

    @Override
    public List<Long> getAuthMerchantIdsOrDefault() {
        List<Long> authMerchantIds = getHasFunctionMerchant();
        if (Collections3.isEmpty(authMerchantIds)) {
            // An empty authorization list becomes [-1], so callers always get a non-empty list.
            authMerchantIds.add(-1L);
        }
        return authMerchantIds;
    }

    @Override
    public List<AuthMerchantDTO> getAuthMerchantList(Long userId) {
        List<AuthMerchantDTO> merchantList = new ArrayList<>();
        // A userId with no merchant info gives an empty list; the lookup runs once to test and
        // once to read.
        if (null != userId) {

            if (null == EmployeeContainer.getMerchantInfo(userId)) {
                return merchantList;
            }
            merchantList = EmployeeContainer.getMerchantInfo(userId).getAuthMerchantList();

        }else {
            merchantList = EmployeeContainer.getMerchantInfo().getAuthMerchantList();
        }
        return merchantList;
    }

    @Override
    public boolean hasMerchantFunction(Long merchantId) {
        // True only if the user has merchant rights and they include merchantId; with no rights
        // every id gives false.
        List<Long> authMerchantIds = getHasFunctionMerchant();
        if (Collections3.isNotEmpty(authMerchantIds)) {
            return authMerchantIds.contains(merchantId);
        }
        return false;
    }


    /**
     * 获取权限店铺-功能
     *
     * @return storeId list
     */
    @Override
    public List<Long> getHasFunctionStore() {
        // Returns ids of the user's stores whose status is "1"; a missing StoreInfo or an empty
        // store list gives an empty list.
        Long userId = UserContainer.getUserInfo().getUserId();
        StoreInfo storeInfo = EmployeeContainer.getStoreInfo(userId);
        if (storeInfo != null && CollectionUtils.isNotEmpty(storeInfo.getAuthStoreList())) {
            return (List) storeInfo.getAuthStoreList().stream().filter(store -> "1".equals(store.getStoreStatus()))
                    .map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }


    /**
     * Query user operation permissions for promotional
     *
     * @param views
     * @return
     */
    @Override
    public List<Long> getUserWriteRoleForPromotions(List<PromotionViewDTO> views, Boolean authFlag, List<Long> hasFunctionMerchantIds) {
        // Activity ids are read from each view's activityId property so every activity's merchants
        // can be fetched in one call.
        List<Long> promotionIds = Collections3.extractToList(views, "activityId");
        Long userId = null;
        // The logged-in user is checked; otherwise the first view's creator is used, so views must
        // not be empty in that case.
        if (UserContainer.isLogin()){
            userId = UserContainer.getUserInfo().getUserId();
        }else {
            //  未登录时取创建人
            userId = views.get(0).getCreateUserid();
        }
        // Callers may pass authFlag and hasFunctionMerchantIds in advance to skip the remote
        // function-code query and the merchant lookup; null means both are computed here.
        if (authFlag==null){
            authFlag = userExtRemoteService.queryIsHasFunctionCode("30520401");
        }
        // If no merchants are found, hasFunctionMerchantIds stays null, and the isNotEmpty guard
        // below then denies every activity that has merchants.
        if (hasFunctionMerchantIds == null){
            List<AuthMerchantDTO> merchantList = getAuthMerchantList(userId);
            if (CollectionUtils.isNotEmpty(merchantList)) {
                hasFunctionMerchantIds = merchantList.stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            }
        }

        List<Long> result = new ArrayList<>();
        // Maps each activity id to its applicable merchant ids, limited to merchant-type entries.
        Map<Long, List<Long>> promIdMerchantIds = promotionMerchantReadManage.getMerchantIdsByPromotionIds(promotionIds, BackPromotionConstant.MERCHANT_TYPE_MERCHANT);
        for (PromotionViewDTO view: views) {
            //平台报名活动，只看功能权限
            if (PromotionDict.ACTIVITY_TYPE_SIGN_UP.equals(view.getActivityType())){
                // For sign-up activities, merchants and creator are not consulted.
                if (authFlag){
                    result.add(view.getActivityId());
                }
                continue;
            }


            List<Long> merchantIds = promIdMerchantIds.get(view.getActivityId());
            // Activities without merchants, and all activities when no one is logged in, can only
            // be written by their creator.
            if(Collections3.isEmpty(merchantIds) || !UserContainer.isLogin()){//无适用商家ID
                if (userId.equals(view.getCreateUserid())){
                    result.add(view.getActivityId());
                }
                continue;
            }

            //设置了适用商家，只看商家的权限
            if (Collections3.isNotEmpty(hasFunctionMerchantIds) && hasFunctionMerchantIds.containsAll(merchantIds)){
                // The user's merchants must cover all of the activity's merchants: rights [1,2]
                // allow [1] or [1,2] but not [1,3].
                result.add(view.getActivityId());
            }

        }

        return result;
    }


    /**
     * Query user operation permissions for coupon
     *
     * @param po
     * @param selectedMerchantIds
     * @return
     */
    @Override
    public boolean getUserWriteRoleForCoupon(CouponThemePO po, List<Long> selectedMerchantIds) {

        Long userId = UserContainer.getUserInfo().getUserId();
        // Theme type 0 is decided only by the PLATFORM_COUPON_AUTH function code; selected
        // merchants and creator are ignored.
        if(Integer.valueOf(0).equals(po.getThemeType())){//平台券
            boolean authFlag = userExtRemoteService.queryIsHasFunctionCode(PLATFORM_COUPON_AUTH);
            if (authFlag) {
                return true;
            }
            return false;
        }

        //商家券：selectedMerchantIds为空,则适用商家ID为本人
        if(Collections3.isEmpty(selectedMerchantIds)){
            if (userId.equals(po.getCreateUserid())) {
                return true;
            }
            return false;
        }

        // 商家券：不为空时，判断是否有 权限
        List<Long> hasFunctionMerchantIds = getHasFunctionMerchant();
        // A user with no merchant rights cannot write a merchant coupon that has selected
        // merchants.
        if (Collections3.isEmpty(hasFunctionMerchantIds)) {
            return false;
        }
        if (hasFunctionMerchantIds.containsAll(selectedMerchantIds)) {
            return true;
        }
        return false;
    }
    /**
     * Query user operation permissions for coupons
     *
     * @param views
     * @return
     */
    @Override
    public List<Long> getUserWriteRoleForCoupons(List<PromotionViewDTO> views) {
        List<Long> result = new ArrayList<>();
        List<Long> couponActivityIdList = Collections3.extractToList(views, "activityId");
        Map<Long, List<Long>> mapCoupon = mktUseRuleReadManage.querySelectedMerchantIdList(couponActivityIdList, Integer.valueOf(0));
        Long userId = UserContainer.getUserInfo().getUserId();
        // The function-code check and the merchant list are fetched once before the loop and
        // reused for every view.
        boolean authFlag = userExtRemoteService.queryIsHasFunctionCode(PLATFORM_COUPON_AUTH);
        List<Long> hasFunctionMerchantIds = getHasFunctionMerchant();
        for (PromotionViewDTO view : views) {
            // A promPlatform 0 coupon without the function code does not stop here; it goes on to
            // the creator and merchant checks below.
            if(Integer.valueOf(0).equals(view.getPromPlatform()) && authFlag){//平台券
                result.add(view.getActivityId());
                continue;
            }

            
            //商家券:mapCoupon为空或view.getActivityId()对应的商家为空,则适用商家ID为本人
            if(Collections3.isEmpty(mapCoupon) || Collections3.isEmpty(mapCoupon.get(view.getActivityId()))){
                // This also covers an empty map: then each coupon is granted only to its creator.
                if (userId.equals(view.getCreateUserid())) {
                    result.add(view.getActivityId());
                }
                continue;
            }
            List<Long> selectedMerchantIds = mapCoupon.get(view.getActivityId());
            // Rights [5,6] grant a coupon with selected merchants [5] but not one with [5,7].
            if (Collections3.isNotEmpty(hasFunctionMerchantIds) && hasFunctionMerchantIds.containsAll(selectedMerchantIds)) {
                result.add(view.getActivityId());
            }
        }
        return result;
    }


    /**
     * Query user operation permissions for cutPrices
     *
     * @param views
     * @return
     */
    @Override
    public List<Long> getUserWriteRoleForCutPrices(List<PromotionViewDTO> views) {
        List<Long> result = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        List<Long> cutPricesActivityIdList = Collections3.extractToList(views, "activityId");
        // Cut-price merchant lists are looked up for the current company from SystemContext, all
        // in one call.
        Map<Long, List<Long>> cutpriceMap = cutPriceMpReadManage.findMpListByActivityIds(cutPricesActivityIdList, companyId);
        Long userId = UserContainer.getUserInfo().getUserId();
        List<Long> hasFunctionMerchantIds = getHasFunctionMerchant();
        for (PromotionViewDTO view : views) {
            //如果商家ID不存在,则判断创建人Id
            if (Collections3.isEmpty(cutpriceMap) || Collections3.isEmpty(cutpriceMap.get(view.getActivityId()))) {
                // An activity with no recorded merchants can only be written by its creator.
                if (userId.equals(view.getCreateUserid())) {
                    result.add(view.getActivityId());
                }
                continue;
            }
            List<Long> selectedMerchantIds =cutpriceMap.get(view.getActivityId());
            if (Collections3.isNotEmpty(hasFunctionMerchantIds) && hasFunctionMerchantIds.containsAll(selectedMerchantIds)) {
                result.add(view.getActivityId());
            }
        }
        return result;
    }


    /**
     * Query user operation permissions for groupOn
     *
     * @param views
     * @return
     */
    @Override
    public List<Long> getUserWriteRoleForGroup(List<PromotionViewDTO> views) {
        List<Long> result = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        List<Long> groupActivityIdList = Collections3.extractToList(views, "activityId");
        // Group-buy checks follow the cut-price ones, with merchants from
        // PatchGrouponThemeReadManage for the current company.
        Map<Long, List<Long>> patchGrouponMap = patchGrouponThemeReadManage.findMpListByActivityIds(groupActivityIdList, companyId);
        Long userId = UserContainer.getUserInfo().getUserId();


        List<Long> hasFunctionMerchantIds = getHasFunctionMerchant();

        for (PromotionViewDTO view : views) {
            //如果商家ID不存在,则判断创建人Id
            if (Collections3.isEmpty(patchGrouponMap) || Collections3.isEmpty(patchGrouponMap.get(view.getActivityId()))) {
                if (userId.equals(view.getCreateUserid())) {
                    result.add(view.getActivityId());
                }
                continue;
            }
            List<Long> selectedMerchantIds =patchGrouponMap.get(view.getActivityId());
            // An empty rights list denies every group activity that has merchants.
            if (Collections3.isNotEmpty(hasFunctionMerchantIds) && hasFunctionMerchantIds.containsAll(selectedMerchantIds)) {
                result.add(view.getActivityId());
            }

        }
        return result;
    }
}

/*
 * Reads the gift side of tiered gift promotions. It covers a promotion's ladder rules, the product
 * gifts attached to one rule, the coupon gifts that can be picked or already are, and a check that
 * chosen coupons cover the promotion's merchants. Every query is scoped to the company id from
 * SystemContext. Product gifts are filtered by the merchants the current user may act for, then
 * enriched from the remote stock, price and product services. Coupon queries are limited to the
 * promotion's selected merchants and widened when the user holds a certain function code. The
 * methods keep no shared mutable state; they only use the injected DAOs and services.
 */
package com.calvatro.back.promotion.business.read.manage.product.impl;

import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.read.manage.coupon.CouponActivityReadManage;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.promotion.business.read.manage.product.MerchantGiftReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionGiftItemReadManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.back.remote.product.ProductStockRemoteService;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.vo.GiftCouponResponseVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelResponseVO;
import com.calvatro.basics.promotion.model.vo.GiftProductResponseVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("merchantGiftReadManage")
public class MerchantGiftReadManageImpl implements MerchantGiftReadManage{

	@Resource(name = "promotionRuleDAO")
    private PromotionRuleDAO promotionRuleDAO;

	@Resource(name = "promotionGiftItemDAO")
	private PromotionGiftItemDAO promotionGiftItemDAO;

	@Resource(name = "couponActivityReadManage")
	private CouponActivityReadManage couponActivityReadManage;

	@Resource(name = "mktUseRuleDAO")
	private MktUseRuleDAO mktUseRuleDAO;

	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;

	@Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;

	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;

	@Resource(name = "promotionMerchantReadManage")
	private PromotionMerchantReadManage promotionMerchantReadManage;

	@Resource(name="promotionGiftItemReadManage")
	private PromotionGiftItemReadManage promotionGiftItemReadManage;

	@Resource(name = "merchantRemoteService")
	private MerchantRemoteService merchantRemoteService;
	@Resource
	private UserExtRemoteService userExtRemoteService;
	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;
	@Autowired
	private ProductPriceRemoteService productPriceRemoteService;
	@Autowired
	private ProductStockRemoteService productStockRemoteService;


	private Logger logger = LogUtils.getLogger(getClass());
	
	/**
	 * Builds one response per non-deleted rule of the promotion in the current company, in DAO
	 * order. A null DAO result throws business error 050488. An empty rule list yields an empty
	 * list, not an error.
	 */
	@Override
	public List<GiftLevelResponseVO> queryGiftLevelList(GiftLevelRequestVO giftLevelRequestVO) {

		List<GiftLevelResponseVO> result = new ArrayList<GiftLevelResponseVO>();
		// 获取companyId
		Long companyId = SystemContext.getCompanyId();
		
		PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
		promotionRuleExample.createCriteria().andPromotionIdEqualTo(giftLevelRequestVO.getPromotionId())
			.andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
		List<PromotionRulePO> promotionRuleList = null;
		promotionRuleList = promotionRuleDAO.selectByExample(promotionRuleExample);
		if(promotionRuleList == null) {
			logger.error("查询阶梯规则异常 promotionId="+giftLevelRequestVO.getPromotionId());
			throw OdyExceptionFactory.businessException("050488");
		}
		
		// VO转换
		for(PromotionRulePO promotionRule : promotionRuleList) {
			GiftLevelResponseVO giftLevelResponseVO = BeanMapper.map(promotionRule, GiftLevelResponseVO.class);
			// The rule's id is copied into promotionRuleId explicitly, because that is the value
			// callers send back as promotionRuleId when listing a level's gifts in
			// querySelectedGiftList.
			giftLevelResponseVO.setPromotionRuleId(promotionRule.getId());
			result.add(giftLevelResponseVO);
		}
		return result;
	}

    @Override
    @Plugable
    public Object querySelectedGiftListNew (GiftLevelRequestVO giftLevelRequestVO) {
        return this.querySelectedGiftList(giftLevelRequestVO);
    }

    /**
     * Pages the product gifts of one rule. It then looks up stock, sale price, limit rules and
     * product master data for the page's gift ids, merges them into one VO per gift, and wraps
     * each VO as the only child of a product-type entry.
     */
    @Override
	public PageResult<GiftProductResponseVO> querySelectedGiftList(GiftLevelRequestVO giftLevelRequestVO) {

		PageResult<GiftProductResponseVO> result = new PageResult<>();
		List<GiftProductResponseVO> giftProductResponseVoList = new ArrayList<>();

		//商户权限过滤
		List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
		// If the user may act for no merchant, an empty PageResult is returned with neither total
		// nor list set, which differs from the empty-page case below.
		if (Collections3.isEmpty(functionMerchantIdList)) {
			return result;
		}
		
		// 获取companyId
		Long companyId = SystemContext.getCompanyId();
		Long promotionId = giftLevelRequestVO.getPromotionId();
		Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
		//查询所有的赠品列表，根据商家ID
		PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
		// Gifts must match the promotion, the rule, the company, a permitted merchant and channel
		// code "-1", and must not be deleted. The same example is passed to both count and select.
		promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId)
			.andPromotionRuleIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId)
			.andMerchantIdIn(functionMerchantIdList)
				.andChannelCodeEqualTo("-1")
			.andIsDeletedEqualTo(0);
		promotionGiftItemExample.setOffset(giftLevelRequestVO.getStartItem());
		promotionGiftItemExample.setRows(giftLevelRequestVO.getItemsPerPage());
		promotionGiftItemExample.setOrderByClause(" create_time desc");
		
		List<PromotionGiftItemPO> promotionGiftItemList = null;
		int count = 0;
		count = promotionGiftItemDAO.countByExample(promotionGiftItemExample);
		promotionGiftItemList = promotionGiftItemDAO.selectByExample(promotionGiftItemExample);
		if(promotionGiftItemList == null) {
			logger.error("查询阶梯商品列表异常 promotionRuleId="+promotionRuleId);
			throw OdyExceptionFactory.businessException("050489");
		}
			// An empty page still reports the full count. For example, with 12 matching gifts and
			// a start item of 20, the caller gets total 12 and an empty list.
			if(CollectionUtil.isBlank(promotionGiftItemList)){
			result.setTotal(count);
			result.setListObj(giftProductResponseVoList);
			return result;
		}

		//-----------begin 批量获取赠品，并得到相应商品的库存信息。
		Collections3.extractToList(promotionGiftItemList,"merchantSeriesId");
		// The giftRef values of this page are the keys for every later lookup: stock, price, limit
		// rules and product info. Only gifts on the current page are fetched.
		List<Long> giftIds = Collections3.extractToList(promotionGiftItemList,"giftRef");
		//根据商品的id批量获得商品的库存信息

		List<MerchantProductStockDTO> stockList =productStockRemoteService.getMerchantProductStockBatch(giftIds, SystemContext.getCompanyId());
		// Starts as an empty map, so the per-gift lookup below yields null instead of failing when
		// the stock service returns nothing. getMpRealStock then receives null for that gift.
		Map<Long,MerchantProductStockDTO> stockMap = new HashMap<>();
		if(Collections3.isNotEmpty(stockList)){
			stockMap=Collections3.extractToMap(stockList,"merchantProductId");
		}
		//------------end

		Integer refType =1;//类型 1.商品
		Map<Long, BigDecimal> priceMp = this.productPriceRemoteService.querySalePrice(giftIds,refType);


		PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
		// Limit rules are read for the same promotion and rule, restricted to this page's gift ids
		// and the fixed limit and rule types, and keyed by limitRef so each gift can find its own
		// rule.
		promotionLimitRuleExample.createCriteria().andPromotionIdEqualTo(promotionId)
				.andPromotionRuleIdEqualTo(promotionRuleId).andLimitRefIn(giftIds).andLimitTypeEqualTo(3).andRuleTypeEqualTo(1)
				.andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
		List<PromotionLimitRulePO> promotionLimitRuleList = null;
		promotionLimitRuleList = promotionLimitRuleDAO.selectByExample(promotionLimitRuleExample);

		Map<Long,PromotionLimitRulePO> giftIdLimitRuleMap =Collections3.extractToMap(promotionLimitRuleList,"limitRef");

		// 转换VO
		for(PromotionGiftItemPO promotionGiftItem : promotionGiftItemList) {
			GiftProductResponseVO giftProductResponseVO = ObjectMapper.transferObject(promotionGiftItem, GiftProductResponseVO.class);
			giftProductResponseVO.setMpId(promotionGiftItem.getGiftRef());
			giftProductResponseVO.setGiftCode(promotionGiftItem.getMpCode());
			giftProductResponseVO.setGiftName(promotionGiftItem.getMpName());
			Long seriesId = promotionGiftItem.getMerchantSeriesId();
			giftProductResponseVO.setSeriesId(seriesId);
			// The five limit fields are copied only when a limit rule exists for this gift.
			// Otherwise they keep whatever transferObject carried over from the gift item.
			if(!Collections3.isEmpty(giftIdLimitRuleMap)&&giftIdLimitRuleMap.get(promotionGiftItem.getGiftRef())!=null) {
				giftProductResponseVO.setIndividualLimit(giftIdLimitRuleMap.get(promotionGiftItem.getGiftRef()).getIndividualLimit());
				giftProductResponseVO.setTotalLimit(giftIdLimitRuleMap.get(promotionGiftItem.getGiftRef()).getTotalLimit());
				giftProductResponseVO.setChannelIndividualLimit(giftIdLimitRuleMap.get(promotionGiftItem.getGiftRef()).getChannelIndividualLimit());
				giftProductResponseVO.setChannelMerchantLimit(giftIdLimitRuleMap.get(promotionGiftItem.getGiftRef()).getChannelMerchantLimit());
				giftProductResponseVO.setChannelStoreLimit(giftIdLimitRuleMap.get(promotionGiftItem.getGiftRef()).getChannelStoreLimit());
			}
			//库存取接口
			MerchantProductStockDTO stock =stockMap.get(promotionGiftItem.getGiftRef());
			giftProductResponseVO.setStock(PromotionActivityRemoteService.getMpRealStock(stock));
			//保留两位小数
			giftProductResponseVO.setPrice(priceMp.get(promotionGiftItem.getGiftRef())==null ? new BigDecimal(0) : priceMp.get(promotionGiftItem.getGiftRef()).setScale(2,BigDecimal.ROUND_HALF_UP));
			giftProductResponseVoList.add(giftProductResponseVO);
		}


		// When the product service knows a gift, its name and code replace the mpName and mpCode
		// stored on the gift item. The stored values only remain when no product info comes back.
		List<MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductInfo = merchantProductRemoteService.queryProductStoreList(giftIds);
		//mpMap key:商品id
		Map<Long,MerchantProductListStoreMerchantProductWithCacheResponse> mpMap=
				Collections3.extractToMap(merchantProductInfo, "id");
		for(GiftProductResponseVO vo:giftProductResponseVoList){
			MerchantProductListStoreMerchantProductWithCacheResponse dto =mpMap.get(vo.getMpId());
			if(dto != null){
				vo.setMainUnitName(dto.getMainUnitName());
				vo.setGiftName(dto.getChineseName());
				vo.setGiftCode(dto.getCode());
				vo.setBarcode(dto.getBarcode());
			}
			// Unlike price, salePrice is not rounded. Both fall back to 0 when the price map has
			// no entry for the gift.
			vo.setSalePrice(priceMp.get(vo.getMpId())==null ? new BigDecimal(0) : priceMp.get(vo.getMpId()));
		}
		//每个赠品包装成一个商品，赠品本身作为其子商品
		List<GiftProductResponseVO> resultList = new ArrayList<>();
		// Yields exactly one wrapper per gift, in page order. Each wrapper repeats the gift's id,
		// name, code, unit and barcode, and nests the full gift VO as its single child.
		for(GiftProductResponseVO vo:giftProductResponseVoList){

            GiftProductResponseVO product = new GiftProductResponseVO();
            //拷贝商品基础数据

            product.setMpId(vo.getMpId());
            product.setTypeOfProduct(BackPromotionConstant.TYPE_OF_PRODUCT_PRODUCT);
            product.setGiftName(vo.getGiftName());
            product.setGiftCode(vo.getGiftCode());
            product.setMainUnitName(vo.getMainUnitName());
            product.setBarcode(vo.getBarcode());
            product.setChildMpList(Lists.newArrayList(vo));
            resultList.add(product);


        }

		// The total is the count queried earlier, not the size of this page.
		result.setTotal(count);
		result.setListObj(resultList);
		return result;
	}

	/**
	 * 规则配置 - 查询所有赠品(优惠券赠品查询) - 带特权用户过滤
	 * @param giftCouponThemeQueryVO
	 * @return
	 */
	@Override
	public PageResult<GiftCouponResponseVO> querySelectionCouponGiftList(GiftCouponThemeQueryVO giftCouponThemeQueryVO) {
		PageResult<GiftCouponResponseVO> result = new PageResult<>();

		// 获取本店铺所选择的可用商家
		List<PromotionMerchantPO> promotionMerchantPoList = promotionMerchantReadManage.querySelectedPromotionMerchantByPromotionId(
				giftCouponThemeQueryVO.getPromotionId(), BackPromotionConstant.MERCHANT_TYPE_MERCHANT);
		// When the promotion has no selected merchants, an empty result is returned without
		// calling the coupon service.
		if(Collections3.isEmpty(promotionMerchantPoList)) {
			return result;
		}
		// 可用商家ID 集合
		List<Long> merchantIdList = Collections3.extractToList(promotionMerchantPoList, "merchantId");
		// Mutates the caller's query object, so the coupon query only sees coupons for the
		// promotion's selected merchants.
		giftCouponThemeQueryVO.setMerchantIdList(merchantIdList);
		//过滤商户 判断当前用户 是否为平台特权用户或超级管理员
		UserContainer.getUserInfo().getUserId();
		// Setting the flag to 1 asks the coupon query to include platform coupons as well. This
		// happens only for users who hold this function code; other users keep the flag as the
		// caller sent it.
		boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30130721");
		if(authFlag){
			giftCouponThemeQueryVO.setContainPlatformCouponFlag(1);
		}
		PageResult<GiftCouponThemeVO> giftCouponResponseVoPageResult = couponActivityReadManage.queryGiftCouponTheme(giftCouponThemeQueryVO);
		// A null page from the coupon service throws business error 050153. A page with an empty
		// list passes through, with its total kept.
		if(giftCouponResponseVoPageResult == null){
			logger.error("查询券活动列表异常");
			throw OdyExceptionFactory.businessException("050153");
		}
		List<GiftCouponThemeVO> listObj = giftCouponResponseVoPageResult.getListObj();
		List<GiftCouponResponseVO> giftCouponResponseVoList = ObjectMapper.transferObjectList(listObj, GiftCouponResponseVO.class);
		result.setListObj(giftCouponResponseVoList);
		result.setTotal(giftCouponResponseVoPageResult.getTotal());
		return result;
	}

	//取对应优惠券赠品的详细信息
	@Override
	public PageResult<GiftCouponResponseVO> querySelectedCouponGiftList(GiftLevelRequestVO giftLevelRequestVO) {

		// Follows the same merchant restriction and platform-coupon flag as
		// querySelectionCouponGiftList, but reads the coupons already attached to the promotion
		// rather than the ones available to pick.
		PageResult<GiftCouponResponseVO> result = new PageResult<>();

		//商户过滤
		List<PromotionMerchantPO> promotionMerchantPoList = promotionMerchantReadManage.querySelectedPromotionMerchantByPromotionId(
				giftLevelRequestVO.getPromotionId(), BackPromotionConstant.MERCHANT_TYPE_MERCHANT);
		if(Collections3.isEmpty(promotionMerchantPoList)) {
			return result;
		}
		List<Long> merchantIdList = Collections3.extractToList(promotionMerchantPoList, "merchantId");
		giftLevelRequestVO.setMerchantIdList(merchantIdList);
		//过滤商户 判断当前用户 是否为平台特权用户或超级管理员
		UserContainer.getUserInfo().getUserId();
		boolean authFlag = userExtRemoteService.queryIsHasFunctionCode("30130721");
		if(authFlag){
			giftLevelRequestVO.setContainPlatformCouponFlag(1);
		}
		PageResult<GiftCouponThemeVO> giftCouponThemeVoPageResult =promotionGiftItemReadManage.querySelectedCouponGifts(giftLevelRequestVO);
		// The list is set only when the service returned entries. The total is copied either way,
		// so an empty page still carries the service's count.
		if (Collections3.isNotEmpty(giftCouponThemeVoPageResult.getListObj())){
			List<GiftCouponResponseVO> giftCouponResponseVoList = ObjectMapper.transferObjectList(giftCouponThemeVoPageResult.getListObj(), GiftCouponResponseVO.class);
			result.setListObj(giftCouponResponseVoList);
		}
		result.setTotal(giftCouponThemeVoPageResult.getTotal());
		return result;
	}

	/**
	 * Returns true only when every gift's mpId, used as a coupon theme id, has use rules whose
	 * limitRef values include every merchant of the promotion. For example, promotion merchants
	 * {5, 7} and coupon rules {5, 7, 9} pass, while rules {5} fail. It also returns false when the
	 * promotion has no merchants, no gifts were sent, or no use rules exist.
	 */
	@Override
	public boolean checkPromotionMerchantAndCouponMerchant(GiftLevelRequestVO giftLevelRequestVO) {
	    Long promotionId = giftLevelRequestVO.getPromotionId();
	    PromotionMerchantPOExample pmExample = new PromotionMerchantPOExample();
        pmExample.createCriteria().andPromotionIdEqualTo(promotionId).andIsDeletedEqualTo(0).andCompanyIdEqualTo(SystemContext.getCompanyId());
        List<PromotionMerchantPO> promotionMerchantList = null;
        promotionMerchantList = promotionMerchantDAO.selectByExample(pmExample);
        if(Collections3.isEmpty(promotionMerchantList)) {
            return false;
        }
        List<Long> promotionMerchantIds = Collections3.extractToList(promotionMerchantList, "merchantId");
        if(Collections3.isEmpty(giftLevelRequestVO.getGifts())) {
            return false;
        }
        List<Long> couponIds = Collections3.extractToList(giftLevelRequestVO.getGifts(), "mpId");
        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria1 = example.createCriteria();
        criteria1.andRuleTypeEqualTo(1).andThemeRefIn(couponIds).andCompanyIdEqualTo(SystemContext.getCompanyId());
        example.setOrderByClause("id desc");
        List<MktUseRulePO> list = this.mktUseRuleDAO.selectByExample(example);
        if(Collections3.isEmpty(list)) {
            return false;
        }
        // Groups the use rules by coupon theme, so each coupon's allowed merchant ids can be
        // compared on their own. The first coupon that is missing any promotion merchant ends the
        // loop with false.
        Map<Long, List<MktUseRulePO>> map = Collections3.partitionByProperty(list, "themeRef");
        for (Long couponId : couponIds) {
            List<MktUseRulePO> couponMerchantIdList = map.get(couponId);
            List<Long> couponList= Collections3.extractToList(couponMerchantIdList,"limitRef");
            if(!couponList.containsAll(promotionMerchantIds)){
                return false;
            }
        }
        return true;
    }
}

/*
 * Serves read queries for a price-cutting promotion: product list pages, one product's bargain
 * detail page, a user's bargain orders, the helper-record list and the rule text. Each public
 * method loads cut-price rows through the Cut* read managers. It then adds product data, series
 * attributes, stock, prices and sale-area flags from remote services, joined by product id through
 * maps from Collections3.extractToMap. Sellable stock is the smaller of saleLimit minus saleCount
 * and real stock, floored at 0; type-2 items with a series parent take those limit figures from
 * the parent's row in the same theme. Several methods write into the caller's query VO, so a VO
 * should not be reused after a call.
 */
package com.calvatro.basics.cut.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.cut.business.read.manage.CutPriceThemeReadManage;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.ApiResponse;
import com.calvatro.basics.BaseVO;
import com.calvatro.basics.Entity;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttNameOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.common.model.facade.product.po.PicturePO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.input.BaseInputDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.PromotionCommonUtils;
import com.calvatro.basics.cut.business.read.manage.CutPriceInstReadManage;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.business.read.manage.CutPriceReadManage;
import com.calvatro.basics.cut.business.read.manage.CutPriceRecordReadManage;
import com.calvatro.basics.cut.model.dict.CutPriceInstStatus;
import com.calvatro.basics.cut.model.dict.CutPriceType;
import com.calvatro.basics.cut.model.dto.CutPriceInstDTO;
import com.calvatro.basics.cut.model.dto.CutPriceMpDTO;
import com.calvatro.basics.cut.model.dto.CutPriceMpInfoDTO;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceRecordPO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.vo.CutPriceInstQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpInfoQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceMpQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordCountResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordQueryVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesResultVO;
import com.calvatro.basics.cut.model.vo.CutPriceRecordTimesVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeQueryVO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.constant.CutPriceCacheKey;
import com.calvatro.basics.mkt.cache.constant.PromotionCacheKey;
import com.calvatro.basics.mkt.cache.cut.CutPriceCache;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.global.model.SeriesStock;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("cutPriceReadManage")
public class CutPriceReadManageImpl implements CutPriceReadManage {
	
	private static final Logger logger = LogUtils.getLogger(CutPriceReadManage.class);
	
	@Autowired
	private CutPriceMpReadManage cutPriceMpReadManage;
	
	@Autowired
	private CutPriceInstReadManage cutPriceInstReadManage;
	
	@Autowired
	private CutPriceThemeReadManage cutPriceThemeReadManage;

    @Autowired
    private CutPriceRecordReadManage cutPriceRecordReadManage;
	/**
	 * Injected by bean name; the only use in this class is the user-eligibility check on the
	 * detail page, called with the literal type argument 5.
	 */
	@Resource(name="mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	
	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;

	@Autowired
	private PageConfigRemoteService pageConfigRemoteService;
	
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	
	@Autowired
	private StockRemoteService stockRemoteService;
	
	@Autowired
	private PriceRemoteService priceRemoteService;

	/**
	 * 砍价商品列表
	 */
	@Override
	public ApiResponse<PageResultVO<CutPriceMpDTO>> findMpPageByVO(CutPriceMpQueryVO inputVO) {
		//只查询商品类型为0和3的砍价商品
		inputVO.setProductTypes(Arrays.asList(0,3));
		// The product-type restriction is written into the caller's inputVO, replacing any types
		// it carried, before the page query runs.
		PageResultVO<CutPriceMpPO> cutMpPage = cutPriceMpReadManage.findListByInputVO(inputVO);
		// A null page, null list or empty list returns SUCCESS with a localized message and no
		// page object, not an empty page.
		if (isEmptyResult(cutMpPage)) {
			return new ApiResponse<PageResultVO<CutPriceMpDTO>>(ApiResponse.Status.SUCCESS, I18nUtils.getI18n("还没有商品参与砍价活动"));
		}
		
		List<Long> parentMpIds = new ArrayList<Long>();
		List<Long> themeIds = new ArrayList<Long>();
		// Fills the two parallel lists: position i of parentMpIds belongs to position i of
		// themeIds. getLimitInfoMap needs both to load parent limits in one query.
		assignSeriesMp(cutMpPage.getListObj(), parentMpIds, themeIds);

		// The set drops duplicate product ids when one product appears under several themes, so
		// each remote call gets each id once. The resulting mpIds follow HashSet order, not page
		// order.
		Set<Long> tmpMpIds = new HashSet<Long>();
		for (CutPriceMpPO mpPo : cutMpPage.getListObj()) {
			tmpMpIds.add(mpPo.getMpId());
		}
		List<Long> mpIds = new ArrayList<Long>(tmpMpIds);
		//备注：商品详情页请求区域ID不存在就不校验商品售卖区域
		Long areaCode = inputVO.getAreaCode();
		// Without an area code the map stays empty, and buildMpDTO then leaves canAreaSold unset
		// on every item.
		Map<Long, Boolean> resultMap = new HashMap<>();
		if (null != areaCode && Collections3.isNotEmpty(mpIds)) {
			resultMap = merchantProductRemoteService.checkMerchantProductSaleArea(mpIds, areaCode);
		}
		// getLimitInfoMap overwrites inputVO's mpIds and themeIds and calls useMaxSize on it when
		// series parents exist. The calls below read only companyId, channelCode and areaCode from
		// inputVO.
		Map<String, CutPriceMpPO> limitInfoMap = getLimitInfoMap(inputVO, parentMpIds, themeIds);
				
		List<ProductBaseDTO> mpList = merchantProductRemoteService.getMpWithMainPic(mpIds, inputVO.getCompanyId(),inputVO.getChannelCode());
		
		if(mpList==null||mpList.isEmpty()){
			logger.error("没有找到砍价商品信息, mpIds={}",JSON.toJSONString(mpIds));
			return new ApiResponse<PageResultVO<CutPriceMpDTO>>(ApiResponse.Status.SUCCESS, I18nUtils.getI18n("没有找到砍价商品信息"));
		}
		
		List<MerchantProductAttributeOutDTO> mpSeries = merchantProductRemoteService.getMpSeris(mpIds, inputVO.getCompanyId());
		//获取商品库存
		Integer area= areaCode==null?null:areaCode.intValue();
		// The area code is narrowed to int for the stock input, and a missing area passes null
		// through.
		BaseInputDTO baseInputDTO=ChannelUtils.buildStockBaseInput(area,Long.valueOf(-1),inputVO.getChannelCode());
		List<MerchantProductStockDTO> stocks = stockRemoteService.getStockByMpIds(mpIds,inputVO.getCompanyId(), baseInputDTO);
		
		if(CollectionUtils.isEmpty(mpList)){
			return new ApiResponse(new PageResultVO<CutPriceMpDTO>());
		}
		List<CutPriceMpDTO> mpDtoList = new ArrayList<CutPriceMpDTO>();
		
		// Keyed by each product's id property, so lookups below are by the cut row's mpId.
		Map<Long, ProductBaseDTO> mpsMap = Collections3.extractToMap(mpList, "id");
		
		for (CutPriceMpPO cutMp : cutMpPage.getListObj()) {
			// 获取商品基本信息
			ProductBaseDTO baseInfo = mpsMap.get(cutMp.getMpId());
			// Rows whose product the remote service did not return are skipped. The list can then
			// be shorter than the page, while the total stays the page total.
			if (baseInfo == null) {
				continue;
			}
			CutPriceMpDTO mpDTO = buildMpDTO(cutMp,baseInfo,mpSeries, stocks, limitInfoMap,resultMap);
			mpDtoList.add(mpDTO);
		}
		//获取商品价格
		List<MerchantProductPriceChannelVO> productPriceDtoList=priceRemoteService.getPriceByChannelCode(mpIds,PromotionDict.DEFAULT_ISONLINE_TURE, null, ChannelUtils.getChannelCode());
		Map<Long,MerchantProductPriceChannelVO> priceDtoMap =new HashMap<>();
		if(Collections3.isNotEmpty(productPriceDtoList)){
			priceDtoMap= Collections3.extractToMap(productPriceDtoList, "id");
		}
		for(CutPriceMpDTO cutPriceMpDTO:mpDtoList){
			MerchantProductPriceChannelVO priceVO=priceDtoMap.get(cutPriceMpDTO.getMpId());
			if(priceVO != null){
				// mpPrice receives the tax-inclusive sale price and salePrice the market price.
				// Items with no price row keep whatever BeanMapper copied.
				cutPriceMpDTO.setMpPrice(priceVO.getSalePriceWithTax());
				cutPriceMpDTO.setSalePrice(priceVO.getMarketPrice());
			}

		}
		//排序
		Collections.sort(mpDtoList,new Comparator<CutPriceMpDTO>() {
			
			// Orders by endTime ascending. Any pair where either end time is null compares as
			// equal, and Collections.sort is stable, so such items keep their relative order.
			public  int compare(CutPriceMpDTO o1,CutPriceMpDTO o2) {
				if (o1.getEndTime()!=null&&o2.getEndTime()!=null) {
					return o1.getEndTime().compareTo(o2.getEndTime());
				}
				return 0;
			}
		});
		PageResultVO<CutPriceMpDTO> result = new PageResultVO<CutPriceMpDTO>();
		result.setListObj(mpDtoList);
		// The total is the cut-price query's total, not the size of the filtered list.
		result.setTotal(cutMpPage.getTotal());
		
		return new ApiResponse<PageResultVO<CutPriceMpDTO>>(result);
	}
	
	/**
	 * Builds one list item. It copies the cut row, overlays the product's name, code, status,
	 * management state, first picture and series attributes, then adds computed stock and the
	 * sale-area flag. The stock and series maps are rebuilt from the full lists on every call.
	 */
	private CutPriceMpDTO buildMpDTO(CutPriceMpPO cutMp, ProductBaseDTO baseInfo, 
			List<MerchantProductAttributeOutDTO> mpSeries,List<MerchantProductStockDTO> stocks,
			Map<String, CutPriceMpPO> limitInfoMap,Map<Long, Boolean> resultMap){
		Map<Long, MerchantProductStockDTO> stocksMap = Collections3.extractToMap(stocks,"merchantProductId");
		Map<Long, MerchantProductAttributeOutDTO> seriesMap = Collections3.extractToMap(mpSeries, "merchantProductId");
		CutPriceMpDTO mpDTO = new CutPriceMpDTO();
		BeanMapper.copy(cutMp, mpDTO);
		mpDTO.setMpName(baseInfo.getChineseName());
		mpDTO.setMpCode(baseInfo.getCode());
		mpDTO.setMpStatus(baseInfo.getStatus());
		mpDTO.setManagementState(baseInfo.getManagementState());
		if(baseInfo.getPicturePOs()!=null&&!baseInfo.getPicturePOs().isEmpty()&&baseInfo.getPicturePOs().get(0)!=null){
			mpDTO.setMainPicture(baseInfo.getPicturePOs().get(0).getUrl());
		}
		
		if(seriesMap != null && seriesMap.get(baseInfo.getId()) != null){
			mpDTO.setAttributes(processMpSeris(seriesMap.get(baseInfo.getId()).getMerchantProductAttNameOutDTOS()));
		}
		
		if (stocksMap != null && stocksMap.get(baseInfo.getId()) != null) {
			MerchantProductStockDTO stockInfo = stocksMap.get(baseInfo.getId());
			//实时计算库存
			CutPriceMpPO temp = cutMp;
			// Integer.MAX_VALUE stands for no activity limit, so real stock alone decides.
			int canSaleCount = Integer.MAX_VALUE;
			//套装处理：用自己pid查询自己，如果没有就用默认值
			if (cutMp.getTypeOfProduct()!= null && cutMp.getTypeOfProduct() == 2) {
				if (cutMp.getTypeOfProduct() == 2 && cutMp.getSeriesParentId() != null && limitInfoMap != null ) {
					// The key matches getLimitInfoMap's "refThemeId_mpId" format. If the parent
					// row is missing, the item's own saleLimit and saleCount are used instead.
					if (limitInfoMap.get(cutMp.getRefThemeId() + "_" + cutMp.getSeriesParentId()) != null) {
						temp = limitInfoMap.get(cutMp.getRefThemeId( )+"_"+cutMp.getSeriesParentId());
					}
				}
			}
			// A null or zero saleLimit means unlimited. Example: saleLimit 10, saleCount 4 and
			// real stock 50 give min(6, 50) = 6. With saleCount 12 the result is -2, which is
			// clamped to 0.
			if (temp.getSaleLimit() != null && temp.getSaleLimit() != 0) {
				canSaleCount = (temp.getSaleCount() != null ? (temp.getSaleLimit() - temp.getSaleCount()) : temp.getSaleLimit());
			}
			// realStockNum is narrowed with intValue before the comparison.
			canSaleCount = Math.min(canSaleCount, stockInfo.getRealStockNum().intValue());
			if (canSaleCount < 0) {
				canSaleCount = 0;
			}
			mpDTO.setMpStock(Long.valueOf(String.valueOf(canSaleCount)));			
		}else{
			// A product with no stock record is shown with 0 stock.
			mpDTO.setMpStock(Long.valueOf(0));
		}
		//商品售卖区域浆糊
		if(!Collections3.isEmpty(resultMap)){
			// Products absent from the area result are treated as sellable in the area.
			mpDTO.setCanAreaSold(resultMap.get(cutMp.getMpId())==null?true:resultMap.get(cutMp.getMpId()));
		}
		// For type-3 items the product's own id doubles as the series id.
		if(3==mpDTO.getTypeOfProduct()){
			mpDTO.setSeriesId(mpDTO.getMpId());
		}
		return mpDTO;
	}
	
	//收集类型为2且有父商品的砍价商品的父商品ID和活动ID
	private void assignSeriesMp(List<CutPriceMpPO> cutMpList,List<Long> parentMpIds,List<Long> themeIds){
		for (CutPriceMpPO mpPo : cutMpList) {
			if (mpPo.getTypeOfProduct() != null && mpPo.getTypeOfProduct() == 2 && mpPo.getSeriesParentId() != null) {
				parentMpIds.add(mpPo.getSeriesParentId());
				themeIds.add(mpPo.getRefThemeId());
			}
		}
	}
	
	/**
	 * Returns an empty map, never null. Keys are "refThemeId_mpId" of the parent rows, and a later
	 * row with the same key overwrites an earlier one. The query reuses inputVO itself, so its
	 * filters are changed for any later use.
	 */
	private Map<String, CutPriceMpPO> getLimitInfoMap (CutPriceMpQueryVO inputVO,List<Long> parentMpIds, List<Long> themeIds){
		Map<String, CutPriceMpPO> limitInfoMap = new HashMap<>();
		if (Collections3.isNotEmpty(parentMpIds)) {
			inputVO.setMpIds(parentMpIds);
			inputVO.setThemeIds(themeIds);
			inputVO.useMaxSize();
			PageResultVO<CutPriceMpPO> parentMpPage = cutPriceMpReadManage.findListByInputVO(inputVO);
			if (parentMpPage != null && Collections3.isNotEmpty(parentMpPage.getListObj())) {
				for (CutPriceMpPO mpPo : parentMpPage.getListObj()) {
					limitInfoMap.put(mpPo.getRefThemeId() + "_" + mpPo.getMpId(), mpPo);
				}
			}
		}
		return limitInfoMap;
	}
	
	/**
	 * 砍价页面信息获取
	 */
	@Override
	public ApiResponse<Entity<CutPriceMpInfoDTO>> findMpInfoByVO(CutPriceMpInfoQueryVO inputVO, Long userId) {
		// Starting flags: creating an order is allowed, cutting is not, the viewer is not the
		// owner and has not cut, and the product counts as invalid until it is found.
		CutPriceMpInfoDTO infoDTO = new CutPriceMpInfoDTO();
		infoDTO.setEnableCreateCutPrice(true);
		infoDTO.setEnableCutPrice(false);
		infoDTO.setIsSelf(false);
		infoDTO.setIsCuted(false);
		infoDTO.setIsValidMp(false);
		Date currentTime = new Date();
		CutPriceInstPO inst = null;
		if (inputVO.getInstId() != null) {//如果有砍价单ID则查询砍价单，没有则验证是否是有效商品
			// With an instId the bargain order decides the product. Its refMpId replaces inputVO's
			// id, so a caller may send only instId.
			inst = getCutPriceInstById(inputVO.getInstId());
			if (inst == null || inst.getRefMpId() == null) {
				logger.error("没有找到砍价单/砍价商品信息, instId={}", inputVO.getInstId());
				// A missing order returns WARN. A missing cut-price row returns SUCCESS with a
				// message, so callers can tell the two apart.
				return new ApiResponse<Entity<CutPriceMpInfoDTO>>(ApiResponse.Status.WARN, I18nUtils.getI18n("没有找到砍价商品ID"));
			}
			inputVO.setId(inst.getRefMpId());
		}
		
		CutPriceMpPO cutMp =null;
		if (inputVO.getId() != null) {
			cutMp = cutPriceMpReadManage.findById(inputVO);
		}
		if (cutMp == null || cutMp.getMpId() == null) {
			logger.error("没有找到参与砍价的信息, id={}, cutPriceMp={}", inputVO.getId(), JSON.toJSONString(cutMp));
			return new ApiResponse<Entity<CutPriceMpInfoDTO>>(ApiResponse.Status.SUCCESS, I18nUtils.getI18n("没有找到参与砍价的商品ID"));
		}
		// A one-element list. It may later be swapped for the viewer's own order product, for the
		// attribute lookup only.
		List<Long> mpIds = Arrays.asList(cutMp.getMpId());
		List<ProductBaseDTO> mpList = merchantProductRemoteService.getMpWithMainPic(mpIds, inputVO.getCompanyId(),inputVO.getChannelCode());
		if (mpList == null || mpList.isEmpty() || mpList.get(0) == null) {
			logger.error("没有找到砍价商品的信息, id={}, cutMpList={}", inputVO.getId(), JSON.toJSONString(mpList));
			return new ApiResponse<Entity<CutPriceMpInfoDTO>>(ApiResponse.Status.WARN, I18nUtils.getI18n("没有找到砍价商品的信息"));
		}
		// An isAvailable of null or 0 marks the product invalid, but processing goes on so the
		// page still shows its data.
		infoDTO.setIsValidMp(true);
		if (cutMp.getIsAvailable() == null || cutMp.getIsAvailable() == 0) {//不是可以参与砍价活动的商品不显示
			infoDTO.setIsValidMp(false);
		}
		BeanMapper.copy(cutMp, infoDTO);
		ProductBaseDTO productBaseDTO = mpList.get(0);
		infoDTO.setMpName(productBaseDTO.getChineseName());
		// Unlike the list page, the price query here passes a null channel code.
		List<MerchantProductPriceChannelVO> priceList = priceRemoteService.getPriceByChannelCode(mpIds,PromotionDict.DEFAULT_ISONLINE_TURE, null, null);
		MerchantProductPriceChannelVO priceDTO = (priceList != null && !priceList.isEmpty() ? priceList.get(0) : null);
		if (priceDTO != null) {
			infoDTO.setMpPrice(priceDTO.getSalePriceWithTax());
			infoDTO.setSalePrice(priceDTO.getMarketPrice());
		}
		//获取砍价活动信息
		CutPriceThemeQueryVO queryVO = new CutPriceThemeQueryVO();
		queryVO.setCompanyId(SystemContext.getCompanyId());
		queryVO.setId(cutMp.getRefThemeId());
		CutPriceThemePO themePo = cutPriceThemeReadManage.findById(queryVO);
		if (null != themePo) {
			infoDTO.setDescription(themePo.getDescription());//活动说明
			//验证砍价状态
			Integer status = themePo.getStatus();
			// Once the theme's end time has passed, status is forced to 5 whatever the stored
			// value. With no theme found, status and description are not set here.
			if (themePo.getEndTime() != null && themePo.getEndTime().before(currentTime)) {
				status = 5;//砍价结束
			}
			infoDTO.setStatus(status);
		}

		Integer area= inputVO.getAreaCode()==null?null:inputVO.getAreaCode().intValue();
		BaseInputDTO baseInputDTO=ChannelUtils.buildStockBaseInput(area,Long.valueOf(-1),inputVO.getChannelCode());
		List<MerchantProductStockDTO> stocks = stockRemoteService.getStockByMpIds(mpIds,inputVO.getCompanyId(), baseInputDTO);
		
		Map<Long, MerchantProductStockDTO> mpStocks = Collections3.extractToMap(stocks, "merchantProductId");
		// 获取商品基本信息
		ProductBaseDTO baseInfo = mpList.get(0);
		infoDTO.setBrandId(baseInfo.getMerchantBrandId());
		infoDTO.setSeriesId(baseInfo.getMerchantSeriesId());
		
		// Status, main picture and code are filled only when a stock record exists for the
		// product.
		if (mpStocks != null && !mpStocks.isEmpty() && mpStocks.get(baseInfo.getId()) != null) {
			infoDTO.setMpStatus(baseInfo.getStatus());
			if (baseInfo.getPicturePOs() != null && !baseInfo.getPicturePOs().isEmpty() && baseInfo.getPicturePOs().get(0) != null) {
				infoDTO.setMainPicture(baseInfo.getPicturePOs().get(0).getUrl());
			}
			infoDTO.setMpCode(baseInfo.getCode());
			//计算商品库存
			long canSaleCount = Integer.MAX_VALUE;
			// A type-2 item with a parent uses the parent's limit in the same theme. Example:
			// parent saleLimit 20, saleCount 15 and stock 100 give 5. If there is no parent row or
			// its limit is unlimited, stock alone decides.
			if (cutMp.getTypeOfProduct() != null && cutMp.getTypeOfProduct() == 2 && cutMp.getSeriesParentId() != null) {
				//计算套装可售量：totalSale-mpSale
				CutPriceMpInfoQueryVO queryInfoVO = new CutPriceMpInfoQueryVO();
				queryInfoVO.setCompanyId(cutMp.getCompanyId());
				queryInfoVO.setRefThemeId(cutMp.getRefThemeId());
				queryInfoVO.setMpId(cutMp.getSeriesParentId());
				CutPriceMpPO mp = cutPriceMpReadManage.findByThemeIdAndMpId(queryInfoVO);
				if (mp != null && mp.getSaleLimit() != null && mp.getSaleLimit() != 0) {
					canSaleCount = (mp.getSaleCount() != null ? (mp.getSaleLimit() - mp.getSaleCount()) : mp.getSaleLimit());
				}				
			} else if (cutMp.getSaleLimit() != null && cutMp.getSaleLimit() != 0) {
				canSaleCount = (cutMp.getSaleCount() != null ? (cutMp.getSaleLimit() - cutMp.getSaleCount()) : cutMp.getSaleLimit());
			}
			MerchantProductStockDTO stockInfo = mpStocks.get(baseInfo.getId());
			canSaleCount = Math.min(canSaleCount, stockInfo.getRealStockNum());
			if (canSaleCount < 0) {
				canSaleCount = 0;
			}
			infoDTO.setMpStock(Long.valueOf(String.valueOf(canSaleCount)));
		} else {
			infoDTO.setMpStock(Long.valueOf(0));
		}
		// Stock below 1, or a current time outside the start–end window copied from the cut row,
		// marks the product invalid.
		if (infoDTO.getMpStock() < 1 || !checkCutPriceMpTime(infoDTO.getStartTime(), infoDTO.getEndTime(), currentTime)) {
			infoDTO.setIsValidMp(false);//该活动已过期或者库存不足
		}
		
		// 0.0 获取参与砍价的人数
		infoDTO.setCutUsers(0);
		
		// Without a user id, every user-specific check is skipped, and the page is then built only
		// from the order given by instId, if any.
		if(userId != null) {
			
			// 0.1 验证用户是否可以参与该活动
			boolean flag = false;
			// A failed eligibility check disables both creating and cutting, and no order lookup
			// is done for this user.
			flag = mktThemeConfigReadManage.isUserAttendActivity(5, userId, cutMp.getRefThemeId(), null, cutMp.getCompanyId());
			if(!flag) {
				infoDTO.setEnableCreateCutPrice(false);
				infoDTO.setEnableCutPrice(false);
                logger.warn("该砍价活动不支持的用户类型, userId={}, themeId={}", userId, cutMp.getRefThemeId());
			}else {			
				//1.验证用户是否可以发起和砍价			
				CutPriceInstQueryVO instQueryVO = new CutPriceInstQueryVO();
				instQueryVO.setCompanyId(cutMp.getCompanyId());
				instQueryVO.setUserId(userId);
				instQueryVO.setRefThemeId(cutMp.getRefThemeId());
				// Type-2 items count orders against the series parent, so all members of one
				// series share the user's limit. Other types count against their own product id.
				if (cutMp.getTypeOfProduct() != null && cutMp.getTypeOfProduct() == 2) {
					instQueryVO.setMpParentId(cutMp.getSeriesParentId());
				} else {
					instQueryVO.setMpParentId(cutMp.getMpId());
				}
				// Canceled orders do not count toward the user's existing orders.
				instQueryVO.setExcludeStatus(CutPriceInstStatus.CANCELED.getCode());
				PageResultVO<CutPriceInstPO> pageResult = cutPriceInstReadManage.findPageByInputVO(instQueryVO, false, true);
				if (pageResult != null && pageResult.getTotal() > 0) {
					int count = pageResult.getTotal();
					// This runs only when the request came without an instId. The viewer is marked
					// as owner, and the first CREATED order found is loaded into the page with
					// creation disabled. mpIds is switched to that order's product for the
					// attribute lookup.
					if (inst == null && count > 0) {
						infoDTO.setIsSelf(true);
						instQueryVO.setStatus(CutPriceInstStatus.CREATED.getCode());
						pageResult = cutPriceInstReadManage.findPageByInputVO(instQueryVO, true, false);
						if(!isEmptyResult(pageResult)) {
							inst = pageResult.getListObj().get(0);
							if (inst != null) {
								infoDTO.setInst(inst);
								infoDTO.setEnableCreateCutPrice(false);
								mpIds = Arrays.asList(inst.getMpId());			
							}
						}

					}		
					// Creation is blocked when the personal limit is null or already reached.
					// Example: limit 2 with one non-canceled order still allows creating; a second
					// order blocks it.
					if (count > 0 && (cutMp.getIndividualLimit() == null || cutMp.getIndividualLimit() <= count)) {
						infoDTO.setEnableCreateCutPrice(false);
					}
				}
			}
		}
		// No order means the viewer is on a plain product page, which counts as their own and
		// offers no cut button.
		if (inst == null) {
			infoDTO.setIsSelf(true);
			infoDTO.setEnableCutPrice(false);
		}
		if (inst != null) {//说明是帮砍页面
			infoDTO.setRemainCutTimes(0);//默认帮砍次数为0
			infoDTO.setHasInst(true);
			Date now = new Date();

			// An expired order is marked CANCELED on the loaded object, before checkCutPriceInst
			// runs, so it fails that check's status test.
			if (now.after(inst.getEndTime())) {
				inst.setStatus(CutPriceInstStatus.CANCELED.getCode());
			}
			
			//2.判断是否砍过价或者是不是自己是“帮砍”入口还是“去砍价”入口
			String validMsg = checkCutPriceInst(inst);
			if (validMsg != null) {
				infoDTO.setIsValidInst(false);
				infoDTO.setEnableCutPrice(false);
				logger.warn("砍价单已失效, instVO={}, validMsg={}", JSON.toJSONString(inst), validMsg);
			} else {
				infoDTO.setIsValidInst(true);
				infoDTO.setEnableCutPrice(true);
			}
			
			infoDTO.setInst(inst);	
			//用户名脱敏
			inst.setUsername(PromotionCommonUtils.getShadowStr(inst.getUsername()));

			CutPriceRecordCountResultVO countVO = new CutPriceRecordCountResultVO();
			countVO.setCompanyId(inputVO.getCompanyId());
			countVO.setInstId(inst.getId());
			// The number of helpers is the number of rows returned, each row standing for one
			// cutting user.
			List<CutPriceRecordCountResultVO> countResult = cutPriceRecordReadManage.countRecords(countVO);
			if (countResult != null && !countResult.isEmpty()) {
				infoDTO.setCutUsers(countResult.size());
			}
			if (userId != null) {
				for (CutPriceRecordCountResultVO resultVO : countResult) {
					if (resultVO != null && userId.equals(resultVO.getCutUserId())) {
						// When one row belongs to the viewer, the page shows they have cut, with
						// that row's amount, and a null amount becomes zero.
						BigDecimal cutDownPrice = (resultVO.getCutDownPrice() == null ? BigDecimal.ZERO : resultVO.getCutDownPrice());
						infoDTO.setIsCuted(true);
						infoDTO.setCutdownPrice(cutDownPrice);
					}
				}
			}			
			if (userId != null && inst != null && userId.equals(inst.getUserId())) {
				infoDTO.setIsSelf(true);
			}
			if (infoDTO.getEnableCutPrice()) {
				// checkCutPriceTime also writes canCutTimes and, for non-random themes,
				// remainCutTimes into infoDTO. A warning or zero cuts left hides the cut button.
				String warnMsg = checkCutPriceTime(infoDTO, inst, themePo, userId);
				if (warnMsg != null || 0 == infoDTO.getCanCutTimes()) {//防止一个剩余0次的单子显示“砍”的按钮
					infoDTO.setEnableCutPrice(false);
				}
			}
			
			//计算剩余帮砍次数
			if (inst.getStatus() != null && inst.getStatus().equals(CutPriceInstStatus.CREATED.getCode())
					&& (inst.getCutOver() == null || inst.getCutOver() != 1) 
					&& themePo != null && themePo.getType() != null) {
				// Counted only for CREATED orders that are not cut over and have a typed theme.
				// This overwrites any remainCutTimes set by checkCutPriceTime.
				infoDTO.setRemainCutTimes(countCutTimes(themePo.getType(), themePo.getFirstMoney(), inst));
			}
		}
		// This must run before assignAttributes, which checks seriesId first.
		if (3==infoDTO.getTypeOfProduct()) {
			infoDTO.setSeriesId(infoDTO.getMpId());
		}
		
		// mpIds may be the viewer's own order product rather than the requested one, when that
		// order was loaded above.
		assignAttributes(infoDTO, mpIds, inputVO.getCompanyId());
		
		infoDTO.setCurrentTime(currentTime);
		infoDTO.setCurrentUserName(inputVO.getCurrentUserName());
		return new ApiResponse<Entity<CutPriceMpInfoDTO>>(new Entity<CutPriceMpInfoDTO>(infoDTO));
	}
	
	/**
	 * 设置商品的系列属性
	 * @param infoDTO
	 * @param mpIds
	 * @param companyId
	 */
	private void assignAttributes(CutPriceMpInfoDTO infoDTO, List<Long> mpIds, Long companyId) {
		// The branches are tried in order. A set seriesId uses all mpIds; otherwise an order on a
		// type-3 product uses the order's product; otherwise a type-2 product uses its own id.
		// Only the first returned attribute entry is applied.
		List<Long> pIds = new ArrayList<>();
		if (null != infoDTO.getSeriesId()) {
			pIds.addAll(mpIds);
		} else if (null != infoDTO.getInst() && 3==infoDTO.getTypeOfProduct()) {
			pIds.add(infoDTO.getInst().getMpId());
		} else if (2==infoDTO.getTypeOfProduct()) {
			pIds.add(infoDTO.getMpId());
		}
		if (!pIds.isEmpty()) {
			List<MerchantProductAttributeOutDTO> mpSeris = merchantProductRemoteService.getMpSeris(pIds, companyId);
			if(Collections3.isNotEmpty(mpSeris)&&mpSeris.get(0)!=null){
				infoDTO.setAttributes(processMpSeris(mpSeris.get(0).getMerchantProductAttNameOutDTOS()));
			}
			
		}
	}
	
	private boolean isEmptyResult(PageResultVO<?> list){
		// True for a null page, a null list or an empty list.
		return list==null|| null==list.getListObj() || list.getListObj().isEmpty();
	}
	
	/**
	 * 砍价个人中心
	 */
	@Override
	public ApiResponse<PageResultVO<CutPriceInstDTO>> findInstPageByVO(CutPriceInstQueryVO inputVO) {
		// Lists the requested bargain orders with product data, stock and remaining cut counts.
		// Expired CREATED orders are turned to CANCELED in memory and left out of the theme
		// lookup.
		PageResultVO<CutPriceInstPO> instList = cutPriceInstReadManage.findPageByInputVO(inputVO, true, true);
		if (instList != null && instList.getListObj() != null && !instList.getListObj().isEmpty()) {
			Date now = new Date();
			
			List<Long> themeIds = new ArrayList<Long>();
			for (CutPriceInstPO inst : instList.getListObj()) {
				if (inst != null && inst.getStatus() != null && inst.getStatus().equals(CutPriceInstStatus.CREATED.getCode())) {
					// The order counts as expired only once the current time is strictly after its
					// end time.
					if (now.after(inst.getEndTime())) {//计算是否已过期
						inst.setStatus(CutPriceInstStatus.CANCELED.getCode());//过期要提前返回状态:给前端和后面逻辑用
						continue;
					}

					themeIds.add(inst.getRefThemeId());
				}
			}

			//如果有进行中状态的砍价单则查询砍价活动
			Map<Long, CutPriceThemePO> themeMap = null;
			if(!themeIds.isEmpty()) {
				CutPriceThemeQueryVO themeQueryVO = new CutPriceThemeQueryVO();
				themeQueryVO.setCompanyId(inputVO.getCompanyId());
				themeQueryVO.setThemeIds(themeIds);
				themeQueryVO.setItemsPerPage(inputVO.getItemsPerPage());
				// The theme query takes its page size from inputVO, and results are mapped by
				// theme id.
				PageResultVO<CutPriceThemePO> themePoPage = cutPriceThemeReadManage.findListByInputVO(themeQueryVO);
				themeMap = Collections3.extractToMap(themePoPage.getListObj(), "id");
			}
			
			List<Long> mpIds = Collections3.extractToList(instList.getListObj(), "mpId");
			if(mpIds == null || mpIds.isEmpty()){
				logger.error("没有找到参与砍价的商品ID, CutPriceInst={}", JSON.toJSONString(instList.getListObj()));
				return new ApiResponse<PageResultVO<CutPriceInstDTO>>(ApiResponse.Status.WARN, I18nUtils.getI18n("没有找到参与砍价的商品ID"));
			}
			
			List<ProductBaseDTO> mpList =merchantProductRemoteService.getMpWithMainPic(mpIds, inputVO.getCompanyId(),inputVO.getChannelCode());
			if(mpList==null||mpList.isEmpty()){
				// No product data at all is reported as SUCCESS with a message rather than an
				// empty page.
				return new ApiResponse<PageResultVO<CutPriceInstDTO>>(ApiResponse.Status.SUCCESS, I18nUtils.getI18n("还没有商品参与砍价活动"));
			}
			
			List<MerchantProductAttributeOutDTO> mpSeris = merchantProductRemoteService.getMpSeris(mpIds, inputVO.getCompanyId());
			
			Integer area= inputVO.getAreaCode()==null?null:inputVO.getAreaCode().intValue();
			BaseInputDTO baseInputDTO=ChannelUtils.buildStockBaseInput(area,Long.valueOf(-1),inputVO.getChannelCode());
			List<MerchantProductStockDTO> mpStocks = stockRemoteService.getStockByMpIds(mpIds,inputVO.getCompanyId(), baseInputDTO);
			
			Map<Long, ProductBaseDTO> mpsMap = null;
			Map<Long, MerchantProductAttributeOutDTO> serisMap = null;
			Map<Long, MerchantProductStockDTO> stocksMap = null;
			if(mpList != null) {
				mpsMap = Collections3.extractToMap(mpList, "id");
			}
			if(mpSeris != null) {
				serisMap = Collections3.extractToMap(mpSeris, "merchantProductId");
			}
			if(mpStocks != null) {
				stocksMap = Collections3.extractToMap(mpStocks, "merchantProductId");
			}
			List<CutPriceInstDTO> instDtoList = new ArrayList<CutPriceInstDTO>();
			
			if(mpsMap != null) {
				for (CutPriceInstPO inst : instList.getListObj()) {
					// 获取商品基本信息
					ProductBaseDTO baseInfo = mpsMap.get(inst.getMpId());
					// Orders whose product is not returned are skipped, while the total stays the
					// order query's total.
					if (inst == null || baseInfo == null) {
						continue;
					}
					
					CutPriceInstDTO instDTO = new CutPriceInstDTO();
					BeanMapper.copy(inst, instDTO);
					instDTO.setMpName(baseInfo.getChineseName());
					instDTO.setMpCode(baseInfo.getCode());
					instDTO.setMerchantId(baseInfo.getMerchantId());
					
					instDTO.setMerchantName(baseInfo.getMerchantName());
					instDTO.setMpStatus(baseInfo.getStatus());
					instDTO.setManagementState(baseInfo.getManagementState());
					if(baseInfo.getPicturePOs()!=null&&!baseInfo.getPicturePOs().isEmpty()&&baseInfo.getPicturePOs().get(0)!=null){
						instDTO.setMainPicture(baseInfo.getPicturePOs().get(0).getUrl());
					}
					
					if(serisMap != null && serisMap.get(baseInfo.getId()) != null){
						instDTO.setAttributes(processMpSeris(serisMap.get(baseInfo.getId()).getMerchantProductAttNameOutDTOS()));
					}
					
					if (stocksMap != null && stocksMap.get(baseInfo.getId()) != null) {
						// Stock here is the raw real stock figure, with no activity limit applied,
						// unlike the product list pages.
						instDTO.setMpStock(stocksMap.get(baseInfo.getId()).getRealStockNum());
					}else{
						instDTO.setMpStock(Long.valueOf(0));
					}
					
					// Remaining counts are given only to orders still CREATED with a known theme.
					// Orders just turned to CANCELED are skipped.
					if (themeMap != null && !themeMap.isEmpty() && instDTO.getStatus().equals(CutPriceInstStatus.CREATED.getCode())) {
						CutPriceThemePO themePo = themeMap.get(instDTO.getRefThemeId());
						if (themePo != null) {
							instDTO.setRemainCutTimes(countCutTimes(themePo.getType(), themePo.getFirstMoney(), instDTO));
						}
					}				
					
					instDtoList.add(instDTO);
				}
			}
			PageResultVO<CutPriceInstDTO> result = new PageResultVO<CutPriceInstDTO>();
			result.setListObj(instDtoList);
			result.setTotal(instList.getTotal());
			
			return new ApiResponse<PageResultVO<CutPriceInstDTO>>(result);
		}
		
		return new ApiResponse<PageResultVO<CutPriceInstDTO>>(ApiResponse.Status.SUCCESS, I18nUtils.getI18n("您没有参与任何砍价活动"));
	}
	
	/**
	 * 计算砍价单剩余砍价次数
	 */
	private Integer countCutTimes(Integer type, BigDecimal avgAmount, CutPriceInstPO inst) {
		// Type null or 1 returns null, as does type 0 without an average amount. Anything else
		// uses the remaining price, current price minus end price. remainPrice must have at most 4
		// decimals, because setScale(4) with no rounding mode throws ArithmeticException
		// otherwise.
		if (type != null && !type.equals(1)) {
			BigDecimal remainPrice = inst.getCurrentPrice().subtract(inst.getEndPrice());
			if (type.equals(0) && avgAmount != null) 
			{//平均砍价
				// Average mode is the ceiling of remaining over the average amount. Example:
				// current 50.00, end 10.00 and average 3 give 13.3334 at scale 4, which becomes
				// 14.
				BigDecimal priceTimes = remainPrice.setScale(4).divide(avgAmount, RoundingMode.UP);
				return (priceTimes.intValue() == priceTimes.doubleValue() ? priceTimes.intValue() : priceTimes.intValue() + 1);
			} else if (type.equals(2)) {//随机砍价
				// Random mode works from the cuts left on the order, limitCutTimes minus
				// haveCutTimes, and none left gives 0.
				int times = (inst.getLimitCutTimes() - inst.getHaveCutTimes());
				if(times<1){
					return 0;
				}
				BigDecimal priceTimes =remainPrice.setScale(4).divide(new BigDecimal(times), RoundingMode.UP);
				// If each remaining cut would exceed 0.01, all cuts left are returned. Otherwise
				// the count is the remaining price over 0.01, rounded up. Example: 0.05 left over
				// 10 cuts is 0.0050, so the result is 5.
				return priceTimes.compareTo(new BigDecimal(0.01)) > 0 ? times : remainPrice.divide(new BigDecimal(0.01), RoundingMode.UP).intValue();
			}
		}
		
		return null;
	}
	
	/**
	 * 砍价帮砍列表信息
	 */
	@Override
	public ApiResponse<PageResultVO<CutPriceRecordPO>> findRecordPageByVO(CutPriceRecordQueryVO inputVO) {
		// Usernames on the returned records are masked in place with getShadowStr. The page from
		// the read manager is used without a null check.
		PageResultVO<CutPriceRecordPO> result = cutPriceRecordReadManage.findListByInputVO(inputVO);
		List<CutPriceRecordPO> list = result.getListObj();
		if(list!=null&&!list.isEmpty()){
			for (CutPriceRecordPO cutPriceRecordPo : list) {
				//用户名脱敏
				if (cutPriceRecordPo != null && cutPriceRecordPo.getCutUsername() != null) {
					String cutUserName = cutPriceRecordPo.getCutUsername();
					cutPriceRecordPo.setCutUsername(PromotionCommonUtils.getShadowStr(cutUserName));
				}
			}
		}
		result.setListObj(list);
		return new ApiResponse<PageResultVO<CutPriceRecordPO>>(result);
	}
	
	/**
	 * 砍价规则获取
	 */
	@Override
	public ApiResponse<Entity<String>> getCutPriceRule(BaseVO inputVO) {
		// Cache-aside read. On a miss the OSC page value is loaded and written back under the same
		// key, whatever it is. A still-null value yields an empty string.
		Object val = AbstractMemCacheBase.readCacheWithStrKey("CUT_PRICE_RULE");
		if (val == null) {
			String rule = oscPageInfoManage.getValue("CUT_PRICE_RULE");
			AbstractMemCacheBase.writeCacheWithStrKey("CUT_PRICE_RULE", rule);
			val = rule;
		}
		if (val == null) {
			return new ApiResponse<Entity<String>>(new Entity<String>(""));
		}
		return new ApiResponse<Entity<String>>(new Entity<String>(val.toString()));
	}
	
	/**
	 * 验证砍价次数
	 * @param infoDTO
	 * @param inst
	 * @param theme
	 * @param userId
	 * @return
	 */
	private String checkCutPriceTime(CutPriceMpInfoDTO infoDTO, CutPriceInstPO inst, CutPriceThemePO theme, Long userId) {
		// canCutTimes is reset to 0 first, so every early error leaves the viewer with zero cuts.
		// The checks run in order: missing theme, order already cut over, then the theme type.
		String errMsg = null;
		int totalRemain = 0;
		if(infoDTO!=null){
			infoDTO.setCanCutTimes(totalRemain);//防前端蒙
		}
		if (theme == null) {
			errMsg = "砍价活动不存在";
		} else if (inst.getCutOver() != null && inst.getCutOver() == 1) {
			errMsg = "砍价单已砍价结束";
		} else if (theme.getType() != null) {
			if (CutPriceType.RANDOM.getCode() == theme.getType().intValue()) {
				// Random themes have no total cap here, so only the personal limit bounds
				// canCutTimes.
				totalRemain = Integer.MAX_VALUE;//让他能够帮砍
			} else {
				totalRemain = countCutTimes(theme.getType(), theme.getFirstMoney(), inst);
				infoDTO.setRemainCutTimes(totalRemain);//防前端蒙
			}
		}
		if (errMsg != null) {
			return errMsg;
		}
		// Without a user id the count stays 0, so the personal-limit checks still run as if
		// nothing had been used.
		Integer count = 0;
		if (userId != null) {			
			CutPriceRecordQueryVO recordQueryVO = new CutPriceRecordQueryVO();
			recordQueryVO.setRefInstId(inst.getId());
			recordQueryVO.setCutUserId(userId);
			count = cutPriceRecordReadManage.countByInputVO(recordQueryVO);
			
		}
		if (count != null) {		
			// A null personal limit on the theme counts as exceeded and gives 0 personal cuts.
			// Example: limit 3 with 1 cut used gives 2; with totalRemain 5, canCutTimes is 2.
			if (theme.getIndividualLimit() == null) {
				errMsg = "砍价次数超限";
			} else if (count >= theme.getIndividualLimit()) {
				errMsg = "砍价次数超限";
			}
			// 用户剩余次数
			int indiviRemain = theme.getIndividualLimit() != null ? (theme.getIndividualLimit() - count.intValue()) : 0;
	
			if (infoDTO != null) {//防止前端蒙
				infoDTO.setCanCutTimes(totalRemain>indiviRemain?indiviRemain: totalRemain);
			} 
		}
		
		
		return errMsg;
	}
	
	private CutPriceInstPO getCutPriceInstById(Long instId) {
		// Assert.notNull throws IllegalArgumentException for a null id.
		Assert.notNull(instId, "砍价单ID不能为空");
		CutPriceInstQueryVO instQueryVO = new CutPriceInstQueryVO();
		instQueryVO.setId(instId);
		CutPriceInstPO inst = cutPriceInstReadManage.findById(instQueryVO);
		return inst;
	}
	
	/**
	 * 验证砍价单本身是否有效
	 * @param inst
	 * @return
	 */
	private String checkCutPriceInst(CutPriceInstPO inst){
		// The first failing check decides the message. Only an order whose status is 0 and whose
		// current, start and end prices are all set passes.
		String errMsg = null;
		if(inst == null) {
			errMsg = "砍价单不存在";
		}else if(inst.getRefMpId() == null){
			errMsg = "砍价商品不存在";
		}else if(inst.getStatus() != 0){ 
			errMsg = "砍价单已提交或已取消";
		}else if(inst.getCurrentPrice() == null
				|| inst.getStartPrice() == null
				|| inst.getEndPrice() == null){
				errMsg = "砍价单价格异常";
		}
				
		return errMsg;
	}
	
	/**
	 * Maps attribute name to value, and a repeated name keeps its last value. An empty result
	 * returns null, so callers leave attributes unset.
	 */
	private Map<String,String> processMpSeris(List<MerchantProductAttNameOutDTO> seris){
		Map<String,String> serisMap = new HashMap<String,String>();
		if(seris != null && !seris.isEmpty()){
			for (MerchantProductAttNameOutDTO dto : seris) {
				serisMap.put(dto.getAttName(), dto.getAttValue());
			}
		}
		if(serisMap.isEmpty()){
			return null;
		}else{
			return serisMap;
		}
	}
	
	private boolean checkCutPriceMpTime(Date startTime, Date endTime,Date currentTime){
		// Both ends are inclusive: a current time equal to the start or end still counts as inside
		// the window.
		if(startTime == null || endTime == null || currentTime == null){
			return false;
		}
		if(startTime.after(currentTime)||endTime.before(currentTime)){
			return false;
		}
		
		return true;
	}

	@Override
	public PageResultVO<CutPriceMpDTO> findBaseCutPriceMpPage(CutPriceMpQueryVO inputVO) {
		// Copies the cut-price rows to DTOs with no product, stock or price data. An empty page
		// returns a PageResultVO of null and 0.
		PageResultVO<CutPriceMpPO> cutMpPage = cutPriceMpReadManage.findListByInputVO(inputVO);
		if (isEmptyResult(cutMpPage)) {
			return new PageResultVO<CutPriceMpDTO>(null, 0);
		}
		
		List<CutPriceMpDTO> mpDtoList = new ArrayList<CutPriceMpDTO>();
		
		for (CutPriceMpPO cutMp : cutMpPage.getListObj()) {
			CutPriceMpDTO mpDTO = new CutPriceMpDTO();
			BeanMapper.copy(cutMp, mpDTO);
			
			mpDtoList.add(mpDTO);
		}
		PageResultVO<CutPriceMpDTO> result = new PageResultVO<CutPriceMpDTO>();
		result.setListObj(mpDtoList);
		result.setTotal(cutMpPage.getTotal());
		
		return result;
	}

	@Override
	public PageResultVO<CutPriceMpDTO> findCutPriceMpPage(CutPriceMpQueryVO inputVO) {
		PageResultVO<CutPriceMpPO> cutMpPage = cutPriceMpReadManage.findListByInputVO(inputVO);
		if (isEmptyResult(cutMpPage)) {
			return new PageResultVO<CutPriceMpDTO>(null, 0);
		}

		// Unlike findMpPageByVO, ids are not deduplicated here, so a product under several themes
		// is sent more than once.
		List<Long> mpIds = new ArrayList<Long>();
		List<Long> parentMpIds = new ArrayList<Long>();
		List<Long> themeIds = new ArrayList<Long>();
		for (CutPriceMpPO mpPo : cutMpPage.getListObj()) {
			mpIds.add(mpPo.getMpId());
			if (mpPo.getTypeOfProduct() != null && mpPo.getTypeOfProduct() == 2 && mpPo.getSeriesParentId() != null) {
				parentMpIds.add(mpPo.getSeriesParentId());
				themeIds.add(mpPo.getRefThemeId());
			}
		}
		if (mpIds == null || mpIds.isEmpty()) {
			logger.error("没有找到参与砍价的商品ID, CutPriceMp={}", JSON.toJSONString(cutMpPage.getListObj()));
			return new PageResultVO<CutPriceMpDTO>(null, 0);
		}
		// Null without an area code, which leaves canAreaSold unset on every item.
		Map<Long, Boolean> resultMap = null;
		//商品售卖区域浆糊逻辑
		if (null != inputVO.getAreaCode() && Collections3.isNotEmpty(mpIds)) {
			resultMap = merchantProductRemoteService.checkMerchantProductSaleArea(mpIds, inputVO.getAreaCode());
		}
		Map<String, CutPriceMpPO> limitInfoMap = null;
		List<Long> queryMpIds = inputVO.getMpIds();
		List<Long> queryThemeIds = inputVO.getThemeIds();
		if (Collections3.isNotEmpty(parentMpIds)) {
			// inputVO is changed in place; the cut-times query below uses the mpIds and themeIds
			// saved before this change.
			inputVO.setMpIds(parentMpIds);
			inputVO.setThemeIds(themeIds);
			inputVO.useMaxSize();
			// limitInfoMap stays null when no parent rows come back, and the stock step then uses
			// each item's own limits.
			PageResultVO<CutPriceMpPO> parentMpPage = cutPriceMpReadManage.findListByInputVO(inputVO);
			if (parentMpPage != null && Collections3.isNotEmpty(parentMpPage.getListObj())) {
				limitInfoMap = new HashMap<>();
				for (CutPriceMpPO mpPo : parentMpPage.getListObj()) {
					limitInfoMap.put(mpPo.getRefThemeId() + "_" + mpPo.getMpId(), mpPo);
				}
			}
		}
		
		// Product data comes from the cached variant of the product service.
		List<ProductBaseDTO> mpList = merchantProductRemoteService.getMpInfoWithCache(mpIds, inputVO.getCompanyId(),inputVO.getChannelCode());
		
		if (mpList == null || mpList.isEmpty()) {
			logger.error("没有找到砍价商品信息, mpIds={}", JSON.toJSONString(mpIds));
			return new PageResultVO<CutPriceMpDTO>(null, 0);
		}
		Map<Long, ProductBaseDTO> mpsMap = null;
		if (mpList != null) {
			mpsMap = Collections3.extractToMap(mpList, "id");
		}
		Map<Long, MerchantProductAttributeOutDTO> serisMap = null;
		// Attributes are fetched only when the caller asks for them with needMpAttribute.
		if (inputVO.getNeedMpAttribute() != null && inputVO.getNeedMpAttribute()) {
			List<MerchantProductAttributeOutDTO> mpSeris = merchantProductRemoteService.getMpSerisWithCache(mpIds, inputVO.getCompanyId());
			if(mpSeris != null) {
				serisMap = Collections3.extractToMap(mpSeris, "merchantProductId");
			}
		}
		
		Map<Long, SeriesStock> stocksMap = null;
		if (inputVO.getNeedMpStock() != null && inputVO.getNeedMpStock()) {
			// Stock comes as SeriesStock keyed by product id, and only when needMpStock is set.
			stocksMap = merchantProductRemoteService.getVisualMpSeris(mpIds, inputVO.getCompanyId());
		}
	
		//获取促销图标配置，优先读缓存
		String promotionIconCacheKey = PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getKey();
		// Icon settings are read from cache first. On a miss they are loaded and stored with the
		// key's expiry in minutes.
		Object val = AbstractMemCacheBase.readCacheWithStrKey(promotionIconCacheKey);
		Map<String, Map<String, String>> promotionTypeDetailConfig = new HashMap<>();
		if(val == null){
			promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
			AbstractMemCacheBase.getInstance().put(promotionIconCacheKey, promotionTypeDetailConfig, PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getExpireMins());
		}else{
			promotionTypeDetailConfig = (Map<String, Map<String, String>>) val;
		}
		String key = "3001-";
		// Only the entry under the fixed key "3001-" is used. Missing icon settings leave the icon
		// fields unset.
		Map<String, String> configInst = promotionTypeDetailConfig.get(key);
		//获取商品砍价总次数
		Map<String,Integer> cutPriceTimesMap = Maps.newHashMap();
		String themeMpidsMd5Str = inputVO.getThemeMpidsMd5Str();

		// The cut-total cache key is built from inputVO's themeMpidsMd5Str, so that string must
		// match the theme and product ids queried. Otherwise a cached map for another id set would
		// be served.
		String cutTimesCacheKey = CutPriceCacheKey.CUT_MP_TIMES_CACHE_DB_KEY.getKey(themeMpidsMd5Str);
		Object cacheObject = CutPriceCache.readCacheWithStrKey(cutTimesCacheKey);
		if(null == cacheObject){
			CutPriceRecordTimesVO cutPriceRecordTimesVO = new CutPriceRecordTimesVO();
			cutPriceRecordTimesVO.setMpIds(queryMpIds);
			cutPriceRecordTimesVO.setThemeIds(queryThemeIds);
			List<CutPriceRecordTimesResultVO> cutPriceTimesList = cutPriceRecordReadManage.cutPriceTotalTimes(cutPriceRecordTimesVO);
			for(CutPriceRecordTimesResultVO cutPriceTimes : cutPriceTimesList){
				// Totals are keyed "refThemeId,mpId", the same format the item loop builds to look
				// them up.
				String themeMpid = String.valueOf(cutPriceTimes.getRefThemeId()) +','+ String.valueOf(cutPriceTimes.getMpId());
				cutPriceTimesMap.put(themeMpid,cutPriceTimes.getCutTotalTimes());
			}
			Integer expireMins =CutPriceCacheKey.CUT_MP_TIMES_CACHE_DB_KEY.getExpireMins();
			CutPriceCache.setCacheWithStrKey(cutTimesCacheKey,cutPriceTimesMap,expireMins);
		}else{
			cutPriceTimesMap = (Map<String, Integer>) cacheObject;
		}

		List<String> themeMpIds = inputVO.getThemeMpIds();
		List<CutPriceMpDTO> mpDtoList = new ArrayList<CutPriceMpDTO>();
		if (mpsMap != null) {
			for (CutPriceMpPO cutMp : cutMpPage.getListObj()) {
				String themeMpid = String.valueOf(cutMp.getRefThemeId()) +','+ String.valueOf(cutMp.getMpId());
				// When themeMpIds is given, only rows whose "refThemeId,mpId" appears in it are
				// returned. A null list keeps every row.
				if (themeMpIds != null && !themeMpIds.contains(themeMpid)) {
					continue;
				}
				// 获取商品基本信息
				ProductBaseDTO baseInfo = mpsMap.get(cutMp.getMpId());
				// Only products with management state 1 are kept.
				if (cutMp == null || baseInfo == null || baseInfo.getManagementState() == null
						|| baseInfo.getManagementState() != 1) {
					continue;
				}
				
				CutPriceMpDTO mpDTO = new CutPriceMpDTO();
				BeanMapper.copy(cutMp, mpDTO);
				mpDTO.setMpCode(baseInfo.getCode());
				mpDTO.setMpStatus(baseInfo.getStatus());
				mpDTO.setManagementState(baseInfo.getManagementState());
				if (baseInfo.getPicturePOs() != null && !baseInfo.getPicturePOs().isEmpty()
						&& baseInfo.getPicturePOs().get(0) != null) {
					mpDTO.setMainPicture(baseInfo.getPicturePOs().get(0).getUrl());
				}
				
				if (inputVO.getNeedMpAttribute() != null && inputVO.getNeedMpAttribute()) {
					if (serisMap != null && serisMap.get(baseInfo.getId()) != null) {
						mpDTO.setAttributes(processMpSeris(serisMap.get(baseInfo.getId()).getMerchantProductAttNameOutDTOS()));
					}
				}
				
				
				if (inputVO.getNeedMpStock() != null && inputVO.getNeedMpStock()
						&& stocksMap != null && stocksMap.get(baseInfo.getId()) != null) {
					SeriesStock stockInfo = stocksMap.get(baseInfo.getId());
					//实时计算库存
					CutPriceMpPO temp = cutMp;
					//有限制的商品才算库存
					int canSaleCount = Integer.MAX_VALUE;
					if (cutMp.getTypeOfProduct()!= null && cutMp.getTypeOfProduct() == 2) {
						if (cutMp.getTypeOfProduct() == 2 && cutMp.getSeriesParentId() != null && limitInfoMap != null ) {
							if (limitInfoMap.get(cutMp.getRefThemeId() + "_" + cutMp.getSeriesParentId()) != null) {
								temp = limitInfoMap.get(cutMp.getRefThemeId( )+"_"+cutMp.getSeriesParentId());
							}
						}
					}
					if (temp.getSaleLimit() != null && temp.getSaleLimit() != 0) {
						canSaleCount = (temp.getSaleCount() != null ? (temp.getSaleLimit() - temp.getSaleCount()) : temp.getSaleLimit());
					}
					// The total stock is cast to int before being compared with the activity
					// limit.
					canSaleCount = Math.min(canSaleCount, (int)stockInfo.getTotalStockNum());
					if (canSaleCount < 0) {
						canSaleCount = 0;
					}
					mpDTO.setMpStock(Long.valueOf(String.valueOf(canSaleCount)));
				}else{
					mpDTO.setMpStock(Long.valueOf(0));
				}
				
				
				
				//商品售卖区域浆糊
				if(!Collections3.isEmpty(resultMap)){
					mpDTO.setCanAreaSold(resultMap.get(cutMp.getMpId())==null?true:resultMap.get(cutMp.getMpId()));
				}
				
				// Icon text and URL are set only when both exist. Background and font colours may
				// still be null.
				if(configInst != null && configInst.get("iconText") != null && configInst.get("iconUrl") != null ) {
					mpDTO.setIconText(configInst.get("iconText"));
					mpDTO.setIconUrl(configInst.get("iconUrl"));
					mpDTO.setBgColor(configInst.get("bc"));
					mpDTO.setFontColor(configInst.get("fc"));
				}

				// 获取商品的砍价总次数
				if(cutPriceTimesMap.get(themeMpid) != null && cutPriceTimesMap.get(themeMpid) > 0){
					mpDTO.setCutTotalTimes(cutPriceTimesMap.get(themeMpid));
				}else{
					mpDTO.setCutTotalTimes(Integer.valueOf(0));
				}

				mpDtoList.add(mpDTO);
			}
		}
		PageResultVO<CutPriceMpDTO> result = new PageResultVO<CutPriceMpDTO>();
		result.setListObj(mpDtoList);
		// The total is the cut-price query's total, even when rows were filtered out above.
		result.setTotal(cutMpPage.getTotal());

		return result;
	}
	
}

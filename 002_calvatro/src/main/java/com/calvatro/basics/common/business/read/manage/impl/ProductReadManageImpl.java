/*
 * Assembles the series-product view for a promotion: the products of one series, their attribute
 * choices, and each product's promotion and sale prices. querySerialProduct4Promotion loads the
 * series and has buildParamsBySerisProductList group the attribute values and record each
 * product's value ids. It then picks the products taking part in the activity, from cut-price
 * records or from groupon records, which are read through a cache before the DAO. buildProductInfo
 * fetches base data and prices for those products. buildSerialProductMap turns everything into
 * keyed serial products plus attribute lists trimmed to those products. The work lists and maps
 * are created per call and filled in place by the helpers, so the helpers must run in this order.
 */
package com.calvatro.basics.common.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.business.read.manage.ProductReadManage;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageAttributeOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.common.model.facade.product.po.PicturePO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.vo.ProductSerialAttriVO;
import com.calvatro.basics.cut.model.vo.ProductSerialProduct;
import com.calvatro.basics.cut.model.vo.ProductVO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.vo.ProductAttrValueVO;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promProductReadManage")
public class ProductReadManageImpl implements ProductReadManage {

	private Logger logger = LoggerFactory.getLogger(ProductReadManageImpl.class);
	
	@Autowired
	private CutPriceMpReadManage cutPriceMpReadManage;

	/**
	 * Supplies both the series product list and the base data with main pictures for the chosen
	 * products.
	 */
	@Autowired
	private MerchantProductRemoteService productremoteService;
	
	@Resource
	private PatchGrouponMpDAO patchGrouponMpDaoRead;


	@Autowired
	private PriceRemoteService priceRemoteService;

	/**
	 * Returns a map with keys "attributes" and "serialProducts". If type matches neither promotion
	 * constant, or no matching promotion records exist, both are empty lists.
	 */
	@Override
	public Map<String, Object> querySerialProduct4Promotion(Long seriesId, Long mpId, Integer type, Long activityId) {
		List<ProductSerialAttriVO> tempSerialAttrList = Lists.newArrayList();
		List<MerchantProductListByPageOutDTO> seriesProductList = productremoteService.querySeriesProductList(seriesId,ChannelUtils.getChannelCode());
		Map<String,Object> resultMap = Maps.newHashMap();

		// Filled by the helper with each product id and the ordered set of its attribute value
		// ids; products without an attribute list get no entry.
		Map<Long,Set<Long>> mpSeriesAttMap = Maps.newHashMap();
		List<Long> allMpIdList = Lists.newArrayList();

		//封装查询数据所用参数
		buildParamsBySerisProductList(seriesProductList, allMpIdList, mpSeriesAttMap, tempSerialAttrList);

		List<Long> effectiveMpIdList = null;
		Map<Long,CutPriceMpPO> mpIdAndCutPriceMpIdMap = null;

		//如果是限时抢购
		if (CUT_PRICE_TYPE_1.equals(type)) {
			// The cut-price lookup covers every product of the series, so the effective ids are
			// the series products that hold a cut-price record.
			List<CutPriceMpPO> cutPriceMpList =queryEffectiveCutPriceList(allMpIdList,type);
			if(CollectionUtils.isNotEmpty(cutPriceMpList)){
				effectiveMpIdList = Collections3.extractToList(cutPriceMpList,"mpId");
				mpIdAndCutPriceMpIdMap = Collections3.extractToMap(cutPriceMpList,"mpId");
			}
		}
		Map<Long,PatchGrouponMpPO> mpIdAndPatchMap = null;
		//如果是拼团
		if(PATCH_GROUPON_TYPE_2.equals(type)){
			List<PatchGrouponMpPO> patchGrouponMpPoList = null;
			// The groupon lookup does not use the series list; it selects this activity's records
			// whose series parent is mpId, so the effective ids come from the groupon records
			// themselves.
			patchGrouponMpPoList =  queryEffectivePatchGrouponList(activityId,type,mpId);
			if(CollectionUtils.isNotEmpty(patchGrouponMpPoList)){
				effectiveMpIdList = Collections3.extractToList(patchGrouponMpPoList,"mpId");
				mpIdAndPatchMap = Collections3.extractToMap(patchGrouponMpPoList,"mpId");
			}
		}

		//mpId选中属性
		Set<Long> checkedAttVals = mpSeriesAttMap.get(mpId);
		//封装查询结果
		List<ProductSerialProduct> productSerialProdList = Lists.newArrayList();
		List<ProductSerialAttriVO> productSerialAttrList = Lists.newArrayList();
		Map<Long,ProductVO> productMap = Maps.newHashMap();

		// Also reached when type matches neither branch, since effectiveMpIdList then stays null.
		if (Collections3.isEmpty(effectiveMpIdList)) {
			resultMap.put("attributes", productSerialAttrList);
			resultMap.put("serialProducts", productSerialProdList);
			return resultMap;
		}

		// Removes duplicate ids; passing through a HashSet drops the order in which the records
		// came.
		effectiveMpIdList = Lists.newArrayList(Sets.newHashSet(effectiveMpIdList)); // 防止重复

		//商品参数封装
		buildProductInfo(effectiveMpIdList,productMap,mpIdAndCutPriceMpIdMap,mpIdAndPatchMap, ChannelUtils.getChannelCode());

		//封装序列商品
		buildSerialProductMap(effectiveMpIdList, tempSerialAttrList, productSerialProdList, mpSeriesAttMap, checkedAttVals, productSerialAttrList, productMap);

		resultMap.put("attributes", productSerialAttrList);
		resultMap.put("serialProducts", productSerialProdList);
		return resultMap;
	}

	//根据系列商品封装数据
	private void buildParamsBySerisProductList(List<MerchantProductListByPageOutDTO> seriesProductList, List<Long> allMpIdList, Map<Long, Set<Long>> mpSeriesAttMap, List<ProductSerialAttriVO> tempSerialAttrList) {
		// The linked map keeps attribute names in the order first met across the series. The
		// second map tracks which value ids each name already holds, so each value appears only
		// once per name.
		Map<Long, ProductSerialAttriVO> serialAttriVoMap = new LinkedHashMap<>();
		Map<Long, Set<Long>> attriNameValueMap = new HashMap<>();

		for(MerchantProductListByPageOutDTO outDTO : seriesProductList) {
			allMpIdList.add(outDTO.getId());
			// A product without attributes still goes into allMpIdList but gets no mpSeriesAttMap
			// entry, so buildSerialProductMap never emits a serial product for it.
			if (outDTO.getAttributeList() == null) {
				continue;
			}

			Set<Long> seriesAttSet = new LinkedHashSet<>();
			mpSeriesAttMap.put(outDTO.getId(), seriesAttSet);

			for (MerchantProductListByPageAttributeOutDTO attributeOutDTO : outDTO.getAttributeList()) {

				seriesAttSet.add(attributeOutDTO.getAttValueId());

				ProductSerialAttriVO attriVO = serialAttriVoMap.get(attributeOutDTO.getAttNameId());
				if (attriVO == null) {
					attriVO = new ProductSerialAttriVO();
					attriVO.setId(attributeOutDTO.getAttNameId());
					attriVO.setName(attributeOutDTO.getAttName());
					serialAttriVoMap.put(attributeOutDTO.getAttNameId(), attriVO);
				}

				if (attriNameValueMap.get(attributeOutDTO.getAttNameId()) == null) {
					attriNameValueMap.put(attributeOutDTO.getAttNameId(), new LinkedHashSet<>());
				}

				Set<Long> attriIdSet = attriNameValueMap.get(attributeOutDTO.getAttNameId());
				// For a value already seen, this product is added to that value's mpId list unless
				// it is there already. For example, products 7 and 8 that are both red under one
				// color name give a single red value with mpId [7, 8].
				if (attriIdSet.contains(attributeOutDTO.getAttValueId())) {
					ProductSerialAttriVO attriVo1 = serialAttriVoMap.get(attributeOutDTO.getAttNameId());
					for (ProductAttrValueVO attrValueVO : attriVo1.getValues()) {
						if (attrValueVO.getAttrValueId().equals(attributeOutDTO.getAttValueId()) && !attrValueVO.getMpId().contains(outDTO.getId())) {
							attrValueVO.getMpId().add(outDTO.getId());
						}
					}
				} else {

					// A new value starts with this product as its only mpId and is appended to the
					// name's values list, which is created on first use.
					attriIdSet.add(attributeOutDTO.getAttValueId());

					ProductAttrValueVO valueVO = new ProductAttrValueVO();

					valueVO.setAttrValue(attributeOutDTO.getAttValue());
					valueVO.setMpId(new ArrayList<>());
					valueVO.getMpId().add(outDTO.getId());
					valueVO.setAttrValueId(attributeOutDTO.getAttValueId());

					if (attriVO.getValues() == null) {
						attriVO.setValues(new ArrayList<>());
					}

					attriVO.getValues().add(valueVO);
				}
			}

		}
		// The list receives the same VO instances held in the map, so the trimming done later in
		// buildSerialProductMap edits these objects.
		tempSerialAttrList.addAll(serialAttriVoMap.values());
	}

	//根据mpId获取商品信息
	private void buildProductInfo(List<Long> effectiveMpIdList, Map<Long, ProductVO> productMap, Map<Long, CutPriceMpPO> mpIdAndCutPriceMpIdMap, Map<Long, PatchGrouponMpPO> mpIdAndPatchMap, String channelCode) {
		List<ProductVO> productList =  Lists.newArrayList();
		List<ProductBaseDTO> productBaseList = productremoteService.getMpWithMainPic(effectiveMpIdList, SystemContext.getCompanyId(),channelCode);
		// Prices are requested only for online products in this channel. The result is keyed by
		// the price record id, which is then looked up with product ids.
		List<MerchantProductPriceChannelVO> productPriceList = priceRemoteService.getPriceByChannelCode(effectiveMpIdList,PromotionDict.DEFAULT_ISONLINE_TURE,null,channelCode);
		Map<Long,MerchantProductPriceChannelVO> mpIdAndPriceMap = Collections3.extractToMap(productPriceList,"id");
		// 添加商品
		if(CollectionUtils.isNotEmpty(productBaseList)){
			for(ProductBaseDTO productBase : productBaseList){
				ProductVO product = new ProductVO();
				BeanMapper.copy(productBase, product);
				product.setMpId(productBase.getId());
				product.setName(productBase.getChineseName());
				// Only the first picture is used as the main image, and only when it is non-null.
				if(CollectionUtils.isNotEmpty(productBase.getPicturePOs()) && null != productBase.getPicturePOs().get(0)){
					product.setPicUrl(((PicturePO) productBase.getPicturePOs().get(0)).getUrl());					
				}
				//限时抢购折扣价
				if(!Collections3.isEmpty(mpIdAndCutPriceMpIdMap) && null != mpIdAndCutPriceMpIdMap.get(productBase.getId())){
					product.setPromotionPrice(mpIdAndCutPriceMpIdMap.get(productBase.getId()).getStartPrice());
					product.setActivityId(mpIdAndCutPriceMpIdMap.get(productBase.getId()).getId());
				}
				//爆款拼团拼团价
				if(!Collections3.isEmpty(mpIdAndPatchMap)){
					if(null != mpIdAndPatchMap.get(productBase.getId())){
						product.setPromotionPrice(mpIdAndPatchMap.get(productBase.getId()).getGrouponPrice());
						product.setActivityId(mpIdAndPatchMap.get(productBase.getId()).getRefPatchGrouponTheme());
					}
				}
				// When any prices came back, a product missing from them gets price zero; when
				// none came back, price keeps whatever BeanMapper copied.
				if(!Collections3.isEmpty(mpIdAndPriceMap)){
					product.setPrice(null == mpIdAndPriceMap.get(productBase.getId()) ? BigDecimal.ZERO:mpIdAndPriceMap.get(productBase.getId()).getSalePriceWithTax());					
				}
				
				productList.add(product);
			}
		}
		// Products whose base data did not come back are absent from this map, so their serial
		// products carry a null product.
		Map<Long,ProductVO> tempMap = Collections3.extractToMap(productList,"mpId");
		productMap.putAll(tempMap);
	}

	//封装序列商品
	private void buildSerialProductMap(List<Long> effectiveMpIdList, List<ProductSerialAttriVO> tempSerialAttrList, List<ProductSerialProduct> productSerialProdList, Map<Long, Set<Long>> mpSeriesAttMap, Set<Long> checkedAttVals, List<ProductSerialAttriVO> productSerialAttrList, Map<Long, ProductVO> productMap) {

		// mpSeriesAttMap is a HashMap, so the serial products come out in no fixed order. Only
		// effective products that have attributes produce one.
		for (Map.Entry<Long, Set<Long>> mpsEntry : mpSeriesAttMap.entrySet()) {
			if(!effectiveMpIdList.contains(mpsEntry.getKey())){
				continue;
			}
			Long mpId = mpsEntry.getKey();
			Set<Long> attVals = mpsEntry.getValue();
			// The key joins the value ids with underscores and wraps them in underscores, in the
			// product's attribute order. Values 11 and 22 give "_11_22_"; an empty set gives "_".
			StringBuilder sb = new StringBuilder();
			String appendChar = "_";
			//用属性值id拼接序列商品的key
			for (Long val : attVals) {
				sb.append(appendChar);
				sb.append(val.toString());
			}
			sb.append(appendChar);
			ProductSerialProduct psp = new ProductSerialProduct();
			psp.setKey(sb.toString());
			psp.setProduct(Collections3.isEmpty(productMap) ? null:productMap.get(mpId));
			productSerialProdList.add(psp);
		}

		for (ProductSerialAttriVO attriVO : tempSerialAttrList) {
			List<ProductAttrValueVO> values = attriVO.getValues();
			List<ProductAttrValueVO> tempList = Lists.newArrayList();
			//去掉非活动商品
			for (ProductAttrValueVO attr : values) {
				// retainAll edits each value's mpId list in place, keeping only effective
				// products. Values left with no products are dropped, and a name with no values
				// left is not output.
				attr.getMpId().retainAll(effectiveMpIdList);
				if(CollectionUtils.isNotEmpty(attr.getMpId())){
					tempList.add(attr);
				}
			}
			if(CollectionUtils.isNotEmpty(tempList)){
				// Name fields are copied into a fresh VO so that the output holds only the trimmed
				// values.
				ProductSerialAttriVO valueVO = new ProductSerialAttriVO();
				valueVO.setId(attriVO.getId());
				valueVO.setName(attriVO.getName());
				valueVO.setSortValue(attriVO.getSortValue());
				valueVO.setValues(tempList);
				productSerialAttrList.add(valueVO);
			}

		}

		// 选中当前商品
		if (checkedAttVals != null) {
			// checkedAttVals holds the value ids of the requested mpId and is null when that
			// product has no attributes. For each attribute, at most the first matching value is
			// marked checked because of the break.
			for (ProductSerialAttriVO productSerialAttriVO : productSerialAttrList) {
				List<ProductAttrValueVO> productAttrValueVoList = productSerialAttriVO.getValues();
				for (ProductAttrValueVO productAttrValueVO : productAttrValueVoList) {
					if (checkedAttVals.contains(productAttrValueVO.getAttrValueId())) {
						productAttrValueVO.setChecked(true);
						break;
					}
				}
			}
		}
	}

	//查询有效的限时抢购商品
	private List<CutPriceMpPO> queryEffectiveCutPriceList(List<Long> mpIds,Integer type) {
		// Delegates to findCutPriceByMpIds with the series product ids and returns its list.
		List<CutPriceMpPO> cutPriceMpList = Lists.newArrayList();
		cutPriceMpList =  cutPriceMpReadManage.findCutPriceByMpIds(mpIds);
	
		return cutPriceMpList;
	}

	//查询有效的拼团商品
	private List<PatchGrouponMpPO> queryEffectivePatchGrouponList(Long activityId,Integer type,Long mpId) {
		// The cache key is built from the activity id and the series mpId, so each activity and
		// series pair caches its own list.
		String cacheKey =PatchGrouponCacheKey.PATCH_GROUPON_MPID_CACHE_DB_KEY.getKey(activityId,mpId);
		Object object = GrouponCache.getObject(cacheKey);
		List<PatchGrouponMpPO> patchGrouponMpList = Lists.newArrayList();
		// On a cache miss, this reads the groupon records of this theme whose series parent is
		// mpId.
		if(null == object){
			PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
			PatchGrouponMpPOExample.Criteria criteria = example.createCriteria();
			criteria.andRefPatchGrouponThemeEqualTo(activityId).andSeriesParentIdEqualTo(mpId);
			try{
				patchGrouponMpList = patchGrouponMpDaoRead.selectByExample(example);
			}catch(Exception e){
				// A failed query is logged and leaves the empty list, which is then cached like a
				// normal result until the key expires.
				OdyExceptionFactory.log(e);
				logger.error("根据活动Id查询拼团商品信息异常,activityId="+activityId, e);
			}
			GrouponCache.setObject(cacheKey,patchGrouponMpList,PatchGrouponCacheKey.PATCH_GROUPON_MPID_CACHE_DB_KEY.getExpireMins());
		}else{
			// A cache hit is cast straight to the list type that setObject stored above.
			patchGrouponMpList = (List<PatchGrouponMpPO>)object;
		}

		return patchGrouponMpList;

	}
}

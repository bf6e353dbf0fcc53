package com.calvatro.basics.patchgroupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.constant.ActivityApplyConstant;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PromotionCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponInstReadManage;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.MerchantProductDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstInputVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSummaryOutputVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoInputVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.promotion.request.PatchGrouponCheckValidateRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

	@Resource
	PatchGrouponThemeDAO patchGrouponThemeDaoRead;

	@Resource
	PatchGrouponMpDAO patchGrouponMpDaoRead;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	private ProductInfoRemoteService productInfoRemoteService;

	@Resource(name = "patchGrouponInstReadManage")
	PatchGrouponInstReadManage patchGrouponInstReadManage;


	@Resource
	PageConfigRemoteService pageConfigRemoteService;

	@Resource(name = "merchantProductRemoteService")
	private MerchantProductRemoteService productRemoteService;

	@Autowired
	private PriceRemoteService priceRemoteService;

	private Logger logger = LogUtils.getLogger(getClass());


	public List<PatchGrouponSingleOutputDTO> mpDetailPatchGroupon(List<Long> mpIdList) {
		Map<String, Object> paramMap = Maps.newHashMap();
		paramMap.put("companyId", SystemContext.getCompanyId());
		paramMap.put("mpIdList", mpIdList);
		return patchGrouponMpDaoRead.mpDetailPatchGroupon(paramMap);
	}



	/**
	 * 获取拼团商品列表
	 * @param patchGrouponInfoInputVO
	 * @return
	 */
	@Override
	public PageResult<MerchantProductVO> getPatchGrouponMpInfoList(PatchGrouponInfoInputVO patchGrouponInfoInputVO) {
		// 返回结果
		PageResult<MerchantProductVO> pageResult = new PageResult<>();

		// companyId
		Long companyId = SystemContext.getCompanyId();
		// channelCode
		String channelCode = ChannelUtils.getChannelCode();

		// 1）根据拼团id动态查询虚拟商品关系表（patchGrouponThemeId、typeOfProduct、channelCode），获取总数和结果集
		PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
		// Both the count and the page use this same filter, so the total stays consistent with the
		// rows of this channel only.
		example.createCriteria().andRefPatchGrouponThemeEqualTo(patchGrouponInfoInputVO.getPatchGrouponId())
				.andTypeOfProductIn(ActivityApplyConstant.TYPE_OF_PRODUCT_VIR).andChannelCodeEqualTo(channelCode);

		// 获取总数
		int total = patchGrouponMpDaoRead.countByExample(example);
		pageResult.setTotal(total);

		// 总数为0，返回空对象
		if (total == 0) {
			return pageResult;
		}

		// 获取结果集
		if(patchGrouponInfoInputVO.getItemsPerPage()!=0){
			example.setOffset(patchGrouponInfoInputVO.getStartItem());
			example.setRows(patchGrouponInfoInputVO.getItemsPerPage());
		}
		List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(example);

		// 获取merchantProductIds
		if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
			List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");


			Long areaCode = patchGrouponInfoInputVO.getAreaCode();
			Map<Long, Boolean> resultMap = null;
			if(null != areaCode && Collections3.isNotEmpty(mpIds)){
				//校验商品可售区域状态资源集合
				resultMap = productRemoteService.checkMerchantProductSaleArea(mpIds, areaCode);
			}

			// 2）调用商品提供的根据商品id获取商品与渠道相关信息的方法（merchantProductId），
			Map<Long, MerchantProductVO> merchantProductVoMap = productInfoRemoteService.getMpMapByMpIds(mpIds, null);
			Map<Long, String> picUrlMap = productInfoRemoteService.getMerchantProductPicturesBatch(mpIds,null);


			List<MerchantProductVO> productInfo = new ArrayList<>();

			for (PatchGrouponMpPO patchMp : patchGrouponMpPoList) {
				Long repeatMpId = patchMp.getMpId();
				// Rows with no product info are skipped, so the list can be shorter than the page
				// while total still counts them.
				if (merchantProductVoMap.get(repeatMpId) != null) {
					MerchantProductVO mpVO = merchantProductVoMap.get(repeatMpId);

					// Only products in a series get their attributes, fetched one product at a
					// time.
					if(null != mpVO.getSeriesId()){
						List<MerchantProductAttributeOutDTO> mpSeris = productRemoteService.getMpSeris(Arrays.asList(mpVO.getMpId()), companyId);
						if (CollectionUtils.isNotEmpty(mpSeris) && null != mpSeris.get(0)) {
							mpVO.setAttributes(processMpSeris(mpSeris.get(0).getMerchantProductAttNameOutDTOS()));
						}
					}
					if (!Collections3.isEmpty(picUrlMap) && picUrlMap.get(repeatMpId) != null) {
						mpVO.setPicUrl(picUrlMap.get(repeatMpId));
					}

					mpVO.setGrouponPrice(patchMp.getGrouponPrice());

					// 商品可售区域
					if(!Collections3.isEmpty(resultMap)){
						// A product absent from the sale-area result is treated as sellable.
						mpVO.setCanAreaSold(resultMap.get(repeatMpId) == null ? true :resultMap.get(repeatMpId));
					}
					productInfo.add(mpVO);
				}
			}
			pageResult.setListObj(productInfo);
		}
		return pageResult;
	}



	/**
	 * 根据拼团id，获取拼团商品信息，按拼团id分组返回
	 * @return
	 */
	@Override
	public Map<Long, List<MerchantProductDTO>> queryPatchGrouponMpByPatchId(CommonInputDTO<PatchGrouponInputDTO> commonInputDTO) {
		PatchGrouponInputDTO inputDTO = commonInputDTO.getData();
		if(Collections3.isEmpty(inputDTO.getIds())){
			if (logger.isWarnEnabled()) logger.warn("PatchGrouponReadManageImpl.queryPatchGrouponMpByPatchId param is null");
			// Without ids, nothing is queried, and an immutable empty map is returned.
			return Collections.EMPTY_MAP;
		}

		List<String> channelCodes = inputDTO.getChannelCodes();

		// 返回结果
		Map<Long, List<MerchantProductDTO>> merchantProductDtoMaps = new HashMap<>();

		// 1）根据拼团id动态查询拼团主题表，获取对应的拼团活动信息
		PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
		PatchGrouponThemePOExample.Criteria patchGrouponCriteria = themePoExample.createCriteria();

		if(Collections3.isNotEmpty(inputDTO.getStatusList())){
			patchGrouponCriteria.andStatusIn(inputDTO.getStatusList());
		}
		if(inputDTO.getStartDate() != null) {
			patchGrouponCriteria.andEffStartDateLessThanOrEqualTo(inputDTO.getStartDate());
		}

		// Only themes that are not deleted and belong to the caller's company are kept; product
		// rows whose theme is not found here are skipped in the loop below.
		patchGrouponCriteria.andIdIn(inputDTO.getIds())
				.andIsDeletedEqualTo(0)
				.andCompanyIdEqualTo(commonInputDTO.getCompanyId());

		List<PatchGrouponThemePO> grouponThemePoList =  patchGrouponThemeDaoRead.selectByExample(themePoExample);
		if(Collections3.isNotEmpty(grouponThemePoList)){
			Map<Long,PatchGrouponThemePO> grouponThemePoMap = Collections3.extractToMap(grouponThemePoList,"id");

			//获取拼团商品id
			PatchGrouponMpPOExample mpPoExample = new PatchGrouponMpPOExample();
			PatchGrouponMpPOExample.Criteria c = mpPoExample.createCriteria();
			c.andRefPatchGrouponThemeIn(inputDTO.getIds())
					.andTypeOfProductIn(ActivityApplyConstant.TYPE_OF_PRODUCT_VIR)
					.andCompanyIdEqualTo(commonInputDTO.getCompanyId());
			if(CollectionUtils.isNotEmpty(channelCodes)) {
				c.andChannelCodeIn(channelCodes);
			}
			List<PatchGrouponMpPO> grouponMpPoList = patchGrouponMpDaoRead.selectByExample(mpPoExample);

			// When themes were found but no product rows match, an empty map is returned at once.
			if(!Collections3.isNotEmpty(grouponMpPoList)){
				return Collections.EMPTY_MAP;
			}

			// Keeps only the first row for each theme and mpId pair, so one product is not listed
			// twice under the same groupon when rows differ, for example by channel code.
			grouponMpPoList = deleteSameMp(grouponMpPoList);
			List<Long> mpIds = Collections3.extractToList(grouponMpPoList,"mpId");

			Long areaCode = inputDTO.getAreaCode();
			Map<Long, Boolean> resultMap = null;
			if(null != areaCode && Collections3.isNotEmpty(mpIds)){
				//校验商品可售区域状态资源集合
				resultMap = productRemoteService.checkMerchantProductSaleArea(mpIds, areaCode);
			}

			Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductMap = new HashMap<>();
			Map<Long, MerchantProductPriceChannelVO> priceDtoMap = new HashMap<>();
			Long companyId = commonInputDTO.getCompanyId();
			Integer isOnLine = PromotionDict.DEFAULT_ISONLINE_TURE;
			//异步查询商品信息和价格
			List<Future<Integer>> futures = Lists.newArrayList();
			// The task runs on a pool thread, so the company id is set again there before the
			// remote calls; it fills the two maps this thread reads only after future.get()
			// returns below.
			futures.add(ThreadPoolManageUtils.getPatchGrouponMpThreadPool().submit(() -> {
				SystemContext.setCompanyId(companyId);
				merchantProductMap.putAll(productRemoteService.searchByIdWithCache(mpIds,companyId));
				List<MerchantProductPriceChannelVO> productPriceDtoList = priceRemoteService.getPriceByChannelCode(mpIds,isOnLine,null,"-1");
				if(Collections3.isNotEmpty(productPriceDtoList)){
					priceDtoMap.putAll(Collections3.extractToMap(productPriceDtoList,"id"));
				}

				return 0;
			}));
			if (CollectionUtils.isNotEmpty(futures)) {
				for (Future<Integer> future : futures) {
					try {
						// Waiting here is what makes merchantProductMap and priceDtoMap safe to
						// read afterwards. A failed or interrupted task is only logged, so the
						// loop below then runs with empty or partial maps and leaves code, name,
						// picture and sale price unset.
						future.get();
					} catch (InterruptedException | ExecutionException e) {
						OdyExceptionFactory.log(e);
					}
				}
			}

			String promotionIconCacheKey = PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getKey();
			// The promotion icon config is loaded from the page config service only on a cache
			// miss and is then stored with the key's expiry; a hit is cast to the same map type.
			Object val = AbstractMemCacheBase.readCacheWithStrKey(promotionIconCacheKey);
			Map<String, Map<String, String>> promotionTypeDetailConfig = new HashMap<>();
			if (val == null) {
				promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
				AbstractMemCacheBase.getInstance().put(promotionIconCacheKey, promotionTypeDetailConfig, PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getExpireMins());
			} else {
				promotionTypeDetailConfig = (Map<String, Map<String, String>>) val;
			}

			List<MerchantProductDTO> productDtoList = new ArrayList<>();

			for(PatchGrouponMpPO mpPo : grouponMpPoList){
				PatchGrouponThemePO themePo = grouponThemePoMap.get(mpPo.getRefPatchGrouponTheme());
				if(themePo != null) {
					MerchantProductDTO productDTO = new MerchantProductDTO();
					//商品拼团主图
					Map<Long, MktActivityImagesPO> activityImages = getPatchGrouponActivityMainUrl(Arrays.asList(themePo.getId()), companyId);
					if(!Collections3.isEmpty(activityImages) && activityImages.get(themePo.getId()) != null) {
						productDTO.setPicUrl(activityImages.get(themePo.getId()).getMpPicUrl());
					}

					if(!Collections3.isEmpty(merchantProductMap) && merchantProductMap.get(mpPo.getMpId()) != null )  {
						productDTO.setMpCode(merchantProductMap.get(mpPo.getMpId()).getCode());
						productDTO.setName(merchantProductMap.get(mpPo.getMpId()).getChineseName());
						if(StringUtils.isBlank(productDTO.getPicUrl())) {
							productDTO.setPicUrl(merchantProductMap.get(mpPo.getMpId()).getMainPictureUrl());
						}

						/**
						 * 促销图标配置
						 */
						String key = themePo.getPromType() + "-";
						Map<String, String> configInst = promotionTypeDetailConfig.get(key);

						// 获取拼团实例列表，默认3个
						List<GrouponSummaryOutputVO> summaryOutputVoList = Lists.newArrayList();
						//是否查询近期拼团
						if(Collections3.isNotEmpty(inputDTO.getFilterList()) && inputDTO.getFilterList().contains(2)){
							GrouponInstInputVO instInputVO = new GrouponInstInputVO();
							instInputVO.setPatchGrouponId(themePo.getId());
							instInputVO.setCurrentPage(1);
							// A null size or a size of 10 or more is reset to 3. The value is
							// written back into inputDTO, so it also holds for every later product
							// in this loop.
							if (inputDTO.getPatchGrouponHeadSize() == null) {
								inputDTO.setPatchGrouponHeadSize(3);
							} else if (inputDTO.getPatchGrouponHeadSize() != null && inputDTO.getPatchGrouponHeadSize() >= 10) {
								inputDTO.setPatchGrouponHeadSize(3);
							}
							instInputVO.setItemsPerPage(inputDTO.getPatchGrouponHeadSize());

							//读取缓存
							MultiCacheResult<Long,List> multiCacheResult = GrouponCache.readPatchGrouponHeadListCache(inputDTO.getIds(),commonInputDTO.getCompanyId());
							List<List> inCacheList = multiCacheResult.getInCacheList();
							if(Collections3.isNotEmpty(inCacheList)){
								for(List e : inCacheList){
									summaryOutputVoList.addAll(e);
								}
							}

							// Whatever came from the cache is replaced when this query returns a
							// non-empty list, and that list is written back to the cache for this
							// theme; when the query is empty, the cached entries are kept.
							PageResult<GrouponSummaryOutputVO> summaryOutputVoPageResult  = patchGrouponInstReadManage.queryPatchGrouponRecommendList(instInputVO);
							if(summaryOutputVoPageResult != null && Collections3.isNotEmpty(summaryOutputVoPageResult.getListObj())){
								summaryOutputVoList = summaryOutputVoPageResult.getListObj();

								//加入缓存
								GrouponCache.setPatchGrouponHeadListCache(themePo.getId(),commonInputDTO.getCompanyId(),summaryOutputVoList);
							}

						}

						productDTO.setMpId(mpPo.getMpId());
						productDTO.setRefPatchGrouponTheme(themePo.getId());
						productDTO.setGrouponPrice(mpPo.getGrouponPrice());
						productDTO.setActivityPrice(themePo.getActivityPrice());
						productDTO.setGroupMembers(themePo.getGroupMembers());
						productDTO.setActivityTitle(themePo.getActivityTitle());
						productDTO.setEffStartDate(themePo.getEffStartDate());
						productDTO.setEffEndDate(themePo.getEffEndDate());
						productDTO.setType(themePo.getType());
						if(configInst != null) {
							productDTO.setIconText(configInst.get("iconText"));
							productDTO.setIconUrl(configInst.get("iconUrl"));
							productDTO.setBgColor(configInst.get("bc"));
							productDTO.setFontColor(configInst.get("fc"));
						}
						//原价
						if(!Collections3.isEmpty(priceDtoMap) && priceDtoMap.get(mpPo.getMpId()) != null) {
							productDTO.setSalePrice(priceDtoMap.get(mpPo.getMpId()).getSalePriceWithTax());
						}

						//商品可售区域
						if(!Collections3.isEmpty(resultMap)){
							// A product missing from the sale-area result counts as sellable; when
							// no area code was given, or the check returned nothing, canAreaSold
							// is left unset.
							productDTO.setCanAreaSold(resultMap.get(mpPo.getMpId()) == null ? true : resultMap.get(mpPo.getMpId()));
						}

						//拼团实例列表
						if (Collections3.isNotEmpty(summaryOutputVoList)) {
							productDTO.setSummaryOutputVOs(summaryOutputVoList);
						}

						MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
						mktThemeConfigPoExample.createCriteria().andCompanyIdEqualTo(SystemContext.getCompanyId())
								.andRefTypeEqualTo(3)
								.andTypeEqualTo(13)
								.andIsDeletedEqualTo(0)
								.andRefThemeEqualTo(mpPo.getRefPatchGrouponTheme());
						List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigPoExample);
						Collections3.extractToList(mktThemeConfigPoList, "value");

						productDtoList.add(productDTO);
					}

				}
			}


			// Groups the products by theme id, keeping the order of the product rows within each
			// list.
			if(Collections3.isNotEmpty(productDtoList)){
				for(MerchantProductDTO productDTO : productDtoList){
					if(merchantProductDtoMaps.containsKey(productDTO.getRefPatchGrouponTheme())){
						merchantProductDtoMaps.get(productDTO.getRefPatchGrouponTheme()).add(productDTO);
					}
					else {
						List<MerchantProductDTO> merchantProductDtoList = Lists.newArrayList();
						merchantProductDtoList.add(productDTO);
						merchantProductDtoMaps.put(productDTO.getRefPatchGrouponTheme(),merchantProductDtoList);
					}
				}
			}
		}
		return merchantProductDtoMaps;
	}

	/**
	 * 去除同一拼团下重复的商品
	 */
	private List<PatchGrouponMpPO> deleteSameMp(List<PatchGrouponMpPO> grouponMpPoList) {
		List<PatchGrouponMpPO> res = new ArrayList<>();
		Set<String> gouponMpIds = new HashSet<>();
		for(PatchGrouponMpPO mp : grouponMpPoList) {
			// The key joins theme id and mpId with "_", so theme 5 with mp 12 gives "5_12";
			// Set.add returns false on a repeat, which drops the later row and keeps the input
			// order.
			if(gouponMpIds.add(mp.getRefPatchGrouponTheme() + "_" + mp.getMpId())) {
				res.add(mp);
			}
		}
		return res;
	}
	
	/**
	 * 拼团校验校验入参
	 * @param patchGrouponCheckValidateRequest
	 */
	private void validateGrouponCheckParams(PatchGrouponCheckValidateRequest patchGrouponCheckValidateRequest) {
	    // A missing buy number defaults to 1, while a missing groupon id or mpId fails with the
	    // same business error code.
	    if (patchGrouponCheckValidateRequest.getBuyNum() == null) {
            logger.info("校验拼团活动有效性,输入购买数量为null,将设置为1");
            patchGrouponCheckValidateRequest.setBuyNum(1);
        }
	    if (patchGrouponCheckValidateRequest.getGrouponId() == null) {
	        logger.error("校验拼团活动有效性,输入拼团活动id为null");
	        throw OdyExceptionFactory.businessException("160043");
	    }
	    if (patchGrouponCheckValidateRequest.getMpId() == null) {
	        logger.error("校验拼团活动有效性接口,输入拼团商品mpId为null");
            throw OdyExceptionFactory.businessException("160043");
	    }
    }

}

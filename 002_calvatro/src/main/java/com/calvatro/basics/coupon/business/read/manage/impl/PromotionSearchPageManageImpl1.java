package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionLimitReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.PromotionBusinessUtil;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.cut.model.vo.CutPriceSingleOutputVO;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.MPPromotionListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionSkuInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPromotionOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionSkuPOExt;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleAndLimitVo;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.Platforms;
import java.math.BigDecimal;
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
import java.util.stream.Collectors;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.promotion.request.ProductPromotionRequest;
import ody.soa.promotion.request.UserInfoDTO;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.business.utils.PromotionRuleCalculator;
import com.calvatro.basics.promotion.model.dto.input.MerchantPromListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.MPPreheatOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.MerchantPromListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionRuleDTO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import java.text.SimpleDateFormat;
import java.util.Objects;
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.object.JsonUtils;
import java.util.Calendar;
import org.apache.commons.lang.StringUtils;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import ody.soa.promotion.response.PromotionConfViewResponse;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigValueType;
import com.calvatro.back.promotion.business.utils.MktThemeConfigRuleConverter;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitDTO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import java.util.function.Function;
import org.apache.commons.collections.MapUtils;
import com.google.common.collect.Sets;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionMainPictureInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMainPictureOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMpLimitDTO;
import com.calvatro.soa.InputDTO;
import ody.soa.promotion.response.ProductPromotionResponse;
import com.google.common.base.Optional;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;

/**
 * Service implementation for promotion search pages.
 * Holds the injected data access, remote service and helper dependencies, along with
 * a few shared constants used by the promotion search logic.
 */
@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl1 implements PromotionSearchPageManage1 {

    /**
     * Read-side promotion DAO used by getPromotionDetailByPromotionIdsWithCache1 for ids that
     * PromotionCache does not hold; promotionDAO below is a second reference of the same type and
     * is used by batchGetMerchantPromotions1.
     */
    @Resource
    private PromotionDAO promotionDaoRead;

    /**
     * Used only by getPromotionSku1, which runs the docking query and then filters the rows in
     * memory by product set and time window.
     */
    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;

    /**
     * Fallback source in getPromotionRuleByPromotionIdsWithCache1 for promotion ids that have no
     * rule list in PromotionCache.
     */
    @Resource
    private PromotionRuleDAO promotionRuleDaoRead;

    /**
     * Queried by calculatePromPrice1 for single-promotion rule rows, matched on promotion id and
     * product id.
     */
    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDaoRead;

    /**
     * Serves both getPromotionStockLimitInfo (group-buy limit rows) and
     * queryEffectivePatchGrouponList1.
     */
    @Resource
    private PatchGrouponMpDAO patchGrouponMpDaoRead;

    /**
     * Config key for the gift stock check switch. batchGetMpPromotionList reads the same key as a
     * literal and treats the value "0" as off; any other value, or no value at all, counts as on.
     */
    private static final String CHECK_STOCK_OPEN = "chekcStockOpen";
    private static final String CHECK_STOCK_OPEN_NO = "0";
    /**
     * Instance logger; the single-promotion path guards its JSON dumps with isInfoEnabled.
     */
    Logger logger = LogUtils.getLogger(this.getClass());

    //最大请求的促销数
    public static int maxRows = 200;

    /**
     * Channel mode for which getMpPromotionsBaseInfo1 requires a store merchant id on the input
     * line; lines in any other mode fall back to PromotionDict.DEFAULT_STORE_ID.
     */
    private static String CHANNEL_MODE_O2O = "O2O";

    //预售是否校验库存的配置标识
    private static final String PRESELL_IS_CHECK_STOCK = "PRESELL_IS_CHECK_STOCK";

    /**
     * Used by batchGetMerchantPromotions1 for its direct, uncached query of live promotions.
     */
    @Resource
    private PromotionDAO promotionDAO;

    /**
     * Supplies the promotion type detail config map (iconText, iconUrl, iconWeight, bc, fc and for
     * some keys frontPromType), which the display paths load once per call.
     */
    @Resource(name="pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    /**
     * Key-value config store; read for the gift stock check switch and the presell stock-check
     * flag.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionMerchantDAO promotionMerchantDaoRead;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDaoRead;

    /**
     * A flag value of 1 turns prescription products on. Any other value, or no response, makes the
     * single-promotion, all-promotion and main-picture queries drop prescription items.
     */
    @Resource
    private PromotionConfReadManage promotionConfReadManage;

    @Resource
    private CutPriceThemeDAO cutPriceThemeDaoRead;

    @Resource
    private CutPriceMpDAO cutPriceMpDaoRead;

    @Resource(name = "patchGrouponReadManage")
    private PatchGrouponReadManage patchGrouponReadManage;

    @Autowired
    private CutPriceMpReadManage cutPriceMpReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    /**
     * Supplies per-promotion limit rows and each user's individual purchase records for
     * buildSinglePromotionLimitInfo.
     */
    @Resource(name = "promotionLimitReadManage")
    private PromotionLimitReadManage promotionLimitReadManage;

    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private PriceRemoteService priceRemoteService;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Resource(name = "promotionBusinessUtil")
    private PromotionBusinessUtil promotionBusinessUtil;

    @Resource
    private PromotionGiftItemDAO promotionGiftItemDAO;

    /**
     * Looks up the internal-purchase membership whose id becomes purchaseId in the theme filter
     * when the caller sends no UserInfoDTO.
     */
    @Resource
    private InternalPurchaseMemberReadManage internalPurchaseMemberReadManage;

    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAO;


	/**
	 * Produces, for each distinct requested product, the list of promotions to show. The stages
	 * share mpPromotionMapOutput: optional group-buy and cut-price entries come first, then
	 * regular promotions go through SKU lookup, the seckill preheat split, theme-based user
	 * filtering, priority selection and gift checks, and calcPromotionRules appends the regular
	 * entries last. Every early return hands back what the earlier stages produced, so a request
	 * with no regular promotions can still return group-buy or cut-price data.
	 */
	@Override
	public MPPromotionListOutputDTO batchGetMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {

		MPPromotionListOutputDTO mpPromotionListOutputDTO = new MPPromotionListOutputDTO();
		Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput = new HashMap<>();

		// The envelope's data and its product line list are dereferenced without null checks, so
		// callers must supply both; companyId scopes every cache and DAO lookup below.
		Long companyId = commonInputDTO.getCompanyId();
		MPPromotionListInputDTO mpPromotionInputDTO = commonInputDTO.getData();
		UserInfoDTO userInfo = mpPromotionInputDTO.getUserInfoDTO();
		Long userId = mpPromotionInputDTO.getUserId();
		String channelCode = mpPromotionInputDTO.getChannelCode();
		commonInputDTO.getMerchantId();
		// A missing platform becomes 0; the value only matters for the applet-platform filter and
		// for the theme filter that receives it.
		Integer platform = ObjectUtils.defaultIfNull(mpPromotionInputDTO.getPlatform(), 0);
		// When true, reduceOutputDTO strips the rule lists from every output entry at the very
		// end.
		boolean baseInfoFlag = mpPromotionInputDTO.isBaseInfoFlag();
		List<MPPromotionInputDTO> mpPromotionListInput = mpPromotionInputDTO.getMpPromotionListInput();

		List<Long> mpIdList = new ArrayList<>();
		// Collects distinct product ids in first-seen order. A product sent on several lines is
		// processed once, and this order later decides the order in which calcPromotionRules
		// visits products.
		for (MPPromotionInputDTO mpPromotionListInputDTO : mpPromotionListInput) {
			Long mpId = mpPromotionListInputDTO.getMpId();
			if (!mpIdList.contains(mpId)) {
				mpIdList.add(mpId);
			}
		}

		// An empty request returns a fresh output with no product map set.
		if (Collections3.isEmpty(mpIdList)) {
			return mpPromotionListOutputDTO;
		}

		// 促销类型详细信息的配置：iconText-图标文字；iconUrl-图标；bc-背景色；fc-字体色；iconWeight-权重
		Map<String, Map<String, String>> promotionTypeDetailConfig =pageConfigRemoteService.loadPromotionTypeDetailConfig();

		// 开关有效时查询拼团、砍价促销信息
		if (mpPromotionInputDTO.isPatchAndCutFlag()) {
			// 获得拼团商品促销关联信息
			List<PatchGrouponSingleOutputDTO> patchMps = null;
			// Runs only when isPatchAndCutFlag is set; both fetches use the managers' cached
			// variants keyed by product ids and company.
			patchMps = patchGrouponReadManage.mpDetailPatchGrouponWithCache(mpIdList, companyId);

			// 组装拼团商品促销信息
			if (Collections3.isNotEmpty(patchMps)) {
				// 处理MP重复提交问题
				Set<Long> mpIdSet = new HashSet<>();
				for (PatchGrouponSingleOutputDTO mpPo : patchMps) {
					// Set.add returns false for a product already seen, so only the first
					// group-buy row per product becomes an entry and later rows for that product
					// are ignored.
					if(mpIdSet.add(mpPo.getMpId())){
						MPPromotionOutputDTO outputDTO = new MPPromotionOutputDTO();
						List<PromotionDTO> promotionList = new ArrayList<>();
						// Group-buy price rounded half-up to two decimals, so 12.345 becomes
						// 12.35; a missing price shows as 0.
						BigDecimal promPrice = mpPo.getGrouponPrice() == null ?
								BigDecimal.ZERO : mpPo.getGrouponPrice().setScale(2, BigDecimal.ROUND_HALF_UP);

						PromotionDTO promDTO = new PromotionDTO();
						promDTO.setPromotionId(mpPo.getActivityId());
						promDTO.setPromPrice(promPrice);
						promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
						promDTO.setContentType(mpPo.getFrontPromotionType());
						// The localised template is formatted with the rounded price, so the
						// description always shows two decimals.
						promDTO.setDescriptions(String.format(I18nUtils.getI18n("拼团价:￥%s"), promPrice));
						promDTO.setStartTime(mpPo.getStartTime());
						promDTO.setEndTime(mpPo.getEndTime());
						// Fixed config key for group-buy entries; when the key is absent the icon
						// fields stay null and an info log records the promotion.
						String key = String.valueOf("2000-");
						Map<String, String> configInst = promotionTypeDetailConfig.get(key);
						if (configInst != null) {
							promDTO.setIconText(configInst.get("iconText"));
							promDTO.setIconUrl(configInst.get("iconUrl"));
							promDTO.setIconWeight(configInst.get("iconWeight"));
							promDTO.setBgColor(configInst.get("bc"));
							promDTO.setFontColor(configInst.get("fc"));
						}else {
							logger.info("拼团未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getActivityId(), mpPo.getFrontPromotionType());
						}

						promotionList.add(promDTO);
						outputDTO.setPromotionList(promotionList);
						outputDTO.setMpId(mpPo.getMpId());
						// Each product gets a fresh output here, because this is the first stage
						// that fills the map.
						mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
					}
				}
				// Attached at this point so that every later early return still carries the
				// group-buy entries.
				mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
			}

			// 获得平台商品级砍价促销信息
			List<CutPriceSingleOutputVO> cutMps = null;
			// Cut-price rows are merged into the same map, so one product can end up with both a
			// group-buy and a cut-price entry in its list.
			cutMps = cutPriceMpReadManage.mpDetailCutPriceMpListWithCache(mpIdList, companyId);

			// 组装砍价商品促销信息
			if (Collections3.isNotEmpty(cutMps)) {
				// 处理MP重复提交问题
				Set<Long> mpIdSet = new HashSet<>();
				for (CutPriceSingleOutputVO mpPo : cutMps) {
					// The dedup applies within the cut-price rows only; this set is separate from
					// the group-buy one.
					if(mpIdSet.add(mpPo.getMpId())){
						// Reuses the product's group-buy output when present and appends to its
						// list instead of replacing it.
						MPPromotionOutputDTO outputDTO = mpPromotionMapOutput.get(mpPo.getMpId());
						if(null == outputDTO) {
							outputDTO = new MPPromotionOutputDTO();
						}

						List<PromotionDTO> promotionList = outputDTO.getPromotionList();
						if(null == promotionList) {
							promotionList = new ArrayList<>();
						}


						PromotionDTO promDTO = new PromotionDTO();
						// The cut-price end price is the displayed promotion price and the start
						// price is exposed separately; both are rounded half-up to two decimals,
						// with null treated as 0.
						BigDecimal promPrice = mpPo.getEndPrice() == null ?
								BigDecimal.ZERO : mpPo.getEndPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
						promDTO.setPromotionId(mpPo.getId());
						promDTO.setPromPrice(promPrice);
						promDTO.setStartPrice(mpPo.getStartPrice() == null ?
								BigDecimal.ZERO : mpPo.getStartPrice().setScale(2, BigDecimal.ROUND_HALF_UP));
						promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
						promDTO.setContentType(mpPo.getFrontPromotionType());
						promDTO.setDescriptions(String.format(I18nUtils.getI18n("最低可砍至:￥%s"), promPrice));
						promDTO.setStartTime(mpPo.getStartTime());
						promDTO.setEndTime(mpPo.getEndTime());
						// Fixed config key for cut-price entries, handled like the group-buy key
						// above.
						String key = String.valueOf("3001-");
						Map<String, String> configInst = promotionTypeDetailConfig.get(key);
						if (configInst != null) {
							promDTO.setIconText(configInst.get("iconText"));
							promDTO.setIconUrl(configInst.get("iconUrl"));
							promDTO.setIconWeight(configInst.get("iconWeight"));
							promDTO.setBgColor(configInst.get("bc"));
							promDTO.setFontColor(configInst.get("fc"));
						}else {
							logger.info("砍价未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getId(), mpPo.getFrontPromotionType());
						}

						promotionList.add(promDTO);
						outputDTO.setPromotionList(promotionList);
						outputDTO.setMpId(mpPo.getMpId());
						mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
					}
				}
				// Attached again for the case where only cut-price rows exist and the group-buy
				// branch never set the map.
				mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
			}
		}

		// 根据商品Id列表获取初步筛选的有效促销skuPromotion列表
		PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
		// Base criteria for the cached SKU lookup: the distinct products, the company, the current
		// time, enabled promotions and status 4; the cache type constant passed below selects the
		// lookup variant.
		skuInputDTO.setMpIds(mpIdList);
		skuInputDTO.setCompanyId(companyId);
		skuInputDTO.setCurrentTime(new Date());
		skuInputDTO.setIsAvailable(1);// 启用
		skuInputDTO.setStatus(4);
		//设置ProductStoreList
		if (CollectionUtils.isNotEmpty(mpPromotionListInput) && null != mpPromotionListInput.get(0).getStoreId() && null != mpPromotionListInput.get(0).getMedicalType()) {
			List<ProductPromotionRequest> productStoreList =
					mpPromotionListInput.stream()
					.filter(a-> mpIdList.contains(a.getMpId()))
					.map(a -> {
						ProductPromotionRequest request = new ProductPromotionRequest();
						request.copyFrom(a);
						return request;
					}).collect(Collectors.toList());
			skuInputDTO.setProductStoreList(productStoreList);
		}
		// Channel filtering applies only when the caller sent a channel code.
		if (mpPromotionInputDTO.getChannelCode() != null) {
			skuInputDTO.setChannelCode(mpPromotionInputDTO.getChannelCode());
		}

		// Candidate promotion SKU rows for all requested products, before any user, priority or
		// gift filtering.
		List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_9, companyId);
		// On the two applet platforms only front promotion types 1, 7 and 8 survive; the platform
		// ids are compared as ints after the null default above.
		if (Platforms.PlatformId.AlipayAPPLETS.getId() == platform.intValue() || Platforms.PlatformId.WeChatAPPLETS.getId() == platform.intValue()) {
			List<Integer> filterFrontPromotionTypes = Arrays.asList(new Integer[] { 1, 7, 8 });
			promotionSkuListAll = promotionSkuListAll.stream().filter(p -> filterFrontPromotionTypes.contains(p.getFrontPromotionType()))
					.collect(Collectors.toList());
		}
		// Ends here when no candidate rows remain, returning only the group-buy and cut-price
		// stages.
		if (Collections3.isEmpty(promotionSkuListAll)) {
			return mpPromotionListOutputDTO;
		}
		// Sorts rows by start time ascending so that the first unstarted seckill met below is the
		// earliest one; a row with a null start time compares equal to every other row.
		Collections.sort(promotionSkuListAll, new Comparator<PromotionSkuPOExt>() {
			@Override
			public int compare(PromotionSkuPOExt o1, PromotionSkuPOExt o2) {
				if (o1.getStartTime() != null && o2.getStartTime() != null) {
					return o1.getStartTime().compareTo(o2.getStartTime());
				} else {
					return 0;
				}
			}
		});

		// State for the dedup pass: ruleSet holds the promotionId_mpId keys already taken,
		// skuPromotionIdList the distinct promotion ids kept, secondSkillSku the earliest
		// unstarted seckill row, and effectiveSkillFlag whether any seckill has already started.
		List<PromotionSkuPOExt> promotionSkuList = new ArrayList<>();
		Set<String> ruleSet = new HashSet<>();
		List<Long> skuPromotionIdList = new ArrayList<>();
		PromotionSkuPOExt secondSkillSku = null;
		Boolean effectiveSkillFlag = false;
		Date currentDate = new Date();
		for (PromotionSkuPOExt sku : promotionSkuListAll) {
			// Rows missing either id are skipped entirely, including from the seckill checks.
			if (sku.getPromotionId() == null || sku.getMpId() == null) {
				continue;
			}
			// 同一促销同一商品只保留一条
			String key = sku.getPromotionId() + "_" + sku.getMpId();
			// The key looks like "101_5002" for promotion 101 on product 5002; only the first row
			// per pair, in start-time order, is kept.
			if (!ruleSet.contains(key)) {
				// 已开始的秒杀，标记存在生效的秒杀
				if (Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.after(sku.getStartTime())) {
					 effectiveSkillFlag = true;
				}
				// 未开始的秒杀只记录开始时间最早的一条，用于预热展示
				if(Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.before(sku.getStartTime())) {
					if(secondSkillSku == null ) {
						secondSkillSku = sku;
					}
					continue;
				}
				ruleSet.add(key);
				promotionSkuList.add(sku);
				if (!skuPromotionIdList.contains(sku.getPromotionId())) {
					skuPromotionIdList.add(sku.getPromotionId());
				}
			}
		}
		// Preheat info is produced only when some seckill is upcoming and none has started, and it
		// describes the single earliest upcoming row, not one row per product.
		if (secondSkillSku != null && !effectiveSkillFlag) {
			//秒杀预热信息的组装
			buildPreHeadInfo(secondSkillSku, currentDate, mpPromotionListOutputDTO, promotionTypeDetailConfig);
		}
		// No live promotion ids are left, at most preheat data, so the method returns what has
		// been built so far.
		if (Collections3.isEmpty(skuPromotionIdList)) {
			return mpPromotionListOutputDTO;
		}


		// 根据商品Id列表获取满足用户类型过滤的有效促销skuPromotion列表
		//根据主题id获取活动
		Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);

		// User scope defaults to 1; a supplied UserInfoDTO wins, and otherwise the theme manager
		// resolves the scope from userId and company.
		Integer userType = 1;
		if (userInfo != null) {
			userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
		} else {
			userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
		}

		// No theme configuration for any candidate promotion means nothing can pass the filter, so
		// processing stops.
		if (map.isEmpty()) {
			return mpPromotionListOutputDTO;
		}
		Long purchaseId = null;
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
		// With a supplied UserInfoDTO, identity and membership are built from it without remote
		// calls, and member info is attached only when a member type is present. Otherwise two
		// remote lookups by userId and channel supply the identity and the internal-purchase id.
		if (userInfo != null) {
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
			userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(userId, mpPromotionInputDTO.getChannelCode());

			MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId,channelCode);
			// No internal-purchase membership leaves purchaseId null.
			purchaseId = response != null ? response.getId() : null;
		}

		// Inputs for the theme-based eligibility filter, which returns the subset of candidate
		// promotion ids this user, platform, channel and purchase id may see.
		MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
		mktFilterConditionVO.setCompanyId(companyId);
		mktFilterConditionVO.setUserId(userId);
		mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
		mktFilterConditionVO.setPlatform(platform);
		mktFilterConditionVO.setUserScope(userType);
		mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
		mktFilterConditionVO.setChannelCode(mpPromotionInputDTO.getChannelCode());
		mktFilterConditionVO.setPurchaseId(purchaseId);
		List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);

		// 根据促销ID获取生效的促销主单
		List<PromotionPO> promotionListAll = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
		// Promotion masters are read through the cache for the checked ids only; an empty result
		// ends the regular stage.
		if (Collections3.isEmpty(promotionListAll)) {
			return mpPromotionListOutputDTO;
		}

		// 过滤不展示的促销，并记录促销包信息
		List<PromotionPO> promotionList = new ArrayList<>();
		List<Long> packagePromotionIds = new ArrayList<>();
		Long packageMerchantId = null;
		Long packageStoreId = null;

		// Drops promotion type 16 from display and records type 15 ids as packages; all other
		// types pass through unchanged.
		for (PromotionPO promotionPo : promotionListAll) {
			// 跳过不展示的促销类型
			if (16 == promotionPo.getPromType().intValue()) {
				continue;
			}
			if (15 == promotionPo.getPromType().intValue()) {
				// Scans all candidate rows, so when several rows belong to the package the last
				// one decides the package merchant and store; with several package promotions, the
				// last one processed wins.
				for (PromotionSkuPOExt sku : promotionSkuListAll) {
					if (promotionPo.getId().equals(sku.getPromotionId())) {
						packageMerchantId = sku.getMerchantId();
						packageStoreId = sku.getStoreMerchantId();
					}
				}
				packagePromotionIds.add(promotionPo.getId());
			}
			promotionList.add(promotionPo);
		}

		if (Collections3.isEmpty(promotionList)) {
			return mpPromotionListOutputDTO;
		}

		// Writes the package store id into the caller's request object, or null when no package
		// promotion was found. calcPromotionRules later reads it for the store product and price
		// lookups, so this assignment must stay before that call.
		mpPromotionInputDTO.setStoreId(packageStoreId);

		// Ids of the promotions still displayed, taken in list order through the property "id".
		List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");
		if (Collections3.isEmpty(effectivePromotionIdList)) {
			return mpPromotionListOutputDTO;
		}
		// 批量获取促销规则
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIdList, companyId);
		// Rules keyed by promotion id, one rule per key; only that rule's content type feeds the
		// priority grouping below.
		Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
		// 从skuPromotionList里面找同一mpId下，获取有效的商品促销对应的最优先级
		Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
		List<PromotionSkuPOExt> filteredPromotionSkuList;

		// Without any rules no priority grouping is possible, so all kept rows go forward
		// unchanged.
		if (Collections3.isEmpty(ruleMap)) {
			filteredPromotionSkuList = promotionSkuList;
		} else {
			// Two views of the same rows, by product and by promotion; getTopPriorityPromotion
			// uses them to pick per-product winners and then find the winners' rows for that
			// product.
			Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
			Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
			filteredPromotionSkuList = getTopPriorityPromotion(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
		}
		// A second pass keeps only the highest-priority promotion-type-1 row per product, on top
		// of what the first pass chose.
		filteredPromotionSkuList = getTopPrioritySinglePromotion(filteredPromotionSkuList, promMap);

		List<Long> limitIds = new ArrayList<>();
		List<String> promStoreIds = new ArrayList<>();

		// Gift collections: for physical gifts (gift type 1), the promotion ids, store ids and
		// promotionId_storeId keys used by the store gift lookup; for coupon gifts (gift type 2),
		// only the promotion ids.
		List<Long> giftCouponlimitIds=new ArrayList<>();
		Set<Long> inputGiftStoreIds = new HashSet<>();
		for (PromotionPO promotion : promotionList) {
			if (effectivePromotionIdList.contains(promotion.getId())) {
				// Only content types 4, 5 and 14 count as gift promotions. Every filtered row of
				// such a promotion adds an entry, so limitIds and promStoreIds can hold repeats
				// when a promotion spans several products.
				if (promotion.getContentType().equals(4)
						|| promotion.getContentType().equals(5)
						|| promotion.getContentType().equals(14)) {
					for (PromotionSkuPOExt sku : filteredPromotionSkuList) {
						if (promotion.getId().equals(sku.getPromotionId())&& Integer.valueOf(1).equals(promotion.getGiftType())) {
							inputGiftStoreIds.add(sku.getStoreMerchantId());
							limitIds.add(promotion.getId());
							promStoreIds.add(promotion.getId() + "_" + sku.getStoreMerchantId());
						}
						if (promotion.getId().equals(sku.getPromotionId())&& Integer.valueOf(2).equals(promotion.getGiftType())) {
							giftCouponlimitIds.add(promotion.getId());
						}
					}
				}
			}
		}
		//是否校验商品有库存
		String checkStockOpen = oscPageInfoManage.getValue("chekcStockOpen");
		// Starts as a mutable list so coupon gifts can be appended even when the store gift lookup
		// is skipped.
		List<PromotionGiftItemPO> gifts = new ArrayList<>();
		// Store gift items are fetched only when the stock check switch is not "0" and at least
		// one physical gift promotion and store id exist. With the switch off, physical gift
		// promotions later skip the visibility check because no gift ids are found for them.
		if (!"0".equals(checkStockOpen) && Collections3.isNotEmpty(limitIds) && Collections3.isNotEmpty(inputGiftStoreIds)) {
			gifts = promotionReadManage.getPromotionGiftItemListWithCache(promStoreIds, companyId, channelCode, PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
		}
		// Coupon gifts are fetched whatever the stock switch says and appended to the same list,
		// which calcPromotionRules reads as giftList.
		if(Collections3.isNotEmpty(giftCouponlimitIds)) {
			List<PromotionGiftItemPO> couponGifts = promotionReadManage.getGiftCouponByPromIdsWithCache(giftCouponlimitIds, companyId);
			if (Collections3.isNotEmpty(couponGifts)) {
				gifts.addAll(couponGifts);
			}
		}

		// 批量获取促销全网限量
		List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
		// Limit rows are loaded only for physical gift promotions; buildPromotionMpLimitList turns
		// each gift item into one limit query entry.
		if (Collections3.isNotEmpty(limitIds)) {
			// Elapsed time of the limit query is logged at info level.
			Long mils = System.currentTimeMillis();
			List<PromotionMpLimitVO> mpLimitVoList = buildPromotionMpLimitList(gifts);
			promotionLimitList = promotionReadManage.getPromotionLimitList(limitIds, companyId, mpLimitVoList, mpPromotionInputDTO.getChannelCode());
			Long milsAfter = System.currentTimeMillis();
			if (logger.isInfoEnabled()) {
				logger.info("查询促销全网限量SQL耗时：" + (milsAfter - mils));
			}
		}
		List<PromotionLimitRulePO> promotionLimitRuleList = null;
		// Limit rules are looked up for every kept row, including rows that the priority passes
		// dropped. The limit reference is the series parent when the product belongs to a series,
		// otherwise the product itself, so all variants of a series share one limit.
		if (Collections3.isNotEmpty(promotionSkuList)) {
			List<PromotionRuleAndLimitVo> ruleAndLimitVoList = new ArrayList<>();
			for (PromotionSkuPOExt skuPo : promotionSkuList) {
				PromotionRuleAndLimitVo ruleAndLimitVo = new PromotionRuleAndLimitVo();
				ruleAndLimitVo.setPromotionId(skuPo.getPromotionId());
				Long limitRefId = skuPo.getSeriesParentId() != null ? skuPo.getSeriesParentId()
						: skuPo.getMpId();
				ruleAndLimitVo.setLimitRef(limitRefId);
				ruleAndLimitVoList.add(ruleAndLimitVo);
			}
			promotionLimitRuleList = promotionReadManage.getPromotionLimitRuleWithCache(ruleAndLimitVoList);
		}

		// 从促销包查出适用门店的信息
		List<PromotionScopeRecordPO> promotionScopeRecords = Lists.newArrayList();
		// Package scope records are loaded only for a single-product request; with more products,
		// the package rules carry no product breakdown.
		if (Collections3.isNotEmpty(packagePromotionIds) && mpIdList.size() == 1) {
			promotionScopeRecords = promotionReadManage.getPromotionScopeRecordByPromotionIdsWithCache(packagePromotionIds, companyId,
					packageMerchantId);
		}

		// Bundles the collected data for calcPromotionRules, which reads each entry back by these
		// exact key strings and casts it. Renaming a key here without changing the reader passes
		// null there.
		Map<String, Object> calcPromotionRulesMap = new HashMap<>();
		calcPromotionRulesMap.put("promotionTypeDetailConfig",promotionTypeDetailConfig);
		calcPromotionRulesMap.put("mpIdList",mpIdList);
		calcPromotionRulesMap.put("filteredPromotionSkuList",filteredPromotionSkuList);
		calcPromotionRulesMap.put("promotionList",promotionList);
		calcPromotionRulesMap.put("promotionRuleList",promotionRuleList);
		calcPromotionRulesMap.put("promotionLimitList",promotionLimitList);
		calcPromotionRulesMap.put("promotionLimitRuleList",promotionLimitRuleList);
		calcPromotionRulesMap.put("promotionScopeRecords",promotionScopeRecords);
		calcPromotionRulesMap.put("userIdentityInfoOutputDTO",userIdentityInfoOutputDTO);
		calcPromotionRulesMap.put("giftList",gifts);
		calcPromotionRulesMap.put("mktThemeConfigPlainDtoMap",map);
		// Appends the regular promotion entries into mpPromotionMapOutput, merging them with any
		// group-buy and cut-price entries for the same product.
		calcPromotionRules(mpPromotionMapOutput, calcPromotionRulesMap, userId, mpPromotionInputDTO, channelCode, userType);

		// 只需要基础promId信息，缩减Output对象
		if (baseInfoFlag) {
			// Strips the rule lists after they have been computed, leaving only promotion-level
			// fields.
			reduceOutputDTO(mpPromotionMapOutput);
		}

		mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
		return mpPromotionListOutputDTO;
	}
	
	
	/**
	 * Builds the seckill preheat entry for one upcoming row when the theme config of type 17 and
	 * ref type 2 for that promotion gives a preheat window in hours and the start lies inside it.
	 * Example: a value of "2" gives 7,200,000 ms; a start 90 minutes away gives 5,400,000 −
	 * 7,200,000 = −1,800,000, which is not positive, so the entry is built. A start five hours
	 * away gives a positive result and no entry.
	 */
	private void buildPreHeadInfo(PromotionSkuPOExt secondSkillSku,Date currentDate,MPPromotionListOutputDTO mpPromotionListOutputDTO,Map<String, Map<String, String>> promotionTypeDetailConfig) {
		Map<Long,List<MPPreheatOutputDTO>> mpPreheatMaps = new HashMap<Long,List<MPPreheatOutputDTO>>();
		Long secondSkillId = secondSkillSku.getPromotionId();
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		criteria.andRefThemeEqualTo(secondSkillId).andTypeEqualTo(17).andRefTypeEqualTo(2);
		List<MktThemeConfigPO> themeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(example);
		if(Collections3.isNotEmpty(themeConfigPoList)) {
			// Only the first matching config row is used.
			MktThemeConfigPO mktThemeConfigPo = themeConfigPoList.get(0);
			// Preheat entries use the same config key as live seckill badges; without that key no
			// entry is produced.
			String key = "7-9";
			Map<String, String> configInst = promotionTypeDetailConfig.get(key);
			List<MPPreheatOutputDTO> mpPreheatOutputDtoList = Lists.newArrayList();
		    // The config value is parsed as whole hours; a non-numeric value throws
		    // NumberFormatException and aborts the whole request.
		    Long preheatTime = Long.parseLong(mktThemeConfigPo.getValue())*60*60*1000; //字符串转化为ms
			long flag = secondSkillSku.getStartTime().getTime()-currentDate.getTime()-preheatTime;
			//促销配置只有预热时分必须大于0,由于转为millisecond,long类型相减不会精度丢失  距离促销开始快过来预热时间
			if(flag <= 0 && configInst != null) {
				MPPreheatOutputDTO mpPreheatOutputDTO = new MPPreheatOutputDTO();
				mpPreheatOutputDTO.setMpId(secondSkillSku.getMpId());
				// Month, day and hour:minute are formatted separately in the JVM default time zone
				// to fill the localised template.
				String month = new SimpleDateFormat("MM").format(secondSkillSku.getStartTime());
				String day = new SimpleDateFormat("dd").format(secondSkillSku.getStartTime());
				String hour = new SimpleDateFormat("HH:mm").format(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setDescription(String.format(I18nUtils.getI18n("预计%s月%s日 %s开始"), month,day,hour));
				mpPreheatOutputDTO.setStartTime(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setIconText(configInst.get("iconText"));
				mpPreheatOutputDTO.setIconUrl(configInst.get("iconUrl"));
				mpPreheatOutputDTO.setIconWeight(configInst.get("iconWeight"));
				mpPreheatOutputDTO.setBgColor(configInst.get("bc"));
				mpPreheatOutputDTO.setFontColor(configInst.get("fc"));
				// Marked with front type 1012, the same value this class assigns to
				// seckill-flagged promotions.
				mpPreheatOutputDTO.setFrontPromotionType(1012);
				mpPreheatOutputDtoList.add(mpPreheatOutputDTO);
				mpPreheatMaps.put(secondSkillSku.getMpId(), mpPreheatOutputDtoList);		
			}
		// Set whenever a theme config row exists, so an empty map is returned when the start lies
		// outside the preheat window; with no config row the preheat map is not set at all.
		mpPromotionListOutputDTO.setMpPreheatMapOutPut(mpPreheatMaps);
		}
	}
    
	/**
	 * Turns each gift item into a limit query entry. The gift product reference goes into the mpId
	 * field, so limits are checked against the gift product, not the main product.
	 */
	private List<PromotionMpLimitVO> buildPromotionMpLimitList(
			List<PromotionGiftItemPO> giftItemList) {
		List<PromotionMpLimitVO> result = new ArrayList<PromotionMpLimitVO>();
		for (PromotionGiftItemPO giftItem : giftItemList) {
			PromotionMpLimitVO limitVO = new PromotionMpLimitVO();
			result.add(limitVO);
			limitVO.setStoreId(giftItem.getStoreId());
			limitVO.setPromotionId(giftItem.getPromotionId());
			limitVO.setMmpId(giftItem.getMmpId());
			limitVO.setMpId(giftItem.getGiftRef());
		}
		return result;
	}
	
	/**
	 * Clears the rule list of every promotion in place; entries with a null output or an empty
	 * list are skipped.
	 */
	private void reduceOutputDTO(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput) {
		for (Map.Entry<Long, MPPromotionOutputDTO> entry : mpPromotionMapOutput.entrySet()) {
            if (entry.getValue() != null) {
                List<PromotionDTO> promotionRuleDtoList = entry.getValue().getPromotionList();
                if(Collections3.isNotEmpty(promotionRuleDtoList)){
                    for(PromotionDTO promotionDTO:promotionRuleDtoList){
                      promotionDTO.setRuleList(null);
                    }
                }
            }
        }
	}

	/**
	 * Lists the live promotions attached to each requested merchant. Relation rows with merchant
	 * indicator 2 are loaded by merchant id, filtered by the theme eligibility check when a user
	 * is known, and reduced to promotions that are live in time, status 4, not deleted, available
	 * and of platform type ACTIVITY_PLATFORM_0. Each promotion gets rules and icon config and is
	 * kept only if its channel list contains the current context channel.
	 */
	@Override
	public MerchantPromListOutputDTO batchGetMerchantPromotions1(CommonInputDTO<MerchantPromListInputDTO> commonInputDTO) {
		MerchantPromListInputDTO inputDTO = commonInputDTO.getData();
		List<Long> merchantIds = inputDTO.getMerchantIdList();
		MerchantPromListOutputDTO result = new MerchantPromListOutputDTO();
		List<MPPromotionOutputDTO> merchantPromotionList = new ArrayList<MPPromotionOutputDTO>();
		// No merchants means an empty result with no list set.
		if(Collections3.isEmpty(merchantIds)){
			return result;
		}

		// 根据门店ID查找促销关联信息
		PromotionMerchantPOExample  pmRelationExample = new PromotionMerchantPOExample();
		pmRelationExample.createCriteria().andMerchantIndicatorEqualTo(2).andMerchantIdIn(merchantIds);
		List<PromotionMerchantPO> promotionMerchantPoList = null;
		// Direct DAO query, not cached.
		promotionMerchantPoList = promotionMerchantDaoRead.selectByExample(pmRelationExample);
		if(Collections3.isEmpty(promotionMerchantPoList)){
			return result;
		}
		List<Long> promotionIds = Collections3.extractToList(promotionMerchantPoList, "promotionId");
		// Relation rows grouped by merchant so that output can be built per requested merchant.
		Map<Long,List<PromotionMerchantPO>> merchantPromotionMap = Collections3.partitionByProperty(promotionMerchantPoList, "merchantId");
		//促销配置
		Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
		//过滤
		Long companyId = commonInputDTO.getCompanyId();
		UserInfoDTO userInfo = inputDTO.getUserInfoDTO();
		Long userId = inputDTO.getUserId();
		// Eligibility filtering runs only when a user id or user info is present; anonymous
		// requests skip it and see every live promotion of the merchants.
		if (Objects.nonNull(userId) || Objects.nonNull(userInfo)) { // 过滤掉不能领取的优惠券
			// 查询促销的主题配置
			Map<Long,MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIds, companyId);
			// With a known user but no theme configs for any promotion, the whole call returns
			// empty.
			if(map.isEmpty()){
				return result;
			}
			//获取用户类型
			Integer userType = 1;
			if(Objects.nonNull(userInfo)){
				userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
			}else {
				userType = mktThemeConfigReadManage.getUserScopeType(userId,companyId);
			}

			Long purchaseId = null;

			// 获取会员基础信息
			UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
			if(Objects.nonNull(userInfo)){
				userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
				UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
				userInfoOutputDTO.setUserId(userInfo.getUserId());
				userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
				if(userInfo.getMemberType() != null){
					MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
					memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
					memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
					userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
				}
				purchaseId = userInfo.getPurchaseId();
			}else{
				userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(userId, inputDTO.getChannelCode());

				// 查询内购会员信息
				MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(userId, inputDTO.getChannelCode());
				purchaseId = response != null ? response.getId() : null;
			}

			MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
			mktFilterConditionVO.setCompanyId(companyId);
			mktFilterConditionVO.setUserId(userId);
			mktFilterConditionVO.setSkuPromotionIdList(promotionIds);
			mktFilterConditionVO.setPlatform(inputDTO.getPlatform());
			mktFilterConditionVO.setUserScope(userType);
			mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
			mktFilterConditionVO.setChannelCode(inputDTO.getChannelCode());
			mktFilterConditionVO.setPurchaseId(purchaseId);
			// Replaces the id list with the eligible subset.
			promotionIds = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
		}
		// Live-promotion criteria, evaluated at query time: started and not ended (both bounds
		// inclusive), status 4, not deleted, available and ACTIVITY_PLATFORM_0.
		PromotionPOExample promExample = new PromotionPOExample();
		PromotionPOExample.Criteria promCriteria = promExample.createCriteria();
		promCriteria.andIdIn(promotionIds);
		promCriteria.andStatusEqualTo(4);
		promCriteria.andStartTimeLessThanOrEqualTo(new Date());
		promCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
		promCriteria.andIsDeletedEqualTo(0);
		promCriteria.andIsAvailableEqualTo(1);
		promCriteria.andActivityPlatformTypeEqualTo(PromotionDict.ACTIVITY_PLATFORM_0);
		List<PromotionPO> effectivePromotions = promotionDAO.selectByExample(promExample);
		List<Long> effectivePromotionIds = Collections3.extractToList(effectivePromotions, "id");
		if (Collections3.isEmpty(effectivePromotionIds)) {
			logger.warn("门店无促销信息 门店：{}", merchantIds);
			return result;
		}

		Map<Long, PromotionPO> effectivePromotionMap = Collections3.extractToMap(effectivePromotions, "id");
		// Rules are read with the company id from SystemContext, not the request's company id.
		List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds, SystemContext.getCompanyId());
		Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId");

		// 组装输出
		for (Long merchantId : merchantIds) {
			List<PromotionMerchantPO> currentMerchantPromotions = merchantPromotionMap.get(merchantId);
			MPPromotionOutputDTO mpPromotionOutputDTO = new MPPromotionOutputDTO();
			List<PromotionDTO> promotionDtoList = new ArrayList<>();
			if (Collections3.isEmpty(currentMerchantPromotions)) {
				continue;
			}
			for (PromotionMerchantPO currentMerchantPromotion : currentMerchantPromotions) {
				Long promotionId = currentMerchantPromotion.getPromotionId();
				PromotionPO promotion = effectivePromotionMap.get(promotionId);
				// Relation rows whose promotion did not pass the live query are skipped.
				if (promotion == null) {
					continue;
				}
				PromotionDTO promotionDTO = new PromotionDTO();
				promotionDTO.setPromotionId(promotionId);
				promotionDTO.setPromotionType(promotion.getPromType());
				promotionDTO.setContentType(promotion.getContentType());
				promotionDTO.setStartTime(promotion.getStartTime());
				promotionDTO.setEndTime(promotion.getEndTime());
				promotionDTO.setIsSeckill(promotion.getIsSeckill());
				promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
				promotionDTO.setCreateTime(promotion.getCreateTime());
				promotionDTO.setDescriptions(promotion.getDescription());
				promotionDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
				// Superposition is true only when the stored flag equals 1; a null flag leaves the
				// DTO default.
				if (promotion.getIsSuperposition() != null) {
					promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);
				}
				//礼品券content type处理
				if (promotion.getPromType() != null && promotion.getPromType() == 1) {
					if (promotion.getContentType() == 2) {
						promotionDTO.setContentType(7);
					} else if (promotion.getContentType() == 3) {
						promotionDTO.setContentType(8);
					}
				}
				List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
				// Holds the condition type of the last rule in list order, which becomes part of
				// the config key for type 9.
				Integer conditionType=0;
				List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
				if (!Collections3.isEmpty(tempPromotionRuleList)) {
					for (PromotionRulePO promotionRule : tempPromotionRuleList) {
						boolean isSuperposition = promotionDTO.isSuperposition();
						// The calculator supplies the rule description text; superposition is
						// taken from the DTO just set.
						PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
						PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
						promotionRuleDTO.setConditionType(promotionRule.getConditionType());
						promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
						promotionRuleDTO.setContentType(promotionRule.getContentType());
						promotionRuleDTO.setContentValue(promotionRule.getContentValue());
						promotionRuleDTO.setId(promotionRule.getId());
						promotionRuleDTO.setLevel(promotionRule.getLevel());
						promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
						promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
						promotionRuleDTO.setIsSuperposition(isSuperposition);
						promotionRuleDtoList.add(promotionRuleDTO);
						conditionType = promotionRule.getConditionType();
					}
				}
				// Rules are shown by level, highest first; a rule with a null level compares equal
				// to every other rule.
				Collections.sort(promotionRuleDtoList, new Comparator<PromotionRuleDTO>() {
							@Override
							public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
								if(o1==null || o2==null||o1.getLevel()==null ||o2.getLevel()==null){
									return 0;
								}
								return o2.getLevel().compareTo(o1.getLevel());
							}
						}
				);
				promotionDTO.setRuleList(promotionRuleDtoList);
				// 填充标签数据
				fillPromotionTypeDetails(promotionTypeDetailConfig,promotionDTO);
				// 秒杀标签
				if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
					// A seckill-flagged promotion is relabelled with front type 1012, and when the
					// seckill config exists its icon fields override those set by
					// fillPromotionTypeDetails.
					promotionDTO.setFrontPromotionType(1012);
					String key = "7-9";
					Map<String, String> configInst = promotionTypeDetailConfig.get(key);
					if (configInst != null) {
						promotionDTO.setIconText(configInst.get("iconText"));
						promotionDTO.setIconUrl(configInst.get("iconUrl"));
						promotionDTO.setIconWeight(configInst.get("iconWeight"));
						promotionDTO.setBgColor(configInst.get("bc"));
						promotionDTO.setFontColor(configInst.get("fc"));
					}
				}
				// Type 9 uses a three-part key, such as "9-5-1" for content type 5 with last
				// condition type 1. Its config also overrides the front type, and that value must
				// be numeric because Integer.valueOf rejects anything else.
				if (promotionDTO.getPromotionType() == 9) {
					String key = (promotionDTO.getPromotionType())+ "-" + promotionDTO.getContentType()+"-"+conditionType;
					Map<String, String> configInst = promotionTypeDetailConfig.get(key);
					if (configInst != null) {
						promotionDTO.setIconText(configInst.get("iconText"));
						promotionDTO.setIconUrl(configInst.get("iconUrl"));
						promotionDTO.setIconWeight(configInst.get("iconWeight"));
						promotionDTO.setBgColor(configInst.get("bc"));
						promotionDTO.setFontColor(configInst.get("fc"));
						promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
					}
				}

				//增加渠道限制，前台不显示
				MktThemeConfigPOExample example = new MktThemeConfigPOExample();
				// 本公司的记录
				example.createCriteria().andIsDeletedEqualTo(0).andRefThemeEqualTo( promotionDTO.getPromotionId())
						.andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId())
						.andRefTypeEqualTo(2);
				// One query per promotion per merchant for theme rows of type 13 in the current
				// company; their values form the list of allowed channel codes.
				List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
				List<String> channelCodes = Collections3.extractToList(mktThemeConfigPoList,"value");
				// A promotion is dropped unless the current context channel appears in that list,
				// so a promotion with no type 13 rows is never shown here.
				if (!channelCodes.contains( SystemContext.get("channelCode")))
				{
					continue;
				}

				promotionDtoList.add(promotionDTO);
			}
			mpPromotionOutputDTO.setMerchantId(merchantId);
			mpPromotionOutputDTO.setPromotionList(promotionDtoList);
			merchantPromotionList.add(mpPromotionOutputDTO);
		}
		result.setMerchantPromotionList(merchantPromotionList);
		return result;
	}



    /**
     * Returns display DTOs for the requested promotion ids that the read manager reports as
     * effective, with rules, a rule description and icon config. Ids that are not effective are
     * simply absent from the result, and a null or empty request returns an empty list.
     */
    @Override
    public List<PromotionDTO> getPromotionInfoByCondition(CommonInputDTO<PromotionInfoInputDTO> inputDTO) {

        List<PromotionDTO> promotionDtoList = new ArrayList<>();

        PromotionInfoInputDTO input = inputDTO.getData();

        if(input==null || Collections3.isEmpty(input.getPromotionIds()))
            return promotionDtoList;

        List<Long> promotionIds = input.getPromotionIds();

        // Ids, intermediate results and output are logged as JSON at info level with no
        // isInfoEnabled guard, so they are serialised on every call.
        logger.info(" =============>promotionIds: " + JsonUtils.objectToJsonString(promotionIds));

        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();


        List<PromotionPO> effectivePromotions = null;

        // Default when no rules are found; get on it returns null, which the rule loop treats as
        // no rules.
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections.EMPTY_MAP;

        // The company comes from SystemContext, not from the request envelope.
        Long companyId = SystemContext.getCompanyId();


            effectivePromotions =
                    promotionReadManage.getEffectivePromotionsByPromotionIdsWithCache(promotionIds, companyId);


        logger.info(" =============> effectivePromotions: " + JsonUtils.objectToJsonString(effectivePromotions));

        if(Collections3.isNotEmpty(effectivePromotions)) {
            // 查询规则信息
            List<Long> effectivePromotionIds = Collections3.extractToList(effectivePromotions, "id");
            List<PromotionRulePO>  promotionRuleList=null;

                promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds, companyId);

            logger.info(" =============> promotionRuleList: " + JsonUtils.objectToJsonString(promotionRuleList));


            if(Collections3.isNotEmpty(promotionRuleList)) {
                // Rules grouped per promotion id for the loop below.
                promotionRuleMap =  Collections3.partitionByProperty(promotionRuleList,"promotionId");
                logger.info(" =============> promotionRuleMap: " + JsonUtils.objectToJsonString(promotionRuleMap));
            }

            for (PromotionPO promotion : effectivePromotions) {
                PromotionDTO promotionDTO = new PromotionDTO();
                promotionDTO.setPromotionId(promotion.getId());
                promotionDTO.setPromotionType(promotion.getPromType());
                promotionDTO.setContentType(promotion.getContentType());
                promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
                promotionDTO.setStartTime(promotion.getStartTime());
                promotionDTO.setEndTime(promotion.getEndTime());
                promotionDTO.setIsSeckill(promotion.getIsSeckill());

                // 如果前台未配置该字段(同时参与所获优惠), 前台组装降序规则描述
                promotionDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));

                promotionDTO.setDescriptions(promotion.getDescription());
                promotionDTO.setStatus(promotion.getStatus());
                promotionDTO.setPromTitle(promotion.getPromTitle());

                if (promotion.getIsSuperposition() != null)
                    promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);


                // 促销类型为1时, 内容类型2、3分别映射为7、8
                if(promotion.getPromType()!=null && promotion.getPromType() ==1){
                    // Same type-1 content mapping as the merchant listing: 2 becomes 7 and 3
                    // becomes 8.
                    if(promotion.getContentType() ==  2){
                        promotionDTO.setContentType(7);
                    }else if(promotion.getContentType() ==  3){
                        promotionDTO.setContentType(8);
                    }

                }

                List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
                // Condition type of the last rule, used in the type 9 key below.
                Integer conditionType = 0;
                List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotion.getId());
                if (!Collections3.isEmpty(tempPromotionRuleList)) {
                    for (PromotionRulePO promotionRule : tempPromotionRuleList) {
                        boolean isSuperposition = promotionDTO.isSuperposition();
                        PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
                        PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
                        promotionRuleDTO.setConditionType(promotionRule.getConditionType());
                        promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
                        promotionRuleDTO.setContentType(promotionRule.getContentType());
                        promotionRuleDTO.setContentValue(promotionRule.getContentValue());
                        promotionRuleDTO.setId(promotionRule.getId());
                        promotionRuleDTO.setLevel(promotionRule.getLevel());
                        promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
                        promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
                        promotionRuleDTO.setIsSuperposition(isSuperposition);
                        promotionRuleDtoList.add(promotionRuleDTO);
                        conditionType = promotionRule.getConditionType();
                    }
                }

                // 前台对促销规则根据规则等级进行降序排序
                Collections.sort(promotionRuleDtoList, new Comparator<PromotionRuleDTO>() {
                    // Sorts by level, highest first; null levels compare equal.
                    public int compare(PromotionRuleDTO o1, PromotionRuleDTO o2) {
                        if (o1 == null || o2 == null || o1.getLevel() == null || o2.getLevel() == null)
                            return 0;
                        return o2.getLevel().compareTo(o1.getLevel());
                    }
                });
                promotionDTO.setRuleList(promotionRuleDtoList);

                // A stored rule description takes precedence; only when it is blank and rules
                // exist is one generated from the rules by FrontPromTogetherDescBuilder.
                if (StringUtils.isBlank(promotionDTO.getRuleDesc()) && Collections3.isNotEmpty(promotionRuleDtoList)) {
                    // 组装描述
                    promotionDTO.setRuleDesc(this.getPromTogetherDesc(promotion, promotionRuleDtoList));
                }


                fillPromotionTypeDetails(promotionTypeDetailConfig, promotionDTO);

                // Seckill relabelling to 1012 with the "7-9" icon config, as in the merchant
                // listing.
                if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
                    promotionDTO.setFrontPromotionType(1012);
                    String key = "7-9";

                    Map<String, String> configInst = promotionTypeDetailConfig.get(key);

                    if (configInst != null) {
                        promotionDTO.setIconText(configInst.get("iconText"));
                        promotionDTO.setIconUrl(configInst.get("iconUrl"));
                        promotionDTO.setIconWeight(configInst.get("iconWeight"));
                        promotionDTO.setBgColor(configInst.get("bc"));
                        promotionDTO.setFontColor(configInst.get("fc"));
                    }
                }

                // Unlike the merchant listing and calcPromotionRules, this type 9 branch sets only
                // icon fields and leaves the front type unchanged.
                if (promotionDTO.getPromotionType() == 9) {
                    String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
                    Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                    if (configInst != null) {
                        promotionDTO.setIconText(configInst.get("iconText"));
                        promotionDTO.setIconUrl(configInst.get("iconUrl"));
                        promotionDTO.setIconWeight(configInst.get("iconWeight"));
                        promotionDTO.setBgColor(configInst.get("bc"));
                        promotionDTO.setFontColor(configInst.get("fc"));
                    }
                }

                // Type 15 uses a key of the type and its actual content type, for example "15-20"
                // when the content type is 20; calcPromotionRules always uses the fixed "15-20".
                if (promotionDTO.getPromotionType() == 15) {
                    String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType();
                    Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                    if (configInst != null) {
                        promotionDTO.setIconText(configInst.get("iconText"));
                        promotionDTO.setIconUrl(configInst.get("iconUrl"));
                        promotionDTO.setIconWeight(configInst.get("iconWeight"));
                        promotionDTO.setBgColor(configInst.get("bc"));
                        promotionDTO.setFontColor(configInst.get("fc"));
                    }
                }

                promotionDtoList.add(promotionDTO);
            }
        }

        logger.info(" =============> promotionDtoList: " + JsonUtils.objectToJsonString(promotionDtoList));

        return promotionDtoList;
    }


    /**
     * Builds a combined rule description from the front type, rules, superposition flag,
     * multi-gift limit and gift type. The rule DTOs are mapped back to PromotionRulePO with
     * BeanMapper because the builder takes PO objects.
     */
    private String getPromTogetherDesc(PromotionPO promotion, List<PromotionRuleDTO> ruleDtoList) {
        FrontPromTogetherDescBuilder builder = new FrontPromTogetherDescBuilder();
        builder.setFrontPromotionType(promotion.getFrontPromotionType());
        builder.setPromotionRuleList(BeanMapper.mapList(ruleDtoList, PromotionRulePO.class));
        builder.setIsSuperposition(promotion.getIsSuperposition());
        builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        builder.setGiftType(promotion.getGiftType());

        String ruleDesc = builder.getFrontPromTogetherDesc();

        return ruleDesc;
    }

    /**
     * 判断当前时间加上预热小时数后是否仍早于活动开始时间
     */
    private boolean processSchPreheating(Map<Long, MktThemeConfigPlainDto> map, SinglePromotionRuleVO singlePromotionRuleVO) {
        // Returns true while the promotion is still further away than its preheat window; the
        // theme map must hold an entry for the promotion. Example: preheat "3", now 10:00, start
        // 14:00 gives 13:00, which is before the start, so the result is true and the caller skips
        // the rule. At 11:30 the shifted 14:30 is not before 14:00, so the result is false. A
        // missing preheat counts as 0 hours, so only unstarted promotions are skipped.
        MktThemeConfigPlainDto mktThemeConfigPlainDto = map.get(singlePromotionRuleVO.getPromotionId());
        Date startTime = singlePromotionRuleVO.getStartTime(); // 活动开始时间
        String plainTimeStr = mktThemeConfigPlainDto.getSchPreheatingTime() == null ? "0":mktThemeConfigPlainDto.getSchPreheatingTime(); // 预热小时数, 默认0
        // A non-numeric preheat value throws NumberFormatException.
        int schPreheatingNum = Integer.parseInt(plainTimeStr);
        Date newDate = this.addDate(new Date(), schPreheatingNum);
        return newDate.compareTo(startTime) < 0;
    }

    /**
     * Adds whole hours through Calendar in the default time zone; a negative count moves
     * backwards.
     */
    public Date addDate(Date date, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        return cal.getTime();
    }


    /**
     * Returns single-promotion pricing per input line. After dropping prescription items (unless
     * they are enabled), it finds candidate rows and filters them by theme eligibility. It then
     * either hands crowdfunding to the read manager, or loads single rules, builds extra type-18
     * entries with saved amounts, fills presell ladder rules, prices front types 7, 8, 1 and 1012
     * per line, and attaches icon config, optional limit info and each promotion's theme config.
     */
    @Override
    public MPSinglePromotionListOutputDTO batchGetSingleMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {
        if(logger.isInfoEnabled()){
            logger.info("单一促销入参："+JSON.toJSONString(commonInputDTO));
        }
        Long companyId = commonInputDTO.getCompanyId();
        MPPromotionListInputDTO inputDTO = commonInputDTO.getData();

        UserInfoDTO userInfo = inputDTO.getUserInfoDTO();
        Long userId = inputDTO.getUserId();
        String sysCode = inputDTO.getSysCode();
        Integer platform = ObjectUtils.defaultIfNull(inputDTO.getPlatform(), 0);
        // Limit info is built only when requested, or when any presell entry is present, which
        // forces it on further down.
        boolean needLimitInfo = inputDTO.isLimitInfoFlag();
        List<MPPromotionInputDTO> mpPromotionListInput = inputDTO.getMpPromotionListInput();
        // All input lines grouped by product, so type-18 and priced entries are produced once per
        // line, each carrying that line's id.
        Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap = Collections3.partitionByProperty(mpPromotionListInput, "mpId");

        List<Long> mpIdList = Lists.newArrayList();
        Map<Long, MPPromotionInputDTO> mpPrice = Maps.newHashMap();
        Map<Long, Integer> mpNum =Maps.newHashMap();
        // The first line per product supplies the price used for pricing and the quantity used by
        // the limit checks; later lines for the same product matter only through the grouped map
        // above.
        for (MPPromotionInputDTO mpPromotionListInputDTO : mpPromotionListInput) {
            Long mpId = mpPromotionListInputDTO.getMpId();
            if(!mpIdList.contains(mpId)){
                mpIdList.add(mpId);
                mpPrice.put(mpId, mpPromotionListInputDTO);
                // A missing quantity counts as 1.
                mpNum.put(mpId,mpPromotionListInputDTO.getNum() == null ? 1 : mpPromotionListInputDTO.getNum());
            }
        }
        MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO = new MPSinglePromotionListOutputDTO();
        // Starts with an empty list so results can be appended; every early return hands back this
        // empty list.
        mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(Lists.newArrayList());
        // 根据开关配置，过滤处方药
        PromotionConfViewResponse viewResponse=promotionConfReadManage.getPromotionConf();
        // Unless the prescription switch is on (flag 1), prescription items are removed from the
        // product ids.
        if(viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1){
            // Whether the caller supplied medical types is judged from the first line only, so the
            // input list must not be empty.
            Integer medicalType = mpPromotionListInput.get(0).getMedicalType();
            // 如果参数中有就直接用
            if(medicalType != null){
                // Rebuilds the id list from the lines whose medical type is not MEDICAL_TYPE_1,
                // without the first-seen dedup applied above.
                mpIdList = mpPromotionListInput.stream()
                        .filter(p -> !MedicalTypeEnum.MEDICAL_TYPE_1.getType().equals(p.getMedicalType()))
                        .map(MPPromotionInputDTO::getMpId).collect(Collectors.toList());
            } else { // 否则按商品查询处方药
                // Without medical types on the lines, prescription products are found through a
                // remote product lookup and removed.
                List<Long> medicalTypeIds = getMedicalTypeIds(mpIdList);
                mpIdList.removeIf(medicalTypeIds::contains);
            }
        }

        if (Collections3.isEmpty(mpIdList)) {
            return mpSinglePromotionListOutputDTO;
        }

        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);

        //向skuInputDTO添加商品渠道、门店参数
        if(CollectionUtils.isNotEmpty(mpPromotionListInput) && null != mpPromotionListInput.get(0).getStoreId() && null != mpPromotionListInput.get(0).getMedicalType()) {
            List<ProductPromotionRequest> productStoreList =  new ArrayList<>();
            for(MPPromotionInputDTO item : mpPromotionListInput)
            {
                if(mpIdList.contains(item.getMpId()) && item.getStoreId() != null && StringUtils.isNotEmpty(item.getChannelCode()))
                {
                    ProductPromotionRequest request = new ProductPromotionRequest();
                    request.copyFrom(item);
                    productStoreList.add(request);
                }
            }
            skuInputDTO.setProductStoreList(productStoreList);
        }
		//参与单一促销查询的前台促销类型
      List<Integer> frontPromotionTypes = Arrays.asList(Integer.valueOf(1) ,Integer.valueOf(7), Integer.valueOf(8)
                , Integer.valueOf(1012)
				, Integer.valueOf(1013)
				, Integer.valueOf(1022)
				, Integer.valueOf(1024)
				, Integer.valueOf(1031)
				, Integer.valueOf(1032)
              , Integer.valueOf(1033)
				, Integer.valueOf(1034));
        // Restricts the lookup to the front promotion types this single-promotion path handles; no
        // other type reaches the pricing below.
        skuInputDTO.setFrontPromotionTypes(frontPromotionTypes);

        //判断是否为众筹活动，如果是则需要特别处理
        boolean crowdFundingFlag = inputDTO.getCrowdFundingFlag();
        // Crowdfunding is passed into the lookup criteria and later switches to a separate path.
        skuInputDTO.setCrowdFundingFlag(crowdFundingFlag);
        List<PromotionSkuPOExt> promotionSkuListAll;
        //是否为预热时间
        if (inputDTO.isPreheatFlag()) {
            // The preheat flag switches the lookup to cache type 9, the variant
            // batchGetMpPromotionList uses, instead of type 2.
            promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO,PromotionDict.PROMOTION_SKU_CACHE_TYPE_9, companyId);
        } else {
            promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO,PromotionDict.PROMOTION_SKU_CACHE_TYPE_2, companyId);
        }
        // 支付宝小程序和微信小程序
        if ( Platforms.PlatformId.AlipayAPPLETS.getId() == platform
                || Platforms.PlatformId.WeChatAPPLETS.getId() == platform) {
            // Applet platforms are limited to front types 1, 7 and 8, as in
            // batchGetMpPromotionList.
            List<Integer> filterFrontPromotionTypes = Arrays.asList(Integer.valueOf(1), Integer.valueOf(7), Integer.valueOf(8));
            promotionSkuListAll = promotionSkuListAll.stream()
                    .filter(p -> filterFrontPromotionTypes.contains(p.getFrontPromotionType()))
                    .collect(Collectors.toList());
        }
        // Promotion ids are taken from every row, so the list may contain repeats.
        List<Long> skuPromotionIdList = Collections3.extractToList(promotionSkuListAll, "promotionId");
        if (Collections3.isEmpty(skuPromotionIdList)) {
            return mpSinglePromotionListOutputDTO;
        }

        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = null;
        Integer userType = 1;
        Long purchaseId;
        // With UserInfoDTO, scope, identity and purchase id all come from it. Otherwise the scope
        // is resolved by sysCode, not by company as in the other entry points, and identity and
        // purchase id come from remote lookups.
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
            userType = mktThemeConfigReadManage.checkUserTypeBySysCode(inputDTO.getUserId(), sysCode);
            userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(inputDTO.getUserId(),inputDTO.getChannelCode());
            MemberUserGetDetailResponse response = internalPurchaseMemberReadManage.getInternalPurchaseMemberDetail(inputDTO.getUserId(),inputDTO.getChannelCode());
            purchaseId = response != null ? response.getId() : null;
        }
        //根据人群查询满足条件的主题
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setChannelCode(inputDTO.getChannelCode());
             
        //查询促销对应的主题配置
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2,skuPromotionIdList,companyId);
        // Theme configs are loaded after the filter inputs are set, but at least one must exist
        // for any promotion to pass.
        if (map.isEmpty()) {
            return mpSinglePromotionListOutputDTO;
        }
        //获得满足条件有效的skuPromotionId
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
        // An empty eligibility result ends the call with the empty list.
        if (Collections3.isEmpty(checkedPromIdList)) {
            return mpSinglePromotionListOutputDTO;
        }
        //按有效促销过滤出 promotionId_mpId
        List<String> promMpIds = new ArrayList<>();
        // Builds promotionId_mpId keys such as "101_5002" for eligible rows; repeats are kept and
        // passed to the rule lookup as they are.
        for (PromotionSkuPOExt sku: promotionSkuListAll) {
            if(checkedPromIdList.contains(sku.getPromotionId())){
               promMpIds.add(sku.getPromotionId()+"_"+sku.getMpId());
            }
        }

        Long mils=System.currentTimeMillis();
        //处理众筹，直接返回
        if (crowdFundingFlag) {
            // Crowdfunding bypasses the normal path and returns at once. When no input line
            // matches an eligible row the helper returns null, and that null becomes the output
            // list.
            List<SinglePromotionRuleVO> ruleVos=getCrowdFundingPromotions(mpPromotionListInput, mpSinglePromotionListOutputDTO, promotionSkuListAll, map, checkedPromIdList);

            mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(ruleVos);
            return mpSinglePromotionListOutputDTO;
        }

        // Single rule rows for the eligible promotion-product pairs in the request channel.
        List<SinglePromotionRuleVO> ruleVos = promotionReadManage.getPromotionSingleRuleWithCache(promMpIds,0, companyId,inputDTO.getChannelCode());
        Long milsAfter=System.currentTimeMillis();
        if(logger.isInfoEnabled()){
            logger.info("查询单一促销全SQL耗时："+(milsAfter-mils));
        }
        //去重并组装dto
        Set<String> ruleSet = new HashSet<>();
        //阶梯价预售的promotionId
        List<Long> promotionIdList=Lists.newArrayList();
        List<SinglePromotionRuleVO>  newRuleVos=Lists.newArrayList();
        // Keeps the first rule per promotionId_mpId pair, because the set grows by one only for a
        // new key. Theme fields (free shipping, checkout modes, over-limit type) are copied onto
        // every rule before the size check, including the duplicates that are then dropped.
        for (SinglePromotionRuleVO singlePromotionRuleVO : ruleVos) {
            int sizeOld = ruleSet.size();
            if (singlePromotionRuleVO.getPromotionId() == null || singlePromotionRuleVO.getMpId() == null || !checkedPromIdList.contains(singlePromotionRuleVO.getPromotionId())) {
                continue;
            }
            // Distinct ids of presell promotions in ladder price mode; their rules are loaded
            // later to build per-level presell amounts.
            if(PromotionDict.PRESELL_LADDER_PRICE.equals(singlePromotionRuleVO.getPresellPriceMode())&& !promotionIdList.contains(singlePromotionRuleVO.getPromotionId())){
            	promotionIdList.add(singlePromotionRuleVO.getPromotionId());
            }
            ruleSet.add(singlePromotionRuleVO.getPromotionId() + "_" + singlePromotionRuleVO.getMpId());
            MktThemeConfigPlainDto plainDto = map.get(singlePromotionRuleVO.getPromotionId());
            if(plainDto != null) {
                singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                singlePromotionRuleVO.setCheckoutTypes(plainDto.getCheckoutModeList());
                singlePromotionRuleVO.setOverLimitType(plainDto.getOverlimitType());
            }
            int sizeNew = ruleSet.size();
            if (sizeOld + 1 == sizeNew) {
            	newRuleVos.add(singlePromotionRuleVO);
            }
        }
        //以下处理促销类型18
        List<PromotionSkuPOExt> effectiveXyPartPromotionSkuExtList = Lists.newArrayList();
        // Promotion type 18 rows are handled separately: they are built from promotion rules
        // rather than taken from the single rule result.
        for (PromotionSkuPOExt skuPoExt : promotionSkuListAll) {
            if(Integer.valueOf(18).equals(skuPoExt.getPromotionType())&&checkedPromIdList.contains(skuPoExt.getPromotionId())){
            	effectiveXyPartPromotionSkuExtList.add(skuPoExt);
            }
        }
		List<PromotionRulePO> promotionRulePoList = null;
        if(Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList)){
			List<Long> promotionIds=Collections3.extractToListWithoutDuplication(effectiveXyPartPromotionSkuExtList,"promotionId");
            promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, companyId);
        }

        Map<Long, List<PromotionRulePO>> promotionRulePoMap = null;
        if (Collections3.isNotEmpty(promotionRulePoList)) {
            promotionRulePoMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
        }
        Set<String> ruleSet2 = new HashSet<>();
        // Type-18 entries are built only when both rows and rules exist.
        if(Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList)
                && Collections3.isNotEmpty(promotionRulePoList)){
            for (PromotionSkuPOExt skuPoExt : effectiveXyPartPromotionSkuExtList) {
                BigDecimal promotionSavedAmount = BigDecimal.ZERO;
                if (skuPoExt.getPromotionId() == null
                        || skuPoExt.getMpId() == null
                        || !checkedPromIdList.contains(skuPoExt.getPromotionId())) {
                    continue;
                }
                MktThemeConfigPlainDto plainDto = map.get(skuPoExt.getPromotionId());
                SinglePromotionRuleVO singlePromotionRuleVO = new SinglePromotionRuleVO();
                if(plainDto != null){
                    singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                }
                // Superposition means the stored flag equals 1. It chooses between a repeatable
                // single-threshold calculation and a tiered ladder.
                boolean isSuperposition = Integer.valueOf(1).equals(skuPoExt.getIsSuperposition());

                // The localised stored description is used when it is not blank; otherwise one is
                // generated from the rules.
                String ruleDesc = I18nUtils.getBilingualismDesc(skuPoExt.getRuleDesc(), skuPoExt.getRuleDescLan2());
                // In the superposition branch only the promotion's first rule supplies the content
                // value and threshold.
                if(isSuperposition) {
                    PromotionRulePO promotionRulePo = promotionRulePoMap.get(skuPoExt.getPromotionId()).get(0);
                    if (promotionRulePo == null) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010");
                    }
                    perfectSinglePromotionVO(mpPromotionInputDtoMap,skuPoExt,singlePromotionRuleVO);
                    singlePromotionRuleVO.setRuleDesc(!StringUtil.isBlank(ruleDesc) ? ruleDesc : getCartDesc(skuPoExt, Arrays.asList(promotionRulePo),true,null));//规则描述
                    singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
                    singlePromotionRuleVO.setContentValue(promotionRulePo.getContentValue());//优惠量
                    singlePromotionRuleVO.setConditionType(promotionRulePo.getConditionType());//门槛类型
                    // The rule's condition value is truncated to an int threshold.
                    singlePromotionRuleVO.setConditionValue(promotionRulePo.getConditionValue() != null ? Integer.valueOf(promotionRulePo.getConditionValue().intValue()) : null);
                } else {
                    perfectSinglePromotionVO(mpPromotionInputDtoMap,skuPoExt,singlePromotionRuleVO);
                    List<PromotionRulePO> promRulePoList = promotionRulePoMap.get(skuPoExt.getPromotionId());
                    //按门槛值升序
                    Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {
                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if(o1.getConditionValue() == null || o2.getConditionValue() == null){
                                return  -1;
                            }
                            if (o1.getConditionValue() > o2.getConditionValue()) {
                                return 1;
                            }
                            return -1;
                        }
                    });
                    //无规则描述时按规则生成
                    if (StringUtil.isBlank(skuPoExt.getRuleDesc())) {
                        singlePromotionRuleVO.setRuleDesc(getCartDesc(skuPoExt, promRulePoList,true,null));
                    } else {
                        singlePromotionRuleVO.setRuleDesc(ruleDesc);
                    }
                    List<PromotionRuleDTO> ruleList = new ArrayList<>();
                    singlePromotionRuleVO.setRuleList(ruleList);

                    // A non-superposition type-18 promotion without rules aborts the whole call
                    // with business error 050010.
                    if (Collections3.isEmpty(promRulePoList)) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010");
                    }
                    // The rule list is copied to DTOs in threshold order.
                    for (PromotionRulePO rulePo : promRulePoList) {
                        PromotionRuleDTO dto = BeanMapper.map(rulePo, PromotionRuleDTO.class);
                        ruleList.add(dto);
                    }
                }

                // One entry per input line of the product; the line id keeps entries for the same
                // product apart.
                List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(skuPoExt.getMpId());
                for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                    int sizeOld = ruleSet2.size();
                    // The key includes the line id, so a repeat of the same row for the same line
                    // is dropped.
                    ruleSet2.add(skuPoExt.getPromotionId() + "_" + skuPoExt.getMpId() + "_" + mpPromotionInputDTO.getId());
                    // Each line gets its own copy, so per-line quantity results do not leak
                    // between lines.
                    SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                    singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());
                    //用户购买数量：
                    int num = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();
                    //促销活动次数：
                    Integer promotionTimes = 0;
                    // Repeatable threshold: times = min(quantity / threshold, cap), with the cap
                    // defaulting to 1 when it is null or 0. Example: 7 units, threshold 3 and cap
                    // 2 give 7/3 = 2 times.
                    if (isSuperposition) {
                        Integer giftLimit4Multy = skuPoExt.getGiftLimit4Multy();//叠加上限
                        giftLimit4Multy = giftLimit4Multy == null || giftLimit4Multy == 0 ? 1 : giftLimit4Multy;
                        //用户购买数量达到门槛数量
                        if (num >= singlePromotionRuleVoNew.getConditionValue()) {
                            promotionTimes = num / (singlePromotionRuleVoNew.getConditionValue()) > giftLimit4Multy ? giftLimit4Multy : num / (singlePromotionRuleVoNew.getConditionValue());
                            if (promotionTimes > 0) {
                                singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                                //配置的值是乘100后的整数，这里缩小100倍
                                BigDecimal amount = BigDecimal.ZERO;
                                // Null price and content value are set to 0 on the copy, so the
                                // arithmetic below never sees a null.
                                if (singlePromotionRuleVoNew.getPrice() == null) {
                                    singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                                }
                                if (singlePromotionRuleVoNew.getContentValue() == null) {
                                    singlePromotionRuleVoNew.setContentValue(0);
                                }
                                // Content type 24: discounted units pay price × value / 100 and
                                // the rest pay full price. Example: price 10.00, value 50, 2
                                // times, 7 units gives 10 × 50 × 2 / 100 = 10.00 plus 10 × 5 = 50,
                                // a total of 60.00.
                                if (Integer.valueOf(24).equals(singlePromotionRuleVoNew.getContentType())) {
                                    amount = singlePromotionRuleVoNew.getPrice()
                                            .multiply(BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue()))
                                            .multiply(BigDecimal.valueOf(promotionTimes))
                                            .divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                } else if (Integer.valueOf(25).equals(singlePromotionRuleVoNew.getContentType())) {
                                    // Content type 25: each time adds value / 100 as a fixed
                                    // amount, and the rest pay full price. Example: value 800, 2
                                    // times, 7 units at 10.00 gives 16.00 plus 50.00 = 66.00.
                                    amount = BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue() * promotionTimes)
                                            .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                } else if (Integer.valueOf(2).equals(singlePromotionRuleVoNew.getContentType())) {
                                    // Content type 2: every unit pays price × value / 100.
                                    // Example: 10.00, value 80, 7 units gives 56.00.
                                    amount = singlePromotionRuleVoNew.getPrice()
                                            .multiply(BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue()))
                                            .multiply(BigDecimal.valueOf(num))
                                            .divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP);
                                }
                                // The saving is full price × quantity minus the computed amount,
                                // for example 70.00 − 60.00 = 10.00 in the type 24 case. Any other
                                // content type leaves the amount at 0, so the saving equals the
                                // full price.
                                promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                                singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                            }
                        }
                    } else {
                        // Ladder: times counts the thresholds that the quantity reaches. Example:
                        // thresholds 2, 4 and 6 with 5 units give 2.
                        List<PromotionRuleDTO> promotionRuleDtoList = singlePromotionRuleVoNew.getRuleList();
                        List<Long> conditionValues = Collections3.extractToList(promotionRuleDtoList, "conditionValue");
                        Collections.sort(conditionValues);
                        //阶梯规则：统计达到的门槛数
                        for(int i =0;i<conditionValues.size();i++){
                            if (conditionValues.get(i) <= num) {
                                promotionTimes++;
                            }
                        }
                        singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                        //有活动时
                        if (promotionTimes > 0) {
                            BigDecimal amount = BigDecimal.ZERO;
                            // Content type 24 ladder: each of the first times rules discounts one
                            // unit at its own rate, and the remaining units pay full price.
                            // Example: price 10.00, rules 2→90 and 4→80, 5 units gives 9.00 + 8.00
                            // + 10.00 × 3 = 47.00, a saving of 3.00.
                            if(Integer.valueOf(24).equals(promotionRuleDtoList.get(0).getContentType())){
                                for(int i =0;i<promotionTimes;i++){
                                    amount = Checkouts.safeAdd(amount,singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue())).divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP));
                                }
                            }else if(Integer.valueOf(25).equals(promotionRuleDtoList.get(0).getContentType())){
                                // Content type 25 ladder: each reached rule adds its value / 100
                                // as the price of one unit.
                                for(int i =0;i<promotionTimes;i++){
                                    amount = Checkouts.safeAdd(amount,BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue()).divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP));
                                }
                            }else if(Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())){
                                // Content type 2 ladder applies only the highest reached rule to
                                // all units and reports one time. Example: rules 2→90 and 4→80, 5
                                // units at 10.00 gives 10 × 80 × 5 / 100 = 40.00, a saving of
                                // 10.00.
                                singlePromotionRuleVoNew.setPromotionTimes(1);
                                // Rules keyed by threshold, so each threshold is expected to
                                // appear once per promotion.
                                Map<Object,PromotionRuleDTO> conditionValueMap = Collections3.extractToMap(promotionRuleDtoList,"conditionValue");
                                for (int i =conditionValues.size()-1;i>=0;i--){
                                    if(conditionValues.get(i) <= num){
                                        amount = singlePromotionRuleVoNew.getPrice()
                                                .multiply(BigDecimal.valueOf(conditionValueMap.get(conditionValues.get(i)).getContentValue()))
                                                .multiply(BigDecimal.valueOf(num))
                                                .divide(BigDecimal.valueOf(100),2, BigDecimal.ROUND_HALF_UP);
                                        break;
                                    }
                                }
                            }

                            // Full-price units are added only for types 24 and 25, since type 2
                            // has already priced every unit.
                            if(!Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())){
                                amount = Checkouts.safeAdd(amount,singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                            }
                            // 节省金额 = 原价×用量 - 优惠后总价
                            promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                            singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                        }
                    }
                    int sizeNew = ruleSet2.size();
                    // Only entries whose key was new are added to the output list.
                    if (sizeOld + 1 == sizeNew) {
                        newRuleVos.add(singlePromotionRuleVoNew);
                    }
                }
            }
        }

        //查询阶梯价预售的促销规则
        Map<Long,List<PromotionRulePO>> promIdAndPromotionRuleMap = queryPromotionRuleByPromotionIdList(promotionIdList);

        List<SinglePromotionRuleVO> singleRules = new ArrayList<>();
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
		//预售参数，是否校验库存
		String isCheckStockString = oscPageInfoManage.getValue("PRESELL_IS_CHECK_STOCK");
        // One row per promotion id, used only to copy typeOfProduct onto the entries that are not
        // priced.
        Map<Long, PromotionSkuPOExt> promotionSkuExtMap = Collections3.extractToMap(promotionSkuListAll, "promotionId");
        // Output is ordered by product in the id list, then by rule order within each product.
        for (Long mpId : mpIdList) {
            //将结果组装
            for (SinglePromotionRuleVO singlePromotionRuleVO : newRuleVos) {
                if (!mpId.equals(singlePromotionRuleVO.getMpId())) {
                    continue;
                }
                // Rules whose promotion is still beyond its preheat window are skipped.
                if (processSchPreheating(map, singlePromotionRuleVO)) {//预热期跳过
                    continue;
                }
                Long promotionId = singlePromotionRuleVO.getPromotionId();
                boolean isOverFlag = false;
                int overType = 0;
                //处理预售的规则
                if(promIdAndPromotionRuleMap.containsKey(promotionId)){
                    List<PromotionRulePO> promRulePoList = promIdAndPromotionRuleMap.get(promotionId);
                    if(Collections3.isNotEmpty(promRulePoList)){
                        Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {
                            @Override
                            public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                                if(o1.getLevel() != null && o2.getLevel() != null ){
                                    return o1.getLevel().compareTo(o2.getLevel());
                                }
                                return 0;
                            }
                        });
                        Integer conditionType = null;
                        List<PromotionRuleDTO> ruleDtoList = Lists.newArrayList();
                        for (PromotionRulePO rulePo : promRulePoList){
                            PromotionRuleDTO ruleDTO = new PromotionRuleDTO();
                            ruleDTO.setLevel(rulePo.getLevel());
                            ruleDTO.setConditionValueUnit(rulePo.getConditionValueUnit());
                            ruleDTO.setConditionValue(rulePo.getConditionValue());
                            ruleDTO.setConditionType(rulePo.getConditionType());
                            conditionType = rulePo.getConditionType();
                            ruleDTO.setContentType(rulePo.getContentType());
                            ruleDTO.setContentValue(rulePo.getContentValue());
							BigDecimal totalPrice = singlePromotionRuleVO.getPresellTotalPrice();
							BigDecimal downPrice = singlePromotionRuleVO.getPresellDownPrice();
							BigDecimal offSetPrice = singlePromotionRuleVO.getPresellOffsetPrice();
							// Per-level presell amount = total − (offset − down payment) − the
							// level's content value. Example: total 100, offset 30, down 10,
							// content 5 gives 100 − 20 − 5 = 75. All three presell prices must be
							// set on the rule.
							ruleDTO.setPresellAmount(totalPrice .subtract(offSetPrice.subtract(downPrice)).subtract(BigDecimal.valueOf(rulePo.getContentValue())));
                            ruleDTO.setConditionStartTime(rulePo.getConditionStartTime());
                            ruleDTO.setConditionEndTime(rulePo.getConditionEndTime());
                            ruleDtoList.add(ruleDTO);
                        }
                        singlePromotionRuleVO.setRuleList(ruleDtoList);
                        // Condition type of the highest-level rule.
                        singlePromotionRuleVO.setConditionType(conditionType);
                    }
                }

                MPPromotionInputDTO mpProm = mpPrice.get(mpId);
                // Sale and highest price come from the product's first input line; without a sale
                // price no promotion price is computed.
                BigDecimal salePrice = mpProm == null ? null : mpProm.getPrice();
                BigDecimal highestPrice=mpProm==null?null:mpProm.getHighestPrice();
                // Front types 7, 8, 1 and 1012 are priced per input line and emitted as copies;
                // the continue below then skips the original rule object.
                if (salePrice != null && (singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 7
                        || singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 8
                        || singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 1
                        || singlePromotionRuleVO.getFrontPromotionType()
                        .intValue() == 1012)) {
                    //计算促销价格
                    Integer contentValue = singlePromotionRuleVO.getContentValue();
                    List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(mpId);
                    for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                        SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                        singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());
                        //用户购买数量：
                        int promPriceNum = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();
                        // A quantity of 0 or less leaves the copied price untouched.
                        if (promPriceNum > 0) {
                            // Type 7 discount: price × value / 100, half-up to two decimals.
                            // Example: 59.90 with 85 gives 50.915, which becomes 50.92. The
                            // highest price is treated the same way.
                            if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 7) {//打折
                                singlePromotionRuleVoNew.setPrice(salePrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2,
                                        BigDecimal.ROUND_HALF_UP));
                                if(highestPrice!=null) {
                                	singlePromotionRuleVoNew.setHighestPrice(highestPrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2,
                                			BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 8) {//减价
                                // Type 8 reduction with superposition subtracts value × quantity /
                                // 100 from the unit price: 50.00 with value 300 and 2 units gives
                                // 44.00. Without superposition it subtracts once, giving 47.00.
                                if (singlePromotionRuleVoNew.getIsSuperposition() != null && singlePromotionRuleVoNew.getIsSuperposition() == 1) {
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2,
                                            BigDecimal.ROUND_HALF_UP)));
                                    if(highestPrice!=null) {
                                    	singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2,
                                                BigDecimal.ROUND_HALF_UP)));
                                    }
                                } else {
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2,
                                            BigDecimal.ROUND_HALF_UP)));
                                    if(highestPrice!=null) {
                                    	singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2,
                                                BigDecimal.ROUND_HALF_UP)));
                                    }
                                }
                            }else if(singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1
									|| singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1012
									){
                                // Types 1 and 1012 set a fixed price of value / 100, so 1999
                                // becomes 19.99; a present highest price is set to that same
                                // price.
                                singlePromotionRuleVoNew.setPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2,
                                        BigDecimal.ROUND_HALF_UP));
                                if(highestPrice!=null) {
                                	singlePromotionRuleVoNew.setHighestPrice(singlePromotionRuleVoNew.getPrice());
                                }
                            }
                        }
                        // Negative prices are clamped to 0 for both price fields.
                        if(singlePromotionRuleVoNew.getPrice()!=null&&singlePromotionRuleVoNew.getPrice().compareTo(BigDecimal.ZERO) < 0){
                            singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                        }
                        if(singlePromotionRuleVoNew.getHighestPrice()!= null
                                && singlePromotionRuleVoNew.getHighestPrice().compareTo(BigDecimal.ZERO) < 0){
                            singlePromotionRuleVoNew.setHighestPrice(BigDecimal.ZERO);
                        }
                        // Maps the front type to the content type that is exposed and used in the
                        // config key; 1012 becomes 9, which getConfigDescByKey looks up under
                        // "7-9".
                        Integer frontContentType = null;
                        if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 7) {
                            frontContentType = 7;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 8) {
                            frontContentType = 8;
                        }
						else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1) {
                            frontContentType = 1;
                        }
						else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1012) {
                            frontContentType = 9;
                        }
                        if (frontContentType != null) {
                            singlePromotionRuleVoNew.setContentType(frontContentType);
                            getConfigDescByKey(singlePromotionRuleVoNew, promotionTypeDetailConfig, 1, frontContentType, userType);
                        }
						singleRules.add(singlePromotionRuleVoNew);
                    }
                    // Skips the shared tail, so priced entries get no typeOfProduct and are not
                    // added a second time.
                    continue;
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1022
                ||singlePromotionRuleVO.getFrontPromotionType().equals(PromotionDict.FRONT_FULL_PAYMENT_PRESELL)) {
						// Presell entries (front type 1022 or full-payment presell) carry the
						// stock-check switch parsed as an integer; a blank value leaves it unset
						// and a non-numeric value throws.
						if(StringUtils.isNotBlank(isCheckStockString)){
							singlePromotionRuleVO.setIsCheckStock(Integer.valueOf(isCheckStockString));//校验库存的值，查询出来转为int型
						}
                	// Presell icons use the key "13-17".
                	getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,13 , 17, userType);
                	singlePromotionRuleVO.setPresellFinalStartTime(singlePromotionRuleVO.getPresellFinalStartTime());
                	singlePromotionRuleVO.setPresellFinalEndTime(singlePromotionRuleVO.getPresellFinalEndTime());
                	singlePromotionRuleVO.setDeliveryTime(singlePromotionRuleVO.getDeliveryTime());
                	// Any presell entry forces limit info for the whole response.
                	needLimitInfo = true;

				}else if(singlePromotionRuleVO.getFrontPromotionType().intValue() == 1032){
					// Front types 1032, 1033 and 1034 use the keys "18-24", "18-25" and "18-2".
					getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,18 , 24, userType);
				}else if(singlePromotionRuleVO.getFrontPromotionType().intValue() == 1033){
					getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,18 , 25, userType);
				}else if(singlePromotionRuleVO.getFrontPromotionType().intValue() == 1034){
					getConfigDescByKey(singlePromotionRuleVO, promotionTypeDetailConfig ,18 , 2, userType);
				}
				// Entries that are not priced get typeOfProduct from their promotion's row.
				PromotionSkuPOExt promotionSkuExt = promotionSkuExtMap.get(promotionId);
				if (promotionSkuExt != null) {
					singlePromotionRuleVO.setTypeOfProduct(promotionSkuExt.getTypeOfProduct());
				}
                singleRules.add(singlePromotionRuleVO);
            }
        }
        // Limit results are written onto the entries themselves through setLimitInfo; the returned
        // list is not used here.
        if(needLimitInfo && Collections3.isNotEmpty(singleRules)){
            buildSinglePromotionLimitInfo(userId,inputDTO,singleRules,mpNum);
        }
        //追加单一促销的结果
        if(Collections3.isNotEmpty(singleRules)){
            mpSinglePromotionListOutputDTO.getMpSinglePromotionMapOutput().addAll(singleRules);

        }

        if(logger.isInfoEnabled()){
            logger.info("单一促销出参："+JSON.toJSONString(mpSinglePromotionListOutputDTO));
        }
        // Theme configs are attached after the output log, so the logged JSON does not contain
        // them.
        setThemeConfig(mpSinglePromotionListOutputDTO,map);
        return mpSinglePromotionListOutputDTO;
    }


    /**
     * 设置主题配置的信息到对象
     *
     * @param promotionDTO
     * @param map          key=activityId
     */
    private void setThemeConfig(MPSinglePromotionListOutputDTO promotionDTO, Map<Long, MktThemeConfigPlainDto> map) {
        // Attaches the theme config of its promotion id to each output rule; null rules, null ids
        // and missing config entries leave the field null.
        logger.info("setThemeConfig start...");
        if (null == promotionDTO || null == map) {
            logger.info("null == promotionDTO");
            return;
        }
        List<SinglePromotionRuleVO> mpSinglePromotionMapOutput = promotionDTO.getMpSinglePromotionMapOutput();
        if (CollectionUtils.isEmpty(mpSinglePromotionMapOutput)) {
            logger.info("isEmpty mpSinglePromotionMapOutput");
            return;
        }

        Long id = null;
        for (SinglePromotionRuleVO singlePromotionRuleVO : mpSinglePromotionMapOutput) {
            if (null == singlePromotionRuleVO) {
                continue;
            }
            id = singlePromotionRuleVO.getPromotionId();
            if (null == id) {
                continue;
            }

            singlePromotionRuleVO.setMktThemeConfigPlainDto(map.get(id));
        }

        logger.info("setThemeConfig end...");
    }

    /**
     * 获取购物车上的描述信息
     *
     * @param promotion 营销活动的值对象
     * @param rules     营销活动的优惠规则
     * @return
     */
    private String getCartDesc(PromotionSkuPOExt promotion, List<PromotionRulePO> rules, boolean meetingRule, BigDecimal lackingValue) {
        // Builds the cart add-on description from the row's front type, superposition flag and
        // multi-gift limit plus the given rules. This class always passes meetingRule true and no
        // lacking value, and always asks for the multi-limit text.
        FrontAddOnDescBuilder descBuilder = new FrontAddOnDescBuilder();
        descBuilder.setFrontPromotionType(promotion.getFrontPromotionType());
        descBuilder.setPromotionRuleList(rules);
        descBuilder.setMeetingRule(meetingRule);
        descBuilder.setIsSuperposition(promotion.getIsSuperposition());
        descBuilder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        descBuilder.setLackingValue(lackingValue);
        descBuilder.setContainsMultyLimit(true);
        return descBuilder.getFrontAddOnDesc();
    }

    private List<Long> getMedicalTypeIds(List<Long> mpIds) {
        // Returns the ids of products whose medical type is 1, using one remote page request of up
        // to 500 items with status 2 and data type 3; products beyond that first page are not
        // checked.
        MerchantProductListMerchantProductByPageRequest inputDto = new MerchantProductListMerchantProductByPageRequest();
        inputDto.setItemIds(mpIds);
        inputDto.setCurrentPage(1);
        inputDto.setStatus(2);
        inputDto.setDataType(3);
        inputDto.setItemsPerPage(500);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto);
        List<Long> medicalTypeIds = new ArrayList<>();
        for (MerchantProductListMerchantProductByPageResponse vo : invoke.getListObj()) {
            if (null != vo.getMedicalType() && vo.getMedicalType() == 1) {
                medicalTypeIds.add(vo.getId());
            }
        }
        return medicalTypeIds;
    }

    /**
     * 获取优惠前台展示文案，图标链接
     *
     * @param singlePromotionRuleVO
     * @param promotionTypeDetailConfig
     * @param promType
     * @param contentType
     */
    public void getConfigDescByKey(SinglePromotionRuleVO singlePromotionRuleVO, Map<String, Map<String, String>> promotionTypeDetailConfig, Integer promType, Integer contentType, Integer userType) {
        // The key is promType-contentType, for example "18-24"; content type 9 always uses "7-9"
        // whatever promType is. For promType 1 and user type 1 the icon text gets the "新人" prefix,
        // so "A" becomes "新人A".
        String key = String.valueOf(promType + "-" + contentType);
        if (9 == contentType.intValue()) {
            //内容类型9使用营销类型7的气泡配置
            key = String.valueOf(7 + "-" + contentType);
        }
        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
        if (configInst != null) {
            String iconText = configInst.get("iconText");
            //新人
            if (ObjectUtils.equals(1, promType) && ObjectUtils.equals(1, userType)) {
                iconText = "新人" + iconText;
            }
            singlePromotionRuleVO.setIconText(iconText);
            singlePromotionRuleVO.setIconUrl(configInst.get("iconUrl"));
            singlePromotionRuleVO.setIconWeight(configInst.get("iconWeight"));
            singlePromotionRuleVO.setBgColor(configInst.get("bc"));
            singlePromotionRuleVO.setFontColor(configInst.get("fc"));
        } else {
            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", singlePromotionRuleVO.getPromotionId(), promType, contentType);
        }
    }

    /**
     * 完善返回的值对象
     */
    private void perfectSinglePromotionVO(Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap, PromotionSkuPOExt skuPoExt, SinglePromotionRuleVO singlePromotionRuleVO){
        // Copies identity, title, flags and types from the row. The price comes from the product's
        // first input line, so the map must contain the row's product.
        singlePromotionRuleVO.setPromotionId(skuPoExt.getPromotionId());
        singlePromotionRuleVO.setPromTitle(skuPoExt.getPromTitle());
        singlePromotionRuleVO.setMpId(skuPoExt.getMpId());
        singlePromotionRuleVO.setIsSuperposition(skuPoExt.getIsSuperposition());
        singlePromotionRuleVO.setFrontPromotionType(skuPoExt.getFrontPromotionType());
        singlePromotionRuleVO.setCanUseCoupon(skuPoExt.getCanUseCoupon());
        singlePromotionRuleVO.setPrice(mpPromotionInputDtoMap.get(skuPoExt.getMpId()).get(0).getPrice());
        singlePromotionRuleVO.setConditionType(skuPoExt.getConditionType());
        singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
    }

    /**
     * 众筹营销活动
     *
     * @param mpPromotionListInput
     * @param mpSinglePromotionListOutputDTO
     * @param promotionSkuListAll
     * @param map
     * @param checkedPromIdList
     * @return
     */
    public List<SinglePromotionRuleVO> getCrowdFundingPromotions(List<MPPromotionInputDTO> mpPromotionListInput, MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO,
                                                                 List<PromotionSkuPOExt> promotionSkuListAll, Map<Long, MktThemeConfigPlainDto> map, List<Long> checkedPromIdList) {
        //过滤出符合购物车营销的商品
        List<PromotionSkuPOExt> effectiveSkus = new ArrayList<>();
        // For each input line, finds the first row that matches both the line's promotion id and
        // product id; a match counts only if that promotion passed eligibility. Returns null when
        // nothing matches, otherwise the read manager's crowdfunding rules for the matched rows.
        for (MPPromotionInputDTO mpInput : mpPromotionListInput) {
            // 验证购物车中商品是否是此营销活动的商品
            boolean flag = false;
            PromotionSkuPOExt skuEffective = null;
            for (PromotionSkuPOExt sku : promotionSkuListAll) {
                if (sku.getPromotionId().equals(mpInput.getPromotionId()) && sku.getMpId().equals(mpInput.getMpId())) {
                    flag = true;
                    skuEffective = sku;
                    break;
                }
            }
            if (checkedPromIdList.contains(mpInput.getPromotionId()) && flag) {
                effectiveSkus.add(skuEffective);
            }
        }
        if (Collections3.isEmpty(effectiveSkus)) {
            return null;
        }
       List<SinglePromotionRuleVO> ruleVos=promotionReadManage.getCrowdFundingPromotion(mpPromotionListInput, effectiveSkus, map);
        return ruleVos;
    }

    /**
     * Loads rules for the given ids with the SystemContext company and groups them by promotion
     * id; returns an empty mutable map when there are no ids or no rules.
     */
    private Map<Long, List<PromotionRulePO>> queryPromotionRuleByPromotionIdList(List<Long> promotionIdList) {
        Map<Long, List<PromotionRulePO>> promIdAndPromotionRuleMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(promotionIdList)) {
            List<PromotionRulePO> promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIdList, SystemContext.getCompanyId());
            if (Collections3.isNotEmpty(promotionRulePoList)) {
                promIdAndPromotionRuleMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
            }
        }
        return promIdAndPromotionRuleMap;
    }

    /**
     * Keeps a promotion only if the platform (when given) is in its platform set and the user type
     * (when given) is in its user-scope set; a missing or empty set excludes it. Example: platform
     * 3 with set {1, 3} and user type 1 with set {2} is excluded.
     */
    private List<Long> checkPlatformAndUserScope(Integer platform, List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Integer userType) {
        List<Long> checkedPromIdList = new ArrayList<>();
        for (Long promId : skuPromotionIdList) {
            Set<Integer> applicablePlatformList = promIdApplicablePlatformMap.get(promId);
            Set<Integer> userScopeList = promIdUserScopeMap.get(promId);
            if ((platform != null && (applicablePlatformList == null || applicablePlatformList.isEmpty() || !applicablePlatformList.contains(platform)))
                    || ((userType != null) && (userScopeList == null || userScopeList.isEmpty() || !userScopeList.contains(userType)))) {
                continue;
            }
            checkedPromIdList.add(promId);
        }
        return checkedPromIdList;
    }

    /**
     * 获取营销活动的平台细分和用户类型细分配置
     *
     * @param skuPromotionIdList            营销活动的ID集合
     * @param promIdApplicablePlatformMap   营销活动ID与平台集合的映射
     * @param promIdUserScopeMap            营销活动ID与用户范围映射
     * @param configMap                     主题配置集合，不为空时合并查询结果
     * @param companyId                     公司ID
     */
    @Deprecated
    private void getPlatformAndUserScope(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap,
                                         Map<Long, Set<Integer>> promIdUserScopeMap, Map<Long, MktThemeConfigPlainDto> configMap, Long companyId) {
        // 查询该营销活动是否有平台细分
        MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
        // Queries theme configs of ref type 2 for the promotions and company, converts them, and
        // fills the two output maps with platform and user-scope values. When configMap is null
        // the converted map stays local, and the caller sees only the two output maps.
        mktThemeConfigInputDto.setRefType(2);
        mktThemeConfigInputDto.setRefThemeList(skuPromotionIdList);
        mktThemeConfigInputDto.setCompanyId(companyId);
        List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigInputDto);

        if (mktThemeConfigOutputDtos == null || mktThemeConfigOutputDtos.isEmpty()) {
            return;
        }

        Map<Long, MktThemeConfigPlainDto> configMapTemp = MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);

        if (configMap == null) {
            configMap = configMapTemp;
        } else {
            configMap.putAll(configMapTemp);
        }

        // 整理出平台细分集合
        promIdApplicablePlatformMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.PLATFORM));
        // 整理出平台用户范围集合
        promIdUserScopeMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.USER_SCOPE));
    }

    /**
     * 获取营销活动的平台细分和用户类型细分配置
     *
     * @param skuPromotionIdList            营销活动的ID集合
     * @param promIdApplicablePlatformMap   营销活动ID与平台集合的映射
     * @param promIdUserScopeMap            营销活动ID与用户范围映射
     * @param companyId                     公司ID
     */
    @Deprecated
    private void getPlatformAndUserScope(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap,
                                         Map<Long, Set<Integer>> promIdUserScopeMap, Long companyId) {
        // Same lookup without a caller-supplied config map.
        getPlatformAndUserScope(skuPromotionIdList, promIdApplicablePlatformMap, promIdUserScopeMap, null, companyId);
    }

    /**
     * 获取每个商品优先级最高的营销活动列表
     */
    private List<PromotionSkuPOExt> getTopPriorityPromotion(List<Long> mpIdList, Map<Long, PromotionRulePO> ruleMap, Map<Long, PromotionPO> promMap, Map<Long, List<PromotionSkuPOExt>> promotionSkuMap, Map<Long, List<PromotionSkuPOExt>> promotionMap) {
        // Picks, per product in request order, which candidate promotions survive. Promotions
        // whose rule content type is 2, 3, 12 or 13 compete and only the highest priority one
        // stays. Gift promotions with front types 1005, 1006, 1007, 1018 or 1019 compete per front
        // type, with 1007 counted as 1006. Every other promotion, including one without a rule, is
        // kept. Ties keep the first seen because the comparisons are strict, and a priority must
        // exceed -1 to win.
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<>();
        for (Long mpId : mpIdList) {
            if (Collections3.isEmpty(promotionSkuMap.get(mpId))) {
                continue;
            }
            List<Long> promIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
            if (Collections3.isEmpty(promIds)) {
                continue;
            }
            Integer priority = -1;
            // An id of 0 marks that no discount winner has been found.
            Long prom = 0L;

            //前端营销类型 对应的最大的优先级
            Map<Integer, Integer> frontPromotionTypeMaxPriorityMap = new HashMap<>();
            //前端营销类型 对应的营销活动
            Map<Integer, PromotionSkuPOExt> frontPromotionTypePromotionSkuMap = new HashMap<>();

            List<Integer> giftFrontPromotionTypes = Arrays.asList(1005, 1006, 1007, 1018, 1019);
            for (Long promId : promIds) {
                if (ruleMap.get(promId) != null && (ruleMap.get(promId).getContentType().intValue() == 2
                        || ruleMap.get(promId).getContentType().intValue() == 3
                        || ruleMap.get(promId).getContentType().intValue() == 12
                        || ruleMap.get(promId).getContentType().intValue() == 13)) {
                    // Example: discount promotions with priorities 5 and 8 keep the one with 8.
                    if (priority < promMap.get(promId).getPriority()) {
                        priority = promMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else if (ruleMap.get(promId) != null && giftFrontPromotionTypes.contains(promMap.get(promId).getFrontPromotionType())) {
                    // 如果是赠品类活动 则按前台营销类型记录优先级最高的活动
                    PromotionPO p = promMap.get(promId);
                    Integer frontPromotionType = p.getFrontPromotionType();
                    if (frontPromotionType == null) {
                        continue;
                    }
                    // 1007 与 1006 按同一类型比较
                    if (1007 == frontPromotionType.intValue()) {
                        frontPromotionType = 1006;
                    }
                    Integer maxPriority = frontPromotionTypeMaxPriorityMap.get(frontPromotionType);
                    if (maxPriority == null) {
                        maxPriority = -1;
                    }
                    if (maxPriority < p.getPriority()) {
                        frontPromotionTypeMaxPriorityMap.put(frontPromotionType, p.getPriority());
                        List<PromotionSkuPOExt> promotionSkuPoList = promotionMap.get(promId);
                        // The winning gift promotion's row for this product is looked up among its
                        // rows across all products.
                        Map<Object, PromotionSkuPOExt> mpIdSkuMap = Collections3.extractToMap(promotionSkuPoList, "mpId");
                        PromotionSkuPOExt promotionSkuPo = mpIdSkuMap.get(mpId);
                        if (promotionSkuPo != null) {
                            frontPromotionTypePromotionSkuMap.put(frontPromotionType, promotionSkuPo);
                        }
                    }
                } else {
                    List<PromotionSkuPOExt> pSkus = promotionMap.get(promId);
                    for (PromotionSkuPOExt promotionSku : pSkus) {
                        if (mpId.equals(promotionSku.getMpId())) {
                            promotionSkuList.add(promotionSku);
                        }
                    }
                }
            }
            // The discount winner's row for this product is added after the non-competing rows.
            if (prom != 0) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(prom);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }

            // Each gift front type adds its recorded winning row.
            for (Map.Entry<Integer, Integer> entry : frontPromotionTypeMaxPriorityMap.entrySet()) {
                // 如果不等于-1 说明存在数据
                if (entry.getValue() != -1) {
                    PromotionSkuPOExt promotionSkuPo = frontPromotionTypePromotionSkuMap.get(entry.getKey());
                    if (promotionSkuPo != null) {
                        promotionSkuList.add(promotionSkuPo);
                    }
                }
            }
        }
        return promotionSkuList;
    }


    /**
     * Builds the regular-stage PromotionDTOs and appends them to each product's entry, reading its
     * inputs from the map under the keys set in batchGetMpPromotionList. It loads gift product
     * info and stock when gifts exist, and package store products, saleability and optional prices
     * when scope records exist. Then, per product, it turns each filtered row into a DTO with
     * rules, icon config and limit numbers, skips physical gift promotions whose gifts cannot be
     * given, and sorts the list by creation time, newest first.
     */
    private Map<Long,MPPromotionOutputDTO> calcPromotionRules(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput,Map map,Long userId,MPPromotionListInputDTO mpPromotionInputDTO, String channelCode, Integer userType){
        Map<String,Map<String,String>> promotionTypeDetailConfig = (Map) map.get("promotionTypeDetailConfig");
        List<Long> mpIdList = (List)map.get("mpIdList");
        List<PromotionSkuPOExt> promotionSkuList = (List)map.get("filteredPromotionSkuList");
        List<PromotionPO> promotionList = (List)map.get("promotionList");
        List<PromotionRulePO> promotionRuleList  = (List)map.get("promotionRuleList");
        List<PromotionLimitPO> promotionLimitList = (List)map.get("promotionLimitList");
        List<PromotionLimitRulePO> promotionLimitRuleList = (List)map.get("promotionLimitRuleList");
        List<PromotionScopeRecordPO> promotionScopeRecords = (List)map.get("promotionScopeRecords");
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = (UserIdentityInfoOutputDTO)map.get("userIdentityInfoOutputDTO");
        // Rows, promotions, rules and limits are regrouped by their id fields for per-row lookup.
        Map<Long,List<PromotionSkuPOExt>> mpIdSkuListMap = Collections3.partitionByProperty(promotionSkuList,"mpId"); //IdKey 就是mpId

        Map<Long,List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList,"id"); //IdKey 就是promotionId

        Map<Long,List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId"); //IdKey 就是promotionId

        Map<Long,List<PromotionLimitPO>> promotionLimitMap = Collections3.partitionByProperty(promotionLimitList,"promotionId"); //IdKey 就是promotionId
        mpPromotionInputDTO.getStoreId();
        Map<Long,List<PromotionLimitRulePO>> promotionLimitRuleMap = null ;
        if(Collections3.isNotEmpty(promotionLimitRuleList)){
            // Limit rules grouped by limitRef, which is the series parent or product id set in
            // batchGetMpPromotionList; the map stays null when there are none.
            promotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRuleList, "limitRef"); //IdKey 就是limitRef
        }
        //套餐
        Map<Long,List<PromotionScopeRecordPO>> promotionScopeRecordMap = Collections3.partitionByProperty(promotionScopeRecords,"promotionRuleId");

        Map<Long, MktThemeConfigPlainDto> mktThemeConfigPlainDtoMap = (Map)map.get("mktThemeConfigPlainDtoMap");
        boolean hasPackageDiscount = false;
        Set<Long> giftpromotionIds = new HashSet<>();
        // Notes whether any package promotion with content type 22 exists, which decides whether
        // package prices are fetched.
        for (PromotionPO promotion : promotionList){
            //赠品--------------------------------- 获取promotion_id
            if(promotion.getContentType().equals(4)||promotion.getContentType().equals(5) || promotion.getContentType().equals(14)){
                giftpromotionIds.add(promotion.getId());
            }
            //是否含有套餐满折/满减/特价---------------------
            if(Integer.valueOf(22).equals(promotion.getContentType())){
                hasPackageDiscount = true;
            }
        }
        Long companyId = SystemContext.getCompanyId();
        //批量获取商品信息
        Map<Long,MerchantProductListByPageOutDTO> mpInfoMap = null;
        //批量获取赠品商品库存
        List<MerchantProductStockDTO> mpStockByGiftList = null;
        //赠品
        List<PromotionGiftItemPO> gifts = (List)map.get("giftList");
        // Gift product info is loaded for every gift reference, and stock only when that info is
        // not empty; an empty info map makes giftPromotionCanShow return false.
        if(Collections3.isNotEmpty(gifts)){
            List<Long> giftIds = Collections3.extractToList(gifts,"giftRef");
            mpInfoMap = productInfoRemoteService.getProductBaseInfo(giftIds, null);
            if (!Collections3.isEmpty(mpInfoMap)) {
                mpStockByGiftList = stockRemoteService.getStockByMpIds(giftIds, companyId, mpPromotionInputDTO);
            }
        }

        Map<Long,BigDecimal> priceMap = new HashMap<>();
        List<Long> canSaleMpIds = new ArrayList<>();
        List<MerchantProductListByPageOutDTO> packageMps=new ArrayList<>();
        // Package scope products are resolved to store products for the request's storeId (the
        // package store set earlier) and then filtered to sellable ones; prices are fetched only
        // for content type 22 packages.
        if(Collections3.isNotEmpty(promotionScopeRecords)){
            List<Long> packageMpIds = Collections3.extractToList(promotionScopeRecords, "mpId");
            packageMps = storeProductRemoteService.queryStoreProductByMerchantProductList(packageMpIds, channelCode, Arrays.asList(mpPromotionInputDTO.getStoreId()));
            if (Collections3.isNotEmpty(packageMps)) {
                List<Long> packageStoreMpIds = Collections3.extractToListWithoutDuplication(packageMps, "id");
                //过滤不可售的商品
                canSaleMpIds = merchantProductRemoteService.queryMpCanSale(packageStoreMpIds, channelCode, SystemContext.getCompanyId());
                if(hasPackageDiscount){
                    //获取价格
                    priceMap = priceRemoteService.getMpPrice(packageStoreMpIds,userIdentityInfoOutputDTO,userId, PromotionDict.DEFAULT_ISONLINE_TURE, mpPromotionInputDTO.getStoreId(), channelCode);
                }
            }
        }

        // Products are visited in request order; a product without rows keeps any earlier entry
        // untouched.
        for(Long mpId: mpIdList){
            List<PromotionSkuPOExt> skuList = mpIdSkuListMap.get(mpId);
            if(Collections3.isEmpty(skuList)){
                continue;
            }
            // Reuses the product's group-buy or cut-price entry so regular promotions are appended
            // to it.
            MPPromotionOutputDTO mpPromotionOutputDTO = mpPromotionMapOutput.get(mpId);
            if(null == mpPromotionOutputDTO){
                mpPromotionOutputDTO = new MPPromotionOutputDTO();
            }
            mpPromotionOutputDTO.setMpId(mpId);
            List<PromotionDTO> promotionDtoList = mpPromotionOutputDTO.getPromotionList();
            if(null == promotionDtoList){
                promotionDtoList = new ArrayList<PromotionDTO>();
            }
            //组装促销信息
            for(PromotionSkuPOExt promotionSku : skuList){
                Long promotionId = promotionSku.getPromotionId();
                List<PromotionPO> tempPromotionList = promotionIdPromotionListMap.get(promotionId);
                if(Collections3.isNotEmpty(tempPromotionList)){
                    PromotionPO promotion = tempPromotionList.get(0);
                    //满额优惠赠实赠赠品的可见性校验
                    if((promotion.getContentType().equals(4)||promotion.getContentType().equals(5)|| promotion.getContentType().equals(14))&& promotion.getGiftType()!=null && promotion.getGiftType()==1){
                        //获取赠品的商品id
                        List<Long> giftIds = new ArrayList<>();
                        if(Collections3.isNotEmpty(gifts)){
                            for(PromotionGiftItemPO gift : gifts){
                                if(promotion.getId().equals(gift.getPromotionId())){
                                    giftIds.add(gift.getGiftRef());
                                }
                            }
                        }
                        if(Collections3.isNotEmpty(giftIds)){
                            if(!giftPromotionCanShow(promotion,promotionLimitMap,mpId,mpInfoMap,mpStockByGiftList,giftIds)){
                                continue;
                            }
                        }
                    }
                    promotion.getGiftLimit4Multy();
                    PromotionDTO promotionDTO = new PromotionDTO();
                    promotionDTO.setUserType(userType);
                    promotionDTO.setPromotionId(promotionId);
                    promotionDTO.setPromotionType(promotion.getPromType());
                    promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
                    promotionDTO.setContentType(promotion.getContentType());
                    promotionDTO.setStartTime(promotion.getStartTime());
                    promotionDTO.setEndTime(promotion.getEndTime());
                    promotionDTO.setIsSeckill(promotion.getIsSeckill());
                    promotionDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));
                    promotionDTO.setCreateTime(promotion.getCreateTime());
                    promotionDTO.setGiftType(promotion.getGiftType());
                    promotionDTO.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
                    // The theme config supplies the over-limit behaviour when present.
                    MktThemeConfigPlainDto mktThemeConfigPlainDto = mktThemeConfigPlainDtoMap.get(promotionId);
                    if (null != mktThemeConfigPlainDto ) {
                        //插入promotionOverLimitType
                        promotionDTO.setPromotionOverlimitType(mktThemeConfigPlainDto.getOverlimitType());
                    }


                    if (promotion.getIsSuperposition() != null) {
                        promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);
                    }
                    // 把限时抢购对应的折扣类型
                    if (promotion.getPromType() != null && promotion.getPromType() == 1) {
                        if (promotion.getContentType() == 2) {
                            promotionDTO.setContentType(7);
                        } else if (promotion.getContentType() == 3) {
                            promotionDTO.setContentType(8);
                        }
                    }

                    //促销规则
                    List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<PromotionRuleDTO>();
                    Integer conditionType = 0;
                    List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
                    if (!Collections3.isEmpty(tempPromotionRuleList)) {
                        for (PromotionRulePO promotionRule : tempPromotionRuleList) {
                            boolean isSuperposition = promotionDTO.isSuperposition();
                            new PromotionRuleCalculator(promotionRule, isSuperposition);
                            PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
                            promotionRuleDTO.setConditionType(promotionRule.getConditionType());
                            promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
                            promotionRuleDTO.setContentType(promotionRule.getContentType());
                            promotionRuleDTO.setContentValue(promotionRule.getContentValue());
                            promotionRuleDTO.setId(promotionRule.getId());
                            promotionRuleDTO.setLevel(promotionRule.getLevel());
                            promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
                            promotionRuleDTO.setIsSuperposition(isSuperposition);

                            //规则中的商品--------------套餐需要计算虚拟品中的实品=============================
                            List<ProductInfoDTO> productInfoDtoList = getVirMpAndChildsForPackage(promotionScopeRecordMap.get(promotionRule.getId()), canSaleMpIds, packageMps);
                            if(Integer.valueOf(22).equals(promotion.getContentType())){
                                // For content type 22 the package prices are scaled by the fetched
                                // price map.
                                productInfoDtoList = setPriceForPackage(productInfoDtoList, priceMap);
                            }
                            promotionRuleDTO.setVirMpAndChilds(productInfoDtoList);
                            promotionRuleDtoList.add(promotionRuleDTO);
                            conditionType = promotionRule.getConditionType();
                        }

                    }
                    promotionDTO.setRuleList(promotionRuleDtoList);
                    //促销类型-描述配置
                    fillPromotionTypeDetails(promotionTypeDetailConfig, promotionDTO);
                    //判断是否是秒杀促销，是则会重置促销类型
                    if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
                        promotionDTO.setFrontPromotionType(1012);
                        String key = "7-9";
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                        }
                    }

                    if (promotionDTO.getPromotionType().intValue() == 9) {
                        // The type 9 key includes the content type and the last condition type,
                        // and its config also sets the front type.
                        String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }
                    if (promotionDTO.getPromotionType().intValue() == 15) {
                        // Type 15 packages always use the key "15-20" whatever their content type,
                        // and the config sets the front type.
                        String key = promotionDTO.getPromotionType() + "-" + 20;
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }
                    //限购
                    if(!Collections3.isEmpty(promotionLimitRuleMap)){
                        Long limitRefId = promotionSku.getSeriesParentId() != null ? promotionSku.getSeriesParentId() : promotionSku.getMpId()   ;//多规格商品对应【总限】
                        List<PromotionLimitRulePO> limitRulePoList = promotionLimitRuleMap.get(limitRefId);
                        if (Collections3.isNotEmpty(limitRulePoList)) {
                            for (PromotionLimitRulePO limitRulePo : limitRulePoList){
                                    if (limitRulePo.getPromotionId() != null && limitRulePo.getPromotionId().longValue() == promotionId.longValue()) {
                                        promotionDTO.setIndividualLimitNum(limitRulePo.getIndividualLimit());
                                        promotionDTO.setTotalLimitNum(limitRulePo.getTotalLimit());
                                        break;
                                    }
                            }
                        }
                    }
                    promotionDtoList.add(promotionDTO);
                }
            }
            // Newest promotions first by creation time; entries without a creation time, such as
            // the group-buy and cut-price ones, compare equal to everything.
            Collections.sort(promotionDtoList, new Comparator<PromotionDTO>() {
                @Override
                public int compare(PromotionDTO o1, PromotionDTO o2) {
                    if (o1 == null || o2 == null || o1.getCreateTime() == null || o2.getCreateTime() == null) {
                        return 0;
                    }
                    return o2.getCreateTime().compareTo(o1.getCreateTime());
                }
            });

            mpPromotionOutputDTO.setPromotionList(promotionDtoList);
            mpPromotionMapOutput.put(mpId,mpPromotionOutputDTO);
        }

        return mpPromotionMapOutput;
    }

    /**
     * 赠品标签处理
     */
    private Map<String, Integer> processingGiftTags(List<PromotionSkuPOExt> extList, List<PromotionRulePO> promotionRuleDtoList, List<PromotionPO> promotionDTO) {
        // Returns tags keyed by the promotion id followed directly by the product id, so "12" and
        // "345" give "12345". The value is 1 when the row's product or one of the promotion's gift
        // products has type 38, 0 when the promotion has no gift items, and absent otherwise. Only
        // gift items with channel code "-1" and a gift type add their gift products to the
        // base-info lookup.
        Map<String, Integer> mapIcon = Maps.newHashMap();
        if (CollectionUtils.isEmpty(extList) || CollectionUtils.isEmpty(promotionRuleDtoList) || CollectionUtils.isEmpty(promotionDTO)) {
            return mapIcon;
        }
        List<Long> mpIds = extList.stream().map(PromotionSkuPOExt::getMpId).collect(Collectors.toList());
        List<Long> ruleList = promotionRuleDtoList.stream().map(PromotionRulePO::getId).collect(Collectors.toList());
        List<Long> promotionList = promotionDTO.stream().map(PromotionPO::getId).collect(Collectors.toList());
        PromotionGiftItemPOExample promotionGiftItemPOExample = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria criteria = promotionGiftItemPOExample.createCriteria();
        criteria.andPromotionIdIn(promotionList);
        criteria.andPromotionRuleIdIn(ruleList);
        criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        criteria.andIsDeletedEqualTo(0);
        // Gift items for the given promotions and rules in the current company, excluding deleted
        // ones.
        List<PromotionGiftItemPO> itemPos = promotionGiftItemDAO.selectByExample(promotionGiftItemPOExample);
        if (CollectionUtils.isEmpty(itemPos)) {
            return mapIcon;
        }
        List<Long> newMpIds = itemPos.stream().filter(s -> "-1".equals(s.getChannelCode()) && s.getGiftType() != null).map(PromotionGiftItemPO::getGiftRef).collect(Collectors.toList());

        Map<Long, List<PromotionGiftItemPO>> groupList = itemPos.stream().collect(Collectors.groupingBy(PromotionGiftItemPO::getPromotionId));

        // mpIds was collected into a new list by the stream, so appending gift products to it
        // leaves the input rows unchanged.
        mpIds.addAll(newMpIds);

        Map<Long, MerchantProductListByPageOutDTO> productBaseInfo = productInfoRemoteService.getProductWithCacheBaseInfo(mpIds, null);
        for (PromotionSkuPOExt promotionSkuPOExt : extList) {
            MerchantProductListByPageOutDTO pageOutDto = productBaseInfo.get(promotionSkuPOExt.getMpId());
            if (pageOutDto != null && pageOutDto.getType() != null && pageOutDto.getType() == 38) {
                mapIcon.put(promotionSkuPOExt.getPromotionId() + "" + promotionSkuPOExt.getMpId(), 1);
                continue;
            }
            List<PromotionGiftItemPO> promotionGiftItemPos = groupList.get(promotionSkuPOExt.getPromotionId());
            if (CollectionUtils.isEmpty(promotionGiftItemPos)) {
                mapIcon.put(promotionSkuPOExt.getPromotionId() + "" + promotionSkuPOExt.getMpId(), 0);
                continue;
            }
            //默认不是赠品活动
            for (PromotionGiftItemPO promotionGiftItemPo : promotionGiftItemPos) {
                MerchantProductListByPageOutDTO byPageOutDTO = productBaseInfo.get(promotionGiftItemPo.getGiftRef());
                if (byPageOutDTO != null && byPageOutDTO.getType() != null && byPageOutDTO.getType() == 38) {
                    mapIcon.put(promotionSkuPOExt.getPromotionId() + "" + promotionSkuPOExt.getMpId(), 1);
                    break;
                }
            }
        }
        return mapIcon;
    }

    /**
     * 返回该套系虚商品及其子商品（两层）
     *
     * @param promotionScopeRecordPoList 该套系参与活动范围
     * @param canSaleMpIds               可售商品
     * @param packageMps                 model为该套系的商品取出来的订购商品  这里面已经去除了model
     * @return
     */
    private List<ProductInfoDTO> getVirMpAndChildsForPackage(List<PromotionScopeRecordPO> promotionScopeRecordPoList, List<Long> canSaleMpIds, List<MerchantProductListByPageOutDTO> packageMps) {
        // Builds the sellable products for one package rule, two levels deep. Records with a
        // series parent are children and contribute the parent id; records with no parent and
        // product type 3 are the virtual parents; all others are plain items, added directly when
        // their store product is sellable. Each collected parent that has a virtual record and a
        // sellable store product is then added with its sellable children. Returns null when there
        // are no sellable ids, no store products or no records; a parent id without its type 3
        // record is left out.
        if (Collections3.isEmpty(canSaleMpIds) || Collections3.isEmpty(packageMps)) {
            return null;
        }
        // 所有套系的虚商品对应的可售实商品 映射下 可售
        Map<Long, MerchantProductListByPageOutDTO> mpIdStoreMpMap = Collections3.extractToMap(packageMps, "mpId");

        List<ProductInfoDTO> virMpAndChilds = new ArrayList<>();

        // 存放套系的虚商品Id
        List<Long> virMps = Lists.newArrayList();

        // 存放套系的虚商品映射
        Map<Long, PromotionScopeRecordPO> virMap = new HashMap<>();

        if (Collections3.isNotEmpty(promotionScopeRecordPoList)) {
            // 存放套系的虚商品父级 映射
            for (PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordPoList) {

                if (promotionScopeRecord.getSeriesParentId() != null) {
                    // 虚商品不重复 就填充
                    if (!virMps.contains(promotionScopeRecord.getSeriesParentId())) {
                        virMps.add(promotionScopeRecord.getSeriesParentId());
                    }
                    continue;
                } else if ((promotionScopeRecord.getSeriesParentId() == null) && (promotionScopeRecord.getTypeOfProduct() == 3)) {
                    virMap.put(promotionScopeRecord.getMpId(), promotionScopeRecord);
                    continue;
                } else {
                    MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecord.getMpId());
                    if (storeMp != null && canSaleMpIds.contains(storeMp.getId())) {
                        ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                        productInfoDTO.setMpId(storeMp.getId());

                        // The scope record's promotion price becomes the item price, and the store
                        // product id replaces the merchant product id.
                        productInfoDTO.setPrice(promotionScopeRecord.getPromPrice());
                        virMpAndChilds.add(productInfoDTO);
                    }
                }
            }
            // 已虚商品父Id分组得到所有子商品
            Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordChildMap = Collections3.partitionByProperty(promotionScopeRecordPoList, "seriesParentId");

            for (Long parent : virMps) {
                ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                PromotionScopeRecordPO promotionScopeRecordVir = virMap.get(parent);

                if (null == promotionScopeRecordVir) {
                    continue;
                }

                MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecordVir.getMpId());
                if (storeMp != null && canSaleMpIds.contains(storeMp.getId())) {
                    productInfoDTO.setMpId(storeMp.getId());

                    productInfoDTO.setPrice(promotionScopeRecordVir.getPromPrice());
                    // 子集
                    List<PromotionScopeRecordPO> promScopeRecordPoList = promotionScopeRecordChildMap.get(parent);
                    if (Collections3.isNotEmpty(promScopeRecordPoList)) {
                        for (PromotionScopeRecordPO promotionScopeRecordPo : promScopeRecordPoList) {
                            MerchantProductListByPageOutDTO storeMpChild = mpIdStoreMpMap.get(promotionScopeRecordPo.getMpId());
                            if (storeMpChild != null && canSaleMpIds.contains(storeMpChild.getId())) {
                                ProductInfoDTO productInfoDtoChild = new ProductInfoDTO();
                                productInfoDtoChild.setMpId(storeMpChild.getId());

                                productInfoDtoChild.setPrice(promotionScopeRecordPo.getPromPrice());
                                // Children go into the list held by the parent DTO, so
                                // ProductInfoDTO must initialise that list.
                                productInfoDTO.getChilds().add(productInfoDtoChild);
                            }
                        }
                    }
                    // 虚商品
                    virMpAndChilds.add(productInfoDTO);
                }
            }
        } else {
            return null;
        }
        return virMpAndChilds;
    }


    /**
     * @param list：res
     * @param priceMap：key为mpId value为系数
     * @description 给虚商品和子商品添加原价
     */
    private List<ProductInfoDTO> setPriceForPackage(List<ProductInfoDTO> list, Map<Long, BigDecimal> priceMap) {
        // Scales each parent and child price by its price-map entry divided by 10, half-up to two
        // decimals: an entry of 8 and a price of 50.00 give 40.00. Items without a map entry or
        // without a price stay unchanged; the list is changed in place and returned.
        if (Collections3.isNotEmpty(list)) {
            // 存放mpId
            List<Long> mpIds = new ArrayList<>();
            for (ProductInfoDTO productInfoDTO : list) {
                mpIds.add(productInfoDTO.getMpId());
                if (Collections3.isNotEmpty(productInfoDTO.getChilds())) {
                    for (ProductInfoDTO productInfoDTODTO : list) {
                        mpIds.add(productInfoDTODTO.getMpId());
                    }
                }
            }

            for (ProductInfoDTO productInfoDTO : list) {
                if (priceMap.get(productInfoDTO.getMpId()) != null) {
                    if (productInfoDTO.getPrice() != null) {
                        productInfoDTO.setPrice(priceMap.get(productInfoDTO.getMpId()).multiply(productInfoDTO.getPrice()).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP));
                    }
                }
                if (Collections3.isNotEmpty(productInfoDTO.getChilds())) {
                    for (ProductInfoDTO childProductInfoDTO : productInfoDTO.getChilds()) {

                        if (priceMap.get(childProductInfoDTO.getMpId()) != null) {
                            if (childProductInfoDTO.getPrice() != null) {
                                childProductInfoDTO.setPrice(priceMap.get(childProductInfoDTO.getMpId()).multiply(childProductInfoDTO.getPrice()).divide(new BigDecimal(10), 2, BigDecimal.ROUND_HALF_UP));
                            }
                        }

                    }
                }
            }
        }

        return list;
    }

    /**
     * 查询单品促销购买限制
     *
     * @param userId
     * @param inputDTO
     * @return
     */
    private List<SinglePromotionRuleVO> buildSinglePromotionLimitInfo(Long userId, MPPromotionListInputDTO inputDTO,
                                                                      List<SinglePromotionRuleVO> singleRules, Map<Long, Integer> mpNum) {
        // Attaches purchase-limit results to single-promotion entries. Each limit reference (a
        // virtual parent or a product) gets one availability budget from the first matching
        // entry's limit row: the smallest of total left, personal surplus and order limit. Each
        // product under that reference then consumes its quantity from the budget and is marked
        // over limit when its quantity exceeds what is left.
        List<SinglePromotionRuleVO> resultLimitInfo = new ArrayList<>();
        if (Collections3.isEmpty(singleRules)) {
            return resultLimitInfo;
        }
        if (Collections3.isEmpty(singleRules)) {
            return resultLimitInfo;
        }

        // Sorted by start time so the earliest rule per product wins in the map below; every rule
        // must have a start time.
        singleRules = singleRules.stream().sorted(Comparator.comparing(SinglePromotionRuleVO::getStartTime)).collect(Collectors.toList());
        // The map keeps the first rule per product when keys collide.
        Map<Long, SinglePromotionRuleVO> mpIdAndSingleRuleMap = singleRules.stream().collect(Collectors.toMap(SinglePromotionRuleVO::getMpId, Function.identity(), (k1,k2)->k1));

        List<Long> promotionIds = new ArrayList<>();
        List<Long> mmpIds = new ArrayList<>();
        List<Long> mpIds = new ArrayList<>();

        for (SinglePromotionRuleVO single : singleRules) {
            Long promotionId = single.getPromotionId();
            if (!promotionIds.contains(promotionId) && promotionId != null) {
                promotionIds.add(promotionId);
            }
            Long mmpId = single.getMmpId();
            if (!mmpIds.contains(mmpId) && mmpId != null) {
                mmpIds.add(mmpId);
            }
            Long mpId = single.getMpId();
            if (!mpIds.contains(mpId) && mpId != null) {
                mpIds.add(mpId);
            }
        }
        // No promotions or no mmp ids means no limits can be resolved.
        if (Collections3.isEmpty(promotionIds) || Collections3.isEmpty(mmpIds)) {
            return resultLimitInfo;
        }
        // Resolves limit references from product ids first and falls back to mmp ids when that
        // yields nothing; the available-id map is resolved the same way.
        List<Long> virMmpIds = promotionReadManage.getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mpIds);
        if (CollectionUtils.isEmpty(virMmpIds)) {
            virMmpIds = promotionReadManage.getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        }
        Map<String, Long> mmpIdMap = promotionReadManage.getAvailableMpIdByPromotionScopeRecord(promotionIds, mpIds);
        if (MapUtils.isEmpty(mmpIdMap)) {
            mmpIdMap = promotionReadManage.getAvailableMpIdByPromotionScopeRecord(promotionIds, mmpIds);
        }
        if (Collections3.isEmpty(virMmpIds) || Collections3.isEmpty(mmpIdMap)) {
            return resultLimitInfo;
        }
        // Query entries whose mmp id is replaced by the virtual id from the map when one exists
        // for promotionId_mmpId.
        List<PromotionMpLimitVO> mps = buildMpLimitVO(singleRules, mmpIdMap);
        List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, virMmpIds, userId, 0, 3, inputDTO.getChannelCode(), mps, null);

        Map<Long, PromotionIndividualLimitPO> individualLimitMap = getIndividualLimitList(userId, promotionIds, virMmpIds);

        if (Collections3.isEmpty(limitExtPoList)) {
            return resultLimitInfo;
        }
        // Limit rows keyed promotionId_mpId_storeMerchantId; the lookup below uses the limit
        // reference as the middle part and the rule's store id as the last part.
        Map<String, PromotionLimitExtPO> extMap = new HashMap<>();
        for (PromotionLimitExtPO promotionLimit : limitExtPoList) {
            // 企业
            extMap.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId() + "_" + promotionLimit.getStoreMerchantId(), promotionLimit);
        }

        Map<Long, List<Long>> limitRefAndMpIdMap = buildMmpIdToMpIdsMap(mps);

        /*Semantics: processing by Limit_ref; the data in the limitExtPOS results on mmp_id, but may include multiple promotions
        limit数据以mmp_id为准，但可能包括多个promotion的数据*/
        for (Long limitRef : virMmpIds) {
            /* 组装出虚拟商品和实商品截取 */
            List<Long> subMpIds = limitRefAndMpIdMap.get(limitRef);
            // A reference with no mapped products is treated as its own single product.
            if (CollectionUtils.isEmpty(subMpIds)) {
                subMpIds = new ArrayList<>();
                subMpIds.add(limitRef);
            }
            PromotionIndividualLimitPO promotionIndividualLimitPO = individualLimitMap.get(limitRef);
            boolean hasLimitFlag = true;
            if (Collections3.isNotEmpty(subMpIds)) {
                Integer availableNum = null;
                Integer type = 0;
                for (Long subMpId : subMpIds) {
                    SinglePromotionRuleVO singleRuleVO = mpIdAndSingleRuleMap.get(subMpId);
                    if (singleRuleVO == null) {
                        continue;
                    }
                    String key = singleRuleVO.getPromotionId() + "_" + limitRef + "_" + singleRuleVO.getStoreId();
                    if (Collections3.isEmpty(extMap) || !extMap.containsKey(key)) {
                        continue;
                    }
                    PromotionLimitExtPO limitExtPo = extMap.get(key);
                    if (limitExtPo == null) {
                        limitExtPo = new PromotionLimitExtPO();
                    }

                    // Personal surplus is the personal limit minus the user's channel sale count
                    // when the individual record belongs to the same promotion, so a limit of 5
                    // with 2 bought gives 3. A null or 0 limit is left as it is.
                    Integer singleSurplus = limitExtPo.getSingleTotalLimit();
                    if (singleSurplus != null && singleSurplus != 0 && promotionIndividualLimitPO != null && promotionIndividualLimitPO.getPromotionId().equals(limitExtPo.getPromotionId())) {
                        singleSurplus = singleSurplus - promotionIndividualLimitPO.getChannelSaleCount();
                    }

                    // The budget is computed only once per reference, from the first product that
                    // has a limit row; later products share and reduce it.
                    if (availableNum == null) {
                        Integer singleLimit = limitExtPo.getSingleTotalLimit();    // 个人限购
                        Integer totalLimit = limitExtPo.getAllTotalLimit();   // 累计限购
                        Integer orderLimit = limitExtPo.getOrderLimit();   // 当前限购
                        // No limit of any kind means no over-limit check for this reference.
                        if (singleLimit == null && totalLimit == null && orderLimit == null) {
                            hasLimitFlag = false;
                        }
                        if (hasLimitFlag) {
                            int totalLeft = 0;
                            // Candidates lower the budget in the order total, personal, order;
                            // each smaller value replaces it and records its type 1, 2 or 3.
                            // Example: total 10 with 4 sold gives 6, personal surplus 3 then gives
                            // 3 with type 2, and order limit 5 leaves it at 3.
                            if (totalLimit != null) {  // 累计
                                Integer totalSaleCount = limitExtPo.getAllSaleCount() == null ? 0 : limitExtPo.getAllSaleCount();
                                totalLeft = totalLimit - totalSaleCount;
                                if (availableNum == null || (availableNum > totalLeft)) {
                                    type = 1;
                                    availableNum = totalLeft;
                                }
                            }
                            if (singleLimit != null) {  // 个人
                                if ((availableNum == null) || (availableNum > singleSurplus)) {
                                    type = 2;
                                    availableNum = singleSurplus;
                                }
                            }
                            int orderLeft = 0;
                            if (orderLimit != null) {  // 限购
                                orderLeft = limitExtPo.getOrderLimit() == null ? 0 : limitExtPo.getOrderLimit();
                                if (availableNum == null || (availableNum > orderLeft)) {
                                    type = 3;
                                    availableNum = orderLeft;
                                }
                            }
                        }
                    }
                    PromotionLimitDTO promotionLimitInfo = new PromotionLimitDTO();
                    promotionLimitInfo.setMpId(subMpId);
                    promotionLimitInfo.setPromotionId(singleRuleVO.getPromotionId());
                    promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
                    promotionLimitInfo.setIndividualLimitNum(limitExtPo.getSingleTotalLimit());
                    promotionLimitInfo.setTotalLimitNum(limitExtPo.getAllTotalLimit());
                    promotionLimitInfo.setAllSaleCount(limitExtPo.getAllSaleCount());
                    promotionLimitInfo.setOverLimitType(singleRuleVO.getOverLimitType());
                    promotionLimitInfo.setOrderLimit(limitExtPo.getOrderLimit());
                    // 剩余可购买数量
                    Integer orderLimitNum = limitExtPo.getOrderLimit();
                    // Displayed limit number: total minus sold, then lowered by a non-zero order
                    // limit and a non-zero personal surplus.
                    Integer totalLimt = Checkouts.safeSubtract(limitExtPo.getAllTotalLimit(), limitExtPo.getAllSaleCount());
                    Integer min = totalLimt;
                    if (orderLimitNum != null && orderLimitNum != 0) {
                        min = Math.min(orderLimitNum, totalLimt);
                    }
                    if (singleSurplus != null && singleSurplus != 0) {
                        min = Math.min(singleSurplus, min);
                    }
                    promotionLimitInfo.setLimitNum(min);
                    // Over limit when the budget minus the line quantity is negative. Example:
                    // budget 3 and quantity 5 is over with an excess of 2; a budget of 0 or less
                    // marks the whole quantity of 5 as excess.
                    if (hasLimitFlag && (availableNum - mpNum.get(subMpId)) < 0) {
                        promotionLimitInfo.setOver(true);
                        promotionLimitInfo.setType(type);
                        if (availableNum <= 0) {  //剩余可购为负数的，直接为负数本次购买数
                            promotionLimitInfo.setOverLimitNum(mpNum.get(subMpId));
                        } else {
                            promotionLimitInfo.setOverLimitNum(mpNum.get(subMpId) - availableNum);
                        }
                        logger.info("超过个人购买限制：promotionId:{},mpId:{}", singleRuleVO.getPromotionId(), subMpId);
                    } else {
                        promotionLimitInfo.setOver(false);
                        promotionLimitInfo.setType(0);
                        promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
                        promotionLimitInfo.setOverLimitNum(0);
                    }
                    singleRuleVO.setLimitInfo(promotionLimitInfo);
                    if (hasLimitFlag) {
                        // The quantity is consumed from the shared budget, so the next product
                        // under the same reference sees less.
                        availableNum = availableNum - mpNum.get(subMpId);
                    }
                    resultLimitInfo.add(singleRuleVO);
                }
            }
        }
        return resultLimitInfo;
    }

    /**
     * 获取个人限购商品购买数限制（匹配商品组合）
     *
     * @param userId
     * @param promotionIds
     * @param virMmpIds
     * @return
     */
    private Map<Long, PromotionIndividualLimitPO> getIndividualLimitList(Long userId, List<Long> promotionIds, List<Long> virMmpIds) {
        // The user's individual purchase records for these promotions and references, keyed by
        // limit reference; empty for anonymous users. Collectors.toMap throws on a duplicate
        // reference, so at most one record per reference is expected.
        Map<Long, PromotionIndividualLimitPO> hashMap = Maps.newHashMap();
        if (userId == null) {
            return hashMap;
        }
        List<PromotionIndividualLimitPO> individualLimitList = promotionLimitReadManage.queryPromotionLimitByUserId(promotionIds, userId, virMmpIds);
        if (CollectionUtils.isEmpty(individualLimitList)) {
            return hashMap;
        }
        return individualLimitList.stream().collect(Collectors.toMap(PromotionIndividualLimitPO::getLimitRef, Function.identity()));
    }

    /**
     * 获取关联的mp商品
     *
     * @param mps
     * @return
     */
    private Map<Long, List<Long>> buildMmpIdToMpIdsMap(List<PromotionMpLimitVO> mps) {
        // Groups the query entries' product ids under their mmp id, which may be virtual; entries
        // without an mmp id are ignored.
        Map<Long, List<Long>> mmpToMpIdsMap = new HashMap<>();
        for (PromotionMpLimitVO limitMp : mps) {
            Long virMmpId = limitMp.getMmpId();
            if (virMmpId != null) {
                if (mmpToMpIdsMap.get(virMmpId) == null) {
                    mmpToMpIdsMap.put(virMmpId, new ArrayList<>());
                }
                mmpToMpIdsMap.get(virMmpId).add(limitMp.getMpId());
            }
        }
        return mmpToMpIdsMap;
    }

    /**
     * 查询所需参数
     *
     * @param singleRules
     * @param mmpIdMap
     * @return
     */
    private List<PromotionMpLimitVO> buildMpLimitVO(List<SinglePromotionRuleVO> singleRules, Map<String, Long> mmpIdMap) {
        // One query entry per rule; the mmp id is replaced by the virtual id found under the
        // promotionId_mmpId key, such as "101_77", when there is one.
        List<PromotionMpLimitVO> res = new ArrayList<>();
        for (SinglePromotionRuleVO mp : singleRules) {
            StringBuilder builder = new StringBuilder();
            builder.append(mp.getPromotionId()).append("_").append(mp.getMmpId());
            Long virMmpId = mmpIdMap.get(builder.toString());
            PromotionMpLimitVO vo = new PromotionMpLimitVO();
            vo.setMmpId(mp.getMmpId());
            if (virMmpId != null) {
                vo.setMmpId(virMmpId);
            }
            vo.setMpId(mp.getMpId());
            vo.setStoreId(mp.getStoreId());
            vo.setPromotionId(mp.getPromotionId());
            res.add(vo);
        }
        return res;
    }

    /**
     * promotion DTO 中的iconText字段需要在promotionTpe和content type不同组合的情况下有不同的显示
     * 需要根据运营后台的详细类型定义配置去设置
     *
     * @param promotionDTO
     */
    private void fillPromotionTypeDetails(Map<String, Map<String, String>> promotionTypeDetailConfig, PromotionDTO promotionDTO) {
        // Sets icon fields from the config under promotionType-contentType, such as "4-1"; both
        // types must be set or nothing changes. Type 4 also gets give-away icon 0 with the text
        // "满领", and type 1 for user type 1 gets the "新人" prefix.
        if (promotionDTO.getPromotionType() == null || promotionDTO.getContentType() == null) {
            logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(), promotionDTO.getContentType());
            return;
        }
        String key = String.valueOf(promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType());
        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
        if (configInst != null) {
            if (promotionDTO.getPromotionType().intValue() == 4) {
                promotionDTO.setGiveAwayIcon(0);
                promotionDTO.setGiveAwayIconText("满领");
            }
            // 赋值优惠类型详情
            String iconText = configInst.get("iconText");
            if (ObjectUtils.equals(1, promotionDTO.getPromotionType()) && ObjectUtils.equals(1, promotionDTO.getUserType())) {
                iconText = "新人" + iconText;
            }
            promotionDTO.setIconText(iconText);
            promotionDTO.setIconUrl(configInst.get("iconUrl"));
            promotionDTO.setIconWeight(configInst.get("iconWeight"));
            promotionDTO.setBgColor(configInst.get("bc"));
            promotionDTO.setFontColor(configInst.get("fc"));

        } else {
            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(), promotionDTO.getContentType());
        }

    }

    /**
     * Per product, only the highest priority promotion of type 1 survives; rows of other types,
     * and rows whose promotion is unknown, are kept. Ties keep the first seen, and the output
     * order follows the grouping map's iteration.
     */
    private List<PromotionSkuPOExt> getTopPrioritySinglePromotion(List<PromotionSkuPOExt> promotionSkuList, Map<Long, PromotionPO> promMap) {
        List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<>();
        if(Collections3.isEmpty(promotionSkuList)) {
            return newPromotionSkuList;
        }
        // PromotionSkuPOExt --》 分类  PromotionPO --》 排序  活动
        Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
        for (Map.Entry<Long, List<PromotionSkuPOExt>> entry : promotionSkuMap.entrySet()) {
            Integer priorityHighest = -1;
            PromotionSkuPOExt promotionSkuHighest = null;
            for (PromotionSkuPOExt promotionSkuTemp : entry.getValue()) {
                PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
                if(promotion!=null && promotion.getPromType().equals(1)) {
                    if(priorityHighest < promotion.getPriority()) {
                        priorityHighest = promotion.getPriority();
                        promotionSkuHighest = promotionSkuTemp;
                    }
                } else {
                    newPromotionSkuList.add(promotionSkuTemp);
                }
            }
            if(promotionSkuHighest!=null) {
                newPromotionSkuList.add(promotionSkuHighest);
            }
        }
        return newPromotionSkuList;
    }

    /**
     * Decides whether a physical gift promotion may be shown for a product. The sum over its gifts
     * of min(stock − frozen, total limit − sold) must be positive, with no limit row meaning
     * unlimited. Example: gift A with stock 10, frozen 4, limit 20 and 18 sold gives 2, gift B
     * without stock data gives 0, and the sum of 2 shows the promotion. Missing product info makes
     * the result false.
     */
    private boolean giftPromotionCanShow(PromotionPO promotion, Map<Long, List<PromotionLimitPO>> promotionLimitMap,
                                         Long mpId, Map<Long, MerchantProductListByPageOutDTO> mpInfoMap,
                                         List<MerchantProductStockDTO> mpStockByGiftList, List<Long> giftIds) {
        Long promotionId = promotion.getId();
        /*1.有赠品
          2.赠品还有库存
          3.赠品还有限购
        */
        if(Collections3.isEmpty(mpInfoMap) || Collections3.isEmpty(giftIds) ){
            return  false;
        }
        //赠品是主商品本身则自己赠送自己
        if(promotion.getContentType().equals(5) && giftIds.contains(mpId)){
            giftIds = Arrays.asList(mpId);
        }

        if(mpStockByGiftList == null){
            mpStockByGiftList = Collections.emptyList();
        }
        Map<Long, MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList,"merchantProductId");
        Map<Long,PromotionLimitPO> giftLimitMap = new HashMap();
        if(!Collections3.isEmpty(promotionLimitMap)) {
            List<PromotionLimitPO> tempPromotionLimits = ((List)promotionLimitMap.get(promotionId));
            if (Collections3.isNotEmpty(tempPromotionLimits)) {
                for (PromotionLimitPO tempPromotionLimit: tempPromotionLimits) {
                    // Only limit rows with rule type 1 count as gift limits, keyed by the gift
                    // reference.
                    if(tempPromotionLimit.getRuleType().intValue() == 1) {
                        giftLimitMap.put(tempPromotionLimit.getLimitRef(),tempPromotionLimit);
                    }
                }
            }
        }

        //赠品可购买数量
        int canNum = 0;
        for (Long giftId: giftIds) {
            MerchantProductListByPageOutDTO mpDTO = mpInfoMap.get(giftId);
            MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
            int stockNum = 0;
            if(mpDTO!= null && merchantProductStockDTO != null){
                int realStock=0;
                int realFrozenStock=0;
                if(null != merchantProductStockDTO.getRealStockNum()){ //真实库存
                    realStock =  merchantProductStockDTO.getRealStockNum().intValue();
                }
                if(merchantProductStockDTO.getRealFrozenStockNum() != null){ //真实占用库存
                    realFrozenStock =  merchantProductStockDTO.getRealFrozenStockNum().intValue();
                }
                stockNum = realStock - realFrozenStock;
            }
            PromotionLimitPO giftLimit = giftLimitMap.get(giftId);

            int limitNum = 0;
            if(giftLimit != null){
                int totalLimit = giftLimit.getTotalLimit();
                int saleCount  = giftLimit.getSaleCount();
                limitNum = totalLimit-saleCount;
            } else {
                limitNum =Integer.MAX_VALUE;
            }

            // A negative stock or limit remainder lowers the total.
            canNum += stockNum>limitNum ?limitNum:stockNum;
        }
        if(canNum <=0){
            return false;
        }
        return true;
    }

    /**
     * @Description:  批量获取促销活动的限购以及剩余可售库存信息
     */
    @Override
    public PromotionLimitListOutputDTO batchGetPromotionLimitInfo(CommonInputDTO<PromotionLimitListInputDTO> commonInputDTO) {
        // Returns remaining limit and sale data for group-buy or cut-price activities. Only the
        // first 100 input entries are used, and an empty list or a missing front type returns an
        // empty result.
        PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();

        Integer frontPromotionType = commonInputDTO.getData().getFrontPromotionType();
        List<PromotionLimitInputDTO> limitInputDtoList = commonInputDTO.getData().getLimitInputList();
        if (Collections3.isEmpty(limitInputDtoList) || null == frontPromotionType) {
            return result;
        }
        // 最多取前100条, 查询限购信息
        if (limitInputDtoList.size() > 100) {
            limitInputDtoList = limitInputDtoList.subList(0, 100);
        }
        List<Long> activityIdList = Collections3.extractToList(limitInputDtoList, "promotionId");
        List<Long> mpIdList = Collections3.extractToList(limitInputDtoList, "mpId");
        result = this.getPromotionActivityLimitInfo(frontPromotionType, activityIdList, mpIdList, commonInputDTO.getData().getFilterTime());
        return result;
    }

    @Override
    public Map<Long, List<ProductPromotionResponse>> queryProductAllPromotion(InputDTO<List<ProductPromotionRequest>> input) {
        // 获取入参
        Long companyId = ObjectUtils.defaultIfNull(input.getCompanyId(), 2915L);
        // Returns, per product, the id and type of every live promotion found by cache type 10 for
        // the given product-store pairs.
        List<ProductPromotionRequest> list = input.getData();
        // 如果处方药功能没启用则过滤处方药
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // Prescription items are removed unless the prescription switch is on.
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            list = list.stream().filter(a -> !PromotionDict.PRODUCT_PRESCRIPTION.equals(a.getMedicalType())).collect(Collectors.toList());
        }
        // Product and store ids are taken from every remaining line, in order and without dedup.
        List<Long> mpIdList = list.stream().map(ProductPromotionRequest::getMpId).collect(Collectors.toList());
        List<Long> storeIds = list.stream().map(ProductPromotionRequest::getStoreId).collect(Collectors.toList());
        // 构造商品获取参数
        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);
        skuInputDTO.setStoreIds(storeIds);
        skuInputDTO.setProductStoreList(list);
        // 根据门店获取商品生效的活动
        List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO ,PromotionDict.PROMOTION_SKU_CACHE_TYPE_10, companyId);
        // 转成map返回
        return promotionSkuListAll.stream().collect(Collectors.groupingBy(PromotionSkuPOExt::getMpId, Collectors.mapping(k -> {
            // Each row becomes a response carrying only the promotion id and type, grouped by
            // product.
            ProductPromotionResponse response = new ProductPromotionResponse();
            response.setPromotionId(k.getPromotionId());
            response.setPromotionType(k.getPromotionType());
            return response;
        }, Collectors.toList())));
    }

    /**
     * 获取商品营销主图促销信息
     * @param input
     * @return
     */
    @Override
    public List<PromotionMainPictureOutputDTO> getPromotionMainPicture(InputDTO<PromotionMainPictureInputDTO> input) {
        // Returns main-picture promotion data for products. Scope records of ongoing main-picture
        // promotions are filtered by theme eligibility for the supplied user, and each record of
        // an eligible promotion becomes an output with its custom fields, plus the promotion's
        // picture, title and time window when the detail is found. userInfo is dereferenced
        // directly, so it must be supplied.
        List<PromotionMainPictureOutputDTO> result = new ArrayList<>();
        PromotionMainPictureInputDTO data = input.getData();
        List<PromotionMainPictureInputDTO.ProductDTO> productDTOList = data.getProductDTOS();
        UserInfoDTO userInfo = data.getUserInfoDTO();
        Long userId = data.getUserId();
        // 获取入参
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        // 如果处方药功能没启用则过滤处方药
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        if (viewResponse == null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1) {
            productDTOList = productDTOList.stream().filter(a -> !PromotionDict.PRODUCT_PRESCRIPTION.equals(a.getMedicalType())).collect(Collectors.toList());
        }
        // An empty product list, whether from the start or after prescription filtering, returns
        // the empty result.
        if (CollectionUtils.isEmpty(productDTOList)) {
            logger.info("处方药完全过滤直接返回");
            return result;
        }

        List<Long> mpIds = productDTOList.stream().map(a -> a.getMpId()).distinct().collect(Collectors.toList());
        Map param = new HashMap<>();
        param.put("mpIds", mpIds);
        // Scope records are queried by product ids through a parameter map keyed "mpIds".
        List<PromotionScopeRecordPO> recordPOList = promotionScopeRecordDAO.queryPromotionPictureByParams(param);
        if (CollectionUtils.isEmpty(recordPOList)) {
            logger.info("未查询到商品正在进行中的营销主图促销活动");
            return result;
        }
        List<Long> skuPromotionIdList = recordPOList.stream().map(a -> a.getPromotionId()).distinct().collect(Collectors.toList());

        // 根据组织查询
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);
        // No theme configs means no promotion can pass the filter.
        if (map.isEmpty()) {
            return result;
        }
        // 用户信息
        Integer userType = ObjectUtils.defaultIfNull(userInfo.getUserScope(), 1);
        Long purchaseId = userInfo.getPurchaseId();
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = new UserIdentityInfoOutputDTO();
        UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
        userInfoOutputDTO.setUserId(userInfo.getUserId());
        userIdentityInfoOutputDTO.setUserInfo(userInfoOutputDTO);
        if (userInfo.getMemberType() != null) {
            MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
            memberInfoOutputDTO.setMemberLevelCode(userInfo.getMemberLevelId());
            memberInfoOutputDTO.setMemberType(userInfo.getMemberType());
            userIdentityInfoOutputDTO.setMemberInfo(memberInfoOutputDTO);
        }

        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(data.getPlatformId());
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        mktFilterConditionVO.setChannelCode(data.getChannelCode());
        mktFilterConditionVO.setPurchaseId(purchaseId);
        // 统一过滤方法看是否存在
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
        List<PromotionPO> promotionListAll = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
        if (Collections3.isEmpty(promotionListAll)) {
            return result;
        }

        // Records are emitted in query order. Every record of an eligible promotion is output even
        // when its detail was not found, in which case only the ids and custom fields are set.
        recordPOList.stream().forEach(item -> {
            if (checkedPromIdList.contains(item.getPromotionId())) {
                PromotionMainPictureOutputDTO outputDTO = new PromotionMainPictureOutputDTO();
                outputDTO.setMpId(item.getMpId());
                outputDTO.setPromotionId(item.getPromotionId());
                outputDTO.setCustomOne(item.getCustomOne());
                outputDTO.setCustomTwo(item.getCustomTwo());
                outputDTO.setCustomThree(item.getCustomThree());
                outputDTO.setCustomFour(item.getCustomFour());

                // Linear scan per record to find its promotion detail.
                List<PromotionPO> collect = promotionListAll.stream()
                        .filter(a -> a.getId().equals(item.getPromotionId()))
                        .collect(Collectors.toList());
                if(CollectionUtils.isNotEmpty(collect)) {
                    // 添加图片
                    outputDTO.setPromPicture(collect.get(0).getPromPicture());
                    // Fixed promotion type 26 for every main-picture output.
                    outputDTO.setPromotionType(26);
                    outputDTO.setPromTitle(collect.get(0).getPromTitle());
                    outputDTO.setStartTime(collect.get(0).getStartTime());
                    outputDTO.setEndTime(collect.get(0).getEndTime());

                }
                result.add(outputDTO);
            }
        });
        return result;
    }

    /**
     * Builds the limit map keyed themeId_mpId. Plain products use their own limit row; series
     * children (type 2 with a parent) are collected, and after a second query by parent ids each
     * child receives its parent's row.
     */
    private PromotionLimitListOutputDTO getPromotionActivityLimitInfo(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList, Boolean isFilterTime) {
        PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();
        // 获取有效的促销活动id
        List<Long> effActivityIds = getEffActivityIds(frontPromotionType, activityIdList, isFilterTime);
        if (com.calvatro.basics.utils.Collections3.isEmpty(effActivityIds)) {
            return result;
        }
        // 获取活动商品可售库存和限购数信息
        List<PromotionMpLimitDTO> mpLimitDtoList = getPromotionStockLimitInfo(frontPromotionType, effActivityIds, mpIdList);

        // 封装所有有库存限购,限量的商品数据
        Map<String, PromotionLimitOutputDTO> limitMap = Maps.newHashMap();
        // 系列商品与父商品的映射关系
        Map<Long, Set<Long>> seriesMap = Maps.newHashMap();
        // 所有系列商品的父商品id
        List<Long> seriesIdList = Lists.newArrayList();
        // Rows with type 2 but no parent id are skipped.
        for (PromotionMpLimitDTO mpLimit : mpLimitDtoList) {
            if (2 == mpLimit.getTypeOfProduct().intValue()) {
                if (null != mpLimit.getSeriesParentId()) {
                    seriesIdList.add(mpLimit.getSeriesParentId());
                    if (!seriesMap.containsKey(mpLimit.getSeriesParentId())) {
                        seriesMap.put(mpLimit.getSeriesParentId(), Sets.newHashSet());
                    }
                    seriesMap.get(mpLimit.getSeriesParentId()).add(mpLimit.getMpId());
                }
            } else {
                // 非系列商品
                buildPromotionLimitInfo(mpLimit.getMpId(), mpLimit, limitMap);
            }
        }

        // 系列商品
        if (MapUtils.isNotEmpty(seriesMap)) {
            // Parents' rows are fetched by parent id, and each row is copied to all of that
            // parent's recorded children.
            List<PromotionMpLimitDTO> promotionMpLimitDtoList = getPromotionStockLimitInfo(frontPromotionType, effActivityIds, seriesIdList);
            if (Collections3.isNotEmpty(promotionMpLimitDtoList)) {
                for (PromotionMpLimitDTO limitDTO : promotionMpLimitDtoList) {
                    if (!seriesMap.containsKey(limitDTO.getMpId())) {
                        continue;
                    }
                    for (Long mpId : seriesMap.get(limitDTO.getMpId())) {
                        buildPromotionLimitInfo(mpId, limitDTO, limitMap);
                    }
                }
            }
        }
        result.setLimitMap(limitMap);
        return result;
    }

    /**
     * Front type 2000 queries group-buy themes with status 4, filtered by the current date only
     * when isFilterTime is true; 3001 queries cut-price themes with status 4 that are always
     * time-filtered. Any other type, or no matching theme, returns null.
     */
    private List<Long> getEffActivityIds(Integer frontPromotionType, List<Long> activityIdList, Boolean isFilterTime){
        if(frontPromotionType.equals(2000)){
            PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
            PatchGrouponThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
            themeCriteria.andIdIn(activityIdList);
            themeCriteria.andStatusEqualTo(4);
            if(isFilterTime){
                themeCriteria.andEffStartDateLessThanOrEqualTo(new Date());
                themeCriteria.andEffEndDateGreaterThanOrEqualTo(new Date());
            }
            List<PatchGrouponThemePO> grouponThemePoList = null;
            grouponThemePoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
            if(com.calvatro.basics.utils.Collections3.isEmpty(grouponThemePoList)) {
                return null;
            }
            return Collections3.extractToList(grouponThemePoList,"id");
        }else if(frontPromotionType.equals(3001)){
            CutPriceThemePOExample themeExample = new CutPriceThemePOExample();
            CutPriceThemePOExample.Criteria themeCriteria = themeExample.createCriteria();
            themeCriteria.andIdIn(activityIdList);
            themeCriteria.andStatusEqualTo(4);
            themeCriteria.andStartTimeLessThanOrEqualTo(new Date());
            themeCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
            List<CutPriceThemePO> cutPriceThemePoList = null;
            cutPriceThemePoList = cutPriceThemeDaoRead.selectByExample(themeExample);
            if(com.calvatro.basics.utils.Collections3.isEmpty(cutPriceThemePoList)) {
                return null;
            }
            return Collections3.extractToList(cutPriceThemePoList,"id");
        }
        return null;
    }

    /**
     * Converts group-buy or cut-price product rows into common limit DTOs; group-buy rows also
     * carry the activity price. Returns null when a known type has no rows and an empty list for
     * other types.
     */
    private List<PromotionMpLimitDTO> getPromotionStockLimitInfo(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList){
        List<PromotionMpLimitDTO> mpLimitDtoList = Lists.newArrayList();
        if(frontPromotionType.equals(2000)){
            PatchGrouponMpPOExample mpPoExample = new PatchGrouponMpPOExample();
            PatchGrouponMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
            mpCriteria.andRefPatchGrouponThemeIn(activityIdList);
            mpCriteria.andMpIdIn(mpIdList);
            List<PatchGrouponMpPO> grouponMpList = null;
            grouponMpList = patchGrouponMpDaoRead.selectByExample(mpPoExample);
            if (Collections3.isEmpty(grouponMpList)) {
                return null;
            }
            for(PatchGrouponMpPO grouponMp : grouponMpList){
                PromotionMpLimitDTO limitDTO = new PromotionMpLimitDTO();
                limitDTO.setTotalLimit(grouponMp.getTotalLimit());
                limitDTO.setSelledItems(grouponMp.getSelledItems());
                limitDTO.setMpId(grouponMp.getMpId());
                limitDTO.setRefThemeId(grouponMp.getRefPatchGrouponTheme());
                limitDTO.setTypeOfProduct(grouponMp.getTypeOfProduct());
                limitDTO.setSeriesParentId(grouponMp.getSeriesParentId());
                limitDTO.setActivityPrice(grouponMp.getGrouponPrice());
                mpLimitDtoList.add(limitDTO);
            }
        }else if(frontPromotionType.equals(3001)){
            CutPriceMpPOExample mpPoExample = new CutPriceMpPOExample();
            CutPriceMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
            mpCriteria.andRefThemeIdIn(activityIdList);
            mpCriteria.andMpIdIn(mpIdList);
            List<CutPriceMpPO> cutPriceMpPoList = null;
            cutPriceMpPoList = cutPriceMpDaoRead.selectByExample(mpPoExample);
            if (Collections3.isEmpty(cutPriceMpPoList)) {
                return null;
            }
            for(CutPriceMpPO price : cutPriceMpPoList){
                PromotionMpLimitDTO limitDTO = new PromotionMpLimitDTO();
                limitDTO.setRefThemeId(price.getRefThemeId());
                limitDTO.setMpId(price.getMpId());
                limitDTO.setSelledItems(price.getSaleCount());
                limitDTO.setTotalLimit(price.getSaleLimit());
                limitDTO.setTypeOfProduct(price.getTypeOfProduct());
                limitDTO.setSeriesParentId(price.getSeriesParentId());
                mpLimitDtoList.add(limitDTO);
            }
        }
        return mpLimitDtoList;
    }

    /**
     * Remaining sale count = max(total − sold, 0), with nulls as 0: total 100 with 120 sold gives
     * 0, and total 80 with 30 sold gives 50. A missing activity price becomes 0, and an existing
     * entry under the same key is overwritten.
     */
    private void buildPromotionLimitInfo(Long mpId, PromotionMpLimitDTO limitDTO, Map<String, PromotionLimitOutputDTO> limitMap){
        String key = String.valueOf(limitDTO.getRefThemeId()) + "_" + String.valueOf(mpId);
        PromotionLimitOutputDTO limitOutputDTO = new PromotionLimitOutputDTO();
        limitOutputDTO.setMpId(mpId);
        limitOutputDTO.setPromotionId(limitDTO.getRefThemeId());
        limitOutputDTO.setSaleCount(limitDTO.getSelledItems());
        limitOutputDTO.setTotalLimit(limitDTO.getTotalLimit());
        Integer canSaleCount = Math.max(Optional.fromNullable(limitDTO.getTotalLimit()).or(Integer.valueOf(0)) - Optional.fromNullable(limitDTO.getSelledItems()).or(Integer.valueOf(0)), 0);
        limitOutputDTO.setCanSaleNum(canSaleCount);
        limitOutputDTO.setActivityPrice(limitDTO.getActivityPrice() == null ?BigDecimal.ZERO:limitDTO.getActivityPrice());
        limitMap.put(key, limitOutputDTO);
    }

    /**
     * Builds base promotion info per product from a list of input lines. Lines with a blank
     * channel are skipped; O2O lines need a store merchant id, while other lines use the default
     * store id and are kept so their own store id can be filled in later. Candidate rows from
     * getPromotionSku1 are deduped per promotion, product and channel, go through the priority
     * passes (with type 7 also competing in the single pass), and are converted by
     * calcPromotionRules1 and priced by calculatePromPrice1. Returns an empty list for empty input
     * and null when nothing is found, and wraps any exception as business error 050189.
     */
    private List<MPPromotionOutputDTO> getMpPromotionsBaseInfo1(Long companyId, List<MPPromotionInputDTO> mpPromotionListInput) {
        if (Collections3.isEmpty(mpPromotionListInput)) {
            return Collections.emptyList();
        } else {
            List<Long> mpIdList = new ArrayList<>();
            Set<Long> mpInfoSet = new HashSet<>();
            List<Long> storeIds = Lists.newArrayList();
            List<String> channelCodes = Lists.newArrayList();
            List<MPPromotionInputDTO> filterData = Lists.newArrayList();
            Map<Long, Integer> mpAndNumMap = new HashMap<>();
            Map<Long, BigDecimal> mpAndPriceMap = new HashMap<>();

            for(MPPromotionInputDTO dto : mpPromotionListInput){
                if(org.jsoup.helper.StringUtil.isBlank(dto.getChannelCode())){
                    continue;
                }
                Long mpId = dto.getMpId();
                // The product id is recorded before the O2O store check, so an O2O line without a
                // store still adds its product to the query, though its rows are kept only if
                // another line put the product into mpInfoSet.
                if(!mpIdList.contains(mpId)){
                    mpIdList.add(mpId);
                }
                Long storeMerchantId = PromotionDict.DEFAULT_STORE_ID;
                if(CHANNEL_MODE_O2O.equals(dto.getChannelMode())){
                    if(dto.getStoreMerchantId() == null){
                        continue;
                    }
                    storeMerchantId = dto.getStoreMerchantId();
                } else{
                    filterData.add(dto);
                }
                if(!storeIds.contains(storeMerchantId)){
                    storeIds.add(storeMerchantId);
                }
                if(!channelCodes.contains(dto.getChannelCode())){
                    channelCodes.add(dto.getChannelCode());
                }
                // Quantity and price come from the first kept line per product.
                if(!mpInfoSet.contains(mpId)){
                    mpInfoSet.add(mpId);
                    mpAndNumMap.put(mpId, dto.getNum());
                    mpAndPriceMap.put(mpId, dto.getPrice());
                }
            }
            try {
                if (Collections3.isEmpty(mpIdList)) {
                    return null;
                }
                // Only the first maxRows products are queried.
                if (mpIdList.size() > maxRows) {
                    mpIdList = mpIdList.subList(0, maxRows);
                }
                PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
                skuInputDTO.setMpIds(mpIdList);
                skuInputDTO.setCurrentTime(new Date());
                skuInputDTO.setIsAvailable(1);
                skuInputDTO.setStatus(4);
                skuInputDTO.setCompanyId(companyId);
                skuInputDTO.setChannelCodes(channelCodes);
                List<PromotionSkuPOExt> promotionSkuListAll = this.getPromotionSku1(skuInputDTO, mpInfoSet);
                if (Collections3.isEmpty(promotionSkuListAll)) {
                    return null;
                }

                //同一活动的同品同渠道只计算一次
                List<PromotionSkuPOExt> effectivePromotionSkuList = new ArrayList<>();
                Set<String> ruleSet = new HashSet<>();
                List<Long> skuPromotionIdList = new ArrayList<>();
                for (PromotionSkuPOExt sku : promotionSkuListAll) {
                    if(sku.getPromotionId() != null && sku.getMpId() != null){
                        // The dedup key, such as "101_5002 A", combines promotion, product and
                        // channel.
                        String key= sku.getPromotionId() + "_" + sku.getMpId() + " " + sku.getChannelCode();
                        if(!ruleSet.contains(key)){
                            ruleSet.add(key);
                            effectivePromotionSkuList.add(sku);
                            if(!skuPromotionIdList.contains(sku.getPromotionId())){
                                skuPromotionIdList.add(sku.getPromotionId());
                            }
                        }

                    }
                }

                if (Collections3.isEmpty(skuPromotionIdList)) {
                    return null;
                }
                List<PromotionPO> promotionList = this.getPromotionDetailByPromotionIdsWithCache1(skuPromotionIdList, companyId);
                List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");
                if (Collections3.isEmpty(effectivePromotionIdList)) {
                    return null;
                }
                List<PromotionRulePO> promotionRuleList = this.getPromotionRuleByPromotionIdsWithCache1(effectivePromotionIdList, companyId);
                Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
                Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
                List<PromotionSkuPOExt> promotionSkuList;
                if (Collections3.isEmpty(ruleMap)) {
                    promotionSkuList = effectivePromotionSkuList;
                } else {
                    Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(effectivePromotionSkuList, "mpId");
                    Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(effectivePromotionSkuList, "promotionId");
                    promotionSkuList = this.getTopPriorityPromotion1(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
                }
                promotionSkuList = this.getTopPrioritySinglePromotion1(promotionSkuList, promMap);
                List<Long> limitIds = new ArrayList<>();
                for(PromotionPO promotion : promotionList){
                    if(effectivePromotionIdList.contains(promotion.getId())
                            && (promotion.getContentType().equals(4)
                               || promotion.getContentType().equals(5)
                               || promotion.getContentType().equals(14))){
                        limitIds.add(promotion.getId());
                    }
                }
                List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
                Set<Long> mpInfoKeys = new HashSet<>();
                Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap = new HashMap<>();
                // Groups the surviving rows by product in the order they are met.
                for (PromotionSkuPOExt ext : promotionSkuList) {
                    if (mpInfoKeys.contains(ext.getMpId())) {
                        mpInfoSkuListMap.get(ext.getMpId()).add(ext);
                    } else {
                        mpInfoKeys.add(ext.getMpId());
                        mpInfoSkuListMap.put(ext.getMpId(), Lists.newArrayList(ext));
                    }
                }
                List<MPPromotionOutputDTO> mpPromotionMapOutput = this.calcPromotionRules1(mpInfoKeys, mpInfoSkuListMap, mpAndNumMap, mpAndPriceMap, promotionList, promotionRuleList, promotionLimitList);
                // Outputs for the default store take the caller's store merchant id when channel
                // and product match a non-O2O input line.
                if(Collections3.isNotEmpty(filterData)){
                    for (MPPromotionInputDTO input : filterData) {
                        for (MPPromotionOutputDTO out : mpPromotionMapOutput) {
                            if (PromotionDict.DEFAULT_STORE_ID.equals(out.getStoreMerchantId()) && StringUtils.isNotBlank(input.getChannelCode()) && input.getMpId() != null
                                    && input.getChannelCode().equals(out.getChannelCode())
                                    && input.getMpId().equals(out.getMpId()) ) {
                                out.setStoreMerchantId(input.getStoreMerchantId());
                            }
                        }
                    }
                }
                this.calculatePromPrice1(mpPromotionMapOutput);
                return mpPromotionMapOutput;
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LogUtils.getLogger(this.getClass()).error("查询商品列表的促销信息异常：", e);
                throw OdyExceptionFactory.businessException(e, "050189", new Object[0]);
            }
        }
    }

    @Deprecated
    private List<PromotionPO> getPromotionDetailByPromotionIdsWithCache1(List<Long> promotionIds, Long companyId) {
        // Cache-aside read: cached promotions are returned together with DAO results for the
        // missed ids, and each fetched promotion is written back to the cache. Ids missing from
        // both are absent from the result.
        List<PromotionPO> promotionListResult = new ArrayList<>();
        MultiCacheResult<Long, PromotionPO> multiCacheResult = PromotionCache.readPromotionDetailCache(promotionIds, companyId);
        List<PromotionPO> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
        promotionListResult.addAll(inCacheList);
        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionListResult;
        }
        PromotionPOExample ex = new PromotionPOExample();
        PromotionPOExample.Criteria c = ex.createCriteria();
        c.andCompanyIdEqualTo(companyId);
        c.andIdIn(notInCacheLst);
        List<PromotionPO> newPromotionListResult = null;
        newPromotionListResult = promotionDaoRead.selectByExample(ex);
        if (Collections3.isEmpty(newPromotionListResult)) {
            return promotionListResult;
        }
        promotionListResult.addAll(newPromotionListResult);
        for (PromotionPO promotion : newPromotionListResult) {
            PromotionCache.setPromotionDetailCache(promotion.getId(), companyId, promotion);
        }
        return promotionListResult;
    }
    /**
     * Fetches rows with the docking query, keeps those for the given products, then keeps only
     * rows whose time window includes now, with both ends inclusive; each row must have start and
     * end times.
     */
    public List<PromotionSkuPOExt> getPromotionSku1(PromotionSkuInputDTO skuInputDTO, Set<Long> mpInfoSet) {
        List<PromotionSkuPOExt> promotionSkuListResult = new ArrayList<>();
        List<Long> mpIds = skuInputDTO.getMpIds();
        if (CollectionUtils.isEmpty(mpIds)) {
            return promotionSkuListResult;
        }
        List<PromotionSkuPOExt> promotionSkuList = promotionSkuDaoRead.getPromotionSkusDocking(skuInputDTO);
        if (Collections3.isEmpty(promotionSkuList)) {
            return promotionSkuListResult;
        }
        for (PromotionSkuPOExt sku : promotionSkuList) {
            if (mpInfoSet.contains(sku.getMpId())) {
                promotionSkuListResult.add(sku);
            }
        }
        List<PromotionSkuPOExt> promotionSkuListNewResult = new ArrayList<>();
        for(PromotionSkuPOExt promotionSkuVO:promotionSkuListResult){
            Date now = new Date();
            Date startTime = promotionSkuVO.getStartTime();
            Date endTime = promotionSkuVO.getEndTime();
            if((now.after(startTime)||now.equals(startTime))&&(now.before(endTime)||now.equals(endTime))){
                promotionSkuListNewResult.add(promotionSkuVO);
            }
        }
        return promotionSkuListNewResult;
    }

    /**
     * 查询活动的规则列表
     *
     * @param promotionIds 活动ID
     * @return 规则列表
     */
    @Deprecated
    List<PromotionRulePO> getPromotionRuleByPromotionIdsWithCache1(List<Long> promotionIds, Long companyId) {
        // Cache-aside read of rules: cached rule lists are flattened into the result, and missed
        // ids are read from the DAO, grouped per promotion, appended and cached per promotion. A
        // promotion without rules is not cached, so it is queried again on the next call.
        List<PromotionRulePO> promotionRuleListResult = new ArrayList<>();
        MultiCacheResult<Long, List> multiCacheResult = PromotionCache.readPromotionRuleCache(promotionIds, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
        for (List e : inCacheList) {
            promotionRuleListResult.addAll(e);
        }
        if (Collections3.isEmpty(notInCacheLst)) {
            return promotionRuleListResult;
        }
        PromotionRulePOExample ex = new PromotionRulePOExample();
        PromotionRulePOExample.Criteria c = ex.createCriteria();
        c.andCompanyIdEqualTo(companyId);
        c.andPromotionIdIn(notInCacheLst);
        List<PromotionRulePO> newPromotionRuleListResult = null;
        newPromotionRuleListResult = promotionRuleDaoRead.selectByExample(ex);
        if (Collections3.isEmpty(newPromotionRuleListResult)) {
            return promotionRuleListResult;
        }
        Map<Long, List<PromotionRulePO>> newPromotionRuleResultMap = Collections3.partitionByProperty(newPromotionRuleListResult, "promotionId");
        for (Map.Entry<Long, List<PromotionRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
            promotionRuleListResult.addAll(entry.getValue());
            PromotionCache.setPromotionRuleCache(entry.getKey(), companyId, entry.getValue());
        }
        return promotionRuleListResult;
    }

    private List<PromotionSkuPOExt> getTopPriorityPromotion1(List<Long> mpIdList, Map<Long, PromotionRulePO> ruleMap,
                                                             Map<Long, PromotionPO> promMap, Map<Long, List<PromotionSkuPOExt>> promotionSkuMap,
                                                             Map<Long, List<PromotionSkuPOExt>> promotionMap) {
        // Variant of the priority pass with three competing groups: content types 2, 3, 12 and 13
        // share one winner, content type 4 has its own, and content type 5 has its own. All other
        // promotions are kept, and each winner's row for the product is added after them.
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();
        for (Long mpId : mpIdList) {
            if (Collections3.isEmpty(promotionSkuMap.get(mpId))) {
                continue;
            }
            List<Long> promIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
            if (Collections3.isEmpty(promIds)) {
                continue;
            }
            Integer priority = -1;
            Integer giftPriority = -1;
            Integer giftOnePriority = -1;

            Long prom = 0L;
            Long giftProm = 0L;
            Long giftOneProm = 0L;
            // 内容类型2/3/12/13、4、5各取优先级最高的一个促销，其余促销全部保留
            for (Long promId : promIds) {
                if (ruleMap.get(promId) != null
                        && (ruleMap.get(promId).getContentType() == 2 || ruleMap.get(promId).getContentType() == 3
                        || ruleMap.get(promId).getContentType() == 12 || ruleMap.get(promId).getContentType() == 13)) {
                    if (priority < promMap.get(promId).getPriority()) {
                        priority = promMap.get(promId).getPriority();
                        prom = promId;
                    }
                } else if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 4) {
                    if (giftPriority < promMap.get(promId).getPriority()) {
                        giftPriority = promMap.get(promId).getPriority();
                        giftProm = promId;
                    }
                } else if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 5) {
                    if (giftOnePriority < promMap.get(promId).getPriority()) {
                        giftOnePriority = promMap.get(promId).getPriority();
                        giftOneProm = promId;
                    }
                } else {
                    List<PromotionSkuPOExt> pSkus = promotionMap.get(promId);
                    for (PromotionSkuPOExt promotionSku : pSkus) {
                        if (mpId.equals(promotionSku.getMpId())) {
                            promotionSkuList.add(promotionSku);
                        }
                    }
                }
            }
            if (prom != 0L) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(prom);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }

            if (giftProm != 0L) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(giftProm);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }

            if (giftOneProm != 0L) {
                List<PromotionSkuPOExt> pSkus = promotionMap.get(giftOneProm);
                for (PromotionSkuPOExt promotionSku : pSkus) {
                    if (mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }
        }
        return promotionSkuList;
    }

    private List<MPPromotionOutputDTO> calcPromotionRules1(Set<Long> mpInfoKeys, Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap,
                                                           Map<Long, Integer> mpAndNumMap, Map<Long, BigDecimal> mpAndPriceMap,
                                                           List<PromotionPO> promotionList, List<PromotionRulePO> promotionRuleList, List<PromotionLimitPO> promotionLimitList) {
        // Turns each product's rows into one output that takes store, channel and mmp id from its
        // first row, holding DTOs whose rules include calculator descriptions. Gift promotions are
        // skipped when their summed remaining limit is 0 or less. For type 1 the content type
        // becomes 7, 8 or 1. Quantity and price from the maps are attached when those maps are not
        // empty.
        Map<Long, List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList, "id");
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
        Map<Long, List<PromotionLimitPO>> promotionLimitMap = Collections3.partitionByProperty(promotionLimitList, "promotionId");
        List<MPPromotionOutputDTO> mpPromotionMapOutput = new ArrayList<MPPromotionOutputDTO>();
        for (Long mpInfoKey : mpInfoKeys) {
            List<PromotionSkuPOExt> skuList = mpInfoSkuListMap.get(mpInfoKey);
            if (Collections3.isEmpty(skuList)) {
                continue;
            }
            MPPromotionOutputDTO mpPromotionOutputDTO = new MPPromotionOutputDTO();
            PromotionSkuPOExt promotionSkuPoExt = skuList.get(0);
            mpPromotionOutputDTO.setMpId(promotionSkuPoExt.getMpId());
            mpPromotionOutputDTO.setStoreMerchantId(promotionSkuPoExt.getStoreMerchantId());
            mpPromotionOutputDTO.setChannelCode(promotionSkuPoExt.getChannelCode());
            mpPromotionOutputDTO.setMmpId(promotionSkuPoExt.getMmpId());
            List<PromotionDTO> promotionDtoList = new ArrayList<>();
            for (PromotionSkuPOExt promotionSku : skuList) {
                Long promotionId = promotionSku.getPromotionId();
                List<PromotionPO> tempPromotionList = promotionIdPromotionListMap.get(promotionId);
                if (Collections3.isNotEmpty(tempPromotionList)) {
                    PromotionPO promotion = tempPromotionList.get(0);
                    //赠品库存校验
                    if ((promotion.getContentType().equals(4) ||
                            promotion.getContentType().equals(5) ||
                            promotion.getContentType().equals(14)) &&
                            !Collections3.isEmpty(promotionLimitMap)) {
                        List<PromotionLimitPO> tempPromotionLimits = promotionLimitMap.get(promotionId);
                        if (Collections3.isNotEmpty(tempPromotionLimits)) {
                            // Example: limits of 10 with 10 sold and 5 with 3 sold give 0 + 2 = 2,
                            // so the promotion stays.
                            int canNum = 0;
                            for (PromotionLimitPO limit : tempPromotionLimits) {
                                int totalLimit = limit.getTotalLimit();
                                int saleCount = limit.getSaleCount();
                                canNum += totalLimit - saleCount;
                            }
                            if (canNum <= 0) {
                                continue;
                            }
                        }
                    }
                    PromotionDTO promotionDTO = new PromotionDTO();
                    promotionDTO.setPromotionId(promotionId);
                    promotionDTO.setPromotionType(promotion.getPromType());
                    promotionDTO.setContentType(promotion.getContentType());
                    promotionDTO.setStartTime(promotion.getStartTime());
                    promotionDTO.setEndTime(promotion.getEndTime());
                    promotionDTO.setIsSeckill(promotion.getIsSeckill());
                    promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
                    if (promotion.getIsSuperposition() != null) {
                        promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1 ? true : false);
                    }
                    //单件促销的内容类型转换后返回
                    if (promotion.getPromType() != null && promotion.getPromType() == 1) {
                        if (promotion.getContentType() == 2) {
                            promotionDTO.setContentType(7);
                        } else if (promotion.getContentType() == 3) {
                            promotionDTO.setContentType(8);
                        } else {
                            promotionDTO.setContentType(1);
                        }
                    }
                    List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<PromotionRuleDTO>();
                    Integer conditionType = 0;
                    List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
                    if (!Collections3.isEmpty(tempPromotionRuleList)) {
                        for (PromotionRulePO promotionRule : tempPromotionRuleList) {
                            boolean isSuperposition = promotionDTO.isSuperposition();
                            PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
                            PromotionRuleDTO promotionRuleDTO = BeanMapper.map(promotionRule, PromotionRuleDTO.class);
                            promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
                            promotionRuleDTO.setIsSuperposition(isSuperposition);
                            promotionRuleDtoList.add(promotionRuleDTO);
                            conditionType = promotionRule.getConditionType();
                        }
                    }
                    promotionDTO.setRuleList(promotionRuleDtoList);
                    promotionDtoList.add(promotionDTO);
                }
            }
            mpPromotionOutputDTO.setPromotionList(promotionDtoList);
            if (!Collections3.isEmpty(mpAndNumMap)) {
                mpPromotionOutputDTO.setBuyNum(mpAndNumMap.get(mpInfoKey));
            }
            if (!Collections3.isEmpty(mpAndPriceMap)) {
                mpPromotionOutputDTO.setPrice(mpAndPriceMap.get(mpInfoKey));
            }

            mpPromotionMapOutput.add(mpPromotionOutputDTO);
        }

        return mpPromotionMapOutput;
    }

    /**
     * 按单一促销规则计算促销价，结果不大于0时价格返回0
     * ① 前台促销类型7:商品价格*规则值/100
     * <p>
     * ② 前台促销类型8:商品价格-规则值/100
     * <p>
     * ③ 前台促销类型1、1012:规则值/100
     *
     * @param mpPromotionListOutput
     */
    private void calculatePromPrice1(List<MPPromotionOutputDTO> mpPromotionListOutput) {
        // Sets each output's promotion price from single rule rows. Promotions of type 1 with a
        // content type, type 7 and type 13 add their id and the output's mmp id to one combined
        // query, so the pairs are matched again in memory. Prices divide by 100 without a scale,
        // which is exact because an integer over 100 always terminates: a value of 85 gives 0.85,
        // and 59.90 × 0.85 = 50.9150. Non-positive results become 0 and are logged as errors; a
        // query failure is logged and leaves the prices unset.
        List<Long> singlePromMpIds = new ArrayList<Long>();
        List<Long> singlePromIds = new ArrayList<Long>();

        for (MPPromotionOutputDTO mpPromtion : mpPromotionListOutput) {
            if (Collections3.isNotEmpty(mpPromtion.getPromotionList())) {
                for (PromotionDTO promotion : mpPromtion.getPromotionList()) {
                    if (promotion != null && promotion.getPromotionType() != null) {
                        if (promotion.getPromotionType() == 1) {
                            if (promotion.getContentType() != null) {
                                singlePromMpIds.add(mpPromtion.getMmpId());
                                singlePromIds.add(promotion.getPromotionId());
                            }
                        } else if (promotion.getPromotionType() == 7) {
                            singlePromMpIds.add(mpPromtion.getMmpId());
                            singlePromIds.add(promotion.getPromotionId());
                        } else if (promotion.getPromotionType() == 13) {
                            singlePromMpIds.add(mpPromtion.getMmpId());
                            singlePromIds.add(promotion.getPromotionId());
                        }
                    }
                }
            }
        }

        // Outputs grouped by mmp id and matched against the rule rows' product id.
        Map<Long, List<MPPromotionOutputDTO>> mpPromotionMapOutput = Collections3.partitionByProperty(mpPromotionListOutput, "mmpId");
        if (Collections3.isNotEmpty(singlePromIds) && Collections3.isNotEmpty(singlePromMpIds)) {

            PromotionSingleRulePOExample singleRulePoExample = new PromotionSingleRulePOExample();
            singleRulePoExample.createCriteria().andPromotionIdIn(singlePromIds).andMpIdIn(singlePromMpIds);
            try {
                List<PromotionSingleRulePO> singleRuleVos = promotionSingleRuleDaoRead.selectByExample(singleRulePoExample);
                if (Collections3.isNotEmpty(singleRuleVos)) {
                    for (PromotionSingleRulePO singleRulePo : singleRuleVos) {
                        Long tmpMpId = singleRulePo.getMpId();
                        Long currentPromotionId = singleRulePo.getPromotionId();

                        List<MPPromotionOutputDTO> tmpList = mpPromotionMapOutput.get(tmpMpId);
                        for (MPPromotionOutputDTO mpPromotionOutputDto : tmpList) {
                            if (Collections3.isNotEmpty(mpPromotionOutputDto.getPromotionList())) {
                                PromotionDTO tmpPromotion = null;
                                for (PromotionDTO dto : mpPromotionOutputDto.getPromotionList()) {
                                    // Only the first DTO with the rule's promotion id is priced.
                                    if (currentPromotionId.equals(dto.getPromotionId())) {
                                        tmpPromotion = dto;
                                        break;
                                    }
                                }

                                if (tmpPromotion != null) {
                                    BigDecimal promPrice = BigDecimal.ZERO;
                                    if (mpPromotionOutputDto.getPrice() != null) {
                                        if (singleRulePo.getContentValue() != null) {
                                            if (Integer.valueOf(7).equals(tmpPromotion.getFrontPromotionType())) {
                                                promPrice = mpPromotionOutputDto.getPrice().multiply(new BigDecimal(singleRulePo.getContentValue().intValue())
                                                        .divide(new BigDecimal(100)));
                                            } else if (Integer.valueOf(8).equals(tmpPromotion.getFrontPromotionType())) {
                                                promPrice = mpPromotionOutputDto.getPrice().subtract(new BigDecimal(singleRulePo.getContentValue().intValue())
                                                        .divide(new BigDecimal(100)));
                                            } else if (Integer.valueOf(1).equals(tmpPromotion.getFrontPromotionType()) || Integer.valueOf(1012).equals(tmpPromotion.getFrontPromotionType())) {
                                                promPrice = new BigDecimal(singleRulePo.getContentValue().intValue())
                                                        .divide(new BigDecimal(100));
                                            }
                                        } else if (tmpPromotion.getPromotionType() != null && tmpPromotion.getPromotionType() == 13) {
                                            // 预售促销取预售总价
                                            promPrice = singleRulePo.getPresellTotalPrice();
                                        }
                                    }
                                    if (promPrice.compareTo(BigDecimal.ZERO) > 0) {
                                        mpPromotionOutputDto.setPromPrice(promPrice);
                                    } else {
                                        mpPromotionOutputDto.setPromPrice(BigDecimal.ZERO);
                                        logger.error("直降小于等于0，价格返回0 - promotionId:{}, mpId:{}, promPrice:{}", singleRulePo.getPromotionId(), singleRulePo.getMpId(), promPrice);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询单一促销规则异常 - promotionIds:{}, mpIds:{}", singlePromIds, singlePromMpIds);
            }
        }
    }

    /**
     * 获取单件促销最高优先级的促销
     * 取最高优先级的单件促销，如果没有单件促销，则不作变更
     *
     * @param promotionSkuList :所有的促销信息和sku
     * @param promMap          :提前查好的促销信息
     */
    private List<PromotionSkuPOExt> getTopPrioritySinglePromotion1(List<PromotionSkuPOExt> promotionSkuList, Map<Long, PromotionPO> promMap) {
        // Per product, types 1 and 7 compete and only the highest priority one stays; everything
        // else is kept.
        List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<PromotionSkuPOExt>();
        if (Collections3.isEmpty(promotionSkuList)) {
            return newPromotionSkuList;
        }
        Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
        for (Map.Entry<Long, List<PromotionSkuPOExt>> entry : promotionSkuMap.entrySet()) {
            PromotionSkuPOExt promotionSkuHighest = null;
            Integer priorityHighest = -1;
            for (PromotionSkuPOExt promotionSkuTemp : entry.getValue()) {
                PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
                if (null != promotion && (promotion.getPromType().equals(1) || promotion.getPromType().equals(7))) {//最高优先级的促销信息单件促销
                    if (priorityHighest < promotion.getPriority()) {
                        priorityHighest = promotion.getPriority();
                        promotionSkuHighest = promotionSkuTemp;
                    }
                } else {
                    newPromotionSkuList.add(promotionSkuTemp);
                }
            }
            if (null != promotionSkuHighest) {
                newPromotionSkuList.add(promotionSkuHighest);
            }
        }
        return newPromotionSkuList;
    }

    /**
     * 构建拼团信息到返回列表
     * 将拼团主题id作为促销id加入对应商品的促销列表
     *
     * @param mpPromotionListOutput
     */
    private void buildMpPatchGrouponInfo1(List<MPPromotionOutputDTO> mpPromotionListOutput) {
        // Appends a DTO with front type 2001, whose promotion id is the theme id, for each
        // effective group-buy row that matches an output's product and channel. Only default-store
        // outputs feed the query, but the matching runs over all outputs.
        if (mpPromotionListOutput == null) {
            mpPromotionListOutput = new ArrayList<MPPromotionOutputDTO>();
        }

        List<MPPromotionOutputDTO> mpPromotionList = new ArrayList<MPPromotionOutputDTO>();
        for (MPPromotionOutputDTO dto : mpPromotionListOutput) {
            if (PromotionDict.DEFAULT_STORE_ID.equals(dto.getStoreMerchantId())) { //商城商品
                mpPromotionList.add(dto);
            }
        }
        List<Long> mpIds = Collections3.extractToList(mpPromotionList, "mpId");
        List<String> channelCodes = Collections3.extractToList(mpPromotionList, "channelCode");
        List<PatchGrouponMpPO> patchGrouponMpPoList = queryEffectivePatchGrouponList1(mpIds, channelCodes);

        for (MPPromotionOutputDTO dto : mpPromotionListOutput) {
            for (PatchGrouponMpPO po : patchGrouponMpPoList) {
                if (dto.getMpId().equals(po.getMpId()) && dto.getChannelCode().equals(po.getChannelCode())) {
                    if (Collections3.isEmpty(dto.getPromotionList())) {
                        dto.setPromotionList(new ArrayList<PromotionDTO>());
                    }

                    List<PromotionDTO> promotionList = dto.getPromotionList();
                    PromotionDTO tmpDTO = new PromotionDTO();
                    tmpDTO.setFrontPromotionType(2001);
                    tmpDTO.setPromotionId(po.getRefPatchGrouponTheme());
                    promotionList.add(tmpDTO);
                }
            }
        }
    }

    public List<PatchGrouponMpPO> queryEffectivePatchGrouponList1(List<Long> mpIds, List<String> channelCodes) {
        // Effective group-buy rows for the products and channels within the current company,
        // queried through a parameter map with the keys companyId, mpIds and channelCodes.
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("companyId", SystemContext.getCompanyId());
        paramMap.put("mpIds", mpIds);
        paramMap.put("channelCodes", channelCodes);
        List<PatchGrouponMpPO> patchGrouponMpList = patchGrouponMpDaoRead.queryEffectivePatchGrouponList(paramMap);
        return patchGrouponMpList;
    }
}

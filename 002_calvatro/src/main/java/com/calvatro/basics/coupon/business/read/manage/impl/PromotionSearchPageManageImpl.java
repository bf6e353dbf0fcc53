/*
 * Works out which promotions apply to a batch of products and turns them into display objects with
 * prices, savings, limits and icon styling. The main list path first gathers groupon and cut-price
 * entries. It then loads promotion-to-product bindings, removes duplicates, filters them by theme
 * configuration (platform and user scope), and narrows competing promotions per product by
 * priority. Next it loads gifts, limits and combo scope records into a string-keyed map, which
 * buildMpPromotionMap turns into per-product output. The single-promotion path computes per-line
 * promotional prices, tiered savings and purchase-limit state, while other entry points serve
 * merchant-level promotions, promotions looked up by id, and sold or remaining counts for groupon
 * and cut-price themes. Icon, text and colour fields come from a type-keyed config map that the
 * styling methods load from pageConfigRemoteService on each call.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.common.SearchRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.coupon.business.read.manage.PromotionSearchPageManage1;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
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
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import com.calvatro.basics.promotion.business.utils.FrontPromTogetherDescBuilder;
import com.calvatro.basics.promotion.model.dto.input.PromotionInfoInputDTO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.object.JsonUtils;
import org.apache.commons.lang.StringUtils;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calvatro.basics.promotion.business.utils.Checkouts;
import com.calvatro.basics.promotion.model.dto.output.MPSinglePromotionListOutputDTO;
import com.calvatro.basics.promotion.model.vo.SinglePromotionRuleVO;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.Arrays;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigValueType;
import com.calvatro.back.promotion.business.utils.MktThemeConfigRuleConverter;
import com.calvatro.basics.promotion.business.utils.FrontAddOnDescBuilder;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.promotion.model.dto.output.ProductInfoDTO;
import com.google.common.collect.Sets;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionLimitListInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionLimitOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionMpLimitDTO;
import com.calvatro.basics.promotion.model.po.ext.PromotionLimitExtPO;
import org.apache.commons.collections.MapUtils;
import com.google.common.base.Optional;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.mkt.cache.base.IndexedKeyValues;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import org.apache.commons.collections.CollectionUtils;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;

/**
 * Registered under the bean name promotionSearchPageManage1. Its fields hold only injected
 * collaborators, a logger and static constants; every request builds its own lists and maps, so no
 * request data is kept in fields between calls.
 */
@Service("promotionSearchPageManage1")
public class PromotionSearchPageManageImpl implements PromotionSearchPageManage1 {

    /**
     * Promotion table access used by getPromotionsByIds. The promotionDao field further down has
     * the same type and serves batchGetMerchantPromotions1 instead.
     */
    @Resource
    private PromotionDAO promotionDAO;
    /**
     * Source of the docking query in querySkusInMp, which returns the bindings between promotions
     * and products for the channel-aware path.
     */
    @Resource
    private PromotionSkuDAO promotionSkuDAO;
    /**
     * Loads the rules that getPromotionRulesByIds does not find in the cache.
     */
    @Resource
    private PromotionRuleDAO promotionRuleDAO;
    /**
     * Queried by singlePromotion for per-product single rules; their content value or presell
     * total price becomes each product's promPrice.
     */
    @Resource
    private PromotionSingleRuleDAO promotionSingleRuleDAO;
    /**
     * Serves two lookups: buildMpLimitList reads per-product groupon limits and sold counts
     * through it, and queryPatchGrouponMps reads effective groupon products by product and
     * channel.
     */
    @Resource
    private PatchGrouponMpDAO patchGrouponMpDAO;

    /**
     * An instance field rather than a static one, obtained from LogUtils for the runtime class
     * when the bean is created.
     */
    Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * Caps how many distinct product ids queryMpPromotions sends to the binding query. For
     * example, with 250 ids only the first 200, in input order, are queried and the rest get no
     * promotions.
     */
    public static int PAGE_SIZE = 200;
    /**
     * Channel mode under which queryMpPromotions requires a store merchant id on each input line
     * and skips lines that lack one.
     */
    private static String O2O_CHANNEL = "O2O";



    @Resource
    private PromotionDAO promotionDao;

    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    @Autowired
    private OscPageInfoManage  oscPageInfoManage;

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    private PromotionReadManage promotionReadManage;

    @Resource
    private PromotionMerchantDAO promotionMerchantDAO;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource
    private PatchGrouponThemeDAO patchGrouponThemeDAO;


    @Resource
    private CutPriceThemeDAO cutPriceThemeDAO;

    @Resource
    private CutPriceMpDAO cutPriceMpDAO;


    @Resource(name = "patchGrouponReadManage")
    private PatchGrouponReadManage patchGrouponReadManage;

    @Autowired
    private CutPriceMpReadManage cutPriceMpReadManage;

    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;


    @Resource(name = "promotionLimitReadManage")
    private PromotionLimitReadManage promotionLimitReadManage;

    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private PriceRemoteService priceRemoteService;

    /**
     * Holds the same key that batchGetMpPromotionList spells out literally when it reads the stock
     * switch. A value of "0" there stops product gifts from being loaded.
     */
    private static final String CHECK_STOCK_OPEN_KEY = "chekcStockOpen";// 是否校验库存的key

    /**
     * Matches the "0" literal that the stock switch value is compared with.
     */
    private static final String ZERO_FLAG = "0";

    /**
     * Same key that batchGetSingleMpPromotionList reads literally. Its value, parsed as an
     * integer, becomes isCheckStock on every presell rule in the output.
     */
    private static final String PRESELL_CHECK_STOCK_KEY = "PRESELL_IS_CHECK_STOCK";

    @Resource
    private SearchRemoteService searchRemoteService;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Resource(name = "promotionBusinessUtil")
    private PromotionBusinessUtil promotionBusinessUtil;


    /**
     * Builds the full promotion list per product. The steps run in a fixed order: groupon and
     * cut-price entries, bindings from the sku cache, duplicate removal and seckill handling,
     * theme filtering, promotion details, per-product selection, gifts and limits, and finally
     * buildMpPromotionMap. That last step merges into the same map the groupon step started. Each
     * early return hands back the output as it stands at that point, so groupon or cut-price
     * entries already attached survive even when no ordinary promotion applies.
     */
    @Override
    public MPPromotionListOutputDTO batchGetMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {
        MPPromotionListOutputDTO mpPromotionListOutputDTO = new MPPromotionListOutputDTO();
        // Shared by the groupon, cut-price and final build steps. It is keyed by product id, so
        // later steps add to an existing entry instead of replacing it.
        Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput = new HashMap<Long, MPPromotionOutputDTO>();
        Long companyId = commonInputDTO.getCompanyId();
        MPPromotionListInputDTO mpPromotionInputDTO = commonInputDTO.getData();
        Long userId = mpPromotionInputDTO.getUserId();
        String channelCode = mpPromotionInputDTO.getChannelCode();
        commonInputDTO.getMerchantId();
        Integer platform = mpPromotionInputDTO.getPlatform();
        boolean baseInfoFlag = mpPromotionInputDTO.isBaseInfoFlag();
        List<MPPromotionInputDTO> mpPromotionListInput = mpPromotionInputDTO.getMpPromotionListInput();
        // Product ids in first-seen order without duplicates; for example, input lines for
        // products 5, 7 and 5 give [5, 7]. Because List.contains is used, the work grows with the
        // square of the number of lines.
        List<Long> mpIdList = new ArrayList<Long>();
        for (MPPromotionInputDTO dto : mpPromotionListInput) {
            Long mpId = dto.getMpId();
            if (!mpIdList.contains(mpId)) {
                mpIdList.add(mpId);
            }
        }
        // With no input lines, the output is returned with no map attached at all, not an empty
        // one.
        if (Collections3.isEmpty(mpIdList)) {
            return mpPromotionListOutputDTO;
        }
        // 加载促销类型对应的图标配置
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();

        // The type config loaded just above is reused by every styling step below, including the
        // seckill preheat. Groupon and cut-price entries are only built when patchAndCutFlag is
        // set on the request.
        if (mpPromotionInputDTO.isPatchAndCutFlag()) {
            //拼团促销
            List<PatchGrouponSingleOutputDTO> patchMps = null;
            // The list is assigned inside the condition, so a non-empty result is both tested and
            // kept for the loop.
            if (Collections3.isNotEmpty(patchMps = patchGrouponReadManage.mpDetailPatchGrouponWithCache(mpIdList, companyId))) {
                // Only the first groupon row per product is used; later rows for the same product
                // are ignored.
                Set<Long> mpIdSet = new HashSet<>();
                for (PatchGrouponSingleOutputDTO mpPo : patchMps) {
                    if (mpIdSet.add(mpPo.getMpId())){
                        MPPromotionOutputDTO outputDTO =  new MPPromotionOutputDTO();
                        List<PromotionDTO> promotionList = new ArrayList<>();

                        PromotionDTO promDTO = null;
                        // A missing groupon price shows as zero. Other prices are rounded half-up
                        // to two places, so 19.995 becomes 20.00 before it is used as promPrice
                        // and in the text.
                        BigDecimal promPrice = mpPo.getGrouponPrice() == null ? BigDecimal.ZERO : mpPo.getGrouponPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
                        promDTO = new PromotionDTO();
                        promDTO.setPromotionId(mpPo.getActivityId());
                        promDTO.setPromPrice(promPrice);
                        promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
                        promDTO.setContentType(mpPo.getFrontPromotionType());
                        // The localized template receives the same rounded value that promPrice
                        // holds, so the text and the price field agree.
                        promDTO.setDescriptions(String.format(I18nUtils.getI18n("拼团价:￥%s"), promPrice));
                        promDTO.setStartTime(mpPo.getStartTime());
                        promDTO.setEndTime(mpPo.getEndTime());
                        //设置icon
                        String key = String.valueOf("2000-");
                        // Groupon styling uses the fixed key "2000-", with nothing after the dash,
                        // rather than the "promotionType-contentType" form the other builders use.
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promDTO.setIconText(configInst.get("iconText"));
                            promDTO.setIconUrl(configInst.get("iconUrl"));
                            promDTO.setIconWeight(configInst.get("iconWeight"));
                            promDTO.setBgColor(configInst.get("bc"));
                            promDTO.setFontColor(configInst.get("fc"));
                        } else {
                            // A missing config entry only logs. The groupon entry is still added,
                            // just without icon text, icon URL or colours.
                            logger.info("拼团未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getActivityId(), mpPo.getFrontPromotionType());
                        }

                        promotionList.add(promDTO);

                        // This step runs first on the empty shared map, so each product gets a new
                        // output object here.
                        outputDTO.setPromotionList(promotionList);
                        outputDTO.setMpId(mpPo.getMpId());
                        // The entry goes into the shared map. The map is attached to the output
                        // right after the loop, so any early return further down still carries
                        // these entries.
                        mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
                    }
                }
                //封装数据
                mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
            }

            //砍价促销
            List<CutPriceSingleOutputVO> cutMps = null;
            if (Collections3.isNotEmpty(cutMps = cutPriceMpReadManage.mpDetailCutPriceMpListWithCache(mpIdList, companyId))) {
                // A new set, separate from the groupon one, so a product may carry one groupon
                // entry and one cut-price entry, but never two of the same kind.
                Set<Long> mpIdSet = new HashSet<>();
                for (CutPriceSingleOutputVO mpPo : cutMps) {
                    if (mpIdSet.add(mpPo.getMpId())){
                        // Reuses the product's groupon output when there is one. In that case the
                        // list ends with the groupon entry first and the cut-price entry after it.
                        MPPromotionOutputDTO outputDTO = mpPromotionMapOutput.get(mpPo.getMpId());
                        if (null == outputDTO) {
                            outputDTO = new MPPromotionOutputDTO();
                        }
                        List<PromotionDTO> promotionList = outputDTO.getPromotionList();
                        if (null == promotionList) {
                            promotionList = new ArrayList<>();
                        }

                        PromotionDTO promDTO = new PromotionDTO();
                        // The bargain's end price is the lowest price it can reach and becomes
                        // promPrice. The start price is kept separately so the display can show
                        // the range.
                        BigDecimal promPrice = mpPo.getEndPrice() == null ? BigDecimal.ZERO : mpPo.getEndPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
                        promDTO.setPromotionId(mpPo.getId());

                        promDTO.setPromPrice(promPrice);
                        //砍价起始价
                        promDTO.setStartPrice(mpPo.getStartPrice() == null ? BigDecimal.ZERO : mpPo.getStartPrice().setScale(2, BigDecimal.ROUND_HALF_UP));

                        promDTO.setFrontPromotionType(mpPo.getFrontPromotionType());
                        promDTO.setContentType(mpPo.getFrontPromotionType());
                        promDTO.setDescriptions(String.format(I18nUtils.getI18n("最低可砍至:￥%s"), promPrice));
                        promDTO.setStartTime(mpPo.getStartTime());
                        promDTO.setEndTime(mpPo.getEndTime());
                        //设置icon
                        String key = String.valueOf("3001-");
                        // Cut-price styling uses the fixed key "3001-", in the same trailing-dash
                        // form as the groupon key.
                        Map<String, String> configInst = promotionTypeDetailConfig.get(key);
                        if (configInst != null) {
                            promDTO.setIconText(configInst.get("iconText"));
                            promDTO.setIconUrl(configInst.get("iconUrl"));
                            promDTO.setIconWeight(configInst.get("iconWeight"));
                            promDTO.setBgColor(configInst.get("bc"));
                            promDTO.setFontColor(configInst.get("fc"));
                        } else {
                            logger.info("砍价未找到对应的类型详细信息配置 - id:{}, promotion type:{}", mpPo.getId(), mpPo.getFrontPromotionType());
                        }

                        promotionList.add(promDTO);

                        outputDTO.setPromotionList(promotionList);
                        outputDTO.setMpId(mpPo.getMpId());
                        mpPromotionMapOutput.put(mpPo.getMpId(), outputDTO);
                    }
                }
                //封装数据
                mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
            }
        }


        // The binding query asks for available (1) promotions in status 4 that are live at this
        // moment. The merchant query further down labels status 4 as approved.
        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);
        // Without a channel code the channel filter is left unset, so the channel does not narrow
        // the bindings.
        if (mpPromotionInputDTO.getChannelCode() != null) {
            skuInputDTO.setChannelCode(mpPromotionInputDTO.getChannelCode());
        }

        //获取关联mp的促销活动信息
        List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_1,
                companyId);
        // Cache type 1 keeps these bindings apart from the single-promotion path, which uses type
        // 2. No bindings ends the request with whatever groupon or cut-price entries already
        // exist.
        if (Collections3.isEmpty(promotionSkuListAll)) {
            return mpPromotionListOutputDTO;
        }

        //按照promotionSku的startTime进行排序
        Collections.sort(promotionSkuListAll, new Comparator() {
            // Sorting by start time, earliest first, matters twice. The duplicate check below
            // keeps the first row per promotion and product, and the first not-yet-started seckill
            // it meets becomes the preheat candidate, which is therefore the one starting soonest.
            // A row with a null start time compares as equal to every other row.
            public int compareByStartTime(
                    PromotionSkuPOExt o1, PromotionSkuPOExt o2) {
                if(o1.getStartTime() !=null && o2.getStartTime() !=null){
                    return o1.getStartTime().compareTo(o2.getStartTime());
                }
                return 0;
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareByStartTime((PromotionSkuPOExt) o, (PromotionSkuPOExt) o1);
            }
        });
        // Rows that survive this loop. ruleSet holds "promotionId_mpId" keys already taken, and
        // skuPromotionIdList collects distinct promotion ids in sorted order for the theme query.
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();

        //防止促销id和mpid多个重复促销数据
        Set<String> ruleSet = new HashSet<>();
        //主题管理用
        List<Long> skuPromotionIdList = new ArrayList<Long>();

        // 未开始的秒杀不参与后续计算，仅在没有已开始的秒杀时做预热展示
        PromotionSkuPOExt secondSkillSku = null;
        // Set when any row is a seckill whose start time has already passed.
        Boolean effectiveSkillFlag = false;
        Date currentDate = new Date();
        for (PromotionSkuPOExt ext : promotionSkuListAll) {
            PromotionSkuPOExt sku = ext;
            // Rows missing either id cannot form a key and are dropped.
            if (null == sku.getPromotionId() || null == sku.getMpId()) {
                //跳过缺少促销id或mpId的数据
                continue;
            }
            // Key example: promotion 12 on product 345 gives "12_345". A key already seen means a
            // later, equal-or-later-starting duplicate, which is skipped.
            String key = sku.getPromotionId() + "_" + sku.getMpId();
            if (ruleSet.contains(key)) {
                continue;
            } else {
                //已开始的秒杀
                if (Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.after(sku.getStartTime())) {
                    effectiveSkillFlag = true;
                }

                // A seckill that starts later is not kept and its key is not recorded, so another
                // row with the same key is tested again. A row whose start equals the current
                // millisecond is neither before nor after now; it is kept as a normal row and does
                // not set the flag.
                if (Integer.valueOf(1012).equals(sku.getFrontPromotionType()) && currentDate.before(sku.getStartTime())) {
                    if (secondSkillSku == null) {
                        secondSkillSku = sku;
                    }
                    continue;
                } else {
                    ruleSet.add(key);
                    promotionSkuList.add(sku);
                    if (!skuPromotionIdList.contains(sku.getPromotionId())) {
                        skuPromotionIdList.add(sku.getPromotionId());
                    }
                }

            }
        }
        //没有已开始的秒杀时，展示未开始秒杀的预热信息
        if (secondSkillSku != null && !effectiveSkillFlag) {
            // The preheat output is separate from the main map. It is attached here, before any of
            // the early returns below, so it survives them.
            addSeckillPreheat(secondSkillSku, currentDate, mpPromotionListOutputDTO, promotionTypeDetailConfig);
        }

        if (Collections3.isEmpty(skuPromotionIdList)) {
            return mpPromotionListOutputDTO;
        }
        // The zero default is replaced by the user scope lookup just below. Theme configs of ref
        // type 2 come back keyed by promotion id, and an empty result ends the request.
        Integer userType = new  Integer(0);
        //获取sku促销id的范围列表
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);
        // 获取用户范围类型
        userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        //筛选出有效的促销活动列表
        if (map.isEmpty()) {
            return mpPromotionListOutputDTO;
        }
        // Fetched once. It feeds the theme filter here and, through the map handed to
        // buildMpPromotionMap, the combo price lookup.
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO=userRemoteService.getUserInfoByUserId(userId);
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(userIdentityInfoOutputDTO);
        // Replaces the id list with only the promotions allowed for this platform, user scope and
        // user identity.
        skuPromotionIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO,map);

        // 获取促销活动详情
        List<PromotionPO> promotionListAll = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(skuPromotionIdList, companyId);
        if (Collections3.isEmpty(promotionListAll)) {
            return mpPromotionListOutputDTO;
        }
        List<PromotionPO> promotionList = new ArrayList<>();
        //屏蔽类型16的活动，收集类型15活动的商家和店铺
        List<Long> packagePromotionIds = new ArrayList<Long>();
        Long packageMerchantId = null;
        Long packageStoreId = null;
        // Promotions of type 16 are dropped. For type 15 (combo buy, per the comment above), the
        // code remembers the merchant and store of the last matching binding row, including
        // seckill rows that were skipped earlier. With several type-15 promotions, the last one
        // processed wins.
        for (PromotionPO promotionPo : promotionListAll) {
            if (16 == promotionPo.getPromType().intValue()) {
                continue;
            } else if (15 == promotionPo.getPromType().intValue()) {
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
        // Writes the remembered store onto the caller's input object, and buildMpPromotionMap
        // reads it back for the store-product and stock lookups. It stays null when no type-15
        // promotion is present.
        mpPromotionInputDTO.setStoreId(packageStoreId);
        // 获取促销活动规则
        List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");

        if (Collections3.isEmpty(effectivePromotionIdList)) {
            return mpPromotionListOutputDTO;
        }
        List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIdList, companyId);

        // Keeps one rule per promotion id. selectPromotionSkusByMp reads only that rule's content
        // type to decide which group a promotion competes in.
        Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
        // 活动主table
        Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
        // 购买需求的促销信息
        List<PromotionSkuPOExt> filteredPromotionSkuList = null;
        // With no rules at all, every remaining row goes on without per-product selection.
        if (Collections3.isEmpty(ruleMap)) {
            filteredPromotionSkuList = promotionSkuList;
        } else {
            // Two views of the same rows: grouped by product for the outer loop, and by promotion
            // for fetching a chosen promotion's rows.
            Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
            Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(promotionSkuList, "promotionId");
            filteredPromotionSkuList = selectPromotionSkusByMp(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
        }

        // A second pass then keeps only the highest-priority promotion of type 1 for each product.
        filteredPromotionSkuList = filterByHighestPriority(filteredPromotionSkuList, promMap);
        //*********************加载促销赠品*******************************
        List<Long> limitIds = new ArrayList<>();//限量基础信息的promotionid
        List<String> promStoreIds = new ArrayList<>();//用作查询赠品活动的唯一标识Key
        List<Long> giftCouponlimitIds = new ArrayList<>();
        Set<Long> inputGiftStoreIds = new HashSet<>();
        // Gift promotions have content type 4, 5 or 14. Gift type 1 records the store of every
        // selected row, so gift items can be looked up per promotion and store, for example key
        // "12_88". Gift type 2 records the promotion for coupon gifts. The id lists gain one entry
        // per matching row, so repeats are possible.
        for (PromotionPO promotion : promotionList) {
            if (effectivePromotionIdList.contains(promotion.getId())) {
                if (promotion.getContentType().equals(4)||promotion.getContentType().equals(5)
                        || promotion.getContentType().equals(14)) {
                    for (PromotionSkuPOExt sku : filteredPromotionSkuList) {
                        //商品赠品
                        if (promotion.getId().equals(sku.getPromotionId()) && Integer.valueOf(1).equals(promotion.getGiftType())) {
                            inputGiftStoreIds.add(sku.getStoreMerchantId());
                            limitIds.add(promotion.getId());
                            promStoreIds.add(promotion.getId() + "_" + sku.getStoreMerchantId());
                        }
                        //优惠券赠品
                        if (promotion.getId().equals(sku.getPromotionId()) && Integer.valueOf(2).equals(promotion.getGiftType())) {
                            giftCouponlimitIds.add(promotion.getId());
                        }
                    }
                }
            }
        }
        //获取有库存开关
        String checkStockOpen = oscPageInfoManage.getValue("chekcStockOpen");
        List<PromotionGiftItemPO> gifts = new ArrayList<>();
        //获取商品赠品
        if (!"0".equals(checkStockOpen) && Collections3.isNotEmpty(limitIds) && Collections3.isNotEmpty(inputGiftStoreIds)) {
            gifts = promotionReadManage.getPromotionGiftItemListWithCache(promStoreIds, companyId, channelCode,PromotionDict.PROMOTION_GIFT_CACHE_TYPE_STORE);
        }
        //如果是优惠券赠品，则提取其对应的赠品项
        List<PromotionGiftItemPO> couponGifts;
        // Coupon gifts are appended to the same list, so the later build sees both kinds. The
        // assignment inside the condition both tests and keeps the result.
        if (Collections3.isNotEmpty(giftCouponlimitIds) && Collections3.isNotEmpty(couponGifts = promotionReadManage.getGiftCouponByPromIdsWithCache(giftCouponlimitIds,companyId))) {
            gifts.addAll(couponGifts);
        }

        List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
        //获取全网限量信息
        if (Collections3.isNotEmpty(limitIds)) {
            // Network-wide limits are loaded only when product-gift promotions exist. Every gift
            // item, coupon ones included, is turned into a limit target, and the elapsed
            // milliseconds are logged.
            Long mils = System.currentTimeMillis();
            List<PromotionMpLimitVO> mpLimitVoList = toMpLimitVOs(gifts);
            promotionLimitList = promotionReadManage.getPromotionLimitList(limitIds, companyId, mpLimitVoList, mpPromotionInputDTO.getChannelCode());
            Long milsAfter = System.currentTimeMillis();
            if (logger.isInfoEnabled()) {
                logger.info("查询促销全网限量SQL耗时：" + (milsAfter - mils));
            }
        }
        //获取用户限购信息
        List<PromotionLimitRulePO> promotionLimitRuleList = null;
        // Limit rules are requested for the deduplicated rows before per-product selection, so
        // some of them belong to promotions that selection later drops.
        if (Collections3.isNotEmpty(promotionSkuList)) {
            List<PromotionRuleAndLimitVo> ruleAndLimitVoList = new ArrayList<>();
            for (PromotionSkuPOExt skuPo : promotionSkuList) {
                PromotionRuleAndLimitVo ruleAndLimitVo = new PromotionRuleAndLimitVo();
                ruleAndLimitVo.setPromotionId(skuPo.getPromotionId());
                //有系列父商品时以其id作为限购关联id，否则用mpId
                Long limitRefId = skuPo.getSeriesParentId()!=null?skuPo.getSeriesParentId():skuPo.getMpId();
                ruleAndLimitVo.setLimitRef(limitRefId);
                ruleAndLimitVoList.add(ruleAndLimitVo);
            }
            promotionLimitRuleList = promotionReadManage.getPromotionLimitRuleWithCache(ruleAndLimitVoList);
        }
        List<PromotionScopeRecordPO> promotionScopeRecords = Lists.newArrayList();
        //组合购活动信息
        if (Collections3.isNotEmpty(packagePromotionIds) && mpIdList.size() == 1) {
            // Combo scope records are loaded only for a single-product request that has at least
            // one type-15 promotion, scoped to the merchant remembered above.
            promotionScopeRecords = promotionReadManage.getPromotionScopeRecordByPromotionIdsWithCache(packagePromotionIds, companyId, packageMerchantId);
        }

        //将所有的活动信息加载到临时对象中去
        Map<String, Object> calcPromotionRulesMap = new HashMap<>();
        calcPromotionRulesMap.put("promotionTypeDetailConfig", promotionTypeDetailConfig);
        calcPromotionRulesMap.put("mpIdList", mpIdList);
        calcPromotionRulesMap.put("filteredPromotionSkuList", filteredPromotionSkuList);
        calcPromotionRulesMap.put("promotionList", promotionList);
        calcPromotionRulesMap.put("promotionRuleList", promotionRuleList);
        calcPromotionRulesMap.put("promotionLimitList", promotionLimitList);
        calcPromotionRulesMap.put("promotionLimitRuleList", promotionLimitRuleList);
        calcPromotionRulesMap.put("promotionScopeRecords", promotionScopeRecords);
        calcPromotionRulesMap.put("userIdentityInfoOutputDTO", userIdentityInfoOutputDTO);
        calcPromotionRulesMap.put("giftList", gifts);

        // The build merges ordinary promotions into the map the groupon and cut-price steps
        // filled, keeping those entries at the front of each product's list until the final sort.
        buildMpPromotionMap(mpPromotionMapOutput, calcPromotionRulesMap, userId, mpPromotionInputDTO, channelCode);


        //只需基础信息时的处理
        if (baseInfoFlag) {
            // The rule lists are still built and then cleared, so callers asking for base info get
            // promotions without rule detail.
            clearRuleLists(mpPromotionMapOutput);
        }
        mpPromotionListOutputDTO.setMpPromotionMapOutput(mpPromotionMapOutput);
        return mpPromotionListOutputDTO;
    }


	/**
	 * 添加秒杀预热
	 * 
	 * @param secondSkillSku
	 * @param currentDate
	 * @param mpPromotionListOutputDTO
	 * @param promotionTypeDetailConfig
	 */
	private void addSeckillPreheat(PromotionSkuPOExt secondSkillSku, Date currentDate,
			MPPromotionListOutputDTO mpPromotionListOutputDTO, Map<String, Map<String, String>> promotionTypeDetailConfig) {
		Map<Long, List<MPPreheatOutputDTO>> mpPreheatMaps = new HashMap<Long, List<MPPreheatOutputDTO>>();
		// Uses the candidate chosen by the caller, the earliest not-yet-started seckill, whose row
		// was excluded from every other step.
		Long secondSkillId = secondSkillSku.getPromotionId();
		MktThemeConfigPOExample example = new MktThemeConfigPOExample();
		MktThemeConfigPOExample.Criteria criteria = example.createCriteria();
		// Looks for a theme config of type 17 and ref type 2 on the seckill promotion. Only the
		// first row is read, and its value is taken as a number of hours.
		criteria.andRefThemeEqualTo(secondSkillId).andTypeEqualTo(17).andRefTypeEqualTo(2);
		List<MktThemeConfigPO> themeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(example);
		if(Collections3.isNotEmpty(themeConfigPoList)){
			MktThemeConfigPO mktThemeConfigPo = themeConfigPoList.get(0);
			String promotionType = "7";
			String contentType = "9";
			String key = promotionType + "-" + contentType;
			// Seckill styling uses key "7-9", the same key the other builders use when isSeckill
			// is 1.
			Map<String, String> configInst = promotionTypeDetailConfig.get(key);
			List<MPPreheatOutputDTO> mpPreheatOutputDtoList = Lists.newArrayList();
			// Hours are converted to milliseconds; for example, "24" gives 86,400,000. A value
			// that is not a whole number makes parseLong throw NumberFormatException.
			Long preheatTime = Long.parseLong(mktThemeConfigPo.getValue()) * 60 * 60 * 1000;
			// Time left before the start, minus the preheat window. Zero or below means the start
			// falls inside the window. For example, 3 hours to go with a 24-hour window gives
			// -75,600,000, so preheat is shown; 30 hours to go gives +21,600,000 and nothing is
			// added.
			long flag = (secondSkillSku.getStartTime().getTime() - currentDate.getTime()) - preheatTime;
			if (flag <= 0 && configInst != null) {
				MPPreheatOutputDTO mpPreheatOutputDTO = new MPPreheatOutputDTO();
				mpPreheatOutputDTO.setMpId(secondSkillSku.getMpId());
				// Month, day and time are formatted separately in the JVM default time zone and
				// filled into a localized template.
				String month = new SimpleDateFormat("MM").format(secondSkillSku.getStartTime());
				String day = new SimpleDateFormat("dd").format(secondSkillSku.getStartTime());
				String hour = new SimpleDateFormat("HH:mm").format(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setDescription(String.format(I18nUtils.getI18n("预计%s月%s日 %s开始"), month, day, hour));
				mpPreheatOutputDTO.setStartTime(secondSkillSku.getStartTime());
				mpPreheatOutputDTO.setIconText(configInst.get("iconText"));
				mpPreheatOutputDTO.setIconUrl(configInst.get("iconUrl"));
				mpPreheatOutputDTO.setIconWeight(configInst.get("iconWeight"));
				mpPreheatOutputDTO.setBgColor(configInst.get("bc"));
				mpPreheatOutputDTO.setFontColor(configInst.get("fc"));
				mpPreheatOutputDTO.setFrontPromotionType(1012);
				mpPreheatOutputDtoList.add(mpPreheatOutputDTO);
				// At most one product receives a preheat entry, because only one candidate row is
				// passed in.
				mpPreheatMaps.put(secondSkillSku.getMpId(), mpPreheatOutputDtoList);
			}
			// Attached whenever a theme config exists, so an empty map is returned when the window
			// has not opened yet or the "7-9" styling is missing.
			mpPromotionListOutputDTO.setMpPreheatMapOutPut(mpPreheatMaps);
		}
	}

	/**
	 * Turns each gift item into one limit target, in the same order. Store, promotion and mmp id
	 * carry over, and the gift product (giftRef) becomes the mpId the limit applies to.
	 */
	private List<PromotionMpLimitVO> toMpLimitVOs(List<PromotionGiftItemPO> giftItemList) {
		List<PromotionMpLimitVO> result = new ArrayList<>();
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
	 * Keeps each promotion but drops its rule list. Null outputs and empty promotion lists are
	 * passed over.
	 */
	private void clearRuleLists(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput) {
		for (Map.Entry<Long, MPPromotionOutputDTO> entry : mpPromotionMapOutput.entrySet()) {
			if (entry.getValue() != null) {
				List<PromotionDTO> promotionRuleDtoList = entry.getValue().getPromotionList();
				if (Collections3.isNotEmpty(promotionRuleDtoList)) {
					for (PromotionDTO dto : promotionRuleDtoList) {
						dto.setRuleList(null);
					}
				}
			}
		}
	}

	/**
	 * Lists current promotions per merchant. Merchant links of indicator 2 give promotion ids,
	 * which are reloaded with approval, time, deletion, availability and platform filters. Their
	 * rules are turned into described objects sorted by level, then styled. A promotion is kept
	 * only when a theme config allows the current channel, and the output follows the order of
	 * merchantIds.
	 */
	@Override
	public MerchantPromListOutputDTO batchGetMerchantPromotions1(CommonInputDTO<MerchantPromListInputDTO> commonInputDTO) {
		MerchantPromListInputDTO inputDTO = commonInputDTO.getData();
		List<Long> merchantIds = inputDTO.getMerchantIdList();
		MerchantPromListOutputDTO result = new MerchantPromListOutputDTO();
		List<MPPromotionOutputDTO> merchantPromotionList = new ArrayList<>();
		if(Collections3.isNotEmpty(merchantIds)){
			PromotionMerchantPOExample pmRelationExample = new PromotionMerchantPOExample();
			pmRelationExample.createCriteria().andMerchantIndicatorEqualTo(2).andMerchantIdIn(merchantIds);
			List<PromotionMerchantPO> promotionMerchantPoList = null;
			// Without any linked promotions, the result is returned without a merchant list.
			if(Collections3.isNotEmpty(promotionMerchantPoList = promotionMerchantDAO.selectByExample(pmRelationExample))){
				//key=merchantId value=promotionMerchantPoList
				List<Long> promotionIds = Collections3.extractToList(promotionMerchantPoList, "promotionId");
				Map<Long,List<PromotionMerchantPO>> merchantPromotionMap = Collections3.partitionByProperty(promotionMerchantPoList,"merchantId");
				// Loaded only after links are found, so merchants with no links cost no config
				// call.
				Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
				// Only promotions in status 4 that are live now, not deleted, available and of
				// activity platform 0 count; each criterion narrows the same query.
				PromotionPOExample promExample=new PromotionPOExample();
				PromotionPOExample.Criteria promCriteria = promExample.createCriteria();
				promCriteria.andIdIn(promotionIds);
				promCriteria.andStatusEqualTo(4);//审批状态通过的商品信息
				promCriteria.andStartTimeLessThanOrEqualTo(new Date());
				promCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
				promCriteria.andIsDeletedEqualTo(0);
				promCriteria.andIsAvailableEqualTo(1);
				promCriteria.andActivityPlatformTypeEqualTo(PromotionDict.ACTIVITY_PLATFORM_0);//限定分销渠道活动
				List<PromotionPO> effectivePromotions = promotionDao.selectByExample(promExample);
				List<Long> effectivePromotionIds = Collections3.extractToList(effectivePromotions,"id");
				// Returns an empty result, and logs the merchant ids, when none of the linked
				// promotions is live.
				if(Collections3.isEmpty(effectivePromotionIds)){
					logger.warn("门店无促销信息 门店：{}",merchantIds);
					return result;
				}
				Map<Long,PromotionPO> effectivePromotionMap = Collections3.extractToMap(effectivePromotions, "id");
				// The company id comes from SystemContext here rather than from the input object.
				List<PromotionRulePO> promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds,SystemContext.getCompanyId());
				Map<Long,List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList,"promotionId");
				// Merchants with no links get no entry. Merchants whose linked promotions are all
				// inactive still get an entry with an empty list.
				for(Long merchantId:merchantIds){
					List<PromotionMerchantPO> currentMerchantPromotions = merchantPromotionMap.get(merchantId);
					MPPromotionOutputDTO mpPromotionOutputDTO=new MPPromotionOutputDTO();
					List<PromotionDTO> promotionDtoList = new ArrayList<>();
					// Checked after the output object is created; a skipped merchant's object is
					// simply discarded.
					if(Collections3.isEmpty(currentMerchantPromotions)){continue;}
					for (PromotionMerchantPO currentMerchantPromotion : currentMerchantPromotions) {
						Long promotionId = currentMerchantPromotion.getPromotionId();
						PromotionPO promotion = effectivePromotionMap.get(promotionId);
						// Links to promotions that failed the live filter are passed over.
						if(promotion==null){
							//未在有效活动中
							continue;
						}
						PromotionDTO promotionDTO = new PromotionDTO();
						promotionDTO.setPromotionId(promotionId);
						promotionDTO.setPromotionType(promotion.getPromType());
						promotionDTO.setContentType(promotion.getContentType());
						promotionDTO.setStartTime(promotion.getStartTime());
						promotionDTO.setEndTime(promotion.getEndTime());
						promotionDTO.setIsSeckill(promotion.getIsSeckill());
						// A null flag leaves the object's default superposition value untouched.
						if(promotion.getIsSuperposition()!=null) {
							promotionDTO.setIsSuperposition(promotion.getIsSuperposition().intValue()==1?true:false);
						}
						// For promotion type 1 the content type is remapped for display: 2 (price)
						// becomes 7 and 3 (discount) becomes 8. Other content types stay as
						// stored.
						if (promotion.getPromType() != null && promotion.getPromType().intValue() == 1) {
							if (promotion.getContentType().intValue() == 2) { //价格
								promotionDTO.setContentType(7);
							} else if (promotion.getContentType().intValue() == 3) { //折扣
								promotionDTO.setContentType(8);
							}
						}
						List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
						// Ends as the condition type of the last rule read. The type-9 icon key
						// below uses that value.
						Integer conditionType = 0;
						List<PromotionRulePO> tempPromotionRuleList = promotionRuleMap.get(promotionId);
						if (!Collections3.isEmpty(tempPromotionRuleList)) {
							for (PromotionRulePO promotionRule : tempPromotionRuleList) {
								boolean isSuperposition=promotionDTO.isSuperposition();
								//根据规则及商家是否支持可叠加（true/false），来校验，商家类型是否为叠加类型
								PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule,isSuperposition);
								PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
								promotionRuleDTO.setConditionType(promotionRule.getConditionType());
								promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
								promotionRuleDTO.setContentType(promotionRule.getContentType());
								promotionRuleDTO.setContentValue(promotionRule.getContentValue());
								promotionRuleDTO.setId(promotionRule.getId());
								promotionRuleDTO.setLevel(promotionRule.getLevel());
								promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
								// The description comes from the rule calculator, which is built
								// from the rule and the superposition flag.
								promotionRuleDTO.setDescription(calculator.getPromotionRuleDesc());
								promotionRuleDTO.setIsSuperposition(isSuperposition);
								promotionRuleDtoList.add(promotionRuleDTO);
								conditionType = promotionRule.getConditionType();
							}
						}
						// Orders rules by level, highest first. A null rule or null level compares
						// as equal.
						Collections.sort(promotionRuleDtoList, new Comparator() {
							public int compareByLevel(PromotionRuleDTO o1, PromotionRuleDTO o2) {
								if (o1 != null && o2 != null && o1.getLevel() != null && o2.getLevel() != null) {
									return o2.getLevel().compareTo(o1.getLevel());
								}
								return 0;
							}
							@Override
							public int compare(Object o, Object o1) {
								return compareByLevel((PromotionRuleDTO) o, (PromotionRuleDTO) o1);
							}
						});
						promotionDTO.setRuleList(promotionRuleDtoList);
						// Base styling comes from the key "promotionType-contentType", using the
						// remapped content type, for example "1-7". The seckill and type-9 blocks
						// below can overwrite it.
						applyPromotionTypeConfig(promotionTypeDetailConfig, promotionDTO);
						// Seckill promotions get front type 1012 and the "7-9" styling, replacing
						// the base styling whenever that entry exists.
						if (promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {
							promotionDTO.setFrontPromotionType(1012);
							String promotionType = "7";
							String contentType = "9";
							String key = promotionType + "-" + contentType;
							Map<String, String> configInst = promotionTypeDetailConfig.get(key);
							if (configInst != null) {
								promotionDTO.setIconText(configInst.get("iconText"));
								promotionDTO.setIconUrl(configInst.get("iconUrl"));
								promotionDTO.setIconWeight(configInst.get("iconWeight"));
								promotionDTO.setBgColor(configInst.get("bc"));
								promotionDTO.setFontColor(configInst.get("fc"));
							}
						}
						// Type 9 uses a three-part key such as "9-4-1" (type, content type, last
						// condition type) and also takes the front promotion type from the config.
						// That entry needs a numeric frontPromType, because Integer.valueOf
						// rejects null or non-numeric text.
						if (promotionDTO.getPromotionType().intValue() == 9) {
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
						//针对限定渠道 的处理
						//如果没有配置，则不允许显示
						MktThemeConfigPOExample example = new MktThemeConfigPOExample();
						example.createCriteria().andIsDeletedEqualTo(0).andRefThemeEqualTo(promotionDTO.getPromotionId())
								.andTypeEqualTo(13).andCompanyIdEqualTo(SystemContext.getCompanyId())
								.andRefTypeEqualTo(2);
						// One query per promotion per merchant. The values of the matching type-13
						// rows are the channel codes allowed for that promotion.
						List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigDAO.selectByExample(example);
						List<String> channelCodes = Collections3.extractToList(mktThemeConfigPoList,"value");
						// Compared with the channel code held in SystemContext, so a promotion
						// with no type-13 rows never matches.
						if(channelCodes.contains(SystemContext.get("channelCode"))){
							promotionDtoList.add(promotionDTO);
						}
					}
					mpPromotionOutputDTO.setMerchantId(merchantId);
					mpPromotionOutputDTO.setPromotionList(promotionDtoList);
					merchantPromotionList.add(mpPromotionOutputDTO);
				}

				result.setMerchantPromotionList(merchantPromotionList);
			}
		}
		return result;
	}

	/**
	 * Describes promotions by id for display. Live promotions come from the cache, and their rules
	 * are described and sorted by level. A fallback rule description is built when none is stored,
	 * then styling is applied with seckill, type-9 and type-15 overrides. Promotions that are not
	 * live are simply absent from the result.
	 */
	@Override
	public List<PromotionDTO> getPromotionInfoByCondition(CommonInputDTO<PromotionInfoInputDTO> inputDTO) {
		List<PromotionDTO> promotionDtoList = new ArrayList<PromotionDTO>();
		PromotionInfoInputDTO input;
		// Null data or an empty id list returns an empty list. The assignment in the condition
		// also keeps the data for the block.
		if((input = inputDTO.getData()) != null && !Collections3.isEmpty((input.getPromotionIds()))) {
			List<Long> promotionIds = input.getPromotionIds();
			logger.info(" =============>promotionIds: " + JsonUtils.objectToJsonString(promotionIds));
			Map<String, Map<String, String>> promotionTypeDetailConfig = this.pageConfigRemoteService.loadPromotionTypeDetailConfig();
			List<PromotionPO> effectivePromotions = null;
			// An empty default, so rule lookups below return null instead of failing when no rules
			// were loaded.
			Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections.EMPTY_MAP;
			Long companyId = SystemContext.getCompanyId();
			// Returns only the ids that are currently effective, read through the cache for this
			// company.
			effectivePromotions = promotionReadManage.getEffectivePromotionsByPromotionIdsWithCache(promotionIds, companyId);
			logger.info(" =============> effectivePromotions: " + JsonUtils.objectToJsonString(effectivePromotions));
			if(Collections3.isNotEmpty(effectivePromotions)) {
				//获取有效的
				List<Long>effectivePromotionIds = Collections3.extractToList(effectivePromotions, "id");
				List<PromotionRulePO> promotionRuleList = null;
				promotionRuleList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(effectivePromotionIds, companyId);
				logger.info(" =============> promotionRuleList: " + JsonUtils.objectToJsonString(promotionRuleList));
				if(Collections3.isNotEmpty(promotionRuleList)) {
					promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
					logger.info(" =============> promotionRuleMap: " + JsonUtils.objectToJsonString(promotionRuleMap));
				}
				
				for(PromotionPO promotion: effectivePromotions) {
					PromotionDTO promotionDTO;
					(promotionDTO = new PromotionDTO()).setPromotionId(promotion.getId());
					promotionDTO.setPromotionType(promotion.getPromType());
					promotionDTO.setContentType(promotion.getContentType());
					promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
					promotionDTO.setStartTime(promotion.getStartTime());
					promotionDTO.setEndTime(promotion.getEndTime());
					promotionDTO.setIsSeckill(promotion.getIsSeckill());
					// Picks between the primary rule description and the second-language one.
					promotionDTO.setRuleDesc(I18nUtils.getBilingualismDesc(promotion.getRuleDesc(), promotion.getRuleDescLan2()));
					promotionDTO.setDescriptions(promotion.getDescription());
					promotionDTO.setStatus(promotion.getStatus());
					promotionDTO.setPromTitle(promotion.getPromTitle());
					if(promotion.getIsSuperposition() != null) {
						promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);
					}
					// Same display remap as the merchant method: content 2 becomes 7 and content 3
					// becomes 8 for promotion type 1.
					if (promotion.getPromType() != null && promotion.getPromType() == 1) {
						if(promotion.getContentType() == 2){
							promotionDTO.setContentType(7);
						}else if(promotion.getContentType() == 3) {
							promotionDTO.setContentType(8);
						}
					}
					List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<PromotionRuleDTO>();
					Integer conditionType = 0;
					List<PromotionRulePO> tempPromotionRuleList;
					if(!Collections3.isEmpty(tempPromotionRuleList = promotionRuleMap.get(promotion.getId()))) {
						for (PromotionRulePO promotionRule : tempPromotionRuleList) {
							boolean isSuperposition = promotionDTO.isSuperposition();
							PromotionRuleCalculator calculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
							PromotionRuleDTO promotionRuleDTO;
							(promotionRuleDTO = new PromotionRuleDTO()).setConditionType(promotionRule.getConditionType());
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
					// higher level first
					Collections.sort(promotionRuleDtoList, new Comparator() {  
						// Same level ordering as elsewhere, highest first, with null levels
						// comparing equal.
						public int compare(Object o1, Object o2) {  
							return compareByLevel((PromotionRuleDTO)o1, (PromotionRuleDTO)o2);
					    }

						public int compareByLevel(PromotionRuleDTO o1, PromotionRuleDTO o2) {
							if(o1 != null && o2 != null && o1.getLevel() != null && o2.getLevel() != null) {
								return o2.getLevel().compareTo(o1.getLevel());
							}
							return 0;
						}
					});
					promotionDTO.setRuleList(promotionRuleDtoList);
					// The builder composes a description from the rules only when no stored
					// description exists and there is at least one rule.
					if(StringUtils.isBlank(promotionDTO.getRuleDesc()) && Collections3.isNotEmpty(promotionRuleDtoList)) {
						promotionDTO.setRuleDesc(buildRuleDesc(promotion, promotionRuleDtoList));
					}
					// Base styling first; the seckill, type-9 and type-15 blocks may replace it in
					// that order.
					this.applyPromotionTypeConfig(promotionTypeDetailConfig, promotionDTO);
					if(promotionDTO.getIsSeckill() != null && promotionDTO.getIsSeckill() == 1) {//秒杀
						promotionDTO.setFrontPromotionType(1012);
						String key = "7-9";
						Map<String/*"iconUrl"/"iconText"*/, String/*value*/> configInst;
						if((configInst = promotionTypeDetailConfig.get(key)) != null) {
							promotionDTO.setIconText(configInst.get("iconText"));
							promotionDTO.setIconUrl(configInst.get("iconUrl"));
							promotionDTO.setIconWeight(configInst.get("iconWeight"));
							promotionDTO.setBgColor(configInst.get("bc"));
							promotionDTO.setFontColor(configInst.get("fc"));
						}
					}

					// Unlike the merchant method, the type-9 key here changes only the styling and
					// leaves the front promotion type as stored.
					if(promotionDTO.getPromotionType() == 9) {
						String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType() + "-" + conditionType;
						Map<String, String> configInst;
						if((configInst = promotionTypeDetailConfig.get(key)) != null) {
							promotionDTO.setIconText(configInst.get("iconText"));
							promotionDTO.setIconUrl(configInst.get("iconUrl"));
							promotionDTO.setIconWeight(configInst.get("iconWeight"));
							promotionDTO.setBgColor(configInst.get("bc"));
							promotionDTO.setFontColor(configInst.get("fc"));
						}
					}
					// Type 15 is styled by "15-<content type>", for example "15-20".
					if(promotionDTO.getPromotionType() == 15) {
						String key = promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType();
						Map<String, String> configInst;
						if((configInst = promotionTypeDetailConfig.get(key)) != null) {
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
		return promotionDtoList;
	}

	/**
	 * Feeds the builder the promotion's front type, superposition flag, gift multiple limit and
	 * gift type, plus the rules copied back into rule records.
	 */
	private String buildRuleDesc(PromotionPO promotion, List<PromotionRuleDTO> ruleDtoList) {
		FrontPromTogetherDescBuilder builder;
		(builder = new FrontPromTogetherDescBuilder()).setFrontPromotionType(promotion.getFrontPromotionType());
		builder.setPromotionRuleList(BeanMapper.mapList(ruleDtoList, PromotionRulePO.class));
		builder.setIsSuperposition(promotion.getIsSuperposition());
		builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
		builder.setGiftType(promotion.getGiftType());
		return builder.getFrontPromTogetherDesc();
	}

    /**
     * Prices single-product promotions per input line. Input lines are grouped by product, the
     * binding query is restricted to the listed front types, and theme configs filter by platform
     * and user type. Crowd-funding requests return early through queryEffectivePromotionRules.
     * Otherwise cached single rules are deduplicated, type-18 promotions get per-line times and
     * savings, presell ladder rules are attached, and front types 7, 8, 1 and 1012 get a
     * promotional price per input line.
     */
    @Override
    public MPSinglePromotionListOutputDTO batchGetSingleMpPromotionList(CommonInputDTO<MPPromotionListInputDTO> commonInputDTO) {
        if (logger.isInfoEnabled()) {
            logger.info("单一促销入参：" + JSON.toJSONString(commonInputDTO));
        }
        //所属公司id
        Long companyId = commonInputDTO.getCompanyId();
        MPPromotionListInputDTO mpPromotionList = commonInputDTO.getData();
        Long userId = mpPromotionList.getUserId();
        Integer platform = mpPromotionList.getPlatform();
        boolean needLimitInfo = mpPromotionList.isLimitInfoFlag();
        List<MPPromotionInputDTO> mpPromotionListInputList = mpPromotionList.getMpPromotionListInput();
        // Several input lines may share a product; they are told apart by their id, and later
        // steps emit one result per line.
        Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap = Collections3.partitionByProperty(mpPromotionListInputList, "mpId");

        List<Long> mpIdList = Lists.newArrayList();
        Map<Long, MPPromotionInputDTO> mpPrice = Maps.newHashMap();
        Map<Long, Integer> mpNum = Maps.newHashMap();
        // The first line of each product supplies its price and quantity. A null quantity counts
        // as 1.
        for (MPPromotionInputDTO dto : mpPromotionListInputList) {
            Long mpId = dto.getMpId();
            if (!mpIdList.contains(mpId)) {
                mpIdList.add(mpId);
                mpPrice.put(mpId, dto);
                mpNum.put(mpId, dto.getNum() == null ? 1 : dto.getNum());
            }
        }

        // Returns null, not an empty output, when there are no products. The later empty cases
        // return an empty output instead.
        if (Collections3.isEmpty(mpIdList)) {
            return null;
        }

        MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO = new MPSinglePromotionListOutputDTO();
        // Filled with an empty list up front, so the final addAll has a target.
        mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(Lists.newArrayList());

        PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
        skuInputDTO.setMpIds(mpIdList);
        skuInputDTO.setCompanyId(companyId);
        skuInputDTO.setCurrentTime(new Date());
        skuInputDTO.setIsAvailable(1);
        skuInputDTO.setStatus(4);

        // Only bindings with these front promotion types come back from the binding query.
        List<Integer> frontPromotionTypes = Arrays.asList(1, 7, 8, 1012, 1013, 1022, 1024, 1031, 1032,
                1033, 1034);

        skuInputDTO.setFrontPromotionTypes(frontPromotionTypes);

        //众筹标志
        boolean crowdFundingFlag = mpPromotionList.getCrowdFundingFlag();
        skuInputDTO.setCrowdFundingFlag(crowdFundingFlag);
        skuInputDTO.setChannelCode(mpPromotionList.getChannelCode());
        // Cache type 2 keeps these bindings apart from the list path's type 1.
        List<PromotionSkuPOExt> promotionSkuListAll = promotionReadManage.getPromotionSkuWithCache(skuInputDTO, PromotionDict.PROMOTION_SKU_CACHE_TYPE_2, companyId);
        // Can hold repeats, one per binding row.
        List<Long> skuPromotionIdList = Collections3.extractToList(promotionSkuListAll, "promotionId");
        if (Collections3.isEmpty(skuPromotionIdList)) {
            return mpSinglePromotionListOutputDTO;
        }

        //用户类型
        Integer userType = new Integer(0);
        // The user type comes from promotionBusinessUtil here, while the list path uses the theme
        // read manager. No user identity is added to this filter.
        userType = promotionBusinessUtil.getUserType(userId);

        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setSkuPromotionIdList(skuPromotionIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);

        // An empty config map means no promotion has theme settings, and the empty output is
        // returned.
        Map<Long, MktThemeConfigPlainDto> map = mktThemeConfigReadManage.queryMktThemeConfigList(2, skuPromotionIdList, companyId);
        if (map.isEmpty()) {
            return mpSinglePromotionListOutputDTO;
        }
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, map);
        if (Collections3.isEmpty(checkedPromIdList)) {
            return mpSinglePromotionListOutputDTO;
        }
        // Builds "promotionId_mpId" keys for the single-rule lookup, only for promotions that
        // passed the filter. Repeats are possible.
        List<String> promMpIds = new ArrayList<>();
        for (PromotionSkuPOExt sku : promotionSkuListAll) {
            if (checkedPromIdList.contains(sku.getPromotionId())) {
                promMpIds.add(sku.getPromotionId() + "_" + sku.getMpId());
            }
        }

        List<PromotionSkuPOExt> promotionSkuExtList = promotionSkuListAll;
        Long mils = System.currentTimeMillis();

        // Crowd funding skips all pricing below. If no input line matches, the output list becomes
        // null.
        if (crowdFundingFlag) {
            List<SinglePromotionRuleVO> ruleVos = queryEffectivePromotionRules(mpPromotionListInputList, mpSinglePromotionListOutputDTO, promotionSkuExtList, map, checkedPromIdList);
            mpSinglePromotionListOutputDTO.setMpSinglePromotionMapOutput(ruleVos);
            return mpSinglePromotionListOutputDTO;
        }


        // Single rules for those keys, read through the cache for the request's channel.
        List<SinglePromotionRuleVO> ruleVos = promotionReadManage.getPromotionSingleRuleWithCache(promMpIds, 0, companyId, mpPromotionList.getChannelCode());

        Long milsAfter = System.currentTimeMillis();
        if (logger.isInfoEnabled()) {
            logger.info("查询单一促销全SQL耗时：" + (milsAfter - mils));
        }

        Set<String> ruleSet = new HashSet<>();
        List<Long> promotionIdList = Lists.newArrayList();
        List<SinglePromotionRuleVO> newRuleVos = Lists.newArrayList();
        // Keeps the first rule per promotionId_mpId. The set size before and after the add shows
        // whether the key was new. Theme attributes are applied to every rule, but only new ones
        // reach the output.
        for (SinglePromotionRuleVO singlePromotionRuleVO : ruleVos) {
            int sizeOld = ruleSet.size();
            if (singlePromotionRuleVO.getPromotionId() == null || singlePromotionRuleVO.getMpId() == null
                    || !checkedPromIdList.contains(singlePromotionRuleVO.getPromotionId())) {
                continue;
            }

            // Promotions with ladder presell pricing are remembered once each, so their rules can
            // be loaded together after this loop.
            if (PromotionDict.PRESELL_LADDER_PRICE.equals(singlePromotionRuleVO.getPresellPriceMode()) && !promotionIdList.contains(singlePromotionRuleVO.getPromotionId())) {
                promotionIdList.add(singlePromotionRuleVO.getPromotionId());
            }

            ruleSet.add(singlePromotionRuleVO.getPromotionId() + "_" + singlePromotionRuleVO.getMpId());

            MktThemeConfigPlainDto plainDto = map.get(singlePromotionRuleVO.getPromotionId());
            // Free shipping, checkout modes and overlimit type come from the promotion's theme
            // config.
            if (plainDto != null) {
                singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                singlePromotionRuleVO.setCheckoutTypes(plainDto.getCheckoutModeList());
                singlePromotionRuleVO.setOverLimitType(plainDto.getOverlimitType());
            }

            int sizeNew = ruleSet.size();
            if (sizeOld + 1 == sizeNew)//新增的时候组装返回值
            {
                newRuleVos.add(singlePromotionRuleVO);
            }
        }


        // Bindings of promotion type 18 that passed the filter. These get quantity-based hit
        // counts and savings computed per input line.
        List<PromotionSkuPOExt> effectiveXyPartPromotionSkuExtList = Lists.newArrayList();
        for (PromotionSkuPOExt skuPoExt : promotionSkuExtList) {
            if (Integer.valueOf(18).equals(skuPoExt.getPromotionType())
                    && checkedPromIdList.contains(skuPoExt.getPromotionId())) {
                effectiveXyPartPromotionSkuExtList.add(skuPoExt);
            }
        }
        List<PromotionRulePO> promotionRulePoList = null;
        if (Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList)) {
            // Rules are loaded once per distinct promotion, not once per binding.
            List<Long> promotionIds = Collections3.extractToListWithoutDuplication(effectiveXyPartPromotionSkuExtList, "promotionId");
            promotionRulePoList = promotionReadManage.getPromotionRuleByPromotionIdsWithCache(promotionIds, companyId);
        }
        Map<Long, List<PromotionRulePO>> promotionRulePoMap = null;
        if (Collections3.isNotEmpty(promotionRulePoList)) {
            promotionRulePoMap = Collections3.partitionByProperty(promotionRulePoList, "promotionId");
        }
        Set<String> ruleSet2 = new HashSet<>();
        // Both bindings and rules must exist; otherwise no type-18 result is produced.
        if (Collections3.isNotEmpty(effectiveXyPartPromotionSkuExtList) && Collections3.isNotEmpty(promotionRulePoList)) {
            for (PromotionSkuPOExt skuPoExt : effectiveXyPartPromotionSkuExtList) {
                // Reset for each binding, so a value from a previous row never carries into the
                // next.
                BigDecimal promotionSavedAmount = BigDecimal.ZERO;
                if (skuPoExt.getPromotionId() == null || skuPoExt.getMpId() == null || !checkedPromIdList.contains(skuPoExt.getPromotionId())) {
                    continue;
                }
                MktThemeConfigPlainDto plainDto = map.get(skuPoExt.getPromotionId());
                SinglePromotionRuleVO singlePromotionRuleVO = new SinglePromotionRuleVO();
                if (plainDto != null) {
                    singlePromotionRuleVO.setFreeShipping(plainDto.getFreeShipping());
                }
                // Superposition applies only when the flag is exactly 1. Null or any other value
                // takes the tiered branch.
                boolean isSuperposition = Integer.valueOf(1).equals(skuPoExt.getIsSuperposition());
                String ruleDesc = I18nUtils.getBilingualismDesc(skuPoExt.getRuleDesc(), skuPoExt.getRuleDescLan2());
                if (isSuperposition) {// 叠加规则
                    // Superposed promotions use the first rule in the list. Its condition and
                    // content fill the result directly.
                    PromotionRulePO promotionRulePo = promotionRulePoMap.get(skuPoExt.getPromotionId()).get(0);//叠加情况下规则只有1条
                    if (promotionRulePo == null) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010"); // 营销未找到
                    }
                    fillPromotionRuleVO(mpPromotionInputDtoMap, skuPoExt, singlePromotionRuleVO);
                    // A stored description wins. Otherwise one is built from the single rule with
                    // the multiple-limit text.
                    singlePromotionRuleVO.setRuleDesc((!StringUtil.isBlank(ruleDesc)) ? ruleDesc : buildFrontAddOnDesc(skuPoExt, Arrays.asList(promotionRulePo), true, null));
                    singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
                    singlePromotionRuleVO.setContentValue(promotionRulePo.getContentValue());
                    singlePromotionRuleVO.setConditionType(promotionRulePo.getConditionType());
                    singlePromotionRuleVO.setConditionValue(promotionRulePo.getConditionValue() != null ? promotionRulePo.getConditionValue().intValue() : null);
                } else {
                    fillPromotionRuleVO(mpPromotionInputDtoMap, skuPoExt, singlePromotionRuleVO);
                    List<PromotionRulePO> promRulePoList = promotionRulePoMap.get(skuPoExt.getPromotionId());
                    // Sorts tiers by condition value in ascending order, so rule i is the i-th
                    // tier reached as the quantity grows. The savings loops below rely on that
                    // order.
                    Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {

                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            // 梯度分层，按条件值升序
                            if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                                if (o1.getConditionValue() > o2.getConditionValue()) {
                                    return 1;
                                } else
                                    return -1;
                            } else
                                return -1;

                        }

                    });
                    // Checks the primary description field. When it is filled, the bilingual text
                    // chosen above is used.
                    if (StringUtil.isBlank(skuPoExt.getRuleDesc())) {
                        singlePromotionRuleVO.setRuleDesc(buildFrontAddOnDesc(skuPoExt, promRulePoList, true, null));
                    } else {
                        singlePromotionRuleVO.setRuleDesc(ruleDesc);
                    }
                    // The list is attached before it is filled; the result holds the same list
                    // object, so the loop below fills it in place.
                    List<PromotionRuleDTO> ruleList = new ArrayList<>();
                    singlePromotionRuleVO.setRuleList(ruleList);
                    if (Collections3.isEmpty(promRulePoList)) {
                        logger.error("未查询到促销规则, promotionId={}", skuPoExt.getPromotionId());
                        throw OdyExceptionFactory.businessException("050010"); //营销未找到
                    }
                    for (PromotionRulePO po : promRulePoList) {
                        PromotionRuleDTO dto = BeanMapper.map(po, PromotionRuleDTO.class);
                        ruleList.add(dto);
                    }
                }

                // One result per input line of the product, each later given that line's id.
                List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(skuPoExt.getMpId());

                for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                    int sizeOld = ruleSet2.size();
                    // The key includes the input line id, for example "12_345_1", so each line is
                    // emitted once.
                    ruleSet2.add(skuPoExt.getPromotionId() + "_" + skuPoExt.getMpId() + "_" + mpPromotionInputDTO.getId());

                    // A copy per line, so each can carry its own id, hit count and savings.
                    SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                    singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());

                    // This line's own quantity, not the first line's; a null quantity counts as 1.
                    int num = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();//商品数量
                    Integer promotionTimes = 0;//命中的梯度规则条数
                    if (isSuperposition) {
                        // Caps how many times the promotion can be hit. Null or 0 means once.
                        Integer giftLimit4Multy = skuPoExt.getGiftLimit4Multy();
                        if (giftLimit4Multy == null || giftLimit4Multy == 0) {
                            giftLimit4Multy = 1;
                        }
                        // 命中次数 = 数量 / 条件值，不超过最大倍数
                        if (num >= singlePromotionRuleVoNew.getConditionValue()) {
                            // The hit count is the quantity divided by the condition value, capped
                            // by the multiple limit. For example, quantity 5, condition 2 and cap
                            // 3 give 5/2 = 2 hits; with cap 1 they give 1.
                            promotionTimes = (num / singlePromotionRuleVoNew.getConditionValue()) > giftLimit4Multy ? giftLimit4Multy : (num / singlePromotionRuleVoNew.getConditionValue());
                            if (promotionTimes > 0) {
                                singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                                BigDecimal amount = BigDecimal.ZERO;
                                // A missing price or content value counts as zero in the amounts
                                // below.
                                if (singlePromotionRuleVoNew.getPrice() == null) {
                                    singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                                }
                                if (singlePromotionRuleVoNew.getContentValue() == null) {
                                    singlePromotionRuleVoNew.setContentValue(0);
                                }
                                // Content 24: each hit unit costs price × content / 100, and the
                                // rest pay full price. For example, price 100.00, content 80, 2
                                // hits and quantity 5 give 160.00 + 300.00 = 460.00, a saving of
                                // 40.00.
                                if (Integer.valueOf(24).equals(singlePromotionRuleVoNew.getContentType())) {
                                    amount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue())).multiply(BigDecimal.valueOf(promotionTimes)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                } else if (Integer.valueOf(25).equals(singlePromotionRuleVoNew.getContentType())) {
                                    // Content 25: each hit unit costs content / 100, and the rest
                                    // pay full price. For example, content 7000, 2 hits, price
                                    // 100.00 and quantity 5 give 140.00 + 300.00 = 440.00, a
                                    // saving of 60.00.
                                    amount = BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue() * promotionTimes).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
                                            .add(singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                                } else if (Integer.valueOf(2).equals(singlePromotionRuleVoNew.getContentType())) {//计算价格优惠价
                                    // Content 2: every unit is priced at price × content / 100.
                                    // For example, price 100.00, content 90 and quantity 5 give
                                    // 450.00, a saving of 50.00.
                                    amount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(singlePromotionRuleVoNew.getContentValue())).multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
                                }
                                // The saving is the full price of all units minus the computed
                                // amount. Amount stays zero when the content type is none of 24,
                                // 25 and 2, and the saving then equals the whole price.
                                promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                                singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                            }
                        }
                    } else {
                        // The hit count is the number of tiers whose condition value is at most
                        // the quantity. For example, tiers 1, 2 and 3 with quantity 2 give 2 hits.
                        List<PromotionRuleDTO> promotionRuleDtoList = singlePromotionRuleVoNew.getRuleList();
                        List<Long> conditionValues = Collections3.extractToList(promotionRuleDtoList, "conditionValue");
                        Collections.sort(conditionValues);
                        for (int i = 0; i < conditionValues.size(); i++) {
                            if (conditionValues.get(i) <= num) {
                                promotionTimes = promotionTimes + 1;
                            }
                        }
                        singlePromotionRuleVoNew.setPromotionTimes(promotionTimes);
                        if (promotionTimes > 0) {
                            BigDecimal amount = BigDecimal.ZERO;
                            // The content type of the first tier decides the formula. Content 24
                            // prices the k-th unit by the k-th tier: price 100.00 with tiers 90
                            // and 80 and quantity 2 gives 90.00 + 80.00 = 170.00, a saving of
                            // 30.00.
                            if (Integer.valueOf(24).equals(promotionRuleDtoList.get(0).getContentType())) {//计算折扣优惠价
                                for (int i = 0; i < promotionTimes; i++) {
                                    amount = Checkouts.safeAdd(amount, singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue())).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (Integer.valueOf(25).equals(promotionRuleDtoList.get(0).getContentType())) {//计算金额优惠价
                                // Content 25 prices the k-th unit at the k-th tier's content /
                                // 100. For example, tiers 9000 and 8500 give 90.00 + 85.00 for the
                                // first two units.
                                for (int i = 0; i < promotionTimes; i++) {
                                    amount = Checkouts.safeAdd(amount, BigDecimal.valueOf(promotionRuleDtoList.get(i).getContentValue()).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())) {//计算价格优惠价
                                // Content 2 applies only the highest tier reached, to every unit,
                                // and counts as one hit. For example, tiers 1→95 and 3→90 with
                                // quantity 4 and price 100.00 give 100 × 90 × 4 / 100 = 360.00, a
                                // saving of 40.00.
                                singlePromotionRuleVoNew.setPromotionTimes(1);//梯度价格只计一次促销
                                Map<Object, PromotionRuleDTO> conditionValueMap = Collections3.extractToMap(promotionRuleDtoList, "conditionValue");
                                for (int i = conditionValues.size() - 1; i >= 0; i--) {//优惠只取最大梯度
                                    if (conditionValues.get(i) <= num) {
                                        amount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(conditionValueMap.get(conditionValues.get(i)).getContentValue())).multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
                                        break;
                                    }
                                }
                            }

                            // For tiered content other than 2, units beyond the hit count are
                            // added at full price. Three units with two hits add one unit at full
                            // price.
                            if (!Integer.valueOf(2).equals(promotionRuleDtoList.get(0).getContentType())) {
                                amount = Checkouts.safeAdd(amount, singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num - promotionTimes)));
                            }
                            // The saving is the full price of all units minus the computed amount,
                            // stored on this line's copy.
                            promotionSavedAmount = singlePromotionRuleVoNew.getPrice().multiply(BigDecimal.valueOf(num)).subtract(amount);
                            singlePromotionRuleVoNew.setPromotionSavedAmount(promotionSavedAmount);
                        }
                    }
                    int sizeNew = ruleSet2.size();

                    // Only the first result per promotion, product and line is added.
                    if (sizeOld + 1 == sizeNew)//新增的时候组装返回值
                    {
                        newRuleVos.add(singlePromotionRuleVoNew);
                    }
                }

            }
        }
        //预售阶梯价的促销规则
        Map<Long, List<PromotionRulePO>> promIdAndPromotionRuleMap = getPromotionRuleMapByIds(promotionIdList);

        // Collected for every product in request order, then limit-checked and appended to the
        // output in one step.
        List<SinglePromotionRuleVO> singleRules = new ArrayList<>();
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
        String isCheckStockString = oscPageInfoManage.getValue("PRESELL_IS_CHECK_STOCK");//预售是否校验库存
        // One binding per promotion id; it is used only to copy the product type.
        Map<Long, PromotionSkuPOExt> promotionSkuExtMap = Collections3.extractToMap(promotionSkuExtList, "promotionId");
        // The outer loop runs over products in request order, so results come out grouped by
        // product. Every rule is scanned once per product.
        for (Long mpId : mpIdList) {
            for (SinglePromotionRuleVO singlePromotionRuleVO : newRuleVos) {
                if (!mpId.equals(singlePromotionRuleVO.getMpId())) {
                    continue;
                }

                Long promotionId = singlePromotionRuleVO.getPromotionId();
                Long itemId = singlePromotionRuleVO.getMpId();
                Long skuId = 0L;


                boolean isOverFlag = false;
                int overType = 0;
                List<PromotionRulePO> promRulePoList = null;
                // Only ladder presell promotions have an entry, so other rules keep their existing
                // rule list.
                if (promIdAndPromotionRuleMap.containsKey(promotionId)) {
                    promRulePoList = promIdAndPromotionRuleMap.get(promotionId);
                }
                // Ladder rules are sorted by level, lowest first; null levels compare as equal.
                if (Collections3.isNotEmpty(promRulePoList)) {
                    //对营销顺序进行排序，低级别优先
                    Collections.sort(promRulePoList, new Comparator<PromotionRulePO>() {

                        @Override
                        public int compare(PromotionRulePO o1, PromotionRulePO o2) {
                            if (o1.getLevel() == null || o2.getLevel() == null) {
                                return 0;
                            }
                            return o1.getLevel().compareTo(o2.getLevel());
                        }
                    });
                    Integer conditionType = null;
                    List<PromotionRuleDTO> ruleDtoList = Lists.newArrayList();
                    for (PromotionRulePO rulePo : promRulePoList) {
                        PromotionRuleDTO ruleDTO = new PromotionRuleDTO();
                        ruleDTO.setLevel(rulePo.getLevel());
                        ruleDTO.setConditionValueUnit(rulePo.getConditionValueUnit());
                        ruleDTO.setConditionValue(rulePo.getConditionValue());
                        ruleDTO.setConditionType(rulePo.getConditionType());
                        conditionType = rulePo.getConditionType();

                        ruleDTO.setContentType(rulePo.getContentType());
                        ruleDTO.setContentValue(rulePo.getContentValue());

                        // Presell amount = total − (offset − down payment) − the rule's content
                        // value, with the content value used as is. For example, total 500, offset
                        // 100, down 50 and content 30 give 500 − 50 − 30 = 420.
                        BigDecimal totalPrice = singlePromotionRuleVO.getPresellTotalPrice();
                        BigDecimal downPrice = singlePromotionRuleVO.getPresellDownPrice();
                        BigDecimal offSetPrice = singlePromotionRuleVO.getPresellOffsetPrice();
                        ruleDTO.setPresellAmount(totalPrice.subtract(offSetPrice.subtract(downPrice)).subtract(BigDecimal.valueOf(rulePo.getContentValue())));

                        ruleDTO.setConditionStartTime(rulePo.getConditionStartTime());
                        ruleDTO.setConditionEndTime(rulePo.getConditionEndTime());
                        ruleDtoList.add(ruleDTO);
                    }
                    singlePromotionRuleVO.setRuleList(ruleDtoList);
                    // The result's condition type ends as that of the last ladder rule.
                    singlePromotionRuleVO.setConditionType(conditionType);
                }

                // Sale price and highest price come from the product's first input line.
                MPPromotionInputDTO mpProm = mpPrice.get(itemId);
                BigDecimal salePrice = mpProm == null ? null : mpProm.getPrice();
                BigDecimal highestPrice = mpProm == null ? null : mpProm.getHighestPrice();
                // Front types 7, 8, 1 and 1012 with a known sale price produce one priced copy per
                // input line, and the shared result is skipped. Without a sale price, none of the
                // branches below matches these types, so the shared result is added unpriced.
                if ((salePrice != null
                        && (singlePromotionRuleVO.getFrontPromotionType().intValue() == 7
                        || singlePromotionRuleVO.getFrontPromotionType().intValue() == 8
                        || singlePromotionRuleVO.getFrontPromotionType().intValue() == 1
                        || singlePromotionRuleVO.getFrontPromotionType().intValue() == 1012))) {
                    Integer contentValue = singlePromotionRuleVO.getContentValue();
                    List<MPPromotionInputDTO> mpPromotionInputDtoList = mpPromotionInputDtoMap.get(itemId);
                    for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionInputDtoList) {
                        SinglePromotionRuleVO singlePromotionRuleVoNew = BeanMapper.map(singlePromotionRuleVO, SinglePromotionRuleVO.class);
                        singlePromotionRuleVoNew.setId(mpPromotionInputDTO.getId());
                        int promPriceNum = mpPromotionInputDTO.getNum() == null ? 1 : mpPromotionInputDTO.getNum();
                        // A quantity of zero or less leaves the copied price unchanged.
                        if (promPriceNum > 0) {
                            if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 7) { //折扣
                                // Discount: sale price × content / 100. For example, 199.00 at 85
                                // gives 169.15.
                                singlePromotionRuleVoNew.setPrice(salePrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                                if (highestPrice != null) {
                                    singlePromotionRuleVoNew.setHighestPrice(highestPrice.multiply(new BigDecimal(contentValue)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                                }
                            } else if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 8) { //满减
                                // Superposed reduction subtracts content / 100 once per unit from
                                // the unit price. For example, 100.00 − 500 × 3 / 100 = 85.00.
                                if (singlePromotionRuleVoNew.getIsSuperposition() != null && singlePromotionRuleVoNew.getIsSuperposition() == 1) {
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    if (highestPrice != null) {
                                        singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).multiply(new BigDecimal(promPriceNum)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    }
                                } else {
                                    // Non-superposed reduction subtracts content / 100 once. For
                                    // example, 100.00 − 5.00 = 95.00.
                                    singlePromotionRuleVoNew.setPrice(salePrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    if (highestPrice != null) {
                                        singlePromotionRuleVoNew.setHighestPrice(highestPrice.subtract(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                                    }
                                }
                            } else if (singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1 || singlePromotionRuleVoNew.getFrontPromotionType().intValue() == 1012) { //促销价
                                // Fixed promotional price of content / 100; for example, 5990
                                // gives 59.90. When a highest price was given, it becomes the same
                                // value.
                                singlePromotionRuleVoNew.setPrice(new BigDecimal(contentValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP));
                                if (highestPrice != null) {
                                    singlePromotionRuleVoNew.setHighestPrice(singlePromotionRuleVoNew.getPrice());
                                }
                            }
                        }
                        // Negative prices are clamped to zero. For example, 10.00 − 15.00 becomes
                        // 0.
                        if (singlePromotionRuleVoNew.getPrice() != null && singlePromotionRuleVoNew.getPrice().compareTo(BigDecimal.ZERO) < 0) {
                            singlePromotionRuleVoNew.setPrice(BigDecimal.ZERO);
                        }
                        if (singlePromotionRuleVoNew.getHighestPrice() != null && singlePromotionRuleVoNew.getHighestPrice().compareTo(BigDecimal.ZERO) < 0) {
                            singlePromotionRuleVoNew.setHighestPrice(BigDecimal.ZERO);
                        }
                        //设置模板配置
                        Integer frontContentType = null;
                        // The content type shown for each front type: 7, 8 and 1 keep their
                        // number, and 1012 maps to 9, whose styling then comes from key "7-9".
                        if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 7) { //折扣
                            frontContentType = 7;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 8) { //满减
                            frontContentType = 8;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 1) { //促销价
                            frontContentType = 1;
                        } else if (singlePromotionRuleVoNew.getFrontPromotionType() != null && singlePromotionRuleVoNew.getFrontPromotionType() == 1012) { //促销价
                            frontContentType = 9;
                        }
                        if (frontContentType != null) {
                            singlePromotionRuleVoNew.setContentType(frontContentType);
                            // Styled under promotion type 1, for example key "1-8" for a
                            // reduction.
                            applyPromotionTypeConfig(singlePromotionRuleVoNew, promotionTypeDetailConfig, Integer.valueOf(1), frontContentType);
                        }
                        singleRules.add(singlePromotionRuleVoNew);
                    }
                    continue;
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1022 || singlePromotionRuleVO.getFrontPromotionType().equals(PromotionDict.FRONT_FULL_PAYMENT_PRESELL)) {
                    // 获取并设置是否校验单品库存的开关
                    if (StringUtils.isNotBlank(isCheckStockString)) {
                        // A switch value that is not a whole number makes Integer.valueOf throw; a
                        // blank value leaves isCheckStock as it was.
                        singlePromotionRuleVO.setIsCheckStock(Integer.valueOf(isCheckStockString));
                    }
                    // Presell rules are styled with key "13-17".
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(13), Integer.valueOf(17));
                    singlePromotionRuleVO.setPresellFinalStartTime(singlePromotionRuleVO.getPresellFinalStartTime());
                    singlePromotionRuleVO.setPresellFinalEndTime(singlePromotionRuleVO.getPresellFinalEndTime());
                    singlePromotionRuleVO.setDeliveryTime(singlePromotionRuleVO.getDeliveryTime());
                    // Any presell rule forces limit info to be collected, even if the caller did
                    // not ask for it.
                    needLimitInfo = true;
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1032) {
                    // Types 1032, 1033 and 1034 are styled under promotion type 18 with content
                    // 24, 25 and 2 respectively.
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(18), Integer.valueOf(24));
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1033) {
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(18), Integer.valueOf(25));
                } else if (singlePromotionRuleVO.getFrontPromotionType().intValue() == 1034) {
                    applyPromotionTypeConfig(singlePromotionRuleVO, promotionTypeDetailConfig, Integer.valueOf(18), Integer.valueOf(2));
                }
                // The product type comes from a binding of the same promotion, which may belong to
                // another product.
                PromotionSkuPOExt promotionSkuExt = promotionSkuExtMap.get(promotionId);
                if (promotionSkuExt != null) {
                    singlePromotionRuleVO.setTypeOfProduct(promotionSkuExt.getTypeOfProduct());
                }
                singleRules.add(singlePromotionRuleVO);
            }
        }

        // The return value is ignored. The effect comes from the limitInfo that the collector sets
        // on the same rule objects held in singleRules.
        if (needLimitInfo && Collections3.isNotEmpty(singleRules)) {
            collectRuleLimits(userId, mpPromotionList, singleRules, mpNum);
        }
        if (Collections3.isNotEmpty(singleRules)) {
            mpSinglePromotionListOutputDTO.getMpSinglePromotionMapOutput().addAll(singleRules);
        }
        if (logger.isInfoEnabled()) {
            logger.info("单一促销出参：" + JSON.toJSONString(mpSinglePromotionListOutputDTO));
        }
        return mpSinglePromotionListOutputDTO;
    }


    /**
     * Passes the builder the binding's front type, superposition flag and multiple limit along
     * with the rules. Multiple-limit text is always included.
     */
    private String buildFrontAddOnDesc(PromotionSkuPOExt promotion, List<PromotionRulePO> rules, boolean meetingRule,
                                       BigDecimal lackingValue) {
        FrontAddOnDescBuilder builder = new FrontAddOnDescBuilder();
        builder.setFrontPromotionType(promotion.getFrontPromotionType());
        builder.setPromotionRuleList(rules);
        builder.setMeetingRule(meetingRule);
        builder.setIsSuperposition(promotion.getIsSuperposition());
        builder.setGiftLimit4Multy(promotion.getGiftLimit4Multy());
        builder.setLackingValue(lackingValue);
        builder.setContainsMultyLimit(true);
        return builder.getFrontAddOnDesc();
    }

    /**
     * Public styling for single rules. The key is "promType-contentType", except that content 9
     * always uses the seckill key "7-9", whatever promType is. A missing entry only logs.
     */
    public void applyPromotionTypeConfig(SinglePromotionRuleVO singlePromotionRuleVO, Map<String, Map<String, String>> promotionTypeDetailConfig, Integer promType, Integer contentType) {
        Map<String, String> configInst;
        String key = String.valueOf( promType + "-" + contentType );
        if ( 9 == contentType.intValue() ) {
            // 内容类型 9 使用促销类型 7 的配置
            key = String.valueOf( "7-" + contentType );
        }
        if ( ( configInst = promotionTypeDetailConfig.get(key)) != null ) {
            singlePromotionRuleVO.setIconText( configInst.get("iconText") );
            singlePromotionRuleVO.setIconUrl( configInst.get("iconUrl") );
            singlePromotionRuleVO.setIconWeight( configInst.get("iconWeight") );
            singlePromotionRuleVO.setBgColor( configInst.get("bc") );
            singlePromotionRuleVO.setFontColor( configInst.get("fc") );
        } else {
            logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", singlePromotionRuleVO.getPromotionId(), promType, contentType);
        }

    }

    /**
     * Copies identity and type fields from the binding. The price comes from the first input line
     * of that product, so later lines of the same product share it.
     */
    private void fillPromotionRuleVO(Map<Long, List<MPPromotionInputDTO>> mpPromotionInputDtoMap, PromotionSkuPOExt skuPoExt, SinglePromotionRuleVO singlePromotionRuleVO) {
        singlePromotionRuleVO.setPromotionId(skuPoExt.getPromotionId());
        singlePromotionRuleVO.setPromTitle(skuPoExt.getPromTitle());
        singlePromotionRuleVO.setMpId(skuPoExt.getMpId());
        singlePromotionRuleVO.setIsSuperposition(skuPoExt.getIsSuperposition());
        singlePromotionRuleVO.setFrontPromotionType(skuPoExt.getFrontPromotionType());
        singlePromotionRuleVO.setCanUseCoupon(skuPoExt.getCanUseCoupon());
        singlePromotionRuleVO.setPrice(mpPromotionInputDtoMap.get(skuPoExt.getMpId()).get(0).getPrice());
//        插入conditionType、contentType信息
        singlePromotionRuleVO.setConditionType(skuPoExt.getConditionType());
        singlePromotionRuleVO.setContentType(skuPoExt.getContentType());
    }

    /**
     * For each input line, finds the first binding with the same promotion and product. The line
     * counts only if the promotion passed the theme filter. Returns null when no line matches;
     * otherwise it delegates to the crowd-funding lookup with all input lines.
     */
    public List<SinglePromotionRuleVO> queryEffectivePromotionRules(List<MPPromotionInputDTO> mpPromotionListInput, MPSinglePromotionListOutputDTO mpSinglePromotionListOutputDTO,
                                                                    List<PromotionSkuPOExt> promotionSkuListAll, Map<Long, MktThemeConfigPlainDto> map, List<Long> checkedPromIdList) {
        List<SinglePromotionRuleVO> singlePromotionRuleVOList;
        List<PromotionSkuPOExt> promotionSkuPOExtList = new ArrayList<>();
        for (MPPromotionInputDTO mpPromotionInputDTO : mpPromotionListInput) {
            boolean flag = false;
            PromotionSkuPOExt skuEffective = null;
            for (PromotionSkuPOExt skuPOExt : promotionSkuListAll) {
                if (skuPOExt.getPromotionId().equals(mpPromotionInputDTO.getPromotionId()) && skuPOExt.getMpId().equals(mpPromotionInputDTO.getMpId())) {
                    flag = true;
                    skuEffective = skuPOExt;
                    break;
                }
            }
            if (checkedPromIdList.contains(mpPromotionInputDTO.getPromotionId()) && flag) {
                promotionSkuPOExtList.add(skuEffective);
            }
        }
        if (Collections3.isEmpty(promotionSkuPOExtList)) {
            return null;
        }
        singlePromotionRuleVOList = promotionReadManage.getCrowdFundingPromotion(mpPromotionListInput, promotionSkuPOExtList, map);

        return singlePromotionRuleVOList;
    }

    /**
     * Never returns null, so the caller can use containsKey directly. Empty ids or no rules give
     * an empty map.
     */
    private Map<Long, List<PromotionRulePO>> getPromotionRuleMapByIds(List<Long> promotionIdList) {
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
     * A null platform or user type means no restriction on that side. Otherwise the promotion must
     * list the value, and a promotion with no list is excluded. For example, platform 3 with
     * allowed {1, 3} and user type 0 with allowed {0} passes.
     */
    private List<Long> filterPromotionIdsByScope(Integer platform, List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Integer userType) {
        List<Long> checkedPromIdList = new ArrayList<>();
        for (Long promId : skuPromotionIdList) {
            Set<Integer> applicablePlatformList = promIdApplicablePlatformMap.get(promId);
            Set<Integer> userScopeList = promIdUserScopeMap.get(promId);
            if ((platform == null || (applicablePlatformList != null && !applicablePlatformList.isEmpty() && applicablePlatformList.contains(platform)))
                    && (userType == null || (userScopeList != null && !userScopeList.isEmpty() && userScopeList.contains(userType)))) {
                checkedPromIdList.add(promId);
            }
        }
        return checkedPromIdList;
    }

    /**
     * 查询主题促销配置 ，获取配置可使用/不可使用平台,可使用人群
     */
    @Deprecated
    private void loadThemeConfigs(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Map<Long, MktThemeConfigPlainDto> configMap, Long companyId) {
        // Queries theme configs of ref type 2 for the ids, converts them to plain configs, and
        // adds each promotion's platform and user-scope sets to the two maps passed in.
        MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
        mktThemeConfigInputDto.setRefType(2);
        mktThemeConfigInputDto.setRefThemeList(skuPromotionIdList);
        mktThemeConfigInputDto.setCompanyId(companyId);
        List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigInputDto);
        if (mktThemeConfigOutputDtos != null && !mktThemeConfigOutputDtos.isEmpty()) {
            Map<Long, MktThemeConfigPlainDto> configMapTemp = MktThemeConfigRuleConverter.convertThemeConfig(mktThemeConfigOutputDtos);
            if (configMap == null) {
                configMap = configMapTemp;
            } else {
                configMap.putAll(configMapTemp);
            }
            promIdApplicablePlatformMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.PLATFORM));
            promIdUserScopeMap.putAll(MktThemeConfigRuleConverter.getValueMap(configMap, MktThemeConfigValueType.USER_SCOPE));
        }
    }

    /**
     * Same load without an existing config map; the company id scopes the query.
     */
    @Deprecated
    private void loadThemeConfigsByCompany(List<Long> skuPromotionIdList, Map<Long, Set<Integer>> promIdApplicablePlatformMap, Map<Long, Set<Integer>> promIdUserScopeMap, Long companyId) {
        loadThemeConfigs(skuPromotionIdList, promIdApplicablePlatformMap, promIdUserScopeMap, null, companyId);
    }

    /**
     * 筛选促销sku
     */
    private List<PromotionSkuPOExt> selectPromotionSkusByMp(List<Long> mpIdList, Map<Long, PromotionRulePO> ruleMap, Map<Long, PromotionPO> promMap, Map<Long, List<PromotionSkuPOExt>> promotionSkuMap, Map<Long, List<PromotionSkuPOExt>> promotionMap) {
        // Decides, per product, which promotions survive. Promotions whose rule has content 2, 3,
        // 12 or 13 compete, and only the highest-priority one is kept. Gift front types 1005,
        // 1006, 1007, 1018 and 1019 keep the highest priority per type, with 1007 grouped under
        // 1006. Everything else is kept. Equal priorities keep the first one seen, and each
        // product's kept rows come before its chosen ones.
        List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();
        for (Long mpId : mpIdList) {
            if (Collections3.isEmpty(promotionSkuMap.get(mpId))) {
                continue;
            }
            List<Long> promIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
            if(Collections3.isEmpty(promIds)) {
                continue;
            }
            // 内容类型 2、3、12、13 只保留优先级最高的一个促销
            Integer priority = -1;
            // Zero means no promotion has been chosen yet.
            Long prom = 0L;
            // 赠品类前台促销类型，每种类型只保留优先级最高的促销
            Map<Integer, Integer> frontPromotionTypeMaxPriorityMap = new HashMap<>();
            Map<Integer, PromotionSkuPOExt> frontPromotionTypePromotionSkuMap = new HashMap<>();
            List<Integer> giftFrontPromotionTypes = Arrays.asList(1005, 1006, 1007, 1018, 1019);
            for (Long promId : promIds) {
                // For example, priorities 3 and 5 on content types 2 and 13 leave only the
                // priority-5 promotion.
                if(ruleMap.get(promId) != null && (ruleMap.get(promId).getContentType().equals(2) || ruleMap.get(promId).getContentType().equals(3)
                        || ruleMap.get(promId).getContentType().equals(12) || ruleMap.get(promId).getContentType().equals(13))) {
                    if(priority < promMap.get(promId).getPriority()) {
                        priority = promMap.get(promId).getPriority();
                        prom = promId;
                    }
                }else if(ruleMap.get(promId) != null && (giftFrontPromotionTypes.contains(promMap.get(promId).getFrontPromotionType()))){
                    PromotionPO promotionPO = promMap.get(promId);
                    Integer frontPromotionType = promotionPO.getFrontPromotionType();
                    if(frontPromotionType == null) {
                        continue;
                    }
                    // Grouping 1007 with 1006 makes the two types compete for one slot.
                    if(1007 == frontPromotionType.intValue()){
                        // 1007 与 1006 归为同一组
                        frontPromotionType = 1006;
                    }
                    Integer maxPriority = frontPromotionTypeMaxPriorityMap.get(frontPromotionType);
                    maxPriority = maxPriority == null?-1:maxPriority;
                    if(maxPriority < promotionPO.getPriority()) {
                        frontPromotionTypeMaxPriorityMap.put(frontPromotionType,promotionPO.getPriority());
                        List<PromotionSkuPOExt> promotionSkuPoList = promotionMap.get(promId);
                        Map<Object, PromotionSkuPOExt> mpIdSkuMap = Collections3.extractToMap(promotionSkuPoList, "mpId");
                        PromotionSkuPOExt promotionSkuPo = mpIdSkuMap.get(mpId);
                        if(promotionSkuPo != null){
                            frontPromotionTypePromotionSkuMap.put(frontPromotionType, promotionSkuPo);
                        }
                    }
                }else {
                    // Only the rows of that promotion that belong to this product are added.
                    for (PromotionSkuPOExt promotionSku : promotionMap.get(promId)) {
                        if(mpId.equals(promotionSku.getMpId())) {
                            promotionSkuList.add(promotionSku);
                        }
                    }
                }
            }
            // Adds the single winner of the 2/3/12/13 group, again only its rows for this product.
            if(prom != 0L) {
                for (PromotionSkuPOExt promotionSku : promotionMap.get(prom)) {
                    if(mpId.equals(promotionSku.getMpId())) {
                        promotionSkuList.add(promotionSku);
                    }
                }
            }
            //各前台促销类型优先级最大的促销
            for (Map.Entry<Integer, Integer> entry : frontPromotionTypeMaxPriorityMap.entrySet()) {
                if(!entry.getValue().equals(-1)){
                    PromotionSkuPOExt promotionSkuPo = frontPromotionTypePromotionSkuMap.get(entry.getKey());
                    if(promotionSkuPo != null) {
                        promotionSkuList.add(promotionSkuPo);
                    }
                }
            }
        }
        return promotionSkuList;
    }

    /**
     * 封装商品促销结果
     */
    private Map<Long, MPPromotionOutputDTO> buildMpPromotionMap(Map<Long, MPPromotionOutputDTO> mpPromotionMapOutput, Map map,
                                                                Long userId, MPPromotionListInputDTO mpPromotionInputDTO,
                                                                String channelCode){

        // Unpacks the context map with unchecked casts, then groups rows, promotions, rules,
        // limits and scope records. It loads gift product info and stock, plus combo store
        // products, sellable ids and prices. It then builds one promotion object per kept binding
        // of each product, with gift availability checks, styling overrides and per-user limits.
        // Entries merge into the map passed in and are sorted newest first.
        Map<String, Map<String,String>> promotionTypeDetailConfig = (Map<String, Map<String,String>>)map.get("promotionTypeDetailConfig");

        List<Long> mpIdList = (List<Long>)map.get("mpIdList");
        List<PromotionSkuPOExt> promotionSkuList = (List<PromotionSkuPOExt>)map.get("filteredPromotionSkuList");
        List<PromotionPO> promotionList = (List<PromotionPO>)map.get("promotionList");
        List<PromotionRulePO> promotionRuleList = (List<PromotionRulePO>)map.get("promotionRuleList");
        List<PromotionLimitPO> promotionLimitList = (List<PromotionLimitPO>) map.get("promotionLimitList");
        List<PromotionLimitRulePO> promotionLimitRuleList = (List<PromotionLimitRulePO>)map.get("promotionLimitRuleList");
        List<PromotionScopeRecordPO> promotionScopeRecords = (List<PromotionScopeRecordPO>) map.get("promotionScopeRecords");
        UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = (UserIdentityInfoOutputDTO)map.get("userIdentityInfoOutputDTO");
        //根据mpId分组,方便从sku中获取商品对应的活动id
        Map<Long, List<PromotionSkuPOExt>> mpIdSkuListMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
        //根据promotionId分组,方便从促销列表中将对应的promotion映射到PromotionDTO
        Map<Long, List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList, "id");
        //根据promotionId分组,方便将promotionRule映射到PromotionRuleDTO
        Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");

        Map<Long, List<PromotionLimitPO>> promotionLimitMap= Collections3.partitionByProperty(promotionLimitList, "promotionId");
        Long storeId = mpPromotionInputDTO.getStoreId();
        Map<Long, List<PromotionLimitRulePO>> promotionLimitRuleMap = null;
        if(Collections3.isNotEmpty(promotionLimitRuleList)){
            // Limit rules grouped by limitRef, which is the series parent or the product id.
            promotionLimitRuleMap = Collections3.partitionByProperty(promotionLimitRuleList, "limitRef");
        }
        // Scope records grouped by the rule id they belong to, so each rule finds its own combo
        // items.
        Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordMap = Collections3.partitionByProperty(promotionScopeRecords, "promotionRuleId");

        //判断是否有赠品，若有，则获取赠品列表及库存
        boolean hasPackageDiscount = false;
        Set<Long> giftpromotionIds = new HashSet();
        for(PromotionPO po : promotionList){
            PromotionPO promotion = po;
            if(promotion.getContentType().equals(4) || promotion.getContentType().equals(5) || promotion.getContentType().equals(14)){
                giftpromotionIds.add(promotion.getId());
            }
            // Any promotion with content type 22 turns on the combo price lookup below.
            if(Integer.valueOf(22).equals(promotion.getContentType())){
                hasPackageDiscount = true;
            }
        }

        Long companyId = SystemContext.getCompanyId();
        Map<Long, MerchantProductListByPageOutDTO> mpInfoMap = null;
        List<MerchantProductStockDTO> mpStockByGiftList = null;
        // Gift product info is loaded for every gift ref. Stock is requested only when product
        // info came back, and the input object passed along carries the store id set earlier.
        List<PromotionGiftItemPO> gifts = (List<PromotionGiftItemPO>)map.get("giftList");
        if(Collections3.isNotEmpty(gifts)){
            //获取赠品商品信息
            List<Long> giftIds = Collections3.extractToList(gifts, "giftRef");
            mpInfoMap = productInfoRemoteService.getProductBaseInfo(giftIds, null);
            if (!Collections3.isEmpty(mpInfoMap)) {
                //获取赠品商品库存
                mpStockByGiftList = stockRemoteService.getStockByMpIds(giftIds, companyId, mpPromotionInputDTO);
            }
        }

        //插入优惠价
        Map<Long,BigDecimal> priceMap = new HashMap<>();
        List<Long> canSaleMpIds = new ArrayList<>();
        List<MerchantProductListByPageOutDTO> packageMps = new ArrayList<>();
        // Scope records map merchant products to store products in the single store remembered
        // earlier. The sellable subset, and for content type 22 the prices, are then fetched.
        if(Collections3.isNotEmpty(promotionScopeRecords)){
            List<Long> packageMpIds = Collections3.extractToList(promotionScopeRecords, "mpId");
           //根据商户商品获取其对应的门店商品
            packageMps = storeProductRemoteService.queryStoreProductByMerchantProductList(packageMpIds, channelCode,Arrays.asList(mpPromotionInputDTO.getStoreId()));
                if(Collections3.isNotEmpty(packageMps)){
                    List<Long> packageStoreMpIds = Collections3.extractToListWithoutDuplication(packageMps, "id");
                    canSaleMpIds = searchRemoteService.queryMpCanSale(packageStoreMpIds, channelCode, SystemContext.getCompanyId());
                    if(hasPackageDiscount){
                        priceMap = priceRemoteService.getMpPrice(packageStoreMpIds, userIdentityInfoOutputDTO, userId, PromotionDict.DEFAULT_ISONLINE_TURE,mpPromotionInputDTO.getStoreId(),channelCode);
                    }
                }
        }

        // Products without kept bindings are left untouched, so a groupon or cut-price entry from
        // earlier stays as it was.
        for(Long mpId : mpIdList){
            List<PromotionSkuPOExt> skuList = mpIdSkuListMap.get(mpId);
            if(Collections3.isEmpty(skuList)){
                continue;
            }
            MPPromotionOutputDTO mpPromotionOutputDTO = mpPromotionMapOutput.get(mpId);
            if(null == mpPromotionOutputDTO){
                mpPromotionOutputDTO = new MPPromotionOutputDTO();
            }
            mpPromotionOutputDTO.setMpId(mpId);

            List<PromotionDTO> promotionDtoList = mpPromotionOutputDTO.getPromotionList();
            if(null == promotionDtoList){
                promotionDtoList = new ArrayList<>();
            }

            for(PromotionSkuPOExt promotionSku : skuList){
                Long promotionId = promotionSku.getPromotionId();
                List<PromotionPO> tempPromotionList = promotionIdPromotionListMap.get(promotionId);
                if(Collections3.isNotEmpty(tempPromotionList)){
                    //赠品活动
                    PromotionPO promotion = tempPromotionList.get(0);
                    // For product gifts, the promotion is skipped when none of its gifts has stock
                    // and remaining quantity. A promotion with no gift items is shown without that
                    // check.
                    if(promotion.getContentType().equals(4) || promotion.getContentType().equals(5) || promotion.getContentType().equals(14)) {
                        //过滤赠品对应的活动
                        if (promotion.getGiftType() != null && promotion.getGiftType().intValue() == 1) {
                            //换购的库存判断
                            List<Long> giftIds = new ArrayList<>();
                            if(Collections3.isNotEmpty(gifts)){
                                for(PromotionGiftItemPO gift : gifts){
                                    if(promotion.getId().equals(gift.getPromotionId())){
                                        giftIds.add(gift.getGiftRef());
                                    }
                                }
                            }
                            if(Collections3.isNotEmpty(giftIds)){
                                if(!isGiftAvailable(promotion, promotionLimitMap, mpId, mpInfoMap, mpStockByGiftList, giftIds) ){
                                    continue;
                                }
                            }
                        }
                    }

                    Integer multiLimit = promotion.getGiftLimit4Multy();

                    PromotionDTO promotionDTO = new PromotionDTO();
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
                    if (promotion.getIsSuperposition() != null)
                        promotionDTO.setIsSuperposition(promotion.getIsSuperposition() == 1);

                    if(promotion.getPromType() != null && promotion.getPromType() == 1){
                        if(promotion.getContentType() == 2){
                            promotionDTO.setContentType(7);
                        }else if(promotion.getContentType() == 3){
                            promotionDTO.setContentType(8);
                        }
                    }

                    List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
                    List<PromotionRulePO> tempPromotionRuleList = null;
                    Integer conditionType = 0;
                    // Every rule gets its combo item list built from its own scope records. For
                    // content type 22, those items are then re-priced.
                    if(!Collections3.isEmpty(tempPromotionRuleList = promotionRuleMap.get(promotionId))){
                        for(PromotionRulePO promotionRule : tempPromotionRuleList){
                            PromotionRuleDTO promotionRuleDTO = new PromotionRuleDTO();
                            boolean isSuperposition =  promotionDTO.isSuperposition();
                            PromotionRuleCalculator ruleCalculator = new PromotionRuleCalculator(promotionRule, isSuperposition);
                            promotionRuleDTO.setConditionType(promotionRule.getConditionType());
                            promotionRuleDTO.setConditionValue(promotionRule.getConditionValue());
                            promotionRuleDTO.setContentType(promotionRule.getContentType());
                            promotionRuleDTO.setContentValue(promotionRule.getContentValue());
                            promotionRuleDTO.setId(promotionRule.getId());
                            promotionRuleDTO.setLevel(promotionRule.getLevel());
                            promotionRuleDTO.setPromotionId(promotionRule.getPromotionId());
                            promotionRuleDTO.setIsSuperposition(isSuperposition);
                            List<PromotionScopeRecordPO> promotionScopeRecordPoList =   promotionScopeRecordMap.get(promotionRule.getId());
                            List<ProductInfoDTO> productInfoDtoList = buildVirtualProductInfos(promotionScopeRecordPoList,canSaleMpIds,packageMps);
                            if(Integer.valueOf(22).equals(promotion.getContentType())){
                                productInfoDtoList = applyMpPrices(productInfoDtoList, priceMap);
                            }
                            promotionRuleDTO.setVirMpAndChilds(productInfoDtoList);

                            promotionRuleDtoList.add(promotionRuleDTO);

                            conditionType = promotionRule.getConditionType();
                        }
                    }
                    promotionDTO.setRuleList(promotionRuleDtoList);
                    //获取活动类型对应的图标和文字主题等
                    applyPromotionTypeConfig(promotionTypeDetailConfig, promotionDTO);

                    if(promotionDTO.getIsSeckill() != null  && promotionDTO.getIsSeckill() == 1){
                        promotionDTO.setFrontPromotionType(1012);
                        String key = "7-9";
                        Map<String,String> configInst = null;
                        if(null !=  (configInst = promotionTypeDetailConfig.get(key))){
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                        }
                    }

                    // Same config-driven override as in the merchant method, including the front
                    // type taken from frontPromType.
                    if(promotionDTO.getPromotionType().intValue() == 9){
                        String key = promotionDTO.getPromotionType()+ "-" +promotionDTO.getContentType() +"-"+conditionType;
                        Map<String,String> configInst = null;
                        if(null !=  (configInst = promotionTypeDetailConfig.get(key))){
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }

                    // Type 15 always uses key "15-20" here, whatever its content type.
                    if(promotionDTO.getPromotionType().intValue() == 15){
                        String key = promotionDTO.getPromotionType()+ "-" + 20;
                        Map<String,String> configInst = null;
                        if(null !=  (configInst = promotionTypeDetailConfig.get(key))){
                            promotionDTO.setIconText(configInst.get("iconText"));
                            promotionDTO.setIconUrl(configInst.get("iconUrl"));
                            promotionDTO.setIconWeight(configInst.get("iconWeight"));
                            promotionDTO.setBgColor(configInst.get("bc"));
                            promotionDTO.setFontColor(configInst.get("fc"));
                            promotionDTO.setFrontPromotionType(Integer.valueOf(configInst.get("frontPromType")));
                        }
                    }

                    // Per-user and total limits come from the first limit rule for this promotion
                    // under the binding's limit ref.
                    if(!Collections3.isEmpty(promotionLimitRuleMap)){
                        Long limitRefId = 0L;
                        if(promotionSku.getSeriesParentId() != null){
                            limitRefId = promotionSku.getSeriesParentId();
                        }else{
                            limitRefId = promotionSku.getMpId();
                        }
                        List<PromotionLimitRulePO> limitRulePoList = promotionLimitRuleMap.get(limitRefId);
                        if(Collections3.isNotEmpty(limitRulePoList)){
                            for(PromotionLimitRulePO limitRulePo : limitRulePoList){
                                if(limitRulePo.getPromotionId() != null && limitRulePo.getPromotionId().longValue() == promotionId.longValue()){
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
            //优惠规则按创建时间倒序排序
            Collections.sort(promotionDtoList, new Comparator<PromotionDTO>() {
                // Newest created first. A null createTime, as on groupon and cut-price entries,
                // compares as equal to everything.
                public int compare(final PromotionDTO o1, final PromotionDTO o2) {
                    if(o1 == null || o2 == null || o1.getCreateTime() == null || o2.getCreateTime()== null){
                        return 0;
                    }else{
                        return o2.getCreateTime().compareTo(o1.getCreateTime());
                    }
                }
            });

            //将活动结果按商品封装，并将此商品下的所有活动加入到MPPromotionOutputDTO中
            mpPromotionOutputDTO.setPromotionList(promotionDtoList);
            mpPromotionMapOutput.put(mpId, mpPromotionOutputDTO);

        }

        return mpPromotionMapOutput;
    }

    /**
     * Builds the combo item list for one rule, using store product ids and promotional prices.
     * Records with a series parent mark that parent. Records without a parent and with product
     * type 3 are virtual parents, and other records become plain items if their store product is
     * sellable. Each marked parent that has its own type-3 record becomes an item with its
     * sellable children; for example, records 10 (type 3), 11 (parent 10) and 12 (plain) give item
     * 12 followed by item 10 with child 11.
     */
    private List<ProductInfoDTO> buildVirtualProductInfos(List<PromotionScopeRecordPO> promotionScopeRecordPoList, List<Long> canSaleMpIds,
                                                          List<MerchantProductListByPageOutDTO> packageMps){
        // Returns null rather than an empty list when nothing is sellable or no store products
        // exist.
        if(Collections3.isEmpty(canSaleMpIds) || Collections3.isEmpty(packageMps)){
            return null;
        }
        // Maps each merchant product id to its store product, which supplies the id shown in the
        // items.
        Map<Long, MerchantProductListByPageOutDTO> mpIdStoreMpMap = Collections3.extractToMap(packageMps, "mpId");
        List<ProductInfoDTO> virMpAndChilds = new ArrayList<>();
        List<Long> virMps = Lists.newArrayList();
        Map<Long,PromotionScopeRecordPO> virMap = new HashMap<>();
        if(Collections3.isNotEmpty(promotionScopeRecordPoList)){
            for(PromotionScopeRecordPO promotionScopeRecord : promotionScopeRecordPoList){
                if(null != promotionScopeRecord.getSeriesParentId()){
                    if(!virMps.contains(promotionScopeRecord.getSeriesParentId())){
                        virMps.add(promotionScopeRecord.getSeriesParentId());
                    }
                }else if(null == promotionScopeRecord.getSeriesParentId() && promotionScopeRecord.getTypeOfProduct() == 3){
                    virMap.put(promotionScopeRecord.getMpId(),promotionScopeRecord);
                }else{
                    MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecord.getMpId());
                    if(storeMp != null && canSaleMpIds.contains(storeMp.getId())){
                        ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                        productInfoDTO.setMpId(storeMp.getId());
                        productInfoDTO.setPrice(promotionScopeRecord.getPromPrice());
                        virMpAndChilds.add(productInfoDTO);
                    }
                }
            }

            Map<Long, List<PromotionScopeRecordPO>> promotionScopeRecordChildMap = Collections3.partitionByProperty(promotionScopeRecordPoList, "seriesParentId");
            for(Long parent : virMps){
                ProductInfoDTO productInfoDTO = new ProductInfoDTO();
                PromotionScopeRecordPO promotionScopeRecordVir = virMap.get(parent);
                //虚拟商品
                if(null != promotionScopeRecordVir){
                    MerchantProductListByPageOutDTO storeMp = mpIdStoreMpMap.get(promotionScopeRecordVir.getMpId());
                    if(storeMp != null && canSaleMpIds.contains(storeMp.getId())){
                        productInfoDTO.setMpId(storeMp.getId());
                        productInfoDTO.setPrice(promotionScopeRecordVir.getPromPrice());

                        List<PromotionScopeRecordPO> promScopeRecordPoList = promotionScopeRecordChildMap.get(parent);
                        if(Collections3.isNotEmpty(promScopeRecordPoList)){
                            for(PromotionScopeRecordPO promotionScopeRecordPo : promScopeRecordPoList){
                                MerchantProductListByPageOutDTO storeMpChild = mpIdStoreMpMap.get(promotionScopeRecordPo.getMpId());
                                if(storeMpChild != null && canSaleMpIds.contains(storeMpChild.getId())){
                                    ProductInfoDTO productInfoDtoChild = new ProductInfoDTO();
                                    productInfoDtoChild.setMpId(storeMpChild.getId());
                                    productInfoDtoChild.setPrice(promotionScopeRecordPo.getPromPrice());
                                    productInfoDTO.getChilds().add(productInfoDtoChild);
                                }
                            }
                        }
                        virMpAndChilds.add(productInfoDTO);
                    }
                }
            }
            return virMpAndChilds;
        }
        // Returns null when the rule has no scope records at all.
        return null;
    }


    /**
     * Re-prices combo items: new price = listed price × item price / 10, scaled to two places with
     * rounding mode 4 (half-up). For example, a listed 200.00 and an item price of 8.5 give
     * 170.00. Items without a listed price or without their own price keep what they have.
     */
    private  List<ProductInfoDTO> applyMpPrices(List<ProductInfoDTO> list, Map<Long,BigDecimal> priceMap){
        if(Collections3.isNotEmpty(list)){
            List<Long> mpIds = new ArrayList<>();
            for(ProductInfoDTO productInfoDTO : list){
                mpIds.add(productInfoDTO.getMpId());
                if(Collections3.isNotEmpty(productInfoDTO.getChilds())){
                    for(ProductInfoDTO childProductInfoDTO : list){
                        mpIds.add(childProductInfoDTO.getMpId());
                    }
                }
            }
            for(ProductInfoDTO productInfoDTO : list){
                if(priceMap.get(productInfoDTO.getMpId()) != null && productInfoDTO.getPrice() != null){
                    productInfoDTO.setPrice(priceMap.get(productInfoDTO.getMpId()).multiply(productInfoDTO.getPrice()).divide(new BigDecimal(10), 2, 4));
                }
                if(Collections3.isNotEmpty(productInfoDTO.getChilds())){
                    for(ProductInfoDTO childProductInfoDTO : productInfoDTO.getChilds()){
                        if(priceMap.get(productInfoDTO.getMpId()) != null && productInfoDTO.getPrice() != null){
                            childProductInfoDTO.setPrice(priceMap.get(childProductInfoDTO.getMpId()).multiply(productInfoDTO.getPrice()).divide(new BigDecimal(10), 2, 4));
                        }
                    }
                }
            }
        }
        return list;
    }

	/**
	 * Computes the remaining purchase allowance per limit ref and flags lines that exceed it.
	 * Limit records are queried for the promotions and virtual product ids and keyed by promotion,
	 * ref and store. Products under one ref share a single allowance, which each product's
	 * quantity consumes in turn. Results are also written onto each rule as limitInfo.
	 */
	private List<SinglePromotionRuleVO> collectRuleLimits(Long userId, MPPromotionListInputDTO inputDTO, List<SinglePromotionRuleVO> singleRules, Map<Long, Integer> mpNum) {

		List<SinglePromotionRuleVO> resultLimitInfo = new ArrayList<>();
		if (Collections3.isEmpty(singleRules)) {
			return resultLimitInfo;
		}

		if (Collections3.isEmpty(singleRules)) {
			return resultLimitInfo;
		}
		//收集参数
		Map<Long, SinglePromotionRuleVO> mpIdAndSingleRuleMap = Collections3.extractToMap(singleRules, "mpId");
		// One rule per product id is looked up from the map above.
		List<Long> promotionIds = new ArrayList<>();
		List<Long> mmpIds = new ArrayList<>();
		for (SinglePromotionRuleVO vo : singleRules) {
			Long promotionId = vo.getPromotionId();
			if (!promotionIds.contains(promotionId) && promotionId != null) {
				promotionIds.add(promotionId);
			}
			Long mmpId = vo.getMmpId();
			if (!mmpIds.contains(mmpId) && mmpId != null) {
				mmpIds.add(mmpId);
			}
		}

		if (Collections3.isEmpty(promotionIds) || Collections3.isEmpty(mmpIds)) {
			return resultLimitInfo;
		}
		// Virtual parent ids serve as limit refs, and the map resolves "promotionId_mmpId" keys to
		// those virtual ids.
		List<Long> virMmpIds = promotionReadManage.getMpChildIdToVirMpIdByPromotionScopeRecord(promotionIds, mmpIds);
		Map<String, Long> mmpIdMap = promotionReadManage.getAvailableMpIdByPromotionScopeRecord(promotionIds, mmpIds);
		if (Collections3.isEmpty(virMmpIds) || Collections3.isEmpty(mmpIdMap)) {
			return resultLimitInfo;
		}
		//查询所有限购记录
		List<PromotionMpLimitVO> mps = toMpLimitVos(singleRules, mmpIdMap);
		List<PromotionLimitExtPO> limitExtPoList = promotionLimitReadManage.queryPromotionLimitList(promotionIds, virMmpIds, userId, 0, 3, inputDTO.getChannelCode(), mps);
		if (Collections3.isEmpty(limitExtPoList)) {
			return resultLimitInfo;
		}
		Map<String, PromotionLimitExtPO> extMap = new HashMap<>();
		for (PromotionLimitExtPO promotionLimit : limitExtPoList) {
			// Key example "12_300_88": promotion, product and store merchant.
			extMap.put(promotionLimit.getPromotionId() + "_" + promotionLimit.getMpId() + "_" + promotionLimit.getStoreMerchantId(), promotionLimit);
		}

		// Each limit ref mapped to the product ids under it, in rule order.
		Map<Long, List<Long>> limitRefAndMpIdMap = groupMpIdsByMmpId(mps);
		for (Long limitRef : virMmpIds) {
			List<Long> subMpIds = limitRefAndMpIdMap.get(limitRef);
			if (Collections3.isEmpty(subMpIds)) {
				continue;
			}
			Integer availableNum = null;
			Integer type = 0;
			boolean hasLimitFlag = true;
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
				// The allowance is computed once per ref, from the first product that has a
				// record.
				if (availableNum == null) {
					//计算剩余可购数量
					Integer singleLimit = limitExtPo.getSingleTotalLimit();
					// The smallest remaining value wins: the per-user single limit (type 2), then
					// the per-user total (type 1), then the per-order limit (type 3); on a tie,
					// the earlier one stays. For example, single 5 with 2 sold leaves 3, total 10
					// with 9 sold leaves 1, and order limit 4 leaves 4, so the allowance is 1 with
					// type 1.
					Integer totalLimit = limitExtPo.getAllTotalLimit();
					Integer orderLimit = limitExtPo.getOrderLimit();
					if (singleLimit == null && totalLimit == null && orderLimit == null) {
						hasLimitFlag = false;
					}
					if(hasLimitFlag) {
						//每单个人限购计算
						int singleLeft = 0;
						if (singleLimit != null) {
							Integer singleSaleCount = limitExtPo.getSingleSaleCount() == null ? 0 : limitExtPo.getSingleSaleCount();
							singleLeft = singleLimit - singleSaleCount;
							if (availableNum == null || availableNum > singleLeft) {
								type = 2;
								availableNum = singleLeft;
							}
						}
						//个人累计限购计算
						int totalLeft = 0;
						if (totalLimit != null) {
							Integer totalSaleCount = limitExtPo.getAllSaleCount() == null ? 0 : limitExtPo.getAllSaleCount();
							totalLeft = totalLimit - totalSaleCount;
							if (availableNum == null || availableNum > totalLeft) {
								type = 1;
								availableNum = totalLeft;
							}
						}
						//每单限购计算
						int orderLeft = 0;
						if (orderLimit != null) {
							// The per-order allowance is the limit itself, with no sales
							// subtracted.
							orderLeft = limitExtPo.getOrderLimit() == null ? 0 : limitExtPo.getOrderLimit();
							if (availableNum == null || availableNum > orderLeft) {
								type = 3;
								availableNum = orderLeft;
							}
						}
					}
				}
				//记录限购信息
				PromotionLimitDTO promotionLimitInfo = new PromotionLimitDTO();
				promotionLimitInfo.setMpId(subMpId);
				promotionLimitInfo.setPromotionId(singleRuleVO.getPromotionId());
				promotionLimitInfo.setBuyNum(mpNum.get(subMpId));
				promotionLimitInfo.setIndividualLimitNum(limitExtPo.getSingleTotalLimit());
				promotionLimitInfo.setTotalLimitNum(limitExtPo.getAllTotalLimit());
				promotionLimitInfo.setAllSaleCount(limitExtPo.getAllSaleCount());
				promotionLimitInfo.setOverLimitType(singleRuleVO.getOverLimitType());
				if(type == 1 && limitExtPo.getAllTotalLimit() != null){
					promotionLimitInfo.setLimitNum(limitExtPo.getAllTotalLimit());
				}else if(type == 2 && limitExtPo.getSingleTotalLimit() != null){
					promotionLimitInfo.setLimitNum(limitExtPo.getSingleTotalLimit());
				}else if(type == 3 && limitExtPo.getOrderLimit() != null){
					promotionLimitInfo.setLimitNum(limitExtPo.getOrderLimit());
				}
				//设置超过限购
				if (hasLimitFlag && (availableNum - mpNum.get(subMpId) < 0)) {
					// A line is over when its quantity exceeds the allowance left. Continuing the
					// example, quantities 1 then 2: the first leaves 0 and is fine; the second is
					// over, type 1, by 2.
					promotionLimitInfo.setOver(true);
					promotionLimitInfo.setType(type);
					// With nothing left, the whole quantity is over; otherwise only the excess is.
					// For example, 3 left and 5 wanted gives 2.
					if (availableNum <= 0) {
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
				// Each product consumes its quantity from the shared allowance, so products later
				// in the list see less.
				if(hasLimitFlag){
					availableNum = availableNum - mpNum.get(subMpId);
				}
				resultLimitInfo.add(singleRuleVO);
			}
		}
		return resultLimitInfo;
	}

	/**
	 * Groups product ids by limit mmp id, in input order. Entries without an mmp id are skipped.
	 */
	private Map<Long, List<Long>> groupMpIdsByMmpId(List<PromotionMpLimitVO> mps) {
		Map<Long, List<Long>> mmpToMpIdsMap = new HashMap<>();
		for (PromotionMpLimitVO vo : mps) {
			PromotionMpLimitVO limitMp = vo;
			Long virMmpId = limitMp.getMmpId();
			if (virMmpId == null) {
				continue;
			}
			if (mmpToMpIdsMap.get(virMmpId) == null) {
				mmpToMpIdsMap.put(virMmpId, new ArrayList<>());
			}
			mmpToMpIdsMap.get(virMmpId).add(limitMp.getMpId());
		}
		return mmpToMpIdsMap;
	}

	/**
	 * One limit target per rule. The mmp id is replaced by the virtual id when the key
	 * "promotionId_mmpId" resolves in the map.
	 */
	private List<PromotionMpLimitVO> toMpLimitVos(List<SinglePromotionRuleVO> singleRules, Map<String, Long> mmpIdMap) {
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
	 * 将promotionTypeDetailConfig的值赋值到promotionDTO中
	 * promotionDTO 必须要有 getPromotionType 和 ContentType
	 * promotionTypeDetailConfig 的key统一为 promotionType-ContentType
	 * val 为 iconText + iconUrl + iconWeight + bc + fc
	 */
	private void applyPromotionTypeConfig(Map<String, Map<String, String>> promotionTypeDetailConfig, PromotionDTO promotionDTO) {
		// 根据promotionType-ContentType 获取详细显示颜色、角标等
		if (promotionDTO.getPromotionType() != null && promotionDTO.getContentType() != null) {
			// Key example: type 1 with content 7 gives "1-7". Missing types or a missing config
			// leave the styling fields unchanged and only log.
			String key = String.valueOf(promotionDTO.getPromotionType() + "-" + promotionDTO.getContentType());
			Map<String, String> configInst = promotionTypeDetailConfig.get(key);
			if (configInst != null) {
				promotionDTO.setIconText(configInst.get("iconText"));
				promotionDTO.setIconUrl(configInst.get("iconUrl"));
				promotionDTO.setIconWeight(configInst.get("iconWeight"));
				promotionDTO.setBgColor(configInst.get("bc"));
				promotionDTO.setFontColor(configInst.get("fc"));
			} else {
				logger.info("促销未找到对应的类型详细信息配置 - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(),
						promotionDTO.getContentType());
			}
		} else {
			logger.info("促销未设置正确的promotion type和content type - id:{}, promotion type:{}, content type:{}", promotionDTO.getPromotionId(), promotionDTO.getPromotionType(),
					promotionDTO.getContentType());
		}
	}

	/**
	 * 过滤满折满减促销，同一商品多个多折多减取最高优先级
	 * 取出所有非多折多减，然后取出同一商品最高优先级的那个多折多减
	 */
	private List<PromotionSkuPOExt> filterByHighestPriority(List<PromotionSkuPOExt> promotionSkuList, Map<Long,PromotionPO> promMap){
		List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<>();
		if (Collections3.isEmpty(promotionSkuList)) {
			return newPromotionSkuList;
		}
		// For each product, every row that is not of promotion type 1 is kept, and of type 1 only
		// the highest priority survives; equal priorities keep the first one seen. For example,
		// type-1 priorities 3, 5 and 5 keep the first priority-5 row.
		Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(promotionSkuList, "mpId");
		for(Map.Entry<Long, List<PromotionSkuPOExt>> entry: promotionSkuMap.entrySet()){
			Integer priorityHighest = -1;
			PromotionSkuPOExt promotionSkuHighest = null;
			for(PromotionSkuPOExt promotionSkuTemp : entry.getValue()){
				PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
				if(null != promotion && promotion.getPromType().equals(1)){
					if(priorityHighest < promotion.getPriority()){
						priorityHighest = promotion.getPriority();
						promotionSkuHighest = promotionSkuTemp;
					}
				}else{
					newPromotionSkuList.add(promotionSkuTemp);
				}
			}
			if(null != promotionSkuHighest){
				newPromotionSkuList.add(promotionSkuHighest);
			}
		}
		return newPromotionSkuList;
	}

	/**
	 * 判断赠品是否可用(赠品有库存&&赠品有可买的数量)
	 */
	private boolean isGiftAvailable(PromotionPO promotion, Map<Long, List<PromotionLimitPO>> promotionLimitMap, Long mpId, Map<Long, MerchantProductListByPageOutDTO> mpInfoMap,
			List<MerchantProductStockDTO> mpStockByGiftList, List<Long> giftIds) {
		// The promotion id selects this promotion's limit rows from the limit map.
		Long promotionId = promotion.getId();
		// No product info or no gift ids counts as unavailable.
		if (Collections3.isEmpty(mpInfoMap) || Collections3.isEmpty(giftIds)) {
			return false;
		}
		// 满赠促销且当前商品即赠品时，只看当前商品
		if (promotion.getContentType().equals(5) && giftIds.contains(mpId)) {
			// For example, a full-gift promotion on product 345 whose gifts include 345 checks
			// only product 345's own stock and limit.
			giftIds = Arrays.asList(mpId);
		}

		if(mpStockByGiftList == null){
			mpStockByGiftList = Collections.emptyList();
		}
		// 赠品 商品库存
		Map<Long,MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");

		// 赠品 限购数量
		Map<Long, PromotionLimitPO> giftLimitMap = new HashMap<>();
		List<PromotionLimitPO> tempPromotionLimits;
		// Only limits of rule type 1 apply, keyed by the gift product.
		if (!Collections3.isEmpty(promotionLimitMap) && Collections3.isNotEmpty(tempPromotionLimits = promotionLimitMap.get(promotionId))) {
			for (PromotionLimitPO tempPromotionLimit : tempPromotionLimits) {
				if (tempPromotionLimit.getRuleType() == 1) {
					giftLimitMap.put(tempPromotionLimit.getLimitRef(), tempPromotionLimit);
				}
			}
		}

		int canNum = 0;
		for (Long giftId : giftIds) {
			// 赠品商品信息
			MerchantProductListByPageOutDTO mpDTO = mpInfoMap.get(giftId);
			// 赠品库存
			MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
			int stockNum = 0;
			// A gift without product info or stock counts as zero stock.
			if(mpDTO != null && merchantProductStockDTO != null) {
				// 可用库存 = 实际库存 - 冻结库存
				int realStock = 0;
				int realFrozenStock = 0;
				if(merchantProductStockDTO.getRealStockNum() != null){
					realStock = merchantProductStockDTO.getRealStockNum().intValue();
				}
				if(merchantProductStockDTO.getRealFrozenStockNum() != null){
					realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
				}
				stockNum = realStock - realFrozenStock;
			}

			int limitNum = 0;
			PromotionLimitPO giftLimit = giftLimitMap.get(giftId);
			if (giftLimit != null) {
				// Remaining quantity = total limit − sold.
				int totalLimit = giftLimit.getTotalLimit();
				int saleCount = giftLimit.getSaleCount();
				limitNum = totalLimit - saleCount;
			} else {
				// 等同于无限制
				limitNum = Integer.MAX_VALUE;
			}

			// The usable quantity per gift is the smaller of stock and remaining limit. For
			// example, stock 15 with 4 left gives 4.
			if (stockNum > limitNum) {
				stockNum = limitNum;
			}

			// Summed over all gifts. The promotion stays available while the sum is above zero.
			canNum += stockNum;
		}
		if (canNum <= 0) {
			//赠品可买数量为0，那该赠品不能销售
			return false;
		}

		return true;
	}

	/**
	 * Returns sold and remaining counts for groupon (2000) or cut-price (3001) products. A null
	 * type or empty input gives an empty result, and only the first 100 lines are used.
	 */
	@Override
	public PromotionLimitListOutputDTO batchGetPromotionLimitInfo(CommonInputDTO<PromotionLimitListInputDTO> commonInputDTO) {
		PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();
		Integer frontPromotionType = commonInputDTO.getData().getFrontPromotionType();
		List<PromotionLimitInputDTO> limitInputDtoList = commonInputDTO.getData().getLimitInputList();
		if (Collections3.isEmpty(limitInputDtoList) || null == frontPromotionType) {
			return result;
		}

		if (limitInputDtoList.size() > 100) {
			limitInputDtoList = limitInputDtoList.subList(0, 100);
		}

		List<Long> activityIdList = Collections3.extractToList(limitInputDtoList, "promotionId");
		List<Long> mpIdList = Collections3.extractToList(limitInputDtoList, "mpId");
		return queryLimitOutput(frontPromotionType, activityIdList, mpIdList, commonInputDTO.getData().getFilterTime());
	}

	/**
	 * Keeps only active themes, loads per-product limit rows, and fills "themeId_mpId" entries.
	 * Series children (product type 2) take their parent's row; for example, children 11 and 12
	 * under parent 10 trigger a second lookup for 10, whose row fills both keys. Children without
	 * a parent are dropped.
	 */
	private PromotionLimitListOutputDTO queryLimitOutput(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList, Boolean isFilterTime) {
		PromotionLimitListOutputDTO result = new PromotionLimitListOutputDTO();
		//获取有效的活动ID
		List<Long> effActivityIds = this.getActiveThemeIds(frontPromotionType, activityIdList, isFilterTime);
		if (com.calvatro.basics.utils.Collections3.isEmpty(effActivityIds)) {
			return result;
		}

		List<PromotionMpLimitDTO> mpLimitDtoList = this.buildMpLimitList(frontPromotionType, effActivityIds, mpIdList);
		if (Collections3.isEmpty(mpLimitDtoList)) {
			return result;
		}

		Map<String, PromotionLimitOutputDTO> limitMap = Maps.newHashMap();
		Map<Long, Set<Long>> seriesMap = Maps.newHashMap();
		List<Long> seriesIdList = Lists.newArrayList();

		for (PromotionMpLimitDTO mpLimit : mpLimitDtoList) {
			// 系列子品按系列父品分组
			if (2 == mpLimit.getTypeOfProduct().intValue()) {
				if (null != mpLimit.getSeriesParentId()) {
					seriesIdList.add(mpLimit.getSeriesParentId());
					if (!seriesMap.containsKey(mpLimit.getSeriesParentId())) {
						seriesMap.put(mpLimit.getSeriesParentId(), Sets.newHashSet());
					}
					seriesMap.get(mpLimit.getSeriesParentId()).add(mpLimit.getMpId());
				}
				continue;
			}
			//填充结果
			this.fillLimitOutput(mpLimit.getMpId(), mpLimit, limitMap);
		}

		List<PromotionMpLimitDTO> promotionMpLimitDtoList;
		if (MapUtils.isNotEmpty(seriesMap) && Collections3.isNotEmpty(promotionMpLimitDtoList = this.buildMpLimitList(frontPromotionType, effActivityIds, seriesIdList))) {
			//填充结果
			for (PromotionMpLimitDTO limitDTO : promotionMpLimitDtoList) {
				if (!seriesMap.containsKey(limitDTO.getMpId())) {
					continue;
				}
				for (Long mpId : seriesMap.get(limitDTO.getMpId())) {
					this.fillLimitOutput(mpId, limitDTO, limitMap);
				}
			}
		}

		result.setLimitMap(limitMap);
		return result;
	}

	/**
	 * Finds promotions per product and channel for channel-aware callers. Lines without a channel
	 * are skipped, O2O lines need a store, and the first line per product supplies quantity and
	 * price. Bindings live now are deduplicated per promotion, product and channel, narrowed per
	 * product by priority, and built into output objects. These are then back-filled with store
	 * ids and priced by singlePromotion.
	 */
	private List<MPPromotionOutputDTO> queryMpPromotions(Long companyId, List<MPPromotionInputDTO> mpPromotionListInput) {
		if (Collections3.isEmpty(mpPromotionListInput)) {
			return Collections.emptyList();
		}
		List<Long> mpIdList = new ArrayList<>();
		Set<Long> mpInfoSet = new HashSet<>();
		// 区分渠道模式
		List<Long> storeIds = Lists.newArrayList();
		List<String> channelCodes = Lists.newArrayList();
		List<MPPromotionInputDTO> filterData = Lists.newArrayList();
		// 每个商品只取第一次出现时的数量和价格
		Map<Long, Integer> mpAndNumMap = new HashMap<>();
		Map<Long, BigDecimal> mpAndPriceMap = new HashMap<>();
		for (MPPromotionInputDTO dto : mpPromotionListInput) {
			// Lines with a blank channel code take no part at all, not even in the product id
			// list.
			if (org.jsoup.helper.StringUtil.isBlank(dto.getChannelCode())) {
				continue;
			}
			Long mpId = dto.getMpId();
			if (!mpIdList.contains(mpId)) {
				mpIdList.add(mpId);
			}
			// Non-O2O lines use the default store id and are kept, so their store can be
			// back-filled onto the output.
			Long storeMerchantId = PromotionDict.DEFAULT_STORE_ID;
			if (O2O_CHANNEL.equals(dto.getChannelMode())) {
				if (dto.getStoreMerchantId() == null) {
					continue;// O2O渠道未给定店铺时跳过
				}
				storeMerchantId = dto.getStoreMerchantId();
			} else {//非O2O渠道保留入参,后续回填店铺
				filterData.add(dto);
			}
			if (!storeIds.contains(storeMerchantId)) {
				storeIds.add(storeMerchantId);
			}
			if (!channelCodes.contains(dto.getChannelCode())) {
				channelCodes.add(dto.getChannelCode());
			}
			if (!mpInfoSet.contains(mpId)) {
				mpInfoSet.add(mpId);
				mpAndNumMap.put(dto.getMpId(),dto.getNum());
				mpAndPriceMap.put(dto.getMpId(), dto.getPrice());
			}
		}
		try {
			// An empty filtered list returns null here, while an empty input returned an empty
			// list.
			if (Collections3.isEmpty(mpIdList)) {// 过滤后待处理渠道商品为空,直接返回
				return null;
			}
			// Truncation keeps the first PAGE_SIZE ids in input order.
			if (mpIdList.size() > PAGE_SIZE) {// 渠道商品数量超限时截取
				mpIdList = mpIdList.subList(0, PAGE_SIZE);
			}
			PromotionSkuInputDTO skuInputDTO = new PromotionSkuInputDTO();
			skuInputDTO.setMpIds(mpIdList);
			skuInputDTO.setCurrentTime(new Date());
			skuInputDTO.setIsAvailable(1);
			skuInputDTO.setStatus(4);
			skuInputDTO.setCompanyId(companyId);
			skuInputDTO.setChannelCodes(channelCodes);
			// 通过mp获取渠道商品关联的当前时间内的有效促销
			List<PromotionSkuPOExt> promotionSkuListAll = querySkusInMp(skuInputDTO, mpInfoSet);
			if (Collections3.isEmpty(promotionSkuListAll)) {
				return null;
			}
			// 按促销、商品、渠道去重
			List<PromotionSkuPOExt> effectivePromotionSkuList = new ArrayList<>();
			Set<String> ruleSet = new HashSet<>();
			List<Long> skuPromotionIdList = new ArrayList<>();// sku关联的促销的id列表
			for (PromotionSkuPOExt sku : promotionSkuListAll) {
				if (sku.getPromotionId() == null || sku.getMpId() == null) {
					continue;
				}
				// The key is promotionId_mpId, then a space, then the channel code, so the same
				// promotion on the same product in two channels is kept twice.
				String key = sku.getPromotionId() + "_" + sku.getMpId() + " " + sku.getChannelCode();
				if (!ruleSet.contains(key)) {
					ruleSet.add(key);
					effectivePromotionSkuList.add(sku);
					if (!skuPromotionIdList.contains(sku.getPromotionId())) {
						skuPromotionIdList.add(sku.getPromotionId());
					}
				}
			}
			if (Collections3.isEmpty(skuPromotionIdList)) {// 获取商品的有效促销为空,直接返回
				return null;
			}

			// 填充促销基本信息
			List<PromotionPO> promotionList = getPromotionsByIds(skuPromotionIdList, companyId);
			List<Long> effectivePromotionIdList = Collections3.extractToList(promotionList, "id");
			if (Collections3.isEmpty(effectivePromotionIdList)) {// 获取有效的促销为空,直接返回
				return null;
			}
			List<PromotionRulePO> promotionRuleList = getPromotionRulesByIds(effectivePromotionIdList, companyId);
			Map<Long, PromotionRulePO> ruleMap = Collections3.extractToMap(promotionRuleList, "promotionId");
			Map<Long, PromotionPO> promMap = Collections3.extractToMap(promotionList, "id");
			List<PromotionSkuPOExt> promotionSkuList = null;
			if (Collections3.isEmpty(ruleMap)) {
				promotionSkuList = effectivePromotionSkuList;
			} else {
				Map<Long, List<PromotionSkuPOExt>> promotionSkuMap = Collections3.partitionByProperty(effectivePromotionSkuList,
						"mpId");
				Map<Long, List<PromotionSkuPOExt>> promotionMap = Collections3.partitionByProperty(effectivePromotionSkuList,
						"promotionId");
				promotionSkuList = getPromotionSkuList(mpIdList, ruleMap, promMap, promotionSkuMap, promotionMap);
			}
			// Then a single promotion of type 1 or 7 per product is kept, by priority.
			promotionSkuList = getFinalInfo(promotionSkuList, promMap);
			List<Long> limitIds = new ArrayList<>();
			for (PromotionPO promotion : promotionList) {
				if (effectivePromotionIdList.contains(promotion.getId())) {
					if (promotion.getContentType().equals(4)
							|| promotion.getContentType().equals(5)
							|| promotion.getContentType().equals(14)) {
						limitIds.add(promotion.getId());
					}
				}
			}
			// Passed on empty, so the gift quantity check in getMPPromotionOutputDTOList finds no
			// limits on this path.
			List<PromotionLimitPO> promotionLimitList = new ArrayList<>();
			// 填充最终的促销信息结果
			Set<Long> mpInfoKeys = new HashSet<>();
			// 填充促销商品列表
			Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap = new HashMap<>();
			// Rows are grouped by product in their existing order. The key set is a HashSet, so
			// products come out in hash order.
			for (PromotionSkuPOExt ext : promotionSkuList) {
				if (mpInfoKeys.contains(ext.getMpId())) {
					mpInfoSkuListMap.get(ext.getMpId()).add(ext);
				} else {
					mpInfoKeys.add(ext.getMpId());
					mpInfoSkuListMap.put(ext.getMpId(), Lists.newArrayList(ext));
				}
			}
			List<MPPromotionOutputDTO> mpPromotionMapOutput = getMPPromotionOutputDTOList(mpInfoKeys, mpInfoSkuListMap, mpAndNumMap, mpAndPriceMap, promotionList, promotionRuleList,
					promotionLimitList);
			//补充商户号
			if(Collections3.isNotEmpty(filterData)){
				// Outputs still on the default store take the store merchant id of the input line
				// with the same channel and product.
				for (MPPromotionInputDTO input : filterData) {
					for (MPPromotionOutputDTO out : mpPromotionMapOutput) {
						if(PromotionDict.DEFAULT_STORE_ID.equals(out.getStoreMerchantId())
								&& StringUtils.isNotBlank(input.getChannelCode())
								&& input.getMpId()!=null
								&& input.getChannelCode().equals(out.getChannelCode())
								&& input.getMpId().equals(out.getMpId())){
							out.setStoreMerchantId(input.getStoreMerchantId());
						}
					}
				}
			}
			// Sets promPrice on the outputs in place before they are returned.
			singlePromotion(mpPromotionMapOutput);
			return mpPromotionMapOutput;
		} catch (Exception ex) {
			// Any failure, including one inside the steps above, is logged and rethrown as
			// business exception 050189.
			OdyExceptionFactory.log(ex);
			LogUtils.getLogger(this.getClass()).error("查询商品列表的促销信息异常：", ex);
			throw OdyExceptionFactory.businessException(ex, "050189", new Object[] {});
		}
	}

	/**
	 * Cache first: hits are returned as they are, missing ids are read by company and id, and each
	 * promotion found is written back to the cache.
	 */
	@Deprecated
	private List<PromotionPO> getPromotionsByIds(List<Long> promotionIds, Long companyId) {
		// 优先从cache里面获取,未命中的查库后回写缓存
		List<PromotionPO> promotionListResult = new ArrayList<>();
		IndexedKeyValues<Long, PromotionPO> multiCacheResult = PromotionCache.readPromotionDetailCache(promotionIds, companyId);
		List<PromotionPO> inCacheList = multiCacheResult.getValues();
		List<Long> notInCacheLst = multiCacheResult.getKeys();
		promotionListResult.addAll(inCacheList);
		if (Collections3.isEmpty(notInCacheLst)) {
			return promotionListResult;
		}
		PromotionPOExample example = new PromotionPOExample();
		PromotionPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIdIn(notInCacheLst);
		List<PromotionPO> newPromotionListResult = null;
		if (Collections3.isEmpty(newPromotionListResult = promotionDAO.selectByExample(example))) {
			return promotionListResult;
		}
		promotionListResult.addAll(newPromotionListResult);
		for (PromotionPO po : newPromotionListResult) {
			PromotionCache.setPromotionDetailCache(po.getId(), companyId, po);
		}
		return promotionListResult;
	}

	/**
	 * Returns bindings from the docking query that belong to the requested products and whose time
	 * window contains the current time, with both ends inclusive.
	 */
	public List<PromotionSkuPOExt> querySkusInMp(PromotionSkuInputDTO skuInputDTO, Set<Long> mpInfoSet) {
		// 获取有效促销与MP的绑定关系
		List<PromotionSkuPOExt> promotionSkuListResult = new ArrayList<>();

		List<Long> mpIds = skuInputDTO.getMpIds();
		if (CollectionUtils.isEmpty(mpIds)) { // LIST初始化判空处理
			return promotionSkuListResult;
		}
		List<PromotionSkuPOExt> promotionSkuList = promotionSkuDAO.getPromotionSkusDocking(skuInputDTO);
		if (Collections3.isEmpty(promotionSkuList)) {
			return promotionSkuListResult;
		}
		// 只保留请求中的渠道商品
		for (PromotionSkuPOExt sku : promotionSkuList) {
			if (mpInfoSet.contains(sku.getMpId())) {
				promotionSkuListResult.add(sku);
			}
		}
		// 过滤掉不在活动时间内的促销商品
		List<PromotionSkuPOExt> promotionSkuListNewResult = new ArrayList<PromotionSkuPOExt>();
		for (PromotionSkuPOExt promotionSkuVO : promotionSkuListResult) {
			Date now = new Date();
			Date startTime = promotionSkuVO.getStartTime();
			Date endTime = promotionSkuVO.getEndTime();
			if ((now.after(startTime) || now
					.equals(startTime))
					&& (now.before(endTime) || now
							.equals(endTime))) {
				promotionSkuListNewResult.add(promotionSkuVO);
			}
		}
		return promotionSkuListNewResult;
	}

	// 获取促销对应的规则
	@Deprecated
	List<PromotionRulePO> getPromotionRulesByIds(List<Long> promotionIds, Long companyId) {
		// Cache first: cached rule lists are flattened, and missing promotions are read by
		// company, grouped by promotion and cached per group. A promotion with no rules is never
		// cached, so it is read again on every call.
		List<PromotionRulePO> promotionRuleListResult = new ArrayList<>();
		IndexedKeyValues<Long, List> multiCacheResult = PromotionCache.readPromotionRuleCache(promotionIds, companyId);
		@SuppressWarnings("unchecked")
		List<List> inCacheList = multiCacheResult.getValues();
		List<Long> notInCacheLst = multiCacheResult.getKeys();
		for (List rules : inCacheList) {
			promotionRuleListResult.addAll(rules);
		}
		if (Collections3.isEmpty(notInCacheLst)) {
			return promotionRuleListResult;
		}
		PromotionRulePOExample example = new PromotionRulePOExample();
		PromotionRulePOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andPromotionIdIn(notInCacheLst);
		List<PromotionRulePO> newPromotionRuleListResult = null;
		if (Collections3.isEmpty(newPromotionRuleListResult = promotionRuleDAO.selectByExample(example))) {
			return promotionRuleListResult;
		}
		Map<Long, List<PromotionRulePO>> newPromotionRuleResultMap = Collections3.partitionByProperty(newPromotionRuleListResult,
				"promotionId");
		for (Map.Entry<Long, List<PromotionRulePO>> entry : newPromotionRuleResultMap.entrySet()) {
			promotionRuleListResult.addAll(entry.getValue());
			PromotionCache.setPromotionRuleCache(entry.getKey(), companyId, entry.getValue());
		}
		return promotionRuleListResult;
	}

	/**
	 * Groupon (2000) themes must be in status 4, and the date window is applied only when asked.
	 * Cut-price (3001) themes in status 4 are always checked against the current time. Any other
	 * type returns null.
	 */
	private List<Long> getActiveThemeIds(Integer frontPromotionType, List<Long> activityIdList, Boolean isFilterTime) {
		if (frontPromotionType.equals(2000)) {// 拼团
			PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
			PatchGrouponThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
			themeCriteria.andIdIn(activityIdList);
			themeCriteria.andStatusEqualTo(4);
			if (isFilterTime) {
				themeCriteria.andEffStartDateLessThanOrEqualTo(new Date());
				themeCriteria.andEffEndDateGreaterThanOrEqualTo(new Date());
			}
			List<PatchGrouponThemePO> grouponThemePoList = null;
			if (com.calvatro.basics.utils.Collections3.isEmpty(grouponThemePoList = patchGrouponThemeDAO.selectByExample(themePoExample))) {
				return null;
			}

			return Collections3.extractToList(grouponThemePoList, "id");
		} else if (frontPromotionType.equals(3001)) { // 助力团
			CutPriceThemePOExample themeExample = new CutPriceThemePOExample();
			CutPriceThemePOExample.Criteria themeCriteria = themeExample.createCriteria();
			themeCriteria.andIdIn(activityIdList);
			themeCriteria.andStatusEqualTo(4);
			themeCriteria.andStartTimeLessThanOrEqualTo(new Date());
			themeCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
			List<CutPriceThemePO> cutPriceThemePoList = null;
			if (com.calvatro.basics.utils.Collections3.isEmpty(cutPriceThemePoList = cutPriceThemeDAO.selectByExample(themeExample))) {
				return null;
			}

			return Collections3.extractToList(cutPriceThemePoList, "id");
		}
		return null;
	}

	/**
	 * Reads limit rows for the themes and products. Groupon rows also carry the activity price;
	 * cut-price rows map sale count and sale limit. No rows gives null, and an unknown type gives
	 * an empty list.
	 */
	private List<PromotionMpLimitDTO> buildMpLimitList(Integer frontPromotionType, List<Long> activityIdList, List<Long> mpIdList) {
		List<PromotionMpLimitDTO> mpLimitDtoList = Lists.newArrayList();
		if (frontPromotionType.equals(2000)) {// 拼团
			PatchGrouponMpPOExample mpPoExample = new PatchGrouponMpPOExample();
			PatchGrouponMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
			mpCriteria.andRefPatchGrouponThemeIn(activityIdList);
			mpCriteria.andMpIdIn(mpIdList);
			List<PatchGrouponMpPO> grouponMpList = null;
			if (Collections3.isEmpty(grouponMpList = patchGrouponMpDAO.selectByExample(mpPoExample))) {
				return null;
			}
			for (PatchGrouponMpPO grouponMp : grouponMpList) {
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
		} else if (frontPromotionType.equals(3001)) { // 助力团
			CutPriceMpPOExample mpPoExample = new CutPriceMpPOExample();
			CutPriceMpPOExample.Criteria mpCriteria = mpPoExample.createCriteria();
			mpCriteria.andRefThemeIdIn(activityIdList);
			mpCriteria.andMpIdIn(mpIdList);
			List<CutPriceMpPO> cutPriceMpPoList = null;
			if (Collections3.isEmpty(cutPriceMpPoList = cutPriceMpDAO.selectByExample(mpPoExample))) {
				return null;
			}
			for (CutPriceMpPO price : cutPriceMpPoList) {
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
	 * Entry key "themeId_mpId". Can-sale = max(total − sold, 0), with nulls counted as 0; for
	 * example, total 100 and sold 120 give 0. A later call for the same key replaces the entry.
	 */
	private void fillLimitOutput(Long mpId, PromotionMpLimitDTO limitDTO, Map<String, PromotionLimitOutputDTO> limitMap) {
		// 活动限量数据
		String key = String.valueOf(limitDTO.getRefThemeId()) + "_" + String.valueOf(mpId);
		PromotionLimitOutputDTO limitOutputDTO = new PromotionLimitOutputDTO();
		limitOutputDTO.setMpId(mpId);
		limitOutputDTO.setPromotionId(limitDTO.getRefThemeId());
		limitOutputDTO.setSaleCount(limitDTO.getSelledItems());
		limitOutputDTO.setTotalLimit(limitDTO.getTotalLimit());
		Integer canSaleCount = Math.max(
				((Integer) Optional.fromNullable(limitDTO.getTotalLimit()).or(Integer.valueOf(0))).intValue()
						- ((Integer) Optional.fromNullable(limitDTO.getSelledItems()).or(Integer.valueOf(0))).intValue(),
				0);
		limitOutputDTO.setCanSaleNum(canSaleCount);
		limitOutputDTO.setActivityPrice(limitDTO.getActivityPrice() == null ? BigDecimal.ZERO : limitDTO.getActivityPrice());//活动价,为空时取0
		limitMap.put(key, limitOutputDTO);
	}
	/**
	 * 同款商品的促销信息获取
	 */
	private List<PromotionSkuPOExt> getPromotionSkuList(List<Long> mpIdList, Map<Long,PromotionRulePO> ruleMap,
			Map<Long,PromotionPO> promMap, Map<Long,List<PromotionSkuPOExt>> promotionSkuMap,
			Map<Long,List<PromotionSkuPOExt>> promotionMap) {
		List<PromotionSkuPOExt> promotionSkuList = new ArrayList<PromotionSkuPOExt>();
		Integer priority = -1;
		Integer priorityGift = -1;
		Integer priorityGiftAll = -1;
		Long promotionId = 0L;
		Long promotionIdGift = 0L;
		Long promotionIdGiftAll = 0L;
		List<Long> promotionIds;
		List<PromotionSkuPOExt> promotionSkus;
		for (Long mpId : mpIdList) {
			if(Collections3.isEmpty(promotionSkuMap.get(mpId))){
				continue;
			}
			promotionIds = Collections3.extractToList(promotionSkuMap.get(mpId), "promotionId");
			if(Collections3.isEmpty(promotionIds)){
				continue;
			}
			// Selection state is reset for each product, so winners never carry over between
			// products.
			priority = -1;
			priorityGift = -1;
			priorityGiftAll = -1;
			promotionId = 0L;
			promotionIdGift = 0L;
			promotionIdGiftAll = 0L;
			
			// Content types 2, 3, 12 and 13 share one slot, while 4 and 5 each have their own.
			// Each slot keeps the highest priority, the first one seen on ties. Promotions without
			// such a rule keep all their rows for this product, and the slot winners are added
			// after them.
			for(Long promId : promotionIds){
				// 内容类型 2、3、12、13：只保留优先级最高的一个
				if (ruleMap.get(promId) != null && (ruleMap.get(promId).getContentType() == 2 || ruleMap.get(promId).getContentType() == 3
						|| ruleMap.get(promId).getContentType() == 12 || ruleMap.get(promId).getContentType() == 13)){
					if(priority < promMap.get(promId).getPriority()){
						priority = promMap.get(promId).getPriority();
						promotionId = promId;
					}
					continue;
				}
				// 内容类型 4：只保留优先级最高的一个
				if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 4){
					if(priorityGift < promMap.get(promId).getPriority()){
						priorityGift = promMap.get(promId).getPriority();
						promotionIdGift = promId;
					}
					continue;
				}
				// 内容类型 5：只保留优先级最高的一个
				if (ruleMap.get(promId) != null && ruleMap.get(promId).getContentType() == 5){
					if(priorityGiftAll < promMap.get(promId).getPriority()){
						priorityGiftAll = promMap.get(promId).getPriority();
						promotionIdGiftAll = promId;
					}
					continue;
				}
				promotionSkus = promotionMap.get(promId);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			if(promotionId != 0L){
				promotionSkus = promotionMap.get(promotionId);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			if(promotionIdGift != 0L){
				promotionSkus = promotionMap.get(promotionIdGift);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			if(promotionIdGiftAll != 0L){
				promotionSkus = promotionMap.get(promotionIdGiftAll);
				for (PromotionSkuPOExt promotionSku : promotionSkus) {
					if(mpId.equals(promotionSku.getMpId())){
						promotionSkuList.add(promotionSku);
					}
				}
			}
			
			
			
			
		}
		return promotionSkuList;
		
	}
	/**
	 * 促销规则封装到DTO
	 */
	private List<MPPromotionOutputDTO> getMPPromotionOutputDTOList(Set<Long> mpInfoKeys, Map<Long, List<PromotionSkuPOExt>> mpInfoSkuListMap, 
			Map<Long,Integer> mpAndNumMap, Map<Long,BigDecimal> mpAndPriceMap, List<PromotionPO> promotionList,
			List<PromotionRulePO> promotionRuleList, List<PromotionLimitPO> promotionLimitList) {
		
		MPPromotionOutputDTO mpPromotionOutputDTO;
		PromotionSkuPOExt promotionSkuPoExt;
		Map<Long, List<PromotionPO>> promotionIdPromotionListMap = Collections3.partitionByProperty(promotionList, "id");
		Map<Long, List<PromotionRulePO>> promotionRuleMap = Collections3.partitionByProperty(promotionRuleList, "promotionId");
		Map<Long, List<PromotionLimitPO>> promotionLimitMap = Collections3.partitionByProperty(promotionLimitList,
            "promotionId");
		List<MPPromotionOutputDTO> mpPromotionMapOutput = new ArrayList<MPPromotionOutputDTO>();
		List<PromotionSkuPOExt> skuList;
		// The first row of each product supplies the output's store, channel and mmp id.
		for (Long mmpId : mpInfoKeys) {
			if(Collections3.isEmpty(skuList = mpInfoSkuListMap.get(mmpId))){
				continue;
			}
			mpPromotionOutputDTO = new MPPromotionOutputDTO();
			promotionSkuPoExt = skuList.get(0);
			mpPromotionOutputDTO.setMpId(promotionSkuPoExt.getMpId());
			mpPromotionOutputDTO.setStoreMerchantId(promotionSkuPoExt.getStoreMerchantId());
			mpPromotionOutputDTO.setChannelCode(promotionSkuPoExt.getChannelCode());
			mpPromotionOutputDTO.setMmpId(promotionSkuPoExt.getMmpId());
			List<PromotionDTO> promotionDtoList = new ArrayList<>();
			Long promotionId;
			List<PromotionPO> tempPromotionList;
			for (PromotionSkuPOExt promotionSku : skuList) {
				promotionId = promotionSku.getPromotionId();
				if(Collections3.isNotEmpty(tempPromotionList = promotionIdPromotionListMap.get(promotionId))){
					PromotionPO promotion = tempPromotionList.get(0);
					List<PromotionLimitPO> tempPromotionLimits;
					// 活动促销数量的库存
					if((promotion.getContentType().equals(4) || promotion.getContentType().equals(5) || promotion.getContentType().equals(14))
							&& !Collections3.isEmpty(promotionLimitMap)
							&& Collections3.isNotEmpty(tempPromotionLimits = promotionLimitMap.get(promotionId))) {
						// Gift promotions are hidden when the summed remaining quantity across
						// their limit rows is zero or less. For example, limits 10 and 5 with
						// sales 10 and 6 give −1.
						int canNum = 0;
						for (PromotionLimitPO po : tempPromotionLimits) {
							int totalLimit=po.getTotalLimit();
							int saleCount=po.getSaleCount();
							canNum+=totalLimit-saleCount;
						}
						if (canNum<=0)continue;
					}
					
					
					PromotionDTO promotionDTO = new PromotionDTO();
					promotionDTO.setPromotionId(promotionId);
					promotionDTO.setPromotionType(promotion.getPromType());
					promotionDTO.setContentType(promotion.getContentType());
					promotionDTO.setStartTime(promotion.getStartTime());
					promotionDTO.setEndTime(promotion.getEndTime());
					promotionDTO.setIsSeckill(promotion.getIsSeckill());
					promotionDTO.setFrontPromotionType(promotion.getFrontPromotionType());
					
					// 是否可叠加
					if (promotion.getIsSuperposition()!=null) {
						promotionDTO.setIsSuperposition(promotion.getIsSuperposition()==1);
					}
					// The type-1 remap here also turns every content type other than 2 and 3 into
					// 1.
					if (promotion.getPromType() != null && promotion.getPromType() == 1) {
						if (promotion.getContentType() == 2) {
							promotionDTO.setContentType(7);
						} else if (promotion.getContentType() == 3) {
							promotionDTO.setContentType(8);
						} else {
							promotionDTO.setContentType(1);
						}
					}
					List<PromotionRuleDTO> promotionRuleDtoList = new ArrayList<>();
					Integer conditionType = 0;
					List<PromotionRulePO> tempPromotionRuleList;
					if (!Collections3.isEmpty(tempPromotionRuleList = promotionRuleMap.get(promotionId))) {
						for (PromotionRulePO promotionRule : tempPromotionRuleList) {
							boolean isSuperposition = promotionDTO.isSuperposition();
							PromotionRuleCalculator calculator= new PromotionRuleCalculator(promotionRule,isSuperposition);
							// Rule fields are copied with BeanMapper and then given a calculated
							// description.
							PromotionRuleDTO promotionRuleDTO = (PromotionRuleDTO) BeanMapper.map(promotionRule, PromotionRuleDTO.class);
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
			// Quantity and price are looked up by the product id the output was built for.
			if(!Collections3.isEmpty(mpAndNumMap)){
				mpPromotionOutputDTO.setBuyNum(mpAndNumMap.get(mmpId));
			}
			if(!Collections3.isEmpty(mpAndPriceMap)){
				mpPromotionOutputDTO.setPrice(mpAndPriceMap.get(mmpId));
			}
			mpPromotionMapOutput.add(mpPromotionOutputDTO);
		}
		return mpPromotionMapOutput;
	}
	
	/**
	 * Sets promPrice on each output from single rules. It collects mmp ids and promotion ids for
	 * promotion types 1 (with a content type), 7 and 13, and queries single rules by both. Each
	 * rule is matched to outputs whose mmp id equals the rule's mpId and which list the rule's
	 * promotion. Formulas by front type: 7 is price × content / 100, 8 is price − content / 100,
	 * and 1 and 1012 are content / 100; a rule without a content value on promotion type 13 uses
	 * the presell total price.
	 */
	private void singlePromotion(List<MPPromotionOutputDTO> mpPromotionList) {
		// 参加单一促销的mmpId、promotionId集合
		List<Long>   mmpIds      	= new ArrayList<>();
		List<Long>   promotionIds 	= new ArrayList<>();
		PromotionDTO promotion;
		for (MPPromotionOutputDTO mpPromotion : mpPromotionList) {
			if (Collections3.isNotEmpty(mpPromotion.getPromotionList())) {
				for (PromotionDTO promotionDTO : mpPromotion.getPromotionList()) {
					promotion = promotionDTO;
					if (promotion == null || promotion.getPromotionType() == null) {
						continue;
					}
					if (promotion.getPromotionType() == 1) {
						if (promotion.getContentType() != null) {
							mmpIds.add(mpPromotion.getMmpId());
							promotionIds.add(promotion.getPromotionId());
						}
					}else if (promotion.getPromotionType() == 7) {
						mmpIds.add(mpPromotion.getMmpId());
						promotionIds.add(promotion.getPromotionId());
					}else if (promotion.getPromotionType() == 13) {
						//预售 需要计算promPrice
						mmpIds.add(mpPromotion.getMmpId());
						promotionIds.add(promotion.getPromotionId());
					}
				}
			}
		}
		//Map key为 mmpId
		Map<Long, List<MPPromotionOutputDTO>> mpPromotionMapOutput = Collections3.partitionByProperty(mpPromotionList, "mmpId");
		//根据 mmpId 取出 mpPromotionOutputDTO，根据promotionId 取出PromotionDTO，再设置 promPrice
		if (Collections3.isNotEmpty(promotionIds) && Collections3.isNotEmpty(mmpIds)) {
			// Outputs are grouped by mmp id just above, because the rule's mpId is matched against
			// that field.
			PromotionSingleRulePOExample singleRulePoExample = new PromotionSingleRulePOExample();
			singleRulePoExample.createCriteria().andPromotionIdIn(promotionIds).andMpIdIn(mmpIds);
			// Any exception during matching is logged and swallowed, and outputs already priced
			// keep their value.
			try {
				List<PromotionSingleRulePO> singleRuleVos = promotionSingleRuleDAO.selectByExample(singleRulePoExample);
				if (Collections3.isNotEmpty(singleRuleVos)) {
					Long tmpMpId2,currentPromotionId;
					PromotionDTO tmpPromotion2;
					for (PromotionSingleRulePO singleRulePo : singleRuleVos) {
						tmpMpId2 = singleRulePo.getMpId();
						currentPromotionId = singleRulePo.getPromotionId();
						List<MPPromotionOutputDTO> tmpList = mpPromotionMapOutput.get(tmpMpId2);
						MPPromotionOutputDTO mpPromotionOutputDto;
						for (MPPromotionOutputDTO dtoTmp1 : tmpList) {
							if (Collections3.isNotEmpty((mpPromotionOutputDto = dtoTmp1).getPromotionList())) {
								tmpPromotion2 = null;
								for (PromotionDTO dtoTmp2 : mpPromotionOutputDto.getPromotionList()) {
									if (currentPromotionId.equals(dtoTmp2.getPromotionId())) {
										tmpPromotion2 = dtoTmp2;
										break;
									}
								}
								if (tmpPromotion2 == null) {
									continue;
								}
								BigDecimal promPrice = BigDecimal.ZERO;
								// Without a known price, promPrice stays zero.
								if (mpPromotionOutputDto.getPrice() != null) {
									
									// Discount example: 200 × 85 / 100 = 170.00. The division by
									// 100 is exact, with no rounding step.
									if(singleRulePo.getContentValue()!= null){
										if (Integer.valueOf(7).equals(tmpPromotion2.getFrontPromotionType())){
											// 折扣
											promPrice = mpPromotionOutputDto.getPrice().multiply(new BigDecimal(singleRulePo.getContentValue().intValue()).divide(new BigDecimal(100)));
										}else if (Integer.valueOf(8).equals(tmpPromotion2.getFrontPromotionType())){
											// 减价
											promPrice = mpPromotionOutputDto.getPrice().subtract(new BigDecimal(singleRulePo.getContentValue().intValue()).divide(new BigDecimal(100)));
										}else if (Integer.valueOf(1).equals(tmpPromotion2.getFrontPromotionType()) || Integer.valueOf(1012).equals(tmpPromotion2.getFrontPromotionType())){
											// 直减值
											promPrice = new BigDecimal(singleRulePo.getContentValue().intValue()).divide(new BigDecimal(100));
										}
									}else{
										//预售取预售总价
										if (tmpPromotion2.getPromotionType()!=null && tmpPromotion2.getPromotionType()==13){
											promPrice = singleRulePo.getPresellTotalPrice();
										}
									}
								}
								// Zero or negative results, including no match, are stored as zero
								// and logged. For example, 10.00 − 15.00 gives 0.
								if (promPrice.compareTo(BigDecimal.ZERO)>0){
									mpPromotionOutputDto.setPromPrice(promPrice);
								}else{
									//小于等于0时返回0
									mpPromotionOutputDto.setPromPrice(BigDecimal.ZERO);
									logger.error("直减小于等于0，价格返回0 - promotionId:{}, mpId:{}, promPrice:{}",singleRulePo.getPromotionId(), singleRulePo.getMpId(), promPrice);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				logger.error("查询单一促销规则异常 - promotionIds:{}, mpIds:{}", promotionIds, mmpIds);
			}
		}
	}
	
	/**
	 * 从一般标商品促销中取优先级最高的一个
	 * @param promotionSkuList 商品促销对象
	 * @param promMap 促销map
	 */
	private List<PromotionSkuPOExt> getFinalInfo(List<PromotionSkuPOExt> promotionSkuList, Map<Long, PromotionPO> promMap) {
		List<PromotionSkuPOExt> newPromotionSkuList = new ArrayList<>();
		if(Collections3.isEmpty(promotionSkuList)) {
			return newPromotionSkuList;
		}
		// Same as filterByHighestPriority, except that types 1 and 7 compete for a single slot per
		// product; all other rows are kept.
		Map<Long, List<PromotionSkuPOExt>> promotionSkuMap =  Collections3.partitionByProperty(promotionSkuList, "mpId");
		for(Map.Entry<Long, List<PromotionSkuPOExt>> entry : promotionSkuMap.entrySet()) {
			Integer priorityHighest = -1;
			PromotionSkuPOExt promotionSkuHighest = null;
			for(PromotionSkuPOExt promotionSkuTemp:entry.getValue()) {
				PromotionPO promotion = promMap.get(promotionSkuTemp.getPromotionId());
				if(null != promotion && (promotion.getPromType().equals(1)
						||promotion.getPromType().equals(7))) {
					if(priorityHighest < promotion.getPriority()) {
						priorityHighest = promotion.getPriority();
						promotionSkuHighest = promotionSkuTemp;
					}
				}else {
					newPromotionSkuList.add(promotionSkuTemp);
				}

			}
			if(null != promotionSkuHighest) {
				newPromotionSkuList.add(promotionSkuHighest);
			}
		}
		return newPromotionSkuList;
	}

	/**
	 * 处理贴团
	 *
	 * @param mpPromotionListOutput
	 */
	private void handlePatchGrouponPromotion(List<MPPromotionOutputDTO> mpPromotionListOutput) {
		// Null input becomes an empty list.
		if (null == mpPromotionListOutput) {
			mpPromotionListOutput = new ArrayList<>();
		}
		// 只保留默认店铺的商品
		List<MPPromotionOutputDTO> mpPromotionList = new ArrayList<>();
		for (MPPromotionOutputDTO dtoTmp1 : mpPromotionListOutput) {
			if (PromotionDict.DEFAULT_STORE_ID.equals(dtoTmp1.getStoreMerchantId())) {
				mpPromotionList.add(dtoTmp1);
			}
		}
		// 截取mpId
		List<Long> mpIds = Collections3.extractToList(mpPromotionList, "mpId");
		// 截取渠道
		List<String> channelCodes = Collections3.extractToList(mpPromotionList, "channelCode");
		// Groupon products are queried using the products and channels of default-store outputs
		// only.
		List<PatchGrouponMpPO> patchGrouponMpPoList = this.queryPatchGrouponMps(mpIds, channelCodes);
		// 组装返回数据
		MPPromotionOutputDTO tmpDTO1;
		// Every output with a matching product and channel, whatever its store, gets a front type
		// 2001 entry carrying the theme id.
		for (MPPromotionOutputDTO dtoTmp1 : mpPromotionListOutput) {
			for (PatchGrouponMpPO po : patchGrouponMpPoList) {
				if (dtoTmp1.getMpId().equals(po.getMpId()) && dtoTmp1.getChannelCode().equals(po.getChannelCode())) {
					if (Collections3.isEmpty(dtoTmp1.getPromotionList())) {
						dtoTmp1.setPromotionList(new ArrayList<PromotionDTO>());
					}
					tmpDTO1 = dtoTmp1;
					List<PromotionDTO> promotionList = tmpDTO1.getPromotionList();
					PromotionDTO tmpDTO = new PromotionDTO();
					tmpDTO.setFrontPromotionType(2001);
					tmpDTO.setPromotionId(po.getRefPatchGrouponTheme());
					promotionList.add(tmpDTO);
				}
			}
		}
	}

	/**
	 * 查询有效的贴团商品
	 *
	 * @param mpIds
	 * @param channelCodes
	 * @return
	 */
	public List<PatchGrouponMpPO> queryPatchGrouponMps(List<Long> mpIds, List<String> channelCodes) {
		// 1.参数预处理
		Map<String, Object> paramMap = Maps.newHashMap();
		// The company comes from SystemContext. The DAO query reads the map keys companyId, mpIds
		// and channelCodes.
		paramMap.put("companyId", SystemContext.getCompanyId());
		paramMap.put("mpIds", mpIds);
		paramMap.put("channelCodes", channelCodes);
		// 2.查询数据库
		List<PatchGrouponMpPO> patchGrouponMpList = patchGrouponMpDAO.queryEffectivePatchGrouponList(paramMap);
		return patchGrouponMpList;
	}
}

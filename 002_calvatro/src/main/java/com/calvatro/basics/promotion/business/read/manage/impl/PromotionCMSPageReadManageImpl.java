/*
 * Answers read-only promotion queries used to build pages: promotion summaries with merchant names
 * and display icons, SKU counts and product id lists per promotion, product code lookups, a paged
 * promotion search and a store icon list. Several entries first select promotion SKU rows by
 * promotion ids and company. They then call getPromotionList to drop promotions that are
 * unavailable or already ended, and regroup the remaining rows by promotion id with
 * Collections3.partitionByProperty. Icon text, url, weight and colors come from a config map that
 * pageConfigRemoteService loads on each call, keyed by "promType-contentType". The class holds no
 * state besides its injected DAOs and services, so its methods can be called in any order.
 */
package com.calvatro.basics.promotion.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionCMSPageReadManage;
import com.calvatro.basics.promotion.model.dto.input.PromotionCMSInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.output.PromotionBaseInfoDTO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPOExample;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionInputVO;
import com.calvatro.basics.promotion.model.vo.MerchantPromotionOutputVO;
import com.calvatro.basics.promotion.model.vo.PromotionSku4CMSVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("promotionCMSPageReadManage")
public class PromotionCMSPageReadManageImpl implements PromotionCMSPageReadManage {

    /**
     * Read-side DAOs for promotion SKU rows, promotions and promotion-merchant links. Every
     * database read here goes through them, either with example criteria or with their custom
     * query methods.
     */
    @Resource
    private PromotionSkuDAO promotionSkuDaoRead;
    @Resource
    private PromotionDAO promotionDaoRead;
    @Resource
    private PromotionMerchantDAO promotionMerchantDaoRead;
    @Resource(name = "pageConfigRemoteService")
    private PageConfigRemoteService pageConfigRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;

    @Override
    public Map<Long, PromotionBaseInfoDTO> getPromotionBaseInfo(CommonInputDTO<List<Long>> input) {
        List<Long> promotionIdList = input.getData();
        Long companyId = input.getCompanyId();

        List<Integer> promotionStatusList = new ArrayList<Integer>();

        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria proCriteria = promotionExample.createCriteria();
        proCriteria.andCompanyIdEqualTo(companyId);
        proCriteria.andIdIn(promotionIdList);
        proCriteria.andIsAvailableEqualTo(1);
        promotionStatusList.add(4);
        promotionStatusList.add(2);
        proCriteria.andStatusIn(promotionStatusList);
        // The end time is compared with the clock at call time, so an ended promotion is excluded
        // even when its status is in the list.
        proCriteria.andEndTimeGreaterThanOrEqualTo(new Date());
        List<PromotionPO> promotionList = promotionDaoRead.selectByExample(promotionExample);

        if (Collections3.isEmpty(promotionList)) {
            return Collections.emptyMap();
        }

        // Only ids of promotions that passed the filter are used for the merchant lookup, so links
        // to ended or unavailable promotions are never read.
        List<Long> proIdList = Collections3.extractToList(promotionList, "id");

        PromotionMerchantPOExample merchantExample = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria merCriteria = merchantExample.createCriteria();
        merCriteria.andPromotionIdIn(proIdList);
        merCriteria.andCompanyIdEqualTo(companyId);
        List<PromotionMerchantPO> merchantRecordList = promotionMerchantDaoRead.selectByExample(merchantExample);

        if (merchantRecordList == null) {
            merchantRecordList = new ArrayList<PromotionMerchantPO>();
        }
        // Groups link rows by promotion id. For example, rows (p1,m1), (p1,m2), (p2,m1) give
        // p1->[m1,m2] and p2->[m1]. A promotion with no row gets an empty list further down.
        Map<Long, List<PromotionMerchantPO>> promotionMerchantMap = new HashMap<Long, List<PromotionMerchantPO>>();
        for (PromotionMerchantPO pMerchant : merchantRecordList) {
            if (!Collections3.isEmpty(promotionMerchantMap) && promotionMerchantMap.containsKey(pMerchant.getPromotionId())) {
                List<PromotionMerchantPO> pMerchants = promotionMerchantMap.get(pMerchant.getPromotionId());
                pMerchants.add(pMerchant);
                promotionMerchantMap.put(pMerchant.getPromotionId(), pMerchants);
            } else {
                List<PromotionMerchantPO> pMerchants = new ArrayList<PromotionMerchantPO>();
                pMerchants.add(pMerchant);
                promotionMerchantMap.put(pMerchant.getPromotionId(), pMerchants);
            }
        }

        // Merchant ids can repeat across promotions, as m1 does above, and are passed to the
        // remote lookup as extracted.
        List<Long> merchantIdList = Collections3.extractToList(merchantRecordList, "merchantId");

        Map<Long, MerchantOrgOutDTO> merchantMap = null;
        // A failing merchant lookup is only logged and leaves merchantMap null. The summaries are
        // still built, and each gets the fixed platform-wide label below instead of merchant
        // names.
        try {
            List<MerchantOrgOutDTO> merchantDtoList = merchantRemoteService.getMerchantPage(merchantIdList);
            merchantMap = Collections3.extractToMap(merchantDtoList, "merchantId");
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("获取商家名称异常：", e);
        }

        Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = null;
        // Theme configs are requested for the caller's original id list, not the filtered one. The
        // leading 2 is passed through as given.
        mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(2, promotionIdList, companyId);
        if (mktThemeConfigMap == null || mktThemeConfigMap.isEmpty()) {
            return null;
        }

        Map<Long, PromotionBaseInfoDTO> promotionBaseInfMap = new HashMap<Long, PromotionBaseInfoDTO>();
        Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
        for (PromotionPO promotion : promotionList) {
            // Skipping here means a matching promotion still has no entry in the result when its
            // theme config is missing.
            if (mktThemeConfigMap.get(promotion.getId()) == null) {
                continue;
            }
            PromotionBaseInfoDTO promotionBaseInfoDTO = new PromotionBaseInfoDTO();
            BeanMapper.copy(promotion, promotionBaseInfoDTO);

            // Platforms and user scopes are sets in the theme config. They are copied into new
            // lists, so the list order follows the set's iteration order.
            Set<Integer> applicablePlatformList = mktThemeConfigMap.get(promotion.getId()).getPlatforms();
            Set<Integer> userScopeList = mktThemeConfigMap.get(promotion.getId()).getUserScopes();
            promotionBaseInfoDTO.setPromPlatformList(new ArrayList<>(applicablePlatformList));
            promotionBaseInfoDTO.setUserScopeList(new ArrayList<>(userScopeList));

            promotionBaseInfoDTO.setThemeName(promotion.getPromTitle());

            List<PromotionMerchantPO> promotionMerchants = promotionMerchantMap.get(promotion.getId());
            if (promotionMerchants == null) {
                promotionMerchants = Collections.emptyList();
            }

            List<String> merchantNameList = new ArrayList<String>();

            // When the merchant map is null or empty, the list holds only the fixed label,
            // whatever merchants the promotion links to. When the map is present, merchants
            // missing from it are skipped, so the list can end up empty.
            if (!Collections3.isEmpty(merchantMap)) {
                for (PromotionMerchantPO pMerchant : promotionMerchants) {
                    MerchantOrgOutDTO mDto = merchantMap.get(pMerchant.getMerchantId());
                    if (mDto != null) {
                        merchantNameList.add(mDto.getMerchantName());
                    }
                }
            } else {
                merchantNameList.add("全平台");
            }
            promotionBaseInfoDTO.setMerchantNameList(merchantNameList);

            // Only for promType 1, contentType 2 is rewritten to 7 and 3 to 8 on the DTO; any
            // other value keeps the copied one. This runs before the icon lookup, so promType 1
            // with contentType 2 is looked up under key "1-7".
            if (promotion.getPromType() != null && promotion.getPromType().intValue() == 1) {
                if (promotion.getContentType().intValue() == 2)
                    promotionBaseInfoDTO.setContentType(7);
                else if (promotion.getContentType().intValue() == 3)
                    promotionBaseInfoDTO.setContentType(8);
            }

            fillPromotionTypeDetails(promotionTypeDetailConfig, promotionBaseInfoDTO);
            promotionBaseInfMap.put(promotion.getId(), promotionBaseInfoDTO);
        }

        return promotionBaseInfMap;
    }


    @Override
    public Map<Long, Long> getPromotionCountByProId(CommonInputDTO<List<Long>> input) {
        // Counts SKU rows per promotion. For example, three rows for p1 and one for p2 give {p1:3,
        // p2:1}. A promotion with no rows is absent, and the method returns null when no rows
        // exist at all. Promotion validity is not checked here.
        List<PromotionSkuPO> promotionSkuList = getPromotionSku(input.getData(), input.getCompanyId());
        if (Collections3.isEmpty(promotionSkuList)) {
            return null;
        }
        Map<Long, List<PromotionSkuPO>> map = Collections3.partitionByProperty(promotionSkuList, "promotionId");//通过活动id分组

        Map<Long, Long> promCount = new HashMap<>();
        for (Map.Entry<Long, List<PromotionSkuPO>> entry : map.entrySet()) {
            List<PromotionSkuPO> promotionSkus = entry.getValue();
            Long proId = entry.getKey();
            promCount.put(proId, (long) promotionSkus.size());
        }
        return promCount;
    }

    @Override
    public Map<Long, List<Long>> getMpIdByProId(CommonInputDTO<List<Long>> input) {
        List<PromotionSkuPO> promotionSkus = getPromotionSku(input.getData(), input.getCompanyId());
        if (Collections3.isEmpty(promotionSkus)) {
            return null;
        }

        Map<Long, List<PromotionSkuPO>> map = Collections3.partitionByProperty(promotionSkus, "promotionId");//通过活动id分组
        Map<Long, List<Long>> mpIdMap = new HashMap<>();

        for (Map.Entry<Long, List<PromotionSkuPO>> entry : map.entrySet()) {
            List<PromotionSkuPO> promotionSkuList = entry.getValue();
            Long proId = entry.getKey();
            List<Long> mpIds = Collections3.extractToList(promotionSkuList, "mpId");

            // Keeps at most the first 100 mpIds per promotion, in the order the query returned
            // them. For example, 150 ids are cut to indexes 0 through 99, held as a subList view
            // of the extracted list.
            if(mpIds.size() != 0 && mpIds.size() > 100){
                mpIds = mpIds.subList(0,100);
            }
            mpIdMap.put(proId, mpIds);
        }
        return mpIdMap;
    }

    @Override
    public Map<Long, List<Long>> getMpIdByProIdAndMpId(CommonInputDTO<PromotionCMSInputDTO> input) {
        Map<Long, List<Long>> proIdAndMpIdResult = new HashMap<>();
        Map<Long, List<Long>> proIdAndMpIdMap = input.getData().getProIdAndMpIdListMap();
        Integer size = input.getData().getSize();

        List<Long> promotionIdList = new ArrayList<Long>();
        List<Long> mpIdList = new ArrayList<Long>();

        // Flattens the map into one id list and one mpId list. The query therefore matches any
        // requested promotion with any requested mpId, not only the pairs given in the map.
        for (Map.Entry<Long, List<Long>> entry : proIdAndMpIdMap.entrySet()) {
            promotionIdList.add(entry.getKey());
            mpIdList.addAll(entry.getValue());
        }

        Long companyId = input.getCompanyId();

        PromotionSkuPOExample example = new PromotionSkuPOExample();
        PromotionSkuPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andMpIdIn(mpIdList);
        criteria.andCompanyIdEqualTo(companyId);
        // Uses the same product-type filter, 3 or 0, as getPromotionSku.
        criteria.andTypeOfProductIn(Arrays.asList(3,0));
        List<PromotionSkuPO> promotionSkuList = promotionSkuDaoRead.selectByExample(example);

        //避免返回null，条件判断执行NullPointException
        if (Collections3.isEmpty(promotionSkuList)) {
            return proIdAndMpIdResult;
        }

        //排除不在可以期的活动ID
        List<Long> promIdList = Collections3.extractToList(promotionSkuList, "promotionId");
        List<PromotionPO> promotionList = getPromotionList(promIdList, companyId);
        if (Collections3.isEmpty(promotionList)) {
            return proIdAndMpIdResult;
        }
        // Holds the ids that getPromotionList kept: available for the company and not yet ended.
        List<Long> effectiveProIdList = Collections3.extractToList(promotionList, "id");

        Map<Long, List<PromotionSkuPO>> map = Collections3.partitionByProperty(promotionSkuList, "promotionId");//通过活动id分组
        //重新组装[活动ID，商品ID集合]数据
        for (Map.Entry<Long, List<PromotionSkuPO>> entry : map.entrySet()) {
            Long proId = entry.getKey();
            // Groups whose promotion was filtered out are dropped and get no key in the result.
            if (!effectiveProIdList.contains(proId)) {
                continue;
            }
            List<PromotionSkuPO> promotionSkus = entry.getValue();
            List<Long> mpIds = Collections3.extractToList(promotionSkus, "mpId");
            // Caps each list at the requested size. With size 2, [a,b,c] becomes [a,b], while a
            // list of size 2 or shorter is left as is.
            if(mpIds.size() != 0 && mpIds.size() > size){
                mpIds = mpIds.subList(0,size);
            }
            proIdAndMpIdResult.put(proId, mpIds);
        }
        return proIdAndMpIdResult;
    }

    @Override
    public Map<Long, List<Long>> getMpIdsByProId(CommonInputDTO<PromotionCMSInputDTO> input) {
        Long companyId = input.getCompanyId();
        List<Long> proIdList = input.getData().getPromotionIdList();
        List<String> channelCodes = input.getData().getChannelCodes();
        Integer size = input.getData().getSize();

        // Size and channel codes are handed to the DAO query, so any per-promotion limiting
        // happens there rather than in this method.
        List<PromotionSkuPO> promotionSkuList = getPromotionSku4Size(proIdList, companyId, size, channelCodes);

        if (Collections3.isEmpty(promotionSkuList)) {
            return null;
        }

        Map<Long, List<PromotionSkuPO>> proIdAndSku = Collections3.partitionByProperty(promotionSkuList, "promotionId");

        List<Long> promotionIdBySku = Collections3.extractToList(promotionSkuList, "promotionId");
        List<PromotionPO> promotionList = getPromotionList(promotionIdBySku, companyId);

        if (Collections3.isEmpty(promotionList)) {
            return null;
        }

        Map<Long, List<Long>> mpIdListMap = new HashMap<Long, List<Long>>();

        // The loop runs over valid promotions only. Their ids came from the SKU rows, so each one
        // has a group in proIdAndSku.
        for (PromotionPO promotion : promotionList) {

            List<PromotionSkuPO> proSkuList = proIdAndSku.get(promotion.getId());
            // This reads the mmpId property, not mpId as the other methods do.
            List<Long> mmpIds = Collections3.extractToListWithoutDuplication(proSkuList, "mmpId");
            mpIdListMap.put(promotion.getId(), mmpIds);
        }

        return mpIdListMap;
    }

    @Override
    public Map<Long, List<String>> getCodeByProIdAndCode(CommonInputDTO<Map<Long, List<String>>> input) {
        Long companyId = input.getCompanyId();
        // Selects SKU rows by the map's keys only, with no product-type filter. The code lists are
        // used only in the final intersection.
        List<PromotionSkuPO> promotionSkuList = getPromotionSkuByMap(input);     //for循环的一个入参
        if (Collections3.isEmpty(promotionSkuList)) {
            return null;
        }

        List<Long> promotionIdBySku = Collections3.extractToList(promotionSkuList, "promotionId");
        List<PromotionPO> promotionList = getPromotionList(promotionIdBySku, companyId);
        if (Collections3.isEmpty(promotionList)) {
            return null;
        }

        List<Long> promotionIdList = Collections3.extractToList(promotionList, "id");
        // Removes rows of promotions that getPromotionList dropped, so the grouping and the mpId
        // list below only see valid promotions.
        for (Iterator<PromotionSkuPO> skuIterator = promotionSkuList.iterator(); skuIterator.hasNext(); ) {
            if (!promotionIdList.contains(skuIterator.next().getPromotionId())) {
                skuIterator.remove();
            }
        }

        Map<Long, List<PromotionSkuPO>> map = Collections3.partitionByProperty(promotionSkuList, "promotionId");// 通过活动id分组

        List<Long> mpIdList = Collections3.extractToList(promotionSkuList, "mpId");

        List<ProductBaseDTO> productBaseList = getProductBase(mpIdList, input.getCompanyId());
        if (Collections3.isEmpty(productBaseList)) {
            return null;
        }

        // Indexes codes by product id. A later product with the same id overwrites the earlier
        // code.
        Map<Long, String> codeMap = new HashMap<Long, String>();
        for (ProductBaseDTO product : productBaseList) {
            Long mpId = product.getId();
            String code = product.getCode();
            codeMap.put(mpId, code);
        }

        Map<Long, List<String>> codeListMap = new HashMap<Long, List<String>>();
        for (Map.Entry<Long, List<PromotionSkuPO>> entry : map.entrySet()) {
            List<PromotionSkuPO> promotionSkuList1 = entry.getValue();
            Long proId = entry.getKey();
            List<Long> mpIds = Collections3.extractToList(promotionSkuList1, "mpId");
            List<String> codeList = Lists.newArrayList();
            // An mpId with no entry in codeMap adds a null to codeList.
            for (Long mpId : mpIds) {
                String code = codeMap.get(mpId);
                codeList.add(code);
            }

            // The intersection keeps duplicates from codeList. For example, codeList [x,x,y] and
            // input [x] give [x,x].
            List<String> inputCode = input.getData().get(proId);

            codeList.retainAll(inputCode);  //求inputCode和codeList的交集
            codeListMap.put(proId, codeList);
        }
        return codeListMap;
    }

    @Override
    public PageResult<PromotionBaseInfoDTO> queryPromotionList(CommonInputDTO<PromotionInputDTO> commonInputDTO) {
        PageResult<PromotionBaseInfoDTO> pageResult = new PageResult();
        PromotionInputDTO inputDTO = commonInputDTO.getData();
        List<PromotionBaseInfoDTO> baseInfoDtoList = new ArrayList<>();
        PromotionPOExample promotionExample = new PromotionPOExample();
        queryConditionOfPromotion(inputDTO, promotionExample);

        int defaultPageSize = 10;
        // A page size of 0 falls back to 10 and is written back onto the caller's DTO.
        if (inputDTO.getItemsPerPage() == 0) {
            inputDTO.setItemsPerPage(defaultPageSize);
        }
        promotionExample.setOffset(inputDTO.getStartItem());
        promotionExample.setRows(inputDTO.getItemsPerPage());
        promotionExample.setOrderByClause(" create_time desc");
        // The count uses the same criteria as the select, so total covers all matches, not only
        // the current page.
        int total = promotionDaoRead.countByExample(promotionExample);
        List<PromotionPO> promotionList = promotionDaoRead.selectByExample(promotionExample);

        pageResult.setTotal(total);

        if (total == 0 || Collections3.isEmpty(promotionList)) {
            pageResult.setListObj(baseInfoDtoList);
            return pageResult;
        }

        for (PromotionPO promotion : promotionList) {

            PromotionBaseInfoDTO baseInfoDTO = new PromotionBaseInfoDTO();
            BeanMapper.copy(promotion, baseInfoDTO);
            // The promotion's id is set as promotionId after the bean copy.
            baseInfoDTO.setPromotionId(promotion.getId());

            baseInfoDtoList.add(baseInfoDTO);
        }

        pageResult.setListObj(baseInfoDtoList);
        return pageResult;
    }



    @Override
    public List<MerchantPromotionOutputVO> queryStorePromotionIconList(MerchantPromotionInputVO query) {
        List<MerchantPromotionOutputVO> promotionList = promotionMerchantDaoRead.queryStorePromotionIconList(query);
        if (CollectionUtils.isNotEmpty(promotionList)) {
            Map<String, Map<String, String>> promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
            for (MerchantPromotionOutputVO promotion : promotionList) {
                fillPromotionTypeDetails(promotionTypeDetailConfig, promotion);
            }
        }

        return promotionList;
    }


    /**
     * Uses the key "promType-contentType"; for example, promType 1 and contentType 7 give "1-7".
     * It copies iconText, iconUrl and iconWeight, plus bc into the background color and fc into
     * the font color. When the key is missing, or either type is null, it only logs and leaves
     * those fields unset.
     */
    private void fillPromotionTypeDetails(Map<String, Map<String, String>> promotionTypeDetailConfig, MerchantPromotionOutputVO promotion) {
        if (promotion.getPromType() != null && promotion.getContentType() != null) {
            String key = promotion.getPromType() + "-" + promotion.getContentType();
            Map<String, String> configInst = promotionTypeDetailConfig.get(key);

            if (configInst != null) {
                promotion.setIconText(configInst.get("iconText"));
                promotion.setIconUrl(configInst.get("iconUrl"));
                promotion.setIconWeight(configInst.get("iconWeight"));
                promotion.setBgColor(configInst.get("bc"));
                promotion.setFontColor(configInst.get("fc"));
            } else {
                LogUtils.getLogger(this.getClass()).info("促销未找到对应的类型详细信息配置 - id:{},promotion type:{}, content type:{}",
                        promotion.getPromotionId(), promotion.getPromType(), promotion.getContentType());
            }
        } else {
            LogUtils.getLogger(this.getClass()).info("促销未设置正确的promotion type和content type - id:{},promotion type:{}, content type:{}",
                    promotion.getPromotionId(), promotion.getPromType(), promotion.getContentType());
        }
    }

    /**
     * Adds a condition for each filter that is set, and always requires the row to be not deleted
     * and available. It returns the same criteria object it added to the example.
     */
    private PromotionPOExample.Criteria queryConditionOfPromotion(PromotionInputDTO inputDTO, PromotionPOExample promotionExample) {
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        if (inputDTO.getPromotionId() != null) {
            promotionCriteria.andIdEqualTo(inputDTO.getPromotionId());
        }
        if (inputDTO.getPromTitle() != null) {
            // Matches titles by prefix: "spring" matches "spring sale" but not "big spring sale".
            promotionCriteria.andPromTitleLike(inputDTO.getPromTitle() + "%");
        }
        if (inputDTO.getPromType() != null) {
            promotionCriteria.andPromTypeEqualTo(inputDTO.getPromType());
        }
        if (Collections3.isNotEmpty(inputDTO.getStatusList())) {
            promotionCriteria.andStatusIn(inputDTO.getStatusList());
        }
        // These two checks select promotions that overlap the requested window [S, E]. A promotion
        // [s, e] matches when e >= S and s <= E, so one that only partly overlaps the window is
        // still included.
        if (inputDTO.getStartTime() != null) {
            promotionCriteria.andEndTimeGreaterThanOrEqualTo(inputDTO.getStartTime());
        }
        if (inputDTO.getEndTime() != null) {
            promotionCriteria.andStartTimeLessThanOrEqualTo(inputDTO.getEndTime());
        }
        if (inputDTO.getPromType() != null && inputDTO.getPromType() == 7) {//秒杀活动
            promotionCriteria.andIsSeckillEqualTo(1);
        }

        promotionCriteria.andIsDeletedEqualTo(0);
        promotionCriteria.andIsAvailableEqualTo(1);
        return promotionCriteria;
    }

    /**
     * @param input
     * @return List<PromotionSkuPO>
     * @Description：通过入参Map获取符合条件的promotionSku数据
     */
    private List<PromotionSkuPO> getPromotionSkuByMap(CommonInputDTO<Map<Long, List<String>>> input) {
        // Only the map's keys are used here; the code lists stay with the caller for the later
        // intersection.
        Map<Long, List<String>> proIdAndMpIdMap = input.getData();
        List<Long> promotionIdList = new ArrayList<Long>();
        Set<Long> set = proIdAndMpIdMap.keySet();
        for (Long proId : set) {
            promotionIdList.add(proId);
        }
        Long companyId = input.getCompanyId();

        PromotionSkuPOExample example = new PromotionSkuPOExample();
        PromotionSkuPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andCompanyIdEqualTo(companyId);
        List<PromotionSkuPO> promotionSkuList = promotionSkuDaoRead.selectByExample(example);

        // Returns null rather than an empty list, which callers check for with
        // Collections3.isEmpty.
        if (Collections3.isEmpty(promotionSkuList)) {
            return null;
        }

        return promotionSkuList;
    }

    /**
     * @param promotionId
     * @param companyId
     * @return List<PromotionPO>
     * @Description：查询有效的活动列表
     */
    private List<PromotionPO> getPromotionList(List<Long> promotionId, Long companyId) {
        // Unlike the filter in getPromotionBaseInfo, this one has no status condition; it keeps
        // promotions of any status that are available and not yet ended.
        List<PromotionPO> promotionList = null;
        PromotionPOExample example = new PromotionPOExample();
        PromotionPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andIsAvailableEqualTo(1);
        criteria.andIdIn(promotionId);
        criteria.andEndTimeGreaterThanOrEqualTo(new Date());
        try {//当query参数错误的时候会有错误
            promotionList = promotionDaoRead.selectByExample(example);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("查询促销基本信息异常：", e);
        }
        // Never returns null, so callers can test the result with Collections3.isEmpty alone.
        if (Collections3.isEmpty(promotionList)) {
            return Collections.emptyList();
        }
        return promotionList;
    }

    /**
     * Selects SKU rows for the promotions and company with product type 3 or 0. It returns null
     * when none match.
     */
    private List<PromotionSkuPO> getPromotionSku(List<Long> promotionIdList, Long companyId) {
        PromotionSkuPOExample example = new PromotionSkuPOExample();
        PromotionSkuPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andTypeOfProductIn(Arrays.asList(3,0));
        List<PromotionSkuPO> promotionSkuList = promotionSkuDaoRead.selectByExample(example);
        if (Collections3.isEmpty(promotionSkuList)) {
            return null;
        }
        return promotionSkuList;
    }

    private List<ProductBaseDTO> getProductBase(List<Long> mpIdList, Long companyId) {
        return null;
    }

    /**
     * Wraps the arguments in a PromotionSku4CMSVO for the DAO's custom query and returns its
     * result unchanged, with no empty check here.
     */
    private List<PromotionSkuPO> getPromotionSku4Size(List<Long> promotionIdList, Long companyId, Integer size, List<String> channelCodes) {
        PromotionSku4CMSVO cmsSku4cmsvo = new PromotionSku4CMSVO();
        cmsSku4cmsvo.setPromotionIdList(promotionIdList);
        cmsSku4cmsvo.setSize(size);
        cmsSku4cmsvo.setCompanyId(companyId);
        cmsSku4cmsvo.setChannelCodes(channelCodes);

        List<PromotionSkuPO> promotionSkuList = promotionSkuDaoRead.getPromotionSku4Size(cmsSku4cmsvo);
        return promotionSkuList;
    }


    /**
     * Does the same lookup as the store-icon overload, but sets the fields on a promotion summary.
     */
    private void fillPromotionTypeDetails(Map<String, Map<String, String>> promotionTypeDetailConfig, PromotionBaseInfoDTO promotionDTO) {
        if (promotionDTO.getPromType() != null && promotionDTO.getContentType() != null) {
            // The concatenation already yields a String, so the key matches the other overload's
            // key; for example, promType 1 and contentType 8 give "1-8".
            String key = String.valueOf(promotionDTO.getPromType() + "-" + promotionDTO.getContentType());
            Map<String, String> configInst = promotionTypeDetailConfig.get(key);

            if (configInst != null) {
                promotionDTO.setIconText(configInst.get("iconText"));
                promotionDTO.setIconUrl(configInst.get("iconUrl"));
                promotionDTO.setIconWeight(configInst.get("iconWeight"));
                promotionDTO.setBgColor(configInst.get("bc"));
                promotionDTO.setFontColor(configInst.get("fc"));
            } else {
                LogUtils.getLogger(this.getClass()).info("促销未找到对应的类型详细信息配置 - id:{},promotion type:{}, content type:{}",
                        promotionDTO.getPromotionId(), promotionDTO.getPromType(), promotionDTO.getContentType());
            }
        } else {
            LogUtils.getLogger(this.getClass()).info("促销未设置正确的promotion type和content type - id:{},promotion type:{}, content type:{}",
                    promotionDTO.getPromotionId(), promotionDTO.getPromType(), promotionDTO.getContentType());
        }
    }
}

package com.calvatro.basics.patchgroupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoOutputExtendVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInstVO;
import com.calvatro.basics.patchgroupon.model.vo.QueryPatchGrouponDetailVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;
    @Resource
    MktActivityImagesDAO mktActivityImagesDAO;
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;
    @Autowired
    private PriceRemoteService priceRemoteService;
    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * Maps each theme id to its main image for the given company. Reads the cache first and
     * queries only the ids that missed, writing each hit from the database back to the cache. Any
     * failure is logged and whatever map was built so far is returned, which may be empty, so
     * callers never get an exception from here.
     */
    public Map<Long, MktActivityImagesPO> getPatchGrouponActivityMainUrl(List<Long> themeIds, Long companyId) {
        Map<Long, MktActivityImagesPO> imagesPoMap = new HashMap<>();
        try {
            List<MktActivityImagesPO> imagesPoList = new ArrayList<>();
            MultiCacheResult<Long, MktActivityImagesPO> multiCacheResult = GrouponCache.readPatchGrouponActivityImageCache(themeIds);
            List<MktActivityImagesPO> inCacheList = multiCacheResult.getInCacheList();
            List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
            if (Collections3.isNotEmpty(inCacheList)) {
                imagesPoList.addAll(inCacheList);
            }
            if (CollectionUtils.isNotEmpty(notInCacheLst)) {
                MktActivityImagesPOExample imagesPoExample = new MktActivityImagesPOExample();
                // Only main pictures (isMainPic 1) with ref type 3 are fetched for the missed
                // themes, scoped to the company. A theme with no such row is simply absent from
                // the result map.
                imagesPoExample.createCriteria().andRefTypeEqualTo(3).andRefThemeIn(notInCacheLst).andIsMainPicEqualTo(1).andCompanyIdEqualTo(companyId);
                List<MktActivityImagesPO> notInCacheImagesPoList = mktActivityImagesDAO.selectByExample(imagesPoExample);
                if (Collections3.isNotEmpty(notInCacheImagesPoList)) {
                    for (MktActivityImagesPO notInCacheImagePo : notInCacheImagesPoList) {
                        GrouponCache.setPatchGrouponActivityImageCache(notInCacheImagePo.getRefTheme(), notInCacheImagePo);
                    }
                    imagesPoList.addAll(notInCacheImagesPoList);
                }
            }
            if (Collections3.isNotEmpty(imagesPoList)) {
                // Keyed by refTheme. If two images share a theme, only one of them ends up in the
                // map.
                imagesPoMap = Collections3.extractToMap(imagesPoList, "refTheme");
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            // themeIds.toString() is evaluated here, so a null themeIds list would throw again
            // inside this catch block.
            logger.error(PatchGrouponResultCodeDict.QUERY_THEME_IMAGES_EXCEPTION.getMessage() + "\n参数：" + themeIds.toString(), e);
        }
        return imagesPoMap;
    }

    //获取拼团商品详情页信息
    @Override
    public PatchGrouponInfoOutputExtendVO getPatchGrouponInfoById(QueryPatchGrouponDetailVO queryPatchGrouponDetailVO) {
        Long companyId = InputDTOBuilder.getCompanyId();  //公司id
        Long patchGrouponId = queryPatchGrouponDetailVO.getPatchGrouponId();  // 拼团主题id
        String channelCode = ChannelUtils.getChannelCode();  //渠道code
        PatchGrouponInputDTO inputDTO = new PatchGrouponInputDTO();
        inputDTO.setId(patchGrouponId);
        inputDTO.setMpId(queryPatchGrouponDetailVO.getMpId());
        Long mpId = queryPatchGrouponDetailVO.getMpId();  // 拼团商品id
        CommonInputDTO<PatchGrouponInputDTO> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setCompanyId(companyId);
        commonInputDTO.setData(inputDTO);
        PatchGrouponThemeOutputDTO patchGrouponThemeOutputDTO = queryPatchGrouponThemeDetailById(commonInputDTO);
        Long themeId = patchGrouponThemeOutputDTO.getId();
        //主题不存在、不可用或已结束时直接返回null
        Date now = new Date();
        // The status check unboxes getStatus() and the date check needs getEffEndDate(). Both must
        // be non-null for a theme that has an id, or this line throws.
        if (themeId == null
                || patchGrouponThemeOutputDTO.getStatus().intValue() != 4
                || !now.before(patchGrouponThemeOutputDTO.getEffEndDate())) {
            return null;
        } else {
            PatchGrouponInfoOutputExtendVO result = new PatchGrouponInfoOutputExtendVO();
            List<String> picUrls = Lists.newArrayList();
            //1、查询拼团主题下关联图片
            String cacheKey = PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getKey(themeId);
            // A cached empty list counts as a hit, so a theme with no images does not query the
            // database again until the entry expires. This differs from the main-image cache
            // above, which stores nothing for themes with no rows.
            Object object = GrouponCache.getObject(cacheKey);
            if (null == object) {
                MktActivityImagesPOExample imagesPoExample = new MktActivityImagesPOExample();
                imagesPoExample.createCriteria().andRefTypeEqualTo(3).andRefThemeEqualTo(themeId).andCompanyIdEqualTo(companyId);
                List<MktActivityImagesPO> imagesPoList = mktActivityImagesDAO.selectByExample(imagesPoExample);
                if (Collections3.isNotEmpty(imagesPoList)) {
                    picUrls = Collections3.extractToList(imagesPoList, "mpPicUrl");
                    GrouponCache.setObject(cacheKey, picUrls, PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getExpireMins());
                } else {
                    GrouponCache.setObject(cacheKey, Lists.newArrayList(), PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getExpireMins());
                }
            } else {
                // Unchecked cast. The only writer shown here stores a List of picture URL strings
                // under this key.
                picUrls = (List<String>) object;
            }
            //2、查询拼团主题下关联商品
            PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
            PatchGrouponMpPOExample.Criteria criteria = patchGrouponMpPoExample.createCriteria();
            criteria.andRefPatchGrouponThemeEqualTo(themeId);
            // Only product types 0, 2 and 4 in the current channel are counted as belonging to the
            // theme.
            criteria.andCompanyIdEqualTo(companyId).andTypeOfProductIn(Arrays.asList(0, 2, 4));
            criteria.andChannelCodeEqualTo(channelCode);
            if (null != queryPatchGrouponDetailVO.getMpId()) {
                criteria.andMpIdEqualTo(queryPatchGrouponDetailVO.getMpId());
            }
            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
            if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
                // The first matching row supplies the merchant and a default groupon price. When
                // mpId is set, the filter above leaves at most the rows for that product.
                PatchGrouponMpPO mpPo = patchGrouponMpPoList.get(0);
                if(null != mpPo.getGrouponPrice()) {
                    result.setPatchGrouponPrice(mpPo.getGrouponPrice());
                }
                List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");
                Long merchantId = mpPo.getMerchantId();
                result.setMerchantId(merchantId);
                // Product details and price are only loaded when a specific mpId was requested and
                // it is among the theme's products. Otherwise productInfo stays unset.
                if(mpId != null && Collections3.isNotEmpty(mpIds) && mpIds.contains(mpId)){
                    Map<Long, PatchGrouponMpPO> mpIdAndPatchGrouponMpPoMap = Collections3.extractToMap(patchGrouponMpPoList, "mpId");
                    //获取商品信息及渠道价格
                    Map<Long, MerchantProductVO> merchantProductVoMap = productInfoRemoteService.getMpMapByMpIds(Arrays.asList(mpId),null);

                    List<MerchantProductPriceChannelVO> prices = priceRemoteService.getPriceByChannelCode(Arrays.asList(mpId), PromotionDict.DEFAULT_ISONLINE_TURE, null,channelCode);
                    if(Collections3.isEmpty(prices)){
                        logger.error("查询不到拼团活动商品价格 id="+Arrays.asList(mpId));
                        // A product with no channel price aborts the whole request with business
                        // code 050196 instead of returning a partial page.
                        throw OdyExceptionFactory.businessException("050196");
                    }
                    Map<Long, MerchantProductPriceChannelVO> priceMap = Collections3.extractToMap(prices,"id");

                    if (merchantProductVoMap.containsKey(mpId)) {
                        MerchantProductVO mpVO = merchantProductVoMap.get(mpId);
                        // This assumes the price list contains an entry whose id equals mpId. A
                        // non-empty list without that id fails here with a NullPointerException.
                        mpVO.setSalePrice(priceMap.get(mpId).getSalePriceWithTax());
                        if (Collections3.isEmpty(picUrls)) {
                            // When the theme has no pictures, the product's own picture is used
                            // instead, giving a single-element list.
                            picUrls = Arrays.asList(mpVO.getPicUrl());
                        }
                        if(!Collections3.isEmpty(mpIdAndPatchGrouponMpPoMap)) {
                            PatchGrouponMpPO patchGrouponMpPo = mpIdAndPatchGrouponMpPoMap.get(mpId);
                            if (patchGrouponMpPo != null) {
                                mpVO.setGrouponPrice(patchGrouponMpPo.getGrouponPrice());
                            }
                        }
                        result.setProductInfo(Collections.singletonList(mpVO));
                    }
                }
            }
            result.setAvailableFlag(1);
            //setPatchGrouponMainPicUrl 取的是patchGrouponThemeOutputDTO中的patchThemeGrouponMainPicUrl
            result.setPatchGrouponMainPicUrl(patchGrouponThemeOutputDTO.getPatchThemeGrouponMainPicUrl());
            result.setPatchGrouponId(patchGrouponThemeOutputDTO.getId());
            result.setPatchGrouponPicsUrl(picUrls);
            // By this point status is always 4 and now is before the end date, so only "即将开始" or
            // "正在进行" can actually result. The branches for status 3 and for status 6 cannot be
            // reached from the guard above.
            if (patchGrouponThemeOutputDTO.getStatus() == 4) {  //有效的拼团活动
                if (now.after(patchGrouponThemeOutputDTO.getEffEndDate())) {
                    result.setStatus(3);
                    result.setStatusDesc("已结束");
                } else if (now.before(patchGrouponThemeOutputDTO.getEffStartDate())) {
                    result.setStatus(1);
                    result.setStatusDesc("即将开始");
                } else {
                    result.setStatusDesc("正在进行");
                    result.setStatus(2);
                }
            } else if (patchGrouponThemeOutputDTO.getStatus() == 6){
                result.setStatusDesc("已结束");
                result.setStatus(3);
            }
            result.setPatchGrouponTitle(patchGrouponThemeOutputDTO.getActivityTitle());
            // A null or 0 type means a normal groupon (0). Any positive type means a tiered
            // groupon (1). A negative type leaves grouponType unset.
            if (patchGrouponThemeOutputDTO.getType() == null) {
                result.setGrouponType(0);
            } else if (patchGrouponThemeOutputDTO.getType() == 0) {   //普通拼团
                result.setGrouponType(0);
            } else if (patchGrouponThemeOutputDTO.getType() > 0) {  //阶梯拼团
                result.setGrouponType(1);
            }
            result.setPatchGrouponDesc(patchGrouponThemeOutputDTO.getDescription());
            //拼团价格，单个商品详情有拼团价，则显示商品拼团价。没有则显示主题拼团价
            if (null == queryPatchGrouponDetailVO.getMpId()) {
                // Without an mpId, the theme price overrides any price taken from the first
                // product row. With an mpId, the product row's price is kept.
                result.setPatchGrouponPrice(patchGrouponThemeOutputDTO.getActivityPrice());
            }
            result.setPatchGrouponStartTime(patchGrouponThemeOutputDTO.getEffStartDate());
            result.setPatchGrouponEndTime(patchGrouponThemeOutputDTO.getEffEndDate());
            result.setDescContent(patchGrouponThemeOutputDTO.getDescription());
            result.setCurrentTime(new Date());
            //拼团总团数，及参团中数量
            Map<Long, Integer> totalInstMap = computeGrouponTotalInstMembers(Collections.singletonList(themeId));
            if(totalInstMap.containsKey(themeId)){
                Integer totalInstMembers = totalInstMap.get(themeId);
                result.setTotalInstMembers(totalInstMembers);
            }else{
                result.setTotalInstMembers(0);
            }
            result.setCustomerLimit(patchGrouponThemeOutputDTO.getCustomerLimit());
            // This uses the requested patchGrouponId rather than the resolved themeId. The two are
            // expected to match.
            result.setIsFreePost(getPatchGrouponThemeShipingConfig(patchGrouponId));
            //总需开团人数即拼团活动设置的团人数
            result.setTotalMembers(patchGrouponThemeOutputDTO.getGroupMembers());
            //已参团人数：拼团明细中当前商品的条数
            Map<Long,List<PatchGrouponDetailPO>> list = getGrouponDetails(Collections.singletonList(patchGrouponThemeOutputDTO.getId()));
            List<PatchGrouponDetailPO> patchGrouponDetailPOS = list.get(patchGrouponThemeOutputDTO.getId());
            if(CollectionUtils.isNotEmpty(patchGrouponDetailPOS)){
                List<Long> mpIds = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
                // Counts detail rows for the requested product only. If mpId is null, nothing
                // equals it and the count is 0. A null mpId inside a row would throw a
                // NullPointerException here.
                long matchCount = mpIds.stream().filter(item -> item.equals(mpId)).count();
                result.setJoinedMembers(matchCount);
            }else {
                result.setJoinedMembers(0L);
            }
            PatchGrouponInfoDetailVO patchGrouponInfoDetailVO = new PatchGrouponInfoDetailVO();
            patchGrouponInfoDetailVO.setPatchGrouponThemeId(patchGrouponId);
            patchGrouponInfoDetailVO.setCurrentPage(0);
            // The first page (index 0) of open groupon instances is loaded, at 10 per page unless
            // the caller gives a size.
            patchGrouponInfoDetailVO.setItemsPerPage(queryPatchGrouponDetailVO.getDetailGrouponInstItems() != null?queryPatchGrouponDetailVO.getDetailGrouponInstItems():10);
            PageResult<PatchGrouponInstVO> grouponInstInfo = getGroupingInstInfo(result.getTotalMembers(), patchGrouponInfoDetailVO);

            result.setPatchGrouponInstList(CollectionUtils.isEmpty(grouponInstInfo.getListObj()) ? new ArrayList<PatchGrouponInstVO>() :grouponInstInfo.getListObj());
            result.setLimitAttendQty(patchGrouponThemeOutputDTO.getLimitAttendQty());
            // Total instance count across all pages, not just the size of the returned list.
            result.setPatchGrouponInstQuantity(grouponInstInfo.getTotal());  //参团总数
            // Runs last because it works on the fields already filled in above.
            setProductPrice(result);
            return result;
        }
    }

}

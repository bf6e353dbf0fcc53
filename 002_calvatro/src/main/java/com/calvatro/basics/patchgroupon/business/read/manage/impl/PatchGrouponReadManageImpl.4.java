package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.basics.common.model.facade.product.po.SpecVO;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailInfoInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoOutputExtendVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInstVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMpVO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;
    @Resource
    MktActivityImagesDAO mktActivityImagesDAO;
    /**
     * 日志
     */
    private Logger logger= LogUtils.getLogger(this.getClass());

    @Autowired
    private PromotionConfReadManage promotionConfReadManage;

    @Value("${m.share.grouponUrlPattern}")
    private String grouponUrlPattern;
    @Value("${m.share.schema}")
    private String schema;
    @Value("${m.share.host}")
    private String host;

    @Override
    public PatchGrouponInfoOutputExtendVO getPatchGrouponInfoById(PatchGrouponDetailInfoInputVO patchGrouponDetailInfoInputVO) {

        Long companyId =InputDTOBuilder.getCompanyId();

        companyId=(companyId==null?CommonConstant.COMPANY_ID:companyId);

        // 主题活动id
        Long patchGrouponId = patchGrouponDetailInfoInputVO.getPatchGrouponId();

        PatchGrouponInputDTO inputDTO=new PatchGrouponInputDTO();
        inputDTO.setId(patchGrouponId);
        inputDTO.setMpId(patchGrouponDetailInfoInputVO.getMpId());


        // 根据id 获取活动详情信息

        Long mpId= patchGrouponDetailInfoInputVO.getMpId();

        Long platfromId = patchGrouponDetailInfoInputVO.getPlatfromId();

        PatchGrouponThemeOutputDTO patchGrouponThemeOutputDTO = queryPatchGrouponThemeMpDetailById(patchGrouponId, mpId, companyId, platfromId);
        Date now = new Date();
        // Only themes in status 4 whose end time is still in the future are returned; a null
        // theme, a null id or any other status yields null. A null effEndDate would throw here.
        if(Objects.isNull(patchGrouponThemeOutputDTO)
                || (patchGrouponThemeOutputDTO.getId() == null)
                || patchGrouponThemeOutputDTO.getStatus() != 4
                || !now.before(patchGrouponThemeOutputDTO.getEffEndDate())){
            return null;
        }

        Long themeId = patchGrouponThemeOutputDTO.getId();
        PatchGrouponInfoOutputExtendVO result = new PatchGrouponInfoOutputExtendVO();

        List<String> picUrls = Lists.newArrayList();

        //设置活动详情轮播图，优先从缓存读取，缓存中没有则从数据库读取
        String cacheKey = PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getKey(themeId);
        // The cache holds the list of image URLs for the theme. An empty list is cached as well
        // when the database has no rows, so a theme without images does not query the database on
        // every request.
        Object object = GrouponCache.getObject(cacheKey);
        if(null == object){
            MktActivityImagesPOExample imagesPoExample = new MktActivityImagesPOExample();
            imagesPoExample.createCriteria()
                    .andRefTypeEqualTo(3)
                    .andRefThemeEqualTo(themeId)
                    .andCompanyIdEqualTo(companyId);
            List<MktActivityImagesPO> imagesPoList = mktActivityImagesDAO.selectByExample(imagesPoExample);
            if(Collections3.isNotEmpty(imagesPoList)){
                picUrls = Collections3.extractToList(imagesPoList, "mpPicUrl");
                GrouponCache.setObject(cacheKey, picUrls, PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getExpireMins());
            }else {
                GrouponCache.setObject(cacheKey, Lists.newArrayList(), PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getExpireMins());
            }
        }else {
            // The cached value is assumed to be a List<String>, as written just above. Anything
            // else stored under this key fails only when the elements are read.
            picUrls = (List<String>) object;
        }

        result.setAvailableFlag(1);  //拼团活动上架状态（中台只展示上架状态的）
        result.setPatchGrouponMainPicUrl(patchGrouponThemeOutputDTO.getPatchThemeGrouponMainPicUrl()); //拼团主图url
        result.setPatchGrouponId(patchGrouponThemeOutputDTO.getId()); //活动id

        result.setPatchGrouponPicsUrl(picUrls); //设置活动详情轮播图
        // Status is already known to be 4 from the guard above, so the status 6 branch below
        // cannot be reached through this method. Within status 4, the end date was checked as not
        // yet passed, so the result is 1 (not started) or 2 (running).
        if(patchGrouponThemeOutputDTO.getStatus() == 4 ){
            if(now.after(patchGrouponThemeOutputDTO.getEffEndDate())){
                result.setStatus(3);  //拼团状态 
                result.setStatusDesc("已结束");  // 拼团状态描述
            }else if(now.before(patchGrouponThemeOutputDTO.getEffStartDate())){
                result.setStatus(1);  //拼团状态 
                result.setStatusDesc("即将开始");  // 拼团状态描述
            }else {
                result.setStatusDesc("正在进行");  // 拼团状态描述
                result.setStatus(2);  //拼团状态
            }
        }else if(patchGrouponThemeOutputDTO.getStatus() == 6){
            result.setStatusDesc("已结束");  // 拼团状态描述
            result.setStatus(3);  //拼团状态
        }

        result.setPatchGrouponTitle(patchGrouponThemeOutputDTO.getActivityTitle()); //活动标题
        // Type is collapsed to two values: null or 0 becomes 0, and any positive value becomes 1.
        // A negative type leaves grouponType unset.
        if(patchGrouponThemeOutputDTO.getType() == null){
            result.setGrouponType(0);
        } else if(patchGrouponThemeOutputDTO.getType() == 0){
            result.setGrouponType(0);
        }else if(patchGrouponThemeOutputDTO.getType() > 0){
            result.setGrouponType(1);
        }
        result.setPatchGrouponDesc(patchGrouponThemeOutputDTO.getDescription());    //活动描述
        result.setPatchGrouponPrice(patchGrouponThemeOutputDTO.getActivityPrice()); //设置活动价格
        result.setPatchGrouponStartTime(patchGrouponThemeOutputDTO.getEffStartDate()); //拼团活动开始时间
        result.setPatchGrouponEndTime(patchGrouponThemeOutputDTO.getEffEndDate());  //拼团活动结束时间

        result.setDescContent(patchGrouponThemeOutputDTO.getDescription()); //设置拼团描述内容
        result.setCurrentTime( new Date()); // 设置当前时间
        // The total counts the joined members of instances in status 1 or 2 that are not deleted.
        // A theme with no such instance gets 0, not null.
        Map<Long, Integer> totalInstMap = computeGrouponTotalInstMembers(Collections.singletonList(themeId));
        if(totalInstMap.containsKey(themeId)){
            Integer totalInstMembers = totalInstMap.get(themeId);
            result.setTotalInstMembers(totalInstMembers);
        }else {
            result.setTotalInstMembers(0);
        }
        result.setCustomerLimit(patchGrouponThemeOutputDTO.getCustomerLimit()); //拼团活动客户限购数量
        result.setIsFreePost(patchGrouponThemeOutputDTO.getFreeShipping());  //是否包邮
        result.setTotalMembers( patchGrouponThemeOutputDTO.getGroupMembers()); //拼团多少人

        Map<Long ,List<PatchGrouponDetailPO>> list = getGrouponDetails(Collections.singletonList(patchGrouponThemeOutputDTO.getId()));
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = list.get(patchGrouponThemeOutputDTO.getId());
        //计算参加人数
        if(CollectionUtils.isNotEmpty(patchGrouponDetailPOS)){
            List<Long> mpIds = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
            // Counts only the detail rows whose mpId equals the requested product. For example,
            // details for products [5, 7, 5] with mpId 5 give 2. A null mpId in a detail row would
            // throw here.
            long matchCount = mpIds.stream().filter(item -> item.equals(mpId)).count();
            result.setJoinedMembers(matchCount);
        }else {
            result.setJoinedMembers(0L); // 详情参加人数为0
        }


        PatchGrouponInfoDetailVO patchGrouponInfoDetailVO = new PatchGrouponInfoDetailVO();
        patchGrouponInfoDetailVO.setPatchGrouponThemeId(themeId);
        patchGrouponInfoDetailVO.setCurrentPage(0);
        patchGrouponInfoDetailVO.setItemsPerPage(10);

        // Only the first page of 10 grouping instances is loaded for display. The total of the
        // page result is used below as the number of instances already formed.
        PageResult<PatchGrouponInstVO> grouponInstInfo = getGroupingInstInfo(result.getTotalMembers(), patchGrouponInfoDetailVO);
        result.setPatchGrouponInstList(CollectionUtils.isEmpty(grouponInstInfo.getListObj()) ? new ArrayList<>() :grouponInstInfo.getListObj());
        //拼团限购
        result.setLimitAttendQty(patchGrouponThemeOutputDTO.getLimitAttendQty());
        //已拼团数量
        result.setPatchGrouponInstQuantity(grouponInstInfo.getTotal());

        if(result != null){
            // grouponUrlPattern is filled with mpId first and themeId second, so the placeholders
            // in the configured pattern must follow that order. The result is never null at this
            // point, so the URL is always set.
            result.setShareUrl(schema + "://" + host + String.format(grouponUrlPattern, mpId, themeId));
        }

        return result;
    }

    /**
     * 根据商品id查询拼团活动信息
     */
    private PatchGrouponThemeOutputDTO queryPatchGrouponThemeMpDetailById(Long group, Long mpId, Long companyId, Long paltfromId) {
        PatchGrouponThemeOutputDTO result = new PatchGrouponThemeOutputDTO();

        PatchGrouponMpPO patchGrouponMpPO = new PatchGrouponMpPO();
        patchGrouponMpPO.setMpId(mpId);
        patchGrouponMpPO.setCompanyId(companyId);
        List<PatchGrouponMpVO> patchGrouponMpPOS = patchGrouponMpDaoRead.queryGroupThemeMp(patchGrouponMpPO);
        if (Collections3.isNotEmpty(patchGrouponMpPOS)) {
            PatchGrouponMpVO patchGrouponMpVO = patchGrouponMpPOS.get(0);
            BeanUtils.copyProperties(patchGrouponMpVO, result);

            result.setId(patchGrouponMpVO.getRefPatchGrouponTheme());
            // A type 2 row with no parent group is treated as its own parent. This is done only
            // for type 2; other types keep a possibly null parent id. A null type throws on
            // unboxing when the parent id is null.
            if(patchGrouponMpVO.getRefParentGroupId() == null && patchGrouponMpVO.getType() == 2) {
                result.setParentGroupId(patchGrouponMpVO.getRefPatchGrouponTheme());
            }else{
                result.setParentGroupId(patchGrouponMpVO.getRefParentGroupId());
            }

            Map<Long, MktActivityImagesPO> imageMap = getPatchGrouponActivityMainUrl(Collections.singletonList(patchGrouponMpVO.getRefPatchGrouponTheme()), companyId);

            if(imageMap.containsKey(patchGrouponMpVO.getRefPatchGrouponTheme())){
                MktActivityImagesPO imagesPO = imageMap.get(patchGrouponMpVO.getRefPatchGrouponTheme());
                result.setPatchThemeGrouponMainPicUrl(imagesPO.getMpPicUrl());
            }

            result.setGroupMembers(patchGrouponMpVO.getGroupMembers());
            result.setCustomerLimit(patchGrouponMpVO.getCustomerLimit());
            // A missing individual join limit is reported as -1.
            result.setLimitAttendQty(patchGrouponMpVO.getIndividualJoinTime() == null ? -1 : patchGrouponMpVO.getIndividualJoinTime().intValue());

            // 仅查询当前商品的信息
            List<Long> mpIds =  Collections3.extractToList(patchGrouponMpPOS,"mpId");
            Map<Long,PatchGrouponMpVO> mpIdAndPatchGrouponMpPoMap = Collections3.extractToMap(patchGrouponMpPOS,"mpId");
            // When mpId is given but not linked to this theme, result.mpId stays as copied from
            // the first row and the price is not overridden. Only an info log is written in that
            // case.
            if(mpId != null){
                if(Collections3.isNotEmpty(mpIds) && mpIds.contains(mpId)){
                    result.setMpId(mpId);
                    result.setMpIds(mpIds);
                    // 如果有当前商品结构化的信息, 设置当前商品的价格
                    if(mpIdAndPatchGrouponMpPoMap.get(mpId) != null){
                        result.setActivityPrice(mpIdAndPatchGrouponMpPoMap.get(mpId).getGrouponPrice());
                    }
                }else {
                    logger.info("拼团活动未找到对应商品信息, 活动id={} ", patchGrouponMpPOS.get(0));
                }
            }

            // 医疗类型1的活动需促销配置开关为1才展示
            if(patchGrouponMpPOS.get(0).getMedicalType() != null && MedicalTypeEnum.MEDICAL_TYPE_1.getType().equals(patchGrouponMpPOS.get(0).getMedicalType())){
                PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
                if( viewResponse== null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1){
                    return null;
                }
            }

            result.setNum(1); //设置购买数量

            PatchGrouponMpVO patchGrouponMpVO1 = patchGrouponMpPOS.get(0);
            MktThemeConfigPlainDto mktThemeConfigPlainDto = null;
            // The value 3 selects the theme config for this activity kind. It is the same
            // reference type used for the images query in getPatchGrouponInfoById.
            mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(3, patchGrouponMpVO1.getRefPatchGrouponTheme(), companyId, true);
            if(mktThemeConfigPlainDto != null){
                result.setFreeShipping(mktThemeConfigPlainDto.getFreeShipping());
                result.setCanUseCoupon(mktThemeConfigPlainDto.getCanUseCoupon());
                // A null platform skips the terminal check. Otherwise the platform id must appear,
                // as a string, in the terminal id list; an empty list rejects every platform.
                if(null != paltfromId && ( CollectionUtils.isEmpty(mktThemeConfigPlainDto.getTerminalIds())
                        || !mktThemeConfigPlainDto.getTerminalIds().contains(paltfromId+""))){
                    return null;
                }
                return result;
            }
        } else {
            logger.info("拼团活动未找到对应商品信息, 商品id={} ", mpId);
        }
        return null;
    }

    /**
     * 按主题统计状态为1、2的团的参团人数之和
     * @param patchGrouponThemeIds
     * @return
     */
    private Map<Long, Integer> computeGrouponTotalInstMembers(List<Long> patchGrouponThemeIds) {
        PatchGrouponInstPOExample patchGrouponInstPOExample = new PatchGrouponInstPOExample();
        patchGrouponInstPOExample.createCriteria()
                .andRefPatchGrouponThemeIn(patchGrouponThemeIds)
                .andStatusIn(Arrays.asList(1, 2))
                .andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(patchGrouponInstPOExample);
        if(CollectionUtils.isEmpty(instList)){
            return new HashMap<>();
        }else {
            return instList.stream().collect(Collectors.groupingBy(PatchGrouponInstPO::getRefPatchGrouponTheme, Collectors.summingInt(PatchGrouponInstPO::getJoinedMembers)));
        }

    }

    /**
     * Despite its name, this method fills stockNum from available stock and sets no price. The
     * list of product ids is extended with the ids of treatment sub-products under each spec, so
     * their stock is queried in the same call. Only the top-level products receive a value.
     */
    private void setProductPrice(PatchGrouponInfoOutputExtendVO result){
        if(null == result){
            return;
        }
        List<MerchantProductVO> productInfo = result.getProductInfo();
        if (CollectionUtils.isEmpty(productInfo)){
            return;
        }
        List<Long> mpIds = productInfo.stream().map(MerchantProductVO::getMpId).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(mpIds)){
            return;
        }

        // 规格下疗程的子商品一并查询库存
        List<MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO> treatmentVOs = productInfo.stream().filter(p ->
                CollectionUtils.isNotEmpty(p.getSpecList())).map(MerchantProductVO::getSpecList).flatMap(Collection::stream).filter(s ->
                CollectionUtils.isNotEmpty(s.getTreatmentList())).map(SpecVO::getTreatmentList).flatMap(Collection::stream).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(treatmentVOs)){
            mpIds.addAll(treatmentVOs.stream().filter(t -> null != t.getMpId()).map(MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO::getMpId).collect(Collectors.toList()));
        }

        List<StockListMulStoreAvailableStockNumByParamDTO> mulStoreAvailableStockNumInDtoList = new ArrayList<>();
        for (Long mpId : mpIds) {
            StockListMulStoreAvailableStockNumByParamDTO mulStoreAvailableStockNumInDTO = new StockListMulStoreAvailableStockNumByParamDTO();
            mulStoreAvailableStockNumInDTO.setItemId(mpId);
            mulStoreAvailableStockNumInDtoList.add(mulStoreAvailableStockNumInDTO);
        }
        List<StockListMulStoreAvailableStockNumByParamResponse> outputDTO =
                SoaSdk.invoke(new StockListMulStoreAvailableStockNumByParamRequest().setValue(mulStoreAvailableStockNumInDtoList));
        // If the stock service returns nothing, every product shows 0 stock rather than null.
        if (null == outputDTO || CollectionUtils.isEmpty(outputDTO)) {
            for (MerchantProductVO item : productInfo) {
                item.setStockNum(0L);
            }
            return;
        }
        Map<Long, List<StockListMulStoreAvailableStockNumByParamResponse>> responseMap = outputDTO.stream()
                .collect(Collectors.groupingBy(StockListMulStoreAvailableStockNumByParamResponse::getItemId));
        for (MerchantProductVO item : productInfo) {
            if (responseMap.containsKey(item.getMpId())) {
                List<StockListMulStoreAvailableStockNumByParamResponse> priceStockListResponses = responseMap.get(item.getMpId());
                if(CollectionUtils.isEmpty(priceStockListResponses)){
                    continue;
                }
                // When a product has several stock responses, only the first is used. A null
                // virtual stock is kept as null, not 0. Products that are missing from the
                // response keep their previous stockNum.
                item.setStockNum(priceStockListResponses.get(0).getVirtualAvailableStockNum() != null ?priceStockListResponses.get(0).getVirtualAvailableStockNum().longValue():null);
            }
        }
    }

    /**
     * Rejects a request when the data, the instance id or the user id is missing, all with the
     * same error code. This means callers cannot tell which field failed from the code alone.
     */
    private void validateCreatePayParams(CommonInputDTO<PatchGrouponCheckInputDTO> inputDTO) {
        if (inputDTO.getData() == null) {
            logger.error("检查拼团活动请求参数为空:{}", JSON.toJSONString(inputDTO));
            throw OdyExceptionFactory.businessException("160043");
        }
        PatchGrouponCheckInputDTO checkInputDTO = inputDTO.getData();
        if (checkInputDTO.getInstanceID() == null) {
            logger.error("检查拼团团单id必须");
            throw OdyExceptionFactory.businessException("160043");
        }
        if (checkInputDTO.getUserId() == null) {
            logger.error("检查拼团团单userId为空={}", JSON.toJSONString(inputDTO));
            throw OdyExceptionFactory.businessException("160043");
        }
    }
}

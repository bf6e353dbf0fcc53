/*
 * Answers read-side questions about member internal-purchase promotions: which products and stores
 * a member may buy at internal prices, the rule and popup details, order-time status checks, price
 * computation and product or promotion listings. Most paths follow the same steps. A member record
 * comes from a CRM remote service. Config rows with refType 2 keyed by that member give candidate
 * purchase ids. filterInternalPurchasePromotion narrows these by platform and channel. Config rows
 * with refType 0 (stores) or 1 (products) then attach the purchases to concrete stores and
 * products. Apart from injected services, no state is shared between calls.
 */
package com.calvatro.basics.internalpurchase.business.read.manage.impl;

import cn.hutool.core.collection.CollUtil;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.internalpurchase.business.read.manage.InternalPurchaseReadManage;
import com.calvatro.back.internalpurchase.business.read.manage.impl.InternalPurchaseReadManageImpl;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.dao.internal.InternalPurchaseConfigDao;
import com.calvatro.basics.dao.internal.InternalPurchaseDao;
import com.calvatro.basics.dao.internal.InternalPurchasePopupDao;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseCheckStatusInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseMpIdsInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchasePriceInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseProductInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseRuleInputDto;
import com.calvatro.basics.internal.model.dto.input.InternalPurchaseThemeInputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseCheckStatusOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchasePriceOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseProductOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseRuleOutputDto;
import com.calvatro.basics.internal.model.dto.output.InternalPurchaseThemeOutputDto;
import com.calvatro.basics.internal.model.dto.output.StoreInternalPurchaseDTO;
import com.calvatro.basics.internal.model.po.InternalPurchasePO;
import com.calvatro.basics.internal.model.po.InternalPurchasePopupPO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseConfigVO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseQueryVO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseVO;
import com.calvatro.basics.internalpurchase.business.read.manage.InternalPurchaseMemberReadManage;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsVO;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreBlacklistGoodsService;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.crm.MemberLabelUserService;
import ody.soa.crm.UserRemoteService;
import ody.soa.crm.request.GetMemberDetailRequest;
import ody.soa.crm.request.MemberUserGetDetailRequest;
import ody.soa.crm.request.StoreInternalPurchaseRequest;
import ody.soa.crm.response.GetMemberDetailResponse;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "InternalPurchaseMemberReadManage")
public class InternalPurchaseMemberReadManageImpl implements InternalPurchaseMemberReadManage {

    private final static Logger logger = LoggerFactory.getLogger(InternalPurchaseMemberReadManageImpl.class);

    @Resource
    private InternalPurchaseDao internalPurchaseDao;
    /**
     * Config rows link a purchase to a limitId whose meaning depends on refType, as used in this
     * class: 0 is a store id, 1 a product mpId, 2 the member key, and 3 a platform id; only status
     * 1 rows are ever queried.
     */
    @Resource
    private InternalPurchaseConfigDao internalPurchaseConfigDao;
    /**
     * Holds popup records per user, member label and channel; getInternalPurchaseRule reads it for
     * frequency control.
     */
    @Resource
    private InternalPurchasePopupDao internalPurchasePopupDao;
    /**
     * Member label lookup used by getInternalPurchaseMemberDetail.
     */
    @Resource
    private MemberLabelUserService memberLabelUserService;
    @Resource
    private StoreProductRemoteService storeProductRemoteService;
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;
    @Resource
    private MerchantProductReadService merchantProductReadService;
    @Resource
    private DiscountStoreBlacklistGoodsService discountStoreBlacklistGoodsService;
    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;
    /**
     * Supplies the purchase-id-to-channel-codes map used for channel filtering and list
     * conversion.
     */
    @Resource
    private InternalPurchaseReadManage internalPurchaseReadManage;
    /**
     * Member lookup used by getMemberDetail; its memberLabelId is the key for rule and popup
     * queries.
     */
    @Autowired
    private UserRemoteService userRemoteService;


    /**
     * Expands the requested mpIds into (mpId, storeId) pairs through the merchant product remote
     * service, then delegates to getInternalPurchase with the same user, platform, channel and
     * purchaseId. Each store row returned for an mpId becomes its own pair. When no rows come
     * back, the method returns an empty list without any member or config lookup.
     */
    @Override
    public List<InternalPurchaseOutputDto> getInternalPurchaseByMpIds(CommonInputDTO<InternalPurchaseMpIdsInputDto> commonMpIdsInputDTO) {
        List<InternalPurchaseOutputDto> result = new ArrayList<>();
        // The response's id field is used as the mpId of each pair.
        List<MerchantProductListStoreMerchantProductWithCacheResponse> outDTOS = merchantProductRemoteService.queryProductStoreList(commonMpIdsInputDTO.getData().getMpIds());
        List<InternalPurchaseInputDto.StoreProductDto> storeList = new ArrayList<>();
        outDTOS.forEach(item -> {
            InternalPurchaseInputDto.StoreProductDto dto = new InternalPurchaseInputDto.StoreProductDto();
            dto.setMpId(item.getId());
            dto.setStoreId(item.getStoreId());
            storeList.add(dto);
        });
        if (CollectionUtils.isNotEmpty(storeList)) {
            InternalPurchaseMpIdsInputDto data = commonMpIdsInputDTO.getData();
            InternalPurchaseInputDto inputDto = new InternalPurchaseInputDto();
            inputDto.setUserId(commonMpIdsInputDTO.getData().getUserId());
            inputDto.setStoreProductDtoList(storeList);
            inputDto.setPlatform(data.getPlatform());
            inputDto.setChannelCode(data.getChannelCode());
            inputDto.setPurchaseId(data.getPurchaseId());
            CommonInputDTO<InternalPurchaseInputDto> commonInputDTO = new CommonInputDTO<>();
            commonInputDTO.setData(inputDto);
            result = getInternalPurchase(commonInputDTO);
        }
        return result;
    }

    /**
     * Builds one output entry per input (mpId, storeId) pair, flagged false, and drops blacklisted
     * products entirely. If an applicable purchase is found, it flips matching entries to true. A
     * product-level match (refType 1) wins over a store-level one (refType 0); a product match
     * carries the config's specified price, while a store match clears it. Example: for mpId 10 in
     * store 5, a refType 1 row with limitId 10 gives true plus its price; without one, a refType 0
     * row with limitId 5 gives true with a null price.
     */
    @Override
    public List<InternalPurchaseOutputDto> getInternalPurchase(CommonInputDTO<InternalPurchaseInputDto> commonInputDTO) {
        //返回结果
        List<InternalPurchaseOutputDto> result = new ArrayList<>();
        //入参
        InternalPurchaseInputDto dto = commonInputDTO.getData();
        List<InternalPurchaseInputDto.StoreProductDto> storeProductDtos = dto.getStoreProductDtoList();
        //黑名单内购
        List<Long> outMpIds = new ArrayList<>();
        // All mpIds go to the blacklist in one lookup; a matched mpId is skipped below, not
        // reported as false.
        List<Long> mpIds = commonInputDTO.getData().getStoreProductDtoList().stream().map(InternalPurchaseInputDto.StoreProductDto::getMpId).collect(Collectors.toList());
        DiscountStoreBlacklistGoodsVO goodsVO = new DiscountStoreBlacklistGoodsVO();
        goodsVO.setMpIds(mpIds);
        List<DiscountStoreBlacklistGoodsVO> goodsVOList = discountStoreBlacklistGoodsService.listByParam(goodsVO);
        if(CollectionUtils.isNotEmpty(goodsVOList)){
            outMpIds = goodsVOList.stream().map(DiscountStoreBlacklistGoodsVO::getMpId).collect(Collectors.toList());
        }
        for (InternalPurchaseInputDto.StoreProductDto item : storeProductDtos) {
            //排除黑名单内购
            if(outMpIds.contains(item.getMpId())){
                continue;
            }
            InternalPurchaseOutputDto outputDto = new InternalPurchaseOutputDto();
            outputDto.setMpId(item.getMpId());
            outputDto.setStoreId(item.getStoreId());
            outputDto.setIsInternalPurchase(false);
            result.add(outputDto);
        }
        // A caller-supplied purchaseId skips the member lookup. Otherwise the member record id is
        // used, and either value is matched against limitId of refType 2 rows below.
        Long purchaseId = dto.getPurchaseId();

        //选择内购
        if(null==purchaseId) {
            //查询会员信息
            MemberUserGetDetailResponse memberDetail = getInternalPurchaseMemberDetail(dto.getUserId(), dto.getChannelCode());
            // Without a member, every non-blacklisted entry is returned with the false flag.
            if (memberDetail == null) {
                //未开通会员或者会员到期
                return result;
            }
            purchaseId = memberDetail.getId();
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("status", 1);
        paramMap.put("refType", 2);
        paramMap.put("limitId",purchaseId);
        List<InternalPurchaseConfigVO> iPcVos = internalPurchaseConfigDao.getInternalPurchaseList(paramMap);
        if (CollectionUtils.isNotEmpty(iPcVos)) {
            List<Long> ids = iPcVos.stream().map(InternalPurchaseConfigVO::getPurchaseId).distinct().collect(Collectors.toList());
            //内购终端、渠道过滤
            ids = filterInternalPurchasePromotion(dto.getPlatform(),dto.getChannelCode(),ids);
            // When platform or channel filtering removes every purchase, a fresh empty list is
            // returned and the false-flagged entries built above are discarded. The case with no
            // refType 2 rows at all still returns them.
            if(CollectionUtils.isEmpty(ids)){
                return new ArrayList<>();
            }
            Map<String, Object> paramConfigMap = new HashMap<>();
            paramConfigMap.put("status", 1);
            paramConfigMap.put("purchaseIds", ids);
            // One query fetches both store and product rows for every surviving purchase; the
            // match per entry is then done in memory.
            paramConfigMap.put("refTypeIds", Arrays.asList(0,1));
            List<InternalPurchaseConfigVO> configVos = internalPurchaseConfigDao.getInternalPurchaseList(paramConfigMap);
            result.forEach(item -> {
                //优先根据商品再判断商家
                List<InternalPurchaseConfigVO> purchaseConfigVoS = configVos.stream().filter(a -> a.getRefType() == 1 && a.getLimitId().equals(item.getMpId())).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(purchaseConfigVoS)) {
                    item.setIsInternalPurchase(true);
                    item.setSpecifiedPrice(purchaseConfigVoS.get(0).getSpecifiedPrice());
                }else {
                    purchaseConfigVoS = configVos.stream().filter(a -> a.getRefType() == 0 && a.getLimitId().equals(item.getStoreId())).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(purchaseConfigVoS)) {
                        item.setIsInternalPurchase(true);
                        item.setSpecifiedPrice(null);
                    }
                }
                // Loads only id, lessGross and purchaseDiscount of the purchase named by the first
                // matched row. If that header is missing, the entry stays flagged true without
                // those fields.
                if(CollectionUtils.isNotEmpty(purchaseConfigVoS)){
                    InternalPurchaseConfigVO iPcVo = purchaseConfigVoS.get(0);
                    InternalPurchasePO internalPurchasePO = internalPurchaseDao.get(new Q().selects("id", "lessGross", "purchaseDiscount").eq("id", iPcVo.getPurchaseId()));
                    if(internalPurchasePO!=null){
                        item.setId(internalPurchasePO.getId());
                        item.setLessGross(internalPurchasePO.getLessGross());
                        item.setPurchaseDiscount(internalPurchasePO.getPurchaseDiscount());
                    }
                }
            });

        }
        return result;
    }

    /**
     * Narrows purchase ids in two steps and keeps their order. First, if platformId is non-null,
     * it keeps only ids that have a refType 3 row with limitId equal to the platform, so a
     * purchase with no platform rows is dropped; a null platform skips this step. Then, if
     * channelCode is non-empty and ids remain, it keeps ids whose channel list contains the code.
     * Example: ids [1,2,3], platform rows for 1 and 3, channels {1:[A],3:[B]}, channel A gives
     * [1].
     */
    public List<Long> filterInternalPurchasePromotion(Integer platformId, String channelCode, List<Long> ids){
        logger.info("开始进行内购活动过滤 渠道:{},终端:{}, 内购活动:{}",channelCode, platformId,  ids);
        List<Long> platformPurchaseIds = new ArrayList<>();
        if(platformId != null){
            Map<String, Object> platformMap = new HashMap<>();
            platformMap.put("status", 1);
            platformMap.put("refType", 3);
            platformMap.put("purchaseIds",ids);
            platformMap.put("limitId",platformId);
            List<InternalPurchaseConfigVO> platformVos = internalPurchaseConfigDao.getInternalPurchaseList(platformMap);
            if(CollectionUtils.isNotEmpty(platformVos)){
                platformPurchaseIds = platformVos.stream().map(InternalPurchaseConfigVO::getPurchaseId).distinct().collect(Collectors.toList());
            }
            // The method reference inside the lambda needs an effectively final variable, hence
            // the copy.
            List<Long> finalPlatformPurchaseIds = platformPurchaseIds;
            ids = ids.stream().filter(finalPlatformPurchaseIds::contains).collect(Collectors.toList());
        }
        logger.info("内购终端过滤 终端:{},内购活动:{}",platformId,  ids);

        // Skips the remote channel query when the platform step already left nothing.
        if (StringUtils.isNotEmpty(channelCode) && CollUtil.isNotEmpty(ids)) {
            Map<Long, List<String>> purchaseChannelMap = internalPurchaseReadManage.queryInternalPurchaseChannel(ids);
            // An id with no entry in the channel map is dropped.
            ids = ids.stream().filter(p -> purchaseChannelMap.get(p) != null && purchaseChannelMap.get(p).contains(channelCode)).collect(Collectors.toList());
        }

        logger.info("内购渠道过滤 渠道:{},内购活动:{}",channelCode,  ids);
        return ids;
    }

    @Override
    public InternalPurchaseRuleOutputDto getInternalPurchaseRule(CommonInputDTO<InternalPurchaseRuleInputDto> commonInputDTO) {
        InternalPurchaseRuleOutputDto result = new InternalPurchaseRuleOutputDto();
        InternalPurchaseRuleInputDto dto = commonInputDTO.getData();
        //查询会员信息
        GetMemberDetailResponse memberDetail = getMemberDetail(dto.getUserId(), dto.getChannelCode());
        if (memberDetail == null) {
            //未开通会员或者会员到期
            return result;
        }

        //callMode为0时进行频次控制
        if (dto.getCallMode() == 0) {
            QueryParam queryParam = new Q((new String[]{"id"})).eq("user_id",dto.getUserId()).eq("purchase_member_id",memberDetail.getMemberLabelId()).eq("is_deleted",0);
            if (StringUtils.isNotEmpty(dto.getChannelCode())) {
                queryParam.eq("channelCode", dto.getChannelCode());
            }
            InternalPurchasePopupPO internalPurchasePopupPo = internalPurchasePopupDao.get(queryParam);
            if (internalPurchasePopupPo != null) {
                return null;
            }
        }

        // Member fields are set before the purchase lookup, so they are returned even when no
        // refType 2 rows exist.
        result.setPurchaseMemberId(memberDetail.getMemberLabelId());
        result.setPurchaseMemberName(memberDetail.getLabelName());
        result.setPurchaseMemberExplain(memberDetail.getLableDesc());
        result.setPurchaseMemberDate(memberDetail.getEffectDeadline());
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("status", 1);
        paramMap.put("refType", 2);
        paramMap.put("limitId",memberDetail.getMemberLabelId());
        List<InternalPurchaseConfigVO> iPcVos = internalPurchaseConfigDao.getInternalPurchaseList(paramMap);
        if (CollectionUtils.isNotEmpty(iPcVos)) {
            List<Long> ids = iPcVos.stream().map(InternalPurchaseConfigVO::getPurchaseId).distinct().collect(Collectors.toList());
            //内购终端、渠道过滤
            ids = filterInternalPurchasePromotion(dto.getPlatform(),dto.getChannelCode(),ids);

            if(CollectionUtils.isEmpty(ids)){
                return null;
            }
            List<InternalPurchasePO> internalPurchasePOList = internalPurchaseDao.list(new Q().selects("id", "lessGross", "purchaseDiscount","purchaseTitle").in("id", ids));
            // Of the surviving purchases, the one with the lowest purchaseDiscount after an
            // ascending sort supplies id, lessGross, discount and title.
            InternalPurchasePO internalPurchasePO = internalPurchasePOList.stream().sorted(Comparator.comparing(InternalPurchasePO::getPurchaseDiscount)).collect(Collectors.toList()).get(0);
            result.setId(internalPurchasePO.getId());
            result.setLessGross(internalPurchasePO.getLessGross());
            result.setPurchaseDiscount(internalPurchasePO.getPurchaseDiscount());
            result.setPurchaseTitle(internalPurchasePO.getPurchaseTitle());
            // Store rows are gathered for all surviving purchases, not only the one reported
            // above.
            Map<String, Object> paramConfigMap = new HashMap<>();
            paramConfigMap.put("status", 1);
            paramConfigMap.put("purchaseIds", ids);
            paramConfigMap.put("refType", 0);
            List<InternalPurchaseConfigVO> configVos = internalPurchaseConfigDao.getInternalPurchaseList(paramConfigMap);
            if(CollectionUtils.isNotEmpty(configVos)){
                List<Long> storeIdList = configVos.stream().map(InternalPurchaseConfigVO::getLimitId).collect(Collectors.toList());
                // One remote call covers all store ids; the results are joined to config rows in
                // memory by storeId.
                List<StoreQueryStoreOrgPageByParamsResponse> storeList = storeProductRemoteService.queryStoreOrgPageByParams(storeIdList);
                List<InternalPurchaseRuleOutputDto.StoreDto> storeDtos = configVos.stream().map(a->{
                    InternalPurchaseRuleOutputDto.StoreDto storeDto = new InternalPurchaseRuleOutputDto.StoreDto();
                    storeDto.setStoreId(a.getLimitId());
                    // channelMode defaults to an empty string so that the sort below always has a
                    // non-null key. An unmatched store keeps a null name.
                    storeDto.setChannelMode("");
                    List<StoreQueryStoreOrgPageByParamsResponse> storeFilterList = storeList.stream().filter(item -> item.getStoreId().equals(a.getLimitId())).collect(Collectors.toList());
                    if(CollectionUtils.isNotEmpty(storeFilterList)){
                        storeDto.setStoreName(storeFilterList.get(0).getStoreName());
                        String channelMode = "";
                        if(storeFilterList.get(0).getChannelInfoList() != null){
                            // Only the first channel entry of the store supplies the mode.
                            channelMode = storeFilterList.get(0).getChannelInfoList().get(0).getChannelMode();
                        }
                        storeDto.setChannelMode(channelMode);
                    }
                    return storeDto;
                }).collect(Collectors.toList());
                // Sorts by channelMode, then storeId; stores with an empty mode come first.
                storeDtos = storeDtos.stream().sorted(Comparator.comparing(InternalPurchaseRuleOutputDto.StoreDto::getChannelMode)
                        .thenComparing(InternalPurchaseRuleOutputDto.StoreDto::getStoreId)).collect(Collectors.toList());
                result.setStoreList(storeDtos);
            }

        }
        return result;
    }

    @Override
    public InternalPurchaseRuleOutputDto getInternalPurchasePopup(CommonInputDTO<InternalPurchaseRuleInputDto> commonInputDTO) {
        //与getInternalPurchaseRule逻辑相同
        return getInternalPurchaseRule(commonInputDTO);
    }

    @Override
    public List<InternalPurchaseCheckStatusOutputDto> checkMemberAndInternalPurchaseToOrder(CommonInputDTO<InternalPurchaseCheckStatusInputDto> commonInputDTO) {
        List<InternalPurchaseCheckStatusOutputDto> result = new ArrayList<>();
        InternalPurchaseCheckStatusInputDto inputDto = commonInputDTO.getData();
        // 是否开通会员
        MemberUserGetDetailResponse memberUserGetDetailResponse = getInternalPurchaseMemberDetail(inputDto.getUserId(),inputDto.getChannelCode());
        if(memberUserGetDetailResponse == null){
            inputDto.getPurchaseIds().forEach(item->{
                InternalPurchaseCheckStatusOutputDto dto = new InternalPurchaseCheckStatusOutputDto();
                dto.setUserId(inputDto.getUserId());
                dto.setStatus(0);
                dto.setPurchaseId(item);
                dto.setFailureCause("会员已失效");
                result.add(dto);
            });
        }else {
            //是否由于内购停用/更换
            List<InternalPurchasePO> internalPurchasePOList = internalPurchaseDao.list(new Q().selects("id", "lessGross", "purchaseDiscount","purchaseTitle","status").eq("is_deleted",0).in("id", inputDto.getPurchaseIds()));
            inputDto.getPurchaseIds().forEach(item->{
                List<InternalPurchasePO> poList = internalPurchasePOList.stream().filter(a -> a.getId().equals(item)).collect(Collectors.toList());
                InternalPurchaseCheckStatusOutputDto dto = new InternalPurchaseCheckStatusOutputDto();
                dto.setUserId(inputDto.getUserId());
                dto.setPurchaseId(item);
                // A missing row and a disabled row produce the same failure cause.
                if(CollectionUtils.isEmpty(poList)|| (CollectionUtils.isNotEmpty(poList) && poList.get(0).getStatus() == 0)){
                    dto.setStatus(0);
                    dto.setFailureCause("内购活动已停用");
                    result.add(dto);
                }else {
                    dto.setStatus(1);
                    result.add(dto);
                }
            });
        }
        return result;
    }

    @Override
    public InternalPurchasePriceOutputDto getInternalPurchasePrice(CommonInputDTO<InternalPurchasePriceInputDto> commonInputDTO) {
        InternalPurchasePriceOutputDto result = new InternalPurchasePriceOutputDto();
        List<InternalPurchasePriceOutputDto.InternalPurchasePriceDto> list = new ArrayList<>();
        InternalPurchasePriceInputDto request = commonInputDTO.getData();
        request.getInternalPurchasePriceDtoList().forEach(item -> {
            InternalPurchasePriceOutputDto.InternalPurchasePriceDto dto = new InternalPurchasePriceOutputDto.InternalPurchasePriceDto();
            dto.setMpId(item.getMpId());
            //指定商品价格 内购价=Min(指定内购价，零售价)
            if (item.getSpecifiedPrice() != null) {
                dto.setInternalPurchasePrice(item.getSpecifiedPrice().min(item.getRetailPrice()));
            } else if(item.getCostPrice() == null || item.getRetailPrice() == null) {
                dto.setInternalPurchasePrice(item.getRetailPrice());
            } else {
                //计算公式规则 min(max(零售价*内购折扣,成本*（1+供价让利比率）),零售价)
                BigDecimal jsPriceOne = item.getRetailPrice().multiply(item.getPurchaseDiscount());
                BigDecimal jsPriceTwo = item.getCostPrice().multiply((BigDecimal.ONE.add(item.getLessGross())));
                BigDecimal jsPrice;
                // On a tie, the discount-based price is kept.
                if(jsPriceOne.compareTo(jsPriceTwo) >= 0) {
                    jsPrice = jsPriceOne;
                } else {
                    jsPrice = jsPriceTwo;
                }
                if(item.getRetailPrice().compareTo(jsPrice) < 0) {
                    jsPrice = item.getRetailPrice();
                }
                // 内购价四舍五入
                dto.setInternalPurchasePrice(jsPrice.setScale(2, BigDecimal.ROUND_HALF_UP));
            }
            list.add(dto);
        });
        result.setInternalPurchasePriceDtoList(list);
        return result;
    }

    @Override
    public PageResultVO<InternalPurchaseProductOutputDto> getInternalPurchaseProduct(CommonInputDTO<InternalPurchaseProductInputDto> commonInputDTO) {
        PageResultVO<InternalPurchaseProductOutputDto> pageResult = new PageResultVO();
        InternalPurchaseProductInputDto dto = commonInputDTO.getData();
        Long purchaseId = dto.getPurchaseId();
        // 组织结构ids
        List<Long> storeIds = new ArrayList<>();
        //如果明确入参门店id，则直接查询指定门店商品列表，不查询数据库
        if (dto.getStoreId() != null) {
            // An explicit store skips the member and config lookups entirely.
            storeIds = Collections.singletonList(dto.getStoreId());
        } else {
            //purchaseId传空查询用户所匹配的内购促销活动，返回对应适用门店
            if (purchaseId == null) {
                //查询会员信息
                MemberUserGetDetailResponse memberDetail = getInternalPurchaseMemberDetail(dto.getUserId(), dto.getChannelCode());
                if (memberDetail == null) {
                    //未开通会员或者会员到期
                    return pageResult;
                }
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("status", 1);
                paramMap.put("refType", 2);
                // The member record id is the key here, as in getInternalPurchase.
                paramMap.put("limitId", memberDetail.getId());
                List<InternalPurchaseConfigVO> iPcVos = internalPurchaseConfigDao.getInternalPurchaseList(paramMap);
                if (CollectionUtils.isNotEmpty(iPcVos)) {
                    List<Long> ids = iPcVos.stream().map(InternalPurchaseConfigVO::getPurchaseId).distinct().collect(Collectors.toList());
                    ids = filterInternalPurchasePromotion(dto.getPlatform(),dto.getChannelCode(),ids);
                    if(CollectionUtils.isNotEmpty(ids)) {
                        // Only the first surviving purchase id is used; any others are ignored.
                        purchaseId = ids.get(0);
                    }
                }
            }
            if (purchaseId != null) {
                Map<String, Object> paramConfigMap = new HashMap<>();
                paramConfigMap.put("status", 1);
                paramConfigMap.put("purchaseIds", Collections.singletonList(purchaseId));
                // Both store and product rows are fetched, but only refType 0 rows contribute
                // store ids.
                paramConfigMap.put("refTypeIds", Arrays.asList(0,1));
                List<InternalPurchaseConfigVO> configVos = internalPurchaseConfigDao.getInternalPurchaseList(paramConfigMap);
                if (CollectionUtils.isNotEmpty(configVos)) {
                    //适用门店
                    storeIds = configVos.stream().filter(a -> a.getRefType() == 0).map(InternalPurchaseConfigVO::getLimitId).collect(Collectors.toList());
                }
            }
        }
        if (CollectionUtils.isNotEmpty(storeIds)) {
            InputDTO<MerchantProductListMerchantProductByPageRequest> inputDTO = new InputDTO<>();
            MerchantProductListMerchantProductByPageRequest request = new MerchantProductListMerchantProductByPageRequest();
            inputDTO.setCompanyId(2915L);
            request.setDataType(3);
            request.setFrontCanSale(1);
            request.setStoreIds(storeIds);
            // Page number and size come straight from the caller; the other request fields are
            // fixed values.
            request.setPageNum(dto.getCurrentPage());
            request.setPageSize(dto.getItemsPerPage());
            inputDTO.setData(request);
            OutputDTO<PageResponse<MerchantProductListMerchantProductByPageResponse>> responseOutputDTO = merchantProductReadService.listMerchantProductByPage(inputDTO);
            PageResponse<MerchantProductListMerchantProductByPageResponse> pageResponse = responseOutputDTO.getData();
            // Total and list are set only when the page holds rows; the total is converted through
            // its string form to int.
            if (pageResponse != null && pageResponse.getData().size() > 0) {
                pageResult.setTotal(Integer.parseInt(String.valueOf(pageResponse.getTotal())));
                List<InternalPurchaseProductOutputDto> list = new ArrayList<>();
                pageResponse.getData().forEach(item -> {
                    InternalPurchaseProductOutputDto productDto = new InternalPurchaseProductOutputDto();
                    productDto.setMpId(item.getId());
                    productDto.setStoreId(item.getStoreId());
                    list.add(productDto);
                });
                pageResult.setListObj(list);
            }
        }
        return pageResult;
    }

    @Override
    @Deprecated
    public MemberUserGetDetailResponse getInternalPurchaseMemberDetail(Long userId,String channelCode) {
        MemberUserGetDetailResponse result = null;
        InputDTO<MemberUserGetDetailRequest> inputMemberDTO = new InputDTO<>();
        MemberUserGetDetailRequest memberUserGetDetailRequest = new MemberUserGetDetailRequest();
        memberUserGetDetailRequest.setUserId(userId);
        memberUserGetDetailRequest.setLabeType(1);
        memberUserGetDetailRequest.setChannelCode(channelCode);
        inputMemberDTO.setData(memberUserGetDetailRequest);
        OutputDTO<List<MemberUserGetDetailResponse>> outputDTO = memberLabelUserService.getDetailById(inputMemberDTO);
        if (outputDTO != null && outputDTO.getData() != null &&  outputDTO.getData().size() > 0 && "0".equals(outputDTO.getCode())) {
            result = outputDTO.getData().get(0);
        }
        return result;
    }

    @Override
    public GetMemberDetailResponse getMemberDetail(Long userId, String channelCode) {
        GetMemberDetailResponse response = null;
        InputDTO<GetMemberDetailRequest> inputDTO = new InputDTO<>();
        GetMemberDetailRequest getMemberDetailRequest = new GetMemberDetailRequest();
        getMemberDetailRequest.setUserId(userId);
        getMemberDetailRequest.setChannelCode(channelCode);
        inputDTO.setData(getMemberDetailRequest);
        OutputDTO<GetMemberDetailResponse> outputDTO = userRemoteService.getMemberDetail(inputDTO);
        if (outputDTO != null && outputDTO.getData() != null  && "0".equals(outputDTO.getCode())) {
            response = outputDTO.getData();
        }
        return response;
    }

    @Override
    public BigDecimal getInternalIdentyLowDiscount(Long purchaseIdentityId, Integer platform, String channelCode) {
        // Delegates the whole lookup to the DAO query.
        return internalPurchaseDao.queryInternalIdentyLowDiscount(purchaseIdentityId,platform,channelCode);
    }

    @Override
    public Boolean getIsInPromotion(List<Long> promotionIds, Long internalPurchaseId) {
        // Any positive count means the internal purchase is linked to at least one of the given
        // promotions.
        Integer count = internalPurchaseDao.getIsInPromotion(promotionIds, internalPurchaseId);
        return count > 0;
    }

    @Override
    public StoreInternalPurchaseDTO getStoreInternalPurchase(StoreInternalPurchaseRequest data) {
        // The store applies when the DAO finds any id; storeId and identyId are echoed from the
        // request.
        Long id = internalPurchaseConfigDao.getStoreInternalPurchase(data);
        StoreInternalPurchaseDTO storeInternalPurchase = new StoreInternalPurchaseDTO();
        storeInternalPurchase.setApply(id != null);
        storeInternalPurchase.setStoreId(data.getStoreId());
        storeInternalPurchase.setIdentyId(data.getIdentyId());
        return storeInternalPurchase;
    }

    @Override
    public PageResultVO<InternalPurchaseThemeOutputDto> queryInternalPurchaseList(CommonInputDTO<InternalPurchaseThemeInputDto> commonInputDTO) {
        PageResultVO<InternalPurchaseThemeOutputDto> pageResult = new PageResultVO();
        InternalPurchaseThemeInputDto dto = commonInputDTO.getData();
        PageHelper.startPage(dto.getCurrentPage(),dto.getItemsPerPage());
        InternalPurchaseQueryVO queryVO = new InternalPurchaseQueryVO();
        BeanUtils.copyProperties(dto, queryVO);
        Page<InternalPurchasePO> internalPurchasePOS = internalPurchaseDao.queryInternalPurchaseList(queryVO);
        // A null page leaves the result empty with no total.
        Optional.ofNullable(internalPurchasePOS).ifPresent(p -> {
            long total = p.getTotal();
            List<Long> internalList = internalPurchasePOS.stream().map(InternalPurchasePO::getId).collect(Collectors.toList());
            Map<Long, List<String>> purchaseChannelMap = internalPurchaseReadManage.queryInternalPurchaseChannel(internalList);
            List<InternalPurchaseVO> internalPurchaseList = p.stream().map(k -> InternalPurchaseReadManageImpl.convertToInternalPurchaseVO(k,purchaseChannelMap)).collect(Collectors.toList());

            pageResult.setTotal((int) total);

            Map<String, Object> paramConfigMap = new HashMap<>();
            paramConfigMap.put("status", 1);
            // Purchase ids are taken through the "id" property of the converted VOs, so one config
            // query covers the whole page.
            paramConfigMap.put("purchaseIds", Collections3.extractToList(internalPurchaseList, "id"));
            paramConfigMap.put("refType", 0);
            List<InternalPurchaseConfigVO> configVos = internalPurchaseConfigDao.getInternalPurchaseList(paramConfigMap);
            List<InternalPurchaseThemeOutputDto> list = internalPurchaseList.stream().map(n -> {
                InternalPurchaseThemeOutputDto item = new InternalPurchaseThemeOutputDto();
                BeanUtils.copyProperties(n, item);
                // Store ids are matched to each purchase in memory and converted to strings.
                List<String> storeIds = configVos.stream().filter(a -> a.getPurchaseId().equals(n.getId())).map(a -> a.getLimitId().toString()).collect(Collectors.toList());
                item.setStoreIds(storeIds);
                return item;
            }).collect(Collectors.toList());

            pageResult.setListObj(list);
        });

        return pageResult;

    }

}

package com.calvatro.basics.patchgroupon.business.read.manage.impl;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.PatchGrouponInstEntityDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstQueryDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.GrouponDetailListDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.vo.AttendeeVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponListItemVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import ody.soa.promotion.response.PromotionConfViewResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;


    @Resource
    PatchGrouponStockLmtDAO patchGrouponStockLmtDaoRead;

    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;

    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;

    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    @Resource(name ="merchantProductRemoteService")
    private MerchantProductRemoteService productRemoteService;

    @Autowired
    private PriceRemoteService priceRemoteService;

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private HttpServletRequest request;

    @Autowired
    private PromotionConfReadManage promotionConfReadManage;


    /**
     * 获取拼团列表
     */
    private PageResult<PatchGrouponListItemVO> getGroupList(PatchGrouponInfoInputVO patchGrouponInfoInputVO){
        PageResult<PatchGrouponListItemVO> pageResult = new PageResult<>();
        Long companyId = SystemContext.getCompanyId();
        String channelCode = ChannelUtils.getChannelCode();
        if (StringUtil.isBlank(channelCode)) {
            logger.error(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage() + "\n参数：" + patchGrouponInfoInputVO.toString());
            throw OdyExceptionFactory.businessException("050194");
        }
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // A config flag of 0 sets the medical type here; it is then used as a "not equal" filter
        // on stock limits, and any other flag or missing config clears it so no medical filter
        // applies.
        if(viewResponse != null && viewResponse.getFlag() == 0){
            patchGrouponInfoInputVO.setMedicalType(MedicalTypeEnum.MEDICAL_TYPE_1.getType());
        }else{
            patchGrouponInfoInputVO.setMedicalType(null);
        }
        patchGrouponInfoInputVO.setCompanyId(companyId);
        patchGrouponInfoInputVO.setChannelCode(channelCode);
        patchGrouponInfoInputVO.setFilterSerialParent(true);
        //获取总数量
        int total = countPatchGrouponThemeList(patchGrouponInfoInputVO);
        pageResult.setTotal(total);
        pageResult.setListObj(new ArrayList<>());
        // Returns an empty list instead of null so callers can iterate the result without a check.
        if(total == 0){
            return pageResult;
        }
        List<PatchGrouponThemePO> patchGrouponResultPoList = queryPatchGrouponThemeList(patchGrouponInfoInputVO);

        // Duplicate theme ids keep the first row, so a theme listed twice still yields a single
        // map entry; the key set then drives every later batch query.
        Map<Long, PatchGrouponThemePO> themeIdMap = patchGrouponResultPoList.stream().collect(Collectors.toMap(PatchGrouponThemePO::getId, Function.identity(),(s1, s2) -> s1));
        if (CollectionUtils.isEmpty(themeIdMap.keySet())) {
            return pageResult;
        }

        //获取限购信息
        PatchGrouponStockLmtPOExample stockLmtPOExample = new PatchGrouponStockLmtPOExample();
        // Only product types 0, 2 and 4 that are not deleted and can be sold become list rows; a
        // theme with no such row is dropped from the output.
        PatchGrouponStockLmtPOExample.Criteria stockCriteria = stockLmtPOExample.createCriteria()
                .andRefPatchGrouponThemeIn(new ArrayList<>(themeIdMap.keySet()))
                .andTypeOfProductIn(Arrays.asList(0,2,4))
                .andIsDeletedEqualTo(0)
                .andCanSaleEqualTo(1);
        if(patchGrouponInfoInputVO.getMedicalType() != null){
            stockCriteria.andMedicalTypeNotEqualTo(patchGrouponInfoInputVO.getMedicalType());
        }
        List<PatchGrouponStockLmtPO> stockLmts = patchGrouponStockLmtDaoRead.selectByExample(stockLmtPOExample);
        // Without stock-limit rows there are no products to show, so the page comes back empty
        // while total still reflects the theme count.
        if (CollectionUtils.isEmpty(stockLmts)) {
            return pageResult;
        }

        //销售区域校验 start
        Set<Long> mpIds = stockLmts.stream().map(PatchGrouponStockLmtPO::getMerchantProductId).collect(Collectors.toSet());
        Long areaCode = patchGrouponInfoInputVO.getAreaCode();
        Map<Long, Boolean> resultMap = new HashMap<>();
        // The sale-area check runs only when the caller gives an area code; otherwise canAreaSold
        // stays unset on every item.
        if (null != areaCode && Collections3.isNotEmpty(mpIds)) {
            resultMap.putAll(productRemoteService.checkMerchantProductSaleArea(new ArrayList<>(mpIds), areaCode));
        }
        //销售区域校验 end

        //批量查询活动主图
        Map<Long, MktActivityImagesPO> imagesPoMap = getPatchGrouponActivityMainUrl(new ArrayList<>(themeIdMap.keySet()), companyId);

        //批量查商品信息
        Map<Long, MerchantProductVO> mpMapByMpIds = productInfoRemoteService.getMpMapByMpIds(new ArrayList<>(mpIds), 1);

        //查基础售价
        List<MerchantProductPriceChannelVO> productPriceDtoList = priceRemoteService.getPriceByChannelCode(new ArrayList<>(mpIds), PromotionDict.DEFAULT_ISONLINE_TURE, null, channelCode);
        // Price rows are keyed by their id, which is looked up with the merchant product id below;
        // a later duplicate id overwrites an earlier one.
        Map<Long, MerchantProductPriceChannelVO> priceDtoMap = new HashMap<>();
        if(Collections3.isNotEmpty(productPriceDtoList)){
            for (MerchantProductPriceChannelVO channelVO : productPriceDtoList) {
                priceDtoMap.put(channelVO.getId(), channelVO);
            }
        }

        //按主题查询参团明细
        Map<Long, List<PatchGrouponDetailPO>> grouponDetailList = getGrouponDetails(new ArrayList<>(themeIdMap.keySet()));

        List<PatchGrouponListItemVO> patchGrouponInfoOutputVoList = new ArrayList<>();
        for (PatchGrouponStockLmtPO stockLmtPO : stockLmts) {
            if (themeIdMap.containsKey(stockLmtPO.getRefPatchGrouponTheme())) {
                PatchGrouponThemePO patchGrouponThemePo = themeIdMap.get(stockLmtPO.getRefPatchGrouponTheme());
                PatchGrouponListItemVO patchGrouponInfoOutputVO = new PatchGrouponListItemVO();
                patchGrouponInfoOutputVO.setPatchGrouponId(patchGrouponThemePo.getId());
                //计算主题团的参团数量
                List<PatchGrouponDetailPO> patchGrouponDetailPOS = grouponDetailList.get(patchGrouponThemePo.getId());
                if(CollectionUtils.isNotEmpty(patchGrouponDetailPOS)){
                    List<Long> detailMpIds = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
                    // Counts only paid, completed detail rows for this same merchant product, so
                    // each product row of a multi-product theme shows its own joined count rather
                    // than the theme total.
                    long matchCount  = detailMpIds.stream().filter(item1-> item1.equals(stockLmtPO.getMerchantProductId())).count();
                    patchGrouponInfoOutputVO.setJoinedMembers(matchCount);
                }else {
                    patchGrouponInfoOutputVO.setJoinedMembers(0L);
                }
                patchGrouponInfoOutputVO.setPatchGrouponStartTime(patchGrouponThemePo.getEffStartDate());
                patchGrouponInfoOutputVO.setPatchGrouponEndTime(patchGrouponThemePo.getEffEndDate());
                patchGrouponInfoOutputVO.setPatchGrouponTitle(patchGrouponThemePo.getActivityTitle());
                //取活动图片
                if(imagesPoMap!= null && imagesPoMap.containsKey(patchGrouponThemePo.getId())){
                    MktActivityImagesPO imagesPO = imagesPoMap.get(patchGrouponThemePo.getId());
                    patchGrouponInfoOutputVO.setPatchGrouponMainPicUrl(imagesPO != null?imagesPO.getMpPicUrl():null);
                }
                patchGrouponInfoOutputVO.setPatchGrouponDesc(patchGrouponThemePo.getDescription());
                patchGrouponInfoOutputVO.setCustomerLimit(patchGrouponThemePo.getCustomerLimit());
                patchGrouponInfoOutputVO.setDescContent(patchGrouponThemePo.getDescription());
                patchGrouponInfoOutputVO.setGrouponType(0);
                patchGrouponInfoOutputVO.setTotalMembers(patchGrouponThemePo.getGroupMembers());
                // Issues one shipping-config lookup per output row, inside the loop.
                patchGrouponInfoOutputVO.setIsFreePost(getPatchGrouponThemeShipingConfig(patchGrouponThemePo.getId()));
                patchGrouponInfoOutputVO.setAvailableFlag(1);
                PatchGrouponInstEntityDTO instEntityDTO = new PatchGrouponInstEntityDTO();
                instEntityDTO.setMpId(stockLmtPO.getMerchantProductId());
                instEntityDTO.setThemeId(stockLmtPO.getRefPatchGrouponTheme());
                patchGrouponInfoOutputVO.setCatptainDiscount(patchGrouponThemePo.getCaptainDiscount());
                MerchantProductVO item = new MerchantProductVO();
                item.setGrouponPrice(stockLmtPO.getGrouponPrice());
                MerchantProductVO merchantProductVO = mpMapByMpIds.get(stockLmtPO.getMerchantProductId());
                if (merchantProductVO != null) {
                    //商品信息
                    item.setPicUrl(merchantProductVO.getPicUrl());
                    item.setProductId(merchantProductVO.getProductId());
                    item.setName(merchantProductVO.getName());
                    //品牌信息
                    item.setBrandPicUrl(merchantProductVO.getBrandPicUrl());
                    item.setBrandName(merchantProductVO.getBrandName());
                    item.setSeriesId(merchantProductVO.getSeriesId());
                    item.setBrandId(merchantProductVO.getBrandId());
                    item.setAttributes(merchantProductVO.getAttributes());
                    item.setMpCode(merchantProductVO.getMpCode());
                }

                item.setMpId(stockLmtPO.getMerchantProductId());
                item.setMerchantId(stockLmtPO.getMerchantId());
                item.setStoreId(stockLmtPO.getStoreId());
                // A product with no channel price keeps a null sale price rather than failing.
                if(priceDtoMap.containsKey(item.getMpId())){
                    MerchantProductPriceChannelVO channelVO = priceDtoMap.get(item.getMpId());
                    item.setSalePrice(channelVO.getSalePriceWithTax());
                }
                item.setTypeOfProduct(stockLmtPO.getTypeOfProduct());

                // Left unset when the area check was skipped or gave no answer for this product.
                if(resultMap.containsKey(stockLmtPO.getMerchantProductId())) {
                    item.setCanAreaSold(resultMap.get(stockLmtPO.getMerchantProductId()));
                }
                patchGrouponInfoOutputVO.setProductInfo(Collections.singletonList(item));
                patchGrouponInfoOutputVoList.add(patchGrouponInfoOutputVO);
            }
        }

        //参团人数降序，开团时间升序排序
        patchGrouponInfoOutputVoList.sort(Comparator.comparing(PatchGrouponListItemVO::getJoinedMembers)
                .reversed().thenComparing(PatchGrouponListItemVO::getPatchGrouponStartTime));
        pageResult.setListObj(patchGrouponInfoOutputVoList);
        // Total is the theme count from countPatchGrouponThemeList, while the list holds one row
        // per stock-limit product, so the list size can differ from total.
        pageResult.setTotal(total);
        return pageResult;
    }


    /**
     * detail entity 转attri
     */
    private List<AttendeeVO> patchGrouponDetailToAttr(List<PatchGrouponDetailPO> poList){
        List<AttendeeVO> list = Lists.newArrayList();
        if(CollectionUtils.isEmpty(poList)){
            return list;
        }
        List<UserAPIDTO> userByIds = userRemoteService.getUserByIds(poList.stream().map(
                PatchGrouponDetailPO::getCustomerId).collect(Collectors.toList()),
                InputDTOBuilder.getCompanyId(), true);
        //头像可能为空，不能用Collectors.toMap
        Map<Long,String> userMap = new HashMap<>();
        for (UserAPIDTO user : userByIds) {
            userMap.put(user.getId(), user.getHeadPicUrl());
        }
        for (PatchGrouponDetailPO patchGrouponDetailPO : poList) {
            AttendeeVO attendeeVO = new AttendeeVO();
            attendeeVO.setCustomerId(patchGrouponDetailPO.getCustomerId());
            // Users missing from the remote result get a null icon but still appear in the list.
            attendeeVO.setIconUrl(userMap.get(patchGrouponDetailPO.getCustomerId()));
            attendeeVO.setUserName(patchGrouponDetailPO.getReceiveMember());
            attendeeVO.setJoinTime(patchGrouponDetailPO.getJoinTime());
            list.add(attendeeVO);
        }
        return list;
    }


    /**
     * 获取参团列表（排除当前用户）
     */
    private PageInfo<PatchGrouponInstPO> getGrouponList(PatchGrouponInfoDetailVO patchGrouponInfoDetailVO) {
        // The user token comes from the request header, or the query parameter if the header is
        // blank, and is set before reading member info so the current user can be excluded.
        String ut = getUt(request);
        MemberContainer.setUt(ut);
        PatchGrouponInstQueryDTO queryDTO = new PatchGrouponInstQueryDTO();
        Long userId = null;
        UserInfo userInfo = MemberContainer.getUserInfo();
        if(userInfo !=null){
            userId = userInfo.getUserId();
        }
        logger.info("获取拼团参团列表，查询当前用户id={}", userId);
        // A null id means no logged-in user, so the query excludes nobody.
        queryDTO.setExcludeUserId(userId);
        queryDTO.setStatuses(Arrays.asList(1, 2));
        queryDTO.setRefPatchGrouponTheme(patchGrouponInfoDetailVO.getPatchGrouponThemeId());
        //分页
        PageHelper.startPage(patchGrouponInfoDetailVO.getCurrentPage(), patchGrouponInfoDetailVO.getItemsPerPage());
        List<PatchGrouponInstPO> instPageResult = patchGrouponInstDaoRead.selectExcludeAssignUserId(queryDTO);
        //构建分页结构
        return new PageInfo<>(CollectionUtils.isEmpty(instPageResult) ? new ArrayList<>() : instPageResult);
    }

    private String getUt(HttpServletRequest req) {
        String ut = req.getHeader("ut");
        if (StringUtil.isBlank(ut)) {
            ut = req.getParameter("ut");
        }

        // Normalises the token to lower case and strips all spaces, tabs and line breaks, so " AB
        // c\n" becomes "abc".
        if (ut != null) {
            ut = ut.trim();
            ut = ut.toLowerCase();
            ut = ut.replaceAll(" ", "");
            ut = ut.replaceAll("\t", "");
            ut = ut.replaceAll("\r", "");
            ut = ut.replaceAll("\n", "");
            return ut;
        } else {
            return null;
        }
    }


    private Map<Long, List<PatchGrouponDetailPO>> getGrouponDetails(List<Long> refPatchGrouponThemeTd) {
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailExample.createCriteria();
        criteria.andRefPatchGrouponThemeIn(refPatchGrouponThemeTd);
        // Only details with status 3 and payment status 1 count as joined members.
        criteria.andStatusEqualTo(3);
        criteria.andPaymentStatusEqualTo(1);
        //查询拼团主题关联的参团用户
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = patchGrouponDetailDaoRead.selectByExample(detailExample);
        if(CollectionUtils.isEmpty(patchGrouponDetailPOS)){
            return Maps.newHashMap();
        }
        // Groups by theme id; themes with no qualifying details have no key, and callers must
        // treat the missing key as zero.
        return patchGrouponDetailPOS.stream().collect(Collectors.groupingBy(PatchGrouponDetailPO::getRefPatchGrouponTheme));
    }

    /**
     * 根据参团id获取参团明细
     */
    private GrouponDetailListDTO getGrouponDetailListByInstId(List<Long> instId){
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailExample.createCriteria();
        criteria.andRefPatchGrouponInstIn(instId);
        criteria.andStatusEqualTo(3);
        criteria.andPaymentStatusEqualTo(1);
        //查询参团实例关联的参团用户
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = patchGrouponDetailDaoRead.selectByExample(detailExample);
        // Ids are taken before the empty check; an empty query result makes this method return
        // null, not an empty DTO.
        List<Long> userIds  = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getCustomerId).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(patchGrouponDetailPOS)){
            return null;
        }
        GrouponDetailListDTO listDTO = new GrouponDetailListDTO();
        // Sorting by create time before grouping keeps each instance's list in creation order,
        // since groupingBy keeps encounter order within each list.
        Map<Long, List<PatchGrouponDetailPO>> collect = patchGrouponDetailPOS.stream().sorted(Comparator.comparing(BasePO ::getCreateTime)).collect(Collectors.groupingBy(PatchGrouponDetailPO::getRefPatchGrouponInst));
        listDTO.setGrouponDetailMap(collect);
        listDTO.setUserIds(userIds);
        return listDTO;
    }


    /**
     * Long.valueOf on the company id throws if it is null, so companyId must be set on the input
     * first.
     */
    public Integer countPatchGrouponThemeList(PatchGrouponInfoInputVO inputVO) {
        Map<String,Object> map = convert2Map(inputVO, Long.valueOf(inputVO.getCompanyId()));
        return patchGrouponThemeDaoRead.countPatchGrouponThemeList(map);
    }

    public List<PatchGrouponThemePO> queryPatchGrouponThemeList(PatchGrouponInfoInputVO inputVO) {
        Map<String,Object> map = convert2Map(inputVO, Long.valueOf(inputVO.getCompanyId()));
        return patchGrouponThemeDaoRead.queryPatchGrouponThemeList(map);
    }

    private  Map<String,Object> convert2Map(PatchGrouponInfoInputVO data, Long companyId){
        Map<String,Object> params = new HashMap<>();
        List<Integer> status = new ArrayList<>();
        // Only themes with status 4 are counted and listed.
        status.add(4);
        params.put("statusList",status);
        params.put("medicalType", data.getMedicalType());
        params.put("companyId", companyId);
        params.put("isDeleted", 0);
        params.put("channelCode", data.getChannelCode());
        params.put("filterSerialParent", data.isFilterSerialParent());
        // An items-per-page of 0 sends no paging keys, so the theme query returns every match.
        if (data.getItemsPerPage() != 0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        return params;
    }

}

/*
 * Builds the paged list of groupon instances for the management side. The public entry point
 * narrows the request to the merchant ids from functionFilter. queryGrouponInstListMigrate turns
 * the request into a PatchGrouponInstInputDTO, parsing slash or dash date strings and mapping
 * status codes. The private queryGrouponInstList runs a list query and a count query, both with
 * parameter maps from convert2Map. Each row then gets a picture: its theme's main activity image,
 * or, only when no theme image rows come back at all, the main picture of the merchant product
 * linked to its theme. Finally the rows are copied into GrouponInstVO objects.
 */
package com.calvatro.back.groupon.business.read.manage.groupon.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.group.model.dto.GrouponInstDTO;
import com.calvatro.back.groupon.business.read.manage.groupon.GrouponInstReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponInstResultDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.jsoup.helper.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("grouponInstReadManage")
public class GrouponInstReadManageImpl implements GrouponInstReadManage {

    /**
     * Supplies the merchant ids that are put on the request as the merchantIds query filter.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    /**
     * Reads the rows that link a groupon theme to a merchant product; used only for the fallback
     * picture lookup.
     */
    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;

    /**
     * Runs both the page query and the count query over the same parameter map.
     */
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;

    @Resource
    MktActivityImagesDAO mktActivityImagesDAO;

    /**
     * Remote product service used to fetch product base data, including main picture URLs, for the
     * fallback pictures.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;


    /**
     * Returns one page of groupon instances as view objects, with the total taken from the
     * separate count query; the request's inner DTO is changed in place by setting its merchant
     * ids.
     */
    @Override
    public PagerResponseVO<GrouponInstVO> queryGrouponInstList(PagerRequestVO<GrouponInstDTO> pagerRequestVO) {

        PagerResponseVO<GrouponInstVO> pagerResponseVO = new PagerResponseVO<GrouponInstVO>();
        List<Long> hasFunctionMerchant = functionFilter.getHasFunctionMerchant();
        // An empty merchant list gets -1 so that the merchantIds filter always carries at least
        // one value.
        if (Collections3.isEmpty(hasFunctionMerchant))
            hasFunctionMerchant.add(-1L);
        pagerRequestVO.getObj().setMerchantIds(hasFunctionMerchant);
        PageResult<PatchGrouponInstResultDTO> pageResult = this.queryGrouponInstListMigrate(pagerRequestVO);
        // A page with no rows returns a response whose total and list were never set.
        if (pageResult != null && CollectionUtils.isEmpty(pageResult.getListObj())) {
            return pagerResponseVO;
        } else {
            List<PatchGrouponInstResultDTO> dtos = pageResult.getListObj();
            List<GrouponInstVO> grouponInstVoList = new ArrayList<GrouponInstVO>();
            GrouponInstVO grouponInstVO = null;
            // Copies each row field by field; status 1 is reported as 2, which pairs with the
            // filter in queryGrouponInstListMigrate where asking for status 2 also matches stored
            // status 1.
            for (PatchGrouponInstResultDTO resultDTO : dtos) {
                grouponInstVO = new GrouponInstVO();
                grouponInstVO.setActivityTitle(resultDTO.getActivityTitle());
                grouponInstVO.setCatptainId(resultDTO.getCatptainId());
                grouponInstVO.setGrouponInstId(resultDTO.getGrouponInstId());
                grouponInstVO.setLaunchTime(resultDTO.getLaunchTime());
                grouponInstVO.setGrouponThemeId(resultDTO.getGrouponThemeId());
                // 状态1对外显示为2
                grouponInstVO.setGrouponStatus(
                        resultDTO.getGrouponStatus().equals(Integer.valueOf(1)) ?
                                2 :
                                resultDTO.getGrouponStatus().intValue());
                grouponInstVO.setGrouponPrice(resultDTO.getGrouponPrice());
                grouponInstVO.setCompletedTime(resultDTO.getCompletedTime());
                grouponInstVO.setGrouponThemePicUrl(resultDTO.getGrouponOrderThemePicUrl());
                grouponInstVO.setGrouponThemePicTitle(resultDTO.getGrouponOrderThemePicTitle());
                grouponInstVO.setTotalMembers(resultDTO.getTotalMembers());
                grouponInstVO.setChannelCode(resultDTO.getChannelCode());
                grouponInstVoList.add(grouponInstVO);
            }
            // The total is the count of all matching instances, not the size of this page.
            pagerResponseVO.setTotal(pageResult.getTotal());
            pagerResponseVO.setListObj(grouponInstVoList);
            return pagerResponseVO;
        }

    }


    /**
     * Maps the request DTO and paging values onto the input DTO consumed by the private
     * queryGrouponInstList; blank date strings and null statuses leave those filters unset.
     */
    private PageResult<PatchGrouponInstResultDTO> queryGrouponInstListMigrate(PagerRequestVO<GrouponInstDTO> pagerRequestVO) {
        PatchGrouponInstInputDTO grouponInstInputDTO = new PatchGrouponInstInputDTO();
        GrouponInstDTO orderDTO = pagerRequestVO.getObj();
        grouponInstInputDTO.setActivityTitle(orderDTO.getActivityTitle());
        grouponInstInputDTO.setCatptainId(orderDTO.getCatptainId());
        grouponInstInputDTO.setGrouponInstId(orderDTO.getGrouponInstId());
        grouponInstInputDTO.setMerchantIds(orderDTO.getMerchantIds());
        if (StringUtils.isNotBlank(orderDTO.getStartGrouponTime())) {
            // A value with a slash between characters splits into more than one piece and is
            // parsed with the slash pattern; anything else is parsed with the dash pattern.
            if (orderDTO.getStartGrouponTime().split("/").length > 1) {
                grouponInstInputDTO.setStartGrouponTime(DateUtil.parseDate(orderDTO.getStartGrouponTime(), "yyyy/MM/dd HH:mm:ss"));
            } else {
                grouponInstInputDTO.setStartGrouponTime(DateUtil.parseDate(orderDTO.getStartGrouponTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        if (StringUtils.isNotBlank(orderDTO.getEndGrouponTime())) {
            if (orderDTO.getEndGrouponTime().split("/").length > 1) {
                grouponInstInputDTO.setEndGrouponTime(DateUtil.parseDate(orderDTO.getEndGrouponTime(), "yyyy/MM/dd HH:mm:ss"));
            } else {
                grouponInstInputDTO.setEndGrouponTime(DateUtil.parseDate(orderDTO.getEndGrouponTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        if (orderDTO.getGrouponInstStatus() != null) {
            //状态为2时，后端查询拼团状态为1，2的所有数据
            if (orderDTO.getGrouponInstStatus().equals(2)) {
                grouponInstInputDTO.setGrouponOrderStatus(null);
                grouponInstInputDTO.setGrouponOrderStatusList(Arrays.asList(new Integer[]{1, 2}));
            } else if (!orderDTO.getGrouponInstStatus().equals(-1)) {
                grouponInstInputDTO.setGrouponOrderStatus(orderDTO.getGrouponInstStatus());
            }
        }

        // An empty channel code is not copied, so the channelCode parameter stays null.
        if (orderDTO.getChannelCode() != null && orderDTO.getChannelCode().length() != 0) {
            grouponInstInputDTO.setChannelCode(orderDTO.getChannelCode());
        }
        //页数
        grouponInstInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());
        //每页的数量
        grouponInstInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
        PageResult<PatchGrouponInstResultDTO> outputDTO = null;
        outputDTO = queryGrouponInstList(grouponInstInputDTO);
        return outputDTO;
    }


    /**
     * 查询拼团订单列表
     */
    private PageResult<PatchGrouponInstResultDTO> queryGrouponInstList(PatchGrouponInstInputDTO inputDTO) {
        //获取返回结果ResultDTO
        PageResult<PatchGrouponInstResultDTO> pageResult = new PageResult<>();
        // Runs the list and count queries, then fills in picture data on each returned row before
        // handing back the page.
        List<PatchGrouponInstResultDTO> orderResultDtoList = null;
        int total = 0;
        // The company id from the current system context is added to both queries' parameters.
        Long companyId = SystemContext.getCompanyId();
        //查询拼团订单
        orderResultDtoList = this.queryPatchGrouponInstForOrder(inputDTO, companyId);
        // The count runs before the emptiness check, so it is executed even when the page has no
        // rows.
        total = this.countPatchGrouponInstForOrder(inputDTO, companyId);
        //如果没有拼团订单，返回空结果
        if (Collections3.isEmpty(orderResultDtoList)) {
            // Returns without setting total or list, which the caller treats as an empty page.
            return pageResult;
        }
        // Theme ids of the rows, used to look up main activity images for those themes.
        List<Long> list = Collections3.extractToList(orderResultDtoList, "grouponThemeId");
        //查询主题配置的活动图片
        List<MktActivityImagesPO> activityImagesPoList = this.queryGrouponOrderThemeImages(list);
        // The total is set only once the page is known to contain rows.
        pageResult.setTotal(total);
        // The fallback below runs only when no image rows came back at all; if some themes have
        // images and others do not, the rows without one get the placeholder title from
        // combinationGrouponOrder instead of a product picture.
        if (Collections3.isNotEmpty(activityImagesPoList)) {
            //装配拼团订单，通过返回的主题图片，补全拼团的orderDto的图片信息
            this.combinationGrouponOrder(orderResultDtoList, activityImagesPoList);
        } else {
            List<Long> themeIds = Collections3.extractToList(orderResultDtoList, "grouponThemeId");
            PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
            patchGrouponMpPoExample.createCriteria().andRefPatchGrouponThemeIn(themeIds);
            // Finds the merchant product linked to each theme so its main picture can stand in for
            // the missing theme image.
            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
            if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
                // Theme id to link row, used to find each instance's product id.
                Map<Long, PatchGrouponMpPO> mapPo = Collections3.extractToMap(patchGrouponMpPoList, "refPatchGrouponTheme");
                List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");
                Map<Long, String> map = this.getMerchantProductPicturesBatch(mpIds);
                // A null or empty map means no product returned a non-blank main picture, so no
                // row is changed.
                if (map != null && map.size() > 0) {
                    for (PatchGrouponInstResultDTO dto : orderResultDtoList) {
                        PatchGrouponMpPO mpVo = mapPo.get(dto.getGrouponThemeId());
                        // Rows with no linked product, or whose product has no picture, keep a
                        // null picture URL.
                        if (mpVo != null && map.get(mpVo.getMpId()) != null) {
                            dto.setGrouponOrderThemePicUrl(map.get(mpVo.getMpId()));
                        }

                    }
                }


            }

        }
        pageResult.setListObj(orderResultDtoList);
        return pageResult;
    }

    /**
     * 按查询条件获取拼团订单
     */
    private List<PatchGrouponInstResultDTO> queryPatchGrouponInstForOrder(PatchGrouponInstInputDTO inputDTO, Long companyId) {
        // Builds its parameters with convert2Map, the same way countPatchGrouponInstForOrder does,
        // so the list and the total use the same filters.
        Map<String, Object> map = this.convert2Map(inputDTO, companyId);
        return patchGrouponInstDaoRead.queryPatchGrouponInstList(map);
    }

    /**
     * 按查询条件统计拼团订单数量
     */
    private int countPatchGrouponInstForOrder(PatchGrouponInstInputDTO inputDTO, Long companyId) {
        Map<String, Object> map = this.convert2Map(inputDTO, companyId);
        return patchGrouponInstDaoRead.countPatchGrouponInst(map);
    }

    /**
     * Translates the input DTO into the named parameters read by the DAO queries; null values are
     * still put in the map for most keys.
     */
    private Map<String, Object> convert2Map(PatchGrouponInstInputDTO data, Long companyId) {
        Map<String, Object> params = new HashMap<>();
        // The instance id is passed under the key grouponOrderId.
        params.put("grouponOrderId", data.getGrouponInstId());
        params.put("catptainId", data.getCatptainId());
        if (data.getActivityTitle() != null) {
            // The title is wrapped in % on both sides, so a title such as sale matches any
            // activity title that contains it.
            params.put("activityTitle", "%" + data.getActivityTitle() + "%");
        }
        params.put("grouponOrderStatus", data.getGrouponOrderStatus());
        if (Collections3.isNotEmpty(data.getGrouponOrderStatusList())) {
            params.put("grouponOrderStatusList", data.getGrouponOrderStatusList());
        }
        params.put("startGrouponTime", data.getStartGrouponTime());
        params.put("endGrouponTime", data.getEndGrouponTime());
        // An items-per-page value of 0 leaves out both paging keys.
        if (data.getItemsPerPage() != 0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        // isDeleted is always passed as 0, along with the company id from the caller.
        params.put("isDeleted", 0);
        params.put("companyId", companyId);
        params.put("channelCode", data.getChannelCode());
        params.put("merchantIds", data.getMerchantIds());
        return params;
    }

    /**
     * Loads image rows for the given theme ids, restricted by a fixed ref type and the
     * main-picture flag; returns null on failure or when nothing matches.
     */
    private List<MktActivityImagesPO> queryGrouponOrderThemeImages(List<Long> grouponThemePoList) {
        MktActivityImagesPOExample activityImagesPoExample = new MktActivityImagesPOExample();
        MktActivityImagesPOExample.Criteria criteria = activityImagesPoExample.createCriteria();
        criteria.andRefThemeIn(grouponThemePoList);
        criteria.andRefTypeEqualTo(3);
        criteria.andIsMainPicEqualTo(1);
        List<MktActivityImagesPO> activityImagesPoList = null;
        try {
            activityImagesPoList = mktActivityImagesDAO.selectByExample(activityImagesPoExample);
        } catch (Exception e) {
            // A failing query is logged and yields null, which sends the caller down the
            // product-picture fallback.
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error(PatchGrouponResultCodeDict.QUERY_THEME_IMAGES_EXCEPTION.getCode(), e);
            return null;
        }
        // An empty result is also returned as null, so the caller only has to test for one "no
        // images" case.
        if (activityImagesPoList == null || Collections3.isEmpty(activityImagesPoList)) {
            LogUtils.getLogger(this.getClass()).warn("没有拼团活动对应的Images信息");
            return null;
        }
        return activityImagesPoList;
    }


    /**
     * 组装拼团订单，补全拼团的orderDto的图片信息
     */
    private void combinationGrouponOrder(List<PatchGrouponInstResultDTO> orderResultDtoList,
                                         List<MktActivityImagesPO> activityImagesPoList) {
        // Image rows keyed by theme id, so each instance finds its theme's image by map lookup.
        Map<Long, MktActivityImagesPO> activityImagesMap = Collections3.extractToMap(activityImagesPoList, "refTheme");
        for (PatchGrouponInstResultDTO grouponInstPo : orderResultDtoList) {
            if (activityImagesMap.containsKey(grouponInstPo.getGrouponThemeId())) {
                MktActivityImagesPO activityImagesPo = activityImagesMap.get(grouponInstPo.getGrouponThemeId());
                grouponInstPo.setGrouponOrderThemePicUrl(activityImagesPo.getMpPicUrl());
                grouponInstPo.setGrouponOrderThemePicTitle(activityImagesPo.getMpPicTitle());
            } else {
                // Instances whose theme has no image keep no URL but get a fixed placeholder
                // title.
                grouponInstPo.setGrouponOrderThemePicTitle("暂时没有设置活动主题图片");
            }
        }
    }

    /**
     * Returns product id to main picture URL, skipping products with a blank URL; returns null
     * when the remote lookup finds no products.
     */
    public Map<Long, String> getMerchantProductPicturesBatch(List<Long> mpIds) {

        Map<Long, MerchantProductListByPageOutDTO> productBaseMap = getProductBaseInfo(mpIds);
        if (Collections3.isEmpty(productBaseMap)) {
            return null;
        }
        Map<Long, String> map = new HashMap<>();
        for (Map.Entry<Long, MerchantProductListByPageOutDTO> product : productBaseMap.entrySet()) {
            MerchantProductListByPageOutDTO mpDTO = product.getValue();
            if (!StringUtil.isBlank(mpDTO.getMainPictureUrl()))
                map.put(product.getKey(), mpDTO.getMainPictureUrl());
        }
        return map;
    }

    /**
     * Fetches product base data for the given ids and keys it by product id; an empty remote
     * result becomes an empty map rather than null.
     */
    public Map<Long, MerchantProductListByPageOutDTO> getProductBaseInfo(List<Long> mpIdList) {
        List<MerchantProductListByPageOutDTO> productBaseList = merchantProductRemoteService.queryProductBaseList(mpIdList);
        if (Collections3.isEmpty(productBaseList))
            return new HashMap<>();
        Map<Long, MerchantProductListByPageOutDTO> productBaseMap = Collections3.extractToMap(productBaseList, "id");
        return productBaseMap;
    }

}

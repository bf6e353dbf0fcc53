/*
 * Serves the read side of group-buy instances: a paged instance list for order screens, a detailed
 * view of one instance for a calling user, and a paged list of open instances to recommend for a
 * theme. The list path builds one parameter map for both the row query and the count, then
 * attaches a picture to each row, taken from theme main images or, when none come back, from
 * products linked to the theme. The detail and recommend paths read the theme through GrouponCache
 * under the theme cache key and fill the cache from the database on a miss. Remote user, product,
 * store, stock and promotion-config services add masked names, pictures, attributes, the merchant
 * logo, sale stock and a status override. The class keeps no state of its own beyond its injected
 * collaborators.
 */
package com.calvatro.basics.patchgroupon.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.PromotionNumberManage;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.activityapply.model.constant.ActivityApplyConstant;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttNameOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.PromotionCommonUtils;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponInstReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponDetailMpCountDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.StorePageResponseDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponInstResultDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.AttendeeVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstInputVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstOutputVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSummaryOutputVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoInputVO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.DomainContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.promotion.response.PromotionConfViewResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.helper.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Every public method rebuilds its result from DAO reads and remote calls on each call; the
 * injected DAOs and services below are the only fields besides the logger.
 */
@Service("patchGrouponInstReadManage")
public class PatchGrouponInstReadManageImpl implements PatchGrouponInstReadManage {

    private static final Logger logger = LoggerFactory.getLogger(PatchGrouponInstReadManageImpl.class);

    @Autowired
    private UserRemoteService userRemoteService;

    /**
     * Theme rows, read only through selectByExample when the theme cache has no entry for the
     * requested theme id.
     */
    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;

    /**
     * Instance rows: queried through the custom list and count statements fed by convert2Map, and
     * through example queries by id, theme, status and channel.
     */
    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;

    /**
     * Per-attendee detail rows of an instance, holding customer, product, order code, join time
     * and status.
     */
    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;

    /**
     * Activity image rows; only main pictures of ref type 3 are read, to decorate the order list.
     */
    @Resource
    MktActivityImagesDAO mktActivityImagesDAO;

    /**
     * Products linked to a theme, used both as the picture fallback in the order list and to
     * resolve the current product row in the detail view.
     */
    @Resource
    PatchGrouponMpDAO patchGrouponMpDaoRead;

    /**
     * Supplies product pictures keyed by mpId and product VOs keyed by mpId.
     */
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;

    /**
     * Source of the configured default head picture for recommended captains.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Supplies series attributes and basic product data (name, price, product id) for the detail
     * view.
     */
    @Resource(name = "merchantProductRemoteService")
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * Returns sale-stock counts per mpId for the detail view.
     */
    @Resource
    private PromotionNumberManage promotionNumberManage;


    /**
     * Its promotion config flag decides whether a medical-type product forces status 6 in the
     * detail view.
     */
    @Autowired
    private PromotionConfReadManage promotionConfReadManage;


    /**
     * Runs the list query and the count with equal filters, then enriches the page with pictures.
     * An empty page returns a fresh PageResult with no total and no rows; otherwise the total is
     * set and each row gets a picture. The fallback to product pictures runs only when the image
     * query yields nothing at all, so if some themes have a main image and others do not, the
     * others get only the placeholder title.
     */
    @Override
    public PageResult<PatchGrouponInstResultDTO> queryGrouponOrderList(CommonInputDTO<PatchGrouponInstInputDTO> commonInputDTO) {

        PageResult<PatchGrouponInstResultDTO> pageResult = new PageResult<>();

        PatchGrouponInstInputDTO inputDTO = commonInputDTO.getData();

        List<PatchGrouponInstResultDTO> orderResultDtoList = null;

        int total = 0;

        orderResultDtoList = this.queryPatchGrouponInstForOrder(inputDTO,commonInputDTO.getCompanyId());
        // The count comes from its own parameter map built from the same input, so it sees the
        // same filters as the list query; it is stored only once the page turns out non-empty.
        total = this.countPatchGrouponInstForOrder(inputDTO,commonInputDTO.getCompanyId());

        if (Collections3.isEmpty(orderResultDtoList)) {
            return pageResult;
        }

        // Collects the theme id of every row on this page, by property name, as input for the
        // main-image lookup.
        List<Long> list = Collections3.extractToList(orderResultDtoList, "grouponThemeId");

        // Null here means either a failed query or no main images, because
        // queryGrouponOrderThemeImages returns null in both cases; both send control to the
        // product-picture fallback.
        List<MktActivityImagesPO> activityImagesPoList =  this.queryGrouponOrderThemeImages(list);

        pageResult.setTotal(total);

        if(Collections3.isNotEmpty(activityImagesPoList)){
            this.combinationGrouponOrder(orderResultDtoList, activityImagesPoList);
        }else{
            List<Long> themeIds = Collections3.extractToList(orderResultDtoList, "grouponThemeId");

            PatchGrouponMpPOExample patchGrouponMpPoExample=new PatchGrouponMpPOExample();

            // Fetches every product row linked to any theme on the page, regardless of product
            // type or channel.
            patchGrouponMpPoExample.createCriteria().andRefPatchGrouponThemeIn(themeIds);

            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);

            if(Collections3.isNotEmpty(patchGrouponMpPoList)){
                // Keyed by theme, so a theme with several linked products keeps one entry, and
                // each order row shows that one product's picture.
                Map<Long, PatchGrouponMpPO> mapPo = Collections3.extractToMap(patchGrouponMpPoList,"refPatchGrouponTheme");
                List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");
                // Pictures keyed by mpId; e.g. theme 7 linked to mpId 100 and a map entry {100:
                // url} gives every row with theme 7 that url.
                Map<Long, String> map = productInfoRemoteService.getMerchantProductPicturesBatch(mpIds, null);

                if (map != null && map.size() > 0) {
                    for (PatchGrouponInstResultDTO dto : orderResultDtoList) {
                        PatchGrouponMpPO mpVo = mapPo.get(dto.getGrouponThemeId());
                        // Rows whose theme has no linked product, or whose product has no picture,
                        // keep whatever picture URL the DAO row already carried.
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
     * Public wrapper that turns the input into the parameter map and runs the custom list
     * statement.
     */
    public List<PatchGrouponInstResultDTO> queryPatchGrouponInstForOrder(PatchGrouponInstInputDTO inputDTO, Long companyId) {

        Map<String, Object> map = this.convert2Map(inputDTO, companyId);

        return patchGrouponInstDaoRead.queryPatchGrouponInstList(map);
    }

    /**
     * Count counterpart of queryPatchGrouponInstForOrder, built from an identical parameter map.
     */
    public int countPatchGrouponInstForOrder(PatchGrouponInstInputDTO inputDTO, Long companyId){

        Map<String, Object> map = this.convert2Map(inputDTO, companyId);

        return  patchGrouponInstDaoRead.countPatchGrouponInst(map);
    }


    /**
     * 属性转化成为map
     */
    private Map<String, Object> convert2Map(PatchGrouponInstInputDTO data, Long companyId) {
        // Builds the parameter map shared by the list and count statements; each key must match
        // the name the DAO statement reads, and entries with null values are still put for most
        // fields.
        Map<String, Object> params = new HashMap<>();
        // The instance id travels under the key grouponOrderId, not under a key named after the
        // instance.
        params.put("grouponOrderId", data.getGrouponInstId());
        params.put("catptainId", data.getCatptainId());
        if (data.getActivityTitle() != null) {
            // The title is wrapped in % on both sides for a contains match, e.g. "tea" becomes
            // "%tea%"; a null title adds no key.
            params.put("activityTitle", "%" + data.getActivityTitle() + "%");
        }
        params.put("grouponOrderStatus", data.getGrouponOrderStatus());
        // An empty or null status list adds no key, leaving only the single grouponOrderStatus
        // value.
        if (Collections3.isNotEmpty(data.getGrouponOrderStatusList())){
            params.put("grouponOrderStatusList", data.getGrouponOrderStatusList());
        }
        params.put("startGrouponTime", data.getStartGrouponTime());
        params.put("endGrouponTime", data.getEndGrouponTime());
        // An itemsPerPage of 0 leaves both paging keys out of the map; any other value passes the
        // start item and page size through.
        if(data.getItemsPerPage()!=0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        // Only rows not marked deleted are requested, and results are scoped to the caller's
        // company.
        params.put("isDeleted", 0);
        params.put("companyId", companyId);
        params.put("channelCode", data.getChannelCode());
        params.put("merchantIds",data.getMerchantIds());
        return params;
    }

    /**
     * Fetches theme main images for the given theme ids. Returns null rather than an empty list
     * both when the query throws and when it finds nothing, and logs each case, so callers must
     * treat null as no images. The caller only invokes it with ids from a non-empty page.
     */
    private  List<MktActivityImagesPO> queryGrouponOrderThemeImages(List<Long> grouponThemePoList) {

        MktActivityImagesPOExample activityImagesPoExample = new MktActivityImagesPOExample();

        MktActivityImagesPOExample.Criteria criteria = activityImagesPoExample.createCriteria();

        criteria.andRefThemeIn(grouponThemePoList);

        // Restricts to image rows of ref type 3 that carry the main-picture flag 1.
        criteria.andRefTypeEqualTo(3);

        criteria.andIsMainPicEqualTo(1);

       List<MktActivityImagesPO>  activityImagesPoList = null;

        try {
            // A query failure is logged and turned into null so the order list still renders,
            // using the product-picture fallback.
            activityImagesPoList = mktActivityImagesDAO.selectByExample(activityImagesPoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error(PatchGrouponResultCodeDict.QUERY_THEME_IMAGES_EXCEPTION.getCode(), e);
            return null;
        }

        if (activityImagesPoList == null || Collections3.isEmpty(activityImagesPoList)) {
            LogUtils.getLogger(this.getClass()).warn("没有拼团活动对应的Images信息");
            return null;
        }

        return activityImagesPoList;
    }

    /**
     * Keys images by theme; rows whose theme has an image get its URL and title, others get a
     * fixed placeholder title and no URL. With several main images for one theme, the map holds
     * only one of them.
     */
    private void combinationGrouponOrder(List<PatchGrouponInstResultDTO> orderResultDtoList,
                                         List<MktActivityImagesPO> activityImagesPoList) {

        Map<Long, MktActivityImagesPO> activityImagesMap  = Collections3.extractToMap(activityImagesPoList,"refTheme");

        for (PatchGrouponInstResultDTO grouponInstPo : orderResultDtoList) {
            if (activityImagesMap.containsKey(grouponInstPo.getGrouponThemeId())) {
                MktActivityImagesPO activityImagesPo = activityImagesMap.get(grouponInstPo.getGrouponThemeId());
                grouponInstPo.setGrouponOrderThemePicUrl(activityImagesPo.getMpPicUrl());
                grouponInstPo.setGrouponOrderThemePicTitle(activityImagesPo.getMpPicTitle());
            } else {
                grouponInstPo.setGrouponOrderThemePicTitle("暂时没有设置活动主题图片");
            }
        }

    }

    /**
     * 查询商家信息
     */
    private StorePageResponseDTO queryStoreOrgPageByParams(StoreQueryStoreOrgPageByParamsRequest storeOrgPageByParamsRequest) {
        // Invokes the store-org page query through SoaSdk, casts the reply to a PageResponse and
        // copies it into StorePageResponseDTO; the cast assumes the SDK returns that page type for
        // this request.
        return ((PageResponse<StoreQueryStoreOrgPageByParamsResponse>)SoaSdk.invoke(storeOrgPageByParamsRequest)).copyTo(StorePageResponseDTO.class);
    }


    /**
     * Builds the detail view of one instance for userId. Loads the instance (missing or status 0
     * throws), its available paid or cancelled detail rows (none throws), and the attendees' user
     * records. A loop builds attendees and settles which product to show: the caller's own when
     * the caller is a non-captain member, otherwise the captain's. The theme and product are then
     * resolved with that mpId, followed by merchant logo, status, fail remark, times, price and
     * sale stock.
     */
    @Override
    public GrouponInstOutputVO getGrouponInstanceInfoById(PatchGrouponInfoInputVO infoInputVO, Long userId) {

        GrouponInstOutputVO grouponInstOutputVO = new GrouponInstOutputVO();

        // The instance lookup filters by channel only, while detail, theme and product lookups
        // also filter by this company id.
        Long companyId = SystemContext.getCompanyId();
        Long instanceId = infoInputVO.getInstanceId();
        //当前商品mpId
        Long mpId = null;
        String channelCode = ChannelUtils.getChannelCode();

        // Starts empty so a theme query that finds nothing makes the later get return null and
        // triggers the empty-PO fallback.
        Map<Long, PatchGrouponThemePO> themePoMap = new HashMap<Long, PatchGrouponThemePO>();
        List<AttendeeVO> attendeeVoList = new ArrayList<>();
        List<MerchantProductVO> merchantProductVoList = new ArrayList<>();

        // Becomes 1 only when userId is among the customers of the detail rows loaded below.
        int isMember = 0;       //是否是团员
        /**
         * 1.查询拼团实例信息
         */
        PatchGrouponInstPOExample patchGrouponInstExample = new PatchGrouponInstPOExample();
        // Status is not part of the query; a deleted instance is found and rejected below with its
        // own error code.
        patchGrouponInstExample.createCriteria().andIdEqualTo(instanceId).andChannelCodeEqualTo(channelCode);

        List<PatchGrouponInstPO> patchGrouponInstResultDtoList = patchGrouponInstDaoRead.selectByExample(patchGrouponInstExample);
        if (CollectionUtils.isEmpty(patchGrouponInstResultDtoList)) {
            //拼团不存在或已被删除
            throw OdyExceptionFactory.businessException("057064");
        }

        // Only the first matching row is used.
        PatchGrouponInstPO patchGrouponInstResultDTO = patchGrouponInstResultDtoList.get(0);

        if (patchGrouponInstResultDTO.getStatus() == 0){    //已删除
            //拼团不存在或已被删除
            throw OdyExceptionFactory.businessException("050193");
        }

        /**
         * 2.查询拼团明细表
         */
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        // Only available rows in the CANCEL or PAY state count; they become the attendee list and
        // therefore the joined-member count.
        detailPoExample.createCriteria()
                .andRefPatchGrouponInstEqualTo(instanceId)
                .andCompanyIdEqualTo(companyId)
                .andIsAvailableEqualTo(1)
                .andStatusIn(Arrays.asList(PatchGrouponDetailStatusEnum.CANCEL.getValue(), PatchGrouponDetailStatusEnum.PAY.getValue()))
                .andChannelCodeEqualTo(channelCode);

        List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
        if (CollectionUtils.isEmpty(detailPoList)) {
            //拼团明细不存在或已被删除
            throw OdyExceptionFactory.businessException("057064");
        }

        // One customer id per detail row, used for the membership check and the batch user lookup.
        List<Long> customerIdList = Collections3.extractToList(detailPoList, "customerId");

        //判断用户是否是团员
        if (Collections3.isNotEmpty(customerIdList)) {
            if (customerIdList.contains(userId)) {
                isMember = 1;
            }
        }

        // -------------------- 获取用户信息
        List<UserAPIDTO> userList = userRemoteService.getUserByIds(customerIdList, InputDTOBuilder.getCompanyId(), true);
        // Starts empty so lookups return null when the user service finds nobody, which routes
        // names to the receiveMember fallback.
        Map<Long, UserAPIDTO> userApiMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(userList)) {
            userApiMap = Collections3.extractToMap(userList, "id");
        }

        // Attendee order follows the detail rows: three rows get sort values 1, 2 and 3.
        int sort = 1;

        //当前用户是非团长团员时取自己参团的商品mpId，否则取团长的

        for (PatchGrouponDetailPO detailPo : detailPoList) {
            PatchGrouponDetailVO detailVO = new PatchGrouponDetailVO();

            detailVO.setInstanceId(detailPo.getRefPatchGrouponInst());
            BeanUtils.copyProperties(detailPo, detailVO);

            //组装参团人信息
            if (Collections3.isNotEmpty(customerIdList)) {
                AttendeeVO attendeeVO = new AttendeeVO();
                attendeeVO.setCustomerId(detailPo.getCustomerId());
                // 设置用户的名称
                UserAPIDTO userApiDto = userApiMap.get(detailPo.getCustomerId());
                // The display name is the nickname, or the mobile when the nickname is blank,
                // passed through getShadowStr in both cases.
                if (userApiDto != null) {
                    if (!StringUtils.isBlank(userApiDto.getNickname())) {
                        attendeeVO.setUserName(PromotionCommonUtils.getShadowStr(userApiDto.getNickname()));
                    } else {
                        attendeeVO.setUserName(PromotionCommonUtils.getShadowStr(userApiDto.getMobile()));
                    }
                }
                // When no user record was found or the chosen value came back blank, the detail
                // row's receiveMember is masked and used instead.
                if (StringUtils.isBlank(attendeeVO.getUserName())) {
                    attendeeVO.setUserName(PromotionCommonUtils.getShadowStr(detailPo.getReceiveMember()));
                }

                attendeeVO.setJoinTime(detailPo.getJoinTime());
                attendeeVO.setSort(sort++);
                // Compares longValue() because == on two Long objects compares references, which
                // only matches reliably for small cached values.
                if (attendeeVO.getCustomerId() != null  && patchGrouponInstResultDTO.getCatptainId() != null
                        && attendeeVO.getCustomerId().longValue() == patchGrouponInstResultDTO.getCatptainId().longValue()) {
                    //标识团长
                    attendeeVO.setIsCatptain(1);
                } else {
                    attendeeVO.setIsCatptain(0);
                    // Only a non-captain row of the calling member sets mpId, and a later such row
                    // overwrites an earlier one, so the caller's own product wins over the
                    // captain's fallback below.
                    if (isMember == 1 && attendeeVO.getCustomerId() != null && attendeeVO.getCustomerId().longValue() == userId.longValue()) {
                        mpId = detailPo.getMpId();
                    }
                }
                attendeeVoList.add(attendeeVO);
            }

            // 保存当前用户的订单号
            if (null != userId && userId.equals(detailPo.getCustomerId())) {
                grouponInstOutputVO.setOrderCode(detailPo.getOrderCode());
            }

            // Until some row supplies an mpId, each pass looks up the captain's detail row of this
            // instance, with no status or availability filter, and takes its mpId. Trace: rows
            // [captain A, member B = caller] give A's mpId on the first pass, then B's on the
            // second.
            if (mpId == null || mpId == -1) {
                //未取到当前用户的商品时，默认取团长拼团明细中的商品id
                Long captainId = patchGrouponInstResultDTO.getCatptainId();
                if (null != captainId) {
                    PatchGrouponDetailPOExample captainPoExample = new PatchGrouponDetailPOExample();
                    captainPoExample.createCriteria().andRefPatchGrouponInstEqualTo(instanceId)
                    .andCompanyIdEqualTo(companyId)
                    .andCustomerIdEqualTo(captainId)
                    .andChannelCodeEqualTo(channelCode);
                    List<PatchGrouponDetailPO> pos = patchGrouponDetailDaoRead.selectByExample(captainPoExample);
                    if (Collections3.isNotEmpty(pos)) {
                        mpId = pos.get(0).getMpId();
                    }
                }
            }

            /**
             * 3.活动基本信息及对应商品信息
             */
            Long themeId = patchGrouponInstResultDTO.getRefPatchGrouponTheme();
            String keyPrefix  = PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getKey(themeId);
            // A cache miss queries the theme by company and id and caches the row, or an empty PO
            // when none is found, for the key's expiry.
            Object cacheObject = GrouponCache.getObject(keyPrefix);

            //当前拼团主题
            PatchGrouponThemePO tmpThemePo = null;
            if (null == cacheObject) {
                PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
                themePoExample.createCriteria().andCompanyIdEqualTo(companyId).andIdEqualTo(themeId);

                List<PatchGrouponThemePO> themePoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
                if (Collections3.isNotEmpty(themePoList)) {
                    themePoMap = Collections3.extractToMap(themePoList, "id");
                }

                tmpThemePo = themePoMap.get(themeId);
                if (null == tmpThemePo) {
                    tmpThemePo = new PatchGrouponThemePO();
                }

                GrouponCache.setObject(keyPrefix, tmpThemePo, PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getExpireMins());
            } else {
                // 直接取
                tmpThemePo = (PatchGrouponThemePO)cacheObject;
            }

            //拼团商品处理
            PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
            patchGrouponMpPoExample.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andCompanyIdEqualTo(companyId).andTypeOfProductIn(ActivityApplyConstant.TYPE_OF_PRODUCT_VIR).andChannelCodeEqualTo(channelCode);

            MerchantProductVO currentProductInfo = new MerchantProductVO();

            List<PatchGrouponMpPO> currentMpPoList;
            PatchGrouponMpPO currentMp = null;
            if(mpId != null){
                // A null map, or one without this mpId, leaves the freshly created VO in place.
                Map<Long, MerchantProductVO> merchantProductVoMap = productInfoRemoteService.getMpMapByMpIds(Arrays.asList(mpId), null);
                if(merchantProductVoMap != null && merchantProductVoMap.get(mpId) != null){
                    currentProductInfo = merchantProductVoMap.get(mpId);
                }

                patchGrouponMpPoExample = new PatchGrouponMpPOExample();
                patchGrouponMpPoExample.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andCompanyIdEqualTo(companyId).andMpIdEqualTo(mpId).andChannelCodeEqualTo(channelCode);

                currentMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
                if (CollectionUtils.isEmpty(currentMpPoList)) {
                    //拼团活动中不存在该商品
                    throw OdyExceptionFactory.businessException("050798");
                }

                currentMp = currentMpPoList.get(0);

                // Type 3 skips all enrichment; type 2 exposes the series parent as virMpId, type 0
                // the mp itself, and any other type leaves virMpId unset.
                if (currentMp.getTypeOfProduct() != 3) {
                    if (currentMp.getTypeOfProduct() == 2) {
                        grouponInstOutputVO.setVirMpId(currentMp.getSeriesParentId());
                    } else if (currentMp.getTypeOfProduct() == 0) {
                        grouponInstOutputVO.setVirMpId(currentMp.getMpId());
                    }

                    // Holds mpId plus virMpId when set; e.g. type 0 with mpId 100 gives [100,
                    // 100].
                    List<Long> currentMpIds = new ArrayList<>();
                    currentMpIds.add(mpId);
                    if(grouponInstOutputVO.getVirMpId()!=null){
                        currentMpIds.add(grouponInstOutputVO.getVirMpId());
                    }
                    List<MerchantProductAttributeOutDTO> mpSeris = merchantProductRemoteService.getMpSeris(currentMpIds, companyId);

                    //根据拼团对应的商品列表Id获取对应的商品信息
                    InputDTO<List<Long>> inputDTOBuilder = InputDTOBuilder.build(Collections.singletonList(currentMp.getMpId()), companyId);
                    logger.info("开始查询商品的基本信息：{}", inputDTOBuilder.getData());
                    List<ActivityAttendRecordMpVO> merchantProductList = merchantProductRemoteService.getMpMapForOnePage(inputDTOBuilder, PromotionDict.DATA_TYPE_STORE_MP);
                    logger.info("查询商品的基本信息结果：{}", JSON.toJSONString(merchantProductList));

                    //用于获取商品规格属性
                    Map<Long, MerchantProductAttributeOutDTO> serisMap = Maps.newHashMap();
                    if (Collections3.isNotEmpty(mpSeris)) {
                        serisMap = Collections3.extractToMap(mpSeris, "merchantProductId");
                    }

                    //根据商品ID获取商品的图片
                    Map<Long, String> picUrlMap = productInfoRemoteService.getMerchantProductPicturesBatch(currentMpIds, null);

                    currentProductInfo.setMpId(currentMp.getMpId());
                    currentProductInfo.setMerchantId(currentMp.getMerchantId());
                    currentProductInfo.setNum(1);

                    // 设置当前商品及虚品的图片
                    if(!Collections3.isEmpty(picUrlMap) && picUrlMap.get(mpId)!=null) {
                        currentProductInfo.setPicUrl(picUrlMap.get(mpId));
                    }
                    if(grouponInstOutputVO.getVirMpId()!=null && !Collections3.isEmpty(picUrlMap) && picUrlMap.get(grouponInstOutputVO.getVirMpId())!=null) {
                        grouponInstOutputVO.setSingleVirMpPic(picUrlMap.get(grouponInstOutputVO.getVirMpId()));
                    }
                    if(!Collections3.isEmpty(serisMap)) {
                        MerchantProductAttributeOutDTO attributeOutDto = serisMap.get(currentMp.getMpId());
                        List<MerchantProductAttNameOutDTO> series = null != attributeOutDto ? attributeOutDto.getMerchantProductAttNameOutDTOS() : null;

                        // 处理规格属性series
                        currentProductInfo.setAttributes(processMpSeries(series));
                    }

                    //设置商品的基本信息的值
                    if(!Collections3.isEmpty(merchantProductList)) {
                        // The merge keeps the first entry, so repeated mpIds in the remote list do
                        // not make toMap throw.
                        Map<Long, ActivityAttendRecordMpVO> recordMpVOMap = merchantProductList.stream()
                                .collect(Collectors.toMap(ActivityAttendRecordMpVO::getMpId, Function.identity(), (s1, s2) -> s1));
                        ActivityAttendRecordMpVO productVO = recordMpVOMap.get(currentMp.getMpId());

                        if (productVO != null) {
                            currentProductInfo.setName(productVO.getName());
                            currentProductInfo.setSeriesId(productVO.getSeriesParentId());
                            currentProductInfo.setSalePrice(productVO.getSalePrice());
                            // The groupon price comes from the theme's product row; name, series,
                            // sale price and product id come from the remote basics, and all are
                            // set only when a basics row was found.
                            currentProductInfo.setGrouponPrice(currentMp.getGrouponPrice());
                            currentProductInfo.setProductId(productVO.getProductId());
                        }
                    }
                }

                // Inside the loop this copies the product picture, which may be null; after the
                // loop the merchant logo replaces it whenever mpId is set.
                grouponInstOutputVO.setPicUrl(currentProductInfo != null?currentProductInfo.getPicUrl():null);
            }

            grouponInstOutputVO.setPatchGrouponId(patchGrouponInstResultDTO.getRefPatchGrouponTheme());
        }

        //当前拼团主题
        Long themeId = patchGrouponInstResultDTO.getRefPatchGrouponTheme();
        String keyPrefix  = PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getKey(themeId);
        // Same cache rule as in the loop: a miss caches the queried row or an empty PO, so
        // tmpThemePo is never null after this block.
        Object cacheObject = GrouponCache.getObject(keyPrefix);

        PatchGrouponThemePO tmpThemePo = null;
        if (null == cacheObject) {
            PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
            themePoExample.createCriteria().andCompanyIdEqualTo(companyId).andIdEqualTo(themeId);

            List<PatchGrouponThemePO> themePoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
            if (Collections3.isNotEmpty(themePoList)) {
                themePoMap = Collections3.extractToMap(themePoList, "id");
            }

            tmpThemePo = themePoMap.get(themeId);
            if (null == tmpThemePo) {
                tmpThemePo = new PatchGrouponThemePO();
            }

            GrouponCache.setObject(keyPrefix, tmpThemePo, PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getExpireMins());
        } else {
            // 直接取
            tmpThemePo = (PatchGrouponThemePO)cacheObject;
        }

        //拼团商品处理
        PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
        patchGrouponMpPoExample.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andCompanyIdEqualTo(companyId).andTypeOfProductIn(ActivityApplyConstant.TYPE_OF_PRODUCT_VIR).andChannelCodeEqualTo(channelCode);

        MerchantProductVO currentProductInfo = new MerchantProductVO();

        List<PatchGrouponMpPO> currentMpPoList;
        PatchGrouponMpPO currentMp = null;
        // With no mpId (no caller row and no captain row carrying one), the product stays an empty
        // VO, currentMp stays null, no logo is fetched and the status is copied straight from the
        // instance.
        if(mpId != null){
            Map<Long, MerchantProductVO> merchantProductVoMap = productInfoRemoteService.getMpMapByMpIds(Arrays.asList(mpId), null);
            if(merchantProductVoMap != null && merchantProductVoMap.get(mpId) != null){
                currentProductInfo = merchantProductVoMap.get(mpId);
            }

            patchGrouponMpPoExample = new PatchGrouponMpPOExample();
            patchGrouponMpPoExample.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andCompanyIdEqualTo(companyId).andMpIdEqualTo(mpId).andChannelCodeEqualTo(channelCode);

            currentMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
            if (CollectionUtils.isEmpty(currentMpPoList)) {
                //拼团活动中不存在该商品
                throw OdyExceptionFactory.businessException("050798");
            }

            currentMp = currentMpPoList.get(0);

            // Same branching as in the loop: type 3 skips enrichment, types 2 and 0 set virMpId
            // from the series parent or the mp itself.
            if (currentMp.getTypeOfProduct() != 3) {
                if (currentMp.getTypeOfProduct() == 2) {
                    grouponInstOutputVO.setVirMpId(currentMp.getSeriesParentId());
                } else if (currentMp.getTypeOfProduct() == 0) {
                    grouponInstOutputVO.setVirMpId(currentMp.getMpId());
                }

                // Both ids go to the series and picture lookups so the current product and its
                // virtual product are resolved in one call each.
                List<Long> currentMpIds = new ArrayList<>();
                currentMpIds.add(mpId);
                if(grouponInstOutputVO.getVirMpId()!=null){
                    currentMpIds.add(grouponInstOutputVO.getVirMpId());
                }
                List<MerchantProductAttributeOutDTO> mpSeris = merchantProductRemoteService.getMpSeris(currentMpIds, companyId);

                //根据拼团对应的商品列表Id获取对应的商品信息
                InputDTO<List<Long>> inputDTOBuilder = InputDTOBuilder.build(Collections.singletonList(currentMp.getMpId()), companyId);
                logger.info("开始查询商品的基本信息：{}", inputDTOBuilder.getData());
                List<ActivityAttendRecordMpVO> merchantProductList = merchantProductRemoteService.getMpMapForOnePage(inputDTOBuilder, PromotionDict.DATA_TYPE_STORE_MP);
                logger.info("查询商品的基本信息结果：{}", JSON.toJSONString(merchantProductList));

                //用于获取商品规格属性
                Map<Long, MerchantProductAttributeOutDTO> serisMap = Maps.newHashMap();
                if (Collections3.isNotEmpty(mpSeris)) {
                    serisMap = Collections3.extractToMap(mpSeris, "merchantProductId");
                }

                //根据商品ID获取商品的图片
                Map<Long, String> picUrlMap = productInfoRemoteService.getMerchantProductPicturesBatch(currentMpIds, null);

                // mpId, merchant id and quantity 1 are set even when every remote lookup came back
                // empty.
                currentProductInfo.setMpId(currentMp.getMpId());
                currentProductInfo.setMerchantId(currentMp.getMerchantId());
                currentProductInfo.setNum(1);

                // 设置当前商品及虚品的图片
                if(!Collections3.isEmpty(picUrlMap) && picUrlMap.get(mpId)!=null) {
                    currentProductInfo.setPicUrl(picUrlMap.get(mpId));
                }
                if(grouponInstOutputVO.getVirMpId()!=null && !Collections3.isEmpty(picUrlMap) && picUrlMap.get(grouponInstOutputVO.getVirMpId())!=null) {
                    grouponInstOutputVO.setSingleVirMpPic(picUrlMap.get(grouponInstOutputVO.getVirMpId()));
                }
                if(!Collections3.isEmpty(serisMap)) {
                    MerchantProductAttributeOutDTO attributeOutDto = serisMap.get(currentMp.getMpId());
                    List<MerchantProductAttNameOutDTO> series = null != attributeOutDto ? attributeOutDto.getMerchantProductAttNameOutDTOS() : null;

                    // 处理规格属性series
                    currentProductInfo.setAttributes(processMpSeries(series));
                }

                //设置商品的基本信息的值
                if(!Collections3.isEmpty(merchantProductList)) {
                    // First entry wins on repeated mpIds, so toMap cannot throw on duplicates
                    // here.
                    Map<Long, ActivityAttendRecordMpVO> recordMpVOMap = merchantProductList.stream()
                            .collect(Collectors.toMap(ActivityAttendRecordMpVO::getMpId, Function.identity(), (s1, s2) -> s1));
                    ActivityAttendRecordMpVO productVO = recordMpVOMap.get(currentMp.getMpId());

                    if (productVO != null) {
                        currentProductInfo.setName(productVO.getName());
                        currentProductInfo.setSeriesId(productVO.getSeriesParentId());
                        currentProductInfo.setSalePrice(productVO.getSalePrice());
                        currentProductInfo.setGrouponPrice(currentMp.getGrouponPrice());
                        currentProductInfo.setProductId(productVO.getProductId());
                    }
                }
            }

            //查询商家信息，图片取商家logo
            StoreQueryStoreOrgPageByParamsRequest storeQueryStoreOrgPageByParamsRequest = new StoreQueryStoreOrgPageByParamsRequest();
            // Runs for every product type, including type 3, using the merchant of the theme's
            // product row.
            storeQueryStoreOrgPageByParamsRequest.setMerchantIds(Collections.singletonList(currentMp.getMerchantId()));
            logger.info("查询商家信息：{}", JSON.toJSONString(storeQueryStoreOrgPageByParamsRequest));
            StorePageResponseDTO response = queryStoreOrgPageByParams(storeQueryStoreOrgPageByParamsRequest);
            logger.info("查询商家信息返回结果：{}", response);
            // "0".equals tolerates a null code; any other code, or a reply with no stores, ends
            // the call with the same business error.
            if (!"0".equals(response.getCode())) {
                throw OdyExceptionFactory.businessException("020054");
            }
            if (CollectionUtils.isEmpty(response.getData())) {
                throw OdyExceptionFactory.businessException("020054");
            }
            StoreQueryStoreOrgPageByParamsResponse storeOrgPageByParamsResponse = (StoreQueryStoreOrgPageByParamsResponse) response.getData().get(0);
            // The first store's logo becomes the output picture, replacing the product picture.
            grouponInstOutputVO.setPicUrl(storeOrgPageByParamsResponse.getLogoUrl());
        }

        grouponInstOutputVO.setPatchGrouponId(patchGrouponInstResultDTO.getRefPatchGrouponTheme());
        // For products of medical type 1 the instance status is not copied: status becomes 6 only
        // when the promotion config flag is 0, and otherwise stays unset.
        if (currentMp != null && currentMp.getMedicalType() != null && currentMp.getMedicalType() == MedicalTypeEnum.MEDICAL_TYPE_1.getType()){
            PromotionConfViewResponse data = promotionConfReadManage.getPromotionConf();
            if (data != null && data.getFlag() == 0){
                grouponInstOutputVO.setStatus(6);
            }
        }else {
            grouponInstOutputVO.setStatus(patchGrouponInstResultDTO.getStatus());
        }

        // Statuses above 3, including the 6 set just above, get a fail remark: the activity-ended
        // message when the theme end date has passed, otherwise the group-order-invalid message.
        if (grouponInstOutputVO.getStatus() != null && grouponInstOutputVO.getStatus() > 3) {
            Date endTime = tmpThemePo.getEffEndDate();
            Date now = new Date();
            if (endTime != null && now.after(endTime)) {
                grouponInstOutputVO.setFailRemark("活动已结束");
            }else if (now.before(patchGrouponInstResultDTO.getExpireTime())) {
                grouponInstOutputVO.setFailRemark("团单已失效");
            }else {
                grouponInstOutputVO.setFailRemark("团单已失效");
            }
        }

        grouponInstOutputVO.setCurrentProductInfo(currentProductInfo);

        // Always taken, since tmpThemePo is cached, queried or a fresh empty PO by this point.
        if (tmpThemePo != null) {
            grouponInstOutputVO.setPatchGrouponTitle(tmpThemePo.getActivityTitle());

            grouponInstOutputVO.setPatchGrouponDesc(tmpThemePo.getDescription());

            grouponInstOutputVO.setTotalMembers(tmpThemePo.getGroupMembers());

            grouponInstOutputVO.setPatchGrouponStartTime(tmpThemePo.getEffStartDate());

            // Null or 0 maps to group type 0 and any positive type to 1; a negative type leaves
            // the group type unset.
            if(tmpThemePo.getType() == null){
                grouponInstOutputVO.setGrouponType(0);
            } else if(tmpThemePo.getType() == 0){
                grouponInstOutputVO.setGrouponType(0);
            } else if(tmpThemePo.getType() > 0){
                grouponInstOutputVO.setGrouponType(1);
            }

            //实例的expireTime早于活动结束时间时取实例的，否则取活动结束时间
            if (patchGrouponInstResultDTO.getExpireTime() != null && (tmpThemePo.getEffEndDate() == null ||
                    patchGrouponInstResultDTO.getExpireTime().before(tmpThemePo.getEffEndDate()))) {
                grouponInstOutputVO.setPatchGrouponEndTime(patchGrouponInstResultDTO.getExpireTime());
            } else {
                grouponInstOutputVO.setPatchGrouponEndTime(tmpThemePo.getEffEndDate());
            }
            grouponInstOutputVO.setExpireTime(patchGrouponInstResultDTO.getExpireTime());
            // Uses the first product VO's groupon price when it has one, and otherwise the theme's
            // activity price.
            if (Collections3.isNotEmpty(merchantProductVoList)) {
                if (merchantProductVoList.get(0).getGrouponPrice() != null) {
                    grouponInstOutputVO.setPatchGrouponPrice(merchantProductVoList.get(0).getGrouponPrice());
                } else {
                    grouponInstOutputVO.setPatchGrouponPrice(tmpThemePo.getActivityPrice());
                }
            } else {
                grouponInstOutputVO.setPatchGrouponPrice(tmpThemePo.getActivityPrice());
            }

            grouponInstOutputVO.setProductInfo(merchantProductVoList);
        }

        grouponInstOutputVO.setAttendeeList(attendeeVoList);

        // Counts the attendees built above, i.e. available paid or cancelled detail rows, not a
        // stored member count.
        grouponInstOutputVO.setJoinedMembers(attendeeVoList.size());

        grouponInstOutputVO.setIsMember(isMember);

        // Only the captain case sets the flag; for anyone else it keeps the VO's default.
        if (userId != null && (patchGrouponInstResultDTO.getCatptainId() != null && userId.longValue() == patchGrouponInstResultDTO.getCatptainId().longValue())) {
            grouponInstOutputVO.setIsCatptain(1);
        }

        //设置当前可售库存
        List<PatchGrouponDetailMpCountDTO> mpIdCountList =  promotionNumberManage.selectPromotionNumberByMpIdList(Collections.singletonList(mpId));

        // toMap without a merge function throws on a repeated mpId or a null count, so the stock
        // service must return at most one non-null count per mpId.
        Map<Long,Integer> mpCountMap =mpIdCountList.stream().collect(Collectors.toMap(PatchGrouponDetailMpCountDTO::getMpId,PatchGrouponDetailMpCountDTO::getCount));
        // Sale stock is null when the stock service returned no count for mpId.
        grouponInstOutputVO.setSaleStock(mpCountMap.get(mpId));

        return grouponInstOutputVO;
    }

    /**
     * Turns attribute rows into a name-to-value map, e.g. [(Color, Red), (Size, M)] becomes
     * {Color=Red, Size=M}; null or empty input gives an empty map and a repeated name keeps its
     * last value.
     */
    private Map<String, String> processMpSeries(List<MerchantProductAttNameOutDTO> series) {
        Map<String, String> seriesMap = new HashMap<>();
        //处理属性
        if (series != null && !series.isEmpty()) {
            for (MerchantProductAttNameOutDTO mpAttNameDto : series) {
                //key-属性名   value-属性值
                seriesMap.put(mpAttNameDto.getAttName(), mpAttNameDto.getAttValue());
            }
        }
        return seriesMap;
    }


    /**
     * Lists open instances of one theme (status 1 or 2) in the current channel, ordered by most
     * joined members then earliest launch, with masked captain names, head pictures, capped expiry
     * and missing-member counts. A blank channel throws; failed instance, theme or user queries
     * are logged and degrade the result instead of failing. The returned page carries rows only,
     * with no total.
     */
    @Override
    public PageResult<GrouponSummaryOutputVO> queryPatchGrouponRecommendList(GrouponInstInputVO infoInputVO) {

        PageResult<GrouponSummaryOutputVO> result = new PageResult<>();

        String channelCode = DomainContainer.getChannelCode();
        if (StringUtil.isBlank(channelCode)) {
            logger.error(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage() + "\n参数：" + infoInputVO.toString());
            throw OdyExceptionFactory.businessException("050194");
        }
        List<PatchGrouponInstPO> grouponInstList = Lists.newArrayList();
        PatchGrouponInstPOExample example = new PatchGrouponInstPOExample();
        PatchGrouponInstPOExample.Criteria criteria = example.createCriteria();
        criteria.andStatusIn(Arrays.asList(1, 2));
        criteria.andRefPatchGrouponThemeEqualTo(infoInputVO.getPatchGrouponId());
        criteria.andChannelCodeEqualTo(channelCode);

        //页数和页大小处理
        example.setOffset((infoInputVO.getCurrentPage() - 1) * infoInputVO.getItemsPerPage());
        example.setRows(infoInputVO.getItemsPerPage());

        //排序条件：已参加人数降序，开团时间升序
        example.setOrderByClause("joined_members DESC ,launch_time ASC");

        // A failed query leaves the empty list in place, so the method returns an empty page
        // instead of throwing.
        try {
            grouponInstList = patchGrouponInstDaoRead.selectByExample(example);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询推荐拼团活动列表异常，grouponId={}", infoInputVO.getPatchGrouponId(), e);
        }

        if (Collections3.isEmpty(grouponInstList)) {
            return result;
        }

        // Theme lookup by id only, without a company filter. On a query error themePoList becomes
        // null, so an empty PO is used but not cached and the next call queries again; a query
        // that finds nothing caches the empty PO.
        String keyPrefix = PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getKey(infoInputVO.getPatchGrouponId());
        Object cacheObject = GrouponCache.getObject(keyPrefix);

        PatchGrouponThemePO tmpThemePo = null;
        if (null == cacheObject) {
            PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
            themePoExample.createCriteria().andIdEqualTo(infoInputVO.getPatchGrouponId());
            List<PatchGrouponThemePO> themePoList = Lists.newArrayList();

            try{
                themePoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("查询推荐拼团活动主题信息异常，grouponId={}", infoInputVO.getPatchGrouponId(), e);
                themePoList = null;
            }

            if (Collections3.isNotEmpty(themePoList)) {
                tmpThemePo = themePoList.get(0);
            }

            if (null == tmpThemePo) {
                tmpThemePo = new PatchGrouponThemePO();
            }

            if (themePoList != null) {
                GrouponCache.setObject(keyPrefix, tmpThemePo, PatchGrouponCacheKey.PATCH_GROUPON_THEME_CACHE_DB_KEY.getExpireMins());
            }
        } else {
            // 直接取
            tmpThemePo = (PatchGrouponThemePO)cacheObject;
        }

        //获取团长信息

        List<Long> catptainIdList = Collections3.extractToList(grouponInstList, "catptainId");
        // A failed user lookup leaves this empty, so every summary goes without captain name and
        // head picture.
        List<UserAPIDTO> userList = Lists.newArrayList();
        try {
            userList = userRemoteService.getUserByIds(catptainIdList, InputDTOBuilder.getCompanyId(), true);
        } catch(Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询用户基本信息异常，userId={}", JSON.toJSONString(catptainIdList));
        }

        Map<Long, UserAPIDTO> userApiMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(userList)) {
            userApiMap = Collections3.extractToMap(userList, "id");
        }

        List<GrouponSummaryOutputVO> summaryList = Lists.newArrayList();
        // Taken once before the loop, so every summary carries the same server time.
        Date sysTime = new Date();

        logger.info("---------------------------------开始调用查询拼团头像--------------------------------");
        // Read once per call; used only for captains whose user record exists but has a blank head
        // picture, while captains with no record get no head picture.
        String recommentDefaultHeadUrl = oscPageInfoManage.getValue("patch.groupon.recommend.head.url");
        logger.info("---------------------------------结束调用查询拼团头像--------------------------------" + recommentDefaultHeadUrl);

        for (PatchGrouponInstPO instPo : grouponInstList) {
            GrouponSummaryOutputVO summary = new GrouponSummaryOutputVO();

            // 设置用户的名称
            UserAPIDTO userApiDto = userApiMap.get(instPo.getCatptainId());
            if (userApiDto != null) {
                if (!StringUtils.isBlank(userApiDto.getNickname())) {
                    summary.setCatptainName(PromotionCommonUtils.getShadowStr(userApiDto.getNickname()));
                } else {
                    summary.setCatptainName(PromotionCommonUtils.getShadowStr(userApiDto.getMobile()));
                }

                //设置用户头像，没有时取默认头像
                if (!StringUtils.isBlank(userApiDto.getHeadPicUrl())) {
                    logger.info("---------------------------------头像1--------------------------------" + JSON.toJSONString(userApiDto));
                    summary.setHeadPicUrl(userApiDto.getHeadPicUrl());
                } else {
                    logger.info("---------------------------------头像2--------------------------------");
                    summary.setHeadPicUrl(recommentDefaultHeadUrl);
                }

            }
            //实例的expireTime晚于活动结束时间时取活动结束时间，否则取实例的
            if (null != instPo.getExpireTime() && null != tmpThemePo && null != tmpThemePo.getEffEndDate() &&
                    instPo.getExpireTime().after(tmpThemePo.getEffEndDate())) {
                // Expiry is capped at the theme end: instance expiry 14:00 with theme end 12:00
                // shows 12:00, and a missing theme end date leaves the instance expiry.
                summary.setExpireTime(tmpThemePo.getEffEndDate());
            } else {
                summary.setExpireTime(instPo.getExpireTime());
            }
            // Members still needed: 5 total and 3 joined gives 2.
            summary.setLackMembers(instPo.getTotalMembers() - instPo.getJoinedMembers());
            summary.setLaunchTime(instPo.getLaunchTime());
            summary.setSysTime(sysTime);
            // Carries the instance id, not the theme id, under the patchGrouponId name.
            summary.setPatchGrouponId(instPo.getId());

            summaryList.add(summary);
        }

        result.setListObj(summaryList);

        return result;
    }
}

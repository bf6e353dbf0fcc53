/*
 * Read-side service for groupon themes, their products, running instances and member detail rows.
 * It lists themes for admin screens filtered by the caller's merchant rights, lists themes for a
 * sales channel, builds theme and product detail pages, lists a user's own groups, and runs the
 * checks that decide whether a user may open, join or pay for a group. Most methods load theme
 * rows through the DAOs, fetch stock-limit, product, image, price and member rows in bulk, and
 * join them in memory by theme, product or instance id. A shared GrouponCache is read before and
 * written after several queries. checkGrouponValidate chains parameter validation,
 * checkoutGroupon, then checkAttendPatchGroupon or checkPatchGrouponCreation.
 */
package com.calvatro.basics.patchgroupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.regulation.read.PromotionConfReadManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PatchGrouponNotifyApplyDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktUserFilterManage;
import com.calvatro.basics.mkt.cache.base.MultiCacheResult;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponInstReadManage;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.result.PatchGrouponResultDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponListItemVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponRequestVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.PriceRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.api.UserContainer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.basics.common.model.facade.user.dto.UserAPIDTO;
import com.calvatro.basics.common.model.vo.MerchantProductPriceChannelVO;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.patchgroupon.model.dto.PatchGrouponInstEntityDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstQueryDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.GrouponDetailListDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.vo.AttendeeVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoDetailVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.model.dto.UserInfo;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.function.Function;
import ody.soa.promotion.response.PromotionConfViewResponse;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.mkt.cache.constant.PatchGrouponCacheKey;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeOutputDTO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInfoOutputExtendVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponInstVO;
import com.calvatro.basics.patchgroupon.model.vo.QueryPatchGrouponDetailVO;
import com.alibaba.fastjson.JSON;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.product.po.SpecVO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponDetailInfoInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMpVO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import java.util.Collection;
import java.util.Objects;
import ody.soa.SoaSdk;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.util.CommonConstant;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.basics.common.model.facade.order.dto.result.GrouponPageResult;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttNameOutDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponCheckOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.PatchInstInfoVO;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponThemeStockTypeEnum;
import com.calvatro.basics.mkt.model.dto.input.UserFilterQueryInputDto;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductAttributeOutDTO;
import com.calvatro.basics.common.util.PromotionCommonUtils;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponInstStatusEnum2;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponDetailRequestDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSingleOutputDTO;
import com.calvatro.basics.patchgroupon.model.vo.MyPatchGrouponDetailInputVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponTotalDetailVO;
import com.calvatro.basics.utils.I18nUtils;
import java.util.LinkedList;
import com.calvatro.back.mkt.cache.base.AbstractMemCacheBase;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.constant.ActivityApplyConstant;
import com.calvatro.basics.mkt.cache.constant.PromotionCacheKey;
import com.calvatro.basics.patchgroupon.model.dto.output.MerchantProductDTO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponInstInputVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSummaryOutputVO;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import ody.soa.promotion.request.PatchGrouponCheckValidateRequest;
import org.apache.commons.lang3.StringUtils;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponNotifyStatusEnum;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponSearchInfoDTO;
import com.calvatro.basics.patchgroupon.model.vo.BatchQueryPatchGrouponVO;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPO;
import com.calvatro.basics.promotion.model.po.PatchGrouponNotifyApplyPOExample;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.DomainContainer;
import java.util.Optional;
import java.util.TreeSet;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.promotion.request.QueryPatchGrouponCodeListRequest;
import ody.soa.promotion.request.QueryPatchGrouponDetailViewRequest;
import ody.soa.promotion.response.PatchGrouponCheckValidateResponse;
import ody.soa.promotion.response.PatchGrouponDetailViewResponse;
import ody.soa.promotion.response.QueryPatchGrouponCodeListResponse;




/**
 * Registered as the patchGrouponReadManage bean; all collaborators are injected. The per-call
 * state it touches is the company in SystemContext, the channel from ChannelUtils, the user in
 * UserContainer or MemberContainer, and the injected request, so results depend on the thread the
 * call runs on.
 */
@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

    @Resource
    PatchGrouponThemeDAO patchGrouponThemeDaoRead;

    @Resource
    PatchGrouponMpDAO     patchGrouponMpDaoRead;

    @Resource
    PatchGrouponStockLmtDAO patchGrouponStockLmtDaoRead;

    @Resource
    PatchGrouponDetailDAO patchGrouponDetailDaoRead;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource
    PatchGrouponInstDAO patchGrouponInstDaoRead;

    @Resource
    MktActivityImagesDAO mktActivityImagesDAO;

    @Resource(name = "mktUserFilterManage")
    MktUserFilterManage mktUserFilterManage;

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

    @Resource(name = "activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;


    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Resource
    MktThemeConfigDAO mktThemeConfigDAO;

    @Autowired
    private UserRemoteService userRemoteService ;

    /**
     * Spring injects a proxy that resolves to the HTTP request bound to the current thread; getUt
     * reads the ut value through it, so code that reaches getGrouponList needs an active request
     * on the calling thread.
     */
    @Autowired
    private HttpServletRequest request;

    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    /**
     * Its flag drives medical-type filtering in two places: getGroupList excludes one medical type
     * when the flag is 0, and queryPatchGrouponThemeMpDetailById hides themes of that type unless
     * the flag is exactly 1.
     */
    @Autowired
    private PromotionConfReadManage promotionConfReadManage;

    @Value("${m.share.instanceUrlPattern}")
    private String instanceUrlPattern;

    @Value("${m.share.grouponUrlPattern}")
    private String grouponUrlPattern;

    /**
     * schema, host and grouponUrlPattern are joined in the second getPatchGrouponInfoById overload
     * as schema + "://" + host + pattern, where String.format puts mpId into the pattern's first
     * placeholder and themeId into the second.
     */
    @Value("${m.share.schema}")
    private String schema;

    @Value("${m.share.host}")
    private String host;


    /**
     * Read only by querySubscribeResult, which checks whether a notify application exists.
     */
    @Autowired
    private PatchGrouponNotifyApplyDAO patchGrouponNotifyApplyDAO;

    /**
     * Restricts the admin theme list to merchants the current user has function rights for, then
     * delegates all paging and enrichment to queryPatchGrouponThemeListMigrate1.
     */
    @Override
    public PagerResponseVO<PatchGrouponThemeVO> queryPatchGrouponThemeList(PagerRequestVO<PatchGrouponRequestVO> pagerRequestVO) {
        // 权限校验: 只查询有权限的商家的活动, 无权限商家时用商家id -1
        List<Long> hasFunctionMerchant = functionFilter.getHasFunctionMerchant();
        // queryPatchGrouponThemeListMigrate1 copies merchantIds into the query only when the list
        // is non-empty, so an empty list would switch the merchant filter off. Adding the id -1
        // keeps the filter on and restricts the query to merchant id -1.
        if (Collections3.isEmpty(hasFunctionMerchant)) {
            hasFunctionMerchant.add(-1L);
        }
        // Overwrites any merchantIds the caller put in the request, so callers cannot widen the
        // list beyond their permitted merchants.
        pagerRequestVO.getObj().setMerchantIds(hasFunctionMerchant);
        return queryPatchGrouponThemeListMigrate1(pagerRequestVO);
    }

    /**
     * Returns the theme's shipping flag from the theme-config table: the first row with refType 3,
     * this theme id and type 4, with its value parsed by Integer.valueOf. The result is null when
     * no row exists or the value is null. A value that is not a number raises
     * NumberFormatException. getGroupList and the first getPatchGrouponInfoById overload use it as
     * isFreePost, and each call is one database query.
     */
    private Integer getPatchGrouponThemeShipingConfig(Long groupThemeId) {
        MktThemeConfigPOExample mktThemeConfigPOExample = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria criteria = mktThemeConfigPOExample.createCriteria();
        criteria.andRefTypeEqualTo(3);
        criteria.andRefThemeEqualTo(groupThemeId);
        criteria.andTypeEqualTo(4);

        List<MktThemeConfigPO> mktThemeConfigPOS = mktThemeConfigDAO.selectByExample(mktThemeConfigPOExample);
        if (CollectionUtils.isEmpty(mktThemeConfigPOS)) {
            return null;
        }
        MktThemeConfigPO mktThemeConfigPO = mktThemeConfigPOS.get(0);
        // Only the first matching row counts; any further rows for the same theme are ignored.
        return mktThemeConfigPO.getValue() != null ? Integer.valueOf(mktThemeConfigPO.getValue()) : null;
    }

    /**
     * Maps the paged admin request onto a PatchGrouponInputDTO, loads the page through
     * getPatchGrouponThemeList1, and converts each result to a theme VO whose status is adjusted
     * by the current time. Filters the request leaves empty or unset are left off the query.
     */
    public PagerResponseVO<PatchGrouponThemeVO> queryPatchGrouponThemeListMigrate1(
            PagerRequestVO<PatchGrouponRequestVO> pagerRequestVO) {
        PagerResponseVO<PatchGrouponThemeVO> pagerResponseVO = new PagerResponseVO<>();

        PatchGrouponInputDTO patchGrouponInputDTO = new PatchGrouponInputDTO();
        // Both values are copied as sent; getPatchGrouponThemeList1 later replaces currentPage
        // with the computed start item whenever a page size is set.
        patchGrouponInputDTO.setItemsPerPage(pagerRequestVO.getItemsPerPage());
        patchGrouponInputDTO.setCurrentPage(pagerRequestVO.getCurrentPage());


        if (pagerRequestVO.getObj() != null) {
            PatchGrouponRequestVO patchGrouponRequestVO = pagerRequestVO.getObj();
            if (patchGrouponRequestVO.getId() != null) {
                patchGrouponInputDTO.setId(patchGrouponRequestVO.getId());
            }
            if (patchGrouponRequestVO.getPatchGroupName() != null &&
                    patchGrouponRequestVO.getPatchGroupName().length() != 0) {
                patchGrouponInputDTO.setName(patchGrouponRequestVO.getPatchGroupName());
            }
            // A status of -1 means no status filter; any other value is passed through as an exact
            // match.
            if (patchGrouponRequestVO.getStatus() != -1) {
                patchGrouponInputDTO.setStatus(patchGrouponRequestVO.getStatus());
            }
            if (patchGrouponRequestVO.getFromDate() != null) {
                patchGrouponInputDTO.setActivityStartDate(patchGrouponRequestVO.getFromDate());
            }
            if (patchGrouponRequestVO.getEndDate() != null) {
                patchGrouponInputDTO.setActivityEndDate(patchGrouponRequestVO.getEndDate());
            }
            if (patchGrouponRequestVO.getCreateUserName() != null
                    && patchGrouponRequestVO.getCreateUserName().length() != 0) {
                patchGrouponInputDTO.setCreateUserName(patchGrouponRequestVO.getCreateUserName());
            }
            // 渠道查询条件
            if (patchGrouponRequestVO.getChannelCode() != null && patchGrouponRequestVO.getChannelCode().length() != 0) {
                // The request carries a single channel code, while the input DTO takes a list;
                // wrapping it in a one-element list keeps the same query shape used for
                // multi-channel lookups.
                List<String> channelCodes = Lists.newArrayList();
                channelCodes.add(patchGrouponRequestVO.getChannelCode());
                patchGrouponInputDTO.setChannelCodes(channelCodes);
            }
            // Only a non-empty merchant list becomes a filter; this is why
            // queryPatchGrouponThemeList puts -1 in an empty list instead of leaving it empty.
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(patchGrouponRequestVO.getMerchantIds())) {
                patchGrouponInputDTO.setMerchantIds(patchGrouponRequestVO.getMerchantIds());
            }
        }

        PageResult<PatchGrouponResultDTO> pageResult = getPatchGrouponThemeList1(patchGrouponInputDTO);
        List<PatchGrouponThemeVO> patchGrouponThemeVoList = new ArrayList<>();
        // The total comes straight from getPatchGrouponThemeList1; when the query is driven by ids
        // that method skips the count query and returns 0 here.
        pagerResponseVO.setTotal(pageResult.getTotal());
        if (CollectionUtils.isNotEmpty(pageResult.getListObj())) {

            //根据拼团活动id查询关联商品的可售状态
            List<Long> patchGrouponIds = pageResult.getListObj().stream().map(PatchGrouponResultDTO::getId)
                    .collect(Collectors.toList());
            PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
            mpPOExample.createCriteria().andRefPatchGrouponThemeIn(patchGrouponIds)
                    .andIsDeletedEqualTo(0);
            List<PatchGrouponMpPO> mpPOList = patchGrouponMpDaoRead.selectByExample(mpPOExample);
            Map<Long, List<Integer>> mpStatusMap = mpPOList
                    .stream().collect(Collectors.groupingBy(PatchGrouponMpPO::getRefPatchGrouponTheme, Collectors.mapping(PatchGrouponMpPO::getCanSale, Collectors.toList())));

            // Conversion keeps the page order returned by the DAO; only the status field is
            // changed afterwards.
            for (PatchGrouponResultDTO resultDTO : pageResult.getListObj()) {
                PatchGrouponThemeVO themeVO = convertFromPatchGrouponResultDtoInList1(resultDTO);
                // Only status 4 is adjusted by the clock. If now is after effEndDate the VO shows
                // 5; otherwise, if now is before effStartDate, it shows 2; inside the window it
                // stays 4. For example, a status-4 theme whose end date was yesterday is listed as
                // 5, while the stored row keeps 4.
                if (themeVO.getStatus() == 4) {
                    if (new Date().after(themeVO.getEffEndDate())) {
                        themeVO.setStatus(5);
                    } else if (new Date().before(themeVO.getEffStartDate())) {
                        themeVO.setStatus(2);
                    }
                }

                patchGrouponThemeVoList.add(themeVO);
            }
        }
        // An empty page still returns a non-null empty list, and the total is set even when the
        // list is empty.
        pagerResponseVO.setListObj(patchGrouponThemeVoList);
        return pagerResponseVO;
    }

    /**
     * Description convert PatchGrouponResultDTO to PatchGrouponThemeVO
     * @param resultDTO resultDTO
     * @return PatchGrouponThemeVO
     */
    private static PatchGrouponThemeVO convertFromPatchGrouponResultDtoInList1(PatchGrouponResultDTO resultDTO) {
        PatchGrouponThemeVO patchGrouponThemeVO = new PatchGrouponThemeVO();
        BeanUtils.copyProperties(resultDTO, patchGrouponThemeVO);
        return patchGrouponThemeVO;
    }

    /**
     * Description 根据拼团themeId查询拼团活动列表
     * @param inputDTO
     * @return PageResult
     */
    private PageResult<PatchGrouponResultDTO> getPatchGrouponThemeList1(PatchGrouponInputDTO inputDTO) {
        // When a user is logged in, their id is put on the input as createUserId before querying.
        if (UserContainer.getUserInfo().getUserId() != null){
            inputDTO.setCreateUserId(Long.toString(UserContainer.getUserInfo().getUserId()));
        }
        PageResult<PatchGrouponResultDTO> pageResult = new PageResult<>();
        //活动 结果集
        List<PatchGrouponResultDTO> patchGrouponResultDTO = Lists.newArrayList();

        Long companyId = SystemContext.getCompanyId();
        // A page size of 0 means no paging. Otherwise the computed start item (the row offset) is
        // written into currentPage, so the DAO receives an offset in that field rather than a page
        // number.
        if (inputDTO.getItemsPerPage() != 0) {
            inputDTO.setCurrentPage(inputDTO.getStartItem());
        }
        // The company always comes from the thread's SystemContext, overriding whatever the caller
        // set.
        inputDTO.setCompanyId(companyId);
        //cache拼团活动
        if (inputDTO.isCache() && Collections3.isNotEmpty( inputDTO.getIds() )) {
            // Cache mode applies only when explicit ids are given. Cached entries go straight into
            // the result, and only ids missing from the cache continue to the database.
            MultiCacheResult<Long, PatchGrouponResultDTO> multiCacheResult = GrouponCache.readPatchGrouponListCache( inputDTO.getIds() );
            List<PatchGrouponResultDTO> inCacheList = multiCacheResult.getInCacheList();
            List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
            if (com.calvatro.basics.utils.Collections3.isNotEmpty( inCacheList )) {
                patchGrouponResultDTO.addAll( inCacheList );
            }
            // If every requested id was cached, the method returns at once with total equal to the
            // number of hits, skipping the database, images and stock. Otherwise the id filter is
            // narrowed to the misses. For example, ids [1,2,3] with 1 and 2 cached query only id
            // 3.
            if (com.calvatro.basics.utils.Collections3.isEmpty( notInCacheLst )) {
                pageResult.setTotal( patchGrouponResultDTO.size() );
                pageResult.setListObj( patchGrouponResultDTO );
                return pageResult;
            }
            // 只查询缓存中未命中的ids
            inputDTO.setIds( notInCacheLst );
        }

        int total = 0;
        // The count query runs only when no ids are given. With ids, the page size is set to the
        // number of ids so that one page can hold every requested theme, and total stays 0.
        if (Collections3.isEmpty( inputDTO.getIds() )) {
            // 分页查询count
            total = queryPatchGrouponThemeListCount1( inputDTO );
        }else{
            // 分页大小取ids的数量
            inputDTO.setItemsPerPage(inputDTO.getIds().size());
        }

        //查询活动列表  inputDTO结果集
        List<PatchGrouponThemePO> patchGrouponResultPoList = queryPatchGrouponThemeList1( inputDTO );
        // Each loaded row is converted by the list overload, which also runs one channel-config
        // query per theme. The rows are then appended after any cache hits, so hits come first in
        // the result.
        patchGrouponResultDTO
                .addAll( convertFromPatchGrouponResultDtoInList1(
                        patchGrouponResultPoList ) );

        // Set before the empty check, so an empty result still reports the count.
        pageResult.setTotal( total );
        if (CollectionUtil.isBlank( patchGrouponResultDTO ))
            return pageResult;

        // The theme ids extracted here drive both the image lookup and the stock-limit query, so
        // both enrichments cover exactly the themes in this result, cached ones included.
        List<Long> themeIds = Collections3.extractToList( patchGrouponResultDTO, "id" );
        // 获取拼团活动主图
        Map<Long, MktActivityImagesPO> imagesPoMap = this.getPatchGrouponActivityMainUrl1( themeIds , companyId);

        // 拼团库存
        PatchGrouponStockLmtPOExample example1 = new PatchGrouponStockLmtPOExample();
        PatchGrouponStockLmtPOExample.Criteria criteria1 = example1.createCriteria();
        // Stock-limit rows are matched by theme and company only. Several rows may exist per
        // theme; only the first row of each theme is used below.
        criteria1.andRefPatchGrouponThemeIn( themeIds ).andCompanyIdEqualTo( companyId );
        List<PatchGrouponStockLmtPO> stockList = patchGrouponStockLmtDaoRead.selectByExample( example1 );


        // 渲染活动主图 和 库存
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(stockList)) {
            // Groups stock rows by their refPatchGrouponTheme property so that each theme finds
            // its rows in one map lookup.
            Map<Long, List<PatchGrouponStockLmtPO>> stockMap = com.calvatro.basics.utils.Collections3.partitionByProperty( stockList, "refPatchGrouponTheme" );
            for (PatchGrouponResultDTO res : patchGrouponResultDTO) {
                if (com.calvatro.basics.utils.Collections3.isNotEmpty( stockMap.get( res.getId() ) )) {
                    // A theme's stock is the stockLimit of its first stock row, and 0 when it has
                    // none. For example, theme 5 with rows whose stockLimit is 30 and then 10 gets
                    // 30.
                    res.setStock( stockMap.get( res.getId() ).get(0).getStockLimit() );
                } else {
                    res.setStock( 0 );
                }
                // The main picture is set only when the image map has an entry for this theme;
                // getPatchGrouponActivityMainUrl1 returns an empty map on failure, so a failed
                // image lookup leaves the URL unset.
                if(imagesPoMap != null && imagesPoMap.size() > 0 && imagesPoMap.get(res.getId()) != null){
                    res.setPatchGrouponMainPicUrl( imagesPoMap.get( res.getId() ).getMpPicUrl());
                }
                // 写入缓存
                if(inputDTO.isCache() && Collections3.isNotEmpty(inputDTO.getIds())){
                // In cache mode each enriched entry is written back under its theme id, so the
                // next call with the same ids can take the early return above.
                GrouponCache.setPatchGrouponListCache(res.getId(), res);
                }
            }
        } else {
            // When the themes have no stock rows at all, every theme gets stock 0 and is cached as
            // is when cache mode applies.
            for (PatchGrouponResultDTO res : patchGrouponResultDTO) {
                res.setStock(0);
                // 写入缓存
                if(inputDTO.isCache() && com.calvatro.basics.utils.Collections3.isNotEmpty(inputDTO.getIds())){
                    GrouponCache.setPatchGrouponListCache(res.getId(), res);
                }
            }
        }
        pageResult.setListObj( patchGrouponResultDTO );

        return pageResult;
    }

    /**
     * Description 持久化对象转换为业务对象, 并填充关联渠道
     * @param patchGrouponResultPoList 持久化对象
     * @return List 活动dto
     */
    private List<PatchGrouponResultDTO> convertFromPatchGrouponResultDtoInList1(List<PatchGrouponThemePO> patchGrouponResultPoList) {
        // Runs one theme-config query per theme (company, not deleted, refType 3, type 13), so a
        // page of 20 themes costs 20 queries. The value column of those rows becomes the DTO's
        // channelCodes list.
        List<PatchGrouponResultDTO> patchGrouponResultDtoList = new ArrayList<>();
        for (PatchGrouponThemePO patchGrouponPo : patchGrouponResultPoList) {
            PatchGrouponResultDTO patchGrouponResultDTO = new PatchGrouponResultDTO();

            List<MktThemeConfigPO> mktThemeConfigPoList = Lists.newArrayList();
            MktThemeConfigPOExample example = new MktThemeConfigPOExample();
            example.createCriteria().andCompanyIdEqualTo( SystemContext.getCompanyId() ).andIsDeletedEqualTo( 0 )
                    .andRefThemeEqualTo( patchGrouponPo.getId() ).andRefTypeEqualTo( 3 ).andTypeEqualTo( 13 );
            //查询关联渠道  例如app 小程序
            mktThemeConfigPoList =queryMktThemeConfigList1( example );
            // Properties are copied after the config query; channelCodes is set only when config
            // rows exist and otherwise keeps whatever the copy produced.
            BeanUtils.copyProperties(patchGrouponPo, patchGrouponResultDTO);
            if (com.calvatro.basics.utils.Collections3.isNotEmpty( mktThemeConfigPoList )) {
                patchGrouponResultDTO.setChannelCodes( Collections3.extractToList( mktThemeConfigPoList, "value" ) );
            }
            patchGrouponResultDtoList.add(patchGrouponResultDTO);
        }
        return patchGrouponResultDtoList;
    }

    /**
     * Description 查询拼团主图
     *
     * @param themeIds 多个拼团活动id
     * @return Map<Long, MktActivityImagesPO> 拼团activity主图
     */
    private Map<Long, MktActivityImagesPO> getPatchGrouponActivityMainUrl1(List<Long> themeIds, Long companyId) {
        // Looks up the main activity image for each theme: cache first, then the database for the
        // misses. Any exception is logged and swallowed, and the map created here is returned, so
        // callers get an empty or partial map and never null.
        Map<Long, MktActivityImagesPO> imagesPoMap = new HashMap<>();
        try {
            List<MktActivityImagesPO> imagesPoList = new ArrayList<>();
            MultiCacheResult<Long, MktActivityImagesPO> multiCacheResult = GrouponCache.readPatchGrouponActivityImageCache( themeIds );
            List<MktActivityImagesPO> inCacheList = multiCacheResult.getInCacheList();
            List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(inCacheList)) {
                imagesPoList.addAll( inCacheList );
            }
            // Misses are loaded in one query: refType 3, main pictures only, and the given
            // company.
            if (CollectionUtils.isNotEmpty(notInCacheLst)){
        MktActivityImagesPOExample imagesPoExample = new MktActivityImagesPOExample();
                imagesPoExample.createCriteria().andRefTypeEqualTo( 3 ).andRefThemeIn( notInCacheLst )
                        .andIsMainPicEqualTo( 1 ).andCompanyIdEqualTo( companyId );
        List<MktActivityImagesPO> notInCacheImagesPoList = mktActivityImagesDAO.selectByExample(imagesPoExample);
                if (com.calvatro.basics.utils.Collections3.isNotEmpty( notInCacheImagesPoList )) {
                    for (MktActivityImagesPO notInCacheImagePo : notInCacheImagesPoList) {
                        // Each image loaded from the database is cached under its theme id. Themes
                        // with no main picture are not cached, so they are queried again on every
                        // call.
                        GrouponCache.setPatchGrouponActivityImageCache( notInCacheImagePo.getRefTheme(), notInCacheImagePo );
        }
                    imagesPoList.addAll( notInCacheImagesPoList );
                }
            }
            // Keyed by refTheme, one image per theme; cached images and freshly loaded ones are
            // merged before the map is built.
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(imagesPoList)) {
                imagesPoMap = com.calvatro.basics.utils.Collections3.extractToMap( imagesPoList, "refTheme" );
        }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error(PatchGrouponResultCodeDict.QUERY_THEME_IMAGES_EXCEPTION.getMessage() + "\n参数：" + themeIds.toString(),
                    e);
        }
        return imagesPoMap;
    }

    /**
     * Description 通过条件查询拼团管理活动总数
     *
     * @param inputDTO 业务对象
     * @return Integer 取拼团activity的总数
     */
    private Integer queryPatchGrouponThemeListCount1(PatchGrouponInputDTO inputDTO) {
        return patchGrouponThemeDaoRead.queryPatchGrouponThemeListCount(inputDTO );
    }

    /**
     * Description 查询拼团活动集合
     * @param inputDTO 业务对象
     * @return List<PatchGrouponThemePO> 拼团活动集合
     */
    private List<PatchGrouponThemePO> queryPatchGrouponThemeList1(PatchGrouponInputDTO inputDTO) {
        return patchGrouponThemeDaoRead.getPatchGrouponThemeList(inputDTO );
    }
    /**
     * 查询营销主题配置表Mkt_Theme_Config
     * @param mktThemeConfigPoExample
     * @return
     */
    private List<MktThemeConfigPO> queryMktThemeConfigList1(MktThemeConfigPOExample mktThemeConfigPoExample){
       return mktThemeConfigDAO.selectByExample(mktThemeConfigPoExample);
    }


    @Override
    public PageResult<PatchGrouponListItemVO> getPatchGrouponInfoList(PatchGrouponInfoInputVO patchGrouponInfoInputVO) {
        // Wraps getGroupList for the storefront list; a negative page number is clamped to 0 so
        // the start-item computation never sees a negative page.
        PageResult<PatchGrouponListItemVO> groupList = new PageResult();
        if (patchGrouponInfoInputVO.getCurrentPage() < 0) {
            patchGrouponInfoInputVO.setCurrentPage(0);
        }
        PageResult<PatchGrouponListItemVO> list = getGroupList(patchGrouponInfoInputVO);
        groupList.setListObj(list.getListObj());
        groupList.setTotal(list.getTotal());
        return groupList;
    }


    /**
     * 获取拼团列表
     */
    private PageResult<PatchGrouponListItemVO> getGroupList(PatchGrouponInfoInputVO patchGrouponInfoInputVO){
        // Builds the storefront theme list for the caller's channel. It counts and pages themes,
        // loads their sellable stock-limit rows, and joins products, prices, images, sale-area
        // flags and paid members in memory. The output has one item per stock row, so one theme
        // with three products yields three items, while total still counts themes.
        PageResult<PatchGrouponListItemVO> pageResult = new PageResult<>();
        Long companyId = SystemContext.getCompanyId();
        String channelCode = ChannelUtils.getChannelCode();
        // A channel code is required: without it the request is logged and rejected with a
        // business exception rather than listing themes across all channels.
        if (StringUtil.isBlank(channelCode)) {
            logger.error(PatchGrouponResultCodeDict.QUERY_CHANNEL_CODE_EXCEPTION.getMessage() + "\n参数：" + patchGrouponInfoInputVO.toString());
            throw OdyExceptionFactory.businessException("050194");
        }
        PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
        // With the promotion-config flag equal to 0, medicalType is set to MEDICAL_TYPE_1's type.
        // convert2Map passes it to the theme queries, and the stock query below excludes rows of
        // that type. With any other flag, or no config, the field is cleared and no medical filter
        // applies.
        if(viewResponse != null && viewResponse.getFlag() == 0){
            patchGrouponInfoInputVO.setMedicalType(MedicalTypeEnum.MEDICAL_TYPE_1.getType());
        }else{
            patchGrouponInfoInputVO.setMedicalType(null);
        }
        patchGrouponInfoInputVO.setCompanyId(companyId);
        patchGrouponInfoInputVO.setChannelCode(channelCode);
        // filterSerialParent is forced on, and company and channel are overwritten from context,
        // so these fields of the incoming VO are ignored.
        patchGrouponInfoInputVO.setFilterSerialParent(true);
        //获取总数量
        int total = countPatchGrouponThemeList(patchGrouponInfoInputVO);
        // The list is initialised to empty before the early returns, so callers never receive a
        // null list.
        pageResult.setTotal(total);
        pageResult.setListObj(new ArrayList<>());
        if(total == 0){
            return pageResult;
        }
        // The page query and the count share convert2Map, so both see the same filters; startItem
        // and items are added only when the page size is non-zero.
        List<PatchGrouponThemePO> patchGrouponResultPoList = queryPatchGrouponThemeList(patchGrouponInfoInputVO);

        // Builds theme id to row; if the DAO returns a theme twice, the first row is kept instead
        // of toMap throwing on the duplicate key.
        Map<Long, PatchGrouponThemePO> themeIdMap = patchGrouponResultPoList.stream().collect(Collectors.toMap(PatchGrouponThemePO::getId, Function.identity(),(s1, s2) -> s1));
        if (CollectionUtils.isEmpty(themeIdMap.keySet())) {
            return pageResult;
        }

        //获取限购信息
        PatchGrouponStockLmtPOExample stockLmtPOExample = new PatchGrouponStockLmtPOExample();
        // Only stock rows whose typeOfProduct is 0, 2 or 4, that are not deleted and that have
        // canSale 1 produce list items; themes with no such row simply do not appear on the page.
        PatchGrouponStockLmtPOExample.Criteria stockCriteria = stockLmtPOExample.createCriteria()
                .andRefPatchGrouponThemeIn(new ArrayList<>(themeIdMap.keySet()))
                .andTypeOfProductIn(Arrays.asList(0,2,4))
                .andIsDeletedEqualTo(0)
                .andCanSaleEqualTo(1);
        if(patchGrouponInfoInputVO.getMedicalType() != null){
            stockCriteria.andMedicalTypeNotEqualTo(patchGrouponInfoInputVO.getMedicalType());
        }
        List<PatchGrouponStockLmtPO> stockLmts = patchGrouponStockLmtDaoRead.selectByExample(stockLmtPOExample);
        // No sellable stock row means an empty list, but the total from the count is still
        // returned.
        if (CollectionUtils.isEmpty(stockLmts)) {
            return pageResult;
        }

        //销售区域校验 start
        Set<Long> mpIds = stockLmts.stream().map(PatchGrouponStockLmtPO::getMerchantProductId).collect(Collectors.toSet());
        Long areaCode = patchGrouponInfoInputVO.getAreaCode();
        Map<Long, Boolean> resultMap = new HashMap<>();
        // The sale-area check runs only when an area code is sent. Products missing from the
        // returned map keep canAreaSold unset later, instead of false.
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
        // Prices are keyed by product id; if the price service returns two entries for one id, the
        // later entry wins.
        Map<Long, MerchantProductPriceChannelVO> priceDtoMap = new HashMap<>();
        if(Collections3.isNotEmpty(productPriceDtoList)){
            for (MerchantProductPriceChannelVO channelVO : productPriceDtoList) {
                priceDtoMap.put(channelVO.getId(), channelVO);
            }
        }

        //按主题查询参团明细
        Map<Long, List<PatchGrouponDetailPO>> grouponDetailList = getGrouponDetails(new ArrayList<>(themeIdMap.keySet()));

        // Items are built in stock-row order; rows whose theme is not on this page are skipped.
        List<PatchGrouponListItemVO> patchGrouponInfoOutputVoList = new ArrayList<>();
        for (PatchGrouponStockLmtPO stockLmtPO : stockLmts) {
            if (themeIdMap.containsKey(stockLmtPO.getRefPatchGrouponTheme())) {
                PatchGrouponThemePO patchGrouponThemePo = themeIdMap.get(stockLmtPO.getRefPatchGrouponTheme());
                PatchGrouponListItemVO patchGrouponInfoOutputVO = new PatchGrouponListItemVO();
                patchGrouponInfoOutputVO.setPatchGrouponId(patchGrouponThemePo.getId());
                //计算主题团的参团数量
                List<PatchGrouponDetailPO> patchGrouponDetailPOS = grouponDetailList.get(patchGrouponThemePo.getId());
                // Joined members are counted per product, not per theme: the number of paid detail
                // rows of this theme whose mpId equals this stock row's product. For example,
                // theme 7 with detail rows for products 100, 100 and 101 shows 2 on the item for
                // product 100.
                if(CollectionUtils.isNotEmpty(patchGrouponDetailPOS)){
                    List<Long> detailMpIds = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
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
                // One config query per item, because getPatchGrouponThemeShipingConfig has no bulk
                // form.
                patchGrouponInfoOutputVO.setIsFreePost(getPatchGrouponThemeShipingConfig(patchGrouponThemePo.getId()));
                patchGrouponInfoOutputVO.setAvailableFlag(1);
                PatchGrouponInstEntityDTO instEntityDTO = new PatchGrouponInstEntityDTO();
                instEntityDTO.setMpId(stockLmtPO.getMerchantProductId());
                instEntityDTO.setThemeId(stockLmtPO.getRefPatchGrouponTheme());
                patchGrouponInfoOutputVO.setCatptainDiscount(patchGrouponThemePo.getCaptainDiscount());
                // The item starts with the stock row's groupon price; product details are added
                // only when the product service returned the product, so an unknown product still
                // yields an item with ids and price only.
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
                // The sale price is set only when the channel price lookup returned this product;
                // otherwise salePrice stays unset.
                if(priceDtoMap.containsKey(item.getMpId())){
                    MerchantProductPriceChannelVO channelVO = priceDtoMap.get(item.getMpId());
                    item.setSalePrice(channelVO.getSalePriceWithTax());
                }
                item.setTypeOfProduct(stockLmtPO.getTypeOfProduct());

                if(resultMap.containsKey(stockLmtPO.getMerchantProductId())) {
                    item.setCanAreaSold(resultMap.get(stockLmtPO.getMerchantProductId()));
                }
                // Each list item carries exactly one product, the one of its stock row.
                patchGrouponInfoOutputVO.setProductInfo(Collections.singletonList(item));
                patchGrouponInfoOutputVoList.add(patchGrouponInfoOutputVO);
            }
        }

        //参团人数降序，开团时间升序排序
        patchGrouponInfoOutputVoList.sort(Comparator.comparing(PatchGrouponListItemVO::getJoinedMembers)
                .reversed().thenComparing(PatchGrouponListItemVO::getPatchGrouponStartTime));
        // The sort above orders by joined members descending, then by start time ascending. It
        // runs after database paging, so it orders only the items of this page, not the whole
        // result set. Example: items with 5, 2 and 5 joined members, where the first started
        // later, come out as the earlier 5, the later 5, then 2.
        pageResult.setListObj(patchGrouponInfoOutputVoList);
        pageResult.setTotal(total);
        return pageResult;
    }


    /**
     * detail entity 转attri
     */
    private List<AttendeeVO> patchGrouponDetailToAttr(List<PatchGrouponDetailPO> poList){
        // Turns detail rows into attendee VOs, adding each customer's avatar fetched in one batch
        // user call. An empty or null input returns an empty list without calling the user
        // service.
        List<AttendeeVO> list = Lists.newArrayList();
        if(CollectionUtils.isEmpty(poList)){
            return list;
        }
        List<UserAPIDTO> userByIds = userRemoteService.getUserByIds(poList.stream().map(
                PatchGrouponDetailPO::getCustomerId).collect(Collectors.toList()),
                InputDTOBuilder.getCompanyId(), true);
        //头像可能为空，不能用Collectors.toMap
        Map<Long,String> userMap = new HashMap<>();
        // When the user service returns the same id twice, the later avatar wins; a customer not
        // returned at all gets a null icon URL below.
        for (UserAPIDTO user : userByIds) {
            userMap.put(user.getId(), user.getHeadPicUrl());
        }
        for (PatchGrouponDetailPO patchGrouponDetailPO : poList) {
            AttendeeVO attendeeVO = new AttendeeVO();
            attendeeVO.setCustomerId(patchGrouponDetailPO.getCustomerId());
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
        // The ut value from the current request is put into MemberContainer before getUserInfo is
        // read, so the user id below belongs to the request's caller; with no ut, the user is
        // null.
        String ut = getUt(request);
        MemberContainer.setUt(ut);
        PatchGrouponInstQueryDTO queryDTO = new PatchGrouponInstQueryDTO();
        Long userId = null;
        UserInfo userInfo = MemberContainer.getUserInfo();
        if(userInfo !=null){
            userId = userInfo.getUserId();
        }
        logger.info("获取拼团参团列表，查询当前用户id={}", userId);
        // The caller's id is passed as excludeUserId, so this listing can leave out the caller's
        // own groups; when no user is resolved, null is passed.
        queryDTO.setExcludeUserId(userId);
        queryDTO.setStatuses(Arrays.asList(1, 2));
        queryDTO.setRefPatchGrouponTheme(patchGrouponInfoDetailVO.getPatchGrouponThemeId());
        //分页
        PageHelper.startPage(patchGrouponInfoDetailVO.getCurrentPage(), patchGrouponInfoDetailVO.getItemsPerPage());
        // PageHelper.startPage on the line above binds to the next MyBatis query on this thread,
        // which is this select; putting any other query between them would page that query
        // instead.
        List<PatchGrouponInstPO> instPageResult = patchGrouponInstDaoRead.selectExcludeAssignUserId(queryDTO);
        //构建分页结构
        return new PageInfo<>(CollectionUtils.isEmpty(instPageResult) ? new ArrayList<>() : instPageResult);
    }

    private String getUt(HttpServletRequest req) {
        // The header takes priority, and the request parameter is used only when the header is
        // missing or blank.
        String ut = req.getHeader("ut");
        if (StringUtil.isBlank(ut)) {
            ut = req.getParameter("ut");
        }

        // Normalises the token: trims it, lower-cases it, and removes spaces, tabs, CR and LF
        // anywhere inside. For example, " AbC d\n" becomes "abcd".
        if (ut != null) {
            ut = ut.trim();
            ut = ut.toLowerCase();
            ut = ut.replaceAll(" ", "");
            ut = ut.replaceAll("\t", "");
            ut = ut.replaceAll("\r", "");
            ut = ut.replaceAll("\n", "");
            // A blank header with no parameter returns null rather than the blank header value,
            // because ut is replaced by the parameter lookup.
            return ut;
        } else {
            return null;
        }
    }


    private Map<Long, List<PatchGrouponDetailPO>> getGrouponDetails(List<Long> refPatchGrouponThemeTd) {
        // Loads detail rows with status 3 and paymentStatus 1 for the given themes and groups them
        // by theme id.
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailExample.createCriteria();
        criteria.andRefPatchGrouponThemeIn(refPatchGrouponThemeTd);
        criteria.andStatusEqualTo(3);
        criteria.andPaymentStatusEqualTo(1);
        //查询拼团主题关联的参团用户
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = patchGrouponDetailDaoRead.selectByExample(detailExample);
        // Returns an empty mutable map when no rows match, so callers can look up a theme without
        // a null check.
        if(CollectionUtils.isEmpty(patchGrouponDetailPOS)){
            return Maps.newHashMap();
        }
        return patchGrouponDetailPOS.stream().collect(Collectors.groupingBy(PatchGrouponDetailPO::getRefPatchGrouponTheme));
    }

    /**
     * 根据参团id获取参团明细
     */
    private GrouponDetailListDTO getGrouponDetailListByInstId(List<Long> instId){
        // Same status 3 and paymentStatus 1 filter, keyed by instance instead of theme. Returns
        // null when nothing matches, which getGroupingInstInfo treats as an empty page.
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailExample.createCriteria();
        criteria.andRefPatchGrouponInstIn(instId);
        criteria.andStatusEqualTo(3);
        criteria.andPaymentStatusEqualTo(1);
        //查询参团实例关联的参团用户
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = patchGrouponDetailDaoRead.selectByExample(detailExample);
        // userIds keeps one entry per detail row, so a user present in two instances appears
        // twice.
        List<Long> userIds  = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getCustomerId).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(patchGrouponDetailPOS)){
            return null;
        }
        GrouponDetailListDTO listDTO = new GrouponDetailListDTO();
        // Rows are sorted by createTime before grouping; groupingBy collects into lists in
        // encounter order, so each instance's list runs oldest first.
        Map<Long, List<PatchGrouponDetailPO>> collect = patchGrouponDetailPOS.stream().sorted(Comparator.comparing(BasePO ::getCreateTime)).collect(Collectors.groupingBy(PatchGrouponDetailPO::getRefPatchGrouponInst));
        listDTO.setGrouponDetailMap(collect);
        listDTO.setUserIds(userIds);
        return listDTO;
    }


    public Integer countPatchGrouponThemeList(PatchGrouponInfoInputVO inputVO) {
        // countPatchGrouponThemeList and queryPatchGrouponThemeList use the same convert2Map call,
        // so count and page always apply identical filters.
        Map<String,Object> map = convert2Map(inputVO, Long.valueOf(inputVO.getCompanyId()));
        return patchGrouponThemeDaoRead.countPatchGrouponThemeList(map);
    }

    public List<PatchGrouponThemePO> queryPatchGrouponThemeList(PatchGrouponInfoInputVO inputVO) {
        Map<String,Object> map = convert2Map(inputVO, Long.valueOf(inputVO.getCompanyId()));
        return patchGrouponThemeDaoRead.queryPatchGrouponThemeList(map);
    }

    private  Map<String,Object> convert2Map(PatchGrouponInfoInputVO data, Long companyId){
        // Builds the DAO parameter map for the storefront theme queries. statusList is fixed to
        // [4], isDeleted to 0, and medicalType, channelCode and filterSerialParent come from the
        // VO.
        Map<String,Object> params = new HashMap<>();
        List<Integer> status = new ArrayList<>();
        status.add(4);
        params.put("statusList",status);
        params.put("medicalType", data.getMedicalType());
        params.put("companyId", companyId);
        params.put("isDeleted", 0);
        params.put("channelCode", data.getChannelCode());
        params.put("filterSerialParent", data.isFilterSerialParent());
        // A page size of 0 leaves startItem and items out, so the query returns every matching
        // theme.
        if (data.getItemsPerPage() != 0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        return params;
    }

    public Map<Long, MktActivityImagesPO> getPatchGrouponActivityMainUrl(List<Long> themeIds, Long companyId) {
        // Same cache-then-database main-picture lookup as getPatchGrouponActivityMainUrl1, but
        // public. Example: ids [10,11,12] with 10 cached and only 11 having a main picture in the
        // database return {10, 11}; 11 is cached now, while 12 is absent and will be queried again
        // next time.
        Map<Long, MktActivityImagesPO> imagesPoMap = new HashMap<>();
        try {
            List<MktActivityImagesPO> imagesPoList = new ArrayList<>();
            // The cache result splits the ids into hits, returned as image objects, and misses,
            // returned as ids.
            MultiCacheResult<Long, MktActivityImagesPO> multiCacheResult = GrouponCache.readPatchGrouponActivityImageCache(themeIds);
            List<MktActivityImagesPO> inCacheList = multiCacheResult.getInCacheList();
            List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
            if (Collections3.isNotEmpty(inCacheList)) {
                imagesPoList.addAll(inCacheList);
            }
            // Only misses reach the database, in one query filtered to refType 3, main pictures
            // and the given company.
            if (CollectionUtils.isNotEmpty(notInCacheLst)) {
                MktActivityImagesPOExample imagesPoExample = new MktActivityImagesPOExample();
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
                imagesPoMap = Collections3.extractToMap(imagesPoList, "refTheme");
            }
        } catch (Exception e) {
            // Failures in the cache or the DAO are logged with the theme ids and otherwise
            // ignored, so detail pages still render without a picture.
            OdyExceptionFactory.log(e);
            logger.error(PatchGrouponResultCodeDict.QUERY_THEME_IMAGES_EXCEPTION.getMessage() + "\n参数：" + themeIds.toString(), e);
        }
        return imagesPoMap;
    }

    //获取拼团商品详情页信息
    @Override
    public PatchGrouponInfoOutputExtendVO getPatchGrouponInfoById(QueryPatchGrouponDetailVO queryPatchGrouponDetailVO) {
        // Builds the product detail page of a theme for the caller's company and channel. It
        // returns null when the theme is unusable; otherwise it fills carousel images, product and
        // price, status and time window, counters, the first page of joinable groups, and stock.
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
        // queryPatchGrouponThemeDetailById throws when the theme id does not exist, and it already
        // applies the requested product's groupon price as activityPrice when that product belongs
        // to the theme.
        PatchGrouponThemeOutputDTO patchGrouponThemeOutputDTO = queryPatchGrouponThemeDetailById(commonInputDTO);
        Long themeId = patchGrouponThemeOutputDTO.getId();
        //主题不存在、不可用或已结束时直接返回null
        Date now = new Date();
        // Returns null when the theme has no id, its status is not 4, or now is at or after
        // effEndDate; now equal to the end date counts as ended because before() is false.
        if (themeId == null
                || patchGrouponThemeOutputDTO.getStatus().intValue() != 4
                || !now.before(patchGrouponThemeOutputDTO.getEffEndDate())) {
            return null;
        } else {
            PatchGrouponInfoOutputExtendVO result = new PatchGrouponInfoOutputExtendVO();
            List<String> picUrls = Lists.newArrayList();
            //1、查询拼团主题下关联图片
            String cacheKey = PatchGrouponCacheKey.ACTIVITY_IMAGE_CACHE_DB_KEY.getKey(themeId);
            // The carousel URL list is cached per theme. A theme with no images caches an empty
            // list, so later calls skip the database, unlike the main-picture lookup, which leaves
            // such themes uncached.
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
                // Whatever object the cache holds under this key is cast to a list of URLs.
                picUrls = (List<String>) object;
            }
            //2、查询拼团主题下关联商品
            PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
            PatchGrouponMpPOExample.Criteria criteria = patchGrouponMpPoExample.createCriteria();
            criteria.andRefPatchGrouponThemeEqualTo(themeId);
            // Product rows are limited to the current company, typeOfProduct 0, 2 or 4, and the
            // request's channel; when an mpId is sent, only that product's row is loaded.
            criteria.andCompanyIdEqualTo(companyId).andTypeOfProductIn(Arrays.asList(0, 2, 4));
            criteria.andChannelCodeEqualTo(channelCode);
            if (null != queryPatchGrouponDetailVO.getMpId()) {
                criteria.andMpIdEqualTo(queryPatchGrouponDetailVO.getMpId());
            }
            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
            if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
                // The first product row sets the page's groupon price and merchant id even when no
                // product is requested.
                PatchGrouponMpPO mpPo = patchGrouponMpPoList.get(0);
                if(null != mpPo.getGrouponPrice()) {
                    result.setPatchGrouponPrice(mpPo.getGrouponPrice());
                }
                List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");
                Long merchantId = mpPo.getMerchantId();
                result.setMerchantId(merchantId);
                // Product info and price are loaded only when the request names a product that has
                // a row in this theme; otherwise productInfo stays empty and setProductPrice does
                // nothing.
                if(mpId != null && Collections3.isNotEmpty(mpIds) && mpIds.contains(mpId)){
                    Map<Long, PatchGrouponMpPO> mpIdAndPatchGrouponMpPoMap = Collections3.extractToMap(patchGrouponMpPoList, "mpId");
                    //获取商品信息及渠道价格
                    Map<Long, MerchantProductVO> merchantProductVoMap = productInfoRemoteService.getMpMapByMpIds(Arrays.asList(mpId),null);

                    List<MerchantProductPriceChannelVO> prices = priceRemoteService.getPriceByChannelCode(Arrays.asList(mpId), PromotionDict.DEFAULT_ISONLINE_TURE, null,channelCode);
                    // A missing channel price for the requested product is treated as an error and
                    // aborts the whole page with a business exception.
                    if(Collections3.isEmpty(prices)){
                        logger.error("查询不到拼团活动商品价格 id="+Arrays.asList(mpId));
                        throw OdyExceptionFactory.businessException("050196");
                    }
                    Map<Long, MerchantProductPriceChannelVO> priceMap = Collections3.extractToMap(prices,"id");

                    if (merchantProductVoMap.containsKey(mpId)) {
                        MerchantProductVO mpVO = merchantProductVoMap.get(mpId);
                        mpVO.setSalePrice(priceMap.get(mpId).getSalePriceWithTax());
                        // When the theme has no carousel images, the product's own picture becomes
                        // the only image.
                        if (Collections3.isEmpty(picUrls)) {
                            picUrls = Arrays.asList(mpVO.getPicUrl());
                        }
                        // The product VO gets its groupon price from its own theme-product row,
                        // which may differ from the theme-level price.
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
            // availableFlag is always 1 here, because unusable themes returned null earlier.
            result.setAvailableFlag(1);
            //setPatchGrouponMainPicUrl 取的是patchGrouponThemeOutputDTO中的patchThemeGrouponMainPicUrl
            result.setPatchGrouponMainPicUrl(patchGrouponThemeOutputDTO.getPatchThemeGrouponMainPicUrl());
            result.setPatchGrouponId(patchGrouponThemeOutputDTO.getId());
            result.setPatchGrouponPicsUrl(picUrls);
            // Status 4 maps to 1, 2 or 3 by comparing now with the start and end dates; status 6
            // maps to 3.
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
            // A null or zero type maps to grouponType 0 and a positive type to 1; a negative type
            // leaves grouponType unset.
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
                // Only without a product id is the theme's activity price used; with a product id,
                // the price from the first product row set above is kept.
                result.setPatchGrouponPrice(patchGrouponThemeOutputDTO.getActivityPrice());
            }
            result.setPatchGrouponStartTime(patchGrouponThemeOutputDTO.getEffStartDate());
            result.setPatchGrouponEndTime(patchGrouponThemeOutputDTO.getEffEndDate());
            result.setDescContent(patchGrouponThemeOutputDTO.getDescription());
            result.setCurrentTime(new Date());
            //拼团总团数，及参团中数量
            Map<Long, Integer> totalInstMap = computeGrouponTotalInstMembers(Collections.singletonList(themeId));
            // Themes with no instance in status 1 or 2 are missing from the map, so 0 is set
            // explicitly.
            if(totalInstMap.containsKey(themeId)){
                Integer totalInstMembers = totalInstMap.get(themeId);
                result.setTotalInstMembers(totalInstMembers);
            }else{
                result.setTotalInstMembers(0);
            }
            result.setCustomerLimit(patchGrouponThemeOutputDTO.getCustomerLimit());
            // Uses the id from the request, which is the id the theme was loaded by.
            result.setIsFreePost(getPatchGrouponThemeShipingConfig(patchGrouponId));
            //总需开团人数即拼团活动设置的团人数
            result.setTotalMembers(patchGrouponThemeOutputDTO.getGroupMembers());
            //已参团人数：拼团明细中当前商品的条数
            Map<Long,List<PatchGrouponDetailPO>> list = getGrouponDetails(Collections.singletonList(patchGrouponThemeOutputDTO.getId()));
            List<PatchGrouponDetailPO> patchGrouponDetailPOS = list.get(patchGrouponThemeOutputDTO.getId());
            // Counts paid detail rows of this theme for the requested product only. With no
            // product id, equals(null) never matches and the count is 0.
            if(CollectionUtils.isNotEmpty(patchGrouponDetailPOS)){
                List<Long> mpIds = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
                long matchCount = mpIds.stream().filter(item -> item.equals(mpId)).count();
                result.setJoinedMembers(matchCount);
            }else {
                result.setJoinedMembers(0L);
            }
            PatchGrouponInfoDetailVO patchGrouponInfoDetailVO = new PatchGrouponInfoDetailVO();
            patchGrouponInfoDetailVO.setPatchGrouponThemeId(patchGrouponId);
            patchGrouponInfoDetailVO.setCurrentPage(0);
            // The first page of joinable groups is requested with page 0 and the client's
            // detailGrouponInstItems size, or 10 by default.
            patchGrouponInfoDetailVO.setItemsPerPage(queryPatchGrouponDetailVO.getDetailGrouponInstItems() != null?queryPatchGrouponDetailVO.getDetailGrouponInstItems():10);
            // totalMembers is passed as the limit used for remaining places; when it is null,
            // getGroupingInstInfo loads the theme again to find it.
            PageResult<PatchGrouponInstVO> grouponInstInfo = getGroupingInstInfo(result.getTotalMembers(), patchGrouponInfoDetailVO);

            // A null list from the page result is replaced by an empty list so the client always
            // gets an array.
            result.setPatchGrouponInstList(CollectionUtils.isEmpty(grouponInstInfo.getListObj()) ? new ArrayList<PatchGrouponInstVO>() :grouponInstInfo.getListObj());
            result.setLimitAttendQty(patchGrouponThemeOutputDTO.getLimitAttendQty());
            result.setPatchGrouponInstQuantity(grouponInstInfo.getTotal());  //参团总数
            // Fills stock numbers for the products in productInfo.
            setProductPrice(result);
            return result;
        }
    }

    /**
     * Product-centred detail page: it finds the theme through the product-theme mapping, honours
     * the platform id, reads free shipping from the theme's config, uses a fixed page of 10 groups
     * and adds a share URL. Unlike the other overload, it returns no product info and no stock.
     */
    @Override
    public PatchGrouponInfoOutputExtendVO getPatchGrouponInfoById(PatchGrouponDetailInfoInputVO patchGrouponDetailInfoInputVO) {

        Long companyId =InputDTOBuilder.getCompanyId();

        // Falls back to the SDK's default company id when the request carries none.
        companyId=(companyId==null?CommonConstant.COMPANY_ID:companyId);

        // 主题活动id
        Long patchGrouponId = patchGrouponDetailInfoInputVO.getPatchGrouponId();

        PatchGrouponInputDTO inputDTO=new PatchGrouponInputDTO();
        inputDTO.setId(patchGrouponId);
        inputDTO.setMpId(patchGrouponDetailInfoInputVO.getMpId());


        // 根据id 获取活动详情信息

        Long mpId= patchGrouponDetailInfoInputVO.getMpId();

        Long platfromId = patchGrouponDetailInfoInputVO.getPlatfromId();

        // Returns null for several cases, all handled by the check below: no mapping for the
        // product, a medical-type theme with the config flag not 1, a theme without config, or a
        // platform outside the theme's terminal list.
        PatchGrouponThemeOutputDTO patchGrouponThemeOutputDTO = queryPatchGrouponThemeMpDetailById(patchGrouponId, mpId, companyId, platfromId);
        Date now = new Date();
        // Same availability rule as the other overload: status 4 and now strictly before the end
        // date.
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
        // Same per-theme carousel cache as the other overload, including caching an empty list for
        // themes without images.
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
            picUrls = (List<String>) object;
        }

        result.setAvailableFlag(1);  //拼团活动上架状态（中台只展示上架状态的）
        result.setPatchGrouponMainPicUrl(patchGrouponThemeOutputDTO.getPatchThemeGrouponMainPicUrl()); //拼团主图url
        result.setPatchGrouponId(patchGrouponThemeOutputDTO.getId()); //活动id

        result.setPatchGrouponPicsUrl(picUrls); //设置活动详情轮播图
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
        if(patchGrouponThemeOutputDTO.getType() == null){
            result.setGrouponType(0);
        } else if(patchGrouponThemeOutputDTO.getType() == 0){
            result.setGrouponType(0);
        }else if(patchGrouponThemeOutputDTO.getType() > 0){
            result.setGrouponType(1);
        }
        result.setPatchGrouponDesc(patchGrouponThemeOutputDTO.getDescription());    //活动描述
        // The theme DTO already carries the product's own groupon price when the product was found
        // in the mapping, so this is not necessarily the theme-wide price.
        result.setPatchGrouponPrice(patchGrouponThemeOutputDTO.getActivityPrice()); //设置活动价格
        result.setPatchGrouponStartTime(patchGrouponThemeOutputDTO.getEffStartDate()); //拼团活动开始时间
        result.setPatchGrouponEndTime(patchGrouponThemeOutputDTO.getEffEndDate());  //拼团活动结束时间

        result.setDescContent(patchGrouponThemeOutputDTO.getDescription()); //设置拼团描述内容
        result.setCurrentTime( new Date()); // 设置当前时间
        // Sum of joinedMembers over the theme's instances in status 1 or 2; 0 when there are none.
        Map<Long, Integer> totalInstMap = computeGrouponTotalInstMembers(Collections.singletonList(themeId));
        if(totalInstMap.containsKey(themeId)){
            Integer totalInstMembers = totalInstMap.get(themeId);
            result.setTotalInstMembers(totalInstMembers);
        }else {
            result.setTotalInstMembers(0);
        }
        result.setCustomerLimit(patchGrouponThemeOutputDTO.getCustomerLimit()); //拼团活动客户限购数量
        // Free shipping comes from the theme config loaded in queryPatchGrouponThemeMpDetailById,
        // not from the type-4 config row used by the other overload.
        result.setIsFreePost(patchGrouponThemeOutputDTO.getFreeShipping());  //是否包邮
        result.setTotalMembers( patchGrouponThemeOutputDTO.getGroupMembers()); //拼团多少人

        // Joined members again count paid detail rows for this theme and this product only.
        Map<Long ,List<PatchGrouponDetailPO>> list = getGrouponDetails(Collections.singletonList(patchGrouponThemeOutputDTO.getId()));
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = list.get(patchGrouponThemeOutputDTO.getId());
        //计算参加人数
        if(CollectionUtils.isNotEmpty(patchGrouponDetailPOS)){
            List<Long> mpIds = patchGrouponDetailPOS.stream().map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
            long matchCount = mpIds.stream().filter(item -> item.equals(mpId)).count();
            result.setJoinedMembers(matchCount);
        }else {
            result.setJoinedMembers(0L); // 详情参加人数为0
        }


        PatchGrouponInfoDetailVO patchGrouponInfoDetailVO = new PatchGrouponInfoDetailVO();
        patchGrouponInfoDetailVO.setPatchGrouponThemeId(themeId);
        patchGrouponInfoDetailVO.setCurrentPage(0);
        // Page size is fixed at 10 here; the other overload lets the client choose.
        patchGrouponInfoDetailVO.setItemsPerPage(10);

        // Same group listing as the other overload: it excludes the caller's own groups and is
        // sorted by captain membership and opening time.
        PageResult<PatchGrouponInstVO> grouponInstInfo = getGroupingInstInfo(result.getTotalMembers(), patchGrouponInfoDetailVO);
        result.setPatchGrouponInstList(CollectionUtils.isEmpty(grouponInstInfo.getListObj()) ? new ArrayList<>() :grouponInstInfo.getListObj());
        //拼团限购
        result.setLimitAttendQty(patchGrouponThemeOutputDTO.getLimitAttendQty());
        //已拼团数量
        result.setPatchGrouponInstQuantity(grouponInstInfo.getTotal());

        if(result != null){
            result.setShareUrl(schema + "://" + host + String.format(grouponUrlPattern, mpId, themeId));
        }

        return result;
    }

    /**
     * 根据商品id查询拼团活动信息
     */
    private PatchGrouponThemeOutputDTO queryPatchGrouponThemeMpDetailById(Long group, Long mpId, Long companyId, Long paltfromId) {
        // Resolves the theme for a product. It loads the product-theme rows for the product and
        // company, keeps only the requested theme when one is given, and builds the DTO from the
        // first remaining row. It returns null when nothing matches, when medical-type gating
        // fails, when the theme has no config, or when the platform is not allowed.
        PatchGrouponThemeOutputDTO result = new PatchGrouponThemeOutputDTO();

        PatchGrouponMpPO patchGrouponMpPO = new PatchGrouponMpPO();
        patchGrouponMpPO.setMpId(mpId);
        patchGrouponMpPO.setCompanyId(companyId);
        List<PatchGrouponMpVO> patchGrouponMpPOS = patchGrouponMpDaoRead.queryGroupThemeMp(patchGrouponMpPO);
        // Without a theme id, every theme the product belongs to stays in the list, and the first
        // one returned by the DAO is used.
        if (group != null && Collections3.isNotEmpty(patchGrouponMpPOS)) {
            patchGrouponMpPOS = patchGrouponMpPOS.stream().filter(p -> group.equals(p.getRefPatchGrouponTheme())).collect(Collectors.toList());
        }
        if (Collections3.isNotEmpty(patchGrouponMpPOS)) {
            PatchGrouponMpVO patchGrouponMpVO = patchGrouponMpPOS.get(0);
            BeanUtils.copyProperties(patchGrouponMpVO, result);

            // The DTO id is the theme id, not the id of the product-theme row copied in by
            // copyProperties.
            result.setId(patchGrouponMpVO.getRefPatchGrouponTheme());
            // When the row has no parent group and its type is 2, the theme counts as its own
            // parent; otherwise the stored parent id is used, possibly null.
            if(patchGrouponMpVO.getRefParentGroupId() == null && patchGrouponMpVO.getType() == 2) {
                result.setParentGroupId(patchGrouponMpVO.getRefPatchGrouponTheme());
            }else{
                result.setParentGroupId(patchGrouponMpVO.getRefParentGroupId());
            }

            // Main picture through the cached lookup; it is set only when the theme has one.
            Map<Long, MktActivityImagesPO> imageMap = getPatchGrouponActivityMainUrl(Collections.singletonList(patchGrouponMpVO.getRefPatchGrouponTheme()), companyId);

            if(imageMap.containsKey(patchGrouponMpVO.getRefPatchGrouponTheme())){
                MktActivityImagesPO imagesPO = imageMap.get(patchGrouponMpVO.getRefPatchGrouponTheme());
                result.setPatchThemeGrouponMainPicUrl(imagesPO.getMpPicUrl());
            }

            result.setGroupMembers(patchGrouponMpVO.getGroupMembers());
            result.setCustomerLimit(patchGrouponMpVO.getCustomerLimit());
            // limitAttendQty is -1 when individualJoinTime is null.
            result.setLimitAttendQty(patchGrouponMpVO.getIndividualJoinTime() == null ? -1 : patchGrouponMpVO.getIndividualJoinTime().intValue());

            // 仅查询当前商品的信息
            List<Long> mpIds =  Collections3.extractToList(patchGrouponMpPOS,"mpId");
            Map<Long,PatchGrouponMpVO> mpIdAndPatchGrouponMpPoMap = Collections3.extractToMap(patchGrouponMpPOS,"mpId");
            // The activity price is replaced by this product's groupon price only when the product
            // is among the kept rows and its row is in the map; otherwise the copied price stays.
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
                // Themes of MEDICAL_TYPE_1 are shown only when the promotion config exists and its
                // flag is exactly 1; a null config or flag hides them.
                PromotionConfViewResponse viewResponse = promotionConfReadManage.getPromotionConf();
                if( viewResponse== null || viewResponse.getFlag() == null || viewResponse.getFlag() != 1){
                    return null;
                }
            }

            // num is fixed at 1.
            result.setNum(1); //设置购买数量

            PatchGrouponMpVO patchGrouponMpVO1 = patchGrouponMpPOS.get(0);
            MktThemeConfigPlainDto mktThemeConfigPlainDto = null;
            // Loads the plain config of the theme for refType 3 and this company.
            mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(3, patchGrouponMpVO1.getRefPatchGrouponTheme(), companyId, true);
            if(mktThemeConfigPlainDto != null){
                result.setFreeShipping(mktThemeConfigPlainDto.getFreeShipping());
                result.setCanUseCoupon(mktThemeConfigPlainDto.getCanUseCoupon());
                // With a platform id, the theme must list that id, compared as a string, among its
                // terminal ids. An empty list rejects every platform. Example: platform 3 with
                // terminal ids ["1","2"] returns null.
                if(null != paltfromId && ( CollectionUtils.isEmpty(mktThemeConfigPlainDto.getTerminalIds())
                        || !mktThemeConfigPlainDto.getTerminalIds().contains(paltfromId+""))){
                    return null;
                }
                // The DTO is returned only from inside this block, so a theme without config falls
                // through to the null at the end of the method.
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
        // Only instances in status 1 or 2 that are not deleted count toward a theme's sum.
        PatchGrouponInstPOExample patchGrouponInstPOExample = new PatchGrouponInstPOExample();
        patchGrouponInstPOExample.createCriteria()
                .andRefPatchGrouponThemeIn(patchGrouponThemeIds)
                .andStatusIn(Arrays.asList(1, 2))
                .andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(patchGrouponInstPOExample);
        if(CollectionUtils.isEmpty(instList)){
            return new HashMap<>();
        }else {
            // Example: theme 7 with instances of 2 and 3 joined members gives {7: 5}; themes
            // without such instances are not keys.
            return instList.stream().collect(Collectors.groupingBy(PatchGrouponInstPO::getRefPatchGrouponTheme, Collectors.summingInt(PatchGrouponInstPO::getJoinedMembers)));
        }

    }

    private void setProductPrice(PatchGrouponInfoOutputExtendVO result){
        // Despite its name, this sets stock numbers, not prices, on the result's products.
        if(null == result){
            return;
        }
        List<MerchantProductVO> productInfo = result.getProductInfo();
        if (CollectionUtils.isEmpty(productInfo)){
            return;
        }
        // The ids come from productInfo, so only products already attached to the result are
        // looked up.
        List<Long> mpIds = productInfo.stream().map(MerchantProductVO::getMpId).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(mpIds)){
            return;
        }

        // 规格下疗程的子商品一并查询库存
        List<MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO> treatmentVOs = productInfo.stream().filter(p ->
                CollectionUtils.isNotEmpty(p.getSpecList())).map(MerchantProductVO::getSpecList).flatMap(Collection::stream).filter(s ->
                CollectionUtils.isNotEmpty(s.getTreatmentList())).map(SpecVO::getTreatmentList).flatMap(Collection::stream).collect(Collectors.toList());
        // Sub-product ids from treatment entries under each spec are added to the same stock
        // request; null ids are skipped.
        if(CollectionUtils.isNotEmpty(treatmentVOs)){
            mpIds.addAll(treatmentVOs.stream().filter(t -> null != t.getMpId()).map(MerchantProductListStoreMerchantProductWithCacheResponse.TreatmentVO::getMpId).collect(Collectors.toList()));
        }

        // One request entry per id, with only the item id set.
        List<StockListMulStoreAvailableStockNumByParamDTO> mulStoreAvailableStockNumInDtoList = new ArrayList<>();
        for (Long mpId : mpIds) {
            StockListMulStoreAvailableStockNumByParamDTO mulStoreAvailableStockNumInDTO = new StockListMulStoreAvailableStockNumByParamDTO();
            mulStoreAvailableStockNumInDTO.setItemId(mpId);
            mulStoreAvailableStockNumInDtoList.add(mulStoreAvailableStockNumInDTO);
        }
        List<StockListMulStoreAvailableStockNumByParamResponse> outputDTO =
                SoaSdk.invoke(new StockListMulStoreAvailableStockNumByParamRequest().setValue(mulStoreAvailableStockNumInDtoList));
        // A null or empty response sets stock 0 on every product.
        if (null == outputDTO || CollectionUtils.isEmpty(outputDTO)) {
            for (MerchantProductVO item : productInfo) {
                item.setStockNum(0L);
            }
            return;
        }
        // Responses are grouped by item id; for each product, the first entry's virtual available
        // stock is used.
        Map<Long, List<StockListMulStoreAvailableStockNumByParamResponse>> responseMap = outputDTO.stream()
                .collect(Collectors.groupingBy(StockListMulStoreAvailableStockNumByParamResponse::getItemId));
        // Products missing from the response keep whatever stock they had; a null stock value sets
        // null, not 0.
        for (MerchantProductVO item : productInfo) {
            if (responseMap.containsKey(item.getMpId())) {
                List<StockListMulStoreAvailableStockNumByParamResponse> priceStockListResponses = responseMap.get(item.getMpId());
                if(CollectionUtils.isEmpty(priceStockListResponses)){
                    continue;
                }
                item.setStockNum(priceStockListResponses.get(0).getVirtualAvailableStockNum() != null ?priceStockListResponses.get(0).getVirtualAvailableStockNum().longValue():null);
            }
        }
    }

    /**
     * The data object, instance id and user id are all required; each missing one is logged and
     * rejected with the same business code.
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
    /**
     * Pre-payment check for a group order. The instance must exist, not be deleted and be in
     * status 0, 1, 2, 3 or 6; its theme id then replaces any theme id in the input before
     * checkoutGroupon runs. Every failure throws, so a returned DTO always has returnResult true.
     */
    @Override
    public PatchGrouponCheckOutputDTO checkGrouponCreatePay(CommonInputDTO<PatchGrouponCheckInputDTO> patchGrouponCheckInputDTOCommonInputDTO) {
        // 验证参数
        validateCreatePayParams(patchGrouponCheckInputDTOCommonInputDTO);

        PatchGrouponCheckInputDTO checkInputDTO = patchGrouponCheckInputDTOCommonInputDTO.getData();
        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        instPOExample.createCriteria()
                .andIdEqualTo(checkInputDTO.getInstanceID())
                .andStatusIn(Arrays.asList(0, 1, 2, 3, 6))
                .andIsDeletedEqualTo(0);

        List<PatchGrouponInstPO> instPOList = patchGrouponInstDaoRead.selectByExample(instPOExample);
        if(CollectionUtils.isEmpty(instPOList)){
            logger.error("检查拼团团单列表参数为空：{}",JSON.toJSONString(patchGrouponCheckInputDTOCommonInputDTO));
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_ORDER_NOT_EXISTS.getCode());
        }
        // The input is changed in place, so the caller's DTO carries the instance's theme id after
        // this call.
        patchGrouponCheckInputDTOCommonInputDTO.getData().setPatchGrouponID(instPOList.get(0).getRefPatchGrouponTheme());

        PatchGrouponCheckOutputDTO checkOutputDTO = new PatchGrouponCheckOutputDTO();
        checkoutGroupon(patchGrouponCheckInputDTOCommonInputDTO);
        checkOutputDTO.setReturnResult(true);

        return checkOutputDTO;
    }

    /**
     * Lists one page of groups of a theme that are in status 1 or 2 and were not opened... by the
     * caller, with their paid members, avatars and remaining places, ordered by
     * sortByUserCreateTimeAndGrouponCreateTime. The total is the page total from the instance
     * query.
     */
    @Override
    public GrouponPageResult<PatchGrouponInstVO> getGroupingInstInfo(Integer totalLimit, PatchGrouponInfoDetailVO inputVO) {
        GrouponPageResult<PatchGrouponInstVO> pageResult = new GrouponPageResult<>();
        pageResult.setListObj(Lists.newArrayList());
        pageResult.setTotal(0);
        Integer limit = null;
        // With no limit given, the theme's groupMembers becomes the limit and is echoed as
        // grouponMembers; an unknown theme id throws.
        if (totalLimit == null) {
            PatchGrouponThemePO patchGrouponThemePO = patchGrouponThemeDaoRead.selectByPrimaryKey(inputVO.getPatchGrouponThemeId());
            if (patchGrouponThemePO == null) {
                throw OdyExceptionFactory.businessException("332003");
            } else {
                limit = patchGrouponThemePO.getGroupMembers();
                pageResult.setGrouponMembers(patchGrouponThemePO.getGroupMembers());
            }
        } else {
            limit = totalLimit;
        }
        //查询当前时间
        pageResult.setCurrentTime(System.currentTimeMillis());
        // The list starts empty so that each early return hands back an empty list with total 0.
        List<PatchGrouponInstVO> patchGrouponInstList = Lists.newArrayList();
        //分页内容
        PageInfo<PatchGrouponInstPO> grouponList = getGrouponList(inputVO);

        // 判断参团信息是否为空
        if (CollectionUtils.isEmpty(grouponList.getList())) {
            // getGrouponList pages the instances via PageHelper and uses the request's ut to
            // exclude the caller.
            return pageResult;
        }
        // Only the ids of this page's instances are used to fetch member rows.
        List<Long> instIds = grouponList.getList().stream().map(BasePO::getId).collect(Collectors.toList());
        /**
         * 获取拼团 团单对应参团信息表
         */
        GrouponDetailListDTO listDTO = getGrouponDetailListByInstId(instIds);
        // No paid member rows for any instance on the page gives an empty result with total 0,
        // even when instances exist.
        if (listDTO == null) {
            return pageResult;
        }
        Map<Long, List<PatchGrouponDetailPO>> grouponDetailListByInstId = listDTO.getGrouponDetailMap();

        // 查询用户头像列表
        List<Long> userId = listDTO.getUserIds();

        // One batch user call covers all members; duplicate ids in the list are passed as they
        // are.
        List<UserAPIDTO> userByIds = userRemoteService.getUserByIds(userId, InputDTOBuilder.getCompanyId(), true);
        // 查询团长注册时间
        Map<Long, UserAPIDTO> userAvatarMap = userByIds.stream().collect(Collectors.toMap(UserAPIDTO::getId, s -> s,(listSubOld,listSubNew)->listSubNew));
        // 遍历团单列表
        for (PatchGrouponInstPO patchGrouponInstPO : grouponList.getList()) {
            // Instances without paid member rows are skipped, so the list can be shorter than the
            // page while total still counts them.
            List<PatchGrouponDetailPO> patchGrouponDetailPOS = grouponDetailListByInstId.get(patchGrouponInstPO.getId());
            PatchGrouponInstVO instVO = new PatchGrouponInstVO();
            List<PatchInstInfoVO> patchInstInfo = new ArrayList<>();
            if (patchGrouponDetailPOS == null) {
                continue;
            }
            for (PatchGrouponDetailPO patchGrouponDetailPO : patchGrouponDetailPOS) {
                PatchInstInfoVO patchInstInfoVO = new PatchInstInfoVO();
                patchInstInfoVO.setCustomerId(patchGrouponDetailPO.getCustomerId());
                if (userAvatarMap.containsKey(patchGrouponDetailPO.getCustomerId())) {
                    UserAPIDTO userAPIDTO = userAvatarMap.get(patchGrouponDetailPO.getCustomerId());
                    patchInstInfoVO.setCustomerAvatarUrl(userAPIDTO.getHeadPicUrl());
                }
                patchInstInfoVO.setId(patchGrouponDetailPO.getId());
                patchInstInfoVO.setCustomerName(patchGrouponDetailPO.getReceiveMember());
                patchInstInfoVO.setJoinTime(patchGrouponDetailPO.getJoinTime());
                patchInstInfo.add(patchInstInfoVO);
            }
            // Captain registration time is available only when the captain is among the members
            // fetched above, because the user lookup covers member ids only.
            UserAPIDTO headUser = userAvatarMap.get(patchGrouponInstPO.getCatptainId());
            if (headUser != null) {
                // 团长注册时间
                instVO.setLeaderRegistrationTime(headUser.getCreateTime());
            }
            instVO.setOpeningTime(patchGrouponInstPO.getLaunchTime());
            instVO.setCatptainId(patchGrouponInstPO.getCatptainId());
            instVO.setGrouponCode(patchGrouponInstPO.getId());
            instVO.setPatchInstInfo(patchInstInfo);
            instVO.setPatchGrouponEndTime(patchGrouponInstPO.getExpireTime());
            // Remaining places are the limit minus the number of paid members. Example: limit 5
            // with 2 member rows gives 3; a null limit gives null.
            instVO.setRemainQty(limit != null ? limit - instVO.getPatchInstInfo().size() : null);
            patchGrouponInstList.add(instVO);

        }
        // Re-sorts the page, so the final order is not the DAO order.
        List<PatchGrouponInstVO> instVOS = sortByUserCreateTimeAndGrouponCreateTime(patchGrouponInstList);
        // The total comes from the PageInfo of the instance query, not from the number of items
        // kept.
        pageResult.setTotal((int) grouponList.getTotal());
        pageResult.setListObj(instVOS);
        return pageResult;
    }

    /**
     * Puts groups whose captain is absent from the member map from getCustomerMemberMapInfo first
     * and those whose captain is present after. Each part is sorted by opening time ascending.
     * Example: captains A (absent, opened 10:00), B (present, 09:00) and C (absent, 09:30) give C,
     * A, B.
     */
    private List<PatchGrouponInstVO> sortByUserCreateTimeAndGrouponCreateTime(List<PatchGrouponInstVO> instVOList) {
        List<PatchGrouponInstVO> newList = Lists.newArrayList();
        List<PatchGrouponInstVO> oldList = new ArrayList<>();
        if (CollectionUtils.isEmpty(instVOList)) {
            return Lists.newArrayList();
        }
        // A captain id that repeats across groups is sent once per group.
        List<Long> captainIds = instVOList.stream().map(PatchGrouponInstVO::getCatptainId).collect(Collectors.toList());
        Map<Long, Integer> captainNewMemberMap = orderReadRemoteService.getCustomerMemberMapInfo(captainIds);
        // 根据会员信息表信息 分两个列表 团长是新会员 放到newList 不是新会员放到oldList里面 团长是新会员优先展示
        for (PatchGrouponInstVO patchGrouponInstVO : instVOList) {
            if (captainNewMemberMap.containsKey(patchGrouponInstVO.getCatptainId())) {
                oldList.add(patchGrouponInstVO);
            } else {
                newList.add(patchGrouponInstVO);
            }
        }
        // 根据开团时间 排序
        newList.sort(Comparator.comparing(PatchGrouponInstVO::getOpeningTime));
        // Opening times are compared directly; the stable list sort keeps DAO order for equal
        // times.
        oldList.sort(Comparator.comparing(PatchGrouponInstVO::getOpeningTime));
        newList.addAll(oldList);
        return newList;
    }


    /**
     * 数据处理：属性名到属性值的映射，为空时返回null
     */
    private Map<String, String> processMpSeris(List<MerchantProductAttNameOutDTO> seris) {
        Map<String,String> serisMap= new HashMap<>();
        if(Collections3.isNotEmpty(seris)){
            for (MerchantProductAttNameOutDTO mpAttNameDto:seris) {
                serisMap.put(mpAttNameDto.getAttName(), mpAttNameDto.getAttValue());
            }
        }
        if(serisMap.isEmpty()){
            return null;
        }
        return serisMap;
    }



    /**
     * 拼团检查
     */
    @Override
    public PatchGrouponCheckOutputDTO checkGrouponCondition(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {

        // Generic pre-check used before placing a group order: buy number and a theme or instance
        // id are required. An instance id must point to an existing, non-deleted instance, and its
        // theme is used only when no theme id was sent. checkoutGroupon then runs the theme,
        // channel, time, platform and product checks. Failures throw; the returned DTO always says
        // true.
        PatchGrouponCheckOutputDTO result = new PatchGrouponCheckOutputDTO();

        PatchGrouponCheckInputDTO inputDTO = commonInputDTO.getData();

        Long patchGrouponId = inputDTO.getPatchGrouponID();
        Long patchGrouponInstId = inputDTO.getInstanceID();
        Integer buyNum = inputDTO.getBuyNum();
        // A null buy number is rejected here before any lookup.
        if (buyNum == null) {
            throw OdyExceptionFactory.businessException("050197");
        }

        if (patchGrouponId == null && patchGrouponInstId == null) {
            throw OdyExceptionFactory.businessException("160043");
        }
        Long grouponId = null;
        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        // When both ids are sent, the instance must still exist, but the sent theme id is kept
        // even if it differs from the instance's theme.
        if (patchGrouponInstId != null) {
            instPOExample.createCriteria()
                    .andIdEqualTo(patchGrouponInstId)
                    .andIsDeletedEqualTo(0);

            List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instPOExample);
            if (CollectionUtils.isEmpty(instList)) {
                throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_ORDER_NOT_EXISTS.getCode());
            }

            grouponId = instList.get(0).getRefPatchGrouponTheme();

        }

        // Written into the caller's input DTO, which checkoutGroupon reads next.
        if (patchGrouponId == null) {
            commonInputDTO.getData().setPatchGrouponID(grouponId);
        }

        checkoutGroupon(commonInputDTO);

        result.setReturnResult(true);

        return result;
    }

    /**
     * Shared validation of theme, channel, time window, platform and product for a checked input.
     * It reads theme id, company, user, platform and channel from the input and throws a business
     * exception at the first failing rule; it returns nothing.
     */
    private void checkoutGroupon(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {
        Long patchGrouponId = commonInputDTO.getData().getPatchGrouponID();
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = commonInputDTO.getData().getUserId();
        Long platformId = commonInputDTO.getData().getPlatformId();
        String channelCode = commonInputDTO.getData().getChannelCode();
        PatchGrouponThemePOExample themeExample = new PatchGrouponThemePOExample();
        // The theme must match the id and company, have status 4 and not be deleted.
        themeExample.createCriteria()
                .andIdEqualTo(patchGrouponId)
                .andCompanyIdEqualTo(companyId)
                .andStatusEqualTo(4)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponThemePO> themeResultPoList = patchGrouponThemeDaoRead.selectByExample(themeExample);
        if (Collections3.isEmpty(themeResultPoList)) {

            logger.info(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_THEME_NOT_FOUND_EXCEPTION.getMessage() + "\n参数：" + commonInputDTO.toString() +
                    " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
            throw OdyExceptionFactory.businessException("050198");
        }

        PatchGrouponThemePO themeResultPo = themeResultPoList.get(0);

        // 校验拼团活动是否支持该渠道
        //支持的渠道信息
        List<String> channelCodes = Lists.newArrayList();
        // Channel support comes from the theme's type-13 config rows with refType 3, whose value
        // column holds channel codes; their company comes from SystemContext, not from the input.
        MktThemeConfigPOExample mktThemeConfigExample =new MktThemeConfigPOExample();
        mktThemeConfigExample.createCriteria()
                .andIsDeletedEqualTo(0)
                .andTypeEqualTo(13)
                .andRefTypeEqualTo(3)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andRefThemeEqualTo(themeResultPo.getId());
        List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList(mktThemeConfigExample);
        if(Collections3.isNotEmpty(mktThemeConfigPoList)){
            channelCodes.addAll(Collections3.extractToList(mktThemeConfigPoList,"value"));
        }
        // A theme with no channel rows is rejected outright, whatever channel is asked for.
        if (Collections3.isEmpty(channelCodes)) {
            logger.info("查询拼团活动相应的渠道信息异常，输出参数：" + channelCodes);
            throw OdyExceptionFactory.businessException("057028", channelCodes.toString());
        }
        // With no channel code in the input, the channel membership check is skipped.
        if(channelCode != null){
            if (!channelCodes.contains(channelCode)) {
                logger.error("拼团活动不支持此平台:{}",JSON.toJSONString(commonInputDTO));
                throw OdyExceptionFactory.businessException("050200");
            }
        }

        // Both dates must be set, otherwise the theme counts as having an invalid time period.
        Date patchGrouponStartTime = themeResultPo.getEffStartDate();
        Date patchGrouponEndTime = themeResultPo.getEffEndDate();
        if (patchGrouponStartTime == null || patchGrouponEndTime == null) {
            logger.error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_TIME_PERIOD_INVALID.getMessage() + "\n参数：" + commonInputDTO.toString() +
                    " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_TIME_PERIOD_INVALID.getCode());
        } else {


            // The theme must have started (start not after now) and not ended (end not before
            // now); a theme ending exactly now still passes.
            if (patchGrouponStartTime.after(new Date())) {
                logger.error("拼团活动时间尚未开始，活动id={}，活动开始时间={}", themeResultPo.getId(), themeResultPo.getEffStartDate());
                throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_YET.getCode());
            }

            if (patchGrouponEndTime.before(new Date())) {
                logger.error("拼团活动时间已经结束，活动id={}，活动结束时间={}", themeResultPo.getId(), themeResultPo.getEffEndDate());
                throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_HAS_END.getCode());
            }

            Integer applicablePlatform = themeResultPo.getApplicablePlatform();
            // applicablePlatform null or 0 allows every platform. Otherwise a sent platform id
            // must equal it; a missing platform id passes.
            if (applicablePlatform != null && !applicablePlatform.equals(0)) {
                if (platformId != null && !com.google.common.base.Objects.equal(platformId.intValue(), applicablePlatform)) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_SUPPORT_PLATFORM_EXCEPTION.getMessage() +
                            "\n参数：" + commonInputDTO.toString() + " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
                    throw OdyExceptionFactory.businessException("050200");
                }
            }

            // 校验商品是否参与 参团的活动
            Long mpId = commonInputDTO.getData().getMpId();
            /**
             * 判断是否参团商品 1:可售
             */
            PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
            // The product must have a row in this theme for the channel with canSale 1 and
            // typeOfProduct 0 or 2. Type 4 products listed on detail pages do not pass this check.
            ex.createCriteria()
                    .andMpIdEqualTo(mpId)
                    .andRefPatchGrouponThemeEqualTo(patchGrouponId)
                    .andChannelCodeEqualTo(channelCode)
                    .andCanSaleEqualTo(1)
                    .andTypeOfProductIn(Arrays.asList(0,2));
            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(ex);
            if (CollectionUtils.isEmpty(patchGrouponMpPoList)) {
                logger.error("未查询到参团商品的patch_groupon_mp记录信息, input={}",commonInputDTO.toString());
                throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_NOT_BINDING_THE_PRODUCT.getCode());
            }

        }
    }

    /**
     * 校验个人参与拼团
     * 1、校验是否达到个人开团次数
     * 2、校验是否达到个人参团次数
     */
    private void checkIndividualLimit(PatchGrouponThemePO patchGrouponThemePO, Long userId) {
        // Counts the user's paid, non-deleted detail rows in this theme and compares them with the
        // theme's per-person limits. Both limits are checked on every call, whether the user is
        // opening or joining a group, and a null limit means no limit.
        PatchGrouponDetailPOExample detailPOExample = new PatchGrouponDetailPOExample();
        detailPOExample.createCriteria().andCustomerIdEqualTo(userId).andRefPatchGrouponThemeEqualTo(patchGrouponThemePO.getId())
                .andIsDeletedEqualTo(0).andPaymentStatusEqualTo(1);
        List<PatchGrouponDetailPO> detailPOS = patchGrouponDetailDaoRead.selectByExample(detailPOExample);
        logger.info("查询拼团详情的结果：{}", detailPOS);
        if (CollectionUtils.isNotEmpty(detailPOS)) {
            logger.info("当前用户{}准备校验个人参团/开团次数...", userId);
            // Rows with roleType 1 count as groups the user opened; the +1 counts the attempt
            // being checked. Example: launch limit 2 with two role-1 rows gives 3 > 2 and throws.
            long captainCount = detailPOS.stream().filter(item -> (item.getRoleType() != null && item.getRoleType() == 1)).count();
            Integer individualLaunchTime = patchGrouponThemePO.getIndividualLaunchTime();
            if (individualLaunchTime != null && captainCount + 1 > individualLaunchTime) {
                logger.info("当前拼团活动开团次数已达上限,customerId={}", userId);
                throw OdyExceptionFactory.businessException("057032");
            }
            // Rows with roleType 0 count as groups the user joined, checked the same way against
            // individualJoinTime.
            long memberCount = detailPOS.stream().filter(item -> (item.getRoleType() != null && item.getRoleType() == 0)).count();
            Integer individualJoinTime = patchGrouponThemePO.getIndividualJoinTime();
            if (individualJoinTime != null && memberCount + 1 > individualJoinTime) {
                throw OdyExceptionFactory.businessException("057034");
            }
        }
    }
    /**
     * 校验库存（仅共享库存的活动）
     * 1、校验个人限购数量
     * 2、校验冻结数量+购买数量+已售数量不超过商品库存
     * @param checkIsRaise 发起拼团时需要校验成团人数<=商品库存-冻结数量-已售数量
     * @param fromDetail 是否由商品详情页发起
     */
    private void checkStock(PatchGrouponMpPO patchGrouponMpPO, PatchGrouponThemePO themeResultPo, Integer buyNum, Long userId, boolean checkIsRaise, boolean fromDetail) {
        // Stock rules apply only when the theme's stock type is SHARE; for any other type this
        // method checks nothing.
        logger.info("开始校验库存：mp={},theme={},buyNum={},customerId={}", patchGrouponMpPO, themeResultPo, buyNum, userId);
        if (PatchGrouponThemeStockTypeEnum.SHARE.getValue().equals(themeResultPo.getStockType())) {
            //主品不能购买
            if (patchGrouponMpPO.getTypeOfProduct().intValue() == 3) {
                //"该商品为系列主品，不能购买"
                logger.error("系列主品不能购买：mp={}", patchGrouponMpPO);
                // typeOfProduct 3 cannot be bought in a shared-stock theme.
                throw OdyExceptionFactory.businessException("050206");
            }
            //商家商品、组合套餐校验，个人限购数量
            if (Arrays.asList(new Integer[]{2, 0}).contains(patchGrouponMpPO.getTypeOfProduct())) {
                // For typeOfProduct 0 and 2, a total limit and a per-person limit must be
                // configured, otherwise the check fails.
                if (patchGrouponMpPO.getTotalLimit() == null) {
                    logger.info("拼团活动的商家商品库存必须,活动={}", themeResultPo);
                    throw OdyExceptionFactory.businessException("057015");
                }
                if (patchGrouponMpPO.getIndividualLimit() == null) {
                    logger.info("拼团活动个人限购数量必须：mp={}", patchGrouponMpPO);
                    throw OdyExceptionFactory.businessException("057016");
                }
                // Counts the user's quantity in this theme across non-deleted rows with
                // paymentStatus 0 or 1 and status 0 or 3, so unpaid orders reserve the per-person
                // quota too.
                PatchGrouponDetailPOExample patchGrouponDetailPOExample = new PatchGrouponDetailPOExample();
                patchGrouponDetailPOExample.createCriteria().andCustomerIdEqualTo(userId).andRefPatchGrouponThemeEqualTo(themeResultPo.getId())
                        .andPaymentStatusIn(Arrays.asList(new Integer[]{0, 1}))
                        .andStatusIn(Arrays.asList(new Integer[]{0, 3}))
                        .andIsDeletedEqualTo(0);
                List<PatchGrouponDetailPO> patchGrouponDetailEntityList = this.patchGrouponDetailDaoRead.selectByExample(patchGrouponDetailPOExample);
                if (CollectionUtils.isNotEmpty(patchGrouponDetailEntityList)) {
                    // A row with no buyNum counts as 1. Example: rows with 2 and null give 3.
                    int totalBuyNum = patchGrouponDetailEntityList.stream().map(it -> it.getBuyNum() != null ? it.getBuyNum() : 1).reduce(0, Integer::sum);
                    // The per-person limit must cover previous quantity plus this purchase.
                    // Example: limit 3, previous 2, buying 2 gives 4 > 3, so the request is
                    // rejected. Requests from the detail page get a different error code.
                    if (patchGrouponMpPO.getIndividualLimit().intValue() < totalBuyNum + buyNum) {
                        logger.info("拼团活动个人限购数量已超限：mpId={},themeId={},userId={}", patchGrouponMpPO.getId(), themeResultPo.getId(), userId);
                        if (fromDetail) {
                            logger.error("商品详情页发起的拼团活动个人限购数量已超限");
                            throw OdyExceptionFactory.businessException("050999");
                        }
                        throw OdyExceptionFactory.businessException("050013");
                    }
                } else if (patchGrouponMpPO.getIndividualLimit().intValue() < buyNum) {
                    // With no previous rows, only this purchase is compared with the limit.
                    logger.info("拼团活动个人限购数量已超限：mpId={},themeId={},userId={}", patchGrouponMpPO.getId(), themeResultPo.getId(), userId);
                    if (fromDetail) {
                        logger.error("商品详情页发起的拼团活动个人限购数量已超限");
                        throw OdyExceptionFactory.businessException("050999");
                    }
                    throw OdyExceptionFactory.businessException("050013");
                }
            }
            //冻结数量+购买数量+已售数量 > 商品库存 时库存不足
            if (patchGrouponMpPO.getFreezeQuantity().intValue() + buyNum.intValue() + patchGrouponMpPO.getSelledItems().intValue() > patchGrouponMpPO.getTotalLimit()) {
                // Checked above: frozen plus requested plus sold must not exceed totalLimit.
                // Example: total 10, frozen 2, sold 7, buying 2 gives 11 > 10 and throws.
                logger.info("拼团剩余商品库存不足:mp={}", patchGrouponMpPO);
                throw OdyExceptionFactory.businessException("050204");
            }
            int buyQty = patchGrouponMpPO.getSelledItems() + patchGrouponMpPO.getFreezeQuantity();
            // remainQty excludes this purchase; it is free stock only.
            int remainQty = patchGrouponMpPO.getTotalLimit() - buyQty;
            logger.info("当前拼团活动={}的mpId={}已购数量={},剩余remainQty={}", patchGrouponMpPO.getRefPatchGrouponTheme(), patchGrouponMpPO.getMpId(), buyQty, remainQty);
            if (checkIsRaise) {
                // When a new group is being opened, the free stock must be able to serve a full
                // group. Example: total 10, sold 6, frozen 1 leaves 3; with groupMembers 4 the
                // group cannot be opened.
                if (themeResultPo.getGroupMembers() != null && themeResultPo.getGroupMembers() > remainQty) {
                    logger.error("拼团剩余库存不足以发起拼团:themeId={},mpId={}", themeResultPo.getId(), patchGrouponMpPO.getMpId());
                    throw OdyExceptionFactory.businessException("0502041");
                }
            }
        }
    }

    /**
     * Checks whether the user may open a new group. The order is: theme status 4 in the company,
     * customer-type rule, product row, shared stock with the full-group test, per-person open and
     * join counts, then existing groups the user leads. Each failure throws, so the returned DTO
     * always says true.
     */
    @Override
    public PatchGrouponCheckOutputDTO checkPatchGrouponCreation(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {
        PatchGrouponCheckOutputDTO result = new PatchGrouponCheckOutputDTO();
        result.setReturnResult(true);

        PatchGrouponCheckInputDTO patchGrouponCheckInputDTO = commonInputDTO.getData();
        Long patchGrouponId = patchGrouponCheckInputDTO.getPatchGrouponID();
        Long userId = patchGrouponCheckInputDTO.getUserId();
        Long instId = patchGrouponCheckInputDTO.getInstanceID();
        String channel = patchGrouponCheckInputDTO.getChannelCode();
        // Company comes from the wrapper, not from SystemContext.
        Long companyId = commonInputDTO.getCompanyId();

        // 查询活动记录信息
        PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
        PatchGrouponThemePOExample.Criteria themePoCriteria = themePoExample.createCriteria();
        themePoCriteria.andIdEqualTo(patchGrouponId);
        themePoCriteria.andStatusEqualTo(4);
        themePoCriteria.andCompanyIdEqualTo(companyId);
        themePoCriteria.andIsDeletedEqualTo(0);
        Integer buyNum = patchGrouponCheckInputDTO.getBuyNum();
        // A missing buy number is rejected before the theme query runs.
        if (buyNum == null) {
            throw OdyExceptionFactory.businessException("050197");
        }


        List<PatchGrouponThemePO> themeResultPoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
        if (Collections3.isEmpty(themeResultPoList)) {
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
            throw OdyExceptionFactory.businessException("057001");
        }

        PatchGrouponThemePO themeResultPo = themeResultPoList.get(0);

        // 活动指定客群逻辑校验
        Integer customerLimit = themeResultPo.getCustomerLimit();
        // Customer-type rule via checkUserType; a null or 0 customerLimit skips it.
        this.checkAssignCustomerTag(customerLimit, channel, userId);
        // 查询参团商品记录(库存等信息)
        Long mpId = patchGrouponCheckInputDTO.getMpId();
        // The product must be sellable in the input channel, not deleted and of typeOfProduct 0 or
        // 2.
        PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
        PatchGrouponMpPOExample.Criteria criteria = ex.createCriteria();
        criteria.andMpIdEqualTo(mpId).andRefPatchGrouponThemeEqualTo(patchGrouponId)
                .andChannelCodeEqualTo(channel).andCanSaleEqualTo(1).andIsDeletedEqualTo(0)
                .andTypeOfProductIn(Arrays.asList(new Integer[]{0, 2}));
        // Several rows can match; stock is checked against the first one only.
        List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(ex);
        if (CollectionUtils.isEmpty(patchGrouponMpPoList)) {
            logger.error("未查询到参团商品的patch_groupon_mp记录信息, input={}", patchGrouponCheckInputDTO);
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_NOT_BINDING_THE_PRODUCT.getCode());
        }
        //校验库存
        this.checkStock(patchGrouponMpPoList.get(0),themeResultPo,buyNum,userId,true, patchGrouponCheckInputDTO.isRaiseFromDetailPage());
        //校验个人拼团活动的参团开团次数
        this.checkIndividualLimit(themeResultPo, userId);

        // 查询实例表
        PatchGrouponInstPOExample instancePoExample = new PatchGrouponInstPOExample();
        // Looks for groups in status 0, 1 or 2 of this theme that the user leads, narrowed to one
        // instance when an id is sent; only when such a group exists are the user's orders
        // inspected.
        PatchGrouponInstPOExample.Criteria criteria2 = instancePoExample.createCriteria();
        criteria2.andCompanyIdEqualTo(companyId);
        // 查询进行中的活动实例
        criteria2.andRefPatchGrouponThemeEqualTo(themeResultPo.getId()).andCatptainIdEqualTo(userId)
                .andStatusIn(Arrays.asList(new Integer[]{0, 1, 2}));
        if (instId != null) {
            criteria2.andIdEqualTo(instId);
        }
        List<PatchGrouponInstPO> instancePoList = patchGrouponInstDaoRead.selectByExample(instancePoExample);
        if (Collections3.isNotEmpty(instancePoList)) {
            // First asks for an EFFECTIVE detail row of this user for the same product; one such
            // row means the user already opened a group for it.
            PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
            PatchGrouponDetailPOExample.Criteria detailPoExampleCriteria = detailPoExample.createCriteria();
            detailPoExampleCriteria.andCompanyIdEqualTo(companyId).andRefPatchGrouponThemeEqualTo(themeResultPo.getId())
                    .andCustomerIdEqualTo(userId)
                    .andStatusEqualTo(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue())
                    .andMpIdEqualTo(mpId);
            //判断是否已经存在待支付的了
            //判断是不是已经有了团单,就不要让他进入下单页面了

            int count = patchGrouponDetailDaoRead.countByExample(detailPoExample);
            // The select after a positive count repeats the same example; the exception is raised
            // only if a non-null row comes back.
            if (count > 0) {
                List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
                if (Collections3.isNotEmpty(detailPoList) && detailPoList.get(0) != null) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_ALREADY_CREATION_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
                    throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_ALREADY_CREATION_EXCEPTION.getCode());
                }
            } else {
                // createCriteria on an example that already has criteria does not replace the
                // first set, so the example is cleared first. The query here drops the product
                // filter and accepts either effective or pay status.
                detailPoExample.clear();
                // Any product counts here: an EFFECTIVE row blocks with the not-paid code and a
                // PAY row with the waiting-for-completion code; EFFECTIVE is checked first.
                detailPoExample.createCriteria().andCompanyIdEqualTo(companyId).andRefPatchGrouponThemeEqualTo(themeResultPo.getId())
                        .andCustomerIdEqualTo(userId)
                        .andStatusIn(Arrays.asList(new Integer[]{PatchGrouponDetailStatusEnum.EFFECTIVE.getValue(), PatchGrouponDetailStatusEnum.PAY.getValue()}));
                List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
                // Keyed by status; only whether a status is present matters, so which of several
                // rows is kept makes no difference.
                Map<Integer, PatchGrouponDetailPO> detailPoMap = Collections3.extractToMap(detailPoList, "status");
                if (detailPoMap.containsKey(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue())) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
                    throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getCode());
                }
                if (detailPoMap.containsKey(PatchGrouponDetailStatusEnum.PAY.getValue())) {
                    logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getMessage() + "\n参数：" + patchGrouponCheckInputDTO.toString() + " patchGrouponId:" + patchGrouponId + " userId:" + userId + " companyId:" + companyId);
                    throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getCode());
                }
            }
        }
        result.setReturnResult(true);
        return result;
    }

    // 校验指定的客群标签
    private void checkAssignCustomerTag(Integer theme_customerLimit, String channelCode, Long userId) {
        // customerLimit null or 0 means every customer may take part.
        if (theme_customerLimit == null || theme_customerLimit == 0) {
            return;
        }


        List<String> channelCodeList = new ArrayList<>();
        channelCodeList.add(channelCode);
        // checkUserType is asked for this user and channel only.
        Integer userType = mktThemeConfigReadManage.checkUserType(userId, channelCodeList);
        // customerLimit 1 rejects user type 2, and customerLimit 2 rejects user type 1; every
        // other combination passes, such as 1 with type 1, or a customerLimit of 3.
        if (theme_customerLimit == 1 && userType == 2) {
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_NEW_USER_ONLY_EXCEPTION.getMessage() + "\n参数 userId=" + userId);
            // 仅新人可参加
            throw OdyExceptionFactory.businessException("050208");
        }
        if (theme_customerLimit == 2 && userType == 1) {
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_MEMBER_ONLY_EXCEPTION.getMessage() + "\n参数 userId=" + userId);
            // 仅会员可以参加
            throw OdyExceptionFactory.businessException("050209");
        }
    }
	/**
	 * Checks whether the user may join an existing group. It covers the instance's state and
	 * captain, the theme's status and window, per-person counts, a new-customer rule, shared stock
	 * without the full-group test, and pending orders. An auto-join flag also lets a completed
	 * group pass when a new group could be formed. Failures throw, so a returned DTO always says
	 * true.
	 */
	@Override
	public PatchGrouponCheckOutputDTO checkAttendPatchGroupon(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {
		PatchGrouponCheckOutputDTO result=new PatchGrouponCheckOutputDTO();
		result.setReturnResult(true);
		PatchGrouponCheckInputDTO inputDTO = commonInputDTO.getData();
		Long instanceId = inputDTO.getInstanceID();
		Long userId = inputDTO.getUserId();
		Long mpIds = inputDTO.getMpId();
		Long companyId = commonInputDTO.getCompanyId();
		Long platformId=inputDTO.getPlatformId();
		Integer buyNum = inputDTO.getBuyNum();
		boolean needAutoJoinGroup = inputDTO.isNeedAutoJoinGroupon();
        boolean raiseFromDetailPage = inputDTO.isRaiseFromDetailPage();

		// A missing buy number fails before the instance is read.
		if(buyNum == null){
			throw OdyExceptionFactory.businessException("050197");
		}

		//拼团实例
		PatchGrouponInstPO instPo = patchGrouponInstDaoRead.selectByPrimaryKey(instanceId);
		// The instance is read by primary key; an unknown id is rejected.
		if (instPo == null) {
			logger.info("参与拼团团单不存在:\n参数：" + inputDTO.toString());
			throw OdyExceptionFactory.businessException("050064");
		}
		// All later theme checks use the instance's theme, not any theme id in the input.
		Long patchGrouponId = instPo.getRefPatchGrouponTheme();

		// A captain cannot join their own group; a null user id skips this rule.
		if (userId != null && userId.equals(instPo.getCatptainId())) {
			logger.info(PatchGrouponResultCodeDict.PATCH_GROUPON_ATTEND_INSTANCE_NOT_SEFT_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
			throw OdyExceptionFactory.businessException("050210");
		}
		// A status-3 instance can be joined only with the auto-join flag set; status 4 is always
		// rejected.
		if (3 == instPo.getStatus() && !needAutoJoinGroup) {
			logger.info(PatchGrouponResultCodeDict.PATCH_GROUPON_ATTEND_INSTANCE_COMPLETED_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
			throw OdyExceptionFactory.businessException("050211");
		}
		if (4 == instPo.getStatus()) {
			logger.info(PatchGrouponResultCodeDict.PATCH_GROUPON_ATTEND_INSTANCE_NOT_EFFECTIVE_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
			throw OdyExceptionFactory.businessException("050212");
		}
		//拼团活动
		PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
		// The theme must be in status 4, in the company and not deleted.
		themePoExample.createCriteria()
				.andIdEqualTo(patchGrouponId)
				.andStatusEqualTo(4)
				.andCompanyIdEqualTo(companyId)
				.andIsDeletedEqualTo(0);
		List<PatchGrouponThemePO> themeResultPoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
		if (Collections3.isEmpty(themeResultPoList)) {
			logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getMessage());
			throw OdyExceptionFactory.businessException("057001");
		}
		PatchGrouponThemePO themePO = themeResultPoList.get(0);

		// Here a theme ending exactly now still passes, because only now after the end date is
		// rejected.
		if (new Date().after(themePO.getEffEndDate())) {//拼团结束(当前时间>拼团活动结束时间)
			logger.error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_HAS_END.getMessage() + "\n参数：" + inputDTO.toString());
			throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_HAS_END.getCode());
		}
		if (new Date().before(themePO.getEffStartDate())) {//拼团还未开始
			logger.error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_YET.getMessage() + "\n参数：" + inputDTO.toString());
			throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_YET.getCode());
		}
		//拼团商品
		PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
		// The product must belong to the theme; this first query has no company filter.
		mpPOExample.createCriteria()
				.andMpIdEqualTo(mpIds)
				.andRefPatchGrouponThemeEqualTo(themePO.getId())
				.andIsDeletedEqualTo(0);
		List<PatchGrouponMpPO> mps = patchGrouponMpDaoRead.selectByExample(mpPOExample);
		if(CollectionUtils.isEmpty(mps)){
			logger.error("当前拼团活动尚未设置关联商品,theme={}", themePO);
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode());
		}

		//参与拼团规则
		//单场组团限制
		checkIndividualLimit(themePO, userId);


		//客户限制检查
		Integer customerLimit = themePO.getCustomerLimit();
		// The customer rule here asks checkNewCustomer instead of checkUserType: limit 1 requires
		// a new customer and limit 2 rejects one; null or 0 skips the check.
		if (customerLimit != null && customerLimit != 0) {
			CommonInputDTO<UserFilterQueryInputDto> checkNewCustomerDto = new CommonInputDTO<>();
			UserFilterQueryInputDto userFilterQueryInputDto = new UserFilterQueryInputDto();
			userFilterQueryInputDto.setCustomerId(userId);
			checkNewCustomerDto.setData(userFilterQueryInputDto);
			checkNewCustomerDto.setCompanyId(companyId);
			boolean isNewCustomer = mktUserFilterManage.checkNewCustomer(checkNewCustomerDto);
			if (customerLimit == 1 && !isNewCustomer) {
				logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_NEW_USER_ONLY_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
				throw OdyExceptionFactory.businessException("050208");
			}
			if (customerLimit == 2 && isNewCustomer) {
				logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_MEMBER_ONLY_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
				throw OdyExceptionFactory.businessException("050209");
			}
		}

		//参与拼团商品及库存校验
        Long mpId = inputDTO.getMpId();
        // Loads the product row again, this time within the company; the first matching row feeds
        // the stock check.
        PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
        example.createCriteria()
                .andCompanyIdEqualTo(companyId)
                .andRefPatchGrouponThemeEqualTo(themePO.getId())
                .andMpIdEqualTo(mpId)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponMpPO> poList = patchGrouponMpDaoRead.selectByExample(example);
        if(CollectionUtils.isEmpty(poList)){
            logger.error("当前拼团活动尚未关联促销商品\n参数："+inputDTO.toString());
            throw OdyExceptionFactory.businessException("050216");
        }
        PatchGrouponMpPO po = poList.get(0);

        // checkIsRaise is false: joining needs only enough stock for this purchase, not for a full
        // group.
        checkStock(po,themePO,buyNum,userId,false, raiseFromDetailPage);
        //订单 状态校验
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        // Loads all of the user's EFFECTIVE or PAY detail rows in the theme, then splits them into
        // rows of this instance and rows of other instances.
        detailPoExample.createCriteria()
                .andRefPatchGrouponThemeEqualTo(themePO.getId())
                .andCompanyIdEqualTo(companyId)
                .andCustomerIdEqualTo(userId)
                .andStatusIn(Arrays.asList(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue(), PatchGrouponDetailStatusEnum.PAY.getValue()));
        // Rows on this instance are keyed by payment status; rows on other instances are kept only
        // when their payment status is not 1.
        List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
        List<PatchGrouponDetailPO> detailItems = detailPoList.stream().filter(item ->instanceId.equals(item.getRefPatchGrouponInst())).collect(Collectors.toList());
        //当前拼团实例的订单，按支付状态分组
        Map<Integer,PatchGrouponDetailPO> currInstMap = detailItems.stream().collect(Collectors.toMap(PatchGrouponDetailPO::getPaymentStatus,Function.identity()));
        //其他拼团实例的订单(支付状态不为1)，按支付状态分组
        Map<Integer,PatchGrouponDetailPO> otherInstMap = detailPoList.stream().filter(item ->!instanceId.equals(item.getRefPatchGrouponInst())&&item.getPaymentStatus()!=1).collect(Collectors.toMap(PatchGrouponDetailPO::getPaymentStatus, Function.identity()));

        // An unpaid order (payment status 0) on any instance of the theme stops the join with an
        // exception.
        if(otherInstMap.containsKey(0)||currInstMap.containsKey(0)){
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getMessage()+"\n参数："+inputDTO.toString()+" instanceId:"+instanceId+" userId:"+userId+" companyId:"+companyId);
            result.setReturnResult(false);
            result.setRedirectFlag(true);
            result.setCheckResultDesc(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getMessage());
            result.setOrderCode(otherInstMap.containsKey(0) ? otherInstMap.get(0).getOrderCode() : currInstMap.get(0).getOrderCode());
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getCode());
        }
        // A paid order on this same instance means the user already joined, which also stops the
        // join with an exception.
        if (currInstMap != null && currInstMap.containsKey(1)) {//已下过单直接跳转
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
            result.setReturnResult(false);
            result.setRedirectFlag(true);
            result.setCheckResultDesc(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getMessage());
            result.setOrderCode(currInstMap.get(1).getOrderCode());
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_ALREADY_CREATION_EXCEPTION.getCode());
        }


		// Applies only when a completed instance is joined with auto-join set. If other groups of
		// the theme are in status 1 or 2, the join can go to them and nothing more is checked.
		if(needAutoJoinGroup&& 3 == instPo.getStatus()){
            PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
            instPOExample.createCriteria()
                    .andRefPatchGrouponThemeEqualTo(instPo.getRefPatchGrouponTheme())
                    .andStatusIn(Arrays.asList(1,2))
                    .andIsDeletedEqualTo(0);
            List<PatchGrouponInstPO> patchGrouponInstanceList = patchGrouponInstDaoRead.selectByExample(instPOExample);
            if (CollectionUtils.isEmpty(patchGrouponInstanceList)) {
                // With no other open group, free stock must cover a full new group. Example: total
                // 10, sold 7, frozen 1 leaves 2; with groupMembers 3 the request is rejected.
                int buyQty = po.getSelledItems() + po.getFreezeQuantity();
                int remainQty = po.getTotalLimit() - buyQty;
                logger.info("当前拼团活动={}的mpId={}已购数量={},剩余remainQty={}", po.getRefPatchGrouponTheme(), po.getMpId(), buyQty, remainQty);
                if (themePO.getGroupMembers() != null && themePO.getGroupMembers() > remainQty) {
                    logger.error("当前参团的团单已满员，并且当前的拼团活动已无其他组团中的团单并且拼团剩余库存不足以发起拼团,\n参数："+inputDTO.toString()+" instanceId:"+instanceId+" userId:"+userId+" companyId:"+companyId);
                    throw OdyExceptionFactory.businessException("050211");
                }
            }
        }

		return result;
	}



	/**
	 * Returns themes whose status is in the list, for the company in SystemContext.
	 */
	@Override
	public List<PatchGrouponThemePO> selectByExample(List<Integer> status) {
		PatchGrouponThemePOExample patchGrouponThemeThemeExample = new PatchGrouponThemePOExample();
		PatchGrouponThemePOExample.Criteria patchGrouponCriteria = patchGrouponThemeThemeExample.createCriteria();
		patchGrouponCriteria.andStatusIn(status);
		//添加商家id
		patchGrouponCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
		return patchGrouponThemeDaoRead.selectByExample(patchGrouponThemeThemeExample);
	}

	/**
	 * Loads one theme by primary key and builds its output DTO, including parent group, main
	 * picture, limits, the requested product's price when it belongs to the theme in the current
	 * channel, and shipping, coupon and terminal config. It returns null only when a platform id
	 * is given and the theme's terminal list does not contain it.
	 */
	@Override
	public PatchGrouponThemeOutputDTO queryPatchGrouponThemeDetailById(CommonInputDTO<PatchGrouponInputDTO> commonInputDTO) {
		PatchGrouponThemeOutputDTO result = new PatchGrouponThemeOutputDTO();
		PatchGrouponInputDTO inputDTO = commonInputDTO.getData();
		Long patchGrouponThemeId = inputDTO.getId();
		Long companyId = commonInputDTO.getCompanyId();
		Long mpId = inputDTO.getMpId();
		String channelCode=ChannelUtils.getChannelCode();
		Long paltfromId=inputDTO.getPaltfromId();
		// 查询拼团活动数据
		PatchGrouponThemePO po = patchGrouponThemeDaoRead.selectByPrimaryKey(patchGrouponThemeId);
		// An unknown id throws a business exception; the company in the wrapper is not checked
		// against the theme's company here.
		if (po == null) {
			logger.error("查询不到拼团活动数据 id=" + patchGrouponThemeId);
			throw OdyExceptionFactory.businessException("050198");
		}
		// Copies theme fields into the DTO first, so the explicit setters after it take
		// precedence.
		com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(po, result);
		// 父团id为空且type=2时，父团id取主题id
		if (po.getRefParentGroupId() == null && po.getType() == 2) {
			result.setParentGroupId(po.getId());
		} else {
			// 否则取父团id
			result.setParentGroupId(po.getRefParentGroupId());
		}
        // The picture lookup uses the theme's own company, while the product query below uses the
        // wrapper's company.
        Map<Long, MktActivityImagesPO> imageMap=getPatchGrouponActivityMainUrl(Collections.singletonList(po.getId()),po.getCompanyId());
        if(imageMap.containsKey(po.getId())){
            MktActivityImagesPO imagesPO=imageMap.get(po.getId());
            result.setPatchThemeGrouponMainPicUrl(imagesPO.getMpPicUrl());
        }
        result.setGroupMembers(po.getGroupMembers());
		result.setCustomerLimit(po.getCustomerLimit());
		// -1 stands for no individualJoinTime configured.
		result.setLimitAttendQty(po.getIndividualJoinTime()==null? -1:po.getIndividualJoinTime());
		// 从拼团商品表查商品信息
		PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
		// Products are limited to the channel from ChannelUtils, so a product listed only in
		// another channel is treated as not found.
		patchGrouponMpPoExample.createCriteria()
				.andRefPatchGrouponThemeEqualTo(po.getId())
				.andCompanyIdEqualTo(companyId)
				.andChannelCodeEqualTo(channelCode);
		List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
		if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
			List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");
			// Map<mpId, PatchGrouponMpPO>
			Map<Long, PatchGrouponMpPO> mpIdAndPatchGrouponMpPoMap = Collections3.extractToMap(patchGrouponMpPoList, "mpId");
			// Without an mpId, the activity price copied from the theme stays; with one that is
			// not in the theme, only a log line is written.
			if (mpId != null) {
				if (Collections3.isNotEmpty(mpIds) && mpIds.contains(mpId)) {
					result.setMpId(mpId);
					result.setMpIds(mpIds);
					if (mpIdAndPatchGrouponMpPoMap.get(mpId) != null) {
						result.setActivityPrice(mpIdAndPatchGrouponMpPoMap.get(mpId).getGrouponPrice());
					}
				} else {
					logger.info("拼团活动未找到对应商品信息, 活动id={} ", patchGrouponThemeId);
				}
			}
		} else {
			logger.info("拼团活动未找到对应商品信息, 活动id={} ", patchGrouponThemeId);
		}
		result.setNum(1);

		// 活动配置：包邮、可用券及终端限制
		MktThemeConfigPlainDto mktThemeConfigPlainDto = null;
		mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(3, po.getId(), companyId, true);
		// Without config the DTO is still returned, unlike queryPatchGrouponThemeMpDetailById,
		// which returns null in that case.
		if (mktThemeConfigPlainDto != null) {
			result.setFreeShipping(mktThemeConfigPlainDto.getFreeShipping());
			result.setCanUseCoupon(mktThemeConfigPlainDto.getCanUseCoupon());
			// Same terminal rule as the product-based lookup: a given platform must appear, as a
			// string, in a non-empty terminal list.
			if (null != paltfromId && (CollectionUtils.isEmpty(mktThemeConfigPlainDto.getTerminalIds()) || !(mktThemeConfigPlainDto.getTerminalIds().contains(paltfromId.toString())))) {
				return null;
			}
		}
		return result;
	}


    /**
     * Lists the user's groups, filtered by the requested state; all work is in
     * getMyPatchGrouponInfo2.
     */
    @Override
    public PageResult<PatchGrouponTotalDetailVO> getMyPatchGrouponInfo(MyPatchGrouponDetailInputVO patchGrouponInfoInputVO, Long userId) {
        return getMyPatchGrouponInfo2(patchGrouponInfoInputVO, userId);
    }

    /**
     * Builds the user's paged list of group instances from their paid detail rows in the current
     * channel. It groups rows by instance, filters instances by the requested state, then joins
     * themes, images, product rows, product info and series attributes in memory.
     */
    private PageResult<PatchGrouponTotalDetailVO> getMyPatchGrouponInfo2(MyPatchGrouponDetailInputVO patchGrouponInfoInputVO, Long userId) {
        Long companyId = SystemContext.getCompanyId();
        String channelCode = ChannelUtils.getChannelCode();
        PageResult<PatchGrouponTotalDetailVO> pageResult = new PageResult<>();
        // Only rows of this user with status PAY or CANCEL, payment status 1 and the current
        // channel are read, newest join first. Every later map is built from these rows only, so
        // attendee lists contain the user's own rows.
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria detailCriteria = detailExample.createCriteria();
        detailCriteria.andCustomerIdEqualTo(userId);
        List<Integer> statusListDetail = new ArrayList<>();
        statusListDetail.add(PatchGrouponDetailStatusEnum.PAY.getValue());
        statusListDetail.add(PatchGrouponDetailStatusEnum.CANCEL.getValue());
        detailCriteria.andStatusIn(statusListDetail);
        // 只查询支付成功的
        detailCriteria.andPaymentStatusEqualTo(1);
        detailCriteria.andChannelCodeEqualTo(channelCode);
        detailExample.setOrderByClause(" join_time desc");
        List<PatchGrouponDetailPO> detailList = patchGrouponDetailDaoRead.selectByExample(detailExample);
        // No paid rows at all returns an empty result with no total set.
        if (Collections3.isEmpty(detailList)) {
            return pageResult;
        }
        // 过滤数据，包括组团任务成功的，组团失败以及正在进行中，处于取消状态的，需要去除
        Map<Integer, List<PatchGrouponDetailPO>> resultDetailMap = Collections3.partitionByProperty(detailList, "status");
        // 组团成功实例
        List<Long> successInstIdList = Collections3.extractToList(resultDetailMap.get(PatchGrouponDetailStatusEnum.PAY.getValue()), "refPatchGrouponInst");
        // 组团失败或超期的实例
        List<Long> failInstIdList = Collections3.extractToList(resultDetailMap.get(PatchGrouponDetailStatusEnum.CANCEL.getValue()), "refPatchGrouponInst");


        List<PatchGrouponDetailPO> realDetailList = new ArrayList<>();
        // When the user has both PAY and CANCEL rows, a CANCEL row is dropped if its instance also
        // has a PAY row. Example: instance 5 with a PAY and a CANCEL row keeps only the PAY row;
        // instance 6 with only a CANCEL row keeps it.
        if (Collections3.isNotEmpty(successInstIdList) && Collections3.isNotEmpty(failInstIdList)) {
            for (PatchGrouponDetailPO temp : detailList) {
                if (successInstIdList.contains(temp.getRefPatchGrouponInst()) && failInstIdList.contains(temp.getRefPatchGrouponInst())
                        && PatchGrouponDetailStatusEnum.CANCEL.getValue().equals(temp.getStatus())) {
                    continue;
                } else {
                    realDetailList.add(temp);
                }
            }
        } else {
            realDetailList = detailList;
        }
        // One detail row per instance for the failed-label check below; instIdList keeps one id
        // per row, with repeats.
        Map<Long, PatchGrouponDetailPO> detailPoMap = Collections3.extractToMap(realDetailList, "refPatchGrouponInst");
        List<Long> instIdList = Collections3.extractToList(realDetailList, "refPatchGrouponInst");
        PatchGrouponInstPOExample instExample = new PatchGrouponInstPOExample();
        PatchGrouponInstPOExample.Criteria instCriteria = instExample.createCriteria();
        instCriteria.andCompanyIdEqualTo(companyId);
        instCriteria.andChannelCodeEqualTo(channelCode);
        // status  1 进行中  2组团成功 3. 组团失败
        Integer status = patchGrouponInfoInputVO.getStatus();
        // Requested status 1 selects instances in status 1 or 2; status 2 selects instances with a
        // PAY row and instance status 3; status 3 selects instances with a CANCEL row and instance
        // status 3 to 6. Without a status, every instance of the user except status 0 is selected.
        if (null != status) {
            if (status == 1) {
                instCriteria.andIdIn(instIdList);
                List<Integer> awaitStatus = new ArrayList<>();
                awaitStatus.add(2);
                awaitStatus.add(1);
                instCriteria.andStatusIn(awaitStatus);
            } else if (status == 2) {
                // 从detailList里面过滤出来该用户组团成功的活动实例
                Map<Integer, List<PatchGrouponDetailPO>> resultMap = Collections3.partitionByProperty(realDetailList, "status");
                List<Long> successIdList = Collections3.extractToList(resultMap.get(PatchGrouponDetailStatusEnum.PAY.getValue()), "refPatchGrouponInst");
                // Without any PAY row the success filter cannot match anything, so an empty result
                // returns before querying.
                if (Collections3.isEmpty(successIdList)) {
                    return pageResult;
                }
                instCriteria.andIdIn(successIdList);
                instCriteria.andStatusEqualTo(3);
            } else if (status == 3) {
                Map<Integer, List<PatchGrouponDetailPO>> resultMap = Collections3.partitionByProperty(realDetailList, "status");
                List<Long> failIdList = Collections3.extractToList(resultMap.get(PatchGrouponDetailStatusEnum.CANCEL.getValue()), "refPatchGrouponInst");
                if (Collections3.isEmpty(failIdList)) {
                    return pageResult;
                }
                instCriteria.andIdIn(failIdList);

                List<Integer> statusList = new ArrayList<>();
                statusList.add(3);
                statusList.add(4);
                statusList.add(5);
                statusList.add(6);
                instCriteria.andStatusIn(statusList);
            }
        } else {
            // 根据上面统计过的实例状态 查询出用户参与的活动实例
            instCriteria.andIdIn(instIdList);
            // 查询的时候不能查询处于开启状态的
            instCriteria.andStatusNotEqualTo(0);
        }
        // Offset and rows are set only when a page size is given; 0 means all rows.
        if (patchGrouponInfoInputVO.getItemsPerPage() != 0) {
            instExample.setOffset(patchGrouponInfoInputVO.getStartItem());
            instExample.setRows(patchGrouponInfoInputVO.getItemsPerPage());
        }
        instExample.setOrderByClause(" create_time desc");
        // The count and the select share one example, including the channel and company filters.
        int total = patchGrouponInstDaoRead.countByExample(instExample);
        pageResult.setTotal(total);
        if (total == 0) {
            return pageResult;
        }
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instExample);

        if (Collections3.isEmpty(instList)) {
            return pageResult;
        }
        //所有theme的id
        List<Long> themeIds = Collections3.extractToList(instList, "refPatchGrouponTheme");
        // Themes are loaded in one query for all instances on the page.
        PatchGrouponThemePOExample patchGrouponThemeExample = new PatchGrouponThemePOExample();
        PatchGrouponThemePOExample.Criteria patchGrouponThemeCri = patchGrouponThemeExample.createCriteria();
        patchGrouponThemeCri.andCompanyIdEqualTo(companyId).andIdIn(themeIds);
        // theme 集合
        List<PatchGrouponThemePO> patchGrouponThemeResultPoList = patchGrouponThemeDaoRead.selectByExample(patchGrouponThemeExample);
        Map<Long, PatchGrouponThemePO> themeMap = Collections3.extractToMap(patchGrouponThemeResultPoList, "id");
        // 图片
        MktActivityImagesPOExample mktActivityImagesPoExample = new MktActivityImagesPOExample();
        // All theme images are loaded, not only main pictures; the loop below picks the first main
        // picture per theme.
        MktActivityImagesPOExample.Criteria mktActivityImagesPoCri = mktActivityImagesPoExample.createCriteria();
        mktActivityImagesPoCri.andCompanyIdEqualTo(companyId).andRefThemeIn(themeIds).andRefTypeEqualTo(3);
        List<MktActivityImagesPO> images = mktActivityImagesDAO.selectByExample(mktActivityImagesPoExample);
        Map<Long, List<MktActivityImagesPO>> themeIdAndImagesMap = Collections3.partitionByProperty(images, "refTheme");
        // 读取参团
        PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
        //添加条件
        patchGrouponMpPoExample.createCriteria().
                andRefPatchGrouponThemeIn(themeIds).andCompanyIdEqualTo(companyId).andChannelCodeEqualTo(channelCode);
        // Product rows are indexed twice: by theme, for the mpId backfill, and by mpId, for
        // prices.
        List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
        Map<Long, List<PatchGrouponMpPO>> themeIdAndMpPoMaps = Collections3.partitionByProperty(patchGrouponMpPoList, "refPatchGrouponTheme");
        Map<Long, PatchGrouponMpPO> mpIdAndPatchGrouponMpMap = Collections3.extractToMap(patchGrouponMpPoList, "mpId");
        //商品信息查询
        List<Long> mpIds4MpInfo = new ArrayList<>();
        //参团明细查询
        Map<Long, List<PatchGrouponDetailPO>> memberMap = new HashMap<>();
        if (Collections3.isNotEmpty(realDetailList)) {
            for (PatchGrouponDetailPO detailPo : realDetailList) {
                // Rows without mpId take the first product of their theme. This runs before
                // mpIds4MpInfo is extracted, so the backfilled ids are included in the product
                // lookups.
                if (detailPo.getMpId() == null) {
                    List<PatchGrouponMpPO> tmpMpPoList = themeIdAndMpPoMaps.get((detailPo.getRefPatchGrouponTheme()));
                    if (Collections3.isNotEmpty(tmpMpPoList) && tmpMpPoList.get(0) != null) {
                        detailPo.setMpId(tmpMpPoList.get(0).getMpId());
                    }
                }
                // Groups the user's rows by instance, keeping their join_time-descending order.
                if (memberMap.get(detailPo.getRefPatchGrouponInst()) == null) {
                    List<PatchGrouponDetailPO> inMapList = new ArrayList<>();
                    inMapList.add(detailPo);
                    memberMap.put(detailPo.getRefPatchGrouponInst(), inMapList);
                } else {
                    memberMap.get(detailPo.getRefPatchGrouponInst()).add(detailPo);

                }
            }
            mpIds4MpInfo = Collections3.extractToList(realDetailList, "mpId");
        }
        Map<Long, String> picUrlMap = null;
        List<MerchantProductAttributeOutDTO> mpSeris = null;
        Map<Long, MerchantProductVO> mpMap = new HashMap<>();
        // Pictures, series attributes and product info are fetched only when some row has a
        // product id.
        if (Collections3.isNotEmpty(mpIds4MpInfo)) {
            picUrlMap = productInfoRemoteService.getMerchantProductPicturesBatch(mpIds4MpInfo, null);
            mpSeris = productRemoteService.getMpSeris(mpIds4MpInfo, companyId);
            mpMap = productInfoRemoteService.getMpMapByMpIds(mpIds4MpInfo, null);
        }
        // seris map
        Map<Long, MerchantProductAttributeOutDTO> serisMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(mpSeris)) {
            serisMap = Collections3.extractToMap(mpSeris, "merchantProductId");
        }
        List<PatchGrouponTotalDetailVO> patchGrouponList = new LinkedList<>();
        for (PatchGrouponInstPO inst : instList) {
            // 获取gpid
            PatchGrouponThemePO theme = themeMap.get(inst.getRefPatchGrouponTheme());
            // Instances whose theme was not found are skipped, so the page can hold fewer items
            // than the total suggests.
            if (theme == null) {
                continue;
            }
            PatchGrouponTotalDetailVO detailVO = new PatchGrouponTotalDetailVO();
            detailVO.setPatchGrouponId(theme.getId());
            detailVO.setPatchGrouponTitle(theme.getActivityTitle());
            detailVO.setPatchGrouponPrice(theme.getActivityPrice());
            detailVO.setPatchGrouponStartTime(theme.getEffStartDate());
            detailVO.setPatchGrouponEndTime(theme.getEffEndDate());
            // The status description is derived from the instance status through
            // PatchGrouponInstStatusEnum2.
            detailVO.setStatus(inst.getStatus());
            detailVO.setStatusDesc(PatchGrouponInstStatusEnum2.getStatusByCode(inst.getStatus()));
            detailVO.setTotalMembers(theme.getGroupMembers());
            detailVO.setJoinedMembers(inst.getJoinedMembers());
            // 组团实例ID
            detailVO.setPatchGrouponInstId(inst.getId());
            // 查询全部订单  或者查询组团失败的订单
            if (status == null || status == 3) {
                // For all-status or failed-status listings, an instance in status 3 whose detail
                // row is CANCEL is labelled 组团失败 instead of its enum text.
                PatchGrouponDetailPO detailPo = detailPoMap.get(inst.getId());
                if (detailPo != null && PatchGrouponDetailStatusEnum.CANCEL.getValue().equals(detailPo.getStatus()) && inst.getStatus().equals(3)) {
                    detailVO.setStatusDesc(I18nUtils.getI18n("组团失败"));
                }
            }
            //判断是否是团长
            if (inst.getCatptainId() != null && inst.getCatptainId().equals(userId)) {
                detailVO.setIsCatptain(1);
            } else {
                detailVO.setIsCatptain(0);
            }
            //查询参团信息
            List<PatchGrouponDetailPO> memDetailsList = memberMap.get(inst.getId());
            Map<Long, PatchGrouponDetailPO> userAndDetailsMap = new HashMap<>();
            if (Collections3.isNotEmpty(memDetailsList)) {
                userAndDetailsMap = Collections3.extractToMap(memDetailsList, "customerId");
            }
            Long currentMpId = null;
            // The user's product in this instance comes from their own detail row; with no such
            // row it stays null and no product or product price is attached.
            if (!Collections3.isEmpty(userAndDetailsMap) && userAndDetailsMap.get(userId) != null) {
                currentMpId = userAndDetailsMap.get(userId).getMpId();
            }

            List<MerchantProductVO> mpList = new ArrayList<>();
            // The product's own groupon price replaces the theme price when its product row has
            // one.
            if (!Collections3.isEmpty(mpIdAndPatchGrouponMpMap)) {
                //参团价格 mpsku一对多
                PatchGrouponMpPO currentPatchGrouponPo = mpIdAndPatchGrouponMpMap.get(currentMpId);
                if (currentPatchGrouponPo != null && currentPatchGrouponPo.getGrouponPrice() != null) {
                    detailVO.setPatchGrouponPrice(currentPatchGrouponPo.getGrouponPrice());
                }
            }
            MerchantProductVO productVO = mpMap.get(currentMpId);
            if (productVO != null) {
                // Series attributes are attached to the product VO, and processMpSeris turns an
                // empty attribute list into null.
                if (!Collections3.isEmpty(serisMap)) {
                    MerchantProductAttributeOutDTO attributeOutDTO = serisMap.get(productVO.getMpId());
                    List<MerchantProductAttNameOutDTO> seris = null != attributeOutDTO ? attributeOutDTO.getMerchantProductAttNameOutDTOS() : null;
                    productVO.setAttributes(processMpSeris(seris));
                }
                mpList.add(productVO);
                detailVO.setProductInfo(mpList);
            }
            //图片
            List<MktActivityImagesPO> pos = themeIdAndImagesMap.get(inst.getRefPatchGrouponTheme());
            // The theme's main image wins; if the theme has no images at all, the product picture
            // is used, and if images exist but none is main, no picture is set.
            if (Collections3.isNotEmpty(pos)) {
                for (MktActivityImagesPO img : pos) {
                    //如果有主图片
                    if (1 == img.getIsMainPic()) {
                        detailVO.setPatchGrouponMainPicUrl(img.getMpPicUrl());
                        break;
                    }
                }
            } else {
                if (!Collections3.isEmpty(picUrlMap)) {
                    detailVO.setPatchGrouponMainPicUrl(picUrlMap.get(currentMpId));
                }
            }
            //参团信息
            List<AttendeeVO> attendeeList = new LinkedList<>();
            if (memberMap != null && memberMap.size() > 0) {
                List<PatchGrouponDetailPO> detailPoList = memberMap.get(inst.getId());
                if (Collections3.isNotEmpty(detailPoList)) {
                    for (int i = 0; i < detailPoList.size(); i++) {
                        PatchGrouponDetailPO p = detailPoList.get(i);
                        AttendeeVO attend = new AttendeeVO();
                        // sort numbers start at 1 in the list order, which is newest join first.
                        attend.setSort(i + 1);
                        // Member names are masked with getShadowStr before being returned.
                        attend.setUserName(PromotionCommonUtils.getShadowStr(p.getReceiveMember()));
                        if (inst.getCatptainId() != null && inst.getCatptainId().equals(p.getCustomerId())) {
                            attend.setIsCatptain(1);
                        } else {
                            attend.setIsCatptain(0);
                        }
                        // The order code shown is that of the user's own row in the instance.
                        if (userId.equals(p.getCustomerId())) {
                            detailVO.setOrderCode(p.getOrderCode());
                        }
                        attendeeList.add(attend);
                    }
                }
            }
            detailVO.setAttendeeList(attendeeList);
            patchGrouponList.add(detailVO);
        }
        pageResult.setListObj(patchGrouponList);
        return pageResult;
    }

    /**
     * Builds the DAO parameter map for a detail-request query: filter values are copied as given,
     * isDeleted is fixed to 0, and paging keys are added only for a non-zero page size.
     */
    private Map<String, Object> convert2Map(PatchGrouponDetailRequestDTO data, Long companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", data.getOrderCode());
        params.put("fromDate", data.getFromDate());
        params.put("endDate", data.getEndDate());
        params.put("status", data.getStatus());
        params.put("themeId", data.getThemeId());
        params.put("userId", data.getUserId());
        if (data.getItemsPerPage() != 0) {
            params.put("startItem", data.getStartItem());
            params.put("items", data.getItemsPerPage());
        }
        params.put("isDeleted", 0);
        params.put("companyId", companyId);
        params.put("channelCode", data.getChannelCode());
        params.put("merchantIds", data.getMerchantIds());
        return params;
    }

    /**
     * Returns groupon rows for products, using a per-product cache keyed by product and company.
     * Cached lists and freshly loaded rows are combined, and placeholder rows are filtered out
     * before returning.
     */
    @Override
    public List<PatchGrouponSingleOutputDTO> mpDetailPatchGrouponWithCache(List<Long> mpIds, Long companyId) {
        List<PatchGrouponSingleOutputDTO> grouponMpListNewResult = new ArrayList<>();
        List<PatchGrouponSingleOutputDTO> grouponMpListResult = new ArrayList<>();
        if (CollectionUtils.isEmpty(mpIds)) {
            return grouponMpListResult;
        }
        // Each cached value is the whole list of groupon rows of one product, so hits are added
        // list by list.
        MultiCacheResult<Long, List> multiCacheResult = GrouponCache.readGrouponMpCache(mpIds, companyId);
        List<List> inCacheList = multiCacheResult.getInCacheList();
        List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();

        for(List e : inCacheList) {
            grouponMpListResult.addAll(e);
        }
        List<PatchGrouponSingleOutputDTO> patchGrouponMpList = new ArrayList<>();
        if (Collections3.isNotEmpty(notInCacheLst)) {
            patchGrouponMpList = mpDetailPatchGroupon(notInCacheLst);
            // Freshly loaded rows are grouped by mpId so each miss can be cached with its own
            // list.
            Map<Long, List<PatchGrouponSingleOutputDTO>> skuMap = Collections3.partitionByProperty(patchGrouponMpList, "mpId");
            for(Long mpId: notInCacheLst) {
                // A product with no groupon data is cached as a one-element list whose mpId is -1,
                // so the next call hits the cache instead of querying again. Example: ids [1,2],
                // with 1 cached and 2 not cached and without data, caches 2 as [-1] and returns
                // only product 1's rows.
                if (skuMap == null ||  !(Collections3.isNotEmpty(skuMap.get(mpId) ))){
                    // 无拼团数据的商品缓存占位记录，避免重复查询
                    List<PatchGrouponSingleOutputDTO> grouponMp = new ArrayList<>();
                    PatchGrouponSingleOutputDTO mp = new PatchGrouponSingleOutputDTO();
                    mp.setMpId(-1l);
                    grouponMp.add(mp);
                    GrouponCache.setGrouponMpCache(mpId, companyId, grouponMp);
                }else{
                    GrouponCache.setGrouponMpCache(mpId, companyId, skuMap.get(mpId));
                }
            }
            grouponMpListResult.addAll(patchGrouponMpList);
        }
        // Removes the -1 placeholders whether they came from the cache or were never added, so
        // callers only see real product rows.
        if (Collections3.isNotEmpty(grouponMpListResult)) {
            for (PatchGrouponSingleOutputDTO mp : grouponMpListResult) {
                if(!Long.valueOf(-1l).equals(mp.getMpId())) {
                    grouponMpListNewResult.add(mp);
                }
            }
        }
        return grouponMpListNewResult;
    }


	/**
	 * Loads groupon rows for the given products in the company from SystemContext through the
	 * DAO's parameter map.
	 */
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
		// Lists a theme's products whose typeOfProduct is in
		// ActivityApplyConstant.TYPE_OF_PRODUCT_VIR, in the current channel, counted first and
		// then paged.
		example.createCriteria().andRefPatchGrouponThemeEqualTo(patchGrouponInfoInputVO.getPatchGrouponId())
				.andTypeOfProductIn(ActivityApplyConstant.TYPE_OF_PRODUCT_VIR).andChannelCodeEqualTo(channelCode);

		// 获取总数
		int total = patchGrouponMpDaoRead.countByExample(example);
		pageResult.setTotal(total);

		// 总数为0，返回空对象
		if (total == 0) {
			// A zero count returns total 0 and no list, skipping the select.
			return pageResult;
		}

		// 获取结果集
		if(patchGrouponInfoInputVO.getItemsPerPage()!=0){
			// Paging applies only after the count, so the count covers all matching rows.
			example.setOffset(patchGrouponInfoInputVO.getStartItem());
			example.setRows(patchGrouponInfoInputVO.getItemsPerPage());
		}
		List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(example);

		// 获取merchantProductIds
		if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
			List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");


			Long areaCode = patchGrouponInfoInputVO.getAreaCode();
			Map<Long, Boolean> resultMap = null;
			// The sale-area check runs only with an area code; otherwise canAreaSold is never set.
			if(null != areaCode && Collections3.isNotEmpty(mpIds)){
				//校验商品可售区域状态资源集合
				resultMap = productRemoteService.checkMerchantProductSaleArea(mpIds, areaCode);
			}

			// 2）调用商品提供的根据商品id获取商品与渠道相关信息的方法（merchantProductId），
			Map<Long, MerchantProductVO> merchantProductVoMap = productInfoRemoteService.getMpMapByMpIds(mpIds, null);
			// Product info and pictures are each fetched in one batch for the page's product ids.
			Map<Long, String> picUrlMap = productInfoRemoteService.getMerchantProductPicturesBatch(mpIds,null);


			List<MerchantProductVO> productInfo = new ArrayList<>();

			for (PatchGrouponMpPO patchMp : patchGrouponMpPoList) {
				Long repeatMpId = patchMp.getMpId();
				// Rows whose product the product service did not return are skipped, so the list
				// can be shorter than the page.
				if (merchantProductVoMap.get(repeatMpId) != null) {
					MerchantProductVO mpVO = merchantProductVoMap.get(repeatMpId);

					// Series attributes cost one remote call per product that has a series id.
					if(null != mpVO.getSeriesId()){
						List<MerchantProductAttributeOutDTO> mpSeris = productRemoteService.getMpSeris(Arrays.asList(mpVO.getMpId()), companyId);
						if (CollectionUtils.isNotEmpty(mpSeris) && null != mpSeris.get(0)) {
							mpVO.setAttributes(processMpSeris(mpSeris.get(0).getMerchantProductAttNameOutDTOS()));
						}
					}
					// The batch picture, when present, replaces the product's own picture URL.
					if (!Collections3.isEmpty(picUrlMap) && picUrlMap.get(repeatMpId) != null) {
						mpVO.setPicUrl(picUrlMap.get(repeatMpId));
					}

					// The groupon price comes from the theme-product row, set on the VO taken from
					// the product map.
					mpVO.setGrouponPrice(patchMp.getGrouponPrice());

					// 商品可售区域
					if(!Collections3.isEmpty(resultMap)){
						// A product missing from a non-empty area result counts as sellable in the
						// area.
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
		// Returns each theme's products as DTOs, grouped by theme id. It filters themes by ids,
		// status, start date and company; removes duplicate theme-product pairs; and fetches
		// product info and prices on a worker thread. It then adds the activity main picture,
		// promotion-icon config and, on request, recent group heads.
		PatchGrouponInputDTO inputDTO = commonInputDTO.getData();
		if(Collections3.isEmpty(inputDTO.getIds())){
			if (logger.isWarnEnabled()) logger.warn("PatchGrouponReadManageImpl.queryPatchGrouponMpByPatchId param is null");
			// Without theme ids, the shared immutable empty map is returned; callers must not add
			// to it.
			return Collections.EMPTY_MAP;
		}

		List<String> channelCodes = inputDTO.getChannelCodes();

		// 返回结果
		Map<Long, List<MerchantProductDTO>> merchantProductDtoMaps = new HashMap<>();

		// 1）根据拼团id动态查询拼团主题表，获取对应的拼团活动信息
		PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
		PatchGrouponThemePOExample.Criteria patchGrouponCriteria = themePoExample.createCriteria();

		// The status list and start date are optional; the start date keeps themes that start on
		// or before it.
		if(Collections3.isNotEmpty(inputDTO.getStatusList())){
			patchGrouponCriteria.andStatusIn(inputDTO.getStatusList());
		}
		if(inputDTO.getStartDate() != null) {
			patchGrouponCriteria.andEffStartDateLessThanOrEqualTo(inputDTO.getStartDate());
		}

		patchGrouponCriteria.andIdIn(inputDTO.getIds())
				.andIsDeletedEqualTo(0)
				.andCompanyIdEqualTo(commonInputDTO.getCompanyId());

		// Themes not found, or filtered out here, are dropped later when their products find no
		// entry in the theme map.
		List<PatchGrouponThemePO> grouponThemePoList =  patchGrouponThemeDaoRead.selectByExample(themePoExample);
		if(Collections3.isNotEmpty(grouponThemePoList)){
			Map<Long,PatchGrouponThemePO> grouponThemePoMap = Collections3.extractToMap(grouponThemePoList,"id");

			//获取拼团商品id
			PatchGrouponMpPOExample mpPoExample = new PatchGrouponMpPOExample();
			// Products are looked up for every requested id, limited to the virtual-product types
			// and the company, and to the channels when some are given.
			PatchGrouponMpPOExample.Criteria c = mpPoExample.createCriteria();
			c.andRefPatchGrouponThemeIn(inputDTO.getIds())
					.andTypeOfProductIn(ActivityApplyConstant.TYPE_OF_PRODUCT_VIR)
					.andCompanyIdEqualTo(commonInputDTO.getCompanyId());
			if(CollectionUtils.isNotEmpty(channelCodes)) {
				c.andChannelCodeIn(channelCodes);
			}
			List<PatchGrouponMpPO> grouponMpPoList = patchGrouponMpDaoRead.selectByExample(mpPoExample);

			// No product rows returns the immutable empty map even though themes were found.
			if(!Collections3.isNotEmpty(grouponMpPoList)){
				return Collections.EMPTY_MAP;
			}

			// Keeps the first row of each theme-product pair so each product appears once per
			// theme.
			grouponMpPoList = deleteSameMp(grouponMpPoList);
			List<Long> mpIds = Collections3.extractToList(grouponMpPoList,"mpId");

			Long areaCode = inputDTO.getAreaCode();
			Map<Long, Boolean> resultMap = null;
			if(null != areaCode && Collections3.isNotEmpty(mpIds)){
				//校验商品可售区域状态资源集合
				resultMap = productRemoteService.checkMerchantProductSaleArea(mpIds, areaCode);
			}

			// Both maps are filled by the worker task and read after future.get() returns; get()
			// orders the worker's writes before the reads that follow.
			Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductMap = new HashMap<>();
			Map<Long, MerchantProductPriceChannelVO> priceDtoMap = new HashMap<>();
			Long companyId = commonInputDTO.getCompanyId();
			Integer isOnLine = PromotionDict.DEFAULT_ISONLINE_TURE;
			//异步查询商品信息和价格
			List<Future<Integer>> futures = Lists.newArrayList();
			futures.add(ThreadPoolManageUtils.getPatchGrouponMpThreadPool().submit(() -> {
				// The task sets the company in SystemContext on the pool thread before calling
				// remote services, because it runs on a different thread from the caller.
				SystemContext.setCompanyId(companyId);
				merchantProductMap.putAll(productRemoteService.searchByIdWithCache(mpIds,companyId));
				// Prices are requested with channel code "-1" rather than the caller's channel.
				List<MerchantProductPriceChannelVO> productPriceDtoList = priceRemoteService.getPriceByChannelCode(mpIds,isOnLine,null,"-1");
				if(Collections3.isNotEmpty(productPriceDtoList)){
					priceDtoMap.putAll(Collections3.extractToMap(productPriceDtoList,"id"));
				}

				return 0;
			}));
			if (CollectionUtils.isNotEmpty(futures)) {
				for (Future<Integer> future : futures) {
					try {
						// Failure or interruption of the task is only logged; the maps then stay
						// empty or partly filled, and products are returned without name, code or
						// sale price.
						future.get();
					} catch (InterruptedException | ExecutionException e) {
						OdyExceptionFactory.log(e);
					}
				}
			}

			String promotionIconCacheKey = PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getKey();
			// The promotion-icon config is read from the in-memory cache and, on a miss, loaded
			// from the page-config service and cached with its configured expiry.
			Object val = AbstractMemCacheBase.readCacheWithStrKey(promotionIconCacheKey);
			Map<String, Map<String, String>> promotionTypeDetailConfig = new HashMap<>();
			if (val == null) {
				promotionTypeDetailConfig = pageConfigRemoteService.loadPromotionTypeDetailConfig();
				AbstractMemCacheBase.getInstance().put(promotionIconCacheKey, promotionTypeDetailConfig, PromotionCacheKey.PROMOTION_ICON_CACHE_KEY.getExpireMins());
			} else {
				promotionTypeDetailConfig = (Map<String, Map<String, String>>) val;
			}

			List<MerchantProductDTO> productDtoList = new ArrayList<>();

			// Loops over deduplicated product rows in DAO order; rows whose theme was filtered out
			// are skipped.
			for(PatchGrouponMpPO mpPo : grouponMpPoList){
				PatchGrouponThemePO themePo = grouponThemePoMap.get(mpPo.getRefPatchGrouponTheme());
				if(themePo != null) {
					MerchantProductDTO productDTO = new MerchantProductDTO();
					//商品拼团主图
					Map<Long, MktActivityImagesPO> activityImages = getPatchGrouponActivityMainUrl(Arrays.asList(themePo.getId()), companyId);
					// The activity main picture comes first; the product's main picture is used
					// only when it is blank.
					if(!Collections3.isEmpty(activityImages) && activityImages.get(themePo.getId()) != null) {
						productDTO.setPicUrl(activityImages.get(themePo.getId()).getMpPicUrl());
					}

					// Products without info from the product service are skipped entirely.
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
						// Icon config is looked up by the theme's promType followed by "-".
						Map<String, String> configInst = promotionTypeDetailConfig.get(key);

						// 获取拼团实例列表，默认3个
						List<GrouponSummaryOutputVO> summaryOutputVoList = Lists.newArrayList();
						//是否查询近期拼团
						if(Collections3.isNotEmpty(inputDTO.getFilterList()) && inputDTO.getFilterList().contains(2)){
							// Recent group heads are loaded only when filterList contains 2; page
							// 1 is requested.
							GrouponInstInputVO instInputVO = new GrouponInstInputVO();
							instInputVO.setPatchGrouponId(themePo.getId());
							instInputVO.setCurrentPage(1);
							if (inputDTO.getPatchGrouponHeadSize() == null) {
								inputDTO.setPatchGrouponHeadSize(3);
							} else if (inputDTO.getPatchGrouponHeadSize() != null && inputDTO.getPatchGrouponHeadSize() >= 10) {
								// A head size of null, or of 10 and above, becomes 3; the value is
								// written back into inputDTO, so later products reuse it. Example:
								// 12 becomes 3 and 5 stays 5.
								inputDTO.setPatchGrouponHeadSize(3);
							}
							instInputVO.setItemsPerPage(inputDTO.getPatchGrouponHeadSize());

							//读取缓存
							MultiCacheResult<Long,List> multiCacheResult = GrouponCache.readPatchGrouponHeadListCache(Collections.singletonList(themePo.getId()),commonInputDTO.getCompanyId());
							// Cached heads are collected first, but the recommend query below
							// still runs; a non-empty query result replaces them and is written
							// back to the cache.
							List<List> inCacheList = multiCacheResult.getInCacheList();
							if(Collections3.isNotEmpty(inCacheList)){
								for(List e : inCacheList){
									summaryOutputVoList.addAll(e);
								}
							}

							PageResult<GrouponSummaryOutputVO> summaryOutputVoPageResult  = patchGrouponInstReadManage.queryPatchGrouponRecommendList(instInputVO);
							// Cached heads are kept only when the query returns nothing.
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
						// Icon text, icon URL, background and font colours come from the config's
						// iconText, iconUrl, bc and fc keys.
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
							// A product missing from a non-empty area result is treated as
							// sellable in the area.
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


			// Groups the DTOs by theme id while keeping product order within each theme.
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
		// Keeps the first row of each theme id and mpId pair, in input order. Example: rows
		// (7,100), (7,100), (8,100) keep the first and the third.
		List<PatchGrouponMpPO> res = new ArrayList<>();
		Set<String> gouponMpIds = new HashSet<>();
		for(PatchGrouponMpPO mp : grouponMpPoList) {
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
	    // A missing buy number defaults to 1 on the request itself, so later checks see 1.
	    if (patchGrouponCheckValidateRequest.getBuyNum() == null) {
            logger.info("校验拼团活动有效性,输入购买数量为null,将设置为1");
            patchGrouponCheckValidateRequest.setBuyNum(1);
        }
	    // Theme id and product id are required; either one missing throws the same business code.
	    if (patchGrouponCheckValidateRequest.getGrouponId() == null) {
	        logger.error("校验拼团活动有效性,输入拼团活动id为null");
	        throw OdyExceptionFactory.businessException("160043");
	    }
	    if (patchGrouponCheckValidateRequest.getMpId() == null) {
	        logger.error("校验拼团活动有效性接口,输入拼团商品mpId为null");
            throw OdyExceptionFactory.businessException("160043");
	    }
    }

    /**
     * Full validity check before opening or joining a group, in a fixed order: parameters, theme
     * status 4, checkoutGroupon using the product's own channel, then checkAttendPatchGroupon when
     * a group code is sent and checkPatchGrouponCreation otherwise. Every failure throws; success
     * returns the response's success value.
     */
    @Override
    public PatchGrouponCheckValidateResponse checkGrouponValidate(PatchGrouponCheckValidateRequest data, Long userId) {

        // 1. 参数校验
        validateGrouponCheckParams(data);

        // 2. 拼团活动有效性验证
        PatchGrouponThemePOExample themePOExample = new PatchGrouponThemePOExample();
        // Looks up the theme by id, status 4 and not deleted, without a company filter.
        themePOExample.createCriteria().andIdEqualTo(data.getGrouponId()).andStatusEqualTo(4).andIsDeletedEqualTo(0);
        List<PatchGrouponThemePO> themeList = patchGrouponThemeDaoRead.selectByExample(themePOExample);
        if(CollectionUtils.isEmpty(themeList)){
            logger.error("校验拼团活动有效性接口返回拼团活动查询不到,输入参数={}", JSON.toJSONString(data));
            throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode());
        }

        // 3. 拼团活动的一般性检查
        logger.info("开始拼团活动的一般性检查：{},channelCode={}", data, DomainContainer.getChannelCode());
        // The channel is taken from the product record, not from the request; an unknown product
        // yields an empty string.
        String channelCode = getChannelCodeByMpId(data.getMpId());
        CommonInputDTO<PatchGrouponCheckInputDTO> inputDTO = new CommonInputDTO<>();
        PatchGrouponCheckInputDTO checkInputDTO = new PatchGrouponCheckInputDTO();
        checkInputDTO.setInstanceID(data.getGrouponCode());
        checkInputDTO.setPatchGrouponID(data.getGrouponId());
        checkInputDTO.setBuyNum(data.getBuyNum());
        checkInputDTO.setMpId(data.getMpId());
        checkInputDTO.setPlatformId(data.getPlatformId());
        checkInputDTO.setChannelCode(channelCode);
        inputDTO.setData(checkInputDTO);
        // The first DTO carries no user id; checkoutGroupon uses the user only in log lines.
        checkoutGroupon(inputDTO);

        // 4. 扩展拼团活动有效性验证
        CommonInputDTO<PatchGrouponCheckInputDTO> creationCheck = new CommonInputDTO<>();
        // A second DTO with the user id and the detail-page flag is built for the attend or create
        // check.
        PatchGrouponCheckInputDTO patchGrouponCheckInputDTO = new PatchGrouponCheckInputDTO();
        patchGrouponCheckInputDTO.setPlatformId(data.getPlatformId());
        patchGrouponCheckInputDTO.setMpId(data.getMpId());
        patchGrouponCheckInputDTO.setChannelCode(channelCode);
        patchGrouponCheckInputDTO.setUserId(userId);
        patchGrouponCheckInputDTO.setPlatformId(data.getPlatformId());
        patchGrouponCheckInputDTO.setBuyNum(data.getBuyNum());
        patchGrouponCheckInputDTO.setPatchGrouponID(data.getGrouponId());
        patchGrouponCheckInputDTO.setInstanceID(data.getGrouponCode());
        patchGrouponCheckInputDTO.setRaiseFromDetailPage(data.isRaiseFromDetailPage());
        creationCheck.setData(patchGrouponCheckInputDTO);
        // 参团校验
        if (data.getGrouponCode() != null) {
            // A group code means joining an existing instance.
            logger.info("开始拼团活动的参团检查：{}", creationCheck.getData());
            checkAttendPatchGroupon(creationCheck);
        } else {// 开团校验
            // Without a group code, the user is opening a new group.
            logger.info("开始拼团活动的开团检查：{}", creationCheck.getData());
            checkPatchGrouponCreation(creationCheck);
        }

        return PatchGrouponCheckValidateResponse.success();
    }

    /**
     * Fetches one product through the SDK and returns its channel code, or an empty string when
     * the product is not returned.
     */
    private String getChannelCodeByMpId(Long mpId) {
        MerchantProductListStoreMerchantProductWithCacheRequest request = new MerchantProductListStoreMerchantProductWithCacheRequest();
        List<Long> list = new ArrayList<>();
        list.add(mpId);
        request.setItemIds(list);
        List<MerchantProductListStoreMerchantProductWithCacheResponse> invoke = SoaSdk.invoke(request);
        String channelCode = "";
        if (Collections3.isNotEmpty(invoke)) {
            channelCode = invoke.get(0).getChannelCode();
        }
        return channelCode;
    }

    /**
     * Returns the state and paid members of the requested group instances. Instances in status 1
     * or 2 are reported as 2, and instances that are not found or are deleted are simply absent.
     */
    @Override
    public QueryPatchGrouponCodeListResponse queryGrouponCodeList(InputDTO<QueryPatchGrouponCodeListRequest> requestInputDTO) {
        QueryPatchGrouponCodeListResponse listResponse = new QueryPatchGrouponCodeListResponse();
        QueryPatchGrouponCodeListRequest listRequest = requestInputDTO.getData();

        List<Long> instanceIds = listRequest.getGrouponCodes();
        // An empty id list is rejected as invalid input instead of returning an empty result.
        if (CollectionUtils.isEmpty(instanceIds)) {
            logger.error("输入查询参数为空：{}", requestInputDTO.toString());
            throw OdyExceptionFactory.businessException("160043");
        }

        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        instPOExample.createCriteria().andIdIn(instanceIds).andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instPOExample);
        // No matching instances give an empty list rather than null.
        if (CollectionUtils.isEmpty(instList)) {
            listResponse.setInstanceList(new ArrayList<>());
            return listResponse;
        }

        List<Long> instIds = instList.stream().map(BasePO::getId).collect(Collectors.toList());

        List<QueryPatchGrouponCodeListResponse.PatchGrouponInstDetailVO> detailList = new ArrayList<>();

        // One query for paid members across all instances, with user info fetched once per
        // distinct customer.
        Map<Long, List<QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO>> grouponDetailMap =
                patchGrouponDetails(instIds);
        List<Integer> groupingStatus = Arrays.asList(1, 2);
        for (PatchGrouponInstPO instPO : instList) {
            QueryPatchGrouponCodeListResponse.PatchGrouponInstDetailVO instDetailVO =
                    new QueryPatchGrouponCodeListResponse.PatchGrouponInstDetailVO();
            instDetailVO.setCaptainId(instPO.getCatptainId());
            instDetailVO.setExpireTime(instPO.getExpireTime());
            instDetailVO.setGrouponId(instPO.getRefPatchGrouponTheme());
            instDetailVO.setInstanceId(instPO.getId());
            // 状态1和2统一按状态2展示
            if (groupingStatus.contains(instPO.getStatus())) {
            	// Status 1 and status 2 both appear as 2 to the caller; every other status is
            	// passed through.
            	instDetailVO.setStatus(2);
            }else{
            	instDetailVO.setStatus(instPO.getStatus());
            }
            instDetailVO.setJoinedMembers(instPO.getJoinedMembers());
            instDetailVO.setTotalMembers(instPO.getTotalMembers());
            instDetailVO.setCompleteTime(instPO.getCompletedTime());
            // Instances without paid members get no attendInfoList set.
            if (grouponDetailMap.containsKey(instPO.getId())) {
                List<QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO> details = grouponDetailMap.get(instPO.getId());
                instDetailVO.setAttendInfoList(details);
            }
            detailList.add(instDetailVO);
        }
        listResponse.setInstanceList(detailList);
        logger.info("查询团单列表结果={}", JSON.toJSONString(detailList));
        return listResponse;
    }

    /**
     * Loads non-deleted detail rows with status 3 and paymentStatus 1 for the instances and
     * converts them to attendee infos grouped by instance id. Empty input rows give an empty
     * mutable map.
     */
    private Map<Long, List<QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO>>
    patchGrouponDetails(List<Long> instIds) {
        PatchGrouponDetailPOExample detailPOExample = new PatchGrouponDetailPOExample();
        detailPOExample.createCriteria()
                .andRefPatchGrouponInstIn(instIds)
                .andStatusEqualTo(3)
                .andPaymentStatusEqualTo(1)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponDetailPO> details = patchGrouponDetailDaoRead.selectByExample(detailPOExample);
        if (CollectionUtils.isEmpty(details)) {
            return new HashMap<>();
        }

        Map<Long, UserAPIDTO> userApiMap = new HashMap<>();
        // Distinct customer ids, so each user is fetched once even when they joined several
        // instances.
        Set<Long> customerIds = details.stream().map(PatchGrouponDetailPO::getCustomerId).collect(Collectors.toSet());
        List<UserAPIDTO> userApis = userRemoteService.getUserByIds(new ArrayList<>(customerIds),
                InputDTOBuilder.getCompanyId(), true);
        if (CollectionUtils.isNotEmpty(userApis) && userApis.size() > 0){
            userApiMap.putAll(userApis.stream().collect(Collectors.toMap(UserAPIDTO::getId, Function.identity())));
        }
        return details.stream()
                .collect(Collectors.groupingBy(PatchGrouponDetailPO::getRefPatchGrouponInst,
                        Collectors.mapping(it -> {
                            // Members known to the user service get avatar, id and nickname from
                            // it. Unknown members get only their customer id, join time, row id
                            // and role, with no name or avatar.
                            if (userApiMap.containsKey(it.getCustomerId())) {
                                UserAPIDTO apiDTO = userApiMap.get(it.getCustomerId());
                                QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO infoDTO =
                                        new QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO();
                                infoDTO.setCustomerAvatarUrl(apiDTO.getHeadPicUrl());
                                infoDTO.setCustomerId(apiDTO.getId());
                                infoDTO.setCustomerName(apiDTO.getNickname());
                                infoDTO.setJoinTime(it.getJoinTime());
                                infoDTO.setId(it.getId());
                                infoDTO.setRoleType(it.getRoleType());
                                return infoDTO;
                            } else {
                                QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO infoDTO =
                                        new QueryPatchGrouponCodeListResponse.PatchGrouponInstInfoDTO();
                                infoDTO.setJoinTime(it.getJoinTime());
                                infoDTO.setId(it.getId());
                                infoDTO.setCustomerId(it.getCustomerId());
                                infoDTO.setRoleType(it.getRoleType());
                                return infoDTO;
                            }
                        }, Collectors.toList())));

    }

    /**
     * Finds groupon activities for products, adds each activity's joined-member count, and returns
     * at most one entry per product, sorted by mpId.
     */
    @Override
    public List<PatchGrouponSearchInfoDTO> batchQueryPatchGroupon(BatchQueryPatchGrouponVO batchQueryPatchGrouponVO) {
        //step1: 数据结果校验
        if (batchQueryPatchGrouponVO == null || CollectionUtils.isEmpty(batchQueryPatchGrouponVO.getMpIds())) {
            return new ArrayList<>();
        }
        //step2: 查询商品关联的拼团活动
        List<PatchGrouponSearchInfoDTO> patchGrouponSearchInfoDTOList = patchGrouponMpDaoRead.batchQueryPatchGrouponByMpIds(batchQueryPatchGrouponVO.getMpIds(), batchQueryPatchGrouponVO.getContainsNotStartedThemes(),
                batchQueryPatchGrouponVO.getPlatfrom());
        // Null input, an empty id list or no matching activity all give an empty list.
        if (CollectionUtils.isEmpty(patchGrouponSearchInfoDTOList)) {
            return new ArrayList<>();
        }
        LogUtils.getLogger(getClass()).info("查询拼团商品信息的结果：{}", JSON.toJSONString(patchGrouponSearchInfoDTOList));
        List<Long> activityIds = patchGrouponSearchInfoDTOList.stream().map(PatchGrouponSearchInfoDTO::getActivityId).collect(Collectors.toList());
        //step3: 查询拼团活动的参团人数
        Map<Long, Integer> joinedMemberMap = patchGrouponDetailDaoRead.batchQueryMemberCountByactivityIds(activityIds).stream().collect(Collectors.toMap(PatchGrouponSearchInfoDTO::getActivityId, PatchGrouponSearchInfoDTO::getJoinedMembers));
        //step4: 组装最终的数据返回
        List<PatchGrouponSearchInfoDTO> result = patchGrouponSearchInfoDTOList.stream().map(a -> {
            // Activities without a count get 0 joined members.
            Integer joinedMember = joinedMemberMap.get(a.getActivityId());
            a.setJoinedMembers(joinedMember == null ? 0 : joinedMember);
            return a;
        }).collect(Collectors.collectingAndThen(
                Collectors.toCollection(()
                        -> new TreeSet<>(Comparator.comparing(PatchGrouponSearchInfoDTO::getMpId))), ArrayList::new));
        // The TreeSet compares by mpId only, so for each product the first activity in DAO order
        // is kept and later ones are dropped. Example: (mp 5, act 1), (mp 3, act 2), (mp 5, act 3)
        // become (3,2), (5,1).
        return result;
    }

        //查询拼团详情页信息
	@Override
	public PatchGrouponDetailViewResponse queryPatchGrouponInstAndUserInfo(InputDTO<QueryPatchGrouponDetailViewRequest> requestInputDTO) {
		// Returns one group instance with its member counts, dates and, for each non-deleted
		// detail row, the role and avatar. An unknown id returns an empty response instead of
		// throwing.
		PatchGrouponDetailViewResponse listResponse = new PatchGrouponDetailViewResponse();
        QueryPatchGrouponDetailViewRequest listRequest = requestInputDTO.getData();

        Long grouponId = listRequest.getGrouponId();
        // A null group id is rejected as invalid input.
        if (!Optional.ofNullable(grouponId).isPresent()) {
            logger.error("输入查询参数为空：{}", requestInputDTO.toString());
            throw OdyExceptionFactory.businessException("160043");
        }

        PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
        instPOExample.createCriteria().andIdEqualTo(grouponId).andIsDeletedEqualTo(0);
        List<PatchGrouponInstPO> instList = patchGrouponInstDaoRead.selectByExample(instPOExample);
        if (CollectionUtils.isEmpty(instList) || instList.size() == 0) {
            return listResponse;
        }
        // The first matching instance fills the response; non-deleted instances are matched by id
        // only.
        listResponse.setId(instList.get(0).getId());
        listResponse.setStatus(instList.get(0).getStatus());
        listResponse.setTotalMembers(instList.get(0).getTotalMembers());
        listResponse.setJoinedMembers(instList.get(0).getJoinedMembers());
        if (listResponse.getTotalMembers() == listResponse.getJoinedMembers()){
            listResponse.setMembersAccomplish(true);
        }else {
            listResponse.setMembersAccomplish(false);
        }
        listResponse.setExpireTime(instList.get(0).getExpireTime());
        listResponse.setCompleteTime(instList.get(0).getCompletedTime());

        // Member rows are every non-deleted detail row of the instance, with no status or payment
        // filter.
        PatchGrouponDetailPOExample detailExample = new PatchGrouponDetailPOExample();
        PatchGrouponDetailPOExample.Criteria criteria = detailExample.createCriteria();
        criteria.andRefPatchGrouponInstEqualTo(listResponse.getId())
                .andIsDeletedEqualTo(0);
        List<PatchGrouponDetailPO> patchGrouponDetailPOS = patchGrouponDetailDaoRead.selectByExample(detailExample);
        List<PatchGrouponDetailViewResponse.PatchGrouponUserInfoVO> userInfoVoList = new ArrayList<>();
        for (PatchGrouponDetailPO detailPO : patchGrouponDetailPOS){
            PatchGrouponDetailViewResponse.PatchGrouponUserInfoVO userInfoVo = new  PatchGrouponDetailViewResponse.PatchGrouponUserInfoVO();
            userInfoVo.setRoleType(detailPO.getRoleType());
            // One user-service call per member row; a missing user or avatar becomes an
            // empty-string avatar.
            List<UserAPIDTO> userByIds = userRemoteService.getUserByIds(Arrays.asList(detailPO.getCustomerId()),
                    InputDTOBuilder.getCompanyId(), true);
            if (CollectionUtils.isNotEmpty(userByIds) && userByIds.size() > 0 ){
                userInfoVo.setHeadPicUrl(userByIds.get(0).getHeadPicUrl() == null ? "":userByIds.get(0).getHeadPicUrl());
            }else {
                userInfoVo.setHeadPicUrl("");
            }
            userInfoVoList.add(userInfoVo);
        }
        listResponse.setPatchGrouponUserInfo(userInfoVoList);
        logger.info("查询结果={}", JSON.toJSONString(listResponse));
        return listResponse;
	}

    /**
     * Returns 1 when the user has a non-deleted notify application for this theme and product in
     * one of the three applied statuses, and 0 otherwise.
     */
    @Override
    public Integer querySubscribeResult(Long patchGrouponId, Long mpId, Long userId) {
        PatchGrouponNotifyApplyPOExample applyPOExample = new PatchGrouponNotifyApplyPOExample();
        applyPOExample.createCriteria().andUserIdEqualTo(userId).andPatchGrouponIdEqualTo(patchGrouponId).andMpIdEqualTo(mpId)
                .andStatusIn(Arrays.asList(PatchGrouponNotifyStatusEnum.APPLIED_NOT_TRIGGER.getCode(),
                        PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_SUCCESS.getCode(),
                        PatchGrouponNotifyStatusEnum.APPLIED_TRIGGERED_FAIL.getCode()))
                .andIsDeletedEqualTo(0);
        List<PatchGrouponNotifyApplyPO> notifies = patchGrouponNotifyApplyDAO.selectByExample(applyPOExample);
        return CollectionUtils.isNotEmpty(notifies)? 1 : 0;
    }
}

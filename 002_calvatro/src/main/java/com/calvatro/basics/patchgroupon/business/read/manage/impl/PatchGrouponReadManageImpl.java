package com.calvatro.basics.patchgroupon.business.read.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.business.utils.Collections3;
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
import com.calvatro.soa.BeanUtils;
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

    @Autowired
    private HttpServletRequest request;

    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Autowired
    private PromotionConfReadManage promotionConfReadManage;

    @Value("${m.share.instanceUrlPattern}")
    private String instanceUrlPattern;

    @Value("${m.share.grouponUrlPattern}")
    private String grouponUrlPattern;

    @Value("${m.share.schema}")
    private String schema;

    @Value("${m.share.host}")
    private String host;


    @Autowired
    private PatchGrouponNotifyApplyDAO patchGrouponNotifyApplyDAO;

    @Override
    public PagerResponseVO<PatchGrouponThemeVO> queryPatchGrouponThemeList(PagerRequestVO<PatchGrouponRequestVO> pagerRequestVO) {
        // 权限校验: 只查询有权限的商家的活动, 无权限商家时用商家id -1
        List<Long> hasFunctionMerchant = functionFilter.getHasFunctionMerchant();
        // The filter's own list receives the -1 sentinel, so it must be mutable. The sentinel
        // keeps the merchant condition from being empty, which would otherwise match every
        // merchant. Because no real merchant has id -1, a caller with no permitted merchants gets
        // an empty page.
        if (Collections3.isEmpty(hasFunctionMerchant)) {
            hasFunctionMerchant.add(-1L);
        }
        // This overwrites any merchantIds the caller sent. The caller therefore cannot widen the
        // query beyond the permitted merchants, and it also throws if getObj() is null.
        pagerRequestVO.getObj().setMerchantIds(hasFunctionMerchant);
        return queryPatchGrouponThemeListMigrate1(pagerRequestVO);
    }

    /**
     * This returns the value of the first config row with ref type 3, type 4 for the theme, parsed
     * as an Integer. It returns null when there is no row or the value is null, and throws
     * NumberFormatException on non-numeric text. It is not called within this class.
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
        // If several rows match, the first one returned by the DAO is used.
        return mktThemeConfigPO.getValue() != null ? Integer.valueOf(mktThemeConfigPO.getValue()) : null;
    }

    /**
     * Only non-empty text fields and non-null ids and dates are copied into the query DTO. An
     * empty string means "no filter", not "match empty". A single channel code is wrapped in a
     * one-element list because the DTO filters on a list of channels.
     */
    public PagerResponseVO<PatchGrouponThemeVO> queryPatchGrouponThemeListMigrate1(
            PagerRequestVO<PatchGrouponRequestVO> pagerRequestVO) {
        PagerResponseVO<PatchGrouponThemeVO> pagerResponseVO = new PagerResponseVO<>();

        PatchGrouponInputDTO patchGrouponInputDTO = new PatchGrouponInputDTO();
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
            // getStatus() is compared with -1 directly. -1 means "any status", and a null status
            // would throw when it is unboxed here.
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
                List<String> channelCodes = Lists.newArrayList();
                channelCodes.add(patchGrouponRequestVO.getChannelCode());
                patchGrouponInputDTO.setChannelCodes(channelCodes);
            }
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(patchGrouponRequestVO.getMerchantIds())) {
                patchGrouponInputDTO.setMerchantIds(patchGrouponRequestVO.getMerchantIds());
            }
        }

        PageResult<PatchGrouponResultDTO> pageResult = getPatchGrouponThemeList1(patchGrouponInputDTO);
        List<PatchGrouponThemeVO> patchGrouponThemeVoList = new ArrayList<>();
        // The total comes straight from getPatchGrouponThemeList1. It is 0 when the query ran by
        // ids, so callers paging by ids cannot rely on it.
        pagerResponseVO.setTotal(pageResult.getTotal());
        if (CollectionUtils.isNotEmpty(pageResult.getListObj())) {

            //根据拼团活动id查询关联商品的可售状态
            List<Long> patchGrouponIds = pageResult.getListObj().stream().map(PatchGrouponResultDTO::getId)
                    .collect(Collectors.toList());
            // The can-sale map built from this query is grouped by theme id, but nothing in the
            // loop below reads it. Removing the query changes only the database load.
            PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
            mpPOExample.createCriteria().andRefPatchGrouponThemeIn(patchGrouponIds)
                    .andIsDeletedEqualTo(0);
            List<PatchGrouponMpPO> mpPOList = patchGrouponMpDaoRead.selectByExample(mpPOExample);
            Map<Long, List<Integer>> mpStatusMap = mpPOList
                    .stream().collect(Collectors.groupingBy(PatchGrouponMpPO::getRefPatchGrouponTheme, Collectors.mapping(PatchGrouponMpPO::getCanSale, Collectors.toList())));

            for (PatchGrouponResultDTO resultDTO : pageResult.getListObj()) {
                PatchGrouponThemeVO themeVO = convertFromPatchGrouponResultDtoInList1(resultDTO);
                // Status 4 is narrowed by the effective dates at read time: past effEndDate
                // becomes 5 and before effStartDate becomes 2. This is computed only for the
                // returned view and is never written back. A null effStartDate or effEndDate on a
                // status-4 row throws here.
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
        // When a user id is present, the list is restricted to themes created by that user. With
        // no user id, the creator condition stays unset.
        if (UserContainer.getUserInfo().getUserId() != null){
            inputDTO.setCreateUserId(Long.toString(UserContainer.getUserInfo().getUserId()));
        }
        PageResult<PatchGrouponResultDTO> pageResult = new PageResult<>();
        //活动 结果集
        List<PatchGrouponResultDTO> patchGrouponResultDTO = Lists.newArrayList();

        Long companyId = SystemContext.getCompanyId();
        // The current-page field is reused to hold the start offset, for example page 3 at 20 per
        // page gives offset 40 if getStartItem is (page-1)*size. When itemsPerPage is 0 this is
        // skipped and the raw page number is passed through.
        if (inputDTO.getItemsPerPage() != 0) {
            inputDTO.setCurrentPage(inputDTO.getStartItem());
        }
        inputDTO.setCompanyId(companyId);
        //cache拼团活动
        if (inputDTO.isCache() && Collections3.isNotEmpty( inputDTO.getIds() )) {
            MultiCacheResult<Long, PatchGrouponResultDTO> multiCacheResult = GrouponCache.readPatchGrouponListCache( inputDTO.getIds() );
            List<PatchGrouponResultDTO> inCacheList = multiCacheResult.getInCacheList();
            List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
            if (com.calvatro.basics.utils.Collections3.isNotEmpty( inCacheList )) {
                patchGrouponResultDTO.addAll( inCacheList );
            }
            if (com.calvatro.basics.utils.Collections3.isEmpty( notInCacheLst )) {
                pageResult.setTotal( patchGrouponResultDTO.size() );
                pageResult.setListObj( patchGrouponResultDTO );
                return pageResult;
            }
            // 只查询缓存中未命中的ids
            inputDTO.setIds( notInCacheLst );
        }

        int total = 0;
        // A count query runs only for filter-based searches. When querying by ids, the page size
        // becomes the id count, so for example 5 missed ids fetch at most 5 rows, and total stays
        // 0.
        if (Collections3.isEmpty( inputDTO.getIds() )) {
            // 分页查询count
            total = queryPatchGrouponThemeListCount1( inputDTO );
        }else{
            // 分页大小取ids的数量
            inputDTO.setItemsPerPage(inputDTO.getIds().size());
        }

        //查询活动列表  inputDTO结果集
        List<PatchGrouponThemePO> patchGrouponResultPoList = queryPatchGrouponThemeList1( inputDTO );
        patchGrouponResultDTO
                .addAll( convertFromPatchGrouponResultDtoInList1(
                        patchGrouponResultPoList ) );

        pageResult.setTotal( total );
        // If nothing is found, the result has the computed total but no list object set.
        if (CollectionUtil.isBlank( patchGrouponResultDTO ))
            return pageResult;

        // Image and stock lookups are batched over all ids in the page. This avoids one query per
        // theme.
        List<Long> themeIds = Collections3.extractToList( patchGrouponResultDTO, "id" );
        // 获取拼团活动主图
        Map<Long, MktActivityImagesPO> imagesPoMap = this.getPatchGrouponActivityMainUrl1( themeIds , companyId);

        // 拼团库存
        PatchGrouponStockLmtPOExample example1 = new PatchGrouponStockLmtPOExample();
        PatchGrouponStockLmtPOExample.Criteria criteria1 = example1.createCriteria();
        criteria1.andRefPatchGrouponThemeIn( themeIds ).andCompanyIdEqualTo( companyId );
        List<PatchGrouponStockLmtPO> stockList = patchGrouponStockLmtDaoRead.selectByExample( example1 );


        // 渲染活动主图 和 库存
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(stockList)) {
            // When a theme has several stock rows, only the first one's stockLimit is used. A
            // theme with no row gets stock 0.
            Map<Long, List<PatchGrouponStockLmtPO>> stockMap = com.calvatro.basics.utils.Collections3.partitionByProperty( stockList, "refPatchGrouponTheme" );
            for (PatchGrouponResultDTO res : patchGrouponResultDTO) {
                if (com.calvatro.basics.utils.Collections3.isNotEmpty( stockMap.get( res.getId() ) )) {
                    res.setStock( stockMap.get( res.getId() ).get(0).getStockLimit() );
                } else {
                    res.setStock( 0 );
                }
                // A theme with no main image keeps its existing main-picture URL. An image failure
                // only leaves the map empty; it never fails the list.
                if(imagesPoMap != null && imagesPoMap.size() > 0 && imagesPoMap.get(res.getId()) != null){
                    res.setPatchGrouponMainPicUrl( imagesPoMap.get( res.getId() ).getMpPicUrl());
                }
                // 写入缓存
                if(inputDTO.isCache() && Collections3.isNotEmpty(inputDTO.getIds())){
                GrouponCache.setPatchGrouponListCache(res.getId(), res);
                }
            }
        } else {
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
        List<PatchGrouponResultDTO> patchGrouponResultDtoList = new ArrayList<>();
        for (PatchGrouponThemePO patchGrouponPo : patchGrouponResultPoList) {
            PatchGrouponResultDTO patchGrouponResultDTO = new PatchGrouponResultDTO();

            // This runs one config query per theme: ref type 3, type 13, not deleted, in the
            // current company. A page of N themes therefore costs N extra queries.
            List<MktThemeConfigPO> mktThemeConfigPoList = Lists.newArrayList();
            MktThemeConfigPOExample example = new MktThemeConfigPOExample();
            example.createCriteria().andCompanyIdEqualTo( SystemContext.getCompanyId() ).andIsDeletedEqualTo( 0 )
                    .andRefThemeEqualTo( patchGrouponPo.getId() ).andRefTypeEqualTo( 3 ).andTypeEqualTo( 13 );
            //查询关联渠道  例如app 小程序
            mktThemeConfigPoList =queryMktThemeConfigList1( example );
            BeanUtils.copyProperties(patchGrouponPo, patchGrouponResultDTO);
            // When no channel rows exist, channelCodes is left as it was copied from the PO rather
            // than being cleared.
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
        // Images are read through the cache first, and only the misses are looked up in the
        // database. Each database row found is cached under its refTheme.
        Map<Long, MktActivityImagesPO> imagesPoMap = new HashMap<>();
        try {
            List<MktActivityImagesPO> imagesPoList = new ArrayList<>();
            MultiCacheResult<Long, MktActivityImagesPO> multiCacheResult = GrouponCache.readPatchGrouponActivityImageCache( themeIds );
            List<MktActivityImagesPO> inCacheList = multiCacheResult.getInCacheList();
            List<Long> notInCacheLst = multiCacheResult.getNotInCacheList();
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(inCacheList)) {
                imagesPoList.addAll( inCacheList );
            }
            if (CollectionUtils.isNotEmpty(notInCacheLst)){
        MktActivityImagesPOExample imagesPoExample = new MktActivityImagesPOExample();
                // Only main pictures (isMainPic 1) with ref type 3 in the given company are
                // considered.
                imagesPoExample.createCriteria().andRefTypeEqualTo( 3 ).andRefThemeIn( notInCacheLst )
                        .andIsMainPicEqualTo( 1 ).andCompanyIdEqualTo( companyId );
        List<MktActivityImagesPO> notInCacheImagesPoList = mktActivityImagesDAO.selectByExample(imagesPoExample);
                if (com.calvatro.basics.utils.Collections3.isNotEmpty( notInCacheImagesPoList )) {
                    for (MktActivityImagesPO notInCacheImagePo : notInCacheImagesPoList) {
                        GrouponCache.setPatchGrouponActivityImageCache( notInCacheImagePo.getRefTheme(), notInCacheImagePo );
        }
                    imagesPoList.addAll( notInCacheImagesPoList );
                }
            }
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(imagesPoList)) {
                // The map is keyed by refTheme. If one theme has several main pictures, which one
                // survives depends on extractToMap.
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
        PageResult<PatchGrouponListItemVO> groupList = new PageResult();
        // A negative page is clamped to 0 before querying. The result is copied into a fresh
        // PageResult that carries only the list and the total.
        if (patchGrouponInfoInputVO.getCurrentPage() < 0) {
            patchGrouponInfoInputVO.setCurrentPage(0);
        }
        PageResult<PatchGrouponListItemVO> list = getGroupList(patchGrouponInfoInputVO);
        groupList.setListObj(list.getListObj());
        groupList.setTotal(list.getTotal());
        return groupList;
    }
}

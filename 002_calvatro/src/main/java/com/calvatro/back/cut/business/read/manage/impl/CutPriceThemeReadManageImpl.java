/*
 * Answers read-only back-office queries over cut-price themes and their products by building
 * Example/Criteria query objects and passing them to the theme and product DAOs. Theme results are
 * enriched in three ways: marketing theme config rows (ref type 5) supply channels, audiences and
 * flags; activity-attend records can clear canCreateActivity; and linked activity themes are
 * attached. Product queries are limited to the current company from SystemContext and to merchants
 * returned by the function filter. A shared helper then fills price and stock from the merchant
 * product remote service. The single-theme detail lookup also sends an operation log as a side
 * effect.
 */
package com.calvatro.back.cut.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.cut.business.read.manage.CutPriceThemeReadManage;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.promotion.business.read.manage.promotion.activity.ActivityThemeReadManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.cut.model.dict.CutPriceConstant;
import com.calvatro.basics.cut.model.dto.CutPriceInputDTO;
import com.calvatro.basics.cut.model.dto.CutPriceOutputDTO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.cut.model.vo.CutPriceMpInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeInputVO;
import com.calvatro.basics.cut.model.vo.CutPriceThemeQueryVO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;
import com.calvatro.basics.promotion.business.utils.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("cutPriceThemeReadManage")
public class CutPriceThemeReadManageImpl implements CutPriceThemeReadManage {

    /**
     * Used only by the two paged queries, to log a failure before rethrowing it as a business
     * exception.
     */
    private Logger logger = LogUtils.getLogger(getClass());
    /**
     * Used by the detail lookup and the back-office paged theme list; the other theme queries use
     * cutPriceThemeDaoRead, a second injected field of the same type.
     */
    @Autowired
    private CutPriceThemeDAO cutPriceThemeDAO;
    @Resource(name = "cutPriceMpDAO")
    private CutPriceMpDAO cutPriceMpDAO;
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    /**
     * Injected by the bean name "activityApplyReadManage1"; it supplies the attend records that
     * decide whether canCreateActivity is set to 0.
     */
    @Resource(name = "activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;
    /**
     * Used only to send the detail-view operation log in findById(Long).
     */
    @Resource
    private OmqRemoteService omqRemoteService;
    /**
     * Supplies the ids of merchants the current user may act for; both product queries return
     * nothing when it yields none.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;
    @Autowired
    ActivityThemeReadManage activityThemeReadManage;

    /**
     * Remote lookup that getResultList uses for product price, stock and order quantity rules.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    /**
     * Plain primary-key lookup; unlike findById(Long) it adds no company, availability or deletion
     * check and returns the raw PO.
     */
    @Override
    public CutPriceThemePO findById(CutPriceThemeQueryVO inputVO) {
        return cutPriceThemeDaoRead.selectByPrimaryKey(inputVO.getId());
    }

    /**
     * Requests both the count and the page, with no id excluded, so rows are fetched only when the
     * count is positive.
     */
    @Override
    public PageResultVO<CutPriceThemePO> findListByInputVO(CutPriceThemeQueryVO inputVO) {
        return findByQueryVO(inputVO, true, true, null);
    }

    /**
     * Unpaged, unsorted filter over themes, with status and company applied only when they are
     * given.
     */
    @Override
    public List<CutPriceThemePO> findList(CutPriceThemeQueryVO inputVO) {
        List<CutPriceThemePO> priceThemePoList = new ArrayList<CutPriceThemePO>();
        CutPriceThemePOExample example = new CutPriceThemePOExample();
        CutPriceThemePOExample.Criteria criteria = example.createCriteria();
        if (inputVO != null) {
            if (inputVO.getStatus() != null) {
                criteria.andStatusEqualTo(inputVO.getStatus());
            }
            if (inputVO.getCompanyId() != null) {
                criteria.andCompanyIdEqualTo(inputVO.getCompanyId());
            }
            // This sits inside the null check, so a null input returns available, undeleted themes
            // including ended ones, while any non-null input drops themes whose end time is before
            // now.
            criteria.andEndTimeGreaterThanOrEqualTo(new Date());
        }
        // Applied in every case, so unavailable or soft-deleted themes never appear, whatever the
        // input.
        criteria.andIsAvailableEqualTo(1).andIsDeletedEqualTo(0);

        priceThemePoList = cutPriceThemeDaoRead.selectByExample(example);
        return priceThemePoList;
    }

    /**
     * 信息分页查询
     */
    private PageResultVO<CutPriceThemePO> findByQueryVO(CutPriceThemeQueryVO inputVO, boolean needList, boolean needTotal, Long excludeId) {
        // 至少要一个为true，否则设置返回list
        if (!needList && !needTotal) {
            needList = true;
        }
        PageResultVO<CutPriceThemePO> result = new PageResultVO<CutPriceThemePO>();
        //定义查询条件
        CutPriceThemePOExample example = new CutPriceThemePOExample();
        // Newest themes come first; every filter below is ANDed into this single criteria.
        example.setOrderByClause(" create_time desc ");
        CutPriceThemePOExample.Criteria criteria = example.createCriteria();
        //添加查询条件
        if (inputVO != null) {
            if (inputVO.getId() != null) {//id
                criteria.andIdEqualTo(inputVO.getId());
            }
            if (inputVO.getThemeIds() != null) {
                criteria.andIdIn(inputVO.getThemeIds());
            }
            // The excluded id takes effect only when inputVO is non-null, because it is checked
            // inside that block.
            if (excludeId != null) {
                criteria.andIdNotEqualTo(excludeId);
            }
            if(inputVO.getCompanyId()!=null){//companyId
                criteria.andCompanyIdEqualTo(inputVO.getCompanyId());
            }
            if(inputVO.getStatus()!=null){//status
                criteria.andStatusEqualTo(inputVO.getStatus());
            }
            // 设置分页条件
            if (inputVO.getCurrentPage() != 0 && inputVO.getItemsPerPage() != 0) {
                example.setOffset(inputVO.initLimitStart());
                example.setRows(inputVO.getItemsPerPage());
            }

        }
        //如果需要查询分页总条数
        if (needTotal) {
            // A null count is treated as 0, so a requested total is always set.
            Integer total = cutPriceThemeDaoRead.countByExample(example);
            if (total == null) {
                total = 0;
            }
            result.setTotal(total);
        }
        //如果需要查询记录list
        if (needList && result.getTotal() > 0) {
            List<CutPriceThemePO> list = cutPriceThemeDaoRead.selectByExample(example);
            result.setListObj(list);
        }
        return result;
    }

    /**
     * Declared here but used throughout the class; field injection does not depend on where the
     * field is declared.
     */
    @Autowired
    private CutPriceThemeDAO cutPriceThemeDaoRead;

    /**
     * Lists approved, unexpired themes with channel and audience data, using custom DAO queries
     * driven by the input DTO. This method changes that DTO before the queries run: it trims the
     * id list and sets the paging flag and default page values.
     */
    @Override
    public PageResult<CutPriceOutputDTO> queryCutPriceThemeInfos(CommonInputDTO<CutPriceInputDTO> commonInputDTO) {
        //获取请求参数
        CutPriceInputDTO cutPriceInputDTO = commonInputDTO.getData();
        Date now = new Date();
        CutPriceThemePOExample themePoExample = new CutPriceThemePOExample();
        CutPriceThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
        themeCriteria.andStatusEqualTo(4);
        themeCriteria.andEndTimeGreaterThanOrEqualTo(now);
        if (StringUtils.isNotBlank(cutPriceInputDTO.getActivityTitle())) {
            themeCriteria.andActivityTitleLike("%" + cutPriceInputDTO.getActivityTitle() + "%");
        }
        // Caps the id list at DEFAULT_MAX_PAGE_SIZE by replacing the DTO's list with a subList
        // view of its first entries, so both DAO calls below see at most that many ids.
        if (Collections3.isNotEmpty(cutPriceInputDTO.getCutPriceIdList())) {
            if (cutPriceInputDTO.getCutPriceIdList().size() > CutPriceConstant.DEFAULT_MAX_PAGE_SIZE) {
                cutPriceInputDTO.setCutPriceIdList(cutPriceInputDTO.getCutPriceIdList().subList(0, CutPriceConstant.DEFAULT_MAX_PAGE_SIZE));
            }
            themeCriteria.andIdIn(cutPriceInputDTO.getCutPriceIdList());
        }
        //获取分页总数
        Integer total = 0;
        // The count runs before the paging defaults are set, so it reflects only the filter (after
        // the id trim), and it is the total reported even when only one page of rows is returned.
        total = cutPriceThemeDaoRead.queryCutPriceThemeCount(cutPriceInputDTO);

        // 1、有活动Title的查询的话，要进行分页；
        // 2、没有活动Title、 cutPriceIdList为空的话，也要进行分页。
        // 3、除以上两种情况，直接查询出所有的数据
        if (StringUtils.isNotBlank(cutPriceInputDTO.getActivityTitle()) || (StringUtils.isBlank(cutPriceInputDTO.getActivityTitle()) && Collections3.isEmpty(cutPriceInputDTO.getCutPriceIdList()))) {
            cutPriceInputDTO.setIsNeedPagination(1);

            // A page number or page size of zero falls back to the CutPriceConstant defaults.
            int currentPage = cutPriceInputDTO.getCurrentPage();
            if (0 == currentPage) {
                cutPriceInputDTO.setCurrentPage(CutPriceConstant.DEFAULT_PAGE_NO);
            }

            int itemsPerPage = cutPriceInputDTO.getItemsPerPage();
            if (0 == itemsPerPage) {
                cutPriceInputDTO.setItemsPerPage(CutPriceConstant.DEFAULT_PAGE_SIZE);
            }
            // 每页条数不能超过上限
            if (itemsPerPage > CutPriceConstant.DEFAULT_MAX_PAGE_SIZE) {
                cutPriceInputDTO.setItemsPerPage(CutPriceConstant.DEFAULT_MAX_PAGE_SIZE);
            }
        }
        List<CutPriceOutputDTO> cutPriceList = null;
        cutPriceList = cutPriceThemeDaoRead.queryCutPriceThemeListPage(cutPriceInputDTO);
        // An empty page returns a fresh PageResult without the count computed above.
        if (Collections3.isEmpty(cutPriceList)) {
            return new PageResult<CutPriceOutputDTO>();
        }

        // 查询渠道和活动对象
        Map<Long, List<MktThemeConfigPO>> themeIdAndThemeConfigMap = Maps.newHashMap();
        // Types 2 and 13 are fetched together in one config query, limited to ref type 5 and to
        // the theme ids on this page.
        List<Integer> typeList = new ArrayList<Integer>();
        typeList.add(2);// 活动对象
        typeList.add(13);// 渠道
        //ref_type = 5 活动中心

        List<Long> themeIdList = Collections3.extractToList(cutPriceList, "cutPriceId");
        MktThemeConfigPOExample configPoExample = new MktThemeConfigPOExample();
        MktThemeConfigPOExample.Criteria configCriteria = configPoExample.createCriteria();
        configCriteria.andRefThemeIn(themeIdList);
        configCriteria.andRefTypeEqualTo(5);
        configCriteria.andTypeIn(typeList);

        List<MktThemeConfigPO> mktThemeList = Lists.newArrayList();
        mktThemeList = mktThemeConfigReadManage.queryMktThemeConfigList1(configPoExample);
        if (Collections3.isNotEmpty(mktThemeList)) {
            // Groups config rows by refTheme so each theme's rows can be found by id below; a
            // theme with no rows gets neither channel codes nor audiences set.
            themeIdAndThemeConfigMap = Collections3.partitionByProperty(mktThemeList, "refTheme");
        }
        for (CutPriceOutputDTO cutPriceDTO : cutPriceList) {
            if (themeIdAndThemeConfigMap.containsKey(cutPriceDTO.getCutPriceId())) {
                List<MktThemeConfigPO> themeConfigPoList = themeIdAndThemeConfigMap.get(cutPriceDTO.getCutPriceId());
                if (Collections3.isNotEmpty(themeConfigPoList)) {
                    List<String> objectTypes = Lists.newArrayList();
                    List<String> channelCodes = new ArrayList<String>();
                    for (MktThemeConfigPO configPo : themeConfigPoList) {
                        // Each row is sorted into audiences or channels by its type value; rows of
                        // any other type are ignored.
                        if (configPo.getType().intValue() == 2) {
                            objectTypes.add(configPo.getValue());
                        }
                        if (configPo.getType().intValue() == 13) {
                            channelCodes.add(configPo.getValue());
                        }
                    }

                    // Audiences are attached only when the caller's rule flag is set, whereas
                    // channel codes are attached whenever the theme has config rows.
                    if (cutPriceInputDTO.getRule()) {
                        cutPriceDTO.setActiveObject(objectTypes);
                    }
                    cutPriceDTO.setChannelCodes(channelCodes);
                }
            }
        }
        PageResult<CutPriceOutputDTO> result = new PageResult<CutPriceOutputDTO>();
        result.setListObj(cutPriceList);
        // The total is the pre-paging count, not the size of the returned list.
        result.setTotal(total);
        return result;
    }

    @Override
    public CutPriceThemeInputVO findById(Long id) {
        // The company id limits only the config query; the theme itself is loaded by primary key
        // alone.
        Long companyId = SystemContext.getCompanyId();
        CutPriceThemePO theme = cutPriceThemeDAO.selectByPrimaryKey(id);
        CutPriceThemeInputVO vo = new CutPriceThemeInputVO();
        // A missing theme returns an empty VO, and no operation log is sent.
        if (theme == null) {
            return vo;
        }
        BeanUtils.copyProperties(theme, vo);
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        // 再次参加时会判断当前活动是否参加规则，状态是否可再次参加
        List<ActivityAttendPO> activityList = activityApplyReadManage.queryActivityAttendList(ids, 3);
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(activityList)){
            List<Long> refThemeIds = com.calvatro.basics.utils.Collections3.extractToList(activityList, "refThemeId");
            if (refThemeIds.contains(vo.getId())){
                vo.setCanCreateActivity(0);
            }
        }

        MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
        mktThemeConfigInputDto.setRefType(5);
        mktThemeConfigInputDto.setRefTheme(theme.getId());
        mktThemeConfigInputDto.setCompanyId(companyId);
        // Loads every config row for ref type 5, this theme and the current company.
        List<MktThemeConfigOutputDto> mktThemeConfigOutputDtos = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigInputDto);
        List<Integer> userScopeList = new ArrayList<Integer>();
        List<Integer> applicablePlatformList = new ArrayList<Integer>();
        List<String> channelCodes = new ArrayList<String>();
        if(mktThemeConfigOutputDtos != null && !mktThemeConfigOutputDtos.isEmpty()){
            // Rows are dispatched by type: 1 adds a platform, 2 a user scope, 4 sets free
            // shipping, 5 sets coupon use and 13 adds a channel code; other types are ignored.
            // Integer.valueOf throws NumberFormatException on a non-numeric value for types 1, 2,
            // 4 and 5, and a later type 4 or 5 row overwrites an earlier one.
            for(MktThemeConfigOutputDto dto : mktThemeConfigOutputDtos) {
                if(dto.getType().equals(1)) {
                    applicablePlatformList.add(Integer.valueOf(dto.getValue()));
                }else if(dto.getType().equals(2)){
                    userScopeList.add(Integer.valueOf(dto.getValue()));
                } else if(dto.getType().equals(4)){
                    vo.setFreeShipping(Integer.valueOf(dto.getValue()));
                }else if(dto.getType().equals(5)){
                    vo.setCanUseCoupon(Integer.valueOf(dto.getValue()));
                }else if(dto.getType().equals(13)){
                    channelCodes.add(dto.getValue());
                }
            }
        }
        // These lists are always set on a found theme and are empty when no config rows exist.
        vo.setUserScopeList(userScopeList);
        vo.setApplicablePlatformList(applicablePlatformList);
        vo.setChannelCodes(channelCodes);


        // A DETAIL operation log for the cut-price promotion is sent each time a theme detail is
        // read.
        omqRemoteService.sendActivityLog(PromotionType.CUT_PRICE.getType(),vo.getActivityTitle(),vo.getId(), OpLogConstant.OperationType.DETAIL.getDesc());
        ActivityThemeInputDTO inputDTO = new ActivityThemeInputDTO();
        inputDTO.setActivityType(PromotionType.CUT_PRICE.getType());
        inputDTO.setActivityId(id);
        List<ActivityThemeVO> themeVoList = activityThemeReadManage.queryThemeInfoByActivityId(inputDTO);
        vo.setThemeList(themeVoList);
        Date now = new Date();
        // A stored status of 4 whose end time has passed is reported as 5, the ended status that
        // queryCutPriceList also uses; for example, status 4 with yesterday's end time becomes 5.
        // A not-yet-started theme is not converted to 2 here.
        if (4 == vo.getStatus() && vo.getEndTime() != null && vo.getEndTime().before(now)) {
            vo.setStatus(5);
        }
        return vo;
    }

    @Override
    public PagerResponseVO<CutPriceThemeInputVO> queryCutPriceList(PagerRequestVO<CutPriceThemeInputVO> pagerRequestVO) {
        PagerResponseVO<CutPriceThemeInputVO> pagerResponseVO = new PagerResponseVO<>();
        List<CutPriceThemeInputVO> themeList = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        CutPriceThemePOExample example = new CutPriceThemePOExample();
        // The offset is (page − 1) × size; for example, page 3 with 10 per page starts at row 20.
        example.setOffset((pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage());
        example.setRows(pagerRequestVO.getItemsPerPage());
        example.setOrderByClause(" create_time desc");
        CutPriceThemePOExample.Criteria criteria = example.createCriteria();
        // Always limited to the company in SystemContext, whatever the request holds.
        criteria.andCompanyIdEqualTo(companyId);
        CutPriceThemeInputVO request = pagerRequestVO.getObj();
        if (request != null) {
            if (request.getActivityTitle() != null) {//活动标题
                criteria.andActivityTitleLike("%" + request.getActivityTitle() + "%");
            }
            if (request.getId() != null) {//活动ID
                criteria.andIdEqualTo(request.getId());
            }
            // Together with the end-time filter below, this is an overlap test: a theme matches
            // when it ends on or after the requested start and starts on or before the requested
            // end. For example, a window from the 1st to the 10th matches a theme running from the
            // 8th to the 20th.
            if (request.getStartTime() != null) {//活动开始时间
                criteria.andEndTimeGreaterThanOrEqualTo(request.getStartTime());
            }
            if (request.getEndTime() != null) {//活动结束时间
                criteria.andStartTimeLessThanOrEqualTo(request.getEndTime());
            }
            if (request.getCreateUsername() != null) {
                criteria.andCreateUsernameLike("%" + request.getCreateUsername() + "%");
            }
            if (request.getCreateStartTime() != null) {
                criteria.andCreateTimeGreaterThanOrEqualTo(request.getCreateStartTime());
            }
            if (request.getCreateEndTime() != null) {
                criteria.andCreateTimeLessThanOrEqualTo(request.getCreateEndTime());
            }
            // Requested statuses 0, 1, 3 and 6 match the stored status directly, while 2, 4 and 5
            // are views of stored status 4 split by the current time; any other value adds no
            // status filter.
            if (request.getStatus() != null) {
                Date now = new Date();
                Integer status = request.getStatus();
                if (0 == status) {
                    criteria.andStatusEqualTo(status);
                } else if (1 == status) {
                    criteria.andStatusEqualTo(status);
                } else if (3 == status) {//审核失败
                    criteria.andStatusEqualTo(status);
                } else if (4 == status) {//审批通过且在活动时间内
                    criteria.andStatusEqualTo(4);
                    criteria.andStartTimeLessThanOrEqualTo(now);
                    criteria.andEndTimeGreaterThanOrEqualTo(now);
                } else if (2 == status) {//未开始
                    criteria.andStatusEqualTo(4);
                    criteria.andStartTimeGreaterThan(now);
                } else if (5 == status) {//已结束
                    criteria.andStatusEqualTo(4);
                    criteria.andEndTimeLessThan(now);
                } else if (6 == status) {//编辑中
                    criteria.andStatusEqualTo(status);
                }
            }
        }

        try {
            int count = cutPriceThemeDAO.countByExample(example);
            pagerResponseVO.setTotal(count);
            // With a zero count, an empty list is returned without running the row query.
            if (count == 0) {
                pagerResponseVO.setListObj(themeList);
                return pagerResponseVO;
            }
            List<CutPriceThemePO> list = cutPriceThemeDAO.selectByExample(example);
            // If the select returns nothing despite a positive count, the total is reset to 0 so
            // it agrees with the empty list.
            if (com.calvatro.basics.utils.Collections3.isEmpty(list)) {
                pagerResponseVO.setTotal(0);
                pagerResponseVO.setListObj(themeList);
                return pagerResponseVO;
            }
            for (CutPriceThemePO cutPriceTheme : list) {
                CutPriceThemeInputVO vo = new CutPriceThemeInputVO();
                BeanUtils.copyProperties(cutPriceTheme, vo);
                themeList.add(vo);
            }
            //会判断当前活动是否参加规则，状态是否可再次参加
            List<Long> ids = com.calvatro.basics.utils.Collections3.extractToList(list, "id");
            List<ActivityAttendPO> activityList = activityApplyReadManage.queryActivityAttendList(ids, 3);
            if (com.calvatro.basics.utils.Collections3.isNotEmpty(activityList)) {
                List<Long> refThemeIds = com.calvatro.basics.utils.Collections3.extractToList(activityList, "refThemeId");
                for (CutPriceThemeInputVO input : themeList) {
                    if (refThemeIds.contains(input.getId())) {
                        input.setCanCreateActivity(0);
                    }
                }
            }
            pagerResponseVO.setListObj(themeList);
            return pagerResponseVO;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("分页查询砍价列表异常" + e.getMessage(), e);
            throw OdyExceptionFactory.businessException(e,"050764");
        }
    }

    @Override
    public PagerResponseVO<CutPriceMpInputVO> queryCutPriceMpList(PagerRequestVO<CutPriceMpInputVO> pagerRequestVO) {
        PagerResponseVO<CutPriceMpInputVO> pagerResponseVO = new PagerResponseVO<>();
        List<CutPriceMpInputVO> mpList = new ArrayList<>();
        Long companyId = SystemContext.getCompanyId();
        CutPriceMpPOExample example = new CutPriceMpPOExample();
        example.setOffset((pagerRequestVO.getCurrentPage() - 1) * pagerRequestVO.getItemsPerPage());
        example.setRows(pagerRequestVO.getItemsPerPage());
        example.setOrderByClause(" create_time desc");
        CutPriceMpPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        // Only product types in ActivityApplyDict.TYPE_OF_PRODUCT_VIR are listed.
        criteria.andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);

        List<Long> hasFunctionMerchantIds = functionFilter.getHasFunctionMerchant();
        // When the user has no permitted merchants, the method returns a total of 0 and an empty
        // list without touching the database.
        if (com.calvatro.basics.utils.Collections3.isEmpty(hasFunctionMerchantIds)){
            pagerResponseVO.setTotal(0);
            pagerResponseVO.setListObj(mpList);
            return pagerResponseVO;
        }
        criteria.andMerchantIdIn(hasFunctionMerchantIds);

        CutPriceMpInputVO request = pagerRequestVO.getObj();
        // A null request lists products of every theme for the permitted merchants, but a non-null
        // request without refThemeId is rejected with 050765; the product code must match exactly,
        // while the name matches as a substring.
        if (request != null) {
            if (request.getRefThemeId() == null){//活动ID
                throw OdyExceptionFactory.businessException("050765");
            }
            criteria.andRefThemeIdEqualTo(request.getRefThemeId());
            if (request.getMpCode() != null && !request.getMpCode().isEmpty()) {
                criteria.andMpCodeEqualTo(request.getMpCode());
            }
            if (request.getMpName() != null && !request.getMpName().isEmpty()) {
                criteria.andMpNameLike("%" + request.getMpName() + "%");
            }
            if (request.getIsAvailable() != null) {
                criteria.andIsAvailableEqualTo(request.getIsAvailable());
            }
        }

        try {
            int count = cutPriceMpDAO.countByExample(example);
            pagerResponseVO.setTotal(count);
            if (count == 0) {
                pagerResponseVO.setListObj(mpList);
                return pagerResponseVO;
            }
            List<CutPriceMpPO> list = cutPriceMpDAO.selectByExample(example);
            if (com.calvatro.basics.utils.Collections3.isEmpty(list)) {
                pagerResponseVO.setTotal(0);
                pagerResponseVO.setListObj(mpList);
                return pagerResponseVO;
            }
            // The shared helper appends enriched VOs to mpList in place.
            getResultList( mpList, companyId, list);
            pagerResponseVO.setListObj(mpList);
            return pagerResponseVO;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("分页查询砍价商品列表异常" + e.getMessage(), e);
            throw OdyExceptionFactory.businessException(e,"050766");
        }
    }

    @Override
    public List<CutPriceMpInputVO> queryCutPriceMpChildList(CutPriceMpInputVO parent) {
        List<CutPriceMpInputVO> result = new ArrayList<>();
        // Throws 050767 when the parent, its theme id or its mp id is missing.
        if (parent == null || parent.getRefThemeId() == null || parent.getMpId() == null){
            throw OdyExceptionFactory.businessException("050767");
        }
        Long companyId = SystemContext.getCompanyId();
        Long themeId = parent.getRefThemeId();
        Long parentMpId = parent.getMpId();
        // This query filters by theme and series parent. Like the paged product list, it is
        // limited to the current company and the merchants the user may access.
        List<Long> hasFunctionMerchantIds = functionFilter.getHasFunctionMerchant();
        if (com.calvatro.basics.utils.Collections3.isEmpty(hasFunctionMerchantIds)) {
            return result;
        }
        CutPriceMpPOExample example = new CutPriceMpPOExample();
        // Children are the rows whose seriesParentId equals the parent's mpId within the same
        // theme.
        example.createCriteria()
                .andCompanyIdEqualTo(companyId)
                .andMerchantIdIn(hasFunctionMerchantIds)
                .andRefThemeIdEqualTo(themeId)
                .andSeriesParentIdEqualTo(parentMpId);

        List<CutPriceMpPO> list = cutPriceMpDAO.selectByExample(example);
        if (com.calvatro.basics.utils.Collections3.isEmpty(list)) {
            return result;
        }
        getResultList(result,companyId,list);
        return result;

    }

    private void getResultList( List<CutPriceMpInputVO> result, Long companyId, List<CutPriceMpPO> list) {
        // A single remote call fetches data for every mp id instead of one call per row.
        List<Long> mpIds4Price = com.calvatro.basics.utils.Collections3.extractToList(list, "mpId");
        Map<Long,ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpCodeMapByMpIds(mpIds4Price);

        for (CutPriceMpPO cutPricemp : list) {
            CutPriceMpInputVO vo = new CutPriceMpInputVO();
            BeanMapper.copy(cutPricemp,vo);
            // Products missing from the remote map keep their copied values. A present product
            // gets its price (0 when null), its stock as an int (0 when null), and the order start
            // number and multiple exactly as returned.
            if (maps!=null&&maps.get(vo.getMpId())!=null){
                ActivityAttendRecordMpVO attendRecordMpVO = maps.get(vo.getMpId());

                vo.setSalePrice(attendRecordMpVO.getMerchantProductPrice()==null ? new BigDecimal(0) : attendRecordMpVO.getMerchantProductPrice());
                vo.setStock(attendRecordMpVO.getStock()==null?0:attendRecordMpVO.getStock().intValue());

                vo.setOrderStartNum(attendRecordMpVO.getOrderStartNum());
                vo.setOrderMultiple(attendRecordMpVO.getOrderMultiple());
            }
            // VOs are appended in DAO order to the caller's list, so any items already in that
            // list stay ahead of them.
            result.add(vo);
        }
    }
}

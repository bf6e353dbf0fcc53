/*
 * Keeps the links between a coupon theme and team disease centers: it pages through linked rows,
 * deletes links, adds links from a request, and imports links for ids looked up in the remote team
 * service. Adding and importing work the same way: they read the ids already linked to the theme
 * in the current company, batch-insert only the missing ones, and then hand the set to the disease
 * center service's saveThemeConfig. Deleting removes rows by id within a theme and, for one center
 * type, also clears the matching limits. Company ids come from SystemContext, except in the query,
 * which takes the company id from the request.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.remote.team.TeamDiseaseCenterFeign;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponDiseaseCenterService;
import com.calvatro.basics.coupon.business.read.manage.CouponTeamDiseaseCenterService;
import com.calvatro.basics.coupon.model.dto.CouponTeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.po.CouponTeamDiseaseCenterPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.CouponTeamDiseaseCenterVO;
import com.calvatro.basics.dao.coupon.CouponTeamDiseaseCenterMapper;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.TeamDiseaseCenterAddVO;
import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.PageResponse;
import com.calvatro.basics.team.model.vo.QueryTeamCenterListResp;
import com.calvatro.basics.team.model.vo.QueryTeamDiseaseCenterListReq;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.util.DeepCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CouponTeamDiseaseCenterServiceImpl extends OdyEntityService<CouponTeamDiseaseCenterPO, CouponTeamDiseaseCenterVO, PageQueryArgs, QueryArgs, CouponTeamDiseaseCenterMapper> implements CouponTeamDiseaseCenterService {

    /**
     * The base OdyEntityService reaches this mapper through getMapper; the methods below also use
     * it directly for counting, listing, batch inserts and deletes.
     */
    @Resource
    private CouponTeamDiseaseCenterMapper couponTeamDiseaseCenterMapper;
    /**
     * Injected bean of this service's own interface. The query calls listPage through it rather
     * than on this.
     */
    @Resource
    private CouponTeamDiseaseCenterService couponTeamDiseaseCenterService;

    @Resource
    private CouponThemeDAO couponThemeDAO;

    @Resource
    private CouponDiseaseCenterService couponDiseaseCenterService;

    @Resource
    private TeamDiseaseCenterFeign teamDiseaseCenterFeign;

    @Override
    protected CouponTeamDiseaseCenterMapper getMapper() {
        return this.couponTeamDiseaseCenterMapper;
    }

    @Override
    public PagerResponseVO<CouponTeamDiseaseCenterVO> queryTeamDiseaseCenterAction(PagerRequestVO<CouponTeamDiseaseCenterDTO> centerDTO) {
        // The request body and its companyId must be present, and so must the theme id checked
        // below. Otherwise the assertion fails with the given code before any lookup runs.
        AssertUtil.isTrue(null != centerDTO.getObj() && null != centerDTO.getObj().getCompanyId(),"160043");
        CouponTeamDiseaseCenterDTO couponTeamDiseaseCenterDTO = centerDTO.getObj();
        AssertUtil.isTrue(couponTeamDiseaseCenterDTO.getCouponThemeId()!=null,"160043");
        // The theme is looked up by primary key alone, so an existing theme passes this check
        // whatever its isDeleted flag.
        CouponThemePO couponThemePo = couponThemeDAO.selectByPrimaryKey(couponTeamDiseaseCenterDTO.getCouponThemeId());
        if (couponThemePo == null){
            throw OdyExceptionFactory.businessException("133099");
        }
        // Missing paging values default to page 1 with 10 rows. For example, a request with
        // neither set reads rows 1 to 10.
        centerDTO.setCurrentPage(null == centerDTO.getCurrentPage() ? 1 : centerDTO.getCurrentPage());
        centerDTO.setItemsPerPage(null == centerDTO.getItemsPerPage() ? 10 : centerDTO.getItemsPerPage());
        EntityQueryParam entityQueryParam = new EQ(CouponTeamDiseaseCenterVO.class,"c");
        // Only these columns are read back. companyId is filtered on below but is not among the
        // selected values.
        entityQueryParam.selects("couponThemeId","teamDiseaseCenterId","teamCenterName","teamId","teamName","centerName","centerStatus","diseaseCenterId","diseaseCode","diseaseName","departmentName");
        entityQueryParam.eq("couponThemeId",couponTeamDiseaseCenterDTO.getCouponThemeId());
        // Each name filter is an exact equality match and is applied only when non-empty, so a
        // blank name widens the result instead of matching blank rows.
        if(StringUtils.isNotEmpty(couponTeamDiseaseCenterDTO.getCenterName())) {
            entityQueryParam.eq("centerName",couponTeamDiseaseCenterDTO.getCenterName());
        }
        if(StringUtils.isNotEmpty(couponTeamDiseaseCenterDTO.getTeamCenterName())) {
            entityQueryParam.eq("teamCenterName",couponTeamDiseaseCenterDTO.getTeamCenterName());
        }
        if(StringUtils.isNotEmpty(couponTeamDiseaseCenterDTO.getTeamName())) {
            entityQueryParam.eq("teamName",couponTeamDiseaseCenterDTO.getTeamName());
        }
        entityQueryParam.eq("companyId",couponTeamDiseaseCenterDTO.getCompanyId());
        PageVO<CouponTeamDiseaseCenterVO> couponTeamDiseaseCenterVOPageVO = couponTeamDiseaseCenterService.listPage(entityQueryParam, centerDTO.getCurrentPage(), centerDTO.getItemsPerPage());
        // The total is counted with the same filters and no paging, so it gives the full match
        // count while the list holds only one page.
        Integer count = couponTeamDiseaseCenterMapper.count(entityQueryParam);
        PagerResponseVO<CouponTeamDiseaseCenterVO> centerVOPagerResponseVO = new PagerResponseVO<>();
        centerVOPagerResponseVO.setListObj(couponTeamDiseaseCenterVOPageVO.getList());
        centerVOPagerResponseVO.setTotal(count);
        return centerVOPagerResponseVO;
    }
    @Override
    public Boolean delTeamDiseaseCenterAction(TeamDiseaseCenterAddVO teamDiseaseCenterAddVO) {
        Long themeRef = teamDiseaseCenterAddVO.getThemeRef();
        Integer centerType = teamDiseaseCenterAddVO.getCenterType();
        Long companyId = SystemContext.getCompanyId();
        // Collects the teamDiseaseCenterId property of each submitted VO. These ids, not row
        // primary keys, select what is deleted.
        List<Long> teamCenterId = Collections3.extractToList(teamDiseaseCenterAddVO.getCouponTeamDiseaseCenterVOS(), "teamDiseaseCenterId");
        // An empty selection skips the delete and the limit cleanup below.
        if(teamCenterId.size()>0){
            // The delete is scoped to the theme id but not to the company; companyId is used only
            // by the limit cleanup below.
            couponTeamDiseaseCenterMapper.deleteByIds(teamCenterId,themeRef);
        }
        // Limit cleanup runs only for the team disease center rule type. Other center types just
        // lose their link rows.
        if(MktConstant.RULE_TYPE_TEAM_DISEASE_CENTER.equals(centerType) && teamCenterId.size()>0) {
            couponDiseaseCenterService.delCouponDiseaseLimit(themeRef,teamCenterId,centerType,companyId);
        }
        return true;
    }

    @Override
    public Boolean addTeamDiseaseCenterAction(TeamDiseaseCenterAddVO requestVO) {
        Long companyId = SystemContext.getCompanyId();
        CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
        // The theme must exist and have isDeleted 0, which is a stricter check than the
        // primary-key lookup in the query.
        couponThemePOExample.createCriteria().andIdEqualTo(requestVO.getThemeRef()).andIsDeletedEqualTo(0);
        List<CouponThemePO> themePoList = couponThemeDAO.selectByExample(couponThemePOExample);
        if (CollectionUtils.isEmpty(themePoList)) {
            throw OdyExceptionFactory.businessException("050266");
        }

        // 过滤是否已经存在
        List<CouponTeamDiseaseCenterVO> couponTeamDiseaseCenterVOS = requestVO.getCouponTeamDiseaseCenterVOS();
        // Keys the request by teamDiseaseCenterId. Two entries with the same id make
        // Collectors.toMap throw IllegalStateException, so nothing is inserted.
        Map<Long, CouponTeamDiseaseCenterVO> centerVOMap = couponTeamDiseaseCenterVOS.stream().collect(Collectors.toMap(CouponTeamDiseaseCenterVO::getTeamDiseaseCenterId, Function.identity()));
        List<Long> teamDiseaseCenterIds = new ArrayList<>(centerVOMap.keySet());
        // 查询已存在的 团队疾病中心
        QueryParam queryParam = new Q();
        queryParam.eq("couponThemeId",requestVO.getThemeRef());
        queryParam.in("teamDiseaseCenterId",teamDiseaseCenterIds);
        queryParam.eq("companyId",companyId);
        queryParam.eq("isDeleted",0);
        // Only the id column is needed to tell which links already exist.
        queryParam.select("teamDiseaseCenterId");
        List<CouponTeamDiseaseCenterPO> list = couponTeamDiseaseCenterMapper.list(queryParam);
        List<Long> queryTeamDiseaseCenterIds = list.stream().map(CouponTeamDiseaseCenterPO::getTeamDiseaseCenterId).collect(Collectors.toList());
        // 移除已存在的团队疾病中心Id
        teamDiseaseCenterIds.removeAll(queryTeamDiseaseCenterIds);

        List<CouponTeamDiseaseCenterPO> couponTeamDiseaseCenterPOS = new ArrayList<>();
        for (Long teamCenterId : teamDiseaseCenterIds) {
            CouponTeamDiseaseCenterVO couponTeamDiseaseCenterVO = centerVOMap.get(teamCenterId);
            CouponTeamDiseaseCenterPO couponTeamDiseaseCenterPO = new CouponTeamDiseaseCenterPO();
            // teamCenterName is copied from the request as given; the import path below builds it
            // from the team and center names instead.
            couponTeamDiseaseCenterPO.setTeamId(couponTeamDiseaseCenterVO.getTeamId());
            couponTeamDiseaseCenterPO.setTeamDiseaseCenterId(couponTeamDiseaseCenterVO.getTeamDiseaseCenterId());
            couponTeamDiseaseCenterPO.setTeamName(couponTeamDiseaseCenterVO.getTeamName());
            couponTeamDiseaseCenterPO.setDiseaseCenterId(couponTeamDiseaseCenterVO.getDiseaseCenterId());
            couponTeamDiseaseCenterPO.setCenterName(couponTeamDiseaseCenterVO.getCenterName());
            couponTeamDiseaseCenterPO.setTeamCenterName(couponTeamDiseaseCenterVO.getTeamCenterName());
            couponTeamDiseaseCenterPO.setCouponThemeId(requestVO.getThemeRef());
            couponTeamDiseaseCenterPO.setIsDeleted(0);
            couponTeamDiseaseCenterPO.setCompanyId(companyId);

            couponTeamDiseaseCenterPOS.add(couponTeamDiseaseCenterPO);
        }

        // An empty list skips the batch insert, for example when every id was already linked.
        if(couponTeamDiseaseCenterPOS.size()>0){
            couponTeamDiseaseCenterMapper.batchAdd(new BatchInsertParam(couponTeamDiseaseCenterPOS));
        }
        // Runs even when nothing was inserted and receives the whole request, including entries
        // that were already linked.
        couponDiseaseCenterService.saveThemeConfig(requestVO); //保存适用范围优惠券主题和团队疾病中心配置条件
        return true;
    }

    @Override
    public ObjectResult<String> teamDiseaseCenterInfo(Long couponThemeId, List<Long> diseaseCenterIds) {
        Long companyId = SystemContext.getCompanyId();

        ObjectResult<String> objectResult = new ObjectResult<>();
        QueryTeamDiseaseCenterListReq queryTeamDiseaseCenterListReq = new QueryTeamDiseaseCenterListReq();
        queryTeamDiseaseCenterListReq.setTeamDiseaseCenterIds(diseaseCenterIds);
        // The remote lookup is keyed by the given ids. Its data and pageData are dereferenced
        // directly below.
        BaseResponse<PageResponse<QueryTeamCenterListResp>> teamDiseaseCenterByName = teamDiseaseCenterFeign.findTeamDiseaseCenterByName(queryTeamDiseaseCenterListReq);
        List<QueryTeamCenterListResp> pageData = teamDiseaseCenterByName.getData().getPageData();

        // When the remote service returns no rows, only a message is set. Nothing is inserted and
        // no theme config is saved.
        if (pageData.size() == 0) {
            objectResult.setMessage("未获取到医生信息");
            return objectResult;
        }

        // Keys the remote rows by id; a repeated id in the response makes toMap throw
        // IllegalStateException.
        Map<Long, QueryTeamCenterListResp> collect = pageData.stream().collect(Collectors.toMap(QueryTeamCenterListResp::getId, Function.identity()));
        List<Long> teamDiseaseCenterIds = new ArrayList<>(collect.keySet());
        // 查询已存在的 团队疾病中心 ，其余需要新增
        QueryParam queryParam = new Q();
        queryParam.eq("couponThemeId",couponThemeId);
        queryParam.in("teamDiseaseCenterId",teamDiseaseCenterIds);
        queryParam.eq("companyId",companyId);
        queryParam.eq("isDeleted",0);
        queryParam.select("teamDiseaseCenterId");
        List<CouponTeamDiseaseCenterPO> couponTeamDiseaseCenterPOS = couponTeamDiseaseCenterMapper.list(queryParam);
        List<Long> collect1 = couponTeamDiseaseCenterPOS.stream().map(CouponTeamDiseaseCenterPO::getTeamDiseaseCenterId).collect(Collectors.toList());
        // What remains are the remote ids not yet linked to this theme in the current company;
        // only these are inserted.
        teamDiseaseCenterIds.removeAll(collect1);

        // 待新增的团队疾病中心
        List<CouponTeamDiseaseCenterPO> centerPOS = new ArrayList<>();

        for (Long teamCenterId : teamDiseaseCenterIds) {
            QueryTeamCenterListResp queryTeamCenterListResp = collect.get(teamCenterId);
                CouponTeamDiseaseCenterPO couponTeamDiseaseCenterPO = new CouponTeamDiseaseCenterPO();
                couponTeamDiseaseCenterPO.setTeamId(queryTeamCenterListResp.getTeamId());
                couponTeamDiseaseCenterPO.setTeamDiseaseCenterId(queryTeamCenterListResp.getId());
                couponTeamDiseaseCenterPO.setTeamName(queryTeamCenterListResp.getTeamName());
                couponTeamDiseaseCenterPO.setDiseaseCenterId(queryTeamCenterListResp.getDiseaseCenterId());
                couponTeamDiseaseCenterPO.setCenterName(queryTeamCenterListResp.getCenterName());
                couponTeamDiseaseCenterPO.setCouponThemeId(couponThemeId);
                // The combined name is a plain concatenation with no separator. For example, team
                // name "A" and center name "B" give "AB".
                couponTeamDiseaseCenterPO.setTeamCenterName(queryTeamCenterListResp.getTeamName()+queryTeamCenterListResp.getCenterName());
                couponTeamDiseaseCenterPO.setIsDeleted(0);
                couponTeamDiseaseCenterPO.setCompanyId(companyId);

                centerPOS.add(couponTeamDiseaseCenterPO);

        }
        if(centerPOS.size()>0){
            couponTeamDiseaseCenterMapper.batchAdd(new BatchInsertParam(centerPOS));
        }
        TeamDiseaseCenterAddVO requestVO = new TeamDiseaseCenterAddVO();
        // Only the rows inserted in this call are copied into the config request. Already linked
        // ids are not passed on.
        List<CouponTeamDiseaseCenterVO> centerVOS = DeepCopier.copy(centerPOS, CouponTeamDiseaseCenterVO.class);
        requestVO.setCouponTeamDiseaseCenterVOS(centerVOS);
        // The center type is set to the fixed value 8 here rather than taken from a caller.
        requestVO.setCenterType(8);
        requestVO.setThemeRef(couponThemeId);
        couponDiseaseCenterService.saveThemeConfig(requestVO); //保存适用范围优惠券主题和团队疾病中心配置条件
        // Compares distinct returned ids with the requested count. For example, 3 requested ids
        // with 2 found give the partial message, after the 2 found have already been inserted and
        // saved. A duplicated requested id also triggers this message.
        if (!Objects.equals(collect.size(),diseaseCenterIds.size())){
            objectResult.setMessage("未获取部分疾病中心信息");
            return objectResult;
        }
        // Every requested id was found, so the success text is wrapped in a new result instead of
        // the one built above.
        return new ObjectResult<>("导入成功");
    }
}

/*
 * Maintains the disease centers linked to a coupon theme and the use-rule rows that limit the
 * coupon to those centers. Querying filters by theme and company and pages through the injected
 * service bean, then counts with the same filter. Adding checks the theme, inserts only centers
 * not yet stored for it, then saveThemeConfig reuses or creates one rule config and inserts the
 * rule rows that are missing. Deleting removes the center rows and, for the disease-center rule
 * type only, soft-deletes the matching rule rows. saveThemeConfig reads its request by property
 * name, so it accepts two request shapes.
 */
package com.calvatro.basics.coupon.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponDiseaseCenterService;
import com.calvatro.basics.coupon.model.dto.CouponDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.po.CouponDiseaseCenterPO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.CouponDiseaseCenterVO;
import com.calvatro.basics.dao.coupon.CouponDiseaseCenterMapper;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.DiseaseCenterAddVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponDiseaseCenterServiceImpl extends OdyEntityService<CouponDiseaseCenterPO, CouponDiseaseCenterVO, PageQueryArgs, QueryArgs, CouponDiseaseCenterMapper> implements CouponDiseaseCenterService {

    @Resource
    private CouponDiseaseCenterMapper couponDiseaseCenterMapper;

    /**
     * listPage is called through this injected bean rather than through this, so the call goes via
     * the Spring-managed instance.
     */
    @Resource
    private CouponDiseaseCenterService couponDiseaseCenterService;

    @Autowired
    private MktUseRuleConfigDAO mktUseRuleConfigDAO;

    @Resource
    private CouponThemeDAO couponThemeDAO;

    @Resource
    private MktUseRuleDAO mktUseRuleDAO;

    @Override
    protected CouponDiseaseCenterMapper getMapper() {
        return couponDiseaseCenterMapper;
    }

    @Override
    public PagerResponseVO<CouponDiseaseCenterVO> queryDiseaseCenterAction(PagerRequestVO<CouponDiseaseCenterDTO> centerDTO) {
        // The request body and its companyId are both required; either missing fails with code
        // 160043, as does a missing theme id below.
        AssertUtil.isTrue((null != centerDTO.getObj() && null != centerDTO.getObj().getCompanyId()), "160043");
        CouponDiseaseCenterDTO couponDiseaseCenterDTO =  centerDTO.getObj();
        AssertUtil.isTrue(couponDiseaseCenterDTO.getCouponThemeId()!=null,"160043");
        CouponThemePO couponThemePo  = couponThemeDAO.selectByPrimaryKey(couponDiseaseCenterDTO.getCouponThemeId());
        if(couponThemePo==null){
            throw OdyExceptionFactory.businessException("133099");
        }
        // Missing paging values default to page 1 with 10 items and are written back into the
        // request.
        centerDTO.setCurrentPage(null == centerDTO.getCurrentPage() ? 1 : centerDTO.getCurrentPage());
        centerDTO.setItemsPerPage(null == centerDTO.getItemsPerPage() ? 10 : centerDTO.getItemsPerPage());
        EntityQueryParam entityQueryParam = new EQ(CouponDiseaseCenterVO.class, "f").selects("couponThemeId","centerId", "centerName", "centerStatus", "diseaseNames","secondDeptCode","secondDeptName");
        entityQueryParam.eq("couponThemeId", couponDiseaseCenterDTO.getCouponThemeId());
        if (StringUtils.isNotEmpty(couponDiseaseCenterDTO.getCenterName())) {
            // The center name and disease names filters are exact equality, not partial matches.
            entityQueryParam.eq("centerName", couponDiseaseCenterDTO.getCenterName());
        }
        if (StringUtils.isNotEmpty(couponDiseaseCenterDTO.getDiseaseNames())) {
            entityQueryParam.eq("diseaseNames", couponDiseaseCenterDTO.getDiseaseNames());
        }
        entityQueryParam.eq("companyId", couponDiseaseCenterDTO.getCompanyId());
        PageVO<CouponDiseaseCenterVO> couponDiseaseCenterVOPageVO = couponDiseaseCenterService
                .listPage((AbstractQueryFilterParam) entityQueryParam, centerDTO.getCurrentPage(), centerDTO.getItemsPerPage());
        // The count runs on the same filter, so the total covers all matches regardless of the
        // page.
        Integer count = couponDiseaseCenterMapper.count(entityQueryParam);
        PagerResponseVO<CouponDiseaseCenterVO> objectPagerResponseVO = new PagerResponseVO<>();
        objectPagerResponseVO.setListObj(couponDiseaseCenterVOPageVO.getList());
        objectPagerResponseVO.setTotal(count);
        return objectPagerResponseVO;
    }

    @Override
    public boolean delDiseaseCenterAction(DiseaseCenterAddVO diseaseCenterAddVO) {
        Long companyId = SystemContext.getCompanyId();
        Long themeRef = diseaseCenterAddVO.getThemeRef();
        Integer centerType = diseaseCenterAddVO.getCenterType();
        // Collects the centerId property of each entry; an empty list skips both the delete and
        // the rule cleanup.
        List<Long> centerId = Collections3.extractToList(diseaseCenterAddVO.getDiseaseCenterAddList(), "centerId");
        // The mapper delete and the rule cleanup below are both skipped when no center ids were
        // given.
        if (centerId.size() > 0) {
            // Deletion is limited to the given theme, so the same center under another theme is
            // kept.
            couponDiseaseCenterMapper.deleteByIds(centerId, themeRef);
        }
        // 批量删除优惠券指定疾病的限制
        if(MktConstant.RULE_TYPE_DISEASE_CENTER.equals(centerType) && centerId.size() > 0){  //自定义院区疾病范围
            delCouponDiseaseLimit(themeRef, centerId, centerType, companyId);
        }
        return true;
    }

    @Override
    public boolean addDiseaseCenterAction(DiseaseCenterAddVO requestVO) {
        // 添加疾病中心
        Long companyId = SystemContext.getCompanyId();
        // 校验主题是否存在
        CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
        // The theme must exist and not be soft-deleted, otherwise code 050266 is thrown.
        couponThemePOExample.createCriteria().andIdEqualTo(requestVO.getThemeRef()).andIsDeletedEqualTo(0);
        List<CouponThemePO> themePoList = couponThemeDAO.selectByExample(couponThemePOExample);
        if(CollectionUtils.isEmpty(themePoList)){
            throw OdyExceptionFactory.businessException("050266");
        }

        List<CouponDiseaseCenterVO> diseaseCenterAddList = requestVO.getDiseaseCenterAddList();
        // Collectors.toMap throws IllegalStateException if the request repeats a centerId.
        Map<Long, CouponDiseaseCenterVO> centerVOMap = diseaseCenterAddList.stream().collect(Collectors.toMap(CouponDiseaseCenterVO::getCenterId, Function.identity()));
        ArrayList<Long> centerIds = new ArrayList<>(centerVOMap.keySet());
        // 去重判断是否已存在
        QueryParam queryParam = new Q();
        queryParam.eq("couponThemeId", requestVO.getThemeRef());
        queryParam.in("centerId", centerIds);
        queryParam.eq("companyId", companyId);
        queryParam.eq("isDeleted", 0);
        queryParam.select("centerId");
        List<CouponDiseaseCenterPO> list = couponDiseaseCenterMapper.list((AbstractQueryFilterParam) queryParam);
        List<Long> queryCenterIds = list.stream().map(CouponDiseaseCenterPO::getCenterId).collect(Collectors.toList());

        // Drops ids already stored for this theme and company; for a request [5, 7, 9] with 7
        // present, only 5 and 9 are inserted.
        centerIds.removeAll(queryCenterIds);
        List<CouponDiseaseCenterPO> couponDiseaseCenterPOS = new ArrayList<>();
        for (Long centerId : centerIds) {
            CouponDiseaseCenterVO couponDiseaseCenterVO = centerVOMap.get(centerId);
            CouponDiseaseCenterPO couponDiseaseCenterPO = new CouponDiseaseCenterPO();
            couponDiseaseCenterPO.setSecondDeptCode(couponDiseaseCenterVO.getSecondDeptCode());
            couponDiseaseCenterPO.setSecondDeptName(couponDiseaseCenterVO.getSecondDeptName());
            couponDiseaseCenterPO.setCenterId(couponDiseaseCenterVO.getCenterId());
            couponDiseaseCenterPO.setCenterName(couponDiseaseCenterVO.getCenterName());
            couponDiseaseCenterPO.setDiseaseNames(couponDiseaseCenterVO.getDiseaseNames());
            couponDiseaseCenterPO.setCouponThemeId(requestVO.getThemeRef());
            couponDiseaseCenterPOS.add(couponDiseaseCenterPO);
        }
        // The batch insert runs only when at least one new center remains, yet the rule config is
        // saved afterwards either way.
        if (couponDiseaseCenterPOS.size() > 0) {
            couponDiseaseCenterMapper.batchAdd(new BatchInsertParam(couponDiseaseCenterPOS));
        }
        // 保存疾病中心范围限制信息配置
        saveThemeConfig(requestVO);
        return true;
    }

    /**
     * 保存优惠券中心范围限制
     */
    @Override
    public <T> void saveThemeConfig(Object requestVo){
        // A null request or a null or empty center list returns without writing anything.
        if (requestVo == null) {
            return;
        }
        Long companyId = SystemContext.getCompanyId();
        // 创建 MetaObject 对象
        MetaObject metaObject = SystemMetaObject.forObject(requestVo);
        // Both the rule lookup and the config lookup use refType 0.
        Integer refType = Integer.valueOf(0);
        Integer ruleType;
        Long themeRef;
        Object addList;
        String centerId;
        // centerType and themeRef are read by property name, so any request passed in must expose
        // both.
        ruleType = (Integer) metaObject.getValue("centerType");
        themeRef = (Long) metaObject.getValue("themeRef");
        // Requests with diseaseCenterAddList read each entry's centerId; any other request reads
        // couponTeamDiseaseCenterVOS and each entry's teamDiseaseCenterId.
        if (metaObject.hasGetter("diseaseCenterAddList")) {
            addList = metaObject.getValue("diseaseCenterAddList");
            centerId = "centerId";
        } else {
            addList = metaObject.getValue("couponTeamDiseaseCenterVOS");
            centerId = "teamDiseaseCenterId";
        }

        if (addList == null) {
            return;
        }
        List<T> listObj = (List<T>) addList;
        if (CollectionUtils.isEmpty(listObj)) {
            return;
        }
        List<Long> centerIds = listObj.stream().map(k -> {
            MetaObject forObject = SystemMetaObject.forObject(k);
            return (Long) forObject.getValue(centerId);
        }).collect(Collectors.toList());
        // 查询是否已存在
        MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
        rulePoExample.createCriteria().andRefTypeEqualTo(refType).andThemeRefEqualTo(themeRef).
                andCompanyIdEqualTo(companyId).andRuleTypeEqualTo(ruleType).andLimitRefIn(centerIds).andIsDeletedEqualTo(0);
        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(rulePoExample);
        // Existing active rules are keyed by limitRef; two active rules with the same limitRef
        // would make toMap throw.
        Map<Long, MktUseRulePO> mktUseRulePoMap = list.stream().collect(Collectors.toMap(MktUseRulePO::getLimitRef, Function.identity()));

        //优惠券使用限制配置
        Long rulConfigId ;
        MktUseRuleConfigPOExample ruleConfigPoExample = new MktUseRuleConfigPOExample();
        // Reuses the first active config with limitType 1 and dimension equal to ruleType; only if
        // none exists is one inserted.
        ruleConfigPoExample.createCriteria().andThemeRefEqualTo(themeRef).andIsDeletedEqualTo(0)
                .andRefTypeEqualTo(refType).andLimitTypeEqualTo(1).andLimitDimensionEqualTo(ruleType);
        List<MktUseRuleConfigPO> configs = mktUseRuleConfigDAO.selectByExample(ruleConfigPoExample);
        if(CollectionUtils.isNotEmpty(configs)){
            rulConfigId = configs.get(0).getId();
        }else{
            /*新增优惠券使用配置*/
            MktUseRuleConfigPO configPO = new MktUseRuleConfigPO();
            configPO.setThemeRef(themeRef);
            configPO.setRefType(refType);
            configPO.setLimitType(1);
            configPO.setCreateTime(new Date());
            configPO.setLimitDimension(ruleType);
            configPO.setIsDeleted(0);
            configPO.setCompanyId(companyId);
            // An insert that reports no affected rows aborts with code 999999; otherwise the new
            // config's id is read back from configPO.
            int res = mktUseRuleConfigDAO.insert(configPO);
            if(res<1){
                throw OdyExceptionFactory.businessException("999999");
            }
            rulConfigId = configPO.getId();
        }

        List<MktUseRulePO> records = new ArrayList<>();

        // Only centers without an active rule get a new row; for centers [5, 9] where 9 already
        // has a rule, one row for 5 is added.
        for (Object obj : listObj) {
            MetaObject forObject = SystemMetaObject.forObject(obj);
            Long centerKey = (Long) forObject.getValue(centerId);
            MktUseRulePO temp = mktUseRulePoMap.get(centerKey);
            if (temp == null) {
                /*新增优惠券使用限制范围*/
                MktUseRulePO useRulePo = new MktUseRulePO();
                useRulePo.setRuleConfigId(rulConfigId);
                useRulePo.setRefType(refType);
                useRulePo.setThemeRef(themeRef);
                useRulePo.setRuleType(ruleType);
                useRulePo.setLimitRef(centerKey);
                // New rule rows use limitType 0, while their parent config uses limitType 1.
                useRulePo.setLimitType(0);
                useRulePo.setCompanyId(companyId);
                useRulePo.setIsDeleted(0);
                records.add(useRulePo);
            }
        }
        if (CollectionUtils.isNotEmpty(records)) {
            mktUseRuleDAO.batchInsert(records);
        }
    }

    @Override
    public void delCouponDiseaseLimit(Long themeRef,List<Long> idList,Integer centerType,Long companyId){
        // Soft delete: the selective update writes only isDeleted = 1 onto the matching rows.
        MktUseRulePO record = new MktUseRulePO();
        record.setIsDeleted(1);
        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andThemeRefEqualTo(themeRef).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        // A null centerType or an empty idList drops that filter, widening the update to every
        // active rule of the theme and company.
        if(centerType != null){
            criteria.andRuleTypeEqualTo(centerType);
        }
        if(Collections3.isNotEmpty(idList)){
            criteria.andLimitRefIn(idList);
        }
        mktUseRuleDAO.updateByExampleSelective(record, example);
    }
}

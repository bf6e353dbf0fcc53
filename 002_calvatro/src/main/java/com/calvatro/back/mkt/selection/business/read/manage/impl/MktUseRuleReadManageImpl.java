/*
 * Answers read-only questions about the merchants, stores and products that marketing use rules
 * tie to a theme, and about imported Alipay user rules. Most methods build an example criteria or
 * a parameter map from a request VO, run one DAO select (paged ones also run a count with the same
 * filters), and either group the rows into maps keyed by dimension, rule type or theme, or turn
 * them into page responses. Product selection also fills each row with product, sale price and
 * merchant name data from three remote services. The company filter comes from the query VO in the
 * map-based methods and from SystemContext in the example-based ones.
 */
package com.calvatro.back.mkt.selection.business.read.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.mkt.selection.business.read.manage.MktUseRuleReadManage;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.ProductPriceRemoteService;
import com.calvatro.basics.common.model.facade.merchant.dto.MerchantOrgOutDTO;
import com.calvatro.basics.coupon.model.dto.input.AlipayUserRuleDTO;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.coupon.model.vo.CouponProductStoreQueryVO;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionRequestVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleConfigQueryVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleQueryVO;
import com.calvatro.basics.mkt.model.vo.SelectionRuleVO;
import com.calvatro.basics.promotion.model.dto.input.PromotionScopeInputDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds only injected DAOs and remote services. No method keeps state between calls, so callers
 * can use them in any order.
 */
@Service("mktUseRuleReadManage")
public class MktUseRuleReadManageImpl implements MktUseRuleReadManage {


    /**
     * Source of rule rows, read both through example criteria (select and count) and through
     * custom queries that take a parameter map.
     */
    @Resource(name = "mktUseRuleDAO")
    private MktUseRuleDAO mktUseRuleDAO;

    /**
     * Read only by getMktUseRuleConfigMap.
     */
    @Resource(name = "mktUseRuleConfigDAO")
    private MktUseRuleConfigDAO mktUseRuleConfigDAO;


    /**
     * Used only to look up merchant names for product rows in querySelectedSelectionList.
     */
    @Resource(name = "merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;


    /**
     * Supplies sale prices keyed by product id for querySelectedSelectionList.
     */
    @Autowired
    private ProductPriceRemoteService productPriceRemoteService;
    /**
     * Supplies product details (barcode, unit, owning merchant) for the product ids held in rule
     * rows.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    /**
     * Backs both Alipay user rule page queries. Each query runs a list select and a separate count
     * with the same DTO.
     */
    @Autowired
    private AlipayUserRuleDao alipayUserRuleDao;

    private static final Logger logger = LogUtils.getLogger(MktUseRuleReadManageImpl.class);

    /**
     * 查询活动、商户限定List
     */
    @Override
    public HashMap<Integer, Integer> getMktUseRuleConfigMap(MktUseRuleConfigQueryVO queryVO) {
        // Ref type, theme and company are always required filters. A null value in any of them
        // goes straight into the criteria.
        MktUseRuleConfigPOExample ruleConfigPoExample = new MktUseRuleConfigPOExample();
        MktUseRuleConfigPOExample.Criteria criteria = ruleConfigPoExample.createCriteria().andRefTypeEqualTo(queryVO.getRefType()).andThemeRefEqualTo(queryVO.getThemeRef()).andCompanyIdEqualTo(queryVO.getCompanyId());
        // A null limit dimension leaves the dimension unfiltered, so config rows for every
        // dimension of the theme come back.
        if (queryVO.getLimitDimension() != null) {
            criteria.andLimitDimensionEqualTo(queryVO.getLimitDimension());
        }
        List<MktUseRuleConfigPO> ruleConfigPoList = mktUseRuleConfigDAO.selectByExample(ruleConfigPoExample);
        HashMap<Integer, Integer> ruleLimitMap = new HashMap<>();
        // No rows gives an empty map, not null, so callers can look up keys without a null check.
        if (ruleConfigPoList == null || ruleConfigPoList.isEmpty()) {
            return ruleLimitMap;
        } else {
            // Keyed by limit dimension, so when two rows share a dimension the one read later
            // wins: rows (dim 1, type 0) then (dim 1, type 1) give {1=1}.
            for (MktUseRuleConfigPO ruleConfigPo : ruleConfigPoList) {
                ruleLimitMap.put(ruleConfigPo.getLimitDimension(), ruleConfigPo.getLimitType());
            }
        }
        return ruleLimitMap;
    }


    /**
     * 查询活动、商户限定List
     */
    @Override
    public HashMap<Integer, List<Long>> getMktUseRuleMap(MktUseRuleQueryVO queryVO) {
        // The keys must match the parameter names the DAO query expects. limitType is always sent
        // as 0, whatever the query VO holds.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", queryVO.getCompanyId());
        paramMap.put("themeRef", queryVO.getThemeRef());
        paramMap.put("refType", queryVO.getRefType());
        paramMap.put("limitType", 0);
        List<SelectionRuleVO> selectionRuleVoList = mktUseRuleDAO.queryCouponThemeRuleList(paramMap);
        HashMap<Integer, List<Long>> ruleTypeMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(selectionRuleVoList)) {
            for (SelectionRuleVO ruleVO : selectionRuleVoList) {
                // Groups limit refs by rule type in row order and keeps duplicates: rows (1,10),
                // (1,11), (2,20) give {1=[10,11], 2=[20]}.
                List<Long> limitRefList = ruleTypeMap.computeIfAbsent(ruleVO.getRuleType(), k-> Lists.newArrayList());
                limitRefList.add(ruleVO.getLimitRef());
            }
        }
        return ruleTypeMap;
    }

    /**
     * 查询活动、商户限定List
     */
    @Override
    public HashMap<Long, List<Long>> queryMktUseRules(MktUseRuleQueryVO queryVO) {
        // Same fixed limitType 0 as getMktUseRuleMap, but here the query takes lists of theme refs
        // and limit refs plus a single rule type.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", queryVO.getCompanyId());
        paramMap.put("refType", queryVO.getRefType());
        paramMap.put("ruleType", queryVO.getRuleType());
        paramMap.put("limitType", 0);
        paramMap.put("themeRefs", queryVO.getThemeRefs());
        paramMap.put("limitRefs", queryVO.getLimitRefs());
        List<SelectionRuleVO> selectionRuleVoList = mktUseRuleDAO.queryMktUseRuleList(paramMap);
        HashMap<Long, List<Long>> themeRuleMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(selectionRuleVoList)) {
            for (SelectionRuleVO ruleVO : selectionRuleVoList) {
                // Groups by theme instead of rule type: rows (theme 7, ref 1), (7, 2), (8, 3) give
                // {7=[1,2], 8=[3]}. A requested theme with no rows has no key.
                List<Long> limitRefList = themeRuleMap.computeIfAbsent(ruleVO.getThemeRef() , k-> Lists.newArrayList());
                limitRefList.add(ruleVO.getLimitRef());
            }
        }
        return themeRuleMap;
    }

    /**
     * 查询区域代码
     */
    @Override
    public List<DictionaryViewVO> queryCommonAreaList() {
        // Built with a null payload only to get the company id and user id of the current caller.
        InputDTO<PromotionScopeInputDTO> inputDTO = InputDTOBuilder.build(null);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("companyId", inputDTO.getCompanyId());
        map.put("userId", inputDTO.getUserid());

        // The cutoff is the current moment minus seven calendar days, same time of day. It is
        // passed to the DAO as createTime.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, -7);


        map.put("createTime", c.getTime());

        List<DictionaryViewVO> vo = mktUseRuleDAO.queryCommonAreaList(map);
        return vo;
    }

    /**
     * 查询适用商户列表 PagerResponseVO<MerchantVO>
     *
     * @param requestVO
     * @return
     */
    @Override
    public PagerResponseVO<MerchantVO> querySelectedMerchantList(MktMerchantRequestVO requestVO) {

        // Returned as is when no rows match, so in that case total and list are left unset, not
        // zero and empty.
        PagerResponseVO<MerchantVO> pagerResponseVO = new PagerResponseVO<>();

        List<Integer> ruleTypeList;

        // A null merchant type asks for both merchants (rule type 1) and stores. A non-store type
        // falls through to merchants only.
        if (requestVO.getMerchantType() == null) {
            //代表查询商户和门店
            ruleTypeList = Arrays.asList(1, MktConstant.RULE_TYPE_STORE);
        } else if (MktConstant.MERCHANT_TYPE_STORE.equals(requestVO.getMerchantType())) {
            //门店
            ruleTypeList = Collections.singletonList(MktConstant.RULE_TYPE_STORE);
        } else {
            //商户
            ruleTypeList = Collections.singletonList(1);
        }


        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andRefTypeEqualTo(requestVO.getRefType())
                .andThemeRefEqualTo(requestVO.getThemeRef())
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0)
        ;

        // Every branch above fills the list, so this rule type filter is always applied.
        if (Collections3.isNotEmpty(ruleTypeList)) {
            criteria.andRuleTypeIn(ruleTypeList);
        }
        // A single merchant id also turns off the region filters below.
        if (requestVO.getMerchantId() != null) {
            //根据商户id查询单个商户
            criteria.andLimitRefEqualTo(requestVO.getMerchantId());
        }

        // The limitRef conditions are ANDed in one criteria. Sending merchantIds together with
        // storeIds, or with merchantId, matches only refs that meet every condition.
        if (Collections3.isNotEmpty(requestVO.getMerchantIds())) {
            //根据商户ids批量查询
            criteria.andLimitRefIn(requestVO.getMerchantIds());
        }

        if (Collections3.isNotEmpty(requestVO.getStoreIds())) {
            //根据门店ids批量查询
            criteria.andLimitRefIn(requestVO.getStoreIds());
        }

        // Substring match on the stored description: name "abc" becomes pattern "%abc%".
        if (requestVO.getMerchantName() != null && requestVO.getMerchantName().length() > 0) {
            criteria.andRefDescriptionLike("%" + requestVO.getMerchantName() + "%");
        }

        // Region filters apply only when neither a merchant id nor a non-empty name narrows the
        // search. A code of -1 or null means any region.
        if (requestVO.getMerchantId() == null && (requestVO.getMerchantName() == null || requestVO.getMerchantName().length() == 0)) {
            if (requestVO.getCityCode() != null && !requestVO.getCityCode().equals(-1l)) {
                criteria.andCityCodeEqualTo(requestVO.getCityCode());
            }

            if (requestVO.getProvinceCode() != null && !requestVO.getProvinceCode().equals(-1l)) {
                criteria.andProvinceCodeEqualTo(requestVO.getProvinceCode());
            }
        }


        // Count and select share this example, so total follows the same filters. Rows come newest
        // id first.
        example.setOffset(requestVO.getStartItem());
        example.setRows(requestVO.getItemsPerPage());
        example.setOrderByClause("id desc");

        int total = mktUseRuleDAO.countByExample(example);
        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(example);

        if (Collections3.isNotEmpty(list)) {
            List<MerchantVO> mvList = new ArrayList<>();
            for (MktUseRulePO mktUseRulePo : list) {
                MerchantVO vo = new MerchantVO();

                // id is the limited merchant or store id and keyId is the rule row's own id.
                // regionName comes from extendRef, and merchantType holds the rule type (1 or the
                // store type).
                vo.setId(mktUseRulePo.getLimitRef());
                vo.setKeyId(mktUseRulePo.getId());
                vo.setName(mktUseRulePo.getRefDescription());
                vo.setRegionName(mktUseRulePo.getExtendRef());
                vo.setMerchantType(mktUseRulePo.getRuleType());

                mvList.add(vo);
            }
            pagerResponseVO.setTotal(total);
            pagerResponseVO.setListObj(mvList);
        }

        return pagerResponseVO;
    }

    /**
     * 查询适用商品列表 PagerResponseVO封装集合是MktSelectionResponseVO
     *
     * @param requestVO
     * @return
     */
    @Override
    public PagerResponseVO<MktSelectionResponseVO> querySelectedSelectionList(MktSelectionRequestVO requestVO) {

        // Starts empty so that a page with no rows still returns an empty list with its total.
        PagerResponseVO<MktSelectionResponseVO> result = new PagerResponseVO<>();
        List<MktSelectionResponseVO> voList = new ArrayList<>();

        Long companyId = SystemContext.getCompanyId();

        MktUseRulePOExample example = new MktUseRulePOExample();
        // Builds the optional filters from the request. Company and live-row filters are added on
        // top of the returned criteria.
        MktUseRulePOExample.Criteria criteria = getQueryCondition(requestVO, example);
        criteria.andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);

        // No order clause is set here, unlike querySelectedMerchantList, so the page order is
        // whatever the DAO returns.
        example.setOffset(requestVO.getStartItem());
        example.setRows(requestVO.getItemsPerPage());

        int total = mktUseRuleDAO.countByExample(example);
        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(example);

        if (Collections3.isNotEmpty(list)) {

            // Copies matching fields from each rule row into a response VO. The fields filled
            // below are the ones the rule row lacks.
            voList = ObjectMapper.transferObjectList(list, MktSelectionResponseVO.class);


            // limitRef is used as the merchant product id for every row on the page.
            List<Long> mpIdList = voList.stream().map(MktSelectionResponseVO::getLimitRef).collect(Collectors.toList());

            // One batch call for the whole page. If it returns nothing, rows keep only their
            // copied rule fields and get no price.
            List<MerchantProductListStoreMerchantProductWithCacheResponse> merchantProductInfo = merchantProductRemoteService.queryProductStoreList(mpIdList);
            if (Collections3.isNotEmpty(merchantProductInfo)) {

                // Indexes product details by their id property so that each row's limitRef can
                // find its product.
                Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> mpMap = Collections3.extractToMap(merchantProductInfo, "id");

                // Prices are looked up by the same product ids and the request's ref type.
                Map<Long, BigDecimal> priceMp = productPriceRemoteService.querySalePrice(mpIdList,requestVO.getRefType());

                // Several products can share one merchant, so this list can repeat ids before the
                // merchant lookup.
                List<Long> merchantIds = merchantProductInfo.stream().map(MerchantProductListStoreMerchantProductWithCacheResponse::getMerchantId).collect(Collectors.toList());
                List<MerchantOrgOutDTO> merchantPage = merchantRemoteService.getMerchantPage(merchantIds);
                Map<Long, MerchantOrgOutDTO> merchantInfo = Collections3.extractToMap(merchantPage, "merchantId");

                for (MktSelectionResponseVO mktVo : voList) {
                    // Set even when no product details were found. A product with no price gets
                    // null.
                    mktVo.setSalePrice(priceMp.get(mktVo.getLimitRef()));

                    MerchantProductListStoreMerchantProductWithCacheResponse merchantProductListByPageOutDTO = mpMap.get(mktVo.getLimitRef());

                    // Barcode, unit and merchant name are filled only when the product was found.
                    // The merchant name also needs a match in the merchant lookup.
                    Optional.ofNullable(merchantProductListByPageOutDTO).ifPresent(k->{
                        mktVo.setBarcode(merchantProductListByPageOutDTO.getBarCode());
                        mktVo.setMainUnitName(merchantProductListByPageOutDTO.getMainUnitName());
                        MerchantOrgOutDTO merchantOrgOutDTO = merchantInfo.get(merchantProductListByPageOutDTO.getMerchantId());
                        if (merchantOrgOutDTO != null) {
                            mktVo.setMerchantName(merchantOrgOutDTO.getMerchantName());
                        }
                    });





                }

            }
        }

        // Total is set whether or not any rows came back.
        result.setTotal(total);
        result.setListObj(voList);

        return result;
    }

    /**
     * 查询导入门店/商品列表 PagerResponseVO封装集合是AlipayUserRulePO
     *
     * @param requestVO
     * @return
     */
    @Override
    public PagerResponseVO<AlipayUserRulePO> querySelectedStoreAndGoodList(MktSelectionRequestVO requestVO) {
        PagerResponseVO<AlipayUserRulePO> result = new PagerResponseVO<>();
        AlipayUserRuleDTO alipayUserRuleDTO = new AlipayUserRuleDTO();
        // Paging uses currentPage here, not startItem as the rule-table queries do.
        alipayUserRuleDTO.setCurrentPage(requestVO.getCurrentPage());
        alipayUserRuleDTO.setItemsPerPage(requestVO.getItemsPerPage());
        alipayUserRuleDTO.setCouponThemeId(requestVO.getThemeRef());
        // Rule type 6 maps to alipay rule type 0 and rule type 5 to type 1. Any other value,
        // including null, leaves type unset, so the query is not narrowed by type.
        if (Integer.valueOf(6).equals(requestVO.getRuleType())) {
            alipayUserRuleDTO.setType(0);
        }
        if (Integer.valueOf(5).equals(requestVO.getRuleType())) {
            alipayUserRuleDTO.setType(1);
        }
        // List and count share the DTO, so total matches the filters of the returned page.
        List<AlipayUserRulePO> alipayUserRulePOList = alipayUserRuleDao.queryAlipayUserRuleParam(alipayUserRuleDTO);
        result.setTotal(alipayUserRuleDao.countAlipayUserRule(alipayUserRuleDTO));
        result.setListObj(alipayUserRulePOList);
        return result;
    }

    /**
     * 查询导入门店/商品列表 PagerResponseVO封装集合是AlipayUserRulePO
     *
     * @param requestVO
     * @return
     */
    @Override
    public PagerResponseVO<AlipayUserRulePO> queryImportStoreGoodList(PagerRequestVO<CouponProductStoreQueryVO> requestVO) {
        // getObj() must not be null; it is dereferenced below without a check.
        PagerResponseVO<AlipayUserRulePO> result = new PagerResponseVO<>();
        AlipayUserRuleDTO alipayUserRuleDTO = new AlipayUserRuleDTO();
        alipayUserRuleDTO.setCurrentPage(requestVO.getCurrentPage());
        alipayUserRuleDTO.setItemsPerPage(requestVO.getItemsPerPage());
        // Batch number and theme are copied only when present, so a null leaves that filter off.
        if (requestVO.getObj().getBatchNo() != null) {
            alipayUserRuleDTO.setBatchNo(requestVO.getObj().getBatchNo());
        }
        if (requestVO.getObj().getCouponThemeId() != null) {
            alipayUserRuleDTO.setCouponThemeId(requestVO.getObj().getCouponThemeId());
        }
        // Type is copied as is; a null type leaves the type unset.
        alipayUserRuleDTO.setType(requestVO.getObj().getType());
        List<AlipayUserRulePO> alipayUserRulePOList = alipayUserRuleDao.queryAlipayUserRuleParam(alipayUserRuleDTO);
        result.setTotal(alipayUserRuleDao.countAlipayUserRule(alipayUserRuleDTO));
        result.setListObj(alipayUserRulePOList);
        return result;
    }

    /**
     * 获取查询条件
     *
     * @param requestVO
     * @return
     */
    private MktUseRulePOExample.Criteria getQueryCondition(MktSelectionRequestVO requestVO, MktUseRulePOExample example) {
        // Rows with a shop id are always excluded. The other filters apply only when the request
        // gives them.
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andShopIdIsNull();
        //规则适用类型
        Integer ruleType = requestVO.getRuleType();
        if (ruleType != null) {
            criteria.andRuleTypeEqualTo(ruleType);
        }
        //规则适用对应ID（如果适用类型是商户，则保存的是商户id）
        Long limitRef = requestVO.getLimitRef();
        if (limitRef != null) {
            criteria.andLimitRefEqualTo(limitRef);
        }
        //规则说明
        String refDescription = requestVO.getRefDescription();
        if (!StringUtil.isBlank(refDescription)) {
            // Prefix match, unlike the substring match in querySelectedMerchantList: "abc" becomes
            // "abc%".
            criteria.andRefDescriptionLike(refDescription + "%");
        }
        //扩展参数
        String extendRef = requestVO.getExtendRef();
        if (!StringUtil.isBlank(extendRef)) {
            // Extend ref is also a prefix match; blank text is ignored.
            criteria.andExtendRefLike(extendRef + "%");
        }
        // 业务类型编码
        Integer refType = requestVO.getRefType();
        if (refType != null) {
            criteria.andRefTypeEqualTo(refType);
        }
        //主题编码
        Long themeRef = requestVO.getThemeRef();
        if (themeRef != null) {
            criteria.andThemeRefEqualTo(themeRef);
        }
        // The criteria stays attached to the caller's example, so conditions the caller adds later
        // are ANDed with these.
        return criteria;
    }

    /**
     * 查询限定供应商id列表 List<Long>
     *
     * @param requestVO
     * @return
     */
    @Override
    public List<Long> querySelectedMerchantIdList(MktMerchantRequestVO requestVO) {
        // Returned empty, not null, when no rule rows match.
        List<Long> result = new ArrayList<>();
        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        // Only rule type 1 rows (merchants, per querySelectedMerchantList) are read. Deleted rows
        // are excluded here.
        criteria.andRuleTypeEqualTo(1)
                .andRefTypeEqualTo(requestVO.getRefType())
                .andThemeRefEqualTo(requestVO.getThemeRef())
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(example);
        if (Collections3.isNotEmpty(list)) {
            // Reads the limitRef property of each row by name, so the result keeps row order and
            // any duplicates.
            result = Collections3.extractToList(list, "limitRef");
        }
        return result;
    }

    /**
     * 批量查询限定商户id列表
     *
     * @return
     */
    @Override
    public Map<Long, List<Long>> querySelectedMerchantIdList(List<Long> activityIds, Integer refType) {
        // Activities with no merchant rows are absent from the map, not mapped to empty lists.
        Map<Long, List<Long>> map = new HashMap<>();
        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        // Unlike the single-theme overload, there is no company filter here. Live rows are matched
        // by rule type, ref type and the given activity ids.
        criteria.andRuleTypeEqualTo(1)
                .andRefTypeEqualTo(refType)
                .andThemeRefIn(activityIds)
                .andIsDeletedEqualTo(0);
        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(example);
        // Groups merchant ids by activity: rows (7,1), (7,2), (8,3) give {7=[1,2], 8=[3]}.
        for (MktUseRulePO bean : list) {
            Long activityId = bean.getThemeRef();
            if (map.containsKey(activityId)) {
                List<Long> value = map.get(activityId);
                value.add(bean.getLimitRef());
                map.put(activityId, value);
            } else {
                List<Long> activitylist = Lists.newArrayList();
                activitylist.add(bean.getLimitRef());
                map.put(activityId, activitylist);
            }

        }
        return map;
    }


    @Override
    public List<Long> getStoreIdByRef(Long activityId) {

        // Passes the activity id straight to the DAO with no company or deletion filter applied
        // here.
        return mktUseRuleDAO.getStoreIdByRef(activityId);
    }


}

/*
 * Keeps a marketing theme's use-scope limits in step across two tables: config rows record, per
 * limit dimension, whether a theme is limited, and rule rows list the concrete areas, merchants,
 * stores, products, selections or doctors it is limited to. Most writes are soft deletes that set
 * isDeleted to 1 with updateByExampleSelective, or go through the DAO's deleteByIds, before fresh
 * rows are inserted. Rule rows point at their config through ruleConfigId, so config rows are
 * looked up or created first and rule rows are inserted after them. Company and user come from
 * SystemContext and the user containers, from the InputDTO that InputDTOBuilder builds, or from
 * the caller's DTO, depending on the method.
 */
package com.calvatro.back.mkt.selection.business.write.manage.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.mkt.model.dto.input.ProductLimitRulesInputDto;
import com.calvatro.back.mkt.model.dto.input.SelectionLimitInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.coupon.business.write.manage.impl.CouponDoctorWriteManageImpl;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.model.dto.input.DictionaryDto;
import com.calvatro.basics.mkt.model.dto.input.SingleProductLimitRuleInputDto;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.mkt.model.vo.MktSelectionResponseVO;
import com.calvatro.basics.mkt.model.vo.MktUseRuleVO;
import com.calvatro.basics.promotion.model.dto.input.PromotionScopeInputDTO;
import com.calvatro.basics.selection.model.vo.AreaMerchantRequestVO;
import com.calvatro.basics.selection.model.vo.DictionaryViewVO;
import com.calvatro.basics.selection.model.vo.DoctorAddVO;
import com.calvatro.basics.selection.model.vo.DoctorVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("mktUseRuleWriteManage")
public class MktUseRuleWriteManageImpl implements MktUseRuleWriteManage {

    /**
     * DAO for the rule rows; nearly every method here reads or writes through it, always filtering
     * on isDeleted 0 when selecting live rows.
     */
    @Autowired
    private MktUseRuleDAO mktUseRuleDAO;
    /**
     * DAO for the per-dimension config rows whose ids the rule rows carry in ruleConfigId.
     */
    @Autowired
    private MktUseRuleConfigDAO mktUseRuleConfigDAO;
    /**
     * Used only to check that the coupon theme exists and is not deleted before merchant or doctor
     * limits are saved.
     */
    @Autowired
    private CouponThemeDAO couponThemeDAO;
    /**
     * Holds the doctor list of a coupon theme; addDoctor writes to it and delDoctorLimitWithTx
     * removes from it, alongside the rule rows.
     */
    @Autowired
    private CouponDoctorWriteManageImpl couponDoctorWriteManage;

    /**
     * Used only by delCouponMerchantLimit, to log a delete that matched no rows.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MktUseRuleWriteManageImpl.class);

    /**
     * Inserts one config row per entry of the VO's rule limit map; an empty or null map inserts
     * nothing. updateSelectionLimitWithTx calls this after deleteMktUserRuleConfig has retired the
     * old configs.
     */
    @Override
    public void insertMktUseRule(MktUseRuleVO ruleAddVO) {
        List<MktUseRuleConfigPO> ruleConfigPoList = convertToRuleConfigs(ruleAddVO);
        if(!ruleConfigPoList.isEmpty()){
            for(MktUseRuleConfigPO ruleConfigPo : ruleConfigPoList){
                mktUseRuleConfigDAO.insert(ruleConfigPo);
            }
        }
    }

    /**
     * Inserts one area rule row per region with refType 2 and returns true even when the region
     * list is empty or null.
     */
    @Override
    public boolean insertAreaMktUseRuleWithTx(AreaMerchantRequestVO requset){
        // Built with null data only to read the current company id and user id for the audit
        // columns.
        InputDTO<PromotionScopeInputDTO> inputDTO = InputDTOBuilder.build(null);
        if(Collections3.isNotEmpty(requset.getRegionList())){
            for(DictionaryViewVO region : requset.getRegionList()){

                MktUseRulePO po = new MktUseRulePO();

                // Both the config id and the theme ref are the constant -9999, so these rows are
                // tied to no config or theme row written here.
                po.setRuleConfigId(-9999L);

                po.setRefType(2);
                po.setThemeRef(-9999L);
                po.setRuleType(0);
                po.setLimitRef(region.getId());
                po.setRefDescription(region.getText());
                po.setLimitType(0);
                po.setCompanyId(inputDTO.getCompanyId());
                po.setCreateUserid(inputDTO.getUserid());
                po.setCreateTime(new Date());
                po.setIsDeleted(0);

                mktUseRuleDAO.insert(po);

            }

        }

        return true;
    }

    /**
     * Same row layout as insertAreaMktUseRuleWithTx except that refType comes from the caller.
     */
    @Override
    public boolean insertCommonAreasWithTx(List<DictionaryViewVO> regionList, Integer refType) {
        InputDTO<PromotionScopeInputDTO> inputDTO = InputDTOBuilder.build(null);
        if(Collections3.isNotEmpty(regionList)){
            for(DictionaryViewVO region : regionList){

                MktUseRulePO po = new MktUseRulePO();

                po.setRuleConfigId(-9999L);

                po.setRefType(refType);
                po.setThemeRef(-9999L);
                po.setRuleType(0);
                po.setLimitRef(region.getId());
                po.setRefDescription(region.getText());
                po.setLimitType(0);
                po.setCompanyId(inputDTO.getCompanyId());
                po.setCreateUserid(inputDTO.getUserid());
                po.setCreateTime(new Date());
                po.setIsDeleted(0);

                mktUseRuleDAO.insert(po);

            }

        }

        return true;
    }

    /**
     * Turns the map of limit dimension to limit type into unsaved config rows, one per key, in the
     * map's iteration order. For example {0: 1, 7: 0} yields a dimension 0 row with limitType 1
     * and a dimension 7 row with limitType 0. Create time and id are left unset.
     */
    private List<MktUseRuleConfigPO> convertToRuleConfigs(MktUseRuleVO ruleAddVO) {
        List<MktUseRuleConfigPO> ruleConfigPoList = new ArrayList<>();
        HashMap<Integer,Integer> ruleLimitMap = ruleAddVO.getRuleLimitMap();

        // A null or empty map gives an empty list, which insertMktUseRule then skips.
        if (ruleLimitMap != null && !ruleLimitMap.isEmpty()) {
            for (Integer key : ruleLimitMap.keySet()) {
                MktUseRuleConfigPO ruleConfigPo = new MktUseRuleConfigPO();

                ruleConfigPo.setRefType(ruleAddVO.getRefType());
                ruleConfigPo.setThemeRef(ruleAddVO.getThemeRef());
                // The map key becomes the dimension and the value the limit type, matching the
                // keys that deleteMktUserRuleConfig reads.
                ruleConfigPo.setLimitDimension(key);
                ruleConfigPo.setLimitType(ruleLimitMap.get(key));
                ruleConfigPo.setCompanyId(ruleAddVO.getCompanyId());
                ruleConfigPo.setCreateUserid(ruleAddVO.getUserId());
                ruleConfigPo.setIsDeleted(0);
                ruleConfigPoList.add(ruleConfigPo);
            }
        }

        return ruleConfigPoList;
    }

    /**
     * Reads the limit map by dimension key: 0 area, 1 merchant, 2 product, 3 store, 7 doctor. For
     * each of these whose value is 0 it soft-deletes that dimension's live rule rows of this theme
     * and company. Absent keys and other values leave the rows alone. The map must be non-null,
     * since get is called on it directly. Example: {0: 0, 2: 1} clears only area rows (rule type
     * 0); the product rows stay.
     */
    @Override
    public void deleteMktUserRuleConfig(MktUseRuleVO ruleVO) {
        Map<Integer, Integer> ruleLimitMap = ruleVO.getRuleLimitMap();
        // Each lookup returns null when the key is absent, which the null checks below treat like
        // a limit that keeps its rows.
        Integer areaLimitType = ruleLimitMap.get(0);
        Integer merchantLimitType = ruleLimitMap.get(1);
        Integer productLimitType = ruleLimitMap.get(2);
        Integer storeLimitType = ruleLimitMap.get(3);
        Integer doctorLimitType = ruleLimitMap.get(7);
        Integer refType = ruleVO.getRefType();
        Long themeRef = ruleVO.getThemeRef();
        Long companyId = ruleVO.getCompanyId();

        // The constant is compared on the left so a null Integer is never unboxed; the null check
        // has already ruled it out.
        if (null != areaLimitType && 0 == areaLimitType) {
            // 地域
            List<Integer> ruleTypes = new ArrayList<>();
            ruleTypes.add(0);
            deleteMktUserRule (ruleTypes, refType, themeRef, companyId);
        }

        if (null != merchantLimitType && 0 == merchantLimitType) {
            // 选品商家
            List<Integer> ruleTypes = new ArrayList<>();
            ruleTypes.add(1);
            deleteMktUserRule (ruleTypes, refType, themeRef, companyId);
        }

        if (null != storeLimitType && 0 == storeLimitType) {
            // 自营门店
            List<Integer> ruleTypes = new ArrayList<>();
            ruleTypes.add(MktConstant.RULE_TYPE_STORE);
            deleteMktUserRule (ruleTypes, refType, themeRef, companyId);
        }

        // The product dimension spans four rule types: 2 category, 3 brand, 4 EAN and 5 single
        // product, the same mapping used in delProductLimitRulesWithTx.
        if (null != productLimitType && 0 == productLimitType) {
            // 商品
            List<Integer> ruleTypes = new ArrayList<>();
            ruleTypes.add(2);
            ruleTypes.add(3);
            ruleTypes.add(4);
            ruleTypes.add(5);
            deleteMktUserRule (ruleTypes, refType, themeRef, companyId);
        }

        if (null != doctorLimitType && 0 == doctorLimitType) {
            // 医生
            List<Integer> ruleTypes = new ArrayList<>();
            ruleTypes.add(MktConstant.RULE_TYPE_DOCTOR);
            deleteMktUserRule (ruleTypes, refType, themeRef, companyId);
        }

        // Every config referenced by a rule row of this theme is soft-deleted, whatever its
        // dimension. Rule rows removed by the per-type deletes above are looked at as well.
        // Old configs therefore go away before insertMktUseRule adds the new set.
        MktUseRulePOExample useRulePOExample = new MktUseRulePOExample();
        useRulePOExample.createCriteria().andThemeRefEqualTo(themeRef).andRefTypeEqualTo(refType);
        List<MktUseRulePO> useRules = mktUseRuleDAO.selectByExample(useRulePOExample);
        if (CollectionUtils.isNotEmpty(useRules)) {
            List<Long> mktUseConfigIds = useRules.stream().map(MktUseRulePO::getRuleConfigId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(mktUseConfigIds)) {
                MktUseRuleConfigPO ruleConfigPo = new MktUseRuleConfigPO();
                ruleConfigPo.setIsDeleted(1);
                ruleConfigPo.setUpdateTime(new Date());
                ruleConfigPo.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
                ruleConfigPo.setUpdateUserid(EmployeeContainer.getUserInfo().getId());

                MktUseRuleConfigPOExample ruleConfigPoExample = new MktUseRuleConfigPOExample();
                MktUseRuleConfigPOExample.Criteria criteria = ruleConfigPoExample.createCriteria();
                criteria.andIdIn(mktUseConfigIds).andIsDeletedEqualTo(0);
                mktUseRuleConfigDAO.updateByExampleSelective(ruleConfigPo, ruleConfigPoExample);
            }
        }
    }

    /**
     * 删除mkt_use_rule规则
     */
    private void deleteMktUserRule (List<Integer> ruleTypes, Integer refType, Long themeRef, Long companyId) {
        // Only the isDeleted field is set, so updateByExampleSelective changes that column alone
        // on matching rows. The filter keeps to live rows of the given rule types, reference type,
        // theme and company.
        MktUseRulePO rulePo = new MktUseRulePO();
        rulePo.setIsDeleted(1);
        MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
        rulePoExample.createCriteria()
                .andRuleTypeIn(ruleTypes)
                .andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);

        mktUseRuleDAO.updateByExampleSelective(rulePo, rulePoExample);
    }

    /**
     * Soft-deletes selected product-scope rule rows, one update per non-empty list, each matching
     * limitType 0 rows of its rule type whose limitRef is in that list. For example
     * productLimitRules [11, 12] clears rule type 5 rows with limitRef 11 or 12. No company filter
     * is applied. An empty list is skipped, so it never widens the update to every row of that
     * type.
     */
    @Override
    public boolean delProductLimitRulesWithTx(CommonInputDTO<ProductLimitRulesInputDto> commonInputDTO) {
        ProductLimitRulesInputDto returnInputDto = commonInputDTO.getData();

        Integer refType = returnInputDto.getRefType();
        Long themeRef = returnInputDto.getThemeRef();

        List<Long> productLimitRules = returnInputDto.getProductLimitRules();
        List<Long> eanLimitRules = returnInputDto.getEanLimitRules();
        List<Long> categoryLimitRules = returnInputDto.getCategoryLimitRules();
        List<Long> brandLimitRules = returnInputDto.getBrandLimitRules();

        MktUseRulePO po = new MktUseRulePO();

        po.setIsDeleted(1);

        // Rule type 5 is matched against the single-product id list; the blocks below map EAN to
        // 4, category to 2 and brand to 3.
        if(productLimitRules != null && !productLimitRules.isEmpty()){
            MktUseRulePOExample example = new MktUseRulePOExample();
            example.createCriteria().andRefTypeEqualTo(refType).andThemeRefEqualTo(themeRef).andRuleTypeEqualTo(5).andLimitTypeEqualTo(0).andLimitRefIn(productLimitRules);

            mktUseRuleDAO.updateByExampleSelective(po, example);
        }

        if(eanLimitRules != null && !eanLimitRules.isEmpty()){
            MktUseRulePOExample example = new MktUseRulePOExample();
            example.createCriteria().andRefTypeEqualTo(refType).andThemeRefEqualTo(themeRef).andRuleTypeEqualTo(4).andLimitTypeEqualTo(0).andLimitRefIn(eanLimitRules);

            mktUseRuleDAO.updateByExampleSelective(po, example);
        }

        if(categoryLimitRules != null && !categoryLimitRules.isEmpty()){
            MktUseRulePOExample example = new MktUseRulePOExample();
            example.createCriteria().andRefTypeEqualTo(refType).andThemeRefEqualTo(themeRef).andRuleTypeEqualTo(2).andLimitTypeEqualTo(0).andLimitRefIn(categoryLimitRules);

            mktUseRuleDAO.updateByExampleSelective(po, example);
        }

        if(brandLimitRules != null && !brandLimitRules.isEmpty()){
            MktUseRulePOExample example = new MktUseRulePOExample();
            example.createCriteria().andRefTypeEqualTo(refType).andThemeRefEqualTo(themeRef).andRuleTypeEqualTo(3).andLimitTypeEqualTo(0).andLimitRefIn(brandLimitRules);

            mktUseRuleDAO.updateByExampleSelective(po, example);
        }

        return true;
    }

    /**
     * Appends rule rows under an existing live config for the requested dimension and throws
     * business error 050072 when no such config exists. Rows are added without checking for
     * existing ones, so sending the same id twice yields two rows.
     */
    @Override
    public boolean addProductLimitRulesWithTx(CommonInputDTO<SingleProductLimitRuleInputDto> commonInputDTO) {
        SingleProductLimitRuleInputDto returnInputDto = commonInputDTO.getData();

        Integer refType = returnInputDto.getRefType();
        Long themeRef = returnInputDto.getThemeRef();
        Integer ruleType = returnInputDto.getRuleType();
        Long ruleConfigId = null;
        List<DictionaryDto> ruleList = returnInputDto.getRuleList();

        MktUseRuleConfigPOExample example = new MktUseRuleConfigPOExample();
        // The config lookup is scoped to reference type, theme, dimension, the caller's company
        // and live rows.
        example.createCriteria().andRefTypeEqualTo(refType).andThemeRefEqualTo(themeRef).andLimitDimensionEqualTo(returnInputDto.getLimitDimension()).andCompanyIdEqualTo(commonInputDTO.getCompanyId()).andIsDeletedEqualTo(0);

        List<MktUseRuleConfigPO> result = mktUseRuleConfigDAO.selectByExample(example);
        // When several configs match, the first one's id is used for every inserted rule row.
        if(result != null && !result.isEmpty()){
            MktUseRuleConfigPO po = result.get(0);
            ruleConfigId = po.getId();

            // A config whose limitType is not 1 is switched to 1 before items are added; the
            // update uses the same example, so every matching live config is switched, not only
            // the first.
            if(po.getLimitType().intValue() != 1){
                MktUseRuleConfigPO mktUseRuleConfigPo = new MktUseRuleConfigPO();
                mktUseRuleConfigPo.setLimitType(1);
                mktUseRuleConfigDAO.updateByExampleSelective(mktUseRuleConfigPo, example);
            }

            // An empty or null rule list still returns true after the config has been switched to
            // limitType 1.
            if(ruleList != null && !ruleList.isEmpty()){
                for(DictionaryDto dto : ruleList){
                    MktUseRulePO po1 = new MktUseRulePO();

                    po1.setRuleConfigId(ruleConfigId);
                    po1.setRefType(refType);
                    po1.setThemeRef(themeRef);

                    po1.setRuleType(ruleType);
                    po1.setLimitRef(dto.getId());
                    po1.setRefDescription(dto.getText());

                    po1.setLimitType(0);

                    po1.setCompanyId(commonInputDTO.getCompanyId());

                    po1.setIsDeleted(0);

                    mktUseRuleDAO.insert(po1);
                }
            }

            return true;
        } else {
            // Thrown when the theme has no live config for this dimension, so nothing is inserted.
            throw OdyExceptionFactory.businessException("050072");
        }

    }

    /**
     * Replaces the whole set of live rule rows of one rule type for the theme and company: all are
     * soft-deleted, then one row per list entry is inserted. For example a list of two regions
     * leaves exactly those two live rows. An empty list only clears. The inserted rows carry no
     * rule config id, because ruleConfigId is never assigned.
     */
    @Override
    public boolean saveAreaAndMerchantLimitWithTx(CommonInputDTO<SingleProductLimitRuleInputDto> commonInputDTO) {
        SingleProductLimitRuleInputDto returnInputDto = commonInputDTO.getData();

        Integer refType = returnInputDto.getRefType();
        Long themeRef = returnInputDto.getThemeRef();
        Integer ruleType = returnInputDto.getRuleType();
        Long ruleConfigId = null;
        List<DictionaryDto> ruleList = returnInputDto.getRuleList();

        //先删再插
        MktUseRulePO rulePo = new MktUseRulePO();
        // Only isDeleted is set, so the selective update changes that column alone.
        rulePo.setIsDeleted(1);

        MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = rulePoExample.createCriteria();
        criteria.andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andCompanyIdEqualTo(commonInputDTO.getCompanyId())
                .andRuleTypeEqualTo(ruleType)
                .andIsDeletedEqualTo(0);

        // The delete runs before the insert loop so that the new rows are not caught by this
        // filter.
        mktUseRuleDAO.updateByExampleSelective(rulePo, rulePoExample);

        // Rows are built from the dictionary id and text, with limitType 0 like the other per-item
        // rule rows in this file.
        if(ruleList != null && !ruleList.isEmpty()){
            for(DictionaryDto dto : ruleList){
                MktUseRulePO po = new MktUseRulePO();

                po.setRuleConfigId(ruleConfigId);
                po.setRefType(refType);
                po.setThemeRef(themeRef);

                po.setRuleType(ruleType);
                po.setLimitRef(dto.getId());
                po.setRefDescription(dto.getText());

                po.setLimitType(0);

                po.setCompanyId(commonInputDTO.getCompanyId());

                po.setIsDeleted(0);

                mktUseRuleDAO.insert(po);
            }
        }

        return true;
    }

    /**
     * Replaces a theme's config set from the input's limit map. Dimensions whose value is 0 have
     * their rule rows cleared, all configs referenced by this theme's rule rows are retired, and
     * one new config is inserted per map entry. Returns the theme ref unchanged.
     */
    @Override
    public Long updateSelectionLimitWithTx(CommonInputDTO<SelectionLimitInputDto> commonInputDTO) {
        SelectionLimitInputDto inputDto = commonInputDTO.getData();
        Integer refType = inputDto.getRefType();
        Long themeRef = inputDto.getThemeRef();

        MktUseRuleVO ruleAddVO = new MktUseRuleVO();
        ruleAddVO.setThemeRef(themeRef);
        ruleAddVO.setRefType(refType);
        ruleAddVO.setCompanyId(commonInputDTO.getCompanyId());
        ruleAddVO.setUserId(commonInputDTO.getUserid());
        ruleAddVO.setRuleLimitMap(inputDto.getRuleLimitMap());
        //删除原来配置，新增
        deleteMktUserRuleConfig(ruleAddVO);

        // Runs after deleteMktUserRuleConfig so that the configs inserted here are not among those
        // it retires.
        insertMktUseRule(ruleAddVO);

        return themeRef;
    }

    /**
     * 选择商家
     */
    @Override
    public boolean saveMerchantLimitWithTx(MerchantAddVO merchantAddVO) {
        // Company, user id and username come from the request context; the username and user id
        // feed deleteByIds below.
        Long companyId = SystemContext.getCompanyId();
        Long userid = EmployeeContainer.getUserId();
        String username = EmployeeContainer.getUserInfo().getUsername();

        List<Integer> ruleTypes = new ArrayList<>();

        // The replace step applies only to reference type 0, a coupon theme that must exist and be
        // live (else error 050266), of theme type 11, with merchant type 1. All other combinations
        // only add rows.
        if (0 == merchantAddVO.getRefType()) {
            CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
            couponThemePOExample.createCriteria().andIdEqualTo(merchantAddVO.getThemeRef()).andIsDeletedEqualTo(0);
            List<CouponThemePO> themePoList = couponThemeDAO.selectByExample(couponThemePOExample);
            if (CollectionUtils.isEmpty(themePoList)) {
                throw OdyExceptionFactory.businessException("050266");
            }
            CouponThemePO couponThemePO = themePoList.get(0);
            //优惠券商家主题商家限制
            if (couponThemePO.getThemeType() == 11) {
                if (1 == merchantAddVO.getMerchantType()) {
                    //商家+自营门店
                    ruleTypes.add(1);
                    ruleTypes.add(MktConstant.RULE_TYPE_STORE);
                    //1.删除同一个主题下之前的商家+自营门店限定(不包括全部商家+自营门店)
                    MktUseRulePOExample mktUseRulePOExample = new MktUseRulePOExample();
                    mktUseRulePOExample.createCriteria()
                            .andThemeRefEqualTo(merchantAddVO.getThemeRef())
                            .andRefTypeEqualTo(merchantAddVO.getRefType())
                            .andRuleTypeIn(ruleTypes)
                            .andCompanyIdEqualTo(companyId)
                            .andIsDeletedEqualTo(0);
                    List<MktUseRulePO> useRules = mktUseRuleDAO.selectByExample(mktUseRulePOExample);
                    if (CollectionUtils.isNotEmpty(useRules)) {
                        List<Long> ids = useRules.stream().map(BasePO::getId).collect(Collectors.toList());
                        // A result below 1 aborts with error 999999 even though rows were found,
                        // so a failed delete does not slip through unnoticed.
                        int res = mktUseRuleDAO.deleteByIds(ids, username, userid, new Date());
                        if (res < 1) {
                            throw OdyExceptionFactory.businessException("999999");
                        }
                    }
                }
            }
        }

        Integer refType = merchantAddVO.getRefType();
        Long themeRef = merchantAddVO.getThemeRef();

        // Rule type defaults to 1 and becomes the store rule type when the merchant type equals
        // the store merchant type constant.
        Integer ruleType = 1;
        if (MktConstant.MERCHANT_TYPE_STORE.equals(merchantAddVO.getMerchantType())) {
            ruleType = MktConstant.RULE_TYPE_STORE;
        }

        List<MerchantVO> merchantAddList = merchantAddVO.getMerchantAddList();
        List<MktUseRulePO> records = new ArrayList<>();
        List<Long> merchantIds = Collections3.extractToList(merchantAddList, "id");

        //获取所选商家的所有商家限定数据信息
        MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria1 = rulePoExample.createCriteria().andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andCompanyIdEqualTo(companyId)
                .andRuleTypeEqualTo(ruleType)
                .andIsDeletedEqualTo(0);

        // For reference type 0 every live row of this rule type is fetched; otherwise only rows
        // for the chosen merchant ids. In both cases the map below is used only to skip merchants
        // that already have a row.
        if (0 != merchantAddVO.getRefType()) {
            criteria1.andLimitRefIn(merchantIds);
        }

        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(rulePoExample);
        //商家主键集合
        Map<Long, MktUseRulePO> mktUseRulePoMap = new HashMap<>();
        // The map stays empty when no rows match, so every chosen merchant is then inserted.
        if (Collections3.isNotEmpty(list)) {
            mktUseRulePoMap = Collections3.extractToMap(list, "limitRef");
        }

        //查询MktUseRuleConfig表数据
        MktUseRuleConfigPOExample ruleConfigPOExample = new MktUseRuleConfigPOExample();
        ruleConfigPOExample.createCriteria()
                .andThemeRefEqualTo(themeRef)
                .andIsDeletedEqualTo(0)
                .andRefTypeEqualTo(refType)
                .andLimitTypeEqualTo(1)
                .andLimitDimensionEqualTo(merchantAddVO.getMerchantType());
        // Reuses the first live limitType 1 config whose dimension equals the merchant type, or
        // creates one. The new config's id is read after insert, so the DAO's insert has to fill
        // the generated id into the object.
        List<MktUseRuleConfigPO> configs = mktUseRuleConfigDAO.selectByExample(ruleConfigPOExample);
        Long rulConfigId = null;
        //配置数据Id
        if (CollectionUtils.isNotEmpty(configs)) {
            rulConfigId = configs.get(0).getId();
        } else {
            MktUseRuleConfigPO configPO = new MktUseRuleConfigPO();
            configPO.setThemeRef(themeRef);
            configPO.setRefType(refType);
            configPO.setLimitType(1);
            configPO.setCreateUserid(EmployeeContainer.getUserId());
            configPO.setCreateTime(new Date());
            configPO.setLimitDimension(merchantAddVO.getMerchantType());
            configPO.setIsDeleted(0);
            configPO.setCompanyId(SystemContext.getCompanyId());
            int res = mktUseRuleConfigDAO.insert(configPO);
            if (res < 1) {
                throw OdyExceptionFactory.businessException("999999");
            }
            // Every new rule row below is linked to this config id.
            rulConfigId = configPO.getId();
        }

        // Only merchants with no live row are added. For example choosing merchants 5 and 6 when 5
        // already has a row inserts a single row for 6.
        for (MerchantVO merchantVO : merchantAddList) {
            MktUseRulePO temp = mktUseRulePoMap.get(merchantVO.getId());
            if (temp == null) {
                MktUseRulePO useRulePO = new MktUseRulePO();
                useRulePO.setRuleConfigId(rulConfigId);
                useRulePO.setRefType(refType);
                useRulePO.setThemeRef(themeRef);
                useRulePO.setRuleType(ruleType);
                useRulePO.setLimitRef(merchantVO.getId());
                useRulePO.setRefDescription(merchantVO.getName());
                useRulePO.setLimitType(0);
                useRulePO.setExtendRef(merchantVO.getRegionName());
                useRulePO.setProvinceCode(merchantVO.getProvinceCode());
                useRulePO.setCityCode(merchantVO.getCityCode());
                useRulePO.setCompanyId(companyId);
                useRulePO.setShopId(merchantVO.getShopId());
                useRulePO.setIsDeleted(0);
                records.add(useRulePO);
            }
        }

        //批量插入商家限定信息
        if (CollectionUtils.isNotEmpty(records)) {
            // Skipped when nothing is new, so calling this twice with the same merchants inserts
            // nothing the second time.
            mktUseRuleDAO.batchInsert(records);
        }

        return true;
    }

    /**
     * 删除商家限定
     */
    @Override
    public boolean delMerchantLimitWithTx(MerchantAddVO merchantAddVO) {
        // Soft-deletes the chosen merchant or store rule rows of the theme; merchant types other
        // than 1 and the store type do nothing and still return true.
        Long companyId = SystemContext.getCompanyId();
        Long themeRef = merchantAddVO.getThemeRef();
        //批量删除商家信息
        List<Long> idList = Collections3.extractToList(merchantAddVO.getMerchantAddList(), "id");
        // Merchant type 1 removes rule type 1 rows and the store merchant type removes store rule
        // type rows. An empty merchant list drops the limitRef filter in delCouponMerchantLimit,
        // so all rows of that type for the theme are removed.
        if (1 == merchantAddVO.getMerchantType()) {
            // 删除商家限定
            delCouponMerchantLimit(merchantAddVO.getRefType(), themeRef, Lists.<Integer>newArrayList(1), idList, companyId);
        } else if (MktConstant.MERCHANT_TYPE_STORE.equals(merchantAddVO.getMerchantType())) {
            delCouponMerchantLimit(merchantAddVO.getRefType(), themeRef, Lists.<Integer>newArrayList(MktConstant.RULE_TYPE_STORE), idList, companyId);
        }

        return true;
    }

    /**
     * Shared soft-delete for merchant, store and doctor rule rows. The rule type and limitRef
     * filters are added only when their lists are non-empty, so empty lists widen the delete to
     * the whole theme. Matching nothing is only logged, not thrown.
     */
    private void delCouponMerchantLimit(Integer refType, Long themeRef, List<Integer> ruleTypes, List<Long> idList, Long companyId) {
        MktUseRulePO record = new MktUseRulePO();
        record.setIsDeleted(1);

        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);
        // With no rule types given, every live rule row of this theme and company matches.
        if (Collections3.isNotEmpty(ruleTypes)) {
            criteria.andRuleTypeIn(ruleTypes);
        }
        // With an empty id list every row of the given rule types matches, not none.
        if (Collections3.isNotEmpty(idList)) {
            criteria.andLimitRefIn(idList);
        }

        int res = mktUseRuleDAO.updateByExampleSelective(record, example);
        // An update count below 1 means no live row matched; it is logged with the filter values
        // and the method returns normally.
        if (res < 1) {
            LOGGER.error("删除mkt_use_rule表记录出现异常,refType={},themeRef={},ruleTypes={},idList={},companyId={}",
                    refType, themeRef, CollectionUtils.isEmpty(ruleTypes) ? "" : Joiner.on(",").join(ruleTypes), CollectionUtils.isEmpty(idList) ? "" : Joiner.on(",").join(idList), companyId);
        }
    }

    /**
     * Adds selection items to a theme. Live rows with the same theme, rule type and limitRef are
     * removed first, then a new dimension 2 config and one rule row per item are inserted.
     * Re-adding an existing item thus replaces its row instead of duplicating it. Returns true.
     */
    @Override
    public Object saveSelectionLimitWithTx(MktSelectionAddVO mktSelectionAddVO) {
        Long companyId = SystemContext.getCompanyId();
        Integer refType = mktSelectionAddVO.getRefType();
        Long themeRef = mktSelectionAddVO.getThemeRef();
        Integer ruleType = mktSelectionAddVO.getRuleType();
        List<MktSelectionResponseVO> selectionList = mktSelectionAddVO.getSelectionList();
        List<MktUseRulePO> records = new ArrayList<MktUseRulePO>();
        //修改限定引用记录时,先删除所属的限定引用
        List<Long> refTypes = mktSelectionAddVO.getSelectionList().stream().map(MktSelectionResponseVO::getLimitRef).collect(Collectors.toList());
        //获取已有的相同的配置数据
        MktUseRulePOExample updateUseRuleExample = new MktUseRulePOExample();
        // The lookup has no reference type or company filter, so rows of the same theme and rule
        // type are matched on limitRef alone.
        updateUseRuleExample.createCriteria()
                .andThemeRefEqualTo(themeRef)
                .andRuleTypeEqualTo(ruleType)
                .andLimitRefIn(refTypes)
                .andIsDeletedEqualTo(0);
        List<MktUseRulePO> mktUseRulePOS = mktUseRuleDAO.selectByExample(updateUseRuleExample);
        if (CollectionUtils.isNotEmpty(mktUseRulePOS)) {
            List<Long> ids = mktUseRulePOS.stream().map(BasePO::getId).collect(Collectors.toList());
            int res = mktUseRuleDAO.deleteByIds(ids, SystemContext.getUserName(), EmployeeContainer.getUserId(), new Date());
            if (res < 1) {
                throw OdyExceptionFactory.businessException("999999");
            }
        }

        // 新增选品范围配置表
        MktUseRuleConfigPO configPO = new MktUseRuleConfigPO();
        // A config with dimension 2 and limitType 1 is inserted on every call, even when the theme
        // already has one, and its generated id links the rows below.
        configPO.setLimitDimension(2);
        configPO.setCompanyId(companyId);
        configPO.setLimitType(1);
        configPO.setThemeRef(themeRef);
        configPO.setRefType(refType);
        configPO.setCreateTime(new Date());
        configPO.setIsDeleted(0);
        configPO.setCreateUserid(EmployeeContainer.getUserId());
        int res = mktUseRuleConfigDAO.insert(configPO);
        if (res < 1) {
            throw OdyExceptionFactory.businessException("999999");
        }

        // Each item keeps its limitRef, description, extend ref and merchant and shop names;
        // limitType is 0 like the other item rows.
        for(MktSelectionResponseVO mktSelectionResponseVO : selectionList){
            MktUseRulePO po = new MktUseRulePO();
            po.setRuleConfigId(configPO.getId());
            po.setRefType(refType);
            po.setThemeRef(themeRef);

            po.setRuleType(ruleType);
            po.setLimitRef(mktSelectionResponseVO.getLimitRef());
            po.setRefDescription(mktSelectionResponseVO.getRefDescription());

            po.setLimitType(0);

            po.setExtendRef(mktSelectionResponseVO.getExtendRef());

            po.setCompanyId(companyId);
            po.setCreateTime(new Date());
            po.setCreateUsername(SystemContext.getUserName());
            po.setIsDeleted(0);
            po.setMerchantName(mktSelectionResponseVO.getMerchantName());
            po.setShopName(mktSelectionResponseVO.getShopName());

            records.add(po);
        }

        if(!records.isEmpty()){
            mktUseRuleDAO.batchInsert(records);
        }

        return true;
    }

    /**
     * Soft-deletes the listed selection rows by their row id, not by limitRef, within the theme,
     * rule type, reference type and company. Returns true whether or not a row matched.
     */
    @Override
    public Object delSelectionLimitWithTx(MktSelectionAddVO mktSelectionAddVO) {
        Long companyId = SystemContext.getCompanyId();
        Integer refType = mktSelectionAddVO.getRefType();
        Long themeRef = mktSelectionAddVO.getThemeRef();
        Integer ruleType = mktSelectionAddVO.getRuleType();
        List<Long> idList = Collections3.extractToList(mktSelectionAddVO.getSelectionList(), "id");

        MktUseRulePO record = new MktUseRulePO();
        record.setIsDeleted(1);

        MktUseRulePOExample example = new MktUseRulePOExample();
        // The id list comes from each item's id property, so callers must send the rule row ids
        // that were returned to them.
        example.createCriteria()
                .andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andRuleTypeEqualTo(ruleType)
                .andIdIn(idList)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);

        mktUseRuleDAO.updateByExampleSelective(record, example);
        return true;
    }

    /**
     * Soft-deletes every live row of one rule type for the theme and company, leaving the config
     * rows untouched.
     */
    @Override
    public void delSelectionWithTx(MktSelectionAddVO addVo) {
        Long companyId = SystemContext.getCompanyId();
        Integer refType = addVo.getRefType();
        Long themeRef = addVo.getThemeRef();
        Integer ruleType = addVo.getRuleType();

        MktUseRulePO record = new MktUseRulePO();
        record.setIsDeleted(1);

        MktUseRulePOExample example = new MktUseRulePOExample();
        example.createCriteria()
                .andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andRuleTypeEqualTo(ruleType)
                .andCompanyIdEqualTo(companyId)
                .andIsDeletedEqualTo(0);

        mktUseRuleDAO.updateByExampleSelective(record, example);
    }

    /**
     * Forces the config to live before inserting it; the caller's object is the one passed to the
     * DAO, so any id the insert fills in is visible on it afterwards.
     */
    @Override
    public void addMktUseRuleConfigWithTx(MktUseRuleConfigPO ruleConfigPo) {
        ruleConfigPo.setIsDeleted(0);
        mktUseRuleConfigDAO.insert(ruleConfigPo);
        ruleConfigPo.getId();
    }

    /**
     * Returns the live config rows of a theme for the current company from SystemContext;
     * copyMktUseRuleBatchWithTx uses it as its source.
     */
    @Override
    public List<MktUseRuleConfigPO> selectMktUseRuleConfigByThemeId(Long themeId) {
        MktUseRuleConfigPOExample example = new MktUseRuleConfigPOExample();
        MktUseRuleConfigPOExample.Criteria criteria = example.createCriteria();
        criteria.andThemeRefEqualTo(themeId)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<MktUseRuleConfigPO> murcPos = mktUseRuleConfigDAO.selectByExample(example);
        return murcPos;
    }

    /**
     * Copies a theme's live configs and rule rows to a new theme. Configs get fresh ids, recorded
     * in an old-to-new map so the copied rule rows can be pointed at the copied configs. Audit
     * fields are reset to the current user and time. The loaded objects are changed in place and
     * then batch-inserted.
     */
    @Override
    public void copyMktUseRuleBatchWithTx(Long oldThemeId, Long newThemeId) {
        //按照主题id复制mkt_use_rule_config
        List<MktUseRuleConfigPO> murcPos = selectMktUseRuleConfigByThemeId(oldThemeId);
        // Maps each source config id to its new id, for example 101 to 9001, so a copied rule row
        // with ruleConfigId 101 is saved with 9001.
        Map<Long, Long> map = new HashMap<>();
        if (Collections3.isNotEmpty(murcPos)) {
            for (MktUseRuleConfigPO bean : murcPos) {
                // Config ids are generated here, not by the insert, so they are known before the
                // rule rows are rewritten.
                Long newId = SEQUtil.getUUID("back-promotion");
                map.put(bean.getId(), newId);
                bean.setId(newId);
                bean.setThemeRef(newThemeId);
                bean.setCreateUserid(UserContainer.getUserInfo().getUserId());
                bean.setCreateUsername(UserContainer.getUserInfo().getUsername());
                bean.setCreateTime(new Date());
                bean.setUpdateUserid(null);
                bean.setUpdateUsername(null);
                bean.setUpdateTime(null);
            }
            mktUseRuleConfigDAO.batchInsert(murcPos);
        }

        //按照themeRef 主题id复制mkt_use_rule

        List<MktUseRulePO> murPos = selectMktUseRuleByThemeId(oldThemeId);
        if (Collections3.isNotEmpty(murPos)) {
            for (MktUseRulePO bean : murPos) {
                // The id is cleared so the batch insert creates new rows instead of reusing the
                // source ids.
                bean.setId(null);
                bean.setThemeRef(newThemeId);
                if (null == map.get(bean.getRuleConfigId())) {
                    continue;
                }
                bean.setRuleConfigId(map.get(bean.getRuleConfigId()));
                bean.setCreateUserid(UserContainer.getUserInfo().getUserId());
                bean.setCreateUsername(UserContainer.getUserInfo().getUsername());
                bean.setCreateTime(new Date());
                bean.setUpdateUserid(null);
                bean.setUpdateUsername(null);
                bean.setUpdateTime(null);
            }

            //过滤掉ruleType为5并且shop_id不为空 的复制规则
            List<MktUseRulePO> newMurPos=murPos.stream().filter(mktUseRulePo ->
            !Integer.valueOf(5).equals(mktUseRulePo.getRuleType()) || null == mktUseRulePo.getShopId()).collect(Collectors.toList());

            // Rows of rule type 5 with a shop id are filtered out before the insert; for example a
            // type 5 row with shopId 3 is not copied, while a type 5 row with a null shop id is.
            mktUseRuleDAO.batchInsert(newMurPos);
        }
    }

    /**
     * Returns the live rule rows of a theme for the current company; both the copy and the callers
     * of this interface read through it.
     */
    @Override
    public List<MktUseRulePO> selectMktUseRuleByThemeId(Long themeId) {
        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andThemeRefEqualTo(themeId)
                .andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<MktUseRulePO> murPos = mktUseRuleDAO.selectByExample(example);
        return murPos;
    }

    /**
     * Removes every live rule row of the listed themes, with no company filter, then removes the
     * configs those rows reference. Themes with no live rows leave everything unchanged, including
     * their configs.
     */
    @Override
    public void deleteByThemeRefsWithTx(List<Long> singletonList, String username, Long userid) {
        MktUseRulePOExample useRulePOExample = new MktUseRulePOExample();
        useRulePOExample.createCriteria().andThemeRefIn(singletonList).andIsDeletedEqualTo(0);
        List<MktUseRulePO> mktUseRules = mktUseRuleDAO.selectByExample(useRulePOExample);
        if (CollectionUtils.isNotEmpty(mktUseRules)) {
            List<Long> mktIds = mktUseRules.stream().map(BasePO::getId).collect(Collectors.toList());
            int res = mktUseRuleDAO.deleteByIds(mktIds, username, userid, new Date());
            AssertUtil.isTrue(res > 0, "999999");

            // Null config ids are dropped; the list may hold repeats when several rows share a
            // config, and configs not referenced by any live row are not touched.
            List<Long> mktConfigIds = mktUseRules.stream().filter(item -> item.getRuleConfigId() != null).map(MktUseRulePO::getRuleConfigId).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(mktConfigIds)) {
                int ret = mktUseRuleConfigDAO.deleteByIds(mktConfigIds, username, userid, new Date());
                AssertUtil.isTrue(ret > 0, "999999");
            }
        }
    }

    /**
     * 选择医生
     */
    @Override
    public boolean saveDoctorWithTx(DoctorAddVO doctorAddVO) {
        // Adds doctor limits to a coupon theme, which must exist and be live (else error 050266).
        // The doctors are recorded on the coupon side first, then a limitType 1 config for the
        // doctor type is found or created, and a rule row is inserted for each doctor that has
        // none yet.
        Long companyId = SystemContext.getCompanyId();
        Long userid = EmployeeContainer.getUserId();
        String username = EmployeeContainer.getUserInfo().getUsername();

        // The theme is checked by id only, without company or reference type.
        CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
        couponThemePOExample.createCriteria().andIdEqualTo(doctorAddVO.getThemeRef()).andIsDeletedEqualTo(0);
        List<CouponThemePO> themePoList = couponThemeDAO.selectByExample(couponThemePOExample);
        if (CollectionUtils.isEmpty(themePoList)) {
            throw OdyExceptionFactory.businessException("050266");
        }

        Integer refType = doctorAddVO.getRefType();
        Long themeRef = doctorAddVO.getThemeRef();

        Integer ruleType = MktConstant.RULE_TYPE_DOCTOR;

        List<DoctorVO> doctorAddList = doctorAddVO.getDoctorAddList();
        // Doctor ids feed both the coupon doctor write and the lookup of existing rule rows.
        List<Long> doctorIds = doctorAddList.stream().map(DoctorVO::getDoctorId).collect(Collectors.toList());

        // Runs before any rule row is written, so its failure aborts the method with error 050132
        // before rule data changes.
        addDoctor(themeRef, doctorIds);

        MktUseRulePOExample rulePoExample = new MktUseRulePOExample();
        rulePoExample.createCriteria().andRefTypeEqualTo(refType)
                .andThemeRefEqualTo(themeRef)
                .andCompanyIdEqualTo(companyId)
                .andRuleTypeEqualTo(ruleType)
                .andLimitRefIn(doctorIds)
                .andIsDeletedEqualTo(0);
        List<MktUseRulePO> list = mktUseRuleDAO.selectByExample(rulePoExample);
        // toMap needs each doctor id to appear in at most one live row; a duplicate makes it throw
        // IllegalStateException.
        Map<Long, MktUseRulePO> mktUseRulePoMap = list.stream().collect(Collectors.toMap(MktUseRulePO::getLimitRef, Function.identity()));

        //查询MktUseRuleConfig表数据
        MktUseRuleConfigPOExample ruleConfigPOExample = new MktUseRuleConfigPOExample();
        ruleConfigPOExample.createCriteria()
                .andThemeRefEqualTo(themeRef)
                .andIsDeletedEqualTo(0)
                .andRefTypeEqualTo(refType)
                .andLimitTypeEqualTo(1)
                .andLimitDimensionEqualTo(doctorAddVO.getDoctorType());
        // Same find-or-create as for merchants, keyed on the doctor type as the dimension; the new
        // config's id is read back after insert.
        List<MktUseRuleConfigPO> configs = mktUseRuleConfigDAO.selectByExample(ruleConfigPOExample);
        Long rulConfigId = null;
        //配置数据Id
        if (CollectionUtils.isNotEmpty(configs)) {
            rulConfigId = configs.get(0).getId();
        } else {
            MktUseRuleConfigPO configPO = new MktUseRuleConfigPO();
            configPO.setThemeRef(themeRef);
            configPO.setRefType(refType);
            configPO.setLimitType(1);
            configPO.setCreateUserid(userid);
            configPO.setCreateUsername(username);
            configPO.setCreateTime(new Date());
            configPO.setLimitDimension(doctorAddVO.getDoctorType());
            configPO.setIsDeleted(0);
            configPO.setCompanyId(companyId);
            int res = mktUseRuleConfigDAO.insert(configPO);
            if (res < 1) {
                throw OdyExceptionFactory.businessException("999999");
            }
            rulConfigId = configPO.getId();
        }

        List<MktUseRulePO> records = new ArrayList<>();
        // Only doctors without a live row are inserted; for example doctors 7 and 8 with 7 already
        // present insert one row for 8.
        for (DoctorVO doctorVO : doctorAddList) {
            MktUseRulePO temp = mktUseRulePoMap.get(doctorVO.getDoctorId());
            if (temp == null) {
                MktUseRulePO useRulePO = new MktUseRulePO();
                useRulePO.setRuleConfigId(rulConfigId);
                useRulePO.setRefType(refType);
                useRulePO.setThemeRef(themeRef);
                useRulePO.setRuleType(ruleType);
                useRulePO.setLimitRef(doctorVO.getDoctorId());
                useRulePO.setRefDescription(doctorVO.getName());
                useRulePO.setLimitType(0);
                useRulePO.setCompanyId(companyId);
                useRulePO.setCreateUserid(userid);
                useRulePO.setCreateUsername(username);
                useRulePO.setIsDeleted(0);
                records.add(useRulePO);
            }
        }

        //批量插入医生限定信息
        if (CollectionUtils.isNotEmpty(records)) {
            mktUseRuleDAO.batchInsert(records);
        }

        return true;
    }

    /**
     * 删除医生限定
     */
    @Override
    public boolean delDoctorLimitWithTx(DoctorAddVO doctorAddVO) {
        // Removes the chosen doctors from the coupon doctor list and, when the doctor type equals
        // the doctor rule type, soft-deletes their rule rows. Returns true in every case.
        Long companyId = SystemContext.getCompanyId();
        Long themeRef = doctorAddVO.getThemeRef();
        //批量删除医生信息
        List<Long> idList = Collections3.extractToList(doctorAddVO.getDoctorAddList(), "doctorId");
        // The coupon doctor delete is skipped for an empty list, but the rule delete below then
        // matches all doctor rows of the theme, because its limitRef filter is dropped.
        if (idList.size() > 0) {
            couponDoctorWriteManage.deleteByIds(idList, themeRef);
        }

        // The doctor type is compared with the doctor rule type constant; any other type leaves
        // the rule rows as they are.
        if (MktConstant.RULE_TYPE_DOCTOR.equals(doctorAddVO.getDoctorType())) {
            // 删除医生限定
            delCouponMerchantLimit(doctorAddVO.getRefType(), themeRef, Lists.<Integer>newArrayList(MktConstant.RULE_TYPE_DOCTOR), idList, companyId);
        }

        return true;
    }

    /**
     * Records the chosen doctors on the coupon theme. Any exception is logged twice, once through
     * OdyExceptionFactory and once through LogUtils, then rethrown as business error 050132 with
     * the cause attached.
     */
    private void addDoctor(Long themeRef, List<Long> doctorIds) {
        try {
            couponDoctorWriteManage.couponDoctorExportInfo(themeRef, doctorIds);
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            LogUtils.getLogger(this.getClass()).error("批量插入医生数据异常：", ex);
            throw OdyExceptionFactory.businessException(ex, "050132");
        }
    }
}

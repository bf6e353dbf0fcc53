package com.calvatro.basics.promotion.business.read.manage.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductOutDTO;
import com.calvatro.basics.common.model.facade.stock.dto.MerchantProductStockDTO;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserInfoOutputDTO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.read.manage.PromotionGiftReadManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dto.input.SelectionGiftInputDTO;
import com.calvatro.basics.promotion.model.dto.output.SelectionGiftOutputDTO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.ProductAttrVO;
import com.calvatro.basics.promotion.model.vo.ProductAttrValueVO;
import com.calvatro.basics.promotion.model.vo.PromotionGift4CartVO;
import com.calvatro.basics.promotion.model.vo.PromotionMpLimitVO;
import com.calvatro.basics.promotion.model.vo.SingleProductAttrVO;
import com.calvatro.basics.remote.product.StockRemoteService;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import ody.soa.promotion.request.UserInfoDTO;
import org.springframework.stereotype.Service;

@Service("promotionGiftReadManage")
public class PromotionGiftReadManageImpl implements PromotionGiftReadManage {


    @Resource
    private PromotionGiftItemDAO promotionGiftItemDAORead;

    @Resource
    private PromotionLimitRuleDAO promotionLimitRuleDAORead;

    @Resource
    private StockRemoteService stockRemoteService;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    private List<PromotionPO> getPromotionHasGift(List<Long> proIdList, Long companyId, Integer platform, Long userId, UserInfoDTO userInfoDTO) {
        Integer userType;
        if (userInfoDTO != null && userInfoDTO.getUserScope() != null) {
            //入参传值优先
            userType = userInfoDTO.getUserScope();
        } else {
            //用户类型-前台用户
            userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);
        }
        //促销主题配置查询列表
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap =
                mktThemeConfigReadManage.queryMktThemeConfigList(2, proIdList, companyId);
        if (mktThemeConfigMap.isEmpty()) {
            return Collections.emptyList();
        }

        Long purchaseId = null;
        if (userInfoDTO != null && userInfoDTO.getPurchaseId() != null) {
            purchaseId = userInfoDTO.getPurchaseId();
        }

        UserIdentityInfoOutputDTO outputDTO = null;
        if (userInfoDTO != null) {
            outputDTO = new UserIdentityInfoOutputDTO();
            UserInfoOutputDTO userInfoOutputDTO = new UserInfoOutputDTO();
            userInfoOutputDTO.setUserId(userInfoDTO.getUserId());
            //设置用户信息
            outputDTO.setUserInfo(userInfoOutputDTO);
            if (userInfoDTO.getMemberType() != null) {
                MemberInfoOutputDTO memberInfoOutputDTO = new MemberInfoOutputDTO();
                //设置用户身份信息
                memberInfoOutputDTO.setMemberLevelCode(userInfoDTO.getMemberLevelId());
                memberInfoOutputDTO.setMemberType(userInfoDTO.getMemberType());
                outputDTO.setMemberInfo(memberInfoOutputDTO);
            }
        }
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        mktFilterConditionVO.setUserId(userId);
        mktFilterConditionVO.setPurchaseId(purchaseId);
        mktFilterConditionVO.setSkuPromotionIdList(proIdList);
        mktFilterConditionVO.setPlatform(platform);
        mktFilterConditionVO.setUserScope(userType);
        mktFilterConditionVO.setUserIdentityInfoOutputDTO(outputDTO);
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, mktThemeConfigMap);
        if (Collections3.isEmpty(checkedPromIdList)) {
            return Collections.emptyList();
        }
        //促销缓存详情
        List<PromotionPO> promotionList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(checkedPromIdList, companyId);
        if (Collections3.isEmpty(promotionList)) {
            return Collections.emptyList();
        }
        return promotionList;
    }

    /**
     * 限购规则查询
     */
    private List<PromotionLimitRulePO> getPromotionLimitRuleList(List<Long> promotionIdList, Long companyId) {
        PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
        PromotionLimitRulePOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andPromotionIdIn(promotionIdList);
        criteria.andRuleTypeEqualTo(1);
        List<PromotionLimitRulePO> promotionLimitRuleList = promotionLimitRuleDAORead.selectByExample(example);
        if (Collections3.isEmpty(promotionLimitRuleList)) {
            return Collections.emptyList();
        }
        return promotionLimitRuleList;
    }

    @Override
    public SelectionGiftOutputDTO getSelectionGiftList(CommonInputDTO<SelectionGiftInputDTO> input) {
        SelectionGiftOutputDTO result = new SelectionGiftOutputDTO();
        SelectionGiftInputDTO selectionGiftInputDTO = input.getData();
        Long companyId = input.getCompanyId();
        Long promotionId = selectionGiftInputDTO.getPromotionId();
        Long promotionRuleId = selectionGiftInputDTO.getPromotionRuleId();
        Long mpId = selectionGiftInputDTO.getMpId();
        String channelCode = selectionGiftInputDTO.getChannelCode();

        /**
         * 根据商品id查询同一组赠品
         */
        List<PromotionGiftItemPO> seriesItemList = getGiftInfoListByGift(selectionGiftInputDTO, companyId);
        // 赠品配置
        Map<Long, PromotionGiftItemPO> giftIdGiftInfoMap = Collections3.extractToMap(seriesItemList, "giftRef");
        // 赠品mpid
        List<Long> giftIdList = Collections3.extractToList(seriesItemList, "giftRef");

        /**
         * 获取赠品限购信息
         */
        List<Long> promotionIdList = new ArrayList<>();
        promotionIdList.add(promotionId);
        List<PromotionPO> promotionList = promotionReadManage.getPromotionDetailByPromotionIdsWithCache(promotionIdList, SystemContext.getCompanyId());
        if (Collections3.isEmpty(promotionList)) {
            //排除掉无效的或不可用的促销
            return null;
        }
        PromotionPO promotion = promotionList.get(0);
        /**
         * 限购表
         */
        List<PromotionLimitRulePO> promotionLimitRuleList = getPromotionLimitRuleList(promotionIdList, companyId);
        List<PromotionMpLimitVO> mpLimitVOList = buildPromotionMpLimitList(seriesItemList);

        /**
         * 查询限购信息
         */
        List<PromotionLimitPO> promotionLimitList = promotionReadManage.getPromotionLimitList(promotionIdList, companyId, mpLimitVOList, channelCode);
        /**
         * 设置赠品规则对应了活动限购规则
         */
        Map<Long, PromotionMpLimitVO> mpIdMmpMap = Collections3.extractToMap(mpLimitVOList, "mpId");
        Map<Long, PromotionLimitPO> ruleIdPromotionLimitMap = Collections3.extractToMap(promotionLimitList, "ruleRef");

        Map<Long, List<PromotionLimitRulePO>> tempPromotionLimitRule = Collections3.partitionByProperty(promotionLimitRuleList, "promotionRuleId");
        List<PromotionLimitRulePO> promotionLimitRules = tempPromotionLimitRule.get(promotionRuleId);
        Map<Long, PromotionLimitRulePO> limitRefLimitRuleMap = Collections3.extractToMap(promotionLimitRules, "limitRef");// promotionRuleId下的 rule_type ==1 的所有规则

        List<MerchantProductStockDTO> mpStockByGiftList =
                stockRemoteService.getStockByMpIds(giftIdList, input.getCompanyId(), selectionGiftInputDTO);
        if (mpStockByGiftList == null) {
            mpStockByGiftList = Collections.emptyList();
        }
        //分销商商品id与库存的关系
        Map<Long, MerchantProductStockDTO> mpStockByGifMap = Collections3.extractToMap(mpStockByGiftList, "merchantProductId");
        /**
         * 赠品mpid抽取需要验证的id
         */
        List<Long> validateGiftIdList = new ArrayList<>();
        Map<Long, Integer> giftIdLimitMap = new HashMap<>();
        for (Long giftId : giftIdList) {
            PromotionMpLimitVO mmpMp = mpIdMmpMap.get(giftId);
            PromotionLimitRulePO promotionLimitRule = null;
            if (mmpMp != null) {
                promotionLimitRule = limitRefLimitRuleMap.get(mmpMp.getMmpId());
            }
            if (promotionLimitRule != null) {
                if (promotionRuleId.equals(promotionLimitRule.getPromotionRuleId()) && promotionLimitRule != null) {
                    MerchantProductStockDTO merchantProductStockDTO = mpStockByGifMap.get(giftId);
                    int giftStock = 0;
                    if (merchantProductStockDTO != null) {
                        int realStock = 0;
                        int realFrozenStock = 0;

                        if (merchantProductStockDTO.getRealStockNum() != null) {
                            realStock = merchantProductStockDTO.getRealStockNum().intValue();
                        }
                        if (merchantProductStockDTO.getRealFrozenStockNum() != null) {
                            realFrozenStock = merchantProductStockDTO.getRealFrozenStockNum().intValue();
                        }
                        giftStock = realStock - realFrozenStock;
                    }
                    if (giftStock <= 0) {
                        // 赠品库存不足, 不添加
                        continue;
                    }
                    PromotionLimitPO limit = ruleIdPromotionLimitMap.get(promotionLimitRule.getId());
                    if (limit != null) {
                        int limitCount = limit.getTotalLimit();
                        int saleCount = limit.getSaleCount();
                        if (limitCount <= saleCount) {
                            // 赠品不满足限购规则，不添加
                            continue;
                        } else {
                            giftIdLimitMap.put(giftId, getCanSaleCount(limitCount - saleCount, giftStock));
                        }
                    } else {
                        // 没有实际销售单量的信息，可销售总数设为渠道限购数
                        giftIdLimitMap.put(giftId, promotionLimitRule.getChannelStoreLimit());
                    }
                }
            } else {
                // 没有限购规则
                giftIdLimitMap.put(giftId, Integer.MAX_VALUE);
            }
            validateGiftIdList.add(giftId);
        }
        // 获取赠品商品详情(可以批量获取)
        Map<Long, MerchantProductOutDTO> productBaseMap = getChannelMpsDetailByIds(validateGiftIdList);
        if (Collections3.isEmpty(productBaseMap)) {
            return null;
        }
        // 构建属性map
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = buildProductAttrVoMap(productBaseMap);
        if (Collections3.isEmpty(mpIdAttrMap)) {
            // 赠品无属性信息
            return null;
        }
        // 赠品属性
        List<ProductAttrVO> seriesAttrList = getProductAttrList(mpIdAttrMap);
        // 赠品详情列表
        List<PromotionGift4CartVO> promotionGift4CartVOs = getPromotionGift4CartVOList(validateGiftIdList, productBaseMap, giftIdGiftInfoMap, promotion, mpId, giftIdLimitMap);
        // 设置赠品详情列表
        result.setGiftInfoList(promotionGift4CartVOs);
        result.setSeriesAttrList(seriesAttrList);
        return result;
    }

    private Map<Long, List<SingleProductAttrVO>> buildProductAttrVoMap(Map<Long, MerchantProductOutDTO> productBaseMap) {
        Map<Long, List<SingleProductAttrVO>> mpIdAttrMap = new HashMap<>();
        for (Map.Entry<Long, MerchantProductOutDTO> entry : productBaseMap.entrySet()) {
            MerchantProductOutDTO value = entry.getValue();
            if (Collections3.isNotEmpty(value.getAttrValueList())) {
                mpIdAttrMap.put(value.getMpId(), value.getAttrValueList());
            }
        }
        return mpIdAttrMap;
    }

    /**
     * 根据赠品查找同一组赠品
     */
    private List<PromotionGiftItemPO> getGiftInfoListByGift(SelectionGiftInputDTO selectionGiftInputDTO, Long companyId) {
        Long promotionId = selectionGiftInputDTO.getPromotionId();
        Long promotionRuleId = selectionGiftInputDTO.getPromotionRuleId();
        Long mpId = selectionGiftInputDTO.getMpId();
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdEqualTo(promotionRuleId)
                .andGiftRefEqualTo(mpId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> promotionGiftItemList = promotionGiftItemDAORead.selectByExample(promotionGiftItemExample);
        if (CollectionUtil.isBlank(promotionGiftItemList)) {
            LogUtils.getLogger(this.getClass()).error("赠品信息不存在");
            throw OdyExceptionFactory.businessException("050009");
        }
        PromotionGiftItemPO promotionGiftItem = promotionGiftItemList.get(0);
        Long merchantSeriesId = promotionGiftItem.getMerchantSeriesId();
        // 查询活动商品配置表  赠品数据
        PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
        example.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdEqualTo(promotionRuleId)
                .andMerchantSeriesIdEqualTo(merchantSeriesId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> seriesItemList = promotionGiftItemDAORead.selectByExample(example);
        if (CollectionUtil.isBlank(seriesItemList)) {
            LogUtils.getLogger(this.getClass()).error("赠品信息不存在");
            throw OdyExceptionFactory.businessException("050009");
        }
        return seriesItemList;
    }

    /**
     * 封装属性
     */
    private List<ProductAttrVO> getProductAttrList(Map<Long, List<SingleProductAttrVO>> mpIdAttrMap) {

        List<String> attrList = new ArrayList<>();// 标识属性组合是否已经添加
        List<Long> attrNameIdList = new ArrayList<>();// 属性id
        Map<Long, String> attrNameMap = new HashMap<>();// 属性名称
        Map<Long, List<ProductAttrValueVO>> attrNameValueMap = new HashMap<>();// 属性值
        for (Map.Entry<Long, List<SingleProductAttrVO>> entry : mpIdAttrMap.entrySet()) {
            List<SingleProductAttrVO> value = entry.getValue();
            for (SingleProductAttrVO singleProductAttrVO : value) {
                Long attrNameId = singleProductAttrVO.getAttrNameId();
                String attrName = singleProductAttrVO.getAttrName();
                Long attrValueId = singleProductAttrVO.getAttrValueId();
                String attrValue = singleProductAttrVO.getAttrValue();
                String attr = attrNameId + "-" + attrValueId;
                if (attrList.contains(attr)) {
                    continue;
                }
                attrList.add(attr);
                if (attrNameIdList.contains(attrNameId)) {
                    List<ProductAttrValueVO> productAttrValueVOs = attrNameValueMap.get(attrNameId);
                    if (CollectionUtil.isBlank(productAttrValueVOs)) {
                        productAttrValueVOs = new ArrayList<>();
                        ProductAttrValueVO productAttrValueVO = new ProductAttrValueVO();
                        productAttrValueVO.setAttrValueId(attrValueId);
                        productAttrValueVO.setAttrValue(attrValue);
                        productAttrValueVOs.add(productAttrValueVO);
                        attrNameValueMap.put(attrNameId, productAttrValueVOs);
                    } else {
                        ProductAttrValueVO productAttrValueVO = new ProductAttrValueVO();
                        productAttrValueVO.setAttrValueId(attrValueId);
                        productAttrValueVO.setAttrValue(attrValue);
                        productAttrValueVOs.add(productAttrValueVO);
                    }
                } else {
                    attrNameIdList.add(attrNameId);
                    attrNameMap.put(attrNameId, attrName);
                    List<ProductAttrValueVO> productAttrValueVOs = new ArrayList<>();
                    ProductAttrValueVO productAttrValueVO = new ProductAttrValueVO();
                    productAttrValueVO.setAttrValueId(attrValueId);
                    productAttrValueVO.setAttrValue(attrValue);
                    productAttrValueVOs.add(productAttrValueVO);
                    attrNameValueMap.put(attrNameId, productAttrValueVOs);
                }
            }
        }
        List<ProductAttrVO> seriesAttrList = new ArrayList<>();
        for (Long attrNameId : attrNameIdList) {
            ProductAttrVO productAttrVO = new ProductAttrVO();
            productAttrVO.setAttrNameId(attrNameId);
            productAttrVO.setAttrName(attrNameMap.get(attrNameId));
            productAttrVO.setAttrValueList(attrNameValueMap.get(attrNameId));
            seriesAttrList.add(productAttrVO);
        }
        return seriesAttrList;
    }


    /**
     * 封装赠品列表
     */
    private List<PromotionGift4CartVO> getPromotionGift4CartVOList(List<Long> validateGiftIdList, Map<Long, MerchantProductOutDTO> productBaseMap,
                                                                   Map<Long, PromotionGiftItemPO> giftIdGiftInfoMap, PromotionPO promotion, Long mpId, Map<Long, Integer> giftIdLimitMap) {
        List<PromotionGift4CartVO> promotionGift4CartVOs = new ArrayList<>();
        for (Long validateGiftId : validateGiftIdList) {
            PromotionGift4CartVO cartVO = new PromotionGift4CartVO();
            MerchantProductOutDTO productBaseDTO = productBaseMap.get(validateGiftId);
            if (productBaseDTO == null) {
                // 活动赠品配置表mp，不一定实际存在于商品表中
                continue;
            }
            PromotionGiftItemPO giftItem = giftIdGiftInfoMap.get(validateGiftId);
            cartVO.setPromotionId(promotion.getId());
            cartVO.setMerchantId(productBaseDTO.getMerchantId());
            cartVO.setMpId(validateGiftId);
            if (promotion.getPromType().intValue() == 11) {
                cartVO.setGiftName(productBaseDTO.getChineseName());
            } else {

                cartVO.setGiftName(productBaseDTO.getChineseName() + "(" + I18nUtils.getI18n("赠品") + ")");
            }
            cartVO.setPicUrl(productBaseDTO.getMainPictureUrl());
            // 设置默认选中
            if (validateGiftId.equals(mpId)) {
                cartVO.setChecked(1);
            }
            if (giftIdLimitMap.containsKey(validateGiftId)) {
                cartVO.setCanSaleNum(giftIdLimitMap.get(validateGiftId).intValue());
            } else {
                cartVO.setCanSaleNum(Integer.MAX_VALUE);
            }
            cartVO.setSingleGiftNum(giftItem.getGiftNum());
            cartVO.setGiftType(giftItem.getGiftType());
            Long seriesId = giftItem.getMerchantSeriesId();
            if (giftItem.getGiftType().intValue() == 2 && seriesId != null && seriesId.longValue() != 0L) {
                cartVO.setSeriesId(seriesId);
                cartVO.setAttrValueList(productBaseDTO.getAttrValueList());
            }
            promotionGift4CartVOs.add(cartVO);
        }
        return promotionGift4CartVOs;
    }

}

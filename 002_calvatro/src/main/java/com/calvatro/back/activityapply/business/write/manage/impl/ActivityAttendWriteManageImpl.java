/*
 * Stores and reviews merchant sign-ups for marketing activities that point at a promotion, a patch
 * groupon theme or a cut-price theme, chosen by the attend row's refType 1, 2 or 3.
 * addApplyActivityWithTx and updateApplyActivityWithTx write the activity attend row and its
 * brand, category and merchant scope after checking the referenced theme. setAttendMpWithTx takes
 * the submitted product list and, when status is 3, copies each product and its stored series
 * children into that theme's own tables before updating the activity attend record mp rows; other
 * statuses only save values and status on those rows. auditAttendMpWithTx moves row status,
 * updatePatchGrouponPriceWithTx refreshes groupon theme prices on a pool thread, and the batch
 * update methods push prepared row values through a separate SqlSession.
 */
package com.calvatro.back.activityapply.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.write.manage.ActivityApplyWriteManage;
import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.back.groupon.model.constant.PatchGrouponConstant;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.output.MktThemeConfigOutputDto;
import com.calvatro.back.mkt.selection.business.read.manage.MktActivityImagesReadManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktActivityImagesWriteManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionViewReadManage;
import com.calvatro.back.promotion.model.constant.BackPromotionConstant;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.product.StoreProductRemoteService;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPOExample;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleLayer;
import com.calvatro.basics.common.model.facade.agent.dict.CommissionDimensionEnum;
import com.calvatro.basics.common.model.facade.agent.dto.CommissionDimensionRuleDTO;
import com.calvatro.basics.common.model.facade.agent.dto.DimensionRuleValueDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.common.model.facade.product.dto.StoreProductQueryDTO;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionSkuDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.promotion.PromotionCache;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.mkt.model.vo.MktSelectionAddVO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSkuPO;
import com.calvatro.basics.promotion.model.po.PromotionViewPO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.selection.model.vo.SelectionLimitUpdateVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Bean registered as activityApplyWriteManage; apart from the logger and two constants every field
 * is an injected collaborator, so per-call state lives only in locals and in the request objects
 * passed in, some of which the methods modify.
 */
@Service("activityApplyWriteManage")
public class ActivityAttendWriteManageImpl implements ActivityApplyWriteManage {
    /**
     * Entries are logged under the ActivityApplyWriteManage interface name rather than this class
     * name.
     */
    private static final Logger logger = LoggerFactory.getLogger(ActivityApplyWriteManage.class);

    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDao;

    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDao;

    @Resource(name = "mktUseRuleWriteManage")
    private MktUseRuleWriteManage mktUseRuleWriteManage;

    @Resource(name = "mktUseRuleDAO")
    private MktUseRuleDAO mktUseRuleDao;

    @Resource(name = "activityAttendRecordDAO")
    private ActivityAttendRecordDAO activityAttendRecordDao;

    @Resource(name = "selectionWriteManage")
    private SelectionWriteManage selectionWriteManage;

    @Resource(name = "patchGrouponThemeDAO")
    private PatchGrouponThemeDAO patchGrouponThemeDao;

    @Resource(name = "patchGrouponStockLmtDAO")
    private PatchGrouponStockLmtDAO patchGrouponStockLmtDao;

    @Resource(name = "patchGrouponMpDAO")
    private PatchGrouponMpDAO patchGrouponMpDao;

    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDao;

    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDao;

    @Resource(name = "promotionSkuDAO")
    private PromotionSkuDAO promotionSkuDao;

    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDao;

    @Resource(name = "promotionSingleRuleDAO")
    private PromotionSingleRuleDAO promotionSingleRuleDao;

    @Resource(name = "cutPriceThemeDAO")
    private CutPriceThemeDAO cutPriceThemeDao;

    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDao;

    @Resource
    private OmqRemoteService omqRemoteService;

    @Resource(name = "mktActivityImagesReadManage")
    private MktActivityImagesReadManage mktActivityImagesReadManage;

    @Resource(name = "mktActivityImagesWriteManage")
    private MktActivityImagesWriteManage mktActivityImagesWriteManage;

    @Resource(name = "promotionLimitDAO")
    private PromotionLimitDAO promotionLimitDao;

    @Resource(name = "patchGrouponThemeWriteManage")
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    @Autowired
    private PromotionViewReadManage promotionViewReadManage;

    @Resource(name = "merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;

    /**
     * Separate MyBatis session used only by batchUpdateAttendRecordMps, which takes its
     * ActivityAttendRecordMpDAO mapper from it instead of using the injected
     * activityAttendRecordMpDao bean.
     */
    @Resource(name = "sqlSessionBatch")
    private SqlSession sqlSessionBatch;

    @Autowired
    private CutPriceMpDAO cutPriceMpDao;

    @Autowired
    private StoreProductRemoteService storeProductRemoteService;

    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * Used when the domain info has no platform id; addApplyActivityWithTx then treats the caller
     * as platform 1 and stores promPlatform 0.
     */
    private static final Integer DEFAULT_PLATFORM_ID = 1;
    /**
     * Written as limitType on every stock limit row and every groupon mp row that insertGrouponMps
     * builds, parents and children alike.
     */
    private static final Integer DEFAULT_LIMIT_TYPE = 1;

    /**
     * 审核/驳回商品 事务
     */
    @Override
    public boolean auditAttendMpWithTx(ActivityAttendMpAuditRequestVO activityVO) {
        // Rejects a null request, a missing attend id or status and an empty product list before
        // anything is read.
        validateAuditRequest(activityVO);

        // The company id is read once and passed down, so the status update is limited to the
        // caller's company.
        Long companyId = SystemContext.getCompanyId();
        // Status moves only for rows still in the status the requested one may follow; the method
        // returns true whether or not any row matched.
        updateMpStatusByAudit(activityVO, companyId);

        return true;
    }

    /**
     * 设置/编辑参与商品
     */
    @Override
    public boolean setAttendMpWithTx(ActivityAttendMpAuditRequestVO activityVO){
        // Same request checks as auditing; an empty product list never reaches the branches below,
        // which all loop over mpList.
        validateAuditRequest(activityVO);
        Long companyId = SystemContext.getCompanyId();
        Long activityAttendId = activityVO.getActivityAttendId();
        // The attend row must exist; its refType picks the branch below and its refThemeId is the
        // key into that branch's theme table.
        ActivityAttendPO activity = activityAttendDao.selectByPrimaryKey(activityAttendId);
        if(null == activity) {
            // ID:050494,MESSAGE:找不到活动主题;
            throw OdyExceptionFactory.businessException("050494");
        }
        // 1:促销 2:拼购 3:砍价
        Integer type = activity.getRefType();

        // Primary key of the promotion, groupon theme or cut-price theme that the branch chosen by
        // type loads.
        Long refId = activity.getRefThemeId();
        //参与商品列表
        List<ActivityAttendRecordMpVO> mpList = activityVO.getMpDetailList();
        //参与商品ID列表
        List<Long> seriesMpIds = Collections3.extractToList(mpList, "mpId");
        // 2:已提交;
        // 3:已通过;
        // 4:已驳回;
        Integer status = activityVO.getStatus();

        //更新状态
        List<ActivityAttendRecordMpPO> updateMps = new ArrayList<>();
        //按父品更新的子品
        List<ActivityAttendRecordMpPO> updateNotSelectedMps = new ArrayList<>();

        // These three stay null unless status is 3 and at least one stored child row has a
        // submitted product as its seriesParentId; later reads guard them with null-tolerant
        // isEmpty checks.
        List<ActivityAttendRecordMpPO> allChildMpList = null;
        Map<Long, List<ActivityAttendRecordMpPO>> seriesParentMap = null;
        List<Long> seriesMpIdList = null;
        //系列品
        if(status == 3) {
            ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
            // Loads stored series children of the submitted parents within this attend. Example:
            // submitting parents 10 and 20 where rows 11 and 12 have seriesParentId 10 gives
            // allChildMpList [11, 12], seriesMpIdList [11, 12] and seriesParentMap {10: [11, 12]};
            // parent 20 gets no entry.
            example.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andSeriesParentIdIn(seriesMpIds);
            allChildMpList = activityAttendRecordMpDao.selectByExample(example);
            if(Collections3.isNotEmpty(allChildMpList)) {
                seriesMpIdList = allChildMpList.stream().map(child -> child.getMpId()).collect(Collectors.toList());
                seriesParentMap = Collections3.partitionByProperty(allChildMpList, "seriesParentId");
            }
        }
        //需要清除缓存的商品
        List<Long> cacheMpIds = new ArrayList<>();

        // Filled only on the promotion branch; the SKU loops there iterate it directly and rely on
        // the empty-list check that follows the channel query.
        List<String>  channelCodes = null;
        //促销活动
        if(type == 1) {
            // A missing promotion throws 050495 before the status check.
            PromotionPO promotion = promotionDao.selectByPrimaryKey(refId);
            if(null == promotion) {
                throw OdyExceptionFactory.businessException("050495");
            }
            if(promotion.getStatus() != 4) {
                //"促销实体状态必须为已完成才能审核通过！"
                throw OdyExceptionFactory.businessException("050496");
            }
            //渠道
            MktThemeConfigInputDto mktThemeConfigInputDto = new MktThemeConfigInputDto();
            // Channel codes come from theme config rows queried with type 13 and refType 2 for
            // this promotion and company; each row's value field is taken as one channel code.
            mktThemeConfigInputDto.setType(13);
            mktThemeConfigInputDto.setRefTheme(promotion.getId());
            mktThemeConfigInputDto.setRefType(2);
            mktThemeConfigInputDto.setCompanyId(companyId);
            List<MktThemeConfigOutputDto> channelList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigInputDto);
            // An empty channel list stops the call before any row is built, whatever the requested
            // status.
            if(Collections3.isEmpty(channelList)) {
                //"该促销没有配置渠道，无法审核通过！"
                throw OdyExceptionFactory.businessException("050497");
            }
            channelCodes = Collections3.extractToList(channelList, "value");

            // These lists collect every promotion row while looping; they are batch-inserted
            // together after the loop, and only when status is 3.
            List<PromotionScopeRecordPO> scopes = new ArrayList<>();
            List<PromotionSingleRulePO> singleRules = new ArrayList<>();
            List<PromotionLimitRulePO> limitRules = new ArrayList<>();
            List<PromotionLimitPO> promLimits = new ArrayList<>();
            List<PromotionSkuPO> skus = new ArrayList<>();
            // Merchant ids come from the submitted products, so only merchants with products in
            // this request are looked up.
            List<Long> auditMerchantIds = Collections3.extractToList(mpList, "merchantId");
            // Runs for every status, not only 3: besides returning the registered store ids it
            // inserts any missing promotion merchant rows for these merchants and their stores,
            // and throws when none of them registered or none has a store rule.
            List<Long> storeIds = collectStoreIds(activity.getId(), promotion.getId(), auditMerchantIds);
            StoreProductQueryDTO inputDto = new StoreProductQueryDTO();
            inputDto.setChannelCodes(channelCodes);
            inputDto.setMpIds(seriesMpIds);

            // Stored children are added to the queried mp ids so their store products come back in
            // the same remote call.
            if (CollectionUtils.isNotEmpty(seriesMpIdList)) {
                inputDto.getMpIds().addAll(seriesMpIdList);
            }
            inputDto.setStoreIds(storeIds);
            // Each returned row is a store-level product; grouping by mpId maps a merchant product
            // to its rows across the given stores and channels. With no rows the map stays empty
            // and no SKU rows are built.
            List<MerchantProductListByPageOutDTO> storeProductList = storeProductRemoteService.queryStoreProductList(inputDto);
            Map<Long, List<MerchantProductListByPageOutDTO>> storeProductMap = new HashMap<>();
            if(Collections3.isNotEmpty(storeProductList)) {
                storeProductMap = Collections3.partitionByProperty(storeProductList, "mpId");
            }
            // For status 3 the body first builds promotion rows into the local lists; for every
            // status it then builds record updates. No DAO write happens inside this loop, only
            // validation throws.
            for(ActivityAttendRecordMpVO mpVo : mpList) {

                // On approval each product yields scope rows, rule rows and SKU rows for itself
                // and its stored children; other statuses go straight to the record update.
                if (status == 3) {
                    List<ActivityAttendRecordMpPO> currentChildList = null;
                    if(Collections3.isEmpty(seriesParentMap) == false) {
                        currentChildList = seriesParentMap.get(mpVo.getMpId());
                    }
                    // A submitted product of typeOfProduct 3 with no stored children is skipped
                    // whole: no promotion rows, no record update, and it is not counted in the
                    // later row-count check.
                    if (Collections3.isEmpty(currentChildList) && mpVo.getTypeOfProduct() == 3) {
                        continue;
                    }
                    //子品
                    if(Collections3.isNotEmpty(currentChildList)) {
                        // Child scope rows take merchant id and name from the submitted parent,
                        // while child SKU rows further down take the merchant id stored on the
                        // child row.
                        for(ActivityAttendRecordMpPO child : currentChildList) {
                            PromotionScopeRecordPO scope = new PromotionScopeRecordPO();
                            // Child contentValue is the stored integer form, so it is divided by
                            // 100 for promPrice. Example: 1999 becomes 19.99; dividing by 100
                            // always terminates, and setScale only fixes two decimal places.
                            if (promotion.getContentType() == 1 || promotion.getContentType() == 9) {
                                // For content types 1 and 9 every child needs a positive stored
                                // value; error 050498 carries the child's name.
                                if (child.getContentValue() == null || child.getContentValue() <= 0) {
                                    throw OdyExceptionFactory.businessException("050498", child.getMpName());
                                }
                                scope.setPromPrice(new BigDecimal(child.getContentValue()).divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP));
                            }
                            scope.setPromotionId(promotion.getId());
                            scope.setScopeGroupId(1);
                            scope.setScopeType(1);
                            scope.setLimitRuleType(1);
                            scope.setMpId(child.getMpId());
                            scope.setMpCode(child.getMpCode());
                            scope.setMpName(child.getMpName());
                            scope.setProductId(child.getProductId());
                            scope.setCategoryId(child.getCategoryId());
                            scope.setCategoryName(child.getCategoryName());
                            scope.setMerchantId(mpVo.getMerchantId());
                            scope.setMerchantName(mpVo.getMerchantName());
                            scope.setIsMutex(0);
                            scope.setIsUplimit(1);
                            scope.setCompanyId(companyId);
                            scope.setStatus(1);
                            scope.setLockStatus(0);
                            scope.setTypeOfProduct(child.getTypeOfProduct());
                            scope.setSeriesParentId(child.getSeriesParentId());
                            scopes.add(scope);
                            //子品的单品规则
                            if(promotion.getPromType() == 1 || promotion.getPromType() == 7) {
                                if (child.getContentValue() == null || child.getContentValue() <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                                }

                                PromotionSingleRulePO single = new PromotionSingleRulePO();
                                single.setCompanyId(companyId);
                                single.setPromotionId(promotion.getId());
                                single.setMpId(child.getMpId());
                                single.setProductId(child.getProductId());
                                single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
                                single.setContentValue(child.getContentValue());
                                single.setTypeOfProduct(child.getTypeOfProduct());
                                single.setSeriesParentId(child.getSeriesParentId());
                                singleRules.add(single);
                            } else if (promotion.getPromType() == 13) {
                                // Presell children need all three prices positive; any failure
                                // throws 050499 carrying the child's name.
                                if (child.getPresellTotalPrice() == null || child.getPresellTotalPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", child.getMpName());
                                }
                                if (child.getPresellDownPrice() == null || child.getPresellDownPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", child.getMpName());
                                }
                                if (child.getPresellOffsetPrice() == null || child.getPresellOffsetPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", child.getMpName());
                                }
                                PromotionSingleRulePO single = new PromotionSingleRulePO();
                                single.setCompanyId(companyId);
                                single.setPromotionId(promotion.getId());
                                single.setMpId(child.getMpId());
                                single.setProductId(child.getProductId());
                                single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
                                single.setPresellTotalPrice(child.getPresellTotalPrice());
                                single.setPresellDownPrice(child.getPresellDownPrice());
                                single.setPresellOffsetPrice(child.getPresellOffsetPrice());
                                single.setPresellFinalStartTime(promotion.getPresellFinalStartTime());
                                single.setPresellFinalEndTime(promotion.getPresellFinalEndTime());
                                single.setDeliveryTime(promotion.getDeliveryTime());
                                single.setBookNum(child.getBookNum());
                                single.setTypeOfProduct(child.getTypeOfProduct());
                                single.setSeriesParentId(child.getSeriesParentId());
                                singleRules.add(single);
                            }
                            //保存所有渠道的子品
                            for (String channelCode : channelCodes) {
                                List<MerchantProductListByPageOutDTO> storeProducts = storeProductMap.get(child.getMpId());
                                if (Collections3.isEmpty(storeProducts)) {
                                    break;
                                }
                                for (MerchantProductListByPageOutDTO storeProduct : storeProducts) {
                                    PromotionSkuPO sku = new PromotionSkuPO();
                                    sku.setCompanyId(companyId);
                                    // mpId holds the store product's own id and mmpId the merchant
                                    // product id it was grouped under.
                                    sku.setMpId(storeProduct.getId());
                                    sku.setMmpId(storeProduct.getMpId());
                                    sku.setChannelCode(channelCode);
                                    sku.setMerchantId(child.getMerchantId());
                                    sku.setStoreMerchantId(storeProduct.getStoreId());
                                    sku.setProductId(child.getProductId());
                                    sku.setPromotionId(promotion.getId());
                                    sku.setSynStatus(0);
                                    sku.setTypeOfProduct(child.getTypeOfProduct());
                                    sku.setSeriesParentId(child.getSeriesParentId());
                                    skus.add(sku);
                                }
                            }
                        }
                    }

                    // Parent scope row: unlike children, its contentValue arrives from the request
                    // as a decimal and is used as promPrice without rescaling.
                    PromotionScopeRecordPO scope = new PromotionScopeRecordPO();
                    if (promotion.getContentType() == 1 || promotion.getContentType() == 9) {
                        if (mpVo.getContentValue() == null || mpVo.getContentValue().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050498", mpVo.getName());
                        }
                        scope.setPromPrice(mpVo.getContentValue());
                    }
                    scope.setPromotionId(promotion.getId());
                    scope.setScopeGroupId(1);
                    scope.setScopeType(1);
                    scope.setLimitRuleType(1);
                    scope.setMpId(mpVo.getMpId());
                    scope.setProductId(mpVo.getProductId());
                    scope.setMpCode(mpVo.getCode());
                    scope.setMpName(mpVo.getName());
                    scope.setCategoryId(mpVo.getCategoryId());
                    scope.setCategoryName(mpVo.getCategoryName());
                    scope.setMerchantId(mpVo.getMerchantId());
                    scope.setMerchantName(mpVo.getMerchantName());
                    scope.setIsMutex(0);
                    scope.setIsUplimit(1);
                    scope.setCompanyId(companyId);
                    scope.setStatus(1);
                    scope.setTypeOfProduct(mpVo.getTypeOfProduct());
                    scope.setSeriesParentId(mpVo.getSeriesParentId());
                    scope.setLockStatus(0);
                    scopes.add(scope);
                    // Promotion types 1 and 7 add channel limits and a priced single rule, type 13
                    // adds a plain limit and presell prices, and other types add only the scope
                    // and SKU rows.
                    if(promotion.getPromType() == 1 || promotion.getPromType() == 7) {
                        //渠道商品限购
                        PromotionLimitRulePO rule = new PromotionLimitRulePO();
                        // A limit rule is saved only when at least one of the two channel limits
                        // is positive; null limits are skipped, while zero or negative values
                        // throw.
                        boolean canSaveLimitRuleFalg = false;
                        if (mpVo.getChannelMerchantLimit() != null && mpVo.getChannelMerchantLimit() <= 0) {
                            //"商品【{0}】渠道的商户总限购必须大于0！"
                            throw OdyExceptionFactory.businessException("050500", mpVo.getName());
                        }
                        if (mpVo.getChannelMerchantLimit() != null && mpVo.getChannelMerchantLimit() > 0){
                            canSaveLimitRuleFalg = true;
                            rule.setChannelMerchantLimit(mpVo.getChannelMerchantLimit());
                            // One limit row per channel, using the default store id and a zero
                            // sale count; its ruleRef is filled only after the limit rules are
                            // inserted and read back.
                            if (Collections3.isNotEmpty(channelCodes)) {
                                for (String channelCode : channelCodes) {
                                    PromotionLimitPO limitPo = new PromotionLimitPO();
                                    limitPo.setPromotionId(promotion.getId());
                                    limitPo.setCompanyId(companyId);
                                    limitPo.setChannelMerchantLimit(mpVo.getChannelMerchantLimit());
                                    limitPo.setMerchantId(mpVo.getMerchantId());
                                    limitPo.setChannelCode(channelCode);
                                    limitPo.setStoreMerchantId(PromotionDict.DEFAULT_STORE_ID);
                                    limitPo.setChannelMerchantSaleCount(0);
                                    limitPo.setRuleType(0);
                                    limitPo.setLimitType(3);
                                    limitPo.setLimitRef(mpVo.getMpId());
                                    promLimits.add(limitPo);
                                }
                            }
                        }
                        if (mpVo.getChannelIndividualLimit() != null && mpVo.getChannelIndividualLimit() <= 0) {
                            //商品【{0}】渠道的每个ID总限购必须大于0！
                            throw OdyExceptionFactory.businessException("050501", mpVo.getName());
                        }
                        if (mpVo.getChannelIndividualLimit() != null && mpVo.getChannelIndividualLimit() > 0){
                            canSaveLimitRuleFalg = true;
                            rule.setChannelIndividualLimit(mpVo.getChannelIndividualLimit());
                        }
                        // At most one limit rule per product, holding whichever of the two channel
                        // limits are set.
                        if(canSaveLimitRuleFalg) {
                            rule.setPromotionId(promotion.getId());
                            rule.setCompanyId(companyId);
                            rule.setLimitType(3);
                            rule.setLimitRef(mpVo.getMpId());
                            rule.setRuleType(0);
                            limitRules.add(rule);
                        }

                        // For promotion types 1 and 7 the parent must carry a positive content
                        // value even when contentType is neither 1 nor 9.
                        if (mpVo.getContentValue() == null || mpVo.getContentValue().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        PromotionSingleRulePO single = new PromotionSingleRulePO();
                        single.setCompanyId(companyId);
                        single.setPromotionId(promotion.getId());
                        single.setMpId(mpVo.getMpId());
                        single.setProductId(mpVo.getProductId());
                        single.setTypeOfProduct(mpVo.getTypeOfProduct());
                        single.setSeriesParentId(mpVo.getSeriesParentId());
                        single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
                        // The decimal is turned into the stored integer: contentType 2 times 10,
                        // types 1 and 3 times 100, and intValue drops any further digits. Example:
                        // 8.5 becomes 85, 19.99 becomes 1999, 19.995 becomes 1999. Any other
                        // content type leaves contentValue unset.
                        if(promotion.getContentType() == 2) {
                            single.setContentValue(mpVo.getContentValue().multiply(BigDecimal.TEN).intValue());
                        } else if(promotion.getContentType() == 3 || promotion.getContentType() == 1) {
                            //数据库实际存分为单位的数
                            single.setContentValue(mpVo.getContentValue().multiply(new BigDecimal("100")).intValue());
                        }
                        singleRules.add(single);
                    } else if (promotion.getPromType() == 13) {
                        // Promotion type 13 uses the plain individual limit instead of the channel
                        // limits; null means no limit rule, a non-positive value throws.
                        if(mpVo.getIndividualLimit() != null && mpVo.getIndividualLimit() <= 0) {
                            //商品【{0}】渠道的每个ID总限购必须大于0！
                            throw OdyExceptionFactory.businessException("050502", mpVo.getName());
                        } else if(mpVo.getIndividualLimit() != null && mpVo.getIndividualLimit() > 0) {
                            PromotionLimitRulePO rule = new PromotionLimitRulePO();
                            rule.setPromotionId(promotion.getId());
                            rule.setCompanyId(companyId);
                            rule.setLimitType(3);
                            rule.setLimitRef(mpVo.getMpId());
                            rule.setIndividualLimit(mpVo.getIndividualLimit());
                            rule.setRuleType(0);
                            limitRules.add(rule);
                        }
                        // On approval the parent's presell prices are checked here; other statuses
                        // check them again below when the record values are built.
                        if(mpVo.getPresellTotalPrice() == null || mpVo.getPresellTotalPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        if(mpVo.getPresellDownPrice() == null || mpVo.getPresellDownPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        if(mpVo.getPresellOffsetPrice() == null || mpVo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        PromotionSingleRulePO single = new PromotionSingleRulePO();
                        single.setCompanyId(companyId);
                        single.setPromotionId(promotion.getId());
                        single.setMpId(mpVo.getMpId());
                        single.setProductId(mpVo.getProductId());
                        single.setAgentLevelId(BackPromotionConstant.AGENT_NOT);
                        single.setPresellTotalPrice(mpVo.getPresellTotalPrice());
                        single.setPresellDownPrice(mpVo.getPresellDownPrice());
                        single.setPresellOffsetPrice(mpVo.getPresellOffsetPrice());
                        single.setPresellFinalStartTime(promotion.getPresellFinalStartTime());
                        single.setPresellFinalEndTime(promotion.getPresellFinalEndTime());
                        single.setDeliveryTime(promotion.getDeliveryTime());
                        single.setBookNum(mpVo.getBookNum());
                        single.setTypeOfProduct(mpVo.getTypeOfProduct());
                        single.setSeriesParentId(mpVo.getSeriesParentId());
                        singleRules.add(single);
                    }

                    // Same channel-by-store expansion as for children, keyed by the parent's mp
                    // id.
                    for (String channelCode : channelCodes) {
                        List<MerchantProductListByPageOutDTO> storeProducts = storeProductMap.get(mpVo.getMpId());
                        if (Collections3.isEmpty(storeProducts)) {
                            break;
                        }
                        for (MerchantProductListByPageOutDTO storeProduct : storeProducts) {
                            PromotionSkuPO sku = new PromotionSkuPO();
                            sku.setCompanyId(companyId);
                            sku.setMpId(storeProduct.getId());
                            sku.setMmpId(storeProduct.getMpId());
                            sku.setChannelCode(channelCode);
                            sku.setMerchantId(mpVo.getMerchantId());
                            sku.setStoreMerchantId(storeProduct.getStoreId());
                            sku.setProductId(mpVo.getProductId());
                            sku.setPromotionId(promotion.getId());
                            sku.setSynStatus(0);
                            sku.setTypeOfProduct(mpVo.getTypeOfProduct());
                            sku.setSeriesParentId(mpVo.getSeriesParentId());
                            skus.add(sku);
                        }
                    }
                }
                // Built for every product that passed the skip check, whatever the status; only
                // statuses 2, -1 and 4 add values, so an approval record changes status alone.
                ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
                //2:已提交;
                //3:已通过;
                //4:已驳回;
                recordMp.setStatus(status);
                recordMp.setMpId(mpVo.getMpId());
                recordMp.setMpCode(mpVo.getCode());
                // Record values scale differently from the single rule above: contentType 2 by 10
                // and every other content type by 100. Example: contentType 9 with 12.3 stores
                // 1230.
                if (status == 2 || status == -1 || status == 4) {
                    if (promotion.getPromType() == 1 || promotion.getPromType() == 7) {
                        if (mpVo.getContentValue() == null || mpVo.getContentValue().compareTo(BigDecimal.ZERO) <= 0) {
                            //商品【{0}】设置的活动价必须大于0！
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }

                        //数据库实际存分为单位的数
                        if (promotion.getContentType() == 2) {
                            recordMp.setContentValue(mpVo.getContentValue().multiply(BigDecimal.TEN).intValue());
                        } else {
                            recordMp.setContentValue(mpVo.getContentValue().multiply(new BigDecimal("100")).intValue());
                        }
                        // Stock is kept only when the promotion's seckill flag is 1; otherwise it
                        // stays unset and the selective update leaves the stored stock alone.
                        if (promotion.getIsSeckill() != null && promotion.getIsSeckill() == 1) {
                            //秒杀保存库存
                            recordMp.setStock(mpVo.getStockLimit());
                        }
                        recordMp.setIndividualLimit(mpVo.getIndividualLimit());
                    } else if (promotion.getPromType() == 13) {
                        if(mpVo.getPresellTotalPrice() == null || mpVo.getPresellTotalPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        if(mpVo.getPresellDownPrice() == null || mpVo.getPresellDownPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        if(mpVo.getPresellOffsetPrice() == null || mpVo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                        }
                        recordMp.setPresellTotalPrice(mpVo.getPresellTotalPrice());
                        recordMp.setPresellDownPrice(mpVo.getPresellDownPrice());
                        recordMp.setPresellOffsetPrice(mpVo.getPresellOffsetPrice());
                        recordMp.setIndividualLimit(mpVo.getIndividualLimit());
                        recordMp.setBookNum(mpVo.getBookNum());
                    }
                }
                updateMps.add(recordMp);
                //子品记录
                if(Collections3.isNotEmpty(mpVo.getChildMpList())) {
                    for (ActivityAttendRecordMpVO vo : mpVo.getChildMpList()) {
                        ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
                        record.setStatus(status);
                        record.setMpId(vo.getMpId());
                        record.setMpId(vo.getMpId());
                        record.setMpCode(vo.getCode());
                        if (status == 2 || status == -1 || status == 4) {
                            if (promotion.getPromType() == 1 || promotion.getPromType() == 7) {
                                if (vo.getContentValue() == null || vo.getContentValue().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", mpVo.getName());
                                }

                                //数据库实际存分为单位的数
                                if (promotion.getContentType() == 2) {
                                    record.setContentValue(vo.getContentValue().multiply(BigDecimal.TEN).intValue());
                                } else {
                                    record.setContentValue(vo.getContentValue().multiply(new BigDecimal("100")).intValue());
                                }
                            } else if (promotion.getPromType() == 13) {
                                if(vo.getPresellTotalPrice() == null || vo.getPresellTotalPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", vo.getName());
                                }
                                if(vo.getPresellDownPrice() == null || vo.getPresellDownPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", vo.getName());
                                }
                                if(vo.getPresellOffsetPrice() == null || vo.getPresellOffsetPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                    throw OdyExceptionFactory.businessException("050499", vo.getName());
                                }
                                record.setPresellTotalPrice(vo.getPresellTotalPrice());
                                record.setPresellDownPrice(vo.getPresellDownPrice());
                                record.setPresellOffsetPrice(vo.getPresellOffsetPrice());
                                record.setBookNum(vo.getBookNum());
                            }
                        }
                        updateMps.add(record);
                    }
                } else {
                    //没有子品，子品跟着父品更新
                    ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
                    // Only seriesParentId, the values and the status are set; the later selective
                    // update picks child rows by seriesParentId, so unset fields stay untouched.
                    mpPo.setSeriesParentId(recordMp.getMpId());
                    mpPo.setPresellTotalPrice(recordMp.getPresellTotalPrice());
                    mpPo.setPresellDownPrice(recordMp.getPresellDownPrice());
                    mpPo.setPresellOffsetPrice(recordMp.getPresellOffsetPrice());
                    mpPo.setBookNum(recordMp.getBookNum());
                    mpPo.setContentValue(recordMp.getContentValue());
                    mpPo.setStatus(recordMp.getStatus());
                    updateNotSelectedMps.add(mpPo);
                }
            }

            // Promotion rows are written only on approval, in this order: scopes, limit rules,
            // single rules, limits, then SKUs.
            if(status == 3) {
                promotionScopeRecordDao.batchInsert(scopes);
                if (Collections3.isNotEmpty(limitRules)) {
                    promotionLimitRuleDao.batchInsert(limitRules);
                }
                if (Collections3.isNotEmpty(singleRules)) {
                    promotionSingleRuleDao.batchInsert(singleRules);
                }

                if (Collections3.isNotEmpty(promLimits)) {
                    // Limit rows need the ids of the limit rules just inserted, so the rules are
                    // read back by promotion and limitRef and each limit takes the first rule with
                    // the same limitRef. If no rule comes back, no limit row is inserted.
                    PromotionLimitRulePOExample example = new PromotionLimitRulePOExample();
                    example.createCriteria().andPromotionIdEqualTo(promotion.getId()).andLimitRefIn(Collections3.extractToList(promLimits, "limitRef"));
                    List<PromotionLimitRulePO> limits = promotionLimitRuleDao.selectByExample(example);
                    if (Collections3.isNotEmpty(limits)) {
                        for (PromotionLimitPO promotionLimitPo : promLimits) {
                            for (PromotionLimitRulePO promotionLimitRulePo : limits) {
                                if (promotionLimitPo.getLimitRef().equals(promotionLimitRulePo.getLimitRef())) {
                                    promotionLimitPo.setRuleRef(promotionLimitRulePo.getId());
                                    break;
                                }
                            }
                        }

                        promotionLimitDao.batchInsert(promLimits);
                    }
                }

                if (Collections3.isNotEmpty(skus)) {
                    promotionSkuDao.batchInsert(skus);
                    // The distinct store product ids of the new SKUs are kept for cache eviction,
                    // which runs only after the record updates have passed their count check.
                    cacheMpIds = Collections3.extractToList(skus, "mpId");
                    cacheMpIds = Collections3.getUniqueList(cacheMpIds);
                }
                //更新缓存
                if (promotion.getIsSeckill() != null && promotion.getIsSeckill() == 1) {
                    // Seckill promotions also drop the whole promotion mp cache entry.
                    PromotionCache.removePromotionMpCache(promotion.getId());
                }
            }
        }  else if(type == 2) { //拼购
            // The groupon theme is loaded once and then reused as the template object for every
            // new theme this call inserts.
            PatchGrouponThemePO theme = patchGrouponThemeDao.selectByPrimaryKey(refId);
            if(null == theme) {
                //"拼购活动不存在！"
                throw OdyExceptionFactory.businessException("050503");
            }
            if(theme.getStatus() != 4 && theme.getStatus() != 2) {
                //"活动不是已提交或已完成状态才能审核通过！"
                throw OdyExceptionFactory.businessException("050504");
            }
            // oldThemeId keeps the original key; clearing id lets the insert create a new row, and
            // activityAttendId and canCreateActivity mark the copy as belonging to this attend.
            Long oldThemeId = theme.getId();
            theme.setId(null);
            theme.setActivityAttendId(activityAttendId);
            theme.setCanCreateActivity(PatchGrouponConstant.CAN_NOT_CREATE_ACTIVITY);

            // Both maps stay empty unless status is 3 and the theme type is 0; insertGrouponMps
            // reads and extends selectedSeriesThemeMap across loop iterations.
            Map<Long, Long> selectedSeriesThemeMap = new HashMap<>();
            Map<Long, Long> newActivitySeriesMps = new HashMap<>();

            // For theme type 1 this may become an existing theme of this merchant, which
            // insertGrouponMps then reuses instead of inserting.
            Long id = null;
                // Theme preparation runs only on approval; for other statuses no theme is read or
                // written.
                if(status ==3 ) {
                // Type 0 themes are split by product series: themes already created for this
                // attend are gathered so a new product of a series already present joins that
                // series' theme.
                if (0 == theme.getType()) {
                    theme.setRefParentGroupId(oldThemeId);
                    PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
                    example.createCriteria().andActivityAttendIdEqualTo(activityAttendId);
                    List<PatchGrouponThemePO> themsList = patchGrouponThemeDao.selectByExample(example);
                    //已参加该活动的拼购商品
                    List<PatchGrouponMpPO> grouponMpList = new ArrayList<>();
                    if(Collections3.isNotEmpty(themsList)) {
                        List<Long> themeIds = Collections3.extractToList(themsList, "id");
                        PatchGrouponMpPOExample mpExample = new PatchGrouponMpPOExample();
                        mpExample.createCriteria().andRefPatchGrouponThemeIn(themeIds);
                        grouponMpList = patchGrouponMpDao.selectByExample(mpExample);
                    }
                    //商品对应的系列品
                    Map<Long, Long> hasInActivity = new HashMap<>();
                    //拼购商品映射
                    Map<Long, PatchGrouponMpPO> grouponMpMap =new HashMap<>();
                    if(Collections3.isNotEmpty(grouponMpList)) {
                        List<Long> mpIds = Collections3.extractToList(grouponMpList,"mpId");
                        // Each existing groupon product is mapped to its series, which is its
                        // parent id or, with no parent, itself.
                        hasInActivity = mapMpIdToSeriesId(mpIds);
                        grouponMpMap =  Collections3.extractToMap(grouponMpList, "mpId");
                    }
                    //系列品到拼购活动的映射
                    if(!Collections3.isEmpty(hasInActivity)) {
                        // Builds series id to theme id. Example: existing mp 11 with parent 10
                        // sits in theme 500, so the map gets {10: 500}; a new product 12 whose
                        // parent is also 10 is later placed in theme 500.
                        for(Map.Entry<Long, Long> entry1 : hasInActivity.entrySet()) {
                            if(entry1.getValue() != null) {
                                Long mpId = entry1.getKey();
                                if(grouponMpMap != null && grouponMpMap.get(mpId) != null) {
                                    selectedSeriesThemeMap.put(entry1.getValue(), grouponMpMap.get(mpId).getRefPatchGrouponTheme());
                                }
                            }
                        }
                    }
                    List<Long> newMpIds = Collections3.extractToList(mpList,"mpId");
                    // Series of the products in this request, looked up in one remote call.
                    newActivitySeriesMps = mapMpIdToSeriesId(newMpIds);

                } else {
                    // Type 1 themes share one theme per merchant: if this merchant already has a
                    // groupon product in a theme of this attend, that theme id is reused.
                    if (1 == theme.getType()) {
                        theme.setRefParentGroupId(oldThemeId);
                        PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
                        example.createCriteria().andActivityAttendIdEqualTo(activityAttendId);
                        List<PatchGrouponThemePO> themsList = patchGrouponThemeDao.selectByExample(example);

                        if (Collections3.isNotEmpty(themsList)) {
                            List<Long> themeIds = Collections3.extractToList(themsList, "id");
                            Long merchantId = activityVO.getMerchantId();
                            PatchGrouponMpPOExample mpExample = new PatchGrouponMpPOExample();
                            mpExample.createCriteria().andRefPatchGrouponThemeIn(themeIds).andMerchantIdEqualTo(merchantId);
                            List<PatchGrouponMpPO> mps = patchGrouponMpDao.selectByExample(mpExample);
                            if (Collections3.isNotEmpty(mps)) {
                                // Only the first matching row counts; its theme becomes the
                                // starting id passed into insertGrouponMps.
                                id = mps.get(0).getRefPatchGrouponTheme();
                            }
                        }
                    }

                }
            }

            // For each product: on approval a theme is chosen or created and its rows inserted
            // straight away, then for every status the record update is built.
            for(ActivityAttendRecordMpVO mpVo : mpList) {
                if (status == 3) {

                    List<ActivityAttendRecordMpPO> currentChildList = null;
                    if (Collections3.isEmpty(seriesParentMap) == false) {
                        currentChildList = seriesParentMap.get(mpVo.getMpId());
                    }
                    if (Collections3.isEmpty(currentChildList) && mpVo.getTypeOfProduct() == 3) {
                        continue;
                    }
                    // The returned id is passed back in for the next product, so with type 1 every
                    // product after the first lands in the same theme. Throws when the stock limit
                    // or price is not positive.
                    id = insertGrouponMps(mpVo, theme, mpVo.getMerchantId(), activityVO.getMerchantName(), companyId, selectedSeriesThemeMap, newActivitySeriesMps, id, currentChildList, activityVO.getActivityAttendRecordId(), oldThemeId);
                }
                    ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
                    recordMp.setStatus(activityVO.getStatus());
                    recordMp.setMpId(mpVo.getMpId());
                    recordMp.setMpCode(mpVo.getCode());
                    // Groupon values always scale by 100 and the stock limit is saved as stock;
                    // approval saves neither.
                    if (status == 2 || status == -1 || status == 4) {
                        if (mpVo.getContentValue() == null || mpVo.getContentValue().compareTo(BigDecimal.ZERO) <= 0) {
                            throw OdyExceptionFactory.businessException("050505", mpVo.getName());
                        }
                        //数据库实际存分为单位的数
                        recordMp.setContentValue(mpVo.getContentValue().multiply(new BigDecimal("100")).intValue());
                        recordMp.setStock(mpVo.getStockLimit());
                    }
                    updateMps.add(recordMp);

                if(Collections3.isNotEmpty(mpVo.getChildMpList())) {
                    for (ActivityAttendRecordMpVO vo : mpVo.getChildMpList()) {
                        ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
                        record.setStatus(status);
                        record.setMpId(vo.getMpId());
                        record.setMpCode(vo.getCode());
                        // Children carry no stock value, so the selective update leaves their
                        // stock column as it was.
                        record.setStock(null);
                        if (status == 2 || status == -1 || status == 4) {
                            if (vo.getContentValue() == null || vo.getContentValue().compareTo(BigDecimal.ZERO) <= 0) {
                                throw OdyExceptionFactory.businessException("050505", vo.getName());
                            }
                            //数据库实际存分为单位的数
                            record.setContentValue(vo.getContentValue().multiply(new BigDecimal("100")).intValue());
                        }
                        updateMps.add(record);
                    }
                } else {
                    //没有子品，子品跟着父品更新
                    ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
                    // Groupon templates carry only the stored value and the status onto the
                    // children.
                    mpPo.setContentValue(recordMp.getContentValue());
                    mpPo.setSeriesParentId(recordMp.getMpId());
                    mpPo.setStatus(recordMp.getStatus());
                    updateNotSelectedMps.add(mpPo);
                }
            }
        }  else if(type == 3) { //砍价

            CutPriceThemePO theme = cutPriceThemeDao.selectByPrimaryKey(refId);
            if(null == theme) {
                //"砍价活动不存在！"
                throw OdyExceptionFactory.businessException("050506");
            }
            // Only cut-price themes in status 4 accept products; otherwise 050507 is thrown.
            if(theme.getStatus() != 4) {
                throw OdyExceptionFactory.businessException("050507");
            }
            // All submitted ids, including ones skipped later, go into the single base info call
            // made below.
            List<Long> mpIds = Collections3.extractToList(mpList, "mpId");

            Map<Long, ProductBaseDTO> baseInfoMap = null;
            boolean hasProcess = false;
            // On approval each product and its stored children are inserted as cut-price rows
            // inside the loop, one batch per product, before its record update is built.
            for(ActivityAttendRecordMpVO mpVo : mpList) {
                if (status == 3) {
                    List<ActivityAttendRecordMpPO> currentChildList = null;
                    if (Collections3.isEmpty(seriesParentMap) == false) {
                        currentChildList = seriesParentMap.get(mpVo.getMpId());
                    }
                    if (Collections3.isEmpty(currentChildList) && mpVo.getTypeOfProduct() == 3) {
                        continue;
                    }
                    // Base info is fetched lazily, once per call and only when the first product
                    // actually needs inserting, so calls with a status other than 3 make no remote
                    // call. An empty result throws 050508.
                    if (hasProcess == false) {
                        List<ProductBaseDTO> baseInfoList = merchantProductRemoteService.getMpWithMainPic(mpIds, companyId, null);
                        if (baseInfoList == null || baseInfoList.isEmpty()) {
                            //"砍价活动找不到对应的商品！"
                            throw OdyExceptionFactory.businessException("050508");
                        }
                        baseInfoMap = Collections3.extractToMap(baseInfoList, "id");
                        hasProcess = true;
                    }
                    Long seriesId = null;
                    ProductBaseDTO baseInfo = null;
                    if (baseInfoMap != null && baseInfoMap.get(mpVo.getMpId()) != null) {
                        baseInfo = baseInfoMap.get(mpVo.getMpId());
                        // seriesId comes from the product's merchantSeriesId and stays null when
                        // base info has no entry for the product.
                        seriesId = baseInfo.getMerchantSeriesId();
                    }
                    insertCutPriceMps(mpVo, theme, mpVo.getMerchantId(), activityVO.getMerchantName(), seriesId, companyId, currentChildList);
                }
                    ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
                    recordMp.setStatus(activityVO.getStatus());
                    recordMp.setMpId(mpVo.getMpId());
                    recordMp.setMpCode(mpVo.getCode());
                    // Start and end price must both be positive with start strictly greater.
                    // Example: start 50 and end 10 pass; start 10 and end 10 throw 050511.
                    if (status == 2 || status == -1 || status == 4) {
                        if (mpVo.getStartPrice() == null || mpVo.getStartPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            //商品【{0}】起始价必须大于0！
                            throw OdyExceptionFactory.businessException("050509", mpVo.getName());
                        }

                        if (mpVo.getEndPrice() == null || mpVo.getEndPrice().compareTo(BigDecimal.ZERO) <= 0) {
                            //商品【{0}】底价必须大于0！
                            throw OdyExceptionFactory.businessException("050510", mpVo.getName());
                        }
                        if ( mpVo.getStartPrice().compareTo(mpVo.getEndPrice()) <= 0) {
                            //商品【{0}】起始价必须大于底价！
                            throw OdyExceptionFactory.businessException("050511", mpVo.getName());
                        }
                        //保存起止价格
                        recordMp.setStartPrice(mpVo.getStartPrice());
                        recordMp.setEndPrice(mpVo.getEndPrice());
                        recordMp.setIndividualLimit(mpVo.getIndividualLimit());
                        // A missing stock limit is stored as 0 on the record, whereas
                        // insertCutPriceMps treats null or 0 as no sale limit.
                        recordMp.setStock(mpVo.getStockLimit() == null ? 0 : mpVo.getStockLimit());
                    }
                    updateMps.add(recordMp);


                // Explicit children keep their own start and end price, with the same three checks
                // as the parent.
                if(Collections3.isNotEmpty(mpVo.getChildMpList())) {
                    for (ActivityAttendRecordMpVO vo : mpVo.getChildMpList()) {
                        ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
                        record.setStatus(status);
                        record.setMpId(vo.getMpId());
                        record.setMpId(vo.getMpId());
                        record.setMpCode(vo.getCode());
                        if (status == 2 || status == -1 || status == 4) {
                            if (vo.getStartPrice() == null || vo.getStartPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                //商品【{0}】起始价必须大于0！
                                throw OdyExceptionFactory.businessException("050509", vo.getName());
                            }

                            if (vo.getEndPrice() == null || vo.getEndPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                //商品【{0}】底价必须大于0！
                                throw OdyExceptionFactory.businessException("050510", vo.getName());
                            }
                            if ( vo.getStartPrice().compareTo(vo.getEndPrice()) <= 0) {
                                //商品【{0}】起始价必须大于底价！
                                throw OdyExceptionFactory.businessException("050511", vo.getName());
                            }
                            record.setStartPrice(vo.getStartPrice());
                            record.setEndPrice(vo.getEndPrice());
                        }
                        updateMps.add(record);
                    }
                } else {
                    //没有子品，子品跟着父品更新
                    ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
                    // Cut-price templates copy start price, end price and status onto the
                    // children.
                    mpPo.setSeriesParentId(recordMp.getMpId());
                    mpPo.setStartPrice(recordMp.getStartPrice());
                    mpPo.setEndPrice(recordMp.getEndPrice());
                    mpPo.setStatus(recordMp.getStatus());
                    updateNotSelectedMps.add(mpPo);
                }
            }

        }
        // On approval one operation log goes out for the whole count, then one per record update.
        if (status == 3) {
            omqRemoteService.sendOpLog("activity_attend_record_mp", "update", 0L, "\u8d22\u52a1\u5ba1\u6838\u901a\u8fc7%\u4e2a\u5546\u54c1", updateMps.size(), null);

            for (ActivityAttendRecordMpPO recordMp : updateMps) {
                omqRemoteService.sendOpLog("activity_attend_record_mp", "update", recordMp.getId(), "\u62a5\u540d\u5546\u54c1\u8d22\u52a1\u5ba1\u6838\u901a\u8fc7", recordMp.getMpId(), recordMp.getMpCode());
            }
        }
        // One shared value object carries only time, user and status; the selective updates below
        // write just those columns.
        ActivityAttendRecordMpPO updateValue = new ActivityAttendRecordMpPO();
        updateValue.setUpdateTime(new Date());
        updateValue.setUpdateUserid(getCurrentUserId());
        updateValue.setStatus(status);
        ActivityAttendRecordMpPOExample recordMpPoExample = new ActivityAttendRecordMpPOExample();
        ActivityAttendRecordMpPOExample.Criteria criteria = recordMpPoExample.createCriteria();
        // Children that follow a parent are moved first, picked by seriesParentId; on approval
        // only rows still in status 1 or 2 change.
        if(Collections3.isNotEmpty(updateNotSelectedMps)) {
            List<Long> updateParentIds = Collections3.extractToList(updateNotSelectedMps, "seriesParentId");
            criteria.andActivityAttendIdEqualTo(activityAttendId).andSeriesParentIdIn(updateParentIds);
            if (status == 3) {
                criteria.andStatusIn(Arrays.asList(1, 2));
            }
            // Runs only when some product was sent without children; the row count of this update
            // is not checked.
            activityAttendRecordMpDao.updateByExampleSelective(updateValue, recordMpPoExample);
        }

        //更新商品本身
        List<Long> updateMpIds = Collections3.extractToList(updateMps, "mpId");
        // A fresh example is needed because the previous criteria already hold the seriesParentId
        // filter.
        recordMpPoExample = new ActivityAttendRecordMpPOExample();
        criteria = recordMpPoExample.createCriteria();
        // Deleted rows are excluded, and on approval rows not in status 1 or 2 are left alone.
        criteria.andActivityAttendIdEqualTo(activityAttendId).andMpIdIn(updateMpIds).andIsDeletedEqualTo(0);
        if(status == 3) {
            criteria.andStatusIn(Arrays.asList(1, 2));
        }
        // The count must match the number of record updates, else the mismatch is logged and
        // 050512 thrown. Example: five records where one already has status 3 update four rows and
        // throw.
        int count = activityAttendRecordMpDao.updateByExampleSelective(updateValue, recordMpPoExample);
        if(count != updateMps.size()) {
            logger.error("\u60a8\u64cd\u4f5c\u7684\u5546\u54c1\u5217\u8868\u72b6\u6001\u5df2\u7ecf\u53d1\u751f\u6539\u53d8\uff0c\u8bf7\u91cd\u65b0\u67e5\u8be2\u540e\u518d\u8fdb\u884c\u64cd\u4f5c\uff01"
                              + "activityAttendId=" + activityAttendId
                              + ",countParent=" + count
                              + ",updateMps.size()=" + updateMps.size());
            throw OdyExceptionFactory.businessException("050512");
        }
        // Submit, reject and -1 also save each product's checked values, and a parent's values on
        // the children that follow it.
        if (status == 2 || status == -1 || status == 4) {
            // Values are written after the status update, one statement per product, so each row
            // ends with both its new status and its values.
            for (ActivityAttendRecordMpPO recordMp : updateMps) {
                recordMpPoExample = new ActivityAttendRecordMpPOExample();
                recordMpPoExample.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andMpIdEqualTo(recordMp.getMpId()).andIsDeletedEqualTo(0);
                // Each record object is the selective update value, so only the fields set while
                // looping are written.
                activityAttendRecordMpDao.updateByExampleSelective(recordMp, recordMpPoExample);
            }
            for (ActivityAttendRecordMpPO mpPo : updateNotSelectedMps) {
                recordMpPoExample = new ActivityAttendRecordMpPOExample();
                recordMpPoExample.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andSeriesParentIdEqualTo(mpPo.getSeriesParentId());
                // Templates write the listed values onto every stored child of the parent in this
                // attend, without a deleted-row or status filter.
                activityAttendRecordMpDao.updateByExampleSelective(mpPo, recordMpPoExample);
            }
        }
        // Cache eviction is the last step, after every record row is updated.
        if(Collections3.isNotEmpty(cacheMpIds)) {
            //删除活动促销对应的渠道商品缓存
            PromotionCache.removePromotionSkuCache(cacheMpIds, companyId);
        }
        return true;
    }

    /**
     * Finds the registration records of the audited merchants in this attend and company, adds
     * promotion merchant rows of merchant type for them and of store type for each store they
     * signed up, saves the new ones, and returns every store id. Store rules are MktUseRule rows
     * with refType 9 and the store rule type, whose themeRef is a record id and whose limitRef is
     * a store id.
     */
    public List<Long> collectStoreIds(Long activityAttendId, Long promotionId, List<Long> auditMerchantIds) {
        //参与的门店
        List<Long> storeIdList = Lists.newArrayList();
        //待插入的促销商户门店
        List<PromotionMerchantPO> merchantPoList = Lists.newArrayList();
        //根据该活动id和参与商户查询报名商户
        ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
        example.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andCompanyIdEqualTo(SystemContext.getCompanyId()).andMerchantIdIn(auditMerchantIds);
        // Merchant ids are taken from the records found, so audited merchants without a record get
        // no promotion merchant row.
        List<ActivityAttendRecordPO> aarp = activityAttendRecordDao.selectByExample(example);
        if (Collections3.isEmpty(aarp)) {
            //审核的商户没有报名！
            throw OdyExceptionFactory.businessException("050513");
        }
        //报名商户
        List<Long> activityAttendRecordIds = Collections3.extractToList(aarp, "id");
        //报名商户id
        List<Long> merchantIds = Collections3.extractToList(aarp, "merchantId");
        //添加到促销商户表
        buildPromotionMerchants(merchantIds, PromotionDict.PROMOTION_MERCHANT_MERCHANT_TYPE_MERCHANT, merchantPoList, promotionId);

        //根据报名商户id 查询参与门店
        MktUseRulePOExample ruleExample = new MktUseRulePOExample();
        ruleExample.createCriteria().andRefTypeEqualTo(9).andRuleTypeEqualTo(MktConstant.RULE_TYPE_STORE).andThemeRefIn(activityAttendRecordIds);
        List<MktUseRulePO> mktUseRulePoList = mktUseRuleDao.selectByExample(ruleExample);
        if (Collections3.isEmpty(mktUseRulePoList)) {
            //审核的商户没有报名的门店
            throw OdyExceptionFactory.businessException("050514");
        }

        // Groups the store rules by the registration record they belong to.
        Map<Long, List<MktUseRulePO>> themeRef = Collections3.partitionByProperty(mktUseRulePoList, "themeRef");

        // Records with no store rule add nothing. Example: records 7 and 8 where only 7 has rules
        // with limitRef 101 and 102 return [101, 102] and add two store rows.
        for (Long recordId : activityAttendRecordIds) {
            List<MktUseRulePO> rulePoList = themeRef.get(recordId);
            if (Collections3.isEmpty(rulePoList)) {
                continue;
            }
            //这个商户参与的门店
            List<Long> storeIds = Collections3.extractToList(rulePoList, "limitRef");
            buildPromotionMerchants(storeIds, PromotionDict.PROMOTION_MERCHANT_MERCHANT_TYPE_STORE, merchantPoList, promotionId);
            //全部参与的门店
            storeIdList.addAll(storeIds);
        }
        //保存参与的门店
        if (Collections3.isNotEmpty(merchantPoList)) {
            savePromotionMerchants(merchantPoList, promotionId);
        }
        return storeIdList;
    }

    /**
     * Inserts only the rows whose merchantId has no live row for this promotion and company yet;
     * the match uses merchantId alone, whatever the merchant type, and compares against stored
     * rows only.
     */
    public void savePromotionMerchants(List<PromotionMerchantPO> merchantPoList, Long promotionId) {
        List<Long> merchantIdList = Collections3.extractToList(merchantPoList, "merchantId");
        PromotionMerchantPOExample pmExampleProm = new PromotionMerchantPOExample();
        PromotionMerchantPOExample.Criteria pmCriteriaProm = pmExampleProm.createCriteria();
        // Only not-deleted rows of this company count as existing.
        pmCriteriaProm.andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIdList).andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);
        List<PromotionMerchantPO> promMerchantList = promotionMerchantDao.selectByExample(pmExampleProm);
        Map<Long, PromotionMerchantPO> merchantId2PoMap = Maps.newHashMap();
        if (Collections3.isNotEmpty(promMerchantList)) {
            merchantId2PoMap = Collections3.extractToMap(promMerchantList, "merchantId");
        }
        List<PromotionMerchantPO> pmPromList = new ArrayList<>();
        for (PromotionMerchantPO bm : merchantPoList) {
            PromotionMerchantPO existPromotionMerchantPo = merchantId2PoMap.get(bm.getMerchantId());
            if (existPromotionMerchantPo == null) {
                pmPromList.add(bm);
            }
        }
        if (Collections3.isNotEmpty(pmPromList)) {
            promotionMerchantDao.batchInsert(pmPromList);
        }
    }

    /**
     * Appends one row per id to the caller's list, tagged with the given merchant type and
     * merchantIndicator 2; an empty id list adds nothing and nothing is saved here.
     */
    public void buildPromotionMerchants(List<Long> merchantOrStoreIds, Integer merchantType, List<PromotionMerchantPO> merchantPoList, Long promotionId) {
        Long companyId = SystemContext.getCompanyId();
        if (Collections3.isEmpty(merchantOrStoreIds)) {
            return;
        }
        for (Long merOrStorId : merchantOrStoreIds) {
            PromotionMerchantPO pm = new PromotionMerchantPO();
            pm.setPromotionId(promotionId);
            pm.setCompanyId(companyId);
            pm.setMerchantId(merOrStorId);
            pm.setMerchantType(merchantType);
            pm.setMerchantIndicator(2);
            merchantPoList.add(pm);
        }
    }

    /**
     * 异步更新拼购价格区间
     */
    @Override
    public void updatePatchGrouponPriceWithTx(ActivityAttendMpAuditRequestVO activityVO){
        // Acts only on groupon attends with refType 2; other types return without work.
        Long activityAttendId = activityVO.getActivityAttendId();
        ActivityAttendPO activity = activityAttendDao.selectByPrimaryKey(activityAttendId);
        if(null == activity) {
            // ID:050494,MESSAGE:找不到活动主题;
            throw OdyExceptionFactory.businessException("050494");
        }
        Integer type = activity.getRefType();
        if(type == 2) {
            Long companyId = SystemContext.getCompanyId();
            Long merchantId = activityVO.getMerchantId();
            PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
            // Themes of this attend in this company; with none, no task is submitted.
            example.createCriteria().andActivityAttendIdEqualTo(activityAttendId).andCompanyIdEqualTo(companyId);
            List<PatchGrouponThemePO> themsList = patchGrouponThemeDao.selectByExample(example);
            if(Collections3.isNotEmpty(themsList)) {
                List<Long> themeIds = Collections3.extractToList(themsList, "id");
                // The price refresh runs on a pool thread, so this method returns before it
                // finishes, and failures are only logged and never reach the caller.
                ThreadPoolManageUtils.getPatchGrouponPriceThreadPool().submit(() -> {
                    try {
                        // The company id is set on the pool thread before any DAO call, since the
                        // task runs apart from the calling thread.
                        SystemContext.setCompanyId(companyId);
                        logger.info("updatePatchGrouponPrice by activityId:"+ activityAttendId);
                        Map<String, Object> paramMap = Maps.newHashMap();
                        paramMap.put("companyId", companyId);
                        paramMap.put("themeIds", themeIds);
                        paramMap.put("productTypeList", PatchGrouponConstant.TYPE_OF_PRODUCT_VIR);
                        paramMap.put("merchantId", merchantId);
                        // Queries, per theme, the lowest-priced groupon product of the given
                        // product types for this merchant; themes with no row keep the price they
                        // were loaded with, yet are still passed to the update.
                        List<PatchGrouponMpPO> grouponMpPoList = patchGrouponMpDao.queryPatchGrouponMPMinxPriceByThemeId(paramMap);
                        if(Collections3.isNotEmpty(grouponMpPoList)){
                            // Minimum-price rows are keyed by their theme id so each loaded theme
                            // can find its own.
                            Map<Long, PatchGrouponMpPO> minPriceMp = Collections3.extractToMap( grouponMpPoList, "refPatchGrouponTheme");
                            for(PatchGrouponThemePO themePo : themsList) {
                                if (!Collections3.isEmpty(minPriceMp) && minPriceMp != null && minPriceMp.get(themePo.getId()) != null) {
                                    themePo.setActivityPrice(minPriceMp.get(themePo.getId()).getGrouponPrice());
                                }
                            }
                            patchGrouponThemeWriteManage.updatePatchGrouponPriceWithTx(themsList);
                        }
                    } catch (Exception e1) {
                        OdyExceptionFactory.log(e1);
                    }
                });
            }
        }
    }


    /**
     * 每个sku的对应的系列品，把sku放在系列品里面
     *
     * @param mpIds
     * @return
     */
    private Map<Long, Long> mapMpIdToSeriesId(List<Long> mpIds) {
        // Maps each requested id to its series: the parent id when positive, else the id itself;
        // ids missing from the remote result map to null. If the call returns nothing the map is
        // empty. Example: 11 with parent 10 and 30 with no parent give {11: 10, 30: 30}.
        Map<Long, Long> mpIdToSeriesId = new HashMap<>();

        List<MerchantProductListByPageOutDTO> seriesProductList = merchantProductRemoteService.queryProductBaseList(mpIds);
        if(Collections3.isNotEmpty(seriesProductList)) {
            // Each id scans the whole remote list, so the work grows with ids times returned rows.
            for(Long mpId : mpIds) {
                mpIdToSeriesId.put(mpId, null);
                for(MerchantProductListByPageOutDTO mp : seriesProductList) {
                    if(mpId.equals(mp.getMpId())) {
                        if(null != mp.getParentId() && mp.getParentId() > 0) {
                            mpIdToSeriesId.put(mpId, mp.getParentId());
                        } else {
                            mpIdToSeriesId.put(mpId, mpId);
                        }
                        break;
                    }
                }
            }
        }
        return mpIdToSeriesId;
    }

    /**
     * Writes the parent and its stored children as cut-price rows in one batch insert. The parent
     * needs type, sale price and merchant price, else 050515 is thrown after logging.
     */
    private void insertCutPriceMps(ActivityAttendRecordMpVO mpVo, CutPriceThemePO theme, Long merchantId, String merchantName, Long seriesId, Long companyId, List<ActivityAttendRecordMpPO> currentChildList) {
        if (mpVo.getTypeOfProduct() == null || mpVo.getSalePrice() == null || mpVo.getMerchantProductPrice() == null) {
            LogUtils.getLogger(this.getClass()).error("\u5546\u54c1\u7c7b\u578b\u3001\u4ef7\u683c\u4e0d\u80fd\u4e3a\u7a7a");
            throw OdyExceptionFactory.businessException("050515");
        }
        List<CutPriceMpPO> mpList = new ArrayList<>();
        //保存父品
        CutPriceMpPO mp = new CutPriceMpPO();
        mp.setMpId(mpVo.getMpId());
        mp.setMpCode(mpVo.getCode());
        mp.setMpName(mpVo.getName());
        mp.setMerchantId(merchantId);
        mp.setMerchantName(merchantName);
        mp.setRefThemeId(theme.getId());
        mp.setCompanyId(companyId);
        mp.setStartTime(theme.getStartTime());
        mp.setEndTime(theme.getEndTime());
        mp.setTypeOfProduct(mpVo.getTypeOfProduct());
        mp.setSeriesParentId(mpVo.getSeriesParentId());
        // Series show is 1 for any type other than 2, and 0 for type 2 or a null type.
        if (mp.getTypeOfProduct() != null && mp.getTypeOfProduct() != 2) {
            mp.setSeriesShow(1);
        } else {
            mp.setSeriesShow(0);
        }
        mp.setSeriesId(seriesId);

        mp.setMpPrice(mpVo.getMerchantProductPrice());
        mp.setSalePrice(mpVo.getSalePrice());
        //保存起止价格
        mp.setStartPrice(mpVo.getStartPrice());
        mp.setEndPrice(mpVo.getEndPrice());
        mp.setIndividualLimit(mpVo.getIndividualLimit());
        // isAvailable is set to 1 when the new row has no value.
        if(mp.getIsAvailable() == null) {
            mp.setIsAvailable(1);
        }
        //为0认为得按无限处理
        mp.setSaleLimit(mpVo.getStockLimit() == null || mpVo.getStockLimit() == 0 ? null : mpVo.getStockLimit());
        mp.setSaleCount(0);

        mpList.add(mp);

        //再保存子品
        if (Collections3.isNotEmpty(currentChildList)) {
            // Children take their prices from the stored rows and leave merchant price, sale
            // price, limits and availability unset.
            for (ActivityAttendRecordMpPO child : currentChildList) {
                CutPriceMpPO mp2 = new CutPriceMpPO();
                mp2.setMpId(child.getMpId());
                mp2.setMpCode(child.getMpCode());
                mp2.setMpName(child.getMpName());
                mp2.setMerchantId(merchantId);
                mp2.setMerchantName(merchantName);
                mp2.setRefThemeId(theme.getId());
                mp2.setCompanyId(companyId);
                mp2.setStartTime(theme.getStartTime());
                mp2.setEndTime(theme.getEndTime());
                mp2.setTypeOfProduct(child.getTypeOfProduct());
                mp2.setSeriesParentId(child.getSeriesParentId());
                if (mp2.getTypeOfProduct() != null && mp2.getTypeOfProduct() != 2) {
                    mp2.setSeriesShow(1);
                } else {
                    mp2.setSeriesShow(0);
                }
                mp2.setStartPrice(child.getStartPrice());
                mp2.setEndPrice(child.getEndPrice());
                mp2.setSaleCount(0);
                mpList.add(mp2);
            }
        }
        // Parent and children go in one batch insert per product.
        cutPriceMpDao.batchInsert(mpList);
    }

    /**
     * Picks or creates the groupon theme for one product, then inserts stock limit and groupon mp
     * rows for it and its stored children, and returns the theme id the caller should pass in
     * next. The theme argument is the caller's template and is inserted again for each new theme.
     */
    private Long insertGrouponMps(ActivityAttendRecordMpVO mpVo, PatchGrouponThemePO theme, Long merchantId, String merchantName
            , Long companyId, Map<Long, Long> selectedSeriesThemeMap, Map<Long, Long> newActivitySeriesMps, Long themeId, List<ActivityAttendRecordMpPO> currentChildList, Long recordId, Long oldThemeId){
        Long id = null;
        // Type 0: with no series map yet, the product gets a fresh theme and records its series;
        // later products of a known series share that theme, and products without a series get
        // their own. Example: new products 12 and 13 both of series 10, starting with an empty
        // map, share one new theme.
        if(0 == theme.getType()) {
            if(Collections3.isEmpty(selectedSeriesThemeMap)) {
                theme.setProductName(mpVo.getName());
                theme.setProductCode(mpVo.getCode());
                theme.setActivityPrice(mpVo.getContentValue());
                // The new theme's product name, code and price come from the product that caused
                // the insert.
                patchGrouponThemeDao.insert(theme);
                id = theme.getId();
                if(!Collections3.isEmpty(newActivitySeriesMps)) {
                    if(newActivitySeriesMps.get(mpVo.getMpId()) != null) {
                        selectedSeriesThemeMap.put(newActivitySeriesMps.get(mpVo.getMpId()), id);
                    }
                }
            } else {
                //参与商品非空
                if(!Collections3.isEmpty(newActivitySeriesMps)) {
                    Long seriesId = newActivitySeriesMps.get(mpVo.getMpId());
                    if(seriesId != null) {
                        //已存在，公用一个
                        if (selectedSeriesThemeMap.get(seriesId) != null) {
                            id = selectedSeriesThemeMap.get(seriesId);
                        } else {
                            theme.setProductName(mpVo.getName());
                            theme.setProductCode(mpVo.getCode());
                            theme.setActivityPrice(mpVo.getContentValue());
                            patchGrouponThemeDao.insert(theme);
                            id = theme.getId();
                            //新商品，入新的拼购活动
                            selectedSeriesThemeMap.put(seriesId, id);
                        }
                    } else {
                        theme.setProductName(mpVo.getName());
                        theme.setProductCode(mpVo.getCode());
                        theme.setActivityPrice(mpVo.getContentValue());
                        patchGrouponThemeDao.insert(theme);
                        id = theme.getId();
                    }
                } else {
                 //参与商品为空，增加一个拼购活动
                    theme.setProductName(mpVo.getName());
                    theme.setProductCode(mpVo.getCode());
                    theme.setActivityPrice(mpVo.getContentValue());
                    patchGrouponThemeDao.insert(theme);
                    id = theme.getId();
                }
            }
        } else if(1 == theme.getType()) {
            // Type 1: reuse the theme id passed in, or insert one and hand it back so later
            // products use it too.
            if (themeId != null) {
                id = themeId;
            } else {
                theme.setProductName(mpVo.getName());
                theme.setProductCode(mpVo.getCode());
                theme.setActivityPrice(mpVo.getContentValue());
                patchGrouponThemeDao.insert(theme);
                id = theme.getId();
                themeId = id;
            }

            //复制报名时的图片
            ImageViewVO iamageVo = new ImageViewVO();
            iamageVo.setRefTheme(recordId);
            iamageVo.setRefType(4);
            List<ImageViewVO> voList = mktActivityImagesReadManage.queryImages(iamageVo);
            if(Collections3.isNotEmpty(voList)) {
                iamageVo = voList.get(0);
                iamageVo.setRefType(3);
                iamageVo.setRefTheme(id);
                mktActivityImagesWriteManage.saveImagesWithTx(Arrays.asList(iamageVo));
            }
        } else if (2 == theme.getType()) {
            // Type 2 themes get no copy; products go into the original theme. Any other type
            // leaves id null.
            id = oldThemeId;
            themeId = oldThemeId;
        }
        // Stock limit and price must both be positive, else 050516 or 050505 is thrown, after any
        // theme insert above.
        if (mpVo.getStockLimit() != null && mpVo.getStockLimit() > 0) {
            if (mpVo.getContentValue() != null && mpVo.getContentValue().compareTo(BigDecimal.ZERO) > 0) {
                //保存父品
                List<PatchGrouponStockLmtPO> stockList = new ArrayList<>();
                List<PatchGrouponMpPO> stockMpList = new ArrayList<>();
                PatchGrouponStockLmtPO stock = new PatchGrouponStockLmtPO();
                stock.setCompanyId(companyId);
                stock.setRefPatchGrouponTheme(id);
                stock.setRuleType(theme.getStockType());
                stock.setStockLimit(mpVo.getStockLimit());
                stock.setGrouponPrice(mpVo.getContentValue());
                stock.setMerchantId(merchantId);
                stock.setMerchantProductId(mpVo.getMpId());
                stock.setMerchantName(merchantName);
                stock.setMerchantProductName(mpVo.getName());
                stock.setLimitType(DEFAULT_LIMIT_TYPE);
                stock.setTypeOfProduct(mpVo.getTypeOfProduct());
                stock.setSeriesParentId(mpVo.getSeriesParentId());
                stockList.add(stock);

                PatchGrouponMpPO mp = new PatchGrouponMpPO();
                mp.setMerchantId(merchantId);
                mp.setCompanyId(companyId);
                mp.setMpId(mpVo.getMpId());
                mp.setRefPatchGrouponTheme(id);
                mp.setGrouponPrice(mpVo.getContentValue());
                // Parent rows take totalLimit from the stock limit and start with a zero sold
                // count.
                mp.setTotalLimit(mpVo.getStockLimit());
                mp.setSelledItems(0);
                mp.setLimitType(DEFAULT_LIMIT_TYPE);
                mp.setRuleType(theme.getStockType());
                mp.setTypeOfProduct(mpVo.getTypeOfProduct());
                mp.setSeriesParentId(mpVo.getSeriesParentId());
                stockMpList.add(mp);

                //再保存子品
                if (Collections3.isNotEmpty(currentChildList)) {
                    for (ActivityAttendRecordMpPO child : currentChildList) {

                        PatchGrouponStockLmtPO childStock = new PatchGrouponStockLmtPO();
                        childStock.setCompanyId(companyId);
                        childStock.setRefPatchGrouponTheme(id);
                        childStock.setRuleType(theme.getStockType());
                        // Child prices are the stored integer divided by 100. Example: 2599 gives
                        // 25.99. Children get no stockLimit or totalLimit.
                        childStock.setGrouponPrice(new BigDecimal(child.getContentValue()).divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP));
                        childStock.setMerchantId(merchantId);
                        childStock.setMerchantProductId(child.getMpId());
                        childStock.setMerchantName(merchantName);
                        childStock.setMerchantProductName(child.getMpName());
                        childStock.setLimitType(DEFAULT_LIMIT_TYPE);
                        childStock.setTypeOfProduct(child.getTypeOfProduct());
                        childStock.setSeriesParentId(child.getSeriesParentId());
                        stockList.add(childStock);

                        PatchGrouponMpPO mp2 = new PatchGrouponMpPO();
                        mp2.setMerchantId(merchantId);
                        mp2.setCompanyId(companyId);
                        mp2.setMpId(child.getMpId());
                        mp2.setRefPatchGrouponTheme(id);
                        mp2.setGrouponPrice(new BigDecimal(child.getContentValue()).divide(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP));
                        mp2.setSelledItems(0);
                        mp2.setLimitType(DEFAULT_LIMIT_TYPE);
                        mp2.setRuleType(theme.getStockType());
                        mp2.setTypeOfProduct(child.getTypeOfProduct());
                        mp2.setSeriesParentId(child.getSeriesParentId());
                        stockMpList.add(mp2);
                    }
                }

                if (Collections3.isNotEmpty(stockList)) {
                    // Stock limit rows are inserted before the groupon mp rows.
                    patchGrouponStockLmtDao.batchInsert(stockList);
                }

                if (Collections3.isNotEmpty(stockMpList)) {
                    //商品数据
                    patchGrouponMpDao.batchInsert(stockMpList);
                }
                // Returns themeId rather than id, so a type 0 product hands back the value it was
                // given.
                return themeId;
            } else {
                throw OdyExceptionFactory.businessException("050505", mpVo.getName());

            }
        } else {
            //商品【{0}】设置的限购数量必须大于0！
            throw OdyExceptionFactory.businessException("050516", mpVo.getName());
        }

    }


    /**
     * Maps the requested status to the status rows must currently have: 2 and 0 need 1, 4 needs 2,
     * and any other request changes nothing. Example: a rejection with status 4 moves only rows in
     * status 2 to 4 and writes the remark.
     */
    private void updateMpStatusByAudit(ActivityAttendMpAuditRequestVO activityVO, Long companyId) {
        //修改状态
        List<ActivityAttendRecordMpVO> mpList = activityVO.getMpDetailList();
        List<Long> mpIds = Collections3.extractToList(mpList, "mpId");
        Integer status = null;
        if(activityVO.getStatus() == 2){
            status = 1;
        } else if(activityVO.getStatus() == 0){
            status = 1;
        } else if(activityVO.getStatus() == 4){
            //驳回
            status = 2;
        }
        if(null == status) {
            return;
        }
        ActivityAttendRecordMpPOExample updateExample = new ActivityAttendRecordMpPOExample();
        // Rows are matched by company, attend, product id and current status, so a product already
        // in another status is left as it is.
        updateExample.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityVO.getActivityAttendId()).andMpIdIn(mpIds).andStatusEqualTo(status);
        ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
        // Selective update, so a null remark leaves the stored remark unchanged.
        recordMp.setStatus(activityVO.getStatus());
        recordMp.setRemark(activityVO.getRemark());
        activityAttendRecordMpDao.updateByExampleSelective(recordMp, updateExample);
    }

    /**
     * Shared by audit and set; each missing field has its own error code.
     */
    private void validateAuditRequest(ActivityAttendMpAuditRequestVO activityVO) {
        if(activityVO == null) {
            //"参数为空!"
            throw OdyExceptionFactory.businessException("050058");
        }
            if(activityVO.getActivityAttendId() == null) {
                //"活动主题ID为空！"
                throw OdyExceptionFactory.businessException("050308");
            }
            if(activityVO.getStatus() == null) {
                //"审核结果为空！"
                throw OdyExceptionFactory.businessException("050309");
            }
            if(Collections3.isEmpty(activityVO.getMpDetailList())) {
                //"要审核的活动商品为空！"
                throw OdyExceptionFactory.businessException("050310");
            }
    }

    /**
     * 添加参与活动
     */
    @Override
    public Long addApplyActivityWithTx(ActivityApplyRequestVO activityVO) {
        //校验
        validateApplyRequest(activityVO);
        // Platform 1 stores promPlatform 0 and platform 2 stores 11; any other platform keeps the
        // value the request sent.
        Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
        if(null == promPlatform) {
            promPlatform = DEFAULT_PLATFORM_ID;
        }

        // promPlatform is written onto the request before the request is copied into the new row.
        if (promPlatform.equals(1)) {
            activityVO.setPromPlatform(0);
        }else if(promPlatform.equals(2)){
            activityVO.setPromPlatform(11);
        }


        Long companyId = SystemContext.getCompanyId();

        //同一活动规则只允许插入一个营销活动
        ActivityAttendPOExample example = new ActivityAttendPOExample();
        // One attend per company, referenced theme id and refType; a second one throws 050518.
        example.createCriteria().andCompanyIdEqualTo(companyId).andRefThemeIdEqualTo(activityVO.getRefThemeId()).andRefTypeEqualTo(activityVO.getRefType());
        List<ActivityAttendPO> old = activityAttendDao.selectByExample(example);
        if (Collections3.isNotEmpty(old)) {
            // 此营销活动已设置营销活动！
            throw OdyExceptionFactory.businessException("050518");
        }
        //检查活动是否存在、状态和截止时间
        checkRefTheme(activityVO);

        ActivityAttendPO attend = new ActivityAttendPO();
        // Copies request fields onto the new row, then sets company and creator from the current
        // context.
        BeanUtils.copyProperties(activityVO, attend);
        attend.setCompanyId(companyId);
        attend.setCreateUsername(UserContainer.getUserInfo().getUsername());
        attend.setCreateUserid(UserContainer.getUserInfo().getUserId());
        // Later steps read attend.getId() after this insert for the groupon link, the selection
        // limit, the scope and the return value.
        activityAttendDao.insert(attend);

        //拼购插入参加id
        if (activityVO.getRefType() == 2) {
            // For groupons the referenced theme is linked back to this attend, which is how
            // setAttendMpWithTx and updatePatchGrouponPriceWithTx later find themes by
            // activityAttendId.
            PatchGrouponThemePO record = new PatchGrouponThemePO();
            record.setId(activityVO.getRefThemeId());
            record.setActivityAttendId(attend.getId());
            patchGrouponThemeDao.updateByPrimaryKeySelective(record);
        }
        SelectionLimitUpdateVO limit = new SelectionLimitUpdateVO();
        limit.setThemeRef(attend.getId());
        limit.setRefType(4);
        // Selection limits are initialised with refType 4, the same refType the scope rows below
        // are saved under.
        this.selectionWriteManage.initSelectionLimitWithTx(limit);
        //设置参加范围
        saveActivitySelections(activityVO, attend.getId());

        return attend.getId();
    }

    /**
     * Each refType checks its own table: the theme must exist, be in an allowed status and end no
     * earlier than the merchant activity. Any other refType passes without checks.
     */
    private void checkRefTheme(ActivityApplyRequestVO activityVO) {
        if(activityVO.getRefType() == 1) {
            PromotionPO promotion = promotionDao.selectByPrimaryKey(activityVO.getRefThemeId());
            if(null == promotion) {
                throw OdyExceptionFactory.businessException("050519");
            }
            if(promotion.getStatus() != 4) {
                throw OdyExceptionFactory.businessException("050520");
            }
            // An equal end time passes, since only a strictly later merchant end throws.
            if(activityVO.getEndTime().after(promotion.getEndTime())) {
                //商户活动截止时间必须小于等于活动截止时间！
                throw OdyExceptionFactory.businessException("050521");
            }
        } else if(activityVO.getRefType() == 2) {
            PatchGrouponThemePO groupon = patchGrouponThemeDao.selectByPrimaryKey(activityVO.getRefThemeId());
            if(null == groupon) {
                throw OdyExceptionFactory.businessException("050519");
            }
            if(groupon.getStatus() != 4 && groupon.getStatus() != 2) {
                throw OdyExceptionFactory.businessException("050520");
            }
            if(activityVO.getEndTime().after(groupon.getEffEndDate())) {
                //商户活动截止时间必须小于等于活动截止时间！
                throw OdyExceptionFactory.businessException("050521");
            }
        } else if(activityVO.getRefType() == 3) {
            CutPriceThemePO cutPrice = cutPriceThemeDao.selectByPrimaryKey(activityVO.getRefThemeId());
            if(null == cutPrice) {
                throw OdyExceptionFactory.businessException("050519");
            }
            if(cutPrice.getStatus() != 4) {
                throw OdyExceptionFactory.businessException("050520");
            }
            if(activityVO.getEndTime().after(cutPrice.getEndTime())) {
                //商户活动截止时间必须小于等于活动截止时间！
                throw OdyExceptionFactory.businessException("050521");
            }
        }
    }

    /**
     * 保存活动的参与范围
     * @param activityVO
     * @param id
     */
    private void saveActivitySelections(ActivityApplyRequestVO activityVO, Long id) {
        //品牌
        MktSelectionAddVO addVo = new MktSelectionAddVO();
        // Each scope kind is cleared first and saved only when its list is non-empty, so an empty
        // or null list removes that scope. All three use refType 4 with the attend id as themeRef.
        addVo.setRefType(4);
        addVo.setSelectionList(activityVO.getBrandList());
        addVo.setThemeRef(id);
        addVo.setRuleType(3);
        mktUseRuleWriteManage.delSelectionWithTx(addVo);
        if (Collections3.isNotEmpty(activityVO.getBrandList())) {
            mktUseRuleWriteManage.saveSelectionLimitWithTx(addVo);
        }
        //品类
        MktSelectionAddVO adddelVo = new MktSelectionAddVO();
        adddelVo.setRefType(4);
        adddelVo.setSelectionList(activityVO.getCategoryList());
        adddelVo.setThemeRef(id);
        adddelVo.setRuleType(2);
        mktUseRuleWriteManage.delSelectionWithTx(adddelVo);
        if (Collections3.isNotEmpty(activityVO.getCategoryList())) {
            mktUseRuleWriteManage.saveSelectionLimitWithTx(adddelVo);
        }
        //商户
        MktSelectionAddVO addMerchantVo = new MktSelectionAddVO();
        addMerchantVo.setRefType(4);
        addMerchantVo.setSelectionList(activityVO.getMerchantList());
        addMerchantVo.setThemeRef(id);
        addMerchantVo.setRuleType(1);
        mktUseRuleWriteManage.delSelectionWithTx(addMerchantVo);
        if (Collections3.isNotEmpty(activityVO.getMerchantList())) {
            mktUseRuleWriteManage.saveSelectionLimitWithTx(addMerchantVo);
        }
    }

    /**
     * 更新参与活动
     * @param activityVO
     */
    @Override
    public void updateApplyActivityWithTx(ActivityApplyRequestVO activityVO) {
        //校验
        validateApplyRequest(activityVO);
        if(activityVO.getId() == null) {
            //"商户活动ID为空！"
            throw OdyExceptionFactory.businessException("050522");
        }
        Long id = activityVO.getId();
        // The stored row, not the request, supplies the start time checked below.
        ActivityAttendPO activity = activityAttendDao.selectByPrimaryKey(id);
        if(activity == null) {
            //"找不到营销活动！"
            throw OdyExceptionFactory.businessException("050523");
        }
        //判断活动是否已开始
        Date now = new Date();
        // The check uses !before, so an edit at the exact start time is refused as well.
        if(!now.before(activity.getStartTime())){
            //"营销活动已经开始，不能修改！"
            throw OdyExceptionFactory.businessException("050524");
        }
        //检查活动是否存在、状态和截止时间
        checkRefTheme(activityVO);
        //更新活动本身
        ActivityAttendPO newActivity = new ActivityAttendPO();
        // The copy takes id from the request, so the selective update hits the loaded row and
        // skips fields the request leaves null.
        BeanUtils.copyProperties(activityVO, newActivity);
        activityAttendDao.updateByPrimaryKeySelective(newActivity);

        //保存活动的品类、品牌、商户范围
        saveActivitySelections(activityVO, id);
    }

    /**
     * 专场参数校验
     * @param activityVO
     */
    private void validateApplyRequest(ActivityApplyRequestVO activityVO){
        // Shared by add and update; each missing field has its own error code.
        if(activityVO == null) {
            //"参数为空！"
            throw OdyExceptionFactory.businessException("050058");
        }
        if(activityVO.getRefThemeId() == null) {
            // ID:050525,MESSAGE:参加活动ID为空！;
            throw OdyExceptionFactory.businessException("050525");
        }
        if(activityVO.getRefType() == null) {
            // ID:050526,MESSAGE:参加活动 类型为空！;
            throw OdyExceptionFactory.businessException("050526");
        }
        if(activityVO.getStartTime() == null || activityVO.getEndTime() == null) {
            // ID:050527,MESSAGE:商户活动开始、结束时间均不能为空！;
            throw OdyExceptionFactory.businessException("050527");
        }
    }

    /**
     * Builds a commission dimension rule from the request: the layer values, the reference ids
     * extended with stored series children and prefixed with the promotion's front type, the rule,
     * and the promotion commission type.
     */
    @Override
    public void saveCommissionRuleWithTx(CommissionRuleDetail rule) {
        List<String> refIds;
        Long attendId = rule.getActivityAttendId();
        // Missing rule, ref ids and params share 050058; missing theme id and attend id have their
        // own codes.
        if (rule.getCommissionRule() == null) {
            throw OdyExceptionFactory.businessException("050058");
        } if(Collections3.isEmpty(rule.getRefIds())){
            throw OdyExceptionFactory.businessException("050058");
        } if(Collections3.isEmpty(rule.getCommissionParams())){
            throw OdyExceptionFactory.businessException("050058");
        } if(rule.getRefThemeId() == null) {
            throw OdyExceptionFactory.businessException("050528");
        } if(attendId == null) {
            //"商户活动ID为空！"
            throw OdyExceptionFactory.businessException("050522");
        }
        // The DTO list holds one rule built from the request.
        InputDTO<List<CommissionDimensionRuleDTO>> inputDTO = new InputDTO();
        List<CommissionDimensionRuleDTO> dtoList = new ArrayList<>();
        CommissionDimensionRuleDTO dto = new CommissionDimensionRuleDTO();
        dto.setCommissionId(rule.getCommissionId());
        List<DimensionRuleValueDTO> ruleVlaues = new ArrayList<>();
        // Each layer becomes one level and rule-value pair, in request order.
        for (CommissionRuleLayer layer : rule.getCommissionParams()) {
            DimensionRuleValueDTO ruleValue = new DimensionRuleValueDTO();
            ruleValue.setLevel(layer.getLevel());
            ruleValue.setRuleValue(layer.getRuleValue());
            ruleVlaues.add(ruleValue);
        }
        List<Long> mpIds = new ArrayList<>();
        refIds = rule.getRefIds();
        // Ref ids are split on ';' and only two-part entries are read, their second part taken as
        // a series parent id; a non-numeric part makes parseLong throw NumberFormatException.
        for (String s : refIds){
            String refId = s;
            String[] acttivityMpIds = refId.split(";");
            if(acttivityMpIds.length == 2) {
                Long seriesParentId = Long.parseLong(acttivityMpIds[1]);
                mpIds.add(seriesParentId);
            }
        }
        ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
        example.createCriteria().andActivityAttendIdEqualTo(attendId).andSeriesParentIdIn(mpIds);
        // Each stored child of those parents adds refThemeId;mpId to the request's own refIds
        // list. Example: refIds [88;10] with child 11 under parent 10 and refThemeId 88 becomes
        // [88;10, 88;11].
        List<ActivityAttendRecordMpPO> mps = activityAttendRecordMpDao.selectByExample(example);
        if(Collections3.isNotEmpty(mps)) {
            for (ActivityAttendRecordMpPO activityAttendRecordMpPo : mps) {
                refIds.add(rule.getRefThemeId()+";" + activityAttendRecordMpPo.getMpId());
            }
        }
        //促销的参加规则ID加上促销类型ID
        Long refThemeId = rule.getRefThemeId();
        PromotionViewPO viewPo = null;
        if (null == (viewPo = promotionViewReadManage.queryPromotionViewById(refThemeId, null))) {
            //找不到主题活动，活动已被删除
            throw OdyExceptionFactory.businessException("050529");
        }
        // A missing front type is logged and throws 050530.
        Integer frontPromotionType = viewPo.getFrontPromotionType();
        if (null == frontPromotionType) {
            LogUtils.getLogger(ActivityAttendWriteManageImpl.class).error("\u4fc3\u9500\u7c7b\u578b\u4e3a\u7a7a\u5f02\u5e38");
            throw OdyExceptionFactory.businessException("050530");
        }
        List<String> newRefIds = new ArrayList<>();
        // Every id, original or added, is prefixed with the front type. Example: with front type
        // 5, 88;11 becomes 5;88;11.
        for (String string : refIds) {
            StringBuffer s = new StringBuffer(string);
            s.insert(0,frontPromotionType+";");
            newRefIds.add(s.toString());
        }
        dto.setCommissionParams(ruleVlaues);
        dto.setReferIds(newRefIds);
        dto.setCommissionRule(rule.getCommissionRule());
        // The commission type is always the Promotion dimension number.
        dto.setCommissionType(CommissionDimensionEnum.Promotion.getNumber());
        dtoList.add(dto);
        inputDTO.setData(dtoList);
    }

    @Override
    public Integer updateActivityAttendRecordMpInfoWithTx(List<ActivityAttendRecordMpPO> updateList, Long companyId)  {
        // An empty list returns 0 before sorting.
        Integer count = 0;
        //保存审核通过信息
        if (Collections3.isEmpty(updateList)) {
            return count;
        }
        //按mpId降序排序
        Collections.sort(updateList, new Comparator() {
            public int compareByMpIdDesc(ActivityAttendRecordMpPO o1, ActivityAttendRecordMpPO o2) {
                if(o1.getMpId() == null || o2.getMpId() == null) {
                    return 0;
                }
                if(o1.getMpId() < o2.getMpId()) {
                    return 1;
                } else if(o1.getMpId().equals(o2.getMpId())) {
                    return 0;
                }
                return -1;
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareByMpIdDesc((ActivityAttendRecordMpPO)o, (ActivityAttendRecordMpPO)o1);
            }
        });
        batchUpdateAttendRecordMps(updateList, companyId);
        return count;
    }
    //根据mpId一个个更新
    private void batchUpdateAttendRecordMps(List<ActivityAttendRecordMpPO> updateList, Long companyId){
        //使用批量session的mapper
        ActivityAttendRecordMpDAO activityAttendRecordMpBatchDAO = sqlSessionBatch.getMapper(ActivityAttendRecordMpDAO.class);
        int index = 0;
        for(ActivityAttendRecordMpPO recordMp : updateList) {
            if (index == 0) {
                //首次先用无效mpId执行一次更新
                ActivityAttendRecordMpPO mp = new ActivityAttendRecordMpPO();
                mp.setMpId(-100L);
                mp.setActivityAttendId(updateList.get(0).getActivityAttendId());
                activityAttendRecordMpBatchDAO.updateByActivityAttendIdAndMpId(mp);
            }
            ++index;
            // Each parent is written by attend id and mpId with its status, values and limits;
            // every row uses the first item's attend id, so all rows are written under that one
            // attend.
            ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
            mpPo.setUpdateTime(new Date());
            mpPo.setStatus(recordMp.getStatus());
            mpPo.setMpId(recordMp.getMpId());
            mpPo.setPresellTotalPrice(recordMp.getPresellTotalPrice());
            mpPo.setPresellDownPrice(recordMp.getPresellDownPrice());
            mpPo.setPresellOffsetPrice(recordMp.getPresellOffsetPrice());
            mpPo.setBookNum(recordMp.getBookNum());
            mpPo.setContentValue(recordMp.getContentValue());
            mpPo.setStartPrice(recordMp.getStartPrice());
            mpPo.setEndPrice(recordMp.getEndPrice());
            mpPo.setChannelMerchantLimit(recordMp.getChannelMerchantLimit());
            mpPo.setChannelIndividualLimit(recordMp.getChannelIndividualLimit());
            mpPo.setActivityAttendId(updateList.get(0).getActivityAttendId());
            mpPo.setUpdateUserid(getCurrentUserId());
            //按mp_id更新
            activityAttendRecordMpBatchDAO.updateByActivityAttendIdAndMpId(mpPo);
        }
        //更新子品
        List<ActivityAttendRecordMpPO> updateChildMps = new ArrayList<>();
        // Child templates carry the parent id as seriesParentId and the parent's prices, but no
        // mpId or status, and go through the same update method.
        for (ActivityAttendRecordMpPO recordMp : updateList) {
            //子品跟着父品更新
            ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
            mpPo.setSeriesParentId(recordMp.getMpId());
            mpPo.setPresellTotalPrice(recordMp.getPresellTotalPrice());
            mpPo.setPresellDownPrice(recordMp.getPresellDownPrice());
            mpPo.setPresellOffsetPrice(recordMp.getPresellOffsetPrice());
            mpPo.setBookNum(recordMp.getBookNum());
            mpPo.setContentValue(recordMp.getContentValue());
            mpPo.setStartPrice(recordMp.getStartPrice());
            mpPo.setEndPrice(recordMp.getEndPrice());
            updateChildMps.add(mpPo);
        }
        // Each template also gets update time, user and the first item's attend id before its
        // update.
        for (ActivityAttendRecordMpPO po : updateChildMps) {
            ActivityAttendRecordMpPO activityAttendRecordMpPo = po;
            activityAttendRecordMpPo.setUpdateTime(new Date());
            activityAttendRecordMpPo.setUpdateUserid(getCurrentUserId());
            activityAttendRecordMpPo.setActivityAttendId(updateList.get(0).getActivityAttendId());
            //根据父品ID更新
            activityAttendRecordMpBatchDAO.updateByActivityAttendIdAndMpId(activityAttendRecordMpPo);
        }
    }

    /**
     * Prefers the logged-in user's id, then the UserContext id; either missing gives 0, and the
     * fallback with no UserContext id is logged.
     */
    private Long getCurrentUserId() {
        if (UserContainer.isLogin()) {
            return UserContainer.getUserInfo().getUserId() == null ? 0L : UserContainer.getUserInfo().getUserId();
        } else if (UserContext.getUserId() == null) {
            LogUtils.getLogger(ActivityAttendWriteManageImpl.class).info("use default user");
            return 0L;
        } else {
            return UserContext.getUserId();
        }
    }
}

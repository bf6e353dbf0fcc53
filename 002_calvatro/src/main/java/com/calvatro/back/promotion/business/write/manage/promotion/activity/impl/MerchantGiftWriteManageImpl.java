/*
 * Manages gift tiers for promotions and the gift items and per-gift limits attached to them. It
 * creates and soft-deletes tier rules, checks and re-levels tier thresholds, and adds, updates and
 * soft-deletes gift items together with their limit rules. It also imports gifts from spreadsheet
 * rows. Every query filters on the company id from SystemContext, and every write is stamped with
 * the user id from UserContainer. The import validates rows, resolves stores through an SOA call
 * and products through the omnichannel remote service, then passes the surviving rows to
 * addLevelGiftsWithTx. Finally it uploads an XLS file of the failed rows.
 */
package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.model.vo.UploadResponse;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.promotion.business.read.manage.promotion.PromotionMerchantReadManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.MerchantGiftWriteManage;
import com.calvatro.back.promotion.model.dto.PromotionLevelGiftImportDTO;
import com.calvatro.back.remote.prom.PromotionOmnichannelRemoteService;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftProductResponseVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.upload.GlobalUploadUtils;
import com.calvatro.global.utils.upload.KsyunUploadConfig;
import com.calvatro.global.utils.upload.UploadConfig;
import com.calvatro.global.utils.upload.UploadReturnDTO;
import com.calvatro.user.client.api.UserContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("merchantGiftWriteManage")
public class MerchantGiftWriteManageImpl implements MerchantGiftWriteManage {
    @Resource(name = "promotionDAO")
    private PromotionDAO promotionDAO;
    @Resource(name = "promotionRuleDAO")
    private PromotionRuleDAO promotionRuleDAO;
    @Resource(name = "promotionGiftItemDAO")
    private PromotionGiftItemDAO promotionGiftItemDAO;
    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDAO;
    @Resource(name = "promotionScopeRecordDAO")
    private PromotionScopeRecordDAO promotionScopeRecordDAO;
    @Resource(name = "promotionMerchantReadManage")
    private PromotionMerchantReadManage promotionMerchantReadManage;
    @Resource
    private PromotionOmnichannelRemoteService promotionOmnichannelRemoteService;
    /**
     * Only updateLevelGiftsWithTx and the two batchUpdate helpers get their mappers from this
     * session. The other methods write through the injected DAOs.
     */
    @Resource(name = "sqlSessionBatch")
    private SqlSession sqlSessionBatch;
    /**
     * Supplies the merchant ids that narrow the duplicate-code lookup during import. An empty
     * result leaves that lookup unrestricted.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;
    /**
     * Wrapped into an UploadConfig when the workbook of failed import rows is uploaded.
     */
    @Resource
    private KsyunUploadConfig promotionKsyunUploadConfig;
    /**
     * The messages logged below are in Chinese, like the inline comments.
     */
    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * Creates one tier rule by copying the request onto a PromotionRulePO and then overriding
     * fields by gift type. Type 1 forces giftShowType 2 and contentValue 1. Type 3 forces
     * contentValue 1 and level 1. Any other type keeps the copied values. The gift type must be
     * non-null, because comparing it with == unboxes it.
     */
    @Override
    public Long addGiftLevelWithTx(GiftLevelRequestVO giftLevelRequestVO) {
        Long id = 0L;
        Long companyId = SystemContext.getCompanyId();
        Long currentUserId = UserContainer.getUserInfo().getUserId();
        PromotionRulePO record = ObjectMapper.transferObject(giftLevelRequestVO, PromotionRulePO.class);
        if (giftLevelRequestVO.getGiftType() == 1) {
            record.setGiftShowType(2);
            record.setContentValue(1);
        } else if (giftLevelRequestVO.getGiftType() == 3) {
            //升级礼品按单阶梯处理
            record.setContentValue(1);
            record.setLevel(1);
        }
        // These are set after the copy, so they replace any company, creator or deleted flag
        // carried over from the request.
        record.setCompanyId(companyId);
        record.setCreateUserid(currentUserId);
        record.setIsDeleted(0);
        promotionRuleDAO.insert(record);
        // The id is read back from the record after the insert, so the result is whatever key the
        // insert mapping writes into the PO.
        id = record.getId();
        return id;
    }

    /**
     * Soft-deletes one tier and everything keyed to it, in this order: gift items, scope records,
     * limit rules, then the rule row itself. Each step is a selective update in which only
     * isDeleted and updateUserid are set, so no other column changes. Every filter includes the
     * company id. The method returns true whenever no exception is thrown, even if no row matched.
     */
    @Override
    public boolean delGiftLevelWithTx(GiftLevelRequestVO giftLevelRequestVO) {
        Long id = 0L;
        Long companyId = SystemContext.getCompanyId();
        Long currentUserId = UserContainer.getUserInfo().getUserId();
        Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionRuleIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
        PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
        promotionGiftItem.setIsDeleted(1);
        promotionGiftItem.setUpdateUserid(currentUserId);
        promotionGiftItemDAO.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);

        // Scope records of the rule are flagged too, so the rule's product selection stops being
        // counted by the live-only queries in updateGiftLevelsWithTx and addLevelGiftsWithTx.
        PromotionScopeRecordPO psr = new PromotionScopeRecordPO();
        psr.setIsDeleted(1);
        psr.setUpdateUserid(currentUserId);
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andPromotionRuleIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
        promotionScopeRecordDAO.updateByExampleSelective(psr, promotionScopeRecordExample);

        PromotionLimitRulePO pl = new PromotionLimitRulePO();
        pl.setIsDeleted(1);
        pl.setUpdateUserid(currentUserId);
        PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
        promotionLimitRuleExample.createCriteria().andPromotionRuleIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
        promotionLimitRuleDAO.updateByExampleSelective(pl, promotionLimitRuleExample);
        // The rule row is flagged last, after its dependent rows, and is matched by its own id
        // rather than by promotionRuleId.
        PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
        promotionRuleExample.createCriteria().andIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
        PromotionRulePO promotionRule = new PromotionRulePO();
        promotionRule.setIsDeleted(1);
        promotionRule.setUpdateUserid(currentUserId);
        promotionRuleDAO.updateByExampleSelective(promotionRule, promotionRuleExample);
        return true;
    }

    /**
     * Validates and saves the thresholds of a promotion's tiers, using one of two paths. With
     * rules present and promotion type 15, it checks and updates each group threshold and returns.
     * Otherwise it requires every requested tier to have at least one live gift. It then
     * optionally stores the coupon send timing. Last, it re-levels the tiers by threshold and
     * writes conditionValue and level back to each rule.
     */
    @Override
    public boolean updateGiftLevelsWithTx(PromotionGiftRequestVO promotionGiftRequestVO) {
        Long id = 0L;
        Long companyId = SystemContext.getCompanyId();
        Long currentUserId = UserContainer.getUserInfo().getUserId();
        Long promotionId = promotionGiftRequestVO.getPromotionId();
        Integer giftType = promotionGiftRequestVO.getGiftType();
        Integer couponSendTiming = promotionGiftRequestVO.getCouponSendTiming();
        List<GiftLevelRequestVO> giftLevelVOs = promotionGiftRequestVO.getGiftLevelVOs();
        // This label is inserted into the log lines and error messages below. It defaults to the
        // item wording and switches only when the promotion's scope type is 4.
        String productName =  I18nUtils.getI18n("商品");
        // Any failure of this lookup is logged and swallowed, so choosing the label can never stop
        // the update. The default label is used instead.
        try {
            PromotionPOExample promotionExample = new PromotionPOExample();
            promotionExample.createCriteria().andIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);
            List<PromotionPO> promotionPOLis = promotionDAO.selectByExample(promotionExample);
            if (Collections3.isNotEmpty(promotionPOLis)) {
                PromotionPO promotion = promotionPOLis.get(0);
                if (null != promotion && Integer.valueOf(4).equals(promotion.getScopeType())) {
                    //如果是按产品类目选择促销范围
                    productName =  I18nUtils.getI18n("产品");
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("查询促销信息异常，不影响主要流程，记录日志,继续走", e);
        }

        List<PromotionRuleVO> rules = promotionGiftRequestVO.getRules();
        // The threshold must be non-null, non-zero and no larger than the number of live non-gift
        // scope records of that rule. For example, a group with 3 selected items and a threshold
        // of 4 fails with 050419, and a threshold of 0 or null fails with 050418. Every group is
        // checked before any row is written, so one bad group stops the whole update.
        if (Collections3.isNotEmpty(rules) && 15 == promotionGiftRequestVO.getPromotionType()) {//搭配组
            //更新优惠门槛 单个搭配组满足优惠门槛商品数量（一个无序多重组）
            List<PromotionRulePO> packageRuleList = new ArrayList<PromotionRulePO>();
            List<PromotionRulePOExample> packageRuleExampleList = new ArrayList<PromotionRulePOExample>();
            for (PromotionRuleVO singleGrputRule : rules) {

                PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
                example.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdEqualTo(singleGrputRule.getPromotionRuleId()).
                        andTypeOfProductNotEqualTo(2).andIsDeletedEqualTo(0);//非赠品的商品查询条件
                List<PromotionScopeRecordPO> promotionScopeRecord = promotionScopeRecordDAO.selectByExample(example);

                //单个搭配组的优惠门槛数量不能大于单个搭配组选择的商品数量
                if (null != singleGrputRule.getConditionValue() && singleGrputRule.getConditionValue() != 0L) {
                    if (singleGrputRule.getConditionValue() > promotionScopeRecord.size()) {
                        logger.info("优惠门槛设置大于实际选择" + productName + "数");
                        throw OdyExceptionFactory.businessException("050419",productName);
                    }
                } else {
                    logger.info("搭配组" + productName + "优惠门槛填写不正确");
                    throw OdyExceptionFactory.businessException("050418",productName);

                }
                // The update keeps only conditionValue and updateUserid. Its filter uses the
                // promotion id carried by each rule VO, not the promotionId of the request.
                PromotionRulePO record = new PromotionRulePO();
                record.setConditionValue(singleGrputRule.getConditionValue());
                record.setUpdateUserid(currentUserId);
                packageRuleList.add(record);
                PromotionRulePOExample exampleRule = new PromotionRulePOExample();
                exampleRule.createCriteria().andIdEqualTo(singleGrputRule.getPromotionRuleId()).
                        andPromotionIdEqualTo(singleGrputRule.getPromotionId()).andCompanyIdEqualTo(companyId);
                packageRuleExampleList.add(exampleRule);
            }

            // The two lists are filled in step, so index i of the records always pairs with index
            // i of the examples.
            for (int i = 0; i < packageRuleList.size(); i++) {
                promotionRuleDAO.updateByExampleSelective(packageRuleList.get(i), packageRuleExampleList.get(i));
            }

            // The package-group path ends here and never touches tier levels or coupon timing.
            return true;
        }

        // From here on the tiered path needs at least one promotionRuleId among giftLevelVOs.
        // Otherwise it fails with 050422.
        List<Long> promotionRuleIdList = Collections3.extractToList(giftLevelVOs, "promotionRuleId");
        if (CollectionUtil.isBlank(promotionRuleIdList)) {
            logger.error("阶梯规则为空");
            throw OdyExceptionFactory.businessException("050422");
        }
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdIn(promotionRuleIdList)
                .andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> giftList = null;
        //查询是否存在阶梯没有设置赠品
        giftList = promotionGiftItemDAO.selectByExample(promotionGiftItemExample);
        // Gift items are grouped by rule id and compared with the distinct rule ids in the
        // request. If the request names rules 10, 11 and 12 but only 10 and 12 have live gifts, 2
        // differs from 3, and the call fails with 050425.
        if (CollectionUtil.isBlank(giftList)) {
            logger.error("没有设置阶梯" + productName + "");
            throw OdyExceptionFactory.businessException("050424",productName);

        } else if (Collections3.partitionByProperty(giftList, "promotionRuleId").size() != Collections3.partitionByProperty(giftLevelVOs, "promotionRuleId").size()) {
            //判断出不同阶梯的数量，如果跟入参传递的阶梯的数量 不对应 表示有阶梯没有设置
            logger.error("有阶梯没有设置" + productName + "");
            throw OdyExceptionFactory.businessException("050425",productName);

        }

        // This is a selective update, so a null couponSendTiming leaves the stored timing
        // unchanged.
        if(giftType!=null && giftType==2){
            //促销券,需要更新promotion表
            PromotionPOExample promotionExample = new PromotionPOExample();
            promotionExample.createCriteria().andIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);
            PromotionPO promotion = new PromotionPO();
            promotion.setCouponSendTiming(couponSendTiming);
            promotion.setUpdateUserid(currentUserId);
            promotionDAO.updateByExampleSelective(promotion, promotionExample);
        }
        //按门槛值从大到小排序
        Collections.sort(giftLevelVOs, new Comparator<GiftLevelRequestVO>() {
            // A pair in which either threshold is null compares as equal, so null thresholds keep
            // no defined position.
            public int compare(GiftLevelRequestVO o1, GiftLevelRequestVO o2) {
                if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
                    return o2.getConditionValue().compareTo(o1.getConditionValue());
                }
                return 0;
            }
        });
        //根据排序，阶梯级数自增
        int level = 1;
        for (GiftLevelRequestVO sortedRule : giftLevelVOs) {
            sortedRule.setLevels(level++);
        }
        if(CollectionUtil.isBlank(giftLevelVOs)) {
            return false;
        }
        List<PromotionRulePO> promotionRuleList = new ArrayList<PromotionRulePO>();
        List<PromotionRulePOExample> promotionRuleExampleList = new ArrayList<PromotionRulePOExample>();
        // Each rule is matched by its id, the promotion id on the VO and the company. Only
        // conditionValue, level and updateUserid change.
        for (GiftLevelRequestVO levelRequestVO : giftLevelVOs) {
            PromotionRulePO record = new PromotionRulePO();
            record.setConditionValue(levelRequestVO.getConditionValue());
            record.setLevel(levelRequestVO.getLevels());
            record.setUpdateUserid(currentUserId);
            promotionRuleList.add(record);
            PromotionRulePOExample example = new PromotionRulePOExample();
            example.createCriteria().andIdEqualTo(levelRequestVO.getPromotionRuleId()).andPromotionIdEqualTo(levelRequestVO.getPromotionId()).
                    andCompanyIdEqualTo(companyId);
            promotionRuleExampleList.add(example);
        }

        for (int i = 0; i < promotionRuleList.size(); i++) {
            promotionRuleDAO.updateByExampleSelective(promotionRuleList.get(i), promotionRuleExampleList.get(i));
        }
        return true;
    }

    /**
     * Adds gifts to one tier. For each new gift it inserts a gift item and a limit rule, and it
     * adds series children of the submitted gifts as extra gift items. The call fails with 050428
     * when no gifts are given and with 050429 when the promotion id matches nothing. The promotion
     * lookup has no company filter. Gifts that are already live on the tier are skipped, so
     * calling this again with the same list inserts nothing.
     */
    @Override
    public boolean addLevelGiftsWithTx(GiftLevelRequestVO giftLevelRequestVO) {
        Long currentUserId = UserContainer.getUserInfo().getUserId();
        Long companyId = SystemContext.getCompanyId();
        Long promotionId = giftLevelRequestVO.getPromotionId();
        Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
        List<GiftProductResponseVO> gifts = giftLevelRequestVO.getGifts();
        if (CollectionUtil.isBlank(gifts)) {
            logger.error("商品列表不可为空");
            throw OdyExceptionFactory.businessException("050428");
        }
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdEqualTo(promotionId);
        List<PromotionPO> promotionList = promotionDAO.selectByExample(promotionExample);
        if (Collections3.isEmpty(promotionList)) {
            logger.error("促销活动不存在");
            throw OdyExceptionFactory.businessException("050429");
        }
        PromotionPO promotionPO = promotionList.get(0);
        //额外加赠不选阶梯，规则ID置为0
        if(Integer.valueOf(1007).equals(promotionPO.getFrontPromotionType())) {
            promotionRuleId = 0L;
        }
        //判断系列品是否已存在
        List<Long> mpId = Collections3.extractToList(gifts, "mpId");
        List<Long> allMpIds = new ArrayList<>();
        allMpIds.addAll(mpId);
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        example.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andSeriesParentIdIn(mpId).andIsDeletedEqualTo(0);
        List<PromotionScopeRecordPO> pos = null;
        pos = promotionScopeRecordDAO.selectByExample(example);
        if(Collections3.isNotEmpty(pos)) {
            allMpIds.addAll(Collections3.extractToList(pos, "mpId")) ;
        }

        // Finds live gift items of this promotion whose giftRef is among the submitted or child
        // ids, limited to the tier when a rule id is known. Their giftRefs become the skip list.
        PromotionGiftItemPOExample giftItemExample = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria c = giftItemExample.createCriteria();
        c.andGiftRefIn(allMpIds)
                .andPromotionIdEqualTo(promotionId).andIsDeletedEqualTo(0);
        if(promotionRuleId != null){
            c.andPromotionRuleIdEqualTo(promotionRuleId);
        }

        List<PromotionGiftItemPO> promotionGiftItems = null;
        promotionGiftItems = promotionGiftItemDAO.selectByExample(giftItemExample);
        List<Long> selectedGiftItemsList = new ArrayList<>();
        // Lets each series child find the submitted parent gift whose quantity, level, merchant
        // and priority it inherits.
        Map<Long, GiftProductResponseVO> giftMap = Collections3.extractToMap(gifts, "mpId");
        if (!CollectionUtil.isBlank(promotionGiftItems)) {
            selectedGiftItemsList.addAll(Collections3.extractToList(promotionGiftItems, "giftRef"));
        }

        List<PromotionGiftItemPO> records = new ArrayList<>();
        List<PromotionLimitRulePO> limitRules = new ArrayList<>();
        for (GiftProductResponseVO gift : gifts) {
            // A gift that is already present gets neither a new item nor a new limit rule, so its
            // existing limits stay as they are.
            if(selectedGiftItemsList.contains(gift.getMpId())) {
                continue;
            }
            PromotionGiftItemPO record = new PromotionGiftItemPO();
            record.setPromotionId(promotionId);
            record.setGiftRef(gift.getMpId());
            record.setMpCode(gift.getGiftCode());
            record.setMpName(gift.getGiftName());
            record.setGiftType(gift.getGiftType());
            record.setGiftLevel(gift.getGiftLevel());
            record.setLevelRef(gift.getLevelRef());
            record.setUpgradeAmount(gift.getUpgradeAmount());
            record.setPromotionRuleId(promotionRuleId);
            record.setGiftNum(gift.getGiftNum());
            record.setMerchantSeriesId(gift.getSeriesId());
            record.setMerchantId(gift.getMerchantId());
            record.setMerchantName(gift.getMerchantName());
            record.setCreateUserid(currentUserId);
            record.setCompanyId(companyId);
            record.setIsDeleted(0);
            record.setMasterRef(gift.getMasterRef());
            record.setBarcodeId(gift.getBarcodeId());
            record.setProductId(gift.getProductId());
            record.setStoreId(gift.getStoreId());
            record.setStoreName(gift.getStoreName());
            // Import reads only items with channel code "-1" when it looks for existing codes.
            // Items created here therefore count as existing in later imports.
            record.setChannelCode("-1");
            //排序赠送需设置圈选商品优先级
            if (promotionPO.getGivingType() != null &&
                    Objects.equal(PromotionDict.GIVING_TYPE_0.intValue(), promotionPO.getGivingType().intValue())) {
                record.setPriority(gift.getPriority());
            }
            records.add(record);
            // One limit rule of limit type 3 and rule type 1 is created per new top-level gift,
            // keyed by limitRef = mpId. updateLevelGiftsWithTx and delLevelGiftsWithTx find it
            // later by that same mpId, rule id and promotion id.
            PromotionLimitRulePO promotionLimitRule = new PromotionLimitRulePO();
            promotionLimitRule.setPromotionId(promotionId);
            promotionLimitRule.setPromotionRuleId(promotionRuleId);
            promotionLimitRule.setLimitType(3);
            promotionLimitRule.setLimitRef(gift.getMpId());
            promotionLimitRule.setIndividualLimit(gift.getIndividualLimit());
            promotionLimitRule.setTotalLimit(gift.getTotalLimit());
            promotionLimitRule.setRuleType(1);
            promotionLimitRule.setCreateUserid(currentUserId);
            promotionLimitRule.setCompanyId(companyId);
            promotionLimitRule.setIsDeleted(0);
            promotionLimitRule.setProductId(gift.getProductId());
            promotionLimitRule.setChannelIndividualLimit(gift.getChannelIndividualLimit());
            promotionLimitRule.setChannelMerchantLimit(gift.getChannelMerchantLimit());
            promotionLimitRule.setChannelStoreLimit(gift.getChannelStoreLimit());
            limitRules.add(promotionLimitRule);
        }

        // A series child is skipped when it is already a live item or when its parent is missing
        // from the submitted gifts. Otherwise it is stored as gift type 2, with its own mpId as
        // masterRef and the parent's values. Unlike top-level gifts, it copies priority whatever
        // the giving type, and it gets no limit rule.
        if(Collections3.isNotEmpty(pos)){
            for(PromotionScopeRecordPO po : pos) {
                if(selectedGiftItemsList.contains(po.getMpId()) || giftMap.get(po.getSeriesParentId()) == null) {
                    continue;
                }
                GiftProductResponseVO gift = giftMap.get(po.getSeriesParentId());
                PromotionGiftItemPO record = new PromotionGiftItemPO();
                record.setPromotionId(promotionId);
                record.setGiftRef(po.getMpId());
                record.setMpCode(po.getMpCode());
                record.setMpName(po.getMpName());
                record.setGiftType(2);
                record.setGiftLevel(gift.getGiftLevel());
                record.setLevelRef(gift.getLevelRef());
                record.setUpgradeAmount(gift.getUpgradeAmount());
                record.setPromotionRuleId(promotionRuleId);
                record.setGiftNum(gift.getGiftNum());
                record.setMerchantSeriesId(gift.getSeriesId());
                record.setMerchantId(gift.getMerchantId());
                record.setCreateUserid(currentUserId);
                record.setCompanyId(companyId);
                record.setIsDeleted(0);
                record.setMasterRef(po.getMpId());
                record.setProductId(po.getProductId());
                record.setChannelCode("-1");
                record.setPriority(gift.getPriority());
                records.add(record);
                // Adding the child to the skip list makes a child that appears in several scope
                // records get inserted only once.
                selectedGiftItemsList.add(po.getMpId());
            }
        }

        // Either insert is skipped when its list is empty, for example when every gift was already
        // present. The method still returns true.
        if(Collections3.isNotEmpty(records)) {
            promotionGiftItemDAO.batchInsert(records);
        }
        if(Collections3.isNotEmpty(limitRules)) {
            promotionLimitRuleDAO.batchInsert(limitRules);
        }

        return true;
    }

    /**
     * Updates one tier's display settings and its gifts' quantities and limits through mappers
     * from the batch SqlSession. For any content type other than 5, the rule's contentValue and
     * giftShowType are written first. If no gifts are given, the method returns right after that.
     */
    @Override
    public boolean updateLevelGiftsWithTx(GiftLevelRequestVO giftLevelRequestVO) {
        Long currentUserId = UserContainer.getUserInfo().getUserId();
        Long companyId = SystemContext.getCompanyId();
        Long promotionId = giftLevelRequestVO.getPromotionId();
        Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
        List<GiftProductResponseVO> gifts = giftLevelRequestVO.getGifts();
        Integer contentType = giftLevelRequestVO.getContentType();
        Integer contentValue = giftLevelRequestVO.getContentValue();
        Integer giftShowType = giftLevelRequestVO.getGiftShowType();
        PromotionDAO promotionBatchDAO = sqlSessionBatch.getMapper(PromotionDAO.class);
        PromotionRuleDAO promotionRuleBatchDAO = sqlSessionBatch.getMapper(PromotionRuleDAO.class);
        PromotionPOExample promotionExample = new PromotionPOExample();
        PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
        promotionCriteria.andIdEqualTo(promotionId);

        List<PromotionPO> promotionList = promotionBatchDAO.selectByExample(promotionExample);
        if (Collections3.isEmpty(promotionList)) {
            logger.error("促销活动不存在");
            throw OdyExceptionFactory.businessException("050429");
        }
        PromotionPO promotionPO = promotionList.get(0);
        // This remaps the rule id to 0 exactly as addLevelGiftsWithTx does, so the filters below
        // match the rows that method stored for front type 1007.
        if(Integer.valueOf(1007).equals(promotionPO.getFrontPromotionType())) {
            promotionRuleId = 0L;
        }
        if (!Integer.valueOf(5).equals(contentType)) {
            PromotionRulePO promotionRule = new PromotionRulePO();
            promotionRule.setContentValue(contentValue);
            promotionRule.setGiftShowType(giftShowType);
            promotionRule.setUpdateUserid(currentUserId);
            PromotionRulePOExample example = new PromotionRulePOExample();
            example.createCriteria().andIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
            promotionRuleBatchDAO.updateByExampleSelective(promotionRule, example);

            if(CollectionUtil.isBlank(gifts)) {
                return true;
            }
        }


        List<PromotionGiftItemPO> records = new ArrayList<>();
        List<PromotionGiftItemPOExample> examples = new ArrayList<>();
        List<PromotionLimitRulePO> limitRules = new ArrayList<>();
        List<PromotionLimitRulePOExample> limitRuleExamples = new ArrayList<>();
        // Each gift VO must carry both its item row id, which matches the gift item, and its mpId,
        // which matches the limit rule through limitRef.
        for (GiftProductResponseVO gift : gifts) {
            if (!Integer.valueOf(5).equals(contentType)) {
                PromotionGiftItemPO record = new PromotionGiftItemPO();
                record.setGiftNum(gift.getGiftNum());
                record.setUpdateUserid(currentUserId);
                record.setUpgradeAmount(gift.getUpgradeAmount());
                record.setProductId(gift.getProductId());
                // Priority is written only when the giving type equals GIVING_TYPE_0. Otherwise
                // the selective update leaves the stored priority untouched.
                if (promotionPO.getGivingType() != null &&
                        Objects.equal(PromotionDict.GIVING_TYPE_0.intValue(), promotionPO.getGivingType().intValue())) {
                    record.setPriority(gift.getPriority());
                }
                records.add(record);
                PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
                promotionGiftItemExample.createCriteria().andIdEqualTo(gift.getId()).andCompanyIdEqualTo(companyId).
                        andPromotionRuleIdEqualTo(promotionRuleId).andPromotionIdEqualTo(promotionId);
                examples.add(promotionGiftItemExample);
            }
            PromotionLimitRulePO limitRule = new PromotionLimitRulePO();
            // Setting isDeleted to 0 here also restores a limit rule with the same key that
            // delLevelGiftsWithTx had soft-deleted.
            limitRule.setIsDeleted(0);
            limitRule.setTotalLimit(gift.getTotalLimit());
            limitRule.setIndividualLimit(gift.getIndividualLimit());
            limitRule.setUpdateUserid(currentUserId);
            limitRule.setProductId(gift.getProductId());
            limitRule.setChannelStoreLimit(gift.getChannelStoreLimit());
            limitRule.setChannelMerchantLimit(gift.getChannelMerchantLimit());
            limitRule.setChannelIndividualLimit(gift.getChannelIndividualLimit());
            limitRules.add(limitRule);
            PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
            promotionLimitRuleExample.createCriteria().andCompanyIdEqualTo(companyId).andLimitRefEqualTo(gift.getMpId())
                    .andPromotionRuleIdEqualTo(promotionRuleId).andPromotionIdEqualTo(promotionId);
            limitRuleExamples.add(promotionLimitRuleExample);
        }
        // The gift item and limit rule updates are sent only for content types other than 5.
        if (!Integer.valueOf(5).equals(contentType)) {
            batchUpdateGiftItem(records, examples);
            batchUpdateLimitRules(limitRules, limitRuleExamples);
        }
        return true;

    }

    /**
     * Runs the aligned pairs through a mapper from the batch SqlSession. The two lists must have
     * the same length, and the i-th record applies to the i-th example.
     */
    private void batchUpdateGiftItem(List<PromotionGiftItemPO> records, List<PromotionGiftItemPOExample> examples) {
        PromotionGiftItemDAO batchGiftDAO = sqlSessionBatch.getMapper(PromotionGiftItemDAO.class);
        for (int i = 0; i < records.size(); i++) {
            batchGiftDAO.updateByExampleSelective(records.get(i), examples.get(i));
        }
    }

    /**
     * Works the same way as batchUpdateGiftItem, but for limit rules. The lists must be aligned by
     * index.
     */
    private void batchUpdateLimitRules(List<PromotionLimitRulePO> limitRules, List<PromotionLimitRulePOExample> limitRuleExamples) {
        PromotionLimitRuleDAO batchLimitRuleDAO = sqlSessionBatch.getMapper(PromotionLimitRuleDAO.class);
        for (int i = 0; i < limitRules.size(); i++) {
            batchLimitRuleDAO.updateByExampleSelective(limitRules.get(i), limitRuleExamples.get(i));
        }
    }

    /**
     * Soft-deletes each listed gift and its limit rule. The ids are matched as giftRef on gift
     * items and as limitRef on limit rules, so they are product ids (mpIds), not item row ids. The
     * rule id is used exactly as given. For front type 1007, add and update store 0, so callers
     * must pass 0 to match those rows.
     */
    @Override
    public boolean delLevelGiftsWithTx(GiftProductResponseVO giftProductResponseVO) {
        Long currentUserId = UserContainer.getUserInfo().getUserId();
        Long companyId = SystemContext.getCompanyId();
        Long promotionRuleId = giftProductResponseVO.getPromotionRuleId();
        //读取要删除的记录
        List<Long> ids = giftProductResponseVO.getIds();
        for (Long id : ids) {
            PromotionGiftItemPO record = new PromotionGiftItemPO();
            record.setIsDeleted(1);
            record.setUpdateUserid(currentUserId);
            PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
            example.createCriteria().andGiftRefEqualTo(id).andCompanyIdEqualTo(companyId).andPromotionRuleIdEqualTo(promotionRuleId)
                    .andPromotionIdEqualTo(giftProductResponseVO.getPromotionId());
            promotionGiftItemDAO.updateByExampleSelective(record, example);

            PromotionLimitRulePO limitRule = new PromotionLimitRulePO();
            limitRule.setIsDeleted(1);
            limitRule.setUpdateUserid(currentUserId);
            PromotionLimitRulePOExample limitRuleExample = new PromotionLimitRulePOExample();
            limitRuleExample.createCriteria().andCompanyIdEqualTo(companyId).andPromotionRuleIdEqualTo(promotionRuleId).andLimitRefEqualTo(id)
                    .andPromotionIdEqualTo(giftProductResponseVO.getPromotionId());
            promotionLimitRuleDAO.updateByExampleSelective(limitRule, limitRuleExample);
        }

        return true;
    }

    /**
     * Imports gifts from parsed spreadsheet rows and returns counts plus the URL of a failure
     * workbook. Columns are: 0 product code, 1 store code, 3 gift quantity, 4 per-merchant limit,
     * 5 per-store limit, 6 per-user limit. Column 2 is never read. Failures are kept per row index
     * in failMps, which the failure workbook later uses to find each row's reason.
     */
    @Override
    public UploadResponse importLevelGiftsWithTx(List<List<String>> content, GiftLevelRequestVO importVO) {
        UploadResponse response = new UploadResponse();
		Map<Integer, String> failMps = Maps.newHashMap();
		Map<String, PromotionLevelGiftImportDTO> mpCodeMap = Maps.newHashMap();
		Map<Integer, PromotionLevelGiftImportDTO> giftImportMap = Maps.newHashMap();
        //通过商品编码和店铺编码判断每一行是否有重复记录
        List<String> mpAndStoreList = new ArrayList<String>();
        List<Long> mktStoreIds = new ArrayList<Long>();
        List<String> mktStoreCodes = new ArrayList<String>();
        Map<String, Long> mktStoreIdMap = Maps.newHashMap();
        // Without selected stores, mktStoreCodes stays empty, so every row fails the store-code
        // check in importLevelGiftsValidate.
        List<PromotionMerchantPO> mktStoreIds1 = promotionMerchantReadManage.querySelectedPromotionMerchantByPromotionId(importVO.getPromotionId(), 2);//限制门店Id
        if (!CollectionUtils.isEmpty(mktStoreIds1)) {
            mktStoreIds = Collections3.extractToList(mktStoreIds1, "merchantId");
        }
        if (!CollectionUtils.isEmpty(mktStoreIds)) {
            StoreQueryStoreInfoByStoreIdsRequest req = new StoreQueryStoreInfoByStoreIdsRequest();
            req.setStoreIds(mktStoreIds);
            //调用soa
            List<StoreQueryStoreInfoByStoreIdsResponse> storeInfoRsp = (List<StoreQueryStoreInfoByStoreIdsResponse>)SoaSdk.invoke(req);
            // The store codes returned by the SOA call become the allowed codes. The map from
            // store code to storeId is used later to build the product lookup key.
            mktStoreCodes = Collections3.extractToList(storeInfoRsp,"orgCode");
            mktStoreIdMap = Collections3.extractToMap(storeInfoRsp, "orgCode", "storeId");
        }
        // totalSize counts every row. repeatSize counts rows that failed validation together with
        // rows repeated in the sheet.
        response.setTotalSize(content.size());
		for (int i = 0; i < content.size(); i++) {
            List<String> cols = content.get(i);
			String failMsg = importLevelGiftsValidate(cols, mpCodeMap, mktStoreCodes);
			if (failMsg != null) {
				failMps.put(i, failMsg);
                response.setRepeatSize(response.getRepeatSize() + 1);
			} else {
                String mpAndStoreCode = cols.get(0) + cols.get(1) ;
                if(!mpAndStoreList.contains(mpAndStoreCode)){
                    mpAndStoreList.add(mpAndStoreCode);
                    response.setParsedSize(response.getParsedSize()+1);
                    // The code is cut at its first dot, so "10023.0" becomes "10023". The same cut
                    // is applied in importLevelGiftsValidate, so the map keys match there.
                    String mpCode = cols.get(0).indexOf('.') != -1 ? cols.get(0).substring(0, cols.get(0).indexOf('.')) : cols.get(0);
                    PromotionLevelGiftImportDTO importDTO = new PromotionLevelGiftImportDTO(mpCode,cols.get(1),
                            Integer.valueOf(cols.get(3)),Integer.valueOf(cols.get(4)),Integer.valueOf(cols.get(5)),Integer.valueOf(cols.get(6)));
                    // Because the map is keyed by product code alone, a later row with the same
                    // code under a different store is rejected as repeated by the validator.
                    mpCodeMap.put(mpCode, importDTO);
                    giftImportMap.put(i, importDTO);
                } else {
                    failMps.put(i, I18nUtils.getI18n("商品在Excel中重复"));
                    response.setRepeatSize(response.getRepeatSize() + 1);
                }
            }

		}
		// 查询指定标品对应的商品信息
		if (mpCodeMap.size() == 0) {
			uploadFailMp(content, response, failMps);
			return response;
		}
		List<String> mpCodes = Lists.newArrayList(mpCodeMap.keySet());
		// Only the first page of at most 500 products is requested. A row whose product is not
		// returned fails as missing.
		PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO<SearchProductVO>();
		pagerRequestVO.setCompanyId(SystemContext.getCompanyId().intValue());
		pagerRequestVO.setCurrentPage(1);
		pagerRequestVO.setItemsPerPage(500);
		SearchProductVO searchProductVO = new SearchProductVO();
		searchProductVO.setMpCodes(mpCodes);
		searchProductVO.setStoreIds(mktStoreIds);
		searchProductVO.setMpFlag(3);
		searchProductVO.setPromType(-1);
		pagerRequestVO.setObj(searchProductVO);
		PagerResponseVO<SearchProductVO> obj = promotionOmnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);
		Map<String, SearchProductVO> giftCodeMap = Maps.newHashMap();
		if (obj != null && CollectionUtils.isNotEmpty(obj.getListObj())) {
            // The key joins product code and store id. A row with code "P1" and store code "S9",
            // where "S9" maps to storeId 42, looks up "P1_42".
            giftCodeMap = Collections3.extractToMap(obj.getListObj(), sp -> sp.getMpCode() + "_" + sp.getStoreId());
		}
		// 查询已存在相同编码的商品
        PromotionGiftItemPOExample promGiftItemExample = new PromotionGiftItemPOExample();
        PromotionGiftItemPOExample.Criteria promGiftItemCriteria = promGiftItemExample.createCriteria();
        promGiftItemCriteria.andPromotionIdEqualTo(importVO.getPromotionId());
        promGiftItemCriteria.andPromotionRuleIdEqualTo(importVO.getPromotionRuleId());
        promGiftItemCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        promGiftItemCriteria.andIsDeletedEqualTo(0);
        List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
        if (Collections3.isNotEmpty(functionMerchantIdList)) {
            promGiftItemCriteria.andMerchantIdIn(functionMerchantIdList);
        }
        promGiftItemCriteria.andChannelCodeEqualTo("-1");
		List<PromotionGiftItemPO> promGiftItemPOs = promotionGiftItemDAO.selectByExample(promGiftItemExample);
		Map<String, PromotionGiftItemPO> giftItemMap = CollectionUtils.isNotEmpty(promGiftItemPOs)
                ? Collections3.extractToMap(promGiftItemPOs, "mpCode") : Maps.newHashMap();
		// 组装导入的数据
		List<GiftProductResponseVO> gifts = Lists.newArrayList();
		// giftImportMap is a HashMap, so gifts are assembled in hash order, not sheet order.
		for (Map.Entry<Integer, PromotionLevelGiftImportDTO> entry : giftImportMap.entrySet()) {
            PromotionLevelGiftImportDTO promGiftImportDTO = entry.getValue();
			SearchProductVO spVO = giftCodeMap.get(promGiftImportDTO.getMpCode() + "_" + mktStoreIdMap.get(promGiftImportDTO.getStoreCode()));
			if (spVO == null) {
				failMps.put(entry.getKey(), "商家或门店商品不存在");
				continue;
			}
			PromotionGiftItemPO promGiftItemPO = giftItemMap.get(entry.getValue().getMpCode());
			if (promGiftItemPO != null) {
				failMps.put(entry.getKey(), "商品编码已存在");
                response.setExistSize(response.getExistSize() + 1);
				continue;
			}
			// Only the channel limits are filled in, so the limit rules that addLevelGiftsWithTx
			// creates from these gifts carry no individual or total limit.
			GiftProductResponseVO gift = new GiftProductResponseVO();
            gift.setChannelStoreLimit(promGiftImportDTO.getChannelStoreLimit());
            gift.setGiftNum(promGiftImportDTO.getGiftNum());
            gift.setChannelIndividualLimit(promGiftImportDTO.getChannelUserLimit());
            gift.setChannelMerchantLimit(promGiftImportDTO.getChannelMerchantLimit());
			gift.setGiftCode(promGiftImportDTO.getMpCode());
			gift.setGiftName(spVO.getMpName());
			gift.setGiftType(1);
			gift.setLevelRef(importVO.getPromotionRuleId());
			gift.setMerchantId(spVO.getMerchantId());
			gift.setMerchantName(spVO.getMerchantName());
			gift.setStoreId(spVO.getStoreId());
			gift.setStoreName(spVO.getStoreName());
			gift.setMpId(spVO.getMpId());
			gift.setPromotionRuleId(importVO.getPromotionRuleId());
			gift.setSeriesId(spVO.getSeriesId());
            gifts.add(gift);
		}
		importVO.setGifts(gifts);
		if (CollectionUtils.isNotEmpty(gifts)) {
            // successSize counts the gifts passed on. addLevelGiftsWithTx may still skip some of
            // them when their mpId is already a live gift on the tier.
            response.setSuccessSize(gifts.size());
			addLevelGiftsWithTx(importVO);
		}
		// The failure file is built last, so it includes rows rejected during validation and rows
		// rejected during the product or existing-item lookups.
		uploadFailMp(content, response, failMps);
		return response;

	}

	/**
	 * Returns the first failing check as a localized message, or null when the row is valid. The
	 * checks run in this order: required codes, store among the selected ones, the four numbers
	 * present, positive integers, upper bounds, then repeats within the sheet. Values that pass
	 * stay at or below 1000000000, which is below Integer.MAX_VALUE (2147483647), so
	 * Integer.valueOf in the caller can parse them.
	 */
	private String importLevelGiftsValidate(List<String> cols, Map<String, PromotionLevelGiftImportDTO> mpCodeMap, List<String> mktStoreCodes) {
		if (StringUtils.isEmpty(cols.get(0))) {
			return I18nUtils.getI18n("商品编码未填写");
		}
        if(StringUtils.isEmpty(cols.get(1))) {
            return I18nUtils.getI18n("店铺编码未填写");
        }
        if (!mktStoreCodes.contains(cols.get(1))) {
            return I18nUtils.getI18n("必须为在前面【店铺】页签中已经选择的店铺编码");
        }
		if (StringUtils.isEmpty(cols.get(3))) {
			return I18nUtils.getI18n("单次赠送数量未填写");
		}
        if (StringUtils.isEmpty(cols.get(4))) {
            return I18nUtils.getI18n("单商家赠品总限量未填写");
        }
        if (StringUtils.isEmpty(cols.get(5))) {
            return I18nUtils.getI18n("单店铺赠品总限量未填写");
        }
        if (StringUtils.isEmpty(cols.get(6))) {
            return I18nUtils.getI18n("单用户赠品总限量未填写");
        }
		if (!isPureDigital(cols.get(3))) {
			return I18nUtils.getI18n("单次赠送数量不是正整数");
		}
        if (!isPureDigital(cols.get(4))) {
            return I18nUtils.getI18n("单商家赠品总限量不是正整数");
        }
		if (!isPureDigital(cols.get(5))) {
			return I18nUtils.getI18n("单店铺赠品总限量不是正整数");
		}
        if (!isPureDigital(cols.get(6))) {
            return I18nUtils.getI18n("单用户赠品总限量不是正整数");
        }
        if (Long.valueOf(cols.get(3)) > 999999L) {
            return I18nUtils.getI18n("单次赠送数量不能大于999999");
        }
		if (Long.valueOf(cols.get(4)) > 1000000000L) { 
			return I18nUtils.getI18n("单商家赠品总限量不能大于1000000000");
		}
        if (Long.valueOf(cols.get(5)) > 1000000000L) {
            return I18nUtils.getI18n("单店铺赠品总限量不能大于1000000000");
        }
        if (Long.valueOf(cols.get(6)) > 1000000000L) {
            return I18nUtils.getI18n("单用户赠品总限量不能大于1000000000");
        }
		// The code is cut at the first dot in the same way as in the caller, so the lookup in
		// mpCodeMap uses the same key the caller stores.
		String mpCode = null;
		if (StringUtils.isNotEmpty(cols.get(0))) {
			mpCode = new String(cols.get(0));
			if (mpCode.indexOf('.') != -1) {
				mpCode = mpCode.substring(0, mpCode.indexOf('.'));
			}
		}
		if (mpCode == null) {
			return I18nUtils.getI18n("商品编码未填写");
		}
		if (mpCodeMap.get(mpCode) != null) {
			return I18nUtils.getI18n("商品在Excel中重复");
		}
		return null;
	}

	/**
	 * Creates a workbook with a single sheet whose row 0 holds the given titles in order, one per
	 * cell from index 0.
	 */
	private HSSFWorkbook buildExeclByType(List<String> title) {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("第1页"));
		HSSFRow titleRow = sheet.createRow(0);
		for (int j = 0; j < title.size(); j++) {
			HSSFCell cell = titleRow.createCell(j);
			cell.setCellValue(title.get(j));
		}
		return wb;
	}

	@SuppressWarnings("deprecation")
	private void uploadFailMp(List<List<String>> content, UploadResponse response, Map<Integer, String> failMps) {
		if (Collections3.isEmpty(failMps)) {
			return;
		}
		List<String> title = Lists.newArrayList(
                "标品ID*"
				, "店铺编码*"
				, "商品名称"
				, "单次赠送数量*"
				, "单商家赠品总限量*"
                , "单店铺赠品总限量*"
                , "单用户赠品总限量*"
		);
		HSSFWorkbook wb = buildExeclByType(title);
		HSSFSheet sheet = wb.getSheetAt(0);
		HSSFRow titleRow = sheet.getRow(0);
		// With seven titles the count is 7, so the reason header and each reason land in column
		// index 7.
		int cellCount = titleRow.getPhysicalNumberOfCells();
		HSSFCell cell = titleRow.createCell(cellCount);
		cell.setCellValue(I18nUtils.getI18n("导入失败原因"));
		int count = 0;
		int countError = 0;
		for (List<String> cols : content) {
			try {
				String errMessage = failMps.get(count);
				if (StringUtils.isNotBlank(errMessage)) {
					countError++;
					HSSFRow errorRow = sheet.createRow(countError);
					for (int i = 0; i < cols.size(); i++) {
						HSSFCell rowCell = errorRow.createCell(i);
						rowCell.setCellValue(cols.get(i));
					}
					HSSFCell lastCell = errorRow.createCell(cellCount);
					lastCell.setCellValue(errMessage);
				}
			} catch (Exception e) {
                OdyExceptionFactory.log(e);
                continue;
			}
			count++;
		}
		// Upload errors are logged, not thrown, so the import still returns its counts, just
		// without a URL. The URL is set only when the upload reports success.
		ByteArrayOutputStream os = null;
		ByteArrayInputStream is = null;
		try {
            UploadConfig uploadConfig = new UploadConfig();
			uploadConfig.setKsyunUploadConfig(promotionKsyunUploadConfig);
			os = new ByteArrayOutputStream();
			wb.write(os);
			byte[] contents = os.toByteArray();
			is = new ByteArrayInputStream(contents);
			UploadReturnDTO dto = GlobalUploadUtils.uploadFile(is, "example.xls", uploadConfig);
			if (dto != null && dto.isSuccess()) {
				response.setFailMpUrl(dto.getUrl());
			}
			
		} catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("赠品导入异常:", e);
        } finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
                    OdyExceptionFactory.log(e);
                }
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
                    OdyExceptionFactory.log(e);
                }
			}
			if (wb != null) {
				try {
					wb.close();
				} catch (IOException e) {
                    OdyExceptionFactory.log(e);
                }
			}
		}

	}

	// 正则表达式，判断是否为正整数字符串。
    public static boolean isPureDigital(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        Pattern p = Pattern.compile("^[1-9]\\d*$");
        Matcher m = p.matcher(str);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
}

package com.calvatro.basics.coupon.business.write.manage.impl;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.coupon.model.StaticVO;
import com.calvatro.basics.coupon.model.dict.CouponResultCodeDict;
import com.calvatro.back.coupon.model.dto.input.CouponUserQueryDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.common.util.AESPromotionUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.MyCouponReadManage;
import com.calvatro.basics.coupon.business.read.manage.impl.CouponThemeReadManageImpl;
import com.calvatro.basics.coupon.business.write.manage.CouponWriteManage;
import com.calvatro.basics.coupon.business.write.manage.handle.DefaultReceiveCouponsHandle;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.po.CouponUserPOExample;
import com.calvatro.basics.coupon.model.po.CouponUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponUserRulePOExample;
import com.calvatro.basics.coupon.model.vo.CouponInvalidVO;
import com.calvatro.basics.dao.coupon.AlipayThemeDao;
import com.calvatro.basics.dao.coupon.AlipayUserRuleDao;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.dao.coupon.CouponGenerateBatchDAO;
import com.calvatro.basics.dao.coupon.CouponLogArchiveDAO;
import com.calvatro.basics.dao.coupon.CouponLogHoldDAO;
import com.calvatro.basics.dao.coupon.CouponOrderMpDAO;
import com.calvatro.basics.dao.coupon.CouponThemeConfigDAO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.dao.coupon.CouponUserDAO;
import com.calvatro.basics.dao.coupon.CouponUserRuleDAO;
import com.calvatro.basics.dao.giftpack.GiftPackCouponThemeDAO;
import com.calvatro.basics.dao.giftpack.GiftPackReadDAO;
import com.calvatro.basics.dao.giftpack.GiftPackRecordReadDAO;
import com.calvatro.basics.dao.mkt.MktSyncRecordDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.pop.PopAlipayClientService;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.dict.CouponStatusEnum;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.remote.order.OrderPromRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import com.alibaba.fastjson.JSON;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForSendCouponsDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPO;
import com.calvatro.basics.coupon.model.po.CouponThemeConfigPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.UserContainer;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import org.apache.commons.lang3.time.DateUtils;
import com.google.common.collect.Maps;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.basics.coupon.model.dto.input.SendGroupCouponDTO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePOExample;
import java.util.Iterator;
import org.springframework.beans.BeanUtils;
import com.calvatro.basics.coupon.model.dto.input.MiddlemanForUpdateCouponUserRuleDTO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.basics.coupon.model.dict.CouponConstant;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeChangeStatusInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeInputDto;
import com.calvatro.basics.coupon.model.po.AlipayAppletPO;
import com.calvatro.basics.coupon.model.vo.AlipayAppletVO;
import com.calvatro.basics.coupon.model.vo.CouponUserVO;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import java.util.Arrays;
import org.apache.curator.shaded.com.google.common.base.Functions;
import cn.hutool.core.util.EnumUtil;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.model.constant.AlipayActivityConstant;
import com.calvatro.basics.activityapply.model.vo.AlipayCouponInfo;
import com.calvatro.basics.coupon.model.dto.AliPayGoodsDetail;
import com.calvatro.basics.coupon.model.dto.CouponAlipayWriteOffDTO;
import com.calvatro.basics.coupon.model.po.AlipayThemePO;
import com.calvatro.basics.coupon.model.po.AlipayUserRulePO;
import com.calvatro.basics.coupon.model.po.CouponOrderMpPO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;
import com.calvatro.project.exception.VisibleException;
import java.util.function.Function;
import ody.soa.promotion.request.AlipayCouponStatusChange;
import ody.soa.promotion.request.AlipayUserCoupon;
import ody.soa.promotion.request.CouponOrderRequest;
import ody.soa.promotion.request.CouponWriteOffRequest;
import ody.soa.promotion.request.DisableCouponThemeRequest;
import ody.soa.promotion.request.ReceiveAlipayCoupon;
import ody.soa.promotion.response.CouponCanuseMpInfo;
import org.apache.commons.lang3.ObjectUtils;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Sets;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.activityapply.model.vo.DiscountVoucher;
import com.calvatro.basics.activityapply.model.vo.FixVoucher;
import com.calvatro.basics.activityapply.model.vo.SpecialVoucher;
import com.calvatro.basics.activityapply.model.vo.VoucherDisplayInfo;
import com.calvatro.basics.coupon.model.dto.input.CouponDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponUserInputDto;
import com.calvatro.soa.OutputDTO;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import ody.soa.promotion.response.CouponUsedCouponResponse;
import com.calvatro.back.utils.http.HttpUtil;
import com.calvatro.basics.coupon.model.dict.WXUrlEnum;
import com.calvatro.basics.coupon.model.dto.input.CouponReturnInputDto;
import com.calvatro.basics.coupon.model.dto.input.WxCouponSyncUseDTO;
import com.calvatro.basics.mkt.model.po.MktSyncRecordPO;
import com.calvatro.weixin.mp.core.WechatApi;
import java.io.IOException;
import org.apache.http.impl.client.CloseableHttpClient;
import com.calvatro.basics.coupon.model.dto.input.CouponInputDto;
import com.calvatro.basics.coupon.model.dto.input.SendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserSuccessDTO;
import com.calvatro.basics.coupon.model.dto.output.SendCouponOutputDTO;
import com.calvatro.back.utils.AssertUtil;
import com.calvatro.basics.coupon.business.write.manage.handle.AbstractReceiveCouponsHandle;
import com.calvatro.basics.coupon.business.write.manage.handle.ReceiveCouponsHandleFactory;
import com.calvatro.basics.coupon.model.dto.output.MyCouponOutputDTO;
import com.calvatro.basics.coupon.model.vo.OrderSendCouponVO;
import com.calvatro.basics.coupon.model.vo.PromotionGiftCouponVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsPackInputVO;
import com.calvatro.basics.giftpack.model.po.GiftPackRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftItemQueryVO;
import com.calvatro.basics.promotion.model.vo.PromotionQueryVO;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.back.promotion.business.constants.PromotionKey;
import com.calvatro.basics.ShareInfoVO;
import com.calvatro.basics.common.model.facade.cms.dict.CmsPageConfigEnum;
import com.calvatro.basics.common.model.facade.user.dict.DomainTypeEnum;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.common.util.LinkUtils;
import com.calvatro.basics.coupon.model.po.GiftPackCouponThemePO;
import com.calvatro.basics.coupon.model.vo.CouponReceiveInputVO;
import com.calvatro.basics.coupon.model.vo.CouponShareInputVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.giftpack.model.constant.GiftPackStautsEnum;
import com.calvatro.basics.giftpack.model.dto.GiftPackInfoDTO;
import com.calvatro.basics.giftpack.model.vo.GiftPackVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.global.utils.BaseRSAUtils;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import com.calvatro.basics.common.model.facade.user.dto.MemberInfoOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.coupon.business.write.manage.handle.mktshare.AbstractMarketingShareHandle;
import com.calvatro.basics.coupon.business.write.manage.handle.mktshare.MarketingShareHandleFactory;
import com.calvatro.basics.coupon.model.dto.input.CouponSuccessDTO;
import com.calvatro.basics.coupon.model.vo.MarketingShareInputVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareOutputVO;
import javax.servlet.http.HttpServletRequest;

/**
 * Registered as the Spring bean "couponWriteManage". Every field is an injected collaborator, the
 * logger or the merchantUid setting, so calls share no mutable instance state.
 */
@Service("couponWriteManage")
public class CouponWriteManageImpl implements CouponWriteManage {
    @Resource
    private CouponThemeDAO couponThemeDaoWrite;

    @Resource
    private CouponThemeDAO couponThemeDaoRead;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoWrite;

    @Resource
    private CouponLogHoldDAO couponLogHoldDaoWrite;

    @Resource
    private CouponLogArchiveDAO couponLogArchiveDaoWrite;

    /**
     * Shared by both method families for every coupon insert, status update and lookup by
     * encrypted code.
     */
    @Resource
    private CouponDAO couponDAO;

    @Resource
    private CouponUserDAO couponUserDaoWrite;

    @Resource
    private CouponUserDAO couponUserDaoRead;

    @Resource
    private CouponUserRuleDAO couponUserRuleDaoWrite;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDaoRead;

    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;

    /**
     * The explicitly named DAO beans from here down (couponGenerateBatchDAO, couponLogHoldDAO,
     * couponThemeDAO, couponUserDAO, couponUserRuleDAO, couponLogArchiveDAO) mainly serve the
     * methods whose names end in 1.
     */
    @Resource(name = "couponGenerateBatchDAO")
    private CouponGenerateBatchDAO couponGenerateBatchDAO;

    @Resource(name = "couponLogHoldDAO")
    private CouponLogHoldDAO couponLogHoldDAO;

    @Resource(name = "couponThemeDAO")
    private CouponThemeDAO couponThemeDAO;

    @Resource(name = "couponUserDAO")
    private CouponUserDAO couponUserDAO;

    @Resource(name = "couponUserRuleDAO")
    private CouponUserRuleDAO couponUserRuleDAO;

    @Resource(name = "couponLogArchiveDAO")
    private CouponLogArchiveDAO couponLogArchiveDAO;

    /**
     * Receives the platform, user-scope, member-type, member-level and payment restrictions that
     * saveCouponThemeWithTx and updateCouponActivityWithTx derive from the theme input.
     */
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    /**
     * Supplies runtime settings read by key: the RSA keys behind share codes, the share title,
     * text and picture, and the member type and level switches read in receiveLimitCheck.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    /**
     * Publishes the operation logs written when coupons are cancelled and after a bulk send.
     */
    @Autowired
    private OmqRemoteService omqRemoteService;

    /**
     * Computes a user's scope type and filters theme ids against their marketing config. Callers
     * treat an empty filter result as the user not qualifying for any of the themes.
     */
    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;

    /**
     * Its send config's merchantIsolation flag switches theme loading to merchant-filtered
     * queries. It also decides which sendTiming issueRegisteredCouponsToUserWithTx accepts.
     */
    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    @Resource
    private CouponThemeConfigDAO couponThemeConfigDAO;

    @Resource
    private MktSyncRecordDAO mktSyncRecordDAO;

    @Resource(name = "myCouponReadManage")
    private MyCouponReadManage myCouponReadManage;

    /**
     * Returns the promotions attached to an order; orderSendCouponWithTx reads their rule ids and
     * promotion times from it.
     */
    @Resource
    private OrderPromRemoteService orderRemoteService;

    @Resource
    private MktUseRuleDAO mktUseRuleDaoWrite;

    @Resource
    private CouponGenerateBatchDAO couponGenerateBatchDaoWrite;

    /**
     * Its validateIndividualLimit enforces per-person limits on the receiver of a shared coupon.
     */
    @Resource(name = "defaultReceiveCouponsHandle")
    private DefaultReceiveCouponsHandle defaultReceiveCouponsHandle;

    @Resource
    private AlipayThemeDao alipayThemeDao;

    /**
     * Remote user lookups: usernames copied onto coupon-user rows, mobiles used as bind phones,
     * merchant ids for isolation, and registration of unknown mobiles when a shared coupon is
     * received.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private GiftPackCouponThemeDAO giftPackCouponThemeDAO;

    @Resource
    private GiftPackReadDAO giftPackReadDAO;

    @Resource
    private GiftPackRecordReadDAO giftPackRecordReadDAO;

    /**
     * Caches gift pack basics and gift pack theme lists under one hash key per pack;
     * checkGiftPackReceiveParams reads and fills it.
     */
    @Resource
    private RedisCacheProxy redisCacheProxy;

    /**
     * Concrete read-side bean; couponWriteOff asks it how much of an order a coupon may cover and
     * which items qualify.
     */
    @Resource
    private CouponThemeReadManageImpl couponThemeReadManage;

    /**
     * Stores the per-item split of a written-off coupon's amount.
     */
    @Resource
    private CouponOrderMpDAO couponOrderMpDAO;

    /**
     * Calls the pop gateway paths for the Alipay coupon-use notification and for paging through a
     * user's Alipay coupons.
     */
    @Resource
    private PopAlipayClientService popAlipayClientService;

    /**
     * Runs the Alipay use notification after a write-off, so the write-off caller does not wait on
     * the remote call.
     */
    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;

    /**
     * Maps a theme and store to the Alipay shop id that goes into the write-off notification.
     */
    @Resource
    private AlipayUserRuleDao alipayUserRuleDao;

    /**
     * Sent as belongMerchantId in every pop coupon query. When the property is missing, the
     * literal default after the colon is used.
     */
    @Value("${api.pop.alipay.merchantUid:YOUR_MERCHANT_UID}")
    private String merchantUid;


    /**
     * Cancels the listed coupons that belong to the SystemContext company and sends one activity
     * log per cancelled coupon. Unknown ids or ids from other companies are ignored, no match does
     * nothing, and the method returns the empty string.
     */
    @Override
    public Object invalidCoupon1WithTx(CouponInvalidVO couponInvalidVO) {
        List<Long> idList = couponInvalidVO.getIdList();
        Long companyId = SystemContext.getCompanyId();
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andIdIn(idList).andCompanyIdEqualTo(companyId);
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_CANCEL.getStatus());
        // The rows are read before the update because the update returns only a count, while each
        // log needs the coupon's id and code.
        List<CouponPO> list = couponDAO.selectByExample(example);
        if (list != null && list.size() > 0) {
            // The update object carries only the cancel status, so status is the column written
            // for every matched row.
            couponDAO.updateByExampleSelective(couponPo, example, new CouponPO.Column[0]);
            for (CouponPO po : list) {
                // The decrypted code stays on the in-memory row for the log message; nothing
                // writes it back to the table.
                po.setCouponCode(AESPromotionUtil.decrypt(po.getCouponCode()));
                omqRemoteService.sendActivityLog(
                        PromotionType.BENEFIT_COUPON.getType(),
                        po.getCouponCode(),
                        po.getId(),
                        OpLogConstant.OperationType.COUPON_INVALID.getDesc()
                );
            }
        }
        return "";
    }


    /**
     * Inserts the batch row and returns the id that the insert placed on the same object.
     */
    @Override
    public Long saveCouponGenerateBatch1WithTx(CouponGenerateBatchPO couponGenerateBatchPo) {
        couponGenerateBatchDAO.insert(couponGenerateBatchPo);
        return couponGenerateBatchPo.getId();
    }

    /**
     * Closes a send batch. It counts the batch's failed records, sets batchSendStatus 2 when any
     * failed and 1 otherwise, and stamps the finish time. Example: getFailRecordNum returns 3,
     * giving status 2; it returns 0 or null, giving status 1.
     */
    @Override
    public void updateSendCouponStatus1WithTx(Long generateBatchId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", generateBatchId);
        paramMap.put("companyId", SystemContext.getCompanyId());
        Integer failRecordNum = couponGenerateBatchDAO.getFailRecordNum(paramMap);
        logger.info("failRecordNum is:{}", failRecordNum);
        if (failRecordNum != null && failRecordNum > 0) {
            paramMap.put("batchSendStatus", 2);
        } else {
            paramMap.put("batchSendStatus", 1);
        }
        paramMap.put("finishTime", new Date());
        couponGenerateBatchDAO.updateSendCouponStatus(paramMap);
    }

    /**
     * Delegates the sending-record count update for the batch to the DAO.
     */
    @Override
    public void updateSendingRecordCount1WithTx(Long generateBatchId) {
        couponGenerateBatchDAO.updateSendingRecordCount(generateBatchId);
    }

    /**
     * Inserts the hold log and returns the id the insert assigned.
     */
    @Override
    public Long saveCouponLogHold1WithTx(CouponLogHoldPO couponLogHoldPo) {
        couponLogHoldDAO.insert(couponLogHoldPo);
        return couponLogHoldPo.getId();
    }

    /**
     * Brings one theme's per-user rule rows up to date for a batch. Users without a row get a new
     * one whose drawn count starts at 1, and users with a row get their count raised by 1 in one
     * batch update. Example: users [1,2,3] with a row only for 2 inserts rows for 1 and 3 and
     * bumps 2.
     */
    @Override
    public void couponUserRuleGenerateBatch1WithTx(Long themeId, List<Long> userIdList, Integer individualLimit, Long companyId) {
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(themeId).andUserIdIn(userIdList);
        List<CouponUserRulePO> couponUserRulePoList4Insert = new ArrayList<>();
        List<CouponUserRulePO> userRulePoList = couponUserRuleDAO.selectByExample(example);
        // Existing rows are mapped by userId, so the loop decides insert or update per user
        // without extra queries.
        Map<Long, CouponUserRulePO> userIdCouponUserRuleMap = Collections3.extractToMap(userRulePoList, "userId");
        List<Long> userIds4Update = new ArrayList<>();
        for (Long userId : userIdList) {
            CouponUserRulePO couponUserRulePo = userIdCouponUserRuleMap.get(userId);
            if (couponUserRulePo == null) {
                CouponUserRulePO couponUserRulePoInsert = getCouponUserRulePo1(themeId, userId, individualLimit, companyId);
                couponUserRulePoList4Insert.add(couponUserRulePoInsert);
            } else {
                userIds4Update.add(userId);
            }
        }
        // Empty lists skip the DAO calls, so no empty batch statement is issued.
        if (!couponUserRulePoList4Insert.isEmpty()) {
            couponUserRuleDAO.generateBatchInsert(couponUserRulePoList4Insert);
        }
        if (!CollectionUtil.isBlank(userIds4Update)) {
            // The update takes its company from SystemContext, while inserted rows carry the
            // companyId argument.
            couponUserRuleDAO.generateBatchUpdateCount(themeId, userIds4Update, 1, SystemContext.getCompanyId());
        }
    }

    /**
     * Builds an unsaved rule row with drawn count 0 and no id or company; callers set the drawn
     * count they need before inserting.
     */
    private CouponUserRulePO getCouponUserRulePo1(Long id, Long userId, Integer individual) {
        CouponUserRulePO userRulePo = new CouponUserRulePO();
        userRulePo.setThemeId(id);
        userRulePo.setUserId(userId);
        userRulePo.setUserDrawLimit(individual);
        userRulePo.setLastDrawTime(new Date());
        userRulePo.setDrawedCoupons(0);
        return userRulePo;
    }

    /**
     * Builds a rule row ready for batch insert: it draws its own id from SEQUtil, records one
     * coupon as already drawn and carries the company id.
     */
    private CouponUserRulePO getCouponUserRulePo1(Long id, Long userId, Integer individual, Long companyId) {
        CouponUserRulePO userRulePo = new CouponUserRulePO();
        userRulePo.setId(SEQUtil.getUUID("back-promotion"));
        userRulePo.setThemeId(id);
        userRulePo.setUserId(userId);
        userRulePo.setUserDrawLimit(individual);
        userRulePo.setLastDrawTime(new Date());
        userRulePo.setDrawedCoupons(1);
        userRulePo.setCompanyId(companyId);
        return userRulePo;
    }

    /**
     * Batch-inserts generated coupons; an empty list is skipped so no empty insert reaches the
     * DAO.
     */
    @Override
    public void couponGenerateBatch1WithTx(List<CouponPO> couponPoList) {
        if (!couponPoList.isEmpty()) {
            couponDAO.generateBatch(couponPoList);
        }

    }

    /**
     * Batch-inserts coupon-user rows after filling each row's username from a single remote lookup
     * for all their user ids.
     */
    @Override
    public void couponUserGenerateBatch1WithTx(List<CouponUserPO> couponUserPoList) {
        if (!couponUserPoList.isEmpty()) {
            List<Long> userIds = couponUserPoList.stream().map(CouponUserPO::getUserId).collect(Collectors.toList());
            List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIds, SystemContext.getCompanyId());
            if (CollectionUtils.isNotEmpty(userOutDtoList)) {
                // Users with a blank username are left out of the map, so their rows keep a null
                // username. Collectors.toMap throws IllegalStateException if the remote list
                // repeats an id.
                Map<Long, String> userName = userOutDtoList.stream().filter(s -> StringUtils.isNotBlank(s.getUsername())).collect(Collectors.toMap(UserOutDTO::getId, UserOutDTO::getUsername));
                couponUserPoList.forEach(item -> item.setUsername(userName.get(item.getUserId())));
            }
            couponUserDAO.generateBatch(couponUserPoList);
        }
    }

    /**
     * Records count as the batch's generated number, then raises the theme's drawn counter by the
     * same count. Zero updated rows means the theme cannot take that many more: it sets the static
     * batch-result flag on StaticVO and throws 050584.
     */
    @Override
    public void couponUserGenerateBatch1WithTx(Long generateBatchId, Long couponThemeId, Integer count, Long companyId) {
        couponGenerateBatchDAO.updateGenerateNum(generateBatchId, count, SystemContext.getCompanyId());
        Map<String, Object> params = new HashMap<>();
        params.put("ID", couponThemeId);
        params.put("generateAmount", count);
        params.put("status", 4);
        params.put("companyId", companyId);
        int result = couponThemeDAO.updateDrawedCoupons(params);
        if (result < 1) {
            StaticVO.setBatchResult(true);
            logger.error("总量超限 couponThemeId={},count={}", couponThemeId, count);
            throw OdyExceptionFactory.businessException("050584");
        }
    }

    /**
     * Returns the phone numbers, among those queried, that already have coupon-user rows for the
     * given source created inside the date range. Every field and companyId is required (else
     * 050586). It returns null, not an empty list, when none match.
     */
    @Override
    public List<String> getExistCouponUsersBySourceAndDate1(CouponUserQueryDTO queryDTO, Long companyId) {
        if (queryDTO == null) {
            throw OdyExceptionFactory.businessException("050586");
        }
        List<SendUserDTO> users = queryDTO.getUsers();
        Date startDate = queryDTO.getStartDate();
        Date endDate = queryDTO.getEndDate();
        Integer source = queryDTO.getSource();
        if (Collections3.isEmpty(users) || (startDate == null) || (endDate == null) || (companyId == null) || (source == null)) {
            throw OdyExceptionFactory.businessException("050586");
        }
        // Matching is by phone number against cellNo only; the user ids in the DTOs play no part.
        List<String> cellNos = Collections3.extractToList(users, "telPhone");
        CouponUserPOExample example = new CouponUserPOExample();
        example.createCriteria().andCompanyIdEqualTo(companyId).andCellNoIn(cellNos).andSourceEqualTo(source).andCreateTimeBetween(startDate, endDate);
        List<CouponUserPO> pos = couponUserDAO.selectByExample(example);
        if (Collections3.isNotEmpty(pos)) {
            return Collections3.extractToList(pos, "cellNo");
        }
        return null;
    }

    /**
     * Batch-inserts log-archive rows, skipping an empty list.
     */
    @Override
    public void batchSendCouponLog1WithTx(List<CouponLogArchivePO> couponLogArchivePoList) {
        if (!couponLogArchivePoList.isEmpty()) {
            couponLogArchiveDAO.generateBatch(couponLogArchivePoList);
        }
    }

    /**
     * Sends coupons to a user. A non-empty sendCouponList takes the group path. Otherwise the
     * single user in the DTO gets the listed themes after marketing filtering; useSearch chooses
     * how the user's scope is computed, and trwErr decides whether a rejected theme throws or is
     * skipped. userId is the operator recorded on logs and coupons, not the receiver.
     */
    @Override
    public void sendCouponsToUser1WithTx(SendCouponsToAUserDTO sendCouponsDTO, Long userId, Boolean trwErr, Boolean useSearch) {
        String batchNo = sendCouponsDTO.getBatchNo();
        if (Collections3.isNotEmpty(sendCouponsDTO.getSendCouponList())) {
            sendGroupCouponsToUser1(sendCouponsDTO.getSendCouponList(), userId, sendCouponsDTO.isFilterCouponByMember(), batchNo, sendCouponsDTO.getChannelCode());
        }
        // 不走组发
        else {
            // The single-user path uses the fixed CommonConstant.COMPANY_ID rather than
            // SystemContext for the scope and config lookups.
            Long companyId = CommonConstant.COMPANY_ID;
            String orderCode = sendCouponsDTO.getOrderCode();
            Long sendUserId = sendCouponsDTO.getUserId();
            if (sendUserId == null) {
                throw OdyExceptionFactory.businessException("050234");
            }
            // Member filtering applies only when the DTO asks for it; the platform is left unset
            // on this path.
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo1(sendUserId, null, sendCouponsDTO.isFilterCouponByMember());
            mktFilterConditionVO.setChannelCode(sendCouponsDTO.getChannelCode());
            List<Long> resultOfCheck = null;
            List<Long> resultToSendCoupon = new ArrayList<>();
            Integer userScope = null;
            // useSearch true calls getUserScopeType without the channel; otherwise
            // getUserScopeType1 also receives the DTO's channel code.
            if (useSearch != null && useSearch) {
                userScope = mktThemeConfigReadManage.getUserScopeType(sendUserId, companyId);
            } else {
                userScope = mktThemeConfigReadManage.getUserScopeType1(sendUserId, companyId, sendCouponsDTO.getChannelCode());
            }
            logger.info("发卷获取用户:" + sendUserId + ", " + "类型为：" + userScope + ", companyId:" + companyId);
            mktFilterConditionVO.setUserScope(userScope);

            // 过滤营销限制
            Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList1(0, Lists.newArrayList(sendCouponsDTO.getCouponThemeIdList()), companyId);
            // Returns the subset of requested theme ids the user qualifies for. An empty result
            // means none, which aborts the whole send with 050098.
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList1(mktFilterConditionVO, toConfigMap);

            if (!Collections3.isNotEmpty(resultOfCheck)) {
                LogUtils.getLogger(this.getClass()).error(CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode(), CouponResultCodeDict.MEMBER_INFO_LIMIT.getMessage());
                throw OdyExceptionFactory.businessException("050098");
            }
            // Keeps the caller's order of theme ids while dropping any that failed the filter.
            for (Long themeId : sendCouponsDTO.getCouponThemeIdList()) {
                if (resultOfCheck.contains(themeId)) {
                    resultToSendCoupon.add(themeId);
                }
            }
            // Without a phone in the DTO, the user's mobile from the user service is required; a
            // missing mobile aborts with 050099.
            String telPhone = sendCouponsDTO.getTelPhone();
            if (telPhone == null) {
                List<Long> userIdList = new ArrayList<>();
                userIdList.add(sendUserId);
                Map<Long, String> userIdAndTelPhoneMap = this.getTelPhoneNum1(userIdList);
                if (userIdAndTelPhoneMap.get(sendUserId) == null) {
                    logger.error("获取用户手机号码失败，用户id={}", sendUserId);
                    throw OdyExceptionFactory.businessException("050099");
                }
                telPhone = userIdAndTelPhoneMap.get(sendUserId);
            }
            // Only the filtered theme ids are passed on, together with the resolved phone and the
            // trwErr choice.
            this.sendCouponsToUserOriginal1(companyId, userId, sendCouponsDTO, sendUserId, telPhone, orderCode, resultToSendCoupon, trwErr);
        }
    }


	/**
	 * Issues one coupon of one theme to a user given by id, phone or both, and returns the new
	 * coupon id. The theme's drawn counter is raised before value, validity and personal limits
	 * are checked. The log-archive row is inserted before the coupon so that its id can be stored
	 * as the coupon's source reference.
	 */
	@Override
	public Long sendCouponToUserWithTx(SendCouponToAUserDTO sendCouponDTO,Long companyId) {

		// The logged-in user from UserContainer is the operator; the receiver comes from the DTO.
		Long userId = UserContainer.getUserInfo().getUserId();
		logger.info("sendCouponToAUserWithTx入参：sendCouponDTO={}",JSON.toJSONString(sendCouponDTO));

		//空手机号按未指定处理
		Long sendUserId = sendCouponDTO.getUserId();
		// An empty phone string becomes null, so the later null checks and the phone-based limit
		// query treat it as absent.
		if(sendCouponDTO.getTelPhone()!=null && sendCouponDTO.getTelPhone().length()==0){
			sendCouponDTO.setTelPhone(null);
		}
		// At least one of user id or phone must be present, else 050234.
		if(sendUserId==null && sendCouponDTO.getTelPhone() == null){
			throw OdyExceptionFactory.businessException("050234");
		}

		//判断用户的会员类型等级是否满足优惠券活动设定的参加活动的用户范围
		boolean sendCoupon = filterUserMemberTypeAndLevel1(companyId,sendUserId,sendCouponDTO.getCouponThemeId(),sendCouponDTO.getPlatformId());
		// The scope check uses the request's channel from DomainContainer and the DTO's platform.
		// A user outside the theme's scope is rejected before anything is written.
		if (!sendCoupon) {
			logger.error(CouponResultCodeDict.USER_INFO_LIMIT.getMessage());
			throw OdyExceptionFactory.businessException("050088");
		}

		//通过券主题ID获取券主题
		Set<Long> couponThemeId = new HashSet<>();
		Set<Long> userIdList = new HashSet<>();
		couponThemeId.add(sendCouponDTO.getCouponThemeId());
		userIdList.add(sendUserId);
		// filterCouponThemeByMerchantIsolation1 throws on an empty result, so get(0) receives a
		// list holding at least one theme; with a single requested id that is the requested theme.
		CouponThemePO themePo = filterCouponThemeByMerchantIsolation1(couponThemeId,userIdList).get(0);
		if (themePo == null) {
			logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId="+sendCouponDTO.getCouponThemeId()+" 返回null");
			throw OdyExceptionFactory.businessException("050234");
		}


		//判断活动日期是否合法
		Date now = new Date();
		// The two bounds are tested separately so the error distinguishes a theme that has not
		// started (050089) from one that has ended (050090).
		if (now.before(themePo.getStartTime())) {
			logger.error(CouponResultCodeDict.COUPON_NOT_START.getMessage());
			throw OdyExceptionFactory.businessException("050089");
		}
		if (now.after(themePo.getEndTime())) {
			logger.error(CouponResultCodeDict.COUPON_END.getMessage());
			throw OdyExceptionFactory.businessException("050090");
		}

		//单个用户领券上限
		Integer individualLimit = themePo.getIndividualLimit();

		//乐观锁（优惠券已领取张数）更新成功，说明可以获得优惠券
		int result = updateDrawedCoupons1(sendCouponDTO.getCouponThemeId(), 1, companyId, 4);
		// Raises the theme's drawn counter by one with status 4; zero or fewer updated rows means
		// the total is exhausted (050091). This runs before the value and personal limit checks
		// below, so a later throw happens after the counter change.
		if (result <= 0) {
			logger.error(CouponResultCodeDict.DREW_COUPONS_EXCEEDS_LIMIT.getMessage());
			throw OdyExceptionFactory.businessException("050091");
		}

		//优惠券面值
		BigDecimal couponValue = getCouponValue1(themePo.getId(), themePo.getCouponDiscountType(), companyId);
		// A zero face value means the theme has no matching value rule, and no coupon is issued.
		if (couponValue.compareTo(new BigDecimal(0)) == 0) {
			logger.error(CouponResultCodeDict.QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION.getMessage());
			throw OdyExceptionFactory.businessException("050588");
		}

		//获取优惠券起止时间
		List<Date> timeRange = getCouponTimeRange1(themePo);

		//用户ID/手机号/设备mac号 个人每日限领张数/总限领张数
		multyValide1(individualLimit, themePo.getEveryDayLimit(), sendCouponDTO, companyId);

		//创建领取日志
		CouponLogArchivePO archivePo = convert2LogArchivePo1(themePo.getId(), companyId, userId == null ? 0L : userId, 0, 1);
		// The archive row's generated id is passed to getCouponPo1 below and becomes the coupon's
		// sourceRef.
		couponLogArchiveDAO.insert(archivePo);

		//产生优惠券
		CouponPO couponPo = null;
		// getCouponPo1 copies the theme's fields with status 0; the next lines replace dates and
		// status with the coupon's own validity window and status 1.
		couponPo = getCouponPo1(sendCouponDTO.getSource(), themePo, archivePo.getId(), couponValue);
		couponPo.setStartTime(timeRange.get(0));
		couponPo.setEndTime(timeRange.get(1));
		couponPo.setStatus(1);
		couponPo.setBindTel(sendCouponDTO.getTelPhone());
		couponDAO.insert(couponPo);

		//创建领取记录
		CouponUserPO userPo = getCouponUserPo1(themePo.getId(), couponPo.getId(), sendUserId, sendCouponDTO.getTelPhone(), companyId);
		//附加上所属用户名称
		List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userPo.getUserId()), SystemContext.getCompanyId());
		// The username is filled only when the user service returns the user, so a phone-only
		// receiver keeps none.
		if(CollectionUtils.isNotEmpty(userOutDtoList)){
			userPo.setUsername(userOutDtoList.get(0).getUsername());
		}
		// The device MAC is stored so that multyValide1 can count later receipts by device.
		userPo.setDeviceMac(sendCouponDTO.getDeviceMac());
		couponUserDAO.insert(userPo);

		//更新用户的领券使用规则
		if (sendUserId != null) {
			// Only receivers with a user id get a rule row; phone-only receipts are limited
			// through multyValide1's phone query instead.
			updateCouponUseRule1(sendCouponDTO.getCouponThemeId(), sendUserId, individualLimit);
		}
		return couponPo.getId();
	}

	/**
	 * 判断当前的用户类型等级是否满足优惠券主题设定的参加活动的用户限制范围
	 * @param companyId
	 * @param sendUserId
	 * @param couponThemeId
	 * @param platFormId
	 * @return 是否满足
	 */
	private boolean filterUserMemberTypeAndLevel1(Long companyId, Long sendUserId,Long couponThemeId,Integer platFormId) {


		// Returns true when the single theme survives the marketing filter for this user, channel
		// and platform, that is, when filterSkuPromotionIdList1 returns a non-empty list for the
		// one-theme config map.
		List<Long> resultOfCheck = null;
		//获取参与限制范围的基础参数
		MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo1(sendUserId,platFormId,true);
		//获取渠道
		String channelCode = DomainContainer.getChannelCode();
		//获取用户级别
		Integer userScope = mktThemeConfigReadManage.getUserScopeType1(sendUserId, companyId, channelCode);
		mktFilterConditionVO.setUserScope(userScope);
		mktFilterConditionVO.setChannelCode(channelCode);


		Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList1(0,Lists.newArrayList(couponThemeId), companyId);
		//判断渠道、会员过滤
		resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList1(mktFilterConditionVO, toConfigMap);
		//过滤后仍有结果，说明用户满足活动范围
		if (Collections3.isNotEmpty(resultOfCheck)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the common filter input: company from SystemContext, page config type 1, the
	 * member-filter flag and, only when given, the platform. Callers add the user scope and
	 * channel afterwards.
	 */
	private MktFilterConditionVO createFilterConditionVo1(Long sendUserId,Integer platformId,boolean filterCouponByMember) {
		MktFilterConditionVO mktFilterConditionVO =  new MktFilterConditionVO();
		mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
		mktFilterConditionVO.setUserId(sendUserId);
		mktFilterConditionVO.setPageConfigType(1);
		mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
		if(platformId != null){
			mktFilterConditionVO.setPlatform(platformId);
		}
		return mktFilterConditionVO;
	}

	/**
	 * 按商家隔离过滤券主题
	 * @param couponThemeIdListAll
	 * @param userIdList
	 * @return 券主题列表
	 */
	private List<CouponThemePO> filterCouponThemeByMerchantIsolation1(Set<Long> couponThemeIdListAll,Set<Long> userIdList) {
		// With merchant isolation on, themes are restricted to the merchant ids of the given
		// users. Users without a merchant id add nothing, so an empty merchant list can reach the
		// query. Otherwise themes are loaded by id and company. An empty result throws 050234 in
		// both cases.
		List<CouponThemePO> couponThemeList = null;
		Long companyId = SystemContext.getCompanyId();
		Set<Long> merchantIdList = new HashSet<>();
		SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
		if(sendCouponConfig.isMerchantIsolation()){
			//开启了商家隔离
			//先获取用户个人所属商家
			for (Long userId : userIdList) {
				Long merchantId = userRemoteService.getMerchantIdByUserId(userId, companyId);
				if(merchantId!=null){
					merchantIdList.add(merchantId);
				}
			}
			//筛选
			Map<String,Object> params =new HashMap<>();
			params.put("couponThemeIdList",new ArrayList<>(couponThemeIdListAll));
			params.put("companyId",companyId);
			params.put("merchantIdList",new ArrayList<>(merchantIdList));
			couponThemeList = couponThemeDAO.queryEffectiveCouponThemesByMerchantIsolation(params);
		}else{
			//未开启商家隔离
			CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
			couponThemePoExample.createCriteria()
					.andIdIn(new ArrayList<>(couponThemeIdListAll))
					.andCompanyIdEqualTo(companyId);
			couponThemeList = couponThemeDAO.selectByExample(couponThemePoExample);
		}
		if (CollectionUtil.isBlank(couponThemeList)) {
			LogUtils.getLogger(this.getClass()).error(CouponResultCodeDict.INVALID_PARAMETER.getCode(), CouponResultCodeDict.INVALID_PARAMETER.getMessage());
			//券主题信息不存在
			throw OdyExceptionFactory.businessException("050234");
		}
		return couponThemeList;
	}

	/**
	 * 更新优惠券领取数量
	 *
	 * @param id
	 * @param generateAmount
	 * @return 更新行数
	 */
	private int updateDrawedCoupons1(Long id, Integer generateAmount, Long companyId, Integer status) {
		// Builds the parameter map for the drawn-counter update: ID and companyId select the
		// theme, generateAmount is the change and status is passed through. Callers test the
		// returned row count.
		Map<String, Object> params = new HashMap<>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
		params.put("companyId", companyId);
		return couponThemeDAO.updateDrawedCoupons(params);
	}

	/**
	 * 生成优惠券面值
	 *
	 * @param id
	 * @return 面值，未配置时为0
	 */
	private BigDecimal getCouponValue1(Long id, Integer couponDiscountType, Long companyId) {

		// Returns the face value from the theme's value rule. Discount type 1 reads rule type 4's
		// ruleVal as an integer, type 0 reads rule type 5's ruleAmount, and type 2 picks a random
		// integer from rule type 7's range. A missing rule or any other type leaves 0, which
		// callers treat as an error.
		BigDecimal couponValue = new BigDecimal(0);
		CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
		CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
		criteria.andCouponThemeIdEqualTo(id);
		if (companyId != null) {
			criteria.andCompanyIdEqualTo(companyId);
		}

		if (couponDiscountType.intValue() == 1) {
			criteria.andRuleTypeEqualTo(4);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO
					.selectByExample(themeConfigPoExample);
			if (themeConfigPoList == null || themeConfigPoList.isEmpty()) {
			} else {
				couponValue = new BigDecimal(themeConfigPoList.get(0).getRuleVal().intValue());
			}
		} else if (couponDiscountType.intValue() == 0) {
			criteria.andRuleTypeEqualTo(5);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO
					.selectByExample(themeConfigPoExample);
			if (themeConfigPoList == null || themeConfigPoList.isEmpty()) {
			} else {
				couponValue = themeConfigPoList.get(0).getRuleAmount();
			}
		} else if (couponDiscountType.intValue() == 2) {
			//生成一个上下范围内随机数
			criteria.andRuleTypeEqualTo(7);
			List<CouponThemeConfigPO> themeConfigPoList = couponThemeConfigDAO
					.selectByExample(themeConfigPoExample);
			if (themeConfigPoList == null || themeConfigPoList.isEmpty()) {
			} else {
				int min = themeConfigPoList.get(0).getRuleAmount().intValue();
				int max = themeConfigPoList.get(0).getRuleAmountExt1().intValue();
				// Math.random() stays below 1 and the cast truncates, so the value runs from min
				// to max - 1. Example: min 10 and max 20 give 10..19; min equal to max gives min.
				int value = min + (int)(Math.random() * (max - min));
				couponValue = new BigDecimal(value);
			}
		}
		return couponValue;
	}

	/**
	 * Returns [start, end] of the coupon's own validity. The theme must be strictly inside its
	 * activity window, else 050096. effdateCalcMethod 1 uses the fixed dates of rule type 1;
	 * method 2 runs from now for ruleVal days of rule type 2. Any other method returns an empty
	 * list, and a missing rule row throws 050095.
	 */
	private List<Date> getCouponTimeRange1(CouponThemePO themePo) {
		List<Date> timeRange = new ArrayList<>();
		Date now = new Date();
		if (now.before(themePo.getEndTime()) && now.after(themePo.getStartTime())) {
			CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
			CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
			criteria.andCouponThemeIdEqualTo(themePo.getId());
			//券有效期时间
			if (themePo.getEffdateCalcMethod().intValue() == 1) {
				criteria.andRuleTypeEqualTo(1);
				List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
				if (configPoList == null || configPoList.isEmpty()) {
					throw OdyExceptionFactory.businessException("050095");
				}
				CouponThemeConfigPO configPo = configPoList.get(0);
				timeRange.add(configPo.getRuleTimeConfig1());
				timeRange.add(configPo.getRuleTimeConfig2());
			} else if (themePo.getEffdateCalcMethod().intValue() == 2) {
				//券相对领取时间
				criteria.andRuleTypeEqualTo(2);
				List<CouponThemeConfigPO> configPoList = couponThemeConfigDAO.selectByExample(configPoExample);
				if (configPoList == null || configPoList.isEmpty()) {
					throw OdyExceptionFactory.businessException("050095");
				}
				CouponThemeConfigPO configPo = configPoList.get(0);
				int effectDays = configPo.getRuleVal();
				timeRange.add(now);
				Calendar calendar = Calendar.getInstance();
				// Example: ruleVal 7 at 10:00 on day D gives an end of 10:00 on day D+7.
				calendar.add(Calendar.DATE, effectDays);
				timeRange.add(calendar.getTime());
			}
			return timeRange;
		} else {
			throw OdyExceptionFactory.businessException("050096");
		}
	}

	/**
	 * 从用户ID/手机号/设备mac号 三方面校验，分别进行个人每日限领和总限领检查
	 * @param individualLimit
	 * @param sendCouponDTO
	 */
	private void multyValide1(Integer individualLimit,Integer everyDayLimit, SendCouponToAUserDTO sendCouponDTO, Long companyId) {

		// Counts the receiver's stored records for this theme by user id, phone and device MAC,
		// running each query only when that value is present. couponUserIdSet deduplicates records
		// found by more than one query, so one record counts once toward both totals.
		Set<Long> couponUserIdSet = new HashSet<>();
		int countTodayReceive = 0;
		Date now = new Date();
		/*根据userId和优惠券活动主题ID，查询出领取记录*/
		CouponUserPOExample exampleUser = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
		criteriaUser.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);

		// Example for the whole check: two records by user id, one created today; the phone query
		// finds the same two plus one more from today; no MAC. That gives a set size of 3 and a
		// today count of 2.
		if(sendCouponDTO.getUserId()!=null) {
			criteriaUser.andUserIdEqualTo(sendCouponDTO.getUserId());
			List<CouponUserPO> userPoList = null;
			userPoList = couponUserDAO.selectByExample(exampleUser);
			if(userPoList!=null && !userPoList.isEmpty()){
				for (CouponUserPO userPo : userPoList) {
					//判断限领
					if(couponUserIdSet.add(userPo.getId())){
						//判断是否当天数据
						if(DateUtils.isSameDay(now,userPo.getCreateTime())){
							countTodayReceive++;
						}

					}
				}
			}
		}

		/*根据手机号和优惠券活动主题ID*/
		CouponUserPOExample exampleTel = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
		criteriaTel.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if(sendCouponDTO.getTelPhone()!=null) {
			criteriaTel.andCellNoEqualTo(sendCouponDTO.getTelPhone());
			List<CouponUserPO> userTelPoList = couponUserDAO.selectByExample(exampleTel);
			if(userTelPoList!=null && !userTelPoList.isEmpty()){
				for (CouponUserPO userPo : userTelPoList) {
					if(couponUserIdSet.add(userPo.getId())){
						//判断是否当天数据
						if(DateUtils.isSameDay(now,userPo.getCreateTime())){
							countTodayReceive++;
						}
					}
				}
			}
		}

		/*根据设备mac号和优惠券活动主题ID*/
		CouponUserPOExample exampleMac = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
		criteriaMac.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if(sendCouponDTO.getDeviceMac()!=null) {
			criteriaMac.andDeviceMacEqualTo(sendCouponDTO.getDeviceMac());
			List<CouponUserPO> userMacPoList = couponUserDAO.selectByExample(exampleMac);
			if(userMacPoList!=null && !userMacPoList.isEmpty()){
				for (CouponUserPO userPo : userMacPoList) {
					if(couponUserIdSet.add(userPo.getId())){
						//判断是否当天数据
						if(DateUtils.isSameDay(now,userPo.getCreateTime())){
							countTodayReceive++;
						}
					}
				}
			}
		}

		// Counts exclude the coupon about to be created, so reaching a limit already fails.
		// everyDayLimit 2 with today count 2 throws 050093; individualLimit 3 with set size 3
		// throws 050592. A null daily limit skips that check; individualLimit must be non-null.
		if(everyDayLimit!=null&&everyDayLimit<=countTodayReceive){
			logger.error("个人每日限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050093");
		}
		if (couponUserIdSet.size() >= individualLimit) {
			logger.error("个人总限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050592");
		}
	}

	/**
	 * Builds a receive log row for a group send. refType 0 points at the theme, linkType 0 at the
	 * receiving user, and batchNo is stored so that checkBatchNo1 can find this theme-user pair
	 * again.
	 */
	private CouponLogArchivePO convert2LogArchivePo1(MiddlemanForSendCouponsDTO middleCoupon, Long operUserId,
													 String batchNo, Long companyId) {
		CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
		//逻辑关联对象
		logArchivePo.setRefType(0);
		logArchivePo.setRefId(middleCoupon.getCouponThemeId());
		//操作类型
		logArchivePo.setLogType(1);
		//操作人
		logArchivePo.setOperator(operUserId);
		//数据关联对象
		logArchivePo.setLinkType(0);
		logArchivePo.setLinkObj(middleCoupon.getUserId());
		logArchivePo.setCompanyId(companyId);
		logArchivePo.setBatchNo(batchNo);
		return logArchivePo;

	}

	/**
	 * 转换优惠券领取日志数据库对象
	 *
	 * @param id
	 * @param userId
	 * @return 领取日志对象
	 */
	private CouponLogArchivePO convert2LogArchivePo1(Long id, Long companyId, Long userId, int logArchiveRefTypeTheme, int logArchiveTypeReceive) {
		// Builds a log row for a single receipt with the caller-chosen ref type and log type;
		// linkType, linkObj and batchNo stay unset.
		CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
		logArchivePo.setRefId(id);
		//所属公司ID
		logArchivePo.setCompanyId(companyId);
		//领取人
		logArchivePo.setOperator(userId);
		//逻辑关联对象 主题
		logArchivePo.setRefType(logArchiveRefTypeTheme);
		//操作类型 领取
		logArchivePo.setLogType(logArchiveTypeReceive);
		return logArchivePo;
	}

    /**
     * Builds a coupon from its theme. Theme fields are copied, then a fresh id, the theme link,
     * status 0, source, source reference and autoMatch 1 are set. The code is the optional theme
     * prefix plus a generated code, AES-encrypted before storage, so lookups elsewhere encrypt the
     * plain code to match it.
     */
    private CouponPO getCouponPo1(Integer source, CouponThemePO themePo, Long generateBatchId, BigDecimal couponValue) {
        CouponPO po = new CouponPO();
        BeanUtils.copyProperties(themePo, po);
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setCouponThemeId(themePo.getId());
        po.setStatus(0);
        po.setSource(source);
        po.setSourceRef(generateBatchId);
        po.setAutoMatch(1);
        if (po.getCouponPrefix() == null) {
            po.setCouponCode(CodeUtil.generateCouponCode());
        } else {
            po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
        }
        po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
        po.setCouponValue(couponValue);
        po.setBindTime(new Date());
        po.setCreateMerchantId(themePo.getCreateMerchantId());
        return po;
    }

    /**
     * Builds the coupon-user link with its own SEQUtil id, status 1, the receiver's id, the phone
     * as cellNo and the company.
     */
    private CouponUserPO getCouponUserPo1(Long id, Long couponId, Long userId, String telPhone,Long companyId) {
        CouponUserPO couponUserPo = new CouponUserPO();
        couponUserPo.setId(SEQUtil.getUUID("back-promotion"));
        couponUserPo.setCouponThemeId(id);
        couponUserPo.setCouponId(couponId);
        couponUserPo.setStatus(1);
        couponUserPo.setUserId(userId);
        couponUserPo.setCellNo(telPhone);
        couponUserPo.setCompanyId(companyId);
        return couponUserPo;
    }

    /**
     * Counts one more coupon for the user on the theme's rule row. A missing row is inserted with
     * a drawn count of 1. An existing row below its limit is raised by synCouponUserRule, and a
     * zero result there throws 050104. A row already at or over its limit is left unchanged
     * without an error.
     */
    private void updateCouponUseRule1(Long couponThemeId, Long userId, Integer individualLimit) {
        List<CouponUserRulePO> userRulePoList = null;
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(couponThemeId).andUserIdEqualTo(userId);
        userRulePoList = couponUserRuleDAO.selectByExample(example);
        if (CollectionUtil.isBlank(userRulePoList)) {
            CouponUserRulePO couponUserRulePoInsert = getCouponUserRulePo1(couponThemeId, userId, individualLimit);
            couponUserRulePoInsert.setDrawedCoupons(1);
            couponUserRulePoInsert.setIsDeleted(0);
            couponUserRuleDAO.insert(couponUserRulePoInsert);
        } else {
            CouponUserRulePO couponUserRulePo = userRulePoList.get(0);
            if (couponUserRulePo.getDrawedCoupons().intValue() < couponUserRulePo.getUserDrawLimit().intValue()) {
                int count = couponUserRuleDAO.synCouponUserRule(couponUserRulePo.getId(), 1,SystemContext.getCompanyId());
                if (count == 0) {
                    // 超过领券数量限制
                    logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponThemeId, userId);
                    throw OdyExceptionFactory.businessException("050104");
                }
            }
        }
    }

    /**
     * Maps user ids to mobile numbers in one remote call with the SystemContext company. Users not
     * returned are absent from the map, and callers treat a missing entry as an error.
     */
    private Map<Long, String> getTelPhoneNum1(List<Long> userIdList) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, String> userIdToTelPhone = new HashMap<Long, String>();
            List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIdList, companyId);
            if (Collections3.isNotEmpty(userOutDtoList)) {
                for(UserOutDTO userOutDTO:userOutDtoList){
                    userOutDTO.getTelephone();
                    // The value stored per user is the mobile field.
                    userIdToTelPhone.put(userOutDTO.getId(), userOutDTO.getMobile());
                }
            }
        return userIdToTelPhone;
    }

    /**
     * Sends coupons for a list of theme, user and count entries in four stages: drop pairs already
     * sent under batchNo, filter by marketing rules, load theme details, then check personal
     * limits and raise theme counters. Only after every stage passes are all log, coupon and link
     * rows inserted in three batch statements, followed by the per-user rule updates.
     */
    private void sendGroupCouponsToUser1(List<SendGroupCouponDTO> sendCouponDTO, Long userId,
                                                       boolean filterCouponByMember, String batchNo,String channelCode) {
        // 1、去除同一批号已经发放过的优惠券
        sendCouponDTO = checkBatchNo1(sendCouponDTO, batchNo);
        // If every entry was already sent under this batch, nothing further happens.
        if (Collections3.isEmpty(sendCouponDTO)) {
            return;
        }
        // 2、集合优惠券和用户对应关系，校验是否满足会员过滤条件
        List<MiddlemanForSendCouponsDTO> middleCouponList = checkCouponThemeUserMember1(sendCouponDTO, userId, filterCouponByMember,channelCode);
        // 3、校验优惠券活动
        checkCouponTheme1(middleCouponList);
        // 4、校验优惠券领取条件
        checkCouponThemeUser1(middleCouponList);
        Long companyId = SystemContext.getCompanyId();
        List<CouponLogArchivePO> couponLogArchivePoList = new ArrayList<>();
        List<CouponPO> couponList = new ArrayList<>();
        List<CouponUserPO> couponUserPoList = new ArrayList<>();
        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            // generateAmount was set to the entry's couponCount in checkCouponThemeUser1; each
            // unit gets its own log row, coupon and link.
            for (int i = 0; i < middleCoupon.getGenerateAmount(); i++) {
                couponLogArchivePoList.add(convert2LogArchivePo1(middleCoupon, userId, batchNo, companyId));
                // The source is the theme's couponGiveRule, set in checkCouponTheme1, and the
                // creator is the entry's createUserId, which is the operator.
                CouponPO couponPo = getCouponPoWithOrder1(middleCoupon.getSource(), middleCoupon.getCouponTheme(),
                        companyId, middleCoupon.getCreateUserId(), middleCoupon.getSourceRef(),middleCoupon.getCouponValue(), middleCoupon.getOrderCode());
                couponPo.setStartTime((Date) middleCoupon.getTimeRange().get(0));
                couponPo.setEndTime((Date) middleCoupon.getTimeRange().get(1));
                // The id drawn inside getCouponPoWithOrder1 is replaced here, and the same value
                // goes to the coupon-user row, so the two rows reference each other.
                Long couponId = SEQUtil.getUUID();
                couponPo.setId(couponId);
                couponPo.setBindTime(new Date());
                couponPo.setStatus(1);
                couponPo.setBindTel(middleCoupon.getTelPhone());
                couponList.add(couponPo);

                CouponUserPO userPo = getCouponUserPo1(middleCoupon.getCouponTheme().getId(), couponId, middleCoupon.getUserId(), middleCoupon.getTelPhone(),companyId);
                couponUserPoList.add(userPo);
            }
        }
        // Insert order follows the references: logs, then coupons, then the links that point at
        // coupon ids.
        couponLogArchiveDAO.batchInsert(couponLogArchivePoList);
        couponDAO.batchInsert(couponList);

        List<Long> userIds = couponUserPoList.stream().map(CouponUserPO::getUserId).collect(Collectors.toList());
        // Usernames for all links come from one remote call; users missing from the reply or with
        // blank names keep null.
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIds, SystemContext.getCompanyId());
        if (CollectionUtils.isNotEmpty(userOutDtoList)) {
            Map<Long,String> userName = userOutDtoList.stream().filter(s -> StringUtils.isNotBlank(s.getUsername())).collect(Collectors.toMap(UserOutDTO::getId, UserOutDTO::getUsername));
            couponUserPoList.forEach(item-> item.setUsername(userName.get(item.getUserId())));
        }
        couponUserDAO.batchInsert(couponUserPoList);
        // Rule counters are updated once per theme-user pair, after the links exist.
        updateBatchCouponUseRule1(middleCouponList);
    }

    /**
     * Sends coupons of several themes to one user and stops at once if coupons were already issued
     * for this order. Per theme it checks window and validity, computes how many to send, raises
     * the counter and inserts one log, coupon, link and rule update per unit. trwErr true turns an
     * out-of-window, expired or fully-claimed theme into an exception; false skips that theme.
     */
    private void sendCouponsToUserOriginal1(Long companyId, Long userId, SendCouponsToAUserDTO sendCouponsDTO,
                                                          Long sendUserId, String telPhone, String orderCode, List<Long> couponThemeIdList, Boolean trwErr) {
        // Idempotence by order: any coupon in the company already carrying this orderCodeSend ends
        // the call silently.
        if(StringUtils.isNotEmpty(orderCode)){
            CouponPOExample example = new CouponPOExample();
            example.createCriteria().andOrderCodeSendEqualTo(orderCode).andCompanyIdEqualTo(companyId);
            int count = 0;
            count = couponDAO.countByExample(example);
            if(count != 0){
                LogUtils.getLogger(this.getClass()).info(orderCode+"已经发过券了！！！！！");
                return;
            }
        }

        CouponUserPOExample exampleUser = new CouponUserPOExample();
        // Loads the user's existing links for these themes, grouped by theme id, so that
        // getCouponSendCount1 can subtract them from the personal limit.
        exampleUser.createCriteria().andCouponThemeIdIn(couponThemeIdList).andUserIdEqualTo(sendUserId);
        List<CouponUserPO> userPoList = couponUserDAO.selectByExample(exampleUser);
        Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap = new HashMap<Long, List<CouponUserPO>>();
        if (userPoList != null) {
            couponThemeIdCouponUserMap = Collections3.partitionByProperty(userPoList, "couponThemeId");
        }
        Set<Long> userIdList = new HashSet<Long>();
        userIdList.add(sendUserId);
        // Themes removed by the merchant-isolation filter are neither sent nor reported.
        List<CouponThemePO> couponThemeList = filterCouponThemeByMerchantIsolation1(new HashSet<Long>(couponThemeIdList),userIdList);
        if (couponThemeList == null) {
            throw OdyExceptionFactory.businessException("050234");
        }

        Integer couponCount = sendCouponsDTO.getCouponCount();

        for (CouponThemePO couponThemePo : couponThemeList) {
            // 判断当前时间是否可以发送优惠券
            Date now = new Date();
            // A theme outside its activity window is rejected before any counter change.
            if(now.before(couponThemePo.getStartTime()) || now.after(couponThemePo.getEndTime())){
                if(trwErr)
                    throw OdyExceptionFactory.businessException("050096");
                else
                    continue;
            }
            List<Date> timeRange = getCouponTimeRange1(couponThemePo);
            // The coupon's own end date is tested separately because a fixed validity end can lie
            // before now while the theme itself is still running.
            if(timeRange.get(1).before(new Date())){
                LogUtils.getLogger(this.getClass()).warn("优惠券有效期已过,活动ID{}"+couponThemePo.getId());
                if(trwErr)
                    throw OdyExceptionFactory.businessException("050096");
                else
                    continue;
            }

            // Example: totalLimit 100, drawedCoupons 99, individualLimit 5, the user holds 1,
            // couponCount 3. Remaining total is 1 and remaining personal is 4, so 1 coupon is
            // sent.
            int generateAmount = getCouponSendCount1(couponThemePo, couponThemeIdCouponUserMap, couponCount);
            if (generateAmount <= 0) {
                LogUtils.getLogger(this.getClass()).warn("订单号："+orderCode+"已经没有可发的券或者用户领券已超限已经！！！！！");
                if(trwErr)
                    throw OdyExceptionFactory.businessException("050593");
                else
                    continue;
            }
            // A failed counter update skips the theme when several themes are sent, but throws
            // 050594 when it is the only one, whatever trwErr says.
            int result = updateDrawedCoupons1(couponThemePo.getId(), generateAmount, companyId, 4);
            if (result <= 0) {
                LogUtils.getLogger(this.getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}, orderCode={}",
                        couponThemePo.getId(),generateAmount,orderCode);
                if(couponThemeList.size()>1)
                    continue;
                else
                    throw OdyExceptionFactory.businessException("050594");
            }

            // 优惠金额为0时不发券
            BigDecimal couponValue = getCouponValue1(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
            // A zero face value throws even with trwErr false, and by then the counter has already
            // been raised for this theme.
            if(BigDecimal.ZERO.compareTo(couponValue)==0){
                throw OdyExceptionFactory.businessException("050588");
            }
            //根据发券数量执行发券
            for (int i = 0; i < generateAmount; i++) {
                // Each unit gets its own log row, with operator 0 when no operator id is known.
                couponLogArchiveDAO.insert(convert2LogArchivePo1(couponThemePo.getId(), companyId, userId==null?0L:userId, 0, 1));
                CouponPO couponPo = getCouponPoWithOrder1(sendCouponsDTO.getSource(), couponThemePo,companyId, userId, sendCouponsDTO.getSourceRef(), couponValue, orderCode);
                couponPo.setStartTime(timeRange.get(0));
                couponPo.setEndTime(timeRange.get(1));
                couponPo.setBindTime(new Date());
                couponPo.setStatus(1);
                couponPo.setCreateMerchantId(couponThemePo.getCreateMerchantId());
                couponPo.setBindTel(telPhone);
                // A coupon whose source is still null after construction gets source 1.
                if(couponPo.getSource() == null){
                    couponPo.setSource(1);
                }
                couponDAO.insert(couponPo);
                CouponUserPO userPo = getCouponUserPo1(couponThemePo.getId(), couponPo.getId(), sendCouponsDTO.getUserId(), telPhone,companyId);
                // The user service is called once per coupon to fill the username.
                List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userPo.getUserId()), SystemContext.getCompanyId());
                if (CollectionUtils.isNotEmpty(userOutDtoList)) {
                    userPo.setUsername(userOutDtoList.get(0).getUsername());
                }
                couponUserDAO.insert(userPo);
                //修改规则表
                updateCouponUseRule1(couponThemePo.getId(), sendUserId, couponThemePo.getIndividualLimit());
            }
        }
    }

    /**
     * Removes entries whose theme-user pair already has a receive log under batchNo, so resending
     * a batch only adds what was missing. A null batchNo disables the filter and returns the list
     * unchanged.
     */
    private List<SendGroupCouponDTO> checkBatchNo1(List<SendGroupCouponDTO> sendCouponDTO,String batchNo){
        // batchNo为空不过滤
        if(batchNo == null){
            return sendCouponDTO;
        }
        List<Long> couponThemeIdList = Collections3.extractToList(sendCouponDTO, "couponThemeId");
        List<Long> userIdList = Collections3.extractToList(sendCouponDTO, "userId");

        CouponLogArchivePOExample example = new CouponLogArchivePOExample();
        CouponLogArchivePOExample.Criteria criteria = example.createCriteria();
        // The criteria mirror what convert2LogArchivePo1 writes for group sends: refType 0,
        // logType 1 and linkType 0.
        criteria.andRefTypeEqualTo(0);
        criteria.andRefIdIn(couponThemeIdList);
        criteria.andLogTypeEqualTo(1);
        criteria.andLinkTypeEqualTo(0);
        criteria.andLinkObjIn(userIdList);
        criteria.andBatchNoEqualTo(batchNo);
        List<CouponLogArchivePO> couponLogList = null;
        couponLogList = couponLogArchiveDAO.selectByExample(example);
        Map<String,CouponLogArchivePO> batchNoKeyMap = Maps.newHashMap();
        if(Collections3.isNotEmpty(couponLogList)){
            for (CouponLogArchivePO couponLog:couponLogList){
                // Example: theme 7, user 9 and batch "B1" give the key "7_9_B1"; an input entry
                // producing the same key is dropped.
                String batchNoKey = couponLog.getRefId()+"_"+couponLog.getLinkObj()+"_"+couponLog.getBatchNo();
                batchNoKeyMap.put(batchNoKey, couponLog);
            }
        }
        List<SendGroupCouponDTO> result = Lists.newArrayList();
        for(SendGroupCouponDTO sendGroupCouponDTO : sendCouponDTO){
            String batchNoKey = sendGroupCouponDTO.getCouponThemeId()+"_"+sendGroupCouponDTO.getUserId()+"_"+batchNo;
            if(batchNoKeyMap.get(batchNoKey)== null){
                result.add(sendGroupCouponDTO);
            }
        }
        return result;
    }

    /**
     * Groups entries by receiving user and runs each user's theme ids through the marketing filter
     * with that user's scope and the channel. Only entries whose theme passed are kept, so a user
     * with no passing theme drops out. If no entry survives at all, 050098 is thrown.
     */
    private List<MiddlemanForSendCouponsDTO> checkCouponThemeUserMember1(List<SendGroupCouponDTO> sendCouponDTO, Long userId,boolean filterCouponByMember,String channelCode){
        // 过滤会员不合条件的，过滤后为空抛异常
        List<MiddlemanForSendCouponsDTO> result = new ArrayList<MiddlemanForSendCouponsDTO>();
        // dealInputParm1 throws first if any entry lacks a user id or a mobile.
        List<MiddlemanForSendCouponsDTO> middleCouponList = dealInputParm1(sendCouponDTO,userId);
        Map<Long,List<MiddlemanForSendCouponsDTO>> userCouponThemeMap =  Collections3.partitionByProperty(middleCouponList, "userId");
        Iterator<Map.Entry<Long,List<MiddlemanForSendCouponsDTO>>> iterator =  userCouponThemeMap.entrySet().iterator();
        while(iterator.hasNext()){
            List<Long> couponThemeIdList = new ArrayList<>();
            Map.Entry<Long,List<MiddlemanForSendCouponsDTO>> entry = iterator.next();
            Long sendUserId = entry.getKey();
            for(MiddlemanForSendCouponsDTO dto : entry.getValue()){
                couponThemeIdList.add(dto.getCouponThemeId());
            }
            List<Long> resultOfCheck = null;
            // 过滤会员身份
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo1(sendUserId,null,filterCouponByMember);
            Map<Long,MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList1(0, couponThemeIdList, SystemContext.getCompanyId());
            Integer userScope =  mktThemeConfigReadManage.getUserScopeType1(sendUserId,SystemContext.getCompanyId(),channelCode);
            mktFilterConditionVO.setUserScope(userScope);
            mktFilterConditionVO.setChannelCode(channelCode);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList1(mktFilterConditionVO,toConfigMap);
            if(Collections3.isEmpty(resultOfCheck)){
                continue;
            }
            for(MiddlemanForSendCouponsDTO dto : entry.getValue()){
                if(resultOfCheck.contains(dto.getCouponThemeId())){
                    result.add(dto);
                }
            }
        }

        if(Collections3.isEmpty(result)){
            logger.error(CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode());
            throw OdyExceptionFactory.businessException("050098");
        }
        return result;

    }

    //将批量发券入参转换为中间对象，并补全用户手机号
    private List<MiddlemanForSendCouponsDTO> dealInputParm1(List<SendGroupCouponDTO> sendCouponDTO, Long userId) {
        // Every entry needs a user id (else 050591) and a mobile from the user service (else
        // 050099). All mobiles are fetched in one call first, and the operator becomes each
        // entry's creator.
        List<Long> userIdList = Lists.newArrayList();
        for (SendGroupCouponDTO sendCouponUserDto : sendCouponDTO) {
            if (null != sendCouponUserDto.getUserId()) {
                userIdList.add(sendCouponUserDto.getUserId());
            }
        }
        Map<Long, String> userIdAndTelPhoneMap = getTelPhoneNum1(userIdList);

        List<MiddlemanForSendCouponsDTO> middleCouponList = new ArrayList<>();
        for (SendGroupCouponDTO sendCouponUserDto : sendCouponDTO) {
            MiddlemanForSendCouponsDTO middleCoupon = new MiddlemanForSendCouponsDTO();
            middleCoupon.setCouponThemeId(sendCouponUserDto.getCouponThemeId());
            middleCoupon.setCouponCount(sendCouponUserDto.getCouponCount());
            middleCoupon.setOrderCode(sendCouponUserDto.getOrderCode());
            if (sendCouponUserDto.getUserId() == null) {
                logger.error(CouponResultCodeDict.SEND_COUPON_TO_A_USER_ERROR.getCode());
                throw OdyExceptionFactory.businessException("050591");
            }
            middleCoupon.setUserId(sendCouponUserDto.getUserId());
            if (null == userIdAndTelPhoneMap.get(sendCouponUserDto.getUserId())) {
                logger.error("获取用户手机号码失败，用户id={}", sendCouponUserDto.getUserId());
                throw OdyExceptionFactory.businessException("050099");
            }
            middleCoupon.setTelPhone(userIdAndTelPhoneMap.get(sendCouponUserDto.getUserId()));
            middleCoupon.setCreateUserId(userId);
            middleCouponList.add(middleCoupon);
        }
        return middleCouponList;
    }

    //校验券活动并为中间对象填充券面额、来源及活动信息
    private List<MiddlemanForSendCouponsDTO> checkCouponTheme1(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        // Loads every referenced theme in one query and throws 050234 unless each distinct id was
        // found in the company. Themes inside their window and still valid copy their range,
        // value, source and theme onto every entry for them. Out-of-window or expired themes are
        // skipped, and their entries receive none of these fields.
        Set<Long> couponThemeIdListAll = new HashSet<>();
        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
        }
        Long companyId = SystemContext.getCompanyId();
        CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
        couponThemePoExample.createCriteria().andIdIn(new ArrayList<>(couponThemeIdListAll)).andCompanyIdEqualTo(companyId);
        List<CouponThemePO> couponThemeList = couponThemeDAO.selectByExample(couponThemePoExample);
        if (couponThemeList == null) {
            throw OdyExceptionFactory.businessException("050234");
        }
        // Compares the distinct requested ids with the rows returned. Example: ids {3,5} with only
        // theme 3 found gives 2 != 1, which throws.
        if (couponThemeIdListAll.size() != couponThemeList.size()) {
            logger.error("没有找到全部couponThemeIdListAll={},只找到部分couponThemeList={}", couponThemeIdListAll, couponThemeList);
            throw OdyExceptionFactory.businessException("050234");
        }

        for (CouponThemePO couponThemePo : couponThemeList) {
            Date now = new Date();
            //仅处理处于活动期内的券活动
            if (!now.before(couponThemePo.getStartTime()) && !now.after(couponThemePo.getEndTime())) {
                // The coupon's own validity, which can end before the theme does; an already-ended
                // range skips the theme.
                List<Date> timeRange = getCouponTimeRange1(couponThemePo);
                if (null != timeRange && timeRange.get(1).before(new Date())) {
                    LogUtils.getLogger(getClass()).warn("优惠券有效期已过,活动ID{}" + couponThemePo.getId());
                    continue;
                }
                BigDecimal couponValue = getCouponValue1(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
                if (BigDecimal.ZERO.compareTo(couponValue) == 0) {
                    LogUtils.getLogger(getClass()).error("为生券查询券活动面额信息出错couponThemeId={}", couponThemePo.getId());
                    throw OdyExceptionFactory.businessException("050588");
                }
                // One theme can back several entries, such as the same theme for different users,
                // so every matching entry is filled.
                for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
                    if (couponThemePo.getId().equals(middleCoupon.getCouponThemeId())) {
                        middleCoupon.setTimeRange(timeRange);
                        middleCoupon.setCouponValue(couponValue);
                        middleCoupon.setSource(couponThemePo.getCouponGiveRule());
                        middleCoupon.setCouponTheme(couponThemePo);
                    }
                }
            }
        }
        return middleCouponList;
    }

    //校验个人限领并占用券活动的生成数量
    private List<MiddlemanForSendCouponsDTO> checkCouponThemeUser1(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        // For each entry, checks the receiver's personal limits for its theme, then raises that
        // theme's counter by couponCount, throwing 050594 when the update fails. The raised count
        // becomes the entry's generateAmount. Entries are handled in turn, so earlier entries'
        // counter changes have already run when a later one throws.
        Set<Long> couponThemeIdListAll = new HashSet<>();
        Set<Long> userIdListAll = new HashSet<>();
        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
            userIdListAll.add(middleCoupon.getUserId());
        }
        Long companyId = SystemContext.getCompanyId();
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        exampleUser.createCriteria().andCouponThemeIdIn(new ArrayList<>(couponThemeIdListAll))
                .andUserIdIn(new ArrayList<>(userIdListAll)).andCompanyIdEqualTo(companyId);
        couponUserDAO.selectByExample(exampleUser);

        for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
            CouponThemePO couponThemePo = middleCoupon.getCouponTheme();
            // Coupons of this same request are not stored yet, so each entry is checked only
            // against previously stored records.
            localValidateindividualLimit1(middleCoupon, couponThemePo);
            int result = updateDrawedCoupons1(couponThemePo.getId(), middleCoupon.getCouponCount(), companyId, 4);
            if (result <= 0) {
                LogUtils.getLogger(getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}", couponThemePo.getId(), middleCoupon.getCouponCount());
                throw OdyExceptionFactory.businessException("050594");
            }
            middleCoupon.setGenerateAmount(middleCoupon.getCouponCount());
        }
        return middleCouponList;
    }

    /**
     * Builds the coupon the same way as getCouponPo1 and also sets company, creator and, for a
     * non-blank order code, orderCodeSend. sendCouponsToUserOriginal1 reads orderCodeSend to
     * detect repeat sends for an order.
     */
    private CouponPO getCouponPoWithOrder1(Integer source, CouponThemePO themePo, Long companyId, Long userId, Long generateBatchId, BigDecimal couponValue, String orderCode) {

        CouponPO po = new CouponPO();
        BeanUtils.copyProperties(themePo, po);
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setCouponThemeId(themePo.getId());
        po.setStatus(0);
        po.setSource(source);
        po.setSourceRef(generateBatchId);
        //自动匹配优惠券
        po.setAutoMatch(1);
        if (po.getCouponPrefix() == null) {
            po.setCouponCode(CodeUtil.generateCouponCode());
        } else {
            po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
        }
        po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
        po.setCouponValue(couponValue);
        po.setCompanyId(companyId);
        po.setCreateUserid(userId);

        //增补订单编号
        if (!StringUtil.isBlank(orderCode)) {
            po.setOrderCodeSend(orderCode);
        }
        po.setCreateMerchantId(themePo.getCreateMerchantId());
        return po;
    }

    /**
     * Updates per-user rule rows after a group send. Entries are counted per theme-user key, so
     * one rule change covers all entries of a pair. Example: entries (T1,U1), (T1,U1) and (T2,U1)
     * give T1_U1 = 2 and T2_U1 = 1, followed by two rule updates.
     */
    private void updateBatchCouponUseRule1(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        List<Long> couponThemeIdList = new ArrayList<>();
        List<Long> userIdList = new ArrayList<>();
        Map<String, Integer> ruleCount = new HashMap<>();
        List<MiddlemanForUpdateCouponUserRuleDTO> couponUserRuleList = new ArrayList<>();
        for (MiddlemanForSendCouponsDTO middlemanForSendCouponsDTO : middleCouponList) {
            couponThemeIdList.add(middlemanForSendCouponsDTO.getCouponThemeId());
            userIdList.add(middlemanForSendCouponsDTO.getUserId());
            String key = middlemanForSendCouponsDTO.getCouponThemeId() + "_" + middlemanForSendCouponsDTO.getUserId();
            if (ruleCount.get(key) == null) {
                MiddlemanForUpdateCouponUserRuleDTO middlemanForUpdateCouponUserRuleDTO = new MiddlemanForUpdateCouponUserRuleDTO();
                middlemanForUpdateCouponUserRuleDTO.setCouponThemeId(middlemanForSendCouponsDTO.getCouponThemeId());
                middlemanForUpdateCouponUserRuleDTO.setUserId(middlemanForSendCouponsDTO.getUserId());
                middlemanForUpdateCouponUserRuleDTO.setIndividualLimit(middlemanForSendCouponsDTO.getCouponTheme().getIndividualLimit());
                couponUserRuleList.add(middlemanForUpdateCouponUserRuleDTO);
            }
            ruleCount.put(key, ruleCount.get(key) == null ? 1 : 1 + ruleCount.get(key));
        }

        List<CouponUserRulePO> userRulePoList = null;
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        // The query covers every combination of the listed themes and users; the key map below
        // picks out the exact pairs.
        example.createCriteria().andThemeIdIn(couponThemeIdList).andUserIdIn(userIdList);
        userRulePoList = couponUserRuleDAO.selectByExample(example);


        Map<String, CouponUserRulePO> couponUserRulePoMap = new HashMap<>();
        if (Collections3.isNotEmpty(userRulePoList)) {
            for (CouponUserRulePO userRulePo : userRulePoList) {
                couponUserRulePoMap.put(userRulePo.getThemeId() + "_" + userRulePo.getUserId(), userRulePo);
            }
        }

        for (MiddlemanForUpdateCouponUserRuleDTO middleCouponUserRule : couponUserRuleList) {
            Integer addCount = ruleCount.get(middleCouponUserRule.getCouponThemeId() + "_" + middleCouponUserRule.getUserId());
            if (addCount == null) {
                logger.error("批量更新发券数量失败couponThemeId={},userId={}", middleCouponUserRule.getCouponThemeId(), middleCouponUserRule.getUserId());
                throw OdyExceptionFactory.businessException("050103");
            }

            CouponUserRulePO couponUserRule = couponUserRulePoMap.get(middleCouponUserRule.getCouponThemeId() + "_" + middleCouponUserRule.getUserId());
            // A pair without a rule row gets one whose drawn count is the whole count. An existing
            // row below its limit is raised by the count, and a zero update throws 050104. A row
            // already at its limit is left alone.
            if (null == couponUserRule) {
                CouponUserRulePO couponUserRulePoInsert = getCouponUserRulePo1(middleCouponUserRule.getCouponThemeId(), middleCouponUserRule.getUserId(), middleCouponUserRule.getIndividualLimit());
                couponUserRulePoInsert.setDrawedCoupons(ruleCount.get(middleCouponUserRule.getCouponThemeId() + "_" + middleCouponUserRule.getUserId()));
                couponUserRuleDAO.insert(couponUserRulePoInsert);
            } else {
                if (couponUserRule.getDrawedCoupons() < couponUserRule.getUserDrawLimit()) {
                    int count = couponUserRuleDAO.synCouponUserRule(couponUserRule.getId(), addCount, SystemContext.getCompanyId());
                    if (count == 0) { //用户领券数量超限
                        logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponUserRule.getThemeId(), couponUserRule.getUserId());
                        throw OdyExceptionFactory.businessException("050104");
                    }
                }
            }
        }
    }

    //num1非负时取两数中的较小值，否则为0
    private int getCouponCanSendNum1(int num1, int num2) {
        // Example: (5, 3) gives 3, (2, 3) gives 2 and (-1, 3) gives 0. When num1 is non-negative
        // and num2 negative, num2 comes back, so (3, -1) gives -1, which callers treat as nothing
        // to send.
        int num = 0;
        if (num1 >= 0 && num1 >= num2) {
            num = num2;
        } else if (num1 >= 0 && num1 < num2) {
            num = num1;
        }
        return num;
    }

    //计算该券活动还可发放给用户的张数
    private int getCouponSendCount1(CouponThemePO couponThemePo, Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap, int couponCount) {
        // All three values come from the theme row as loaded before this send's counter update,
        // and all three must be non-null.
        Integer totalLimit = couponThemePo.getTotalLimit();//发券总上限
        Integer drawedCoupons = couponThemePo.getDrawedCoupons();//已领优惠券数量
        Integer individualLimit = couponThemePo.getIndividualLimit(); //个人限领张数
        // The map holds only this user's links, so couponSize is what the user already holds of
        // this theme.
        List<CouponUserPO> couponUserPoList = couponThemeIdCouponUserMap.get(couponThemePo.getId());
        int couponSize = 0;
        if (!CollectionUtil.isBlank(couponUserPoList)) {
            couponSize = couponUserPoList.size();
        }

        //取剩余总量、个人剩余可领数与请求张数中的较小值
        return getCouponCanSendNum1(couponCount, getCouponCanSendNum1(totalLimit - drawedCoupons, individualLimit - couponSize));
    }

    /**
     * 本地验证该优惠券是否用户已经到达限领张数
     */
    private void localValidateindividualLimit1(MiddlemanForSendCouponsDTO middleCoupon, CouponThemePO couponThemePo) {
        // Wraps the entry in a SendCouponToAUserDTO for validateIndividualLimit1. No device MAC is
        // set, so only user-id and phone records are counted.
        SendCouponToAUserDTO context = new SendCouponToAUserDTO();
        context.setCouponTheme(couponThemePo);
        context.setCouponThemeId(middleCoupon.getCouponThemeId());
        context.setUserId(middleCoupon.getUserId());
        context.setTelPhone(middleCoupon.getTelPhone());
        validateIndividualLimit1(context);
    }

    /**
     * 验证该优惠券发券过程中是否已到达个人领取张数上限
     * 根据userId+手机号+MAC判断个人领取的唯一性
     */
    private boolean validateIndividualLimit1(SendCouponToAUserDTO context) {

        // Counts stored records for the theme by user id, phone and MAC, deduplicated by record
        // id. It throws 050093 when today's count has reached everyDayLimit and 050101 when the
        // total has reached individualLimit, and otherwise returns true. The company comes from
        // InputDTOBuilder.
        Long companyId = InputDTOBuilder.getCompanyId();
        Set<Long> couponUserIdSet = new HashSet<>();
        //今日领取张数
        int countTodayReceive = 0;
        Date now = new Date();

        //获取领取券表
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();

        //通过券活动和用户userId进行判断
        criteriaUser.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getUserId() != null) {
            criteriaUser.andUserIdEqualTo(context.getUserId());
            List<CouponUserPO> couponUsers = couponUserDAO.selectByExample(exampleUser);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
                        countTodayReceive++;
                    }
                }
            }
        }

        //通过券活动和传递的手机号进行判断
        CouponUserPOExample exampleTel = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
        criteriaTel.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getTelPhone() != null) {
            criteriaTel.andCellNoEqualTo(context.getTelPhone());
            List<CouponUserPO> couponUsers = couponUserDAO.selectByExample(exampleTel);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
                        countTodayReceive++;
                    }
                }
            }
        }

        //通过券活动和传递的手机设备号进行判断
        CouponUserPOExample exampleMac = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
        criteriaMac.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if (context.getDeviceMac() != null) {
            criteriaMac.andDeviceMacEqualTo(context.getDeviceMac());
            List<CouponUserPO> couponUsers = couponUserDAO.selectByExample(exampleMac);
            if (CollectionUtils.isNotEmpty(couponUsers)) {
                for (CouponUserPO userPo : couponUsers) {
                    if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
                        countTodayReceive++;
                    }
                }
            }
        }

        //判断用户今日是否领取超限
        if (context.getCouponTheme().getEveryDayLimit() != null && context.getCouponTheme().getEveryDayLimit() <= countTodayReceive) {
            logger.error("个人每日限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050093");
        }

        //判断用户是否领取超限
        if (couponUserIdSet.size() >= context.getCouponTheme().getIndividualLimit()) {
            logger.error("个人总限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050101");
        }

        return true;
    }



	/**
	 * 查询用户领取的优惠券记录及解密后的券码
	 */
	@Override
	public List<CouponUserVO> getUserCouponCodeInfo1(SendCouponsToAUserDTO sendCouponsToAUserDTO) {
		// Returns each coupon-user record of the requested users and themes, together with the
		// coupon's decrypted code. A non-empty sendCouponList supplies both lists; otherwise the
		// DTO's single user id and couponThemeIdList are used. Matching covers every combination
		// of the users and themes, not only the listed pairs.
		List<SendGroupCouponDTO> sendCouponList = sendCouponsToAUserDTO.getSendCouponList();
		List<CouponUserVO> returnList = new ArrayList<>();
		List<Long> couponThemeIds = new ArrayList<>();
		List<Long> userIds = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(sendCouponList)) {
			couponThemeIds = sendCouponList.stream().map(SendGroupCouponDTO::getCouponThemeId)
					.collect(Collectors.toList());
			userIds = sendCouponList.stream().map(SendGroupCouponDTO::getUserId).collect(Collectors.toList());
		} else {
			Long userId = sendCouponsToAUserDTO.getUserId();
			userIds.add(userId);
			couponThemeIds = sendCouponsToAUserDTO.getCouponThemeIdList();
		}
		CouponUserPOExample couponUserPOExample = new CouponUserPOExample();
		couponUserPOExample.createCriteria().andUserIdIn(userIds).andCouponThemeIdIn(couponThemeIds);
		List<CouponUserPO> selectByExample = couponUserDAO.selectByExample(couponUserPOExample);

		List<Long> couponIds = selectByExample.stream().map(CouponUserPO::getCouponId).collect(Collectors.toList());
		CouponPOExample couponPOExample = new CouponPOExample();
		couponPOExample.createCriteria().andIdIn(couponIds);
		List<CouponPO> CouponList = couponDAO.selectByExample(couponPOExample);
		// Coupons are indexed by id; each link's coupon must be present in this map.
		Map<Long, CouponPO> couponCollect = CouponList.stream()
				.collect(Collectors.toMap(BasePO::getId, Functions.identity()));


		for (CouponUserPO item : selectByExample) {
			CouponUserVO couponUserVO = new CouponUserVO();
			BeanUtils.copyProperties(item, couponUserVO);
			CouponPO couponPO = couponCollect.get(item.getCouponId());
			String couponCode = couponPO.getCouponCode();
			String decrypt = AESPromotionUtil.decrypt(couponCode);
			couponUserVO.setCouponCode(decrypt);
			returnList.add(couponUserVO);
		}
		return returnList;
	}


	/**
	 * Two-argument form: trwErr false, so rejected themes are skipped, and useSearch false, so the
	 * channel-aware scope lookup is used.
	 */
	@Override
	public void sendCouponsToUser1WithTx(SendCouponsToAUserDTO sendCouponsDTO, Long userId) {
		this.sendCouponsToUser1WithTx(sendCouponsDTO, userId, false, false);
	}


	/**
	 * 生成优惠券活动
	 */
	@Override
	public Long saveCouponThemeWithTx(CommonInputDTO<CouponThemeInputDto> commonInputDTO) {

		// Creates a coupon theme and its rule rows and returns the new id. Defaults: status 0 when
		// absent, drawn count 0, refBindType -1, no bound theme, promotion type BENEFIT_COUPON,
		// and front promotion type 6002 or 6003 for coupon type 1 or 2, 6001 otherwise. The config
		// rows are written only when the insert yields a positive id; otherwise 050080 is thrown.
		CouponThemeInputDto couponThemeInputDto = commonInputDTO.getData();
		Long companyId = commonInputDTO.getCompanyId();
		Long createUserId = commonInputDTO.getUserid();
		Long couponThemeId = 0L;
		// 创建优惠券主题
		CouponThemePO couponTheme = new CouponThemePO();
		// Uses the promotion package's BeanUtils rather than Spring's.
		com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(couponThemeInputDto, couponTheme);

		if (couponTheme.getStatus() == null) {
			couponTheme.setStatus(0);
		}

		couponTheme.setCompanyId(companyId);
		couponTheme.setCreateUserid(createUserId);
		couponTheme.setCreateMerchantId(couponThemeInputDto.getCreateMerchantId());
		couponTheme.setDrawedCoupons(0);
		couponTheme.setRefBindType(-1);
		couponTheme.setRefBindTheme(CouponConstant.REF_BIND_THEME_NO);
		couponTheme.setPromType(PromotionType.BENEFIT_COUPON.getType());
		couponTheme.setFrontPromotionType(6001);
		if (couponTheme.getCouponType() != null) {
			if (couponTheme.getCouponType().intValue() == 1) {
				couponTheme.setFrontPromotionType(6002);
			}
			if (couponTheme.getCouponType().intValue() == 2) {
				couponTheme.setFrontPromotionType(6003);
			}
		}
		// Runs before the insert, so an overlapping give-rule 12 theme stops creation with nothing
		// written.
		validateCouponActivityTimes(couponTheme);
		couponTheme.setIsDeleted(0);
		couponThemeDaoWrite.insert(couponTheme);
		couponThemeId = couponTheme.getId();

		if (couponThemeId > 0) {
			insertConfigs(couponThemeInputDto, companyId, createUserId, couponThemeId);
		} else {
			LogUtils.getLogger(getClass()).error(
					com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.INSERT_COUPON_ACTIVITY_ERROR.getCode());
			throw OdyExceptionFactory.businessException("050080");
		}
		return couponThemeId;
	}

	/**
	 * Checks only themes with couponGiveRule 12. Any give-rule 12 theme in status 0, 1, 2 or 4
	 * returned by the time-window query blocks saving: a new theme (null id) is rejected on any
	 * hit, and an existing theme passes only if the first hit is itself. Returns true or throws
	 * 050081.
	 */
	private boolean validateCouponActivityTimes(CouponThemePO couponTheme) {
		if ( new Integer(12).equals(couponTheme.getCouponGiveRule())) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("couponGiveRule", 12);
			params.put("statuses", Lists.newArrayList(0, 1, 2, 4));
			params.put("startTime", couponTheme.getStartTime());
			params.put("endTime", couponTheme.getEndTime());

			List<CouponThemePO> couponThemes = this.couponThemeDaoWrite.queryEffectiveCouponThemesByActivityTimes(params);

			if (CollectionUtils.isNotEmpty(couponThemes)&&(null == couponTheme.getId()|| !couponTheme.getId().equals(couponThemes.get(0).getId()))) {
				throw OdyExceptionFactory.businessException("050081");
			}
		}
		return true;
	}


	/**
	 * 新增优惠券配置数据
	 */
	private void insertConfigs(CouponThemeInputDto couponThemeInputDto, Long companyId, Long createUserId, Long couponThemeId) {

		// Writes the rule rows from convertToCouponThemeConfigPo, each linked to the theme, then
		// the marketing restriction rows. The marketing call is skipped when no restriction was
		// given.
		List<CouponThemeConfigPO> themeConfigPoList = convertToCouponThemeConfigPo(couponThemeInputDto, companyId, createUserId);

		for (CouponThemeConfigPO couponThemeConfigPo : themeConfigPoList) {
			couponThemeConfigPo.setCouponThemeId(couponThemeId);
			couponThemeConfigDaoWrite.insert(couponThemeConfigPo);
		}
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(couponThemeInputDto, couponThemeId, companyId);
		if (!mktThemeConfigInputDtoList.isEmpty()) {
			mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, createUserId);
		}
	}

	/**
	 * 将配置数据转换成营销主题配置
	 */
	private List<MktThemeConfigInputDto> convertMktThemeConfig(CouponThemeInputDto couponThemeInputDto, Long couponThemeId, Long companyId) {
		// Turns each selected restriction value into one marketing config row with refType 0 on
		// the theme. Types used: 1 platform, 2 user scope, 7 member type, 8 member level, 12
		// payment type. Example: platforms [1,3] and member levels ["A"] give three rows.
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();
		// 限制适用平台
		List<Integer> applicablePlatformList = couponThemeInputDto.getApplicablePlatformList();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(applicablePlatformList)) {
			for (Integer applicablePlatform : applicablePlatformList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(1);
				inputDto.setValue(applicablePlatform.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 限制用户群体
		List<Integer> userScopeList = couponThemeInputDto.getUserScopeList();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(userScopeList)) {
			for (Integer userScope : userScopeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(2);
				inputDto.setValue(userScope.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}

		// 限制会员类型
		List<String> memberTypeList = couponThemeInputDto.getMemberTypes();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(memberTypeList)) {
			for (String memberType : memberTypeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(7);
				inputDto.setValue(memberType);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 限制会员级别
		List<String> memberLevelList = couponThemeInputDto.getMemberLevels();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(memberLevelList)) {
			for (String memberLevel : memberLevelList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(8);
				inputDto.setValue(memberLevel);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		// 限制支付方式
		List<Integer> paymentTypesList = couponThemeInputDto.getPaymentTypes();
		if (com.calvatro.basics.utils.Collections3.isNotEmpty(paymentTypesList)) {
			for (Integer paymentType : paymentTypesList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(0);
				inputDto.setRefTheme(couponThemeId);
				inputDto.setType(12);
				inputDto.setValue(paymentType.toString());
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		return mktThemeConfigInputDtoList;
	}

	/**
	 * Edits a theme only in status 0 or 3; other statuses throw 050083 and an unknown id throws
	 * 050082. When the stored platform (themeType) differs from the new one, the theme's use rules
	 * of types 2–5 are marked deleted. The input is written with a selective update, a theme in
	 * status 3 returns to 0 with a hold log, and all rule and marketing rows are replaced.
	 */
	@Override
	public boolean updateCouponActivityWithTx(CommonInputDTO<CouponThemeInputDto> commonInputDTO) {

		CouponThemeInputDto inputDto = commonInputDTO.getData();
		Long companyId = commonInputDTO.getCompanyId();
		Long userId = commonInputDTO.getUserid();
		Long couponThemeId = inputDto.getId();
		CouponThemePO themePo = null;
		themePo = couponThemeDaoWrite.selectByPrimaryKey(couponThemeId);
		if (themePo != null) {
			if (themePo.getStatus().intValue() == 0
					|| themePo.getStatus().intValue() == 3) {
				//释放旧平台绑定的券单
				Integer originalPlatformId = themePo.getThemeType();
				Integer currentPlatformId = inputDto.getThemeType();
				// A null stored platform skips the release, as does an unchanged one.
				if(null!=originalPlatformId&&!originalPlatformId.equals(currentPlatformId)){
					MktUseRulePO record = new MktUseRulePO();
					record.setIsDeleted(1);
					MktUseRulePOExample example = new MktUseRulePOExample();
					List<Integer> list= Arrays.asList(2,3,4,5);
					example.createCriteria().andThemeRefEqualTo(couponThemeId).andRefTypeEqualTo(0).andRuleTypeIn(list);
					mktUseRuleDaoWrite.updateByExampleSelective(record,example);
				}
				CouponThemePO newPo = new CouponThemePO();
				// The input's id selects the row in the selective update below.
				com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(inputDto, newPo);

				if (themePo.getStatus().intValue() == 3) {
					newPo.setStatus(0);
				}
				newPo.setUpdateUserid(userId);
				// A null coupon type sets 6001 and type 1 or 2 set 6002 or 6003. Any other
				// non-null type keeps the front promotion type copied from the input.
				if (newPo.getCouponType() != null) {
					if (newPo.getCouponType().intValue() == 1) {
						newPo.setFrontPromotionType(6002);
					}
					if (newPo.getCouponType().intValue() == 2) {
						newPo.setFrontPromotionType(6003);
					}
				} else {
					newPo.setFrontPromotionType(6001);
				}

				// Because newPo carries the theme's id, the overlap check accepts the theme itself
				// when it is the first hit.
				validateCouponActivityTimes(newPo);

				couponThemeDaoWrite.updateByPrimaryKeySelective(newPo);

				if (themePo.getStatus().intValue() == 3) {
					// 更新日志
					newPo.setStatus(0);
					// The status-change input is built from the theme id and the values 0 and 4,
					// with the old status as source. convert2LogHoldPo reads its action to choose
					// the change description.
					CouponThemeChangeStatusInputDto changeStatusInputDto = new CouponThemeChangeStatusInputDto(
							themePo.getId(), 0, 4);
					changeStatusInputDto.setSource(themePo.getStatus());

					couponLogHoldDaoWrite.insert(convert2LogHoldPo(changeStatusInputDto, companyId, userId));
				}
				// 更新优惠券主题配置表 先删除再 insert
				deleteConfigs(couponThemeId, companyId);
				// The rows deleted just above are marked isDeleted 1, so this freshly inserted set
				// is the only live one.
				insertConfigs(inputDto, companyId, userId, couponThemeId);
				return true;
			} else {
				throw OdyExceptionFactory.businessException("050083");
			}
		} else {
			throw OdyExceptionFactory.businessException("050082", couponThemeId);
		}
	}

	/**
	 * Counter update through couponThemeDaoWrite with the same parameter map as
	 * updateDrawedCoupons1.
	 */
	private int updateDrawedCoupons(Long id, Integer generateAmount, Long companyId, Integer status) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
		params.put("companyId", companyId);
		return couponThemeDaoWrite.updateDrawedCoupons(params);
	}

	/**
	 * Same value rules as getCouponValue1, read through couponThemeConfigDaoWrite. Type 1 uses
	 * rule 4's ruleVal, type 0 rule 5's ruleAmount and type 2 a random integer from rule 7's
	 * range; anything else leaves 0.
	 */
	private BigDecimal getCouponValue(Long id, Integer couponDiscountType, Long companyId) {

		BigDecimal couponValue = new BigDecimal(0);

		CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
		CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
		criteria.andCouponThemeIdEqualTo(id);
		if (companyId != null) {
			criteria.andCompanyIdEqualTo(companyId);
		}
		List<CouponThemeConfigPO> themeConfigPoList = null;
		if (couponDiscountType.intValue() == 1) {
			criteria.andRuleTypeEqualTo(4);
			themeConfigPoList = couponThemeConfigDaoWrite.selectByExample(themeConfigPoExample);
			if (themeConfigPoList != null && !themeConfigPoList.isEmpty()) {
				couponValue = new BigDecimal(themeConfigPoList.get(0).getRuleVal().intValue());
			}
		}

		else if (couponDiscountType.intValue() == 0) {
			criteria.andRuleTypeEqualTo(5);
			themeConfigPoList = couponThemeConfigDaoWrite.selectByExample(themeConfigPoExample);
			if (themeConfigPoList != null && !themeConfigPoList.isEmpty()) {
				couponValue = themeConfigPoList.get(0).getRuleAmount();
			}
		}

		// 区间红包：在最小值与最大值之间随机取值
		else if (couponDiscountType.intValue() == 2) {
			criteria.andRuleTypeEqualTo(7);
			themeConfigPoList = couponThemeConfigDaoWrite.selectByExample(themeConfigPoExample);
			if (themeConfigPoList != null && !themeConfigPoList.isEmpty()) {
				int min = themeConfigPoList.get(0).getRuleAmount().intValue();
				int max = themeConfigPoList.get(0).getRuleAmountExt1().intValue();
				// Example: min 5 and max 8 give 5, 6 or 7.
				int value = min + (int) (Math.random() * ((max - min)));
				couponValue = new BigDecimal(value);
			}

		}
		return couponValue;
	}

	/**
	 * Same construction as getCouponPo1, but theme fields are copied with the promotion package's
	 * BeanUtils.
	 */
	private CouponPO getCouponPo(Integer source, CouponThemePO themePo, Long generateBatchId, BigDecimal couponValue) {
		CouponPO po = new CouponPO();
		com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(themePo, po);
		po.setId(SEQUtil.getUUID("back-promotion"));
		po.setCouponThemeId(themePo.getId());
		po.setStatus(0);
		po.setSource(source);
		po.setSourceRef(generateBatchId);
		po.setAutoMatch(1);
		if (po.getCouponPrefix() == null) {
			po.setCouponCode(CodeUtil.generateCouponCode());
		} else {
			po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
		}
		po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
		po.setCouponValue(couponValue);
		po.setBindTime(new Date());
		po.setCreateMerchantId(themePo.getCreateMerchantId());
		return po;
	}

	/**
	 * Public counter update for callers outside this class; the returned row count tells whether
	 * the change was applied.
	 */
	@Override
	public int updateDrawedCouponsWithNewTx(Long id, Integer generateAmount, Long companyId, Integer status) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ID", id);
		params.put("generateAmount", generateAmount);
		params.put("status", status);
		params.put("companyId", companyId);
		return couponThemeDaoWrite.updateDrawedCoupons(params);
	}

	/**
	 * Replaces the ordered activity list. Current home-page activity rows go to batchAlipayUpdate,
	 * then each non-empty id of idList (type 1) and singIdList (type 2) is inserted with its list
	 * index as sort. Blank entries are skipped but keep their index, so ["a","","b"] gives sorts 0
	 * and 2. Returns the insert count, else the update count, else 0; both lists must be non-null.
	 */
	@Override
	public int writeActivityIds(AlipayAppletVO alipayAppletVO) {
		Integer result = 0;

		// 查询所有首页展示
		List<AlipayAppletPO> idList = couponDAO.selectHomePageActivityId();
		if (idList.size() > 0) {
			result = this.couponThemeDaoWrite.batchAlipayUpdate(idList);
		}

		List<AlipayAppletPO> list = new ArrayList<>();
		for (int i = 0; i < alipayAppletVO.getIdList().size(); i++) {
			String item = alipayAppletVO.getIdList().get(i);

			if (!StringUtils.isEmpty(item)) {
				AlipayAppletPO po = new AlipayAppletPO();

				po.setActivityId(item);
				po.setActivityType(1);
				po.setSort(i);
				po.setIsDeleted(0);
				list.add(po);
			}
		}
		for (int i = 0; i < alipayAppletVO.getSingIdList().size(); i++) {
			String item = alipayAppletVO.getSingIdList().get(i);

			if (!StringUtils.isEmpty(item)) {
				AlipayAppletPO po = new AlipayAppletPO();

				po.setActivityId(item);
				po.setActivityType(2);
				po.setSort(i);
				po.setIsDeleted(0);
				list.add(po);
			}
		}

		if (list.size() > 0) {
			result = this.couponThemeDaoWrite.batchAlipayInsert(list);
		}
		return result;
	}

    /**
     * Works in two modes. Without a coupon code, the voucher is new: a lock on
     * activityId:voucherId guards saveAlipayCoupon, any failure returns false, and a held lock
     * throws VisibleException. With a code, the stored coupon for that code and Alipay user moves
     * to STATUS_USE unless it is already used, cancelled or invalid, in which case false is
     * returned.
     */
    @Override
    public Boolean receiveAlipayCoupon(ReceiveAlipayCoupon data) {
        String couponCode = data.getCouponCode();
        String receiveUserId = data.getReceiveUserId();
        String activityId = data.getActivityId();
        String voucherId = data.getVoucherId();

        if (StringUtils.isEmpty(couponCode)) {
            String key = data.getActivityId() + ":" + voucherId;
            if (MyCouponCache.lock(key)) {
                try {
                    saveAlipayCoupon(data);
                } catch (Exception e) {
                    logger.info("优惠劵领取失败:voucherId{},errorMsg{}", voucherId, e.getMessage());
                    return false;
                } finally {
                    // Released in finally, so a failed save does not leave the key locked.
                    MyCouponCache.unlock(key);
                }
                return true;
            }
            throw new VisibleException("优惠劵正在领取,请稍后重试");
        }

        // Falls back to a fixed company id when SystemContext has none.
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);

        // Stored codes are encrypted, so the plain code is encrypted to match.
        CouponPO couponPO = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(couponCode), companyId, receiveUserId);

        if (couponPO == null) {
            logger.info("优惠劵信息不存在,couponCode:{}", couponCode);
            return false;
        }
        Integer status = couponPO.getStatus();
        if (CouponStatusEnum.STATUS_USED.getStatus().equals(status)
                || CouponStatusEnum.STATUS_CANCEL.getStatus().equals(status)
                || CouponStatusEnum.STATUS_INVALID.getStatus().equals(status)) {
            logger.info("优惠劵已使用");
            return false;
        }
        couponPO.setAlipayUserId(receiveUserId);
        // Only the Alipay user and status change; the coupon keeps its other fields.
        couponPO.setStatus(CouponStatusEnum.STATUS_USE.getStatus());
        couponDAO.updateAlipayCouponStatus(couponPO);
        return true;
    }

    /**
     * Creates a local coupon for an Alipay voucher of a known Alipay theme; an unknown theme or an
     * existing coupon with this voucher id throws VisibleException. The coupon has no local theme
     * (id 0), source 4, STATUS_USE and the theme's publish window. Value follows the voucher type:
     * fixed uses amount (type 0), discount uses discount (type 1) and special uses specialAmount
     * (type 2). Other types keep type 0 and no value.
     */
    private void saveAlipayCoupon(ReceiveAlipayCoupon data) {
        String receiveUserId = data.getReceiveUserId();
        String activityId = data.getActivityId();
        String voucherId = data.getVoucherId();
        AlipayThemePO po = alipayThemeDao.getAlipayThemeByActivity(activityId);
        if (po == null) {
            throw new VisibleException("优惠劵活动不存在activityId:{}", activityId);
        }
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        CouponPO couponPO1 = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(voucherId), companyId, receiveUserId);
        if (couponPO1 != null) {
            throw new VisibleException("优惠劵已领取voucherId:{}", voucherId);
        }

        CouponPO couponPO = new CouponPO();

        couponPO.setId(SEQUtil.getUUID("back-promotion"));
        couponPO.setStartTime(po.getPublishStartTime());
        couponPO.setEndTime(po.getPublishEndTime());
        couponPO.setAlipayActivityId(activityId);
        // The stored company is this fixed value even when SystemContext names another.
        couponPO.setCompanyId(2915L);
        couponPO.setThemeType(0);
        couponPO.setThemeTitle(po.getActivityName());
        couponPO.setCouponThemeId(0L);
        couponPO.setApplicablePlatform(0);
        couponPO.setCouponType(0);
        couponPO.setAutoMatch(1);
        couponPO.setSource(4);
        couponPO.setStatus(CouponStatusEnum.STATUS_USE.getStatus());
        couponPO.setCouponPrefix("");

        // The encrypted voucher id is the coupon code, which is what the duplicate check above and
        // later lookups match.
        couponPO.setCouponCode(AESPromotionUtil.encrypt(voucherId));

        int couponDiscountType = 0;
        if (AlipayActivityConstant.VoucherActivityEnum.FIX_VOUCHER.getValue().equals(po.getVoucherType())) {
            couponPO.setCouponValue(po.getAmount());
            couponDiscountType = 0;
        } else if (AlipayActivityConstant.VoucherActivityEnum.DISCOUNT_VOUCHER.getValue().equals(po.getVoucherType())) {
            couponPO.setCouponValue(po.getDiscount());
            couponDiscountType = 1;
        } else if (AlipayActivityConstant.VoucherActivityEnum.SPECIAL_VOUCHER.getValue().equals(po.getVoucherType())) {
            couponPO.setCouponValue(po.getSpecialAmount());
            couponDiscountType = 2;
        }
        couponPO.setBindTime(new Date());

        couponPO.setCouponDiscountType(couponDiscountType);
        couponPO.setUseLimit(po.getFloorAmount());
        couponPO.setLogo(po.getBrandLogo());
        couponPO.setAlipayUserId(receiveUserId);
        couponPO.setUpdateTime(new Date());
        couponDAO.insert(couponPO);
    }

    /**
     * Writes off a coupon against an order. A lock on couponCode:tradeNo rejects concurrent
     * attempts. If the coupon is usable, the item split and coupon status are saved; a save
     * failure is caught and reported as writeOffStatus false with a message. The Alipay use
     * notification is then submitted asynchronously, whatever the save outcome. The lock is
     * released in finally once the try is entered, and the usability result is returned.
     */
    @Override
    public CouponCanUseAmountVO couponWriteOff(CouponWriteOffRequest data) {
        CouponOrderRequest couponOrderRequest = new CouponOrderRequest();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(data, couponOrderRequest);

        Long companyId = SystemContext.getCompanyId();
        String key = data.getCouponCode() + ":" + data.getTradeNo();

        if (!MyCouponCache.lock(key)) {
            throw new VisibleException("优惠劵正在核销,请稍后重试");
        }
        // Looks the coupon up by encrypted code within the company, for any user.
        CouponPO couponPO = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(data.getCouponCode()), companyId, null);
        CouponCanUseAmountVO couponCanuseAmount = couponThemeReadManage.getCouponCanUseAmountVO(couponOrderRequest, couponPO);
        try {
            if (couponCanuseAmount.getAvailable()) {
                Long couponThemeId = couponPO.getCouponThemeId();
                CouponThemePO couponThemePO = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
                try {
                    saveCouponOrderMpWithTx(data, couponCanuseAmount, couponPO.getId());
                    couponCanuseAmount.setWriteOffStatus(true);
                } catch (Exception e) {
                    logger.info("saveCouponOrderMpWithTx-保存优惠劵订单错误信息{}", e.getMessage());
                    couponCanuseAmount.setWriteOffStatus(false);
                    couponCanuseAmount.setMsg("核销失败");
                }
                // Finds the Alipay shop configured for this theme and store; without a match an
                // empty shop id is sent.
                AlipayUserRulePO query = new AlipayUserRulePO();
                query.setCompanyId(SystemContext.getCompanyId());
                query.setCouponThemeId(couponThemePO.getId());
                query.setIsDeleted(0);
                query.setStoreId(data.getStoreId());
                List<AlipayUserRulePO> alipayRuleList = alipayUserRuleDao.queryAlipayUserRuleByType(query);
                String shopId = "";
                if (CollectionUtils.isNotEmpty(alipayRuleList)) {
                    shopId = alipayRuleList.get(0).getAlipayShopId();
                }
                String alipayString = buildCouponAlipayWriteOffDTO(data, couponThemePO, couponPO.getId(), shopId);
                // Runs on threadPoolTaskExecutor, so its result and errors never reach this
                // caller.
                threadPoolTaskExecutor.execute(() -> {
                    popAlipayClientService.exec("/alipay/coupons/use", alipayString);
                });
            }
        } finally {
            MyCouponCache.unlock(key);
        }

        return couponCanuseAmount;
    }

    /**
     * Serialises the pop write-off request. It carries the theme's Alipay activity, the current
     * time as bizDt, the plain voucher code, trade channel OTHER_TRADE_CHANNEL, the shop, trade
     * number and total fee, the local coupon id as outBizNo, and one goods line per order item.
     */
    public String buildCouponAlipayWriteOffDTO(CouponWriteOffRequest data, CouponThemePO themePO, Long couponId, String shopId) {
        CouponAlipayWriteOffDTO dto = new CouponAlipayWriteOffDTO();
        dto.setActivityId(themePO.getAlipayActivityId());
        String nowTime = DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        dto.setBizDt(nowTime);
        dto.setVoucherCode(data.getCouponCode());
        dto.setTradeChannel("OTHER_TRADE_CHANNEL");
        dto.setStoreId(shopId);
        dto.setTradeNo(data.getTradeNo());
        dto.setTotalFee(data.getTotalAmount());
        dto.setOutBizNo(couponId.toString());
        List<AliPayGoodsDetail> goodList = data.getOrderMpList().stream().map(p -> {
            AliPayGoodsDetail aliPayGoodsDetail = new AliPayGoodsDetail();
            aliPayGoodsDetail.setGoodsId(p.getMpId());
            aliPayGoodsDetail.setGoodsName(p.getMpName());
            aliPayGoodsDetail.setQuantity(p.getMpNum());
            aliPayGoodsDetail.setPrice(p.getMpPrice());
            return aliPayGoodsDetail;
        }).collect(Collectors.toList());
        dto.setGoodsDetail(goodList);
        return JSONObject.toJSONString(dto);
    }

    /**
     * Splits the coupon amount over the usable items in proportion to price × quantity, marks the
     * coupon used with its order details, and stores one row per item. The last item takes the
     * remainder, so the parts add up exactly to the coupon amount despite rounding.
     */
    public void saveCouponOrderMpWithTx(CouponWriteOffRequest data, CouponCanUseAmountVO couponCanuseAmount, Long couponId) {
        List<CouponCanuseMpInfo> mpList = couponCanuseAmount.getCouponCanuseMpList().stream().filter(CouponCanuseMpInfo::getAvailable).collect(Collectors.toList());
        BigDecimal discountedPrice = couponCanuseAmount.getCouponAmount();
        int size = 0;
        BigDecimal sum = BigDecimal.ZERO;
        // The base of the proportions. A zero base makes the division below throw, which
        // couponWriteOff catches as a failed write-off.
        BigDecimal useMpTotalAmount = mpList.stream().map(p -> p.getMpPrice().multiply(new BigDecimal(p.getMpNum()))).reduce(BigDecimal.ZERO, BigDecimal::add);

        for (CouponCanuseMpInfo mp : mpList) {
            size += 1;
            BigDecimal numBigDecimal = new BigDecimal(mp.getMpNum());
            BigDecimal mpPrice = mp.getMpPrice();
            // Rounds to 2 decimals with rounding mode 4 (HALF_UP). Example: amount 10 with items
            // 30×1 and 70×1 gives the first 10×1×30/100 = 3.00 and the last 10 − 3.00 = 7.00.
            BigDecimal apportionmentAmount = discountedPrice.multiply(numBigDecimal).multiply(mpPrice).divide(useMpTotalAmount, 2, 4);

            if (size == mpList.size()) {
                apportionmentAmount = discountedPrice.subtract(sum);
            }

            mp.setApportionmentAmount(apportionmentAmount);
            sum = sum.add(apportionmentAmount);
        }

        // The update object has no id; the fields it carries are the encrypted code, company,
        // store and order data.
        CouponPO couponPo = getCouponPo(data);
        couponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        // The recorded real reduce amount is the coupon amount shared out above.
        couponPo.setRealReduceAmount(discountedPrice);
        couponDAO.updateAlipayCouponStatus(couponPo);

        List<CouponOrderMpPO> couponOrderMpList = mpList.stream().map(p -> buildCouponOrderMp(p, couponId)).collect(Collectors.toList());
        couponOrderMpDAO.batchInsertCouponOrderMp(couponOrderMpList);
    }

    /**
     * Maps one usable item to a coupon-order row, storing 0 as its share when none was set.
     */
    public CouponOrderMpPO buildCouponOrderMp(CouponCanuseMpInfo info, Long couponId) {
        CouponOrderMpPO po = new CouponOrderMpPO();
        po.setMpName(info.getMpName());
        po.setMpId(info.getMpId());
        po.setMpNum(info.getMpNum());
        BigDecimal apportionAmount = ObjectUtils.defaultIfNull(info.getApportionmentAmount(), BigDecimal.ZERO);
        po.setApportionAmount(apportionAmount);
        po.setCouponId(couponId);
        po.setPrice(info.getMpPrice());
        return po;
    }

    /**
     * Builds the update for a written-off coupon from the request: order amount and number, trade
     * channel and number, store, SystemContext company and the encrypted code.
     */
    CouponPO getCouponPo(CouponWriteOffRequest dto) {
        CouponPO po = new CouponPO();
        po.setOrderAmount(dto.getTotalAmount());
        po.setOrderCode(dto.getOrderNo());
        po.setTradeChannel(dto.getTradeChannel());
        po.setTradeNo(dto.getTradeNo());
        po.setCouponCode(AESPromotionUtil.encrypt(dto.getCouponCode()));
        po.setCompanyId(SystemContext.getCompanyId());
        po.setStoreId(dto.getStoreId());
        return po;
    }

    /**
     * Gives the local theme of an Alipay activity status 6; returns false when no theme has that
     * activity id.
     */
    @Override
    public Boolean disableCouponTheme(DisableCouponThemeRequest data) {
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        CouponThemePO couponThemePO = couponThemeDaoRead.queryCouponThemeByActivityId(data.getActivityId(), companyId);
        if (couponThemePO == null) {
            logger.info("优惠劵活动不存在,couponThemeId:{}", data.getActivityId());
            return false;
        }
        couponThemePO.setStatus(6);
        // The whole loaded row is written back through updateByPrimaryKey, with only the status
        // changed.
        couponThemeDaoWrite.updateByPrimaryKey(couponThemePO);
        return true;
    }

    /**
     * Applies an Alipay status event to the coupon of that voucher and user, taking the event's
     * status and time; returns false when no such coupon exists.
     */
    @Override
    public Boolean updateAlipayCouponStatus(AlipayCouponStatusChange data) {
        String voucherId = data.getVoucherId();
        Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        CouponPO couponPO = couponDAO.queryCouponByCouponCode(AESPromotionUtil.encrypt(voucherId), companyId, data.getReceiveUserId());
        if (couponPO == null) {
            logger.info("优惠劵信息不存在,couponCode:{}", voucherId);
            return false;
        }
        couponPO.setAlipayUserId(data.getReceiveUserId());
        couponPO.setStatus(data.getStatus());
        couponPO.setUpdateTime(data.getEventDate());
        couponDAO.updateAlipayCouponStatus(couponPO);
        return true;
    }

    /**
     * Synchronises a user's Alipay vouchers into local coupons. Vouchers in the sent, expired and
     * used states are fetched and their ids encrypted to compare with stored codes. Local coupons
     * still in STATUS_USE whose mapped status differs are updated, batchDeleteCoupon is called
     * with all fetched codes, and vouchers not found locally are inserted. An empty fetch changes
     * nothing and returns true.
     */
    @Override
    public Boolean getAlipayUserCouponWithTx(AlipayUserCoupon data) {
        List<String> statusList = Arrays.asList(
                AlipayActivityConstant.CouponStatusEnum.SENDED.getAlipayStatus(),
                AlipayActivityConstant.CouponStatusEnum.EXPIRED.getAlipayStatus(),
                AlipayActivityConstant.CouponStatusEnum.USED.getAlipayStatus()
        );
        // One parallel query runs per status in the list.
        List<AlipayCouponInfo> alipayUserCoupon = getAllAlipayCouponInfo(statusList, data);
        if (CollectionUtils.isEmpty(alipayUserCoupon)) {
            return true;
        }

        String userId = data.getUserId();
        // Encrypted in place, so the key map, the code list and the inserted coupon codes all use
        // ciphertext.
        alipayUserCoupon.forEach(p -> p.setVoucherId(AESPromotionUtil.encrypt(p.getVoucherId())));
        Long companyId = SystemContext.getCompanyId();
        List<String> codeList = alipayUserCoupon.stream().map(AlipayCouponInfo::getVoucherId).collect(Collectors.toList());
        // Duplicate voucher ids keep the first entry.
        Map<String, AlipayCouponInfo> alipayCouponInfoMap = alipayUserCoupon.stream().collect(Collectors.toMap(AlipayCouponInfo::getVoucherId, Function.identity(), (o1, o2) -> o1));

        List<CouponPO> couponList = couponDAO.queryCouponListByCouponCode(codeList, companyId, userId);
        // Captured before the delete below, so the insert filter knows which codes existed at the
        // start.
        List<String> existCodeList = couponList.stream().map(CouponPO::getCouponCode).collect(Collectors.toList());

        // Only coupons still in STATUS_USE are refreshed; their status, validity and bind time are
        // taken from the voucher.
        List<CouponPO> updateCoupon = couponList.stream().filter(p -> CouponStatusEnum.STATUS_USE.getStatus().equals(p.getStatus()) && checkNeedUpdate(alipayCouponInfoMap, p))
                .peek(p -> {
                    String code = p.getCouponCode();
                    AlipayCouponInfo alipayCouponInfo = alipayCouponInfoMap.get(code);
                    String voucherStatus = alipayCouponInfo.getVoucherStatus();
                    Integer status = EnumUtil.fromStringQuietly(AlipayActivityConstant.CouponStatusEnum.class, voucherStatus).getStatus();
                    p.setStatus(status);
                    p.setStartTime(alipayCouponInfo.getAvailableBeginTime());
                    p.setEndTime(alipayCouponInfo.getAvailableEndTime());
                    p.setBindTime(alipayCouponInfo.getCreateTime());
                }).collect(Collectors.toList());
        updateCoupon.forEach(p -> couponDAO.batchUpdateStatus(p));

        couponDAO.batchDeleteCoupon(codeList, companyId, userId);

        // New coupons are built only for vouchers whose encrypted id matched no stored code.
        List<CouponPO> insertCoupon = alipayUserCoupon.stream().filter(p -> !existCodeList.contains(p.getVoucherId())).map(p -> buildCouponPO(userId, p)).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(insertCoupon)) {
            couponDAO.batchInsert(insertCoupon);
        }
        return true;
    }

    /**
     * True when the stored status differs from the status mapped from the voucher's status name.
     */
    public Boolean checkNeedUpdate(Map<String, AlipayCouponInfo> alipayCouponInfoMap, CouponPO couponPO) {
        String code = couponPO.getCouponCode();
        AlipayCouponInfo alipayCouponInfo = alipayCouponInfoMap.get(code);
        String voucherStatus = alipayCouponInfo.getVoucherStatus();
        Integer status = EnumUtil.fromStringQuietly(AlipayActivityConstant.CouponStatusEnum.class, voucherStatus).getStatus();
        return ObjectUtils.notEqual(couponPO.getStatus(), status);
    }

    /**
     * Builds a local coupon from an Alipay voucher with no local theme, source 4, the fixed
     * company, autoMatch 1 and orderUseLimit 1. The voucher id arrives already encrypted from
     * getAlipayUserCouponWithTx and is stored as given. Value, threshold and discount type follow
     * the voucher type, read from the matching voucher in the use-rule info; other types leave
     * value and threshold at 0.
     */
    private CouponPO buildCouponPO(String userId,AlipayCouponInfo couponInfo){
        // Maps the voucher status name to the local status through the enum constant's name.
        Integer status = EnumUtil.fromStringQuietly(AlipayActivityConstant.CouponStatusEnum.class, couponInfo.getVoucherStatus()).getStatus();
        CouponPO po = new CouponPO();
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setAlipayActivityId(couponInfo.getActivityId());
        po.setThemeTitle(couponInfo.getVoucherName());
        po.setCouponType(0);
        po.setCouponThemeId(0L);
        po.setStartTime(couponInfo.getAvailableBeginTime());
        po.setEndTime(couponInfo.getAvailableEndTime());
        po.setBindTime(couponInfo.getCreateTime());  // 领券时间
        po.setStatus(status);
        po.setAutoMatch(1);
        po.setSource(4);
        po.setCompanyId(2915L);
        po.setCouponCode(couponInfo.getVoucherId());

        int couponDiscountType = 0;
        BigDecimal couponValue = BigDecimal.ZERO;   // 优惠金额
        BigDecimal floorAmount = BigDecimal.ZERO;  // 订单门槛

        if (AlipayActivityConstant.VoucherActivityEnum.FIX_VOUCHER.getValue().equals(couponInfo
                .getVoucherType())) {
            FixVoucher fixVoucher = couponInfo.getVoucherUseRuleLiteInfo().getFixVoucher();
            couponValue = fixVoucher.getAmount();
            floorAmount = fixVoucher.getFloorAmount();
            couponDiscountType = 0;
        } else if (AlipayActivityConstant.VoucherActivityEnum.DISCOUNT_VOUCHER.getValue().equals(couponInfo
                .getVoucherType())) {
            DiscountVoucher discountVoucher = couponInfo.getVoucherUseRuleLiteInfo().getDiscountVoucher();
            couponValue = discountVoucher.getDiscount();
            floorAmount = discountVoucher.getFloorAmount();
            couponDiscountType = 1;
        } else if (AlipayActivityConstant.VoucherActivityEnum.SPECIAL_VOUCHER.getValue().equals(couponInfo
                .getVoucherType())) {
            SpecialVoucher specialVoucher = couponInfo.getVoucherUseRuleLiteInfo().getSpecialVoucher();
            couponValue = specialVoucher.getSpecialAmount();
            floorAmount = specialVoucher.getFloorAmount();
            couponDiscountType = 2;
        }
        // 优惠券门槛：0：无门槛 1：有门槛
        po.setOrderUseLimit(1);
        po.setUpdateTime(new Date());
        po.setThemeType(0);
        // 优惠券金额：指单张优惠券金额
        po.setCouponValue(couponValue);
        // 优惠券类型：0：满减，1：打折，2：特价
        po.setCouponDiscountType(couponDiscountType);
        // 订单门槛
        po.setUseLimit(floorAmount);
        // 设置图片路径和logo路径
        VoucherDisplayInfo voucherDisplayLiteInfo = couponInfo.getVoucherDisplayLiteInfo();
        // Image and logo are copied only when display info is present.
        Optional.ofNullable(voucherDisplayLiteInfo).ifPresent(k->{
            po.setCouponPicUrl(k.getVoucherImage());
            po.setLogo(k.getBrandLogo());
        });
        po.setAlipayUserId(userId);
        po.setIsDeleted(0);
        return po;
    }


    /**
     * 异步分页查询pop接口
     */
    public List<AlipayCouponInfo> getAllAlipayCouponInfo(List<String> queryActivityIdList,
                                                          AlipayUserCoupon data){
        // Submits one task per list entry to the import thread pool, passing each entry as the
        // voucher status, then gathers results in submission order. A failed or interrupted task
        // is logged and its part is missing, while the other parts are still returned.
        List<Future<List<AlipayCouponInfo>>> list = new ArrayList<>(queryActivityIdList.size());
        queryActivityIdList.forEach(p->{
            Future<List<AlipayCouponInfo>> future = ThreadPoolManageUtils.getImportMpsThreadPool().
                    submit(() -> getAlipayUserCouponPop(data,p));
            list.add(future);
        });
        List<AlipayCouponInfo> listAll = new ArrayList<>();

        for(Future<List<AlipayCouponInfo>> listFuture : list){
            try {
                List<AlipayCouponInfo> listResult = listFuture.get();
                listAll.addAll(listResult);
            } catch (InterruptedException | ExecutionException e) {
                logger.error("查询用户支付宝内卷列表失败{}",e.getMessage());
            }

        }
        return listAll;
    }

    /**
     * 调用pop接口，通过用户id获取用户优惠券
     */
    public List<AlipayCouponInfo> getAlipayUserCouponPop(AlipayUserCoupon userCoupon, String status) {
        // Pages through the pop coupon query 20 at a time until a page returns fewer than 20.
        // Example: 45 vouchers take pages of 20, 20 and 5, three calls; exactly 40 needs a third
        // call returning 0. A status or code other than "0", a missing data array or any exception
        // ends paging and returns what was gathered so far.
        Map<String, Object> paramMap = new HashMap<>();
        int pageNum = 1;

        int pageSize = 20;
        paramMap.put("authToken", userCoupon.getAccessToken());
        paramMap.put("userId", userCoupon.getUserId());
        paramMap.put("belongMerchantId", merchantUid);
        paramMap.put("pageSize", pageSize);
        paramMap.put("voucherStatus", status);
        boolean flag = true;
        List<AlipayCouponInfo> alipayCoupon = new ArrayList<>();
        // 返回条数不足一页时视为最后一页
        do {
            paramMap.put("pageNum", pageNum);
            try {
                JSONObject execute = popAlipayClientService.exec("/alipay/coupons/coupons-query",
                        JSONObject.toJSONString(paramMap));
                if (!"0".equals(execute.getString("status")) || !"0".equals(execute.getString("code"))) {
                    String msg = execute.containsKey("msg") ? execute.getString("msg") : "请求pop失败";
                    logger.error(msg);
                    return alipayCoupon;
                }

                JSONArray data = execute.getJSONArray("data");
                if (data == null) {
                    return alipayCoupon;
                }
                List<AlipayCouponInfo> shopInfoList = data.toJavaList(AlipayCouponInfo.class);
                if (shopInfoList.size() != pageSize) {
                    flag = false;
                }
                alipayCoupon.addAll(shopInfoList);
                pageNum++;
            } catch (Exception e) {
                logger.error(e.getMessage());
                return alipayCoupon;
            }
        } while (flag);
        return alipayCoupon;
    }


    /**
     * Builds a hold log for bulk operations: logType 2 gets the bulk-send description, 1 the
     * bulk-generate one and other types none. A batch id, when given, goes into extField1 as text.
     */
    private CouponLogHoldPO convert4Generate2LogHoldPo(Long themeId,Long companyId ,Long userId, Long generateBatchId, Integer logType){
        CouponLogHoldPO po = new CouponLogHoldPO();
        Date now = new Date();
        po.setThemeId(themeId);
        po.setLogType(logType);
        po.setOperator(userId);
        po.setCreateTime(now);
        po.setOperateTime(now);
        po.setCompanyId(companyId);
        po.setCreateUserid(userId);
        if(logType == 2) {
            po.setChangeDesc("批量发券 ");
        } else if (logType == 1){
            po.setChangeDesc("批量生券");
        }

        if(generateBatchId != null){
            po.setExtField1(String.valueOf(generateBatchId));
        }
        return po;
    }

    /**
     * Builds a generate-batch row with count, theme, type, creator, company and creation time.
     */
    private CouponGenerateBatchPO convert2GenerateBatchPo (Long themeId,Integer generateAmount,Long companyId, Long userId,Integer type){
        CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
        generateBatchPo.setGenerateNums(generateAmount);
        generateBatchPo.setThemeId(themeId);
        generateBatchPo.setType(type);
        generateBatchPo.setCreateUserid(userId);
        generateBatchPo.setCreateTime((new Date()));
        generateBatchPo.setCompanyId(companyId);
        return generateBatchPo;
    }



    /**
     * Marks the theme's live rule rows deleted by setting isDeleted 1 on those still at 0 in the
     * company.
     */
    private void deleteConfigs(Long couponThemeId,Long companyId){
        CouponThemeConfigPO configPo = new CouponThemeConfigPO();
        configPo.setIsDeleted(1);
        CouponThemeConfigPOExample themeConfigPoExample = new CouponThemeConfigPOExample();
        CouponThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
        criteria.andCouponThemeIdEqualTo(couponThemeId)
                .andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        couponThemeConfigDaoWrite.updateByExampleSelective(configPo,themeConfigPoExample);
    }

    /**
     * Builds a status-change hold log (logType 0) whose description follows the action. Actions 1
     * to 5 each name a transition and store source and target in extField1 and extField2; any
     * other action leaves the description and ext fields empty. Target must be non-null for
     * actions 1–5.
     */
    private CouponLogHoldPO convert2LogHoldPo(CouponThemeChangeStatusInputDto statusInputDto,Long companyId, Long userId){
        CouponLogHoldPO logHoldPo = new CouponLogHoldPO();
        logHoldPo.setCompanyId(companyId);
        logHoldPo.setOperator(userId);
        logHoldPo.setCreateUserid(userId);
        logHoldPo.setOperateTime(new Date());
        logHoldPo.setThemeId(statusInputDto.getId());
        logHoldPo.setLogType(0);
        if(statusInputDto.getAction() == 1){
            logHoldPo.setChangeDesc("从待提交到待审核");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if (statusInputDto.getAction() == 2){
            logHoldPo.setChangeDesc("从待审核到未开始");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        } else if(statusInputDto.getAction() == 3){
            logHoldPo.setChangeDesc("从待审核到审核未通过");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }else  if (statusInputDto.getAction() == 4){
            logHoldPo.setChangeDesc("从审核未通过到待提交");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }else if (statusInputDto.getAction() == 5){
            //审核未通过到待审核
            logHoldPo.setChangeDesc("从审核未通过到待审核");
            logHoldPo.setExtField1(String.valueOf(statusInputDto.getSource()));
            logHoldPo.setExtField2(statusInputDto.getTarget().toString());
        }

        return logHoldPo;
    }

    /**
     * Builds the theme's rule rows from the input. A time row is always added: rule 1 with fixed
     * dates, rule 2 with days, or no rule type for any other method. A send-limit row (rule 3)
     * exists only for couponGiveRule 3. A value row follows discount type: 4 for type 1, 5 for
     * type 0, 7 for type 2 with its upper amount. effdateCalcMethod, couponGiveRule and
     * couponDiscountType must be non-null.
     */
    private List<CouponThemeConfigPO> convertToCouponThemeConfigPo(CouponThemeInputDto dto,Long companyId, Long createUserId){
        List<CouponThemeConfigPO> themeConfigPoList = new ArrayList<>();
        //参数配置
        //优惠券生效时间： 1-ruletype=1，ruletimeconfig1,ruletimeconfig2   2-ruletype=2, ruleVal
        CouponThemeConfigPO configTimePo = new CouponThemeConfigPO();
        configTimePo.setCompanyId(companyId);
        configTimePo.setCreateUserid(createUserId);
        if(dto.getEffdateCalcMethod() == 1){
            configTimePo.setRuleTimeConfig1((dto.getStartTimeConfig()));
            configTimePo.setRuleTimeConfig2(dto.getEndTimeConfig());
            configTimePo.setRuleType(1);
        } else if(dto.getEffdateCalcMethod() == 2){
            configTimePo.setRuleType(2);
            configTimePo.setRuleVal(dto.getEffDays());
        }
        themeConfigPoList.add(configTimePo);
        //发券上限：couponGiveRule为3的时候才需要设置，ruleAmount订单门槛，ruleVal订单量
        if(dto.getCouponGiveRule() == 3){
            CouponThemeConfigPO configSendLimitPo = new CouponThemeConfigPO();
            configSendLimitPo.setCompanyId(companyId);
            configSendLimitPo.setCreateUserid(createUserId);
            configSendLimitPo.setRuleType(3);
            configSendLimitPo.setRuleAmount(dto.getSoAmountBound());
            configSendLimitPo.setRuleVal(dto.getAutoGiveLimit());
            themeConfigPoList.add(configSendLimitPo);
        }

        CouponThemeConfigPO configDiscntTypePo = new CouponThemeConfigPO();
        configDiscntTypePo.setCompanyId(companyId);
        configDiscntTypePo.setCreateUserid(createUserId);
        if (dto.getCouponDiscountType() == 1){
            configDiscntTypePo.setRuleType(4); //打折券
            configDiscntTypePo.setRuleVal(dto.getCouponDiscount());
        }else if (dto.getCouponDiscountType() == 0){
            configDiscntTypePo.setRuleType(5); //满减
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
        }else if (dto.getCouponDiscountType() == 2){
            configDiscntTypePo.setRuleType(7); //特价券
            configDiscntTypePo.setRuleAmount(dto.getCouponAmount());
            configDiscntTypePo.setRuleAmountExt1(dto.getCouponAmountExt());
        }
        themeConfigPoList.add(configDiscntTypePo);

        //优惠券支付限制
        //ruleValStr1：支付方式
        //ruleValStr2:支付通道
        if(dto.getPayTypeLimit() != null && dto.getPayTypeLimit() != 0){
            // Payment limits produce a rule 6 row only when payTypeLimit is set and non-zero.
            CouponThemeConfigPO configPayTypePo = new CouponThemeConfigPO();
            configPayTypePo.setRuleType(6);
            configPayTypePo.setCompanyId(companyId);
            configPayTypePo.setCreateUserid(createUserId);
            configPayTypePo.setRuleValStr1(dto.getPayPlatform());
            configPayTypePo.setRuleValStr2(dto.getPayConfig());
            themeConfigPoList.add(configPayTypePo);
        }

        return themeConfigPoList;
    }

    /**
     * Marks coupons used for an order. Ids come from the coupons list, else the single couponId
     * (050084 when both are missing), and duplicates collapse. Only coupons currently in
     * STATUS_USE are updated, and every id must be updated, else 050086. One log row per coupon
     * follows, and the share settings of the coupons' themes are returned.
     */
    @Override
    @Plugable
    public OutputDTO<List<CouponUsedCouponResponse>> usedCouponWithTx(CommonInputDTO<CouponUserInputDto> commonInputDTO) {
        logger.info("usedCouponWithTx start...");
        CouponUserInputDto couponUserInput = commonInputDTO.getData();
        Set<Long> allCouponIds = Sets.newHashSet();
        if (CollectionUtils.isNotEmpty(couponUserInput.getCoupons())) {
            for(CouponDTO coupon : couponUserInput.getCoupons()) {
                allCouponIds.add(coupon.getCouponId());
            }
        } else {
            if(null == couponUserInput.getCouponId()){
                throw OdyExceptionFactory.businessException("050084");
            }
            allCouponIds.add(couponUserInput.getCouponId());
        }

        List<Long> couponIds = Lists.newArrayList(allCouponIds);

        CouponPO updateCouponPo = new CouponPO();
        updateCouponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        updateCouponPo.setUsedTime(couponUserInput.getUsedTime());
        updateCouponPo.setOrderCode(couponUserInput.getOrderCode());
        CouponPOExample couponExample = new CouponPOExample();
        couponExample.createCriteria().andIdIn(couponIds).andStatusEqualTo(CouponStatusEnum.STATUS_USE.getStatus());
        int updateCouponCount = couponDAO.updateByExampleSelective(updateCouponPo, couponExample);
        // Example: ids {1,2,3} with coupon 2 already used update 2 rows, and 2 != 3 throws.
        if(updateCouponCount != couponIds.size()) {
            LogUtils.getLogger(this.getClass()).error("更新Coupon表[id=" + Arrays.toString(couponIds.toArray()) + "],失败");
            throw OdyExceptionFactory.businessException("050086", updateCouponPo.getId());
        }
        // Log rows have logType 2 and link to the order; a non-blank order code must be numeric
        // because it is parsed as a long.
        couponLogArchiveDaoWrite.batchInsert(buildLogArchive(couponIds, couponUserInput.getOrderCode(), commonInputDTO.getUserid()));

        List<CouponThemePO> couponThemeList = couponThemeDAO.queryCouponThemeByCouponIds(couponIds);
        List<CouponUsedCouponResponse> responses = couponThemeList.stream().map(e -> {
            CouponUsedCouponResponse t = new CouponUsedCouponResponse();
            t.setId(e.getId());
            t.setThemeType(e.getThemeType());
            t.setShareType(e.getShareType());
            t.setPlatformShareAmount(e.getPlatformShareAmount());
            t.setPlatformShareProportion(e.getPlatformShareProportion());
            t.setMerchantShareProportion(e.getMerchantShareProportion());
            return t;
        }).collect(Collectors.toList());

        OutputDTO outputDTO = new OutputDTO();
        outputDTO.setData(responses);

        logger.info("usedCouponWithTx end...");
        return outputDTO;
    }

    /**
     * Marks the coupons used for an order with the same all-or-nothing row check as
     * usedCouponWithTx, returning true or throwing 050086.
     */
    private boolean useCoupon(final List<Long> couponIds, String orderCode, Date usedTime) {
        CouponPO updateCouponPo = new CouponPO();
        updateCouponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        updateCouponPo.setUsedTime(usedTime);
        updateCouponPo.setOrderCode(orderCode);
        CouponPOExample couponExample = new CouponPOExample();
        couponExample.createCriteria().andIdIn(couponIds).andStatusEqualTo(CouponStatusEnum.STATUS_USE.getStatus());
        int updateCouponCount = couponDAO.updateByExampleSelective(updateCouponPo, couponExample);
        if(updateCouponCount != couponIds.size()) {
            LogUtils.getLogger(this.getClass()).error("更新Coupon表[id=" + Arrays.toString(couponIds.toArray()) + "],失败");
            throw OdyExceptionFactory.businessException("050086", updateCouponPo.getId());
        }

        return true;
    }


    /**
     * Reports each coupon code as consumed to the WeChat card API and records the outcome on its
     * sync record: status 10 when errcode is "0", otherwise 11, with the raw response and errmsg
     * stored. Errcode 40014 fetches a new token, which the remaining coupons use.
     */
    private void syncUseWxCoupon(List<WxCouponSyncUseDTO> wxCoupons,String token,CloseableHttpClient httpClient){

        for(WxCouponSyncUseDTO wxCoupon : wxCoupons){
            Map<String,String> param= Maps.newHashMap();
            param.put("code",wxCoupon.getCode());
            String result=null;
            try {
                // The token is placed into the URL template by replacing the text TOKEN.
                result=HttpUtil.sendPost(WXUrlEnum.USE_CARD.getUrl().replace("TOKEN",token), JSON.toJSONString(param),httpClient);
            } catch (IOException e) {
                OdyExceptionFactory.log(e);
            }
            JSONObject jb = JSONObject.parseObject(result);

            if("0".equals(String.valueOf(jb.get("errcode")))){
                MktSyncRecordPO record=new MktSyncRecordPO();
                record.setId(wxCoupon.getId());
                record.setStatus(10);
                record.setParams(result);
                record.setMessage((String)jb.get("errmsg"));
                mktSyncRecordDAO.updateByPrimaryKeySelective(record);
            }else{
                MktSyncRecordPO record=new MktSyncRecordPO();
                record.setId(wxCoupon.getId());
                record.setStatus(11);
                record.setParams(result);
                record.setMessage((String)jb.get("errmsg"));
                mktSyncRecordDAO.updateByPrimaryKeySelective(record);
            }

            if("40014".equals(String.valueOf(jb.get("errcode")))){
                logger.info("刷新osc获取微信token的缓存");
                // 刷新osc获取微信token的缓存
                token = WechatApi.getToken();
            }


        }


    }


    /**
     * Uses log type 2.
     */
    private List<CouponLogArchivePO> buildLogArchive(List<Long> couponIds, String orderCode, Long operatorId){
        return buildLogArchive(couponIds,orderCode,operatorId,2);
    }

    /**
     * Builds one log row per coupon: refType 1 on the coupon, linkType 1, operator 0 when unknown,
     * and the order code parsed as a long when not blank. The company comes from InputDTOBuilder.
     */
    private List<CouponLogArchivePO> buildLogArchive(List<Long> couponIds, String orderCode, Long operatorId,Integer logType){
        List<CouponLogArchivePO> result = Lists.newArrayList();
        for(Long couponId:couponIds){
            CouponLogArchivePO log = new CouponLogArchivePO();
            log.setCompanyId(InputDTOBuilder.getCompanyId());
            log.setOperator(null ==operatorId ? 0L : operatorId.longValue());
            log.setRefType(1);
            log.setLogType(logType);
            log.setLinkType(1);
            if(StringUtils.isNotBlank(orderCode)){
                log.setLinkObj(Long.parseLong(orderCode));
            }
            log.setRefId(couponId);
            log.setIsDeleted(0);
            result.add(log);
        }
        return result;
    }

    /**
     * Issues one coupon of one theme to a user given by id or phone and returns its id. It
     * normalises the phone, checks the user's scope, loads the theme, checks its window, raises
     * the counter, reads value and validity, checks personal limits, then inserts log, coupon,
     * link and rule update. The company falls back to SystemContext, and the operator is the
     * input's userid.
     */
    @Override
    public Long sendCouponToUserWithTx(CommonInputDTO<SendCouponToAUserDTO> commonInputDto) {
        Long companyId = commonInputDto.getCompanyId();
        if(companyId == null) {
            companyId = SystemContext.getCompanyId();
        }
        Long userId = commonInputDto.getUserid();
        SendCouponToAUserDTO sendCouponDTO = (SendCouponToAUserDTO) commonInputDto.getData();
        logger.info("sendCouponToAUserWithTx入参：sendCouponDTO={}", JSON.toJSONString(sendCouponDTO));
        Long sendUserId = sendCouponDTO.getUserId();
        if(sendCouponDTO.getTelPhone() != null && sendCouponDTO.getTelPhone().length() == 0) {
            sendCouponDTO.setTelPhone(null);
        }
        if(sendUserId == null && sendCouponDTO.getTelPhone() == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        // The scope here is computed without a channel.
        boolean sendCoupon = filterUserMemberTypeAndLevel(companyId,sendUserId,sendCouponDTO.getCouponThemeId(),sendCouponDTO.getPlatformId());
        if(!sendCoupon){
            logger.error(CouponResultCodeDict.USER_INFO_LIMIT.getMessage());
            throw OdyExceptionFactory.businessException("050088");
        }
        Set<Long> couponThemeId = new HashSet<>();
        Set<Long> userIdList = new HashSet<>();
        couponThemeId.add(sendCouponDTO.getCouponThemeId());
        userIdList.add(sendUserId);
        // Theme loading throws 050036 on an empty result, so get(0) has a theme.
        CouponThemePO themePo = filterCouponThemeByMerchantIsolation(couponThemeId,userIdList).get(0);
        if(themePo == null) {logger.error("couponThemeDAOWrite.selectByPrimaryKey couponThemeId=" + sendCouponDTO.getCouponThemeId() + " 返回null");
            throw OdyExceptionFactory.businessException("050036");
        }
        Date now = new Date();
        if(now.before(themePo.getStartTime())) {
            logger.error(CouponResultCodeDict.COUPON_NOT_START.getMessage());
            throw OdyExceptionFactory.businessException("050089");
        }
        if(now.after(themePo.getEndTime())) {
            logger.error(CouponResultCodeDict.COUPON_END.getMessage());
            throw OdyExceptionFactory.businessException("050090");
        }
        Integer individualLimit = themePo.getIndividualLimit();
        // Runs before the value and personal limit checks, so a later throw comes after the
        // counter change.
        int result = updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), 1, companyId,4);
        if (result <= 0) {
            logger.error(CouponResultCodeDict.DREW_COUPONS_EXCEEDS_LIMIT.getMessage());
            throw OdyExceptionFactory.businessException("050091");
        }
        BigDecimal couponValue = getCouponValue(themePo.getId(),themePo.getCouponDiscountType(),companyId);
        if(couponValue.compareTo(new BigDecimal(0)) == 0) {
            logger.error(CouponResultCodeDict.QUERY_DENOMINATION_FOR_GENERATE_EXCEPTION.getMessage());
            throw OdyExceptionFactory.businessException("050092");
        }
        //获取有效期时间范围
        List<Date> timeRange = getCouponTimeRange(themePo);
        // Personal-limit counts are read through couponUserDaoWrite.
        multyValide(individualLimit,themePo.getEveryDayLimit(),sendCouponDTO,companyId);
        //插入优惠券日志记录，其id作为券的生成批次
        CouponLogArchivePO archivePo = convert2LogArchivePo(themePo.getId(), companyId, Long.valueOf(userId == null ? 0L : userId.longValue()),
                0, 1);
        couponLogArchiveDaoWrite.insert(archivePo);
        //插入优惠券
        CouponPO couponPo = null;
        // The log row's id becomes the coupon's sourceRef.
        couponPo = getCouponPo(sendCouponDTO.getSource(), themePo, archivePo.getId(), couponValue);
        couponPo.setStartTime(timeRange.get(0));
        couponPo.setEndTime(timeRange.get(1));
        couponPo.setStatus(1);
        couponPo.setBindTel(sendCouponDTO.getTelPhone());
        couponDAO.insert(couponPo);
        //插入用户与券的关联
        CouponUserPO userPo = getCouponUserPo(themePo.getId(), couponPo.getId(), sendUserId, sendCouponDTO.getTelPhone(), companyId);
        // Stored so later receipts can be limited by device.
        userPo.setDeviceMac(sendCouponDTO.getDeviceMac());
        couponUserDaoWrite.insert(userPo);
        //更新用户领券规则
        if(sendUserId != null) {
            updateCouponUseRule(sendCouponDTO.getCouponThemeId(),sendUserId,individualLimit);
        }

        return couponPo.getId();
    }

    /**
     * Returns true when the theme passes the marketing filter for the user and platform; no
     * channel is set on this path.
     */
    private boolean filterUserMemberTypeAndLevel(Long companyId,Long sendUserId, Long couponThemeId, Integer platFormId) {

            List<Long> resultOfCheck = null;
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(sendUserId, platFormId,true);

        Integer userScope = mktThemeConfigReadManage.getUserScopeType( sendUserId , companyId);
        mktFilterConditionVO.setUserScope(userScope);

        Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Lists.newArrayList(couponThemeId),companyId);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, toConfigMap);


        return com.calvatro.basics.utils.Collections3.isNotEmpty(resultOfCheck);
    }

    /**
     * Counts like multyValide1, through couponUserDaoWrite, and reaching the total limit throws
     * 050094 here.
     */
    private void multyValide(Integer individualLimit, Integer everyDayLimit, SendCouponToAUserDTO sendCouponDTO, Long companyId) {
        Set<Long> couponUserIdSet = new HashSet<>();
        int countTodayReceive = 0;
        Date now = new Date();
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
        criteriaUser.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if(sendCouponDTO.getUserId() != null) {
            criteriaUser.andUserIdEqualTo(sendCouponDTO.getUserId());
            List<CouponUserPO> userPoList = null;
            userPoList = couponUserDaoWrite.selectByExample(exampleUser);
            if(userPoList != null && !userPoList.isEmpty()) {
                for(CouponUserPO userPo : userPoList) {
                    if(couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())){
                        countTodayReceive++;
                    }
                }
            }
        }
        CouponUserPOExample exampleTel = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
        criteriaTel.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if(sendCouponDTO.getTelPhone() != null) {
            criteriaTel.andCellNoEqualTo(sendCouponDTO.getTelPhone());
            List<CouponUserPO> userTelPoList = couponUserDaoWrite.selectByExample(exampleTel);
            if(userTelPoList != null && !userTelPoList.isEmpty()) {
                for(CouponUserPO userPo : userTelPoList) {
                    if(couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())){
                        countTodayReceive++;
                    }
                }
            }
        }
        CouponUserPOExample exampleMac = new CouponUserPOExample();
        CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
        criteriaMac.andCouponThemeIdEqualTo(sendCouponDTO.getCouponThemeId()).andCompanyIdEqualTo(companyId);
        if(sendCouponDTO.getDeviceMac() != null) {
            criteriaMac.andDeviceMacEqualTo(sendCouponDTO.getDeviceMac());
            List<CouponUserPO> userMacPoList = couponUserDaoWrite.selectByExample(exampleMac);
            if(userMacPoList != null && !userMacPoList.isEmpty()) {
                for(CouponUserPO userPo : userMacPoList) {
                    if(couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())){
                        countTodayReceive++;
                    }
                }
            }
        }
        if(everyDayLimit != null && everyDayLimit <= countTodayReceive) {
            logger.error("个人每日限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050093");
        }
        if(couponUserIdSet.size() >= individualLimit) {
            logger.error("个人总限领张数达到上限，领券失败");
            throw OdyExceptionFactory.businessException("050094");
        }
    }

    /**
     * Single-receipt log row, not deleted, with the caller's ref and log types.
     */
    private CouponLogArchivePO convert2LogArchivePo(Long id, Long companyId, Long userId, int logArchiveRefTypeTheme, int logArchiveTypeReceive) {
        CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
        logArchivePo.setRefId(id);
        logArchivePo.setIsDeleted(0);
        logArchivePo.setCompanyId(companyId);
        logArchivePo.setOperator(userId);
        logArchivePo.setRefType(logArchiveRefTypeTheme);
        logArchivePo.setLogType(logArchiveTypeReceive);
        return logArchivePo;
    }

    /**
     * Group-send log row with the theme as ref, the user as link and the batch number, which
     * checkBatchNo reads back.
     */
    private CouponLogArchivePO convert2LogArchivePo(MiddlemanForSendCouponsDTO middleCoupon, Long operUserId, String batchNo, Long companyId) {
        CouponLogArchivePO logArchivePo = new CouponLogArchivePO();
        logArchivePo.setRefType(0);
        logArchivePo.setRefId(middleCoupon.getCouponThemeId());
        logArchivePo.setLogType(1);
        logArchivePo.setOperator(operUserId);
        logArchivePo.setLinkType(0);
        logArchivePo.setLinkObj(middleCoupon.getUserId());
        logArchivePo.setCompanyId(companyId);
        logArchivePo.setBatchNo(batchNo);

        return logArchivePo;
    }

    /**
     * Same rules as getCouponTimeRange1, reading rule rows through couponThemeConfigDaoWrite.
     */
    private List<Date> getCouponTimeRange(CouponThemePO themePo) {
        List<Date> timeRange = new ArrayList<>();
        Date now = new Date();
        if(now.before(themePo.getEndTime()) && now.after(themePo.getStartTime())) {
            CouponThemeConfigPOExample configPoExample = new CouponThemeConfigPOExample();
            CouponThemeConfigPOExample.Criteria criteria = configPoExample.createCriteria();
            criteria.andCouponThemeIdEqualTo(themePo.getId());
            if(themePo.getEffdateCalcMethod() == 1) {
                criteria.andRuleTypeEqualTo(1);
                List<CouponThemeConfigPO> configPoList = couponThemeConfigDaoWrite.selectByExample(configPoExample);
                if (configPoList == null || configPoList.isEmpty()) {
                    throw OdyExceptionFactory.businessException("050095");
                }
                CouponThemeConfigPO configPo = configPoList.get(0);
                timeRange.add(configPo.getRuleTimeConfig1());
                timeRange.add(configPo.getRuleTimeConfig2());
            }else if(themePo.getEffdateCalcMethod() == 2) {
                criteria.andRuleTypeEqualTo(2);
                List<CouponThemeConfigPO> configPoList = couponThemeConfigDaoWrite.selectByExample(configPoExample);
                if (configPoList == null || configPoList.isEmpty()) {
                    throw OdyExceptionFactory.businessException("050095");
                }
                CouponThemeConfigPO configPo = configPoList.get(0);
                int effectDays = configPo.getRuleVal();
                timeRange.add(now);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, effectDays);
                timeRange.add(calendar.getTime());
            }
            return timeRange;
        }else{
            throw OdyExceptionFactory.businessException("050096");
        }
    }


    /**
     * Returns coupons to usable status. Coupons are found by id list or, failing that, by plain
     * code list encrypted for the lookup; with neither, 050084 is thrown. Found coupons go to
     * returnCoupon by id, and unknown ids or codes are dropped.
     */
    @Plugable
    @Override
    public boolean returnCouponWithTx(CommonInputDTO<CouponReturnInputDto> commonInputDTO) {
        CouponReturnInputDto couponReturnInput = commonInputDTO.getData();
        List<CouponPO> couponPoList;
        if(CollectionUtils.isNotEmpty(couponReturnInput.getCouponIdList())){
            couponPoList = getCouponsById(couponReturnInput.getCouponIdList());
        } else if(CollectionUtils.isNotEmpty(couponReturnInput.getCouponCodeList())) {
            couponPoList = getCouponsByCode(AESPromotionUtil.encryptBatch(couponReturnInput.getCouponCodeList()));
        }else {
            throw OdyExceptionFactory.businessException("050084");
        }
        Set<Long> allCouponIds = Sets.newHashSet();
        if(CollectionUtils.isNotEmpty(couponPoList)) {
            for(CouponPO coupon : couponPoList) {
                allCouponIds.add(coupon.getId());
            }
        }

        // Unknown ids or codes leave an empty list here.
        return returnCoupon(Lists.newArrayList(allCouponIds));
    }

    /**
     * Sends one coupon of a theme to each listed user and reports who got one, who hit a personal
     * limit and who was not reached. A generate batch and a hold log are written first. Each user
     * raises the counter by one; when that fails the loop stops and the remaining users become
     * noSend. Users with an id are limited through their rule row, phone-only users by counting
     * their phone's links.
     */
    @Override
    public SendCouponOutputDTO sendCouponsWithTx(CommonInputDTO<SendCouponDTO> param) {
        SendCouponOutputDTO sendCouponOutputDTO = new SendCouponOutputDTO();
        // Result keys are CouponConstant.UPPER_INDIVIDUAL_LIMIT, SUCCESS_SEND and NO_SEND, filled
        // as the loop runs.
        Map<Integer, Object> resultMap = new HashMap<>();
        sendCouponOutputDTO.setResultMap(resultMap);
//        返回集合
        List<com.calvatro.basics.coupon.model.dto.input.SendUserDTO> upperIndividualLimit = new ArrayList<>();
        List<SendUserSuccessDTO> successSend = new ArrayList<>();
        List<com.calvatro.basics.coupon.model.dto.input.SendUserDTO> noSend = new ArrayList<>();
        resultMap.put(CouponConstant.UPPER_INDIVIDUAL_LIMIT, upperIndividualLimit);
        resultMap.put(CouponConstant.SUCCESS_SEND, successSend);
        resultMap.put(CouponConstant.NO_SEND, noSend);


        Long companyId = param.getCompanyId();
        Long userId = param.getUserid();
        SendCouponDTO sendCouponDTO = param.getData();
        List<com.calvatro.basics.coupon.model.dto.input.SendUserDTO> sendUsers = sendCouponDTO.getSendUsers();
        if (sendUsers == null || sendUsers.isEmpty()) {
            throw OdyExceptionFactory.businessException("050036");
        }
        CouponThemePO themePo = couponThemeDaoWrite.selectByPrimaryKey(sendCouponDTO.getCouponThemeId());
        if (null == themePo) {
            throw OdyExceptionFactory.businessException("050036");
        }
        Integer individualLimit = themePo.getIndividualLimit();
        // Value and validity are computed once and shared by all coupons of this send; a zero
        // value or a theme outside its window stops the call before anything is written.
        BigDecimal couponValue = this.getCouponValue(themePo.getId(), themePo.getCouponDiscountType(), companyId);
        if (couponValue.compareTo(new BigDecimal(0)) == 0) {
            throw OdyExceptionFactory.businessException("050092");
        }
        List<Date> timeRange = getCouponTimeRange(themePo);
        CouponGenerateBatchPO batchPo = convert2GenerateBatchPo(themePo.getId(), null, companyId, userId, 1);
        batchPo.setUploadFile(sendCouponDTO.getUploadFilePath());
        couponGenerateBatchDaoWrite.insert(batchPo);
        Long generateBatchId = batchPo.getId();
        couponLogHoldDaoWrite.insert(convert4Generate2LogHoldPo(themePo.getId(), companyId, userId, generateBatchId, 2));

        int i;
        for (i = 0; i < sendUsers.size(); i++) {
            //获取优惠券领取，预扣的库存
            com.calvatro.basics.coupon.model.dto.input.SendUserDTO sendUser = sendUsers.get(i);
            // Each user raises the counter by one before their personal limit is checked.
            int result = updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), 1, companyId, 4);
            if (result > 0) {
                CouponPO couponPo = getCouponPo(sendCouponDTO.getSource(), themePo, generateBatchId, couponValue);
                couponPo.setStartTime(timeRange.get(0));
                couponPo.setEndTime(timeRange.get(1));
                couponPo.setBindTime(new Date());
                couponPo.setStatus(1);
                couponPo.setBindTel(sendUser.getTelPhone());
                if (null == sendUser.getUserId()) {
                    boolean canTelSend = false;
                    canTelSend = this.canSend(individualLimit, sendUser.getTelPhone(), sendCouponDTO.getCouponThemeId());
                    if (canTelSend) {
                        couponDAO.insert(couponPo);
                        couponUserDaoWrite.insert(this.getCouponUserPo(themePo.getId(), couponPo.getId(), sendUser.getUserId(), sendUser.getTelPhone(), companyId));
                        successSend.add(this.convert2UserSuccessDTO(sendUser, couponPo));
                        continue;
                    } else {
                        upperIndividualLimit.add(sendUser);
                        // Passing -1 hands back the unit counted for this user.
                        this.updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), -1, companyId, 4);
                        continue;
                    }
                } else {
                    boolean canUserSend = false;
                    canUserSend = this.synCouponUserRule(themePo.getId(), sendUser.getUserId(), individualLimit);
                    if (canUserSend) {
                        couponDAO.insert(couponPo);
                        couponUserDaoWrite.insert(this.getCouponUserPo(themePo.getId(), couponPo.getId(), sendUser.getUserId(), sendUser.getTelPhone(), companyId));
                        successSend.add(this.convert2UserSuccessDTO(sendUser, couponPo));
                        continue;
                    } else {
                        upperIndividualLimit.add(sendUser);
                        this.updateDrawedCoupons(sendCouponDTO.getCouponThemeId(), -1, companyId, 4);
                        continue;
                    }
                }
            } else {
                break;
            }
        }
        CouponGenerateBatchPO generateBatchPo = new CouponGenerateBatchPO();
        generateBatchPo.setId(generateBatchId);
        // i is where the loop stopped, so the generated count is users reached minus those over
        // limit. Example: 5 users, the counter fails at index 3 and one earlier user was over
        // limit, giving 3 − 1 = 2 and users 3 and 4 in noSend.
        generateBatchPo.setGenerateNums(i - upperIndividualLimit.size());
        couponGenerateBatchDaoWrite.updateByPrimaryKeySelective(generateBatchPo);
        // Continues from where the loop stopped; after a full pass nothing is added.
        for (; i < sendUsers.size(); i++) {
            noSend.add(sendUsers.get(i));
        }
//        操作日志
        omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.BENEFIT_COUPON.getType()), null, sendCouponDTO.getCouponThemeId(), OpLogConstant.OperationType.COUPON_SEND.getDesc(), param.getMerchantId());
        return sendCouponOutputDTO;
    }

    /**
     * Coupons with the given ids in the InputDTOBuilder company.
     */
    private List<CouponPO> getCouponsById(List<Long> couponIds) {
        CouponPOExample example = new CouponPOExample();
        CouponPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(InputDTOBuilder.getCompanyId());
        criteria.andIdIn(couponIds);
        return couponDAO.selectByExample(example);
    }

    /**
     * Coupons whose stored code is in the list, in the InputDTOBuilder company; callers pass
     * encrypted codes.
     */
    private List<CouponPO> getCouponsByCode(List<String> couponCodes) {
        CouponPOExample example = new CouponPOExample();
        CouponPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(InputDTOBuilder.getCompanyId());
        criteria.andCouponCodeIn(couponCodes);
        return couponDAO.selectByExample(example);
    }

    /**
     * Sets every listed coupon back to STATUS_USE whatever its current status. A row count
     * differing from the id count is only logged. A return log (type 3) is then written per coupon
     * with operator 0 and no order.
     */
    private boolean returnCoupon(List<Long> couponIds) {
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_USE.getStatus());
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andIdIn(couponIds);
        int updateCouponCount = couponDAO.updateByExampleSelective(couponPo, example);
        if (updateCouponCount != couponIds.size()) {
            LogUtils.getLogger(this.getClass()).error("已经返还过券");
        }
        couponLogArchiveDaoWrite.batchInsert(buildLogArchive(couponIds, null, null, 3));
        return true;
    }


    /**
     * Unsaved rule row with drawn count 0, not deleted, and the current time as last draw.
     */
    private CouponUserRulePO getCouponUserRulePo(Long id, Long userId, Integer individual) {
        CouponUserRulePO userRulePo = new CouponUserRulePO();
        userRulePo.setThemeId(id);
        userRulePo.setIsDeleted(0);
        userRulePo.setUserId(userId);
        userRulePo.setUserDrawLimit(individual);
        userRulePo.setLastDrawTime(new Date());
        userRulePo.setDrawedCoupons(0);
        return userRulePo;
    }

    /**
     * Builds a coupon-user link with status 1, not deleted and created now; the receiver's
     * username comes from one remote call per link.
     */
    private CouponUserPO getCouponUserPo(Long id, Long couponId, Long userId, String telPhone, Long companyId) {
        CouponUserPO couponUserPo = new CouponUserPO();
        couponUserPo.setCouponThemeId(id);
        couponUserPo.setCouponId(couponId);
        couponUserPo.setStatus(1);
        couponUserPo.setUserId(userId);
        couponUserPo.setIsDeleted(0);
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(Lists.newArrayList(userId), SystemContext.getCompanyId());
        if (CollectionUtils.isNotEmpty(userOutDtoList)) {
            couponUserPo.setUsername(userOutDtoList.get(0).getUsername());
        }
        couponUserPo.setCellNo(telPhone);
        couponUserPo.setCompanyId(companyId);
        couponUserPo.setCreateTime(new Date());
        return couponUserPo;
    }

    /**
     * Cancels the listed coupons of the input's company and sends one activity log per cancelled
     * coupon, including the merchant id. No match does nothing, and the result is true.
     */
    @Override
    public boolean invalidCouponWithTx(CommonInputDTO<CouponInputDto> param) {
        CouponInputDto couponInputDto = param.getData();
        List<Long> idList = couponInputDto.getIdList();
        Long companyId = param.getCompanyId();
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andIdIn(idList).andCompanyIdEqualTo(companyId);
        CouponPO couponPo = new CouponPO();
        couponPo.setStatus(CouponStatusEnum.STATUS_CANCEL.getStatus());
        // 记录将要更新的优惠券的码到日志中
        List<CouponPO> list = couponDAO.selectByExample(example);
        if (list != null && list.size() > 0) {
            couponDAO.updateByExampleSelective(couponPo, example);
            for (CouponPO po : list) {
                po.setCouponCode(AESPromotionUtil.decrypt(po.getCouponCode()));
                omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.BENEFIT_COUPON.getType()), po.getCouponCode(), po.getId(), OpLogConstant.OperationType.COUPON_INVALID.getDesc(), param.getMerchantId());
            }
        }
        return true;
    }

    /**
     * Writes the given user id onto every coupon-user row of the company bound to the given phone.
     */
    @Override
    public boolean updateUserIdbyMobileWithTx(CommonInputDTO<SendCouponToAUserDTO> param) {
        SendCouponToAUserDTO couponToUserDto = param.getData();
        Long companyId = param.getCompanyId();
        CouponUserPOExample example = new CouponUserPOExample();
        example.createCriteria().andCellNoEqualTo(couponToUserDto.getTelPhone()).andCompanyIdEqualTo(companyId);
        CouponUserPO couponUserPo = new CouponUserPO();
        couponUserPo.setUserId(couponToUserDto.getUserId());
        couponUserDaoWrite.updateByExampleSelective(couponUserPo, example);
        return true;
    }

    /**
     * Maps user ids to mobiles like getTelPhoneNum1, in one remote call with the SystemContext
     * company.
     */
    private Map<Long, String> getTelPhoneNum(List<Long> userIdList) {
        Long companyId = SystemContext.getCompanyId();
        Map<Long, String> userIdToTelPhone = new HashMap<>();
        List<UserOutDTO> userOutDtoList = userRemoteService.getUserByIds(userIdList, companyId);
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(userOutDtoList)) {
            for (UserOutDTO userOutDTO : userOutDtoList) {
                userOutDTO.getTelephone();
                userIdToTelPhone.put(userOutDTO.getId(), userOutDTO.getMobile());
            }
        }
        return userIdToTelPhone;
    }

    /**
     * Sends coupons to users. A non-empty sendCouponList takes the group path; otherwise one user
     * gets the listed themes after marketing filtering, with a missing phone filled from the user
     * service. Themes that are out of window or expired are skipped, and a fully-claimed theme is
     * skipped only when several themes are sent.
     */
    @Override
    public void sendCouponsToUserWithTx(CommonInputDTO<SendCouponsToAUserDTO> param) {
        SendCouponsToAUserDTO sendCouponsDTO = param.getData();
        Long userId = param.getUserid();
        String batchNo = sendCouponsDTO.getBatchNo();
        if (com.calvatro.basics.utils.Collections3.isNotEmpty(sendCouponsDTO.getSendCouponList())) {
            this.sendGroupCouponsToUser(sendCouponsDTO.getSendCouponList(), userId, sendCouponsDTO.isFilterCouponByMember(), batchNo);
        } else {
            Long companyId = param.getCompanyId();
            String orderCode = sendCouponsDTO.getOrderCode();
            Long sendUserId = sendCouponsDTO.getUserId();
            if (sendUserId == null) {
                throw OdyExceptionFactory.businessException("050036");
            }
            MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(sendUserId, null, sendCouponsDTO.isFilterCouponByMember());
            List<Long> resultOfCheck = null;
            List<Long> resultToSendCoupon = new ArrayList<>();
            String channelCode = sendCouponsDTO.getChannelCode();
            // channelCode must be non-null. It is split on commas for the scope lookup, while the
            // whole string goes into the filter. Example: "a,b" gives ["a","b"].
            String[] split = channelCode.split(",");
            List<String> channelCodeList = Arrays.asList(split);
            Integer userScope = mktThemeConfigReadManage.checkUserType(sendUserId, channelCodeList);
            mktFilterConditionVO.setChannelCode(channelCode);
            mktFilterConditionVO.setUserScope(userScope);
            // Returns the theme ids the user qualifies for; an empty result throws 050098.
            Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, Lists.newArrayList(sendCouponsDTO.getCouponThemeIdList()), companyId);
            resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, toConfigMap);
            //检查会员信息限制，获取通过校验的优惠券主题列表
            if (!com.calvatro.basics.utils.Collections3.isNotEmpty(resultOfCheck)) {
                LogUtils.getLogger(this.getClass()).error(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode(), com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.MEMBER_INFO_LIMIT.getMessage());
                throw OdyExceptionFactory.businessException("050098");
            } else {
                for (Long themeId : sendCouponsDTO.getCouponThemeIdList()) {
                    if (resultOfCheck.contains(themeId)) {
                        resultToSendCoupon.add(themeId);
                    }
                }
            }
            String telPhone = sendCouponsDTO.getTelPhone();
            if (telPhone == null) {
                List<Long> userIdList = new ArrayList<>();
                userIdList.add(sendUserId);
                Map<Long, String> userIdAndTelPhoneMap = getTelPhoneNum(userIdList);
                if (userIdAndTelPhoneMap.get(sendUserId) == null) {
                    logger.error("获取用户手机号码失败，用户id={}", sendUserId);
                    throw OdyExceptionFactory.businessException("050099");
                }
                telPhone = userIdAndTelPhoneMap.get(sendUserId);
            }

            // Only the themes that passed the filter are sent.
            this.sendCouponsToUserOriginal(companyId, userId, sendCouponsDTO, sendUserId, telPhone, orderCode, resultToSendCoupon);
        }
    }

	/**
	 * Loads all entries' themes in one query and requires every distinct id to be found in the
	 * company, else 050036. Each theme must also have a non-zero face value (050092). Its range,
	 * value, source (the theme's couponGiveRule) and the theme itself are then copied onto every
	 * entry of that theme.
	 */
	private List<MiddlemanForSendCouponsDTO> checkCouponTheme(List<MiddlemanForSendCouponsDTO> middleCouponList) {
		Set<Long> couponThemeIdListAll = new HashSet<>();
		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
		}

		Long companyId = SystemContext.getCompanyId();
		CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
		couponThemePoExample.createCriteria().andIdIn(new ArrayList<>(couponThemeIdListAll)).andCompanyIdEqualTo(companyId);
		List<CouponThemePO> couponThemeList = null;
		couponThemeList = couponThemeDaoWrite.selectByExample(couponThemePoExample);


		if (couponThemeList == null) {
			throw OdyExceptionFactory.businessException("050036");
		} else if (couponThemeIdListAll.size() != couponThemeList.size()) {
			logger.error("没有找到全部couponThemeIdListAll={},只找到部分couponThemeList={}", couponThemeIdListAll, couponThemeList);
			throw OdyExceptionFactory.businessException("050036");
		}

		for (CouponThemePO couponThemePo : couponThemeList) {
			Date now = new Date();
			// A theme outside its activity window stops the whole send with an error, so no entry
			// reaches the later steps without a timeRange and couponTheme.
			if (now.before(couponThemePo.getStartTime()) || now.after(couponThemePo.getEndTime())) {
				throw OdyExceptionFactory.businessException("050096");
			}

			List<Date> timeRange = null;
			timeRange = getCouponTimeRange(couponThemePo);
			// A non-null range is read as [start, end]. A coupon whose end date has already passed
			// stops the send in the same way.
			if (null != timeRange && timeRange.get(1).before(new Date())) {// 限时优惠券的话判断有效期
				LogUtils.getLogger(getClass()).warn("优惠券有效期已过,活动ID{}" + couponThemePo.getId());
				throw OdyExceptionFactory.businessException("050096");
			}

			BigDecimal couponValue = BigDecimal.ZERO;
			couponValue = getCouponValue(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
			if (BigDecimal.ZERO.compareTo(couponValue) == 0) {
				LogUtils.getLogger(getClass()).error("为生券查询券活动面额信息出错couponThemeId={}", couponThemePo.getId());
				throw OdyExceptionFactory.businessException("050092");
			}

			for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
				if (couponThemePo.getId().equals(middleCoupon.getCouponThemeId())) {
					middleCoupon.setTimeRange(timeRange);
					middleCoupon.setCouponValue(couponValue);
					middleCoupon.setSource(couponThemePo.getCouponGiveRule());
					middleCoupon.setCouponTheme(couponThemePo);
				}
			}
		}

		return middleCouponList;
	}

	/**
	 * For each entry, checks personal limits and then raises the theme's counter by couponCount,
	 * throwing 050100 if the update fails. generateAmount is set to the counted amount.
	 */
	private List<MiddlemanForSendCouponsDTO> checkCouponThemeUser(List<MiddlemanForSendCouponsDTO> middleCouponList) {
		Set<Long> couponThemeIdListAll = new HashSet<>();
		Set<Long> userIdListAll = new HashSet<>();
		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			couponThemeIdListAll.add(middleCoupon.getCouponThemeId());
			userIdListAll.add(middleCoupon.getUserId());
		}

		Long companyId = SystemContext.getCompanyId();
		CouponUserPOExample exampleUser = new CouponUserPOExample();
		exampleUser.createCriteria()
				.andCouponThemeIdIn(new ArrayList<>(couponThemeIdListAll))
				.andUserIdIn(new ArrayList<>(userIdListAll))
				.andCompanyIdEqualTo(companyId);
		couponUserDaoRead.selectByExample(exampleUser);

		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			CouponThemePO couponThemePo = middleCoupon.getCouponTheme();
			localValidateindividualLimit(middleCoupon, couponThemePo);
			int result = 0;
			result = updateDrawedCoupons(couponThemePo.getId(), middleCoupon.getCouponCount(), companyId, 4);
			if (result <= 0) {
				LogUtils.getLogger(getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}", couponThemePo.getId(), middleCoupon.getCouponCount());
				throw OdyExceptionFactory.businessException("050100");
			} else {
				middleCoupon.setGenerateAmount(middleCoupon.getCouponCount());
			}
		}

		return middleCouponList;
	}
	/**
	 * Same merchant-isolation filter as filterCouponThemeByMerchantIsolation1, through
	 * couponThemeDaoWrite; an empty result throws 050036.
	 */
	private List<CouponThemePO> filterCouponThemeByMerchantIsolation(Set<Long> couponThemeIdListAll,Set<Long> userIdList) {
		List<CouponThemePO> couponThemeList = null;
		Long companyId = SystemContext.getCompanyId();
		Set<Long> merchantIdList = new HashSet<Long>();
		SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
		if(sendCouponConfig.isMerchantIsolation()){
			for(Long userId : userIdList){
				Long merchantId = userRemoteService.getMerchantIdByUserId(userId, companyId);
				if(merchantId != null){
					merchantIdList.add(merchantId);
				}
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("couponThemeIdList", new ArrayList<>(couponThemeIdListAll));
			params.put("companyId", companyId);
			params.put("merchantIdList", new ArrayList<>(merchantIdList));
			couponThemeList = couponThemeDaoWrite.queryEffectiveCouponThemesByMerchantIsolation(params);
		}else{
			CouponThemePOExample couponThemePoExample = new CouponThemePOExample();
			couponThemePoExample.createCriteria().andIdIn(new ArrayList<>(couponThemeIdListAll)).andCompanyIdEqualTo(companyId);
			couponThemeList = couponThemeDaoWrite.selectByExample(couponThemePoExample);
		}
		
		if (CollectionUtil.isBlank(couponThemeList)) {
			LogUtils.getLogger(getClass()).error(CouponResultCodeDict.INVALID_PARAMETER.getCode(), CouponResultCodeDict.INVALID_PARAMETER.getMessage());
			throw OdyExceptionFactory.businessException("050036");
		}
		
		return couponThemeList;
	}

	/**
	 * Wraps the entry for validateIndividualLimit. No device MAC is set, so only user-id and phone
	 * records count.
	 */
	private void localValidateindividualLimit(MiddlemanForSendCouponsDTO middleCoupon, CouponThemePO couponThemePo) {
		SendCouponToAUserDTO context = new SendCouponToAUserDTO();
		context.setCouponTheme(couponThemePo);
		context.setCouponThemeId(middleCoupon.getCouponThemeId());
		context.setUserId(middleCoupon.getUserId());
		context.setTelPhone(middleCoupon.getTelPhone());

		validateIndividualLimit(context);
	}

	/**
	 * 校验个人是否可以继续领券
	 *
	 * @param context
	 * @return
	 */
	private boolean validateIndividualLimit(SendCouponToAUserDTO context) {
		// Same rule as validateIndividualLimit1, through couponUserDaoRead: the daily limit is
		// checked first (050093), then the total (050101).
		Long companyId = InputDTOBuilder.getCompanyId();
		Set<Long> couponUserIdSet = new HashSet<>();
		int countTodayReceive = 0;
		final Date now = new Date();

		CouponUserPOExample exampleUser = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaUser = exampleUser.createCriteria();
		criteriaUser.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if (context.getUserId() != null) {
			criteriaUser.andUserIdEqualTo(context.getUserId());

			List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleUser);
			if (CollectionUtils.isNotEmpty(couponUsers)) {
				for (CouponUserPO userPo : couponUsers) {
					if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
						countTodayReceive++;
					}
				}
			}
		}


		CouponUserPOExample exampleTel = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaTel = exampleTel.createCriteria();
		criteriaTel.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if (context.getTelPhone() != null) {
			criteriaTel.andCellNoEqualTo(context.getTelPhone());

			List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleTel);
			if (CollectionUtils.isNotEmpty(couponUsers)) {
				for (CouponUserPO userPo : couponUsers) {
					if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
						countTodayReceive++;
					}
				}
			}
		}


		CouponUserPOExample exampleMac = new CouponUserPOExample();
		CouponUserPOExample.Criteria criteriaMac = exampleMac.createCriteria();
		criteriaMac.andCouponThemeIdEqualTo(context.getCouponThemeId()).andCompanyIdEqualTo(companyId);
		if (context.getDeviceMac() != null) {
			criteriaMac.andDeviceMacEqualTo(context.getDeviceMac());

			List<CouponUserPO> couponUsers = couponUserDaoRead.selectByExample(exampleMac);
			if (CollectionUtils.isNotEmpty(couponUsers)) {
				for (CouponUserPO userPo : couponUsers) {
					if (couponUserIdSet.add(userPo.getId()) && DateUtils.isSameDay(now, userPo.getCreateTime())) {
						countTodayReceive++;
					}
				}
			}
		}

		if (context.getCouponTheme().getEveryDayLimit() != null && context.getCouponTheme().getEveryDayLimit() <= countTodayReceive) {
			logger.error("个人每日限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050093");
		} else if (couponUserIdSet.size() >= context.getCouponTheme().getIndividualLimit()) {
			logger.error("个人总限领张数达到上限，领券失败");
			throw OdyExceptionFactory.businessException("050101");
		}

		return true;

	}

	/**
	 * Group send. It drops entries already sent under batchNo, filters by marketing rules,
	 * validates themes, checks limits and raises counters, then batch-inserts logs, coupons and
	 * links and updates rule rows. A failed check throws before any insert, though counter changes
	 * for earlier entries have run by then.
	 */
	private void sendGroupCouponsToUser(List<SendGroupCouponDTO> sendCouponDTO, Long userId, boolean filterCouponByMember, String batchNo) {
		// 处理批次号，去掉已经领取了的
		sendCouponDTO = checkBatchNo(sendCouponDTO, batchNo);

		// Everything removed by the batch filter means nothing to do.
		if (Collections3.isEmpty(sendCouponDTO)) {
			return;
		}

		// 检查优惠券和会员的匹配情况
		List<MiddlemanForSendCouponsDTO> middleCouponList = checkCouponThemeUserMember(sendCouponDTO, userId, filterCouponByMember);

		// 校验优惠券主题状态,有效期，类型等一系列加载到对象中
		middleCouponList = checkCouponTheme(middleCouponList);

		// 校验发放和领取数量限制
		middleCouponList = checkCouponThemeUser(middleCouponList);


		Long companyId = SystemContext.getCompanyId();
		List<CouponLogArchivePO> couponLogArchivePoList = new ArrayList<>();
		List<CouponPO> couponList = new ArrayList<>();
		List<CouponUserPO> couponUserPoList = new ArrayList<>();
		for (MiddlemanForSendCouponsDTO middleCoupon : middleCouponList) {
			// One coupon per counted unit; generateAmount equals the entry's couponCount.
			for (int i = 0; i < middleCoupon.getGenerateAmount(); i++) {
				// 日志表
				couponLogArchivePoList.add(convert2LogArchivePo(middleCoupon, userId, batchNo, companyId));
				CouponPO couponPo = getCouponPoWithOrder(middleCoupon.getSource(), middleCoupon.getCouponTheme(), companyId,
						middleCoupon.getCreateUserId(), middleCoupon.getSourceRef(), middleCoupon.getCouponValue(), middleCoupon.getOrderCode());
				couponPo.setStartTime(middleCoupon.getTimeRange().get(0));
				couponPo.setEndTime(middleCoupon.getTimeRange().get(1));
				Long couponId = null;
				// Replaces the id drawn in getCouponPoWithOrder, so the coupon and its link row
				// are built with the same id.
				couponId = SEQUtil.getUUID("back-promotion");
				couponPo.setId(couponId);
				// 指定用户发券
				couponPo.setBindTime(new Date());
				couponPo.setStatus(1);
				couponPo.setBindTel(middleCoupon.getTelPhone());
				couponList.add(couponPo);

				CouponUserPO userPo = getCouponUserPo(middleCoupon.getCouponTheme().getId(), couponId, middleCoupon.getUserId(),
						middleCoupon.getTelPhone(), companyId);
				couponUserPoList.add(userPo);
			}
		}
		//批量插入日志
		couponLogArchiveDaoWrite.batchInsert(couponLogArchivePoList);
		//批量插入优惠券
		couponDAO.batchInsert(couponList);
		//批量插入接收用户和优惠券关系表的数据
		couponUserDaoWrite.batchInsert(couponUserPoList);

		//更新发券里面的配置信息转到优惠券表
		updateBatchCouponUseRule(middleCouponList);
	}



	/**
	 * Same batch filter as checkBatchNo1, reading logs through couponLogArchiveDaoWrite.
	 */
	private List<SendGroupCouponDTO> checkBatchNo(List<SendGroupCouponDTO> sendCouponDTO, String batchNo) {
		if (batchNo == null) {
			return sendCouponDTO;
		}
		List<Long> couponThemeIdList = Collections3.extractToList(sendCouponDTO, "couponThemeId");
		List<Long> userIdList = Collections3.extractToList(sendCouponDTO, "userId");
		// 是否重复领取
		CouponLogArchivePOExample example = new CouponLogArchivePOExample();
		CouponLogArchivePOExample.Criteria criteria = example.createCriteria();
		criteria.andRefTypeEqualTo(0);
		criteria.andRefIdIn(couponThemeIdList);
		criteria.andLogTypeEqualTo(1);
		criteria.andLinkTypeEqualTo(0);
		criteria.andLinkObjIn(userIdList);
		criteria.andBatchNoEqualTo(batchNo);
		List<CouponLogArchivePO> couponLogList = null;

			couponLogList = couponLogArchiveDaoWrite.selectByExample(example);

		Map<String, CouponLogArchivePO> batchNoKeyMap = Maps.newHashMap();
		if (Collections3.isNotEmpty(couponLogList)) {
			for (CouponLogArchivePO couponLog : couponLogList) {
				String batchNoKey = couponLog.getRefId() + "_" + couponLog.getLinkObj() + "_" + couponLog.getBatchNo();
				batchNoKeyMap.put(batchNoKey, couponLog);
			}
		}
		List<SendGroupCouponDTO> result = Lists.newArrayList();
		for (SendGroupCouponDTO sendGroupCouponDTO : sendCouponDTO) {
			// Same key format as built from stored logs: themeId_userId_batchNo.
			String batchNoKey = sendGroupCouponDTO.getCouponThemeId() + "_" + sendGroupCouponDTO.getUserId() + "_" + batchNo;
			if (batchNoKeyMap.get(batchNoKey) == null) {
				result.add(sendGroupCouponDTO);
			}
		}
		return result;

	}

	/**
	 * Same per-user marketing filter as checkCouponThemeUserMember1, but with the scope from
	 * getUserScopeType and no channel.
	 */
	private List<MiddlemanForSendCouponsDTO> checkCouponThemeUserMember(List<SendGroupCouponDTO> sendCouponDTO, Long userId, boolean filterCouponByMember) {
		List<MiddlemanForSendCouponsDTO> result = new ArrayList<>();
		List<MiddlemanForSendCouponsDTO> middleCouponList = dealInputParm(sendCouponDTO, userId);


		Map<Long, List<MiddlemanForSendCouponsDTO>> userCouponThemeMap = Collections3.partitionByProperty(middleCouponList, "userId");
		for (Iterator<Map.Entry<Long, List<MiddlemanForSendCouponsDTO>>> it = userCouponThemeMap.entrySet().iterator(); it.hasNext(); ) {
			List<Long> couponThemeIdList = new ArrayList<>();
			Map.Entry<Long, List<MiddlemanForSendCouponsDTO>> entry = it.next();
			Long sendUserId = entry.getKey();
			for (MiddlemanForSendCouponsDTO dto : entry.getValue()) {
				couponThemeIdList.add(dto.getCouponThemeId());
			}

			MktFilterConditionVO mktFilterConditionVO = createFilterConditionVo(sendUserId, null, filterCouponByMember);

			Map<Long, MktThemeConfigPlainDto> toConfigMap = mktThemeConfigReadManage.queryMktThemeConfigList(0, couponThemeIdList, SystemContext.getCompanyId());
			Integer userScope = mktThemeConfigReadManage.getUserScopeType(sendUserId, SystemContext.getCompanyId());
			mktFilterConditionVO.setUserScope(userScope);

			List<Long> resultOfCheck = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, toConfigMap);
			if (Collections3.isEmpty(resultOfCheck)) {
				continue;
			}

			for (MiddlemanForSendCouponsDTO dto : entry.getValue()) {
				if (resultOfCheck.contains(dto.getCouponThemeId())) {
					result.add(dto);
				}
			}
		}


		if (Collections3.isEmpty(result)) {
			logger.error(CouponResultCodeDict.MEMBER_INFO_LIMIT.getCode());
			throw OdyExceptionFactory.businessException("050098");
		}

		return result;
	}

    /**
     * Same filter input as createFilterConditionVo1.
     */
    private MktFilterConditionVO createFilterConditionVo(Long sendUserId,Integer platformId,boolean filterCouponByMember) {
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(SystemContext.getCompanyId());
        mktFilterConditionVO.setUserId(sendUserId);
        mktFilterConditionVO.setPageConfigType(1);
        mktFilterConditionVO.setFilterCouponByMember(filterCouponByMember);
        if (platformId != null) {
            mktFilterConditionVO.setPlatform(platformId);
        }
        return mktFilterConditionVO;
    }

    /**
     * Same conversion as dealInputParm1, except that a missing user id throws 050102.
     */
    private List<MiddlemanForSendCouponsDTO> dealInputParm(List<SendGroupCouponDTO> sendCouponDTO, Long userId) {
        //获取用户对应的电话
        List<Long> userIdList = Lists.newArrayList();
        for (SendGroupCouponDTO sendCouponsToUserDto : sendCouponDTO) {
            if(null != sendCouponsToUserDto.getUserId()) {
                userIdList.add(sendCouponsToUserDto.getUserId());
            }
        }
        Map<Long, String> userIdAndTelPhoneMap = this.getTelPhoneNum(userIdList);
        //数据组装
        List<MiddlemanForSendCouponsDTO> middleCouponList = new ArrayList<>();
        for (SendGroupCouponDTO sendCouponsToUserDto : sendCouponDTO) {
            MiddlemanForSendCouponsDTO middleCoupon = new MiddlemanForSendCouponsDTO();
            middleCoupon.setCouponThemeId(sendCouponsToUserDto.getCouponThemeId());
            middleCoupon.setCouponCount(sendCouponsToUserDto.getCouponCount());
            middleCoupon.setOrderCode(sendCouponsToUserDto.getOrderCode());

            if (sendCouponsToUserDto.getUserId() == null) {
                logger.error(com.calvatro.basics.coupon.model.dict.CouponResultCodeDict.SEND_COUPON_TO_A_USER_ERROR.getCode());
                throw OdyExceptionFactory.businessException("050102");
            }
            middleCoupon.setUserId(sendCouponsToUserDto.getUserId());
            if(null == userIdAndTelPhoneMap.get(sendCouponsToUserDto.getUserId())){
                logger.error("获取用户手机号码失败，用户id={}",sendCouponsToUserDto.getUserId());
                throw OdyExceptionFactory.businessException("050099");
            }

            middleCoupon.setTelPhone(userIdAndTelPhoneMap.get(sendCouponsToUserDto.getUserId()));
            middleCoupon.setCreateUserId(userId);
            middleCouponList.add(middleCoupon);
        }
        return middleCouponList;
    }

    /**
     * Sends several themes to one user. Per theme it skips one that is outside its window or
     * expired, computes the count, raises the counter and reads the value, then inserts log,
     * coupon, link and rule update per unit. A fully-claimed theme throws only in a single-theme
     * send, and a zero value always throws.
     */
    private void sendCouponsToUserOriginal(Long companyId, Long userId, SendCouponsToAUserDTO sendCouponsDto, Long sendUserId, String telPhone, String orderCode,
                                           List<Long> couponThemeIdList) {
        /*如果已经为该订单按同一来源编码生成过优惠券,则不再生成*/
        if(StringUtils.isNotEmpty(orderCode)){
            CouponPOExample  example = new CouponPOExample();
            CouponPOExample.Criteria criteria = example.createCriteria().andOrderCodeSendEqualTo(orderCode).andCompanyIdEqualTo(companyId);
            // Example: one order paid out under rules 11 and 12 is checked per rule, since each
            // rule sends with its own sourceRef.
            if (sendCouponsDto.getSourceRef() != null) {
                criteria.andSourceRefEqualTo(sendCouponsDto.getSourceRef());
            }
            int  count = 0;
            count = couponDAO.countByExample(example);
            if(count != 0){
                LogUtils.getLogger(this.getClass()).info(orderCode+"已经发过券了！！！！！");
                return;
            }
        }
        /*处理用户领取当前活动优惠券情况*/
        CouponUserPOExample exampleUser = new CouponUserPOExample();
        // The user's existing links for these themes, used to count what the user already holds.
        exampleUser.createCriteria().andCouponThemeIdIn(couponThemeIdList).andUserIdEqualTo(sendUserId);
        List<CouponUserPO> userPoList = couponUserDaoRead.selectByExample(exampleUser);
        Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap = new HashMap<>();
        if (userPoList != null) {
            couponThemeIdCouponUserMap = com.calvatro.basics.utils.Collections3.partitionByProperty(userPoList, "couponThemeId");
        }
        /*获取couponTheme数据*/
        Set<Long> userIdList = new HashSet<>();
        userIdList.add(sendUserId);
        List<CouponThemePO> couponThemeList = this.filterCouponThemeByMerchantIsolation(new HashSet<>(couponThemeIdList), userIdList);
        if (couponThemeList == null) {
            throw OdyExceptionFactory.businessException("050036");
        }
        Integer couponCount = sendCouponsDto.getCouponCount();
        for (CouponThemePO couponThemePo : couponThemeList) {
            //校验活动是否在有效期内
            Date now = new Date();
            if (now.before(couponThemePo.getStartTime()) || now.after(couponThemePo.getEndTime())) {
                continue;
            }
            List<Date> timeRange = this.getCouponTimeRange(couponThemePo);
            if (timeRange.get(1).before(new Date())) {
                LogUtils.getLogger(this.getClass()).info("优惠券有效期已过,活动ID:{}", couponThemePo.getId());
                continue;
            }
            // See getCouponSendCount for the arithmetic.
            int generateAmount = this.getCouponSendCount(couponThemePo, couponThemeIdCouponUserMap, couponCount);
            if (generateAmount <= 0) {
                LogUtils.getLogger(this.getClass()).warn("订单号："+orderCode+"已经没有可发的券或者用户领券已超限已经！！！！！");
                continue;
            }
            //已发券数累计
            int result = this.updateDrawedCoupons(couponThemePo.getId(), generateAmount, companyId, 4);
            // Zero or fewer rows means the theme cannot cover generateAmount more.
            if (result <= 0) {
                LogUtils.getLogger(this.getClass()).warn("券活动id为{}的券活动生成的券已达到上限！！！！！generateAmount={}, orderCode={}", couponThemePo.getId(), generateAmount, orderCode);
                if(couponThemeList.size() > 1) {
                    continue;
                }
                throw OdyExceptionFactory.businessException("050100");
            }
            //获取优惠券面值
            BigDecimal couponValue = this.getCouponValue(couponThemePo.getId(), couponThemePo.getCouponDiscountType(), companyId);
            if (BigDecimal.ZERO.compareTo(couponValue) == 0) {
                throw OdyExceptionFactory.businessException("050092");
            }
            //优惠券生成
            for (int i = 0; i < generateAmount; i++) {
                //优惠券发送记录
                couponLogArchiveDaoWrite.insert(this.convert2LogArchivePo(couponThemePo.getId(), companyId, userId == null ? 0L : userId,
                        0, 1));
                //插入优惠券
                CouponPO couponPo = this.getCouponPoWithOrder(sendCouponsDto.getSource(), couponThemePo, companyId, userId,
                        sendCouponsDto.getSourceRef(), couponValue, orderCode);
                // All units of one theme share validity, value and bind phone.
                couponPo.setStartTime(timeRange.get(0));
                couponPo.setEndTime(timeRange.get(1));
                couponPo.setBindTime(new Date());
                couponPo.setIsDeleted(0);
                couponPo.setStatus(1);
                couponPo.setCreateMerchantId(couponThemePo.getCreateMerchantId());
                couponPo.setBindTel(telPhone);
                couponDAO.insert(couponPo);
                //将用户优惠券关联插入表
                CouponUserPO userPo = this.getCouponUserPo(couponThemePo.getId(), couponPo.getId(), sendCouponsDto.getUserId(), telPhone, companyId);
                // Link rows belong to the DTO's user id, the receiver.
                couponUserDaoWrite.insert(userPo);

                //更新用户领取当前活动优惠券情况table
                this.updateCouponUseRule(couponThemePo.getId(), sendUserId, couponThemePo.getIndividualLimit());
            }
        }
    }

    /**
     * Same per-pair rule update as updateBatchCouponUseRule1, through couponUserRuleDaoWrite.
     */
    private void updateBatchCouponUseRule(List<MiddlemanForSendCouponsDTO> middleCouponList) {
        List<Long> couponThemeIdList = new ArrayList<>();
        List<Long> userIdList = new ArrayList<>();
        //key=couponThemeId_userId value=数量 计算要更新的次数
        Map<String, Integer> ruleCount = new HashMap<>();
        //处理每一个用户的单个券信息 同样一个用户 同样一个CouponThemeId 这里只用处理一个
        List<MiddlemanForUpdateCouponUserRuleDTO> couponUserRuleList = new ArrayList<>();
        for (MiddlemanForSendCouponsDTO middlemanForSendCouponsDTO : middleCouponList) {
            couponThemeIdList.add(middlemanForSendCouponsDTO.getCouponThemeId());
            userIdList.add(middlemanForSendCouponsDTO.getUserId());
            String key = middlemanForSendCouponsDTO.getCouponThemeId()+"_"+middlemanForSendCouponsDTO.getUserId();
            if(ruleCount.get(key) == null) {
                MiddlemanForUpdateCouponUserRuleDTO middlemanForUpdateCouponUserRuleDTO = new MiddlemanForUpdateCouponUserRuleDTO();
                middlemanForUpdateCouponUserRuleDTO.setCouponThemeId(middlemanForSendCouponsDTO.getCouponThemeId());
                middlemanForUpdateCouponUserRuleDTO.setUserId(middlemanForSendCouponsDTO.getUserId());
                middlemanForUpdateCouponUserRuleDTO.setIndividualLimit(middlemanForSendCouponsDTO.getCouponTheme().getIndividualLimit());
                couponUserRuleList.add(middlemanForUpdateCouponUserRuleDTO);
            }
            ruleCount.put(key, ruleCount.get(key)==null?1:1+ruleCount.get(key));
        }
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdIn(couponThemeIdList).andUserIdIn(userIdList);
        List<CouponUserRulePO> userRulePoList = couponUserRuleDaoWrite.selectByExample(example);
        Map<String, CouponUserRulePO> couponUserRulePoMap = new HashMap<>();
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(userRulePoList)) {
            for (CouponUserRulePO userRulePo : userRulePoList) {
                couponUserRulePoMap.put(userRulePo.getThemeId()+"_"+userRulePo.getUserId(), userRulePo);
            }
        }

        for (MiddlemanForUpdateCouponUserRuleDTO middleCouponUserRule : couponUserRuleList) {
            Integer addCount = ruleCount.get(middleCouponUserRule.getCouponThemeId()+"_"+middleCouponUserRule.getUserId());
            if(addCount == null) {
                logger.error("批量更新发券数量失败couponThemeId={},userId={}",middleCouponUserRule.getCouponThemeId(),middleCouponUserRule.getUserId());
                throw OdyExceptionFactory.businessException("050103");
            }
            CouponUserRulePO couponUserRule = couponUserRulePoMap.get(middleCouponUserRule.getCouponThemeId() +"_"+ middleCouponUserRule.getUserId());
            if (null == couponUserRule) {
                CouponUserRulePO couponUserRulePo4Insert = this.getCouponUserRulePo(middleCouponUserRule.getCouponThemeId(), middleCouponUserRule.getUserId(),
                        middleCouponUserRule.getIndividualLimit());
                couponUserRulePo4Insert.setDrawedCoupons(ruleCount.get(middleCouponUserRule.getCouponThemeId() +"_"+ middleCouponUserRule.getUserId()));
                couponUserRuleDaoWrite.insert(couponUserRulePo4Insert);
            } else {
                //更新用户领券数量，未更新到记录视为超限
                if (couponUserRule.getDrawedCoupons() < couponUserRule.getUserDrawLimit()) {
                    // Adds the pair's whole count in one update.
                    int count = couponUserRuleDaoWrite.synCouponUserRule(couponUserRule.getId(), addCount, SystemContext.getCompanyId());
                    if(count == 0) {
                        logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponUserRule.getThemeId(), couponUserRule.getUserId());
                        throw OdyExceptionFactory.businessException("050104");
                    }
                }
            }
        }
    }

    /**
     * Same rule as updateCouponUseRule1, through couponUserRuleDaoWrite, with a new row also
     * marked not deleted.
     */
    private void updateCouponUseRule(Long couponThemeId, Long userId, Integer individualLimit) {
        List<CouponUserRulePO> userRulePoList = null;
        CouponUserRulePOExample example = new CouponUserRulePOExample();
        example.createCriteria().andThemeIdEqualTo(couponThemeId).andUserIdEqualTo(userId);
        userRulePoList = couponUserRuleDaoWrite.selectByExample(example);
        if (CollectionUtil.isBlank(userRulePoList)) {
            CouponUserRulePO couponUserRulePo4Insert = this.getCouponUserRulePo(couponThemeId, userId, individualLimit);
            couponUserRulePo4Insert.setDrawedCoupons(1);
            couponUserRuleDaoWrite.insert(couponUserRulePo4Insert);
        } else {
            //更新用户领券数量，未更新到记录视为超限
            CouponUserRulePO couponUserRulePo = userRulePoList.get(0);
            if (couponUserRulePo.getDrawedCoupons() < couponUserRulePo.getUserDrawLimit()) {
                int count = couponUserRuleDaoWrite.synCouponUserRule(couponUserRulePo.getId(), 1, SystemContext.getCompanyId());
                if(count == 0) {
                    logger.error("用户领券数量超限 couponThemeId={}, userId={}", couponThemeId, userId);
                    throw OdyExceptionFactory.businessException("050104");
                }
            }
        }
    }



    /**
     * Returns min(request, totalLimit − drawedCoupons, individualLimit − links held), with a
     * negative request giving 0. Example: request 2, total 50, drawn 10, limit 3, held 3. The
     * inner call gives min(40, 0) = 0 and the outer min(2, 0) = 0, so nothing is sent.
     */
    private int getCouponSendCount(CouponThemePO couponThemePo,
                                      Map<Long, List<CouponUserPO>> couponThemeIdCouponUserMap,
                                      int couponCount) {
        Integer totalLimit = couponThemePo.getTotalLimit();
        Integer drawedCoupons = couponThemePo.getDrawedCoupons();
        Integer individualLimit = couponThemePo.getIndividualLimit();
        List<CouponUserPO> couponUserPoList = couponThemeIdCouponUserMap.get(couponThemePo.getId());
        int couponSize = 0;
        if (CollectionUtil.isBlank(couponUserPoList)) {
            couponSize = 0;
        } else {
            couponSize = couponUserPoList.size();
        }
        return getCouponCanSendNum(couponCount, getCouponCanSendNum(totalLimit - drawedCoupons, individualLimit - couponSize));
    }

    /**
     * Example: (4, 6) gives 4, (6, 4) gives 4, (-2, 4) gives 0 and (3, -1) gives -1.
     */
    private int getCouponCanSendNum(int num1, int num2) {
        int num = 0;
        if (num1 >= 0 && num1 >= num2) {
            num = num2;
        } else if (num1 >= 0) {
            num = num1;
        }
        return num;
    }

	/**
	 * 订单支付、签收或完成时，按订单关联的赠券活动给用户发券
	 */
	@Override
	public void orderSendCouponWithTx(OrderSendCouponVO orderSendCouponVO) {
		// Sends gift coupons for an order's promotions at the configured moment. Timing is 1 for a
		// payment event (operate 20 with payment status 3), 2 for a signed order and 3 for a
		// completed one; other events return. Promotions with giftType 2 and a matching
		// couponSendTiming qualify, and each sends once per order and rule with source 3, its rule
		// id as sourceRef and promotion times as count.
		String orderCode = orderSendCouponVO.getOrderCode();
		String orderCodeSend = orderSendCouponVO.getParentOrderCode();
		// A parent code of "0" means no parent, so the order's own code becomes the send key.
		if("0".equals(orderCodeSend)){
			orderCodeSend = orderCode;
		}

		Integer operate = orderSendCouponVO.getOperate();
		Integer orderStatus = orderSendCouponVO.getOrderStatus();
		Integer orderPaymentStatus = orderSendCouponVO.getOrderPaymentStatus();
		Long companyId = orderSendCouponVO.getCompanyId();
		Long userId = orderSendCouponVO.getUserId();

		Integer orderTiming = -1;
		List<Long> promotionIdList = null;//订单关联的促销活动id
		// operate and orderPaymentStatus must be non-null.
		if (operate==20 && orderPaymentStatus==3){
			orderTiming = 1;//订单支付成功
		}else if (CouponConstant.ORDER_STATUS_SIGN.equals(orderStatus)){
			orderTiming = 2;//订单签收
		}else if (CouponConstant.ORDER_STATUS_COMPLETE.equals(orderStatus)){
			orderTiming = 3;//订单完成
		}else {
			return;//其他情况，不匹配
		}

		//查询订单关联的促销信息
		List<PromotionGiftCouponVO> result = orderRemoteService.getPromotionInfoByOrderCode(orderCode,companyId);

		promotionIdList = com.calvatro.basics.utils.Collections3.extractToList(result, "promotionId");
		Map<Long, PromotionGiftCouponVO> promotionIdOrderMap = com.calvatro.basics.utils.Collections3.extractToMap(result, "promotionId");

		PromotionQueryVO promotionQueryVO = new PromotionQueryVO();
		promotionQueryVO.setCompanyId(companyId);
		promotionQueryVO.setPromotionIdList(promotionIdList);

		List<PromotionPO> promotionList = null;
		promotionList = promotionReadManage.getPromotionListByParams(promotionQueryVO);

		List<Long> validatePromotionList = new ArrayList<>();//保存符合条件的活动id
		for(PromotionPO promotion : promotionList){
			if(promotion.getGiftType()!=null&&promotion.getGiftType()==2 && orderTiming.equals(promotion.getCouponSendTiming())){
				validatePromotionList.add(promotion.getId());
			}
		}
		logger.info("validatePromotionList={}",JSON.toJSONString(validatePromotionList));

		List<Long> userIds = new ArrayList<>();
		userIds.add(userId);
		// The user must exist (else 050105) even when no promotion qualified, since the lookup
		// runs before the send loop.
		List<UserOutDTO> userList = userRemoteService.getUserByIds(userIds,companyId);
		if(CollectionUtil.isBlank(userList)){
			throw OdyExceptionFactory.businessException("050105");
		}
		String mobile = userList.get(0).getMobile();

		//查询对应活动赠送的优惠券,优惠券活动id存在giftRef字段
		for (Long promotionId :validatePromotionList) {
			PromotionGiftCouponVO promotionGiftCouponVO = promotionIdOrderMap.get(promotionId);
			if (promotionGiftCouponVO==null){
				continue;
			}
			List<PromotionGiftItemPO> promotionGiftItemsByParams = null;

			//查询该订单是否已按该促销规则发过券
			CouponPOExample example = new CouponPOExample();
			// Skips a rule already paid out under this send key, so repeated order events do not
			// send twice.
			example.createCriteria()
					.andOrderCodeSendEqualTo(orderCodeSend)
					.andSourceRefEqualTo(promotionGiftCouponVO.getPromotionRuleId())
					.andCompanyIdEqualTo(companyId);
			int count = 0;
			count = couponDAO.countByExample(example);
			if (count !=0){
				LogUtils.getLogger(getClass()).info(orderCodeSend + "已经发过券了！！！！！");
				continue;
			}
			PromotionGiftItemQueryVO promotionGiftItemQueryVO = new PromotionGiftItemQueryVO();
			promotionGiftItemQueryVO.setPromotionId(promotionId);
			promotionGiftItemQueryVO.setPromotionRuleId(promotionGiftCouponVO.getPromotionRuleId());
			promotionGiftItemQueryVO.setCompanyId(companyId);
			promotionGiftItemsByParams = promotionReadManage.getPromotionGiftItemsByParams(promotionGiftItemQueryVO);

			// Gift items reference coupon themes through giftRef.
			List<Long> couponThemeIdList = com.calvatro.basics.utils.Collections3.extractToList(promotionGiftItemsByParams, "giftRef");

			//调用Service执行发券任务
			CommonInputDTO<SendCouponsToAUserDTO> commonInputDTO = new CommonInputDTO<>();
			SendCouponsToAUserDTO sendCouponsToUserDto = new SendCouponsToAUserDTO();

			sendCouponsToUserDto.setTelPhone(mobile);
			sendCouponsToUserDto.setUserId(userId);
			sendCouponsToUserDto.setCouponThemeIdList(couponThemeIdList);
			sendCouponsToUserDto.setOrderCode(orderCodeSend); //父订单号，无父订单时为订单号
			// couponCount is the promotion times, so a rule hit twice asks for two of each theme,
			// still within limits.
			sendCouponsToUserDto.setCouponCount(promotionGiftCouponVO.getPromotionTimes());
			sendCouponsToUserDto.setChannelCode(orderSendCouponVO.getSysSource());
			//来源：订单赠券
			sendCouponsToUserDto.setSource(3);
			//来源编码：促销规则id
			sendCouponsToUserDto.setSourceRef(promotionGiftCouponVO.getPromotionRuleId());

			commonInputDTO.setData(sendCouponsToUserDto);
			commonInputDTO.setCompanyId(companyId);
			// Goes through the same filtering, limits and per-order check as any other single-user
			// send.
			sendCouponsToUserWithTx(commonInputDTO);
		}
	}


	/**
	 * 根据优惠券主题构建一张优惠券，券码加密保存
	 */
	private CouponPO getCouponPoWithOrder(Integer source, CouponThemePO themePo, Long companyId, Long userId, Long generateBatchId, BigDecimal couponValue, String orderCode) {
		// Same coupon construction as getCouponPoWithOrder1.
		CouponPO po = new CouponPO();
		BeanUtils.copyProperties(themePo, po);
		po.setId(SEQUtil.getUUID("back-promotion"));
		po.setCouponThemeId(themePo.getId());
		po.setStatus(0);
		po.setSource(source);
		po.setSourceRef(generateBatchId);
		po.setAutoMatch(1);
		if (po.getCouponPrefix() == null) {
			po.setCouponCode(CodeUtil.generateCouponCode());
		} else {
			po.setCouponCode(po.getCouponPrefix() + CodeUtil.generateCouponCode());
		}
		po.setCouponCode(AESPromotionUtil.encrypt(po.getCouponCode()));
		po.setCouponValue(couponValue);
		po.setCompanyId(companyId);
		po.setCreateUserid(userId);
		if(!StringUtil.isBlank(orderCode)){
			po.setOrderCodeSend(orderCode);
		}
		//取优惠券主体的商家id，写给优惠券本身
		po.setCreateMerchantId(themePo.getCreateMerchantId());
		return po;
	}

	/**
	 * 系统发放已注册优惠券
	 * @param sendUserDTO 数据
	 * @param sendTiming 发放时机
	 * @return 按配置跳过或已发过时为false
	 */
	@Override
	public boolean issueRegisteredCouponsToUserWithTx(SendUserDTO sendUserDTO, int sendTiming){
		// Issues registration coupons (couponGiveRule 2) once per user, channel and theme. With
		// merchant isolation on, timing 0 is refused; with it off, timing 1 is refused. A
		// user-channel lock guards the call, and each theme to send takes its own lock, skipping
		// themes whose lock is held. Returns false when refused, locked or already complete, and
		// true otherwise, even when nothing was left to send.
		Long companyId = ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
		String telPhone = sendUserDTO.getTelPhone();
		Long userId = sendUserDTO.getUserId();
		Date userCreateTime = sendUserDTO.getUserCreateTime();
		String channelCode = sendUserDTO.getChannelCode();

		SendCouponConfig sendCouponConfig = couponReadManage.getSendCouponConfig();
		if (sendCouponConfig.isMerchantIsolation()) {
			if (sendTiming == 0){
				return false;
			}
		} else if (sendTiming == 1){
			return false;
		}

		// Another call already holding this user, company and channel makes this one return false
		// at once.
		if (!(MyCouponCache.lockSendRegisteredCoupons(userId, companyId, channelCode))){
			logger.error("cannot get SEND_REGISTERED_COUPONS_CACHE_DB_KEY lock, userId={}, companyId={}, channelCode={}", userId, companyId, channelCode);
			return false;
		}
		// Holds the theme ids whose locks were taken, so finally releases exactly those.
		List<Long> unCouponThemeIdList = new ArrayList<>();
		try{
			Long merchantId = sendUserDTO.getMerchantId();
			Map<String, Object> params = new HashMap<>();
			params.put("couponGiveRule", 2);
			params.put("merchantId", merchantId);
			params.put("channelCode", channelCode);
			params.put("companyId", SystemContext.getCompanyId());
			params.put("userCreateTime", userCreateTime);
			// Effective registration themes for the user's merchant, channel and creation time.
			List<CouponThemePO> couponThemePoList = couponThemeDaoWrite.queryEffectiveCouponThemesByConditions(params);

			List<MyCouponOutputDTO> registerCouponList = getRegisterCouponList(userId, companyId, channelCode);
			List<Long> outCouponThemeIdList = com.calvatro.basics.utils.Collections3.extractToList(registerCouponList, "themeId");
			// Example: 3 registration themes and existing registration coupons from 3 distinct
			// themes means already complete, so false.
			if(CollectionUtils.isNotEmpty(outCouponThemeIdList) && outCouponThemeIdList.stream().distinct().count() >= couponThemePoList.size()){
				logger.info("用户{}已经发过{}注册券", userId, channelCode);
				return false;
			}
			if (!CollectionUtil.isBlank(couponThemePoList)) {
				// Themes the user already has a registration coupon of are excluded.
				List<Long> couponThemeIdList = couponThemePoList.stream().filter(a -> !outCouponThemeIdList.contains(a.getId())).map(a -> a.getId()).collect(Collectors.toList());
				//只发放能拿到主题锁的优惠券
				couponThemeIdList.forEach(a -> {
					// The theme lock reuses lockSendRegisteredCoupons with the theme id's text in
					// the channel position.
					if (MyCouponCache.lockSendRegisteredCoupons(userId, companyId, a.toString())) {
						unCouponThemeIdList.add(a);
					}
				});
				if(!CollectionUtil.isBlank(unCouponThemeIdList)){
				CommonInputDTO<SendCouponsToAUserDTO> inputDTO = new CommonInputDTO<>();
				SendCouponsToAUserDTO sendCouponsToUserDto = new SendCouponsToAUserDTO();

				sendCouponsToUserDto.setTelPhone(telPhone);
				sendCouponsToUserDto.setUserId(userId);
				sendCouponsToUserDto.setCouponThemeIdList(unCouponThemeIdList);
				sendCouponsToUserDto.setOrderCode(null);
				// One coupon per theme, source 2, no member filtering and no order code.
				sendCouponsToUserDto.setCouponCount(1);
				//来源：用户注册
				sendCouponsToUserDto.setSource(2);
				sendCouponsToUserDto.setSourceRef(null);
				sendCouponsToUserDto.setFilterCouponByMember(false);
				sendCouponsToUserDto.setChannelCode(channelCode);

				inputDTO.setData(sendCouponsToUserDto);
				inputDTO.setCompanyId(companyId);
				// No operator is set on the input, so logs written for these coupons record
				// operator 0.
				this.sendCouponsToUserWithTx(inputDTO);
				}
			}
		}finally {
			// Releases the user-channel lock and every theme lock that was taken, even when
			// sending throws.
			MyCouponCache.unlockSendRegisteredCoupons(userId, companyId, channelCode);
			unCouponThemeIdList.forEach(a -> MyCouponCache.unlockSendRegisteredCoupons(userId, companyId, a.toString()));
		}
		return true;
	}

	/**
	 * Registration coupons are those with source 2.
	 */
	private List<MyCouponOutputDTO> getRegisterCouponList(Long userId, Long companyId, String channelCode) {
		return queryUserCouponBySource(userId, companyId, 2, channelCode);
	}

	/**
	 * 查询用户各个来源的优惠券
	 */
	private List<MyCouponOutputDTO> queryUserCouponBySource(Long userId, Long companyId, Integer source, String channelCode){
		// Queries the user's coupons for one source, company and channel.
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("companyId", companyId);
		paramMap.put("userId", userId);
		paramMap.put("source", source);
		paramMap.put("channelCode", channelCode);
		List<MyCouponOutputDTO> result = couponDAO.queryUserCouponBySource(paramMap);
		return result;
	}


	/**
	 * Receives a coupon through the handle chosen by source, guarded by a per-theme-and-user lock.
	 * A held lock returns SYSTEM_BUSY_LIMIT without throwing, and platform 0 is treated as 1.
	 */
	@Override
	public OutputDTO receiveCouponWithTx(ReceiveCouponsInputVO input){
		OutputDTO output = new OutputDTO();
		//防止重复领取
		if (!MyCouponCache.lockReceiveCoupons(input.getCouponThemeId(), input.getUserId())){
			logger.info("获取领券锁异常，key = {}","lockReceiveCoupons_"+input.getCouponThemeId() + "_" + input.getUserId());
			output.setCode(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getCode());
			output.setErrorMessage(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getMessage());
			return output;
		}
		try{
			//平台id为0时按1处理
			if(input.getPlatformId()!=null && input.getPlatformId().equals(0L)){
				input.setPlatformId(1L);
			}
			// The handle performs every check and write for the receipt.
			AbstractReceiveCouponsHandle handle = ReceiveCouponsHandleFactory.getHandle(input.getSource());
			output = handle.receiveCoupons(input);
		}finally {
			// Unlocked in finally, so an exception from the handle still frees the pair.
			MyCouponCache.unlockReceiveCoupons(input.getCouponThemeId(), input.getUserId());
		}
		return output;
	}

	@Override
	public OutputDTO receiveCouponPackWithTx(ReceiveCouponsPackInputVO input) {
		// Receives every coupon of a gift pack for one user. Parameters and pack limits are
		// checked first and expand into theme ids, each repeated by its configured count, and the
		// user is examined once. Under a per-pack-and-user lock each theme is received separately
		// with its business errors collected, then one gift pack record is saved. If every theme
		// failed, the result carries OPERATION_FAILURE with the last error message.
		List<Long> couponThemeIds = new ArrayList<>();
		Map<String,String> errorMap = new HashMap<>();
		int errorCount = 0;
		//记录失败信息
		String errorMassage = "";
		//校验领取优惠券礼包的参数
		checkGiftPackReceiveParams(input, couponThemeIds);
		OutputDTO output = new OutputDTO();
		AbstractReceiveCouponsHandle handle = ReceiveCouponsHandleFactory.getHandle(input.getSource());
		// The examined user DTO is reused for every theme in the pack.
		SendCouponToAUserDTO dto = handle.userInfoExamine(input);
		handle.validateUserInfo(input);
		//防止重复领取
		if (!MyCouponCache.lockReceiveCoupons(input.getCouponThemePackId().toString(), input.getUserId())){
			logger.info("获取领取优惠券礼包锁异常，key = {}","lockReceiveCoupons_"+input.getCouponThemePackId() + "_" + input.getUserId());
			output.setCode(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getCode());
			output.setErrorMessage(CouponResultCodeDict.SYSTEM_BUSY_LIMIT.getMessage());
			return output;
		}
		try{
			//批量保存领券礼包领取记录
			List<GiftPackRecordPO> giftPacks = new ArrayList<>();
			// Example: theme ids [7,7,9] make three receive calls; the output keeps the result of
			// the last successful call.
			for(Long couponThemeId:couponThemeIds){
				if(input.getPlatformId()!=null && input.getPlatformId().equals(0L)){
					input.setPlatformId(1L);
				}
				// The same input object is reused, with each theme id set in turn.
				input.setCouponThemeId(couponThemeId.toString());
				try{
					output = handle.receiveCoupons(input, dto);
				}catch (OdyBusinessException oe){
					// A failing theme is recorded and the loop goes on with the next one.
					logger.error("优惠券"+input.getCouponThemeId()+"领取异常：",oe);
					errorMap.put(input.getCouponThemeId(),oe.getMessage());
					errorCount++;
					errorMassage = oe.getMessage();
				}
			}
			//构建领券礼包记录
			GiftPackRecordPO giftPackRecordPO = new GiftPackRecordPO();
			// One record with num 1 is saved per call, whether or not any theme failed.
			giftPackRecordPO.setUserId(input.getUser().getUserId());
			giftPackRecordPO.setUsername(input.getUser().getUsername());
			giftPackRecordPO.setGiftPackId(Long.valueOf(input.getCouponThemePackId()));
			giftPackRecordPO.setCellNo(input.getUser().getMobile());
			giftPackRecordPO.setNum(1);
			giftPackRecordPO.setCreateTime(new Date());
			giftPackRecordPO.setCreateUserid(input.getUser().getUserId());
			giftPackRecordPO.setCreateUsername(input.getUser().getUsername());
			giftPackRecordPO.setCompanyId(SystemContext.getCompanyId());
			giftPackRecordPO.setIsDeleted(0);
			giftPacks.add(giftPackRecordPO);
			if (CollectionUtils.isNotEmpty(giftPacks)) {
				int res = giftPackRecordReadDAO.batchSaveGiftPackRecords(giftPacks);
				// A zero insert count raises 999999 through AssertUtil, which the catch below
				// rethrows.
				AssertUtil.isTrue(res>0,"999999");
			}
		}catch (OdyBusinessException oe){
			// Rethrows with the original code, passing the message as argument.
			logger.error("领取优惠券礼包异常：",oe);
			throw OdyExceptionFactory.businessException(oe.getCode(), new Object[]{oe.getMessage()});
		}catch(Exception e){
			logger.error("领取优惠券异常Error:{}",e);
			// Other errors use the last output's code when set, else OPERATION_FAILURE.
			throw OdyExceptionFactory.businessException(output.getCode() != null ? output.getCode() : CouponResultCodeDict.OPERATION_FAILURE.getCode());
		}finally {
			MyCouponCache.unlockReceiveCoupons(input.getCouponThemePackId(), input.getUserId());
		}
		// 当错误个数等于优惠总数的时候，就认为本次是失败的
		if(couponThemeIds.size() == errorCount){
			// Example: three theme ids with three failures mark the call failed; with two failures
			// the last success's output stands.
			output.setCode(CouponResultCodeDict.OPERATION_FAILURE.getCode());
			output.setErrorMessage(errorMassage);
		}

		return output;
	}


	//礼包优惠券领取校验
	private void checkGiftPackReceiveParams(ReceiveCouponsPackInputVO inputVO,List<Long> couponThemeIds){
		// Validates a gift pack receive and fills couponThemeIds. Pack basics and the theme list
		// come from a Redis hash per pack, loaded from the DAO and cached on a miss. The pack must
		// exist, be inside its window, be in NONE_START status and have themes. The user's and the
		// overall record counts plus this one must stay within individualLimit and useLimit.
		AssertUtil.notNull(inputVO.getCouponThemePackId(),"133084");

		// The cache key is GIFT_PACK_KEY followed by the pack id; field BASIC holds the pack,
		// PARTICULARS the theme list.
		StringBuilder builder = new StringBuilder(PromotionKey.GIFT_PACK_KEY.toString()).append(inputVO.getCouponThemePackId());
		GiftPackInfoDTO packInfoDTO = new GiftPackInfoDTO();
		Object giftPackList = redisCacheProxy.hGet(builder.toString(),PromotionKey.BASIC.toString());
		if(giftPackList!=null){
			GiftPackVO giftPackVO = (GiftPackVO)giftPackList;
			com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(giftPackVO,packInfoDTO);
		}else{
			// On a miss the pack is loaded and written to the cache hash.
			packInfoDTO = giftPackReadDAO.getGiftPackInfoById(Long.valueOf(inputVO.getCouponThemePackId()));
			GiftPackVO giftPackVO = new GiftPackVO();
			com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(packInfoDTO,giftPackVO);
			redisCacheProxy.hSet(builder.toString(),PromotionKey.BASIC.toString(),giftPackVO);
		}
		// A pack found neither in the cache nor in the database fails with 133098.
		AssertUtil.notNull(packInfoDTO,"133098");
		//礼包的生效时间和状态校验
		Date now = new Date();
		// The current time must be strictly after start and strictly before end.
		AssertUtil.isTrue(now.after(packInfoDTO.getStartTime()),"133072");
		AssertUtil.isTrue(now.before(packInfoDTO.getEndTime()),"133071");
		AssertUtil.isTrue(packInfoDTO.getStatus() == GiftPackStautsEnum.NONE_START.getIndex(),"133097");
		List<GiftPackCouponThemePO> giftPackCouponThemes = new ArrayList<>();

		Object giftPackCouponThemeList = redisCacheProxy.hGet(builder.toString(),PromotionKey.PARTICULARS.toString());
		if(giftPackCouponThemeList!=null){
			 giftPackCouponThemes = (List<GiftPackCouponThemePO>) giftPackCouponThemeList;
		}else{
			giftPackCouponThemes = giftPackCouponThemeDAO.queryGiftPackCouponThemeByGiftPackId(Long.valueOf(inputVO.getCouponThemePackId()));
			redisCacheProxy.hSet(builder.toString(),PromotionKey.PARTICULARS.toString(),giftPackCouponThemes);
			// 24*60*60 = 86400. The expiry is set only when the theme list came from the database,
			// so cache hits do not extend it.
			redisCacheProxy.expire(builder.toString(),24*60*60);
		}
		if(CollectionUtils.isEmpty(giftPackCouponThemes)){
			throw OdyExceptionFactory.businessException("133098");
		}
		//校验当前领取的礼包是否超过可领取的情况
		int giftPackRecordsCount = giftPackRecordReadDAO.countByGiftPackIdAndUserId(Long.valueOf(inputVO.getCouponThemePackId()),inputVO.getUser().getUserId());
		// Example: individualLimit 2 with 2 records already gives 3 > 2, which throws 133070.
		if((giftPackRecordsCount+1)> packInfoDTO.getIndividualLimit()){
			throw OdyExceptionFactory.businessException("133070");
		}
		int giftPackCount = giftPackRecordReadDAO.countByGiftPackId(Long.valueOf(inputVO.getCouponThemePackId()));
		if((giftPackCount+1) > packInfoDTO.getUseLimit()){
			throw OdyExceptionFactory.businessException("133069");
		}
		// Each theme appears num times; theme 7 with num 2 adds 7 twice.
		for(GiftPackCouponThemePO item : giftPackCouponThemes){
			for(int i=0;i<item.getNum();i++){
				couponThemeIds.add(item.getThemeId());
			}
		}
	}



	/**
	 * 分享优惠券
	 * 		生成分享码和分享链接
	 */
	@Plugable
	@Override
	public ShareInfoVO shareCouponWithTx(CouponShareInputVO shareInputVO,ShareInfoVO infoVO) {

		// Creates a share code and link for a coupon. The coupon id is RSA-encrypted with the
		// configured public key; a missing key throws 050106, and an encryption failure is only
		// logged. For share type COUPON_SHARE_TYPE_LOCAL_1 the user must hold the coupon and it
		// must be in status 1 or 5; on request status 1 moves to 5, and the link and share texts
		// are set. Other types return infoVO without a link.
		String publicKey = oscPageInfoManage.getValue("common.RSAPublishKey");
		//公钥不存在
		if(StringUtils.isBlank(publicKey)){
			logger.error("未找到密钥");
			throw OdyExceptionFactory.businessException("050106");
		}
		String couponIdStr = null;
		try {
			couponIdStr = BaseRSAUtils.encryptByPublicKey(shareInputVO.getCouponId().toString().getBytes(StandardCharsets.UTF_8), publicKey);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
		}

		shareInputVO.setShareCode(couponIdStr);
		//优惠券赠送
		if(CouponConstant.COUPON_SHARE_TYPE_LOCAL_1.equals(shareInputVO.getType())) {
			CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
			CouponUserPOExample.Criteria criteria = couponUserPoExample.createCriteria();
			criteria.andUserIdEqualTo(shareInputVO.getUserId());
			criteria.andCouponIdEqualTo(shareInputVO.getCouponId());
			List<CouponUserPO> couponUserPoList = couponUserDaoRead.selectByExample(couponUserPoExample);
			//根据couponId和userId查询用户优惠券信息存在
			if(com.calvatro.basics.utils.Collections3.isEmpty(couponUserPoList)){
				logger.error("根据couponId和userId查询用户优惠券信息为空couponId={},userId={}",shareInputVO.getCouponId(),shareInputVO.getUserId());
				throw OdyExceptionFactory.businessException("050107");
			}

			CouponPOExample couponPoExample = new CouponPOExample();
			CouponPOExample.Criteria couponCriteria = couponPoExample.createCriteria();
			couponCriteria.andIdEqualTo(shareInputVO.getCouponId());

			CouponPO couponPo = null;
			// The coupon is read by primary key after the ownership check above confirmed the user
			// holds it.
			couponPo = couponDAO.selectByPrimaryKey(shareInputVO.getCouponId());

			//判断优惠券是否是未使用或者分享中状态
			if(1 != couponPo.getStatus() && 5 != couponPo.getStatus()){
				logger.error("当前状态的优惠券不能进行分享，status={},couponId={}", couponPo.getStatus(), couponPo.getId());
				throw OdyExceptionFactory.businessException("050108");
			}
			// Only a status-1 coupon changes; one already at 5 is left as is.
			if(com.calvatro.basics.common.util.CommonConstant.INTEGER_TRUE.equals(shareInputVO.getNeedUpdateStatus())){
				//如果是未使用状态那么把他更改成分享中状态
				if(1 == couponPo.getStatus()){
					couponPo.setStatus(5);
					couponDAO.updateByPrimaryKeySelective(couponPo);
				}
			}

			// The link is built from the share code set above.
			String linkUrl = generateShareLinkUrl(shareInputVO);
			infoVO.setLinkUrl(linkUrl);
			infoVO.setContent(oscPageInfoManage.getValue("share.coupon.content"));
			infoVO.setSharePicUrl(oscPageInfoManage.getValue("share.coupon.url"));
			infoVO.setTitle(oscPageInfoManage.getValue("share.coupon.title"));
		}
		return infoVO;
	}

	/**
	 * Builds the share link from the share code, type and user id as parameters of the
	 * coupon-share CMS page, using the current channel and the page's platform domain.
	 */
	private String generateShareLinkUrl(CouponShareInputVO shareInputVO){
		Map<String,String> shareParam= Maps.newHashMap();
		shareParam.put("couponShareCode",String.valueOf(shareInputVO.getShareCode()));
		shareParam.put("type",String.valueOf(shareInputVO.getType()));
		shareParam.put("u",String.valueOf(shareInputVO.getUserId()));
		String code = CmsPageConfigEnum.COUPON_SHARE.getServiceName();
		Integer platform = CmsPageConfigEnum.COUPON_SHARE.getPlatform();
		String shareLinkUrl = LinkUtils.getUrl(shareParam,code, Boolean.TRUE,ChannelUtils.getChannelCode(),DomainTypeEnum.getByType(platform));
		return shareLinkUrl;

	}

	/**
	 * 领取他人分享的优惠券
	 * 				完成优惠券领取功能
	 * @param receiveInputVO
	 */
	@Plugable
	@Override
	public CouponVO receiveSharedCouponWithTx(CouponReceiveInputVO receiveInputVO,CouponVO receivedCouponResult) {
		// Receives a coupon shared by another user. The card number is RSA-decrypted to the coupon
		// id and must be numeric. The coupon and its theme must exist and the coupon must not be
		// expired. The receiver is found by mobile or registered, passes receiveLimitCheck and
		// personal limits, and must not already be linked to this coupon. The coupon must be in
		// status 5 or 1; the original becomes status 6 and a copy is issued to the receiver.
		String privateKey = oscPageInfoManage.getValue("common.RSAPrivateKey");
		if(StringUtils.isBlank(privateKey)){
			logger.error("未找到密钥");
			throw OdyExceptionFactory.businessException("050106");
		}
		String couponNoStr = null;
		try {
			couponNoStr = BaseRSAUtils.decryptByPrivateKey(receiveInputVO.getCardNo(),privateKey);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
		}
		//优惠券分享券号解密异常
		if(StringUtils.isBlank(couponNoStr)){
			logger.error("优惠券分享券号解密异常couponNoStr==null,shareCode={},mobile={}",receiveInputVO.getShareCode(),receiveInputVO.getCellNo());
			throw OdyExceptionFactory.businessException("050106");
		}
		Long couponId =null;
		couponId = Long.valueOf(couponNoStr);
		receiveInputVO.setCardNo(couponNoStr);
		receiveInputVO.setCouponId(couponId);
		// Other share types stop here with null, after the input has received the decrypted id.
		if(!CouponConstant.COUPON_SHARE_TYPE_LOCAL_1.equals(receiveInputVO.getType())) {
			return null;
		}
		//分享的优惠券不存在
		CouponPO sharedCouponPo = couponDAO.selectByPrimaryKey(couponId);
		if(sharedCouponPo == null){
			logger.error("分享的优惠券不存在，couponId:{}", receiveInputVO.getCouponId());
			throw OdyExceptionFactory.businessException("050110");
		}
		// A positive compareTo means the current time is past the coupon's end.
		if(new Date().compareTo(sharedCouponPo.getEndTime())>0){
			logger.error("优惠券已过期，couponId:{}，endTime:{}", receiveInputVO.getCouponId(),sharedCouponPo.getEndTime());
			throw OdyExceptionFactory.businessException("050111");
		}
		CouponThemePO couponThemePo = couponThemeDaoRead.selectByPrimaryKey(sharedCouponPo.getCouponThemeId());
		if (null == couponThemePo){
			logger.error("分享的优惠券不存在，couponId:{}", receiveInputVO.getCouponId());
			throw OdyExceptionFactory.businessException("050110");
		}

		Long userId = null;

		/**
		 * 自动注册
		 */
		//按手机号查询
		List<UserInfoVO> userInfos = userRemoteService.getUserInfoMapByMobiles(Collections.singletonList(receiveInputVO.getCellNo()), SystemContext.getCompanyId());
		//网站注册
		if(com.calvatro.basics.utils.Collections3.isEmpty(userInfos)){

			// A mobile unknown to the user service is registered on the spot, and the new user's
			// id is used.
			UserInfoVO userInfo = userRemoteService.userRegister(receiveInputVO.getCellNo(), SystemContext.getCompanyId(), receiveInputVO.getPlatformId());
			userId = userInfo.getUserId();
		}else{
			userId = userInfos.get(0).getUserId();
		}


		//新老用户校验
		OutputDTO outputDTO = receiveLimitCheck(0,userId, sharedCouponPo.getCouponThemeId(),null,SystemContext.getCompanyId());
		// Any code other than "0" aborts with that code and message.
		if(!outputDTO.getCode().equals("0")){
			logger.error("新老用户校验失败,userId={},couponId={}",userId,couponId);
			throw OdyExceptionFactory.businessException(outputDTO.getCode(), outputDTO.getErrorMessage());
		}
		//优惠券配置校验
		validateReceiverIndividualLimit(couponThemePo,userId, receiveInputVO.getCellNo());

		CouponUserPOExample couponUserPoExample = new CouponUserPOExample();
		CouponUserPOExample.Criteria couponUserCriteria = couponUserPoExample.createCriteria();
		couponUserCriteria.andCellNoEqualTo(receiveInputVO.getCellNo());
		couponUserCriteria.andCouponIdEqualTo(couponId);
		//本人分享的优惠券信息
		List<CouponUserPO> couponUserPoList = couponUserDaoRead.selectByExample(couponUserPoExample);
		// A link between this phone and this coupon means the receiver already holds it, as when
		// the sharer receives their own share.
		if(com.calvatro.basics.utils.Collections3.isNotEmpty(couponUserPoList)){
			logger.error("本人不能领取本人分享的优惠券信息,mobile={},couponId={}",receiveInputVO.getCellNo(),couponId);
			throw OdyExceptionFactory.businessException("050113");
		}
		//只能领取分享中／未使用的优惠券，其他状态校验失败
		if(sharedCouponPo.getStatus() != 5 && sharedCouponPo.getStatus() != 1){
			logger.error("分享的优惠券状态异常，couponId:{}，status:{}", receiveInputVO.getCouponId(),sharedCouponPo.getStatus());
			throw OdyExceptionFactory.businessException("050114");
		}

		//更新原优惠券记录状态
		sharedCouponPo.setStatus(6);
		// The original is updated before its object is reused for the copy.
		couponDAO.updateByPrimaryKeySelective(sharedCouponPo);

		//插入新优惠券内容
		sharedCouponPo.setId(null);
		// The copy keeps every other field of the original, including its encrypted code and
		// validity.
		sharedCouponPo.setStatus(1);
		sharedCouponPo.setBindTel(receiveInputVO.getCellNo());
        couponDAO.insert(sharedCouponPo);
        // The new coupon's id is read back from the object after the insert.
        Long newCouponId = sharedCouponPo.getId();
		//优惠券-用户 信息
		CouponUserPO bindCouponPo = new CouponUserPO();
		// The receiver's user id is used when known, else the input's customer id.
		if(userId!=null){
			bindCouponPo.setUserId(userId);
		}else if(receiveInputVO.getCustomerId()!=null){
			bindCouponPo.setUserId(receiveInputVO.getCustomerId());
		}
		bindCouponPo.setCouponThemeId(sharedCouponPo.getCouponThemeId());
		bindCouponPo.setCouponId(newCouponId);
		bindCouponPo.setStatus(1);
		bindCouponPo.setCellNo(receiveInputVO.getCellNo());
		// The link is stored with source 5.
		bindCouponPo.setSource(5);
        couponUserDaoWrite.insert(bindCouponPo);

		BeanMapper.copy(sharedCouponPo,receivedCouponResult);
		// Discount type 1 values are shown divided by 100 with two decimals, half up; 85 becomes
		// 0.85.
		if(Integer.valueOf(1).equals(sharedCouponPo.getCouponDiscountType())){
			if(receivedCouponResult.getCouponValue() != null){
				BigDecimal couponValue = receivedCouponResult.getCouponValue();
				couponValue = couponValue.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
				receivedCouponResult.setCouponValue(couponValue);
			}
		}
		receivedCouponResult.setCouponId(sharedCouponPo.getId());
		receivedCouponResult.setOwner(receiveInputVO.getCellNo());
		receivedCouponResult.setMoneyRule(getCouponMoneyRule(sharedCouponPo));
		// The result carries the plain code.
		receivedCouponResult.setCouponCode(AESPromotionUtil.decrypt(receivedCouponResult.getCouponCode()));
		receivedCouponResult.setThemeTitle(I18nUtils.getBilingualismDesc(couponThemePo.getThemeTitle(),couponThemePo.getThemeTitleLan2()));
		return receivedCouponResult;
	}

	//获取优惠券规则描述：使用限制 + 优惠金额 + 使用上限
	private String getCouponMoneyRule(CouponPO couponPo){
		// For discount type 1 the upper limit is the ruleAmount of the theme's rule type 4, or
		// 0.00 when that row is missing. An unknown theme returns "".
		Long couponThemeId = couponPo.getCouponThemeId();
		CouponThemePO themePo = null;
		themePo = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
		if(themePo == null){
			return "";
		}
		BigDecimal useLimit = couponPo.getUseLimit();
		BigDecimal couponAmount = couponPo.getCouponValue();
		BigDecimal useUpLimit = new BigDecimal("0.00");
		if(Integer.valueOf(1).equals(themePo.getCouponDiscountType())){
			CouponThemeConfigPOExample example = new CouponThemeConfigPOExample();
			example.createCriteria().andCouponThemeIdEqualTo(couponThemeId).andRuleTypeEqualTo(4);
			List<CouponThemeConfigPO> poList = couponThemeConfigDaoRead.selectByExample(example);
			CouponThemeConfigPO po = com.calvatro.basics.utils.Collections3.isEmpty(poList)?null:poList.get(0);
			if(po != null){
				useUpLimit = po.getRuleAmount();
			}
		}
		String moneyRule = myCouponReadManage.getMoneyRule4Coupon(themePo.getCouponDiscountType(),useLimit,couponAmount,useUpLimit);
		return moneyRule;
	}

    public OutputDTO receiveLimitCheck(Integer refType, Long userId, Long refThemeId, Integer platformId, Long companyId) {
        logger.info("receiveLimitCheck refType={} userId={} refThemeId={} platformId={"
                , refType, userId, refThemeId, platformId, companyId);

        //查询会员层级配置信息
        String needTypeConfig = oscPageInfoManage.getValue("COUPON_MEMBER_TYPE_CONFIG", "1");
        // Checks whether a user, or an unknown user, may receive a theme; failures return a code
        // and message instead of throwing. Without marketing config for the theme everything
        // passes with code "0". Otherwise scope 1 or 2 outside the allowed scopes is refused, and
        // member type and level are checked only when their switches equal COUPON_PAGE_CONFIG. An
        // unknown user needs scope 1 allowed, and a given platform must be allowed.
        String needLevelConfig = oscPageInfoManage.getValue("COUPON_MEMBER_LEVEL_CONFIG", "1");

        OutputDTO result = new OutputDTO();
        Map<Long, MktThemeConfigPlainDto> configPlainDtoMap = Collections.emptyMap();

        //获取配置
        configPlainDtoMap = mktThemeConfigReadManage.queryMktThemeConfigList(refType,
                Collections.singletonList(refThemeId), companyId);
        if (!com.calvatro.basics.utils.Collections3.isEmpty(configPlainDtoMap)) {
            //如果存在配置校验用户，否则不校验
            MktThemeConfigPlainDto mktThemeConfigPlainDto = configPlainDtoMap.get(refThemeId);
            // A theme missing from a non-empty map gets empty sets, so every enabled check
            // refuses.
            Set<Integer> platforms = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getPlatforms();
            Set<Integer> userScopes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getUserScopes();
            Set<String> memberTypes = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberTypes();
            Set<String> memberLevels = mktThemeConfigPlainDto == null ? Collections.emptySet() : mktThemeConfigPlainDto.getMemberLevels();

            if (userId != null) {
                String memberType = null;
                String memberLevel = null;
                // Scope types other than 1 and 2 are not refused by the scope check below, even
                // when absent from the allowed set.
                Integer userType = mktThemeConfigReadManage.getUserScopeType(userId, companyId);

                /**校验会员等级、类型、是否新老用户*/
                //存在配置校验用户等级、类型、是否新老客
                UserIdentityInfoOutputDTO outputDtoData = userRemoteService.getUserInfoByUserId(userId, "");

                if (outputDtoData != null) {
                    MemberInfoOutputDTO user = outputDtoData.getMemberInfo();
                    if (user != null) {
                        memberLevel = user.getMemberLevelCode();
                        memberType = user.getMemberType() == null ? null : user.getMemberType().toString();
                    }
                }

                //不属于可以领券人群
                if (!userScopes.contains(userType)) {
                    if (userType == 1) {
                        logger.info("新用户不能领取该券");
                        result.setCode("050135");
                        result.setErrorMessage("新用户不能领取该券");
                        return result;
                    }
                    if (userType == 2) {
                        logger.info("老用户不能领取该券");
                        result.setCode("050136");
                        result.setErrorMessage("老用户不能领取该券");
                        return result;
                    }
                }


                //不属于范围内，不存在
                if (Integer.valueOf(needTypeConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)) {
                    if (!memberTypes.contains(memberType)) {
                        logger.info("您的会员类型不符合活动要求，不能领取哦");
                        result.setCode("050137");
                        result.setErrorMessage("您的会员类型不符合活动要求，不能领取哦");
                        return result;
                    }
                }

                if (Integer.valueOf(needLevelConfig).equals(CouponConstant.COUPON_PAGE_CONFIG)) {
                    if (!memberLevels.contains(memberLevel)) {
                        logger.info("您的会员等级不符合活动要求，不能领取哦");
                        result.setCode("050115");
                        result.setErrorMessage("您的会员等级不符合活动要求，不能领取哦");
                        return result;
                    }
                }
            } else {
                //属于可以领券人群
                if (!userScopes.contains(1)) {
                    logger.info("新用户不能领取该券");
                    result.setCode("050135");
                    result.setErrorMessage("新用户不能领取该券");
                    return result;
                }
            }
            if (platformId != null) {
                if (!platforms.contains(platformId)) {
                    logger.info("该平台不能领取该券");
                    result.setCode("050138");
                    result.setErrorMessage("该平台不能领取该券");
                    return result;
                }
            }

        }

        // Code "0" means the receipt is allowed.
        result.setCode("0");
        return result;
    }

    /**
     * Runs the default receive handle's personal-limit check for the receiver's id and phone on
     * the theme.
     */
    private void validateReceiverIndividualLimit(CouponThemePO couponThemePo, Long receiveUserId, String cellNo) {
        SendCouponToAUserDTO context = new SendCouponToAUserDTO();
        context.setCouponTheme(couponThemePo);
        context.setCouponThemeId(couponThemePo.getId());
        context.setUserId(receiveUserId);
        context.setTelPhone(cellNo);
        defaultReceiveCouponsHandle.validateIndividualLimit(context);
    }

    /**
     * Throws 050116 through two delegating calls.
     */
    private void throwsMessage() {
        throwMessage2();
    }

    private void throwMessage2() {
        message();
    }

    private void message() {
        throw OdyExceptionFactory.businessException("050116");
    }

    @Override
    public MarketingShareOutputVO shareByTypeWithTx(MarketingShareInputVO inputVO) {

        // Picks the share handler for the marketing share type and returns its result.
        AbstractMarketingShareHandle handle = MarketingShareHandleFactory.getHandle(inputVO.getMarketingShareType());
        return handle.marketingShare(inputVO);
    }

    /**
     * Delegates to sendCouponsToUserWithTx.
     */
    @Override
    @Plugable
    public void orderSendCoupon(CommonInputDTO<SendCouponsToAUserDTO> commonInputDTO) {
        this.sendCouponsToUserWithTx(commonInputDTO);
    }

    /**
     * Returns one coupon by plain code. It must be in status 2 and inside its validity window in
     * the SystemContext company, else 050117; the return itself goes through returnCouponWithTx.
     */
    @Override
    public void returnSingleCouponByCouponCodeWithTx (String couponCode) {
        Long companyId = SystemContext.getCompanyId();
        logger.info("returnSingleCouponByCouponCodeWithTx：couponCode={}", couponCode);
        Date now = new Date();
        // The plain code is kept before couponCode is replaced by its encrypted form for the
        // query.
        String plainCouponCode = couponCode;
        couponCode = AESPromotionUtil.encrypt(couponCode);
        //查询优惠券
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andCouponCodeEqualTo(couponCode).andCompanyIdEqualTo(companyId).andStatusEqualTo(2)
                .andStartTimeLessThanOrEqualTo(now).andEndTimeGreaterThanOrEqualTo(now);
        List<CouponPO> couponList = couponDAO.selectByExample(example);
        if (CollectionUtil.isBlank(couponList)) {
            LogUtils.getLogger(this.getClass()).error("根据券号没有查询到可用优惠券：couponCode = " + couponCode);
            throw OdyExceptionFactory.businessException("050117"); //没有查询到可用优惠券
        }
        //调用退券
        CommonInputDTO<CouponReturnInputDto> commonInputDTO = new CommonInputDTO<>();
        commonInputDTO.setCompanyId(companyId);
        CouponReturnInputDto couponReturnInputDto = new CouponReturnInputDto();
        List<String> couponCodeList = new ArrayList<>();
        couponCodeList.add(plainCouponCode);
        couponReturnInputDto.setCouponCodeList(couponCodeList);
        commonInputDTO.setData(couponReturnInputDto);
        // The list holds the plain code, which returnCouponWithTx encrypts for its own lookup.
        this.returnCouponWithTx(commonInputDTO);
    }

    /**
     * Uses a coupon by plain code for an order. It must be in status 0 or 1 and inside its
     * validity window, else 050117. A log row is written first, then the coupon is set to
     * STATUS_USED with use time and order code; no updated row throws 050118. Returns the coupon
     * id.
     */
    @Override
    public Long usedCouponByCouponCodeWithTx (String couponCode, String orderCode) {
        logger.info("usedCouponByCouponCodeWithTx：couponCode={},orderCode={}", couponCode, orderCode);
        Long companyId = SystemContext.getCompanyId();
        Date now = new Date();
        couponCode = AESPromotionUtil.encrypt(couponCode);
        //查询优惠券
        CouponPOExample example = new CouponPOExample();
        example.createCriteria().andCouponCodeEqualTo(couponCode).andCompanyIdEqualTo(companyId).andStatusIn(Arrays.asList(0, 1))
                .andStartTimeLessThanOrEqualTo(now).andEndTimeGreaterThanOrEqualTo(now);
        List<CouponPO> couponList = couponDAO.selectByExample(example);
        if (CollectionUtil.isBlank(couponList)) {
            LogUtils.getLogger(this.getClass()).error("根据券号没有查询到可用优惠券：couponCode = " + couponCode);
            throw OdyExceptionFactory.businessException("050117"); //没有查询到可用优惠券
        }
        // With several matches, the first is used.
        CouponPO couponPo = couponList.get(0);
        Long couponId = couponPo.getId();
        //插入优惠券流水记录
        List<Long> allCouponIds = new ArrayList<>();
        allCouponIds.add(couponId);
        // The order code must be numeric when not blank, because the log parses it as a long.
        couponLogArchiveDaoWrite.batchInsert(this.buildLogArchive(allCouponIds, orderCode, null));

        CouponPO updateCouponPo  = new CouponPO();
        updateCouponPo.setId(couponId);
        updateCouponPo.setStatus(CouponStatusEnum.STATUS_USED.getStatus());
        //使用时间
        updateCouponPo.setUsedTime(now);
        //设置订单号
        updateCouponPo.setOrderCode(orderCode);
        int updateCouponResult = couponDAO.updateByPrimaryKeySelective(updateCouponPo);
        if (updateCouponResult < 1){
            LogUtils.getLogger(this.getClass()).error("没有更新到数据：couponId = " + couponId);
            throw OdyExceptionFactory.businessException("050118"); //更新数据条数错误
        }

        return couponId;
    }

    /**
     *
     * 校验定向发放券有效的优惠券规则是否只有1条
     */
    private boolean checkEffectiveCouponIsOne(CouponThemePO themePo){
        // Checks a give-rule 12 theme against other status-4, non-deleted give-rule 12 themes:
        // running ones first, then future ones if none run, and true when neither exists. Only the
        // first found theme is compared. The result is false when the new end lies inside its
        // window, otherwise true only if the new start is before its start or after its end.
        // Example: existing [10,20] with new [5,8] gives true; new [12,25] gives false.
        Date nowTime = new Date();
        CouponThemePOExample example = new CouponThemePOExample();
        example.createCriteria().andStartTimeLessThan(nowTime).andEndTimeGreaterThan(nowTime).andStatusEqualTo(4)
                .andCouponGiveRuleEqualTo(12).andIsDeletedEqualTo(0);
        //校验有效期内
        List<CouponThemePO> effectiveCouponThemePoList = couponThemeDaoRead.selectByExample(example);
        //校验有效期外
        if (com.calvatro.basics.utils.Collections3.isEmpty(effectiveCouponThemePoList)){
            example.clear();
            example.createCriteria().andStartTimeGreaterThanOrEqualTo(nowTime).andStatusEqualTo(4)
                    .andCouponGiveRuleEqualTo(12).andIsDeletedEqualTo(0);
            effectiveCouponThemePoList = couponThemeDaoRead.selectByExample(example);
            //如果为空，直接返回true
            if (com.calvatro.basics.utils.Collections3.isEmpty(effectiveCouponThemePoList)){
                return true;
            }

        }
        //校验有效期是否有交叉（只比较第一条）
        if(com.calvatro.basics.utils.Collections3.isNotEmpty(effectiveCouponThemePoList)){
            for (CouponThemePO couponThemePo : effectiveCouponThemePoList) {
                /*
                 情况1：结束时间大于等于新号段的开始时间，小于等于新号段的截止时间
                 情况2：开始时间大于新号段的开始时间，小于新号段的截止时间
                 */
                if((themePo.getEndTime().compareTo(couponThemePo.getStartTime())>=0 && themePo.getEndTime().compareTo(couponThemePo.getEndTime())<=0)
                        ){
                    return false;
                }
                return themePo.getStartTime().compareTo(couponThemePo.getStartTime())<0 || themePo.getStartTime().compareTo(couponThemePo.getEndTime())>0;
            }
        }
        return false;
    }

    /**
     * 是否可发（单用户领取活动券时校验限领张数）
     */
    private boolean canSend(Integer individualLimit, String telPhone, Long couponThemeId) {
        // A null or 0 limit always allows. Otherwise the phone's links for the theme must be fewer
        // than the limit; limit 2 with 1 link gives true.
        if (this.hasNoLimit(individualLimit)) //不限制
            return true;
        else {
            CouponUserPOExample example = new CouponUserPOExample();
            example.createCriteria().andCellNoEqualTo(telPhone).andCouponThemeIdEqualTo(couponThemeId);
            int sendedCount = couponUserDaoWrite.countByExample(example);
            return individualLimit > sendedCount;
        }
    }

    /**
     * Null and 0 both mean unlimited.
     */
    private boolean hasNoLimit(Integer individualLimit) {
        return individualLimit == null || individualLimit == 0;
    }

    /**
     * Copies the user's fields and the coupon's fields into the success entry.
     */
    private SendUserSuccessDTO convert2UserSuccessDTO(com.calvatro.basics.coupon.model.dto.input.SendUserDTO sendUser, CouponPO couponPo) {
        SendUserSuccessDTO sendUserSuccessDTO = new SendUserSuccessDTO();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(sendUser, sendUserSuccessDTO);
        CouponSuccessDTO couponSuccessDTO = new CouponSuccessDTO();
        com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(couponPo, couponSuccessDTO);
        sendUserSuccessDTO.setCouponSuccessDTO(couponSuccessDTO);
        return sendUserSuccessDTO;
    }

    /**
     * Claims one draw on the user's rule row for the theme. No limit returns true at once. A
     * missing row is created with count 0, then synCouponUserRule adds 1. True means a row was
     * updated; false means the user could not take another coupon.
     */
    private boolean synCouponUserRule(Long themeId, Long userId, Integer individualLimit) {
        //不限制领取张数，直接返回领取成功
        if (hasNoLimit(individualLimit))
            return true;

        CouponUserRulePOExample couponUserRulePOExample = new CouponUserRulePOExample();
        couponUserRulePOExample.createCriteria().andThemeIdEqualTo(themeId).andUserIdEqualTo(userId);

        List<CouponUserRulePO> userRulePoList = null;
        Long userRuleId = null;
        int result = 0;

        // 查询或创建优惠券发放规则
        userRulePoList = couponUserRuleDaoWrite.selectByExample(couponUserRulePOExample);
        if (userRulePoList == null || userRulePoList.isEmpty()) {
            CouponUserRulePO userRulePo = getCouponUserRulePo(themeId, userId, individualLimit);
            couponUserRuleDaoWrite.insert(userRulePo);
            userRuleId = userRulePo.getId();
        } else {
            userRuleId = userRulePoList.get(0).getId();
        }
        result = couponUserRuleDaoWrite.synCouponUserRule(userRuleId, 1, SystemContext
                .getCompanyId());
        return result > 0;
    }

    /**
     * Passes 1 and the filters to clearCouponList; a negative count throws 999999, otherwise true.
     */
    @Override
    public boolean clearCouponList(Long userId, Long companyId, Integer couponDeductionType){
        int count = couponUserDaoWrite.clearCouponList(1,userId,companyId,couponDeductionType);
        if(count < 0){
           throw OdyExceptionFactory.businessException("999999");
        }
        return true;
    }

    /**
     * Reads the ut token from the header, falling back to the request parameter when the header is
     * blank. The value is trimmed, lower-cased, and stripped of spaces, tabs and line breaks; "
     * AbC d\n" becomes "abcd". Returns null when neither source has it.
     */
    private String getUt(HttpServletRequest req) {
        String ut = req.getHeader("ut");
        if (StringUtil.isBlank(ut)) {
            ut = req.getParameter("ut");
        }
        if (ut != null) {
            ut = ut.trim();
            ut = ut.toLowerCase();
            ut = ut.replaceAll(" ", "");
            ut = ut.replaceAll("\t", "");
            ut = ut.replaceAll("\r", "");
            ut = ut.replaceAll("\n", "");
            return ut;
        } else {
            return null;
        }
    }
}

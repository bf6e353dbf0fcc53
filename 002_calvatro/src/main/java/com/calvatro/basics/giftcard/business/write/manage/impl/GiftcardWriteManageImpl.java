/*
 * Handles gift-card writes: it voids issued cards for the current company and creates electronic
 * gift cards for order lines, with helpers that build theme rule configs and card notification
 * text. Card creation has two layers. The public entry resolves each entity's mpId to a card
 * theme, rejects orders that already have cards, and calls the per-theme overload for each entity.
 * The overload reserves the requested count on the theme row, records a generation batch, and
 * inserts cards in chunks of at most 100. Passwords are stored DES-encrypted with
 * promotionConfig's desKeyNew1, and the same key is used wherever they are decrypted for display
 * or messages.
 */
package com.calvatro.basics.giftcard.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.facade.osc.dto.OmcOpenInputDTO;
import com.calvatro.basics.common.model.facade.social.vo.HandleSendMessageArgs;
import com.calvatro.basics.dao.giftcard.GiftcardDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeConfigDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.dao.mkt.MktGenerateBatchDAO;
import com.calvatro.basics.giftcard.business.write.manage.GiftcardWriteManage;
import com.calvatro.basics.giftcard.model.dict.GiftcardConstant;
import com.calvatro.basics.giftcard.model.dict.GiftcardResultCodeDict;
import com.calvatro.basics.giftcard.model.dto.input.EGiftcardGenerateInputDto;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeGenerateInputDto;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeInputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.po.GiftcardPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardInvalidVO;
import com.calvatro.basics.mkt.model.po.MktGenerateBatchPO;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.business.utils.PromotionConfig;
import com.calvatro.basics.remote.common.SendMessageRemoteService;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.DesSecureUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("giftcardWriteManage")
public class GiftcardWriteManageImpl implements GiftcardWriteManage {

    /**
     * The logger is created for the interface class, so these entries appear under the interface
     * name, not the implementation's.
     */
    private static final Logger logger = LoggerFactory.getLogger(GiftcardWriteManage.class);

    @Resource
    private GiftcardThemeDAO giftcardThemeDAO;

    @Resource
    private GiftcardThemeConfigDAO giftcardThemeConfigDAO;

    @Resource
    private GiftcardDAO giftcardDAO;

    @Resource
    private MktGenerateBatchDAO mktGenerateBatchDAO;

    @Resource
    private OrderReadRemoteService orderReadRemoteService;

    @Resource
    private SendMessageRemoteService sendMessageRemoteService;

    @Autowired
    private PromotionConfig promotionConfig;

    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;


    /**
     * Returns an empty string on success; any false result from the helper becomes business error
     * 050769.
     */
    @Override
    public Object invalidGiftcard(GiftcardInvalidVO giftcardInvalidVO) {
        if (!invalidGiftcardWithTx(giftcardInvalidVO)) {
            throw OdyExceptionFactory.businessException("050769");
        }
        return "";
    }

    /**
     * Voiding is all-or-nothing by count: every requested id must currently be status 0 for this
     * company before any row is changed.
     */
    private boolean invalidGiftcardWithTx(GiftcardInvalidVO giftcardInvalidVO) {
        Long companyId = SystemContext.getCompanyId();
        List<Long> idList = giftcardInvalidVO.getIdList();
        if (Collections3.isEmpty(idList)) {
            throw OdyExceptionFactory.businessException("050234");
        }
        GiftcardPOExample giftcardPoExample = new GiftcardPOExample();
        giftcardPoExample.createCriteria().andIdIn(idList).andCompanyIdEqualTo(companyId).andStatusEqualTo(0);
        List<GiftcardPO> giftcardPoList = Lists.newArrayList();
        try {
            // If the query throws, the error is logged and the list stays empty, so the size check
            // below returns false and the caller raises 050769.
            giftcardPoList = giftcardDAO.selectByExample(giftcardPoExample);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("查询已发行礼金卡异常，id={}", JSON.toJSONString(idList), e);
        }
        // The ids are compared by count, so an idList with a repeated id (e.g. [5, 5]) finds one
        // row against a size of two and is rejected as well.
        if (giftcardPoList.size() < idList.size()) { // 存在非已发行状态的礼金卡，停止处理
            logger.error("将要作废的礼金卡的状态，不全是已发行状态，id={}", JSON.toJSONString(idList));
            return false;
        }
        //作废
        GiftcardPOExample example = new GiftcardPOExample();
        // The status-0 filter is repeated in the update so that rows changed since the select are
        // not overwritten.
        example.createCriteria().andIdIn(idList).andCompanyIdEqualTo(companyId).andStatusEqualTo(0);
        GiftcardPO record = new GiftcardPO();
        record.setStatus(GiftcardConstant.GIFTCARD_STATUS_INVALID);
        int num = 0;
        // Only the status column is written, because updateByExampleSelective skips the record's
        // null fields.
        num = giftcardDAO.updateByExampleSelective(record, example);
        if (num == 0) { // 作废失败场景，防止并发问题
            LogUtils.getLogger(getClass()).error(GiftcardResultCodeDict.INVALID_GIFTCARD_FAILED.getCode());
            throw OdyExceptionFactory.businessException("050769");
        }
        return true;
    }

    /**
     * Groups cards by order code into lists that keep their input order; entries that are null or
     * have no order code are logged and dropped, so an input with none left yields an empty map.
     */
    private static Map<String, List<GiftcardPO>> classify(List<GiftcardPO> poList) {
        Map<String, List<GiftcardPO>> poMap = new HashMap<String, List<GiftcardPO>>();
        for (GiftcardPO giftcardPo : poList) {
            if (giftcardPo != null && giftcardPo.getOrderCode() != null) {
                if (poMap.containsKey(giftcardPo.getOrderCode())) {
                    poMap.get(giftcardPo.getOrderCode()).add(giftcardPo);
                } else {
                    List<GiftcardPO> newPoList = new ArrayList<GiftcardPO>();
                    newPoList.add(giftcardPo);
                    poMap.put(giftcardPo.getOrderCode(), newPoList);
                }
            } else {
                logger.warn("礼金卡信息中未发现订单号，此处过滤处理. giftcard={}", JSON.toJSONString(giftcardPo));
            }
        }
        return poMap;
    }


    /**
     * Builds an in-app message addressed to the single userId, with the text from
     * getGiftcardInfoString; returns null when that text is null, so callers must check before
     * sending.
     */
    private static HandleSendMessageArgs buildHandleSendMessageArgs(DesSecureUtils desSecureUtils, Long companyId, Long userId, List<GiftcardPO> poList, String orderCode) {
        String msgContent = getGiftcardInfoString(desSecureUtils, poList, orderCode);
        if (msgContent == null) {
            return null;
        }
        HandleSendMessageArgs message = new HandleSendMessageArgs();
        message.setCompanyId(companyId);
        message.setMsgContent(msgContent);
        message.setMsgTitle("礼金卡购买成功提醒");
        List<Long> recevier = new ArrayList<Long>();
        recevier.add(userId);
        message.setRecevier(recevier);
        return message;
    }

    /**
     * Same content as the in-app message, but addressed to a mobile number for SMS; null when
     * there is no card text to send.
     */
    private static OmcOpenInputDTO buildOmcOpenInputDTO(DesSecureUtils desSecureUtils, String mobile, List<GiftcardPO> poList, String orderCode) {
        String msgContent = getGiftcardInfoString(desSecureUtils, poList, orderCode);
        if (msgContent == null) {
            return null;
        }
        // 短信内容
        OmcOpenInputDTO message = new OmcOpenInputDTO();
        message.setMsgContent(msgContent);
        message.setMobile(mobile);
        return message;
    }

    /**
     * The DesSecureUtils passed in must already hold the key the passwords were encrypted with,
     * because each stored password is decrypted here and placed in the text as plaintext.
     */
    private static String getGiftcardInfoString(DesSecureUtils desSecureUtils, List<GiftcardPO> poList, String orderCode) {
        StringBuilder sb = new StringBuilder();
        for (GiftcardPO giftcardPo : poList) {
            // Cards missing a code or a password are skipped rather than failing the whole
            // message.
            if (giftcardPo != null && giftcardPo.getCardCode() != null && giftcardPo.getCardPasswd() != null) {
                sb.append("礼金卡卡号:").append(giftcardPo.getCardCode()).append(",礼金卡卡密:").append(desSecureUtils.setDecryptionString(giftcardPo.getCardPasswd())).append(";");
            }
        }
        // Two cards A and B with passwords p1 and p2 give one segment per card, each ending with
        // ";". If no card qualified, the builder is empty and null is returned instead of a
        // message with no cards.
        if (sb.length() < 1) {
            return null;
        }
        return "您好，您已成功购买礼品卡,订单号:" + orderCode + "\r\n" + sb.append("\r\n请在APP中进行绑定后使用，礼品卡一旦成功绑定则不可进行退货，未绑定状态下可联系客服进行退货。").toString();
    }

    /**
     * Each config from the converter gets the theme id before insert, so the theme row must
     * already exist and its id be known. Rows are inserted one at a time.
     */
    private void insertConfigs(GiftcardThemeInputDto giftcardThemeInputDto, Long companyId, Long createUserId, Long giftcardThemeId) {
        List<GiftcardThemeConfigPO> themeConfigPoList = convertToThemeConfigPo(giftcardThemeInputDto, companyId, createUserId);
        for (GiftcardThemeConfigPO giftcardThemeConfigPo : themeConfigPoList) {
            giftcardThemeConfigPo.setGiftcardThemeId(giftcardThemeId);
            giftcardThemeConfigDAO.insert(giftcardThemeConfigPo);
        }
    }

    /**
     * Always produces the time rule (rule type 1 for a fixed start/end, 2 for a number of months).
     * The pay rule (type 6) is added only when payTypeLimit is non-zero. getGiftcardTimeRange
     * later reads the type-1 row.
     */
    private List<GiftcardThemeConfigPO> convertToThemeConfigPo(GiftcardThemeInputDto dto, Long companyId, Long createUserId) {
        List<GiftcardThemeConfigPO> themeConfigPoList = new ArrayList<GiftcardThemeConfigPO>();
        //设置礼品卡规则:时间
        GiftcardThemeConfigPO configTimePo = new GiftcardThemeConfigPO();
        configTimePo.setCompanyId(companyId);
        configTimePo.setCreateUserid(createUserId);

        // For any calculation method other than 1 or 2, the time config is still added, with no
        // rule type set.
        if (dto.getEffdateCalcMethod() == 1) {
            configTimePo.setRuleTimeConfig1(dto.getStartTime());
            configTimePo.setRuleTimeConfig2(dto.getEndTime());
            configTimePo.setRuleType(1);
        } else if (dto.getEffdateCalcMethod() == 2) {
            configTimePo.setRuleType(2);
            configTimePo.setRuleVal(dto.getEffMonths());
        }
        themeConfigPoList.add(configTimePo);

        //设置礼品卡规则:支付设置
        if (dto.getPayTypeLimit() != 0) {
            GiftcardThemeConfigPO configPayTypePo = new GiftcardThemeConfigPO();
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
     * A null argument leaves that filter out entirely, so passing only mpIds and companyId matches
     * themes by product regardless of id.
     */
    private List<GiftcardThemePO> selectGiftcards(List<Long> ids, List<Long> mpIds, Long companyId) {
        List<GiftcardThemePO> themePoList = new ArrayList<GiftcardThemePO>();
        GiftcardThemePOExample example = new GiftcardThemePOExample();
        GiftcardThemePOExample.Criteria criteria = example.createCriteria();
        if (ids != null) {
            criteria.andIdIn(ids);
        }
        if (mpIds != null) {
            criteria.andMpIdIn(mpIds);
        }
        if (companyId != null) {
            criteria.andCompanyIdEqualTo(companyId);
        }
        themePoList = giftcardThemeDAO.selectByExample(example);
        return themePoList;
    }

    /**
     * Resolves themes by mpId, blocks repeat calls for the same orders, then generates cards per
     * entity. The cards it returns carry masked passwords, not the stored ciphertext.
     */
    @Override
    public List<GiftcardPO> generateGiftcardsWithTx(CommonInputDTO<EGiftcardGenerateInputDto> commonInputDto) {
        Long companyId = commonInputDto.getCompanyId();
        Long userId = commonInputDto.getUserid();
        if (userId == null) {
            logger.error("userId is null for generateEGiftcardsWithTx, companyId :{}", companyId);
            throw OdyExceptionFactory.businessException("050234");
        }
        logger.info("生成电子礼金卡 to userId:{}", userId);

        List<EGiftcardGenerateInputDto.CardEntity> entityList = commonInputDto.getData().getEntitys();
        // Property values are pulled out by the name "mpId", so the entity's property must keep
        // that name for this lookup to find anything.
        List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(entityList, "mpId");
        List<GiftcardPO> cardList = new ArrayList<GiftcardPO>();

        // An empty or missing mpId list is treated as missing input and ends in 050234 in the else
        // branch.
        if (mpIds != null && !mpIds.isEmpty()) {
            List<GiftcardThemePO> themeList = selectGiftcards(null, mpIds, companyId);
            if (themeList == null || themeList.isEmpty()) {
                logger.error("查询不到礼金卡种信息, inputDTO={}, companyId={}", JSON.toJSONString(commonInputDto), companyId);
                throw OdyExceptionFactory.businessException("050238");
            }

            // Themes are keyed by mpId so each entity can look up its theme directly in the loop
            // below.
            Map<Long, GiftcardThemePO> themeMap = com.calvatro.basics.utils.Collections3.extractToMap(themeList, "mpId");
            List<String> orderCodeList = com.calvatro.basics.utils.Collections3.extractToList(entityList, "orderCode");

            // Idempotency guard: if any card already exists for any order code in this request,
            // the whole request is rejected with 050235 before anything is reserved or inserted.
            GiftcardPOExample giftcardPoExample = new GiftcardPOExample();
            giftcardPoExample.createCriteria().andOrderCodeIn(orderCodeList).andCompanyIdEqualTo(companyId);
            List list = giftcardDAO.selectByExample(giftcardPoExample);
            if (CollectionUtils.isNotEmpty(list)) {
                logger.error("[重复调用]订单已经生成过礼金卡记录, 订单号：{}, 已生成的礼金卡数量:{}", JSONObject.toJSONString(orderCodeList), list.size());
                throw OdyExceptionFactory.businessException("050235");
            }

            for (EGiftcardGenerateInputDto.CardEntity cardEntity : entityList) {
                // Entities whose mpId matched no theme are skipped without error, so the result
                // can hold fewer cards than were requested.
                if (cardEntity != null && themeMap.containsKey(cardEntity.getMpId())) {
                    GiftcardThemeGenerateInputDto inputDTO = new GiftcardThemeGenerateInputDto();
                    inputDTO.setGenerateAmount(cardEntity.getGenerateAmount());
                    inputDTO.setId(themeMap.get(cardEntity.getMpId()).getId());
                    inputDTO.setSource(1);
                    inputDTO.setOrderCode(cardEntity.getOrderCode());
                    // justEcard makes the overload reject any theme whose card type is not the
                    // virtual type.
                    inputDTO.setJustEcard(true);
                    List<GiftcardPO> poList = generateGiftcardsWithTx(inputDTO, companyId, userId);
                    if (poList != null && !poList.isEmpty()) {
                        // A fresh DesSecureUtils is keyed with the same key getGiftcardPo used to
                        // encrypt, so the stored password can be decrypted for masking.
                        DesSecureUtils desSecureUtils = new DesSecureUtils();
                        desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
                        for (GiftcardPO giftcardPo : poList) {
                            // Masking happens on the already-inserted objects, so the database
                            // keeps the encrypted value. A 16-character plaintext ending in "5678"
                            // becomes "****5678". A plaintext shorter than four characters, such
                            // as "ab", is shown whole as "****ab", and a null password gives
                            // "****".
                            String cipherPwd = (giftcardPo.getCardPasswd() != null) ? desSecureUtils.setDecryptionString(giftcardPo.getCardPasswd()) : "";
                            String showPasswd = (cipherPwd.length() < 4) ? cipherPwd : cipherPwd.substring(cipherPwd.length() - 4);
                            giftcardPo.setCardPasswd("****" + showPasswd);
                        }
                        cardList.addAll(poList);
                    } else {
                        // An entity that produced no cards aborts the whole call with 050237.
                        throw OdyExceptionFactory.businessException("050237");
                    }
                }
            }

            logger.info("生成电子礼金卡 to userId:{} 成功", userId);
            return cardList;
        } else {
            logger.error("参数不足, inputDTO={}, companyId={}", JSON.toJSONString(commonInputDto), companyId);
            throw OdyExceptionFactory.businessException("050234");
        }
    }


    /**
     * Preconditions are a theme id and an amount of at least 1, a theme that exists with a
     * non-null drawedCards, and, when justEcard is true, a virtual theme. The count is reserved on
     * the theme before any card row is written.
     */
    @Override
    public List<GiftcardPO> generateGiftcardsWithTx(GiftcardThemeGenerateInputDto inputDTO, Long companyId, Long userId) {
        Long generateBatchId = 0L;
        List<GiftcardPO> giftcardPoList = new ArrayList<GiftcardPO>();
        Integer generateAmount = inputDTO.getGenerateAmount();
        List<GiftcardPO> result = new ArrayList<GiftcardPO>();
        if (inputDTO.getId() == null || generateAmount == null || generateAmount < 1) {
            logger.error("查询不到卡种活动异常, inputDTO={}, companyId={}", JSON.toJSONString(inputDTO), companyId);
            throw OdyExceptionFactory.businessException("050234");
        }
        //查询卡种
        GiftcardThemePO themePo = giftcardThemeDAO.selectByPrimaryKey(inputDTO.getId());
        if (themePo == null || themePo.getDrawedCards() == null) {
            logger.error("查询不到卡种活动异常, themeId={}, drawedCards={}, totalLimit={}, companyId={}", inputDTO.getId(),
                    themePo == null ? null : themePo.getDrawedCards(), themePo == null ? null : themePo.getTotalLimit(), companyId);
            throw OdyExceptionFactory.businessException("050239");
        }
        // 该操作只允许生成电子卡，不允许实体卡
        if (themePo.getCardType() != null && !themePo.getCardType().equals(GiftcardConstant.GIFTCARD_TYPE_VIRTUAL) && inputDTO.getJustEcard() != null && inputDTO.getJustEcard() == true) {
            logger.error("该操作只允许生成电子卡礼金卡, inputDTO={}, themePO={}, companyId={}", JSON.toJSONString(inputDTO), JSON.toJSONString(themePo), companyId);
            throw OdyExceptionFactory.businessException("050240");
        }

        // The flag starts true, so the conditional update below always runs. The flag only records
        // whether that update changed a row.
        boolean enoughCards = true;
        //乐观锁判断
        if (enoughCards) {
            // Zero rows changed by this conditional update means the theme could not take
            // generateAmount more cards; the call then fails with 050241 and no batch or card is
            // written.
            int changeCount = giftcardThemeDAO.updateDrawedCards(inputDTO.getId(), generateAmount, companyId, 4);
            if (changeCount <= 0) {
                enoughCards = false;
            }
        }
        if (!enoughCards) {
            logger.error("更新当前卡活动已生成卡数异常, inputDTO={}, companyId={}", JSON.toJSONString(inputDTO), companyId);
            throw OdyExceptionFactory.businessException("050241");
        }

        // The batch row is written with mktType 1 and type 0. Its id is read back after insert and
        // stored in each card's sourceRef, which depends on the DAO filling the generated key.
        MktGenerateBatchPO mktBatchPo = convert2MktGenerateBatchPo(inputDTO.getId(), generateAmount, companyId, userId, 1, 0);
        mktGenerateBatchDAO.insert(mktBatchPo);
        generateBatchId = mktBatchPo.getId();

        List<Date> timeRange = getGiftcardTimeRange(themePo);
        // Cards are inserted in chunks of at most 100. For 250 the chunks are 100, 100 and 50;
        // generateAmount then drops to -50, getBatchAmount returns -1, and the loop stops.
        int amount = getBatchAmount(generateAmount);
        while (amount > 0) {
            // A new list for each chunk keeps a batchInsert from seeing the previous chunk's rows
            // again, while result collects every chunk.
            giftcardPoList = new ArrayList<GiftcardPO>();
            for (int i = 0; i < amount; i++) {
                GiftcardPO giftcardPo = getGiftcardPo(inputDTO.getSource(), themePo, companyId, userId, generateBatchId, timeRange);
                giftcardPo.setOrderCode(inputDTO.getOrderCode());
                // 电子卡直接记录购买人和购买时间
                if (themePo.getCardType() != null && themePo.getCardType().equals(GiftcardConstant.GIFTCARD_TYPE_VIRTUAL)) {
                    giftcardPo.setBuyerId(userId);
                    giftcardPo.setBuyTime(new Date());
                }
                giftcardPo.setIsTurnover(0);
                giftcardPoList.add(giftcardPo);
            }
            int insertedCount = giftcardDAO.batchInsert(giftcardPoList);
            if (insertedCount == giftcardPoList.size()) {
                for (int i = 0; i < insertedCount; i++) {
                    GiftcardPO po = giftcardPoList.get(i);
                }
            }
            result.addAll(giftcardPoList);
            // The step of 100 matches the cap in getBatchAmount; the two must change together or
            // chunks would be skipped or repeated.
            generateAmount = generateAmount - 100;
            amount = getBatchAmount(generateAmount);
        }
        return result;
    }


    /**
     * Returns an empty list when cardAmountDef is null or 2. Otherwise it returns the start and
     * end times from the first rule-type-1 config of the theme, or an empty list if the theme has
     * none.
     */
    private List<Date> getGiftcardTimeRange(GiftcardThemePO themePo) {
        List<Date> timeRange = new ArrayList<Date>();
        if (themePo.getCardAmountDef() == null || themePo.getCardAmountDef() == 2) {
            return timeRange;
        }
        GiftcardThemeConfigPOExample configPoExample = new GiftcardThemeConfigPOExample();
        configPoExample.createCriteria().andGiftcardThemeIdEqualTo(themePo.getId()).andRuleTypeEqualTo(1);
        List<GiftcardThemeConfigPO> configPoList = giftcardThemeConfigDAO.selectByExample(configPoExample);
        if (configPoList != null && !configPoList.isEmpty()) {
            GiftcardThemeConfigPO configPo = configPoList.get(0);
            timeRange.add(configPo.getRuleTimeConfig1());
            timeRange.add(configPo.getRuleTimeConfig2());
        }
        return timeRange;
    }

    /**
     * Maps the theme id, amount, company and creator onto a new batch row; the id is left unset
     * for the insert to assign.
     */
    private MktGenerateBatchPO convert2MktGenerateBatchPo(Long id, Integer generateAmount, Long companyId, Long userId, int batchMktTypeGiftcard, int batchTypeGenerate) {
        MktGenerateBatchPO batchPo = new MktGenerateBatchPO();
        batchPo.setRefTheme(id); // 卡种来源
        batchPo.setMktType(batchMktTypeGiftcard); // 活动类型
        batchPo.setType(batchTypeGenerate);       // 批次类型
        batchPo.setCompanyId(companyId);
        batchPo.setGenerateNums(generateAmount); // 生成数量
        batchPo.setCreateUserid(userId);
        return batchPo;
    }

    /**
     * Maps the remaining count to the next chunk size: above 100 gives 100, 1 to 100 gives the
     * count itself, and zero or below gives -1 to end the loop. The count must be non-null,
     * because comparing it unboxes the Integer.
     */
    private int getBatchAmount(Integer count) {
        int amount = 0;
        if (count <= 0) {
            amount = -1;
        } else if (count > 100) {
            amount = 100;
        } else {
            amount = count;
        }
        return amount;
    }

    /**
     * The theme's properties are copied first, so every field set after the copy takes precedence
     * over the copied value.
     */
    private GiftcardPO getGiftcardPo(Integer source, GiftcardThemePO themePo, Long companyId, Long userId, Long generateBatchId, List<Date> timeRange) {
        GiftcardPO po = new GiftcardPO();
        po.setId(SEQUtil.getUUID("back-promotion"));  //生成id
        BeanUtils.copyProperties(themePo, po);
        po.setGiftcardThemeId(themePo.getId());
        // Status 0 is the only status invalidGiftcardWithTx will void.
        po.setStatus(0);
        po.setSource(source);
        po.setSourceRef(generateBatchId);
        po.setCardAmount(themePo.getCardAmount());
        po.setCardCode(CodeUtil.generateGiftcardNo());
        DesSecureUtils desSecureUtils = new DesSecureUtils();
        desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
        // The generated password is encrypted with desKeyNew1 before it is stored; the generate
        // path and the message helpers decrypt it with a key set from the same call.
        po.setCardPasswd(desSecureUtils.setEncryptionString(CodeUtil.generate16Pwd()));
        // With no complete time range, the card keeps whatever start and end times came from the
        // property copy.
        if (timeRange == null || timeRange.size() < 2) {
            return po;
        }
        po.setStartTime(timeRange.get(0));
        po.setEndTime(timeRange.get(1));
        return po;
    }

    /**
     * Soft delete: rows for this theme and company that are not yet deleted get isDeleted = 1.
     * Rows already deleted are not touched, so repeating the call changes nothing.
     */
    private void deleteConfigs(Long giftcardThemeId, Long companyId) {
        GiftcardThemeConfigPO configPo = new GiftcardThemeConfigPO();
        configPo.setIsDeleted(1);
        GiftcardThemeConfigPOExample themeConfigPoExample = new GiftcardThemeConfigPOExample();
        GiftcardThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
        criteria.andGiftcardThemeIdEqualTo(giftcardThemeId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        giftcardThemeConfigDAO.updateByExampleSelective(configPo, themeConfigPoExample);
    }
}

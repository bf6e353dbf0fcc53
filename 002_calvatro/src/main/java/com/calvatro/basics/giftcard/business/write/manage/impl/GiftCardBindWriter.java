/*
 * Binds a gift card to a user and applies order-driven balance changes to a user's gift cards,
 * working on tables for cards, card themes, theme configs, user accounts, account items and
 * turnover records. A bind finds the card in one of three ways and checks its status, theme,
 * validity window and per-user limit. It then creates the user's account if none exists, inserts
 * an account item, updates the account totals with a version check, marks the card bound, and
 * records a turnover row. A batch balance update loads the user's account items keyed by gift card
 * id. It updates each item with a version check, batch-inserts turnover rows, and then applies the
 * summed change to the account row. The private finders build Example criteria queries, and each
 * is scoped to a company id.
 */
package com.calvatro.basics.giftcard.business.write.manage.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.model.facade.user.dto.UserOutDTO;
import com.calvatro.basics.dao.giftcard.GiftcardAccountDAO;
import com.calvatro.basics.dao.giftcard.GiftcardAccountItemDAO;
import com.calvatro.basics.dao.giftcard.GiftcardDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeConfigDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.dao.giftcard.GiftcardTurnoverDAO;
import com.calvatro.basics.giftcard.business.write.manage.MyGiftCardWriteManage;
import com.calvatro.basics.giftcard.model.dict.GiftcardConstant;
import com.calvatro.basics.giftcard.model.dict.GiftcardOrderTypeEnum;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardUpdateBalanceInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardUpdateBalanceListInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.MyGiftCardInputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardBindStatusOutputDTO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.po.GiftcardPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardTurnoverPO;
import com.calvatro.basics.giftcard.model.po.GiftcardTurnoverPOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardAccountItemUpdateVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardAccountUpdateVO;
import com.calvatro.basics.promotion.business.utils.PromotionConfig;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.DesSecureUtils;
import com.calvatro.global.utils.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * All fields are injected collaborators and the class keeps no per-call state, so one shared bean
 * serves every request.
 */
@Service("myGiftCardWriteManage")
public class GiftCardBindWriter implements MyGiftCardWriteManage {
    @Resource
    private GiftcardDAO giftcardDao;
    @Resource
    private GiftcardThemeDAO giftcardThemeDao;
    @Resource
    private GiftcardAccountItemDAO giftcardAccountItemDao;
    @Resource
    private GiftcardThemeConfigDAO giftcardThemeConfigDao;
    @Resource
    private GiftcardAccountDAO giftcardAccountDao;
    @Resource
    private GiftcardTurnoverDAO giftcardTurnoverDao;
    /**
     * Supplies the DES key that encrypts a typed card password before it is matched against the
     * stored password column.
     */
    @Autowired
    private PromotionConfig promotionConfig;
    /**
     * Resolves a phone number to a user id when a card is given to another user (bind method 3).
     */
    @Autowired
    private UserRemoteService userRemoteService;

    @Override
    public GiftCardBindStatusOutputDTO userBindGiftCardWithTx(CommonInputDTO<MyGiftCardInputDTO> commonInputDTO) {
        GiftCardBindStatusOutputDTO bindStatus = new GiftCardBindStatusOutputDTO();
        // Explain starts as an empty string, so the caller never gets a null explain, even on a
        // path that sets nothing else.
        String explain = "";
        bindStatus.setExplain(explain);
        MyGiftCardInputDTO inputDTO = commonInputDTO.getData();
        Long companyId = commonInputDTO.getCompanyId();
        Long userId = inputDTO.getUserId();
        String userName = inputDTO.getUserName();
        String cardCode = inputDTO.getCardCode();
        String cardPasswd = inputDTO.getCardPasswd();
        String cellNo = inputDTO.getCellNo();
        List<GiftcardPO> giftCardList = null;
        //绑定方式判断(密码绑定；电子卡绑定；手机注册号绑定)
        if (inputDTO.getBindMethod() == null || inputDTO.getBindMethod() == 1) {
            // The typed password is encrypted before the query, so the match is between
            // ciphertexts; the stored passwords must be in this encrypted form to match.
            DesSecureUtils desSecureUtils = new DesSecureUtils();
            desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
            cardPasswd = desSecureUtils.setEncryptionString(cardPasswd);
            // 根据cardCode，cardPasswd查询礼金卡信息
            giftCardList = findGiftcardsByCardCodeAndPasswd(cardCode, cardPasswd, null, companyId);
            if (Collections3.isEmpty(giftCardList)) {
                LogUtils.getLogger(this.getClass()).error("根据cardCode:{},cardPasswd:{}查询礼金卡信息为null", cardCode, cardPasswd);
                explain = "卡号或卡密错误";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
        } else if (2 == inputDTO.getBindMethod() || 3 == inputDTO.getBindMethod()) {
            //电子绑定
            if (3 == inputDTO.getBindMethod()) {
                // For a gift, the phone number's format is checked before any database query runs.
                if (!TextUtils.isMobile(cellNo)) {
                    explain = "手机号错误或未注册!";
                    bindStatus.setExplain(explain);
                    return bindStatus;
                }
            }
            //卡号+购买者查找礼金卡
            // 根据cardCode+userId查询礼金卡信息
            giftCardList = findGiftcardsByCardCodeAndBuyer(cardCode, userId, companyId);
            if (Collections3.isEmpty(giftCardList)) {
                LogUtils.getLogger(this.getClass()).error("查询礼金卡信息为null {}", JSONObject.toJSONString(commonInputDTO));
                explain = "未找到该礼金卡";
                bindStatus.setExplain(explain);
                return bindStatus;
            } else if (giftCardList.size() > 1) {
                //超过1条礼金卡信息
                LogUtils.getLogger(this.getClass()).error("查询礼金卡数量大于1:{},{}", JSONObject.toJSONString(commonInputDTO), giftCardList.size());
                explain = "礼金卡卡号重复";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
        } else{
            // Any bind method other than null, 1, 2 or 3 is rejected here, so later code only sees
            // those values.
            LogUtils.getLogger(this.getClass()).error("cardCode {} 不支持此绑定方式 {}", cardCode, inputDTO.getBindMethod());
            explain = "不支持当前绑定方式";
            bindStatus.setExplain(explain);
            return bindStatus;
        }

        // 判断礼金卡状态(已绑定、已作废、已过期)
        GiftcardPO giftcardPo = giftCardList.get(0);
        // Status 1 (logged as already bound), 3 (voided) and 4 (expired) each reject. A voided
        // card is shown to the user with the same "card number does not exist" text as an inactive
        // theme.
        if (giftcardPo.getStatus().equals(1)) {
            LogUtils.getLogger(this.getClass()).error("礼金卡已绑定 {}", JSONObject.toJSONString(commonInputDTO));
            explain = "礼金卡已绑定";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        if (giftcardPo.getStatus().equals(3)) {
            LogUtils.getLogger(this.getClass()).error("礼金卡已作废 {}", JSONObject.toJSONString(commonInputDTO));
            explain = "卡号不存在";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        if (giftcardPo.getStatus().equals(4)) {
            LogUtils.getLogger(this.getClass()).error("礼金卡已过期 {}", JSONObject.toJSONString(commonInputDTO));
            explain = "礼金卡已过期";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        // 根据giftcardThemeId查询礼金卡种类(状态为生效或等待生效)
        Long giftcardThemeId = giftcardPo.getGiftcardThemeId();
        // Only themes in status 4 or 5 pass. A card whose theme has any other status is reported
        // as a nonexistent card number.
        List<GiftcardThemePO> giftcardThemeList = findEffectiveThemes(giftcardThemeId, companyId);
        if (Collections3.isEmpty(giftcardThemeList)) {
            LogUtils.getLogger(this.getClass()).error("根据giftcardThemeId:{}查询的卡种状态为不生效", giftcardThemeId);
            explain = "卡号不存在";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        Integer effdateCalcMethod;
        Integer individualLimit;
        GiftcardThemePO giftcardThemePo = giftcardThemeList.get(0);
        effdateCalcMethod = giftcardThemePo.getEffdateCalcMethod();
        // A null or zero limit means unlimited and becomes Integer.MAX_VALUE, so the count check
        // below cannot trip. With a limit of 2 and two existing items, 2 <= 2 rejects the bind.
        individualLimit = (giftcardThemePo.getIndividualLimit() != null && giftcardThemePo.getIndividualLimit() != 0) ? giftcardThemePo.getIndividualLimit() : Integer.MAX_VALUE;
        // Method 1 means the card carries fixed start and end times. Both must be set, and only
        // the end time is compared with now, so a card whose start lies in the future still binds.
        if (effdateCalcMethod == 1) {
            if (giftcardPo.getStartTime() == null || giftcardPo.getEndTime() == null) {
                LogUtils.getLogger(this.getClass()).error("该礼金卡的开始时间或结束时间为null,giftcardId:{}", giftcardPo.getId());
                explain = "绑定未成功";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
            if (giftcardPo.getEndTime().after(new Date())) {
                giftcardPo.setBindTime(new Date());
            } else {
                LogUtils.getLogger(this.getClass()).error("该礼金卡不在有效期giftCardId:{}", giftcardPo.getId());
                explain = "礼金卡已过期";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
        }
        // The target user defaults to the caller; only a gift by phone replaces it with the phone
        // owner's id.
        Long targetUserId = userId.longValue();
        if (Integer.valueOf(3).equals(inputDTO.getBindMethod())) {
            //根据手机号查看手机号码是否存在，不存在则返回提示语
            UserOutDTO userOutDTO = userRemoteService.getUserByCellPhone(cellNo, companyId);
            if (userOutDTO == null || userOutDTO.getId() == null) {
                explain = "手机号错误或未注册!";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
            targetUserId = userOutDTO.getId();
            // A gift to one's own phone is downgraded to method 2 on the input DTO itself. The
            // isTurnover flag and the turnover type chosen later read this changed value, so the
            // bind is recorded as an electronic bind rather than a gift.
            if (targetUserId.equals(userId)) {
                LogUtils.getLogger(getClass()).warn("用户绑定礼金卡输入了自己的手机号 userId:{}, phoneNo:{}", userId, cellNo);
                inputDTO.setBindMethod(2);
            }
        }

        // 校验该卡种在用户账户下的卡数是否超过个人限制
        List<GiftcardAccountItemPO> giftcardAccountItemPoList;
        // The limit counts every account item of this theme the target user holds, in any status,
        // because the status flag is false.
        if (Collections3.isNotEmpty((giftcardAccountItemPoList = findAccountItems(giftcardThemeId, companyId, targetUserId, false)))
                && individualLimit <= giftcardAccountItemPoList.size()) {
            LogUtils.getLogger(this.getClass()).error("该用户次卡种礼金卡超过限制individualLimit:{},已有卡数：{}", individualLimit, giftcardAccountItemPoList.size());
            explain = "账户礼金卡卡数超过限制";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        // 查询卡种配置信息(查询礼金卡有效期为销售起X个月)
        List<GiftcardThemeConfigPO> giftcardThemeConfigList = findThemeConfigs(giftcardThemeId, companyId);
        if (Collections3.isNotEmpty(giftcardThemeConfigList)) {
            GiftcardThemeConfigPO giftcardThemeConfigPo = giftcardThemeConfigList.get(0);
            int effMonth = giftcardThemeConfigPo.getRuleVal();
            Date bindDate = new Date();
            Date calEndTime = DateUtils.addMonths(bindDate, effMonth);
            giftcardPo.setBindTime(bindDate);
            giftcardPo.setStartTime(bindDate);
            giftcardPo.setEndTime(calEndTime);
        }
        // These card changes stay in memory and are saved only after the account writes succeed.
        giftcardPo.setBindOperator(userName);
        giftcardPo.setBindId(targetUserId);
        giftcardPo.setBindMobile(cellNo);
        giftcardPo.setStatus(1);
        // isTurnover is 1 only when the card goes to a different user by phone; the self-phone
        // case was already switched to method 2.
        if (Integer.valueOf(3).equals(inputDTO.getBindMethod())) {
            giftcardPo.setIsTurnover(1);
        } else {
            giftcardPo.setIsTurnover(0);
        }

        // 检查用户礼金卡账户(giftCardAccount)，如果存在则修改，否则插入一条
        Long giftCardAccountId = 0L;
        Integer versionNo = 0;
        List<GiftcardAccountPO> giftcardAccountList = findAccounts(targetUserId, companyId);
        if (Collections3.isEmpty(giftcardAccountList)) {
            GiftcardAccountPO updateAccountPo;
            updateAccountPo = new GiftcardAccountPO();
            updateAccountPo.setCardAmount(BigDecimal.ZERO);
            updateAccountPo.setCardBalance(BigDecimal.ZERO);
            updateAccountPo.setVersionNo(versionNo);
            updateAccountPo.setCellNo(cellNo);
            updateAccountPo.setUserId(targetUserId);
            updateAccountPo.setCompanyId(companyId);
            int insertId = giftcardAccountDao.insert(updateAccountPo);
            giftCardAccountId = new Long(insertId);
        } else {
            // Only the first account row found is used, together with its current version for the
            // versioned update.
            GiftcardAccountPO po = giftcardAccountList.get(0);
            giftCardAccountId = po.getId();
            versionNo = po.getVersionNo();
        }

        // The new item starts with the full card amount as both amount and balance. Its validity
        // dates come from the card fields as set above, and it is marked effective.
        GiftcardAccountItemPO updateAccountItemPo = new GiftcardAccountItemPO();
        updateAccountItemPo.setCardAmount(giftcardPo.getCardAmount());
        updateAccountItemPo.setCardBalance(giftcardPo.getCardAmount());
        updateAccountItemPo.setGiftcardAccountId(giftCardAccountId);
        updateAccountItemPo.setGiftcardThemeId(giftcardThemeId);
        updateAccountItemPo.setGiftcardId(giftcardPo.getId());
        updateAccountItemPo.setEffStartDate(giftcardPo.getStartTime());
        updateAccountItemPo.setEffEndDate(giftcardPo.getEndTime());
        updateAccountItemPo.setStatus(GiftcardConstant.GIFTCARD_STATUS_EFFECTIVE);
        updateAccountItemPo.setUserId(targetUserId);
        updateAccountItemPo.setCompanyId(companyId);
        giftcardAccountItemDao.insert(updateAccountItemPo);

        //更新礼金卡账户金额
        GiftcardAccountUpdateVO updateVO = new GiftcardAccountUpdateVO();
        updateVO.setId(giftCardAccountId);
        // Card amount and balance are both passed as the card amount, with the version read
        // earlier.
        updateVO.setCardAmount(giftcardPo.getCardAmount());
        updateVO.setCardBalance(giftcardPo.getCardAmount());
        updateVO.setVersionNo(versionNo);//乐观锁
        int updateCount = giftcardAccountDao.safeUpdateCardBalance(updateVO);
        // An update count of zero aborts with a business exception before the card row is saved,
        // so the card is never marked bound unless the account update succeeded.
        if (updateCount == 0) {
            LogUtils.getLogger(this.getClass()).error("修改用户账户礼金卡余额信息异常：更新条数为0 {}", JSON.toJSONString(updateVO));
            throw OdyExceptionFactory.businessException("050247");
        }
        // A selective update writes only the non-null fields of the card object: status, binder,
        // target user, phone, turnover flag and any changed dates.
        giftcardDao.updateByPrimaryKeySelective(giftcardPo);
        explain = "绑定成功";
        bindStatus.setExplain(explain);
        int type = 0;
        String noteMessage = null;
        // A null method maps to 1, matching the earlier password branch. This switch reads the
        // possibly downgraded method, so a self-phone gift is recorded as an electronic bind.
        switch (inputDTO.getBindMethod() == null ? 1 : inputDTO.getBindMethod()) {
            case 1:
                type = GiftcardConstant.TURNOVER_TYPE_BIND;
                noteMessage = "密码绑定";
                break;
            case 2:
                type = GiftcardConstant.TURNOVER_TYPE_BIND;
                noteMessage = "电子绑定";
                break;
            case 3:
                type = GiftcardConstant.TURNOVER_TYPE_GIVE;
                noteMessage = "赠送给用户:" + targetUserId;
                break;
            default:
                noteMessage = "未知绑定类型:" + inputDTO.getBindMethod();
                type = 0;
        }
        try {
            // The turnover row records the caller (not the target) as its user, with order code
            // "0". A failure here is logged and swallowed, so a bind whose other writes succeeded
            // still reports success.
            insertTurnover(giftcardPo.getId(), type, noteMessage, userId, "0", companyId);
        }
        catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("记录礼金卡赠送信息失败, 记录信息：giftCardId: {}, originUserId {}, targetUserId {}, companyId {}",
                    giftcardPo.getId(), userId, targetUserId, companyId, e);
        }
        return bindStatus;
    }
    
    /**
     * Writes one turnover row with a zero balance change, stamped with the current time; only the
     * bind path uses it.
     */
    private void insertTurnover(Long cardId, int type, String note, Long originUserId, String orderCode,
            Long companyId) {
        GiftcardTurnoverPO giftCardTurnover = new GiftcardTurnoverPO();
        giftCardTurnover.setGiftcardId(cardId);
        giftCardTurnover.setType(type);
        giftCardTurnover.setUserId(originUserId);
        giftCardTurnover.setOrderCode(orderCode);
        giftCardTurnover.setBalanceChange(new BigDecimal(0));
        giftCardTurnover.setNote(note);
        giftCardTurnover.setCompanyId(companyId);
        giftCardTurnover.setTransactionTime(new Date());
        giftcardTurnoverDao.insert(giftCardTurnover);
    }

    /**
     * 批量修改礼金卡余额
     */
    @Override
    public synchronized boolean batchUpdateGiftCardBalanceWithTx(CommonInputDTO<GiftCardUpdateBalanceListInputDTO> commonInputDTO) {
        GiftCardUpdateBalanceListInputDTO inputDtoList = commonInputDTO.getData();
        Long userId = inputDtoList.getUserId();
        Long companyId = commonInputDTO.getCompanyId();
        // The list's type is unboxed to int, so a null type throws before any query.
        int type = inputDtoList.getType();
        String orderCode = inputDtoList.getOrderCode();
        // 类型为2时，该订单没有礼金卡流水则无需处理
        if (type == 2) {
            // For type 2, an order with no turnover rows at all returns true without touching any
            // balance.
            if (!hasTurnoverForOrder(orderCode, companyId)) {
                return true;
            }
        }
        List<GiftCardUpdateBalanceInputDTO> giftCardUpdateBalanceList = inputDtoList.getGiftCardUpdateBalanceList();
        //查询用户礼金卡账户项
        List<GiftcardAccountItemPO> giftcardAccountItemList = findAccountItems(null, companyId, userId, false);
        Map<Long, GiftcardAccountItemPO> giftcardAccountItemMap = new HashMap<Long, GiftcardAccountItemPO>();
        if (Collections3.isNotEmpty(giftcardAccountItemList)) {
            giftcardAccountItemMap = Collections3.extractToMap(giftcardAccountItemList, "giftcardId");
        } else {
            // Returns false without writes when the user has no items at all; an unknown card id
            // inside the list throws instead.
            LogUtils.getLogger(this.getClass()).error("该用户礼金卡账户没有礼金卡信息,userId:" + userId);
            return false;
        }

        //查询礼金卡账户giftcardAccount
        List<GiftcardAccountPO> giftcardAccountList = findAccounts(userId, companyId);
        if (Collections3.isEmpty(giftcardAccountList)) {
            LogUtils.getLogger(this.getClass()).error("该用户礼金卡账户(giftcardAccount)不存在,userId:" + userId);
            return false;
        }
        int count;
        //遍历修改礼金卡账户
        BigDecimal totalCardBalance = BigDecimal.ZERO;
        List<GiftcardTurnoverPO> turnoverPoList = new ArrayList<>();
        for (GiftCardUpdateBalanceInputDTO inputDTO : giftCardUpdateBalanceList) {
            // The three accumulators have different signs. The turnover records a positive change
            // for use, while the item and account get a negative change. Using 30 and 20 on two
            // cards writes item changes of -30 and -20, turnovers of +30 and +20, and an account
            // change of -50; a refund flips all the signs.
            BigDecimal balanceChange = new BigDecimal(0);
            String turnoverNote = "";
            BigDecimal giftcardItemBalance = BigDecimal.ZERO;
            GiftcardAccountItemPO updateAccountItemPo = giftcardAccountItemMap.get(inputDTO.getGiftCardId());
            if(updateAccountItemPo == null){
                LogUtils.getLogger(this.getClass()).error("结算页使用的礼金卡不存在:" + inputDTO.getGiftCardId());
                throw OdyExceptionFactory.businessException("050245");
            }
            // If the type matches neither use nor refund, every change stays zero and the note
            // stays empty, yet the item update and turnover row are still written.
            if(type == GiftcardOrderTypeEnum.TYPE_USED.getType()){
                balanceChange = balanceChange.add(inputDTO.getUseGiftCardAmount());
                totalCardBalance = totalCardBalance.subtract(inputDTO.getUseGiftCardAmount());
                giftcardItemBalance = giftcardItemBalance.subtract(inputDTO.getUseGiftCardAmount());
                turnoverNote = GiftcardOrderTypeEnum.TYPE_USED.getTypeStr();
            } else if(type == GiftcardOrderTypeEnum.TYPE_REFUND.getType()){
                balanceChange = balanceChange.subtract(inputDTO.getUseGiftCardAmount());
                totalCardBalance = totalCardBalance.add(inputDTO.getUseGiftCardAmount());
                giftcardItemBalance = giftcardItemBalance.add(inputDTO.getUseGiftCardAmount());
                turnoverNote = GiftcardOrderTypeEnum.TYPE_REFUND.getTypeStr();
            }
            // 修改用户用户账户礼金卡金额数据
            GiftcardAccountItemUpdateVO updateVO = new GiftcardAccountItemUpdateVO();
            updateVO.setId(updateAccountItemPo.getId());
            // The value passed as cardBalance is the change computed from zero, not the item's
            // stored balance.
            updateVO.setCardBalance(giftcardItemBalance);
            updateVO.setUserId(updateAccountItemPo.getUserId());
            // Uses the version read when the items were loaded at the start, so another write to
            // the item in between makes this update count zero.
            updateVO.setVersionNo(updateAccountItemPo.getVersionNo());
            //更新礼金卡金额,更新条数为0时抛出异常
            count = giftcardAccountItemDao.safeUpdateCardBalance(updateVO);
            // A zero count throws on the first failing item, and then no turnover rows from this
            // call are inserted.
            if (count == 0) {
                LogUtils.getLogger(this.getClass()).error("修改用户使用礼金卡金额信息异常：更新条数为0 {}", updateVO);
                throw OdyExceptionFactory.businessException("050246");
            }
            //礼金卡流水
            GiftcardTurnoverPO giftCardTurnover = new GiftcardTurnoverPO();
            // Turnover rows are collected in memory and inserted in one batch, only after every
            // item update in the loop has succeeded.
            giftCardTurnover.setType(GiftcardConstant.TURNOVER_TYPE_BALANCE);
            giftCardTurnover.setUserId(userId);
            giftCardTurnover.setOrderCode(orderCode);
            giftCardTurnover.setNote(turnoverNote);
            giftCardTurnover.setBalanceChange(balanceChange);
            giftCardTurnover.setCompanyId(companyId);
            giftCardTurnover.setGiftcardId(inputDTO.getGiftCardId());
            giftCardTurnover.setTransactionTime(new Date());
            turnoverPoList.add(giftCardTurnover);
        }
        //记录流水
        giftcardTurnoverDao.batchInsert(turnoverPoList);
        // 修改用户礼金卡账户余额
        GiftcardAccountPO updateAccountPo = giftcardAccountList.get(0);
        // 修改用户礼金卡账户
        GiftcardAccountUpdateVO updateVO = new GiftcardAccountUpdateVO();
        updateVO.setId(updateAccountPo.getId());
        updateVO.setCardBalance(totalCardBalance);
        updateVO.setVersionNo(updateAccountPo.getVersionNo());
        //更新礼金卡账户金额,更新条数为0时抛出异常
        count = giftcardAccountDao.safeUpdateCardBalance(updateVO);
        if (count == 0) {
            LogUtils.getLogger(this.getClass()).error("修改用户账户礼金卡余额信息异常：更新条数为0 {}", JSON.toJSONString(updateVO));
            throw OdyExceptionFactory.businessException("050247");
        }
        return true;
    }


    /**
     * 根据礼金卡卡号，礼金卡密码查询礼金卡
     */
    private List<GiftcardPO> findGiftcardsByCardCodeAndPasswd(String cardCode, String cardPasswd, List<Long> giftCardIdList, Long companyId) {
        // Filters by card code, password and company, plus an id list when one is given; the bind
        // path passes no id list.
        GiftcardPOExample example = new GiftcardPOExample();
        GiftcardPOExample.Criteria criteria = example.createCriteria();
        if (cardCode != null || !"".equals(cardCode)) {
            criteria.andCardCodeEqualTo(cardCode);
        }
        if (cardPasswd != null || !"".equals(cardPasswd)) {
            criteria.andCardPasswdEqualTo(cardPasswd);
        }
        if (Collections3.isNotEmpty(giftCardIdList)) {
            criteria.andIdIn(giftCardIdList);
        }
        criteria.andCompanyIdEqualTo(companyId);
        List<GiftcardPO> giftcardList = Collections.emptyList();
        giftcardList = giftcardDao.selectByExample(example);
        return giftcardList;
    }

    /**
     * 根据卡号和购买者信息查询礼金卡
     */
    private List<GiftcardPO> findGiftcardsByCardCodeAndBuyer(String cardCode, Long buyerId, Long companyId) {
        // Excludes rows flagged as deleted. Any DAO error is logged and rethrown as a business
        // exception wrapping the cause.
        GiftcardPOExample example = new GiftcardPOExample();
        GiftcardPOExample.Criteria criteria = example.createCriteria();
        criteria.andCardCodeEqualTo(cardCode);
        criteria.andBuyerIdEqualTo(buyerId);
        criteria.andIsDeletedEqualTo(0);
        criteria.andCompanyIdEqualTo(companyId);
        List<GiftcardPO> giftcardPoList = Collections.emptyList();
        try {
            giftcardPoList = giftcardDao.selectByExample(example);
        }
        catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(this.getClass()).error("根据卡码和用户查询礼金卡信息异常：", e);
            throw OdyExceptionFactory.businessException(e, "050049");
        }
        return giftcardPoList;
    }

    /**
     * 根据礼金卡种类id查询生效/等待生效的礼金卡种类
     */
    private List<GiftcardThemePO> findEffectiveThemes(Long giftcardThemeId, Long companyId) {
        GiftcardThemePOExample example = new GiftcardThemePOExample();
        GiftcardThemePOExample.Criteria criteria = example.createCriteria();
        // Status 4 and 5 are the two theme states that this file's comments describe as effective
        // or waiting to take effect.
        List<Integer> allowStatus = Arrays.asList(4, 5);
        criteria.andStatusIn(allowStatus);
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andIdEqualTo(giftcardThemeId);
        List<GiftcardThemePO> giftcardThemeList = Collections.emptyList();
        giftcardThemeList = giftcardThemeDao.selectByExample(example);
        return giftcardThemeList;
    }

    /**
     * 查询用户下某一种礼金卡账户项
     */
    private List<GiftcardAccountItemPO> findAccountItems(Long giftcardThemeId, Long companyId, Long userId, boolean statusFlag) {
        // A null theme id drops the theme filter, and a false status flag keeps items in any
        // status; both callers pass false.
        GiftcardAccountItemPOExample example = new GiftcardAccountItemPOExample();
        GiftcardAccountItemPOExample.Criteria criteria = example.createCriteria();
        if (giftcardThemeId != null) {
            criteria.andGiftcardThemeIdEqualTo(giftcardThemeId);
        }
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andUserIdEqualTo(userId);
        if (statusFlag) {
            criteria.andStatusEqualTo(GiftcardConstant.GIFTCARD_STATUS_EFFECTIVE);
        }
        List<GiftcardAccountItemPO> giftcardAccountItemList = Collections.emptyList();
        giftcardAccountItemList = giftcardAccountItemDao.selectByExample(example);
        return giftcardAccountItemList;
    }

    /**
     * 查询礼金卡种类配置
     */
    private List<GiftcardThemeConfigPO> findThemeConfigs(Long giftcardThemeId, Long companyId) {
        // 查询卡种配置信息(查询礼金卡有效期为销售起X个月)
        GiftcardThemeConfigPOExample example = new GiftcardThemeConfigPOExample();
        GiftcardThemeConfigPOExample.Criteria criteria = example.createCriteria();
        // Only rule type 2 is selected, and the bind path reads the first row's ruleVal as a month
        // count.
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andGiftcardThemeIdEqualTo(giftcardThemeId);
        criteria.andRuleTypeEqualTo(2);//销售起X个月
        List<GiftcardThemeConfigPO> giftcardThemeConfigList = Collections.emptyList();
        giftcardThemeConfigList = giftcardThemeConfigDao.selectByExample(example);
        return giftcardThemeConfigList;
    }

    /**
     * 查询礼金卡账户
     */
    private List<GiftcardAccountPO> findAccounts(Long userId, Long companyId) {
        // Returns every account for the user in the company; both callers use only the first row.
        GiftcardAccountPOExample example = new GiftcardAccountPOExample();
        GiftcardAccountPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andUserIdEqualTo(userId);
        List<GiftcardAccountPO> accountPoList = Collections.emptyList();
        accountPoList = giftcardAccountDao.selectByExample(example);
        return accountPoList;
    }

    /**
     * 该订单的礼金卡流水是否存在，存在返回true
     */
    private boolean hasTurnoverForOrder(String orderCode, Long companyId) {
        // Counts turnover rows of any type for the order code within the company, and returns true
        // if at least one exists.
        GiftcardTurnoverPOExample example = new GiftcardTurnoverPOExample();
        GiftcardTurnoverPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andOrderCodeEqualTo(orderCode);
        List<GiftcardTurnoverPO> giftcardTurnoverPoList = Lists.newArrayList();
        giftcardTurnoverPoList = giftcardTurnoverDao.selectByExample(example);
        return !Collections3.isEmpty(giftcardTurnoverPoList);
    }
    public static void main(String[] args){
        BigDecimal b1 = new BigDecimal(0);
        b1 =  b1.add(new BigDecimal(23));
        System.out.println(b1.negate());
    }

}

/*
 * Binds a gift card to a user account and applies checkout usage or refunds to gift card balances,
 * using the card, theme, theme config, account, account item and turnover DAOs. Binding finds the
 * card either by code plus encrypted password or by code plus buyer. It then checks the card's
 * status, theme, validity and per-theme limit, inserts an account item, raises the account totals,
 * marks the card bound, and logs a zero-amount turnover row. Balance updates change each
 * referenced account item, batch-insert one turnover row per card, and then apply the summed
 * change to the user's first account row. Account and item writes pass the version number read
 * just before and throw a business exception when zero rows change.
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

@Service("myGiftCardWriteManage")
public class MyGiftCardWriteManageImpl implements MyGiftCardWriteManage {

    @Resource
    private GiftcardDAO giftcardDAO;

    @Resource
    private GiftcardThemeDAO giftcardThemeDAO;

    @Resource
    private GiftcardAccountItemDAO giftcardAccountItemDAO;

    @Resource
    private GiftcardThemeConfigDAO giftcardThemeConfigDAO;

    @Resource
    private GiftcardAccountDAO giftcardAccountDAO;

    @Resource
    private GiftcardTurnoverDAO giftcardTurnoverDAO;

    /**
     * Supplies the DES key used to encrypt the entered card password before it is matched against
     * stored cards.
     */
    @Autowired
    private PromotionConfig promotionConfig;

    /**
     * Resolves a mobile number to a user id when a card is bound as a gift to another user.
     */
    @Autowired
    private UserRemoteService userRemoteService;

    @Override
    public GiftCardBindStatusOutputDTO userBindGiftCardWithTx(CommonInputDTO<MyGiftCardInputDTO> commonInputDTO) {
        // Every early return hands back this object with only the explain message set, so callers
        // can tell success only from the message text.
        GiftCardBindStatusOutputDTO bindStatus = new GiftCardBindStatusOutputDTO();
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
        // A null bind method or 1 takes the password path below; 2 and 3 look the card up by code
        // and buyer instead; any other value is rejected as unsupported.
        if (inputDTO.getBindMethod() != null && inputDTO.getBindMethod() != 1) {
            if(2 == inputDTO.getBindMethod() || 3 == inputDTO.getBindMethod()) {
                //电子券绑定获取礼金券
                if(3 == inputDTO.getBindMethod() && !TextUtils.isMobile(cellNo)){
                    explain = "手机号错误或未注册!";
                    bindStatus.setExplain(explain);
                    return bindStatus;
                }
                // This lookup also requires that the card's buyer id equals the calling user and
                // that the card is not deleted, so code-only binding works only for cards that
                // user bought. Mode 3 has already checked that the mobile number is well formed.
                giftCardList = getGiftcardList(cardCode, userId, companyId);
                if (Collections3.isEmpty(giftCardList)) {
                    LogUtils.getLogger(getClass()).error("查询礼金卡信息为null {}", JSONObject.toJSONString(commonInputDTO));
                    explain = "未找到该礼金卡";
                    bindStatus.setExplain(explain);
                    return bindStatus;
                }
                // A card code must resolve to exactly one row here; two or more matches are
                // reported as a duplicate code instead of picking one.
                if (giftCardList.size() > 1) {
                    LogUtils.getLogger(getClass()).error("查询礼金卡数量大于1:{},{}",JSONObject.toJSONString(commonInputDTO),giftCardList.size());
                    explain = "礼金卡卡号重复";
                    bindStatus.setExplain(explain);
                    return bindStatus;
                }

            } else {
                LogUtils.getLogger(getClass()).error("cardCode {} 不支持此绑定方式 {}", cardCode, inputDTO.getBindMethod());
                explain = "不支持当前绑定方式";
                bindStatus.setExplain(explain);
                return bindStatus;
            }

        } else {
            // The entered password is encrypted with the configured key and the ciphertext is
            // matched against the stored password column, so stored passwords must have been
            // encrypted with the same key.
            DesSecureUtils desSecureUtils = new DesSecureUtils();
            desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
            cardPasswd = desSecureUtils.setEncryptionString(cardPasswd);
            giftCardList = getGiftcardList(cardCode,cardPasswd, null, companyId);
            if (Collections3.isEmpty(giftCardList)) {
                LogUtils.getLogger(getClass()).error("根据cardCode:{},cardPasswd:{}查询礼金卡信息为null", cardCode, cardPasswd);
                explain = "卡号或卡密错误";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
        }

        // On the password path more than one match is not rejected, and the first row returned is
        // used.
        GiftcardPO giftcardPo = giftCardList.get(0);
        // Status 1 means already bound, 3 voided and 4 expired, going by the log messages. A
        // voided card is reported to the user with the same "card does not exist" text as an
        // unknown theme. Any other status passes through.
        if (giftcardPo.getStatus().equals(1)) {
            LogUtils.getLogger(getClass()).error("礼金卡已绑定 {}", JSONObject.toJSONString(commonInputDTO));
            explain = "礼金卡已绑定";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        if (giftcardPo.getStatus().equals(3)) {
            LogUtils.getLogger(getClass()).error("礼金卡已作废 {}", JSONObject.toJSONString(commonInputDTO));
            explain = "卡号不存在";
            bindStatus.setExplain(explain);
            return bindStatus;
        }
        if (giftcardPo.getStatus().equals(4)) {
            LogUtils.getLogger(getClass()).error("礼金卡已过期 {}", JSONObject.toJSONString(commonInputDTO));
            explain = "礼金卡已过期";
            bindStatus.setExplain(explain);
            return bindStatus;
        }

        Long giftcardThemeId = giftcardPo.getGiftcardThemeId();
        // Only themes whose status is 4 or 5 are returned, so a card whose theme has any other
        // status is reported as not existing.
        List<GiftcardThemePO> giftcardThemeList = getGiftcardThemeById(giftcardThemeId, companyId);
        if (Collections3.isEmpty(giftcardThemeList)) {
            LogUtils.getLogger(getClass()).error("根据giftcardThemeId:{}查询的卡种状态为不生效", giftcardThemeId);
            explain = "卡号不存在";
            bindStatus.setExplain(explain);
            return bindStatus;
        }

        GiftcardThemePO giftcardThemePo = giftcardThemeList.get(0);
        int effdateCalcMethod = giftcardThemePo.getEffdateCalcMethod();
        //个人领取次数限制
        int individualLimit = (giftcardThemePo.getIndividualLimit() != null && giftcardThemePo.getIndividualLimit() != 0) ? giftcardThemePo.getIndividualLimit() : Integer.MAX_VALUE;
        // For effective-date method 1 the card must already carry both start and end times. Its
        // end time must be strictly after now, so a card ending exactly at the current instant
        // counts as expired.
        if (effdateCalcMethod == 1) {
            if(giftcardPo.getStartTime() == null || giftcardPo.getEndTime() == null){
                LogUtils.getLogger(getClass()).error("该礼金卡的开始时间或结束时间为null,giftcardId:{}",giftcardPo.getId());
                explain = "绑定未成功";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
            if (!giftcardPo.getEndTime().after(new Date())) {
                LogUtils.getLogger(getClass()).error("该礼金卡不在有效期giftCardId:{}", giftcardPo.getId());
                explain = "礼金卡已过期";
                bindStatus.setExplain(explain);
                return bindStatus;
            }

            giftcardPo.setBindTime(new Date());
        }

        // 根据传来的手机号得到userId
        Long targetUserId = userId.longValue();
        // By default the card goes to the caller. For a gift bind (3) the mobile number is
        // resolved to another user, who becomes the owner of the account, item and card binding.
        if (Integer.valueOf(3).equals(inputDTO.getBindMethod())) {
            UserOutDTO userOutDTO = userRemoteService.getUserByCellPhone(cellNo, companyId);
            if (userOutDTO == null || userOutDTO.getId() == null) {
                explain = "手机号错误或未注册!";
                bindStatus.setExplain(explain);
                return bindStatus;
            }
            targetUserId = userOutDTO.getId();
            // When the resolved user is the caller, the bind method is rewritten to 2. The later
            // turnover flag, turnover type and note then treat it as an ordinary electronic bind
            // rather than a gift.
            if (targetUserId.equals(userId)) {
                //if the gifter inputs his own mobilephone number
                LogUtils.getLogger(getClass()).warn("用户绑定礼金卡输入了自己的手机号 userId:{}, phoneNo:{}",userId, cellNo);
                inputDTO.setBindMethod(2);
            }
        }

        //查询该用户，该礼金卡主题下礼金卡数量
        List<GiftcardAccountItemPO> giftcardAccountItemPoList = getGiftcardAccountItemPoList(giftcardThemeId, companyId, targetUserId,false);
        // A null or zero theme limit becomes Integer.MAX_VALUE, which makes it effectively
        // unlimited. Items of every status for this theme count toward it. For example, with a
        // limit of 2 and two existing items the bind is refused, and with one item it proceeds.
        if (Collections3.isNotEmpty(giftcardAccountItemPoList) && (individualLimit <= giftcardAccountItemPoList.size())) {
            LogUtils.getLogger(getClass()).error("该用户次卡种礼金卡超过限制individualLimit:{},已有卡数：{}", individualLimit,giftcardAccountItemPoList.size());
            explain = "账户礼金卡卡数超过限制";
            bindStatus.setExplain(explain);
            return bindStatus;
        }

        // When the theme has a rule-type-2 config, only its first row is used. Its ruleVal sets
        // the validity in whole months from now, overriding any stored start and end. For example,
        // ruleVal 6 ends six calendar months after the bind time. This must run before the account
        // item copies the card's dates.
        List<GiftcardThemeConfigPO> giftcardThemeConfigList = getGiftcardThemeConfigListBythemeId(giftcardThemeId, companyId);
        if (Collections3.isNotEmpty(giftcardThemeConfigList)) {
            GiftcardThemeConfigPO giftcardThemeConfigPo = giftcardThemeConfigList.get(0);
            int effMonth = giftcardThemeConfigPo.getRuleVal();
            Date bindDate = new Date();
            Date calEndTime = DateUtils.addMonths(bindDate, effMonth);
            giftcardPo.setBindTime(bindDate);
            giftcardPo.setStartTime(bindDate);
            giftcardPo.setEndTime(calEndTime);
        }

        //更新礼金卡状态信息
        giftcardPo.setBindOperator(userName);
        // These bind fields are only set in memory here. They reach the database in
        // updateByPrimaryKeySelective after the account update has succeeded.
        giftcardPo.setBindId(targetUserId);
        giftcardPo.setBindMobile(cellNo);
        giftcardPo.setStatus(1);

        //判断是否是赠与券
        if (Integer.valueOf(3).equals(inputDTO.getBindMethod())) {
            // Only a bind that is still method 3 at this point is flagged as a turnover (gift); a
            // self-gift rewritten to 2 gets 0.
            giftcardPo.setIsTurnover(1);
        } else {
            giftcardPo.setIsTurnover(0);
        }

        Long giftCardAccountId = 0L;
        Integer versionNo = 0;
        // 创建用户礼金卡账户 如果已经存在  不需要再生成
        List<GiftcardAccountPO> giftcardAccountList = getGiftcardAccountList(targetUserId, companyId);
        // A user with no account gets a new row with zero amount and balance and version 0. The
        // card amount is then added through the same version-checked update used for existing
        // accounts.
        if (Collections3.isEmpty(giftcardAccountList)) {
            GiftcardAccountPO updateAccountPo = new GiftcardAccountPO();
            updateAccountPo.setCardAmount(BigDecimal.ZERO);
            updateAccountPo.setCardBalance(BigDecimal.ZERO);
            updateAccountPo.setVersionNo(versionNo);
            updateAccountPo.setCellNo(cellNo);
            updateAccountPo.setUserId(targetUserId);
            updateAccountPo.setCompanyId(companyId);
            giftCardAccountId = new Long(giftcardAccountDAO.insert(updateAccountPo));
        } else {
            // With an existing account, the first row is used, and its version number is carried
            // into the balance update below.
            GiftcardAccountPO po = giftcardAccountList.get(0);
            giftCardAccountId = po.getId();
            versionNo = po.getVersionNo();
        }


        // 生成用户礼金卡卡项
        GiftcardAccountItemPO updateAccountItemPo = new GiftcardAccountItemPO();
        // The new item starts with its balance equal to the card's full face amount. It takes the
        // card's start and end times as they stand after the optional config override.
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
        giftcardAccountItemDAO.insert(updateAccountItemPo);

        // 更新用户礼金卡账户余额信息
        GiftcardAccountUpdateVO updateVO = new GiftcardAccountUpdateVO();
        updateVO.setId(giftCardAccountId);
        updateVO.setCardAmount(giftcardPo.getCardAmount());
        updateVO.setCardBalance(giftcardPo.getCardAmount());
        updateVO.setVersionNo(versionNo);
        // The card amount is sent as both amount and balance with the version read above. A zero
        // update count throws, and at that point the card row itself has not yet been written by
        // this method.
        if (giftcardAccountDAO.safeUpdateCardBalance(updateVO) == 0) {
            LogUtils.getLogger(getClass()).error("修改用户账户礼金卡余额信息异常：更新条数为0 {}", JSON.toJSONString(updateVO));
            throw OdyExceptionFactory.businessException("050247");
        }

        // 更新礼金卡数据
        giftcardDAO.updateByPrimaryKeySelective(giftcardPo);

        explain = "绑定成功";
        bindStatus.setExplain(explain);

        // 礼金卡绑定/赠送  日志记录
        String noteMessage = null;
        int type = 0;
        // A null bind method is logged as password binding (1), matching the path it took above.
        // Gift binds use the give turnover type and record the receiving user in the note.
        switch (inputDTO.getBindMethod() == null ? 1 : inputDTO.getBindMethod()) {
            case 1:
                //密码绑定
                type = GiftcardConstant.TURNOVER_TYPE_BIND;
                noteMessage = "密码绑定";
                break;
            case 2:
                //2电子绑定
                type = GiftcardConstant.TURNOVER_TYPE_BIND;
                noteMessage = "电子绑定";
                break;
            case 3:
                //3赠送绑定
                type = GiftcardConstant.TURNOVER_TYPE_GIVE;
                noteMessage = "赠送给用户:" + targetUserId;
                break;
            default:
                noteMessage = "未知绑定类型:" + inputDTO.getBindMethod();
                type = 0;
                break;
        }

        // A failure while writing the log turnover is only logged, so a card that has already been
        // bound still returns the success message.
        try {
            // The turnover row is recorded under the caller's user id, not the receiver's, with
            // order code "0" and a zero balance change.
            insertEmptyCardTurnover(giftcardPo.getId(), type, noteMessage, userId, "0", companyId);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("记录礼金卡赠送信息失败, 记录信息：giftCardId: {}, originUserId {}, targetUserId {}, companyId {}",
                    giftcardPo.getId(), userId, targetUserId, companyId, e);
        }

        return bindStatus;
    }

    /**
     * 向礼金卡使用表插入空的流水信息，用于记录赠送关系
     *
     * @param cardId
     * @param type
     * @param note
     * @param originUserId
     * @param orderCode
     * @param companyId
     */
    private void insertEmptyCardTurnover(Long cardId, int type, String note, Long originUserId, String orderCode, Long companyId) {
        GiftcardTurnoverPO giftCardTurnover = new GiftcardTurnoverPO();
        giftCardTurnover.setGiftcardId(cardId);
        giftCardTurnover.setType(type);
        giftCardTurnover.setUserId(originUserId);
        giftCardTurnover.setOrderCode(orderCode);
        giftCardTurnover.setBalanceChange(new BigDecimal(0));
        giftCardTurnover.setNote(note);
        giftCardTurnover.setCompanyId(companyId);
        giftCardTurnover.setTransactionTime(new Date());
        giftcardTurnoverDAO.insert(giftCardTurnover);
    }

    /**
     * 结算页面使用礼金卡或订单退款时修改礼金卡余额
     *
     * @param commonInputDTO
     * @return
     */
    @Override
    public synchronized boolean batchUpdateGiftCardBalanceWithTx(CommonInputDTO<GiftCardUpdateBalanceListInputDTO> commonInputDTO) {
        // The method is synchronized on this service instance, so calls through the same bean run
        // one at a time within one process.
        GiftCardUpdateBalanceListInputDTO inputDtoList = commonInputDTO.getData();
        Long userId = inputDtoList.getUserId();
        Long companyId = commonInputDTO.getCompanyId();
        int type = inputDtoList.getType();
        String orderCode = inputDtoList.getOrderCode();

        // type为2且该订单没有礼金卡流水记录时，直接返回true
        if (type == 2 && !checkOrderCodeInGiftcardTurnover(orderCode, companyId)) {
            return true;
        }

        List<GiftCardUpdateBalanceInputDTO> giftCardUpdateBalanceList = inputDtoList.getGiftCardUpdateBalanceList();
        // All of the user's items are loaded, across every theme and status, and keyed by
        // giftcardId so each requested card can be found in the loop.
        List<GiftcardAccountItemPO> giftcardAccountItemList = getGiftcardAccountItemPoList(null, companyId, userId,false);
        //将giftCardId放入到map中
        Map<Long, GiftcardAccountItemPO> giftcardAccountItemMap = new HashMap<Long, GiftcardAccountItemPO>();
        if (Collections3.isNotEmpty(giftcardAccountItemList)) {
            giftcardAccountItemMap = Collections3.extractToMap(giftcardAccountItemList, "giftcardId");
        } else {
            //礼金卡账户没有礼金卡项  返回错误
            LogUtils.getLogger(getClass()).error("该用户礼金卡账户没有礼金卡信息,userId:" + userId);
            // An empty item list or a missing account returns false, whereas an unknown card id or
            // a failed write later throws a business exception.
            return false;
        }

        //查询账户
        List<GiftcardAccountPO> giftcardAccountList = getGiftcardAccountList(userId, companyId);
        if (Collections3.isEmpty(giftcardAccountList)) {
            //礼金卡账户不存在  返回错误
            LogUtils.getLogger(getClass()).error("该用户礼金卡账户(giftcardAccount)不存在,userId:" + userId);
            return false;
        }

        //遍历该用户领取的礼金卡
        //用于记录账户表中礼金卡金额修改
        BigDecimal totalCardBalance = BigDecimal.ZERO;

        List<GiftcardTurnoverPO> turnoverPoList = new ArrayList<>();
        // Each requested card gets a signed delta, negative for use and positive for refund, while
        // the turnover row records the opposite sign. For example, using 30 and 20 on two cards
        // sends item deltas of -30 and -20, writes turnover changes of +30 and +20, and sends an
        // account delta of -50.
        for (GiftCardUpdateBalanceInputDTO inputDTO : giftCardUpdateBalanceList) {

            BigDecimal balanceChange = new BigDecimal(0);
            String turnoverNote = "";

            //用于记录礼金卡项中礼金卡金额修改
            BigDecimal giftcardItemBalance = BigDecimal.ZERO;

            //更新礼金卡项余额信息
            GiftcardAccountItemPO updateAccountItemPo = giftcardAccountItemMap.get(inputDTO.getGiftCardId());

            //创建流水记录的时候要加入giftcardId  所以用循环
            //更新礼金卡余额和创建流水数据
            if (updateAccountItemPo == null) {
                LogUtils.getLogger(getClass()).error("结算页使用的礼金卡不存在:" + inputDTO.getGiftCardId());
                throw OdyExceptionFactory.businessException("050245");
            }

            // A type that is neither used nor refund leaves every delta at zero and the note
            // empty. The item update and turnover row are still issued.
            if (type == GiftcardOrderTypeEnum.TYPE_USED.getType()) {
                balanceChange = balanceChange.add(inputDTO.getUseGiftCardAmount());
                totalCardBalance = totalCardBalance.subtract(inputDTO.getUseGiftCardAmount());
                giftcardItemBalance = giftcardItemBalance.subtract(inputDTO.getUseGiftCardAmount());
                turnoverNote = GiftcardOrderTypeEnum.TYPE_USED.getTypeStr();

            } else if (type == GiftcardOrderTypeEnum.TYPE_REFUND.getType()) {
                balanceChange = balanceChange.subtract(inputDTO.getUseGiftCardAmount());
                totalCardBalance = totalCardBalance.add(inputDTO.getUseGiftCardAmount());
                giftcardItemBalance = giftcardItemBalance.add(inputDTO.getUseGiftCardAmount());
                turnoverNote = GiftcardOrderTypeEnum.TYPE_REFUND.getTypeStr();
            }

            // 更新用户礼金卡卡项余额信息
            GiftcardAccountItemUpdateVO updateVO = new GiftcardAccountItemUpdateVO();
            updateVO.setId(updateAccountItemPo.getId());
            updateVO.setCardBalance(giftcardItemBalance);
            updateVO.setUserId(updateAccountItemPo.getUserId());
            updateVO.setVersionNo(updateAccountItemPo.getVersionNo());
            // The item update sends the delta together with the version number loaded before the
            // loop. A zero count throws and stops the loop, even if earlier cards in the same
            // request were already updated.
            int count = giftcardAccountItemDAO.safeUpdateCardBalance(updateVO);


            if (count == 0) {
                LogUtils.getLogger(getClass()).error("修改用户使用礼金卡金额信息异常：更新条数为0 {}", updateVO);
                throw OdyExceptionFactory.businessException("050246");
            }

            // 创建用户礼金卡使用流水
            GiftcardTurnoverPO giftCardTurnover = new GiftcardTurnoverPO();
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

        // Turnover rows are written in one batch only after every item update has succeeded. The
        // account total is applied after that.
        giftcardTurnoverDAO.batchInsert(turnoverPoList);

        // 修改用户礼金卡账户余额信息
        GiftcardAccountPO updateAccountPo = giftcardAccountList.get(0);
        GiftcardAccountUpdateVO updateVO = new GiftcardAccountUpdateVO();
        updateVO.setId(updateAccountPo.getId());
        updateVO.setCardBalance(totalCardBalance);
        updateVO.setVersionNo(updateAccountPo.getVersionNo());
        int count = giftcardAccountDAO.safeUpdateCardBalance(updateVO);

        if (count == 0) {
            LogUtils.getLogger(getClass()).error("修改用户账户礼金卡余额信息异常：更新条数为0 {}", JSON.toJSONString(updateVO));
            throw OdyExceptionFactory.businessException("050247");
        }

        return true;
    }


    private List<GiftcardPO> getGiftcardList(String cardCode, String cardPasswd, List<Long> giftCardIdList, Long companyId) {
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
        giftcardList = giftcardDAO.selectByExample(example);
        return giftcardList;
    }

    /**
     * Lookup failures are logged and rethrown as a business exception with the original cause
     * attached.
     */
    private List<GiftcardPO> getGiftcardList(String cardCode, Long buyerId, Long companyId) {
        GiftcardPOExample example = new GiftcardPOExample();
        GiftcardPOExample.Criteria criteria = example.createCriteria();
        criteria.andCardCodeEqualTo(cardCode);
        criteria.andBuyerIdEqualTo(buyerId);
        criteria.andIsDeletedEqualTo(0);
        criteria.andCompanyIdEqualTo(companyId);
        List<GiftcardPO> giftcardPoList = Collections.emptyList();

        try {
            giftcardPoList = giftcardDAO.selectByExample(example);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("根据卡码和用户查询礼金卡信息异常：", e);
            throw OdyExceptionFactory.businessException(e, "050049");
        }

        return giftcardPoList;
    }

    //查找适用在线的礼金卡项
    private List<GiftcardThemePO> getGiftcardThemeById(Long giftcardThemeId, Long companyId) {
        GiftcardThemePOExample example = new GiftcardThemePOExample();
        GiftcardThemePOExample.Criteria criteria = example.createCriteria();
        List<Integer> allowStatus = Arrays.asList(4, 5);
        criteria.andStatusIn(allowStatus);
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andIdEqualTo(giftcardThemeId);
        List<GiftcardThemePO> giftcardThemeList = Collections.emptyList();
        giftcardThemeList = giftcardThemeDAO.selectByExample(example);
        return giftcardThemeList;
    }

    //查找用户礼金卡项
    private List<GiftcardAccountItemPO> getGiftcardAccountItemPoList(Long giftcardThemeId, Long companyId, Long userId, boolean statusFlag) {
        // A null theme id widens the search to all of the user's items. A true statusFlag keeps
        // only effective items; both callers pass false.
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
        giftcardAccountItemList = giftcardAccountItemDAO.selectByExample(example);
        return giftcardAccountItemList;
    }

    //获取礼金卡项优惠规则
    private List<GiftcardThemeConfigPO> getGiftcardThemeConfigListBythemeId(Long giftcardThemeId, Long companyId) {
        // Only rule type 2 configs are returned, and the bind flow reads ruleVal from the first of
        // them as a month count.
        GiftcardThemeConfigPOExample example = new GiftcardThemeConfigPOExample();
        GiftcardThemeConfigPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andGiftcardThemeIdEqualTo(giftcardThemeId);
        criteria.andRuleTypeEqualTo(2);
        List<GiftcardThemeConfigPO> giftcardThemeConfigList = new ArrayList<GiftcardThemeConfigPO>();
        giftcardThemeConfigList = giftcardThemeConfigDAO.selectByExample(example);
        return giftcardThemeConfigList;
    }

    //查询用户礼金卡账户
    private List<GiftcardAccountPO> getGiftcardAccountList(Long userId, Long companyId) {
        // Accounts are matched by company and user only, and callers use the first row when there
        // are several.
        GiftcardAccountPOExample example = new GiftcardAccountPOExample();
        GiftcardAccountPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andUserIdEqualTo(userId);

        List<GiftcardAccountPO> accountPoList = Collections.emptyList();
        accountPoList = giftcardAccountDAO.selectByExample(example);

        return accountPoList;
    }

    //检查是否已经更新过该订单的礼金卡余额
    private boolean checkOrderCodeInGiftcardTurnover(String orderCode, Long companyId) {
        // Any turnover row in the company with this order code counts, whatever its type.
        GiftcardTurnoverPOExample example = new GiftcardTurnoverPOExample();
        GiftcardTurnoverPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andOrderCodeEqualTo(orderCode);
        //查询结果
        List<GiftcardTurnoverPO> giftcardTurnoverPoList = Lists.newArrayList();
        giftcardTurnoverPoList = giftcardTurnoverDAO.selectByExample(example);
        return !Collections3.isEmpty(giftcardTurnoverPoList);
    }

    public static void main(String[] args) {
        BigDecimal b1 = new BigDecimal(0);
        b1 = b1.add(new BigDecimal(23));
        System.out.println(b1.negate());
    }
}

/*
 * Answers read-only gift card queries. It returns a user's cards sorted into usable, inactive,
 * expired and used groups, one card's detail with its password decrypted, counts, recharge
 * records, cards usable at checkout, consumption history pages and an admin page of cards. Most
 * list paths go through buildGiftCardList, which loads the user's account item rows, then the
 * matching gift card rows and their themes, and merges them into output DTOs. The checkout paths
 * then group cards by theme and read that theme's use-rule configs and rules. A card is kept when
 * its theme sets no limiting rule, or when a rule matches the area, merchant, category, brand,
 * product or merchant product. All fields are injected collaborators, so calls share no mutable
 * state.
 */
package com.calvatro.basics.giftcard.business.read.manage.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.dao.giftcard.GiftcardAccountItemDAO;
import com.calvatro.basics.dao.giftcard.GiftcardDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.dao.giftcard.GiftcardTurnoverDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleDAO;
import com.calvatro.basics.giftcard.business.read.manage.GiftCardBaseInfoReadManage;
import com.calvatro.basics.giftcard.model.dict.GiftcardConstant;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardAccountItemInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardInfoInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardList4SettleInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardListRechargeRecordsInputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardBaseInfoOutputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardConsumerOutputDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardInfoDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardListOutputDTO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.po.GiftcardPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardTurnoverPO;
import com.calvatro.basics.giftcard.model.po.GiftcardTurnoverPOExample;
import com.calvatro.basics.giftcard.model.vo.SearchByIdVO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPOExample;
import com.calvatro.basics.mkt.model.po.MktUseRulePO;
import com.calvatro.basics.mkt.model.po.MktUseRulePOExample;
import com.calvatro.basics.promotion.business.utils.PromotionConfig;
import com.calvatro.basics.remote.osc.OscAreaManager;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.DesSecureUtils;
import com.calvatro.project.support.config.area.Area;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.cglib.beans.BeanCopier;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring registers this bean under an explicit name, so injection points that ask for
 * giftCardBaseInfoReadManage by name resolve to this implementation.
 */
@Service("giftCardBaseInfoReadManage")
public class GiftCardBaseInfoReadManageImpl implements GiftCardBaseInfoReadManage{

    /**
     * The logger is keyed to the interface class, so its entries appear under the interface's name
     * rather than this class's.
     */
    private static final Logger logger = LoggerFactory.getLogger(GiftCardBaseInfoReadManage.class);

    /**
     * Account item rows hold each user's live card balance and effective dates, and link to the
     * card through giftcardId.
     */
    @Resource
    private GiftcardAccountItemDAO giftcardAccountItemDAO;
    
    /**
     * Card rows hold the card code, the encrypted password, start and end time, buyer, binder,
     * bind time, transfer flag and face amount.
     */
    @Resource
    private GiftcardDAO giftcardDAO;

    /**
     * Use-rule configs say per theme (themeRef) whether use is limited; only limitType 1 marks a
     * limited theme here.
     */
    @Resource
    private MktUseRuleConfigDAO mktUseRuleConfigDaoRead;

    /**
     * Use rules carry a ruleType that selects the dimension checked and a limitRef holding the
     * allowed id for that dimension.
     */
    @Resource
    private MktUseRuleDAO mktUseRuleDaoRead;

    /**
     * Resolves the request's area code to an Area, whose code is compared against area rules
     * (ruleType 0).
     */
    @Autowired
    private OscAreaManager oscAreaManager;
    
    @Resource
    private GiftcardTurnoverDAO giftcardTurnoverDAO;
    
    /**
     * Themes supply the description text, and their presence decides whether a card is listed at
     * all in buildGiftCardList.
     */
    @Resource
    private GiftcardThemeDAO giftcardThemeDAO;
    
    /**
     * Supplies the DES key used to decrypt stored card passwords in queryMyGiftCard.
     */
    @Autowired
    private PromotionConfig promotionConfig;
    
    @Resource(name = "merchantProductRemoteService")
    private MerchantProductRemoteService productRemoteService;

    /**
     * Builds the "my cards" page. It loads the user's cards once and puts each one into exactly
     * one group. account totals the balances of every group, while availableAccount totals the
     * usable group only. Each group is sorted newest bind time first.
     */
    @Override
    public GiftCardListOutputDTO queryMyGiftCardList(CommonInputDTO<GiftCardInfoInputDTO> inputDTO){
        GiftCardListOutputDTO giftCardListOutputDTO = new GiftCardListOutputDTO();
        BigDecimal account = BigDecimal.ZERO;
        BigDecimal availableAccount = BigDecimal.ZERO;
        GiftCardInfoInputDTO inputInfo = inputDTO.getData();
        Long userId = inputInfo.getUserId();
        Long companyId = inputDTO.getCompanyId();
        Integer isTurnover = inputInfo.getIsTurnover();
        // With type null and no transfer flag, this loads account items in effective or expired
        // status with no date filter. Expired cards can therefore reach the loop and land in
        // expiredList.
        List<GiftCardBaseInfoOutputDTO> baseInfoList = buildGiftCardList(userId,companyId,null,inputInfo.getStatus(),isTurnover);
        // An empty result returns zero totals and leaves all four lists unset rather than empty.
        if(Collections3.isEmpty(baseInfoList)){
            giftCardListOutputDTO.setAccount(BigDecimal.ZERO);
            giftCardListOutputDTO.setAvailableAccount(BigDecimal.ZERO);
            return giftCardListOutputDTO;
        }
        List<GiftCardBaseInfoOutputDTO> giftCardList = Lists.newArrayList();
        List<GiftCardBaseInfoOutputDTO> inactiveGiftCardList = Lists.newArrayList();
        List<GiftCardBaseInfoOutputDTO> usedList = Lists.newArrayList();
        List<GiftCardBaseInfoOutputDTO> expiredList = Lists.newArrayList();
        Date now = new Date();
        for (GiftCardBaseInfoOutputDTO info : baseInfoList) {
            // && binds tighter than ||, so a card is inactive when its start lies in the future,
            // or when both dates are missing. Checks run in order: a card that has not started yet
            // counts as inactive even with zero balance, and an expired card with balance counts
            // as expired. For example, a start one day ahead makes it inactive, an end one day
            // past makes it expired, and balance 0 with valid dates makes it used.
            if(null !=info.getEffStartDate() && info.getEffStartDate().after(now) || (null == info.getEffEndDate() && null == info.getEffStartDate())){
                inactiveGiftCardList.add(info);
            } else if(null != info.getEffEndDate() && info.getEffEndDate().before(now)){
                expiredList.add(info);
            } else if(info.getCardBalance().compareTo(BigDecimal.ZERO) == 0){
                usedList.add(info);
            } else {
                // Only this branch marks the DTO available and adds it to availableAccount.
                availableAccount = availableAccount.add(info.getCardBalance());
                info.setAvailable(true);
                giftCardList.add(info);
            }
            // Every card's balance is added, whatever its group: an available card of 50 plus an
            // expired card of 20 gives account 70 and availableAccount 50.
            account = account.add(info.getCardBalance());
        }
        giftCardListOutputDTO.setAccount(account);
        giftCardListOutputDTO.setAvailableAccount(availableAccount);
        giftCardListOutputDTO.setGiftCardList(sortByTime(giftCardList));
        giftCardListOutputDTO.setInactiveGiftCardList(sortByTime(inactiveGiftCardList));
        giftCardListOutputDTO.setExpiredList(sortByTime(expiredList));
        giftCardListOutputDTO.setUsedList(sortByTime(usedList));
        return giftCardListOutputDTO;
    }

    /**
     * Returns one card's detail by primary key. It starts from the card row, adds the decrypted
     * password and the theme description, and takes the balance from the account item once the
     * card is no longer awaiting binding. An unknown id gives an empty DTO, not null.
     */
    @Override
    public GiftCardBaseInfoOutputDTO queryMyGiftCard(CommonInputDTO<Long> inputDTO) {
        GiftCardBaseInfoOutputDTO outputDTO = new GiftCardBaseInfoOutputDTO();
        GiftcardPO giftcardPo = giftcardDAO.selectByPrimaryKey(inputDTO.getData());
        if (giftcardPo != null) {
            BeanMapper.copy(giftcardPo, outputDTO);
            outputDTO.setGiftcardId(giftcardPo.getId());
            outputDTO.setGiftcardNo(giftcardPo.getCardCode());
            outputDTO.setEffStartDate(giftcardPo.getStartTime());
            outputDTO.setEffEndDate(giftcardPo.getEndTime());
            outputDTO.setAvailable(true);
            if (giftcardPo.getCardPasswd() != null) {
				// A fresh helper is built per call and keyed before decrypting, so the key from
				// configuration is used every time. If decryption fails, the error is logged with
				// the card code and giftcardPwd stays unset instead of failing the query.
				DesSecureUtils desSecureUtils = new DesSecureUtils();
				try {
					desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
					outputDTO.setGiftcardPwd(desSecureUtils.setDecryptionString(giftcardPo.getCardPasswd()));
				} catch (Exception e) {
					OdyExceptionFactory.log(e);
					LogUtils.getLogger(this.getClass()).error("礼金卡密码解密失败：{}", giftcardPo.getCardCode(), e);
				}
			}

            // A theme id that points to no theme row keeps the description empty and marks the
            // card unavailable. A card with no theme id stays available.
            if(outputDTO.getGiftcardThemeId() != null){
                GiftcardThemePO themePo = giftcardThemeDAO.selectByPrimaryKey(outputDTO.getGiftcardThemeId());
                if(themePo != null){
                    outputDTO.setDescribe(themePo.getDescription());
                } else {
                    outputDTO.setAvailable(false);
                }
            }

            // Status 0 is the awaiting-binding state tested by isAwaitingBinding. Such a card has
            // no account item, so its face amount (cardAmount) stands as its balance. Any other
            // non-null status reads the balance from the account item.
            if(outputDTO.getStatus() != null && outputDTO.getStatus().intValue() != 0){
                GiftcardAccountItemPOExample example = new GiftcardAccountItemPOExample();
                GiftcardAccountItemPOExample.Criteria criteria = example.createCriteria();
                criteria.andGiftcardIdEqualTo(giftcardPo.getId());
                criteria.andCompanyIdEqualTo(giftcardPo.getCompanyId());
                List<GiftcardAccountItemPO> itemList = giftcardAccountItemDAO.selectByExample(example);
                if(itemList != null && !itemList.isEmpty()){
                    // Only the first account item row for the card and company is used. When no
                    // row exists, cardBalance keeps whatever BeanMapper copied from the card row.
                    GiftcardAccountItemPO item = itemList.get(0);
                    if (item != null) {
                        outputDTO.setCardBalance(item.getCardBalance());
                    }
                }
            } else {
                outputDTO.setCardBalance(giftcardPo.getCardAmount());
            }
        } else {
            LogUtils.getLogger(this.getClass()).warn("查询用户礼金卡详情为空, id={}", (Object) inputDTO.getData());
        }
        return outputDTO;
    }

    /**
     * Counts the user's account item rows in the company. needList false and needTotal true run
     * only the count query, with no status or date filter.
     */
    @Override
    public Integer countMyGiftCardList(CommonInputDTO<Long> inputDTO) {
        GiftCardAccountItemInputDTO queryDTO = new GiftCardAccountItemInputDTO();
        queryDTO.setCompanyId(inputDTO.getCompanyId());
        queryDTO.setUserId(inputDTO.getData());
        PageResultVO<GiftcardAccountItemPO> result = getGiftCardAccountItemPoPage(queryDTO, false, true);
        return result.getTotal();
    }



    /**
     * Returns account items whose card was bound at or after rechargeRecordsDate, with account set
     * to the sum of their balances. An empty result sets account to zero and leaves the list
     * unset.
     */
    @Override
    public GiftCardListOutputDTO getMyGiftCardRechargeRecordsList(
            CommonInputDTO<GiftCardListRechargeRecordsInputDTO> inputDTO) {
        GiftCardListOutputDTO giftCardListOutputDTO = new GiftCardListOutputDTO();
        Long companyId = inputDTO.getCompanyId();
        Long userId = inputDTO.getData().getUserId();
        Date rechargeRecordsDate = inputDTO.getData().getRechargeRecordsDate();
        List<GiftCardBaseInfoOutputDTO> giftCardBaseInfoOutputDtoList = queryGiftCardRechargeRecords(companyId,userId,rechargeRecordsDate);
        if(Collections3.isEmpty(giftCardBaseInfoOutputDtoList)){
            giftCardListOutputDTO.setAccount(BigDecimal.ZERO);
            return giftCardListOutputDTO;
        }
        BigDecimal account = BigDecimal.ZERO;
        for (GiftCardBaseInfoOutputDTO info : giftCardBaseInfoOutputDtoList) {
            account = account.add(info.getCardBalance());
        }
        giftCardListOutputDTO.setAccount(account);
        giftCardListOutputDTO.setGiftCardList(giftCardBaseInfoOutputDtoList);
        return giftCardListOutputDTO;
    }

    /**
     * Joins the user's account items (effective or expired) to their card rows, filtered by bind
     * time. Only cards with a bind time survive. The list is sorted in place, newest bind first.
     */
    private List<GiftCardBaseInfoOutputDTO> queryGiftCardRechargeRecords(Long companyId, Long userId,
            Date rechargeRecordsDate) {
        List<GiftCardBaseInfoOutputDTO> giftCardRechargeRecordsOutputDtoList = new ArrayList<>();

        List<GiftcardAccountItemPO> giftcardAccountItemList = getGiftCardAccountItemPoList(userId,companyId,null,null);
        if(Collections3.isEmpty(giftcardAccountItemList)){
            return giftCardRechargeRecordsOutputDtoList;
        }

        List<Long> giftCardIds = Collections3.extractToList(giftcardAccountItemList,"giftcardId");
        // userId, status and isTurnover are null here, so getGiftcardList filters by the collected
        // card ids and the optional bind-time floor only, with no buyer or binder condition.
        List<GiftcardPO> giftcardList = getGiftcardList(companyId, giftCardIds, rechargeRecordsDate, null, null, null);
        if(Collections3.isEmpty(giftcardList)){
            return giftCardRechargeRecordsOutputDtoList;
        }

        // The map is keyed by card id, so each account item finds its card in constant time. Items
        // whose card was filtered out by the date are skipped below.
        Map<Long,GiftcardPO> giftcardMap = Collections3.extractToMap(giftcardList,"id");

        GiftCardBaseInfoOutputDTO dto;
        for (GiftcardAccountItemPO po : giftcardAccountItemList) {
            dto = new GiftCardBaseInfoOutputDTO();
            if(!Collections3.isEmpty(giftcardMap) && giftcardMap.containsKey(po.getGiftcardId())){
                if(giftcardMap.get(po.getGiftcardId()).getBindTime() != null){
                    // The account item fields (balance, dates, theme id) are copied first; bind
                    // time and theme title then come from the card row, because account items do
                    // not carry them.
                    BeanMapper.copy(po,dto);
                    dto.setBindTime(giftcardMap.get(po.getGiftcardId()).getBindTime());
                    dto.setThemeTitle(giftcardMap.get(po.getGiftcardId()).getThemeTitle());
                    dto.setAvailable(true);
                    giftCardRechargeRecordsOutputDtoList.add(dto);
                }
            }
        }

        sortByTime(giftCardRechargeRecordsOutputDtoList);
        return giftCardRechargeRecordsOutputDtoList;
    }


    /**
     * Lists the cards usable at checkout, without setting merchant product ids on unrestricted
     * cards. type "flag" loads only effective account items that have started, have not ended and
     * hold a positive balance. Cards are grouped by theme. A theme without a limiting config
     * contributes all its cards. A limited theme contributes all its cards when it has no rule
     * rows, and otherwise only cards that pass buildHasRuleGiftCardBaseInfoList.
     */
    public GiftCardListOutputDTO getAvailableGiftCardsList(CommonInputDTO<GiftCardList4SettleInputDTO> inputDTO) {
        Long companyId = inputDTO.getCompanyId();
        Long userId = inputDTO.getData().getUserId();
        List<Long> mpIds = inputDTO.getData().getMpIdList();
        Integer areaCode = inputDTO.getData().getAreaCode();
        List<Long> merchantIdList = inputDTO.getData().getMerchantIdList();
        List<GiftCardBaseInfoOutputDTO> giftCardList = new ArrayList<>();
        GiftCardListOutputDTO giftCardListOutputDTO = new GiftCardListOutputDTO();
        BigDecimal account = BigDecimal.ZERO;
        List<GiftCardBaseInfoOutputDTO> baseInfoList = buildGiftCardList(userId,companyId,"flag");
        // The totals are preset to zero so every early return still carries a zero account and
        // zero availableAccount.
        giftCardListOutputDTO.setAccount(account);
        giftCardListOutputDTO.setAvailableAccount(account);
        if(Collections3.isEmpty(baseInfoList)){
            return giftCardListOutputDTO;
        }
        Map<Long,List<GiftCardBaseInfoOutputDTO>> themeIdAndGiftCardMap = Collections3.partitionByProperty(baseInfoList,"giftcardThemeId");
        List<Long> giftCardThemeIdList = Collections3.extractToList(baseInfoList,"giftcardThemeId");
        if(Collections3.isEmpty(giftCardThemeIdList)){
            return giftCardListOutputDTO;
        }

        List<MktUseRuleConfigPO> mktUseRuleConfigList = getMktUseRuleConfigPoList(giftCardThemeIdList,companyId);
        // With no config rows at all, nothing is returned. A theme with no config row never
        // appears in themeAndMktUseRuleConfMap below, so its cards are left out too.
        if(Collections3.isEmpty(mktUseRuleConfigList)){
            return giftCardListOutputDTO;
        }

        List<Long> hasRuleThemeIdList = new ArrayList<>();
        //所有不限定使用规则的有效礼金卡
        Map<Long,List<MktUseRuleConfigPO>> themeAndMktUseRuleConfMap = Collections3.partitionByProperty(mktUseRuleConfigList,"themeRef");
        for(Map.Entry<Long,List<MktUseRuleConfigPO>> map : themeAndMktUseRuleConfMap.entrySet()){
            boolean flag = true;
            for(MktUseRuleConfigPO ruleConfigPo : map.getValue()){
                // One config with limitType 1 is enough to treat the whole theme as rule-limited.
                // The break stops scanning that theme's remaining configs.
                if(ruleConfigPo.getLimitType() != null && ruleConfigPo.getLimitType().equals(1)){
                    flag = false;
                    hasRuleThemeIdList.add(map.getKey());
                    break;
                }
            }

            if(flag){
                // Config rows were selected by the themes of the loaded cards, so each themeRef
                // here keys a group in themeIdAndGiftCardMap.
                giftCardList.addAll(themeIdAndGiftCardMap.get(map.getKey()));
            }
        }

        List<MktUseRulePO> mktUseRulePoList = getMktUseRulePoList(hasRuleThemeIdList,companyId);
        // Limited themes that have no use-rule rows at all are treated as unrestricted, and all
        // their cards are added.
        if(Collections3.isEmpty(mktUseRulePoList) && Collections3.isNotEmpty(hasRuleThemeIdList)){
            for(Long themeId : hasRuleThemeIdList){
                giftCardList.addAll(themeIdAndGiftCardMap.get(themeId));
            }
        }

        if(Collections3.isNotEmpty(mktUseRulePoList)){
            List<Long> themeIdList = Collections3.extractToList(mktUseRulePoList, "themeRef");
            // The rule rows' theme ids are narrowed to the limited themes and de-duplicated
            // through a HashSet. With limited themes [5, 7] and rules on theme 5 only, themeIds is
            // [5]. Its size 1 is less than 2, so theme 7's cards are added without checks.
            themeIdList.retainAll(hasRuleThemeIdList);
            List<Long> themeIds = new ArrayList(new HashSet(themeIdList));
            if(themeIds.size() < hasRuleThemeIdList.size()){
                for(Long themeId : hasRuleThemeIdList){
                    if(!themeIds.contains(themeId)){
                        giftCardList.addAll(themeIdAndGiftCardMap.get(themeId));
                    }
                }
            }

            Map<Long,SearchByIdVO> merchantProductInfoMap = Maps.newHashMap();
            if (!Collections3.isEmpty(mpIds)) {
            }

            giftCardList.addAll(buildHasRuleGiftCardBaseInfoList(merchantProductInfoMap, mktUseRulePoList, areaCode,merchantIdList,themeIdAndGiftCardMap));
        }

        // Every collected card is marked available, and its balance goes into both totals, which
        // are therefore always equal here.
        for (GiftCardBaseInfoOutputDTO outputDTO : giftCardList) {
            account = account.add(outputDTO.getCardBalance());
            outputDTO.setAvailable(true);
        }

        giftCardListOutputDTO.setAccount(account);
        giftCardListOutputDTO.setAvailableAccount(account);
        giftCardListOutputDTO.setGiftCardList(sortByTime(giftCardList));
        return giftCardListOutputDTO;
    }

    /**
     * Lists the cards usable for the request's merchant products, attaching those product ids to
     * each card. Unrestricted themes get a copy of the request's mpIds set, one new set per theme,
     * shared by that theme's cards. Limited themes with no rule rows add nothing here.
     * Rule-checked cards are evaluated only when mpIds is non-empty.
     */
    @Override
    public GiftCardListOutputDTO getAvailableGiftCardList(CommonInputDTO<GiftCardList4SettleInputDTO> inputDTO) {
        Long companyId = inputDTO.getCompanyId();
        Long userId = inputDTO.getData().getUserId();
        List<Long> mpIds = inputDTO.getData().getMpIdList();
        boolean isEmptyMp = Collections3.isEmpty(mpIds);
        Integer areaCode = inputDTO.getData().getAreaCode();
        List<Long> merchantIdList = inputDTO.getData().getMerchantIdList();
        List<GiftCardBaseInfoOutputDTO> giftCardList = new ArrayList<>();
        GiftCardListOutputDTO giftCardListOutputDTO = new GiftCardListOutputDTO();
        BigDecimal account = BigDecimal.ZERO;
        giftCardListOutputDTO.setAccount(account);
        giftCardListOutputDTO.setAvailableAccount(account);
        List<GiftCardBaseInfoOutputDTO> baseInfoList = buildGiftCardList(userId,companyId,"flag");
        if(Collections3.isEmpty(baseInfoList)){
            return giftCardListOutputDTO;
        }
        Map<Long,List<GiftCardBaseInfoOutputDTO>> themeIdAndGiftCardMap = Collections3.partitionByProperty(baseInfoList,"giftcardThemeId");
        List<Long> giftCardThemeIdList = Collections3.extractToList(baseInfoList,"giftcardThemeId");
        if(Collections3.isEmpty(giftCardThemeIdList)){
            return giftCardListOutputDTO;
        }

        List<MktUseRuleConfigPO> mktUseRuleConfigList = getMktUseRuleConfigPoList(giftCardThemeIdList,companyId);
        if(Collections3.isEmpty(mktUseRuleConfigList)){
            return giftCardListOutputDTO;
        }
        List<Long> hasRuleThemeIdList = new ArrayList<>();
        //所有不限定使用规则的有效礼金卡
        Map<Long,List<MktUseRuleConfigPO>> themeAndMktUseRuleConfMap = Collections3.partitionByProperty(mktUseRuleConfigList,"themeRef");
        for(Map.Entry<Long,List<MktUseRuleConfigPO>> map : themeAndMktUseRuleConfMap.entrySet()){
            boolean flag = true;
            for(MktUseRuleConfigPO ruleConfigPo : map.getValue()){
                if(ruleConfigPo.getLimitType() != null && ruleConfigPo.getLimitType().equals(1)){
                    flag = false;
                    hasRuleThemeIdList.add(map.getKey());
                    break;
                }
            }
            if(flag){
                List<GiftCardBaseInfoOutputDTO>  giftcards = themeIdAndGiftCardMap.get(map.getKey());
                // A null mpIds becomes an empty set, so cards always carry a non-null mpIds that
                // processGiftcard can later extend.
                Set<Long> mpIdSet = mpIds == null ? new HashSet<Long>() : new HashSet<>(mpIds);
                for(GiftCardBaseInfoOutputDTO card : giftcards){
                    card.setMpIds(mpIdSet);
                }
                giftCardList.addAll(giftcards);
            }

        }

        // An empty hasRuleThemeIdList returns an empty list at once without querying, so the rule
        // branch is skipped.
        List<MktUseRulePO> mktUseRulePoList = getMktUseRulePoList(hasRuleThemeIdList,companyId);
        if(Collections3.isNotEmpty(mktUseRulePoList)){
            Map<Long,SearchByIdVO> merchantProductInfoMap = new HashMap<>();
            if (!isEmptyMp) {
                // A failure while matching rules is logged with the product ids and swallowed, so
                // the unrestricted cards are still returned.
                try {
                    giftCardList.addAll(buildHasRuleGiftCardBaseInfoList(merchantProductInfoMap, mktUseRulePoList, areaCode,merchantIdList,themeIdAndGiftCardMap));
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    logger.error("搜索接口查询商品信息失败. mpIds={}", JSON.toJSONString(mpIds), e);
                }
            }
        }

        // Balances are summed for every card either way. With no mpIds in the request, all cards
        // are still listed and counted but flagged unavailable; with any mpIds, all are flagged
        // available.
        for (GiftCardBaseInfoOutputDTO outputDTO : giftCardList) {
            account = account.add(outputDTO.getCardBalance());
            if(isEmptyMp){
                outputDTO.setAvailable(false);
            }else{
                outputDTO.setAvailable(true);
            }
        }

        giftCardListOutputDTO.setAccount(account);
        giftCardListOutputDTO.setAvailableAccount(account);
        giftCardListOutputDTO.setGiftCardList(sortByTime(giftCardList));
        return giftCardListOutputDTO;
    }

    /**
     * Pages the consumption turnover of one card for one user, mapping each row to its balance
     * change, card id, time and order code. The page comes from a custom DAO query with an offset,
     * and the total from a separate count.
     */
    @Override
    public PageResultVO<GiftCardConsumerOutputDTO> queryGiftCardConsumerDetailById(
            CommonInputDTO<GiftCardInfoInputDTO> inputDTO) {
        PageResultVO<GiftCardConsumerOutputDTO> result = new PageResultVO<>();
        GiftCardInfoInputDTO input = inputDTO.getData();
        List<GiftcardTurnoverPO> giftcardTurnoverList = Lists.newArrayList();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("companyId", SystemContext.getCompanyId());
        paramMap.put("userId", input.getUserId());
        paramMap.put("giftCardId", input.getGiftCardId());
        // Pages are 1-based: page 3 with 10 items per page gives start (3-1)*10 = 20, count 10.
        paramMap.put("start", (input.getCurrentPage() - 1) * input.getItemsPerPage());
        paramMap.put("count", input.getItemsPerPage());
        giftcardTurnoverList = giftcardTurnoverDAO.queryGiftcardTurnoverConsumerDetail(paramMap);
        // An empty page, including one past the last page, returns total 0 without running the
        // count query.
        if (CollectionUtils.isEmpty(giftcardTurnoverList)) {
            result.setTotal(0);
            return result;
        }
        List<GiftCardConsumerOutputDTO> consumerList = Lists.newArrayList();
        for (GiftcardTurnoverPO turnover : giftcardTurnoverList) {
            GiftCardConsumerOutputDTO consumer = new GiftCardConsumerOutputDTO();
            consumer.setBalanceChange(turnover.getBalanceChange());
            consumer.setGiftCardId(turnover.getGiftcardId());
            consumer.setTransactionTime(turnover.getTransactionTime());
            consumer.setOrderCode(turnover.getOrderCode());
            consumerList.add(consumer);
        }

        GiftcardTurnoverPOExample example = new GiftcardTurnoverPOExample();
        GiftcardTurnoverPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(inputDTO.getCompanyId());
        criteria.andUserIdEqualTo(input.getUserId());
        criteria.andGiftcardIdEqualTo(input.getGiftCardId());
        Integer totalcount = 0;
        totalcount = giftcardTurnoverDAO.countByExample(example);
        result.setListObj(consumerList);
        result.setTotal(totalcount);

        return result;
    }

    /**
     * Checks limited themes' cards against their use rules and returns the cards that match at
     * least one rule. It first builds lookup maps from the merchant products, keyed by merchant,
     * category, brand, product and merchant product id. Then, for each theme with rules, it
     * evaluates each ruleType group and merges matches through processGiftcard, so a card matched
     * by several rules appears once with the union of its product ids.
     */
    private List<GiftCardBaseInfoOutputDTO> buildHasRuleGiftCardBaseInfoList(Map<Long,SearchByIdVO> merchantProductInfoMap,List<MktUseRulePO> mktUseRulePoList, Integer areaCode,List<Long> merchantIdList,Map<Long,List<GiftCardBaseInfoOutputDTO>> themeIdAndGiftCardMap ){
        List<GiftCardBaseInfoOutputDTO> infoOutputDtoList = new ArrayList<GiftCardBaseInfoOutputDTO>();

        Collection<SearchByIdVO> merchantProductList = new ArrayList<>();
        List<Long> allMpIdList = Lists.newArrayList();
        if(!Collections3.isEmpty(merchantProductInfoMap)){
            allMpIdList.addAll(merchantProductInfoMap.keySet());
            merchantProductList = merchantProductInfoMap.values();
        }
        List<SearchByIdVO> mpInfo = new ArrayList<>(merchantProductInfoMap.values());
        List<Long> categoryIdList = Collections3.extractToList(mpInfo,"categoryId");
        Map<Long,List<SearchByIdVO>> mpInfoMap = Collections3.partitionByProperty(mpInfo,"categoryId");
        Map<Long,List<MktUseRulePO>> themeRefAndMktUseRuleMap = Collections3.partitionByProperty(mktUseRulePoList,"themeRef");
        // These start as immutable empty placeholders and are replaced only when products exist.
        // getAllMerchantProducts treats an empty map as "no products", so the empty placeholders
        // yield no matches.
        Map<Long, List<SearchByIdVO>> merchantIdMap = Collections.EMPTY_MAP;
        Map<Long, List<SearchByIdVO>> mpIdMap = Collections.EMPTY_MAP;
        List<Long> brandIdList = Collections.emptyList();
        Map<Long, List<SearchByIdVO>> brandIdMap = Collections.EMPTY_MAP;
        List<Long> productIdList = Collections.emptyList();
        Map<Long, List<SearchByIdVO>> productIdMap = Collections.EMPTY_MAP;
        if(Collections3.isNotEmpty(merchantProductList)){
            merchantIdMap = Collections3.partitionByProperty(merchantProductList,"merchantId");
            brandIdList = Collections3.extractToList(merchantProductList,"brandId");
            brandIdMap = Collections3.partitionByProperty(merchantProductList,"brandId");
            productIdList = Collections3.extractToList(merchantProductList,"productId");
            productIdMap = Collections3.partitionByProperty(merchantProductList,"productId");
            mpIdMap = Collections3.partitionByProperty(merchantProductList,"id");
        }

        // The area lookup runs at most once per call: the province code is cached across themes
        // after the first area rule is met.
        Integer provinceCode = null;
        for(Map.Entry<Long,List<GiftCardBaseInfoOutputDTO>> entry : themeIdAndGiftCardMap.entrySet()){
            if(!themeRefAndMktUseRuleMap.containsKey(entry.getKey())){
                continue;
            }
            List<MktUseRulePO> mktUseRulePos = themeRefAndMktUseRuleMap.get(entry.getKey());
            // A theme's rules are split by ruleType. Rules of the same type form one allow-list
            // (limitRefList), so matching any of its ids is enough for that type.
            Map<Integer,List<MktUseRulePO>> ruleTypeAndMktUseRuleMap = Collections3.partitionByProperty(mktUseRulePos,"ruleType");
            for(Integer ruleType : ruleTypeAndMktUseRuleMap.keySet()){
                List<MktUseRulePO> mktUserList = ruleTypeAndMktUseRuleMap.get(ruleType);
                List<Long> limitRefList = Collections3.extractToList(mktUserList,"limitRef");
                if(Collections3.isEmpty(mktUserList) || Collections3.isEmpty(limitRefList)){
                    continue;
                }

                if(ruleType.equals(0)){
                    //省份判断
                    if(provinceCode == null){
                        Area area = oscAreaManager.getAreaByCodeAndLevel(areaCode);
                        if(area != null){
                            provinceCode = area.getCode();
                        }

                    }

                    // limitRef values are Longs, so the Integer code is widened before contains;
                    // an Integer would never equal a Long in the list. Example: limitRefs [11, 12]
                    // and a resolved code 11 match.
                    if(provinceCode != null && limitRefList.contains(provinceCode.longValue())){
                        processGiftcard(infoOutputDtoList,entry.getValue(),merchantProductList);
                    }
                }else if(ruleType.equals(1)){
                    //商家判断
                    List<Long> merchantIds= new ArrayList(merchantIdList);
                    merchantIds.retainAll(limitRefList);
                    if (merchantIds.size() > 0) {
                        // The products passed on are those of the matching merchants, so the cards
                        // carry only those products' ids.
                        processGiftcard(infoOutputDtoList,entry.getValue(),getAllMerchantProducts(merchantIdMap, merchantIds));
                    }
                }else if(ruleType.equals(2)){
                    //类目判断
                    List<Long> categoryIds= new ArrayList(categoryIdList);
                    categoryIds.retainAll(limitRefList);
                    if (categoryIds.size() > 0) {
                        // Matching categories are turned back into product rows through
                        // buildCanUseMerchantProductList.
                        processGiftcard(infoOutputDtoList,entry.getValue(),buildCanUseMerchantProductList(mpIdMap, categoryIds, mpInfoMap));
                    }

                }else if(ruleType.equals(3)){
                   //品牌判断
                    List<Long> brandIds= new ArrayList(brandIdList);
                    brandIds.retainAll(limitRefList);
                    if (brandIds.size() > 0) {
                        processGiftcard(infoOutputDtoList, entry.getValue(), getAllMerchantProducts(brandIdMap, brandIds));
                    }
                }else if(ruleType.equals(4)){
                    //products
                    List<Long> productIds = new ArrayList(productIdList);
                    // Each dimension follows the same pattern: copy the known ids, keep those
                    // listed in the rule, and pass the products under the kept keys to
                    // processGiftcard.
                    productIds.retainAll(limitRefList);
                    if (productIdList.size() > 0) {
                        processGiftcard(infoOutputDtoList, entry.getValue(), getAllMerchantProducts(productIdMap, productIds));
                    }
                }else if(ruleType.equals(5)){
                    //mpids
                    List<Long> allMpIds = new ArrayList(allMpIdList);
                    allMpIds.retainAll(limitRefList);
                    if (allMpIdList.size() > 0) {
                        processGiftcard(infoOutputDtoList, entry.getValue(), getAllMerchantProducts(mpIdMap, allMpIds));
                    }
                }

            }
        }
        return infoOutputDtoList;
    }

    /**
     * Collects the products in the given categories. Category ids are de-duplicated first. Each
     * product found in mpInfoMap for a category is then looked up by its id in mpIdMap, and the
     * rows found there are added. Categories with no products are skipped.
     */
    private List<SearchByIdVO> buildCanUseMerchantProductList(Map<Long, List<SearchByIdVO>> mpIdMap,
            List<Long> categoryIdList, Map<Long, List<SearchByIdVO>> mpInfoMap) {
        List<SearchByIdVO> mpList = Lists.newArrayList();
        Set<Long> categoryIdSet = Sets.newHashSet();
        categoryIdSet.addAll(categoryIdList);
        for(Long categoryId : categoryIdSet) {
            if (!mpInfoMap.containsKey(categoryId)) {
                continue;
            }
            List<SearchByIdVO> mpInfoList = mpInfoMap.get(categoryId);
            if (Collections3.isEmpty(mpInfoList)) {
                continue;
            }
            for (SearchByIdVO mpInfo : mpInfoList) {
                if (mpIdMap.containsKey(mpInfo.getId()) && Collections3.isNotEmpty(mpIdMap.get(mpInfo.getId()))) {
                    mpList.addAll(mpIdMap.get(mpInfo.getId()));
                }
            }

        }
       return mpList;

    }

    /**
     * Returns the union of the product lists stored under the given keys, in key order. Missing
     * keys and null lists are skipped, and an empty map or key list gives an empty list.
     */
    private List<SearchByIdVO> getAllMerchantProducts(Map<Long, List<SearchByIdVO>> allMps, Collection<Long> keys) {
        List<SearchByIdVO> mps = new ArrayList<>();
        if(MapUtils.isEmpty(allMps) || Collections3.isEmpty(keys)){
            return mps;
        }

        for (Long key : keys) {
            if(allMps.containsKey(key) && allMps.get(key) != null){
                mps.addAll(allMps.get(key));
            }
        }

        return mps;
    }

    /**
     * Adds the given cards to infoOutputDtoList, attaching the ids of mps. A card already present
     * (by equals) has these ids added to its existing set instead of being added again. The list
     * is changed in place, and callers rely on that rather than on the return value. Null cards
     * and empty inputs leave the list unchanged.
     */
    private List<GiftCardBaseInfoOutputDTO> processGiftcard(List<GiftCardBaseInfoOutputDTO> infoOutputDtoList, List<GiftCardBaseInfoOutputDTO> giftcards,Collection<SearchByIdVO> mps){
        if(infoOutputDtoList == null){
            infoOutputDtoList = Lists.newArrayList();
        }

        if(Collections3.isEmpty(giftcards) || Collections3.isEmpty(mps)){
            return infoOutputDtoList;
        }

        // The ids are taken from the products' id property. If none can be taken, no card is
        // added.
        List<Long> mpIds = Collections3.extractToList(mps,"id");
        if(Collections3.isEmpty(mpIds)){
            return infoOutputDtoList;
        }
        Set<Long> mpIdSet = new HashSet<>(mpIds);
        for(GiftCardBaseInfoOutputDTO card : giftcards){
            if(null == card){
                continue;
            }
            if(infoOutputDtoList.contains(card)){
                for(GiftCardBaseInfoOutputDTO cardInfo:infoOutputDtoList){
                    if(card.equals(cardInfo)){
                        cardInfo.getMpIds().addAll(mpIds);
                    }
                }
            }else{
                card.setMpIds(mpIdSet);
                infoOutputDtoList.add(card);
           }

        }
        return infoOutputDtoList;
    }

    /**
     * Loads the use rules (refType 1) for the given themes within the company. An empty theme list
     * returns an immutable empty list before any query, so callers never run an IN query with no
     * values.
     */
    private List<MktUseRulePO> getMktUseRulePoList(List<Long> hasRuleThemeIdList,Long companyId){
        List<MktUseRulePO> mktUseRulePoList = Collections.emptyList();
        MktUseRulePOExample example = new MktUseRulePOExample();
        MktUseRulePOExample.Criteria criteria = example.createCriteria();
        if(Collections3.isEmpty(hasRuleThemeIdList)){
            return mktUseRulePoList;
        }
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andThemeRefIn(hasRuleThemeIdList);
        criteria.andRefTypeEqualTo(1);
        mktUseRulePoList = mktUseRuleDaoRead.selectByExample(example);
        return mktUseRulePoList;
    }

    /**
     * Loads the use-rule configs (refType 1) for the given themes. No empty check is made here:
     * both callers return early when the theme id list is empty.
     */
    private List<MktUseRuleConfigPO> getMktUseRuleConfigPoList(List<Long> giftCardThemeIdList, Long companyId) {
        MktUseRuleConfigPOExample example = new MktUseRuleConfigPOExample();
        MktUseRuleConfigPOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andThemeRefIn(giftCardThemeIdList);
        criteria.andRefTypeEqualTo(1);
        List<MktUseRuleConfigPO> mktUseRuleConfigPoList = Collections.emptyList();
        mktUseRuleConfigPoList = mktUseRuleConfigDaoRead.selectByExample(example);
        return mktUseRuleConfigPoList;
    }

    /**
     * Loads one user's account items in the company, in one of two modes. With startDate set, it
     * keeps effective items that started by startDate, end at or after date, and have a balance
     * above zero; buildGiftCardList passes the current time for both, meaning "usable now".
     * Without startDate, it keeps effective or expired items with no date or balance filter, and
     * date is ignored.
     */
    private List<GiftcardAccountItemPO> getGiftCardAccountItemPoList(Long userId,Long companyId,Date date,Date startDate) {
        GiftcardAccountItemPOExample example = new GiftcardAccountItemPOExample();
        GiftcardAccountItemPOExample.Criteria criteria = example.createCriteria();
        criteria.andUserIdEqualTo(userId);
        criteria.andCompanyIdEqualTo(companyId);
        if(startDate != null){
            criteria.andStatusEqualTo(GiftcardConstant.GIFTCARD_STATUS_EFFECTIVE);
            criteria.andEffStartDateLessThanOrEqualTo(startDate);
            criteria.andEffEndDateGreaterThanOrEqualTo(date);
            criteria.andCardBalanceGreaterThan(new BigDecimal(0));
        }else{
            criteria.andStatusIn(Arrays.asList(new Integer[]{GiftcardConstant.GIFTCARD_STATUS_EFFECTIVE,GiftcardConstant.GIFTCARD_STATUS_EXPIRED}));
        }
        List<GiftcardAccountItemPO> giftcardList = Lists.newArrayList();
        giftcardList = giftcardAccountItemDAO.selectByExample(example);
        return giftcardList;
    }
    
    /**
     * Builds an account item query from whichever filters are set. An empty giftcardIds list is
     * ignored like null, while an empty ids list is still applied. Limits are set only when both
     * currentPage and itemsPerPage are non-zero.
     */
    private PageResultVO<GiftcardAccountItemPO> getGiftCardAccountItemPoPage(GiftCardAccountItemInputDTO inputDTO, boolean needList, boolean needTotal) {
    	PageResultVO<GiftcardAccountItemPO> result = new PageResultVO<GiftcardAccountItemPO>();
    	GiftcardAccountItemPOExample example = new GiftcardAccountItemPOExample();
    	GiftcardAccountItemPOExample.Criteria criteria = example.createCriteria();
    		
    	if(inputDTO != null){
            if(inputDTO.getCompanyId() != null){
            	criteria.andCompanyIdEqualTo(inputDTO.getCompanyId());
            }
            if(inputDTO.getIds() != null){
            	criteria.andIdIn(inputDTO.getIds());
            }
            if(inputDTO.getGiftcardIds() != null && !inputDTO.getGiftcardIds().isEmpty()){
            	criteria.andGiftcardIdIn(inputDTO.getGiftcardIds());
            }
            if(inputDTO.getGiftcardThemeId() != null){
            	criteria.andGiftcardThemeIdEqualTo(inputDTO.getGiftcardThemeId());
            }
            if(inputDTO.getUserId() != null){
            	criteria.andUserIdEqualTo(inputDTO.getUserId());
            }
	        if(inputDTO.getCurrentPage() != 0 && inputDTO.getItemsPerPage() != 0){
	        	example.setLimitClauseStart(Long.valueOf(inputDTO.initLimitStart()));
	        	example.setLimitClauseCount(Long.valueOf(inputDTO.getItemsPerPage()));
	        }
        }
    	
    	// The count runs first so that, when both are wanted, the list query is skipped when the
    	// total is 0. With needTotal false, total stays unset and the list query always runs.
    	if(needTotal){
            int total = giftcardAccountItemDAO.countByExample(example);
            result.setTotal(total);
        }
    	
    	if(needList && (!needTotal || result.getTotal() > 0)){
    		List<GiftcardAccountItemPO> list = giftcardAccountItemDAO.selectByExample(example);
        	result.setListObj(list);
        }
    	return result;
	}
    
    /**
     * Builds a card query from the optional company, ids, order code, card type and theme filters.
     * Unlike the account item version, the list and the count run independently, and a zero total
     * does not skip the list.
     */
    private PageResultVO<GiftcardPO> getGiftCardPoPage(GiftCardInputDTO inputDTO, boolean needList, boolean needTotal) {
    	PageResultVO<GiftcardPO> result = new PageResultVO<GiftcardPO>();
    	GiftcardPOExample example = new GiftcardPOExample();
    	GiftcardPOExample.Criteria criteria = example.createCriteria();
    		
    	if(inputDTO != null){
            if(inputDTO.getCompanyId() != null){
            	criteria.andCompanyIdEqualTo(inputDTO.getCompanyId());
            }
            if(inputDTO.getIds() != null){
            	criteria.andIdIn(inputDTO.getIds());
            }
            if(inputDTO.getOrderCode() != null){
            	criteria.andOrderCodeEqualTo(inputDTO.getOrderCode());
            }
            if(inputDTO.getCardType() != null){
            	criteria.andCardTypeEqualTo(inputDTO.getCardType());
            }
            if(inputDTO.getGiftcardThemeId() != null){
            	criteria.andGiftcardThemeIdEqualTo(inputDTO.getGiftcardThemeId());
            }
	        if(inputDTO.getCurrentPage() != 0 && inputDTO.getItemsPerPage() != 0){
	        	example.setLimitClauseStart(Long.valueOf(inputDTO.initLimitStart()));
	        	example.setLimitClauseCount(Long.valueOf(inputDTO.getItemsPerPage()));
	        }
        }
    	
    	if(needList){
    		List<GiftcardPO> list = giftcardDAO.selectByExample(example);
    		result.setListObj(list);
    	}
    	
    	if(needTotal){
            int total = giftcardDAO.countByExample(example);
            result.setTotal(total);
        }
    	
    	return result;
	}

	/**
	 * A null status is not awaiting binding. Only status 0 is, which lets callers pass a missing
	 * status safely.
	 */
	private boolean isAwaitingBinding(Integer status) {
		return status == null ? false : status == 0;
	}

    /**
     * Loads card rows by id and/or owner. It returns an empty list when neither is given, and also
     * when the query throws (the error is logged). The owner column depends on the mode: buyer for
     * awaiting-binding cards, binder for own cards (isTurnover 0), and buyer again for transferred
     * cards.
     */
    private List<GiftcardPO> getGiftcardList(Long companyId, List<Long> giftCardIds, Date rechargeRecordsDate, Long userId, Integer status, Integer isTurnover){
        List<GiftcardPO> giftcardList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(giftCardIds) && userId == null) {
            logger.error("giftCardIds and userId are empty for getGiftcardList");
            return giftcardList;
        }
        GiftcardPOExample example = new GiftcardPOExample();

        GiftcardPOExample.Criteria criteria = example.createCriteria();

        if (CollectionUtils.isNotEmpty(giftCardIds)) { // giftCardIds is not empty
            criteria.andIdIn(giftCardIds);
        }

		// Example: status 0 and user 9 give buyerId 9, status 0 and isTurnover 0, which are the
		// cards user 9 bought but nobody has bound yet.
		if (isAwaitingBinding(status) && userId != null) {
			criteria.andBuyerIdEqualTo(userId);
		} else {
			if (userId != null) {
				// A null isTurnover with a user set falls through to the buyer condition, the same
				// as a transfer query.
				if (isTurnover != null && isTurnover == 0) {
					criteria.andBindIdEqualTo(userId);
				} else {
					// 转赠的礼金卡
					criteria.andBuyerIdEqualTo(userId);
				}
			}
		}

		// An awaiting-binding query always excludes transferred cards. A non-zero isTurnover is
		// only logged, not applied.
		if (isAwaitingBinding(status)) {
			criteria.andStatusEqualTo(0);
			criteria.andIsTurnoverEqualTo(0);
			if (isTurnover != null && isTurnover != 0) {
				logger.error("invalid isTurnover {} for query status {} to getGiftcardList", isTurnover, status);
			}
		} else {
			// 查询转赠
			if (isTurnover != null && isTurnover == 1) {
				// 获取绑定人不是自己的转赠礼金券
				if (userId != null) {
					criteria.andBindIdNotEqualTo(userId);
				}
				criteria.andIsTurnoverEqualTo(1);
			}
		}

        if (rechargeRecordsDate != null) {
            criteria.andBindTimeGreaterThanOrEqualTo(rechargeRecordsDate);
        }
        try {
            giftcardList = giftcardDAO.selectByExample(example);	
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(this.getClass()).error("查询用户礼金卡绑定时间异常：", e);
		}
        return giftcardList;
    }

    /**
     * Uses the default mode: no status filter and own, non-transferred cards.
     */
    private List<GiftCardBaseInfoOutputDTO> buildGiftCardList(Long userId,Long companyId,String type){
    	return buildGiftCardList(userId,companyId,type,null,null);
    }
    
    /**
     * Builds card DTOs for a user in one of three modes. For own cards (isTurnover 0, not awaiting
     * binding), account items drive the result and are merged with their card rows. For
     * transferred cards (isTurnover 1), card rows are copied straight across. For awaiting-binding
     * cards, card rows are copied when their theme exists. In the first and third modes, cards
     * whose theme row is missing are dropped.
     */
    private List<GiftCardBaseInfoOutputDTO> buildGiftCardList(Long userId,Long companyId,String type, Integer status, Integer isTurnover){
    	if(isTurnover == null){
    		isTurnover = 0;
    	}
        List<GiftCardBaseInfoOutputDTO> baseInfoList = new ArrayList<>();
        List<GiftcardAccountItemPO> giftcardAccountItemList = Collections.emptyList();
		// Account items are loaded only for the own-cards mode. For transferred or
		// awaiting-binding queries, the list stays empty and getGiftcardList selects by user
		// instead of by card id.
		if (isTurnover == 0 && !isAwaitingBinding(status)) {
			if (type == null) {
				giftcardAccountItemList = getGiftCardAccountItemPoList(userId, companyId, new Date(), null);
			} else {
				giftcardAccountItemList = getGiftCardAccountItemPoList(userId, companyId, new Date(), new Date());
			}

			if (Collections3.isEmpty(giftcardAccountItemList)) {
				return baseInfoList;
			}
		}

        // gift giftCard ids
		List<Long> giftCardIds = Collections3.extractToList(giftcardAccountItemList, "giftcardId");
        List<GiftcardPO> giftcardList = getGiftcardList(companyId,giftCardIds,null,userId,status,isTurnover);
    	
        // The copier maps only properties with the same name and type, with no converter. Fields
        // named differently on the card row are set by copyGiftCardPoToGiftCardBaseInfoOutputDTO.
        BeanCopier bc = BeanCopier.create(GiftcardPO.class, GiftCardBaseInfoOutputDTO.class,false);
        // 查询转赠的礼品券
        if(isTurnover == 1 && CollectionUtils.isNotEmpty(giftcardList)){
            for(GiftcardPO po : giftcardList){
                GiftCardBaseInfoOutputDTO dto = new GiftCardBaseInfoOutputDTO();
                copyGiftCardPoToGiftCardBaseInfoOutputDTO(bc, po, dto);
                baseInfoList.add(dto);
            }
            return baseInfoList;
        }

        Map<Long,GiftcardPO> giftcardMap = null;
        List<Long> themeIdList = null;
        if(Collections3.isNotEmpty(giftcardList)){
            giftcardMap = Collections3.extractToMap(giftcardList,"id");
            themeIdList = Collections3.extractToList(giftcardList,"giftcardThemeId");
        }
        
        // No theme ids means no query and an empty list, which leaves the map null and drops every
        // card in the two loops below.
        List<GiftcardThemePO> themePoList = getGiftcardThemeList(companyId,themeIdList);
        Map<Long,GiftcardThemePO> themeIdAndThemePoMap = null;
        if (Collections3.isNotEmpty(themePoList)) {
			themeIdAndThemePoMap = Collections3.extractToMap(themePoList, "id");
        }

		if (isAwaitingBinding(status)) {
			for (GiftcardPO po : giftcardList) {
				if (!Collections3.isEmpty(themeIdAndThemePoMap) && themeIdAndThemePoMap.containsKey(po.getGiftcardThemeId())) {
					GiftCardBaseInfoOutputDTO dto = new GiftCardBaseInfoOutputDTO();
					copyGiftCardPoToGiftCardBaseInfoOutputDTO(bc, po, dto);
					if (null != themeIdAndThemePoMap && themeIdAndThemePoMap.containsKey(po.getGiftcardThemeId())) {
						dto.setDescribe(themeIdAndThemePoMap.get(po.getGiftcardThemeId()).getDescription());
					}
					baseInfoList.add(dto);
				}

			}
		} else {
			BeanCopier giftcardAccountItemPoBc = BeanCopier.create(GiftcardAccountItemPO.class,
					GiftCardBaseInfoOutputDTO.class, false);
			// Items are visited in database order. The card row is copied in first, then the
			// item's own fields are copied over it, so the balance comes from the account item,
			// not the face amount.
			for (GiftcardAccountItemPO po : giftcardAccountItemList) {
				if (!Collections3.isEmpty(themeIdAndThemePoMap)
						&& themeIdAndThemePoMap.containsKey(po.getGiftcardThemeId())) {
					GiftCardBaseInfoOutputDTO dto = new GiftCardBaseInfoOutputDTO();
					dto.setAvailable(true);
					if (!Collections3.isEmpty(giftcardMap) && giftcardMap.containsKey(po.getGiftcardId())) {
						if (giftcardMap.get(po.getGiftcardId()).getBindTime() != null) {
							GiftcardPO giftcardPo = giftcardMap.get(po.getGiftcardId());
							copyGiftCardPoToGiftCardBaseInfoOutputDTO(bc, giftcardPo, dto);
							if (null != themeIdAndThemePoMap
									&& themeIdAndThemePoMap.containsKey(giftcardPo.getGiftcardThemeId())) {
								dto.setDescribe(themeIdAndThemePoMap.get(giftcardPo.getGiftcardThemeId()).getDescription());
							}
						}
					}
					// These lines overwrite the item's dates with the card's start and end time
					// before the final copy, so the DTO ends up with the card's dates. If the card
					// was not found or is unbound, both dates become null. queryMyGiftCardList
					// then treats such a card as inactive. The item PO is changed in place.
					po.setEffEndDate(dto.getEffEndDate());
					po.setEffStartDate(dto.getEffStartDate());
					giftcardAccountItemPoBc.copy(po, dto, null);
					baseInfoList.add(dto);
				}

			}
		}
        return baseInfoList;
    }
    
    /**
     * Copies a card row into the DTO, mapping differently named fields explicitly: id to
     * giftcardId, cardCode to giftcardNo, startTime and endTime to the effective dates. The
     * balance is preset to the face amount and the card is marked available; account-item paths
     * overwrite the balance later.
     */
    private void copyGiftCardPoToGiftCardBaseInfoOutputDTO(BeanCopier bc, GiftcardPO po, GiftCardBaseInfoOutputDTO dto) {
    	bc.copy(po, dto, null);
        dto.setGiftcardId(po.getId());
        dto.setIsTurnover(po.getIsTurnover());
        dto.setGiftcardThemeId(po.getGiftcardThemeId());
        dto.setGiftcardNo(po.getCardCode());
        dto.setCardAmount(po.getCardAmount());
        dto.setCardBalance(po.getCardAmount());
        dto.setBindTime(po.getBindTime());
        dto.setBindId(po.getBindId());
        dto.setEffStartDate(po.getStartTime());
        dto.setEffEndDate(po.getEndTime());
        dto.setStatus(po.getStatus());
        dto.setThemeTitle(po.getThemeTitle());
        dto.setAvailable(true);
    }

    /**
     * Loads the company's themes for the given ids. An empty id list or a failed query gives an
     * empty list, and the failure is logged with the ids.
     */
    private List<GiftcardThemePO> getGiftcardThemeList(Long companyId, List<Long> themeIdList) {
        List<GiftcardThemePO> themePoList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(themeIdList)) {
            return themePoList;
        }
        GiftcardThemePOExample example = new GiftcardThemePOExample();
        GiftcardThemePOExample.Criteria criteria = example.createCriteria();
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andIdIn(themeIdList);
        try {
        	themePoList = giftcardThemeDAO.selectByExample(example);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(this.getClass()).error("查询礼金卡主题信息异常,themeIdList={}", JSON.toJSONString(themeIdList), e);
		}
        return themePoList;
    }

    /**
      * @Description: 礼金卡按照绑定时间倒序排序
      * @Param: [baseInfoList]
      * @Return: java.util.List<com.calvatro.basics.giftcard.model.dto.output.GiftCardBaseInfoOutputDTO>
      */
    private static List<GiftCardBaseInfoOutputDTO> sortByTime(List<GiftCardBaseInfoOutputDTO> baseInfoList){
        // Sorts the given list in place and returns the same instance, so callers may ignore the
        // return value.
        Collections.sort(baseInfoList, new Comparator<GiftCardBaseInfoOutputDTO>() {
            @Override
            public int compare(GiftCardBaseInfoOutputDTO giftCard1, GiftCardBaseInfoOutputDTO giftCard2) {
                return sortGiftCard(giftCard1, giftCard2);
            }
        });
        return baseInfoList;
    }

    /**
     * Orders ascending by effective end date, with ties broken by bind time ascending.
     */
    private static List<GiftCardBaseInfoOutputDTO> sortByBindTime(List<GiftCardBaseInfoOutputDTO> baseInfoList){
        Collections.sort(baseInfoList, new Comparator<GiftCardBaseInfoOutputDTO>() {
            @Override
            public int compare(GiftCardBaseInfoOutputDTO giftCard1, GiftCardBaseInfoOutputDTO giftCard2) {
                return sortGiftCardBindTime(giftCard1, giftCard2);
            }
        });
        return baseInfoList;
    }

    /**
     * Compares only bind times and ignores all other fields, so cards with equal bind times keep
     * their relative order (the list sort is stable).
     */
    private static int sortGiftCard(GiftCardBaseInfoOutputDTO giftCard1, GiftCardBaseInfoOutputDTO giftCard2){
        Date bindTime1 = giftCard1.getBindTime();
        Date bindTime2 = giftCard2.getBindTime();
        return timeCompareSortDown(bindTime1,bindTime2);
    }

    private static int sortGiftCardBindTime(GiftCardBaseInfoOutputDTO giftCard1, GiftCardBaseInfoOutputDTO giftCard2) {
        Date endTime1 = giftCard1.getEffEndDate();
        Date endTime2 = giftCard2.getEffEndDate();
        Date bindTime1 = giftCard1.getBindTime();
        Date bindTime2 = giftCard2.getBindTime();
        int result = timeCompareSort(endTime1,endTime2);
        if(result == 0){
            result = timeCompareSort(bindTime1,bindTime2);
        }
        return result;
    }

    /**
     * Gives a descending order with nulls last. Comparing an earlier first date with a later
     * second date returns 1, so the later one sorts first. A null first date returns 1 and a null
     * second date returns -1, which pushes null dates to the end.
     */
    private static int timeCompareSortDown(Date startDate, Date endDate){
        if(startDate == null || endDate == null){
            return startDate == null ? (endDate == null ? 0 : 1) : -1;
        }else{
            if(endDate.after(startDate)){
                return 1;
            }else if(endDate.equals(startDate)){
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Gives an ascending order: an earlier first date returns -1. Whenever either date is null,
     * the result is -1.
     */
    private static int timeCompareSort(Date startDate, Date endDate){
        if(startDate == null || endDate == null){
            return -1;
        }else{
            if(endDate.after(startDate)){
                return -1;
            }else if(endDate.equals(startDate)){
                return 0;
            } else {
                return 1;
            }
        }
    }

	/**
	 * Returns an admin page of card rows. Passwords are masked unless showPwd is true, and cards
	 * in status 1 get their balance from account items. The total and the list both come from
	 * getGiftCardPoPage.
	 */
	@Override
	public PageResultVO<GiftCardInfoDTO> findGiftCardPage(GiftCardInputDTO inputDTO) {
		PageResultVO<GiftCardInfoDTO> pageResult = new PageResultVO<GiftCardInfoDTO>();
		PageResultVO<GiftcardPO> poResult = getGiftCardPoPage(inputDTO, true, true);
		if(poResult != null){
			pageResult.setTotal(poResult.getTotal());
			pageResult.setListObj(convert(poResult.getListObj(), inputDTO.getShowPwd()));
		}
		
		if(!isEmptyResult(pageResult)){
			List<GiftCardInfoDTO> dtoList = pageResult.getListObj();
			List<Long> cardIds = new ArrayList<>();
			for(GiftCardInfoDTO giftCardInfoDTO : dtoList){
				// Only cards in status 1 have their ids collected for the account item lookup.
				if(giftCardInfoDTO.getStatus() != null && giftCardInfoDTO.getStatus() == 1){
					cardIds.add(giftCardInfoDTO.getId());
				}
			}
			
			GiftCardAccountItemInputDTO aiInputDTO = new GiftCardAccountItemInputDTO();
			aiInputDTO.setCompanyId(inputDTO.getCompanyId());
            aiInputDTO.setGiftcardIds(cardIds);
            // useMaxSize sets the paging size for the account item lookup. needTotal is false, so
            // the count is skipped and the list query always runs.
            aiInputDTO.useMaxSize();
            List<GiftcardAccountItemPO> itemList = getGiftCardAccountItemPoPage(aiInputDTO, true, false).getListObj();
            
            if(itemList != null){
            	// Items are keyed by card id, and any page card with a matching item gets its
            	// balance replaced.
            	Map<Long,GiftcardAccountItemPO> itemMap = Collections3.extractToMap(itemList, "giftcardId");
            	if(itemMap != null){
            		for(GiftCardInfoDTO giftCardInfoDTO : dtoList){
            			if(itemMap.get(giftCardInfoDTO.getId()) != null){
                			GiftcardAccountItemPO itemPo = itemMap.get(giftCardInfoDTO.getId());
                			giftCardInfoDTO.setCardBalance(itemPo.getCardBalance());
                		}
                	}
            	}
            }
		}
        return pageResult;
    
	}
	
	/**
	 * Copies card rows into info DTOs. A null list gives null and null rows are skipped. When
	 * showPwd is not true, a password longer than three characters becomes "****" plus its last
	 * four characters: "12345678" becomes "****5678", and a four-character password stays visible
	 * after the stars.
	 */
	private List<GiftCardInfoDTO> convert(List<GiftcardPO> poList, Boolean showPwd) {
		List<GiftCardInfoDTO> dtoList = null;
		if(poList != null){
			dtoList = new ArrayList<GiftCardInfoDTO>();
			for(GiftcardPO po : poList){
				if(po != null){
					GiftCardInfoDTO infoDTO = new GiftCardInfoDTO();
					BeanMapper.copy(po, infoDTO);
					if((showPwd == null || !showPwd) && infoDTO.getCardPasswd() != null && infoDTO.getCardPasswd().length() > 3){
						String pwd = "****" + infoDTO.getCardPasswd().substring(infoDTO.getCardPasswd().length()-4);
						infoDTO.setCardPasswd(pwd);
					}
					dtoList.add(infoDTO);
				}
			}
		}
		return dtoList;
	}

	/**
	 * A page counts as empty when the result, its list or the list's contents are missing, which
	 * guards the balance fill-in step.
	 */
	private boolean isEmptyResult(PageResultVO<?> list) {
		return list == null || list.getListObj() == null || list.getListObj().isEmpty();
	}

    
}

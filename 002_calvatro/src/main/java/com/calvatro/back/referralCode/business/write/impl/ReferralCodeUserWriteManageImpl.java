/*
 * Persists referral codes together with the limit data that governs their use, and reports which
 * users already own a code in a theme. For every incoming code, batchInsertReferralCodeUserWithTx
 * builds three linked rows. These are the code-user row, a limit rule whose limitRef is the code
 * row's id, and a counter row that points at both the rule and the code row. The three lists are
 * then written in that order, with one batch insert each. validateUserCanSendReferralCode is the
 * lookup the generator uses to skip users who already hold an owner code for the theme.
 */
package com.calvatro.back.referralCode.business.write.impl;

import com.calvatro.back.referralCode.business.write.ReferralCodeUserWriteManage;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeUserDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeLimitTypeEnum;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeStatusEnum;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPOExample;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserAddVO;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("referralCodeUserWriteManage")
public class ReferralCodeUserWriteManageImpl implements ReferralCodeUserWriteManage {

    private Logger logger = LogUtils.getLogger(getClass());
    /**
     * Code-user DAO, used both to insert codes and to look up existing owners.
     */
    @Autowired
    private ReferralCodeUserDAO referralCodeUserDAO;
    @Resource(name = "promotionLimitRuleDAO")
    private PromotionLimitRuleDAO promotionLimitRuleDAO;
    @Resource(name = "promotionLimitDAO")
    private PromotionLimitDAO promotionLimitDAO;


    @Override
    public void batchInsertReferralCodeUserWithTx(InputDTO<List<ReferralCodeUserAddVO>> inputDTO) {
        List<ReferralCodeUserAddVO> referralCodeUserList = inputDTO.getData();

        List<ReferralCodeUserPO> referralCodeUserPoList = new ArrayList<>();
        List<PromotionLimitRulePO> promotionLimitRulePoList = new ArrayList<>();
        List<PromotionLimitPO> promotionLimitPoList = new ArrayList<>();

        for (ReferralCodeUserAddVO referralCodeUserAddVO : referralCodeUserList) {
            ReferralCodeUserPO referralCodeUser = new ReferralCodeUserPO();

            // The code row's id is taken first because the rule and counter rows below both
            // reference it through limitRef.
            Long referralCodeUserId = getSeqId();
            referralCodeUser.setId(referralCodeUserId);
            // The generated code fills both the generated and the current code columns, so the two
            // start equal.
            referralCodeUser.setReferralCodeGenerate(referralCodeUserAddVO.getReferralCode());
            referralCodeUser.setReferralCode(referralCodeUserAddVO.getReferralCode());
            referralCodeUser.setReferralCodeThemeId(referralCodeUserAddVO.getReferralCodeThemeId());
            referralCodeUser.setReferralCodeThemeName(referralCodeUserAddVO.getReferralCodeThemeName());
            referralCodeUser.setStartTime(referralCodeUserAddVO.getStartTime());
            referralCodeUser.setEndTime(referralCodeUserAddVO.getEndTime());
            // Every inserted code starts effective, owner-typed and with the normal limit type.
            referralCodeUser.setStatus(ReferralCodeStatusEnum.EFFECTIVE.getCode());
            referralCodeUser.setType(ReferralCodeDict.REFERRAL_CODE_USER_TYPE_OWNER);
            referralCodeUser.setLimitType(ReferralCodeLimitTypeEnum.NORMAL.getCode());
            referralCodeUser.setBindUserId(referralCodeUserAddVO.getBindUserId());
            referralCodeUser.setBindCellNo(referralCodeUserAddVO.getBindCellNo());
            // Company id comes from the input wrapper, not from each VO.
            referralCodeUser.setCompanyId(inputDTO.getCompanyId());

            referralCodeUserPoList.add(referralCodeUser);


            // 对应每个优惠码 有一个限额规则
            PromotionLimitRulePO promotionLimitRulePo = new PromotionLimitRulePO();
            promotionLimitRulePo.setIsDeleted(0);
            // The rule gets its own id so the counter row can point at it through ruleRef.
            Long promotionLimitRuleId = getSeqId();
            promotionLimitRulePo.setId(promotionLimitRuleId);
            // promotionId holds the theme id, tying rule and counter to the theme, while limitRef
            // ties them to this single code.
            promotionLimitRulePo.setPromotionId(referralCodeUserAddVO.getReferralCodeThemeId());
            // The limitType and ruleType written here match those on the counter row below, so
            // rule and counter describe the same limit.
            promotionLimitRulePo.setLimitType(4);
            promotionLimitRulePo.setLimitRef(referralCodeUserId);
            promotionLimitRulePo.setTotalLimit(referralCodeUserAddVO.getTotalLimit());
            // The rule keeps both total and individual limits from the theme; the counter below
            // keeps only the total.
            promotionLimitRulePo.setIndividualLimit(referralCodeUserAddVO.getIndividualLimit());
            promotionLimitRulePo.setRuleType(0);
            promotionLimitRulePoList.add(promotionLimitRulePo);

            // 对应每个优惠码 会关联一份计数表数据
            PromotionLimitPO promotionLimitPo = new PromotionLimitPO();
            promotionLimitPo.setIsDeleted(0);
            promotionLimitPo.setPromotionId(referralCodeUserAddVO.getReferralCodeThemeId());
            promotionLimitPo.setRuleRef(promotionLimitRuleId);
            promotionLimitPo.setTotalLimit(referralCodeUserAddVO.getTotalLimit());
            // Each counter starts with zero sales.
            promotionLimitPo.setSaleCount(0);
            promotionLimitPo.setRuleType(0);
            promotionLimitPo.setLimitType(4);
            promotionLimitPo.setLimitRef(referralCodeUserId);
            promotionLimitPo.setChannelCode("-1");
            promotionLimitPo.setMerchantId(PromotionDict.DEFAULT_MERCHANT_ID);
            promotionLimitPo.setStoreMerchantId(PromotionDict.DEFAULT_STORE_ID);

            promotionLimitPoList.add(promotionLimitPo);
        }

        // 批量插入优惠码数据
        referralCodeUserDAO.batchInsert(referralCodeUserPoList);

        // 批量插入限额规则数据
        promotionLimitRuleDAO.batchInsert(promotionLimitRulePoList);

        // 批量插入计数器数据
        promotionLimitDAO.batchInsert(promotionLimitPoList);
    }

    /**
     * Called twice per code, giving the code row and its rule separate ids; the counter row gets
     * no id here.
     */
    private Long getSeqId() {
        return SEQUtil.getUUID();
    }

    @Override
    public List<ReferralCodeUserPO> validateUserCanSendReferralCode(List<Long> userIds, Long themeId) {
        ReferralCodeUserPOExample referralCodeUserPoExample = new ReferralCodeUserPOExample();
        referralCodeUserPoExample.createCriteria().andBindUserIdIn(userIds).andReferralCodeThemeIdEqualTo(themeId).andTypeEqualTo(ReferralCodeDict.REFERRAL_CODE_USER_TYPE_OWNER);
        return referralCodeUserDAO.selectByExample(referralCodeUserPoExample);
    }
}

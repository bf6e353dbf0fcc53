/*
 * Implements the write side of referral-code promotions: using and returning a code against an
 * order, binding a code to a user, and the create, edit, copy, delete, stop, submit and approve
 * lifecycle of a promotion theme. Use and return mirror each other. Use writes a normal-status
 * record, counts one sale through PromotionLimitWriteStrategy and may flag bindings as over-limit.
 * Return cancels that record, reverses the count with the same theme id and rebate code id, and
 * clears those flags. Bindings are ReferralCodeUserPO rows that share a code string, and
 * total-limit flags are written across every row of a code. Theme status gates the lifecycle, and
 * each theme write keeps its rule row, marketing config rows and share info in step.
 */
package com.calvatro.back.referralCode.business.write.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.application.datasource.Read;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.mkt.common.business.write.manage.MktShareInfoWriteManage;
import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.referralCode.business.AutoGenerateReferralCodeManage;
import com.calvatro.back.referralCode.business.write.ReferralCodeWriteManage;
import com.calvatro.back.referralCode.model.dto.ReferralCodeActivityStatusInputDTO;
import com.calvatro.back.referralCode.model.exception.ReferralCodeActivityManageException;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.common.model.facade.social.dto.ShareCodeOutputDTO;
import com.calvatro.basics.common.model.facade.user.dto.UserIdentityInfoOutputDTO;
import com.calvatro.basics.common.model.vo.ShareVO;
import com.calvatro.basics.coupon.model.vo.ReferralCodeReceiveInputVO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.dao.promotion.PromotionIndividualLimitDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeRecordDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeRuleDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeThemeDAO;
import com.calvatro.basics.dao.referralCode.ReferralCodeUserDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.mkt.model.vo.MktFilterConditionVO;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitWriteStrategy;
import com.calvatro.basics.promotion.model.dict.PromotionLimitEnum;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesCancelInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesInputDto;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionIndividualLimitPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitPO;
import com.calvatro.basics.promotion.model.po.PromotionLimitPOExample;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeActivityDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeActivityResultDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeFavorableAndRebateDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeLimitTypeEnum;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeOrderEnum;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeRuleDict;
import com.calvatro.basics.refferralcode.model.dict.ReferralCodeStatusEnum;
import com.calvatro.basics.refferralcode.model.dto.ReferralCodeActivityInputDTO;
import com.calvatro.basics.refferralcode.model.dto.input.ReferralCodeOrderInputDTO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRecordPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRecordPOExample;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRulePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeRulePOExample;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeThemePOExample;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPO;
import com.calvatro.basics.refferralcode.model.po.ReferralCodeUserPOExample;
import com.calvatro.basics.refferralcode.model.vo.ActivityObjectVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityStopVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityVO;
import com.calvatro.basics.remote.common.PageConfigRemoteService;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("referralCodeWriteManage")
public class ReferralCodeWriteManageImpl implements ReferralCodeWriteManage {
	
    private Logger logger = LogUtils.getLogger(this.getClass());
    @Autowired
    private ReferralCodeThemeDAO referralCodeThemeDAO;
    @Autowired
    private ReferralCodeRuleDAO referralCodeRuleDAO;
    /**
     * Both theme-config managers are injected by bean name. The read side supplies the audience
     * filtering in filterMktUser and the rows cloned by copyReferralCodeActivityWithTx. The write
     * side stores the rows built by convertMktThemeConfig.
     */
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name = "mktThemeConfigReadManage")
    private MktThemeConfigReadManage mktThemeConfigReadManage;
    @Autowired
    private ReferralCodeUserDAO referralCodeUserDAO;
   
    @Autowired
	private MktThemeConfigDAO mktThemeConfigDAO;
    @Autowired
	private MktShareInfoWriteManage mktShareInfoWriteManage;
    /**
     * Keeps the sale counters for referral codes. executeLimit1 adds one sale and
     * returnRefCodeLimit1 reverses one. Both use the theme id, the rebate code id and
     * LIMIT_SCOPE_REFERRALCODE as keys, so the two calls must keep the same keys for counts to
     * balance.
     */
    @Autowired
    private PromotionLimitWriteStrategy promotionLimitWriteStrategy;
    /**
     * Read directly by isTotalLimit1, and its individual counterpart by isIndividualLimit1, to
     * compare saleCount with totalLimit after the strategy has counted a use.
     */
    @Autowired
    private PromotionLimitDAO promotionLimitDAO;
    @Autowired
    PromotionIndividualLimitDAO promotionIndividualLimitDAO;
    
    /**
     * Holds one row per use of a code on an order; in this class a row's status only moves from
     * normal to cancel.
     */
    @Autowired
    private ReferralCodeRecordDAO referralCodeRecordDAO;
	@Autowired
	protected PageConfigRemoteService pageConfigRemoteService;
	
	/**
	 * Resolves a share code to its stored refId JSON when a code is received with type 1.
	 */
	@Resource
	private SocialRemoteService socialRemoteService;
	/**
	 * Supplies the user's mobile number, which receiveReferralCode1WithTx writes to the new
	 * binding's bindCellNo.
	 */
	@Autowired
	private UserRemoteService userRemoteService;

    /**
     * Consumes a referral code for an order and returns a ReferralCodeOrderEnum code. Repeating
     * the use of a code on an order gives HAVING_USED rather than an exception. The order of steps
     * matters: executeLimit1 must count before updateRefCodeStatus1 reads the counters, and the
     * record stores the rebate code id so that returnReferralCode1WithTx can later reverse the
     * same counter.
     */
    @Override
    public Integer useReferralCode1WithTx(CommonInputDTO<ReferralCodeOrderInputDTO> commonInputDTO) {
        ReferralCodeOrderInputDTO referralCodeOrder = commonInputDTO.getData();

        // 1.校验参数
        checkParams1(referralCodeOrder);

        // 2.根据订单号和优惠码查询正常的使用记录
        ReferralCodeRecordPO record = getRecordByOrderCodeAndRefCode1(referralCodeOrder, ReferralCodeDict.REFERRAL_CODE_RECORD_STATUS_NORMAL);
        // Only a normal-status record blocks the use. A cancelled record does not, so an order
        // whose use was returned can use the code again. The check covers this order and code,
        // plus the channel when one is given.
        if (null != record) {
            logger.error("优惠码已经使用过了，code=" + referralCodeOrder.getReferralCode() + ",orderCode=" + referralCodeOrder.getOrderCode());
            return ReferralCodeOrderEnum.HAVING_USED.getCode();
        }

        Long referralCodeId = referralCodeOrder.getReferralCodeId();
        Long userId = referralCodeOrder.getUserId();
        String referralCode = referralCodeOrder.getReferralCode();
        String channelCode = referralCodeOrder.getChannelCode();

        // The lookup matches id, bound user and code together. An id belonging to another user
        // therefore finds nothing, and getRefCodeByCondition1 throws 050161 before the ownership
        // check in checkRefCodeEffective1 is reached.
        ReferralCodeUserPO refCodeUser = getRefCodeByCondition1(referralCodeId, userId, referralCode, null, true);
        //检查推广码是否生效
        checkRefCodeEffective1(referralCodeId, userId, refCodeUser);
        // Counters and records are keyed by the code's rebate-type row, not by the caller's row.
        // Example: user-type row 15 for code ABC plus rebate row 3 for ABC gives rebateRefCodeId
        // 3. If row 15 is itself of rebate type, it keys itself. A code with no rebate-type row
        // throws 050161.
        Long rebateRefCodeId = refCodeUser.getId();
        if (!ReferralCodeRuleDict.TYPE_REBATE.equals(refCodeUser.getType())) {
            //非返利码时查询同码的返利码
            ReferralCodeUserPO refCodeUserRebate = getRefCodeByCondition1(null, null, referralCode, ReferralCodeRuleDict.TYPE_REBATE, true);
            rebateRefCodeId = refCodeUserRebate.getId();
        }
        //过滤优惠码是否符合活动用户条件
        filterMktUser(refCodeUser);
        //使用时间
        Date useTime = new Date();
        //3.计数
        int result = executeLimit1(refCodeUser,rebateRefCodeId);
        //4.插入优惠码使用记录
        insertRecord1(referralCodeOrder, refCodeUser, useTime, rebateRefCodeId, referralCodeOrder.getRebatePointsAmount(), referralCodeOrder.getRebateBrokerageAmount(), channelCode);

        //5.更新优惠码返利状态信息
        updateRefCodeStatus1(refCodeUser, result, rebateRefCodeId);

        return ReferralCodeOrderEnum.USE_SUCCESS.getCode();
    }

	/**
	 * 过滤优惠码，用户不符合活动条件时抛出异常
     * @param refCodeUser
     */
    private void filterMktUser(ReferralCodeUserPO refCodeUser) {
        // Checks the audience in two stages, both failing with the same 050156, so callers cannot
        // tell the cases apart. First, the theme must have config rows for the literal arguments 7
        // and 2; convertMktThemeConfig writes these same values as refType and user-scope type.
        // Second, filterSkuPromotionIdList must keep the theme id for this user's scope type.
        Long companyId = SystemContext.getCompanyId();
        //用户适用
        Integer userType = mktThemeConfigReadManage.getUserScopeType(refCodeUser.getBindUserId(), companyId);

        List<Long> promIdList = Arrays.asList(refCodeUser.getReferralCodeThemeId());
        Map<Long, MktThemeConfigPlainDto> mktThemeConfigMap = mktThemeConfigReadManage.queryMktThemeConfigListByObjectType(7, promIdList, companyId, 2);
        if(mktThemeConfigMap.isEmpty()){
            logger.error("优惠码使用用户对象为空，code="+refCodeUser.getReferralCode());
            throw OdyExceptionFactory.businessException("050156", new Object[0]);
        }
        MktFilterConditionVO mktFilterConditionVO = new MktFilterConditionVO();
        mktFilterConditionVO.setCompanyId(companyId);
        // Uses the code row's bound user; after checkRefCodeEffective1 this equals the caller's
        // user id.
        mktFilterConditionVO.setUserId(refCodeUser.getBindUserId());

        mktFilterConditionVO.setSkuPromotionIdList(promIdList);
        mktFilterConditionVO.setUserScope(userType);
        // The filter returns the part of promIdList the user qualifies for. Since that list holds
        // only this theme id, an empty result means this theme was rejected.
        List<Long> checkedPromIdList = mktThemeConfigReadManage.filterSkuPromotionIdList(mktFilterConditionVO, mktThemeConfigMap);
        if(Collections3.isEmpty(checkedPromIdList)){
            logger.error("该用户不符合优惠码使用条件，code="+refCodeUser.getReferralCode());
            throw OdyExceptionFactory.businessException("050156", new Object[0]);
        }
    }

    /**
     * Binds an existing referral code to a user by inserting a new user-type ReferralCodeUserPO
     * row, copied from an existing row of the same code. Type 1 takes the code from a share code,
     * type 2 takes it directly, and any other type fails with 050036. Returns 0 on success; every
     * failure is an exception.
     */
    @Override
    public Integer receiveReferralCode1WithTx(ReferralCodeReceiveInputVO referralCodeReceiveInputVO) {
        int type = referralCodeReceiveInputVO.getType();
        Long userId = referralCodeReceiveInputVO.getUserId();
        ReferralCodeUserPO shareReferralCode = null;

        // 获取用户信息
		UserIdentityInfoOutputDTO userIdentityInfoOutputDTO = userRemoteService.getUserInfoByUserId(userId, "");
		if(userIdentityInfoOutputDTO == null){
			logger.error("没有查询到用户详细信息，userId={}",userId);
			throw OdyExceptionFactory.businessException("050175", new Object[0]);
		}
		referralCodeReceiveInputVO.setCellNo(userIdentityInfoOutputDTO.getUserInfo().getMobile());

        if(type == 1) {
            if(StringUtils.isEmpty(referralCodeReceiveInputVO.getShareCode())) {
                throw OdyExceptionFactory.businessException("050036", new Object[0]);
            }
            // The share code's refId must be a JSON object with a referralCode string. A blank
            // refId, or a missing or blank referralCode key, both give 050177; a refId that is not
            // JSON makes parseObject throw.
            ShareCodeOutputDTO shareCodeOutputDTO = socialRemoteService.queryShareCodeInfo(referralCodeReceiveInputVO.getShareCode());
            if(shareCodeOutputDTO == null) {
                throw OdyExceptionFactory.businessException("050176", new Object[0]);
            }
            String bizValue = shareCodeOutputDTO.getRefId();
            if(StringUtils.isBlank(bizValue)) {
                throw OdyExceptionFactory.businessException("050177", new Object[0]);
            }
            String referralCode = JSON.parseObject(bizValue).getString("referralCode");
            if(StringUtils.isBlank(referralCode)) {
                throw OdyExceptionFactory.businessException("050177", new Object[0]);
            }
            referralCodeReceiveInputVO.setReferralCode(referralCode);
        }else if(type == 2){
            if (StringUtils.isEmpty(referralCodeReceiveInputVO.getReferralCode())) {
                throw OdyExceptionFactory.businessException("050036", new Object[0]);
            }
        }else{
            throw OdyExceptionFactory.businessException("050036", new Object[0]);
        }

        // Searches by user and code with no type filter, so an existing binding of this user to
        // this code, of any type, rejects the bind with 050178.
        shareReferralCode = getRefCodeByCondition1(null, userId, referralCodeReceiveInputVO.getReferralCode(), null, false);
        //该用户已绑定过此推荐码
        if(shareReferralCode != null){
            throw OdyExceptionFactory.businessException("050178", new Object[0]);
        }
        //获取推荐码信息
        if(shareReferralCode == null){
            // Any row carrying the code serves as the template for theme, dates and status; the
            // DAO's ordering decides which row comes first. No row means the code does not exist
            // (050177).
            shareReferralCode = getRefCodeByCondition1(null, null, referralCodeReceiveInputVO.getReferralCode(), null, false);
            if(shareReferralCode == null){
                throw OdyExceptionFactory.businessException("050177", new Object[0]);
            }
        }

        Long themeId = shareReferralCode.getReferralCodeThemeId();
        ReferralCodeThemePO referralCodeThemePo = this.referralCodeThemeDAO.selectByPrimaryKey(themeId);
        //校验活动状态
        boolean bindActivityStatusFlag = Arrays.asList(ReferralCodeActivityDict.CANNOT_BIND_REFERRAL_ACTIVITY_STATUS).contains(referralCodeThemePo.getStatus());
        if(bindActivityStatusFlag){
            throw OdyExceptionFactory.businessException("050142", new Object[0]);
        }
        //校验活动有效期
        Date endDate = referralCodeThemePo.getEndTime();
        if(endDate != null && endDate.before(new Date())){
            throw OdyExceptionFactory.businessException("050142", new Object[0]);
        }
        
        ReferralCodeUserPO referralCodeUserPo = new ReferralCodeUserPO();
        referralCodeUserPo.setReferralCodeGenerate(null);
        referralCodeUserPo.setReferralCode(shareReferralCode.getReferralCode());
        referralCodeUserPo.setReferralCodeThemeId(shareReferralCode.getReferralCodeThemeId());
        referralCodeUserPo.setReferralCodeThemeName(shareReferralCode.getReferralCodeThemeName());
        referralCodeUserPo.setStartTime(shareReferralCode.getStartTime());
        referralCodeUserPo.setEndTime(shareReferralCode.getEndTime());
        //设置绑定记录的限制类型

        Integer limitType = ReferralCodeLimitTypeEnum.NORMAL.getCode();
        ReferralCodeUserPOExample refCodeUserExample = new ReferralCodeUserPOExample();
        refCodeUserExample.createCriteria()
                .andReferralCodeEqualTo(shareReferralCode.getReferralCode())
                .andReferralCodeThemeIdEqualTo(shareReferralCode.getReferralCodeThemeId());
        List<ReferralCodeUserPO> refCodeList = referralCodeUserDAO.selectByExample(refCodeUserExample);
        if(Collections3.isNotEmpty(refCodeList)){
            for(ReferralCodeUserPO code : refCodeList){
                if(Integer.valueOf(ReferralCodeLimitTypeEnum.TOTAL_OVERLIMIT.getCode()).equals(code.getLimitType())){
                    limitType = ReferralCodeLimitTypeEnum.TOTAL_OVERLIMIT.getCode();
                    break;
                }
            }
        }
        referralCodeUserPo.setLimitType(limitType);
        // The status is copied from the template row, so a code already set to a non-effective
        // status is just as unusable for the new user.
        referralCodeUserPo.setStatus(shareReferralCode.getStatus());
        referralCodeUserPo.setType(ReferralCodeDict.REFERRAL_CODE_USER_TYPE_USER);
        referralCodeUserPo.setBindUserId(referralCodeReceiveInputVO.getUserId());
        referralCodeUserPo.setBindCellNo(referralCodeReceiveInputVO.getCellNo());

        this.referralCodeUserDAO.insert(referralCodeUserPo);

        return 0;
    }

    /**
     * 优惠码退货
     * @param commonInputDTO
     * @return
     */
    @Override
    public Integer returnReferralCode1WithTx(CommonInputDTO<ReferralCodeOrderInputDTO> commonInputDTO) {
        // Reverses one use. The record is looked up without a status filter, so an
        // already-cancelled record is reported as HAVING_RETURNED rather than as missing (050157).
        // The counter is reversed and flags are cleared only after this call itself has cancelled
        // the record, so a second return never subtracts twice.
        ReferralCodeOrderInputDTO referralCodeOrder = commonInputDTO.getData();

        // 1.校验参数
        checkOrdinaryParams1(referralCodeOrder);

        // 2.获取使用记录
        ReferralCodeRecordPO record = getRecordByOrderCodeAndRefCode1(referralCodeOrder, null);

        if (null == record) {
            logger.error("优惠码使用记录为空，orderCode=" + referralCodeOrder.getOrderCode() + ",code=" + referralCodeOrder.getReferralCode());
            throw OdyExceptionFactory.businessException("050157", new Object[0]);
        }

        if (ReferralCodeDict.REFERRAL_CODE_RECORD_STATUS_CANCEL.equals(record.getStatus())) {
            logger.error("优惠码已经回退过了，code=" + referralCodeOrder.getReferralCode() + ",orderCode=" + referralCodeOrder.getOrderCode());
            return ReferralCodeOrderEnum.HAVING_RETURNED.getCode();
        }

        //3.更新记录状态
        int result = updateRecordCancelById1(record.getId());
        if (result <= 0) {
            return ReferralCodeOrderEnum.HAVING_RETURNED.getCode();
        }
        returnRefCodeLimit1(record);
        //更新绑定记录的限制状态
        updateRefCodeUserEffective1(record);

        return ReferralCodeOrderEnum.RETURN_SUCCESS.getCode();
    }

    /**
     * 失效绑定记录取消失效
     * @param record
     */
    private void updateRefCodeUserEffective1(ReferralCodeRecordPO record) {
        // The record's referralCodeId is the rebate row that insertRecord1 stored, so that row's
        // limitType decides what is cleared. TOTAL_OVERLIMIT is reset to NORMAL on every row of
        // the code. INDIVIDUAL_OVERLIMIT is reset only on rows of the code bound to the record's
        // user. Any other limit type leaves all rows unchanged.
        ReferralCodeUserPO refCodeUser = this.referralCodeUserDAO.selectByPrimaryKey(record.getReferralCodeId());
        //全网超限、个人超限取消失效，其他跳过
        Date now = new Date();
        if(ReferralCodeLimitTypeEnum.TOTAL_OVERLIMIT.getCode().equals(refCodeUser.getLimitType())) {
            ReferralCodeUserPO refCode = new ReferralCodeUserPO();
            refCode.setUpdateTime(now);
            refCode.setLimitType(ReferralCodeLimitTypeEnum.NORMAL.getCode());
            refCode.setUpdateUsername("系统从全网超限回退");
            ReferralCodeUserPOExample example = new ReferralCodeUserPOExample();
            example.createCriteria()
                    .andReferralCodeEqualTo(record.getReferralCode())
                    .andLimitTypeEqualTo(ReferralCodeLimitTypeEnum.TOTAL_OVERLIMIT.getCode());
            this.referralCodeUserDAO.updateByExampleSelective(refCode, example, new ReferralCodeUserPO.Column[0]);
        } else if (ReferralCodeLimitTypeEnum.INDIVIDUAL_OVERLIMIT.getCode().equals(refCodeUser.getLimitType())) {
            ReferralCodeUserPO refCode = new ReferralCodeUserPO();
            refCode.setUpdateTime(now);
            refCode.setLimitType(ReferralCodeLimitTypeEnum.NORMAL.getCode());
            refCode.setUpdateUsername("系统从个人超限回退");
            ReferralCodeUserPOExample example = new ReferralCodeUserPOExample();
            example.createCriteria()
                    .andReferralCodeEqualTo(record.getReferralCode())
                    .andBindUserIdEqualTo(record.getUserId())
                    .andLimitTypeEqualTo(ReferralCodeLimitTypeEnum.INDIVIDUAL_OVERLIMIT.getCode());
            this.referralCodeUserDAO.updateByExampleSelective(refCode, example, new ReferralCodeUserPO.Column[0]);
        }
    }

    /**
     * 库存返利码返还
     * @param record
     */
    private void returnRefCodeLimit1(ReferralCodeRecordPO record) {
        // Mirrors executeLimit1, with returnCount 1 in place of salesCount 1 and the same
        // promotion id, mpId and limit scope. mpId comes from the record's referralCodeId, which
        // holds the rebate code id, and the customer is the record's user, which insertRecord1
        // took from the binding's bound user. The same counters are therefore reduced.
        Long userId = record.getUserId();
        //回退计数
        PromotionSalesCancelInputDto inputDto = new PromotionSalesCancelInputDto();
        inputDto.setPromotionId(record.getReferralCodeThemeId());
        inputDto.setMpId(record.getReferralCodeId());
        inputDto.setLimitScope(PromotionLimitEnum.LIMIT_SCOPE_REFERRALCODE.getLimitScope());
        inputDto.setCustomerId(userId);
        inputDto.setReturnCount(1);

        promotionLimitWriteStrategy.reversePromotionLimitsWithTx(Collections.singletonList(inputDto));
    }

    /**
     * Cancels a record only while it is still normal. The returned row count is 1 when this call
     * did the cancel and 0 when the record was already cancelled; returnReferralCode1WithTx relies
     * on this as a compare-and-set.
     */
    private int updateRecordCancelById1(Long recordId) {
        ReferralCodeRecordPO modifyRecord = new ReferralCodeRecordPO();
        modifyRecord.setStatus(ReferralCodeDict.REFERRAL_CODE_RECORD_STATUS_CANCEL);
        modifyRecord.setUpdateTime(new Date());
        ReferralCodeRecordPOExample example = new ReferralCodeRecordPOExample();
        example.createCriteria().andIdEqualTo(recordId)
                .andStatusEqualTo(ReferralCodeDict.REFERRAL_CODE_RECORD_STATUS_NORMAL);
        return referralCodeRecordDAO.updateByExampleSelective(modifyRecord, example, new ReferralCodeRecordPO.Column[0]);
    }

    /**
     * 获取记录
     * @param referralCodeOrder
     * @param status 返回时状态为空，使用时是正常，将要记录为取消，取消的记录不需要再次更新
     * @return
     */
    private ReferralCodeRecordPO getRecordByOrderCodeAndRefCode1(ReferralCodeOrderInputDTO referralCodeOrder, Integer status) {
        // Matches the order code and the code, and adds status and channel only when they are
        // given. A blank channel code matches records of any channel. If several rows match, the
        // first is used; no match returns null instead of throwing.
        ReferralCodeRecordPOExample example = new ReferralCodeRecordPOExample();
        ReferralCodeRecordPOExample.Criteria c = example.createCriteria()
                .andOrderCodeEqualTo(referralCodeOrder.getOrderCode())
                .andReferralCodeEqualTo(referralCodeOrder.getReferralCode());
        if (null != status) {
            c.andStatusEqualTo(status);
        }
        if (StringUtils.isNotBlank(referralCodeOrder.getChannelCode())) {
            c.andChannelCodeEqualTo(referralCodeOrder.getChannelCode());
        }
        ReferralCodeRecordPO record = null;
        List<ReferralCodeRecordPO> records = referralCodeRecordDAO.selectByExample(example);
        if (Collections3.isNotEmpty(records)) {
            record = records.get(0);
        }
        return record;
    }

    /**
     * Builds an AND query from whichever filters are present: non-null id, non-blank code,
     * non-null bound user, non-null type. With all four absent the query has no conditions and
     * yields the first row of the table. On no match, emptyNeedInterruptFlag chooses between
     * throwing 050161 (the use path) and returning null (the receive path, which checks for null
     * itself).
     */
    private ReferralCodeUserPO getRefCodeByCondition1(Long referralCodeId, Long userId, String referralCode, Integer type, boolean emptyNeedInterruptFlag) {
        ReferralCodeUserPO refCodeUser = null;
        ReferralCodeUserPOExample refCodeUserExample = new ReferralCodeUserPOExample();
        ReferralCodeUserPOExample.Criteria c = refCodeUserExample.createCriteria();
        if (referralCodeId != null) {
            c.andIdEqualTo(referralCodeId);
        }
        if (!StringUtil.isBlank(referralCode)) {
            c.andReferralCodeEqualTo(referralCode);
        }
        if (userId != null) {
            c.andBindUserIdEqualTo(userId);
        }
        if (type != null) {
            c.andTypeEqualTo(type);
        }
        List<ReferralCodeUserPO> refCodeList = referralCodeUserDAO.selectByExample(refCodeUserExample);
        if (Collections3.isEmpty(refCodeList)) {
            if(emptyNeedInterruptFlag) {
                logger.error("查询优惠码为空，id=" + referralCodeId + ",code=" + referralCode);
                throw OdyExceptionFactory.businessException("050161", new Object[0]);
            }
        } else {
            refCodeUser = refCodeList.get(0);
        }
        return refCodeUser;
    }

    /**
     * Writes a normal-status record for the order. referralCodeId holds the rebate code id rather
     * than the caller's binding id; returnReferralCode1WithTx later uses it as the counter key.
     * userId and cellNo come from the binding the caller used.
     */
    private void insertRecord1(ReferralCodeOrderInputDTO referralCodeOrder, ReferralCodeUserPO refCodeUser, Date useTime, Long rebateRefCodeId, BigDecimal rebatePointsAmount, BigDecimal rebateBrokerageAmount, String channelCode) {
        ReferralCodeRecordPO recordPo = new ReferralCodeRecordPO();
        recordPo.setReferralCode(refCodeUser.getReferralCode());
        recordPo.setReferralCodeId(rebateRefCodeId);
        recordPo.setReferralCodeThemeId(refCodeUser.getReferralCodeThemeId());
        recordPo.setOrderAmount(referralCodeOrder.getOrderAmount());
        recordPo.setOrderCode(referralCodeOrder.getOrderCode());
        recordPo.setStatus(ReferralCodeDict.REFERRAL_CODE_RECORD_STATUS_NORMAL);
        recordPo.setChannelCode(channelCode);
        recordPo.setUserId(refCodeUser.getBindUserId());
        recordPo.setCellNo(refCodeUser.getBindCellNo());
        recordPo.setUseTime(useTime);
        recordPo.setCompanyId(SystemContext.getCompanyId());
        recordPo.setUpdateTime(new Date());

        //获取规则信息
        ReferralCodeRulePOExample example = new ReferralCodeRulePOExample();
        example.createCriteria().andIsDeletedEqualTo(0)
                .andReferralCodeThemeIdEqualTo(refCodeUser.getReferralCodeThemeId());
        List<ReferralCodeRulePO> rulePoList = referralCodeRuleDAO.selectByExample(example);
        if (Collections3.isEmpty(rulePoList)) {
            logger.error("获取推荐码rule异常");
            throw OdyExceptionFactory.businessException("050163", new Object[0]);
        }
        ReferralCodeRulePO rulePo = rulePoList.get(0);
        // The rule's rebate type picks the rebate value. Commission takes the brokerage amount,
        // integral takes the points amount, and any other type leaves rebateValue unset. Example:
        // a commission rule with brokerage 5.00 and points 200 stores 5.00.
        recordPo.setRebateType(rulePo.getRebateType());
        if (ReferralCodeFavorableAndRebateDict.REBATE_TYPE_COMMISSION.getCode().equals(recordPo.getRebateType())) {
            recordPo.setRebateValue(rebateBrokerageAmount);
        } else if (ReferralCodeFavorableAndRebateDict.REBATE_TYPE_INTEGRAL.getCode().equals(rulePo.getRebateType())) {
            recordPo.setRebateValue(rebatePointsAmount);
        }
        referralCodeRecordDAO.insert(recordPo);
    }

    /**
     * Only a result of 4 from syncPromotionLimitsWithTx triggers the limit checks; any other
     * result leaves bindings untouched. The total limit is checked first; when reached, every
     * effective NORMAL row of the code string, across all users, is flagged. Only if it is not
     * reached is the individual limit checked, and then just the caller's row is flagged. The
     * criteria skip rows already flagged or not effective, so a repeated call changes nothing.
     */
    private void updateRefCodeStatus1(ReferralCodeUserPO refCodeUser, int result, Long rebateRefCodeId) {
        Long referralCodeThemeId = refCodeUser.getReferralCodeThemeId();
        Long referralCodeId = refCodeUser.getId();
        //计数超限
        if (4 == result) {
            if(isTotalLimit1(referralCodeThemeId, rebateRefCodeId)) {
                String referralCode = refCodeUser.getReferralCode();
                //优惠码失效
                ReferralCodeUserPO refCode = new ReferralCodeUserPO();
                refCode.setUpdateTime(new Date());
                refCode.setLimitType(ReferralCodeLimitTypeEnum.TOTAL_OVERLIMIT.getCode());
                ReferralCodeUserPOExample example = new ReferralCodeUserPOExample();
                example.createCriteria()
                        .andReferralCodeEqualTo(referralCode)
                        .andStatusEqualTo(ReferralCodeStatusEnum.EFFECTIVE.getCode())
                        .andLimitTypeEqualTo(ReferralCodeLimitTypeEnum.NORMAL.getCode());
                this.referralCodeUserDAO.updateByExampleSelective(refCode, example, new ReferralCodeUserPO.Column[0]);
            } else if(isIndividualLimit1(referralCodeThemeId, rebateRefCodeId, refCodeUser.getBindUserId())) {
                ReferralCodeUserPO refCode = new ReferralCodeUserPO();
                refCode.setUpdateTime(new Date());
                refCode.setLimitType(ReferralCodeLimitTypeEnum.INDIVIDUAL_OVERLIMIT.getCode());
                ReferralCodeUserPOExample example = new ReferralCodeUserPOExample();
                example.createCriteria()
                        .andIdEqualTo(referralCodeId)
                        .andStatusEqualTo(ReferralCodeStatusEnum.EFFECTIVE.getCode())
                        .andLimitTypeEqualTo(ReferralCodeLimitTypeEnum.NORMAL.getCode());
                this.referralCodeUserDAO.updateByExampleSelective(refCode, example, new ReferralCodeUserPO.Column[0]);
            }
        }
    }

    /**
     * The total limit counts as reached when the first counter row for the theme and code has
     * saleCount at or above totalLimit. Example: saleCount 10 with totalLimit 10 is reached; 9 is
     * not. No counter row means not reached. The query has no customer condition, so it reads the
     * counter shared by every user of the code.
     */
    private boolean isTotalLimit1(Long referralCodeThemeId, Long referralCodeId) {
        boolean totalLimit = false;
        PromotionLimitPOExample example = new PromotionLimitPOExample();
        example.createCriteria()
                .andPromotionIdEqualTo(referralCodeThemeId)
                .andLimitRefEqualTo(referralCodeId)
                .andLimitTypeEqualTo(PromotionLimitEnum.LIMIT_SCOPE_REFERRALCODE.getLimitScope());
        List<PromotionLimitPO> limitPoList = this.promotionLimitDAO.selectByExample(example);
        if (Collections3.isNotEmpty(limitPoList)) {
            PromotionLimitPO limitPo = limitPoList.get(0);
            if (limitPo.getSaleCount().compareTo(limitPo.getTotalLimit()) >= 0) {
                totalLimit = true;
            }
        }
        return totalLimit;
    }

    /**
     * Makes the same comparison per customer. The counter row for this theme, code and customer is
     * reached when its saleCount is at or above its totalLimit; no row means not reached.
     */
    private boolean isIndividualLimit1(Long referralCodeThemeId, Long referralCodeId, Long customerId) {
        boolean indLimit = false;
        PromotionIndividualLimitPOExample individualExample = new PromotionIndividualLimitPOExample();
        individualExample.createCriteria()
                .andPromotionIdEqualTo(referralCodeThemeId)
                .andLimitRefEqualTo(referralCodeId)
                .andLimitTypeEqualTo(PromotionLimitEnum.LIMIT_SCOPE_REFERRALCODE.getLimitScope())
                .andCustomerIdEqualTo(customerId);
        List<PromotionIndividualLimitPO> individualLimitPoList = promotionIndividualLimitDAO.selectByExample(individualExample);
        if (Collections3.isNotEmpty(individualLimitPoList)) {
            PromotionIndividualLimitPO individualLimitPo = individualLimitPoList.get(0);
            if (individualLimitPo.getSaleCount().compareTo(individualLimitPo.getTotalLimit()) >= 0) {
                indLimit = true;
            }
        }
        return indLimit;
    }

    /**
     * Counts one sale against the theme, with the rebate code id as the counted item and the bound
     * user as customer. isTotalLimit1 reads the resulting counter by theme and code only, and
     * isIndividualLimit1 adds the customer. ruleType 0 is passed as is, and the int result is
     * returned unchanged for updateRefCodeStatus1 to interpret.
     */
    private int executeLimit1(ReferralCodeUserPO refCodeUser,Long rebateRefCodeId) {
        Long userId = refCodeUser.getBindUserId();
        Long referralCodeThemeId = refCodeUser.getReferralCodeThemeId();
        //计数
        PromotionSalesInputDto inputDto = new PromotionSalesInputDto();
        inputDto.setPromotionId(referralCodeThemeId);
        inputDto.setMpId(rebateRefCodeId);
        inputDto.setLimitScope(PromotionLimitEnum.LIMIT_SCOPE_REFERRALCODE.getLimitScope());
        inputDto.setCustomerId(userId);
        inputDto.setSalesCount(1);
        inputDto.setRuleType(0);

        return promotionLimitWriteStrategy.syncPromotionLimitsWithTx(Collections.singletonList(inputDto));
    }

    /**
     * Checks run in this order, each with its own error: row present (050161), bound to the
     * calling user (050166), status EFFECTIVE (050167), start time reached (050168), end time not
     * passed (050167). A time exactly equal to the start or end passes. userId must be non-null,
     * which checkParams1 ensures. limitType is not looked at here.
     */
    private void checkRefCodeEffective1(Long referralCodeId, Long userId, ReferralCodeUserPO refCodeUser) {
        Date now = new Date();
        if (null == refCodeUser) {
            logger.error("查询优惠码为空，id=" + referralCodeId);
            throw OdyExceptionFactory.businessException("050161", new Object[0]);
        }
        if (!userId.equals(refCodeUser.getBindUserId())) {
            logger.error("优惠码不属于该用户，id=" + referralCodeId + ",userId=" + userId);
            throw OdyExceptionFactory.businessException("050166", new Object[0]);
        }
        if (!ReferralCodeStatusEnum.EFFECTIVE.getCode().equals(refCodeUser.getStatus())) {
            logger.error("优惠码已失效，id=" + referralCodeId + ",userId=" + userId);
            throw OdyExceptionFactory.businessException("050167", new Object[0]);
        }
        if (now.before(refCodeUser.getStartTime())) {
            logger.error("优惠码未生效，id=" + referralCodeId + ",userId=" + userId);
            throw OdyExceptionFactory.businessException("050168", new Object[0]);
        }
        if (now.after(refCodeUser.getEndTime())) {
            logger.error("优惠码已失效，id=" + referralCodeId + ",userId=" + userId);
            throw OdyExceptionFactory.businessException("050167", new Object[0]);
        }
    }

    /**
     * The use path needs the shared order checks plus a user id and a non-negative order amount.
     * Zero is accepted: -0.01 fails with 050171, while 0 passes.
     */
    private void checkParams1(ReferralCodeOrderInputDTO referralCodeOrder) {
        checkOrdinaryParams1(referralCodeOrder);
        if (null == referralCodeOrder.getUserId()) {
            throw OdyExceptionFactory.businessException("050169", new Object[0]);
        }
        if (null == referralCodeOrder.getOrderAmount()) {
            throw OdyExceptionFactory.businessException("050170", new Object[0]);
        }
        if (BigDecimal.ZERO.compareTo(referralCodeOrder.getOrderAmount()) > 0) {
            throw OdyExceptionFactory.businessException("050171", new Object[0]);
        }
    }

    /**
     * Shared by use and return, which require the input, a non-blank code and a non-null order
     * code.
     */
    private void checkOrdinaryParams1(ReferralCodeOrderInputDTO referralCodeOrder) {
        if (null == referralCodeOrder) {
            throw OdyExceptionFactory.businessException("050172", new Object[0]);
        }
        if (StringUtil.isBlank(referralCodeOrder.getReferralCode())) {
            throw OdyExceptionFactory.businessException("050173", new Object[0]);
        }
        if (null == referralCodeOrder.getOrderCode()) {
            throw OdyExceptionFactory.businessException("050174", new Object[0]);
        }
    }

    /**
     * Creates a theme in status 0 with its rule, audience configs and optional share info. The
     * theme must be inserted first, because its generated id becomes the reference for the rule,
     * configs and share rows. The platform comes from the employee's domain info and falls back to
     * 1 when that info or its platform id is missing, overwriting whatever the VO carried.
     */
    @Override
    public Long addReferralCodeActivityWithTx(ReferralCodeActivityVO activityVo) {
        logger.info("DomainInfo:{}", JSON.toJSONString(EmployeeContainer.getDomainInfo()));
        if(EmployeeContainer.getDomainInfo() != null && EmployeeContainer.getDomainInfo().getPlatformId() != null){
            activityVo.setPromPlatform(EmployeeContainer.getDomainInfo().getPlatformId());
        }else{
            activityVo.setPromPlatform(1);
        }
        // Conversion runs before validation and already rejects a blank name or blank times;
        // validation then rejects a start after the end.
        ReferralCodeActivityInputDTO activityInputDTO = convertFromReferralCodeActivityVO(activityVo);
        validateReferralActivityInput(activityInputDTO);
        // 1.添加活动
        ReferralCodeThemePO referralCodeThemePo = new ReferralCodeThemePO();
        referralCodeThemePo.setName(activityInputDTO.getName());
        referralCodeThemePo.setStartTime(activityInputDTO.getStartTime());
        referralCodeThemePo.setEndTime(activityInputDTO.getEndTime());
        referralCodeThemePo.setFrontPromotionType(activityInputDTO.getFrontPromotionType());
        referralCodeThemePo.setCreateTime(new Date());
        referralCodeThemePo.setTotalLimit(activityInputDTO.getTotalLimit());
        referralCodeThemePo.setIndividualLimit(activityInputDTO.getIndividualLimit());
        referralCodeThemePo.setRemark(activityInputDTO.getRemark());
        referralCodeThemePo.setUseRule(activityInputDTO.getUseRule());
        referralCodeThemePo.setUseRuleLan2(activityVo.getUseRuleLan2());
        referralCodeThemePo.setDescription(activityInputDTO.getDescription());
        referralCodeThemePo.setIsAvailable(ReferralCodeActivityDict.IS_AVAILABLE_YES);
        referralCodeThemePo.setPromPlatform(activityInputDTO.getPromPlatform());
        referralCodeThemePo.setStatus(0);
        referralCodeThemePo.setShareWithCoupon(activityVo.getShareWithCoupon());
        referralCodeThemePo.setShareWithPromotion(activityVo.getShareWithPromotion());
        referralCodeThemePo.setCreateUserid(SessionHelper.getUserId());
        referralCodeThemePo.setCreateUsername(SessionHelper.getUsername());
        // 2.添加推广规则
        ReferralCodeRulePO referralCodeRulePo = new ReferralCodeRulePO();
        referralCodeRulePo.setConditionType(activityInputDTO.getConditionType());
        referralCodeRulePo.setConditionValue(activityInputDTO.getConditionValue());
        referralCodeRulePo.setCanRebate(activityInputDTO.getCanRebate());
        referralCodeRulePo.setContentType(activityInputDTO.getContentType());
        referralCodeRulePo.setContentValue(activityInputDTO.getContentValue());
        referralCodeRulePo.setRebateType(activityInputDTO.getRebateType());
        referralCodeRulePo.setRebateModel(activityInputDTO.getRebateModel());
        referralCodeRulePo.setRebateValue(activityInputDTO.getRebateValue());
        referralCodeRulePo.setDiscountLimit(activityInputDTO.getDiscountLimit());
        referralCodeRulePo.setCreateUserid(SessionHelper.getUserId());
        referralCodeRulePo.setCreateUsername(SessionHelper.getUsername());

        this.referralCodeThemeDAO.insert(referralCodeThemePo);
        referralCodeRulePo.setReferralCodeThemeId(referralCodeThemePo.getId());
        this.referralCodeRuleDAO.insert(referralCodeRulePo);
        // 3.保存渠道用户信息
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = convertMktThemeConfig(activityInputDTO, referralCodeThemePo.getId(), SystemContext.getCompanyId());
        this.mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, EmployeeContainer.getUserId());
        // 4.推广分享表
        saveShare(activityVo, referralCodeThemePo.getId());
        return referralCodeThemePo.getId();

    }

    @Override
    public Boolean updateReferralCodeActivityWithTx(ReferralCodeActivityVO activityVo) {
        ReferralCodeActivityInputDTO activityInputDTO = convertFromReferralCodeActivityVO(activityVo);
        validateUpdateReferralActivityInput(activityInputDTO);
        if (activityInputDTO.getId() == null) {
            throw OdyExceptionFactory.businessException("050632", new Object[0]);
        }
        ReferralCodeThemePO themePo = getReferralCodeTheme(activityInputDTO.getId());
        if (themePo == null) {
            logger.error("查不到该推荐码活动,promotionId=" + activityInputDTO.getId());
            throw OdyExceptionFactory.businessException("050010", new Object[0]);
        }
        int activityStatus = themePo.getStatus();
        if (activityStatus != ReferralCodeActivityDict.REFERRAL_STATUS_UNAUDITED
                && activityStatus != ReferralCodeActivityDict.REFERRAL_STATUS_UNAPPROVED) {
            logger.error("推荐码活动已提交审核，不能修改,promotionId=" + activityInputDTO.getId());
            throw OdyExceptionFactory.businessException("050083", new Object[0]);
        }
        //更新规则表的管理删除标志
        ReferralCodeRulePO rulePo = new ReferralCodeRulePO();
        rulePo.setIsDeleted(ReferralCodeActivityDict.IS_DELETED_YES);
        rulePo.setReferralCodeThemeId(activityInputDTO.getId());
        ReferralCodeRulePOExample rulePoExample = new ReferralCodeRulePOExample();
        rulePoExample.createCriteria().andReferralCodeThemeIdEqualTo(activityInputDTO.getId())
                .andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
        this.referralCodeRuleDAO.updateByExampleSelective(rulePo, rulePoExample, new ReferralCodeRulePO.Column[0]);

        ReferralCodeRulePO referralCodeRulePo = convertFromDtoToPo(activityInputDTO);
        this.referralCodeRuleDAO.insert(referralCodeRulePo);

        // Configs carry the company id that conversion took from SystemContext. They are inserted
        // only when at least one row results: activity objects whose lists are all empty, with no
        // channel codes, yield none.
        List<MktThemeConfigInputDto> mktList = convertMktThemeConfig(activityInputDTO, activityInputDTO.getId(), activityInputDTO.getCompanyId());
        if(Collections3.isNotEmpty(mktList)) {
        	// 保存渠道用户信息
            mktThemeConfigWriteManage.insertMktThemeConfig(mktList, EmployeeContainer.getUserId());
        }
        // 推广分享表
        saveShare(activityVo, activityVo.getId());

        // Status and availability are not set on this object, so editing a theme never changes its
        // approval state.
        ReferralCodeThemePOExample rExample = new ReferralCodeThemePOExample();
        rExample.createCriteria().andIdEqualTo(activityInputDTO.getId());

        ReferralCodeThemePO referralCodeTheme = new ReferralCodeThemePO();
        referralCodeTheme.setId(activityInputDTO.getId());
        referralCodeTheme.setName(activityInputDTO.getName());
        referralCodeTheme.setStartTime(activityInputDTO.getStartTime());
        referralCodeTheme.setEndTime(activityInputDTO.getEndTime());
        referralCodeTheme.setFrontPromotionType(activityInputDTO.getFrontPromotionType());
        referralCodeTheme.setTotalLimit(activityInputDTO.getTotalLimit());
        referralCodeTheme.setIndividualLimit(activityInputDTO.getIndividualLimit());
        referralCodeTheme.setDescription(activityInputDTO.getDescription());
        referralCodeTheme.setRemark(activityInputDTO.getRemark());
        referralCodeTheme.setCreateMerchantId(activityInputDTO.getCreateMerchantId());
        referralCodeTheme.setCreateMerchantName(activityInputDTO.getCreateMerchantName());
        referralCodeTheme.setUpdateTime(new Date());
        referralCodeTheme.setUseRule(activityInputDTO.getUseRule());
        referralCodeTheme.setUseRuleLan2(activityInputDTO.getUseRuleLan2());
        referralCodeTheme.setShareWithCoupon(activityInputDTO.getShareWithCoupon());
        referralCodeTheme.setShareWithPromotion(activityInputDTO.getShareWithPromotion());

        int i = referralCodeThemeDAO.updateByExampleSelective(referralCodeTheme, rExample, new ReferralCodeThemePO.Column[0]);
        return i > 0;
    }

    @Override
    public Boolean stopReferralCodeActivityWithTx(ReferralCodeActivityStopVO stopVo) {
        if (stopVo.getId() == null) {
            throw OdyExceptionFactory.businessException("050633", new Object[0]);
        }
        Long id = stopVo.getId();
        ReferralCodeActivityInputDTO inputDTO = new ReferralCodeActivityInputDTO();
        inputDTO.setId(id);
        ReferralCodeThemePO referralCodeThemePo = getReferralCodeTheme(id);
        if (referralCodeThemePo == null) {
            logger.error("查询不到推荐码活动,id=" + id);
            throw OdyExceptionFactory.businessException("050634", new Object[0]);
        }
        Integer status = referralCodeThemePo.getStatus();
        if (status != null && status.intValue() != ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE.intValue()) {
            logger.error("推荐码活动不是已经生效的活动，不能修改, Id = " + id);
            throw OdyExceptionFactory.businessException("050635", new Object[0]);
        }
        ReferralCodeThemePO rPo = new ReferralCodeThemePO();
        rPo.setId(id);
        rPo.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_STOPPED);
        rPo.setEndTime(new Date());
        rPo.setIsAvailable(ReferralCodeActivityDict.IS_AVAILABLE_NO);

        referralCodeThemeDAO.updateByPrimaryKeySelective(rPo, new ReferralCodeThemePO.Column[0]);
        
        //修改推荐码失效
        ReferralCodeUserPO record = new ReferralCodeUserPO();
        record.setStatus(2);
        ReferralCodeUserPOExample example = new ReferralCodeUserPOExample();
        example.createCriteria()
                .andReferralCodeThemeIdEqualTo(id);
        referralCodeUserDAO.updateByExampleSelective(record, example, new ReferralCodeUserPO.Column[0]);

        return true;
    }

    /**
     * Primary-key read shared by the lifecycle methods. It returns null when no theme has the id,
     * which the callers treat as not found.
     */
    @Read
    private ReferralCodeThemePO getReferralCodeTheme(Long id) {
        return this.referralCodeThemeDAO.selectByPrimaryKey(id);
    }


    /**
     * Clones a theme as a new draft: status 0, available 1, remark cleared, name suffixed with a
     * dash and the localized copy label. Times, limits, platform and creator fields are kept. The
     * first live rule, the live audience configs and the share info are then cloned onto the new
     * id, which is why the theme insert comes first. With no live rule the copy fails with 050636,
     * after the new theme row has been inserted.
     */
    @Override
    public Boolean copyReferralCodeActivityWithTx(ReferralCodeActivityStopVO referralCodeActivityCopyVo) {
        Long id = referralCodeActivityCopyVo.getId();
        // 优惠码主题表
        ReferralCodeThemePO referralCodeThemePo = getReferralCodeTheme(id);
        // 名称加上“复制”标识
        String copyName = referralCodeThemePo.getName() + "-" + I18nUtils.getI18n("复制");
        referralCodeThemePo.setName(copyName);
        referralCodeThemePo.setId(null);
        referralCodeThemePo.setRemark(null);
        referralCodeThemePo.setStatus(0);
        referralCodeThemePo.setIsAvailable(1);
        referralCodeThemePo.setCreateTime(new Date());
        this.referralCodeThemeDAO.insert(referralCodeThemePo);
        // 优惠码规则表
        ReferralCodeRulePOExample referralCodeRulePoExample = new ReferralCodeRulePOExample();
        referralCodeRulePoExample.createCriteria()
                .andReferralCodeThemeIdEqualTo(id)
                .andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
        ReferralCodeRulePOExample.Criteria criteria1 = referralCodeRulePoExample.createCriteria();
        criteria1.andReferralCodeThemeIdEqualTo(id);
        criteria1.andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
        List<ReferralCodeRulePO> referralCodeRulePoList = getReferralCodeRules(referralCodeRulePoExample);
        if (Collections3.isEmpty(referralCodeRulePoList)) {
            logger.error("查询推广规则异常, id = " + id);
            throw OdyExceptionFactory.businessException("050636", new Object[0]);
        }
        ReferralCodeRulePO referralCodeRulePo = referralCodeRulePoList.get(0);
        referralCodeRulePo.setId(null);
        referralCodeRulePo.setReferralCodeThemeId(referralCodeThemePo.getId());
        this.referralCodeRuleDAO.insert(referralCodeRulePo);
        // 推广渠道配置用户
        MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
        mktThemeConfigPoExample.createCriteria()
                .andRefTypeEqualTo(7)
                .andRefThemeEqualTo(id)
                .andIsDeletedEqualTo(ReferralCodeActivityDict.IS_DELETED_NO);
        // Only non-deleted configs with refType 7 are copied. Each gets a null id and the new
        // theme id before the batch insert; a theme with no such configs gets none.
        List<MktThemeConfigPO> mktThemeConfigPoList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigPoExample);
        if (Collections3.isNotEmpty(mktThemeConfigPoList)) {
            for (MktThemeConfigPO mktThemeConfigPo : mktThemeConfigPoList) {
                mktThemeConfigPo.setId(null);
                mktThemeConfigPo.setRefTheme(referralCodeThemePo.getId());
                mktThemeConfigPo.setCreateTime(new Date());
            }
            mktThemeConfigWriteManage.addMktThemeConfigBatch(mktThemeConfigPoList);
        }
        // Share info is copied with type 1, the same value saveShare writes as refType and
        // deleteReferralCodeActivityWithTx passes.
        mktShareInfoWriteManage.copyShareWithTx(referralCodeActivityCopyVo.getId(), referralCodeThemePo.getId(), 1);
        return true;
    }

    @Read
    private List<ReferralCodeRulePO> getReferralCodeRules(ReferralCodeRulePOExample referralCodeRulePoExample) {
        return referralCodeRuleDAO.selectByExample(referralCodeRulePoExample);
    }

    @Override
    public Boolean deleteReferralCodeActivityWithTx(ReferralCodeActivityStopVO deleteActivityVo) {
        Long id = deleteActivityVo.getId();
        ReferralCodeThemePO themePo = getReferralCodeTheme(id);
        if (themePo == null) {
            logger.error("查不到该活动,id={}", id);
            throw OdyExceptionFactory.businessException("050638", new Object[0]);
        }
        int status = themePo.getStatus();
        if (status != ReferralCodeActivityDict.REFERRAL_STATUS_UNAUDITED) {
            logger.error("活动不是待提交状态，不能删除,id={}", id);
            throw OdyExceptionFactory.businessException("050639", new Object[0]);
        }

        ReferralCodeThemePO record = new ReferralCodeThemePO();
        record.setId(themePo.getId());
        record.setIsAvailable(ReferralCodeActivityDict.IS_AVAILABLE_NO);
        record.setIsDeleted(ReferralCodeActivityDict.IS_DELETED_YES);
        referralCodeThemeDAO.updateByPrimaryKeySelective(record, new ReferralCodeThemePO.Column[0]);
        //更新规则表的管理删除标志
        ReferralCodeRulePO rulePo = new ReferralCodeRulePO();
        rulePo.setReferralCodeThemeId(id);
        rulePo.setIsAvailable(ReferralCodeActivityDict.IS_AVAILABLE_NO);
        rulePo.setIsDeleted(ReferralCodeActivityDict.IS_DELETED_YES);
        rulePo.setUpdateTime(new Date());
        ReferralCodeRulePOExample rulePoExample = new ReferralCodeRulePOExample();
        rulePoExample.createCriteria().andReferralCodeThemeIdEqualTo(id);
        referralCodeRuleDAO.updateByExampleSelective(rulePo, rulePoExample, new ReferralCodeRulePO.Column[0]);
        //修改渠道用户表的管理删除标志
        MktThemeConfigPO configPo = new MktThemeConfigPO();
        configPo.setIsDeleted(1);
        MktThemeConfigPOExample configPoExample = new MktThemeConfigPOExample();
        configPoExample.createCriteria().andRefTypeEqualTo(7)
                .andRefThemeEqualTo(id);
        mktThemeConfigDAO.updateByExampleSelective(configPo, configPoExample, new MktThemeConfigPO.Column[0]);

        // 推广分享表
        mktShareInfoWriteManage.deleteShareWithTx(id, 1);

        return true;
    }

    @Override
    public Boolean submitReferralCodeActivityWithTx(ReferralCodeActivityVO activityVo) {
        activityVo.setCompanyId(SystemContext.getCompanyId());
        ReferralCodeActivityStatusInputDTO statusInputDTO = new ReferralCodeActivityStatusInputDTO();
        if (activityVo.getId() == null) {
            logger.error("活动id为空，无法提交审核");
            throw OdyExceptionFactory.businessException("050641", new Object[0]);
        }
        Long id = activityVo.getId();
        statusInputDTO.setId(id);
        statusInputDTO.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_AWAITING_APPROVAL);
        Integer status = activityVo.getStatus();
        ReferralCodeThemePO themePo = getReferralCodeTheme(id);
        if (themePo == null) {
            logger.error("查询推荐码活动出错,id={}", id);
            throw OdyExceptionFactory.businessException("050642", new Object[0]);
        }
        // Built before the check so that its message can go into the log and it can become the
        // cause of the 050014 business exception.
        ReferralCodeActivityManageException canNotUpdateToInputStatusEx = new ReferralCodeActivityManageException(ReferralCodeActivityResultDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), ReferralCodeActivityResultDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());
        if (!ReferralCodeActivityDict.REFERRAL_STATUS_UNAUDITED.equals(themePo.getStatus())
                && !ReferralCodeActivityDict.REFERRAL_STATUS_UNAPPROVED.equals(themePo.getStatus())) {
            logger.error(canNotUpdateToInputStatusEx.getMessage()
                    + ", id = {}, status = {}", id, status);
            throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014", new Object[0]);
        }
        ReferralCodeThemePO newPo = new ReferralCodeThemePO();
        // The new status is the awaiting-approval value prepared above, not the one from the VO.
        newPo.setStatus(statusInputDTO.getStatus());
        newPo.setUpdateTime(new Date());
        ReferralCodeThemePOExample example = new ReferralCodeThemePOExample();
        ReferralCodeThemePOExample.Criteria criteria = example.createCriteria();
        criteria.andIdEqualTo(id);
        criteria.andStatusEqualTo(themePo.getStatus());
        int count = referralCodeThemeDAO.updateByExampleSelective(newPo, example, new ReferralCodeThemePO.Column[0]);
        if (count == 0) {
            logger.error("推荐码活动更新条数为0,id={},inputStatus={}", id, status);
            throw OdyExceptionFactory.businessException("050643", new Object[0]);
        }
        return true;

    }

    @Override
    public Boolean verifyReferralCodeActivityPassWithTx(ReferralCodeActivityVO referralCodeActivityVo) {
        referralCodeActivityVo.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_EFFECTIVE);

        Long id = referralCodeActivityVo.getId();
        Integer status = referralCodeActivityVo.getStatus();
        String remark = referralCodeActivityVo.getRemark();
        ReferralCodeThemePO oldPo = getReferralCodeTheme(id);
        if (oldPo == null) {
            logger.error("查询推荐码活动出错,id={}", id);
            throw OdyExceptionFactory.businessException("050642", new Object[0]);
        }
        ReferralCodeActivityManageException canNotUpdateToInputStatusEx = new ReferralCodeActivityManageException(ReferralCodeActivityResultDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), ReferralCodeActivityResultDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());
        if (!ReferralCodeActivityDict.REFERRAL_STATUS_AWAITING_APPROVAL.equals(oldPo.getStatus())) {
            logger.error(canNotUpdateToInputStatusEx.getMessage()
                    + ", id = {}, status = {}", id, status);
            throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014", new Object[0]);
        }
        ReferralCodeThemePO newThemePo = new ReferralCodeThemePO();
        newThemePo.setId(id);
        newThemePo.setStatus(status);
        newThemePo.setRemark(remark);
        newThemePo.setUpdateTime(new Date());
        int count = 0;
        count = referralCodeThemeDAO.updateByPrimaryKeySelective(newThemePo, new ReferralCodeThemePO.Column[0]);
        if (count == 0) {
            logger.error("推荐码活动更新条数为0,id={},inputStatus={}", id, status);
            throw OdyExceptionFactory.businessException("050643", new Object[0]);
        }
        return true;

    }


    @Override
    public Boolean verifyReferralCodeActivityNotPassWithTx(ReferralCodeActivityVO activityVO) {
        activityVO.setStatus(ReferralCodeActivityDict.REFERRAL_STATUS_UNAPPROVED);
        if (activityVO.getId() == null) {
            logger.error("活动id为空");
            throw OdyExceptionFactory.businessException("050632", new Object[0]);
        }
        Long id = activityVO.getId();
        String remark = activityVO.getRemark();
        Integer status = activityVO.getStatus();
        ReferralCodeThemePOExample referralCodeThemePoExample = new ReferralCodeThemePOExample();
        ReferralCodeThemePOExample.Criteria criteria = referralCodeThemePoExample.createCriteria();
        criteria.andIsAvailableEqualTo(ReferralCodeActivityDict.IS_AVAILABLE_YES);
        criteria.andIdEqualTo(id);
        List<ReferralCodeThemePO> referralCodeThemePoList = null;
        referralCodeThemePoList = referralCodeThemeDAO.selectByExample(referralCodeThemePoExample);
        if (Collections3.isEmpty(referralCodeThemePoList)) {
            logger.error("查询推广规则异常, id = " + id);
            throw OdyExceptionFactory.businessException("050636", new Object[0]);
        }
        ReferralCodeThemePO oldPo = referralCodeThemePoList.get(0);
        ReferralCodeActivityManageException canNotUpdateToInputStatusEx = new ReferralCodeActivityManageException(ReferralCodeActivityResultDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getCode(), ReferralCodeActivityResultDict.CAN_NOT_UPDATE_TO_INPUT_STATUS.getMessage());
        if (!ReferralCodeActivityDict.REFERRAL_STATUS_AWAITING_APPROVAL.equals(oldPo.getStatus())) {
            logger.error(canNotUpdateToInputStatusEx.getMessage()
                    + ", id = {}, status = {}", id, status);
            throw OdyExceptionFactory.businessException(canNotUpdateToInputStatusEx, "050014", new Object[0]);
        }
        ReferralCodeThemePO themePo = new ReferralCodeThemePO();
        themePo.setId(id);
        themePo.setStatus(status);
        themePo.setRemark(remark);
        themePo.setUpdateTime(new Date());
        int count = 0;
        count = referralCodeThemeDAO.updateByPrimaryKeySelective(themePo, new ReferralCodeThemePO.Column[0]);
        if (count == 0) {
            logger.error("推荐码活动更新条数为0,id={},inputStatus={}", id, status);
            throw OdyExceptionFactory.businessException("050643", new Object[0]);
        }
        return true;
    }

	@Override
	public void verifyReferralCodePassSendRefCode(final Long id) {
		ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
			@SuppressWarnings("null")
			@Override
			public Integer call() {
				AutoGenerateReferralCodeManage autoGenerateReferralCodeManage = (AutoGenerateReferralCodeManage) SpringBeanFactory.getBean("autoGenerateReferralCodeManage");
				try {
					ReferralCodeWriteManageImpl.this.logger.info("\u5f00\u59cb\u53d1\u653e\u4f18\u60e0\u7801\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
					autoGenerateReferralCodeManage.generateRecommendCode(id);
				} catch (Exception e) {
					OdyExceptionFactory.log(e);
					ReferralCodeWriteManageImpl.this.logger.error("发放优惠码异常：" + e.getMessage(), e);
				}
				ReferralCodeWriteManageImpl.this.logger.info("\u5b8c\u6210\u53d1\u653e\u4f18\u60e0\u7801\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
				return 0;
			}
		});

	}

    /**
     * The null checks come before the date comparison, so after() never sees a null; equal start
     * and end times pass. If DateUtil.parseDate returns null for a malformed time string, these
     * checks report it with 050112.
     */
    private void validateReferralActivityInput(ReferralCodeActivityInputDTO inputDTO) {
        validateIsNull(inputDTO, "参数不能为空");
        validateIsNull(inputDTO.getStartTime(), "推荐码活动开始时间不能为空");
        validateIsNull(inputDTO.getEndTime(), "推荐码活动结束时间不能为空");
        validateIsNull(inputDTO.getName(), "推荐码活动标题不能为空");

        if (inputDTO.getStartTime().after(inputDTO.getEndTime())) {
            logger.error("推荐码活动开始时间不能大于结束时间");
            throw OdyExceptionFactory.businessException("050644", new Object[0]);
        }
    }

    /**
     * Updating requires an id on top of the checks used for creation.
     */
    private void validateUpdateReferralActivityInput(ReferralCodeActivityInputDTO inputDTO) {
        validateReferralActivityInput(inputDTO);
        validateIsNull(inputDTO.getId(), "推荐码活动id不能为空");
    }

    /**
     * Every null failure uses code 050112 and passes the message as its argument, so the message
     * is what tells the cases apart.
     */
    private void validateIsNull(Object obj, String errMsg) {
        if (obj == null) {
            logger.error(errMsg);
            throw OdyExceptionFactory.businessException("050112", new Object[]{errMsg});
        }
    }

    /**
     * Copies the VO into the DTO used for validation and persistence. Name, start time and end
     * time must be non-blank (050645, 050646, 050647), and both times are parsed with the pattern
     * yyyy-MM-dd HH:mm:ss. The id is copied only when present. The company id always comes from
     * SystemContext, never from the VO.
     */
    private ReferralCodeActivityInputDTO convertFromReferralCodeActivityVO(ReferralCodeActivityVO activityVo) {
        ReferralCodeActivityInputDTO inputDTO = new ReferralCodeActivityInputDTO();
        if (activityVo.getId() != null) {
            inputDTO.setId(activityVo.getId());
        }
        if (StringUtils.isBlank(activityVo.getName())) {
            throw OdyExceptionFactory.businessException("050645", new Object[0]);
        }
        if (StringUtils.isBlank(activityVo.getStartTime())) {
            throw OdyExceptionFactory.businessException("050646", new Object[0]);
        }
        if (StringUtils.isBlank(activityVo.getEndTime())) {
            throw OdyExceptionFactory.businessException("050647", new Object[0]);
        }
        inputDTO.setStartTime(DateUtil.parseDate(activityVo.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        inputDTO.setEndTime(DateUtil.parseDate(activityVo.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        inputDTO.setName(activityVo.getName());
        inputDTO.setCanRebate(activityVo.getCanRebate());
        inputDTO.setRebateType(activityVo.getRebateType());
        inputDTO.setRebateModel(activityVo.getRebateModel());
        inputDTO.setRebateValue(activityVo.getRebateValue());
        inputDTO.setConditionType(activityVo.getConditionType());
        inputDTO.setConditionValue(activityVo.getConditionValue());
        inputDTO.setContentValue(activityVo.getContentValue());
        inputDTO.setContentType(activityVo.getContentType());
        inputDTO.setDescription(activityVo.getDescription());
        inputDTO.setTotalLimit(activityVo.getTotalLimit());
        inputDTO.setIndividualLimit(activityVo.getIndividualLimit());
        inputDTO.setUseRule(activityVo.getUseRule());
        inputDTO.setFrontPromotionType(activityVo.getFrontPromotionType());
        inputDTO.setStatus(activityVo.getStatus());
        inputDTO.setRemark(activityVo.getRemark());
        inputDTO.setPromPlatform(activityVo.getPromPlatform());
        inputDTO.setCompanyId(SystemContext.getCompanyId());
        inputDTO.setActivityObjects(activityVo.getActivityObjects());
        inputDTO.setChannelCodes(activityVo.getChannelCodes());
        inputDTO.setUseRule(activityVo.getUseRule());
        inputDTO.setUseRuleLan2(activityVo.getUseRuleLan2());
        inputDTO.setShareWithCoupon(activityVo.getShareWithCoupon());
        inputDTO.setShareWithPromotion(activityVo.getShareWithPromotion());
        inputDTO.setDiscountLimit(activityVo.getDiscountLimit());

        return inputDTO;
    }
    
	/**
	 * Flattens the audience objects into config rows, one per value. Each user scope becomes type
	 * 2, each member type 7 and each member level 8, all carrying the object's objectType; each
	 * channel code becomes type 13 with no object type. Every row gets refType 7 and the given
	 * theme and company. Example: one object with two scopes, one member type and no levels, plus
	 * three channel codes, gives six rows. An empty object list fails with 050650. Each object's
	 * three lists must be non-null, though empty is allowed; channel codes may be null.
	 */
	private List<MktThemeConfigInputDto> convertMktThemeConfig(ReferralCodeActivityInputDTO activityInputDTO, Long activityId, Long companyId) {
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();
		
		List<ActivityObjectVO> activityObjectVoList = activityInputDTO.getActivityObjects();
		if(Collections3.isEmpty(activityObjectVoList)) {
			logger.error("活动配置内容为空");
			throw OdyExceptionFactory.businessException("050650", new Object[0]);
		}
		
		for(ActivityObjectVO activityObjectVO : activityObjectVoList) {
			
			List<String> userScopes = activityObjectVO.getUserScopes();
			for(String userScope : userScopes) {
				MktThemeConfigInputDto themeConfigInputDto = new MktThemeConfigInputDto();
				themeConfigInputDto.setRefType(7);
				themeConfigInputDto.setRefTheme(activityId);
				themeConfigInputDto.setCompanyId(companyId);
				themeConfigInputDto.setObjectType(activityObjectVO.getObjectType());
				themeConfigInputDto.setType(2);
				themeConfigInputDto.setValue(userScope);
				mktThemeConfigInputDtoList.add(themeConfigInputDto);
			}
			
			List<String> memberTypeList = activityObjectVO.getMemberTypes();
			for(String memberType : memberTypeList) {
				MktThemeConfigInputDto themeConfigInputDto = new MktThemeConfigInputDto();
				themeConfigInputDto.setRefType(7);
				themeConfigInputDto.setRefTheme(activityId);
				themeConfigInputDto.setCompanyId(companyId);
				themeConfigInputDto.setObjectType(activityObjectVO.getObjectType());
				themeConfigInputDto.setType(7);
				themeConfigInputDto.setValue(memberType);
				mktThemeConfigInputDtoList.add(themeConfigInputDto);
			}
			
			List<String> memberLevelList = activityObjectVO.getMemberLevels();
			for(String memberLevel : memberLevelList) {
				MktThemeConfigInputDto themeConfigInputDto = new MktThemeConfigInputDto();
				themeConfigInputDto.setRefType(7);
				themeConfigInputDto.setRefTheme(activityId);
				themeConfigInputDto.setCompanyId(companyId);
				themeConfigInputDto.setObjectType(activityObjectVO.getObjectType());
				themeConfigInputDto.setType(8);
				themeConfigInputDto.setValue(memberLevel);
				mktThemeConfigInputDtoList.add(themeConfigInputDto);
			}
		}
		
		List<String> channelCodes = activityInputDTO.getChannelCodes();
		if(Collections3.isNotEmpty(channelCodes)) {
			for(String channelCode : channelCodes) {
				MktThemeConfigInputDto channelCodeConfig = new MktThemeConfigInputDto();
				channelCodeConfig.setRefType(7);
				channelCodeConfig.setRefTheme(activityId);
				channelCodeConfig.setCompanyId(companyId);
				channelCodeConfig.setType(13);
				channelCodeConfig.setValue(channelCode);
				mktThemeConfigInputDtoList.add(channelCodeConfig);
			}
		}
		
		return mktThemeConfigInputDtoList;
	}

    /**
     * Builds the replacement rule for an update, keyed by the DTO's id. It is inserted as a new
     * row with only updateTime stamped and no creator fields, unlike the rule built on create.
     */
    private ReferralCodeRulePO convertFromDtoToPo(ReferralCodeActivityInputDTO inputDTO) {
        ReferralCodeRulePO po = new ReferralCodeRulePO();
        po.setReferralCodeThemeId(inputDTO.getId());
        po.setConditionType(inputDTO.getConditionType());
        po.setConditionValue(inputDTO.getConditionValue());
        po.setContentType(inputDTO.getContentType());
        po.setContentValue(inputDTO.getContentValue());
        po.setCanRebate(inputDTO.getCanRebate());
        po.setRebateType(inputDTO.getRebateType());
        po.setRebateModel(inputDTO.getRebateModel());
        po.setRebateValue(inputDTO.getRebateValue());
        po.setUpdateTime(new Date());
        po.setDiscountLimit(inputDTO.getDiscountLimit());
        return po;

    }

    /**
     * Share info is optional. When present, it is tied to the theme with refType 1 before saving,
     * the same type used when shares are copied or deleted.
     */
    private void saveShare(ReferralCodeActivityVO activityVo, Long refThemeId) {
        ShareVO shareVO = activityVo.getShareVO();
        if (shareVO != null) {
            shareVO.setRefThemeId(refThemeId);
            shareVO.setRefType(1);
            mktShareInfoWriteManage.saveShareWithTx(activityVo.getShareVO());
        }
    }

}

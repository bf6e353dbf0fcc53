/*
 * Manages the write side of gift card types (themes): creating and editing a theme with its rule
 * config rows, moving it through the audit status workflow, and generating batches of card
 * records. Create and update map the incoming view into an input DTO and persist the theme. They
 * then write its config rows: one validity-time rule plus an optional payment rule. When the page
 * config check returns false, they also attach the current user's merchant through the selection
 * manager. Every status change goes through changeStatusWithTx, which loads the theme within the
 * current company, checks the requested action against the stored status in validateStatus, and
 * for virtual card types checks the linked product first. Card generation first reserves the count
 * on the theme, then records one batch row, then inserts cards in chunks of at most 100, each with
 * a fresh code and an encrypted password; company and user are read from SystemContext and
 * UserContainer on each call.
 */
package com.calvatro.back.giftcard.business.write.manage.giftcard.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.utils.MerchantUtils;
import com.calvatro.back.coupon.business.utils.CodeUtil;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.giftcard.business.ref.GiftcardTypeServiceFacade;
import com.calvatro.back.giftcard.business.write.manage.giftcard.GiftcardTypeWriteManage;
import com.calvatro.back.giftcard.model.constant.BackGiftcardConstant;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.selection.business.write.manage.selection.SelectionWriteManage;
import com.calvatro.basics.common.model.facade.product.dto.ProductBaseDTO;
import com.calvatro.basics.dao.giftcard.GiftcardDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeConfigDAO;
import com.calvatro.basics.dao.giftcard.GiftcardThemeDAO;
import com.calvatro.basics.dao.mkt.MktGenerateBatchDAO;
import com.calvatro.basics.giftcard.model.dict.GiftcardConstant;
import com.calvatro.basics.giftcard.model.dict.GiftcardResultCodeDict;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeChangeStatusInputDto;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeGenerateInputDto;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardThemeInputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemeConfigPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePO;
import com.calvatro.basics.giftcard.model.po.GiftcardThemePOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardBatchGenerateVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeDetailViewVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeStatusVO;
import com.calvatro.basics.mkt.model.po.MktGenerateBatchPO;
import com.calvatro.basics.promotion.business.utils.PromotionConfig;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.MerchantRequestVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.selection.model.vo.SelectionLimitUpdateVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.DesSecureUtils;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean named giftcardTypeWriteManage; its fields are only injected collaborators, and each
 * public method reads company and user afresh from the request context.
 */
@Service("giftcardTypeWriteManage")
public class GiftcardTypeWriteManageImpl implements GiftcardTypeWriteManage {
    private static final Logger logger = LoggerFactory.getLogger(GiftcardTypeWriteManageImpl.class);

    /**
     * Selection write manager bound by the bean name selectionWriteManage; used to initialise
     * selection limits for a new theme and to attach merchants, always with refType 1 for gift
     * card themes.
     */
    @Resource(name = "selectionWriteManage")
    private SelectionWriteManage giftcardSelectionWriteManageExt;
    /**
     * isValidConfig("0") on this manager decides whether create and update also attach the current
     * user's merchant to the theme.
     */
    @Autowired
    private OscPageInfoManage oscPageInfoManage;

    @Autowired
    private GiftcardThemeDAO giftcardThemeDAO;

    @Autowired
    private GiftcardThemeConfigDAO giftcardThemeConfigDAO;

    /**
     * Used only when a virtual card theme is audited as passed, to confirm the linked product
     * resolves to a merchant.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;
    /**
     * Receives one batch record per generation call; its generated id becomes sourceRef on every
     * card of that call.
     */
    @Autowired
    private MktGenerateBatchDAO mktGenerateBatchDAO;
    /**
     * Supplies the DES key used to encrypt each generated card password.
     */
    @Autowired
    private PromotionConfig promotionConfig;
    @Autowired
    private GiftcardDAO giftcardDAO;

    /**
     * Forces fixed face value and an individual limit of 0 before mapping, so any client value for
     * those two fields is overwritten. The theme is saved first because its new id is needed for
     * the selection limit and merchant rows.
     */
    @Override
    public Long createGiftcardTypeWithTx(GiftcardTypeDetailViewVO giftcardTypeDetailViewVO) {
        giftcardTypeDetailViewVO.setCardAmountDef(BackGiftcardConstant.CARD_AMOUNT_DEF_FIXED);    //固定面额
        giftcardTypeDetailViewVO.setIndividualLimit(0);    //每用户可领总数限制
        // The cast is needed because transferObject does not return the target type; only the
        // mapped DTO is passed on, so later steps see the forced values above.
        GiftcardThemeInputDto couponThemeInputDto = (GiftcardThemeInputDto) ObjectMapper.transferObject(giftcardTypeDetailViewVO, GiftcardThemeInputDto.class);

        Long giftcardThemeId = saveGiftcardThemeWithTx(couponThemeInputDto);

        /*设置商家自营下数据*/
        SelectionLimitUpdateVO selectionLimitUpdateVO = new SelectionLimitUpdateVO();
        selectionLimitUpdateVO.setThemeRef(giftcardThemeId);
        // refType 1 marks the selection rows as belonging to a gift card theme; the merchant list
        // below uses the same value and must stay in step with it.
        selectionLimitUpdateVO.setRefType(1);

        /*调用接口*/
        giftcardSelectionWriteManageExt.initSelectionLimitWithTx(selectionLimitUpdateVO);

        // When the config check returns false, the current user's merchant becomes the single
        // merchant attached to the new theme; when it returns true, no merchant is added here.
        Boolean flg = oscPageInfoManage.isValidConfig("0");
        if (!flg) {
            Long merchantId = MerchantUtils.getUserMerchantId();

            MerchantAddVO requestVO = new MerchantAddVO();
            requestVO.setThemeRef(giftcardThemeId);
            requestVO.setRefType(1);
            List<MerchantVO> merchantVoList = new ArrayList<MerchantVO>();
            MerchantVO merchantVO = new MerchantVO();
            merchantVO.setId(merchantId);
            merchantVoList.add(merchantVO);
            requestVO.setMerchantAddList(merchantVoList);

            giftcardSelectionWriteManageExt.addMerchantList(requestVO);
        }

        return giftcardThemeId;
    }

    /**
     * Copies same-named properties from the DTO with Spring BeanUtils, then overwrites company,
     * creator and the drawn counters so the caller cannot set them. Config rows are written only
     * after the theme insert reports success.
     */
    public Long saveGiftcardThemeWithTx(GiftcardThemeInputDto giftcardThemeInputDto) {
        Long companyId = SystemContext.getCompanyId();
        Long createUserId = UserContainer.getUserInfo().getUserId();
        Long giftcardThemeId = 0L;

        GiftcardThemePO giftcardThemePo = new GiftcardThemePO();
        BeanUtils.copyProperties(giftcardThemeInputDto, giftcardThemePo);
        // A null status defaults to 0, which the code treats as awaiting audit;
        // submitAuditGiftcardTypeWithTx later moves status 0 to 1 via action 1.
        if (giftcardThemePo.getStatus() == null) {    // 若传入的状态为空, 则默认新建的礼品卡状态为待审核
            giftcardThemePo.setStatus(0);
        }
        giftcardThemePo.setCompanyId(companyId);
        giftcardThemePo.setCreateUserid(createUserId);
        //新增时已赠礼数量、金额默认为0
        giftcardThemePo.setDrawedCards(0);
        giftcardThemePo.setDrawedCardsAmount(new BigDecimal(0));
        // The value returned by insert is taken as the new theme id; zero or less is logged and
        // raised as a business exception, so no config rows are written for a failed insert.
        giftcardThemeId = new Long(giftcardThemeDAO.insert(giftcardThemePo));
        if (giftcardThemeId > 0) {
            this.insertConfigs(giftcardThemeInputDto, companyId, createUserId, giftcardThemeId);
        } else {
            LogUtils.getLogger(this.getClass()).error(GiftcardResultCodeDict.INSERT_GIFTCARD_ACTIVITY_ERROR.getCode());
            throw OdyExceptionFactory.businessException("050770");
        }
        return giftcardThemeId;
    }

    /**
     * Inserts each converted config row one at a time, stamping the theme id that
     * convertToThemeConfigPo does not know. On update it runs right after deleteConfigs, so the
     * theme ends with exactly the newly converted rows active.
     */
    private void insertConfigs(GiftcardThemeInputDto giftcardThemeInputDto, Long companyId, Long createUserId, Long giftcardThemeId) {
        List<GiftcardThemeConfigPO> themeConfigPoList = this.convertToThemeConfigPo(giftcardThemeInputDto, companyId, createUserId);
        for (GiftcardThemeConfigPO giftcardThemeConfigPo : themeConfigPoList) {
            giftcardThemeConfigPo.setGiftcardThemeId(giftcardThemeId);
            giftcardThemeConfigDAO.insert(giftcardThemeConfigPo);
        }
    }

    /**
     * Always returns a time rule row first: effdateCalcMethod 1 gives ruleType 1 with start and
     * end time, and 2 gives ruleType 2 with effMonths as ruleVal. Any other method still adds a
     * row with only company and creator set. effdateCalcMethod and payTypeLimit must be non-null,
     * since intValue() is called on both. Example: method 2, effMonths 12, payTypeLimit 0 yields
     * one row, ruleType 2, ruleVal 12.
     */
    private List<GiftcardThemeConfigPO> convertToThemeConfigPo(GiftcardThemeInputDto dto, Long companyId, Long createUserId) {
        List<GiftcardThemeConfigPO> themeConfigPoList = new ArrayList<GiftcardThemeConfigPO>();
        GiftcardThemeConfigPO configTimePo = new GiftcardThemeConfigPO();
        configTimePo.setCompanyId(companyId);
        configTimePo.setCreateUserid(createUserId);
        if (dto.getEffdateCalcMethod().intValue() == 1) {
            configTimePo.setRuleTimeConfig1(dto.getStartTime());
            configTimePo.setRuleTimeConfig2(dto.getEndTime());
            configTimePo.setRuleType(1);
        } else if (dto.getEffdateCalcMethod().intValue() == 2) {
            configTimePo.setRuleType(2);
            configTimePo.setRuleVal(dto.getEffMonths());
        }
        themeConfigPoList.add(configTimePo);

        // Any non-zero payTypeLimit adds a second row, ruleType 6, holding payment platform and
        // payment config strings.
        if (dto.getPayTypeLimit().intValue() != 0) {        //需要付款条件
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
     * Applies the same forced face value and individual limit as create, updates the theme and its
     * config rows, and then, under the same config check, attaches the current merchant using the
     * id from the view, since no new id exists on update.
     */
    @Override
    public Object updateGiftcardTypeWithTx(GiftcardTypeDetailViewVO giftcardTypeDetailViewVO) {
        giftcardTypeDetailViewVO.setCardAmountDef(BackGiftcardConstant.CARD_AMOUNT_DEF_FIXED);    //固定面额
        giftcardTypeDetailViewVO.setIndividualLimit(0);    //每用户可领总数限制
        GiftcardThemeInputDto couponThemeInputDto = (GiftcardThemeInputDto) ObjectMapper.transferObject(giftcardTypeDetailViewVO, GiftcardThemeInputDto.class);

        this.updateGiftcardThemeWithTx(couponThemeInputDto);


        Boolean flg = oscPageInfoManage.isValidConfig("0");
        if (!flg) {
            Long merchantId = MerchantUtils.getUserMerchantId();

            MerchantRequestVO vo = new MerchantRequestVO();
            vo.setCurrentPage(1);
            vo.setItemsPerPage(10);
            vo.setMerchantId(merchantId);
            PagerResponseVO<MerchantVO> out = new PagerResponseVO<MerchantVO>();
            if (Collections3.isEmpty(out.getListObj())) {
                MerchantAddVO requestVO = new MerchantAddVO();
                requestVO.setThemeRef(giftcardTypeDetailViewVO.getId());
                requestVO.setRefType(1);
                List<MerchantVO> merchantVoList = new ArrayList<MerchantVO>();
                MerchantVO merchantVO = new MerchantVO();
                merchantVO.setId(merchantId);
                merchantVoList.add(merchantVO);
                requestVO.setMerchantAddList(merchantVoList);

                giftcardSelectionWriteManageExt.addMerchantList(requestVO);
            }

        }

        // The method always returns an empty string; failures surface only as exceptions thrown by
        // updateGiftcardThemeWithTx.
        String result = "";

        return result;
    }

    /**
     * Loads the theme by id within the current company and refuses to edit it in status 1 (under
     * audit) or 5. A theme in status 2 (audit failed) is reset to 0 so it must be submitted again.
     * Other statuses take whatever status the input DTO carries. Config rows are replaced only
     * after the theme row update, since both exceptions above leave the config rows untouched.
     */
    public boolean updateGiftcardThemeWithTx(GiftcardThemeInputDto couponThemeInputDto) {

        GiftcardThemeInputDto inputDto = couponThemeInputDto;
        Long companyId = SystemContext.getCompanyId();
        Long userId = UserContainer.getUserInfo().getUserId();
        Long giftcardThemeId = inputDto.getId();
        List<GiftcardThemePO> themePoList = new ArrayList<>();

        themePoList = this.selectGiftcardThemeById(giftcardThemeId, companyId);

        if (themePoList == null || themePoList.isEmpty()) {
            throw OdyExceptionFactory.businessException("050771", new Object[]{giftcardThemeId});
        } else {
            GiftcardThemePO themePo = themePoList.get(0);
            //状态为1(审核中)或5时不能编辑
            if (themePo.getStatus().intValue() != 1 && themePo.getStatus().intValue() != 5) {
                GiftcardThemePO newPo = new GiftcardThemePO();
                // Copying the whole DTO means the id comes from the input; the selective update
                // then writes the non-null fields onto that row.
                BeanUtils.copyProperties(inputDto, newPo);
                if (themePo.getStatus().intValue() == 2) {    // 若原状态为审核不通过, 则修改后的状态变为待审核
                    newPo.setStatus(0);
                }
                newPo.setUpdateUserid(userId);
                giftcardThemeDAO.updateByPrimaryKeySelective(newPo);
            } else {
                throw OdyExceptionFactory.businessException("050604");
            }
        }
        // Replacement is soft delete then insert; reversing the order would mark the freshly
        // inserted rows as deleted too.
        this.deleteConfigs(giftcardThemeId, companyId);
        this.insertConfigs(inputDto, companyId, userId, giftcardThemeId);
        return true;
    }

    /**
     * Soft-deletes by setting isDeleted to 1 on this theme's rows that are still 0, limited to the
     * current company; rows already deleted are not touched again.
     */
    private void deleteConfigs(Long giftcardThemeId, Long companyId) {
        GiftcardThemeConfigPO configPo = new GiftcardThemeConfigPO();
        configPo.setIsDeleted(1);
        GiftcardThemeConfigPOExample themeConfigPoExample = new GiftcardThemeConfigPOExample();
        GiftcardThemeConfigPOExample.Criteria criteria = themeConfigPoExample.createCriteria();
        criteria.andGiftcardThemeIdEqualTo(giftcardThemeId).andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
        giftcardThemeConfigDAO.updateByExampleSelective(configPo, themeConfigPoExample);
    }

    /**
     * Filtering by company makes a theme from another company look missing; callers treat an empty
     * result as not found and use only the first element.
     */
    private List<GiftcardThemePO> selectGiftcardThemeById(Long id, Long companyId) {
        List<GiftcardThemePO> themePoList = new ArrayList<GiftcardThemePO>();
        GiftcardThemePOExample example = new GiftcardThemePOExample();
        example.createCriteria().andIdEqualTo(id).andCompanyIdEqualTo(companyId);
        themePoList = giftcardThemeDAO.selectByExample(example);

        return themePoList;
    }

    /**
     * 提交审核
     */
    @Override
    public Object submitAuditGiftcardTypeWithTx(GiftcardTypeDetailViewVO giftcardTypeDetailViewVO) {
        Long giftcardTypeId = giftcardTypeDetailViewVO.getId();
        GiftcardTypeStatusVO giftcardTypeStatusVO = new GiftcardTypeStatusVO();
        giftcardTypeStatusVO.setId(giftcardTypeId);
        if (giftcardTypeDetailViewVO.getStatus() == null) {
            giftcardTypeStatusVO.setStatus(0);
        } else {
            giftcardTypeStatusVO.setStatus(giftcardTypeDetailViewVO.getStatus());
        }
        GiftcardThemeChangeStatusInputDto giftcardThemeChangeStatusInputDto = new GiftcardThemeChangeStatusInputDto();
        giftcardThemeChangeStatusInputDto.setId(giftcardTypeStatusVO.getId());
        Integer status = giftcardTypeStatusVO.getStatus();
        if (status.intValue() == 0) {    //status=0 为待审核状态, '提交审核'变为'审核中', 即status=1
            giftcardThemeChangeStatusInputDto.setAction(1);
        } else {
            //status=2 为审核不通过, 以操作5重新提交, 变为'审核中'
            giftcardThemeChangeStatusInputDto.setAction(5);
        }
        giftcardThemeChangeStatusInputDto.setSource(status);
        giftcardThemeChangeStatusInputDto.setTarget(1);
        LogUtils.getLogger(GiftcardTypeWriteManageImpl.class).debug("礼品卡卡种审核通过接口，入参：" + JsonUtils.objectToJsonString(giftcardThemeChangeStatusInputDto));
        changeStatusWithTx(giftcardThemeChangeStatusInputDto);
        LogUtils.getLogger(GiftcardTypeWriteManageImpl.class).debug("礼品卡卡种审核通过接口，出参：" + JsonUtils.objectToJsonString(giftcardThemeChangeStatusInputDto));
        return "";
    }

    @Override
    public Object giftcardTypeAuditPassWithTx(GiftcardTypeStatusVO giftcardTypeStatusVO) {
        GiftcardThemeChangeStatusInputDto giftcardThemeChangeStatusInputDto = new GiftcardThemeChangeStatusInputDto();
        giftcardThemeChangeStatusInputDto.setId(giftcardTypeStatusVO.getId());
        giftcardThemeChangeStatusInputDto.setSource(giftcardTypeStatusVO.getStatus());
        giftcardThemeChangeStatusInputDto.setTarget(4);
        giftcardThemeChangeStatusInputDto.setAction(2);
        LogUtils.getLogger(GiftcardTypeWriteManageImpl.class).debug("礼品卡卡种审核通过接口，入参：" + JsonUtils.objectToJsonString(giftcardThemeChangeStatusInputDto));
        boolean result = this.changeStatusWithTx(giftcardThemeChangeStatusInputDto);
        LogUtils.getLogger(GiftcardTypeWriteManageImpl.class).debug("礼品卡卡种审核通过接口，出参：" + JsonUtils.objectToJsonString(result));
        return "";
    }

    /**
     * 审核不通过
     */
    @Override
    public Object giftcarTypeAuditNotPassWithTx(GiftcardTypeStatusVO giftcardTypeStatusVO) {
        GiftcardThemeChangeStatusInputDto giftcardThemeChangeStatusInputDto = new GiftcardThemeChangeStatusInputDto();
        giftcardThemeChangeStatusInputDto.setId(giftcardTypeStatusVO.getId());
        giftcardThemeChangeStatusInputDto.setSource(giftcardTypeStatusVO.getStatus());
        giftcardThemeChangeStatusInputDto.setTarget(2);
        giftcardThemeChangeStatusInputDto.setAction(3);
        // 传入审核不通过原因
        giftcardThemeChangeStatusInputDto.setRemark(giftcardTypeStatusVO.getRemark());
        LogUtils.getLogger(GiftcardTypeWriteManageImpl.class).debug("礼品卡卡种审核不通过接口，入参：" + JsonUtils.objectToJsonString(giftcardThemeChangeStatusInputDto));
        boolean result = this.changeStatusWithTx(giftcardThemeChangeStatusInputDto);
        LogUtils.getLogger(GiftcardTypeWriteManageImpl.class).debug("礼品卡卡种审核不通过接口，出参：" + JsonUtils.objectToJsonString(result));
        return "";
    }

//=================================重载接口====================================================

    @Override
    public Object generateGiftcardsWithTx(GiftcardBatchGenerateVO batchGenerateVO) {
        GiftcardThemeGenerateInputDto themeGenerateInputDto = new GiftcardThemeGenerateInputDto();
        themeGenerateInputDto.setId(batchGenerateVO.getId());
        themeGenerateInputDto.setGenerateAmount(batchGenerateVO.getGenerateAmount());
        themeGenerateInputDto.setIsActivity(batchGenerateVO.isActive());
        themeGenerateInputDto.setSource(batchGenerateVO.getSource());
        LogUtils.getLogger(GiftcardTypeServiceFacade.class).debug("礼品卡生卡接口，入参：" + JsonUtils.objectToJsonString(themeGenerateInputDto));
        return this.generateGiftcardsWithTx(themeGenerateInputDto);
    }


    /**
     * Loads the theme within the current company, checks the action against the stored status, and
     * for virtual card types runs product checks. It then writes only id, updater, status (the
     * target) and, for action 3, the remark. It returns true when the update changed at least one
     * row. An invalid transition raises a business exception instead of returning false.
     */
    public boolean changeStatusWithTx(GiftcardThemeChangeStatusInputDto giftcardThemeChangeStatusInputDto) {
        GiftcardThemeChangeStatusInputDto statusInputDto = giftcardThemeChangeStatusInputDto;
        Long companyId = SystemContext.getCompanyId();
        Long userId = UserContainer.getUserInfo().getUserId();

        List<GiftcardThemePO> themePoList = new ArrayList<GiftcardThemePO>();
        themePoList = this.selectGiftcardThemeById(statusInputDto.getId(), companyId);

        if (themePoList == null || themePoList.isEmpty()) {
            throw OdyExceptionFactory.businessException("050771", new Object[]{statusInputDto.getId()});
        } else {
            GiftcardThemePO themePo = themePoList.get(0);
            boolean flag = this.validateStatus(themePo.getStatus(), statusInputDto);
            if (flag) {
                GiftcardThemePO updatePo = new GiftcardThemePO();
                updatePo.setId(statusInputDto.getId());
                updatePo.setUpdateUserid(userId);
                updatePo.setStatus(statusInputDto.getTarget());

                if (statusInputDto.getAction().intValue() == 3) {    //如果操作为“审核不通过”，则需要记录审核不通过的原因
                    updatePo.setRemark(statusInputDto.getRemark());
                }

                // The stored card type must be non-null here, since equals is called on it.
                if (themePo.getCardType().equals(GiftcardConstant.GIFTCARD_TYPE_VIRTUAL)) {
                    // Only action 1 runs the shared-product check; resubmission through action 5
                    // skips it.
                    if (statusInputDto.getAction().equals(1)) {
                        //判断礼金卡关联的商品是否已被其他卡种使用，若已使用则不让提交
                        Long mpId = themePo.getMpId();
                        if (mpId != null && themePo.getCompanyId() != null) {
                            // A count above zero means, per the message below, that the linked
                            // product is already used by another submitted or audited card type,
                            // so the submission is refused.
                            int count = giftcardThemeDAO.countEGiftcardThemePG(mpId, themePo.getCompanyId());
                            if (count > 0) {
                                logger.error("礼金卡关联商品已经提交或审核, 请更换关联卡券商品, themePO={}", JSON.toJSONString(themePo));
                                throw OdyExceptionFactory.businessException("050772");
                            }
                        }
                    }

                    // Audit pass for a virtual card requires a linked product, and that product
                    // must resolve to a merchant through the remote service; either failure stops
                    // the status change before any update.
                    if (statusInputDto.getAction().equals(2)) {
                        //判断礼金卡是否添加了商品，未添加商品的不允许审核通过
                        if (themePo.getMpId() == null) {
                            logger.warn("当前礼金卡活动未关联任何卡券商品,审核后无法使用. themePO={}", JSON.toJSONString(themePo));
                            throw OdyExceptionFactory.businessException("050774");
                        }
                        //校验礼金卡关联的商品是否能查询到仓库
                        ProductBaseDTO mpInfo = merchantProductRemoteService.getMpInfoById(themePo.getMpId(), companyId, "-1");
                        if (mpInfo == null || mpInfo.getMerchantId() == null) {
                            logger.warn("无法找到礼金卡关联商品的仓库，设置库存失败. themePO={}, mpInfo={}", JSON.toJSONString(themePo), JSON.toJSONString(mpInfo));
                            throw OdyExceptionFactory.businessException("050773");
                        }
                    }
                }

                int result = giftcardThemeDAO.updateByPrimaryKeySelective(updatePo);
                return result > 0;
            } else {
                throw OdyExceptionFactory.businessException("050611");
            }
        }
    }

    /**
     * Allowed transitions: action 1 from status 0; actions 2 and 3 from status 1; actions 4 and 5
     * from status 2. Any other pair returns false, including actions outside 1 to 5. A null action
     * or stored status throws when unboxed.
     */
    private boolean validateStatus(Integer oldStatus, GiftcardThemeChangeStatusInputDto statusInputDto) {    //判断原status是否可以对应要进行的操作
        if (statusInputDto.getAction().intValue() == 1) {    //提交审核
            if (oldStatus.intValue() == 0) {    //原状态为待审核
                return true;
            }
        } else if (statusInputDto.getAction().intValue() == 2) {    //审核通过
            if (oldStatus.intValue() == 1) {    //原状态为审核中
                return true;
            }
        } else if (statusInputDto.getAction().intValue() == 3) {    //审核不通过
            if (oldStatus.intValue() == 1) {    //原状态为审核中
                return true;
            }
        } else if (statusInputDto.getAction().intValue() == 4) {
            if (oldStatus.intValue() == 2) {
                return true;
            }
        } else if (statusInputDto.getAction().intValue() == 5) {    //重新提交审核
            if (oldStatus.intValue() == 2) {    //原状态为审核不通过
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean generateGiftcardsWithTx(GiftcardThemeGenerateInputDto giftcardThemeGenerateInputDto) {
        List<GiftcardPO> result = this.generateGiftcardsWithTx(giftcardThemeGenerateInputDto, SystemContext.getCompanyId(), UserContainer.getUserInfo().getUserId());
        return result != null && !result.isEmpty();
    }


    @Override
    public List<GiftcardPO> generateGiftcardsWithTx(GiftcardThemeGenerateInputDto inputDTO, Long companyId, Long userId) {
        Long generateBatchId = 0L;
        List<GiftcardPO> giftcardPoList = new ArrayList<GiftcardPO>();
        Integer generateAmount = inputDTO.getGenerateAmount();// 要生成卡的总数, 大于100需要分次生成
        List<GiftcardPO> result = new ArrayList<GiftcardPO>();

        // Id and a positive amount are checked before any database access; zero or negative
        // amounts are rejected here.
        if (inputDTO.getId() == null || generateAmount == null || generateAmount < 1) {    //inputDTO 不合法
            logger.error("查询不到卡种活动异常, inputDTO={}, companyId={}", JSON.toJSONString(inputDTO), companyId);
            throw OdyExceptionFactory.businessException("050234");
        }

        // This lookup uses only the primary key, not the company; companyId is applied in the
        // drawn-count update below.
        GiftcardThemePO themePo = giftcardThemeDAO.selectByPrimaryKey(inputDTO.getId());

        if (themePo == null || themePo.getDrawedCards() == null) {    //查询出来的themePo 不存在或不合法
            logger.error("查询不到卡种活动异常, themeId={}, drawedCards={}, totalLimit={}, companyId={}", inputDTO.getId(),
                    themePo == null ? null : themePo.getDrawedCards(), themePo == null ? null : themePo.getTotalLimit(), companyId);
            throw OdyExceptionFactory.businessException("050239");
        }

        if (themePo.getCardType() != null && !themePo.getCardType().equals(GiftcardConstant.GIFTCARD_TYPE_VIRTUAL)) {
            //要求只生成电子卡时, 非电子卡卡种抛出错误
            if (inputDTO.getJustEcard() != null && inputDTO.getJustEcard()) {
                logger.error("该操作只允许生成电子卡礼金卡, inputDTO={}, themePO={}, companyId={}", JSON.toJSONString(inputDTO), JSON.toJSONString(themePo), companyId);
                throw OdyExceptionFactory.businessException("050240");
            }
        }

        boolean enoughCards = true;
        if (enoughCards) {
            // Adds generateAmount to the theme's drawn count for the given company; 4 is the same
            // value audit pass writes as target status. A changed-row count of zero or less is
            // treated as not enough cards, and the exception below stops before any batch or card
            // rows are written.
            int changeCount = giftcardThemeDAO.updateDrawedCards(inputDTO.getId(), generateAmount, companyId, 4);
            if (changeCount <= 0) {
                enoughCards = false;
            }
        }

        if (!enoughCards) {
            logger.error("更新当前卡活动已生成卡数异常, inputDTO={}, companyId={}", JSON.toJSONString(inputDTO), companyId);
            throw OdyExceptionFactory.businessException("050241");
        }

        // The batch row is created with mktType 1 and type 0 and records the total requested
        // amount, not the per-chunk size. The insert is expected to fill in its id, which every
        // card then carries as sourceRef.
        MktGenerateBatchPO mktBatchPo = this.convert2MktGenerateBatchPo(inputDTO.getId(), generateAmount, companyId, userId, 1, 0);
        mktGenerateBatchDAO.insert(mktBatchPo);
        generateBatchId = mktBatchPo.getId();

        // The time range is read once and shared by all cards of this call.
        List<Date> timeRange = this.getGiftcardTimeRange(themePo);
        // Example: 250 requested gives chunks of 100, 100 and 50, after which 250 minus 300 is
        // -50, getBatchAmount returns -1 and the loop ends with 250 cards in three batch inserts.
        int amount = getBatchAmount(generateAmount);
        while (amount > 0) {
            giftcardPoList = new ArrayList<GiftcardPO>();
            for (int i = 0; i < amount; i++) {//生成多张礼品卡，插入礼品卡

                GiftcardPO giftcardPo = this.getGiftcardPo(inputDTO.getSource(), themePo, companyId, userId, generateBatchId, timeRange);
                giftcardPo.setOrderCode(inputDTO.getOrderCode());

                // Virtual cards are recorded as bought by the generating user at generation time;
                // other types leave buyer and buy time unset.
                if (themePo.getCardType() != null && themePo.getCardType().equals(GiftcardConstant.GIFTCARD_TYPE_VIRTUAL)) {
                    giftcardPo.setBuyerId(userId);
                    giftcardPo.setBuyTime(new Date());
                }
                giftcardPo.setIsTurnover(0);
                giftcardPoList.add(giftcardPo);
            }
            //插入MySQL
            int ids = giftcardDAO.batchInsert(giftcardPoList);
            if (ids == giftcardPoList.size()) {
                for (int i = 0; i < ids; i++) {
                    GiftcardPO po = giftcardPoList.get(i);
                }
            }
            result.addAll(giftcardPoList);
            // Subtracts a full 100 even for a short final chunk, which drives the remainder to
            // zero or below and ends the loop.
            generateAmount -= 100;
            amount = getBatchAmount(generateAmount);
        }
        return result;
    }

    /**
     * Builds the batch record; the last two arguments become mktType and type as given, and
     * generateNums holds the total amount for the whole call.
     */
    private MktGenerateBatchPO convert2MktGenerateBatchPo(Long id, Integer generateAmount, Long companyId, Long userId, int batchMktTypeGiftcard, int batchTypeGenerate) {
        MktGenerateBatchPO batchPo = new MktGenerateBatchPO();
        batchPo.setRefTheme(id);
        batchPo.setMktType(batchMktTypeGiftcard);
        batchPo.setType(batchTypeGenerate);
        batchPo.setCompanyId(companyId);
        batchPo.setGenerateNums(generateAmount);
        batchPo.setCreateUserid(userId);
        return batchPo;
    }

    /**
     * Returns an empty list when cardAmountDef is null or 2. Otherwise it returns the start and
     * end times of the first ruleType 1 config row. Themes saved with a month rule (ruleType 2)
     * have no such row and also get an empty list, so their cards get no times here.
     */
    private List<Date> getGiftcardTimeRange(GiftcardThemePO themePo) {
        List<Date> timeRange = new ArrayList<Date>();

        if (themePo.getCardAmountDef() == null || themePo.getCardAmountDef().intValue() == 2) {
            return timeRange;
        } else {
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
    }

    /**
     * 计算本批次应生成卡的数量, 每批最多100张
     *
     * @param count 应生成卡的总数
     * @return 本次应生成卡的数量, 无需再生成时为-1
     */

    private int getBatchAmount(Integer count) {
        // Examples: 100 gives 100, 101 gives 100, 0 or any negative gives -1, which ends the
        // caller's loop. A null count throws on unboxing, but the caller has already checked the
        // amount.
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
     * Copies theme properties first, then overrides id, theme id, status, source, batch reference,
     * amount, code and password, so same-named theme values such as id and status never reach the
     * card. A new DesSecureUtils is keyed for each card, and only the encrypted password is
     * stored. Start and end times are set only when the range has both entries; otherwise the
     * values copied from the theme remain.
     */
    private GiftcardPO getGiftcardPo(Integer source, GiftcardThemePO themePo, Long companyId, Long userId, Long generateBatchId, List<Date> timeRange) {

        GiftcardPO po = new GiftcardPO();
        BeanUtils.copyProperties(themePo, po);
        // Each card gets its own generated id, so the id copied from the theme above never reaches
        // the database.
        po.setId(SEQUtil.getUUID("back-promotion"));
        po.setGiftcardThemeId(themePo.getId());
        po.setStatus(0);
        po.setSource(source);
        po.setSourceRef(generateBatchId);
        po.setCardAmount(themePo.getCardAmount());
        po.setCardCode(CodeUtil.generateGiftcardNo());
        //密码需要DES加密
        DesSecureUtils desSecureUtils = new DesSecureUtils();
        desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
        po.setCardPasswd(desSecureUtils.setEncryptionString(CodeUtil.generate16Pwd()));

        if (timeRange == null || timeRange.size() < 2) {
        } else {
            po.setStartTime(timeRange.get(0));
            po.setEndTime(timeRange.get(1));
        }

        return po;
    }

}

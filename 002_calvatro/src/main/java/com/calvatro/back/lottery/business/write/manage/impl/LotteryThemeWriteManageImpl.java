/*
 * Writes lottery activities and the rows that hang off them: the theme record, its draw-method row
 * in lottery_type, its mkt_theme_config rows and its prize rules in lottery_awards. It also moves
 * a theme through submit, audit, close, draft deletion and copy. Child rows point at the theme
 * through its id (themeRefId, or refTheme with refType 4), so the theme is always written first
 * and its id is reused for every child row. Replaced rows are soft-deleted by setting isDeleted to
 * 1 before the new rows are inserted. Save, submit, audit, close and copy each end by sending an
 * activity operation log through OmqRemoteService, and so does the intervene path of rule
 * creation.
 */
package com.calvatro.back.lottery.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.lottery.business.write.manage.LotteryThemeWriteManage;
import com.calvatro.basics.lottery.model.constant.LotteryActivityStatusEnum;
import com.calvatro.basics.lottery.model.constant.LotteryActivityTypeEnum;
import com.calvatro.basics.lottery.business.constant.LotteryConstant;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.ActivityThemeWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.lottery.LotteryAwardsDAO;
import com.calvatro.basics.dao.lottery.LotteryDrawLimitDAO;
import com.calvatro.basics.dao.lottery.LotteryThemeDAO;
import com.calvatro.basics.dao.lottery.LotteryTypeDAO;
import com.calvatro.basics.dao.mkt.MktThemeConfigDAO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPO;
import com.calvatro.basics.lottery.model.po.LotteryAwardsPOExample;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPO;
import com.calvatro.basics.lottery.model.po.LotteryDrawLimitPOExample;
import com.calvatro.basics.lottery.model.po.LotteryThemePO;
import com.calvatro.basics.lottery.model.po.LotteryThemePOExample;
import com.calvatro.basics.lottery.model.po.LotteryTypePO;
import com.calvatro.basics.lottery.model.po.LotteryTypePOExample;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleInstVO;
import com.calvatro.basics.lottery.model.vo.LotteryAwardsRuleViewVO;
import com.calvatro.basics.lottery.model.vo.LotteryStatusVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeViewVO;
import com.calvatro.basics.mkt.cache.lottery.LotteryCache;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean behind LotteryThemeWriteManage. It keeps no per-request state, since every read and
 * write goes through the injected DAOs and services, and user and company come from UserContainer
 * and SystemContext on each call.
 */
@Service("lotteryThemeWriteManage")
public class LotteryThemeWriteManageImpl implements LotteryThemeWriteManage{

    @Autowired
    private LotteryThemeDAO lotteryThemeDAO;

    @Autowired
    private LotteryTypeDAO lotteryTypeDAO;

    @Autowired
    private LotteryAwardsDAO lotteryAwardsDAO;

    @Autowired
    private LotteryDrawLimitDAO lotteryDrawLimitDAO;

    /**
     * Holds the per-theme config rows, keyed by refTheme and refType, that the save method
     * soft-deletes and re-inserts as a set.
     */
    @Resource
    private MktThemeConfigDAO mktThemeConfigDAO;

    /**
     * Sends the activity operation log after each state change.
     */
    @Resource
    private OmqRemoteService omqRemoteService;

    @Autowired
    private ActivityThemeWriteManage activityThemeWriteManage;

    /**
     * Used when closing, to look up the theme's channel codes for cache removal, and when copying,
     * to duplicate the theme's config rows.
     */
    @Resource(name = "mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * 创建| 保存 抽奖活动
     * @param lotteryThemeViewVO 抽奖活动信息，id为空时新增，否则编辑
     */
    @Override
    public Long addLotteryThemeWithTx(LotteryThemeViewVO lotteryThemeViewVO) {
        // 处理特殊字段 免费抽奖次数
        if(LotteryActivityTypeEnum.LOTTERY_ACTIVITY_TYPE_ORDER.getType().equals(lotteryThemeViewVO.getLotteryType())){
            // Order-triggered draws count draws per order instead, so any free-draw count from the
            // form is dropped before the bean copy and is not stored on the theme.
            lotteryThemeViewVO.setCostFreeDrawTimes(null);
        }

        // Bean Copy
        LotteryThemePO lotteryThemePo = new LotteryThemePO();
        // The form is copied onto a new PO, and its id then decides between edit and create; the
        // fixed front promotion type 5001 is written on every save, edits included.
        BeanMapper.copy(lotteryThemeViewVO,lotteryThemePo);
        lotteryThemePo.setFrontPromotionType(5001);
        lotteryThemePo.setCreateUsername(UserContainer.getUserInfo().getUsername());

        // 区分是编辑还是新增
        boolean isEdit = false;
        // A non-null id means edit: the theme row is updated in place, and its draw-method and
        // config rows are replaced further down by soft-delete plus insert.
        if(lotteryThemePo.getId()!=null){
            isEdit = true;
        }

        Long lotteryThemeId = null;
        if(isEdit){
            lotteryThemeId = lotteryThemePo.getId();
            lotteryThemeDAO.updateLotteryThemeByPrimaryKey(lotteryThemePo);
        } else {
            // 保存抽奖活动基本信息
            lotteryThemePo.setStatus(0);
            // A new theme starts in status 0, enabled and not deleted, with a fresh id from the
            // back-promotion sequence and the current company and user.
            lotteryThemePo.setId(SEQUtil.getUUID("back-promotion"));
            lotteryThemePo.setIsDeleted(0);
            lotteryThemePo.setIsAvailable(1);
            lotteryThemePo.setCreateTime(new Date());
            lotteryThemePo.setCompanyId(SystemContext.getCompanyId());
            lotteryThemePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
            lotteryThemePo.setCreateUserid(UserContainer.getUserInfo().getUserId());

            //save
            lotteryThemeDAO.insert(lotteryThemePo);
            // If the id is null after the insert, error 120132 is thrown before any draw-method,
            // tag or config row is written.
            if(lotteryThemePo.getId()==null){
                throw OdyExceptionFactory.businessException("120132");
            }
            lotteryThemeId = lotteryThemePo.getId();

            //关联抽奖活动与标签信息
            ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
            PromotionViewDTO viewDTO = new PromotionViewDTO();
            viewDTO.setActivityId(lotteryThemeId);
            viewDTO.setActivityType(5001);
            viewDTO.setPromType(5001);
            viewDTO.setFrontPromotionType(5001);
            List<PromotionViewDTO> promotionList = Arrays.asList(viewDTO);
            themeInputDTO.setPromotionList(promotionList);
            themeInputDTO.setThemeIdList(lotteryThemeViewVO.getThemeIdList());
            try{
                // Tag relations are linked only on create, with the same value 5001 for activity
                // type, promotion type and front promotion type. A failure here is logged and
                // swallowed, so the theme and the rows below are still saved.
                activityThemeWriteManage.batchsetActivityThemeRelateWithTx(themeInputDTO);
            }catch (Exception e){
                OdyExceptionFactory.log(e);
                logger.error("关联抽奖活动与标签信息异常，lotteryThemeId="+lotteryThemeId,e);
            }

        }
        // 保存/更新抽奖方式信息
        LotteryTypePO lotteryTypePo = new LotteryTypePO();
        lotteryTypePo.setThemeRefId(lotteryThemeId);
        lotteryTypePo.setType(lotteryThemeViewVO.getLotteryType());

        // Lottery type 1 is the no-order draw, which stores points per draw and free draw count;
        // any other value is stored as an order draw with per-order count, model, draw type and
        // amount.
        if(lotteryThemeViewVO.getLotteryType().intValue() == 1){// 无订单抽奖
            lotteryTypePo.setTypeName("无订单抽奖");
            lotteryTypePo.setDrawPointsPerTime(lotteryThemeViewVO.getDrawPointsPerTime());
            lotteryTypePo.setCostFreeDrawTimes(lotteryThemeViewVO.getCostFreeDrawTimes());

        }else {// 订单抽奖
            lotteryTypePo.setTypeName("订单抽奖");
            lotteryTypePo.setDrawTimesPerOrder(lotteryThemeViewVO.getDrawTimesPerOrder());
            // paidOrderOnly true gives order draw model 2, false gives 1.
            lotteryTypePo.setOrderDrawModel(lotteryThemeViewVO.isPaidOrderOnly()?2:1);
            lotteryTypePo.setOrderDrawType(lotteryThemeViewVO.getOrderDrawType());
            lotteryTypePo.setOrderDrawAmount(lotteryThemeViewVO.getOrderDrawAmount());
        }

        // 先逻辑删除旧的lotteryType, 再插入新的lotteryType
        if(isEdit){
            // On edit, every lottery_type row of this theme is soft-deleted before the insert
            // below, so only the row from this save is live afterward; on create there is nothing
            // to delete.
            LotteryTypePOExample lotteryTypePoExample = new LotteryTypePOExample();
            lotteryTypePoExample.createCriteria()
                    .andThemeRefIdEqualTo(lotteryThemeId);
            LotteryTypePO existingLotteryTypePo = new LotteryTypePO();
            existingLotteryTypePo.setIsDeleted(1);
            lotteryTypeDAO.updateByExampleSelective(existingLotteryTypePo,lotteryTypePoExample);
        }
        //save
        lotteryTypePo.setId(SEQUtil.getUUID("back-promotion"));
        lotteryTypePo.setIsDeleted(0);
        lotteryTypePo.setIsAvailable(1);
        lotteryTypePo.setCreateTime(new Date());
        lotteryTypePo.setCompanyId(SystemContext.getCompanyId());
        lotteryTypePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
        lotteryTypePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
        lotteryTypeDAO.insert(lotteryTypePo);

        // 保存/更新关联信息(mkt_theme_config)
        List<MktThemeConfigPO> mktThemeConfigPoList = new ArrayList<>();
        // 处理参与等级
        List<Integer> participantTypeList = lotteryThemeViewVO.getParticipantTypeList();
        // Each non-null participant level becomes one type-2 config row with the level as a
        // string; for example, levels [1, 3] give two rows with values "1" and "3". Null entries
        // are skipped, and a null or empty list adds no rows.
        if(Collections3.isNotEmpty(participantTypeList)){
            for (Integer participantType : participantTypeList) {
                if(participantType!=null){
                    MktThemeConfigPO mktThemeConfigPo = new MktThemeConfigPO();
                    mktThemeConfigPo.setRefTheme(lotteryThemeId);
                    mktThemeConfigPo.setRefType(4);
                    mktThemeConfigPo.setType(2);// type=2 抽奖参与等级
                    mktThemeConfigPo.setValue(String.valueOf(participantType));

                    //save
                    mktThemeConfigPo.setId(SEQUtil.getUUID("back-promotion"));
                    mktThemeConfigPo.setIsDeleted(0);
                    mktThemeConfigPo.setCreateTime(new Date());
                    mktThemeConfigPo.setCompanyId(SystemContext.getCompanyId());
                    mktThemeConfigPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    mktThemeConfigPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    mktThemeConfigPoList.add(mktThemeConfigPo);
                }
            }
        }
        // 处理用户端
        List<Integer> applicablePlatformList = lotteryThemeViewVO.getApplicablePlatformList();
        // Platforms follow the same pattern as levels: one type-1 row per non-null entry, with the
        // platform number as a string.
        if(Collections3.isNotEmpty(applicablePlatformList)){
            for (Integer applicablePlatform : applicablePlatformList) {
                if(applicablePlatform!=null){
                    MktThemeConfigPO mktThemeConfigPo = new MktThemeConfigPO();
                    mktThemeConfigPo.setRefTheme(lotteryThemeId);
                    mktThemeConfigPo.setRefType(4);
                    mktThemeConfigPo.setType(1);// type=1 用户端用途
                    mktThemeConfigPo.setValue(String.valueOf(applicablePlatform));

                    //save
                    mktThemeConfigPo.setId(SEQUtil.getUUID("back-promotion"));
                    mktThemeConfigPo.setIsDeleted(0);
                    mktThemeConfigPo.setCreateTime(new Date());
                    mktThemeConfigPo.setCompanyId(SystemContext.getCompanyId());
                    mktThemeConfigPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    mktThemeConfigPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    mktThemeConfigPoList.add(mktThemeConfigPo);
                }
            }
        }
        // 处理触发抽奖事件
        List<Integer> lotteryBehaviorScopeList = lotteryThemeViewVO.getLotteryBehaviorScopeList();
        // Each behavior scope becomes one type-9 row whose value is the entry's toString.
        if(Collections3.isNotEmpty(lotteryBehaviorScopeList)){
            for (Integer lotteryBehaviorScope : lotteryBehaviorScopeList) {
                MktThemeConfigPO mktThemeConfigPo = new MktThemeConfigPO();
                    mktThemeConfigPo.setRefType(4);
                    mktThemeConfigPo.setRefTheme(lotteryThemeId);
                    mktThemeConfigPo.setType(9);
                    mktThemeConfigPo.setValue(lotteryBehaviorScope.toString());

                    //save
                    mktThemeConfigPo.setId(SEQUtil.getUUID("back-promotion"));
                    mktThemeConfigPo.setIsDeleted(0);
                    mktThemeConfigPo.setCreateTime(new Date());
                    mktThemeConfigPo.setCompanyId(SystemContext.getCompanyId());
                    mktThemeConfigPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    mktThemeConfigPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    mktThemeConfigPoList.add(mktThemeConfigPo);
            }
        }
        //channel_code
        MktThemeConfigPO mktThemeConfigPo = new MktThemeConfigPO();
        // One type-13 row carrying the channel code is added on every save, even when the channel
        // code is null.
        mktThemeConfigPo.setRefType(4);
        mktThemeConfigPo.setRefTheme(lotteryThemeId);
        mktThemeConfigPo.setType(13);
        mktThemeConfigPo.setValue(lotteryThemeViewVO.getChannelCode());

        //save
        mktThemeConfigPo.setId(SEQUtil.getUUID("back-promotion"));
        mktThemeConfigPo.setIsDeleted(0);
        mktThemeConfigPo.setCreateTime(new Date());
        mktThemeConfigPo.setCompanyId(SystemContext.getCompanyId());
        mktThemeConfigPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
        mktThemeConfigPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
        mktThemeConfigPoList.add(mktThemeConfigPo);

        // 保存到数据库
        if(Collections3.isNotEmpty(mktThemeConfigPoList)){
            // The channel-code row means the list is never empty here. On edit, the theme's rows
            // of types 1, 2, 9 and 13 under LotteryConstant.LOTTERY_TYPE_CODE are soft-deleted
            // first, so the batch insert replaces that whole set; config rows of other types are
            // left untouched.
            if(isEdit){
                //先删除原有的
                MktThemeConfigPOExample mktThemeConfigPoExample = new MktThemeConfigPOExample();
                mktThemeConfigPoExample.createCriteria().andRefThemeEqualTo(lotteryThemeId)
                        .andRefTypeEqualTo(LotteryConstant.LOTTERY_TYPE_CODE).andTypeIn(Arrays.asList(1, 2, 9, 13));
                MktThemeConfigPO existingMktThemeConfigPo = new MktThemeConfigPO();
                existingMktThemeConfigPo.setIsDeleted(1);
                mktThemeConfigDAO.updateByExampleSelective(existingMktThemeConfigPo,mktThemeConfigPoExample);

            }
            mktThemeConfigDAO.batchInsert(mktThemeConfigPoList);
        }

        // The log records a CREATE operation for edits as well as for new themes.
        omqRemoteService.sendActivityLog(PromotionType.LOTTERY.getType(), lotteryThemePo.getActivityName()
                ,lotteryThemeId, OpLogConstant.OperationType.CREATE.getDesc());
        // Returns the form's id on edit, or the generated id on create.
        return lotteryThemeId;
    }

    /**
     * 创建抽奖规则 | 设置奖品(可能是无奖)
     * @param lotteryAwardsRuleViewVO
     */
    @Override
    public Integer createLotteryRuleWithTx(LotteryAwardsRuleViewVO lotteryAwardsRuleViewVO) {
        // Returns null when the rule list is null or empty, 1 when a prize of category 1 or 3 has
        // no awardsRefId, and 0 after a successful write, so the caller must tell these three
        // results apart.
        Long lotteryActivityId = lotteryAwardsRuleViewVO.getActivityId();
        if(Collections3.isNotEmpty(lotteryAwardsRuleViewVO.getLotteryAwardsRuleInstList())){
            // The intervene edit type adjusts the prizes of an approved activity in place, while
            // any other edit type replaces the theme's whole prize set.
            if(LotteryAwardsRuleViewVO.CAEATE_LOTTERY_RULE_TYPE_INTERVENE.equals(lotteryAwardsRuleViewVO.getEditType())){
                // 校验
                LotteryThemePO themePo = lotteryThemeDAO.selectByPrimaryKey(lotteryAwardsRuleViewVO.getActivityId());
                // Intervention needs an existing theme in approved status: 120133 is thrown for a
                // missing theme and 120134 for any other status, both before any prize is touched.
                if(themePo==null){
                    throw OdyExceptionFactory.businessException("120133");
                }
                if(!LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_APPROVED.getStatus().equals(themePo.getStatus())){
                    throw OdyExceptionFactory.businessException("120134");
                }
                // 遍历
                for (LotteryAwardsRuleInstVO awardsRuleInstVO : lotteryAwardsRuleViewVO.getLotteryAwardsRuleInstList()) {
                    // 执行数据更新脚本 0. 数据更新到 lottery_awards
                    LotteryAwardsPO awardsPo = new LotteryAwardsPO();
                    //vo -> po
                    awardsPo.setWinningNum(awardsRuleInstVO.getWinningNum());
                    // Only winning count, winning rate and the address flag are set, so the
                    // selective update leaves the other prize columns as they are; the row is
                    // matched by the id of the rule instance.
                    awardsPo.setWinningRate(awardsRuleInstVO.getWinningRate());
                    awardsPo.setNeedAddress(awardsRuleInstVO.getNeedAddress());

                    //执行 更新
                    LotteryAwardsPOExample example = new LotteryAwardsPOExample();
                    example.createCriteria().andIdEqualTo(awardsRuleInstVO.getId());
                    lotteryAwardsDAO.updateByExampleSelective(awardsPo,example);

                    // 1. 数据更新到 lottery_draw_limit 修改中奖上限
                    LotteryDrawLimitPO drawLimit = new LotteryDrawLimitPO();
                    // The prize's win cap in lottery_draw_limit follows winningNum and is matched
                    // by prize id and the awards-limit type; for example, setting winningNum to 50
                    // also sets that limit's barrier to 50.
                    drawLimit.setLimitBarrier(awardsRuleInstVO.getWinningNum());
                    LotteryDrawLimitPOExample drawLimitExample = new LotteryDrawLimitPOExample();
                    drawLimitExample.createCriteria().andLimitRefEqualTo(awardsRuleInstVO.getId())
                            .andLimitTypeEqualTo(LotteryConstant.LOTTERY_LIMIT_TYPE_AWARDS_LIMIT);//奖品中奖上限
                    lotteryDrawLimitDAO.updateByExampleSelective(drawLimit,drawLimitExample);
                }
                // Only the intervene path sends a log here, recording a LOTTERY_EFFECT operation.
                omqRemoteService.sendActivityLog(PromotionType.LOTTERY.getType(), themePo.getActivityName()
                        ,lotteryAwardsRuleViewVO.getActivityId(), OpLogConstant.OperationType.LOTTERY_EFFECT.getDesc());
            } else {
                /*==========抽奖规则创建===========*/
                List<LotteryAwardsPO> lotteryAwardsPoList = new ArrayList<>();
                // Every prize is checked and built before anything is written, so returning 1 for
                // a category 1 or 3 prize without awardsRefId leaves the stored prizes and the
                // not-winning description unchanged.
                for (LotteryAwardsRuleInstVO awardsRuleInstVO : lotteryAwardsRuleViewVO.getLotteryAwardsRuleInstList()) {
                    // 奖品类别1、3必须关联奖品
                    if ((awardsRuleInstVO.getAwardsCategory() == 1 ||
                            awardsRuleInstVO.getAwardsCategory() == 3)
                            && awardsRuleInstVO.getAwardsRefId() == null){
                        return 1;
                    }
                    // Bean Copy
                    LotteryAwardsPO awardsPo = new LotteryAwardsPO();
                     // 主活动id 关联
                    awardsPo.setThemeRefId(lotteryActivityId);
                    BeanMapper.copy(awardsRuleInstVO,awardsPo);

                    //save
                    awardsPo.setId(SEQUtil.getUUID("back-promotion"));
                    awardsPo.setIsDeleted(0);
                    awardsPo.setIsAvailable(1);
                    awardsPo.setCreateTime(new Date());
                    awardsPo.setCompanyId(SystemContext.getCompanyId());
                    awardsPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    awardsPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    lotteryAwardsPoList.add(awardsPo);
                }

                // 先逻辑删除原有奖品规则，在进行插入操作
                if(lotteryActivityId != null){
                    // With an activity id, all prize rows of the theme are soft-deleted and its
                    // not-winning description is updated, so the batch insert replaces the full
                    // prize set. Without an id, both steps are skipped and the prizes are only
                    // inserted.
                    LotteryAwardsPOExample lotteryAwardsPoExample = new LotteryAwardsPOExample();
                    lotteryAwardsPoExample.createCriteria()
                            .andThemeRefIdEqualTo(lotteryAwardsRuleViewVO.getActivityId());

                    LotteryAwardsPO deleteAwardsPo = new LotteryAwardsPO();
                    deleteAwardsPo.setIsDeleted(1);
                    lotteryAwardsDAO.updateByExampleSelective(deleteAwardsPo,lotteryAwardsPoExample);
                    // 插入前再更新不中奖描述
                    LotteryThemePO updateThemePo = new LotteryThemePO();
                    updateThemePo.setId(lotteryActivityId);
                    updateThemePo.setNotWinningDesc(lotteryAwardsRuleViewVO.getNotWinningDesc());
                    // Only the id and notWinningDesc are set on this PO, so the selective update
                    // leaves the other theme columns alone.
                    lotteryThemeDAO.updateByPrimaryKeySelective(updateThemePo);
                }

                // 保存 批量新增
                lotteryAwardsDAO.batchInsert(lotteryAwardsPoList);
            }
        }else{
            return null;
        }
        return 0;
    }

    /**
     * 提交抽奖活动审批
     * @param lotteryThemeViewVO 活动id、备注
     */
    @Override
    public void submitLotteryActivityWithTx(LotteryThemeViewVO lotteryThemeViewVO) {
        // The theme moves to waiting-approve, and the caller's remark is written with it; only
        // existence is checked before the update, not the current status.
        LotteryThemePO updateStatusPo = new LotteryThemePO();
        updateStatusPo.setId(lotteryThemeViewVO.getId());
        updateStatusPo.setRemark(lotteryThemeViewVO.getRemark());
        updateStatusPo.setStatus(LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_WAITING_APPROVE.getStatus());//待审核

        // check theme exist
        LotteryThemePO themePo = lotteryThemeDAO.selectByPrimaryKey(updateStatusPo.getId());
        // A missing theme throws 120136 before the update. The loaded row supplies the activity
        // name for the log.
        if(themePo ==null){
            logger.error("抽奖活动不存在");
            throw OdyExceptionFactory.businessException("120136");
        }
        lotteryThemeDAO.updateByPrimaryKeySelective(updateStatusPo);
        omqRemoteService.sendActivityLog(PromotionType.LOTTERY.getType(), themePo.getActivityName()
                ,updateStatusPo.getId(), OpLogConstant.OperationType.SUBMIT_AUDIT.getDesc());
    }

    /**
     *  审核
     * @param  lotteryStatusVO 状态字段、备注（remark）、活动id
     */
    @Override
    public void auditLotteryActivityWithTx(LotteryStatusVO lotteryStatusVO) {
        LotteryThemePO updateStatusPo = new LotteryThemePO();
        updateStatusPo.setId(lotteryStatusVO.getLotteryThemeId());
        updateStatusPo.setRemark(lotteryStatusVO.getRemark());
        // The new status is written exactly as the caller sends it, together with the remark, so
        // any outcome of the review goes through this method; only existence is checked
        // beforehand.
        updateStatusPo.setStatus(lotteryStatusVO.getStatus());

        // check lottery theme exist
        LotteryThemePO themePo = lotteryThemeDAO.selectByPrimaryKey(updateStatusPo.getId());
        if(themePo ==null){
            logger.error("抽奖活动不存在");
            throw OdyExceptionFactory.businessException("120136");
        }
        lotteryThemeDAO.updateByPrimaryKeySelective(updateStatusPo);
        omqRemoteService.sendActivityLog(PromotionType.LOTTERY.getType(), themePo.getActivityName()
                ,updateStatusPo.getId(), OpLogConstant.OperationType.AUDIT.getDesc());
    }

    /**
     * 终止抽奖活动
     * @param  lotteryStatusVO 活动id
     */
    @Override
    public void closeLotteryActivityWithTx(LotteryStatusVO lotteryStatusVO) {
        LotteryThemePO updateStatusPo = new LotteryThemePO();
        updateStatusPo.setId(lotteryStatusVO.getLotteryThemeId());
        // Closing writes the closed status whatever the current status is, once the theme is
        // found.
        updateStatusPo.setStatus(LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_CLOSED.getStatus());//已终止

        // check lottery theme exist
        LotteryThemePO themePo = lotteryThemeDAO.selectByPrimaryKey(updateStatusPo.getId());
        if(themePo ==null){
            logger.error("抽奖活动不存在");
            throw OdyExceptionFactory.businessException("120136");
        }
        lotteryThemeDAO.updateByPrimaryKeySelective(updateStatusPo);

        // 删除缓存channelCodes
        MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
        // After the status update, the theme's channel codes are read from its refType-4 config
        // rows, and the matching LotteryCache entries for the current company are removed; with no
        // codes, the cache is left as it is.
        inputDto.setRefType(4);
        inputDto.setRefTheme(updateStatusPo.getId());
        List<String> channelCodes = mktThemeConfigWriteManage.getChannelCodesByInput(inputDto);
        if(Collections3.isNotEmpty(channelCodes)){
            LotteryCache.removeLotteryThemeCache(updateStatusPo.getId(), SystemContext.getCompanyId(), channelCodes);
        }

        omqRemoteService.sendActivityLog(PromotionType.LOTTERY.getType(), themePo.getActivityName()
                ,updateStatusPo.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
    }

    /**
     * 删除草稿抽奖活动
     * @param  lotteryStatusVO 活动id
     */
    @Override
    public void deleteLotteryActivityWithTx(LotteryStatusVO lotteryStatusVO) {
        LotteryThemePO record = new LotteryThemePO();
        // Deletion is logical: the row stays in the table with isDeleted set to 1.
        record.setIsDeleted(1);// 删除

        // set update condition
        LotteryThemePOExample example = new LotteryThemePOExample();
        // The update matches only a row with this id that is still a draft, so a missing theme and
        // one already submitted both give a count of 0 and error 120140.
        example.createCriteria().andIdEqualTo(lotteryStatusVO.getLotteryThemeId())
                .andStatusEqualTo(LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_CREATE.getStatus());//草稿

        // update
        int count = lotteryThemeDAO.updateByExampleSelective(record,example);
        if(count < 1){
            throw OdyExceptionFactory.businessException("120140");
        }
    }

    /**
     * 抽奖活动复制
     */
    @Override
    public boolean copyLotteryThemeWithTx(Long oldThemeId) {
        // A null source id throws 120131 before anything is read.
        if(null == oldThemeId){
            throw OdyExceptionFactory.businessException("120131");
        }

        /** 1. 复制活动基本信息*/
        LotteryThemePO themePo = copyLotteryTheme(oldThemeId);
        // The copied theme is inserted first because its new id is what every copied child row
        // points at. Config rows are then copied with refType 4, copyLotteryType copies the
        // lottery_awards rows, and copyLotteryAwards copies the lottery_type rows.
        Long newThemeId = themePo.getId();
        /** 2. 复制关联信息 */
        mktThemeConfigWriteManage.copyMktThemeConfigBatch(newThemeId, oldThemeId, 4);
        /** 3. 复制抽奖奖品 */
        copyLotteryType(newThemeId, oldThemeId);
        /** 4. 复制抽奖方式*/
        copyLotteryAwards(newThemeId, oldThemeId);

        // The log type is taken from the copied theme's front promotion type, which the save
        // method sets to 5001.
        omqRemoteService.sendActivityLog(themePo.getFrontPromotionType(), themePo.getActivityName()
                ,themePo.getId(), OpLogConstant.OperationType.CLONE.getDesc());
        // Returns true whenever no exception was thrown along the way.
        return true;

    }
    /**
     * 复制活动基本信息
     * @param  themeId
     * @return        返回新复制的活动
     */
    private LotteryThemePO copyLotteryTheme(Long themeId){
        // The loaded source row is reused as the new row: its id is cleared so the source key is
        // not inserted again.
        LotteryThemePO themePo = lotteryThemeDAO.selectByPrimaryKey(themeId);
        if(null != themePo){
            themePo.setId(null);
            // The name gets a suffix; for example, "Spring Draw" becomes "Spring Draw - " followed
            // by the localized text for 复制.
            String activityName = themePo.getActivityName() +" - "+I18nUtils.getI18n("复制");
            themePo.setActivityName(activityName);
            // The copy restarts as an enabled, undeleted draft owned by the current user, with the
            // update audit fields and the remark cleared; all other columns carry over from the
            // source.
            themePo.setStatus(LotteryActivityStatusEnum.LOTTERY_ACTIVITY_STATUS_CREATE.getStatus());

            themePo.setIsDeleted(0);
            themePo.setIsAvailable(1);
            themePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
            themePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
            themePo.setCreateTime(new Date());
            themePo.setUpdateUserid(null);
            themePo.setUpdateUsername(null);
            themePo.setUpdateTime(null);
            themePo.setRemark(null);

            lotteryThemeDAO.insert(themePo);
        }
        // Returns null when the source theme does not exist, because nothing is inserted in that
        // case.
        return themePo;
    }

    /**
     * 复制抽奖奖品
     * @param  newThemeId
     * @param  oldThemeId
     */
    private void copyLotteryType(Long newThemeId,Long oldThemeId){
        LotteryAwardsPOExample example = new LotteryAwardsPOExample();
        LotteryAwardsPOExample.Criteria criteria = example.createCriteria();
        // Only live lottery_awards rows of the source theme in the current company are read, so
        // prizes soft-deleted by earlier rule replacements are not copied.
        criteria.andThemeRefIdEqualTo(oldThemeId).andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<LotteryAwardsPO> lotteryAwardPoList = lotteryAwardsDAO.selectByExample(example);
        if(Collections3.isNotEmpty(lotteryAwardPoList)){
            // Each prize row is re-pointed at the new theme with its id cleared and its creator
            // fields reset to the current user; the prize settings themselves carry over
            // unchanged.
            for (LotteryAwardsPO bean : lotteryAwardPoList) {
                bean.setId(null);
                bean.setThemeRefId(newThemeId);
                bean.setIsAvailable(1);
                bean.setCreateUserid(UserContainer.getUserInfo().getUserId());
                bean.setCreateUsername(UserContainer.getUserInfo().getUsername());
                bean.setCreateTime(new Date());
                bean.setUpdateUserid(null);
                bean.setUpdateUsername(null);
                bean.setUpdateTime(null);
            }
            // The batch insert runs only when the source theme has at least one live prize.
            lotteryAwardsDAO.batchInsert(lotteryAwardPoList);
        }
    }

    /**
     * 复制抽奖方式
     * @param  newThemeId
     * @param  oldThemeId
     */
    private void copyLotteryAwards(Long newThemeId,Long oldThemeId){
        LotteryTypePOExample example = new LotteryTypePOExample();
        LotteryTypePOExample.Criteria criteria = example.createCriteria();
        // Uses the same filter as the prize copy, but reads the source theme's live lottery_type
        // rows.
        criteria.andThemeRefIdEqualTo(oldThemeId).andCompanyIdEqualTo(SystemContext.getCompanyId())
                .andIsDeletedEqualTo(0);
        List<LotteryTypePO> lotteryTypePoList = lotteryTypeDAO.selectByExample(example);
        if(Collections3.isNotEmpty(lotteryTypePoList)){
            // Each draw-method row is re-pointed at the new theme and its id and audit fields are
            // reset, the same way as the prize rows above.
            for (LotteryTypePO bean : lotteryTypePoList) {
                bean.setId(null);
                bean.setThemeRefId(newThemeId);
                bean.setIsAvailable(1);
                bean.setCreateUserid(UserContainer.getUserInfo().getUserId());
                bean.setCreateUsername(UserContainer.getUserInfo().getUsername());
                bean.setCreateTime(new Date());
                bean.setUpdateUserid(null);
                bean.setUpdateUsername(null);
                bean.setUpdateTime(null);
            }
            // The batch insert runs only when the source theme has at least one live draw-method
            // row.
            lotteryTypeDAO.batchInsert(lotteryTypePoList);
        }
    }
}

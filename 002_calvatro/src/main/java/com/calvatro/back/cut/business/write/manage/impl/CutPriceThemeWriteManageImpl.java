/*
 * Manages the write side of cut-price (bargain) activities: creating, editing, submitting for
 * audit, passing or rejecting the audit, closing, deleting and copying a theme. Each public method
 * checks its input, writes the theme row through the theme DAO, and then updates the rows that
 * hang off it. These are the per-theme config rows, the product rows, the instance rows, the
 * attend rows and the marketing-venue links. Most paths finish by sending an operation log through
 * the remote message service. Status moves through fixed integers: 0 on create or copy, 1 on
 * submit, 3 or 4 on audit, 6 on close.
 */
package com.calvatro.back.cut.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.cut.business.write.manage.CutPriceThemeWriteManage;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.ActivityThemeWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.cut.business.read.manage.CutPriceMpReadManage;
import com.calvatro.basics.cut.model.po.CutPriceInstPO;
import com.calvatro.basics.cut.model.po.CutPriceInstPOExample;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.cut.model.po.CutPriceThemePO;
import com.calvatro.basics.cut.model.po.CutPriceThemePOExample;
import com.calvatro.basics.cut.model.vo.CutPriceThemeInputVO;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.cutprice.CutPriceInstDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.cutprice.CutPriceThemeDAO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name; its collaborators are injected by name or by type, and
 * the class holds no other state.
 */
@Service("cutPriceThemeWriteManage")
public class CutPriceThemeWriteManageImpl implements CutPriceThemeWriteManage {

    private static final Logger logger = LoggerFactory.getLogger(CutPriceThemeWriteManageImpl.class);

    /**
     * Receives the config rows built by getConfigList and copies a theme's config rows when a
     * theme is cloned.
     */
    @Resource(name="mktThemeConfigWriteManage")
    private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name="cutPriceThemeDAO")
    private CutPriceThemeDAO cutPriceThemeDAO;

    /**
     * Product rows of a theme, linked to it through refThemeId and soft-deleted through isDeleted.
     */
    @Autowired
	private CutPriceMpDAO cutPriceMpDAO;

    @Autowired
	private CutPriceInstDAO cutPriceInstDAO;

    @Autowired
    private ActivityAttendDAO activityAttendDAO;

    /**
     * Sends the create, audit, close and clone operation logs; status changes are logged only
     * after their update succeeds.
     */
    @Autowired
    private OmqRemoteService omqRemoteService;

	@Autowired
	private CutPriceMpReadManage cutPriceMpReadManage;

	/**
	 * Links a theme to marketing venues through relateActivityTheme.
	 */
	@Autowired
	private ActivityThemeWriteManage activityThemeWriteManage;

    /**
     * 新增活动
     *
     * @param requestVO
     * @return
     */
    @Override
    public Long addCutPriceActivityWithTx(CutPriceThemeInputVO requestVO) {
        // Validation runs before anything is written, so a request missing times or the individual
        // limit leaves no partial rows.
        checkParams(requestVO);
        Long companyId = SystemContext.getCompanyId();
        CutPriceThemePO theme = new CutPriceThemePO();
        // Copies the matching request properties first, so the fixed values set below always
        // override whatever the request carried.
        BeanUtils.copyProperties(requestVO, theme);
        theme.setFrontPromotionType(3001);
        // Starting at 0 puts the new theme in the state that cutPriceActivitySubmitAuditWithTx
        // accepts.
        theme.setStatus(0);
        theme.setCreateUsername(UserContainer.getUserInfo().getUsername());
        theme.setCreateUserid(UserContainer.getUserInfo().getUserId());
        // The id is read from the theme after insert and serves as the key for the log, the venue
        // links and the config rows that follow.
        cutPriceThemeDAO.insert(theme);

        omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.CUT_PRICE.getType()), theme.getActivityTitle(), theme.getId(), OpLogConstant.OperationType.CREATE.getDesc());

        // 关联营销会场
        this.relateActivityTheme(theme.getId(), requestVO.getThemeIdList());

        // Config rows need the new theme id, so they are built only after the insert; a request
        // with no platforms, scopes, flags or channels yields an empty list and nothing is
        // inserted.
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = getConfigList(requestVO, companyId, theme.getId());
        if(!mktThemeConfigInputDtoList.isEmpty()) {
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, EmployeeContainer.getUserId());
        }
        return theme.getId();
    }


    /**
     * 修改活动
     *
     * @param requestVO
     */
    @Override
    public void saveCutPriceActivityWithTx(CutPriceThemeInputVO requestVO) {
        // The shared checks run before the id check, so a request lacking both a start time and an
        // id is reported as a missing start time.
        checkParams(requestVO);
        if (requestVO.getId() == null) {
            throw OdyExceptionFactory.businessException("050293");
        }
        Long companyId = SystemContext.getCompanyId();
        // Config rows are built for the existing theme id taken from the request.
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = getConfigList(requestVO, companyId, requestVO.getId());
        if(!mktThemeConfigInputDtoList.isEmpty()) {
            mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, EmployeeContainer.getUserId());
        }
        CutPriceThemePO theme = new CutPriceThemePO();
        BeanUtils.copyProperties(requestVO, theme);
        // Selective update: fields left null in the request keep their stored values.
        cutPriceThemeDAO.updateByPrimaryKeySelective(theme);

		// 关联营销会场
		this.relateActivityTheme(theme.getId(), requestVO.getThemeIdList());

		List<String> channelCodes = requestVO.getChannelCodes();
		CutPriceMpPO cutPriceMpPo = new CutPriceMpPO();
		CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
		CutPriceMpPOExample.Criteria criteria = cutPriceMpPoExample.createCriteria();
		criteria.andRefThemeIdEqualTo(requestVO.getId());
		criteria.andIsDeletedEqualTo(0);
		criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
		// Products of this theme whose channel is no longer in the request are soft-deleted; the
		// remaining ones keep their rows. This only runs when channel codes are given, since the
		// NOT IN condition needs a non-empty list.
		if (Collections3.isNotEmpty(channelCodes)) {
			criteria.andChannelCodeNotIn(channelCodes);
			cutPriceMpPo.setIsDeleted(1);
			cutPriceMpDAO.updateByExampleSelective(cutPriceMpPo, cutPriceMpPoExample);
		}


		// Carries only the window, and checkParams has rejected null start or end times, so the
		// update below always copies the theme's current window onto every live product row of
		// this theme in the current company.
		CutPriceMpPO cutMp = new CutPriceMpPO();
		cutMp.setStartTime(theme.getStartTime());
		cutMp.setEndTime(theme.getEndTime());

		CutPriceMpPOExample cutPriceExample = new CutPriceMpPOExample();
		CutPriceMpPOExample.Criteria cutPriceExampleCriteria = cutPriceExample.createCriteria();
		cutPriceExampleCriteria.andRefThemeIdEqualTo(requestVO.getId());
		cutPriceExampleCriteria.andIsDeletedEqualTo(0);
		cutPriceExampleCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());

		cutPriceMpDAO.updateByExampleSelective(cutMp, cutPriceExample);
	}


/**
     * 营销活动提交审批
     *
     * @param requestVO
     */
    @Override
    public void cutPriceActivitySubmitAuditWithTx(CutPriceThemeInputVO requestVO) {

        checkAuditParam(requestVO);
        // The status sent is the caller's view of the current status; updateCutPriceStatus also
        // uses it as a condition on the stored row.
        if (requestVO.getStatus() != 0 && requestVO.getStatus() != 3) {  // 只有未审批、审批不通过才能提交到审批状态
            throw OdyExceptionFactory.businessException("050731");
        }
        updateCutPriceStatus(requestVO, 1);

    }

    @Override
    public void cutPriceActivityAuditPassWithTx(CutPriceThemeInputVO requestVO) {
        checkAuditParam(requestVO);

		CutPriceMpPOExample cutPriceMpPoExample = new CutPriceMpPOExample();
        cutPriceMpPoExample.createCriteria().andRefThemeIdEqualTo(requestVO.getId());
		List<CutPriceMpPO> mpList = cutPriceMpDAO.selectByExample(cutPriceMpPoExample);
        if(Collections3.isNotEmpty(mpList)){
        	for (CutPriceMpPO cutPriceMpPo : mpList) {
				cutPriceMpPo.setSeriesShow(1);
			}
		}
        // This check comes after the product rows are loaded, so a wrong status is still rejected
        // before any status write.
        if (requestVO.getStatus() != 1) { // 只有审批中才能审批通过
            throw OdyExceptionFactory.businessException("050732");
        }
        updateCutPriceStatus(requestVO, 4);
    }

    @Override
    public void cutPriceActivityAuditNotPassWithTx(CutPriceThemeInputVO requestVO) {

        checkAuditParam(requestVO);
        if (requestVO.getStatus() != 1) { // 只有审批中才能审批不通过
            throw OdyExceptionFactory.businessException("050732");
        }
        // A rejection needs a non-empty remark, which updateCutPriceStatus stores on the theme.
        if (requestVO.getRemark() == null || requestVO.getRemark().isEmpty()) {
            throw OdyExceptionFactory.businessException("050704");
        }
        updateCutPriceStatus(requestVO, 3);
    }


    /**
     * The checks run in order, so a null request is reported before a missing status, and a
     * missing status before a missing id.
     */
    private void checkAuditParam(CutPriceThemeInputVO requestVO) {
        if (requestVO == null) {
            throw OdyExceptionFactory.businessException("050058");
        }
        if (requestVO.getStatus() == null) {
            throw OdyExceptionFactory.businessException("050703");
        }
        if (requestVO.getId() == null) {
            throw OdyExceptionFactory.businessException("050318");
        }
    }

    /**
     * Both create and save call this; only the times and the individual limit are mandatory here.
     */
    private void checkParams(CutPriceThemeInputVO requestVO) {
        if (requestVO == null) {
            throw OdyExceptionFactory.businessException("050058");
        }
        if (requestVO.getStartTime() == null) {
            throw OdyExceptionFactory.businessException("050733");
        }
        if (requestVO.getEndTime() == null) {
            throw OdyExceptionFactory.businessException("050734");
        }
        if (requestVO.getIndividualLimit() == null) {
            throw OdyExceptionFactory.businessException("050735");
        }
    }

    /**
     * Conditional status change. The row must match the company, the id and the status the caller
     * sent. Example: a submit for theme 7 sent with status 0 while the stored status is 0 matches
     * one row, so the status becomes 1 and a SUBMIT_AUDIT log is sent. If the stored status is
     * already 1, no row matches and 050731 is thrown.
     */
    private void updateCutPriceStatus(CutPriceThemeInputVO requestVO, Integer status) {
        Long companyId = SystemContext.getCompanyId();
        CutPriceThemePO theme = new CutPriceThemePO();
        theme.setStatus(status);
        // A null remark is not set, so the selective update keeps the stored remark.
        if (requestVO.getRemark() != null) {
            theme.setRemark(requestVO.getRemark());
        }
        CutPriceThemePOExample example = new CutPriceThemePOExample();
        example.createCriteria().andCompanyIdEqualTo(companyId)
                .andIdEqualTo(requestVO.getId())
                .andStatusEqualTo(requestVO.getStatus());

        String title = null;
        String type = null;
        // The title for the log is read before the update; a missing theme fails with 050736
        // before any write.
        CutPriceThemePO themePo = cutPriceThemeDAO.selectByPrimaryKey(requestVO.getId());
        if (themePo == null) {
            LogUtils.getLogger(this.getClass()).error("砍价活动不存在，无法更新状态, id={}", requestVO.getId());
            throw OdyExceptionFactory.businessException("050736");
        }
        title = themePo.getActivityTitle();
        // Status 1 logs SUBMIT_AUDIT and both 3 and 4 log AUDIT; any other status leaves type
        // null, so no log is sent.
        if(status != null){
            if(Objects.equals(status, 1)){
                type = OpLogConstant.OperationType.SUBMIT_AUDIT.getDesc();
            }
            else if(Objects.equals(status, 4)){
                type = OpLogConstant.OperationType.AUDIT.getDesc();
            }
            else if(Objects.equals(status, 3)){
                type = OpLogConstant.OperationType.AUDIT.getDesc();
            }
        }
        // A count below 1 means the stored status differs from the one sent, so the call is
        // rejected before the log below is sent.
        int count = cutPriceThemeDAO.updateByExampleSelective(theme, example);
        if (count < 1) {
            // A submit reuses the code of its own precheck, and both audit outcomes reuse 050732.
            throw OdyExceptionFactory.businessException(Objects.equals(status, 1) ? "050731" : "050732");
        }
        if(type != null){
            omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.CUT_PRICE.getType()), title, requestVO.getId(), type);
        }

    }

    /**
     * Turns the request's selections into config rows for theme id, each with refType 5, the given
     * company and the value as a string. The type depends on the source: platforms give 1, user
     * scopes 2, free shipping 4, coupon use 5 and channel codes 13. Example: platforms [1, 2] with
     * free shipping 0 yields three rows: type 1 "1", type 1 "2", type 4 "0", in that order.
     */
    private List<MktThemeConfigInputDto> getConfigList(CutPriceThemeInputVO requestVO, Long companyId, Long id) {
        List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();

        List<Integer> applicablePlatformList = requestVO.getApplicablePlatformList();
        if (Collections3.isNotEmpty(applicablePlatformList)) {
            for (Integer applicablePlatform : applicablePlatformList) {
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(5);
                inputDto.setRefTheme(id);
                inputDto.setType(1);
                inputDto.setValue(applicablePlatform.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }

        List<Integer> userScopeList = requestVO.getUserScopeList();
        if (Collections3.isNotEmpty(userScopeList)) {
            for (Integer userScope : userScopeList) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(5);
                inputDto.setRefTheme(id);
				inputDto.setType(2);
                inputDto.setValue(userScope.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }

        // Only a null flag is skipped; any non-null value, including zero or false, produces a
        // row.
        if(requestVO.getFreeShipping() != null) {
            MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
            inputDto.setRefType(5);
            inputDto.setRefTheme(id);
            inputDto.setType(4);
            inputDto.setValue(String.valueOf(requestVO.getFreeShipping()));
            inputDto.setCompanyId(companyId);
            mktThemeConfigInputDtoList.add(inputDto);
        }

        if(requestVO.getCanUseCoupon() != null) {
            MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
            inputDto.setRefType(5);
            inputDto.setRefTheme(id);
            inputDto.setType(5);
            inputDto.setValue(String.valueOf(requestVO.getCanUseCoupon()));
            inputDto.setCompanyId(companyId);
            mktThemeConfigInputDtoList.add(inputDto);
        }
        // The same channel codes drive the product soft-delete in saveCutPriceActivityWithTx.
        List<String> channelCodes = requestVO.getChannelCodes();
        if (Collections3.isNotEmpty(channelCodes)) {
            for (String userScope : channelCodes) {
                MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
                inputDto.setRefType(5);
                inputDto.setRefTheme(id);
                inputDto.setType(13);
                inputDto.setValue(userScope.toString());
                inputDto.setCompanyId(companyId);
                mktThemeConfigInputDtoList.add(inputDto);
            }
        }

        return mktThemeConfigInputDtoList;
    }




    /**
     * 关闭促销主题
     * @param themeId
     */
    @Override
    public void closeCutThemeWithTx(Long themeId) {

        if (themeId == null) {
            throw OdyExceptionFactory.businessException("050293");
        }

        // Closing sets status 6 and ends the theme now.
        CutPriceThemePO record = new CutPriceThemePO();
        record.setStatus(6);
        Date now = new Date();
        record.setEndTime(now); //活动结束时间

        CutPriceThemePOExample example = new CutPriceThemePOExample();
        // Only a theme with status 4 whose end time is still in the future can be closed; any
        // other theme matches no row and fails with 050738 below.
        example.createCriteria()
                .andIdEqualTo(themeId)
                .andStatusEqualTo(4)
                .andEndTimeGreaterThan(now);

        // If the theme has not started yet, its start is pulled back to now so that start does not
        // lie after the new end. Example: start tomorrow, closed today, both times become now.
        CutPriceThemePO themePo = cutPriceThemeDAO.selectByPrimaryKey(themeId);
        if(themePo != null){
            Date startTime = themePo.getStartTime();
            if(startTime.after(now)) {
                record.setStartTime(now);//活动开始时间
            }
        }

        // Exactly one row must change; the product, instance and attend updates below run only
        // after that.
        int count = cutPriceThemeDAO.updateByExampleSelective(record, example);
        if (count != 1) {
            throw OdyExceptionFactory.businessException("050738");
        }

        // Product rows get the same end time, and a new start time only when the theme's start was
        // moved.
        CutPriceMpPO mpPo = new  CutPriceMpPO();
        mpPo.setEndTime(now);
        if(null != record.getStartTime()){
            mpPo.setStartTime(record.getStartTime());
        }

        CutPriceMpPOExample mpExample = new CutPriceMpPOExample();
        // Matches every product row of the theme by theme id alone, with no deleted-flag or
        // company condition.
        mpExample.createCriteria()
                .andRefThemeIdEqualTo(themeId);
        cutPriceMpDAO.updateByExampleSelective(mpPo, mpExample);

        CutPriceInstPO inst = new CutPriceInstPO();
        inst.setEndTime(now);
        if(null != record.getStartTime()){
            inst.setStartTime(record.getStartTime());
        }
        // Instance rows of the theme get the same time adjustment as the product rows.
        CutPriceInstPOExample instExample = new CutPriceInstPOExample();
        instExample.createCriteria()
                .andRefThemeIdEqualTo(themeId);
        cutPriceInstDAO.updateByExampleSelective(inst, instExample);

        // 更新参加活动关系表时间
        ActivityAttendPOExample aaExam = new ActivityAttendPOExample();
        // Only attend rows with refType 3 for this theme are closed.
        aaExam.createCriteria().andRefThemeIdEqualTo(themeId).andRefTypeEqualTo(3);
        List<ActivityAttendPO> attends = activityAttendDAO.selectByExample(aaExam);
        if (attends != null && attends.size() > 0) {
            for (ActivityAttendPO attend : attends) {
                // A fresh record holding just the id and company, so the selective update touches
                // only status and times.
                ActivityAttendPO aaRecord = new ActivityAttendPO();
                aaRecord.setId(attend.getId());
                aaRecord.setCompanyId(attend.getCompanyId());
                aaRecord.setStatus(2);  //活动已经关闭
                // Missing times are filled with now before the comparisons below.
                if (attend.getStartTime() == null) {
                    aaRecord.setStartTime(now);
                }
                if (attend.getEndTime() == null) {
                    aaRecord.setEndTime(now);
                }
                // A future start moves both times to now; otherwise a future end is cut to now.
                // Example: start yesterday, end next week gives end now, start kept.
                if (attend.getStartTime() != null && attend.getStartTime().after(now)) {
                    aaRecord.setStartTime(now);
                    aaRecord.setEndTime(now);
                } else if (attend.getEndTime() != null && attend.getEndTime().after(now)) {
                    aaRecord.setEndTime(now);
                }
                activityAttendDAO.updateByPrimaryKeySelective(aaRecord);
            }
        }
        // The close log uses the title and id read before the update.
        omqRemoteService.sendActivityLog(Integer.valueOf(PromotionType.CUT_PRICE.getType()), themePo.getActivityTitle(), themePo.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
    }

    /**
     * 删除促销主题
     * @param themeId
     */
    @Override
    public void deleteCutThemeWithTx(Long themeId) {

        if (themeId == null) {
            throw OdyExceptionFactory.businessException("050293");
        }
        // Soft delete only; the status condition restricts it to themes still at 0, and any other
        // theme fails with 050741.
        CutPriceThemePO record = new CutPriceThemePO();
        record.setIsDeleted(1);
        CutPriceThemePOExample example = new CutPriceThemePOExample();
        example.createCriteria()
                .andIdEqualTo(themeId)
                .andStatusEqualTo(0);
        int count = cutPriceThemeDAO.updateByExampleSelective(record, example);
        if (count < 1) {
            throw OdyExceptionFactory.businessException("050741");
        }
    }

	/**
	 * 将砍价活动关联到营销会场
	 * @param activityId
	 * @param themeIdList
	 */
	private void relateActivityTheme(Long activityId, List<Long> themeIdList) {

		// Nothing is linked unless the id is positive and at least one venue is given, so an edit
		// with no venue list leaves existing links untouched.
		if (activityId > 0 && CollectionUtils.isNotEmpty(themeIdList)) {

			ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
			PromotionViewDTO viewDTO = new PromotionViewDTO();
			viewDTO.setActivityId(activityId);
			viewDTO.setActivityType(3001);
			viewDTO.setPromType(3001);
			viewDTO.setFrontPromotionType(3001);
			// One promotion entry describing this activity is linked to every venue in the list.
			List<PromotionViewDTO> promotionList = Arrays.asList(viewDTO);

			themeInputDTO.setPromotionList(promotionList);
			themeInputDTO.setThemeIdList(themeIdList);
			activityThemeWriteManage.batchsetActivityThemeRelateWithTx(themeInputDTO);
		}
	}

	/**
	 *  复制砍价主题
	 * @param themeId
	 * @return
	 */
	@Override
	public boolean copyCutThemeWithTx(Long themeId) {

		if (null == themeId) {
			throw OdyExceptionFactory.businessException("050293");
		}
		// 复制Theme
		CutPriceThemePO themePo = this.copyCutTheme(themeId);
		// 复制配置
		mktThemeConfigWriteManage.copyMktThemeConfigBatch(themePo.getId(), themeId, 5);
		// 复制mp
		this.copyCutMp(themePo, themeId);

		omqRemoteService.sendActivityLog(themePo.getType(), themePo.getActivityTitle(), themePo.getId(), OpLogConstant.OperationType.CLONE.getDesc());
		return true;
	}

	/**
	 * Reuses the loaded row as the new record: clearing the id lets insert create a new row.
	 * Schedule and limits are kept, while status, remark, flags and creator and updater fields are
	 * reset. A missing source theme returns null without inserting.
	 */
	private CutPriceThemePO copyCutTheme(Long themeId){

		CutPriceThemePO themePo = cutPriceThemeDAO.selectByPrimaryKey(themeId);

		if (null != themePo) {
			themePo.setId(null);
			// The title gets a localized copy suffix, so the clone can be told apart from its
			// source in lists.
			String activityTitle = themePo.getActivityTitle() + " - " + I18nUtils.getI18n("复制");
			themePo.setActivityTitle(activityTitle);
			themePo.setStatus(0); // 新增促销主题默认为:未提交
			themePo.setRemark(null);
			themePo.setIsDeleted(0);
			themePo.setIsAvailable(1);
			themePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
			themePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
			themePo.setCreateTime(new Date());
			themePo.setUpdateUserid(null);
			themePo.setUpdateUsername(null);
			themePo.setUpdateTime(null);
			cutPriceThemeDAO.insert(themePo);
		}

		return  themePo;
	}


	/**
	 * Loads the source theme's products for the current company, points each at the new theme, and
	 * zeroes sale counts, so the copy starts with no sales. It also resets creator and update
	 * fields and sets seriesShow and isAvailable to 1. An empty source list inserts nothing.
	 */
	private void copyCutMp(CutPriceThemePO themePo, Long oldThemeId){

		List<CutPriceMpPO> mpPoList = cutPriceMpReadManage.findMpListByThemeId(oldThemeId, SystemContext.getCompanyId());
		if (Collections3.isNotEmpty(mpPoList)) {

			for (CutPriceMpPO mpPo : mpPoList) {
				mpPo.setId(null);
				mpPo.setRefThemeId(themePo.getId());
				mpPo.setSaleCount(0);
				mpPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
				mpPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
				mpPo.setCreateTime(new Date());
				mpPo.setSeriesShow(1);
				mpPo.setUpdateTime(null);
				mpPo.setUpdateUserid(null);
				mpPo.setUpdateUsername(null);
				mpPo.setIsAvailable(1);
			}
			// All copied products are written in one batch after the loop has rewired them.
			cutPriceMpDAO.batchInsert(mpPoList);
		}
	}
}

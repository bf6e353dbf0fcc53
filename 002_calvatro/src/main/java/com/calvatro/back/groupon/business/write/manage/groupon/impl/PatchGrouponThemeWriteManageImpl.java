/*
 * Writes group-buy campaign data: themes and their status changes, product bindings in the
 * stock-limit and mp tables, conflict records against other promotions, and group instances that
 * are forced, expired or cancelled. Add and edit both end in savePatchGrouponThemeWithTx, which
 * writes the theme row, then its theme relations and config rows. Theme status gates each step:
 * submit needs 0 or 3 and sets 1, audit needs 1 and sets 4 or 3, close needs 4 and sets 6, and
 * delete needs 0. Cancellation runs from close or expiry down to per-detail updates under a
 * distributed lock, which also release held stock.
 */
package com.calvatro.back.groupon.business.write.manage.groupon.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.group.model.exception.PatchGrouponThemeException;
import com.calvatro.back.groupon.business.constants.RedisHashKey;
import com.calvatro.back.groupon.business.utils.AutoGenerateUserUtils;
import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.back.mkt.model.dto.input.MktThemeConfigInputDto;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPOExample;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.common.model.facade.order.dto.input.PromotionNotifyInputDTO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.coupon.model.dict.MedicalTypeEnum;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponLimitDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMutexMapper;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.cache.patchGroupon.GrouponCache;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.business.write.manage.PatchGrouponWriteManage;
import com.calvatro.basics.patchgroupon.business.write.manage.impl.PatchGrouponInstanceStatusChangeSendMessageToOutterMQOrder;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstanceMessageInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponThemeInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.SavePatchGrouponMpDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.SavePatchGrouponProductDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.UpdateMpQtyDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.UpdateStockLmtQtyDTO;
import com.calvatro.basics.patchgroupon.model.exception.PatchGrouponManageException;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponLimitPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMutexPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionSaveVO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionVO;
import com.calvatro.basics.patchgroupon.model.vo.MerchantProductVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeAddVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeEditVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeStatusVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeViewVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.input.PromotionViewDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInuptVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.remote.order.OrderReadRemoteService;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.basics.utils.SEQUtil;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAppPushRequest;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.util.date.DateUtils;
import com.xxl.job.core.log.XxlJobLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.product.request.StockStockVirtualFreezeRequest;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;
import ody.soa.util.DeepCopier;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 拼团活动写业务操作manage实现
 */
@Service("patchGrouponThemeWriteManage")
public class PatchGrouponThemeWriteManageImpl implements PatchGrouponThemeWriteManage {
    
    /**
     * Stock-limit rows hold one row per product bound to a theme, plus child rows for series
     * products linked by seriesParentId; most reads and writes of that table here go through this
     * DAO.
     */
    @Autowired
    private PatchGrouponStockLmtDAO patchGrouponStockLmtDAO;
    @Autowired
	private PatchGrouponThemeDAO patchGrouponThemeDAO;
	@Autowired
	private OrderReadRemoteService orderReadRemoteService;
    @Autowired
    private PatchGrouponInstDAO patchGrouponInstDAO;
    @Autowired
    private PatchGrouponDetailDAO patchGrouponDetailDAO;
    /**
     * The mp table keeps per-product limits and sold counts for a theme; product saves write it
     * after the stock-limit row, and deductStockLimitByInstId adds sales to it through
     * synGrouponLimit.
     */
    @Autowired
    private PatchGrouponMpDAO patchGrouponMpDAO;
    @Autowired
    private ActivityAttendDAO activityAttendDAO;
	@Resource
	private OmqRemoteService omqRemoteService;
	@Autowired
    private MktActivityImagesDAO mktActivityImagesDAO;
	@Autowired
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	@Autowired
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;
	@Resource
	PatchGrouponThemeDAO patchGrouponThemeDaoWrite;
	/**
	 * Used for the soft delete of stock-limit rows when a theme's type changes, and for the batch
	 * insert of copied stock rows.
	 */
	@Resource
    PatchGrouponStockLmtDAO patchGrouponStockLmtDaoWrite;
	/**
	 * Used for the batch insert of mp rows copied from another theme.
	 */
	@Resource
	PatchGrouponMpDAO patchGrouponMpDaoWrite;

	@Resource(name = "merchantRemoteService")
	private MerchantRemoteService merchantRemoteService;

	@Resource
	private ActivityThemeRelateDAO activityThemeRelateDAO;

	@Autowired
	private OscPageInfoManage oscPageInfoManage;

	@Resource(name = "patchGrouponThemeWriteManage")
	private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;

	/**
	 * Used by expirePatchGrouponInstanceWithTx to find overdue instances and by
	 * cancelPatchGrouponInstanceById for its conditional status update.
	 */
	@Resource
	PatchGrouponInstDAO patchGrouponInstDaoWrite2;

	/**
	 * Detail reads and status updates made during cancellation go through this reference.
	 */
	@Resource
	private PatchGrouponDetailDAO patchGrouponDetailDaoWrite;

	@Resource
	PatchGrouponLimitDAO patchGrouponLimitDaoWrite;

	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;
	/**
	 * Holds the theme hash written when an audit passes.
	 */
	@Autowired
	private RedisCacheProxy redisCacheProxy;
	/**
	 * Releases the product stock held by a member detail once that detail's cancellation succeeds.
	 */
	@Resource
	private PatchGrouponWriteManage patchGrouponWriteManage;
	/**
	 * Stores and looks up the records of other promotions that conflict with a theme's products.
	 */
	@Autowired
	private PatchGrouponMutexMapper patchGrouponMutexMapper;
	/**
	 * Finds other promotions that overlap a theme's products in channel, store and time.
	 */
	@Resource(name="promotionMutexManage")
	private PromotionMutexManage promotionMutexManage;

	/**
	 * Marker mpId for virtual members created by forceToCompleteGrouponWithTx; queries that deduct
	 * stock or send notices exclude rows carrying it.
	 */
	private final static Long MP_ID = -1L;
	/**
	 * Type value placed on the status-change message sent when an instance is cancelled.
	 */
	private final static Integer PATCH_GROUPON_TYPE = 1;

	private final static Logger LOGGER= LogUtils.getLogger(PatchGrouponThemeWriteManageImpl.class);
	@Autowired
	private MessageWriteService messageWriteService;

	/**
	 * Supplies product picture data for the notices built in sendMessageChannels.
	 */
	@Autowired
	private ProductInfoRemoteService productInfoRemoteService;

	/**
	 * Validates a new theme before saving: both effective dates are required and give the same
	 * error code 160043 when missing, the grouping time limit must fit inside the effective
	 * window, and individualJoinTime may not exceed 9999.
	 */
	private void checkAddParams(PatchGrouponThemeAddVO addVO) {
		if (addVO.getEffStartDate() == null) {
			throw OdyExceptionFactory.businessException("160043");
		}
		if (addVO.getEffEndDate() == null) {
			throw OdyExceptionFactory.businessException("160043");
		}

		// Hours between end and start as computed by DateUtil.getDiffHour; if that gives 48 for a
		// two-day window, a togetherTimeLimit of 72 is rejected while 48 passes, since the check
		// is strict less-than. A null limit skips the check.
		int timeBetweenHour = DateUtil.getDiffHour(DateUtils.date2Str(addVO.getEffEndDate(),"yyyy-MM-dd HH:mm:ss"), DateUtils.date2Str(addVO.getEffStartDate(),"yyyy-MM-dd HH:mm:ss"));
		if (addVO.getTogetherTimeLimit() != null && timeBetweenHour < addVO.getTogetherTimeLimit()) {
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_TOGETHER_TIME_HOURS_INVALID.getCode(),BusinessConstants.PATCH_TOGETHER_TIME_HOURS_INVALID.getMessage());
		}
		if (addVO.getIndividualJoinTime() != null && addVO.getIndividualJoinTime() > 9999) {
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_USER_JOINED_TIME_INVALID.getCode(),BusinessConstants.PATCH_GROUPON_USER_JOINED_TIME_INVALID.getMessage());
		}
	}

	/**
	 * Creates a theme: validates it, sets its promotion platform from the operator's domain, saves
	 * it and sends a CREATE activity log with the new id.
	 */
	@Override
	public Long addPatchGrouponTheme(PatchGrouponThemeAddVO patchGrouponThemeViewVO) {
		checkAddParams(patchGrouponThemeViewVO);
		// Domain platform 1, or a missing one, maps the theme's promPlatform to 0; platform 2 maps
		// it to 11; any other platform id leaves the value the VO already carries.
		Integer promPlatform = EmployeeContainer.getDomainInfo().getPlatformId();
		if (promPlatform == null) {
			promPlatform = 1;
		}
		if (promPlatform.equals(1)) {
			patchGrouponThemeViewVO.setPromPlatform(0);
		} else if (promPlatform.equals(2)) {
			patchGrouponThemeViewVO.setPromPlatform(11);
		}
		// The returned id is the theme id from the save, and the activity log records it together
		// with the title.
		Long result=savePatchGrouponThemeMigrate(patchGrouponThemeViewVO);
		omqRemoteService.sendActivityLog(PromotionType.PATCH_GROUPON.getType(), patchGrouponThemeViewVO.getActivityTitle(), result, OpLogConstant.OperationType.CREATE.getDesc());
		return result;
	}

	/**
	 * Maps the add VO onto the input DTO, then sets the theme id, channel code and terminal id
	 * lists explicitly so savePatchGrouponThemeWithTx and getConfigList receive them.
	 */
	private Long savePatchGrouponThemeMigrate(PatchGrouponThemeAddVO patchGrouponThemeViewVO) {
		PatchGrouponThemeInputDTO patchGrouponThemeInputDTO=ObjectMapper.transferObject(patchGrouponThemeViewVO, PatchGrouponThemeInputDTO.class);
		patchGrouponThemeInputDTO.setThemeIdList(patchGrouponThemeViewVO.getThemeIdList());
		patchGrouponThemeInputDTO.setChannelCodes(patchGrouponThemeViewVO.getChannelCodes());
		patchGrouponThemeInputDTO.setTerminalIds(patchGrouponThemeViewVO.getTerminalIds());
		return this.savePatchGrouponThemeWithTx(patchGrouponThemeInputDTO);
	}

	/**
	 * Inserts a theme when the DTO has no id and updates it otherwise, then appends config rows;
	 * returns the theme id in both cases. The insert path also rewrites the theme relations, and
	 * the update path soft-deletes the theme's stock-limit rows when its type changes, so products
	 * bound under the old type drop out.
	 */
	private Long savePatchGrouponThemeWithTx(PatchGrouponThemeInputDTO patchGrouponThemeInputDTO) {
		Long userId = UserContainer.getUserInfo().getUserId();
        Long companyId = SystemContext.getCompanyId();
        Long patchGrouponThemeId = patchGrouponThemeInputDTO.getId();
        //自动成团时间不可大于成团时间限制
        if (patchGrouponThemeInputDTO.getAutoCompleteTime() != null && patchGrouponThemeInputDTO.getTogetherTimeLimit() != null && patchGrouponThemeInputDTO.getAutoCompleteTime() > patchGrouponThemeInputDTO.getTogetherTimeLimit()) {
            // Both values must be present for this rule; for example autoCompleteTime 30 with
            // togetherTimeLimit 24 is rejected, 24 with 24 passes, and a missing value on either
            // side skips the check.
            throw OdyExceptionFactory.businessException("057022");
        }
        if (patchGrouponThemeId == null) {
            LOGGER.info("开始插入拼团活动");
            PatchGrouponThemePO patchGrouponThemePo = new PatchGrouponThemePO();
                BeanUtils.copyProperties(patchGrouponThemeInputDTO, patchGrouponThemePo);
                // Insert defaults: status 0, the only status in which products can be added and
                // the theme deleted, stockType 1, no lucky draw, version 0 and not deleted. Stock
                // rows added later copy stockType into their ruleType.
                patchGrouponThemePo.setPromType(PromotionType.PATCH_GROUPON.getType());
                // Front promotion type follows type: 0 gives 2001, any other non-null value gives
                // 2002, and a null type leaves it unset.
                if (patchGrouponThemePo.getType() != null) {
                    //0--开团团购 2001
                    //1--参团团购 2002
                    if (patchGrouponThemePo.getType() == 0) {
                        patchGrouponThemePo.setFrontPromotionType(2001);
                    } else {
                        patchGrouponThemePo.setFrontPromotionType(2002);
                    }
                }
                patchGrouponThemePo.setStatus(0);
                patchGrouponThemePo.setStockType(1);
                patchGrouponThemePo.setIsLuckyDraw(0);
                patchGrouponThemePo.setLuckyGroups(0);
                patchGrouponThemePo.setVersionNo(0);
                patchGrouponThemePo.setIsDeleted(0);
                patchGrouponThemePo.setCreateTime(new Date());
                patchGrouponThemePo.setCompanyId(companyId);
                patchGrouponThemePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
				patchGrouponThemePo.setCreateUserid(userId);
				patchGrouponThemePo.setCreateMerchantId(patchGrouponThemeInputDTO.getCreateMerchantId());
				// A missing captain discount is stored as 100.
				if(patchGrouponThemePo.getCaptainDiscount() == null) {
				    patchGrouponThemePo.setCaptainDiscount(100);
                }
				// With togetherTimeType 0 the limit is cleared to null, so any limit sent with
				// that type is not stored.
				if (patchGrouponThemePo.getTogetherTimeType() != null && patchGrouponThemePo.getTogetherTimeType() == 0) {
				  patchGrouponThemePo.setTogetherTimeLimit(null);
                }
                // The generated key is expected in the PO after insert; a null id afterwards is
                // treated as a failed insert and throws.
                patchGrouponThemeDaoWrite.insert(patchGrouponThemePo);
                patchGrouponThemeId = patchGrouponThemePo.getId();
				if (patchGrouponThemeId == null) {
					LOGGER.error("插入拼团活动数据异常");
					throw new PatchGrouponManageException(PatchGrouponResultCodeDict.INSERT_PATCH_GROUPON_THEME_EXCEPTION.getCode(),
							PatchGrouponResultCodeDict.INSERT_PATCH_GROUPON_THEME_EXCEPTION.getMessage());
				}

				// Only a positive id triggers the relation rewrite. The request carries exactly
				// one promotion view, so batchsetActivityThemeRelateWithTx takes its
				// single-activity branch: it deletes this activity's relations, then inserts one
				// per theme id.
				if(patchGrouponThemeId > 0){
					ActivityThemeInputDTO activityTheme = new ActivityThemeInputDTO();
					List<PromotionViewDTO> viewDtoList = Lists.newArrayList();
					PromotionViewDTO viewDTO = new PromotionViewDTO();
					viewDTO.setActivityId(patchGrouponThemeId);
					viewDTO.setPromType(PromotionType.PATCH_GROUPON.getType());
					viewDTO.setActivityType(PromotionType.PATCH_GROUPON.getType());
					viewDtoList.add(viewDTO);
					activityTheme.setThemeIdList(patchGrouponThemeInputDTO.getThemeIdList());
					activityTheme.setPromotionList(viewDtoList);
					InputDTO<ActivityThemeInputDTO> inputDTO = InputDTOBuilder.build(activityTheme);
					CommonInputDTO<ActivityThemeInputDTO> commonInputDto = CommonInputDTO.commonInputDTO(inputDTO);
					this.batchsetActivityThemeRelateWithTx(commonInputDto);
				}
            } else {
                LOGGER.info("开始更新拼团活动");
                try {
                    // Any failure while loading the old row or soft-deleting its stock rows,
                    // including a null stored type, is rethrown as an update exception with the
                    // cause attached.
                    PatchGrouponThemePO old = patchGrouponThemeDaoWrite.selectByPrimaryKey(patchGrouponThemeId);
                    //活动类型改变时，删除原有的活动商品库存限制
                    if (old != null && !old.getType().equals(patchGrouponThemeInputDTO.getType())) {
                        // Stock rows are only flagged isDeleted=1; every later stock query filters
                        // on isDeleted=0, so they no longer count for the theme.
                        PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
                        example.createCriteria().andRefPatchGrouponThemeEqualTo(patchGrouponThemeId);
                        PatchGrouponStockLmtPO record = new PatchGrouponStockLmtPO();
                        record.setIsDeleted(1);
                        record.setUpdateTime(new Date());
                        record.setUpdateUserid(userId);
                        patchGrouponStockLmtDaoWrite.updateByExampleSelective(record, example);
                    }
                } catch (Exception e) {
                    OdyExceptionFactory.log(e);
                    LOGGER.error("查询拼团活动数据异常", e);
                    throw new PatchGrouponManageException(PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_THEME_EXCEPTION.getCode(),
                            PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_THEME_EXCEPTION.getMessage(), e);
                }

                // The update PO is built fresh from the DTO, so only non-null fields reach the row
                // through the selective update; createTime and createUserid are set to the current
                // time and user on every edit.
                PatchGrouponThemePO patchGrouponThemePo = new PatchGrouponThemePO();
                BeanUtils.copyProperties(patchGrouponThemeInputDTO, patchGrouponThemePo);
                patchGrouponThemePo.setIsDeleted(0);
                patchGrouponThemePo.setCreateTime(new Date());
                patchGrouponThemePo.setCreateUserid(userId);
                patchGrouponThemePo.setPromType(PromotionType.PATCH_GROUPON.getType());
                if (patchGrouponThemePo.getType() != null) {
                    //0--开团团购 2001
                    //1--参团团购 2002
                    if (patchGrouponThemePo.getType() == 0) {
                        patchGrouponThemePo.setFrontPromotionType(2001);
                    } else {
                        patchGrouponThemePo.setFrontPromotionType(2002);
                    }
                }
                patchGrouponThemePo.setUpdateUserid(userId);
                // The selective update skips nulls, so a null autoCompleteTime is written as -1 to
                // make sure the column is always overwritten rather than left at its old value.
                if(null == patchGrouponThemePo.getAutoCompleteTime()) {
                    patchGrouponThemePo.setAutoCompleteTime(-1);
                }
                patchGrouponThemeDaoWrite.updateByPrimaryKeySelective(patchGrouponThemePo);
            }

            /*保存活动渠道、终端等配置*/
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = getConfigList(patchGrouponThemeInputDTO, companyId, patchGrouponThemeId);
		// Config rows are only appended here; with no channels, terminals, free-shipping or coupon
		// flag nothing is written.
		if (!mktThemeConfigInputDtoList.isEmpty()) {
			//新增
			mktThemeConfigWriteManage.insertMktThemeConfig(mktThemeConfigInputDtoList, userId);
		}
        return patchGrouponThemeId;
	}

	/**
	 * Links theme ids to the given activities in the relation table, and returns false without
	 * touching it unless the OSC value themeShowFlag is "1". With exactly one activity id it first
	 * deletes that activity's relations for the company and activity type, making the insert a
	 * full replace; with several, existing pairs are kept and only new pairs inserted. Returns
	 * true whether or not a row was inserted.
	 */
	private Boolean batchsetActivityThemeRelateWithTx(CommonInputDTO<ActivityThemeInputDTO> inputVO) {
		//开关为1时才批量关联主题
		String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
		if(!"1".equals(themeShow)){
			return false;
		}
		Map<Long, List<String>> themeIdAndActivityIdMap = Maps.newHashMap();
		//传递过来的activityId和promType，会有一对多的情况
		List<PromotionViewDTO> promotionViewList = inputVO.getData().getPromotionList();
		List<Long> themeIdList = inputVO.getData().getThemeIdList();
		List<Long> activityIdList = Collections3.extractToList(promotionViewList, "activityId");
		if(activityIdList.size() == 1){
			Long activityId = activityIdList.get(0);
			//批量删除所有对应的关联
			Map<String, Object> deleteParams = new HashMap<>();
			deleteParams.put("activityId",activityId);
			deleteParams.put("companyId", InputDTOBuilder.getCompanyId());
			deleteParams.put("activityType", promotionViewList.get(0).getActivityType());
			activityThemeRelateDAO.deleteActivityThemeRelate(deleteParams);
		}else {
			List<ActivityThemeRelatePO> themeRelatePoList = buildActivityRelateInfo(themeIdList, promotionViewList, null);
			//校验是否已经存在，筛选已存在的，不做插入
			Map<String, Object> havaRelateParams = new HashMap<>();
			havaRelateParams.put("companyId", InputDTOBuilder.getCompanyId());
			havaRelateParams.put("activityList", themeRelatePoList);
			List<ActivityThemeRelatePO> havaRelateList = activityThemeRelateDAO.queryActivityThemeRelateThemeList(havaRelateParams);
			if(Collections3.isNotEmpty(havaRelateList)){
				for(ActivityThemeRelatePO relatePo: havaRelateList){
					// Existing pairs are keyed as activityId + "_" + activityType under their
					// theme id; for example theme 7 linked to activity 100 of type 12 gives map
					// entry 7 -> ["100_12"], and buildActivityRelateInfo then skips that pair.
					if(themeIdAndActivityIdMap.containsKey(relatePo.getThemeId())){
						//更新map
						themeIdAndActivityIdMap.get(relatePo.getThemeId()).add(relatePo.getActivityId()+"_"+relatePo.getActivityType());
					}else {
						//新增map数据
						List<String> activityIds = Lists.newArrayList();
						activityIds.add(relatePo.getActivityId()+"_"+relatePo.getActivityType());
						themeIdAndActivityIdMap.put(relatePo.getThemeId(), activityIds);
					}
				}
			}
		}
		//组装主题和活动关系
		List<ActivityThemeRelatePO> themeRelateList = buildActivityRelateInfo(themeIdList, promotionViewList, themeIdAndActivityIdMap);
		//批量插入
		if(Collections3.isEmpty(themeRelateList)){
			return true;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("companyId", InputDTOBuilder.getCompanyId());
		params.put("activityList", themeRelateList);
		// Only the row list goes to batchInsert; company and user were already stamped on each row
		// by buildActivityRelateInfo.
		activityThemeRelateDAO.batchInsert(themeRelateList);
		return true;
	}

	/**
	 * 组装主题和活动关联数据
	 * @param themeIdList
	 * @param promotionList
	 * @param themeIdAndActivityIdMap 已关联的主题与活动，可为null
	 * @return
	 */
	private List<ActivityThemeRelatePO> buildActivityRelateInfo(List<Long> themeIdList, List<PromotionViewDTO> promotionList,Map<Long, List<String>> themeIdAndActivityIdMap){
		//排除已经关联的
		List<ActivityThemeRelatePO> themeRelateList = Lists.newArrayList();
		// Produces one row per theme and promotion pair, skipping null theme ids, null promotions
		// and pairs already in the map; for example 2 theme ids and 1 promotion give 2 rows. An
		// empty or null theme list returns an empty list, so nothing is inserted.
		if(Collections3.isEmpty(themeIdList)){
			return themeRelateList;
		}
		for(Long themeId: themeIdList){
			if(null == themeId){
				continue;
			}
			for(PromotionViewDTO promotion : promotionList){
				if(null == promotion){
					continue;
				}
				//关联过的去除
				if(null != themeIdAndActivityIdMap && themeIdAndActivityIdMap.containsKey(themeId) && themeIdAndActivityIdMap.get(themeId).contains(promotion.getActivityId()+"_"+promotion.getActivityType())){
					continue;
				}
				ActivityThemeRelatePO relatePo = new ActivityThemeRelatePO();
				relatePo.setThemeId(themeId);
				relatePo.setActivityId(promotion.getActivityId());
				relatePo.setActivityType(promotion.getActivityType());
				relatePo.setCreateTime(new Date());
				relatePo.setIsDeleted(0);
				// Each row is stamped with the current user and the company from InputDTOBuilder,
				// so a user context must be present.
				relatePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
				relatePo.setCompanyId(InputDTOBuilder.getCompanyId());
				themeRelateList.add(relatePo);
			}
		}
		return themeRelateList;
	}

	/**
	 * Builds config rows for a theme, all with refType 3 and refTheme set to its id: one per
	 * channel code (type 13), one per terminal id (type 34), and one each for free shipping (type
	 * 4) and coupon use (type 5) when that flag is non-null, stored via String.valueOf. For
	 * example 2 channels, 1 terminal and a free-shipping flag give 4 rows. Theme copy and image
	 * copy use the same refType 3.
	 */
	private List<MktThemeConfigInputDto> getConfigList(PatchGrouponThemeInputDTO requestVO, Long companyId, Long id) {
		List<MktThemeConfigInputDto> mktThemeConfigInputDtoList = new ArrayList<>();
		//渠道
		if (Collections3.isNotEmpty(requestVO.getChannelCodes())) {
			for (String channelCode : requestVO.getChannelCodes()) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(3);
				inputDto.setRefTheme(id);
				inputDto.setType(13);
				inputDto.setValue(channelCode);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		//终端
		if (Collections3.isNotEmpty(requestVO.getTerminalIds())) {
			for (String terminalId : requestVO.getTerminalIds()) {
				MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
				inputDto.setRefType(3);
				inputDto.setRefTheme(id);
				inputDto.setType(34);
				inputDto.setValue(terminalId);
				inputDto.setCompanyId(companyId);
				mktThemeConfigInputDtoList.add(inputDto);
			}
		}
		//是否包邮
        if(requestVO.getFreeShipping() != null ){
            MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
            inputDto.setRefType(3);
            inputDto.setRefTheme(id);
            inputDto.setType(4);
            inputDto.setValue(String.valueOf(requestVO.getFreeShipping()));
            inputDto.setCompanyId(companyId);
            mktThemeConfigInputDtoList.add(inputDto);
        }
        //是否能用优惠券
        if(requestVO.getCanUseCoupon() != null ){
            MktThemeConfigInputDto inputDto = new MktThemeConfigInputDto();
            inputDto.setRefType(3);
            inputDto.setRefTheme(id);
            inputDto.setType(5);
            inputDto.setValue(String.valueOf(requestVO.getCanUseCoupon()));
            inputDto.setCompanyId(companyId);
            mktThemeConfigInputDtoList.add(inputDto);
        }


		return mktThemeConfigInputDtoList;
	}

	/**
	 * Moves a theme from status 0 or 3 to 1. It needs at least one live stock-limit row and runs
	 * the promotion conflict check first, which may store mutex rows and update the conflicting
	 * stock rows before the status changes.
	 */
	@Override
	public void patchGrouponThemeSubmitAudit(PatchGrouponThemeViewVO patchGrouponThemeViewVO) {
		PatchGrouponThemePO patchGrouponTheme = patchGrouponThemeDAO.selectByPrimaryKey(patchGrouponThemeViewVO.getId());
		if(null == patchGrouponTheme){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getMessage());
		}
		// getStatus is unboxed here, so a row with a null status throws a NullPointerException
		// rather than the business error.
		if(0 != patchGrouponTheme.getStatus().intValue() && 3 != patchGrouponTheme.getStatus().intValue()){
			LOGGER.error("该活动状态不能提交审核！");
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_STATUS_INVALID.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_STATUS_INVALID.getMessage());
		}

		PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
		example.createCriteria().andRefPatchGrouponThemeEqualTo(patchGrouponThemeViewVO.getId()).andIsDeletedEqualTo(0);
		List<PatchGrouponStockLmtPO> patchGrouponMpList = patchGrouponStockLmtDAO.selectByExample(example);
		if(CollectionUtils.isEmpty(patchGrouponMpList)){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getMessage());
		}
		checkGrouponMpMutex(patchGrouponTheme, patchGrouponMpList);

	    // The stock rows are read again after checkGrouponMpMutex, which may have written to them;
	    // the empty check is repeated on this fresh read.
	    List<PatchGrouponStockLmtPO> patchGrouponMps = patchGrouponStockLmtDAO.selectByExample(example);
		if(CollectionUtils.isEmpty(patchGrouponMps)){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getMessage());
		}

		// Selective update of status, time and updater only; a result below 1 means no row changed
		// and is reported as a system error.
		PatchGrouponThemePO record = new PatchGrouponThemePO();
		record.setStatus(1);
		record.setUpdateTime(new Date());
		record.setId(patchGrouponThemeViewVO.getId());
		record.setUpdateUserid(UserContainer.getUserInfo().getUserId());
		record.setUpdateUsername(UserContainer.getUserInfo().getUsername());
		int res = patchGrouponThemeDAO.updateByPrimaryKeySelective(record);
		if (res < 1) {
			throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
					BusinessConstants.SYSTEM_ERROR.getMessage());
		}
	}

	/**
	 * Finds other promotions overlapping the theme's products and records them. Each stock row's
	 * merchantProductId is resolved through the product service to its own mpId, store and
	 * channel, and the conflict query runs on those over the theme's effective dates. Each stock
	 * row whose product has a conflict adds a mutex row and has its id passed to batchUpdateById;
	 * rows with no product info or no conflict are left out.
	 */
	private void checkGrouponMpMutex(PatchGrouponThemePO patchGrouponTheme, List<PatchGrouponStockLmtPO> patchGrouponMpList) {
		List<Long> mpIds = patchGrouponMpList.stream().map(PatchGrouponStockLmtPO::getMerchantProductId).collect(Collectors.toList());
		//活动系列子品取父品id参与互斥校验
		List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductsInfo(mpIds,  PromotionDict.DATA_TYPE_STORE_MP);
		if(Collections3.isNotEmpty(seriesList)){
		    //转map
            Map<Long, MerchantProductListByPageOutDTO> productOutMap = seriesList.stream().collect(Collectors.toMap(MerchantProductListByPageOutDTO::getId, Function.identity()));
            //本品id
            List<Long> merchantMpIds = seriesList.stream().map(MerchantProductListByPageOutDTO::getMpId).collect(Collectors.toList());
            //渠道code
            List<String> channelCodes = seriesList.stream().map(MerchantProductListByPageOutDTO::getChannelCode).collect(Collectors.toList());
            //门店id
            List<Long> storeIds = seriesList.stream().map(MerchantProductListByPageOutDTO::getStoreId).collect(Collectors.toList());
            //转list
             List<String> channelCodeList = new ArrayList<>();
                 // Channel codes become strings through + "", so a null code turns into the text
                 // "null".
                 CollectionUtils.collect(channelCodes, channelCode -> channelCode + "", channelCodeList);
			List<PromotionMutexMpVO> promotionMutexMpVOS = getPromotionMutexMpVOS(storeIds, channelCodeList, merchantMpIds, patchGrouponTheme);
			//批量存入互斥的数据将活动品的状态只要有互斥的状态都改成不可售
			if(Collections3.isNotEmpty(promotionMutexMpVOS)) {
				// When several conflicts share an mpId, the first one returned is kept and the
				// others are not recorded.
				Map<Long, PromotionMutexMpVO> promotionMutexMpVOMap = promotionMutexMpVOS.stream().collect(Collectors.toMap(PromotionMutexMpVO::getMpId, mutexMpVO -> mutexMpVO, (k1,k2)->k1));
				List<Long> ids = new ArrayList<>();
				List<PromotionMutexMpVO> promotionMutexMpVOList = new ArrayList<>();
				for (PatchGrouponStockLmtPO patchGrouponStockLmtPO : patchGrouponMpList) {
					MerchantProductListByPageOutDTO merchantProductListByPageOutDTO = productOutMap.get(patchGrouponStockLmtPO.getMerchantProductId());
					if(merchantProductListByPageOutDTO == null){
					    continue;
                    }
					// 本品ID
					Long merchantMpId = merchantProductListByPageOutDTO.getMpId();
					PromotionMutexMpVO promotionMutexMpVO = promotionMutexMpVOMap.get(merchantMpId);
					if(promotionMutexMpVO == null){
					    continue;
                    }
					// 设置活动品数据额外信息，用于页面显示
					promotionMutexMpVO.setMerchantName(patchGrouponStockLmtPO.getMerchantName());
					promotionMutexMpVO.setStoreName(patchGrouponStockLmtPO.getStoreName());
					promotionMutexMpVO.setName(patchGrouponStockLmtPO.getMerchantProductName());
					promotionMutexMpVO.setCode(patchGrouponStockLmtPO.getMpCode());
					ids.add(patchGrouponStockLmtPO.getId());
					promotionMutexMpVOList.add(promotionMutexMpVO);
				}
				PatchGrouponMutexPO patchGrouponMutexPO = new PatchGrouponMutexPO();
				// An empty GrouponSelectionVO is passed, so batchInsterPatchGrouponMutex copies no
				// display fields from it and leaves storeMpId null, using the fields set above on
				// each conflict; passing null as the existing mutex makes it build rows.
				List<PatchGrouponMutexPO> patchGrouponMutexPOList = batchInsterPatchGrouponMutex(new GrouponSelectionVO(), patchGrouponTheme.getId(), null, promotionMutexMpVOList);
				patchGrouponMutexMapper.batchAdd(new BatchInsertParam(patchGrouponMutexPOList));
				patchGrouponStockLmtDAO.batchUpdateById(ids);
			}
		}
	}


	/**
	 * Rejects with 332002 when any product of this theme is sellable in an audited theme (status
	 * 4, not deleted, not yet ended) whose window overlaps this one. A window is clear only if it
	 * starts after this theme ends or ends before it starts; with this theme on the 10th to the
	 * 20th, one on the 15th to the 25th fails and one on the 21st to the 30th passes. The theme
	 * under audit still has status 1, so it never matches itself.
	 */
	private void checkCrossPatchGrouponProducts(Long patchGrouponThemeId,Date effStartTime,Date effEndTime) {
		//1、判断当前活动中是否存在商品
		PatchGrouponMpPOExample poExample=new PatchGrouponMpPOExample();
		poExample.createCriteria().andRefPatchGrouponThemeEqualTo(patchGrouponThemeId).andIsDeletedEqualTo(0);
		List<PatchGrouponMpPO> patchGrouponMpPOList=patchGrouponMpDAO.selectByExample(poExample);
		// With no live mp rows the check passes without further queries.
		if(CollectionUtils.isNotEmpty(patchGrouponMpPOList)){
			List<Long> mpIds=patchGrouponMpPOList.stream().map(PatchGrouponMpPO::getMpId).collect(Collectors.toList());
			//2、查询包含这些可售商品的拼团活动
			PatchGrouponMpPOExample mpPOExample=new PatchGrouponMpPOExample();
			mpPOExample.createCriteria().andMpIdIn(mpIds).andIsDeletedEqualTo(0).andCanSaleEqualTo(1);
			List<PatchGrouponMpPO> mpPOList=patchGrouponMpDAO.selectByExample(mpPOExample);
			List<Long> refThemeIds=mpPOList.stream().map(PatchGrouponMpPO::getRefPatchGrouponTheme).collect(Collectors.toList());
			//3、查看活动是否审核通过
			PatchGrouponThemePOExample patchGrouponThemePOExample=new PatchGrouponThemePOExample();
			patchGrouponThemePOExample.createCriteria().andIdIn(refThemeIds).andIsDeletedEqualTo(0)
					.andStatusEqualTo(4).andEffEndDateGreaterThanOrEqualTo(new Date());
			List<PatchGrouponThemePO> themePOS=patchGrouponThemeDAO.selectByExample(patchGrouponThemePOExample);
			if(CollectionUtils.isNotEmpty(themePOS)){
				// after and before are strict, so a window that touches this one at the same
				// instant counts as overlapping.
				boolean res=themePOS.stream().allMatch(item ->item.getEffStartDate().after(effEndTime) || item.getEffEndDate().before(effStartTime));
				if (!res) {
					throw OdyExceptionFactory.businessException("332002");
				}
			}
		}
	}

	/**
	 * Moves a theme from status 1 to 4. The cross-theme overlap check and the promotion conflict
	 * check both run before the status write, and the theme's Redis hash is written only after the
	 * update succeeds.
	 */
	@Override
	public void patchGrouponThemeAuditPassWithTx(PatchGrouponThemeStatusVO patchGrouponThemeStatusVO) {
		PatchGrouponThemePO grouponThemePO = patchGrouponThemeDAO.selectByPrimaryKey(patchGrouponThemeStatusVO.getId());
		if(grouponThemePO.getStatus() != 1){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_STATUS_INVALID.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_STATUS_INVALID.getMessage());
		}
		// Soft-deleted themes are rejected as not existing, but only after the status check.
		if(grouponThemePO.getIsDeleted() == 1){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getMessage());
		}

		//在审核的时候，判断待生效商品中是否跨活动存在
		checkCrossPatchGrouponProducts(patchGrouponThemeStatusVO.getId(),grouponThemePO.getEffStartDate(),grouponThemePO.getEffEndDate());
		PatchGrouponStockLmtPOExample stockLmtPOExample = new PatchGrouponStockLmtPOExample();
		stockLmtPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(grouponThemePO.getId()).andIsDeletedEqualTo(0);
		List<PatchGrouponStockLmtPO> stockLmtPOS = patchGrouponStockLmtDAO.selectByExample(stockLmtPOExample);
		if (CollectionUtils.isEmpty(stockLmtPOS)) {
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getMessage());
		}
		checkGrouponMpMutex(grouponThemePO, stockLmtPOS);
		List<PatchGrouponStockLmtPO> stockLmtPOList = patchGrouponStockLmtDAO.selectByExample(stockLmtPOExample);
		if (CollectionUtils.isEmpty(stockLmtPOList)) {
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getMessage());
		}

		// The approver comes from EmployeeContainer and the remark from the request; status 4 is
		// the one closePatchThemeWithTx later requires.
		PatchGrouponThemePO upEntity = new PatchGrouponThemePO();
		upEntity.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
		upEntity.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
		upEntity.setStatus(4);
		upEntity.setRemark(patchGrouponThemeStatusVO.getRemark());
		upEntity.setUpdateTime(new Date());
		upEntity.setId(grouponThemePO.getId());
		int res = patchGrouponThemeDAO.updateByPrimaryKeySelective(upEntity);
		if(res< 1){
			LOGGER.error("审核拼团活动失败：{}",patchGrouponThemeStatusVO);
			throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
					BusinessConstants.SYSTEM_ERROR.getMessage());
		}
		// The cache gets the theme as it is read after the update. The product list is the one
		// read after the mutex check.
		redisCacheProxy.hSet(RedisHashKey.PatchGrouponTheme.BASIC.getKey(grouponThemePO.getId()),RedisHashKey.PatchGrouponTheme.BASIC.getField(),patchGrouponThemeDAO.selectByPrimaryKey(grouponThemePO.getId()));
		redisCacheProxy.hSet(RedisHashKey.PatchGrouponTheme.BASIC.getKey(grouponThemePO.getId()),RedisHashKey.PatchGrouponTheme.PRODUCTS.getField(),stockLmtPOList);

	}

	private void stockVirtualFreeze(List<PatchGrouponStockLmtPO> stockLmtPOS) {
		LogUtils.getLogger(getClass()).info("冻结虚拟库存-入参:{}", JSON.toJSONString(stockLmtPOS));
		List<StockStockVirtualFreezeDTO> data = new ArrayList<>(10);
		for(int i = 0; i < stockLmtPOS.size(); i++){
			PatchGrouponStockLmtPO stockLmt = stockLmtPOS.get(i);
			StockStockVirtualFreezeDTO dto = new StockStockVirtualFreezeDTO();
			dto.setMerchantId(stockLmt.getMerchantId());
			dto.setStockNum(BigDecimal.valueOf(stockLmt.getStockLimit().intValue()));
			dto.setItemId(stockLmt.getMerchantProductId());
			data.add(dto);
		}
		try {
			SoaSdk.invoke(new StockStockVirtualFreezeRequest().setValue(data));
		}catch (SoaSdkException.SoaSdkResponseException e){
			LogUtils.getLogger(getClass()).error("冻结虚拟库存失败：{}", e.getMessage());
			throw OdyExceptionFactory.businessException(e.getCode());
		}
	}

	/**
	 * Moves a theme from status 1 to 3 with the reviewer's remark; status 3 is one of the two
	 * states from which the theme can be submitted again and its products saved.
	 */
	@Override
	public void patchGrouponThemeAuditNotPassWithTx(PatchGrouponThemeStatusVO patchGrouponThemeStatusVO) {
		PatchGrouponThemePO grouponThemePO = patchGrouponThemeDAO.selectByPrimaryKey(patchGrouponThemeStatusVO.getId());
		if(null == grouponThemePO){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getMessage());
		}
		if(grouponThemePO.getStatus() != 1){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_STATUS_INVALID.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_STATUS_INVALID.getMessage());
		}
		PatchGrouponThemePO themePO = new PatchGrouponThemePO();
		themePO.setUpdateTime(new Date());
		themePO.setRemark(patchGrouponThemeStatusVO.getRemark());
		themePO.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
		themePO.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
		themePO.setStatus(3);
		themePO.setId(patchGrouponThemeStatusVO.getId());
		int res = patchGrouponThemeDAO.updateByPrimaryKeySelective(themePO);
		if(res <1){
			throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
					BusinessConstants.SYSTEM_ERROR.getMessage());
		}
	}

	/**
	 * Soft-deletes one activity image; a missing id gives 050666 and an unknown id gives 050667.
	 */
	@Override
	public void delImagesWithTx(ImageViewVO vo) {
		Long userId = UserContainer.getUserInfo().getUserId();
		if (vo.getId() == null) {
			throw OdyExceptionFactory.businessException("050666");
		}
		Long id = vo.getId();
		MktActivityImagesPO po = mktActivityImagesDAO.selectByPrimaryKey(id);
		if (po == null) {
			throw OdyExceptionFactory.businessException("050667");
		}
		MktActivityImagesPO record = new MktActivityImagesPO();
		record.setId(id);
		record.setIsDeleted(1);
		record.setUpdateUserid(userId);
		mktActivityImagesDAO.updateByPrimaryKeySelective(record);

		// When the main picture is deleted, the oldest image with the same ref becomes the main
		// one. Deleted images are left out, so the picture just removed is not chosen again.
		if(po.getIsMainPic() == 1){
			MktActivityImagesPOExample example = new MktActivityImagesPOExample();
			example.createCriteria().andRefThemeEqualTo(po.getRefTheme()).andRefTypeEqualTo(po.getRefType()).andIsDeletedEqualTo(0);
			example.setOrderByClause("create_time asc");
			List<MktActivityImagesPO> images = mktActivityImagesDAO.selectByExample(example);
			if(Collections3.isNotEmpty(images)){
				// The full loaded row goes to the selective update with isMainPic set to 1, so its
				// other non-null fields are written back unchanged.
				MktActivityImagesPO first  = images.get(0);
				first.setIsMainPic(1);
				record.setUpdateUserid(userId);
				mktActivityImagesDAO.updateByPrimaryKeySelective(first);
			}
		}
	}


	/**
	 * Binds one product to a theme in two tables, the stock-limit row first and then the mp row,
	 * each updated when a live row matches and inserted otherwise, with series children added for
	 * typeOfProduct 3. A product not yet bound is first checked against other promotions; a
	 * conflict stores mutex rows and returns before either table is written.
	 */
	@Override
	public void savePatchGrouponStockLmtWithTx(GrouponSelectionVO vo) {
		if(vo == null || vo.getId() == null){
		   throw OdyExceptionFactory.businessException("050058");
		}
		List<Long> mpIds = new ArrayList<>();
		// With uniqueFlag 1 the store product id replaces mpId for every later step; uniqueFlag is
		// unboxed for the comparison, so it must not be null.
		if (vo.getUniqueFlag() == 1L) {
			vo.setMpId(vo.getStoreMpId());
		}
		mpIds.add(vo.getMpId());
		LOGGER.info("开始请求商品服务查询商品医药类型：mpId={}",vo.getMpId());
		List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductsInfo(mpIds,  PromotionDict.DATA_TYPE_STORE_MP);
		LOGGER.info("请求商品服务查询商品医药类型返回:{}",JSON.toJSONString(seriesList));
	    if(CollectionUtils.isEmpty(seriesList)){
	        throw  OdyExceptionFactory.businessException("160075");
        }
		List<MerchantProductListByPageOutDTO> collect = seriesList.stream().filter(merchantProduct -> 37 == merchantProduct.getType()).collect(Collectors.toList());
		// medicalType defaults to MEDICAL_TYPE_4 and takes the product's own value when the
		// service result contains the requested mpId; pageOutDTO also stays empty unless that id
		// is found.
		Integer medicalType = MedicalTypeEnum.MEDICAL_TYPE_4.getType();
		Map<Long, MerchantProductListByPageOutDTO> productOutMap = seriesList.stream().collect(Collectors.toMap(MerchantProductListByPageOutDTO::getId, Function.identity()));
		MerchantProductListByPageOutDTO pageOutDTO = new MerchantProductListByPageOutDTO();
		if (productOutMap.containsKey(vo.getMpId())){
			pageOutDTO = productOutMap.get(vo.getMpId());
			medicalType = pageOutDTO.getMedicalType();
		}
		PatchGrouponThemePO themePO = patchGrouponThemeDAO.selectByPrimaryKey(vo.getId());
		//活动不存在校验
		if( themePO == null){
			throw  OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getMessage());
		}
		// Looks up a mutex row already stored for this theme and the product's own mpId; below it
		// decides whether a conflict is recorded again or an old record is cleared.
		PatchGrouponMutexPO patchGroupon = new PatchGrouponMutexPO();
		patchGroupon.setGrouponId(themePO.getId());
		patchGroupon.setMpId(pageOutDTO.getMpId());
		patchGroupon.setCompanyId(SystemContext.getCompanyId());
		PatchGrouponMutexPO patchGrouponMutex = patchGrouponMutexMapper.getPatchGrouponMutex(patchGroupon);
		PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
		example.createCriteria().andRefPatchGrouponThemeEqualTo(vo.getId()).andMerchantProductIdEqualTo(vo.getMpId())
				.andMpCodeEqualTo(vo.getMpCode()).andStoreIdEqualTo(vo.getStoreId()).andMerchantIdEqualTo(vo.getMerchantId()).andIsDeletedEqualTo(0);
		// A match needs theme, mpId, mpCode, store and merchant to agree on one live row; a
		// difference in any of them sends the request down the new-product path.
		List<PatchGrouponStockLmtPO> stockLmts = patchGrouponStockLmtDAO.selectByExample(example);
		String defaultChannelCode = DomainContainer.getChannelCode();
		SavePatchGrouponProductDTO productDTO = new SavePatchGrouponProductDTO();
		long mpId;
		// Existing row: its fields are rewritten from the request and versionNo goes up by one; no
		// conflict check runs on this path.
		if(CollectionUtils.isNotEmpty(stockLmts)) {
			PatchGrouponStockLmtPO stockLmtPO = stockLmts.get(0);
			PatchGrouponStockLmtPO upEntity = new PatchGrouponStockLmtPO();
			upEntity.setRefPatchGrouponTheme(vo.getId());
			upEntity.setMpCode(vo.getMpCode());
			upEntity.setMerchantId(vo.getMerchantId());
			upEntity.setMerchantProductId(vo.getMpId());
			upEntity.setStoreId(vo.getStoreId());
			upEntity.setGrouponPrice(vo.getGroupnonPrice());
			upEntity.setMerchantProductName(vo.getMpName());
			upEntity.setMerchantName(vo.getMerchantName());
			upEntity.setUpdateTime(new Date());
			upEntity.setChannelCode(StringUtils.isBlank(DomainContainer.getChannelCode())?defaultChannelCode:DomainContainer.getChannelCode());
			upEntity.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
			upEntity.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
			upEntity.setVersionNo(stockLmtPO.getVersionNo() + 1);
			upEntity.setTypeOfProduct(vo.getTypeOfProduct());
			upEntity.setId(stockLmtPO.getId());
			int res = patchGrouponStockLmtDAO.updateByPrimaryKeySelective(upEntity);
			if(res < 1){
				throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
						BusinessConstants.SYSTEM_ERROR.getMessage());
			}
			mpId = upEntity.getMerchantProductId();
			//系列商品保存子品数据
			productDTO.setMerchantId(upEntity.getMerchantId());
			productDTO.setCompanyId(SystemContext.getCompanyId());
			productDTO.setGrouponPrice(vo.getGroupnonPrice());
			productDTO.setMerchantId(vo.getMerchantId());
			productDTO.setLimitType(1);
			productDTO.setMerchantName(vo.getMerchantName());
			productDTO.setProductId(vo.getMpId());
			productDTO.setChannelCode(StringUtils.isBlank(DomainContainer.getChannelCode())?defaultChannelCode:DomainContainer.getChannelCode());
			productDTO.setRefPatchGrouponTheme(vo.getId());
			productDTO.setStoreId(vo.getStoreId());
			productDTO.setStoreName(vo.getStoreName());
			productDTO.setRuleType(1);
		}else {
			//参与互斥的商品不只保存数据，还需要调用保存互斥量接口
			mpId = vo.getMpId();
			// The conflict query covers one store, the product's channel code and this mpId over
			// the theme's dates; pageOutDTO.getChannelCode() is dereferenced, so the product must
			// have been found above.
			List<PromotionMutexMpVO> promotionMutexMpVOS = getPromotionMutexMpVOS(Arrays.asList(vo.getStoreId()), Arrays.asList(pageOutDTO.getChannelCode().toString()), Arrays.asList(mpId), themePO);
			if(Collections3.isNotEmpty(promotionMutexMpVOS)){
				// A stored mutex means the conflict is already recorded, so the method returns
				// with nothing written.
				if(patchGrouponMutex != null){
					//说明已存在，不可以再插入
					return;
				}
				List<Long> list = promotionMutexMpVOS.stream().map(PromotionMutexMpVO::getMpId).collect(Collectors.toList());
				// changeMpId ties each conflict to the product being saved;
				// batchInsterPatchGrouponMutex matches on it to copy names and codes from the
				// request.
				for(PromotionMutexMpVO mpVO : promotionMutexMpVOS){
					mpVO.setChangeMpId(mpId);
				}
				List<PatchGrouponMutexPO> patchGrouponMutexPOList = batchInsterPatchGrouponMutex(vo, themePO.getId(), patchGrouponMutex, promotionMutexMpVOS);
				patchGrouponMutexMapper.batchAdd(new BatchInsertParam(patchGrouponMutexPOList));
				// A conflicting product is not bound: after the mutex rows are stored the method
				// returns before any stock-limit or mp row is written.
				return;
			}
			if(Collections3.isEmpty(promotionMutexMpVOS)){
				// With no conflict now, an older mutex record for this product is soft-deleted so
				// it no longer applies.
				if (patchGrouponMutex != null) {
					//无互斥时删除已有的互斥记录
					patchGrouponMutex.setIsDeleted(1);
					UpdateParam param = new UpdateParam(patchGrouponMutex, true);
					param.eq("id", patchGrouponMutex.getId());
					patchGrouponMutexMapper.update(param);
				}
				// New stock row: ruleType copies the theme's stockType and medicalType comes from
				// the product lookup; a result below 1 is a system error.
				PatchGrouponStockLmtPO addEntity = new PatchGrouponStockLmtPO();
				addEntity.setCreateTime(new Date());
				addEntity.setVersionNo(0);
				addEntity.setCreateUserid(EmployeeContainer.getUserInfo().getId());
				addEntity.setCreateUsername(EmployeeContainer.getUserInfo().getUsername());
				addEntity.setTypeOfProduct(vo.getTypeOfProduct());
				addEntity.setMpCode(vo.getMpCode());
				addEntity.setIsDeleted(0);
				addEntity.setMedicalType(medicalType);
				addEntity.setChannelCode(StringUtils.isBlank(DomainContainer.getChannelCode())?defaultChannelCode:DomainContainer.getChannelCode());
				addEntity.setGrouponPrice(vo.getGroupnonPrice());
				addEntity.setMerchantId(vo.getMerchantId());
				addEntity.setRuleType(themePO.getStockType());
				addEntity.setMerchantProductId(vo.getMpId());
				addEntity.setStoreId(vo.getStoreId());
				addEntity.setCompanyId(SystemContext.getCompanyId());
				addEntity.setStoreName(vo.getStoreName());
				addEntity.setRefPatchGrouponTheme(vo.getId());
				addEntity.setMerchantName(vo.getMerchantName());
				addEntity.setMerchantProductName(vo.getMpName());
				int saveRes = patchGrouponStockLmtDAO.insertSelective(addEntity);
				if (saveRes < 1) {
					throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
							BusinessConstants.SYSTEM_ERROR.getMessage());
				}
				//本品保存成功
				mpId = addEntity.getMerchantProductId();
				//系列商品保存子品数据
				productDTO.setMerchantId(addEntity.getMerchantId());
				productDTO.setCompanyId(addEntity.getCompanyId());
				productDTO.setGrouponPrice(vo.getGroupnonPrice());
				productDTO.setMerchantId(vo.getMerchantId());
				productDTO.setLimitType(1);
				productDTO.setChannelCode(addEntity.getChannelCode());
				productDTO.setMerchantName(vo.getMerchantName());
				productDTO.setProductId(vo.getMpId());
				productDTO.setRefPatchGrouponTheme(vo.getId());
				productDTO.setStoreId(vo.getStoreId());
				productDTO.setStoreName(vo.getStoreName());
				productDTO.setRuleType(1);
			}
		}

		// typeOfProduct 3 marks a series parent; it is unboxed here, so a null value throws. Its
		// children are read from the product service and inserted as typeOfProduct 2 rows.
		if(vo.getTypeOfProduct() == 3){
			//系列品
			saveSerialChildProduct(mpId,productDTO);
		}

		// The mp row is matched on theme, merchant and mpId only, a looser key than the one used
		// for the stock-limit row.
		PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
		mpPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(vo.getId()).andMerchantIdEqualTo(vo.getMerchantId()).andMpIdEqualTo(vo.getMpId()).andIsDeletedEqualTo(0);
		List<PatchGrouponMpPO> grouponMpPOS = patchGrouponMpDAO.selectByExample(mpPOExample);

		//本品中间表数据
		Long companyId = SystemContext.getCompanyId();
		String channelCode = DomainContainer.getChannelCode();

		//中间表数据
		SavePatchGrouponMpDTO mpDTO = new SavePatchGrouponMpDTO();
		mpDTO.setCompanyId(companyId);
		mpDTO.setChannelCode(StringUtils.isBlank(channelCode)?defaultChannelCode:channelCode);
		mpDTO.setMerchantId(vo.getMerchantId());
		// Existing mp row: versionNo goes up by one and selledItems is reset to 0, so rebinding a
		// product restarts its sold count.
		if(CollectionUtils.isNotEmpty(grouponMpPOS)){
			PatchGrouponMpPO grouponMpPO = grouponMpPOS.get(0);
			PatchGrouponMpPO upMp = new PatchGrouponMpPO();
			upMp.setUpdateTime(new Date());
			upMp.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
			upMp.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
			upMp.setVersionNo(grouponMpPO.getVersionNo() + 1);
			upMp.setId(grouponMpPO.getId());
			upMp.setMerchantId(vo.getMerchantId());
			upMp.setMpId(vo.getMpId());
			upMp.setSelledItems(0);
			upMp.setTypeOfProduct(vo.getTypeOfProduct());
			upMp.setCompanyId(companyId);
			// When the domain has no channel code, the request's channel code is used.
			upMp.setChannelCode(StringUtils.isBlank(channelCode)?vo.getChannelCode() : channelCode);
			upMp.setRefPatchGrouponTheme(vo.getId());

			int mpRes = patchGrouponMpDAO.updateByPrimaryKeySelective(upMp);
			if(mpRes < 1){
				throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
						BusinessConstants.SYSTEM_ERROR.getMessage());
			}
			mpDTO.setRefPatchGrouponTheme(upMp.getRefPatchGrouponTheme());
			mpDTO.setGrouponPrice(vo.getGroupnonPrice());
			mpDTO.setTypeOfProduct(vo.getTypeOfProduct());
			mpDTO.setIndividualLimit(vo.getIndividualLimit());
			mpDTO.setTotalLimit(vo.getStockLimit());
			mpDTO.setRuleType(1);
			mpDTO.setChannelCode(upMp.getChannelCode());
			mpDTO.setLimitType(1);
			mpDTO.setMpId(vo.getMpId());
			// serialParentId is filled for series parents; saveSerialChildMp then writes the child
			// mp rows from mpDTO.
			if(vo.getTypeOfProduct() == 3){
				//系列品
				mpDTO.setSerialParentId(upMp.getMpId());
			}
			mpDTO.setMpId(vo.getMpId());
			mpDTO.setMerchantId(upMp.getMerchantId());
		}else {
			PatchGrouponMpPO addMp = new PatchGrouponMpPO();
			addMp.setUpdateTime(new Date());
			addMp.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
			addMp.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
			addMp.setVersionNo(0);
			addMp.setRuleType(1);
			addMp.setIsDeleted(0);
			addMp.setSelledItems(0);
			addMp.setCompanyId(companyId);
			addMp.setChannelCode(StringUtils.isBlank(channelCode)?vo.getChannelCode() : channelCode);
			addMp.setMerchantId(vo.getMerchantId());
			addMp.setMpId(vo.getMpId());
			addMp.setMedicalType(medicalType);
			addMp.setTypeOfProduct(vo.getTypeOfProduct());
			addMp.setRefPatchGrouponTheme(vo.getId());
			int res = patchGrouponMpDAO.insertSelective(addMp);
			if(res < 1){
				throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
						BusinessConstants.SYSTEM_ERROR.getMessage());
			}
			mpDTO.setRefPatchGrouponTheme(addMp.getRefPatchGrouponTheme());
			mpDTO.setGrouponPrice(vo.getGroupnonPrice());
			mpDTO.setTypeOfProduct(vo.getTypeOfProduct());
			mpDTO.setIndividualLimit(vo.getIndividualLimit());
			mpDTO.setTotalLimit(vo.getStockLimit());
			mpDTO.setRuleType(1);
			mpDTO.setMpId(vo.getMpId());
			mpDTO.setLimitType(1);
			if(vo.getTypeOfProduct() == 3){
				//系列品
				mpDTO.setSerialParentId(addMp.getMpId());
			}
			mpDTO.setChannelCode(addMp.getChannelCode());
			mpDTO.setMpId(vo.getMpId());
			mpDTO.setMerchantId(addMp.getMerchantId());
		}
		// Child mp rows are added on both the update and the insert path, using the limits from
		// the request.
		if(vo.getTypeOfProduct() == 3){
			//系列品
			saveSerialChildMp(mpId,mpDTO,EmployeeContainer.getUserInfo().getUserId(),EmployeeContainer.getUserInfo().getUsername());
		}
	}

	/**
	 * Turns conflicting promotions into mutex rows for a theme; a non-null existing mutex yields
	 * an empty list. Each row gets a fresh id from SEQUtil, isAvailable 1, the current company and
	 * storeMpId from vo's mpId. When vo's mpId equals a conflict's changeMpId, that conflict's
	 * name, code, merchant, store and unit are first overwritten from vo.
	 */
	private List<PatchGrouponMutexPO> batchInsterPatchGrouponMutex(GrouponSelectionVO vo, Long grouponId, PatchGrouponMutexPO patchGrouponMutex, List<PromotionMutexMpVO> promotionMutexMpVOS) {
		List<PatchGrouponMutexPO> patchGrouponMutexPOList = new ArrayList<>();
		if (patchGrouponMutex != null) {
			return patchGrouponMutexPOList;
		}
		for(PromotionMutexMpVO promotionMutexMpVO : promotionMutexMpVOS){
			//本品补充展示信息
			if (vo.getMpId() != null && vo.getMpId().equals(promotionMutexMpVO.getChangeMpId())){
				promotionMutexMpVO.setName(vo.getMpName());
				promotionMutexMpVO.setCode(vo.getMpCode());
				promotionMutexMpVO.setMerchantName(vo.getMerchantName());
				promotionMutexMpVO.setStoreName(vo.getStoreName());
				promotionMutexMpVO.setMainUnitName(vo.getMainUnitName());
			}
			PatchGrouponMutexPO patchGrouponMutexPO = new PatchGrouponMutexPO();
			patchGrouponMutexPO.setGrouponId(grouponId);
			patchGrouponMutexPO.setPromotionId(promotionMutexMpVO.getPromotionId());
			patchGrouponMutexPO.setEndTime(promotionMutexMpVO.getEndTime());
			patchGrouponMutexPO.setStartTime(promotionMutexMpVO.getStartTime());
			patchGrouponMutexPO.setPromotionTitle(promotionMutexMpVO.getPromTitle());
			patchGrouponMutexPO.setMpId(promotionMutexMpVO.getMpId());
			patchGrouponMutexPO.setStoreMpId(vo.getMpId());
			patchGrouponMutexPO.setMainUnitName(promotionMutexMpVO.getMainUnitName());
			patchGrouponMutexPO.setMerchantId(promotionMutexMpVO.getMerchantId());
			patchGrouponMutexPO.setMpCode(promotionMutexMpVO.getCode());
			patchGrouponMutexPO.setMpName(promotionMutexMpVO.getName());
			patchGrouponMutexPO.setChannelCodes(promotionMutexMpVO.getChannelCode());
			patchGrouponMutexPO.setMerchantName(promotionMutexMpVO.getMerchantName());
			patchGrouponMutexPO.setStoreId(promotionMutexMpVO.getStoreMerchantId());
			patchGrouponMutexPO.setStoreName(promotionMutexMpVO.getStoreName());
			patchGrouponMutexPO.setIsDeleted(0);
			patchGrouponMutexPO.setCreateTime(new Date());
			patchGrouponMutexPO.setCompanyId(SystemContext.getCompanyId());
			patchGrouponMutexPO.setId(SEQUtil.getUUID("back-promotion"));
			patchGrouponMutexPO.setIsAvailable(1);// 1可售
			patchGrouponMutexPOList.add(patchGrouponMutexPO);
		}
		return patchGrouponMutexPOList;
	}

	/**
	 * Asks PromotionMutexManage for promotions conflicting with the given products, stores and
	 * channels, over the theme's effective start and end in the current company, limited to the
	 * types from getAllPromTypeAndContentType.
	 */
	private List<PromotionMutexMpVO> getPromotionMutexMpVOS(List<Long> storeIds, List<String> channecCodes, List<Long> merchantMpIds, PatchGrouponThemePO themePO) {
			//查询互斥的活动品数据
		List<Integer> allPromTypeAndContentType = getAllPromTypeAndContentType();
		PromotionMutexInuptVO mutextVO = new PromotionMutexInuptVO();
		mutextVO.setChannelCodes(channecCodes);
		mutextVO.setMpIds(merchantMpIds);
		mutextVO.setStoreMerchantIds(storeIds);
		PromotionPO promotionPO = new PromotionPO();
		promotionPO.setCompanyId(SystemContext.getCompanyId());
		promotionPO.setStartTime(themePO.getEffStartDate());
		promotionPO.setEndTime(themePO.getEffEndDate());
		mutextVO.setPromotion(promotionPO);
		List<PromotionMutexMpVO> promotionMutexMpVOS = promotionMutexManage.queryPromotionChannelMutexList(mutextVO,allPromTypeAndContentType);
		return promotionMutexMpVOS;
	}


	/**
	 * Fixed list of 21 type values passed to the conflict query; a new list is built on each call,
	 * so a caller can change it without affecting others.
	 */
	private List<Integer> getAllPromTypeAndContentType() {
		List<Integer> result = new ArrayList<>();
		result.add(1);
		result.add(7);
		result.add(8);
		result.add(1001);
		result.add(1002);
		result.add(1003);
		result.add(1004);
		result.add(1017);
		result.add(1005);
		result.add(1006);
		result.add(1007);
		result.add(1018);
		result.add(1019);
		result.add(1013);
		result.add(1023);
		result.add(1016);
		result.add(1022);
		result.add(1024);
		result.add(1032);
		result.add(1033);
		result.add(1034);
		return result;
	}

	/**
	 * Inserts mp rows for the children of one series product, as returned by
	 * getSubMerchantProductInfo for that id. Each child is typeOfProduct 2 with seriesParentId
	 * from the service's parentId, and takes merchant, theme, limits, price and channel from the
	 * parent's DTO plus the given creator. No children means nothing is written; a batch insert
	 * below 1 is a system error.
	 */
	private void saveSerialChildMp(Long mpId, SavePatchGrouponMpDTO savePatchGrouponMpDTO,Long userId,String username){
		List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(Collections.singletonList(mpId),  PromotionDict.DATA_TYPE_STORE_MP);
		LOGGER.info("查询系列子品的结果mp:{}",seriesList);
		List<PatchGrouponMpPO> childStocks = new ArrayList<>();
		if(Collections3.isNotEmpty(seriesList)){
			for(MerchantProductListByPageOutDTO seriesParentDTO : seriesList){
				PatchGrouponMpPO child = new PatchGrouponMpPO();
				child.setMpId(seriesParentDTO.getId());
				child.setSelledItems(0);
				child.setMerchantId(savePatchGrouponMpDTO.getMerchantId());
				child.setTypeOfProduct(2);
				child.setSeriesParentId(seriesParentDTO.getParentId());
				child.setRefPatchGrouponTheme(savePatchGrouponMpDTO.getRefPatchGrouponTheme());
				child.setCompanyId(savePatchGrouponMpDTO.getCompanyId());
				child.setRuleType(savePatchGrouponMpDTO.getRuleType());
				child.setLimitType(savePatchGrouponMpDTO.getLimitType());
				child.setGrouponPrice(savePatchGrouponMpDTO.getGrouponPrice());
				child.setChannelCode(savePatchGrouponMpDTO.getChannelCode());
				child.setIndividualLimit(savePatchGrouponMpDTO.getIndividualLimit());
				child.setTotalLimit(savePatchGrouponMpDTO.getTotalLimit());
				child.setCreateTime(new Date());
				child.setCreateUserid(userId);
				child.setCreateUsername(username);
				child.setIsDeleted(0);
				childStocks.add(child);
			}
		}
		if(CollectionUtils.isNotEmpty(childStocks)){
			int res = patchGrouponMpDAO.batchInsert(childStocks);
			if(res < 1){
				throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
						BusinessConstants.SYSTEM_ERROR.getMessage());
			}
		}
	}

	/**
	 * Same pattern for stock-limit rows: each child takes its id, code and Chinese name from the
	 * product service, and merchant, theme, store, price and rule values from productDTO; the
	 * creator comes from UserContainer rather than a parameter.
	 */
	private void saveSerialChildProduct(Long mpId, SavePatchGrouponProductDTO productDTO){
		List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(Collections.singletonList(mpId),  PromotionDict.DATA_TYPE_STORE_MP);
		LOGGER.info("查询系列子品的结果：{}",seriesList);
		List<PatchGrouponStockLmtPO> childStocks = new ArrayList<>();
		if(Collections3.isNotEmpty(seriesList)){
			for(MerchantProductListByPageOutDTO seriesParentDTO : seriesList){
				PatchGrouponStockLmtPO  child = new PatchGrouponStockLmtPO();
				child.setMerchantProductId(seriesParentDTO.getId());
				child.setMpCode(seriesParentDTO.getCode());
				child.setMerchantProductName(seriesParentDTO.getChineseName());
				child.setMerchantId(productDTO.getMerchantId());
				child.setMerchantName(productDTO.getMerchantName());
				child.setTypeOfProduct(2);
				child.setSeriesParentId(seriesParentDTO.getParentId());
				child.setRefPatchGrouponTheme(productDTO.getRefPatchGrouponTheme());
				child.setCompanyId(productDTO.getCompanyId());
				child.setRuleType(productDTO.getRuleType());
				child.setLimitType(productDTO.getLimitType());
				child.setGrouponPrice(productDTO.getGrouponPrice());
				child.setChannelCode(productDTO.getChannelCode());
				child.setStoreId(productDTO.getStoreId());
				child.setStoreName(productDTO.getStoreName());
				child.setIsDeleted(0);
				child.setCreateTime(new Date());
				child.setCreateUserid(UserContainer.getUserInfo().getUserId());
				childStocks.add(child);
			}
		}
		if(CollectionUtils.isNotEmpty(childStocks)){
			int res = patchGrouponStockLmtDAO.batchInsert(childStocks);
			if(res < 1){
				throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
						BusinessConstants.SYSTEM_ERROR.getMessage());
			}
		}
	}

	/**
	 * Bulk-binds the selected products to a theme in status 0, writing stock-limit rows only.
	 * Products already bound are skipped, and each new series parent is followed by child rows for
	 * its sub-products, all in one batch insert. No conflict check runs here; submit and audit
	 * perform it through checkGrouponMpMutex.
	 */
	@Override
	public void addPatchGrouponStockLmtWithTx(GrouponSelectionSaveVO saveVo) {
		if(saveVo == null || saveVo.getThemeId() == null){
		    throw OdyExceptionFactory.businessException("050058");
		}
		Long id = saveVo.getThemeId();

		List<GrouponSelectionVO> saveList = saveVo.getQuerySelectionProductList();
		//插入模板为空校验
		if (Collections3.isEmpty(saveList)){
		   throw OdyExceptionFactory.businessException("050669");
		}

		PatchGrouponStockLmtPOExample example  = new PatchGrouponStockLmtPOExample();
		// This query filters on isDeleted, so a product that was soft-deleted earlier can be
		// added again.
		example.createCriteria().andRefPatchGrouponThemeEqualTo(saveVo.getThemeId()).andIsDeletedEqualTo(0);
		PatchGrouponThemePO themePo = patchGrouponThemeDAO.selectByPrimaryKey(id);
		//只有新建状态才能添加商品
		if(themePo == null || themePo.getStatus() != 0){
			throw OdyExceptionFactory.businessException("050670");
		}

		List<Long> virMpIds = new ArrayList<>();
		List<PatchGrouponStockLmtPO> res = patchGrouponStockLmtDAO.selectByExample(example);
		List<PatchGrouponStockLmtPO> stocks = new ArrayList<>();
		// With no live rows every selected product is new; otherwise only products whose mpId is
		// not yet bound are added. For example with 11 bound and [11, 12] selected, only 12 is
		// added.
		if(Collections3.isEmpty(res)){
			for(GrouponSelectionVO vo : saveList){
				PatchGrouponStockLmtPO po = new PatchGrouponStockLmtPO();
				po.setMerchantProductId(vo.getMpId());
				po.setRefPatchGrouponTheme(id);
				po.setRuleType(themePo.getStockType());
				po.setLimitType(1);
				po.setTypeOfProduct(vo.getTypeOfProduct());
				po.setStockLimit(vo.getStockLimit());
				po.setMpCode(vo.getMpCode());
				po.setIsDeleted(0);
				po.setCreateTime(new Date());
				po.setCreateUserid(UserContainer.getUserInfo().getUserId());
				po.setMerchantId(vo.getMerchantId());
				po.setMerchantName(vo.getMerchantName());
				po.setMerchantProductName(vo.getMpName());
				po.setMerchantName(vo.getMerchantName());
				po.setGrouponPrice(vo.getGroupnonPrice());
				// virMpIds collects the new products so their series children can be fetched in
				// one call.
				virMpIds.add(vo.getMpId());
				stocks.add(po);
			}
		}else {
			//跳过已存在的商品
			List<Long> mpIds = Collections3.extractToList(res, "merchantProductId");
			for(GrouponSelectionVO vo : saveList){
				if(!mpIds.contains(vo.getMpId())){
					PatchGrouponStockLmtPO po = new PatchGrouponStockLmtPO();
					po.setMerchantProductId(vo.getMpId());
					po.setRefPatchGrouponTheme(id);
					po.setRuleType(themePo.getStockType());
					po.setLimitType(1);
					po.setIsDeleted(0);
					po.setMpCode(vo.getMpCode());
					po.setCreateTime(new Date());
					po.setCreateUserid(UserContainer.getUserInfo().getUserId());
					po.setTypeOfProduct(vo.getTypeOfProduct());
					po.setStockLimit(vo.getStockLimit());
					po.setMerchantId(vo.getMerchantId());
					po.setMerchantName(vo.getMerchantName());
					po.setMerchantProductName(vo.getMpName());
					po.setMerchantName(vo.getMerchantName());
					po.setGrouponPrice(vo.getGroupnonPrice());
					virMpIds.add(vo.getMpId());
					stocks.add(po);
				}
			}
		}

		if(Collections3.isNotEmpty(virMpIds)){
			List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(virMpIds,  PromotionDict.DATA_TYPE_STORE_MP);
			//查询到团购系列品的子品形成map,key为父品id
			Map<Long,List<MerchantProductListByPageOutDTO>> seriesMap = Collections3.partitionByProperty(seriesList,"parentId");
			//系列品的保存数据
			if(!Collections3.isEmpty(seriesMap)){
				// For each new product, the first matching parent row is copied and its children
				// added as typeOfProduct 2 rows pointing back through seriesParentId; if 12 has
				// children 121 and 122, selecting 12 gives three rows. Products without children
				// in seriesMap add nothing.
				for(Long mpId : virMpIds){
					List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
					PatchGrouponStockLmtPO po = null;
					for(PatchGrouponStockLmtPO parent : stocks){
						if(parent.getMerchantProductId().equals(mpId)){
							po = ObjectMapper.transferObject(parent,PatchGrouponStockLmtPO.class);
							break;
						}
					}
					if(po != null && Collections3.isNotEmpty(childMpIds)){
						for(MerchantProductListByPageOutDTO  merchantProductInfo : childMpIds){
							PatchGrouponStockLmtPO child = new PatchGrouponStockLmtPO();
							child.setMerchantProductId(merchantProductInfo.getId());
							child.setMpCode(merchantProductInfo.getCode());
							child.setMerchantProductName(merchantProductInfo.getChineseName());
							child.setMerchantId(po.getMerchantId());
							child.setMerchantName(po.getMerchantName());
							child.setTypeOfProduct(2);
							child.setSeriesParentId(mpId);
							child.setIsDeleted(0);
							child.setRefPatchGrouponTheme(po.getRefPatchGrouponTheme());
							child.setCompanyId(po.getCompanyId());
							child.setRuleType(themePo.getStockType());
							child.setLimitType(1);
							child.setCreateTime(new Date());
							child.setCreateUsername(EmployeeContainer.getUserInfo().getUsername());
							child.setCreateUserid(EmployeeContainer.getUserInfo().getId());
							child.setGrouponPrice(po.getGrouponPrice());
							stocks.add(child);
						}
					}
				}
			}
		}

		// The batch insert covers parents and children together; an empty list skips it.
		if(Collections3.isNotEmpty(stocks)){
			patchGrouponStockLmtDAO.batchInsert(stocks);
		}

	}

	/**
	 * Edits or removes selected stock-limit rows of a theme in status 0 or 3, keeping the mp table
	 * and series children in step. updateFlag 1 writes the request's price and limits, updateFlag
	 * 0 soft-deletes; any other value passes the checks and writes nothing, and a null flag throws
	 * on unboxing. Only live rows of this theme whose ids are in the request are touched.
	 */
	@Override
	public void savePatchGrouponStockLmtAndMpLimitWithTx(GrouponSelectionSaveVO vo) {
		Long themeId = vo.getThemeId();
      	List<Long> ids = vo.getIds();
		PatchGrouponThemePO themePo = patchGrouponThemeDAO.selectByPrimaryKey(themeId);
		if (themePo == null) {
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getCode(),
					BusinessConstants.PATCH_GROUPON_THEME_NOT_EXISTS.getMessage());
		}
		//只有新建状态和审核不通过状态才能保存拼团商品
		if (themePo.getStatus() != 0 && themePo.getStatus() != 3) {
			throw OdyExceptionFactory.businessException("050670");
		}
		PatchGrouponStockLmtPOExample lmtPOExample  = new PatchGrouponStockLmtPOExample();
		lmtPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(vo.getThemeId()).andIdIn(vo.getIds()).andIsDeletedEqualTo(0);
		List<PatchGrouponStockLmtPO> lmtPOList = patchGrouponStockLmtDAO.selectByExample(lmtPOExample);

		// No matching rows, for example ids of another theme or of deleted rows, gives a
		// not-exists error.
		if(CollectionUtils.isEmpty(lmtPOList)){
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_BINDING_PRODUCT_NOT_EXISTS.getCode(),
					BusinessConstants.PATCH_GROUPON_BINDING_PRODUCT_NOT_EXISTS.getMessage());
		}

		/*保存活动条件*/
		if (vo.getUpdateFlag() == 1) {
			// When any selected row is a series parent, both stock limit and individual limit are
			// required, since they are pushed to every child.
			boolean anyParentSerialMatch = lmtPOList.stream().anyMatch(item -> item.getTypeOfProduct() == 3);
			if (anyParentSerialMatch) {
				if (vo.getStockLimit() == null) {
					throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_STOCK_LIMIT_REQUIRED.getCode());
				} else if (vo.getIndividualLimit() == null) {
					throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_INDIVIDUAL_LIMIT_REQUIRED.getCode());
				}
			}
			List<UpdateStockLmtQtyDTO> updateStockLmtQtyDTOS = new ArrayList<>();
			List<UpdateMpQtyDTO> updateMpQtyDTOS = new ArrayList<>();
			for(PatchGrouponStockLmtPO lmtPO : lmtPOList){
				PatchGrouponStockLmtPO upEntity = new PatchGrouponStockLmtPO();
				upEntity.setGrouponPrice(lmtPO.getGrouponPrice());
				upEntity.setIndividualLimit(vo.getIndividualLimit());
				// Null limits stay unset so the selective update keeps the stored values; the
				// price is always taken from the request.
				if (vo.getStockLimit() != null) {
					upEntity.setStockLimit(vo.getStockLimit());
				}
				if (vo.getIndividualLimit() != null) {
					upEntity.setIndividualLimit(vo.getIndividualLimit());
				}
				upEntity.setUpdateUserid(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getId());
				upEntity.setUpdateUsername(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getUsername());
				upEntity.setUpdateTime(new Date());
				upEntity.setGrouponPrice(vo.getGroupnonPrice());
				upEntity.setVersionNo(lmtPO.getVersionNo());
				upEntity.setId(lmtPO.getId());
				int res = patchGrouponStockLmtDAO.updateByPrimaryKeySelective(upEntity);
				if(res < 1 ){
					throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
							BusinessConstants.SYSTEM_ERROR.getMessage());
				}

				// Every stock row needs a live mp row for the same theme, merchant and mpId; if
				// the update matches none, the whole call fails with a system error.
				PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
				mpPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(vo.getThemeId()).andMerchantIdEqualTo(lmtPO.getMerchantId())
						.andMpIdEqualTo(lmtPO.getMerchantProductId()).andIsDeletedEqualTo(0);
				PatchGrouponMpPO upMp = new PatchGrouponMpPO();
				upMp.setGrouponPrice(vo.getGroupnonPrice());
				if(vo.getIndividualLimit() != null) {
					upMp.setIndividualLimit(vo.getIndividualLimit());
				}
				if(vo.getStockLimit() != null) {
					upMp.setTotalLimit(vo.getStockLimit());
				}
				// Saving limits also resets the mp row's selledItems to 0.
				upMp.setSelledItems(0);
				upMp.setUpdateTime(new Date());
				upMp.setChannelCode(DomainContainer.getChannelCode());
				upMp.setUpdateUserid(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getId());
				upMp.setUpdateUsername(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getUsername());
				int mpRes = patchGrouponMpDAO.updateByExampleSelective(upMp, mpPOExample);
				if(mpRes < 1 ){
					throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
							BusinessConstants.SYSTEM_ERROR.getMessage());
				}
				//同时更新系列子品下面的库存数据
				if(lmtPO.getTypeOfProduct() == 3){
					UpdateStockLmtQtyDTO qtyDTO = new UpdateStockLmtQtyDTO();
					qtyDTO.setMpId(lmtPO.getMerchantProductId());
					qtyDTO.setMerchantId(lmtPO.getMerchantId());
					qtyDTO.setRefGrouponThemeId(vo.getThemeId());
					qtyDTO.setIndividualLimit(vo.getIndividualLimit());
					qtyDTO.setStockLimit(vo.getStockLimit());
					qtyDTO.setGrouponPrice(vo.getGroupnonPrice());
					//先更新Mp后更新stock
					updateStockLmtQtyDTOS.add(qtyDTO);

					UpdateMpQtyDTO mpQtyDTO = new UpdateMpQtyDTO();
					mpQtyDTO.setIndividualLimit(vo.getIndividualLimit());
					mpQtyDTO.setStockLimit(vo.getStockLimit());
					mpQtyDTO.setGrouponPrice(vo.getGroupnonPrice());
					mpQtyDTO.setMpId(lmtPO.getMerchantProductId());
					mpQtyDTO.setMerchantId(lmtPO.getMerchantId());
					mpQtyDTO.setRefPatchGrouponTheme(lmtPO.getRefPatchGrouponTheme());
					updateMpQtyDTOS.add(mpQtyDTO);
				}
			}

			if(CollectionUtils.isNotEmpty(updateMpQtyDTOS)){
				for(UpdateMpQtyDTO updateMpQtyDTO : updateMpQtyDTOS){
					patchGrouponMpDAO.updateMpSerialChild(updateMpQtyDTO.getMpId(), updateMpQtyDTO.getStockLimit(), updateMpQtyDTO.getIndividualLimit(), EmployeeContainer.getUserInfo().getUsername(),
							updateMpQtyDTO.getGrouponPrice(), EmployeeContainer.getUserInfo().getUserId(),new Date(), updateMpQtyDTO.getRefPatchGrouponTheme(),updateMpQtyDTO.getMerchantId());
				}
			}

			if(CollectionUtils.isNotEmpty(updateStockLmtQtyDTOS)){
				for(UpdateStockLmtQtyDTO updateStockLmtQtyDTO : updateStockLmtQtyDTOS){
					patchGrouponStockLmtDAO.updateChildStockLmt(EmployeeContainer.getUserInfo().getUserId(),EmployeeContainer.getUserInfo().getUsername(),
							updateStockLmtQtyDTO.getMerchantId(),updateStockLmtQtyDTO.getMpId(),updateStockLmtQtyDTO.getRefGrouponThemeId(),
							updateStockLmtQtyDTO.getGrouponPrice(),updateStockLmtQtyDTO.getStockLimit(),updateStockLmtQtyDTO.getIndividualLimit() , new Date());
				}
			}
		}
		//删除活动条件，删除商品，或者删除子品对应方法
		if(vo.getUpdateFlag() == 0){
			List<UpdateStockLmtQtyDTO> updateStockLmtQtyDTOS = new ArrayList<>();
			List<UpdateMpQtyDTO> updateMpQtyDTOS = new ArrayList<>();
			// Removal soft-deletes the stock row and then its mp row, again failing when no live
			// mp row matches.
			for(PatchGrouponStockLmtPO lmtPO : lmtPOList){
				PatchGrouponStockLmtPO upEntity = new PatchGrouponStockLmtPO();
				upEntity.setUpdateUserid(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getId());
				upEntity.setUpdateUsername(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getUsername());
				upEntity.setUpdateTime(new Date());
				upEntity.setVersionNo(lmtPO.getVersionNo());
				upEntity.setId(lmtPO.getId());
				upEntity.setIsDeleted(1);
				int res = patchGrouponStockLmtDAO.updateByPrimaryKeySelective(upEntity);
				if(res < 1 ){
					throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
							BusinessConstants.SYSTEM_ERROR.getMessage());
				}

				PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
				mpPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(vo.getThemeId()).andMerchantIdEqualTo(lmtPO.getMerchantId())
						.andMpIdEqualTo(lmtPO.getMerchantProductId()).andIsDeletedEqualTo(0);
				PatchGrouponMpPO upMp = new PatchGrouponMpPO();
				upMp.setUpdateTime(new Date());
				upMp.setIsDeleted(1);
				upMp.setUpdateUserid(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getId());
				upMp.setUpdateUsername(EmployeeContainer.getUserInfo() == null?null:EmployeeContainer.getUserInfo().getUsername());
				int mpRes = patchGrouponMpDAO.updateByExampleSelective(upMp,mpPOExample);
				if(mpRes < 1 ){
					throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode(),
							BusinessConstants.SYSTEM_ERROR.getMessage());
				}
				//删除系列子品及库存
				if(lmtPO.getTypeOfProduct() == 3){
					UpdateStockLmtQtyDTO lmtQtyDTO = new UpdateStockLmtQtyDTO();
					lmtQtyDTO.setMerchantId(lmtPO.getMerchantId());
					lmtQtyDTO.setMpId(lmtPO.getMerchantProductId());
					lmtQtyDTO.setRefGrouponThemeId(lmtPO.getRefPatchGrouponTheme());
					updateStockLmtQtyDTOS.add(lmtQtyDTO);

					UpdateMpQtyDTO updateMpQtyDTO = new UpdateMpQtyDTO();
					updateMpQtyDTO.setRefPatchGrouponTheme(lmtPO.getRefPatchGrouponTheme());
					updateMpQtyDTO.setMerchantId(lmtPO.getMerchantId());
					updateMpQtyDTO.setMpId(lmtPO.getMerchantProductId());
					updateMpQtyDTOS.add(updateMpQtyDTO);
				}
			}

			// Child rows are found by seriesParentId equal to the parent's mpId within the same
			// theme and merchant.
			if(CollectionUtils.isNotEmpty(updateStockLmtQtyDTOS)){
				for(UpdateStockLmtQtyDTO lmtQtyDTO : updateStockLmtQtyDTOS){
					PatchGrouponStockLmtPO lmtPO = new  PatchGrouponStockLmtPO();
					lmtPO.setIsDeleted(1);
                    lmtPO.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
					lmtPO.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
					PatchGrouponStockLmtPOExample lmtPOExample1 = new PatchGrouponStockLmtPOExample();
					lmtPOExample1.createCriteria().andRefPatchGrouponThemeEqualTo(lmtQtyDTO.getRefGrouponThemeId())
							.andMerchantIdEqualTo(lmtQtyDTO.getMerchantId()).andSeriesParentIdEqualTo(lmtQtyDTO.getMpId());
					// A series parent saved without children has no child stock rows to remove.
					patchGrouponStockLmtDAO.updateByExampleSelective(lmtPO,lmtPOExample1);
				}
			}
			if(CollectionUtils.isNotEmpty(updateMpQtyDTOS)){
				for(UpdateMpQtyDTO mpQtyDTO : updateMpQtyDTOS ){
					PatchGrouponMpPO mpPO = new PatchGrouponMpPO();
					mpPO.setIsDeleted(1);
                    mpPO.setUpdateUsername(EmployeeContainer.getUserInfo().getUsername());
					mpPO.setUpdateUserid(EmployeeContainer.getUserInfo().getId());
					mpPO.setUpdateTime(new Date());
					PatchGrouponMpPOExample upMp = new PatchGrouponMpPOExample();
					upMp.createCriteria().andRefPatchGrouponThemeEqualTo(mpQtyDTO.getRefPatchGrouponTheme()).
							andMerchantIdEqualTo(mpQtyDTO.getMerchantId()).andSeriesParentIdEqualTo(mpQtyDTO.getMpId());
					patchGrouponMpDAO.updateByExampleSelective(mpPO,upMp);
				}
			}

		}
	}

	private void checkStockNum(GrouponSelectionSaveVO vo) {
	}

	/**
	 * Completes a group instance in status 1 or 2 by filling its empty seats with virtual members,
	 * refusing while any member detail is unpaid and pending. After inserting the virtual details
	 * it marks the instance complete, adds real members' purchases to the mp rows, tells the order
	 * service the group succeeded and logs the operation; a failed order notice throws 050678.
	 */
	@Override
	public void forceToCompleteGrouponWithTx(Long instId) {
		// 判断拼团活动状态
		PatchGrouponInstPO inst = patchGrouponInstDAO.selectByPrimaryKey(instId);
		if (inst == null) {
			throw OdyExceptionFactory.businessException("050673");
		}

		if (inst.getStatus() != 1 && inst.getStatus() != 2) {
			throw OdyExceptionFactory.businessException("050674");
		}

		// 查询拼团实例中是否还有未支付的订单，如果有，则不允许强制成团
		PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
		PatchGrouponDetailPOExample.Criteria criteria = detailPoExample.createCriteria();
		criteria.andRefPatchGrouponInstEqualTo(instId);
		criteria.andIsDeletedEqualTo(0);
		criteria.andPaymentStatusEqualTo(0);
		criteria.andStatusEqualTo(0);
		int total = patchGrouponDetailDAO.countByExample(detailPoExample);
		if (total > 0) {
			throw OdyExceptionFactory.businessException("050675");
		}

		// Seats to fill are total minus joined, a null joined count counting as 0; for example 5
		// total and 3 joined gives 2 virtual members.
		int joinMembers = inst.getJoinedMembers() == null ? 0 : inst.getJoinedMembers();
		int totalMembers = inst.getTotalMembers();
		int generateNum = totalMembers - joinMembers;

		//生成虚拟用户数据
		List<PatchGrouponDetailPO> details = AutoGenerateUserUtils.generateAttendMembers(generateNum);
		// If the generator returns nothing for that count, 050676 is thrown with the count.
		if (Collections3.isEmpty(details)) {
			throw OdyExceptionFactory.businessException("050676", generateNum);
		}
		for (PatchGrouponDetailPO patchGrouponDetailPo : details) {
			patchGrouponDetailPo.setRefPatchGrouponInst(instId);
			patchGrouponDetailPo.setRefPatchGrouponTheme(inst.getRefPatchGrouponTheme());
			patchGrouponDetailPo.setChannelCode(inst.getChannelCode());
			// Virtual members are stored as paid, status 2, isVirtual 1, created by -1 and with
			// mpId -1; the mpId marker keeps them out of deductStockLimitByInstId and
			// sendMessageChannels.
			patchGrouponDetailPo.setPaymentStatus(1);
			patchGrouponDetailPo.setStatus(2);
			//标注为虚拟用户
			patchGrouponDetailPo.setIsVirtual(1);
			patchGrouponDetailPo.setCreateTime(new Date());
			patchGrouponDetailPo.setCreateUserid(-1L);
			patchGrouponDetailPo.setCompanyId(SystemContext.getCompanyId());
			patchGrouponDetailPo.setRoleType(0);
			patchGrouponDetailPo.setIsAvailable(1);
			patchGrouponDetailPo.setIsDeleted(0);
			patchGrouponDetailPo.setMpId(MP_ID); //mpId设置为-1
		}
		patchGrouponDetailDAO.batchInsert(details);

		// 更新拼团实例数据
		PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
		patchGrouponInstPoRecord.setId(instId);
		patchGrouponInstPoRecord.setJoinedMembers(totalMembers);
		patchGrouponInstPoRecord.setCompletedTime(new Date());
		patchGrouponInstPoRecord.setStatus(3);
		updatePatchGrouponInst(patchGrouponInstPoRecord);

		// 修改拼团数量
		deductStockLimitByInstId(instId, SystemContext.getCompanyId(), inst.getRefPatchGrouponTheme());

		// 通知订单拼团成功
		PromotionNotifyInputDTO dto = new PromotionNotifyInputDTO();
		dto.setSourceCode(instId.toString());
		dto.setType(1);
		dto.setStatus(1002);
		Boolean flag = orderReadRemoteService.updatePoolingOrderStatus(dto);
		if (!Boolean.TRUE.equals(flag)) {
			LogUtils.getLogger(getClass()).error("强制成团通知订单处理失败，instId=" + instId);
			throw OdyExceptionFactory.businessException("050678");
		}

		//发送mq记录活动操作日志
		omqRemoteService.sendActivityLog(PromotionType.PATCH_GROUPON.getType(), "", inst.getId(), OpLogConstant.OperationType.FORCE_GROUPON.getDesc());
	}

	/**
	 * Applies a selective update to a live instance not yet in status 3; zero rows means it is
	 * missing, deleted or already complete and throws, so an instance cannot be completed twice.
	 */
	private void updatePatchGrouponInst(PatchGrouponInstPO patchGrouponInstPo) {
		//修改拼团实例时，加上未完成状态的限制
		PatchGrouponInstPOExample example = new PatchGrouponInstPOExample();
		example.createCriteria().andIdEqualTo(patchGrouponInstPo.getId())
				.andStatusNotEqualTo(3)
				.andIsDeletedEqualTo(0);
		int recordNum = patchGrouponInstDAO.updateByExampleSelective(patchGrouponInstPo, example);
			if(recordNum == 0){
				LogUtils.getLogger(this.getClass()).error("更新团单信息异常 ID" +  patchGrouponInstPo.getId());
				throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.UPDATE_PATCH_GROUPON_INST_EXCEPTION.getMessage());
			}
	}

	// 拼团实例完成时，扣减库存
	private void deductStockLimitByInstId(Long instId, Long companyId, Long themeId) {
		// Adds each product's bought quantity from paid real-member details to its mp row; the
		// query leaves out virtual members through mpId -1.
		LOGGER.info("开始扣减团单id={}对应的商品库存,themeId={}", instId, themeId);

		PatchGrouponDetailPOExample exampleDetail = new PatchGrouponDetailPOExample();
		exampleDetail.createCriteria().andCompanyIdEqualTo(companyId).andMpIdNotEqualTo(MP_ID).andRefPatchGrouponInstEqualTo(instId).andStatusEqualTo(PatchGrouponDetailStatusEnum.PAY.getValue());
		List<PatchGrouponDetailPO> detailList = patchGrouponDetailDAO.selectByExample(exampleDetail);
		if (Collections3.isEmpty(detailList)) {
			LogUtils.getLogger(this.getClass()).error("根据团单id查询不到团员订单" + instId);
			throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getMessage());
		}
		// mpId 分组
		Map<Long, Integer> mpStockMap = detailList.stream()
				.collect(Collectors.groupingBy(PatchGrouponDetailPO::getMpId, Collectors.summingInt(d -> d.getBuyNum() == null ? 1 : d.getBuyNum())));
		// Quantities were summed per mpId above, a null buyNum counting as 1; for example details
		// for mp 9 with buyNum 2 and null add 3 to mp 9.
		List<Long> mpIds = Collections3.extractToList(detailList, "mpId");
		PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
		example.createCriteria().andCompanyIdEqualTo(companyId).andRefPatchGrouponThemeEqualTo(themeId).andMpIdIn(mpIds).andIsDeletedEqualTo(0);
		List<PatchGrouponMpPO> mpPoList = patchGrouponMpDAO.selectByExample(example);
		// This only checks that at least one mp row exists for these products in the theme.
		if (Collections3.isEmpty(mpPoList)) {
			LogUtils.getLogger(this.getClass()).error("根据mpIds查询不到拼团商品,团单id={}", instId);
			throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_LIMIT_EXCEPTION.getMessage());
		}

		for (Map.Entry<Long, Integer> entry : mpStockMap.entrySet()) {
			Map<String, Object> params = new HashMap<>();
			params.put("mpId", entry.getKey());
			params.put("themeId", themeId);
			params.put("addedSalesCount", entry.getValue());
			params.put("companyId", companyId);
			// synGrouponLimit gets the added count per product; a result of 0 or less is treated
			// as exceeding the limit and throws.
			int count = patchGrouponMpDAO.synGrouponLimit(params);
			if (count <= 0) {
				LogUtils.getLogger(this.getClass()).error("根据团单id扣除库存限制报错，团内购买的商品已经超量,团单id={}", instId);
				throw new PatchGrouponThemeException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NO_ENOUGH_STOCK_EXCEPTION.getMessage());
			}
		}
	}

	/**
	 * Moves a theme from status 4 to 6 while it has not ended, then cancels its open instances,
	 * closes its sign-up records, sends failure notices and logs the close. The status change is a
	 * conditional update, so a theme in another status or already past its end gets 050684 and
	 * nothing else runs.
	 */
	@Override
	public void closePatchThemeWithTx(Long themeId) {
		if (themeId == null) {
			throw OdyExceptionFactory.businessException("050293");
		}

		LogUtils.getLogger(this.getClass()).info("开始关闭拼团活动：id={}", themeId);
		PatchGrouponThemePO record = new PatchGrouponThemePO();
		record.setStatus(6);
		PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
		Date now = new Date();
		example.createCriteria().andIdEqualTo(themeId).andStatusEqualTo(4)
				.andEffEndDateGreaterThan(now);
		// The theme is read before the update; its title and id go into the operation log at the
		// end.
		PatchGrouponThemePO themePo = patchGrouponThemeDAO.selectByPrimaryKey(themeId);
		int count = patchGrouponThemeDAO.updateByExampleSelective(record, example);
		if (count < 1) {
			throw OdyExceptionFactory.businessException("050684");
		}
		//获取需要失败的拼团
		List<PatchGrouponInstPO> patchGrouponInstPOS = filterNeedFailureGrouponInstList(themeId);
		//关闭拼团活动后，逐个取消对应的拼团实例
		this.groupOrderRefund(patchGrouponInstPOS,EmployeeContainer.getUserId());

		//同步更新活动报名记录状态
		ActivityAttendPOExample aaExam = new ActivityAttendPOExample();
		// Sign-ups with refType 2 get status 2: a missing start or end is set to now, a start
		// still in the future sets both to now, otherwise an end still in the future is cut to
		// now. One running until next week ends now; one starting tomorrow gets a zero-length
		// window at now.
		aaExam.createCriteria().andRefThemeIdEqualTo(themeId).andRefTypeEqualTo(2);
		List<ActivityAttendPO> attends = activityAttendDAO.selectByExample(aaExam);
		if (attends != null && attends.size() > 0) {
			for (ActivityAttendPO attend : attends) {
				ActivityAttendPO aaRecord = new ActivityAttendPO();
				aaRecord.setId(attend.getId());
				aaRecord.setCompanyId(attend.getCompanyId());
				aaRecord.setStatus(2);
				if (attend.getStartTime() == null) {
					aaRecord.setStartTime(now);
				}
				if (attend.getEndTime() == null) {
					aaRecord.setEndTime(now);
				}
				if (attend.getStartTime() != null && attend.getStartTime().after(now)) {
					aaRecord.setStartTime(now);
					aaRecord.setEndTime(now);
				} else if (attend.getEndTime() != null && attend.getEndTime().after(now)) {
					aaRecord.setEndTime(now);
				}

				activityAttendDAO.updateByPrimaryKeySelective(aaRecord);
			}
		}
		// Notices go to every instance found open, under node code PATCH_GROUPON_FAIL.
		if(CollectionUtils.isNotEmpty(patchGrouponInstPOS)){
			List<Long> instIds = patchGrouponInstPOS.stream().map(BasePO::getId).collect(Collectors.toList());
			this.sendMessageChannels(instIds, "PATCH_GROUPON_FAIL");
		}
		LogUtils.getLogger(this.getClass()).info("开始发送消息告诉oms拼团活动已关闭：{}", themePo);
		//发送mq记录活动操作日志
		omqRemoteService.sendActivityLog(PromotionType.PATCH_GROUPON.getType(), themePo.getActivityTitle(), themePo.getId(), OpLogConstant.OperationType.CLOSE.getDesc());
	}

	/**
	 * @param patchGrouponInstPOS
	 * @param userId              手工/定时任务统一调用接口
	 */
	private void groupOrderRefund(List<PatchGrouponInstPO> patchGrouponInstPOS, Long userId) {

		// Cancels each instance in list order with the given user as updater; an empty or null
		// list only logs.
		if (CollectionUtils.isEmpty(patchGrouponInstPOS)) {
			LogUtils.getLogger(this.getClass()).info("团单退款查询团单列表为空,正常完毕");
			return;
		}
		for (PatchGrouponInstPO patchGrouponInstPO : patchGrouponInstPOS) {
			cancelPatchGrouponByInstance(patchGrouponInstPO.getId(), patchGrouponInstPO.getRefPatchGrouponTheme(), patchGrouponInstPO.getCompanyId(), userId);
		}
	}

	/**
	 * Returns the theme's live instances in status 0, 1 or 2, or an empty list, never null.
	 */
	private List<PatchGrouponInstPO> filterNeedFailureGrouponInstList(Long themeId) {
		PatchGrouponInstPOExample patchGrouponInstPOExample = new PatchGrouponInstPOExample();
		PatchGrouponInstPOExample.Criteria criteria = patchGrouponInstPOExample.createCriteria();
		criteria.andRefPatchGrouponThemeEqualTo(themeId);
		criteria.andStatusIn(Arrays.asList(new Integer[]{0, 1, 2}));
		criteria.andIsDeletedEqualTo(0);
		List<PatchGrouponInstPO> patchGrouponInstPOS = patchGrouponInstDAO.selectByExample(patchGrouponInstPOExample);
		if (CollectionUtils.isEmpty(patchGrouponInstPOS)) {
			return new ArrayList<>(0);
		} else {
			return patchGrouponInstPOS;
		}
	}

	/**
	 * Soft-deletes a theme only while it is in status 0; any other status, or an unknown id,
	 * matches no row and gives 050686. Bound products are not touched.
	 */
	@Override
	public void deletePatchThemeWithTx(Long themeId) {
		if (themeId == null) {
			throw OdyExceptionFactory.businessException("050293");
		}
		PatchGrouponThemePO record = new PatchGrouponThemePO();
		record.setIsDeleted(1);

		PatchGrouponThemePOExample example = new PatchGrouponThemePOExample();
		example.createCriteria().andIdEqualTo(themeId).andStatusEqualTo(0);
		int count = patchGrouponThemeDAO.updateByExampleSelective(record, example);
		if (count < 1) {
			throw OdyExceptionFactory.businessException("050686");
		}
	}

	/**
	 * Writes each theme's activityPrice through batchUpdateGrouponThemePrice keyed by id and
	 * company, one call per theme; an empty list only logs a warning.
	 */
	@Override
	public void updatePatchGrouponPriceWithTx(List<PatchGrouponThemePO> themsList) {
		if(Collections3.isEmpty(themsList)){
			LogUtils.getLogger(this.getClass()).warn("修改活动价格参数为空");
			return;
		}
		for (PatchGrouponThemePO themePo : themsList) {
			Map<String, Object> paramMap = Maps.newHashMap();
			paramMap.put("id",themePo.getId());
			paramMap.put("companyId", themePo.getCompanyId());
			paramMap.put("activityPrice", themePo.getActivityPrice());
			patchGrouponThemeDAO.batchUpdateGrouponThemePrice(paramMap);
		}
	}

	/**
	 * Copies a theme with its config, images and products. The theme row is copied first because
	 * the other steps need its new id; config rows are copied with refType 3, the type
	 * getConfigList writes.
	 */
	@Override
    public Boolean copyPatchThemeWithTx(Long themeId) {
	    if(themeId == null){
            throw OdyExceptionFactory.businessException("050549");
        }
        PatchGrouponThemePO themePo = copyPatchTheme(themeId);
	    //复制活动配置表信息
        mktThemeConfigWriteManage.copyMktThemeConfigBatch(themePo.getId(),themeId, 3);
	    //复制拼团图片
        copyPatchImages(themePo,themeId);
        //复制商品信息
        copyPatchProducts(themePo, themeId);
        return Boolean.TRUE;
    }

    /**
     * Copies the source theme's live, sellable mp rows and stock-limit rows to the new theme. Each
     * copy gets a null id so the insert assigns one, the new theme id and a fresh createTime, and
     * mp copies get freezeQuantity 0. Rows whose canSale is not 1 are not copied; a batch insert
     * below 1 is a system error.
     */
    private void copyPatchProducts(PatchGrouponThemePO patchGrouponThemePO, Long themeId) {
        LOGGER.info("开始复制活动商品:{},新活动id={}",patchGrouponThemePO,themeId);
        PatchGrouponMpPOExample patchGrouponMpPOExample = new PatchGrouponMpPOExample();
        patchGrouponMpPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andCanSaleEqualTo(1).andIsDeletedEqualTo(0);
        List<PatchGrouponMpPO> mpList = patchGrouponMpDAO.selectByExample(patchGrouponMpPOExample);
        LOGGER.info("查询活动商品的列表：{}",mpList);
        if(CollectionUtils.isNotEmpty(mpList)){
            List<PatchGrouponMpPO> addMpList = new ArrayList<>();
            for (PatchGrouponMpPO patchGrouponMpPO :mpList){
                PatchGrouponMpPO copier =(PatchGrouponMpPO)DeepCopier.copy(patchGrouponMpPO,PatchGrouponMpPO.class);
                copier.setId(null);
                copier.setFreezeQuantity(0);
                copier.setCreateTime(new Date());
                copier.setRefPatchGrouponTheme(patchGrouponThemePO.getId());
                addMpList.add(copier);
            }
            int res = patchGrouponMpDaoWrite.batchInsert(addMpList);
            if(res<1){
                throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode());
            }
        }

        PatchGrouponStockLmtPOExample stockLmtPOExample = new PatchGrouponStockLmtPOExample();
        stockLmtPOExample.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andCanSaleEqualTo(1).andIsDeletedEqualTo(0);
        List<PatchGrouponStockLmtPO> lmtPOList = patchGrouponStockLmtDAO.selectByExample(stockLmtPOExample);
        LOGGER.info("查询活动关联的stockList={}",lmtPOList);
        if(CollectionUtils.isNotEmpty(lmtPOList)){
            List<PatchGrouponStockLmtPO> stockLmts = new ArrayList<>();
            for(PatchGrouponStockLmtPO stockLmtPO :lmtPOList){
                PatchGrouponStockLmtPO copier =(PatchGrouponStockLmtPO)DeepCopier.copy(stockLmtPO,PatchGrouponStockLmtPO.class);
                copier.setId(null);
                copier.setCreateTime(new Date());
                copier.setRefPatchGrouponTheme(patchGrouponThemePO.getId());
                stockLmts.add(copier);
            }
            int res = patchGrouponStockLmtDaoWrite.batchInsert(stockLmts);
            if(res<1){
                throw OdyExceptionFactory.businessException(BusinessConstants.SYSTEM_ERROR.getCode());
            }
        }
    }

    /**
     * Reuses the loaded PO as the new row: the id is cleared so insert creates one, the title gets
     * a translated suffix after a hyphen, status goes back to 0, creator fields are set to the
     * current user and updater fields cleared. Callers read getId afterwards, so insert must write
     * the generated key back. A missing source returns null.
     */
    private PatchGrouponThemePO copyPatchTheme(Long themeId) {
        PatchGrouponThemePO themePo = patchGrouponThemeDAO.selectByPrimaryKey(themeId);
        if(null != themePo){
            themePo.setId(null);
            String copyTitle = themePo.getActivityTitle() + "-" +I18nUtils.getI18n("复制");
            themePo.setActivityTitle(copyTitle);
            themePo.setIsDeleted(0);
            themePo.setCreateUserid(UserContainer.getUserInfo().getUserId());
            themePo.setCreateUsername(UserContainer.getUserInfo().getUsername());
            themePo.setCreateTime(new Date());
            themePo.setUpdateTime(null);
            themePo.setUpdateUserid(null);
            themePo.setUpdateUsername(null);
            //复制后的拼团活动为新建状态
            themePo.setStatus(0);
            patchGrouponThemeDAO.insert(themePo);
        }
        return themePo;
    }

    /**
     * Copies the source theme's live images of refType 3 in the current company to the new theme,
     * keeping their other fields, including the main-picture flag.
     */
    private void copyPatchImages(PatchGrouponThemePO themePo, Long themeId) {
        MktActivityImagesPOExample poExample = new MktActivityImagesPOExample();
        MktActivityImagesPOExample.Criteria criteria = poExample.createCriteria();
        criteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
        criteria.andRefThemeEqualTo(themeId);
        criteria.andRefTypeEqualTo(3);
        criteria.andIsDeletedEqualTo(0);
        List<MktActivityImagesPO> imagesPoList = mktActivityImagesDAO.selectByExample(poExample);
        if(Collections3.isNotEmpty(imagesPoList)){
            for(MktActivityImagesPO imagesPo : imagesPoList){
                imagesPo.setId(null);
                imagesPo.setRefTheme(themePo.getId());
                imagesPo.setRefType(3);
                imagesPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
                imagesPo.setCreateUsername(UserContainer.getUserInfo().getUsername());
                imagesPo.setCreateTime(new Date());
                imagesPo.setUpdateUserid(null);
                imagesPo.setUpdateUsername(null);
                imagesPo.setUpdateTime(null);
            }
            mktActivityImagesDAO.batchInsert(imagesPoList);
        }
    }

    /**
     * Updates an existing theme through the same save path as creation; with an id in the DTO it
     * takes the update branch. Unlike addPatchGrouponTheme, it neither sets promPlatform nor sends
     * an activity log.
     */
    @Override
	public Long editPatchGrouponTheme(PatchGrouponThemeEditVO editVO) {
		PatchGrouponThemeInputDTO patchGrouponThemeInputDTO=ObjectMapper.transferObject(editVO, PatchGrouponThemeInputDTO.class);
        patchGrouponThemeInputDTO.setThemeIdList(editVO.getThemeIdList());
        patchGrouponThemeInputDTO.setChannelCodes(editVO.getChannelCodes());
        return this.savePatchGrouponThemeWithTx(patchGrouponThemeInputDTO);
    }



	/**
	 * Scheduled expiry: every live instance in status 1 or 2 whose expireTime has passed is
	 * cancelled with updater -1, then failure notices go to all of them. Each cancellation is a
	 * conditional update on status 0, 1 or 2, so an instance completed after this query keeps its
	 * status.
	 */
	@Override
	public void expirePatchGrouponInstanceWithTx(){
		//修改拼团订单过期
		List<Integer> valuesStatus = new ArrayList<>();
		valuesStatus.add(1);
		valuesStatus.add(2);
		PatchGrouponInstPOExample example = new PatchGrouponInstPOExample();
		PatchGrouponInstPOExample.Criteria patchGrouponInstCriteria3 = example.createCriteria();
		patchGrouponInstCriteria3.andStatusIn(valuesStatus);
		patchGrouponInstCriteria3.andExpireTimeLessThan(new Date());
		patchGrouponInstCriteria3.andIsDeletedEqualTo(0);
		//查询出来之后在循环关闭团单,有个问题是查询出来之后可能已经被人支付完成了，变成成团状态了，
		List<PatchGrouponInstPO> list = patchGrouponInstDaoWrite2.selectByExample(example);
		if(CollectionUtils.isEmpty(list)){
			LOGGER.info("查询拼团活动过期列表不存在");
		}
		LOGGER.info("开始处理拼团活动过期,列表={}",list);
        for(PatchGrouponInstPO poInstance:list){
			cancelPatchGrouponByInstance(poInstance.getId(), poInstance.getRefPatchGrouponTheme(), poInstance.getCompanyId(),-1L);
        }
		if(CollectionUtils.isNotEmpty(list)){
			this.sendMessageChannels(list.stream().map(BasePO::getId).collect(Collectors.toList()),
					"PATCH_GROUPON_FAIL");
		}
	}

    /**
     * Sends a notice for each real member detail of the given instances over app push and in-site
     * message, with the order code and, when found, the product picture. Every exception is caught
     * and logged, so a messaging failure never interrupts the caller. Progress is written with
     * XxlJobLogger as well.
     */
    @Override
	public void sendMessageChannels(List<Long> instIds, String nodeCode) {
		try {
			PatchGrouponDetailPOExample detailPOExample = new PatchGrouponDetailPOExample();
			// Virtual members with mpId -1 are excluded, so seats filled by
			// forceToCompleteGrouponWithTx get no notice.
			detailPOExample.createCriteria().andRefPatchGrouponInstIn(instIds).andMpIdNotEqualTo(MP_ID)
					.andIsDeletedEqualTo(0);
			List<PatchGrouponDetailPO> details = patchGrouponDetailDAO.selectByExample(detailPOExample);
			if (org.apache.commons.collections.CollectionUtils.isEmpty(details)) {
				XxlJobLogger.log("当前拼团活动详情列表为空,正常结束");
				return;
			}
			List<Long> mpIds = details.stream().filter(it -> it.getMpId() != null && it.getMpId().longValue() != -1L).map(PatchGrouponDetailPO::getMpId).collect(Collectors.toList());
			Map<Long, MerchantProductVO> merchantProductVoMap = new HashMap<>();
			if (CollectionUtils.isNotEmpty(mpIds)) {
				// 调用商品服务 查询商品图片地址
				merchantProductVoMap.putAll(productInfoRemoteService.getMpMapByMpIds(mpIds, null));
			}
			for (PatchGrouponDetailPO detail : details) {
				SendAssignChannelRequest assignChannelRequest = new SendAssignChannelRequest();
				// One request per detail targets both channels; the user is the customer id as
				// text with userType 5, and the push register id is that same customer id.
				assignChannelRequest.setChannelCodes(
						Arrays.asList(ChannelCodeEnum.APP_PUSH.getCode(), ChannelCodeEnum.INNER.getCode()));
				SendBatchInnerMsgRequest sendBatchInnerMsgRequest = new SendBatchInnerMsgRequest();
				sendBatchInnerMsgRequest.setNodeCode(nodeCode);
				Map<String, Object> templateParams = new HashMap<>();
				templateParams.put("orderCode", detail.getOrderCode());
				sendBatchInnerMsgRequest.setTemplateParams(templateParams);
				sendBatchInnerMsgRequest.setUserId(detail.getCustomerId() + "");
				sendBatchInnerMsgRequest.setUserType(5);
				assignChannelRequest.setSendSiteInnerRequest(sendBatchInnerMsgRequest);
				SendAppPushRequest sendAppPushRequest = new SendAppPushRequest();
				sendAppPushRequest.setNodeCode(nodeCode);
				Map<String, Object> extras = new HashMap<>();
				extras.put("orderCode", detail.getOrderCode());
				// The picture is added only when the product service returned an entry for this
				// mpId.
				if (merchantProductVoMap.containsKey(detail.getMpId())) {
					MerchantProductVO productVO = merchantProductVoMap.get(detail.getMpId());
					if (productVO != null) {
						templateParams.put("productPhoto", productVO.getPicUrl());
						extras.put("productPhoto", productVO.getPicUrl());
					}
				}
				sendAppPushRequest.setExtras(extras);
				sendAppPushRequest.setRegisterIds(detail.getCustomerId() + "");
				assignChannelRequest.setSendAppPushRequest(sendAppPushRequest);
				XxlJobLogger.log("开始批量消息中心：{}", sendBatchInnerMsgRequest);
				SendAssignChannelResponse sendAssignChannelResponse = messageWriteService
						.sendAssignChannel(assignChannelRequest);
				XxlJobLogger.log("批量发送消息中心结果：{}", JSON.toJSONString(sendAssignChannelResponse));
			}
		} catch (Exception e) {
			LOGGER.error("发送消息渠道失败：", e);
		}
	}

	/**
	 * 取消团单
	 * @param instanceId
	 * @param patchGrouponThemeId
	 * @param companyId
	 * @param userId
	 */
	private void cancelPatchGrouponByInstance(Long instanceId, Long patchGrouponThemeId, Long companyId,Long userId) {
		LogUtils.getLogger(this.getClass()).info("取消团单instId={},themeId={}", instanceId, patchGrouponThemeId);
		// The message carries status 1003 and type PATCH_GROUPON_TYPE (1). The same data object is
		// cancelled first and then, if the instance was still open, sent out as the status-change message.
		InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO = new InputDTO<>();
		PatchGrouponInstanceMessageInputDTO data = new PatchGrouponInstanceMessageInputDTO();
		data.setCompanyId(companyId);
		data.setSourceCode(instanceId);
		data.setPatchGrouponThemeId(patchGrouponThemeId);
		data.setStatus(1003);
		data.setType(PATCH_GROUPON_TYPE);
		inputDTO.setData(data);
		//发送团单状态变更消息
		if (this.cancelPatchGrouponInstanceById(inputDTO, userId)) {
			PatchGrouponInstanceStatusChangeSendMessageToOutterMQOrder.sendMessage(data);
		}
	}

	/**
	 * 取消拼团单，相关拼团单参团人的子单也同时取消
	 */
	private boolean cancelPatchGrouponInstanceById(InputDTO<PatchGrouponInstanceMessageInputDTO> inputDTO, Long userId) {
		//先更改拼团订单的状态
		Long instanceId = inputDTO.getData().getSourceCode();
		PatchGrouponInstPO patchGrouponInstPoRecord = new PatchGrouponInstPO();
		patchGrouponInstPoRecord.setId(instanceId);
		patchGrouponInstPoRecord.setUpdateUserid(userId);
		patchGrouponInstPoRecord.setStatus(6);
		patchGrouponInstPoRecord.setUpdateTime(new Date());
		// The instance is set to status 6 only while it is still open. A row that was completed
		// after the caller's query is left as it is, and no cancel message is sent for it.
		PatchGrouponInstPOExample example = new PatchGrouponInstPOExample();
		example.createCriteria().andIdEqualTo(instanceId).andStatusIn(Arrays.asList(0, 1, 2));
		if (patchGrouponInstDaoWrite2.updateByExampleSelective(patchGrouponInstPoRecord, example) < 1) {
			return false;
		}
		//再更改子订单的状态,循环修改记录状态
		this.cancelPatchGrouponDetailByInstanceWithTx(instanceId);
		// true tells the caller to send the cancel message; the detail count is not checked, so it
		// is returned even when no detail was in status 3.
		return true;
	}

	/**
	 * 根据instance id取消对应的拼团详情
	 *
	 * @param instanceId
	 */
	public int cancelPatchGrouponDetailByInstanceWithTx(Long instanceId) {

		// Only live details in status 3 are moved to status 2; an instance with none logs an error
		// and returns 0. The result counts every detail attempted, including any whose locked
		// update returned false.
		PatchGrouponDetailPOExample ex = new PatchGrouponDetailPOExample();
		ex.createCriteria().andRefPatchGrouponInstEqualTo(instanceId).andStatusEqualTo(3).andIsDeletedEqualTo(0);
		List<PatchGrouponDetailPO> patchGrouponDetailPoList = patchGrouponDetailDaoWrite.selectByExample(ex);
		if (Collections3.isEmpty(patchGrouponDetailPoList)) {
			LOGGER.error("未查询到符合条件的订单，instId={}，取消失败", instanceId);
			return 0;
		}

		int i = 0;
		for (PatchGrouponDetailPO po : patchGrouponDetailPoList) {
			updatePatchGrouponDetailByIdAndStatusWithTx(po.getId(), 2, po);
			i++;
		}

		return i;
	}

	/**
	 * 根据id更新拼团详情表状态为新状态，更新时使用分布式锁控制并发，更新完成后解锁。
	 *
	 * @param patchGrouponDetailPo 拼团详情PO对象，必须包含数据原值
	 * @param id                   当前拼团详情表主键
	 * @param toStatus             拼团详情表待更新状态
	 * @return 更新状态成功返回true
	 */
	public boolean updatePatchGrouponDetailByIdAndStatusWithTx(Long id, Integer toStatus, PatchGrouponDetailPO patchGrouponDetailPo) {

		// The lock is keyed on customer id and order code. Any other path that changes the same
		// detail row must take the same key, or it can race with this update. Once the lock is
		// acquired, the finally block releases it, even when the update matched no row.
		//更新时上锁
		if (!GrouponCache.lockUpdatePatchGrouponDetail(patchGrouponDetailPo.getCustomerId(), patchGrouponDetailPo.getOrderCode())) {
			LOGGER.error("获取拼团订单详情的分布式锁异常：patch_groupon_detail_db， orderCode={}", patchGrouponDetailPo.getOrderCode());
			return false;
		}
		try {

			int count = this.updatePatchGrouponDetailByIdAndStatus(id, toStatus, patchGrouponDetailPo);

			// When the update changes no row, stock is not released and false is returned.
			if (count <= 0) {
				return false;
			}

			//解锁商品库存
			Map<Long, Integer> stockMap = new HashMap<>();
			// Stock is released for this detail's mpId and buyNum under its theme and customer
			// through PatchGrouponWriteManage.
			stockMap.put(patchGrouponDetailPo.getMpId(), patchGrouponDetailPo.getBuyNum());
			patchGrouponWriteManage.unLockMerchantStockWithTx(patchGrouponDetailPo.getRefPatchGrouponTheme(), stockMap, patchGrouponDetailPo.getCustomerId());

		} finally {
			//解锁

			GrouponCache.unlockUpdatePatchGrouponDetail(patchGrouponDetailPo.getCustomerId(), patchGrouponDetailPo.getOrderCode());

		}
		return true;
	}

	/**
	 * 执行数据库更新拼团详情表状态语句
	 *
	 * @param id
	 * @param toStatus
	 * @param po       拼团详情原值，用到isAvailable
	 * @return
	 */
	private int updatePatchGrouponDetailByIdAndStatus(Long id, Integer toStatus, PatchGrouponDetailPO po) {
		// Passes the row id, target status, the row's original isAvailable and the current company
		// to the mapper, which performs the status change.
		Map<String, Object> arg = new HashMap<>();
		arg.put("id", id);
		arg.put("newStatus", toStatus);
		arg.put("isAvailable", po.getIsAvailable());
		arg.put("companyId", SystemContext.getCompanyId());
		return patchGrouponDetailDaoWrite.updatePatchGrouponDetailByIdAndStatus(arg);
	}

	/**
	 * 查询拼团商品中间表得到虚拟库存信息
	 *
	 * @param themeId
	 * @param mpId
	 * @param channelCode
	 * @return
	 */
	private PatchGrouponMpPO getPatchGrouponMpVirtualInfo(Long themeId, Long mpId, String channelCode) {
		PatchGrouponMpPOExample ex = new PatchGrouponMpPOExample();
		ex.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andMpIdEqualTo(mpId).andChannelCodeEqualTo(channelCode);

		List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoWrite.selectByExample(ex);
		if (com.calvatro.basics.utils.Collections3.isEmpty(patchGrouponMpPoList)) {
			LOGGER.error("未查询到拼团商品记录，themeId = {}, mpId = {}", themeId, mpId);
			throw new PatchGrouponManageException(PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_MP_LIMIT_EXCEPTION.getCode(), PatchGrouponResultCodeDict.QUERY_PATCH_GROUPON_MP_LIMIT_EXCEPTION.getMessage());
		}
		return patchGrouponMpPoList.get(0);
	}

	/**
	 * 更新拼团商品销售数量
	 *
	 * @param patchGrouponLimitPo
	 * @param buyNum
	 * @return
	 */
	private int updatePatchGrouponLimit4ProductLimit(PatchGrouponLimitPO patchGrouponLimitPo, int buyNum) {
		Map<String, Object> params = new HashMap<>();
		params.put("id", patchGrouponLimitPo.getId());
		params.put("buyNum", buyNum);
		params.put("companyId", SystemContext.getCompanyId());
		return patchGrouponLimitDaoWrite.updatePatchGrouponLimit4ProductLimit(params);
	}

}

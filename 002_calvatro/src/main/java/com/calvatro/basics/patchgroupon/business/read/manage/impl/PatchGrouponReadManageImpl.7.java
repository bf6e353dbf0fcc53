package com.calvatro.basics.patchgroupon.business.read.manage.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.common.business.utils.Collections3;
import com.calvatro.back.constants.BusinessConstants;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.basics.common.util.ChannelUtils;
import com.calvatro.basics.dao.groupon.PatchGrouponDetailDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponInstDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.business.read.manage.MktUserFilterManage;
import com.calvatro.basics.mkt.model.dto.input.UserFilterQueryInputDto;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.patchgroupon.business.read.manage.PatchGrouponReadManage;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponDetailStatusEnum;
import com.calvatro.basics.patchgroupon.model.dict.PatchGrouponResultCodeDict;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponCheckInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponCheckOutputDTO;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponDetailPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponInstPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePOExample;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("patchGrouponReadManage")
public class PatchGrouponReadManageImpl implements PatchGrouponReadManage {

	@Resource
	PatchGrouponThemeDAO patchGrouponThemeDaoRead;//拼团主题


	@Resource
	PatchGrouponMpDAO patchGrouponMpDaoRead;//拼团商品

	@Resource
	PatchGrouponDetailDAO patchGrouponDetailDaoRead;//拼团详情

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;

	@Resource
	PatchGrouponInstDAO patchGrouponInstDaoRead;//开团信息

	@Resource(name = "mktUserFilterManage")
	MktUserFilterManage mktUserFilterManage;
	//================================================以下查询方法
	private Logger logger = LogUtils.getLogger(getClass());
	@Override
	public PatchGrouponCheckOutputDTO checkAttendPatchGroupon(CommonInputDTO<PatchGrouponCheckInputDTO> commonInputDTO) {
		PatchGrouponCheckOutputDTO result=new PatchGrouponCheckOutputDTO();
		result.setReturnResult(true);
		PatchGrouponCheckInputDTO inputDTO = commonInputDTO.getData();
		Long instanceId = inputDTO.getInstanceID();
		Long userId = inputDTO.getUserId();
		Long mpIds = inputDTO.getMpId();
		Long companyId = commonInputDTO.getCompanyId();
		Long platformId=inputDTO.getPlatformId();
		Integer buyNum = inputDTO.getBuyNum();
		boolean needAutoJoinGroup = inputDTO.isNeedAutoJoinGroupon();
        boolean raiseFromDetailPage = inputDTO.isRaiseFromDetailPage();

		if(buyNum == null){
			throw OdyExceptionFactory.businessException("050197");
		}

		//拼团实例
		PatchGrouponInstPO instPo = patchGrouponInstDaoRead.selectByPrimaryKey(instanceId);
		if (instPo == null) {
			logger.info("参与拼团团单不存在:\n参数：" + inputDTO.toString());
			throw OdyExceptionFactory.businessException("050064");
		}
		Long patchGrouponId = instPo.getRefPatchGrouponTheme();

		// A null userId skips the self-join check, and it is passed as null to the later limit,
		// customer and order checks.
		if (userId != null && userId.equals(instPo.getCatptainId())) {
			logger.info(PatchGrouponResultCodeDict.PATCH_GROUPON_ATTEND_INSTANCE_NOT_SEFT_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
			throw OdyExceptionFactory.businessException("050210");
		}
		// Status 3 is refused here only without auto-join; that case is handled at the end of the
		// method.
		if (3 == instPo.getStatus() && !needAutoJoinGroup) {
			logger.info(PatchGrouponResultCodeDict.PATCH_GROUPON_ATTEND_INSTANCE_COMPLETED_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
			throw OdyExceptionFactory.businessException("050211");
		}
		if (4 == instPo.getStatus()) {
			logger.info(PatchGrouponResultCodeDict.PATCH_GROUPON_ATTEND_INSTANCE_NOT_EFFECTIVE_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
			throw OdyExceptionFactory.businessException("050212");
		}
		//拼团活动
		PatchGrouponThemePOExample themePoExample = new PatchGrouponThemePOExample();
		// Only a theme in status 4, not deleted and owned by the calling company passes; any other
		// theme id gives the same not-exist error.
		themePoExample.createCriteria()
				.andIdEqualTo(patchGrouponId)
				.andStatusEqualTo(4)
				.andCompanyIdEqualTo(companyId)
				.andIsDeletedEqualTo(0);
		List<PatchGrouponThemePO> themeResultPoList = patchGrouponThemeDaoRead.selectByExample(themePoExample);
		if (Collections3.isEmpty(themeResultPoList)) {
			logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_EXIST_EXCEPTION.getMessage());
			throw OdyExceptionFactory.businessException("057001");
		}
		PatchGrouponThemePO themePO = themeResultPoList.get(0);

		// Both bounds compare against the current time, so the theme is open from its start date
		// through its end date inclusive; a null date throws NullPointerException.
		if (new Date().after(themePO.getEffEndDate())) {//拼团结束(当前时间>拼团活动结束时间)
			logger.error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_HAS_END.getMessage() + "\n参数：" + inputDTO.toString());
			throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_HAS_END.getCode());
		}
		if (new Date().before(themePO.getEffStartDate())) {//拼团还未开始
			logger.error(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_YET.getMessage() + "\n参数：" + inputDTO.toString());
			throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_START_YET.getCode());
		}
		//拼团商品
		PatchGrouponMpPOExample mpPOExample = new PatchGrouponMpPOExample();
		// This lookup is not scoped by company; the lookup below repeats it with the company
		// added, giving a separate error code.
		mpPOExample.createCriteria()
				.andMpIdEqualTo(mpIds)
				.andRefPatchGrouponThemeEqualTo(themePO.getId())
				.andIsDeletedEqualTo(0);
		List<PatchGrouponMpPO> mps = patchGrouponMpDaoRead.selectByExample(mpPOExample);
		if(CollectionUtils.isEmpty(mps)){
			logger.error("当前拼团活动尚未设置关联商品,theme={}", themePO);
			throw OdyExceptionFactory.businessException(BusinessConstants.PATCH_GROUPON_THEME_NOT_BINDING_PRODUCTS.getCode());
		}

		//参与拼团规则
		//单场组团限制
		checkIndividualLimit(themePO, userId);


		//客户限制检查
		Integer customerLimit = themePO.getCustomerLimit();
		// Customer limit 0 or null means no restriction; 1 admits only new customers, 2 admits
		// only existing ones, and other values pass after the lookup.
		if (customerLimit != null && customerLimit != 0) {
			CommonInputDTO<UserFilterQueryInputDto> checkNewCustomerDto = new CommonInputDTO<>();
			UserFilterQueryInputDto userFilterQueryInputDto = new UserFilterQueryInputDto();
			userFilterQueryInputDto.setCustomerId(userId);
			checkNewCustomerDto.setData(userFilterQueryInputDto);
			checkNewCustomerDto.setCompanyId(companyId);
			boolean isNewCustomer = mktUserFilterManage.checkNewCustomer(checkNewCustomerDto);
			if (customerLimit == 1 && !isNewCustomer) {
				logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_NEW_USER_ONLY_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
				throw OdyExceptionFactory.businessException("050208");
			}
			if (customerLimit == 2 && isNewCustomer) {
				logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_FOR_MEMBER_ONLY_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " userId:" + userId + " companyId:" + companyId + " platformId:" + platformId);
				throw OdyExceptionFactory.businessException("050209");
			}
		}

		//参与拼团商品及库存校验
        Long mpId = inputDTO.getMpId();
        PatchGrouponMpPOExample example = new PatchGrouponMpPOExample();
        example.createCriteria()
                .andCompanyIdEqualTo(companyId)
                .andRefPatchGrouponThemeEqualTo(themePO.getId())
                .andMpIdEqualTo(mpId)
                .andIsDeletedEqualTo(0);
        List<PatchGrouponMpPO> poList = patchGrouponMpDaoRead.selectByExample(example);
        if(CollectionUtils.isEmpty(poList)){
            logger.error("当前拼团活动尚未关联促销商品\n参数："+inputDTO.toString());
            throw OdyExceptionFactory.businessException("050216");
        }
        PatchGrouponMpPO po = poList.get(0);

        // The false argument and the detail-page flag are passed straight into the stock check;
        // stock errors come before the order-status checks below.
        checkStock(po,themePO,buyNum,userId,false, raiseFromDetailPage);
        //订单 状态校验
        PatchGrouponDetailPOExample detailPoExample = new PatchGrouponDetailPOExample();
        detailPoExample.createCriteria()
                .andRefPatchGrouponThemeEqualTo(themePO.getId())
                .andCompanyIdEqualTo(companyId)
                .andCustomerIdEqualTo(userId)
                .andStatusIn(Arrays.asList(PatchGrouponDetailStatusEnum.EFFECTIVE.getValue(), PatchGrouponDetailStatusEnum.PAY.getValue()));
        List<PatchGrouponDetailPO> detailPoList = patchGrouponDetailDaoRead.selectByExample(detailPoExample);
        // The instance filter reads instanceId, so a null instanceId would throw here if any
        // details were found.
        List<PatchGrouponDetailPO> detailItems = detailPoList.stream().filter(item ->instanceId.equals(item.getRefPatchGrouponInst())).collect(Collectors.toList());
        //当前拼团实例的订单，按支付状态分组
        Map<Integer,PatchGrouponDetailPO> currInstMap = detailItems.stream().collect(Collectors.toMap(PatchGrouponDetailPO::getPaymentStatus,Function.identity()));
        //其他拼团实例的订单(支付状态不为1)，按支付状态分组
        Map<Integer,PatchGrouponDetailPO> otherInstMap = detailPoList.stream().filter(item ->!instanceId.equals(item.getRefPatchGrouponInst())&&item.getPaymentStatus()!=1).collect(Collectors.toMap(PatchGrouponDetailPO::getPaymentStatus, Function.identity()));

        // An unpaid detail (payment status 0) on any instance of this theme wins over a paid one
        // on this instance, and the result fields are filled in before the throw.
        if(otherInstMap.containsKey(0)||currInstMap.containsKey(0)){
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getMessage()+"\n参数："+inputDTO.toString()+" instanceId:"+instanceId+" userId:"+userId+" companyId:"+companyId);
            result.setReturnResult(false);
            result.setRedirectFlag(true);
            result.setCheckResultDesc(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_NOT_PAY_EXCEPTION.getMessage());
            // When both maps hold an unpaid detail, the order code from another instance is the
            // one recorded.
            result.setOrderCode(otherInstMap.containsKey(0) ? otherInstMap.get(0).getOrderCode() : currInstMap.get(0).getOrderCode());
            // The code thrown here is the waiting-completed code, while the logged message and
            // result description use the not-paid text.
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getCode());
        }
        // Reached only when no unpaid detail exists; a paid detail on this same instance means the
        // customer already joined it.
        if (currInstMap != null && currInstMap.containsKey(1)) {//已下过单直接跳转
            logger.info(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getMessage() + "\n参数：" + inputDTO.toString() + " instanceId:" + instanceId + " userId:" + userId + " companyId:" + companyId);
            result.setReturnResult(false);
            result.setRedirectFlag(true);
            result.setCheckResultDesc(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_WAITING_COMPLETED_EXCEPTION.getMessage());
            result.setOrderCode(currInstMap.get(1).getOrderCode());
            throw OdyExceptionFactory.businessException(PatchGrouponResultCodeDict.GENERATE_PATCH_GROUPON_ALREADY_CREATION_EXCEPTION.getCode());
        }


		// A full instance (status 3) passed the earlier status check only because auto-join was
		// requested; it is refused here only when the theme has no instance in status 1 or 2 and
		// the remaining stock cannot fill a new group.
		if(needAutoJoinGroup&& 3 == instPo.getStatus()){
            PatchGrouponInstPOExample instPOExample = new PatchGrouponInstPOExample();
            instPOExample.createCriteria()
                    .andRefPatchGrouponThemeEqualTo(instPo.getRefPatchGrouponTheme())
                    .andStatusIn(Arrays.asList(1,2))
                    .andIsDeletedEqualTo(0);
            List<PatchGrouponInstPO> patchGrouponInstanceList = patchGrouponInstDaoRead.selectByExample(instPOExample);
            if (CollectionUtils.isEmpty(patchGrouponInstanceList)) {
                // Sold plus frozen counts as used, e.g. total limit 100, sold 90, frozen 5 gives
                // remainQty 5, and a group size of 6 is then refused.
                int buyQty = po.getSelledItems() + po.getFreezeQuantity();
                int remainQty = po.getTotalLimit() - buyQty;
                logger.info("当前拼团活动={}的mpId={}已购数量={},剩余remainQty={}", po.getRefPatchGrouponTheme(), po.getMpId(), buyQty, remainQty);
                if (themePO.getGroupMembers() != null && themePO.getGroupMembers() > remainQty) {
                    logger.error("当前参团的团单已满员，并且当前的拼团活动已无其他组团中的团单并且拼团剩余库存不足以发起拼团,\n参数："+inputDTO.toString()+" instanceId:"+instanceId+" userId:"+userId+" companyId:"+companyId);
                    throw OdyExceptionFactory.businessException("050211");
                }
            }
        }

		// Reaching this point means every check passed and the result still holds returnResult
		// true.
		return result;
	}



	@Override
	public List<PatchGrouponThemePO> selectByExample(List<Integer> status) {
		PatchGrouponThemePOExample patchGrouponThemeThemeExample = new PatchGrouponThemePOExample();
		PatchGrouponThemePOExample.Criteria patchGrouponCriteria = patchGrouponThemeThemeExample.createCriteria();
		// A null or empty status list is handed to the criteria unchanged; the company comes from
		// the request context, not from a parameter.
		patchGrouponCriteria.andStatusIn(status);
		//添加商家id
		patchGrouponCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
		return patchGrouponThemeDaoRead.selectByExample(patchGrouponThemeThemeExample);
	}

	@Override
	public PatchGrouponThemeOutputDTO queryPatchGrouponThemeDetailById(CommonInputDTO<PatchGrouponInputDTO> commonInputDTO) {
		PatchGrouponThemeOutputDTO result = new PatchGrouponThemeOutputDTO();
		PatchGrouponInputDTO inputDTO = commonInputDTO.getData();
		Long patchGrouponThemeId = inputDTO.getId();
		Long companyId = commonInputDTO.getCompanyId();
		Long mpId = inputDTO.getMpId();
		String channelCode=ChannelUtils.getChannelCode();
		Long paltfromId=inputDTO.getPaltfromId();
		// 查询拼团活动数据
		PatchGrouponThemePO po = patchGrouponThemeDaoRead.selectByPrimaryKey(patchGrouponThemeId);
		if (po == null) {
			logger.error("查询不到拼团活动数据 id=" + patchGrouponThemeId);
			throw OdyExceptionFactory.businessException("050198");
		}
		com.calvatro.basics.promotion.business.utils.BeanUtils.copyProperties(po, result);
		// 父团id为空且type=2时，父团id取主题id
		if (po.getRefParentGroupId() == null && po.getType() == 2) {
			result.setParentGroupId(po.getId());
		} else {
			// 否则取父团id
			result.setParentGroupId(po.getRefParentGroupId());
		}
        // The image lookup uses the theme's own company, while the product and config lookups
        // below use the caller's company.
        Map<Long, MktActivityImagesPO> imageMap=getPatchGrouponActivityMainUrl(Collections.singletonList(po.getId()),po.getCompanyId());
        if(imageMap.containsKey(po.getId())){
            MktActivityImagesPO imagesPO=imageMap.get(po.getId());
            result.setPatchThemeGrouponMainPicUrl(imagesPO.getMpPicUrl());
        }
        result.setGroupMembers(po.getGroupMembers());
		result.setCustomerLimit(po.getCustomerLimit());
		// A null individual join count is reported as -1.
		result.setLimitAttendQty(po.getIndividualJoinTime()==null? -1:po.getIndividualJoinTime());
		// 从拼团商品表查商品信息
		PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
		// The product lookup is filtered by the current channel code but not by the deleted flag.
		patchGrouponMpPoExample.createCriteria()
				.andRefPatchGrouponThemeEqualTo(po.getId())
				.andCompanyIdEqualTo(companyId)
				.andChannelCodeEqualTo(channelCode);
		List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
		if (Collections3.isNotEmpty(patchGrouponMpPoList)) {
			List<Long> mpIds = Collections3.extractToList(patchGrouponMpPoList, "mpId");
			// Map<mpId, PatchGrouponMpPO>
			Map<Long, PatchGrouponMpPO> mpIdAndPatchGrouponMpPoMap = Collections3.extractToMap(patchGrouponMpPoList, "mpId");
			// Without a requested mpId, mpId, mpIds and activity price stay unset even when
			// products exist.
			if (mpId != null) {
				if (Collections3.isNotEmpty(mpIds) && mpIds.contains(mpId)) {
					result.setMpId(mpId);
					result.setMpIds(mpIds);
					if (mpIdAndPatchGrouponMpPoMap.get(mpId) != null) {
						result.setActivityPrice(mpIdAndPatchGrouponMpPoMap.get(mpId).getGrouponPrice());
					}
				} else {
					logger.info("拼团活动未找到对应商品信息, 活动id={} ", patchGrouponThemeId);
				}
			}
		} else {
			logger.info("拼团活动未找到对应商品信息, 活动id={} ", patchGrouponThemeId);
		}
		// The quantity is always reported as 1.
		result.setNum(1);

		// 活动配置：包邮、可用券及终端限制
		MktThemeConfigPlainDto mktThemeConfigPlainDto = null;
		// The 3 passed here is the theme-type argument used for group-buy themes in the config
		// lookup.
		mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList(3, po.getId(), companyId, true);
		if (mktThemeConfigPlainDto != null) {
			result.setFreeShipping(mktThemeConfigPlainDto.getFreeShipping());
			result.setCanUseCoupon(mktThemeConfigPlainDto.getCanUseCoupon());
			// With a platform id given, an empty terminal list or one not containing that id makes
			// the method return null instead of a result; with no config at all, terminals are not
			// checked.
			if (null != paltfromId && (CollectionUtils.isEmpty(mktThemeConfigPlainDto.getTerminalIds()) || !(mktThemeConfigPlainDto.getTerminalIds().contains(paltfromId.toString())))) {
				return null;
			}
		}
		return result;
	}
}

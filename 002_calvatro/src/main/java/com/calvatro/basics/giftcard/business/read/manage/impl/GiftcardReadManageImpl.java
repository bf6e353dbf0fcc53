/*
 * Reads gift cards for paged queries and for one user's card list. A paged query turns a request
 * VO into an input DTO, filters cards by optional criteria and by the company from SystemContext,
 * optionally decrypts card passwords, and then overlays balance, used amount and the bound user
 * from the account items in one lookup per page. The user list starts from that user's account
 * items, loads the matching cards with one query, and joins them in memory by card id. Both paths
 * count the matches before selecting and return early when the total is zero.
 */
package com.calvatro.basics.giftcard.business.read.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.basics.dao.giftcard.GiftcardAccountItemDAO;
import com.calvatro.basics.dao.giftcard.GiftcardDAO;
import com.calvatro.basics.giftcard.business.read.manage.GiftcardReadManage;
import com.calvatro.basics.giftcard.model.dto.input.GiftCardInfoInputDTO;
import com.calvatro.basics.giftcard.model.dto.input.GiftcardQueryInputDto;
import com.calvatro.basics.giftcard.model.dto.output.GiftCardInfoOutPutDTO;
import com.calvatro.basics.giftcard.model.dto.output.GiftcardQueryOutputDto;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPO;
import com.calvatro.basics.giftcard.model.po.GiftcardAccountItemPOExample;
import com.calvatro.basics.giftcard.model.po.GiftcardPO;
import com.calvatro.basics.giftcard.model.po.GiftcardPOExample;
import com.calvatro.basics.giftcard.model.vo.GiftcardQueryVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardViewVO;
import com.calvatro.basics.promotion.business.utils.PromotionConfig;
import com.calvatro.back.giftcard.model.constant.GiftcardStatusEnum;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.DesSecureUtils;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("giftcardReadManage")
public class GiftcardReadManageImpl implements GiftcardReadManage {

	@Resource
	private GiftcardDAO giftcardDaoRead;

	@Resource
	private GiftcardAccountItemDAO giftcardAccountItemDAO;
	
	@Autowired
	private PromotionConfig promotionConfig;

	@Autowired
	private UserRemoteService userRemoteService;

	/**
	 * The type value passes straight through to the private query, where only "1" changes the
	 * result.
	 */
	@Override
	public PagerResponseVO<GiftcardViewVO> queryGiftcardPg(PagerRequestVO<GiftcardQueryVO> requestVO, String type) {
		return queryGiftcardePg(requestVO, type);
	}

	// ---------------------------------------------------------------私有方法分割线----------------------------------------------------------------------------------------------

	/**
	 * 通过giftcardQueryVO查询giftcard信息
	 */
	private PagerResponseVO<GiftcardViewVO> queryGiftcardePg(PagerRequestVO<GiftcardQueryVO> requestVO, String type) {
		PagerResponseVO<GiftcardViewVO> pagerResponseVO = new PagerResponseVO<>();
		PageResult<GiftcardQueryOutputDto> result;

		GiftcardQueryInputDto giftcardQueryInputDto = new GiftcardQueryInputDto();
		GiftcardQueryVO giftcardQueryVO = requestVO.getObj();
		// With no query object the default DTO is used, so only the paging fields are set and
		// every optional filter stays off.
		if (giftcardQueryVO != null) {
			giftcardQueryInputDto = (GiftcardQueryInputDto) ObjectMapper.transferObject(giftcardQueryVO, GiftcardQueryInputDto.class);
		}
		giftcardQueryInputDto.setCurrentPage(requestVO.getCurrentPage());
		giftcardQueryInputDto.setItemsPerPage(requestVO.getItemsPerPage());
		InputDTO<GiftcardQueryInputDto> inputDTO = InputDTOBuilder.build(giftcardQueryInputDto);
	
		// A blank type is normalized to null, and either way only the value "1" later triggers
		// password decryption.
		if(StringUtils.isNotBlank(type)) {
			result = queryGiftcardPgByType(inputDTO, type);
		}else {
			result = queryGiftcardPgByType(inputDTO, null);
		}
		
		List<GiftcardViewVO> giftcardViewVoList = new ArrayList<>();
		pagerResponseVO.setTotal(result.getTotal());
		// Rows are copied only when the total is positive and a list was set, otherwise the
		// response carries the total with an empty list.
		if (result.getTotal() > 0 && result.getListObj() != null) {
			for (GiftcardQueryOutputDto giftcardQuery : result.getListObj()) {
				GiftcardViewVO viewVO = new GiftcardViewVO();
				BeanMapper.copy(giftcardQuery, viewVO);
				giftcardViewVoList.add(viewVO);
			}
		}

		pagerResponseVO.setListObj(giftcardViewVoList);

		return pagerResponseVO;
	}
	
	private PageResult<GiftcardQueryOutputDto> queryGiftcardPgByType(InputDTO<GiftcardQueryInputDto> inputDTO,String type) {

		GiftcardQueryInputDto inputDto =  inputDTO.getData();
		
		PageResult<GiftcardQueryOutputDto> pageResult = new PageResult<>();
		List<GiftcardQueryOutputDto> outPutDtos = new ArrayList<>();
		GiftcardPOExample giftcardPoExample = new GiftcardPOExample();
		// The company comes from SystemContext rather than from the request, and it is ANDed with
		// the optional filters.
		getQueryCondition(inputDto,giftcardPoExample).andCompanyIdEqualTo(SystemContext.getCompanyId());
		giftcardPoExample.setLimitClauseStart((long)inputDto.getStartItem());
		giftcardPoExample.setLimitClauseCount((long)inputDto.getItemsPerPage());
		giftcardPoExample.setOrderByClause("create_time desc");
		// The count runs before the select, and a zero total returns a result with no list set.
		int total = giftcardDaoRead.countByExample(giftcardPoExample);
		pageResult.setTotal(total);
		if (total == 0) {
			return pageResult;
		}
		List<GiftcardPO> giftcardPoList = giftcardDaoRead.selectByExample(giftcardPoExample);
		if (CollectionUtils.isNotEmpty(giftcardPoList)) {
			for (GiftcardPO giftcardPo : giftcardPoList) {
				GiftcardQueryOutputDto outputDto = new GiftcardQueryOutputDto();
				//默认最初已使用金额为0.cardBalance=cardAmount
				outputDto.setUsedAmount(new BigDecimal(0));
				outputDto.setCardBalance(giftcardPo.getCardAmount());
				outputDto.setMobile(giftcardPo.getBindMobile());
				// Spring's copyProperties runs after the defaults above and copies every property
				// that the record and the DTO share by name and compatible type.
				BeanUtils.copyProperties(giftcardPo, outputDto);
				// A new DesSecureUtils is keyed for each card with the configured key, and the
				// decrypted text replaces the copied password on the DTO.
				if (org.apache.commons.lang3.StringUtils.isNotBlank(type) && "1".equals(type)) {// type为1时对密码进行解密
					DesSecureUtils desSecureUtils = new DesSecureUtils();
					try {
						desSecureUtils.setKey(promotionConfig.getDesKeyNew1());
						outputDto.setCardPasswd(desSecureUtils.setDecryptionString(outputDto.getCardPasswd()));
					} catch (Exception e) {
						OdyExceptionFactory.log(e);
						LogUtils.getLogger(this.getClass()).error("礼金卡密码解密失败：{}", outputDto.getCardCode(), e);
						// A card whose password fails to decrypt is logged and left out of this
						// page's list, while the total set earlier stays as counted.
						continue;
					}
				}
				outPutDtos.add(outputDto);
			}
			// Account fields are filled only when the select returned rows, and the company id is
			// read again from SystemContext.
			List<GiftcardQueryOutputDto> fillupOutputDtos = fillupAccountField(outPutDtos, SystemContext.getCompanyId());
			pageResult.setListObj(fillupOutputDtos);
		}
		return pageResult;
	}



	/**
	 * Each filter is added only when its input is present. Card code and theme title are prefix
	 * matches, so a code of "GC1" becomes "GC1%", while source, theme id, order code, status and
	 * user id match exactly.
	 */
	private GiftcardPOExample.Criteria getQueryCondition(GiftcardQueryInputDto inputDto, GiftcardPOExample giftcardPoExample) {
		GiftcardPOExample.Criteria criteria = giftcardPoExample.createCriteria();
		if (inputDto.getGiftcardCode() != null) {
			criteria.andCardCodeLike(inputDto.getGiftcardCode() + "%");
		}
		//礼金卡来源
		if (inputDto.getSourceRef() != null && inputDto.getSourceRef() > 0) {
			criteria.andSourceRefEqualTo(inputDto.getSourceRef());
		}

		if (inputDto.getGiftcardThemeId() != null) {
			criteria.andGiftcardThemeIdEqualTo(inputDto.getGiftcardThemeId());
		}

		if (org.apache.commons.lang3.StringUtils.isNotBlank(inputDto.getThemeTitle())) {
			criteria.andThemeTitleLike(inputDto.getThemeTitle() + "%");
		}

		if (org.apache.commons.lang3.StringUtils.isNotBlank(inputDto.getOrderCode())) {
			criteria.andOrderCodeEqualTo(inputDto.getOrderCode());
		}

		// A status equal to the all-status value adds no condition.
		if (inputDto.getGiftcardStatus() != null && !GiftcardStatusEnum.STATUS_ALL.getStatus().equals(inputDto.getGiftcardStatus())) {
			criteria.andStatusEqualTo(inputDto.getGiftcardStatus());
		}

		if (null != inputDto.getUserId()) {
			criteria.andBindIdEqualTo(inputDto.getUserId());
		}

		// Both creation-time bounds are inclusive.
		if (inputDto.getGiftcardCreateStartTime() != null) {
			criteria.andCreateTimeDbGreaterThanOrEqualTo(inputDto.getGiftcardCreateStartTime());
		}
		if (inputDto.getGiftcardCreateEndTime() != null) {
			criteria.andCreateTimeLessThanOrEqualTo(inputDto.getGiftcardCreateEndTime());
		}
		if (org.apache.commons.lang3.StringUtils.isNotBlank(inputDto.getMobile())) {
			// The mobile is passed to the like condition as given, with no wildcard added, unlike
			// the code and title filters.
			criteria.andBindMobileLike(inputDto.getMobile());
		}

		return criteria;
	}

	/**
	 * Runs one account-item query for every card id on the page and one remote user lookup for the
	 * page, rather than calls per card. A card that has an account item takes its user id, user
	 * name and balance from it. A card without one keeps the defaults set earlier: balance equal
	 * to the card amount and a used amount of zero.
	 */
	private List<GiftcardQueryOutputDto> fillupAccountField(List<GiftcardQueryOutputDto> outPutDtos, Long companyId) {
		// 填充绑定人和账户抵扣金额
		List<GiftcardQueryOutputDto> fillupOutputDtos=new ArrayList<>();
		Map<Long, GiftcardQueryOutputDto> outputDtoMap = Collections3.extractToMap(outPutDtos, "id");

		Set<Long> ids = outputDtoMap.keySet();
		List<Long> giftcardIds = new ArrayList<>(ids);
		GiftcardAccountItemPOExample example = new GiftcardAccountItemPOExample();
		GiftcardAccountItemPOExample.Criteria criteria = example.createCriteria();
		criteria.andGiftcardIdIn(giftcardIds).andCompanyIdEqualTo(companyId);
		List<GiftcardAccountItemPO> accountItemPoList = giftcardAccountItemDAO.selectByExample(example);
		Map<Long, GiftcardAccountItemPO> itemMap = Collections3.extractToMap(accountItemPoList, "giftcardId");
		List<Long> userIdList = Collections3.extractToList(accountItemPoList, "userId");
		Map<Long, String> userMap = userRemoteService.getUserMapByUserIds(userIdList, companyId);
		if(accountItemPoList != null && !accountItemPoList.isEmpty()){
			for (GiftcardQueryOutputDto dto : outPutDtos) {
				GiftcardAccountItemPO item = itemMap.get(dto.getId());
				if (dto != null && item != null) {
					dto.setUserId(item.getUserId());
					dto.setUsername(userMap.get(item.getUserId()));

					if (item.getCardBalance() != null) {
						dto.setCardBalance(item.getCardBalance());
						// For example, a card amount of 100 with a balance of 30 gives a used
						// amount of 70.
						dto.setUsedAmount(item.getCardAmount().subtract(item.getCardBalance()));// 已使用金额
					}else{
						// With no balance on the item the card is treated as unused, so its
						// balance is the DTO's card amount and its used amount is zero.
						dto.setCardBalance(dto.getCardAmount());
						dto.setUsedAmount(BigDecimal.ZERO);
					}
					// The map already holds this same dto under its id, so the put leaves the
					// entry pointing at the updated object.
					outputDtoMap.put(item.getGiftcardId(),dto);
				}
			}
		}
		// The output is rebuilt from a list copied from the map's key set, so its order is the
		// iteration order of the map built by Collections3.extractToMap.
		for (Long giftcardIdKey : giftcardIds) {// 保证顺序
			fillupOutputDtos.add(outputDtoMap.get(giftcardIdKey));
		}
		return fillupOutputDtos;
	}


	/**
	 * Pages over the user's account items in this company, newest first, so the total counts
	 * account items rather than cards, and each item on the page is then joined to its gift card
	 * row.
	 */
	@Override
	public PageResult<GiftCardInfoOutPutDTO> getAllGiftCardListByUserId(CommonInputDTO<GiftCardInfoInputDTO> commonInputDTO) {
		Long companyId =commonInputDTO.getCompanyId();
		GiftCardInfoInputDTO info= commonInputDTO.getData();
		Long userId=info.getUserId();
		PageResult<GiftCardInfoOutPutDTO> pageResult = new PageResult<GiftCardInfoOutPutDTO>();
		List<GiftCardInfoOutPutDTO> giftCardInfoOutPutDtoList= new ArrayList<GiftCardInfoOutPutDTO>();

		GiftcardAccountItemPOExample  giftcardAccountItemPoExample = new GiftcardAccountItemPOExample();
		GiftcardAccountItemPOExample.Criteria criteria = giftcardAccountItemPoExample.createCriteria();
		criteria.andUserIdEqualTo(userId);
		criteria.andCompanyIdEqualTo(companyId);


		giftcardAccountItemPoExample.setLimitClauseCount((long)info.getItemsPerPage());
		giftcardAccountItemPoExample.setLimitClauseStart((long)info.getStartItem());
		giftcardAccountItemPoExample.setOrderByClause("create_time desc");
		int total = giftcardAccountItemDAO.countByExample(giftcardAccountItemPoExample);
		pageResult.setTotal(total);
		// The empty list is attached before any early return, and rows are later added to this
		// same list, so no second set is needed.
		pageResult.setListObj(giftCardInfoOutPutDtoList);
		if (total == 0) {
			return pageResult;
		}
		List<GiftcardAccountItemPO> giftcardAccountItemList = giftcardAccountItemDAO.selectByExample(giftcardAccountItemPoExample);

		List<Long> giftCardIdList =  Collections.emptyList();
		if(com.calvatro.basics.utils.Collections3.isNotEmpty(giftcardAccountItemList)){
			giftCardIdList = com.calvatro.basics.utils.Collections3.extractToList(giftcardAccountItemList,"giftcardId");
		}


		// All card rows for the page come from one IN query restricted to the company.
		List<GiftcardPO>  giftcardList = getGiftcartList(companyId, giftCardIdList);
		// With no card ids the result keeps the total and an empty list.
		if(com.calvatro.basics.utils.Collections3.isEmpty(giftCardIdList))
			return pageResult;
		Map<Long, GiftcardPO> giftCardMap = com.calvatro.basics.utils.Collections3.extractToMap(giftcardList, "id");

		for(GiftcardAccountItemPO itemPo:giftcardAccountItemList){
			// Items whose card is not among the company's rows are skipped, so a page can hold
			// fewer rows than it has account items.
			if(!com.calvatro.basics.utils.Collections3.isEmpty(giftCardMap) && giftCardMap.containsKey(itemPo.getGiftcardId())){
				GiftCardInfoOutPutDTO infoOutPutDTO = new GiftCardInfoOutPutDTO();
				BeanMapper.copy(giftCardMap.get(itemPo.getGiftcardId()),infoOutPutDTO);
				infoOutPutDTO.setBindTimeStr(formatteDate(giftCardMap.get(itemPo.getGiftcardId()).getBindTime()));
				infoOutPutDTO.setStartTimeStr(formatteDate(giftCardMap.get(itemPo.getGiftcardId()).getStartTime()));
				infoOutPutDTO.setEndTimeStr(formatteDate(giftCardMap.get(itemPo.getGiftcardId()).getEndTime()));
				infoOutPutDTO.setCreateTimeStr(formatteDate(giftCardMap.get(itemPo.getGiftcardId()).getCreateTime()));
				// The used amount is the card amount minus the balance, so 200 and 50 give 150,
				// and a null balance counts as nothing used.
				infoOutPutDTO.setUsedAmount(itemPo.getCardBalance() == null ? BigDecimal.ZERO : itemPo.getCardAmount().subtract(itemPo.getCardBalance()));
				giftCardInfoOutPutDtoList.add(infoOutPutDTO);
			}
		}
		return pageResult;
	}

	private List<GiftcardPO> getGiftcartList(Long companyId, List<Long> giftCardIdList) {
		List<GiftcardPO> giftcardList = Collections.emptyList();
		GiftcardPOExample example = new GiftcardPOExample();
		GiftcardPOExample.Criteria criteria = example.createCriteria();
		criteria.andCompanyIdEqualTo(companyId);
		criteria.andIdIn(giftCardIdList);

		giftcardList= giftcardDaoRead.selectByExample(example);
		return giftcardList;
	}

	/**
	 * Returns null for a null date and the yyyy-MM-dd form otherwise. A new SimpleDateFormat is
	 * built on each call, so no formatter instance is shared between threads, which that class
	 * requires.
	 */
	private String formatteDate(Date time){
		if(time == null){
			return null;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String timeStr = formatter.format(time);
		return timeStr;
	}


}

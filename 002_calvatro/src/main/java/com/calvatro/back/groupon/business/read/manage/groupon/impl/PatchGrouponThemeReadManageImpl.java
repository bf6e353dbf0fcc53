/*
 * Reads group-buy activity data for back-office screens: one activity's detail with its status
 * adjusted to the current time and optional tags, the merchant ids behind a set of activities,
 * display images, paged and child product selections, a completeness check over an activity's
 * products, and a paged mutex list. Detail reads go from the theme DAO through the theme config
 * and tag lookups into a DTO, which is then mapped to a view object. Product lists come from
 * stock-limit rows, which getResultList enriches with a single remote product lookup. Most queries
 * filter by the company id held in SystemContext for the current request.
 */
package com.calvatro.back.groupon.business.read.manage.groupon.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.model.constant.ActivityApplyDict;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.groupon.business.read.manage.groupon.PatchGrouponThemeReadManage;
import com.calvatro.back.mkt.model.dto.result.MktThemeConfigPlainDto;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.dao.groupon.PatchGrouponMpDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponMutexMapper;
import com.calvatro.basics.dao.groupon.PatchGrouponStockLmtDAO;
import com.calvatro.basics.dao.groupon.PatchGrouponThemeDAO;
import com.calvatro.basics.dao.mkt.MktActivityImagesDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeDAO;
import com.calvatro.basics.dao.promotion.ActivityThemeRelateDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.dto.output.MktActivityImagesOutputDto;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPO;
import com.calvatro.basics.mkt.model.po.MktActivityImagesPOExample;
import com.calvatro.basics.patchgroupon.model.dto.output.PatchGrouponThemeOutputDTO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponMpPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPO;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponStockLmtPOExample;
import com.calvatro.basics.patchgroupon.model.po.PatchGrouponThemePO;
import com.calvatro.basics.patchgroupon.model.vo.GrouponSelectionVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponMutexVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponStockLmtQueryVO;
import com.calvatro.basics.patchgroupon.model.vo.PatchGrouponThemeDetailVO;
import com.calvatro.basics.promotion.model.dict.PromotionType;
import com.calvatro.basics.promotion.model.dto.input.ActivityThemeInputDTO;
import com.calvatro.basics.promotion.model.dto.result.ThemeResultDTO;
import com.calvatro.basics.promotion.model.po.ActivityThemePO;
import com.calvatro.basics.promotion.model.po.ActivityThemePOExample;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePO;
import com.calvatro.basics.promotion.model.po.ActivityThemeRelatePOExample;
import com.calvatro.basics.promotion.model.vo.ActivityThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.selection.model.vo.ImageViewVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("patchGrouponThemeReadManage")
public class PatchGrouponThemeReadManageImpl implements PatchGrouponThemeReadManage{
	@Autowired
	private PatchGrouponStockLmtDAO patchGrouponStockLmtDAO;
	@Autowired
	private PatchGrouponThemeDAO patchGrouponThemeDAO;
	/**
	 * Read-side theme DAO used by the detail lookup; checkGrouponValue reads through the
	 * patchGrouponThemeDAO field instead.
	 */
	@Resource
	PatchGrouponThemeDAO patchGrouponThemeDaoRead;
	@Autowired
	private OscPageInfoManage oscPageInfoManage;
	@Resource
	private ActivityThemeRelateDAO activityThemeRelateDaoRead;
	@Resource
	private ActivityThemeDAO activityThemeDaoRead;
	
	@Resource(name="mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	
	
	@Resource   
	MktActivityImagesDAO mktActivityImagesDAO;
	@Resource    
	PatchGrouponMpDAO patchGrouponMpDaoRead;
	
	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;
	
	
	@Autowired
	private PatchGrouponMutexMapper patchGrouponMutexMapper;
	
	private static final int PRODUCT_ID_PROMOTION = 10;
	
	private  Logger logger = LogUtils.getLogger(getClass());
	
	
	/**
	 * Loads the DTO through queryPatchGrouponThemeDetailByIdWithTx, which itself throws 050198 for
	 * an unknown id. It then turns the stored status into a time-aware one and maps the result to
	 * the view object, converting tags by hand.
	 */
	@Override
	public PatchGrouponThemeDetailVO queryPatchGrouponThemeDetailById(Long id) {
		PatchGrouponThemeOutputDTO outputDTO = null;
		outputDTO = queryPatchGrouponThemeDetailByIdWithTx(id);
		// The time is read once, so both date comparisons use the same instant.
		Date now = new Date();
		if(outputDTO != null) {
			// 当前时间在生效结束时间之后，当前状态为：结束
			if(outputDTO.getStatus().intValue() == 4){
				if(now.after(outputDTO.getEffEndDate())){
					outputDTO.setStatus(5);
				}
				// 当前时间在生效开始时间之前，当前状态为：待生效
				else if(now.before(outputDTO.getEffStartDate())) {
					outputDTO.setStatus(2);
				}
			}
			// Tags are rebuilt below as ActivityThemeVO holding only id and name. themeList stays
			// unset when no tags came back.
			PatchGrouponThemeDetailVO result = (PatchGrouponThemeDetailVO)  ObjectMapper.transferObject(outputDTO, PatchGrouponThemeDetailVO.class);
			//处理标签
			if (Collections3.isNotEmpty(outputDTO.getThemeInfoList())) {
				List<ActivityThemeVO> themeVoList = Lists.newArrayList();
				for (ThemeResultDTO resultDTO : outputDTO.getThemeInfoList()) {
					ActivityThemeVO themeVO = new ActivityThemeVO();
					themeVO.setThemeId(resultDTO.getId());
					themeVO.setThemeName(resultDTO.getThemeName());
					themeVoList.add(themeVO);
				}
				result.setThemeList(themeVoList);
			}
			return result;
		}
		logger.error("拼团活动数据不存在异常：ID="+id);
		throw OdyExceptionFactory.businessException("050693", id);
	}
	
	/**
	 * Copies the theme row into a new DTO and overlays the shipping, coupon, channel and terminal
	 * settings from the theme config of the context company. It then attaches tags. An unknown id
	 * throws, so this returns a non-null DTO.
	 */
	private PatchGrouponThemeOutputDTO queryPatchGrouponThemeDetailByIdWithTx(Long patchGrouponThemeId) {
		PatchGrouponThemeOutputDTO result = new  PatchGrouponThemeOutputDTO();
		PatchGrouponThemePO po =  null;		
		po = patchGrouponThemeDaoRead.selectByPrimaryKey(patchGrouponThemeId);
		// 查询不到拼团活动数据，则抛出异常
		if(po == null) {
			logger.error("查询不到拼团活动数据 id="+patchGrouponThemeId);
			throw OdyExceptionFactory.businessException("050198");
		}
		BeanUtils.copyProperties(po, result);
		MktThemeConfigPlainDto mktThemeConfigPlainDto = null;
		// With no config found, those four fields keep whatever copyProperties left on the result.
		mktThemeConfigPlainDto = mktThemeConfigReadManage.queryMktThemeConfigList1(3, po.getId(), SystemContext.getCompanyId());
		if (mktThemeConfigPlainDto != null) {
			result.setFreeShipping(mktThemeConfigPlainDto.getFreeShipping());
			result.setCanUseCoupon(mktThemeConfigPlainDto.getCanUseCoupon());
			// The lists are copied into new ArrayLists, so the result does not share the config
			// DTO's collections.
			result.setChannelCodes(new ArrayList<>(mktThemeConfigPlainDto.getChannelCodes()));
			result.setTerminalIds(new ArrayList<>(mktThemeConfigPlainDto.getTerminalIds()));
		}
		List<ThemeResultDTO> themeInfoList = null;
		ActivityThemeInputDTO themeInputDTO = new ActivityThemeInputDTO();
		themeInputDTO.setActivityId(patchGrouponThemeId);
		themeInputDTO.setActivityType(PromotionType.PATCH_GROUPON.getType());
		// Tags are found by this activity id together with the PATCH_GROUPON promotion type.
		themeInfoList = queryThemeInfoByPromotionId(themeInputDTO);
		if(Collections3.isNotEmpty(themeInfoList)){
			result.setThemeInfoList(themeInfoList);
		}
		return result;
	}

	/**
	 * 根据活动id查询标签，需要根据开关控制是否返回标签信息
	 * @param inputDTO
	 * @return
	 */
	private List<ThemeResultDTO> queryThemeInfoByPromotionId(ActivityThemeInputDTO inputDTO) {
		// Any switch value other than exactly "1" disables tags. The method then returns null
		// rather than an empty list, as it also does when no relations or no themes are found.
		String themeShow = oscPageInfoManage.getValue("themeShowFlag", "");
		if (!"1".equals(themeShow)){
		    return null;
        }
		//查询活动与标签的中间关联数据
		ActivityThemeRelatePOExample themeRelatePoExample = new ActivityThemeRelatePOExample();
		ActivityThemeRelatePOExample.Criteria relateCriteria = themeRelatePoExample.createCriteria();
		relateCriteria.andActivityIdEqualTo(inputDTO.getActivityId());
		relateCriteria.andActivityTypeEqualTo(inputDTO.getActivityType());
		List<ActivityThemeRelatePO> relatePoList = Lists.newArrayList();
		try{
			// A failing query is logged and swallowed. The list then stays empty and the method
			// returns null, just as if no relation existed.
			relatePoList = activityThemeRelateDaoRead.selectByExample(themeRelatePoExample);
		}catch (Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("根据activityId查询关联的标签信息异常,activityId={},activityType={}", inputDTO.getActivityId(), inputDTO.getActivityType(), e);
		}
		if( Collections3.isEmpty(relatePoList) ){
			return null;
		}
		// The property is picked by its name "themeId", so the string must match the relation PO.
		// Duplicate theme ids from several relation rows collapse in the IN filter below.
		List<Long> themeIdList = Collections3.extractToList(relatePoList, "themeId");
		//查询标签信息
		ActivityThemePOExample themePoExample = new ActivityThemePOExample();
		ActivityThemePOExample.Criteria themeCriteria = themePoExample.createCriteria();
		themeCriteria.andIdIn(themeIdList);
		List<ActivityThemePO> themePoList = Lists.newArrayList();
		try{
			// As with the relation query, a failure here is logged and leads to a null return
			// instead of an exception.
			themePoList = activityThemeDaoRead.selectByExample(themePoExample);
		}catch (Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("根据themeIdList查询标签信息异常,themeIdList={}", JSON.toJSONString(themeIdList), e);
		}
		if( Collections3.isEmpty(themePoList)){
			return null;
		}
		// Results follow the order the theme DAO returns, not the relation order.
		List<ThemeResultDTO> resultDtoList = Lists.newArrayList();
		for (ActivityThemePO themePo : themePoList) {
			ThemeResultDTO resultDTO = new ThemeResultDTO();
			resultDTO.setThemeName(themePo.getThemeName());
			resultDTO.setId(themePo.getId());		
			resultDtoList.add(resultDTO);
		}
		return resultDtoList;
	}
	/**
	 * key  groupThemeId
	 * 根据活动id和公司id 查询拼团商品的商家id
	 * @param groupThemeIds
	 * @param companyId
	 * @return
	 */
	@Override
	public Map<Long,List<Long>> findMpListByActivityIds(List<Long> groupThemeIds,  Long companyId) {
		Map<Long,List<Long>> map=new HashMap<Long,List<Long>>();
		// Empty ids or a null company give null, not the empty map built above, so callers must
		// check for null.
		if (Collections3.isEmpty(groupThemeIds)||companyId == null) {
			LogUtils.getLogger(getClass()).warn("PatchGrouponThemeReadManageImpl.findMpListByActivityIds param is null,groupThemeIds{},companyId{}",groupThemeIds, companyId);
			return null;
		}
		PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
		example.createCriteria().andRefPatchGrouponThemeIn(groupThemeIds)
				.andCompanyIdEqualTo(companyId)
				.andIsDeletedEqualTo(0);
		try {
			List<PatchGrouponStockLmtPO> groupMpPoList = patchGrouponStockLmtDAO.selectByExample(example);
			// One entry is added per row and duplicates are kept. For example, rows (theme 7,
			// merchant 1), (7, 1) and (8, 2) give {7:[1,1], 8:[2]}.
			for(PatchGrouponStockLmtPO bean: groupMpPoList) {
				Long activityId = bean.getRefPatchGrouponTheme();
				if(map.containsKey(activityId)){
					List<Long> value = map.get(activityId);
					value.add(bean.getMerchantId());
					map.put(activityId, value);
				}else{
					List<Long> activitylist = Lists.newArrayList(bean.getMerchantId());
					map.put(activityId, activitylist);
				}
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("根据活动ids查询拼团商品异常：" + e.getMessage(), e);
			throw OdyExceptionFactory.businessException(e, "050694");
		}
		return map;
	}

	@Override
	public List<ImageViewVO> queryImages(ImageViewVO imageViewVO) {
		List<ImageViewVO> result = new ArrayList<ImageViewVO>();
		List<MktActivityImagesOutputDto> outputDtoList= new ArrayList<MktActivityImagesOutputDto>();
		Long companyId=SystemContext.getCompanyId();
		Long themeId = imageViewVO.getRefTheme();
		MktActivityImagesPOExample example=new MktActivityImagesPOExample();
		example.createCriteria()
                .andRefTypeEqualTo(imageViewVO.getRefType())
                .andRefThemeEqualTo(imageViewVO.getRefTheme())
				.andCompanyIdEqualTo(companyId);
		List<MktActivityImagesPO> pos=mktActivityImagesDAO.selectByExample(example);
		if(Collections3.isNotEmpty(pos)){
			for(MktActivityImagesPO po :pos){
				MktActivityImagesOutputDto outputDto=new MktActivityImagesOutputDto();
				BeanUtils.copyProperties(po, outputDto);
				outputDtoList.add(outputDto);
			}
		}else if(imageViewVO.getFlag() == null || imageViewVO.getFlag() != 0){//如果不存在，从商品上取
           
            PatchGrouponMpPOExample patchGrouponMpPoExample = new PatchGrouponMpPOExample();
            patchGrouponMpPoExample.createCriteria()
                    .andRefPatchGrouponThemeEqualTo(themeId)
                    .andCompanyIdEqualTo(companyId);
            List<PatchGrouponMpPO> patchGrouponMpPoList = patchGrouponMpDaoRead.selectByExample(patchGrouponMpPoExample);
            // Products are read by theme and company only, and the mpId property is picked by
            // name.
            List<Long> mpIds4Image = Collections3.extractToList(patchGrouponMpPoList, "mpId");

            if (Collections3.isNotEmpty(mpIds4Image)) {
            	 // Which product counts as first depends on the order in which the DAO returns
            	 // rows.
            	 List<String> picUrls = merchantProductRemoteService.getMerchantProductPictures(mpIds4Image.get(0)); // 只取第一个mpId
				if (Collections3.isNotEmpty(picUrls)) {
					// The index counts only non-empty URLs, so it runs without gaps. For example,
					// ["a/x.jpg", "", "b/y.png"] gets indexes 0 and 1.
					Integer picIndex = 0;
					for (String pic : picUrls) {
						if (StringUtils.isEmpty(pic)){
							continue;
						}
						MktActivityImagesOutputDto outputDto = new MktActivityImagesOutputDto();
						String  mpPicTitle=pic.substring(pic.lastIndexOf("/") + 1);
                        outputDto.setPicIndex(picIndex++);
                        outputDto.setMpPicTitle(mpPicTitle);
                        outputDto.setMpPicUrl(pic);
                        outputDto.setRefTheme(themeId);
                        outputDto.setRefType(3);
                        outputDtoList.add(outputDto);
                    }
                }
            }
           
        }
		// When nothing was collected, the empty list created at the start is returned.
		if(outputDtoList != null && !outputDtoList.isEmpty()) {
            result = ObjectMapper.transferObjectList(outputDtoList, ImageViewVO.class);
        }
		return result;
	}
	@Override
	public PagerResponseVO<GrouponSelectionVO> querySelectedMpListBatch(PagerRequestVO<PatchGrouponStockLmtQueryVO> request) {
		PatchGrouponStockLmtQueryVO limitQueryVO = request.getObj();
		Integer current = request.getCurrentPage();
		Integer itemsPerPage = request.getItemsPerPage();
		// A missing request object or theme id is rejected with 050058 before any query runs.
		if(limitQueryVO == null || limitQueryVO.getPatchGrouponThemeId() == null) {
			throw OdyExceptionFactory.businessException("050058");
		}
		if(current == null || current < 1)current = 1;
		// A null or zero page size becomes 10; other values are used as given.
		if(itemsPerPage == null || itemsPerPage == 0)itemsPerPage = 10;
		Long companyId = SystemContext.getCompanyId();
		PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
		PatchGrouponStockLmtPOExample.Criteria c = example.createCriteria();
		c.andRefPatchGrouponThemeEqualTo(limitQueryVO.getPatchGrouponThemeId())
		.andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);
		// The child rows fetched by queryPatchGrouponMpChildList carry no such product-type
		// filter.
		c.andTypeOfProductIn(ActivityApplyDict.TYPE_OF_PRODUCT_VIR);
		if(!StringUtil.isBlank(limitQueryVO.getMpCode()))
			c.andMpCodeEqualTo(limitQueryVO.getMpCode());
		if(!StringUtil.isBlank(limitQueryVO.getMpName()))
			c.andMerchantProductNameLike("%"+limitQueryVO.getMpName()+"%");
		// Offset assumes a 1-based page: page 3 with 10 per page skips 20 rows. A requested page
		// of 0 or below is reset to 1.
		example.setOffset((current-1) * itemsPerPage);
		example.setRows(itemsPerPage);
		PagerResponseVO<GrouponSelectionVO> res = new PagerResponseVO<>();
		// A zero count returns the response without a list, skipping both the select and the
		// remote product lookup.
		int count = patchGrouponStockLmtDAO.countByExample(example);
		res.setTotal(count);
		if(count == 0)return res;
		List<GrouponSelectionVO> voList = new ArrayList<>();
		List<PatchGrouponStockLmtPO> list = patchGrouponStockLmtDAO.selectByExample(example);
		// An empty page, such as one requested past the last row, also reports a total of 0.
		if(Collections3.isEmpty(list)){
			res.setTotal(0);
			return res;
		}
		getResultList(companyId, voList, list);
		res.setListObj(voList);
		return res;
	}

	@Override
	public boolean checkGrouponValue(Long id) {
		PatchGrouponThemePO theme= patchGrouponThemeDAO.selectByPrimaryKey(id);
		if(theme == null){
			throw OdyExceptionFactory.businessException("057001");
		}
		PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
		PatchGrouponStockLmtPOExample.Criteria c = example.createCriteria();
		c.andRefPatchGrouponThemeEqualTo(id).andCompanyIdEqualTo(SystemContext.getCompanyId()).andIsDeletedEqualTo(0);
		List<PatchGrouponStockLmtPO> list = patchGrouponStockLmtDAO.selectByExample(example);
		if(Collections3.isEmpty(list)){throw OdyExceptionFactory.businessException("050695");}
		// Every row needs a groupon price. A stock limit is needed only when the type is set and
		// is not 2. For example, price 9.9 with no stock limit and type 1 throws 050696, while the
		// same row with type 2 passes.
		for(PatchGrouponStockLmtPO mp:list){
			if(mp.getGrouponPrice() == null){throw OdyExceptionFactory.businessException("050696");}
			if(mp.getStockLimit() == null){
				if(mp.getTypeOfProduct() != null && mp.getTypeOfProduct() !=2){// 商品类型为空或为2时不要求库存限制
					throw OdyExceptionFactory.businessException("050696");
				}
			}
		}
		return true;
	}

	@Override
	public List<GrouponSelectionVO> queryPatchGrouponMpChildList(PatchGrouponStockLmtQueryVO parent) {
		if(parent == null || parent.getPatchGrouponThemeId() == null || parent.getMpId() == null) {
			throw OdyExceptionFactory.businessException("050697");
		}
		Long themeId = parent.getPatchGrouponThemeId();
		Long virMpId = parent.getMpId();
		Long companyId = SystemContext.getCompanyId();
		PatchGrouponStockLmtPOExample example = new PatchGrouponStockLmtPOExample();
		// Children are matched by theme and series parent, filtered by company and deletion
		// like the other stock-limit queries here.
		example.createCriteria().andRefPatchGrouponThemeEqualTo(themeId).andSeriesParentIdEqualTo(virMpId)
				.andCompanyIdEqualTo(companyId).andIsDeletedEqualTo(0);
		List<GrouponSelectionVO> voList = new ArrayList<>();
		List<PatchGrouponStockLmtPO> list = patchGrouponStockLmtDAO.selectByExample(example);
		if(Collections3.isEmpty(list))return voList;
		
		getResultList(companyId, voList, list);
		
		return voList;
	}

	/**
	 * Fills the caller's voList in the order of the given rows, using one remote call for all
	 * product ids. Remote data, when present, overrides the stored code and name.
	 */
	private void getResultList(Long companyId, List<GrouponSelectionVO> voList, List<PatchGrouponStockLmtPO> list) {
		List<Long> mpIds = Collections3.extractToList(list, "merchantProductId");
		
		Map<Long, ActivityAttendRecordMpVO>  maps = merchantProductRemoteService.getMpMapByStoreMpIds(mpIds);
		
		for(PatchGrouponStockLmtPO po: list){
			GrouponSelectionVO vo = new GrouponSelectionVO();
			vo.setId(po.getId());
			vo.setMpCode(po.getMpCode());
			vo.setMpId(po.getMerchantProductId());
			vo.setGroupnonPrice(po.getGrouponPrice());
			vo.setStockLimit(po.getStockLimit());
			vo.setMpName(po.getMerchantProductName());
			vo.setMerchantId(po.getMerchantId());
			vo.setMerchantName(po.getMerchantName());
			vo.setStoreId(po.getStoreId());
			vo.setStoreName(po.getStoreName());
			vo.setChannelCode(po.getChannelCode());
			vo.setTypeOfProduct(po.getTypeOfProduct());
			// A stored individual limit of 0 is returned as null; any other value, null included,
			// passes through.
			if(new Integer(0).equals(po.getIndividualLimit())){
				vo.setIndividualLimit(null);
			}else{
				vo.setIndividualLimit(po.getIndividualLimit());	
			}
			
			// Rows missing from the remote map, or a null map, keep the stored code and name.
			// Price, stock, unit, barcode and order-quantity fields are then left unset.
			if(maps!=null&&maps.get(po.getMerchantProductId())!=null){
				ActivityAttendRecordMpVO mp=maps.get(po.getMerchantProductId());
				vo.setOrderStartNum(mp.getOrderStartNum());
				vo.setOrderMultiple(mp.getOrderMultiple());
				vo.setMpCode(mp.getCode());
				vo.setMpName(mp.getName());
				vo.setMerchantProductPrice(mp.getMerchantProductPrice());
				vo.setStock(mp.getStock());
				vo.setMainUnitName(mp.getMainUnitName());
				vo.setBarcode(mp.getBarCode());
			}
			voList.add(vo);
		}
	}

	@Override
	public PageInfo<PatchGrouponMutexVO> queryMetuxMpListBatch(PagerRequestVO<PatchGrouponMutexVO> request) {
		PatchGrouponMutexVO patchGrouponMutexVO = request.getObj();
		Integer current = request.getCurrentPage();
		Integer itemsPerPage = request.getItemsPerPage();
		if(patchGrouponMutexVO == null || patchGrouponMutexVO.getGrouponId() == null) {
			throw OdyExceptionFactory.businessException("050058");
		}
		// The company id is written into the caller's VO before it is handed to the mapper, so the
		// caller sees the change.
		patchGrouponMutexVO.setCompanyId(SystemContext.getCompanyId());
		// Only a null or negative page becomes 1 here, so a page of 0 reaches PageHelper
		// unchanged.
		if(current == null || current < 0)current = 1;
		if(itemsPerPage == null || itemsPerPage == 0)itemsPerPage = 10;
		// PageHelper applies this paging to the next MyBatis query on the current thread, so
		// startPage must stay directly before listPatchGrouponMutex.
		PageHelper.startPage(current, itemsPerPage);
		List<PatchGrouponMutexVO> patchGrouponMutexVOS = patchGrouponMutexMapper.listPatchGrouponMutex(patchGrouponMutexVO);
		// A null or empty result is replaced by a plain empty list, so the PageInfo reports no
		// rows.
		return  new PageInfo<>(CollectionUtils.isEmpty(patchGrouponMutexVOS) ? new ArrayList<>() : patchGrouponMutexVOS);
	}
}

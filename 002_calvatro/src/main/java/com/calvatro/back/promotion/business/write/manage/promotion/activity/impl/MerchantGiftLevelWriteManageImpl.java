/*
 * Writes the gift-tier side of a promotion: creating, reordering and soft-deleting tier rules,
 * attaching gift items with per-gift limit rules, and bulk-importing gifts from spreadsheet rows.
 * The public methods read the company from SystemContext and the user from UserContainer, and use
 * them to scope queries and stamp created or updated rows. Deletes never remove rows; they set
 * isDeleted to 1 through updateByExampleSelective, and lookups filter on isDeleted = 0 so deleted
 * rows are ignored. The import path validates rows, resolves product codes through the omnichannel
 * remote service, hands surviving rows to addLevelGiftsWithTx, and uploads an .xls of failed rows
 * whose URL goes back in the response. updateLevelGiftsWithTx and its two helpers take mappers
 * from the batch SqlSession instead of the injected DAO fields.
 */
package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.model.vo.UploadResponse;
import com.calvatro.back.coupon.business.utils.ObjectMapper;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.MerchantGiftWriteManage;
import com.calvatro.back.promotion.model.dto.PromotionLevelGiftImportDTO;
import com.calvatro.back.remote.prom.PromotionOmnichannelRemoteService;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionPOExample;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftProductResponseVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionRuleVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.upload.GlobalUploadUtils;
import com.calvatro.global.utils.upload.KsyunUploadConfig;
import com.calvatro.global.utils.upload.UploadConfig;
import com.calvatro.global.utils.upload.UploadReturnDTO;
import com.calvatro.user.client.api.UserContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("merchantGiftWriteManage")
public class MerchantGiftLevelWriteManageImpl implements MerchantGiftWriteManage {
	 
	@Resource(name = "promotionDAO")
	private PromotionDAO promotionDao;
	@Resource(name = "promotionRuleDAO")
	private PromotionRuleDAO promotionRuleDao;
	@Resource(name = "promotionGiftItemDAO")
	private PromotionGiftItemDAO promotionGiftItemDao;
	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDao;
	@Resource(name = "promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDao;

	@Resource
	private PromotionOmnichannelRemoteService omnichannelRemoteService;
	/**
	 * Source of the mappers used by updateLevelGiftsWithTx, updateGiftItemsBatch and
	 * updateLimitRulesBatch; the other methods use the injected DAO fields instead.
	 */
	@Resource(name = "sqlSessionBatch")
	private SqlSession sqlSessionBatch;
	/**
	 * Supplies merchant ids that narrow the lookup of already-stored gifts during import.
	 */
	@Resource(name = "functionFilter")
	private FunctionFilter functionFilter;
	/**
	 * Upload settings passed to GlobalUploadUtils when the import failure report is uploaded.
	 */
	@Resource
	private KsyunUploadConfig ksyunUploadConfig;
	private Logger logger = LogUtils.getLogger(getClass());

	/**
	 * Creates one tier rule by copying the request's matching properties onto a new
	 * PromotionRulePO, stamping company and creator, inserting it, and returning the id read back
	 * from the record after the insert.
	 */
	@Override
	public Long addGiftLevelWithTx(GiftLevelRequestVO giftLevelRequestVO){
		Long id = 0L;
		Long companyId = SystemContext.getCompanyId();
		Long currentUserId = UserContainer.getUserInfo().getUserId();
		PromotionRulePO record = ObjectMapper.transferObject(giftLevelRequestVO, PromotionRulePO.class);
		// Gift types 1 and 3 override copied values: type 1 forces giftShowType 2 and contentValue
		// 1, type 3 forces contentValue 1 and level 1; other types keep what was copied. A null
		// giftType throws NullPointerException when unboxed here.
		if (giftLevelRequestVO.getGiftType() == 1) {
			record.setGiftShowType(2);
			record.setContentValue(1);
		} else if (giftLevelRequestVO.getGiftType() == 3) {
			record.setContentValue(1);
			record.setLevel(1);
		}
		record.setCompanyId(companyId);
		record.setCreateUserid(currentUserId);
		promotionRuleDao.insert(record);
		id = record.getId();
		return id;
	}

	/**
	 * Soft-deletes a whole tier: its gift items, scope records and limit rules (matched by
	 * promotionRuleId and company), then the rule row itself, and returns true whatever the
	 * affected row counts.
	 */
	@Override
	public boolean delGiftLevelWithTx(GiftLevelRequestVO giftLevelRequestVO) {
		Long id = 0L;
		Long companyId = SystemContext.getCompanyId();
		Long currentUserId = UserContainer.getUserInfo().getUserId();
		Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
		//根据promotionRuleId逻辑删除赠品
		PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
		promotionGiftItemExample.createCriteria().andPromotionRuleIdEqualTo(promotionRuleId)
				.andCompanyIdEqualTo(companyId);
		PromotionGiftItemPO promotionGiftItem = new PromotionGiftItemPO();
		// Only isDeleted and updateUserid are non-null, so the selective update leaves every other
		// column of the matched rows unchanged; the same holds for the three updates below.
		promotionGiftItem.setIsDeleted(1);
		promotionGiftItem.setUpdateUserid(currentUserId);
		promotionGiftItemDao.updateByExampleSelective(promotionGiftItem, promotionGiftItemExample);
		//删除规则下的适用范围记录
		PromotionScopeRecordPO psr = new PromotionScopeRecordPO();
		psr.setIsDeleted(1);
		psr.setUpdateUserid(currentUserId);
		PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
		promotionScopeRecordExample.createCriteria().andPromotionRuleIdEqualTo(promotionRuleId)
				.andCompanyIdEqualTo(companyId);
		promotionScopeRecordDao.updateByExampleSelective(psr, promotionScopeRecordExample);
		//删除限购规则记录
		PromotionLimitRulePO pl = new PromotionLimitRulePO();
		pl.setIsDeleted(1);
		pl.setUpdateUserid(currentUserId);
		PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
		promotionLimitRuleExample.createCriteria().andPromotionRuleIdEqualTo(promotionRuleId)
				.andCompanyIdEqualTo(companyId);
		promotionLimitRuleDao.updateByExampleSelective(pl, promotionLimitRuleExample);
		//删除规则本身
		PromotionRulePOExample promotionRuleExample = new PromotionRulePOExample();
		// The rule row is matched by its own id, whereas the child tables above are matched on
		// their promotionRuleId column.
		promotionRuleExample.createCriteria().andIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
		PromotionRulePO promotionRule = new PromotionRulePO();
		promotionRule.setIsDeleted(1);
		promotionRule.setUpdateUserid(currentUserId);
		promotionRuleDao.updateByExampleSelective(promotionRule, promotionRuleExample);
		return true;
	}

	/**
	 * Works in one of two modes. When rules is non-empty and promotionType is 15, it checks and
	 * writes each group's conditionValue and returns. Otherwise it requires every requested tier
	 * to have live gift items, may update the promotion's coupon send timing, sorts the tiers by
	 * conditionValue, renumbers their levels from 1, and writes conditionValue and level back to
	 * each rule.
	 */
	@Override
	public boolean updateGiftLevelsWithTx(PromotionGiftRequestVO promotionGiftRequestVO) {
		Long id = 0L;
		Long companyId = SystemContext.getCompanyId();
		Long currentUserId = UserContainer.getUserInfo().getUserId();
		Long promotionId = promotionGiftRequestVO.getPromotionId();
		Integer giftType = promotionGiftRequestVO.getGiftType();
		Integer couponSendTiming = promotionGiftRequestVO.getCouponSendTiming();
		List<GiftLevelRequestVO> giftLevelVOs = promotionGiftRequestVO.getGiftLevelVOs();
		// Label interpolated into the error messages below; it is swapped for a different
		// localized label when the promotion's scopeType is 4.
		String productName = I18nUtils.getI18n("商品");
		// A failure while looking up the label is logged and swallowed, so the update goes on with
		// the default label.
		try {
			PromotionPOExample promotionExample = new PromotionPOExample();
			promotionExample.createCriteria().andIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);
			List<PromotionPO> promotionPOLis = promotionDao.selectByExample(promotionExample);
			if (Collections3.isNotEmpty(promotionPOLis)) {
				PromotionPO promotion = promotionPOLis.get(0);
				if (null != promotion && Integer.valueOf(4).equals(promotion.getScopeType())){
					productName = I18nUtils.getI18n("产品");
				}
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("查询促销信息异常，不影响主要流程，记录日志,继续走", e);
		}
		List<PromotionRuleVO> rules = promotionGiftRequestVO.getRules();
		//搭配组赠品修改
		if (Collections3.isNotEmpty(rules) && 15 == promotionGiftRequestVO.getPromotionType().intValue()) {
			List<PromotionRulePO> packageRuleList = new ArrayList<>();
			List<PromotionRulePOExample> packageRuleExampleList = new ArrayList<>();
			for (PromotionRuleVO singleGrputRule : rules) {
				// Counts this group's live scope records excluding typeOfProduct 2; that count is
				// the ceiling for the group's conditionValue.
				PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
				example.createCriteria().andPromotionIdEqualTo(promotionId).andPromotionRuleIdEqualTo(singleGrputRule.getPromotionRuleId())
						.andTypeOfProductNotEqualTo(2)
						.andIsDeletedEqualTo(0);
				List<PromotionScopeRecordPO> promotionScopeRecord = promotionScopeRecordDao.selectByExample(example);
				// conditionValue must be non-null and nonzero (else 050418) and not above the
				// counted records (else 050419). Example: a group with 3 scope records accepts 3
				// and rejects 4.
				if(null==singleGrputRule.getConditionValue() || singleGrputRule.getConditionValue()==0){
					logger.info("搭配组"+productName+"优惠门槛填写不正确");
					throw OdyExceptionFactory.businessException("050418", productName);//搭配组商品优惠门槛填写不正确
				}else if(singleGrputRule.getConditionValue()> promotionScopeRecord.size()){
					logger.info("优惠门槛设置大于实际选择"+productName+"数");
					throw OdyExceptionFactory.businessException("050419", productName);//优惠门槛设置大于实际选择商品数
				}

				// Every group is validated before any update runs, so one bad group aborts the
				// call before this method changes any rule row.
				PromotionRulePO record = new PromotionRulePO();
				record.setConditionValue(singleGrputRule.getConditionValue());
				record.setUpdateUserid(currentUserId);
				packageRuleList.add(record);

				PromotionRulePOExample exampleRule = new PromotionRulePOExample();
				exampleRule.createCriteria().andIdEqualTo(singleGrputRule.getPromotionRuleId())
						.andPromotionIdEqualTo(singleGrputRule.getPromotionId()).andCompanyIdEqualTo(companyId);
				packageRuleExampleList.add(exampleRule);
			}
			// Records and examples were appended in step, so index i pairs each update with its
			// own rule's criteria.
			for (int i=0;i<packageRuleList.size();i++) {
				promotionRuleDao.updateByExampleSelective(packageRuleList.get(i), packageRuleExampleList.get(i));
			}
			return true;
		}

		// Rule ids are pulled from the tier VOs by property name; a blank result fails with
		// 050422.
		List<Long> promotionRuleIdList = Collections3.extractToList(giftLevelVOs,"promotionRuleId");
		if(CollectionUtil.isBlank(promotionRuleIdList)) {
			logger.error("阶梯规则为空");
			throw OdyExceptionFactory.businessException("050422");//阶梯规则为空
		}
		// Loads live gift items for all requested tier ids; finding none at all fails with 050424.
		PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
		promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(promotionId)
				.andPromotionRuleIdIn(promotionRuleIdList)
				.andCompanyIdEqualTo(companyId)
				.andIsDeletedEqualTo(0);
		List<PromotionGiftItemPO> giftList = null;
		if (CollectionUtil.isBlank(giftList = promotionGiftItemDao.selectByExample(promotionGiftItemExample))) {
			logger.error("没有设置阶梯"+productName+"");
			throw OdyExceptionFactory.businessException("050424", productName);
		}
		// Compares the size of the promotionRuleId partition of the stored items with that of the
		// requested tiers; unequal sizes fail with 050425.
		if(Collections3.partitionByProperty(giftList,"promotionRuleId").size()!=Collections3
				.partitionByProperty(giftLevelVOs,"promotionRuleId").size()) {
			logger.error("有阶梯没有设置"+productName+"");
			throw OdyExceptionFactory.businessException("050425", productName);//有阶梯没有设置商品
		}
		//赠品类型为2时更新优惠券发放时机
		if(giftType != null && giftType == 2){
			PromotionPOExample promotionExample = new PromotionPOExample();
			promotionExample.createCriteria().andIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);
			PromotionPO promotion = new PromotionPO();
			promotion.setCouponSendTiming(couponSendTiming);
			promotion.setUpdateUserid(currentUserId);
			promotionDao.updateByExampleSelective(promotion, promotionExample);
		}

		// 按阶梯值从大到小排序
		Collections.sort(giftLevelVOs, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareByConditionValue((GiftLevelRequestVO) o1, (GiftLevelRequestVO) o2);
			}

			// 按阶梯值比较大小
			public int compareByConditionValue(GiftLevelRequestVO o1, GiftLevelRequestVO o2) {
				int b = 0;
				// A pair where either value is null compares as equal; otherwise comparing o2 to
				// o1 reverses the natural order.
				if (o1.getConditionValue() != null && o2.getConditionValue() != null) {
					return o2.getConditionValue().compareTo(o1.getConditionValue());
				}
				return b;
			}
		});
		// After sorting, the highest threshold gets level 1. Example: conditionValues 100, 300,
		// 200 sort to 300, 200, 100 and receive levels 1, 2, 3.
		int level = 1;
		for (GiftLevelRequestVO vo : giftLevelVOs){
			GiftLevelRequestVO sortedRule = vo;
			sortedRule.setLevels(level++);
		}
		if (CollectionUtil.isBlank(giftLevelVOs)) return false;
		List<PromotionRulePO> promotionRuleList = new ArrayList<>();
		List<PromotionRulePOExample> promotionRuleExampleList = new ArrayList<>();
		// Each rule update writes only conditionValue, level and updateUserid, matched by rule id,
		// the VO's promotion id and company.
		for (GiftLevelRequestVO levelRequestVO : giftLevelVOs) {
			PromotionRulePO record = new PromotionRulePO();
			record.setConditionValue(levelRequestVO.getConditionValue());
			record.setLevel(levelRequestVO.getLevels());
			record.setUpdateUserid(currentUserId);
			promotionRuleList.add(record);

			PromotionRulePOExample example = new PromotionRulePOExample();
			example.createCriteria().andIdEqualTo(levelRequestVO.getPromotionRuleId())
					.andPromotionIdEqualTo(levelRequestVO.getPromotionId()).andCompanyIdEqualTo(companyId);
			promotionRuleExampleList.add(example);
		}
		for (int i=0;i<promotionRuleList.size();i++) {
			promotionRuleDao.updateByExampleSelective(promotionRuleList.get(i), promotionRuleExampleList.get(i));
		}
		return true;
	}

	/**
	 * Adds gifts to one tier together with one limit rule per new top-level gift, expands series
	 * gifts into their child products, and skips any product already stored as a live gift item in
	 * the matched scope. An empty gift list fails with 050428 and a missing promotion with 050429.
	 */
	@Override
	public boolean addLevelGiftsWithTx(GiftLevelRequestVO giftLevelRequestVO) {
		Long currentUserId = UserContainer.getUserInfo().getUserId();
		Long companyId = SystemContext.getCompanyId();
		Long promotionId = giftLevelRequestVO.getPromotionId();
		Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
		List<GiftProductResponseVO> gifts = giftLevelRequestVO.getGifts();
		if (CollectionUtil.isBlank(gifts)) {
			logger.error("商品列表不可为空");
			throw OdyExceptionFactory.businessException("050428");//商品列表不可为空
		}
		PromotionPOExample promotionExample = new PromotionPOExample();
		PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
		promotionCriteria.andIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);
		List<PromotionPO> promotionList = promotionDao.selectByExample(promotionExample);
		if (Collections3.isEmpty(promotionList)) {
			logger.error("促销活动不存在");
			throw OdyExceptionFactory.businessException("050429");//促销活动不存在
		}
		PromotionPO promotionPO = promotionList.get(0);
		// The replacement happens before any lookup or insert, so the duplicate check and every
		// record written below use the replaced rule id.
		if (Integer.valueOf(1007).equals(promotionPO.getFrontPromotionType())) {
			// 该前台促销类型的赠品规则ID为零
			promotionRuleId = 0L;
		}
		// 查询所选赠品的套系子商品
		List<Long> mpId = Collections3.extractToList(gifts, "mpId");
		// allMpIds starts with the requested products and later gains the children of any
		// requested series, so the existing-gift query covers both.
		List<Long> allMpIds = new ArrayList<>();
		allMpIds.addAll(mpId);

		PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
		// Scope records whose seriesParentId is one of the requested mpIds are the children of
		// those series; they stay in pos for the expansion loop further down.
		example.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpId).andIsDeletedEqualTo(0);
		List<PromotionScopeRecordPO> pos = null;
		if (Collections3.isNotEmpty(pos = promotionScopeRecordDao.selectByExample(example))) {
			allMpIds.addAll(Collections3.extractToList(pos, "mpId"));
		}

		PromotionGiftItemPOExample giftItemExample = new PromotionGiftItemPOExample();
		PromotionGiftItemPOExample.Criteria c = giftItemExample.createCriteria();
		c.andGiftRefIn(allMpIds)
				.andPromotionIdEqualTo(promotionId)
				.andIsDeletedEqualTo(0);
		// promotionRuleId is null only when the request carried none and the replacement above did
		// not apply; the duplicate check then spans every rule of the promotion.
		if (promotionRuleId != null) {
			c.andPromotionRuleIdEqualTo(promotionRuleId);
		}
		List<PromotionGiftItemPO> promotionGiftItems = null;
		promotionGiftItems = promotionGiftItemDao.selectByExample(giftItemExample);
		List<Long> selectedGiftItemsList = new ArrayList<>();

		Map<Long, GiftProductResponseVO> giftMap = Collections3.extractToMap(gifts, "mpId");
		if (!CollectionUtil.isBlank(promotionGiftItems)) {
			// giftRef holds the product id, so this list is the set of products already given in
			// the matched scope; the child loop below keeps adding to it.
			selectedGiftItemsList = Collections3.extractToList(promotionGiftItems, "giftRef");
		}
		List<PromotionGiftItemPO> records = new ArrayList<>();
		List<PromotionLimitRulePO> limitRules = new ArrayList<>();
		for (GiftProductResponseVO gift : gifts) {
			// A product already present gets neither a new gift item nor a new limit rule.
			if (selectedGiftItemsList.contains(gift.getMpId())) continue;
			PromotionGiftItemPO record = new PromotionGiftItemPO();
			record.setPromotionId(promotionId);
			record.setGiftRef(gift.getMpId());
			record.setMpCode(gift.getGiftCode());
			record.setMpName(gift.getGiftName());
			record.setGiftType(gift.getGiftType());
			record.setGiftLevel(gift.getGiftLevel());
			record.setLevelRef(gift.getLevelRef());
			record.setUpgradeAmount(gift.getUpgradeAmount());
			record.setPromotionRuleId(promotionRuleId);
			record.setGiftNum(gift.getGiftNum());
			record.setMerchantSeriesId(gift.getSeriesId());
			record.setMerchantId(gift.getMerchantId());
			record.setCreateUserid(currentUserId);
			record.setCompanyId(companyId);
			record.setMasterRef(gift.getMasterRef());
			record.setBarcodeId(gift.getBarcodeId());
			record.setProductId(gift.getProductId());
			// Records built here carry channelCode -1, the value the import path filters on when
			// it looks for existing gifts.
			record.setChannelCode("-1");
			// Priority is copied only when the promotion's givingType equals GIVING_TYPE_0;
			// otherwise it stays null.
			if (promotionPO.getGivingType() != null && Objects.equal(PromotionDict.GIVING_TYPE_0.intValue(), promotionPO.getGivingType().intValue())) {
				record.setPriority(gift.getPriority());
			}
			records.add(record);

			// The limit rule uses limitType 3 and ruleType 1 with limitRef set to the gift's mpId;
			// updateLevelGiftsWithTx and delLevelGiftsWithTx find it again by that limitRef.
			PromotionLimitRulePO promotionLimitRule = new PromotionLimitRulePO();
			promotionLimitRule.setPromotionId(promotionId);
			promotionLimitRule.setPromotionRuleId(promotionRuleId);
			promotionLimitRule.setLimitType(3);
			promotionLimitRule.setLimitRef(gift.getMpId());
			promotionLimitRule.setIndividualLimit(gift.getIndividualLimit());
			promotionLimitRule.setTotalLimit(gift.getTotalLimit());
			promotionLimitRule.setRuleType(1);
			promotionLimitRule.setCreateUserid(currentUserId);
			promotionLimitRule.setCompanyId(companyId);
			promotionLimitRule.setProductId(gift.getProductId());
			promotionLimitRule.setChannelIndividualLimit(gift.getChannelIndividualLimit());
			promotionLimitRule.setChannelMerchantLimit(gift.getChannelMerchantLimit());
			promotionLimitRule.setChannelStoreLimit(gift.getChannelStoreLimit());
			limitRules.add(promotionLimitRule);
		}

		//选择的赠品为套系时，为套系下的子商品生成赠品记录
		if (Collections3.isNotEmpty(pos)) {
			for (PromotionScopeRecordPO po : pos) {
				// Skips children already stored or already added by an earlier pass of this loop,
				// since each added child's mpId is appended to selectedGiftItemsList at the end of
				// the pass.
				if (selectedGiftItemsList.contains(po.getMpId())) continue;
				if (giftMap.get(po.getSeriesParentId()) == null) continue;//没找到套系则不保存
				GiftProductResponseVO gift = giftMap.get(po.getSeriesParentId());
				PromotionGiftItemPO record = new PromotionGiftItemPO();
				record.setPromotionId(promotionId);
				record.setGiftRef(po.getMpId());
				record.setMpCode(po.getMpCode());
				record.setMpName(po.getMpName());
				// Children take giftType 2 and use their own mpId as masterRef, while tier
				// settings such as giftNum, upgradeAmount and priority come from the parent series
				// gift; priority is copied here whatever the givingType, and children get no limit
				// rule.
				record.setGiftType(2);
				record.setGiftLevel(gift.getGiftLevel());
				record.setLevelRef(gift.getLevelRef());
				record.setUpgradeAmount(gift.getUpgradeAmount());
				record.setPromotionRuleId(promotionRuleId);
				record.setGiftNum(gift.getGiftNum());
				record.setMerchantSeriesId(gift.getSeriesId());
				record.setMerchantId(gift.getMerchantId());
				record.setCreateUserid(currentUserId);
				record.setCompanyId(companyId);
				record.setMasterRef(po.getMpId());
				record.setProductId(po.getProductId());
				record.setChannelCode("-1");
				record.setPriority(gift.getPriority());
				records.add(record);
				selectedGiftItemsList.add(po.getMpId());
			}
		}
		// Each insert is skipped when its list is empty, for example when every requested product
		// already exists.
		if (Collections3.isNotEmpty(records)) {
			promotionGiftItemDao.batchInsert(records);
		}
		if (Collections3.isNotEmpty(limitRules)) {
			promotionLimitRuleDao.batchInsert(limitRules);
		}
		return true;
	}

	/**
	 * When contentType is not 5, updates the rule's contentValue and giftShowType and, if gifts
	 * are given, each gift item's count, upgrade amount, productId and (for givingType 0)
	 * priority, plus each gift's limit rule totals and channel limits.
	 */
	@Override
	public boolean updateLevelGiftsWithTx(GiftLevelRequestVO giftLevelRequestVO) {
		Long currentUserId = UserContainer.getUserInfo().getUserId();
		Long companyId = SystemContext.getCompanyId();
		Long promotionId = giftLevelRequestVO.getPromotionId();
		Long promotionRuleId = giftLevelRequestVO.getPromotionRuleId();
		List<GiftProductResponseVO> gifts = giftLevelRequestVO.getGifts();

		Integer contentType = giftLevelRequestVO.getContentType();
		Integer contentValue = giftLevelRequestVO.getContentValue();
		Integer giftShowType = giftLevelRequestVO.getGiftShowType();

		// Reads and writes in this method go through mappers obtained from the batch SqlSession.
		PromotionDAO promotionBatchDAO = sqlSessionBatch.getMapper(PromotionDAO.class);
		PromotionRuleDAO promotionRuleBatchDAO = sqlSessionBatch.getMapper(PromotionRuleDAO.class);
		PromotionPOExample promotionExample = new PromotionPOExample();
		PromotionPOExample.Criteria promotionCriteria = promotionExample.createCriteria();
		promotionCriteria.andIdEqualTo(promotionId).andCompanyIdEqualTo(companyId);
		List<PromotionPO> promotionList = promotionBatchDAO.selectByExample(promotionExample);
		if (Collections3.isEmpty(promotionList)) {
			logger.error("促销活动不存在");
			throw OdyExceptionFactory.businessException("050429");
		}
		PromotionPO promotionPO = promotionList.get(0);
		if (Integer.valueOf(1007).equals(promotionPO.getFrontPromotionType())) {
			// 该前台促销类型的赠品规则ID为零
			promotionRuleId = 0L;
		}
		// The rule update is matched by id and company only and uses the possibly replaced
		// promotionRuleId; an empty gift list ends the call right after it.
		if (!Integer.valueOf(5).equals(contentType)) {
			PromotionRulePO promotionRule = new PromotionRulePO();
			promotionRule.setContentValue(contentValue);
			promotionRule.setGiftShowType(giftShowType);
			promotionRule.setUpdateUserid(currentUserId);
			PromotionRulePOExample example = new PromotionRulePOExample();
			example.createCriteria().andIdEqualTo(promotionRuleId).andCompanyIdEqualTo(companyId);
			promotionRuleBatchDAO.updateByExampleSelective(promotionRule, example);
			if (CollectionUtil.isBlank(gifts)) {
				return true;
			}
		}
		List<PromotionGiftItemPO> records = new ArrayList<>();
		List<PromotionGiftItemPOExample> examples = new ArrayList<>();
		List<PromotionLimitRulePO> limitRules = new ArrayList<>();
		List<PromotionLimitRulePOExample> limitRuleExamples = new ArrayList<>();

			// Gift items are matched by their own row id plus rule, promotion and company, while
			// limit rules are matched by limitRef = mpId; each pair of lists is filled in the same
			// order so record i belongs with example i.
			for (GiftProductResponseVO gift : gifts) {
				if (!Integer.valueOf(5).equals(contentType)) {
					PromotionGiftItemPO record = new PromotionGiftItemPO();
					record.setGiftNum(gift.getGiftNum());
					record.setUpdateUserid(currentUserId);
					record.setUpgradeAmount(gift.getUpgradeAmount());
					record.setProductId(gift.getProductId());
					if (promotionPO.getGivingType() != null && Objects.equal(PromotionDict.GIVING_TYPE_0.intValue(), promotionPO.getGivingType().intValue())) {
						record.setPriority(gift.getPriority());
					}
					records.add(record);

					PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
					promotionGiftItemExample.createCriteria().andIdEqualTo(gift.getId()).andCompanyIdEqualTo(companyId).
							andPromotionRuleIdEqualTo(promotionRuleId).andPromotionIdEqualTo(promotionId);
					examples.add(promotionGiftItemExample);
				}
				PromotionLimitRulePO limitRule = new PromotionLimitRulePO();
				limitRule.setTotalLimit(gift.getTotalLimit());
				limitRule.setIndividualLimit(gift.getIndividualLimit());
				limitRule.setUpdateUserid(currentUserId);
				limitRule.setProductId(gift.getProductId());
				limitRule.setChannelStoreLimit(gift.getChannelStoreLimit());
				limitRule.setChannelMerchantLimit(gift.getChannelMerchantLimit());
				limitRule.setChannelIndividualLimit(gift.getChannelIndividualLimit());
				limitRules.add(limitRule);

				PromotionLimitRulePOExample promotionLimitRuleExample = new PromotionLimitRulePOExample();
				promotionLimitRuleExample.createCriteria()
						.andCompanyIdEqualTo(companyId)
						.andLimitRefEqualTo(gift.getMpId())
						.andPromotionRuleIdEqualTo(promotionRuleId)
						.andPromotionIdEqualTo(promotionId);
				limitRuleExamples.add(promotionLimitRuleExample);
			}
		if (!Integer.valueOf(5).equals(contentType)) {
			updateGiftItemsBatch(records, examples);
			updateLimitRulesBatch(limitRules, limitRuleExamples);
		}
		return true;
	}

	/**
	 * Applies each record to the example at the same index; callers must pass lists of equal
	 * length in matching order.
	 */
	private void updateGiftItemsBatch(List<PromotionGiftItemPO> records, List<PromotionGiftItemPOExample> examples) {
		PromotionGiftItemDAO batchGiftDAO = sqlSessionBatch.getMapper(PromotionGiftItemDAO.class);
		for (int i = 0; i < records.size(); i++) {
			batchGiftDAO.updateByExampleSelective(records.get(i), examples.get(i));
		}
	}

	/**
	 * Same index pairing as updateGiftItemsBatch, applied to limit rules.
	 */
	private void updateLimitRulesBatch(List<PromotionLimitRulePO> limitRules, List<PromotionLimitRulePOExample> limitRuleExamples) {
		PromotionLimitRuleDAO batchLimitRuleDAO = sqlSessionBatch.getMapper(PromotionLimitRuleDAO.class);
		for (int i = 0; i < limitRules.size(); i++) {
			batchLimitRuleDAO.updateByExampleSelective(limitRules.get(i), limitRuleExamples.get(i));
		}
	}

	/**
	 * Soft-deletes gifts from a tier: each value in getIds() is matched as a product id against
	 * giftRef and limitRef, and both the gift item and its limit rule are marked deleted, one pair
	 * of updates per id. A null ids list throws NullPointerException; an empty one changes nothing
	 * and returns true.
	 */
	@Override
	public boolean delLevelGiftsWithTx(GiftProductResponseVO giftProductResponseVO) {
		Long currentUserId = UserContainer.getUserInfo().getUserId();
		Long companyId = SystemContext.getCompanyId();
		Long promotionRuleId = giftProductResponseVO.getPromotionRuleId();
		List<Long> ids = giftProductResponseVO.getIds();
		for(Long id : ids){
			PromotionGiftItemPO record = new PromotionGiftItemPO();
			record.setIsDeleted(1);
			record.setUpdateUserid(currentUserId);
			PromotionGiftItemPOExample example = new PromotionGiftItemPOExample();
			example.createCriteria().andGiftRefEqualTo(id).andCompanyIdEqualTo(companyId).andPromotionRuleIdEqualTo(promotionRuleId)
					.andPromotionIdEqualTo(giftProductResponseVO.getPromotionId());
			promotionGiftItemDao.updateByExampleSelective(record, example);
			//删除
			PromotionLimitRulePO limitRule = new PromotionLimitRulePO();
			limitRule.setIsDeleted(1);
			limitRule.setUpdateUserid(currentUserId);
			PromotionLimitRulePOExample limitRuleExample = new PromotionLimitRulePOExample();
			limitRuleExample.createCriteria().andCompanyIdEqualTo(companyId)
					.andPromotionRuleIdEqualTo(promotionRuleId)
					.andPromotionIdEqualTo(giftProductResponseVO.getPromotionId())
					.andLimitRefEqualTo(id);
			promotionLimitRuleDao.updateByExampleSelective(limitRule,limitRuleExample);
		}
		return true;
	}

	/**
	 * Each content row holds a product code, a gift count and a channel store limit. Rows are
	 * validated and failures keyed by row index; if none pass, only the report is produced.
	 * Otherwise codes are resolved through the remote service, unknown or already-stored codes are
	 * rejected, the rest become gifts passed to addLevelGiftsWithTx, and a report of failed rows
	 * is uploaded.
	 */
	@Override
	public UploadResponse importLevelGiftsWithTx(List<List<String>> content, GiftLevelRequestVO importVO) {
		UploadResponse response = new UploadResponse();
		// 校验Excel
		Map<Integer, String> failMps = Maps.newHashMap();
		Map<String, PromotionLevelGiftImportDTO> mpCodeMap = Maps.newHashMap();
		Map<Integer, PromotionLevelGiftImportDTO> giftImportMap = Maps.newHashMap();
		// totalSize counts every row; parsedSize counts rows passing validateImportRow; existSize
		// and successSize are filled in later.
		response.setTotalSize(content.size());
		for (int i = 0; i < content.size(); i++) {
			List<String> cols = content.get(i);
			String failMsg = validateImportRow(cols, mpCodeMap);
			if (failMsg != null) {
				failMps.put(i, failMsg);
				continue;
			}
			response.setParsedSize(response.getParsedSize() + 1);
			// Everything from the first '.' is cut, so a cell read as 12345.0 becomes 12345; the
			// trimmed code keys mpCodeMap so later duplicates of it are caught.
			String mpCode = cols.get(0).indexOf('.') != -1 ? cols.get(0).substring(0, cols.get(0).indexOf('.')) : cols.get(0);
			// Columns 1 and 2 go through Integer.valueOf, so a value such as 2.0 or text throws
			// NumberFormatException out of the method instead of becoming a row failure.
			PromotionLevelGiftImportDTO importDTO = new PromotionLevelGiftImportDTO(mpCode,
					Integer.valueOf(cols.get(1)),
					Integer.valueOf(cols.get(2)));
			mpCodeMap.put(mpCode, importDTO);
			giftImportMap.put(i, importDTO);
		}
		// With no valid row, neither the remote service nor the database is queried; only the
		// failure report is produced.
		if (mpCodeMap.size() == 0) {
			writeFailureReport(content, response, failMps);
			return response;
		}

		// 查询商品编码对应的商品
		List<String> mpCodes = Lists.newArrayList(mpCodeMap.keySet());
		// A single request fetches page 1 with up to 500 items; codes absent from what comes back
		// are reported as not found below.
		PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO();
		pagerRequestVO.setCompanyId(SystemContext.getCompanyId().intValue());
		pagerRequestVO.setCurrentPage(1);
		pagerRequestVO.setItemsPerPage(500);
		SearchProductVO searchProductVO = new SearchProductVO();
		searchProductVO.setMpCodes(mpCodes);
		searchProductVO.setPromType(-1);
		pagerRequestVO.setObj(searchProductVO);
		PagerResponseVO<SearchProductVO> obj = omnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);

		Map<String, SearchProductVO> giftCodeMap = Maps.newHashMap();
		if (obj != null && CollectionUtils.isNotEmpty(obj.getListObj())) {
			giftCodeMap = Collections3.extractToMap(obj.getListObj(), "mpCode");
		}
		// 过滤掉已经存在赠品范围的
		PromotionGiftItemPOExample promGiftItemExample = new PromotionGiftItemPOExample();
		PromotionGiftItemPOExample.Criteria promGiftItemCriteria = promGiftItemExample.createCriteria();
		promGiftItemCriteria.andPromotionIdEqualTo(importVO.getPromotionId());
		promGiftItemCriteria.andPromotionRuleIdEqualTo(importVO.getPromotionRuleId());
		promGiftItemCriteria.andCompanyIdEqualTo(SystemContext.getCompanyId());
		promGiftItemCriteria.andIsDeletedEqualTo(0);
		// When the filter returns merchant ids, only gift items of those merchants count as
		// existing; an empty result applies no merchant restriction.
		List<Long> functionMerchantIdList = functionFilter.getHasFunctionMerchant();
		if (Collections3.isNotEmpty(functionMerchantIdList))
			promGiftItemCriteria.andMerchantIdIn(functionMerchantIdList);
		// channelCode -1 matches the value addLevelGiftsWithTx writes on new gift items.
		promGiftItemCriteria.andChannelCodeEqualTo("-1");
		List<PromotionGiftItemPO> promGiftItemPOs = null;
		Map<String, PromotionGiftItemPO> giftItemMap = (CollectionUtils.isNotEmpty(promGiftItemPOs = promotionGiftItemDao.selectByExample(promGiftItemExample)) ? Collections3.extractToMap(promGiftItemPOs, "mpCode") : Maps.newHashMap());

		List<GiftProductResponseVO> gifts = Lists.newArrayList();
		// Rows are visited by their original index so each failure reason lands on the right input
		// row in the report.
		for (Map.Entry<Integer, PromotionLevelGiftImportDTO> importEntry : giftImportMap.entrySet()) {
			PromotionLevelGiftImportDTO promGiftImportDTO = importEntry.getValue();
			SearchProductVO spVO = null;
			if ((spVO = giftCodeMap.get(importEntry.getValue().getMpCode())) == null) {
				failMps.put(importEntry.getKey(), "商家或门店商品不存在");
				continue;
			}
			PromotionGiftItemPO promGiftItemPO = null;
			// An already-stored code is counted in existSize as well as recorded as a failure.
			if ((promGiftItemPO = giftItemMap.get(importEntry.getValue().getMpCode())) != null) {
				failMps.put(importEntry.getKey(), "商品编码已存在");
				response.setExistSize(response.getExistSize() + 1);
				continue;
			}

			// Gift type is fixed at 1, and levelRef and promotionRuleId both take the rule id from
			// importVO.
			GiftProductResponseVO gift = new GiftProductResponseVO();
			gift.setChannelStoreLimit(promGiftImportDTO.getChannelStoreLimit());
			gift.setGiftNum(promGiftImportDTO.getGiftNum());
			gift.setChannelIndividualLimit(promGiftImportDTO.getChannelStoreLimit());
			gift.setChannelMerchantLimit(promGiftImportDTO.getChannelStoreLimit());
			gift.setGiftCode(promGiftImportDTO.getMpCode());
			gift.setGiftName(spVO.getMpName());
			gift.setGiftType(1);
			gift.setLevelRef(importVO.getPromotionRuleId());
			gift.setMerchantId(spVO.getMerchantId());
			gift.setMpId(spVO.getMpId());
			gift.setPromotionRuleId(importVO.getPromotionRuleId());
			gift.setSeriesId(spVO.getSeriesId());
			gifts.add(gift);
		}
		importVO.setGifts(gifts);
		if (CollectionUtils.isNotEmpty(gifts)) {
			response.setSuccessSize(gifts.size());
			// addLevelGiftsWithTx reuses importVO's promotion and rule ids with the gifts just
			// set, so its business exceptions, such as 050429 for a missing promotion, propagate
			// out of the import.
			addLevelGiftsWithTx(importVO);
		}
		// Runs after a successful add too, and produces a file only when some row failed.
		writeFailureReport(content, response, failMps);
		return response;
	}

	/**
	 * Returns a localized reason for the first problem found, or null when the row can be parsed
	 * and its code is new to this file.
	 */
	private String validateImportRow(List<String> cols, Map<String, PromotionLevelGiftImportDTO> mpCodeMap) {
		// A row with fewer than three cells throws IndexOutOfBoundsException before any reason can
		// be returned.
		if (StringUtils.isEmpty(cols.get(0))) {
			return I18nUtils.getI18n("商品编码未填写");
		}
		if (StringUtils.isEmpty(cols.get(1))) {
			return I18nUtils.getI18n("单次赠送数量未填写");
		}
		if (StringUtils.isEmpty(cols.get(2))) {
			return I18nUtils.getI18n("店铺单渠道限购未填写");
		}

		String mpCode = null;
		// The assignment inside the condition runs whenever the cell is non-empty, so mpCode is
		// the whole cell, then cut at the first '.' if there is one, matching the trimming done by
		// the caller.
		if (StringUtils.isNotEmpty(cols.get(0)) && (mpCode = new String(cols.get(0))).indexOf('.') != -1) {
			mpCode = mpCode.substring(0, mpCode.indexOf('.'));
		}
		if (mpCode == null) {
			return I18nUtils.getI18n("商品编码未填写");
		}
		// mpCodeMap holds only rows that already passed, so the first occurrence of a code is
		// accepted and later rows with the same code fail.
		if (mpCodeMap.get(mpCode) != null) {
			return I18nUtils.getI18n("商品在Excel中重复");
		}
		return null;
	}

	/**
	 * 创建只含一个带标题行的sheet的工作簿
	 */
	private HSSFWorkbook createImportWorkbook(List<String> title) {
		// Header cells go in row 0 at columns 0 to title.size()-1; callers add data rows from row
		// 1 onward.
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("第1页"));
		HSSFRow titleRow =  sheet.createRow(0);
		for (int j = 0; j < title.size(); j++) {
			HSSFCell cell = titleRow.createCell(j);
			cell.setCellValue(title.get(j));
		}
		return wb;
	}


	/**
	 * Builds an .xls holding each failed input row plus its reason in an extra column, uploads it,
	 * and stores the URL in the response's failMpUrl; nothing is built when failMps is empty.
	 */
	private void writeFailureReport(List<List<String>> content, UploadResponse response, Map<Integer, String> failMps) {
		if (Collections3.isEmpty(failMps)) {
			return;
		}

		List<String> titles = Lists.newArrayList("商品编码", "单次赠送数量", "店铺单渠道限购");
		HSSFWorkbook wb = createImportWorkbook(titles);

		HSSFSheet sheet = wb.getSheetAt(0);

		// count is the index of the input row being examined and matches the failMps keys set
		// during import; countError is the sheet row for the next failure, starting at 1 under the
		// header.
		int count = 0, countError = 0;
		HSSFRow titleRow  = sheet.getRow(0);
		// The title row already has one cell per input column, so the reason header goes in the
		// next column. Each error row's message goes in that same column.
		int cellCount = titleRow.getPhysicalNumberOfCells();
		HSSFCell cell = titleRow.createCell(cellCount);
		cell.setCellValue(I18nUtils.getI18n("导入失败原因"));

		// Example: with failures at input rows 0 and 3, the sheet gets them as rows 1 and 2, each
		// with its reason in column 3 after the three input columns.
		for (List<String> cols : content) {
			try {
				String errMessage;
				if (StringUtils.isNotBlank(errMessage = failMps.get(count))) {
					HSSFRow errorRow;
					HSSFCell rowCell;
					countError++;
					errorRow = sheet.createRow(countError);
					for (int i = 0; i < cols.size(); i++) {
						rowCell = errorRow.createCell(i);
						rowCell.setCellValue(cols.get(i));
					}
					HSSFCell lastCell = errorRow.createCell(cellCount);
					lastCell.setCellValue(errMessage);
				}
			} catch (Exception e) {
				OdyExceptionFactory.log(e);
				continue;
			}
			count++;
		}

		ByteArrayInputStream is = null;
		ByteArrayOutputStream os = null;
		// The workbook is written to memory and uploaded as example.xls; an exception or an
		// unsuccessful upload leaves failMpUrl unset and is logged without failing the import.
		try {
			UploadConfig uploadConfig = new UploadConfig();
			uploadConfig.setKsyunUploadConfig(ksyunUploadConfig);
			os = new ByteArrayOutputStream();
			wb.write(os);
			byte[] contents = os.toByteArray();
			is = new ByteArrayInputStream((contents));

			//上传文件到 ks3
			UploadReturnDTO dto = GlobalUploadUtils.uploadFile(is, "example.xls", uploadConfig);
			if (dto != null && dto.isSuccess()) {
				response.setFailMpUrl(dto.getUrl());
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("赠品导入异常:", e);
		} finally {
			// Each resource is closed in its own try, so a failure closing one still lets the
			// others close.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					OdyExceptionFactory.log(e);
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					OdyExceptionFactory.log(e);
				}
			}
			if (wb != null) {
				try {
					wb.close();
				} catch (IOException e) {
					OdyExceptionFactory.log(e);
				}
			}
		}
	}
}

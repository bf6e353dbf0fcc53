package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.exception.MktManageException;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.promotion.ActivityScheduleMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionExtDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.mkt.business.read.manage.MktThemeConfigReadManage;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPO;
import com.calvatro.basics.mkt.model.po.MktThemeConfigPOExample;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPO;
import com.calvatro.basics.promotion.model.po.ActivityScheduleMpPOExample;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionRulePO;
import com.calvatro.basics.promotion.model.po.PromotionRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.UserContainer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

    @Resource(name = "promotionDAO")
	private PromotionDAO promotionDAO;
	
	@Resource(name = "promotionScopeRecordDAO")
	private PromotionScopeRecordDAO promotionScopeRecordDAO;

	@Resource(name = "promotionGiftItemDAO")
    private PromotionGiftItemDAO promotionGiftItemDAO;
    
    @Resource(name = "promotionSingleRuleDAO")
    private PromotionSingleRuleDAO promotionSingleRuleDAO;

	@Resource(name = "promotionLimitRuleDAO")
	private PromotionLimitRuleDAO promotionLimitRuleDAO;

    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;
    
    @Resource(name = "activityScheduleMpDAO")
    private ActivityScheduleMpDAO activityScheduleMpDAO;

    @Resource
    private OmqRemoteService omqRemoteService;

	@Resource(name = "mktThemeConfigReadManage")
	private MktThemeConfigReadManage mktThemeConfigReadManage;
	
	@Resource(name = "mktThemeConfigWriteManage")
	private MktThemeConfigWriteManage mktThemeConfigWriteManage;

    @Resource(name = "promotionMerchantDAO")
	private PromotionMerchantDAO promotionMerchantDAO;

	@Resource
	private PromotionExtDAO promotionExtDAO;
	
	@Resource
	private PromotionRuleDAO promotionRuleDAO;

	@Autowired
	private MerchantProductRemoteService merchantProductRemoteService;

	@Override
	public boolean clonePromotion(Long id) {
		Long companyId = SystemContext.getCompanyId();
		PromotionPO promotion = null;
		if ((promotion = promotionDAO.selectByPrimaryKey(id)) == null) {
			LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + id);
			throw OdyExceptionFactory.businessException("050387");
		}
		
		PromotionMerchantPOExample mes = new PromotionMerchantPOExample();
        mes.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId);
		List<PromotionMerchantPO> pmls = null;
		pmls = promotionMerchantDAO.selectByExample(mes);
		PromotionRulePOExample prExample = new PromotionRulePOExample();
		prExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
				.andCompanyIdEqualTo(companyId);
		List<PromotionRulePO> prls = null;
		prls = promotionRuleDAO.selectByExample(prExample);

		PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
		promotionScopeRecordExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
					.andCompanyIdEqualTo(companyId);
		List<PromotionScopeRecordPO> psrls = null;
		psrls = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);
		
		PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
		promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId).andChannelCodeEqualTo("-1");
		List<PromotionGiftItemPO> pgtls = null;
		pgtls = promotionGiftItemDAO.selectByExample(promotionGiftItemExample);
		
		PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
		promLimitRuleExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0)
					.andCompanyIdEqualTo(companyId);
		List<PromotionLimitRulePO> plrls = null;
		// Limit rules are not read for promType 17, so plrls stays null and no limits are copied.
		if(!Integer.valueOf(17).equals(promotion.getPromType())) {
			plrls = promotionLimitRuleDAO.selectByExample(promLimitRuleExample);
		}
		PromotionSingleRulePOExample promotionSingleRuleExample = new PromotionSingleRulePOExample();
		promotionSingleRuleExample.createCriteria().andPromotionIdEqualTo(id)
					.andCompanyIdEqualTo(companyId);
		List<PromotionSingleRulePO> psrList = null;
		psrList = promotionSingleRuleDAO.selectByExample(promotionSingleRuleExample);
		
		MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
		// Theme configs are found by refType 2 and refTheme equal to the promotion id, so the
		// copies are repointed through refTheme.
		mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2).andRefThemeEqualTo(id)
		.andCompanyIdEqualTo(companyId);
		List<MktThemeConfigPO> mtcList = null;
		mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);
		
		
		Long newPromotionId = null;
		
		String copyPromTitle = promotion.getPromTitle() + " - " + I18nUtils.getI18n("复制");
		promotion.setPromTitle(copyPromTitle);
		// Clearing the id makes the insert below create a new row. The PO object is reused and now
		// stands for the copy.
		promotion.setId(null);
		promotion.setCreateTime(new Date());
		// The copy starts at status 0 whatever the source's status was.
		promotion.setStatus(0);
		// 设置为复制的活动为打开状态
		promotion.setIsAvailable(1);
		promotion.setCreateUsername(UserContainer.getUserInfo().getUsername());
		promotion.setCreateUserid(UserContainer.getUserInfo().getUserId());
		Integer priority = null;
		Integer maxPriority = promotionExtDAO.selectMaxPriority();
		// The clone needs a free priority. -1 from findAvailablePriority aborts before anything is
		// inserted.
		if ((priority = findAvailablePriority(maxPriority)).intValue() == -1) {
			throw OdyExceptionFactory.businessException("050404");
		}
		promotion.setPriority(priority);
		promotion.setRemark(null);
		promotionDAO.insert(promotion);
		// The id is read back from the PO after insert, so every child row below depends on the
		// insert filling it in.
		newPromotionId= promotion.getId();
		// 插入促销商家
		try{
			if (Collections3.isNotEmpty(pmls)) {
				for (PromotionMerchantPO po : pmls) {
					// The fetched POs are changed in place and inserted again. Clearing the id
					// makes each insert a new row.
					PromotionMerchantPO pm = po;
					pm.setId(null);
					pm.setPromotionId(newPromotionId);
					pm.setCreateTime(new Date());
					pm.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pm.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionMerchantDAO.insert(pm);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销商家出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050405");
		}
		// Maps each source rule id to the id the insert gives its copy. Rules are inserted before
		// scopes, gifts and limits so those rows can be repointed to the new rules.
		Map<Long,Long> promotionRuleIdMap = new HashMap<Long,Long>();
		// 插入代理商升级
		try{
			if (Collections3.isNotEmpty(prls)) {
				for (PromotionRulePO po : prls) {
					PromotionRulePO pr = po;
					Long promotionRuleId = pr.getId();
					pr.setId(null);
					pr.setPromotionId(newPromotionId);
					pr.setCreateTime(new Date());
					promotionRuleDAO.insert(pr);
					promotionRuleIdMap.put(promotionRuleId, pr.getId());
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销代理商升级出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050406");
		}
		// 插入选品
		try{
			if (Collections3.isNotEmpty(psrls)) {
				for (PromotionScopeRecordPO psr : psrls) {
					// 自营可见不复制
					if(Integer.valueOf(4).equals(promotion.getScopeType()) && 
				           Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(1).equals(psr.getScopeType())) {	
							continue;
						}
					psr.setId(null);
					psr.setPromotionId(newPromotionId);
					// A scope whose rule id is not in the map gets a null rule id here, while
					// gifts and limits keep their old rule id when no mapping exists.
					psr.setPromotionRuleId(promotionRuleIdMap.get(psr.getPromotionRuleId()));
					psr.setCreateTime(new Date());
					psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    psr.setIsAvailable(1);
                    psr.setIsUplimit(1);
                    // Only isMutex 4 is kept. Every other value, null included, becomes 0.
                    psr.setIsMutex(!Integer.valueOf(4).equals(psr.getIsMutex())?0:psr.getIsMutex().intValue());
					// A null sort index is stored as 0.
					if(psr.getSortIndex()==null) {
						psr.setSortIndex(0);
					}
					promotionScopeRecordDAO.insert(psr);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销选品出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050407");
		}
		//插入赠品
		try{
			if (Collections3.isNotEmpty(pgtls)) {
				for (PromotionGiftItemPO po : pgtls) {
					PromotionGiftItemPO pgt = po;
					Long promotionRuleId = pgt.getPromotionRuleId();
					Long newPromotionRuleId = null;
					if (promotionRuleId != null) {						
						if ((newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId)) != null) {
							pgt.setPromotionRuleId(newPromotionRuleId);
						}
					}
					pgt.setId(null);
					pgt.setPromotionId(newPromotionId);
					pgt.setCreateTime(new Date());
					pgt.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pgt.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionGiftItemDAO.insert(pgt);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销赠品出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050408");
		}

		//插入限制信息
		try{
			if (Collections3.isNotEmpty(plrls)) {
				for (PromotionLimitRulePO plr : plrls) {
					// 代理商限制不复制
					if(Integer.valueOf(4).equals(promotion.getScopeType()) && 
			           Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(3).equals(plr.getLimitType())) {	
						continue;
					}
					Long promotionRuleId = plr.getPromotionRuleId();
					Long newPromotionRuleId = null;
					if (promotionRuleId != null) {
						if ((newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId)) != null) {
							plr.setPromotionRuleId(newPromotionRuleId);
						}
					}
					// For limit type 1 the limitRef points at the promotion itself, so it is
					// repointed to the copy.
					if(Integer.valueOf(1).equals(plr.getLimitType())) {
						plr.setLimitRef(newPromotionId);
					}
					plr.setId(null);
					plr.setPromotionId(newPromotionId);
					plr.setCreateTime(new Date());
					plr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    plr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionLimitRuleDAO.insert(plr);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销限制出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050409");
		}
		
		try{
			if (Collections3.isNotEmpty(psrList)) {
				for (PromotionSingleRulePO po : psrList) {
					PromotionSingleRulePO psr = po;
					psr.setId(null);
					psr.setPromotionId(newPromotionId);
					psr.setCreateTime(new Date());
					psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionSingleRuleDAO.insert(psr);
				}
			}
		}catch(Exception e){
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("插入促销代理商规则出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050410");
		}
		
		try{
			// All configs are repointed first and then written in one batch call.
			if(Collections3.isNotEmpty(mtcList)) {
				for(MktThemeConfigPO po : mtcList) {
					MktThemeConfigPO mkc = po;
					mkc.setId(null);
					mkc.setRefTheme(newPromotionId);
					mkc.setCreateTime(new Date());
					mkc.setCreateUserid(UserContainer.getUserInfo().getUserId());
					mkc.setCreateUsername(UserContainer.getUserInfo().getUsername());
				}
				mktThemeConfigWriteManage.addMktThemeConfigBatch(mtcList);
			}
		} catch (MktManageException e) {
			LogUtils.getLogger(getClass()).error("插入促销促销用户对象和平台限制出错,promotionId=" + id,e);
			throw OdyExceptionFactory.businessException(e,"050411");
		}
		
		// 插入操作日志
		omqRemoteService.sendActivityLog(promotion.getPromType(),promotion.getPromTitle(),newPromotionId, OpLogConstant.OperationType.CLONE.getDesc());
		return true;
	}
	
	// 获取可用的优先级
	private Integer findAvailablePriority(Integer maxPriority) {
		if (maxPriority == null) {
			return 1;
		}
		// With a max of 300 this returns 301, the first slot of the next block of 100.
		if (maxPriority % 100 == 0) {
			return maxPriority + 1;
		} else {
			// Searches the block of 100 that holds maxPriority. With a max of 257 the block is 200
			// to 300, and the first value from 201 to 300 missing from priList is returned.
			int per = maxPriority / 100;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("minPriority", per * 100);
			map.put("maxPriority", (per + 1) * 100);
			List<Integer> priList = promotionExtDAO.selectMinPriorityByMap(map);
			if (Collections3.isEmpty(priList)) {
				return per * 100 + 1;
			} else {
				for (int i = per * 100 + 1; i <= (per + 1) * 100; i++) {
					if (!priList.contains(i)) {
						return i;
					}
				}
				// The result of this call is discarded, so a fully used block falls through to -1.
				findAvailablePriority((per + 1) * 100  + 1);
			}
		}
		// -1 tells clonePromotion that no free priority was found, and it then raises a business
		// error.
		return -1;
	}

	/**
	 * Uses only the first entry of pmMap as promotion id and merchant ids. Returns FALSE for an
	 * empty map, otherwise TRUE after the deletes.
	 */
	private Boolean deleteMerchantScopes(Map<Long, List<Long>> pmMap) {
        if (Collections3.isEmpty(pmMap)) {
            return Boolean.FALSE;
        }
        Long companyId = SystemContext.getCompanyId();

        List<Long> merchantIds = null;
		Long promotionId = null;
        for (java.util.Map.Entry<Long, List<Long>> m : pmMap.entrySet()) {
            merchantIds = m.getValue();
            promotionId = m.getKey();
            break;
        }
        // The scopes are first removed through the extension DAO. After that, remaining undeleted
        // scope records and schedule rows for these merchants are flagged with isDeleted 1.
        this.deleteMerchantScope(merchantIds, promotionId, SystemContext.getCompanyId());

        PromotionScopeRecordPOExample limitExample = new PromotionScopeRecordPOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        // A selective update writes only the non-null fields, so isDeleted is the only column
        // changed.
        PromotionScopeRecordPO limitRecord = new PromotionScopeRecordPO();
        limitRecord.setIsDeleted(1);
        promotionScopeRecordDAO.updateByExampleSelective(limitRecord, limitExample);
        
        //删除商家对应的时间段
        ActivityScheduleMpPOExample asMpExample = new ActivityScheduleMpPOExample();
        asMpExample.createCriteria().andRefThemeIdEqualTo(promotionId).andMerchantIdIn(merchantIds)
        .andIsDeletedEqualTo(0)
        .andCompanyIdEqualTo(companyId);
        ActivityScheduleMpPO asMpRecord = new ActivityScheduleMpPO();
        asMpRecord.setIsDeleted(1);
        activityScheduleMpDAO.updateByExampleSelective(asMpRecord, asMpExample);

        return Boolean.TRUE;
    }
	
    /**
     * Passes the merchant list, promotion and company to the extension DAO as a parameter map
     * keyed by those names.
     */
    private void deleteMerchantScope(List<Long> merchantIds, Long promotionId, Long companyId){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("merchantIdList",merchantIds);
        map.put("promotionId",promotionId);
        map.put("companyId", companyId);
        promotionExtDAO.deleteScopeByMerchantANndProm(map);
	}

}

package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.exception.MktManageException;
import com.calvatro.back.mkt.selection.business.write.manage.MktThemeConfigWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {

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
    private PromotionRuleDAO promotionRuleDAOWrite;
	
	

    /**
     * Clones a promotion with its merchants, rules, scope records, gifts, limits, single rules and
     * theme links. Each loaded row object is changed in place and inserted again as a new row, so
     * its id is nulled first. The order matters: the promotion goes in first to get its new id,
     * and rules go in before scope, gift and limit rows so their rule ids can be remapped.
     */
    @Override
    public boolean copyPromotionWithTx(Long id) {

        Long companyId = SystemContext.getCompanyId();

        PromotionPO promotion = null;
        promotion = promotionDAO.selectByPrimaryKey(id);
        if (promotion == null) {
            LogUtils.getLogger(getClass()).error("查不到该促销活动,promotionId=" + id);
            throw OdyExceptionFactory.businessException("050387");
        }

        //取出商家
        PromotionMerchantPOExample mes = new PromotionMerchantPOExample();
        mes.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionMerchantPO> pmls = null;
        pmls = promotionMerchantDAO.selectByExample(mes);

        //取出规则
        PromotionRulePOExample prExample = new PromotionRulePOExample();
        prExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionRulePO> prls = null;
        prls = promotionRuleDAOWrite.selectByExample(prExample);

        //取出选品
        PromotionScopeRecordPOExample promotionScopeRecordExample = new PromotionScopeRecordPOExample();
        promotionScopeRecordExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionScopeRecordPO> psrls = null;
        psrls = promotionScopeRecordDAO.selectByExample(promotionScopeRecordExample);

        //取出赠品
        PromotionGiftItemPOExample promotionGiftItemExample = new PromotionGiftItemPOExample();
        // Only gift rows with channel code "-1" are read, so only those are copied.
        promotionGiftItemExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId).andChannelCodeEqualTo("-1");
        List<PromotionGiftItemPO> pgtls = null;
        pgtls = promotionGiftItemDAO.selectByExample(promotionGiftItemExample);

        //取出促销限制
        PromotionLimitRulePOExample promLimitRuleExample = new PromotionLimitRulePOExample();
        promLimitRuleExample.createCriteria().andPromotionIdEqualTo(id).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        List<PromotionLimitRulePO> plrls = null;
        // Promotions of promType 17 copy no limit rules. plrls stays null, and the isNotEmpty
        // check below then skips the limit block.
        if (!Integer.valueOf(17).equals(promotion.getPromType())) {
            plrls = promotionLimitRuleDAO.selectByExample(promLimitRuleExample);
        }

        //取出代理商规则
        PromotionSingleRulePOExample promotionSingleRuleExample = new PromotionSingleRulePOExample();
        // This query has no isDeleted filter, so single-rule rows are copied whatever their
        // deleted flag.
        promotionSingleRuleExample.createCriteria().andPromotionIdEqualTo(id).andCompanyIdEqualTo(companyId);
        List<PromotionSingleRulePO> psrList = null;
        psrList = promotionSingleRuleDAO.selectByExample(promotionSingleRuleExample);

        //取出主题关联
        MktThemeConfigPOExample mktThemeConfigExample = new MktThemeConfigPOExample();
        // Theme configs with refType 2 point at the promotion through refTheme, which is reset to
        // the new id below.
        mktThemeConfigExample.createCriteria().andRefTypeEqualTo(2)
                .andRefThemeEqualTo(id).andCompanyIdEqualTo(companyId);
        List<MktThemeConfigPO> mtcList = null;
        mtcList = mktThemeConfigReadManage.queryMktThemeConfigList1(mktThemeConfigExample);

        Long newPromotionId = null;
        //插入促销活动
        String copyPromTitle = promotion.getPromTitle() + " - " + I18nUtils.getI18n("\u590d\u5236");
        // From here on the loaded object holds the copy's values. Later reads of promType,
        // scopeType and merchantType still give the source's values because they are never reset.
        promotion.setPromTitle(copyPromTitle);
        promotion.setId(null);
        promotion.setCreateTime(new Date());
        promotion.setStatus(0);
        promotion.setIsAvailable(1);
        promotion.setCreateUsername(UserContainer.getUserInfo().getUsername());
        promotion.setCreateUserid(UserContainer.getUserInfo().getUserId());

        Integer maxPriority = promotionExtDAO.selectMaxPriority();
        // A result of -1 means no free priority was found in the hundred-block checked.
        Integer priority = calculatePriority(maxPriority);
        if (priority == -1) {
            throw OdyExceptionFactory.businessException("050404");
        }
        promotion.setPriority(priority);

        promotion.setRemark(null);

        promotionDAO.insert(promotion);
        // Every child row below points at this id, so it must be read after the insert.
        newPromotionId = promotion.getId();


        //插入促销商家
        try {
            if (Collections3.isNotEmpty(pmls)) {
                for (PromotionMerchantPO pm : pmls) {
                    pm.setId(null);
                    pm.setPromotionId(newPromotionId);
                    pm.setCreateTime(new Date());
                    pm.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pm.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionMerchantDAO.insert(pm);
                }
            }
        } catch (Exception e) {
            // Each copy step wraps its failure in its own error code, so the caller can tell which
            // step failed.
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销商家出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050405");
        }

        // Maps each source rule id to the id of its copy. It is filled here, before the scope,
        // gift and limit loops read it.
        Map<Long, Long> promotionRuleIdMap = new HashMap<Long, Long>();
        //插入促销代理商升级
        try {
            if (Collections3.isNotEmpty(prls)) {
                for (PromotionRulePO pr : prls) {
                    Long promotionRuleId = pr.getId();
                    pr.setId(null);
                    pr.setPromotionId(newPromotionId);
                    pr.setCreateTime(new Date());
                    promotionRuleDAOWrite.insert(pr);
                    promotionRuleIdMap.put(promotionRuleId, pr.getId());
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销代理商升级出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050406");
        }

        //插入 促销选品
        try {
            if (Collections3.isNotEmpty(psrls)) {
                for (PromotionScopeRecordPO psr : psrls) {

                    //排除部分选品到单品 这时候的促销选品数据不用复制
                    if ((promotion.getPromType() == 9 && promotion.getSelectionRange() == 3 && psr.getIsMutex() != 0)
                            || (Integer.valueOf(4).equals(promotion.getScopeType()) && Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(1).equals(psr.getScopeType()))) {
                        continue;
                    }

                    psr.setId(null);
                    psr.setPromotionId(newPromotionId);
                    // If the source rule id is null or has no copy, the map gives null and the
                    // copied scope record has no rule id. Gifts and limits instead keep their old
                    // rule id.
                    psr.setPromotionRuleId(promotionRuleIdMap.get(psr.getPromotionRuleId()));
                    psr.setCreateTime(new Date());
                    psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    psr.setIsAvailable(1);
                    psr.setIsUplimit(1);
                    //设置排他范围
                    psr.setIsMutex(!Integer.valueOf(4).equals(psr.getIsMutex()) ? 0 : psr.getIsMutex());

                    // A null sort index is stored as 0.
                    if (psr.getSortIndex() == null) {
                        psr.setSortIndex(0);
                    }
                    promotionScopeRecordDAO.insert(psr);

                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销选品出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050407");
        }

        //插入赠品
        try {
            if (Collections3.isNotEmpty(pgtls)) {
                for (PromotionGiftItemPO pgt : pgtls) {
                    Long promotionRuleId = pgt.getPromotionRuleId();
                    if (promotionRuleId != null) {
                        Long newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId);
                        if (newPromotionRuleId != null) {
                            pgt.setPromotionRuleId(newPromotionRuleId);
                        }
                    }
                    pgt.setId(null);//避免主键重复插入错误
                    pgt.setPromotionId(newPromotionId);
                    pgt.setCreateTime(new Date());
                    pgt.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    pgt.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionGiftItemDAO.insert(pgt);
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销赠品出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050408");
        }

        //插入促销限制
        try {
            if (Collections3.isNotEmpty(plrls)) {
                for (PromotionLimitRulePO plr : plrls) {
                    //排除部分商家到商品 不复制这种促销活动的限制规则
                    if (Integer.valueOf(4).equals(promotion.getScopeType()) && Integer.valueOf(3).equals(promotion.getMerchantType()) && Integer.valueOf(3).equals(plr.getLimitType())) {
                        continue;
                    }

                    Long promotionRuleId = plr.getPromotionRuleId();
                    if (promotionRuleId != null) {
                        Long newPromotionRuleId = promotionRuleIdMap.get(promotionRuleId);
                        if (newPromotionRuleId != null) {
                            plr.setPromotionRuleId(newPromotionRuleId);
                        }
                    }
                    // Limits of type 1 refer to the promotion itself in limitRef, so they must
                    // point at the new id or they would still limit the source.
                    if (Integer.valueOf(1).equals(plr.getLimitType())) {
                        //指定商品使用该促销的限制 必须换成新的promId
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
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销限制出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050409");
        }

        //插入代理商规则
        try {
            if (Collections3.isNotEmpty(psrList)) {
                for (PromotionSingleRulePO psr : psrList) {
                    psr.setId(null);
                    psr.setPromotionId(newPromotionId);
                    psr.setCreateTime(new Date());
                    psr.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    psr.setCreateUsername(UserContainer.getUserInfo().getUsername());
                    promotionSingleRuleDAO.insert(psr);
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("插入促销代理商规则出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050410");
        }

        //插入促销用户对象和平台限制
        try {
            if (Collections3.isNotEmpty(mtcList)) {

                for (MktThemeConfigPO mkc : mtcList) {
                    mkc.setId(null);
                    mkc.setRefTheme(newPromotionId);
                    mkc.setCreateTime(new Date());
                    mkc.setCreateUserid(UserContainer.getUserInfo().getUserId());
                    mkc.setCreateUsername(UserContainer.getUserInfo().getUsername());
                }
                // All theme configs are inserted in one batch after every row is relabelled. Only
                // MktManageException is wrapped here; other exceptions pass up unchanged.
                mktThemeConfigWriteManage.addMktThemeConfigBatch(mtcList);
            }

        } catch (MktManageException e) {
            LogUtils.getLogger(getClass()).error("插入促销促销用户对象和平台限制出错,promotionId=" + id, e);
            throw OdyExceptionFactory.businessException(e, "050411");
        }

        // The clone log is sent only after every insert has succeeded. It carries the new title
        // and the new id.
        omqRemoteService.sendActivityLog(promotion.getPromType(), promotion.getPromTitle(), newPromotionId, OpLogConstant.OperationType.CLONE.getDesc());
        return true;

    }
    
    /**
     * Picks the first free priority in the hundred-block that holds maxPriority. Examples: null
     * gives 1, 200 gives 201, and 250 with 201 and 202 taken gives 203. It returns -1 when every
     * value from 201 to 300 is taken.
     */
    private Integer calculatePriority(Integer maxPriority) {
        if (maxPriority == null) {
            return 1;
        }

        // A multiple of 100 starts a fresh block, so the next value is used without a query.
        if (maxPriority % 100 == 0) {
            return maxPriority + 1;
        } else {
            int per = maxPriority / 100;
            //取出maxPriority所在百段内已确定的优先级
            Map<String, Object> map = new HashMap<String, Object>();
            // The range bounds for maxPriority 250 are 200 and 300.
            map.put("minPriority", per * 100);
            map.put("maxPriority", ((per + 1) * 100));
            List<Integer> priList = promotionExtDAO.selectMinPriorityByMap(map);
            if (Collections3.isEmpty(priList)) {
                //如果数据库没查到  说明该段全是不确定优先级 那么返回该段的第一个优先级
                return per * 100 + 1;
            }
            // int i is boxed for contains, so it matches the Integer values in priList.
            for (int i = per * 100 + 1; i <= (per + 1) * 100; i++) {
                if (!priList.contains(i)) {
                    return i;
                }
            }
            //如果到了这一步说明该百段的优先级全是确定的 那么递归到下一个百段找优先级

            calculatePriority((per + 1) * 100 + 1);
            //返回-1表示未找到可用优先级
            return -1;
        }
    }
    
    /**
     * Soft-deletes the merchants of one promotion, plus the scope records and schedule rows tied
     * to those merchants. Only the first map entry is used: its key is the promotion id and its
     * value is the merchant ids. An empty map returns FALSE and changes nothing.
     */
    private Boolean deleteMerchantListWithTx(Map<Long, List<Long>> pmMap) {
        //pmMap为空 返回false
        if (Collections3.isEmpty(pmMap)) {
            return Boolean.FALSE;
        }
        Long companyId = SystemContext.getCompanyId();
        List<Long> merchantIds = null;
        Long promotionId = null;
        //只取第一个条目
        Iterator iterator = pmMap.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<Long, List<Long>> m = (Map.Entry) iterator.next();
            merchantIds = m.getValue();
            promotionId = m.getKey();
        }

        //删除商家
        deletePromotionMerchantBatch(merchantIds, promotionId, SystemContext.getCompanyId());
        //删除商家对应的选品记录
        PromotionScopeRecordPOExample limitExample = new PromotionScopeRecordPOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId).andMerchantIdIn(merchantIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        PromotionScopeRecordPO limitRecord = new PromotionScopeRecordPO();
        limitRecord.setIsDeleted(1);
        // Scope records are marked isDeleted = 1 instead of being removed, and only rows not
        // already deleted are matched.
        promotionScopeRecordDAO.updateByExampleSelective(limitRecord, limitExample);

        //删除与商家有关联的排期
        ActivityScheduleMpPOExample asMpExample = new ActivityScheduleMpPOExample();
        asMpExample.createCriteria().andRefThemeIdEqualTo(promotionId).andMerchantIdIn(merchantIds).andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);
        ActivityScheduleMpPO asMpRecord = new ActivityScheduleMpPO();
        asMpRecord.setIsDeleted(1);
        // Schedule rows match the promotion through refThemeId and are soft-deleted the same way.
        activityScheduleMpDAO.updateByExampleSelective(asMpRecord, asMpExample);

        return Boolean.TRUE;
    }
    
    /**
     * The map keys are the parameter names the DAO statement reads, so renaming a key breaks the
     * delete.
     */
    private void deletePromotionMerchantBatch(List<Long> merchantIds, Long promotionId, Long companyId) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("merchantIdList", merchantIds);
        map.put("promotionId", promotionId);
        map.put("companyId", companyId);
        promotionExtDAO.deleteScopeByMerchantANndProm(map);
    }

}

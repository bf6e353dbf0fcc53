package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePO;
import com.calvatro.basics.promotion.model.po.PromotionLimitRulePOExample;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePO;
import com.calvatro.basics.promotion.model.po.PromotionSingleRulePOExample;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteImpl implements PromotionActivityWriteManage {

    @Resource(name="promotionChannelWriteManage")
    private PromotionChannelWriteManage channelWriteManage;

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

    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;

    @Resource(name = "promotionMutexDAO")
    private PromotionMutexDAO promotionMutexDAO;

    @Resource
    private CutPriceMpDAO cutPriceMpDAO;

    @Autowired
    private PromotionActivityRemoteService promotionActivityRemoteService;

    @Override
    @Plugable
    public boolean saveSelection4Commodity(List<SelectionProductRequestVO> selectionProductList, boolean checkExistMps, boolean needInsertGifts) {
        List<SelectionProductRequestVO> newList=null;
        if(checkExistMps) {
            newList = getNoExistList(selectionProductList);
        }else{
            newList=selectionProductList;
        }
        if (Collections3.isEmpty(newList)) return false;
        // The promotion is taken from the first item, and loading it fails with a business
        // exception if it does not exist.
        Long promotionId=newList.get(0).getActivityId();
        PromotionPO promotion=loadPromotion(promotionId);
        List<PromotionScopeRecordPO> result = promotionActivityRemoteService.buildPromotionScopeRecordPo(newList, Collections3.extractToList(newList,"id"));
        List<Long> mpIds=Collections3.extractToList(result,"mpId");
        PromotionScopeRecordPOExample psrExample=new PromotionScopeRecordPOExample();
        psrExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds);
        List<PromotionScopeRecordPO> pcrs = null;

        pcrs=promotionScopeRecordDAO.selectByExample(psrExample);
        // 过滤掉已存在的选品记录
        List<PromotionScopeRecordPO> insertScopeRecords=PromotionActivityRemoteService.repeatabilityCheck(result,pcrs,promotion);
        List<PromotionSingleRulePO> promotionSingleRulePOs = promotionActivityRemoteService.buildPromotionSingleRulePo(newList);
        // The transactional save is skipped when there are no new scope records, so the single
        // rules built above are not saved in that case either.
        if(Collections3.isNotEmpty(insertScopeRecords)) {
            channelWriteManage.saveSelectionProductWithTx(promotion,newList,insertScopeRecords, promotionSingleRulePOs, needInsertGifts);
        }
        return true;
    }

    /**
     * This throws instead of returning null, so callers can use the result directly.
     */
    private PromotionPO loadPromotion(Long promotionId)
    {
        PromotionPO promotion=null;
        if((promotion= promotionDAO.selectByPrimaryKey(promotionId))==null)
        {
            throw OdyExceptionFactory.businessException("050325");
        }
        return promotion;
    }

    @Override
    @Plugable
    public boolean saveSelection4Product(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList;
        if (Collections3.isEmpty(newList=getNoExistList(selectionProductList))) {
            return false;
        }
        return true;
    }

    @Override
    public List<SelectionProductRequestVO> getNoExistList(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList=new ArrayList<>();
        if (Collections3.isNotEmpty(selectionProductList)) {
            List<Long> mpIds = Collections3.extractToList(selectionProductList, "id");
            Long promotionId = selectionProductList.get(0).getActivityId();
            Integer promotionType=selectionProductList.get(0).getPromotionType();
            List<Long> existMpIds = Lists.newArrayList();
            // Type 3001 checks for duplicates against the cut-price product table for this theme,
            // ignoring deleted rows. Every non-deleted product of the theme counts as existing,
            // not only the ones in this request.
            if(promotionType!=null&&promotionType.intValue()==3001){
                // 商品不重复校验
                CutPriceMpPOExample cutPriceMpPOExample = new CutPriceMpPOExample();
                CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPOExample.createCriteria();
                cutPriceMpCriteria.andIsDeletedEqualTo(0);
                cutPriceMpCriteria.andRefThemeIdEqualTo(promotionId);
                List<CutPriceMpPO> cutPriceMpPOs = cutPriceMpDAO.selectByExample(cutPriceMpPOExample);
                if (Collections3.isNotEmpty(cutPriceMpPOs)){
                    existMpIds= Collections3.extractToList(cutPriceMpPOs,"mpId");
                }
            }else{
                InputDTO<List<Long>> mpIdsInput = InputDTOBuilder.build(mpIds);
                // The mpId lookup is split into batches of 500 so that a large selection does not
                // build one oversized IN clause. The batch results are merged into one list.
                List<PromotionScopeRecordPO> pos = ParamInBatchUtils.commonParamInBatch("data", 500, mpIdsInput, new PageCallBack() {
                    @Override
                    public List<PromotionScopeRecordPO> doRequest(InputDTO input) {
                        List<Long> mpIds = (List<Long>) input.getData();
                        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
                        example.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds);
                        return promotionScopeRecordDAO.selectByExample(example);
                    }
                });
                if (Collections3.isNotEmpty(pos)) {
                    existMpIds = Collections3.extractToList(pos, "mpId");
                }
            }
            if (Collections3.isNotEmpty(existMpIds)) {

                for (SelectionProductRequestVO vo : selectionProductList) {
                    if(!existMpIds.contains(vo.getId())){
                        newList.add(vo);
                    }
                }
            }else{
                // When nothing exists yet, the caller's own list is returned rather than a copy.
                newList=selectionProductList;
            }
        }else{
            newList=selectionProductList;
        }
        return newList;
    }
    
    @Override
    @Plugable
    public boolean deleteSelectionWithTx(SelectionProductRequestVO selectionProductRequestVO) {
        List<Long> scopeIds;
        if (Collections3.isEmpty(scopeIds = selectionProductRequestVO.getIds())) {
            LogUtils.getLogger(getClass()).error("删除选品为空");
            throw OdyExceptionFactory.businessException("050326");
        }
        Long companyId = SystemContext.getCompanyId();
        PromotionScopeRecordPOExample psrExample = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria psrCriteria = psrExample.createCriteria();
        psrCriteria.andIdIn(scopeIds);
        List<PromotionScopeRecordPO> promotionScopeRecordList = null;
        Map<Long, PromotionScopeRecordPO> scopeIdMap = null;
        PromotionPO promotion = null;
        Long promotionId = null;
        List<Long> childScopeIds = Lists.newArrayList();
        List<Long> mpIds = null;
        if (Collections3.isEmpty(promotionScopeRecordList = promotionScopeRecordDAO.selectByExample(psrExample))) {
            LogUtils.getLogger(getClass()).error("查询选品表为空");
            throw OdyExceptionFactory.businessException("050327");
        }
        mpIds = Collections3.extractToList(promotionScopeRecordList, "mpId");
        List<Long> allMpIds =new  ArrayList<>(mpIds);
        scopeIdMap = Collections3.extractToMap(promotionScopeRecordList, "id");
        // The promotion comes from the first record found, so all ids are assumed to belong to one
        // promotion.
        promotionId = promotionScopeRecordList.get(0).getPromotionId();
        if ((promotion = promotionDAO.selectByPrimaryKey(promotionId)) == null) {
            LogUtils.getLogger(getClass()).error("查询促销活动为空");
            throw OdyExceptionFactory.businessException("050328");
        }
        // 查询系列子品记录
        PromotionScopeRecordPOExample psrExampleChild = new PromotionScopeRecordPOExample();
        // Series child rows are found through their parent mpId. Their ids and mpIds are added so
        // that children are removed together with their parent.
        psrExampleChild.createCriteria().andPromotionIdEqualTo(promotionId).andSeriesParentIdIn(mpIds);
        List<PromotionScopeRecordPO> childs;
        if (Collections3.isNotEmpty(childs = promotionScopeRecordDAO.selectByExample(psrExampleChild))) {
            childScopeIds.addAll(Collections3.extractToList(childs, "id"));
        }
        if (Collections3.isNotEmpty(childs)) {
            allMpIds.addAll(Collections3.extractToList(childs, "mpId"));
        }

        // 判断能否删除
        for (Long scopeId : scopeIds) {
            PromotionScopeRecordPO record = scopeIdMap.get(scopeId);
            // The status check does not depend on the loop, but it is still evaluated once per
            // requested id.
            int promotionStatus = promotion.getStatus().intValue();
            // Deletion is allowed only while the promotion status is 0 or 3, or while it is 4 and
            // this record's isAvailable is not 1. Any other status rejects the whole batch before
            // anything is written. A scopeId with no matching record makes record null; that only
            // matters at status 4.
            if (promotionStatus != 0
                    && promotionStatus != 3
                    && (promotionStatus != 4
                    || (record.getIsAvailable() != null
                    && record.getIsAvailable().intValue() == 1))) {
                LogUtils.getLogger(getClass()).error("促销活动已提交审核，不能修改选品特价,recordId=" + scopeId + ",companyId=" + companyId);
                throw OdyExceptionFactory.businessException("050330");
            }
        }

        int isDelete = 1;
        // The soft-delete marker differs by selection range. Full-participation promotions mark
        // rows 2 instead of 1, so excluded products stay distinguishable from ordinary removals.
        if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange())) {
            //全部商品参与时标记为2
            isDelete = 2;
        }
        PromotionScopeRecordPO psrRecord = new PromotionScopeRecordPO();
        psrRecord.setIsDeleted(isDelete);
        PromotionScopeRecordPOExample psrArllExample = new PromotionScopeRecordPOExample();
        // This covers the requested products together with their series children. Only live rows
        // (isDeleted 0) of the current company are touched, so rows already marked 1 or 2 keep
        // their marker.
        psrArllExample.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0).andCompanyIdEqualTo(companyId);// 选品
        promotionScopeRecordDAO.updateByExampleSelective(psrRecord, psrArllExample);

        // 处理父品关联
        Map<String, Object> params = new HashMap<>();
        params.put("promotionId",promotionId);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("updateUserid", getCurrentUserId());
        // This runs after the scope rows are marked, so the parent-link step sees the post-delete
        // state. It receives no mpIds, so it works across the whole promotion.
        promotionScopeRecordDAO.queryDeleteMpParentIds(params);

        Map<String, Object> params2 = new HashMap<>();
        params2.put("companyId", SystemContext.getCompanyId());
        params2.put("updateUserid", getCurrentUserId());
        params2.put("promotionId", promotionId);
        params2.put("isDeleted", isDelete);
        params2.put("mpIds", mpIds);
        // The deleted marker is passed along, so parent-side changes use the same 1 or 2 value as
        // the scope rows. Only the directly requested mpIds are passed, not the children.
        promotionScopeRecordDAO.deleteMpParentIds(params2);

        // Gift rows are cleared only for content type 5. Gifts whose master product was removed,
        // including series children, are marked 1.
        if(promotion.getContentType().intValue()==5){
            //删除为当前赠品的数据
            PromotionGiftItemPOExample giftItemPOExample=new PromotionGiftItemPOExample();
            giftItemPOExample.createCriteria().andPromotionIdEqualTo(promotionId)
                    .andMasterRefIn(allMpIds)
                    .andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId);
            PromotionGiftItemPO giftItemPO = new PromotionGiftItemPO();
            giftItemPO.setIsDeleted(1);
            promotionGiftItemDAO.updateByExampleSelective(giftItemPO, giftItemPOExample);
        }
        //删除单品规则
        PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
        singleExample.createCriteria().andPromotionIdEqualTo(promotionId)
                .andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionSingleRulePO rule = new PromotionSingleRulePO();
        rule.setIsDeleted(1);
        promotionSingleRuleDAO.updateByExampleSelective(rule, singleExample);
        //删除限次规则
        PromotionLimitRulePOExample limitExample=new PromotionLimitRulePOExample();
        limitExample.createCriteria().andPromotionIdEqualTo(promotionId)
                .andLimitRefIn(allMpIds)
                .andLimitTypeEqualTo(3)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionLimitRulePO limitPO =new PromotionLimitRulePO();
        limitPO.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(limitPO,limitExample);
        //删除互斥的信息
        PromotionMutexPO mutexPO=new PromotionMutexPO();
        mutexPO.setIsDeleted(1);
        PromotionMutexPOExample mutexExample = new PromotionMutexPOExample();
        List<Long> scopeIdsAll = new ArrayList<>();
        scopeIdsAll.addAll(scopeIds);
        scopeIdsAll.addAll(childScopeIds);
        // This matches mutex rows by their own id against scope-record ids, both requested and
        // child, rather than by promotion or product.
        mutexExample.createCriteria().andIdIn(scopeIdsAll);
        promotionMutexDAO.updateByExampleSelective(mutexPO, mutexExample);
        return true;
    }


    
}

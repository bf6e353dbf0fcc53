package com.calvatro.back.promotion.business.write.manage.promotion.activity.impl;
import com.google.common.collect.Lists;
import com.calvatro.application.plugin.annotaion.Plugable;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.promotion.business.utils.ParamInBatchUtils;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionChannelWriteManage;
import com.calvatro.back.remote.common.OmqRemoteService;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.basics.common.model.constant.OpLogConstant;
import com.calvatro.basics.cut.model.po.CutPriceMpPO;
import com.calvatro.basics.cut.model.po.CutPriceMpPOExample;
import com.calvatro.basics.dao.cutprice.CutPriceMpDAO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionLimitRuleDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.dao.promotion.PromotionSingleRuleDAO;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionInputDTO;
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
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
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
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("promotionActivityWriteManage")
public class PromotionActivityWriteManageImpl implements PromotionActivityWriteManage {
    @Resource(name = "promotionChannelWriteManage")
    private PromotionChannelWriteManage promotionChannelWriteManage;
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
    @Resource(name = "promotionMutexDAO")
    private PromotionMutexDAO promotionMutexDAO;
    @Resource
    private OmqRemoteService omqRemoteService;
    @Resource
    private CutPriceMpDAO cutPriceMpDAO;

    @Autowired
    private PromotionActivityRemoteService promotionActivityRemoteService;

    @Plugable
    @Override
    public boolean updatePromotionActivity(PromotionActivityVO activityVO) {
        // The type is unboxed for this comparison, so a null promotion type throws
        // NullPointerException.
        if (activityVO.getPromotionType() == 9) {
            checkTime(activityVO);
        }

        checkSignFunction(activityVO.getActivityType());

        PromotionInputDTO promotionInputDTO = PromotionActivityWriteManageImpl.convertFromPromotionActivityVO(activityVO);

        validateUpdatePromotionInput(promotionInputDTO);

        boolean flag = updatePromotionWithTx(promotionInputDTO);

        // 编辑成功后状态改回草稿
        if (flag && 0 != activityVO.getActivityStatus() && activityVO.getPromotionType() != 26) {
            activityVO.setActivityStatus(0);
            this.updateActivityStatus(activityVO);
        }
        // 记录操作日志
        omqRemoteService.sendActivityLog(activityVO.getPromotionType(), activityVO.getPromTitle(), activityVO.getId(), OpLogConstant.OperationType.EDIT.getDesc());
        return flag;
    }

    @Plugable
    @Override
    public boolean updatePromotionActivityNew(PromotionActivityVO activityVO) {
        return updatePromotionActivity(activityVO);
    }


    @Plugable
    @Override
    public boolean verifyActivityNotPass(PromotionActivityVO activityVO) {
        // Status 3 is one of the states in which deleteSelectionWithTx still allows changes.
        activityVO.setActivityStatus(3);
        return this.updateActivityStatus(activityVO);
    }

    @Plugable
    @Override
    public boolean saveSelection4Commodity(List<SelectionProductRequestVO> selectionProductList, boolean checkExistMps, boolean needInsertGifts) {

        List<SelectionProductRequestVO> newList = null;

        if (checkExistMps) {
            newList = this.getNoExistList(selectionProductList);
        } else {
            newList = selectionProductList;
        }

        // Returns false only when nothing is left to add. It returns true even when every scope
        // record turns out to exist already.
        if (Collections3.isEmpty(newList))
            return false;

        // The first element's activity id is used for the whole list.
        Long promotionId = newList.get(0).getActivityId();

        //查询营销活动实体
        PromotionPO promotion = queryPromotionActivity(promotionId);

        List<PromotionScopeRecordPO> promotionScopeRecordPOs = promotionActivityRemoteService.buildPromotionScopeRecordPo(newList, Collections3.extractToList(newList, "id"));

        List<Long> mpIds = Collections3.extractToList(promotionScopeRecordPOs, "mpId");

        PromotionScopeRecordPOExample psrExample = new PromotionScopeRecordPOExample();
        psrExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andMpIdIn(mpIds)
                .andIsDeletedEqualTo(0);

        List<PromotionScopeRecordPO> pcrs = null;

        pcrs = promotionScopeRecordDAO.selectByExample(psrExample);

        // 与已有选品记录比对，得到需要新增的选品记录
        List<PromotionScopeRecordPO> insertScopeRecords = PromotionActivityRemoteService.repeatabilityCheck(promotionScopeRecordPOs, pcrs,promotion);
        List<PromotionSingleRulePO> promotionSingleRulePOs = promotionActivityRemoteService.buildPromotionSingleRulePo(newList);
        // Nothing is saved when every scope record is already present. The single rules built
        // above are discarded in that case.
        if (Collections3.isNotEmpty(insertScopeRecords))
            promotionChannelWriteManage.saveSelectionProductWithTx(promotion, newList, insertScopeRecords, promotionSingleRulePOs, needInsertGifts);

        return true;
    }

    /**
     * A missing promotion stops the operation with 050325 instead of returning null.
     */
    private PromotionPO queryPromotionActivity(Long promotionId) {
        PromotionPO promotion = null;
        promotion = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotion == null)
            throw OdyExceptionFactory.businessException("050325");
        return promotion;
    }

    @Plugable
    @Override
    public boolean saveSelection4Product(List<SelectionProductRequestVO> selectionProductList) {
        List<SelectionProductRequestVO> newList = this.getNoExistList(selectionProductList);
        if (Collections3.isEmpty(newList))
            return false;
        return true;
    }

    @Override
    public List<SelectionProductRequestVO> getNoExistList(List<SelectionProductRequestVO> selectionProductList) {
        // Null or empty input is returned unchanged. Otherwise products already selected are
        // dropped: ids [1,2,3] with [2] already present give [1,3]. The activity and its type are
        // read from the first element only, so all entries must belong to one activity.
        List<SelectionProductRequestVO> newList = new ArrayList<>();
        if (Collections3.isNotEmpty(selectionProductList)) {
            List<Long> mpIds = Collections3.extractToList(selectionProductList, "id");
            Long promotionId = selectionProductList.get(0).getActivityId();
            PromotionPO promotion = promotionDAO.selectByPrimaryKey(promotionId);
            Integer promotionType = selectionProductList.get(0).getPromotionType();
            List<Long> existMpIds = Lists.newArrayList();
            List<PromotionScopeRecordPO> promotionScopeRecordPOList = new ArrayList<>();
            // For type 3001, existing products come from the cut price table linked by refThemeId,
            // not from scope records. The mutex list stays empty for this type.
            if (promotionType != null && promotionType == 3001) {
                // 类型3001：从砍价商品表查询已存在的商品
                CutPriceMpPOExample cutPriceMpPOExample = new CutPriceMpPOExample();
                CutPriceMpPOExample.Criteria cutPriceMpCriteria = cutPriceMpPOExample.createCriteria();
                cutPriceMpCriteria.andIsDeletedEqualTo(0);
                cutPriceMpCriteria.andRefThemeIdEqualTo(promotionId);
                List<CutPriceMpPO> cutPriceMpPOs = cutPriceMpDAO.selectByExample(cutPriceMpPOExample);
                if (Collections3.isNotEmpty(cutPriceMpPOs)) {
                    existMpIds = Collections3.extractToList(cutPriceMpPOs, "mpId");
                }
            } else {
                InputDTO<List<Long>> mpIdsInput = InputDTOBuilder.build(mpIds);

                // Ids are queried in batches of 500 to keep the IN list bounded. For example, 1200
                // ids become three queries of 500, 500 and 200, and their results are merged.
                List<PromotionScopeRecordPO> pos = ParamInBatchUtils.commonParamInBatch("data", 500, mpIdsInput, new PageCallBack() {
                    @Override
                    public List<PromotionScopeRecordPO> doRequest(InputDTO inputDTO) {
                        List<Long> mpIds = (List<Long>) inputDTO.getData();
                        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
                        example.createCriteria().andPromotionIdEqualTo(promotionId).andMpIdIn(mpIds).andIsDeletedEqualTo(0);
                        return promotionScopeRecordDAO.selectByExample(example);
                    }
                });
                if (Collections3.isNotEmpty(pos)) {
                    existMpIds = Collections3.extractToList(pos, "mpId");
                    // Scope rows are kept for the mutex step only for promType 9 with selection
                    // range 3. For every other promotion the two mutex updates below never run.
                    if (promotion != null && promotion.getPromType() == 9 && promotion.getSelectionRange() == PromotionDict.selection_range_3) {
                        promotionScopeRecordPOList.addAll(pos);
                    }
                }
            }
            if (Collections3.isNotEmpty(existMpIds)) {
                promotionScopeRecordPOList = promotionScopeRecordPOList.stream().filter(x -> x.getIsMutex() != 0).collect(Collectors.toList());
                Map<Long, PromotionScopeRecordPO> mpIdList = new HashMap<>();
                List<Long> scopIds = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(promotionScopeRecordPOList)) {
                    // When an mpId appears twice the first row wins, so only one scope id per
                    // product is updated.
                    mpIdList = promotionScopeRecordPOList.stream().collect(Collectors.toMap(x -> x.getMpId(), Function.identity(), (k1, k2) -> k1));
                }
                for (SelectionProductRequestVO vo : selectionProductList) {
                    if (!existMpIds.contains(vo.getId())) {
                        newList.add(vo);
                    }
                    if (mpIdList != null && !mpIdList.isEmpty() && mpIdList.get(vo.getId()) != null) {
                        scopIds.add(mpIdList.get(vo.getId()).getId());
                    }
                }
                // This lookup has a side effect: already-selected products that carry a mutex flag
                // get their scope rows updated by id. Calling it with checkExistMps true can
                // therefore write to the database even when nothing new is returned.
                if (CollectionUtils.isNotEmpty(scopIds)) {
                    promotionScopeRecordDAO.updateScopeRecordByIdList(scopIds);
                    promotionScopeRecordDAO.updateScopeRecordMutexByScopIdList(scopIds);
                }
            } else {
                // No product is already selected, so the caller's own list is returned rather than
                // a copy.
                newList = selectionProductList;
            }
        } else {
            newList = selectionProductList;
        }
        return newList;
    }

    @Plugable
    @Override
    public boolean deleteSelectionWithTx(SelectionProductRequestVO selectionProductRequestVO) {

        // These are scope record ids, not product ids.
        List<Long> scopeIds = selectionProductRequestVO.getIds();

        if (Collections3.isEmpty(scopeIds)) {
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
        promotionScopeRecordList = promotionScopeRecordDAO.selectByExample(psrExample);

        if (Collections3.isEmpty(promotionScopeRecordList)) {
            LogUtils.getLogger(getClass()).error("查询选品表为空");
            throw OdyExceptionFactory.businessException("050327");
        }
        mpIds = Collections3.extractToList(promotionScopeRecordList, "mpId");
        List<Long> allMpIds = new ArrayList<>(mpIds);
        scopeIdMap = Collections3.extractToMap(promotionScopeRecordList, "id");
        // The promotion is taken from the first record found. Requested ids that match no row are
        // simply absent from the map.
        promotionId = promotionScopeRecordList.get(0).getPromotionId();

        promotion = promotionDAO.selectByPrimaryKey(promotionId);
        if (promotion == null) {
            LogUtils.getLogger(getClass()).error("查询促销活动为空");
            throw OdyExceptionFactory.businessException("050328");
        }
        // 查找系列商品
        PromotionScopeRecordPOExample psrExampleChild = new PromotionScopeRecordPOExample();
        psrExampleChild.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andSeriesParentIdIn(mpIds);
        // Children are linked by seriesParentId to the parent products. Their mpIds and scope ids
        // join every cascade below.
        List<PromotionScopeRecordPO> childs = promotionScopeRecordDAO.selectByExample(psrExampleChild);
        if (Collections3.isNotEmpty(childs)) {
            childScopeIds.addAll(Collections3.extractToList(childs, "id"));
        }
        if (Collections3.isNotEmpty(childs))
            allMpIds.addAll(Collections3.extractToList(childs, "mpId"));
        // 类型26的活动不校验活动状态
        if (26 != promotion.getPromType()) {
            for (Long promotionScopeRecordId : scopeIds) {
                PromotionScopeRecordPO promotionScopeRecord = scopeIdMap.get(promotionScopeRecordId);
                int promotionStatus = promotion.getStatus();
                // 进入审核流程之前的状态才能修改选品特价
                if (promotionStatus != 0 && promotionStatus != 3) {
                    // Status 0 or 3 always passes. Status 4 passes only while the record's
                    // isAvailable is null or not 1. Any other status rejects the whole call with
                    // 050330, so one locked record blocks deleting all of them.
                    if (promotionStatus != 4 || promotionScopeRecord.getIsAvailable() != null && promotionScopeRecord.getIsAvailable() == 1) {
                        LogUtils.getLogger(getClass()).error("促销活动已提交审核，不能修改选品特价,recordId=" + promotionScopeRecordId + ",companyId=" + companyId);
                        throw OdyExceptionFactory.businessException("050330");
                    }
                }
            }

        }

        int isDelete = 1;//营销选品标志位
        // Full participation marks scope rows with 2 instead of 1. Gift, rule and mutex rows are
        // always marked 1.
        if (PromotionDict.FULL_PARTICIPATION.equals(promotion.getSelectionRange())) {//全品参加
            isDelete = 2;
        }

        PromotionScopeRecordPO psrRecord = new PromotionScopeRecordPO();
        psrRecord.setIsDeleted(isDelete);// 逻辑删除标志位

        // Soft-deletes every live scope row of these products in this promotion and company,
        // children included. It matches by product id, so rows other than the ones whose ids were
        // passed in are removed too.
        PromotionScopeRecordPOExample psrArllExample = new PromotionScopeRecordPOExample();
        psrArllExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);

        promotionScopeRecordDAO.updateByExampleSelective(psrRecord, psrArllExample);
        Map<String, Object> params = new HashMap<>();
        params.put("promotionId", promotionId);
        params.put("companyId", SystemContext.getCompanyId());
        params.put("updateUserid", this.getUserId());
        promotionScopeRecordDAO.queryDeleteMpParentIds(params);

        Map<String, Object> params2 = new HashMap<>();
        params2.put("companyId", SystemContext.getCompanyId());
        params2.put("updateUserid", this.getUserId());
        params2.put("promotionId", promotionId);
        params2.put("isDeleted", isDelete);
        // Only parent mpIds are passed here; the children's are not.
        params2.put("mpIds", mpIds);
        promotionScopeRecordDAO.deleteMpParentIds(params2);


        // 赠品级联删除
        if (promotion.getContentType() == 5) {
            PromotionGiftItemPOExample giftItemPOExample = new PromotionGiftItemPOExample();
            giftItemPOExample.createCriteria()
                    .andPromotionIdEqualTo(promotionId)
                    .andMasterRefIn(allMpIds)
                    .andIsDeletedEqualTo(0)
                    .andCompanyIdEqualTo(companyId);

            PromotionGiftItemPO giftItemPO = new PromotionGiftItemPO();
            giftItemPO.setIsDeleted(1);

            promotionGiftItemDAO.updateByExampleSelective(giftItemPO, giftItemPOExample);
        }

        // 单品规则级联删除
        PromotionSingleRulePOExample singleExample = new PromotionSingleRulePOExample();
        singleExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andMpIdIn(allMpIds)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);

        PromotionSingleRulePO rule = new PromotionSingleRulePO();
        rule.setIsDeleted(1);

        promotionSingleRuleDAO.updateByExampleSelective(rule, singleExample);

        PromotionLimitRulePOExample limitExample = new PromotionLimitRulePOExample();
        limitExample.createCriteria()
                .andPromotionIdEqualTo(promotionId)
                .andLimitRefIn(allMpIds)
                .andLimitTypeEqualTo(3)
                .andIsDeletedEqualTo(0)
                .andCompanyIdEqualTo(companyId);
        PromotionLimitRulePO limitPO = new PromotionLimitRulePO();
        limitPO.setIsDeleted(1);
        promotionLimitRuleDAO.updateByExampleSelective(limitPO, limitExample);
        // 连带删除子商品的互斥规则
        PromotionMutexPO mutexPO = new PromotionMutexPO();
        mutexPO.setIsDeleted(1);
        PromotionMutexPOExample ex = new PromotionMutexPOExample();
        List<Long> scopeIdsAll = new ArrayList<>();
        scopeIdsAll.addAll(scopeIds);
        scopeIdsAll.addAll(childScopeIds);
        // Mutex rows are matched on the scope record ids themselves, both the requested parents
        // and the children found above.
        ex.createCriteria().andIdIn(scopeIdsAll);
        promotionMutexDAO.updateByExampleSelective(mutexPO, ex);
        return true;
    }

}

/*
 * Locks and releases the per-product purchase limits of promotions when a sales order is saved or
 * cancelled. Saving copies the order's channel and store onto each main-product line and each gift
 * line, then rewrites product ids from the remote product service. Main-product lines whose
 * products belong to one series of the same promotion are folded into one line carrying the summed
 * count. Every referenced promotion must exist before the lists go to the limit write strategy,
 * and gift lines first have their gift maps extended from gift item records. Cancelling runs the
 * same id rewrite and series lookup, but it only tags each line with its series parent and does
 * not merge lines.
 */
package com.calvatro.basics.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.promotion.PromotionGiftItemDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.basics.promotion.business.write.manage.PromotionLimitWriteStrategy;
import com.calvatro.basics.promotion.business.write.manage.PromotionSOWriteManage;
import com.calvatro.basics.promotion.model.dict.PromotionLimitEnum;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionGiftInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSOCancelInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSOInputDTO;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesCancelInputDto;
import com.calvatro.basics.promotion.model.dto.input.so.PromotionSalesInputDto;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPO;
import com.calvatro.basics.promotion.model.po.PromotionGiftItemPOExample;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.remote.product.ProductInfoRemoteService;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("promotionSOWriteManage")
public class PromotionSOWriteManageImpl implements PromotionSOWriteManage{
    @Resource(name = "promotionReadManage")
    private PromotionReadManage promotionReadManage;
    /**
     * One strategy bean handles main-product locking, gift locking and the reversal done on
     * cancel.
     */
    @Resource(name = "promotionLimitProductWriteStrategy")
    private PromotionLimitWriteStrategy promotionLimitProductWriteStrategy;
    @Resource
    private PromotionGiftItemDAO promotionGiftItemDaoRead;
    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDaoRead;
    @Resource
    private ProductInfoRemoteService productInfoRemoteService;
    private Logger logger = LogUtils.getLogger(this.getClass());

    @Override
    public boolean savePromotionSoWithTx(InputDTO<PromotionSOInputDTO> inputDTO) {
        PromotionSOInputDTO input = inputDTO.getData();
        // Stays false when the order has neither main-product nor gift lines, so nothing is
        // locked. Both lock methods either return true or throw, so the gift result overwriting
        // the sales result cannot hide a failure.
        boolean resultBool = false;
        if (input.getPsList()!=null && !input.getPsList().isEmpty()){
            for (PromotionSalesInputDto promotionSalesInputDto : input.getPsList()) {
            	// Channel and store are set before the id rewrite, which may replace the store
            	// and, when the product has one, the channel.
            	promotionSalesInputDto.setChannelCode(input.getChannelCode());
                promotionSalesInputDto.setStoreId(input.getStoreId());
			}
            resultBool = lockPromotionSalesLimit( input.getPsList());
        }

        if (input.getpGiftList() != null && !input.getpGiftList().isEmpty()) {
            for (PromotionGiftInputDto promotionGiftInputDto : input.getpGiftList()) {
            	promotionGiftInputDto.setChannelCode(input.getChannelCode());
                promotionGiftInputDto.setStoreId(input.getStoreId());
			}
            resultBool = lockPromotionGiftsLimit( input.getpGiftList());
        }

        return resultBool;
    }

    /**
     * 锁定促销活动主品限购,系列品下的sku按系列品聚合
     * @param pssList
     * @return
     */
    private boolean lockPromotionSalesLimit(List<PromotionSalesInputDto> pssList){
        List<PromotionSalesInputDto> pssWithSeriesParentIdList = new ArrayList<>();
        // Must run before grouping and the series lookup, because both key on mpId and the rewrite
        // can change it.
        changeMpIdToMmpId(pssList);
        // A group can hold lines from several promotions that share an mpId, which is why the loop
        // below matches the promotion too.
        Map<Long,List<PromotionSalesInputDto>> salesInputDtoMap = Collections3.partitionByProperty(pssList,"mpId");
        Map<String,Integer> seriesParentIdBuyNum = new HashMap<>();
        // Keys have the form promotionId_seriesParentId, and each value lists the input mpIds of
        // that promotion that belong to the series.
        Map<String,List<Long>> seriesParentIdAndMpIdMap= getSeriesProductIdAndMpIdMap(pssList);
        for (Map.Entry<String,List<Long>> entry:seriesParentIdAndMpIdMap.entrySet()){
            List<Long> subMpIdList = entry.getValue();
            if(Collections3.isNotEmpty(subMpIdList)){
                PromotionSalesInputDto pssWithSeriesParentIdDto = null;
                for(Long subMpId:subMpIdList){
                    List<PromotionSalesInputDto> subPssDtos=salesInputDtoMap.get(subMpId);
                	PromotionSalesInputDto subPssDto = null;
                	Long promotionId = Long.parseLong(entry.getKey().split("_")[0]);
                	for(PromotionSalesInputDto promotionSalesInputDto : subPssDtos) {
                		if(promotionId.equals(promotionSalesInputDto.getPromotionId())) {
                			subPssDto = promotionSalesInputDto;
                			// Adds the counts of every line of the key's promotion. For example,
                			// with key 7_100 covering mpId 11 (count 2) and mpId 12 (count 3), the
                			// total is 5.
                			int count = seriesParentIdBuyNum.get(entry.getKey())==null?0:seriesParentIdBuyNum.get(entry.getKey());
                            seriesParentIdBuyNum.put(entry.getKey(),count+promotionSalesInputDto.getSalesCount().intValue());
                		}
                			
                	}
                    // The merged line is copied from the first sub-product's matching line, so all
                    // fields except seriesParentId and salesCount come from that line.
                    if(pssWithSeriesParentIdDto==null){
                        pssWithSeriesParentIdDto = new PromotionSalesInputDto();
                        BeanUtils.copyProperties(subPssDto,pssWithSeriesParentIdDto);
                    }
                }
                if(pssWithSeriesParentIdDto!=null){
                    pssWithSeriesParentIdDto.setSeriesParentId(Long.parseLong(entry.getKey().split("_")[1]));
                    if(seriesParentIdBuyNum.get(entry.getKey())!=null){
                        pssWithSeriesParentIdDto.setSalesCount(seriesParentIdBuyNum.get(entry.getKey()));
                    }
                    pssWithSeriesParentIdList.add(pssWithSeriesParentIdDto);
                }
            }
        }
        // When no series grouping applies, every input line passes through as it is.
        if(Collections3.isEmpty(pssWithSeriesParentIdList)){
             pssWithSeriesParentIdList.addAll(pssList);
        }else{
            // Otherwise any line whose mpId shows up under a series key of its own promotion is
            // left out, since its count is already in the merged entry. The check matches the
            // promotion, so a line for another promotion with the same mpId is kept.
            for(PromotionSalesInputDto saleDTO:pssList){
                boolean flag = true;
                for(Map.Entry<String,List<Long>> entry:seriesParentIdAndMpIdMap.entrySet()){
                    List<Long> subMpIdList = entry.getValue();
                    if(subMpIdList!=null && subMpIdList.contains(saleDTO.getMpId())
                            && String.valueOf(saleDTO.getPromotionId()).equals(entry.getKey().split("_")[0])){
                        flag=false;
                        break;
                    }
                }
               if(flag){
                   pssWithSeriesParentIdList.add(saleDTO);
               }
            }
        }
        // Product limit scope and rule type 0 are applied to both merged and pass-through lines.
        for (PromotionSalesInputDto psInput : pssWithSeriesParentIdList) {
            psInput.setLimitScope(PromotionLimitEnum.LIMIT_SCOPE_PRODUCT.getLimitScope());
            psInput.setRuleType(0);
        }

        //获取促销活动，判断是否可用
        List<Long> promotionIdList = Collections3.extractToListWithoutDuplication(pssWithSeriesParentIdList,"promotionId");
        // A single unknown promotion id aborts the whole lock with 050008, before any limit is
        // written.
        List<PromotionPO> promotionList = promotionReadManage.getPromotionLimitScopeList(promotionIdList);
        Map<Long, PromotionPO> promotionIdMap = Collections3.extractToMap(promotionList, "id");
        for (PromotionSalesInputDto psInput : pssWithSeriesParentIdList) {
            logger.info("锁定促销活动主品限制 promotionID："+psInput.getPromotionId()+" 对象："+ JsonUtils.objectToJsonString(psInput));
            PromotionPO promotion = promotionIdMap.get(psInput.getPromotionId());
            if (promotion==null){
                throw OdyExceptionFactory.businessException("050008");
            }
        }

        // Gets only the merged series lines plus the lines that do not belong to any series.
        promotionLimitProductWriteStrategy.syncPromotionLimitsWithTx(pssWithSeriesParentIdList);
        return true;
    }

    /**
     * pss数据类型只限定PromotionSalesInputDto和PromotionSalesCancelInputDto
     * 将mpId替换成mmpId
     *
     * @param pssList：PromotionSalesInputDto或PromotionSalesCancelInputDto
     */
    private <T>void changeMpIdToMmpId(List<T> pssList) {
        // Ids are looked up before any are changed, so the returned map is keyed by the caller's
        // mpIds.
        List<Long> mpIds = Collections3.extractToList(pssList, "mpId");
        Map<Long, MerchantProductListByPageOutDTO> storeMpInfoMap = productInfoRemoteService.getProductBaseInfo(mpIds, null);
        // With no product data, no line is modified at all.
        if (Collections3.isEmpty(storeMpInfoMap)) {
            return;
        }
        for(T pss:pssList) {
            if(pss instanceof  PromotionSalesInputDto) {
                PromotionSalesInputDto ps = (PromotionSalesInputDto)pss;
                MerchantProductListByPageOutDTO mpStore = storeMpInfoMap.get(ps.getMpId());
                // Products the service does not know keep their original ids, store and merchant.
                if(mpStore == null) {
                    continue;

                }
                // Row id, mpId, store and merchant are all replaced together from the product
                // record.
                ps.setId(mpStore.getId());
                ps.setMpId(mpStore.getMpId());
                ps.setStoreId(mpStore.getStoreId());
                ps.setMerchantId(mpStore.getMerchantId());
                // Without a channel on the product, the channel value already on the line is kept.
                if(mpStore.getChannelCode()!=null){
                    ps.setChannelCode(mpStore.getChannelCode().toString());
                }
            }
            // Only these two line types are handled; elements of any other type pass through
            // untouched.
            if(pss instanceof  PromotionSalesCancelInputDto) {
                PromotionSalesCancelInputDto ps = (PromotionSalesCancelInputDto)pss;
                MerchantProductListByPageOutDTO mpStore = storeMpInfoMap.get(ps.getMpId());
                if(mpStore == null) {
                    continue;
                }
                ps.setId(mpStore.getId());
                ps.setMpId(mpStore.getMpId());
                ps.setStoreId(mpStore.getStoreId());
                ps.setMerchantId(mpStore.getMerchantId());
                if(mpStore.getChannelCode()!=null){
                    ps.setChannelCode(mpStore.getChannelCode().toString());
                }
            }
        }
    }


    /**
     * Builds the promotionId_seriesParentId to sub-mpId map shared by the lock and cancel paths,
     * using available series-child scope records of the lines' promotions.
     */
    private <T> Map<String,List<Long>> getSeriesProductIdAndMpIdMap(List<T> pssList){
        Map<String,List<Long>> resultMap = new HashMap<>();
        List<Long> mpIds = Collections3.extractToList(pssList, "mpId");
        List<Long> promotionIds = Collections3.extractToList(pssList, "promotionId");
        PromotionScopeRecordPOExample scopePoExample = new PromotionScopeRecordPOExample();
        // The promotion and mpId lists are matched independently, so a record may pair a promotion
        // with an mpId that came from a different line; the loop below keeps only exact pairs.
        scopePoExample.createCriteria().andPromotionIdIn(promotionIds).andMpIdIn(mpIds).
                andTypeOfProductEqualTo(2).andIsAvailableEqualTo(1).
                andIsMutexIn(Lists.newArrayList(5, 0));
        List<PromotionScopeRecordPO> scopePoList = promotionScopeRecordDaoRead.selectByExample(scopePoExample);
        if (Collections3.isNotEmpty(scopePoList)) {//如果有系列品下面的sku参加了活动才需要聚合为系列品
           for(PromotionScopeRecordPO skuPo:scopePoList){
               // A series child without a parent makes the series key impossible to build, so the
               // whole lock or cancel fails with 050010.
               if(skuPo.getSeriesParentId()==null){
                   logger.error("查询子品的seriesParentId为空，scopeRecordId ="+skuPo.getId());
                   throw OdyExceptionFactory.businessException("050010");
               }
               String promMpId = skuPo.getPromotionId()+"_"+skuPo.getSeriesParentId();
               // The key is created even if no line turns out to match the record, which can leave
               // an empty list. Both callers skip empty lists.
               if(resultMap.get(promMpId)==null){
                   List<Long> subMpIds = new ArrayList<>();
                   resultMap.put(promMpId,subMpIds);
               }
                   for (T pss : pssList) {
                       if (pss instanceof PromotionSalesInputDto) {
                           PromotionSalesInputDto ps = (PromotionSalesInputDto) pss;
                           if (skuPo.getPromotionId().equals(ps.getPromotionId()) && skuPo.getMpId().equals(ps.getMpId())) {
                               resultMap.get(promMpId).add(skuPo.getMpId());
                               // Stops at the first matching line, so each scope record adds its
                               // mpId at most once.
                               break;
                           }
                       }

                       if (pss instanceof PromotionSalesCancelInputDto) {
                           PromotionSalesCancelInputDto ps = (PromotionSalesCancelInputDto) pss;
                           if (skuPo.getPromotionId().equals(ps.getPromotionId()) && skuPo.getMpId().equals(ps.getMpId())) {
                               resultMap.get(promMpId).add(skuPo.getMpId());
                               break;
                           }
                       }
                   }

           }
        }
        return  resultMap;
    }

    /**
     * 锁定促销活动赠品限购
     * @param pGiftList
     * @return 返回成功与否
     */
    private boolean lockPromotionGiftsLimit(List<PromotionGiftInputDto> pGiftList){
        //pGiftList   List<PromotionGiftInputDto{promotionId, map:{mpId,num}}>
        //将赠品的mpId替换成mmpId
        fillListWithGiftItem(pGiftList);

        //获取促销活动，判断是否可用
        List<Long> promotionIdList = Collections3.extractToListWithoutDuplication(pGiftList,"promotionId");
        List<PromotionPO> promotionList = promotionReadManage.getPromotionLimitScopeList(promotionIdList);
        Map<Long, PromotionPO> promotionIdMap = Collections3.extractToMap(promotionList, "id");
        for (PromotionGiftInputDto giftInput : pGiftList) {
            logger.info("锁定促销活动赠品限制 promotionID："+giftInput.getPromotionId());
            PromotionPO promotion = promotionIdMap.get(giftInput.getPromotionId());
            if (promotion==null){
                throw OdyExceptionFactory.businessException("050008");
            }
        }
        promotionLimitProductWriteStrategy.syncPromotionGiftLimitsWithTx(pGiftList);
        return true;
    }

    /**
     * 填充pGiftList的giftMap
     * 入参的giftMap:key是赠品的mpId,value是赠品的num
     * 按赠品记录补充key为赠品mmpId,value为num的条目
     *
     * @param pGiftList
     */
    private void fillListWithGiftItem(List<PromotionGiftInputDto> pGiftList) {
        // Every gift mpId across all lines is gathered so the gift items can be fetched in one
        // query.
        List<Long> mpIds = new ArrayList<>();
        //先把所有mpId收集起来,去数据库里批量查出
        for (PromotionGiftInputDto pss : pGiftList) {
            Map<Long, Integer> gifts = pss.getGiftMap();

            if (Collections3.isEmpty(gifts)) {
                continue;
            }
            mpIds.addAll(gifts.keySet());
        }
        // With no gift entries anywhere, no query is made and every gift map stays as it was.
        if (Collections3.isEmpty(mpIds)) {
            return;
        }
        Map<Long,Long> merchantStoreMapping = new HashMap<>();
        List<Long> promotionIds = Collections3.extractToList(pGiftList, "promotionId");
        PromotionGiftItemPOExample giftPoExample = new PromotionGiftItemPOExample();
        giftPoExample.createCriteria().andPromotionIdIn(promotionIds).andGiftRefIn(mpIds).andIsDeletedEqualTo(0);
        List<PromotionGiftItemPO> items = promotionGiftItemDaoRead.selectByExample(giftPoExample);
        // When no gift items match, the lines also never get giftStoreMap or merchantStoreMapping
        // set.
        if (Collections3.isEmpty(items)) {
            return;
        }
        //将赠品mmpId填到pss中
        for (PromotionGiftInputDto pss : pGiftList) {
            Map<Long, Integer> gifts = pss.getGiftMap();
            // Both variables point to the same map, so the mmpId entries are added alongside the
            // original mpId keys. For example, giftMap {501:2} and an item with giftRef 501, mmpId
            // 9001 and store 30 give {501:2, 9001:2}, giftStoreMap {9001:30} and
            // merchantStoreMapping {9001:501}.
            Map<Long, Integer> newGifts = pss.getGiftMap();
            Map<Long,Long> giftStoreMap = new HashMap<>();
            for(PromotionGiftItemPO item : items){
                if (item.getPromotionId().equals(pss.getPromotionId()) && !Collections3.isEmpty(gifts)) {
                    Integer num = gifts.get(item.getGiftRef());
                    // A single mapping instance is shared by all lines. It records mmpId to
                    // giftRef for every item of a matching promotion, even when that gift has no
                    // quantity on the line.
                    merchantStoreMapping.put(item.getMmpId(),item.getGiftRef());
                    // Only a positive quantity with a known mmpId adds a gift entry and a store
                    // entry.
                    if (num != null && num > 0) {
                        if (null != item.getMmpId()) {
                            newGifts.put(item.getMmpId(), num);
                            giftStoreMap.put(item.getMmpId(),item.getStoreId());
                        }
                    }
                }
            }
            pss.setGiftStoreMap(giftStoreMap);
            pss.setGiftMap(newGifts);
            pss.setMerchantStoreMapping(merchantStoreMapping);
        }

    }


    /**
     * 取消订单时回退促销活动主品限制
     * @param inputDto
     * @return 返回成功与否
     */
    @Override
    public boolean cancelPromotionSoWithTx(InputDTO<PromotionSOCancelInputDto> inputDto) {
        PromotionSOCancelInputDto input = inputDto.getData();

        // Channel, store and limit scope are set only on a non-empty list, but the reversal below
        // is called either way. Unlike locking, no rule type is set here.
        if (Collections3.isNotEmpty(input.getPscList())) {
            for (PromotionSalesCancelInputDto promotionSalesCancelInputDto : input.getPscList()) {
            	promotionSalesCancelInputDto.setChannelCode(input.getChannelCode());
                promotionSalesCancelInputDto.setStoreId(input.getStoreId());
                promotionSalesCancelInputDto.setLimitScope(PromotionLimitEnum.LIMIT_SCOPE_PRODUCT.getLimitScope());
			}
        }

        reversePromotionSalesLimit(input.getPscList());
        return true;
    }

    /**
     * 回退活动主品限制，系列品下的sku设置seriesParentId
     * @param psList
     * @return
     */
    private boolean reversePromotionSalesLimit(List<PromotionSalesCancelInputDto> psList){
        changeMpIdToMmpId(psList);
        Map<Long,List<PromotionSalesCancelInputDto>> salesCancelInputDtoMap = Collections3.partitionByProperty(psList,"mpId");
        Map<String,List<Long>> seriesProductIdAndMpIdMap= getSeriesProductIdAndMpIdMap(psList);
        // Unlike locking, counts are not summed. Each line keeps its own count and just gains the
        // seriesParentId of its promotion's series.
        for(Map.Entry<String,List<Long>> entry:seriesProductIdAndMpIdMap.entrySet()){
            Long promotionId = Long.parseLong(entry.getKey().split("_")[0]);
            List<Long> subMpIds = entry.getValue();
            if(Collections3.isNotEmpty(subMpIds)){
                for(Long subMpId:subMpIds){
                    List<PromotionSalesCancelInputDto> dtos = salesCancelInputDtoMap.get(subMpId);
                    for(PromotionSalesCancelInputDto promotionSalesCancelInputDto:dtos){
                        // The promotion must match because lines of other promotions can share
                        // this mpId.
                        if(promotionId.equals(promotionSalesCancelInputDto.getPromotionId())){
                            promotionSalesCancelInputDto.setSeriesParentId(Long.parseLong(entry.getKey().split("_")[1]));
                        }
                    }
                }
            }
        }
        // Every cancel line is passed on, including lines that are not part of any series.
        promotionLimitProductWriteStrategy.reversePromotionLimitsWithTx(psList);
        return true;
    }

}

/*
 * Writes promotion scope records, the rows that tie merchant products to a promotion, and builds
 * mutual-exclusion records for promotions of type 9. Small methods update one record's sort index
 * or picture by id, or read a promotion's records whose mutex flag is 0 or 5. The main method
 * gathers products already claimed by type-9, status-4 promotions and by self-selected stores, and
 * reads this promotion's own rows grouped by mutex flag. It then either pages through store
 * products from the product service or filters the given records, writing scope rows and
 * collecting mutex rows. The collected mutex rows are inserted together at the end, each pointing
 * at a scope record id generated in memory beforehand.
 */
package com.calvatro.back.promotion.business.write.manage.impl;

import com.google.common.collect.Lists;
import com.calvatro.application.common.po.BasePO;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.mkt.model.dict.MktConstant;
import com.calvatro.back.promotion.business.write.manage.PromotionScopeRecordWriteManage;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.promotion.PromotionDAO;
import com.calvatro.basics.dao.promotion.PromotionMerchantDAO;
import com.calvatro.basics.dao.promotion.PromotionMutexDAO;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.dto.input.PromotionScopeRecordSortIdxInputDTO;
import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.po.PromotionMutexPO;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPOExample;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInuptVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordAndPromotionVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.SEQUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.DeepCopier;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "promotionScopeRecordWriteManage", so lookup by name must use
 * that string; it keeps only injected DAOs, and each call works on its own local lists.
 */
@Service("promotionScopeRecordWriteManage")
public class PromotionScopeRecordWriteManageImpl implements PromotionScopeRecordWriteManage {

    @Autowired
    private PromotionScopeRecordDAO promotionScopeRecordDAO;
    @Autowired
    private PromotionMutexDAO promotionMutexDAO;
    @Autowired
    private PromotionDAO promotionDAO;

    /**
     * Injected by bean name rather than by type; it supplies the store rows of self-selected
     * promotions that the mutex step reads.
     */
    @Resource(name = "promotionMerchantDAO")
    private PromotionMerchantDAO promotionMerchantDAO;

    /**
     * Maps each mutex VO to a mutex PO bound to the given scope record id; the merchant id is
     * written with String.valueOf and without the trailing ";" that setMutexList appends, so the
     * two paths format merchantIds differently.
     */
    private List<PromotionMutexPO> convertVo2Po(List<PromotionMutexMpVO> mutexMpVoListAll, Long scopeId) {
        List<PromotionMutexPO> recordList = Lists.newArrayList();
        for (PromotionMutexMpVO vo : mutexMpVoListAll) {
            PromotionMutexPO po = new PromotionMutexPO();
            po.setPromotionScopeRecordId(scopeId);
            po.setProductId(vo.getMpId());
            po.setPromotionId(vo.getPromotionId());
            po.setMerchantIds(String.valueOf(vo.getMerchantId()));

            recordList.add(po);
        }
        return recordList;
    }

    /**
     * 修改营销活动明细关联的商品顺序
     */
    @Override
    public Integer updatePromotionMpSortIdxWithTx(PromotionScopeRecordSortIdxInputDTO inputDTO) {
        // 查询条件
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        // Only the id is matched, so the isDeleted and mutex flags are not checked for this
        // update.
        example.createCriteria().andIdEqualTo(inputDTO.getId());

        // 修改的值
        PromotionScopeRecordPO record = new PromotionScopeRecordPO();
        record.setSortIndex(inputDTO.getSortIndex());

        // A selective update writes only the non-null fields of record, so every other column
        // keeps its value; the result is the affected row count returned by the DAO.
        return promotionScopeRecordDAO.updateByExampleSelective(record, example);
    }

    /**
     * 修改营销活动明细关联的商品图片
     */
    @Override
    public Integer updatePromotionProductPicUrlWithTx(SelectionProductRequestVO productRequestVO) {
        // 查询条件
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria criteria = example.createCriteria();

        criteria.andIdEqualTo(productRequestVO.getId());
        // 修改的值
        PromotionScopeRecordPO record = new PromotionScopeRecordPO();
        // Only picUrl is set on the record, so only that column changes on the matched row.
        record.setPicUrl(productRequestVO.getPicUrl());

        return promotionScopeRecordDAO.updateByExampleSelective(record, example);
    }


    /**
     * @description 根据promotionId, mpIds, limitClauseStart, limitClauseCount分页查询营销活动明细表
     */
    @Override
    public List<PromotionScopeRecordPO> queryPromotionScopeRecordPo(Long promotionId, List<Long> mpIds,
                                                                    Long limitClauseStart,
                                                                    Long limitClauseCount) {
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        // Soft-deleted rows, those with isDeleted other than 0, are left out of this query.
        criteria.andIsDeletedEqualTo(0);

        // A null or empty mpIds list adds no product filter, so all products of the promotion are
        // returned rather than none.
        if (Collections3.isNotEmpty(mpIds)) {
            criteria.andMpIdIn(mpIds);
        }
        // Only mutex flags 0 and 5 are returned; rows with flag 6, which the mutex step below
        // creates, are excluded.
        List<Integer> mutexStatusList = Lists.newArrayList();
        mutexStatusList.add(0);
        mutexStatusList.add(5);
        criteria.andIsMutexIn(mutexStatusList);

        // Paging applies only for a non-null, non-zero count, and then limitClauseStart must be
        // non-null because intValue() is called on it. Example: start 20 and count 10 give offset
        // 20 and 10 rows, the third page of ten; a count of 0 or null returns every match.
        if (limitClauseCount != null && limitClauseCount != 0) {
            example.setOffset(limitClauseStart.intValue());
            example.setRows(limitClauseCount.intValue());
        }
        return promotionScopeRecordDAO.selectByExample(example);
    }

    /**
     * @description 根据promotionId, group  查询营销活动明细表
     */
    @Override
    public List<PromotionScopeRecordPO> queryPromotionScopeRecordPoByScope(Long promotionId, int group) {
        // Same mutex-flag filter as queryPromotionScopeRecordPo, but no isDeleted condition is
        // added here, so rows are matched by promotion, flag and scope group alone.
        PromotionScopeRecordPOExample example = new PromotionScopeRecordPOExample();
        PromotionScopeRecordPOExample.Criteria criteria = example.createCriteria();
        criteria.andPromotionIdEqualTo(promotionId);
        List<Integer> mutexStatusList = Lists.newArrayList();
        mutexStatusList.add(0);
        mutexStatusList.add(5);
        criteria.andIsMutexIn(mutexStatusList);
        criteria.andScopeGroupIdEqualTo(group);

        return promotionScopeRecordDAO.selectByExample(example);
    }

    /**
     * 提取满足条件的促销商品并保存
     *
     * @param promotion                  促销活动
     * @param promotionScopeRecordPoList 需要互斥的商品
     * @param mutextVO                   商品关联的门店
     */
    @Override
    public void extractedPromotionMutexWithTx(PromotionPO promotion, List<PromotionScopeRecordPO> promotionScopeRecordPoList, PromotionMutexInuptVO mutextVO) {
        //新增替换list
        List<PromotionMutexPO> mutexInsterPOS = new ArrayList<>();

// 获取选择范围是指定商品的促销
        //查出所有的指定商品 的商品集合
        List<Long> promotionSkuMmpIds = new ArrayList<>();
        // Product rows of type-9 promotions in either partial selection range with status 4,
        // queried with this promotion's start and end time and the store merchant ids from
        // mutextVO; their mpIds seed the set of products that need mutex.
        List<PromotionScopeRecordAndPromotionVO> promotionSkuList = getPromotionScopeRecordAndPromotionVOS(promotion, mutextVO, promotionDAO);
        //获取选择自定义门店的门店

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("promType", 9);
        paramMap.put("startTime", promotion.getStartTime());
        paramMap.put("endTime", promotion.getEndTime());
        paramMap.put("status", 4);
        paramMap.put("selectionProduct", 1);//1自选
        paramMap.put("merchantType", MktConstant.MERCHANT_TYPE_STORE);
        // Store rows of type-9, status-4 promotions whose product selection is 1 and whose
        // merchant type is store, queried with the same start and end time.
        List<PromotionMerchantPO> daoStoreByParams = promotionMerchantDAO.getStoreByParams(paramMap);

        //2、指定商品与指定门店互斥

        if (CollectionUtils.isEmpty(promotionSkuList) && CollectionUtils.isEmpty(daoStoreByParams)) {
            // When neither source returns anything, there is nothing to make exclusive, so nothing
            // is read or written after this point.
            return;
        }

        // If promotionSkuList is empty but stores were found, this gives an empty list, and the mp
        // set is then filled only by the store loop below.
        promotionSkuMmpIds = promotionSkuList.stream().map(PromotionScopeRecordAndPromotionVO::getMpId).collect(Collectors.toList());
        //3、自选门店与指定商品互斥
        if (CollectionUtils.isNotEmpty(daoStoreByParams)) {
            // A given record counts when its storeId is one of these store merchant ids. Its mpId
            // is added and the list is de-duplicated after each add, so every mpId appears once.
            // Example: records (mp 7, store 3) and (mp 7, store 4) with stores {3, 4} add 7 only
            // once.
            List<Long> storeIds = daoStoreByParams.stream().map(x -> x.getMerchantId()).collect(Collectors.toList());
            for (PromotionScopeRecordPO recordPO : promotionScopeRecordPoList) {
                if (storeIds.contains(recordPO.getStoreId())) {
                    promotionSkuMmpIds.add(recordPO.getMpId());
                    promotionSkuMmpIds = promotionSkuMmpIds.stream().distinct().collect(Collectors.toList());
                }
            }
        }

        //获取当前建立促销互斥
        List<PromotionScopeRecordAndPromotionVO> promotionScopOne = getPromotionScopeRecordAndPromotionVOS(promotion, promotionDAO);
        // The rows come from this promotion's own records (promotion id with promotionFlag 1);
        // isScorpMpList keeps all their mpIds, whatever their mutex flag.
        List<Long> isScorpMpList = promotionScopOne.stream().map(PromotionScopeRecordAndPromotionVO::getMpId).collect(Collectors.toList());
        //获取互斥list
        Map<Integer, List<PromotionScopeRecordAndPromotionVO>> isMutexMap = promotionScopOne.stream().collect(Collectors.groupingBy(PromotionScopeRecordAndPromotionVO::getIsMutex));
        List<PromotionScopeRecordAndPromotionVO> isMutexList = isMutexMap.get(6);
        if (CollectionUtils.isNotEmpty(isMutexList)) {
            // Only flag-6 rows that already have a mutex record id are kept; extracted skips their
            // mpIds so that no second mutex record is created for them.
            isMutexList = isMutexList.stream().filter(x -> x.getPromotionMutexId() != null).collect(Collectors.toList());
        }
        //获取当前已建立促销互斥的mp
        List<PromotionScopeRecordAndPromotionVO> isScorpList = isMutexMap.get(0);
        List<Long> nowScorpMpIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(isScorpList)) {
            // When there are no flag-0 rows, nowScorpMpIds stays empty and filters nothing from
            // the pages below.
            nowScorpMpIds = isScorpList.stream().map(PromotionScopeRecordAndPromotionVO::getMpId).collect(Collectors.toList());

        }
        //处理未参与互斥商品,指定商品和自选选择部分参与
        if (promotion.getSelectionRange() == PromotionDict.PART_NO_PARTICIPATION) {

            // itmPage starts at 500 only so the loop is entered. The condition reduces to itmPage
            // > 0, so paging stops at the first empty page. Example: 1,200 products give pages of
            // 500, 500 and 200, then a fourth, empty call ends the loop.
            int itmPage = 500;
            int currentPage = 1;
            while (itmPage == 500 || itmPage > 0) {
                List<PromotionScopeRecordPO> promotionScopeRecordPOList = new ArrayList<>();

                List<MerchantProductListByPageOutDTO> merchantProductListByPageOutDTOS = getMerchantProductListByPageOutDTOS(mutextVO, currentPage);
                itmPage = merchantProductListByPageOutDTOS.size();
                currentPage++;
                if (CollectionUtils.isNotEmpty(merchantProductListByPageOutDTOS)) {

                    //排除已建立互斥的mp
                    List<Long> finalMmpAllIds = promotionSkuMmpIds;
                    // Lambdas need effectively final copies because promotionSkuMmpIds and
                    // nowScorpMpIds were reassigned earlier.
                    List<Long> finalNowScorpMpIds = nowScorpMpIds;
                    // Products already in this promotion's flag-0 scope are dropped first, then
                    // only products in the mutex mp set are kept; both checks use List.contains,
                    // so each page costs page size times list length comparisons.
                    merchantProductListByPageOutDTOS = merchantProductListByPageOutDTOS.stream().filter(x -> !finalNowScorpMpIds.contains(x.getId())).collect(Collectors.toList());
                    //只保留需互斥的mp
                    merchantProductListByPageOutDTOS = merchantProductListByPageOutDTOS.stream().filter(x -> finalMmpAllIds.contains(x.getId())).collect(Collectors.toList());

                    if (CollectionUtils.isNotEmpty(merchantProductListByPageOutDTOS)) {
                        for (MerchantProductListByPageOutDTO merchantProductListByPageOutDTO : merchantProductListByPageOutDTOS) {
                            // Builds one flag-6 scope record per product and appends it to this
                            // page's list; the return value is not needed because the list is
                            // filled in place.
                            getPromotionScopeRecordPO(promotion, promotionScopeRecordPOList, merchantProductListByPageOutDTO);
                        }

                        if (CollectionUtils.isNotEmpty(promotionScopeRecordPOList)) {
                            //排除已建立未互斥
                            List<Long> finalIsScorpMpList = isScorpMpList;
                            // Products that already have any row for this promotion, whatever the
                            // flag, are skipped rather than inserted again.
                            List<PromotionScopeRecordPO> scopeRecordPOS = promotionScopeRecordPOList.stream().filter(x -> !finalIsScorpMpList.contains(x.getMpId())).collect(Collectors.toList());
                            if (CollectionUtils.isNotEmpty(scopeRecordPOS)) {
                                //填充
                                for (PromotionScopeRecordPO scopeRecordPO : scopeRecordPOS) {
                                    // A mutex record is queued for each new scope record, using
                                    // that record's generated id, before the page's scope rows are
                                    // inserted; the queued records are written only once, at the
                                    // end.
                                    setMutexList(promotion, mutexInsterPOS, scopeRecordPO);
                                }
                                promotionScopeRecordDAO.batchInsert(scopeRecordPOS);
                            }
                        }
                    }
                }
            }
            //选择部分参与
        } else if (promotion.getSelectionRange() == PromotionDict.PART_PARTICIPATION) {
            List<PromotionScopeRecordPO> scopeRecordPOS = new ArrayList<>();
            //如果不为空 只处理加入范围的，如果为空需要把目标商户商品都加入
            if (!CollectionUtils.isNotEmpty(promotionScopeRecordPoList)) {

                // This paging runs only when the given list is null or empty: then every saleable
                // store product of the target merchants is considered, one page at a time.
                int itmPage = 500;
                int currentPage = 1;
                while (itmPage == 500 || itmPage > 0) {

                    List<MerchantProductListByPageOutDTO> merchantProductListByPageOutDTOS = getMerchantProductListByPageOutDTOS(mutextVO, currentPage);
                    itmPage = merchantProductListByPageOutDTOS.size();
                    currentPage++;
                    if (CollectionUtils.isNotEmpty(merchantProductListByPageOutDTOS)) {
                        // The parameter is replaced with a fresh list on each page, so extracted
                        // sees only the records generated for the current page.
                        promotionScopeRecordPoList = new ArrayList<>();
                        for (MerchantProductListByPageOutDTO merchantProductListByPageOutDTO : merchantProductListByPageOutDTOS) {

                            getPromotionScopeRecordPO(promotion, promotionScopeRecordPoList, merchantProductListByPageOutDTO);
                        }

                        if (CollectionUtils.isNotEmpty(promotionScopeRecordPoList)) {
                            extracted(promotion, promotionScopeRecordPoList, mutexInsterPOS, promotionSkuMmpIds, isMutexList);

                        }
                    }
                }
            } else {
                // With a non-empty list, only the given records are filtered and marked, and the
                // product service is not called.
                extracted(promotion, promotionScopeRecordPoList, mutexInsterPOS, promotionSkuMmpIds, isMutexList);
            }

        }


        //保存互斥
        if (CollectionUtils.isNotEmpty(mutexInsterPOS)) {
            // All mutex records from every page are inserted in one batch here, after the scope
            // rows they refer to have been inserted or updated.
            promotionMutexDAO.batchInsert(mutexInsterPOS);
        }
    }

    /**
     * Reads this promotion's own rows by promotion id and promotionFlag 1, under the same type-9
     * and selection-range filters; the DAO arrives as a parameter, and at its only call it is the
     * injected field.
     */
    private List<PromotionScopeRecordAndPromotionVO> getPromotionScopeRecordAndPromotionVOS(PromotionPO promotion, PromotionDAO promotionDAO) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("promType", 9);
        paramsMap.put("selectionRangeList", Arrays.asList(PromotionDict.PART_NO_PARTICIPATION, PromotionDict.PART_PARTICIPATION));
        paramsMap.put("promotionId", promotion.getId());
        paramsMap.put("promotionFlag", 1);
        List<PromotionScopeRecordAndPromotionVO> promotionScopOne = promotionDAO.queryPromotionList(paramsMap);
        return promotionScopOne;
    }

    /**
     * Overload that queries product rows by promotion type, selection range, time, status 4 and
     * store merchant ids; it passes no promotion id.
     */
    private List<PromotionScopeRecordAndPromotionVO> getPromotionScopeRecordAndPromotionVOS(PromotionPO promotion, PromotionMutexInuptVO mutextVO, PromotionDAO promotionDAO) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("promType", 9);
        paramMap.put("selectionRangeList", Arrays.asList(PromotionDict.PART_NO_PARTICIPATION, PromotionDict.PART_PARTICIPATION));
        paramMap.put("startTime", promotion.getStartTime());
        paramMap.put("endTime", promotion.getEndTime());
        paramMap.put("status", 4);
        paramMap.put("storeMerchantIds", mutextVO.getStoreMerchantIds());
        List<PromotionScopeRecordAndPromotionVO> promotionSkuList = promotionDAO.queryPromotionSkuList(paramMap);
        return promotionSkuList;
    }


    private void extracted(PromotionPO promotion, List<PromotionScopeRecordPO> promotionScopeRecordPoList, List<PromotionMutexPO> mutexInsterPOS, List<Long> promotionSkuMmpIds, List<PromotionScopeRecordAndPromotionVO> isMutexList) {
        //过滤promotionScopeRecordPoList
        List<Long> finalMmpAllIds1 = promotionSkuMmpIds;
        // Keeps records whose mpId is in the mutex set, drops those already linked to a mutex
        // record, queues a mutex record for each survivor, then persists them. Example: records
        // for mp 1, 2 and 3, a mutex set {2, 3}, and mp 3 already linked leave only mp 2.
        List<PromotionScopeRecordPO> promotionScopeRecordUpdateList = promotionScopeRecordPoList.stream().filter(x -> finalMmpAllIds1.contains(x.getMpId())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(promotionScopeRecordUpdateList)) {
            //排除互斥的
            if (CollectionUtils.isNotEmpty(isMutexList)) {

                // The mpIds of flag-6 rows that already have a mutex id; any record with one of
                // these is removed from the update list.
                List<Long> mpMutexIds = isMutexList.stream().map(PromotionScopeRecordAndPromotionVO::getMpId).collect(Collectors.toList());
                promotionScopeRecordUpdateList = promotionScopeRecordUpdateList.stream().filter(x -> !mpMutexIds.contains(x.getMpId())).collect(Collectors.toList());
            }
            if (CollectionUtils.isNotEmpty(promotionScopeRecordUpdateList)) {
                for (PromotionScopeRecordPO scopeRecordPO : promotionScopeRecordUpdateList) {
                    setMutexList(promotion, mutexInsterPOS, scopeRecordPO);
                }

                List<Long> mpScorpIds = promotionScopeRecordUpdateList.stream().map(PromotionScopeRecordPO::getMpId).collect(Collectors.toList());

                // When the promotion's product selection equals PART_YES_PRODUCT, the survivors
                // are inserted as new scope rows; otherwise existing rows are updated by id.
                if (promotion.getSelectionProduct() == PromotionDict.PART_YES_PRODUCT) {
                    promotionScopeRecordDAO.batchInsert(promotionScopeRecordUpdateList);
                } else {
                    // The ids come from the full input list, matched by mpId, so every input
                    // record sharing a surviving mpId is passed to updateMutexByIds, including
                    // records for other stores.
                    promotionScopeRecordDAO.updateMutexByIds(promotionScopeRecordPoList.stream().filter(x -> mpScorpIds.contains(x.getMpId())).map(BasePO::getId).collect(Collectors.toList()));
                }
            }


        }
    }

    /**
     * Requests one page of store products for the merchant and store ids in mutextVO, limited to
     * status 2 and canSale 1, and deep-copies the page into local DTOs; callers start counting
     * pages at 1.
     */
    private List<MerchantProductListByPageOutDTO> getMerchantProductListByPageOutDTOS(PromotionMutexInuptVO mutextVO, int currentPage) {
        MerchantProductListMerchantProductByPageRequest inputDto1 = new MerchantProductListMerchantProductByPageRequest();
        inputDto1.setCurrentPage(currentPage);
        // This size matches the 500 that the callers' loops start from, but those loops end only
        // on an empty page, so a short page does not stop them.
        inputDto1.setItemsPerPage(500);
        inputDto1.setDataType(PromotionDict.DATA_TYPE_STORE_MP);
        inputDto1.setMerchantIds(mutextVO.getMerchantIds());
        inputDto1.setStoreIds(mutextVO.getStoreMerchantIds());
        inputDto1.setStatus(2);
        inputDto1.setCanSale(1);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke(inputDto1);

        return DeepCopier.copy(invoke.getList(), MerchantProductListByPageOutDTO.class);
    }


    /**
     * Builds a scope record for one product, appends it to the given list and returns it; flag 6
     * marks it as mutex, and its id is generated here so that a mutex record can point at it
     * before the row is written.
     */
    private PromotionScopeRecordPO getPromotionScopeRecordPO(PromotionPO promotion, List<PromotionScopeRecordPO> promotionScopeRecordPOList, MerchantProductListByPageOutDTO merchantProductListByPageOutDTO) {
        PromotionScopeRecordPO promotionScopeRecordPO = new PromotionScopeRecordPO();
        // The company id comes from the request context here, while setMutexList takes it from the
        // promotion.
        promotionScopeRecordPO.setCompanyId(SystemContext.getCompanyId());
        promotionScopeRecordPO.setPromotionId(promotion.getId());
        promotionScopeRecordPO.setIsDeleted(0);
        promotionScopeRecordPO.setIsAvailable(1);
        promotionScopeRecordPO.setCreateTime(new Date());
        promotionScopeRecordPO.setBarcode(merchantProductListByPageOutDTO.getBarcode());
        promotionScopeRecordPO.setScopeType(1);
        promotionScopeRecordPO.setScopeGroupId(1);
        promotionScopeRecordPO.setCategoryId(merchantProductListByPageOutDTO.getCategoryId());
        promotionScopeRecordPO.setCategoryName(merchantProductListByPageOutDTO.getCategoryName());
        promotionScopeRecordPO.setMerchantId(merchantProductListByPageOutDTO.getMerchantId());
        promotionScopeRecordPO.setMerchantName(merchantProductListByPageOutDTO.getMerchantName());
        promotionScopeRecordPO.setStoreId(merchantProductListByPageOutDTO.getStoreId());
        promotionScopeRecordPO.setIsMutex(6);
        promotionScopeRecordPO.setMpCode(merchantProductListByPageOutDTO.getCode());
        promotionScopeRecordPO.setMpId(merchantProductListByPageOutDTO.getId());
        promotionScopeRecordPO.setMpName(merchantProductListByPageOutDTO.getChineseName());
        promotionScopeRecordPO.setStatus(0);
        promotionScopeRecordPO.setTypeOfProduct(0);
        promotionScopeRecordPO.setSortIndex(0);
        promotionScopeRecordPO.setId(SEQUtil.getUUID("back-promotion"));
        // productId is fixed at -1, while mpId carries the merchant product id.
        promotionScopeRecordPO.setProductId(-1l);
        promotionScopeRecordPOList.add(promotionScopeRecordPO);
        return promotionScopeRecordPO;
    }

    /**
     * Queues a mutex record for one scope record, keyed by that record's generated id and
     * promotion id, with its mpId stored as productId.
     */
    private void setMutexList(PromotionPO promotion, List<PromotionMutexPO> mutexInsterPOS, PromotionScopeRecordPO promotionScopeRecordPO) {
        PromotionMutexPO promotionMutexPO = new PromotionMutexPO();
        promotionMutexPO.setPromotionId(promotionScopeRecordPO.getPromotionId());
        promotionMutexPO.setGrouponType(1);
        promotionMutexPO.setIsAvailable(1);
        promotionMutexPO.setProductId(promotionScopeRecordPO.getMpId());
        promotionMutexPO.setCreateTime(new Date());
        promotionMutexPO.setPromotionScopeRecordId(promotionScopeRecordPO.getId());
        // Ids are written as ";"-terminated strings: merchant 101 gives "101;", and if the store
        // id is null, string concatenation gives "null;".
        promotionMutexPO.setMerchantIds(promotionScopeRecordPO.getMerchantId() + ";");
        promotionMutexPO.setIsDeleted(0);
        promotionMutexPO.setCompanyId(promotion.getCompanyId());
        promotionMutexPO.setStoreMerchantIds(promotionScopeRecordPO.getStoreId() + ";");
        promotionMutexPO.setId(SEQUtil.getUUID("back-promotion"));

        mutexInsterPOS.add(promotionMutexPO);
    }
}

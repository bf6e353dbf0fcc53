/*
 * Manages the configuration rows of an internal-purchase activity: store ids, product ids and the
 * specified price per product. These are held as InternalPurchaseConfigPO rows keyed by activity
 * id, a ref type and a limit id, and product entries are also mirrored as PromotionScopeRecordPO
 * rows. Store methods write ref type 0 rows; product methods write ref type 1 config rows together
 * with scope records, including extra scope records for the child products of multi-spec items.
 * The import validates spreadsheet rows and resolves their codes through the omnichannel product
 * search, then inserts new products and updates the price of ones already configured. The check
 * methods read type 0, 1 and 2 rows and throw VisibleException when a set is empty or the DAO
 * reports repeats.
 */
package com.calvatro.back.internalpurchase.business.write.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.internalpurchase.business.write.manage.InternalPurchaseConfigWriteManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.remote.prom.PromotionActivityRemoteService;
import com.calvatro.back.remote.prom.PromotionOmnichannelRemoteService;
import com.calvatro.basics.activityapply.model.vo.ImportAppendMpVO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.internal.InternalPurchaseConfigDao;
import com.calvatro.basics.dao.promotion.PromotionScopeRecordDAO;
import com.calvatro.basics.internal.model.po.InternalPurchaseConfigPO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseMpMsgVO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.selection.model.vo.MerchantVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionScopeRecordVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductReq;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.BeanMapper;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.project.exception.VisibleException;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Holds no state beyond the injected DAOs and remote services, so calls share data only through
 * the database and the static SystemContext and EmployeeContainer lookups.
 */
@Service
public class InternalPurchaseConfigWriteManageImpl implements InternalPurchaseConfigWriteManage {

    /**
     * selectLimitIdBypurchaseId(activity, type) returns the limit ids of one ref type for one
     * activity; every insert here reads it first to skip ids already present.
     */
    @Resource
    private InternalPurchaseConfigDao internalPurchaseConfigDao;

    /**
     * Used only to fetch the child products of multi-spec items when scope records are built.
     */
    @Resource
    private MerchantProductRemoteService merchantProductRemoteService;

    /**
     * Scope records are inserted, updated and deleted alongside the type 1 config rows.
     */
    @Resource
    private PromotionScopeRecordDAO promotionScopeRecordDAO;

    /**
     * Product search used by the import to turn spreadsheet codes into product data.
     */
    @Resource
    private PromotionOmnichannelRemoteService promotionOmnichannelRemoteService;

    /**
     * Inserts only store ids not yet configured for the activity: existing {5,7} and request {5,9}
     * inserts just 9, so re-sending the same list adds nothing.
     */
    @Override
    public Long saveInternalPurchaseStoreWithTx(MerchantAddVO merchantAddVO) {
        List<Long> existLimitId = internalPurchaseConfigDao.selectLimitIdBypurchaseId(merchantAddVO.getPromotionId(), 0);
        List<InternalPurchaseConfigPO> configPOList = merchantAddVO.getMerchantAddList().stream().filter(p -> !existLimitId.contains(p.getId())).map(p -> InternalPurchaseWriteManageImpl.buildInternalPurchaseConfig(merchantAddVO.getPromotionId(), p.getId(), 0, null)).collect(Collectors.toList());
        // Keeps an empty batch away from the batch insert.
        if (CollectionUtils.isNotEmpty(configPOList)) {
            internalPurchaseConfigDao.insertInternalPurchaseConfigList(configPOList);
        }
        // Returns the activity id from the request, not a generated id.
        return merchantAddVO.getPromotionId();
    }

    /**
     * Collects the store ids from the request and removes their config rows for the activity,
     * returning the activity id.
     */
    @Override
    public Long deleteInternalPurchaseStoreWithTx(MerchantAddVO merchantAddVO) {
        List<Long> storeIds = merchantAddVO.getMerchantAddList().stream().map(MerchantVO::getId).collect(Collectors.toList());
        internalPurchaseConfigDao.deleteInternalPurchase(merchantAddVO.getPromotionId(),storeIds);
        return merchantAddVO.getPromotionId();
    }

    /**
     * Takes the activity id from the first request item, so the list must be non-empty. Passing
     * needUpdate false means products already configured keep their current price.
     */
    @Override
    public boolean saveInternalPurchaseMpWithTx(SelectionProductReq productReq) {
        List<SelectionProductRequestVO> querySelectionProductList = productReq.getQuerySelectionProductList();
        Long activityId = querySelectionProductList.get(0).getActivityId();
        saveInternalPurchaseMpWithTx(querySelectionProductList,activityId,false);
        return true;
    }

    /**
     * Shared by the manual add and the import. Existing type 1 ids are read once; items whose id
     * is absent get a config row with their promPrice plus scope records, and items already
     * present are ignored or, with needUpdate, repriced. Example: existing {11}, items 11 at 9.90
     * and 12 at 5.00 with needUpdate true inserts 12 and sets 11 to 9.90.
     */
    public boolean saveInternalPurchaseMpWithTx(List<SelectionProductRequestVO> querySelectionProductList,Long activityId,Boolean needUpdate) {
        List<Long> existLimitId = internalPurchaseConfigDao.selectLimitIdBypurchaseId(activityId, 1);
        List<SelectionProductRequestVO> insertProduct = querySelectionProductList.stream().filter(p -> !existLimitId.contains(p.getId())).collect(Collectors.toList());
        List<InternalPurchaseConfigPO> configPOList = insertProduct.stream().map(p -> InternalPurchaseWriteManageImpl.buildInternalPurchaseConfig(activityId, p.getId(), 1, p.getPromPrice())).collect(Collectors.toList());
        // Scope records are built and inserted only when there are new config rows, so both tables
        // receive the same new products.
        if (CollectionUtils.isNotEmpty(configPOList)) {
            internalPurchaseConfigDao.insertInternalPurchaseConfigList(configPOList);
            List<PromotionScopeRecordPO> promotionScopeRecordPOS = buildPromotionScopeRecordPo(insertProduct);
            promotionScopeRecordDAO.batchInsert(promotionScopeRecordPOS);
        }
        // Matched items become SelectionProductVO carrying the activity, new price and mpId, the
        // values updateInterPurchaseMpPrice writes into both tables.
        if (needUpdate){
            List<SelectionProductVO> updateList = querySelectionProductList.stream().filter(p -> existLimitId.contains(p.getId())).map(p -> {
                SelectionProductVO vo = new SelectionProductVO();
                vo.setPromotionId(activityId);
                vo.setPromPrice(p.getPromPrice());
                vo.setMpId(p.getMpId());
                return vo;
            }).collect(Collectors.toList());
            updateInternalPriceWithTx(updateList);
        }
        return true;
    }

    /**
     * The request ids are mapped to product ids by the scope record DAO, and those product ids are
     * the limit ids removed from the config table; the mapping runs before the scope records are
     * deleted on the following line.
     */
    @Override
    public Boolean deleteInternalPurchaseMpWithTx(SelectionProductRequestVO querySelectionProductList) {
        Long promotionId = querySelectionProductList.getActivityId();
        List<Long> ids = querySelectionProductList.getIds();
        List<Long> limitIds = promotionScopeRecordDAO.queryMpIdByIds(promotionId, ids);
        internalPurchaseConfigDao.deleteInternalPurchase(promotionId,limitIds);
        promotionScopeRecordDAO.deleteInternalPurchaseMp(promotionId,ids);
        return true;
    }

    /**
     * Returns only failure messages; an empty list means every row was saved. Rows pass three
     * local checks in order, then a remote lookup; a failing row yields one message and is skipped
     * while the others are still saved.
     */
    @Override
    public List<InternalPurchaseMpMsgVO> importPurchaseMPWithTx(List<List<String>> content, ImportAppendMpVO importVO) {
        List<SelectionProductRequestVO> productVos = new ArrayList<>();
        List<InternalPurchaseMpMsgVO> failMsg = new ArrayList<>();
        List<String> mpCodes = new ArrayList<>();
        Map<String, Boolean> mpMap = new HashMap<>();
        // Each row must have at least three cells, read by position as code, name and price.
        for (List<String> cells : content) {
            SelectionProductRequestVO vo = new SelectionProductRequestVO();
            String mpCode = cells.get(0);
            String mpName = cells.get(1);
            String price = cells.get(2);
            vo.setMpCode(mpCode);
            vo.setMpName(mpName);
            // The missing-code check runs first, so a row with neither code nor a valid price
            // reports only the incomplete-data message.
            if (StringUtils.isEmpty(mpCode)) {
                InternalPurchaseMpMsgVO failVo = buildFailMsg(vo, "数据填写不完整，请核对后重试");
                failVo.setPromPrice(price);
                failMsg.add(failVo);
                continue;
            }
            // The price must match isBigDecimal before new BigDecimal is called below, so the
            // constructor never sees malformed text.
            if (!isBigDecimal(price)) {
                InternalPurchaseMpMsgVO failVo = buildFailMsg(vo, "指定价格式错误");
                failVo.setPromPrice(price);
                failMsg.add(failVo);
                continue;
            }
            // mpMap holds codes of rows that passed the earlier checks: a second row with code
            // A100 is rejected even if its price differs, yet a code whose first row failed
            // validation can still be accepted later.
            if (mpMap.containsKey(mpCode)) {
                InternalPurchaseMpMsgVO failVo = buildFailMsg(vo, "数据重复，请核对后重试");
                failVo.setPromPrice(price);
                failMsg.add(failVo);
                continue;
            }
            mpMap.put(mpCode, true);
            vo.setPromPrice(new BigDecimal(price));
            vo.setActivityId(importVO.getActivityId());
            mpCodes.add(mpCode);

            productVos.add(vo);
        }
        // Nothing left to look up, so the remote search is skipped.
        if (CollectionUtils.isEmpty(mpCodes)) {
            return failMsg;
        }

        // The activity's type 0 ids are passed to the search as its store ids.
        List<Long> storeIds = internalPurchaseConfigDao.selectLimitIdBypurchaseId(importVO.getActivityId(), 0);

        SearchProductVO productVO = new SearchProductVO();
        productVO.setMpCodes(mpCodes);
        productVO.setImport(false);
        productVO.setSearchType(1);
        productVO.setStoreIds(storeIds);
        productVO.setPromType(importVO.getPromType());
        productVO.setMpFlag(3);
        // Falls back to a fixed company id when SystemContext has none.
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        PagerRequestVO<SearchProductVO> pagerRequestVO = new PagerRequestVO<>();
        pagerRequestVO.setCompanyId(companyId.intValue());
        pagerRequestVO.setCurrentPage(1);
        // Only page 1 is requested, so at most 20000 results are matched against the codes.
        pagerRequestVO.setItemsPerPage(20000);
        pagerRequestVO.setObj(productVO);
        PagerResponseVO<SearchProductVO> products = promotionOmnichannelRemoteService.queryOmnichannelProductList(pagerRequestVO);
        // A null or empty response fails every remaining row with the not-found message and
        // nothing is saved.
        if (products == null || CollectionUtils.isEmpty(products.getListObj())) {
            productVos.forEach(p ->
            {
                InternalPurchaseMpMsgVO failVo = buildFailMsg(p, "商品信息不存在");
                failMsg.add(failVo);
            });
            return failMsg;
        }
        // Indexes results by code; when several entries share a code, the first is kept.
        Map<String, SearchProductVO> productMap = products.getListObj().stream().collect(Collectors.toMap(SearchProductVO::getMpCode, Function.identity(), (o1, o2) -> o1));
        // Enriches each valid row with the found product's ids, merchant and store, and removes
        // rows with no match after recording a not-found message; setSelectionProduct leaves a row
        // unchanged when its product is null.
        productVos.removeIf(k ->
        {
            String mpCode = k.getMpCode();
            SearchProductVO searchProductVO = productMap.get(mpCode);
            setSelectionProduct(k, searchProductVO);
            if (searchProductVO == null) {
                InternalPurchaseMpMsgVO failVo = buildFailMsg(k, "商品信息不存在");
                failMsg.add(failVo);
            }
            return searchProductVO == null;
        });
        // Saved with needUpdate true, so codes already in the activity get their price replaced
        // instead of being skipped.
        if (CollectionUtils.isNotEmpty(productVos)) {
            saveInternalPurchaseMpWithTx(productVos,importVO.getActivityId(),true);
        }
        return failMsg;
    }

    /**
     * Applies each price update on its own, in list order; an empty list does nothing and still
     * returns true.
     */
    @Override
    public Boolean updateInternalPriceWithTx(List<SelectionProductVO> voList) {
        for (SelectionProductVO vo : voList){
            updateInterPurchaseMpPrice(vo);
        }
        return true;
    }

    /**
     * Requires both the type 0 and type 2 lists to be non-empty, then passes them with type 0 to
     * checkInternalPurchaseConfig; any id it returns counts as a repeat and aborts. The empty
     * checks run first, so the DAO query never receives an empty list.
     */
    @Override
    public Boolean checkInternalPurchaseStore(Long id) {
        List<Long> storeIds = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, 0);
        List<Long> memberList = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, 2);
        if(CollectionUtils.isEmpty(storeIds)){
             throw new VisibleException("内购活动店铺id为空,请重新设置");
        }
        if(CollectionUtils.isEmpty(memberList)){
            throw new VisibleException("内购活动参与身份为空");
        }
        List<Long> repeatStoreIds = internalPurchaseConfigDao.checkInternalPurchaseConfig(id,storeIds,memberList,0);
        if(CollectionUtils.isNotEmpty(repeatStoreIds)){
           throw new VisibleException("同一内购会员身份参与内购折扣活动的适用店铺不可重复设置");
        }
        return true;
    }

    /**
     * Same check for type 1 ids, but the type 2 list is tested first, so with both empty the type
     * 2 message is thrown.
     */
    @Override
    public Boolean checkInternalPurchaseMp(Long id) {
        List<Long> memberList = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, 2);
        List<Long> mpIds = internalPurchaseConfigDao.selectLimitIdBypurchaseId(id, 1);
        if(CollectionUtils.isEmpty(memberList)){
            throw new VisibleException("内购身份为空");
        }
        if(CollectionUtils.isEmpty(mpIds)){
           throw new VisibleException("内购商品id为空");
        }
        List<Long> repeatMpIds = internalPurchaseConfigDao.checkInternalPurchaseConfig(id,mpIds, memberList,1);
        if(CollectionUtils.isNotEmpty(repeatMpIds)){
            throw new VisibleException("同一内购会员身份参与内购折扣活动的适用商品不可重复设置");
        }
        return true;
    }

    /**
     * No activity id is given, so removal is keyed only by product id; scope records are deleted
     * before config rows.
     */
    @Override
    public Boolean deleteBlackMpWithTx(List<Long> list) {
        promotionScopeRecordDAO.deletePromotionScopeByMpIds(list);
        internalPurchaseConfigDao.deleteInternalPurchaseByMpids(list);
        return true;
    }

    /**
     * Writes one price change to both tables: the scope record update carries refId as the
     * activity plus mpId, and the config update carries purchaseId, refType 1 and limitId as the
     * mpId. Without a logged-in user, both are stamped with user id 0 and an empty name.
     */
    private void updateInterPurchaseMpPrice(SelectionProductVO vo){
        Long userId = 0L;
        String userName = "";
        UserInfo uc = EmployeeContainer.getUserInfo();
        if (uc != null) {
            userId = uc.getUserId();
            userName = uc.getUsername();
        }
        Long companyId = (Long) ObjectUtils.defaultIfNull(SystemContext.getCompanyId(), 2915L);
        PromotionScopeRecordPO poForUpdate = new PromotionScopeRecordPO();
        poForUpdate.setUpdateTime(new Date());
        poForUpdate.setUpdateUserid(userId);
        poForUpdate.setId(vo.getId());
        poForUpdate.setPromPrice(vo.getPromPrice());
        poForUpdate.setCompanyId(companyId);
        poForUpdate.setRefId(vo.getPromotionId());
        poForUpdate.setMpId(vo.getMpId());
        poForUpdate.setIsDeleted(0);
        poForUpdate.setUpdateUsername(userName);
        poForUpdate.setSortIndex(vo.getSortIndex());
        InternalPurchaseConfigPO internalPurchaseConfigPO = new InternalPurchaseConfigPO();
        internalPurchaseConfigPO.setPurchaseId(vo.getPromotionId());
        internalPurchaseConfigPO.setRefType(1);
        internalPurchaseConfigPO.setLimitId(vo.getMpId());
        internalPurchaseConfigPO.setSpecifiedPrice(vo.getPromPrice());
        internalPurchaseConfigPO.setUpdateUserid(userId);
        internalPurchaseConfigPO.setUpdateUsername(userName);
        internalPurchaseConfigPO.setUpdateTime(new Date());
        internalPurchaseConfigPO.setCompanyId(companyId);
        promotionScopeRecordDAO.updateScopeRecordByCondition(poForUpdate);
        internalPurchaseConfigDao.updateInternalPurchasePrice(internalPurchaseConfigPO);
    }

    /**
     * Both id and mpId take the product's mpId, since later steps read id for config limit ids and
     * mpId for price updates.
     */
    public void setSelectionProduct(SelectionProductRequestVO inputVO, SearchProductVO prodVO) {
        Optional.ofNullable(prodVO).ifPresent(vo -> {
            inputVO.setId(vo.getMpId());
            inputVO.setMpId(vo.getMpId());
            inputVO.setMpCode(vo.getMpCode());
            inputVO.setMpName(vo.getMpName());
            inputVO.setMerchantId(vo.getMerchantId());
            inputVO.setMerchantName(vo.getMerchantName());
            inputVO.setProductId(vo.getProductId());
            inputVO.setContentType(3);
            inputVO.setBarcode(vo.getBarcode());
            inputVO.setTypeOfProduct(vo.getTypeOfProduct());
            inputVO.setScopeType(vo.getScopeType());
            inputVO.setStoreId(vo.getStoreId());
            inputVO.setStoreName(vo.getStoreName());
            inputVO.setIsAvailable(1);
        });
    }

    /**
     * Builds one scope record per selection, then one per child of each multi-spec parent.
     * Children come from a single remote call and are grouped by parentId, so parent 11 with
     * children 21 and 22 yields three records.
     */
    public List<PromotionScopeRecordPO> buildPromotionScopeRecordPo(List<SelectionProductRequestVO> selectionProductList) {
        List<Long> mpIds = selectionProductList.stream().map(SelectionProductRequestVO::getId).collect(Collectors.toList());
        List<PromotionScopeRecordPO> records = new ArrayList<>();
        // Empty input returns an immutable empty list before any remote call.
        if (Collections3.isEmpty(selectionProductList)) {
            return Collections.emptyList();
        }
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_STORE_MP);
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap = new HashMap<>();
        if (Collections3.isNotEmpty(seriesList)) {
            seriesMap = Collections3.partitionByProperty(seriesList, "parentId");
        }
        for (SelectionProductRequestVO sp : selectionProductList) {
            PromotionScopeRecordVO vo = new PromotionScopeRecordVO();
            BeanMapper.copy(sp, vo);
            vo.setMpId(sp.getId());
            // The activity is linked through refId; promotionId is set to 0 on these records.
            vo.setPromotionId(0l);
            vo.setRefId(sp.getActivityId());
            vo.setPromPrice(sp.getPromPrice());

            // records is handed to setScopeRecordCommonParams with each vo; no other line here
            // adds to it.
            PromotionActivityRemoteService.setScopeRecordCommonParams(records, vo);
        }

        // 多规格商品需要创建子商品的活动关联关系
        if (!Collections3.isEmpty(seriesMap)) {
            // Selections indexed by id so each parent's request data can be copied into its
            // children's records.
            Map<Long, SelectionProductRequestVO> selProductMap = Collections3.extractToMap(selectionProductList, "id");
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
                PromotionScopeRecordVO vo = new PromotionScopeRecordVO();
                SelectionProductRequestVO sp = selProductMap.get(mpId);
                // vo is filled from the parent once; each child then overwrites id, code, name,
                // merchant, product and barcode and sets typeOfProduct 2 and the parent link
                // before being passed on.
                BeanMapper.copy(sp, vo);
                vo.setPromotionId(0l);
                vo.setRefId(sp.getActivityId());
                if (Collections3.isNotEmpty(childMpIds)) { // 有子商品才设置
                    for (MerchantProductListByPageOutDTO child : childMpIds) {
                        vo.setMpId(child.getId());
                        vo.setMpCode(child.getCode());
                        vo.setMpName(child.getChineseName());
                        vo.setMerchantId(child.getMerchantId());
                        vo.setTypeOfProduct(2);
                        vo.setSeriesParentId(child.getParentId());
                        vo.setProductId(child.getProductId());
                        vo.setBarcode(child.getBarcode());
                        PromotionActivityRemoteService.setScopeRecordCommonParams(records, vo);
                    }
                }
            }
        }
        return records;
    }

    /**
     * Accepts a non-negative decimal without leading zeros and with at most two fractional digits:
     * "0", "12", "12.5", "0.99" and "12." match, while "012", "1.234", "-1" and "" do not.
     */
    public static boolean isBigDecimal(String integer) {
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher match = pattern.matcher(integer);
        return match.matches();
    }

    /**
     * Built from the row's code and name; for rows rejected after parsing, the price text comes
     * from the parsed BigDecimal.
     */
    public InternalPurchaseMpMsgVO buildFailMsg(SelectionProductRequestVO vo, String failMsg) {
        InternalPurchaseMpMsgVO msg = new InternalPurchaseMpMsgVO();
        msg.setMpCode(vo.getMpCode());
        msg.setMpName(vo.getMpName());
        // the price is not yet parsed when validation of a row fails
        msg.setPromPrice(vo.getPromPrice() == null ? null : vo.getPromPrice().toString());
        msg.setFailureMsg(failMsg);
        return msg;
    }
}

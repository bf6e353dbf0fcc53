/*
 * Writes supplier enrollment data for activities: one attend record per merchant and activity, and
 * the product rows under that record, which are inserted, priced, given a status or soft-deleted.
 * A product row may have series child rows that point to it through seriesParentId, so most
 * product-level writes run twice: once matching the product by mpId and once matching its children
 * by seriesParentId. On submission, the status to write comes from the operateModel page setting
 * read through oscPageInfoManage. The mutex paths ask activityApplyReadManage for conflicting
 * activities before removing products. Updates use Example criteria with selective updates, so
 * only the non-null fields of the update object are written.
 */
package com.calvatro.back.supplierenroll.write.Impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.mkt.selection.business.write.manage.MktUseRuleWriteManage;
import com.calvatro.back.osc.OscPageInfoManage;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.PromotionActivityWriteManage;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.back.supplierenroll.write.SupplierEnrollWriteManage;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordMpPOExample;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPO;
import com.calvatro.basics.activityapply.model.po.ActivityAttendRecordPOExample;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMutextMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.AttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.RealTimeUpdateVO;
import com.calvatro.basics.common.model.facade.product.dto.MerchantProductListByPageOutDTO;
import com.calvatro.basics.dao.activityapply.ActivityAttendDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordDAO;
import com.calvatro.basics.dao.activityapply.ActivityAttendRecordMpDAO;
import com.calvatro.basics.dao.mkt.MktUseRuleConfigDAO;
import com.calvatro.basics.mkt.model.po.MktUseRuleConfigPO;
import com.calvatro.basics.promotion.model.dict.PromotionDict;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.basics.promotion.business.utils.BeanUtils;
import com.calvatro.user.client.api.UserContainer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service registered as supplierEnrollWriteManage. It keeps no per-call state in fields:
 * every method builds its own Example and update objects, and the injected DAOs and managers are
 * shared singletons.
 */
@Service("supplierEnrollWriteManage")
public class SupplierEnrollWriteManageImpl implements SupplierEnrollWriteManage {


    @Resource(name = "activityAttendRecordMpDAO")
    private ActivityAttendRecordMpDAO activityAttendRecordMpDAO;
    @Resource(name = "activityAttendRecordDAO")
    private ActivityAttendRecordDAO activityAttendRecordDAO;
    @Resource(name = "activityAttendDAO")
    private ActivityAttendDAO activityAttendDAO;
    /**
     * Read-side manager whose queryMutexListByActivity supplies the conflicting products that both
     * mutex-removal methods act on.
     */
    @Resource(name = "activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;
    /**
     * Used only to remove products from the selection pool when they conflict with another
     * promotion.
     */
    @Resource(name = "promotionActivityWriteManage")
    private PromotionActivityWriteManage promotionActivityWriteManage;
    @Resource(name = "merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;

    private static final Logger LOGGER = LoggerFactory.getLogger(SupplierEnrollWriteManageImpl.class);
    /**
     * The merchant add and remove calls delegate straight to this manager; the class adds no
     * checks of its own.
     */
    @Resource(name = "mktUseRuleWriteManage")
    private MktUseRuleWriteManage mktUseRuleWriteManage;

    /**
     * Written once per new attend record, when saveBeforeCheckActivityAttendRecordWithTx creates
     * the draft.
     */
    @Resource(name = "mktUseRuleConfigDAO")
    private MktUseRuleConfigDAO mktUseRuleConfigDAO;

    /**
     * Supplies the series child products of an enrolled product; these become extra rows linked by
     * seriesParentId.
     */
    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

	/**
	 * Source of the operateModel setting that decides which status a submitted product receives.
	 */
	@Autowired
	private OscPageInfoManage oscPageInfoManage;

    /**
     * Submits the listed products of one attend record by moving them from status -1, 0 or 4 to
     * the status chosen by operateModel. Rows in any other status are left untouched, so a product
     * that is already submitted is not overwritten.
     */
    @Override
    public boolean saveApplyActivityMpListWithTx(ActivityAttendMpAuditRequestVO activityVo) {
        Long companyId = SystemContext.getCompanyId();
        Long activityAttendId = activityVo.getActivityAttendId();
        Long activityAttendRecordId = activityVo.getActivityAttendRecordId();
        // Collects the submitted mpIds. The same list filters the products themselves and, through
        // seriesParentId, their series children.
        List<Long> values = new ArrayList<Long>();
        for (ActivityAttendRecordMpVO vo : activityVo.getMpDetailList()) {
            values.add(vo.getMpId());
        }
        // Only these three statuses may be submitted. The same set appears in the other update
        // paths of this class.
        List<Integer> allowStatus = Arrays.asList(new Integer[]{-1, 0, 4});
        ActivityAttendRecordMpPOExample updateExample = new ActivityAttendRecordMpPOExample();
        updateExample.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityAttendId)
                .andActivityAttendRecordIdEqualTo(activityAttendRecordId).andMpIdIn(values)
                .andStatusIn(allowStatus);
        // Second Example for the children: it has the same company, activity, record and status
        // filters, but matches seriesParentId instead of mpId.
        ActivityAttendRecordMpPOExample updateExampleChild = new ActivityAttendRecordMpPOExample();
        updateExampleChild.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityAttendId)
                .andActivityAttendRecordIdEqualTo(activityAttendRecordId).andSeriesParentIdIn(values)
                .andStatusIn(allowStatus);
		// A null setting gives status 1, "1" gives 2 and "2" gives 1. Any other number leaves the
		// status null and leads to the business exception below. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException before that check.
		String operateModel = oscPageInfoManage.getValue("operateModel");
        ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
        if(operateModel == null){
            recordMp.setStatus(1);
        }else{
            if(1 == Integer.parseInt(operateModel)){
                recordMp.setStatus(2);
            }else if(2 == Integer.parseInt(operateModel)){
                recordMp.setStatus(1);
            }
        }
        // Guard against an unrecognised operateModel. Without it, a selective update with a null
        // status would write nothing and the submission would silently do nothing.
        if(recordMp.getStatus() == null){
            LOGGER.error("申请报名失败,运营模式未知！");
            throw OdyExceptionFactory.businessException("050715");
        }
        // The same status object is applied to parent rows first and then to child rows. Both
        // updates use the allowed-status filter, so children already outside -1, 0 and 4 keep
        // their status.
        activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateExample);
        activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateExampleChild);
        // Returns false once both updates have run; the number of rows updated is not reported.
        return false;
    }

    /**
     * Adds products to an attend record. It skips any product that already has a row for this
     * activity, inserts the new products with status -1, and adds one row for each series child
     * fetched from the product service. Returns true only when at least one new product was found.
     * For example, input mpIds 10 and 11 with 10 already present leave [11]; if the product
     * service returns children 21 and 22 with parentId 11, one batch insert writes three rows.
     */
    @Override
    public boolean saveMerchantProductListWithTx(ActivityAttendMpRequestVO activityVO) {
        // An empty or null product list writes nothing and reports false.
        if (activityVO.getMpDetailList() == null || activityVO.getMpDetailList().size() == 0) {
            return false;
        }
        Long activityAttendId = activityVO.getActivityAttendId();
        List<ActivityAttendRecordMpVO> recordMps = activityVO.getMpDetailList();
        List<Long> mpIds = new ArrayList<>();
        // 校验商品列表
        ActivityAttendRecordMpPOExample mpExp = new ActivityAttendRecordMpPOExample();
        // The existing-product lookup filters only on activityAttendId and the incoming mpIds,
        // with no record, status or isDeleted filter. Any earlier row for the same activity
        // therefore counts as already present.
        mpExp.createCriteria().andActivityAttendIdEqualTo(activityAttendId)
                .andMpIdIn(Collections3.extractToList(recordMps, "mpId"));
        List<ActivityAttendRecordMpPO> mpPoList = activityAttendRecordMpDAO.selectByExample(mpExp);
        Map<Long, List<ActivityAttendRecordMpPO>> mpsMap = new HashMap();
        if(Collections3.isNotEmpty(mpPoList)){
            // Groups the existing rows by mpId, so the loop below can check presence with a single
            // map lookup per product.
            mpsMap = Collections3.partitionByProperty(mpPoList, "mpId");
        }
        // The activity and the record must both exist. If either is missing the method returns
        // false before anything is inserted.
        ActivityAttendPO activityPo = activityAttendDAO.selectByPrimaryKey(activityAttendId);
        if (activityPo == null) {
            return false;
        }
        Integer promType = activityPo.getPromotionType();
        ActivityAttendRecordPO activityAttendRecord = activityAttendRecordDAO.selectByPrimaryKey(activityVO.getActivityAttendRecordId());
        if (activityAttendRecord == null) {
            return false;
        }
        List<ActivityAttendRecordMpPO> insertList = new ArrayList<>();
        // 若商品已经被加入到活动中
        for (ActivityAttendRecordMpVO voMp : activityVO.getMpDetailList()) {
            // mpsMap starts as an empty map and is replaced only when rows were found, so the null
            // check never matches. A product is new when its mpId has no group or an empty group.
            if (mpsMap == null || mpsMap.get(voMp.getMpId()) == null
                    || Collections3.isEmpty(mpsMap.get(voMp.getMpId()))) {
                mpIds.add(voMp.getMpId());// 报名商品id
                ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
                // Copies matching properties first, then sets fields explicitly where the row and
                // the VO use different names (stockLimit to stock, code to mpCode, name to mpName,
                // barCode to barcode).
                BeanUtils.copyProperties(voMp, recordMp);
                recordMp.setSettlementPrice(voMp.getSettlementPrice());
                recordMp.setStock(voMp.getStockLimit());
                recordMp.setActivityAttendId(activityVO.getActivityAttendId());
                recordMp.setActivityAttendRecordId(activityVO.getActivityAttendRecordId());
                recordMp.setMpCode(voMp.getCode());
                recordMp.setMpName(voMp.getName());
                recordMp.setProductId(voMp.getProductId());
                // A missing type is stored as 0, and type 4 is also stored as 0. Parent rows
                // therefore never keep type 4, while series children get type 2.
                recordMp.setTypeOfProduct(voMp.getTypeOfProduct() == null ? 0 : voMp.getTypeOfProduct());
                if (recordMp.getTypeOfProduct() == 4) {
                    recordMp.setTypeOfProduct(0);
                }
                // For promotion type 5, the per-person limit is forced to 1 whatever value was
                // copied from the VO.
                if (promType != null && promType == 5) {
                    // 活动购买限制强制为1
                    recordMp.setIndividualLimit(1);
                }
                recordMp.setStatus(-1);// 初始状态
                recordMp.setIsDeleted(0);
                // The merchant id and name come from the attend record, not from the request, so
                // every inserted row belongs to the record's merchant.
                recordMp.setMerchantId(activityAttendRecord.getMerchantId());
                recordMp.setMerchantName(activityAttendRecord.getMerchantName());
                // 操作赋码
                recordMp.setBarcode(voMp.getBarCode());
                insertList.add(recordMp);
            }
        }

        // If every product was already present, nothing new is inserted and the method returns
        // false, even though the record and activity exist.
        if(Collections3.isEmpty(mpIds)){
            return false;
        }
        List<Long> tempMpIdList = new ArrayList();
        // Fetches the series children of the new products only. Products skipped above do not get
        // children added again.
        List<MerchantProductListByPageOutDTO> seriesList = merchantProductRemoteService.getSubMerchantProductInfo(mpIds, PromotionDict.DATA_TYPE_MERCHANT_MP);
        // Groups the children by parentId, so seriesMap.get(mpId) returns the children of one
        // enrolled product.
        Map<Long, List<MerchantProductListByPageOutDTO>> seriesMap =  Collections3.partitionByProperty(seriesList, "parentId");
        if (!Collections3.isEmpty(seriesMap)){
            for (Long mpId : mpIds) {
                List<MerchantProductListByPageOutDTO> childMpIds = seriesMap.get(mpId);
                if (Collections3.isNotEmpty(childMpIds)) {
                    BigDecimal settlePrice = null;
                    // The child rows take the settlement price of their parent. The loop does not
                    // stop at the first match, so when the same mpId appears twice in the request,
                    // the last entry's price wins.
                    for (ActivityAttendRecordMpVO voMp : activityVO.getMpDetailList()) {
                        if(voMp.getMpId().equals(mpId)){
                            settlePrice =  voMp.getSettlementPrice();
                        }
                    }
                    for (MerchantProductListByPageOutDTO child : childMpIds) {
                        // tempMpIdList remembers child ids already queued in this call. A child
                        // listed under two parents is inserted only once, under the first parent
                        // processed, and the repeat is logged.
                        if(!tempMpIdList.contains(child.getId())){
                            // 品牌商报名插入虚拟的mpId
                            ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
                            recordMp.setMpId(child.getId());
                            recordMp.setActivityAttendId(activityVO.getActivityAttendId());
                            recordMp.setActivityAttendRecordId(activityVO.getActivityAttendRecordId());
                            recordMp.setMpCode(child.getCode());
                            recordMp.setMpName(child.getChineseName());
                            recordMp.setSettlementPrice(settlePrice);
                            // Type 2 marks a series child; seriesParentId links it back to the
                            // parent mpId, and the later price, status and delete updates use that
                            // link.
                            recordMp.setTypeOfProduct(2);// 系列品非系列品父
                            recordMp.setSeriesParentId(mpId);
                            recordMp.setStatus(-1);// 初始状态
                            recordMp.setIsDeleted(0);
                            recordMp.setMerchantId(activityAttendRecord.getMerchantId());
                            recordMp.setMerchantName(activityAttendRecord.getMerchantName());
                            recordMp.setProductId(child.getProductId());
                            insertList.add(recordMp);
                        }else{
                            LogUtils.getLogger(getClass()).error("品牌商报名重复插入商品，mpId"+child.getId()+",AttendAttendId="+activityVO.getActivityAttendId());
                        }
                        tempMpIdList.add(child.getId());
                    }
                }
            }
        }

        // All parent and child rows go in one batch insert, so rows are written only after all
        // lookups have succeeded.
        if(Collections3.isNotEmpty(insertList)){
            activityAttendRecordMpDAO.batchInsert(insertList);
        }
        return true;
    }

    /**
     * Sets the record's mobile and sets its status to 1 in one selective update. It returns the
     * number of rows changed, which is 0 when no record has the given id.
     */
    private int updateMobile(String mobile, Long activityAttendRecordId) {
        ActivityAttendRecordPO record = new ActivityAttendRecordPO();
        record.setMobile(mobile);
        record.setStatus(1);
        ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
        example.createCriteria().andIdEqualTo(activityAttendRecordId);
        return activityAttendRecordDAO.updateByExampleSelective(record, example);
    }

    @Override
    public int updateMobileWithTx(String mobile, Long activityAttendRecordId) {
        return updateMobile(mobile, activityAttendRecordId);
    }

    /**
     * Soft-deletes the listed products and their series children in the request's activity. It
     * returns false only for an empty or null list and true otherwise, whether or not any rows
     * matched.
     */
    @Override
    public boolean deleteMerchantProductListWithTx(ActivityAttendMpRequestVO activityVO) {
        if (activityVO.getMpDetailList() == null || activityVO.getMpDetailList().size() == 0) {
            return false;
        }
        Long activityAttendId = null;
        List<ActivityAttendRecordMpVO> virMpPoList = new ArrayList<>();
        for (ActivityAttendRecordMpVO voMp : activityVO.getMpDetailList()) {
            // Every VO gets the request's activityAttendId, so batchDelete, which reads the
            // activity from the first entry, sees one consistent activity.
            activityAttendId = activityVO.getActivityAttendId();
            // 删除活动中报名的商品
            ActivityAttendRecordMpVO recordMp = new ActivityAttendRecordMpVO();
            recordMp.setMpId(voMp.getMpId());
            recordMp.setActivityAttendId(activityAttendId);
            virMpPoList.add(recordMp);
        }
        batchDelete(virMpPoList);
        return true;
    }

    @Override
    public boolean updateMerchantProductInfoWithTx(AttendRecordMpVO activityAttendMpVO) {
        // Validation runs first, so a missing activity, record or price throws before any update
        // is attempted.
        checkAttendMpUpdate(activityAttendMpVO);
        Long companyId = SystemContext.getCompanyId();
        Long activityAttendId = activityAttendMpVO.getActivityAttendId();
        Long activityAttendRecordId = activityAttendMpVO.getActivityAttendRecordId();
        ActivityAttendRecordMpPOExample updateExample = new ActivityAttendRecordMpPOExample();
        updateExample.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityAttendId)
                .andActivityAttendRecordIdEqualTo(activityAttendRecordId).andMpIdEqualTo(activityAttendMpVO.getMpId());

        ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();

        ActivityAttendRecordMpPOExample updateVirExample = new ActivityAttendRecordMpPOExample();
        updateVirExample.createCriteria().andCompanyIdEqualTo(companyId).andActivityAttendIdEqualTo(activityAttendId)
                .andActivityAttendRecordIdEqualTo(activityAttendRecordId).andSeriesParentIdEqualTo(activityAttendMpVO.getMpId());
        // Only the settlement price is non-null, so the selective updates change just that column
        // (plus anything the DAO adds itself) on the parent and its children.
        recordMp.setSettlementPrice(activityAttendMpVO.getSettlementPrice());
        activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateExample);
        activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateVirExample);
        return true;
    }

    /**
     * Checks run in order: null VO, missing activity id, missing record id, missing settlement
     * price. Each failure throws its own business code and stops at the first problem.
     */
    private void checkAttendMpUpdate(AttendRecordMpVO mpVO) {
        if (mpVO == null) {
            throw OdyExceptionFactory.businessException("050058");
        }
        if (mpVO.getActivityAttendId() == null) {
            throw OdyExceptionFactory.businessException("050318");
        }
        if (mpVO.getActivityAttendRecordId() == null) {
            throw OdyExceptionFactory.businessException("050718");
        }
        if (mpVO.getSettlementPrice() == null) {
            throw OdyExceptionFactory.businessException("050719");
        }
    }

    @Override
    public boolean saveBeforeCheckActivityAttendRecordWithTx(Long companyId, Long merchantId, String merchantName, Long activityAttendId) {
        ActivityAttendRecordPO activityAttendRecord = new ActivityAttendRecordPO();
        // The mobile comes from the logged-in user, not from the parameters. UserContainer must
        // hold user info for this call.
        String mobile = UserContainer.getUserInfo().getMobile();
        ActivityAttendRecordPOExample example = new ActivityAttendRecordPOExample();
        example.createCriteria().andCompanyIdEqualTo(companyId).andMerchantIdEqualTo(merchantId)
                .andActivityAttendIdEqualTo(activityAttendId).andIsDeletedEqualTo(0);
        // A record counts only when isDeleted is 0, so a merchant whose earlier record was deleted
        // gets a fresh draft.
        int count = activityAttendRecordDAO.countByExample(example);
        if (count == 0) {
            activityAttendRecord.setCompanyId(companyId);
            activityAttendRecord.setMerchantId(merchantId);
            activityAttendRecord.setActivityAttendId(activityAttendId);
            activityAttendRecord.setMobile(mobile);
            activityAttendRecord.setMerchantName(merchantName);
            activityAttendRecord.setAttendTime(new Date());
            activityAttendRecord.setCreateTime(new Date());
            activityAttendRecord.setStatus(0);// 设置草稿
            activityAttendRecordDAO.insert(activityAttendRecord);
            // The id read back after the insert becomes the rule config's themeRef. The config is
            // therefore linked to the record just created.
            Long id = activityAttendRecord.getId();
            //添加营销限制
            MktUseRuleConfigPO ruleConfigPo = new MktUseRuleConfigPO();
            ruleConfigPo.setRefType(9);
            ruleConfigPo.setThemeRef(id);
            ruleConfigPo.setLimitDimension(3);
            ruleConfigPo.setLimitType(0);
            // The rule config takes its company from SystemContext, while the record uses the
            // companyId parameter. The two match only when the caller passes the current company.
            ruleConfigPo.setCompanyId(SystemContext.getCompanyId());
            ruleConfigPo.setCreateUserid(UserContainer.getUserInfo().getUserId());
            mktUseRuleConfigDAO.insert(ruleConfigPo);
        }
        return true;
    }

    @Override
    public boolean deleteMutexMpListWithTx(PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVO) {
        if (pagerRequestVO == null || pagerRequestVO.getObj() == null) {
            throw OdyExceptionFactory.businessException("050720");
        }
        Long recordId = pagerRequestVO.getObj().getActivityAttendRecordId();
        if (recordId == null) {
            throw OdyExceptionFactory.businessException("050533");
        }
        // Candidate statuses -1, 0 and 4. The request status can narrow this further below.
        List<Integer> status = new ArrayList<>();
        status.add(-1);
        status.add(0);
        status.add(4);
        ActivityAttendRecordMpPOExample queryExample = new ActivityAttendRecordMpPOExample();
        ActivityAttendRecordMpPOExample.Criteria c = queryExample.createCriteria();
        c.andActivityAttendRecordIdEqualTo(recordId).andStatusIn(status);
        Integer currentStatus =pagerRequestVO.getObj().getStatus();
        // Criteria are ANDed. A request status of -1 keeps only status -1 rows, a status of 4
        // keeps only 0 and 4, and any other value or null keeps all three.
        if(currentStatus != null) {
            if (currentStatus == -1) {
                c.andStatusEqualTo(currentStatus);
            } else if (currentStatus == 4) {
                c.andStatusIn(Arrays.asList(0, 4));
            }
        }
        List<ActivityAttendRecordMpPO> poList = activityAttendRecordMpDAO.selectByExample(queryExample);
        if(Collections3.isEmpty(poList)){
            return false;
        }
        List<ActivityAttendRecordMpVO> mpDetailList = new ArrayList();
        for(ActivityAttendRecordMpPO po : poList){
            ActivityAttendRecordMpVO mpvo = new ActivityAttendRecordMpVO();
            mpvo.setMpId(po.getMpId());
            mpDetailList.add(mpvo);
        }
        // The candidate mpIds are written into the caller's request object before the mutex query,
        // so the caller sees mpDetailList replaced after this call.
        pagerRequestVO.getObj().setMpDetailList(mpDetailList);
        PagerResponseVO<ActivityAttendMutextMpVO> response = activityApplyReadManage
                .queryMutexListByActivity(pagerRequestVO);
        List<ActivityAttendMutextMpVO> list = response.getListObj();
        if (Collections3.isEmpty(list)) {
            // 没有互斥活动
            return false;
        }
        // The conflicting products are taken from the mutex response. Only these mpIds are
        // deleted, not the whole candidate list.
        List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(list, "mpId");
        if(com.calvatro.basics.utils.Collections3.isEmpty(mpIds)){
            return false;
        }
        ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();

        // The delete is scoped by record id only, with no activity or status filter, so every row
        // of this record with a conflicting mpId or parent is marked deleted.
        example.createCriteria().andActivityAttendRecordIdEqualTo(recordId).andMpIdIn(mpIds);
        ActivityAttendRecordMpPOExample exampleSeries = new ActivityAttendRecordMpPOExample();

        exampleSeries.createCriteria().andActivityAttendRecordIdEqualTo(recordId).andSeriesParentIdIn(mpIds);

        ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();// 设置商品状态为已删除
        record.setIsDeleted(1);
        record.setUpdateTime(new Date());

        // Children are marked before their parents; both updates set isDeleted to 1 and refresh
        // updateTime.
        activityAttendRecordMpDAO.updateByExampleSelective(record, exampleSeries);
        activityAttendRecordMpDAO.updateByExampleSelective(record, example);
        return false;
    }

    @Override
    public void updateBatchWithTx(List<ActivityAttendRecordMpVO> records) {
        if(Collections3.isEmpty(records)){
            return;
        }

        for (ActivityAttendRecordMpVO activityAttendRecordMpVO:records) {
            ActivityAttendRecordMpPO po = new ActivityAttendRecordMpPO();
            ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
            po.setSettlementPrice(activityAttendRecordMpVO.getSettlementPrice());
            po.setUpdateTime(new Date());
            // Parent rows are matched by activity and mpId with no record filter, so the same
            // product under several records of one activity gets the same price.
            example.createCriteria().andActivityAttendIdEqualTo(activityAttendRecordMpVO.getActivityAttendId())
                    .andMpIdEqualTo(activityAttendRecordMpVO.getMpId()).andStatusIn(Arrays.asList(-1, 0, 4)).andIsDeletedEqualTo(0);
            activityAttendRecordMpDAO.updateByExampleSelective(po, example);
        }

        // Builds one child-update object per input entry. Its seriesParentId is also the match
        // value, so the selective update rewrites that column with the value it already has.
        List<ActivityAttendRecordMpPO> updateChildMps = new ArrayList<>();
        for(ActivityAttendRecordMpVO recordMp : records){
            ActivityAttendRecordMpPO mpPo = new ActivityAttendRecordMpPO();
            mpPo.setSeriesParentId(recordMp.getMpId());
            mpPo.setSettlementPrice(recordMp.getSettlementPrice());
            updateChildMps.add(mpPo);
        }
        for (ActivityAttendRecordMpPO activityAttendRecordMpVO : updateChildMps) {
            ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
            activityAttendRecordMpVO.setUpdateTime(new Date());
            // Every child update uses the activity of the first entry. Children are repriced
            // correctly only when all entries belong to that one activity.
            example.createCriteria().andActivityAttendIdEqualTo(records.get(0).getActivityAttendId())
                    .andSeriesParentIdEqualTo(activityAttendRecordMpVO.getSeriesParentId()).andIsDeletedEqualTo(0)
                    .andStatusIn(Arrays.asList(-1, 0, 4)).andIsDeletedEqualTo(0);
            activityAttendRecordMpDAO.updateByExampleSelective(activityAttendRecordMpVO, example);
        }

    }


    @Override
    public boolean deleteMutexExistMpListWithTx(PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVO) {
        if (pagerRequestVO == null || pagerRequestVO.getObj() == null) {
            throw OdyExceptionFactory.businessException("050720");
        }
        Long recordId = pagerRequestVO.getObj().getActivityAttendRecordId();
        if (recordId == null) {
            throw OdyExceptionFactory.businessException("050533");
        }
        // activityAttendId is read but not checked; it scopes only the final status update, not
        // the candidate query.
        Long activityAttendId = pagerRequestVO.getObj().getActivityAttendId();
        List<Integer> status = new ArrayList<>();
        status.add(-1);
        status.add(0);
        status.add(4);
        ActivityAttendRecordMpPOExample queryExample = new ActivityAttendRecordMpPOExample();
        ActivityAttendRecordMpPOExample.Criteria c = queryExample.createCriteria();
        c.andActivityAttendRecordIdEqualTo(recordId).andStatusIn(status);
        Integer currentStatus =pagerRequestVO.getObj().getStatus();
        if(currentStatus != null) {
            if (currentStatus == -1) {
                c.andStatusEqualTo(currentStatus);
            } else if (currentStatus == 4) {
                c.andStatusIn(Arrays.asList(0, 4));
            }
        }
        List<ActivityAttendRecordMpPO> poList = activityAttendRecordMpDAO.selectByExample(queryExample);
        if(Collections3.isEmpty(poList)){
            return false;
        }
        List<ActivityAttendRecordMpVO> mpDetailList = new ArrayList();
        for(ActivityAttendRecordMpPO po : poList){
            ActivityAttendRecordMpVO mpvo = new ActivityAttendRecordMpVO();
            mpvo.setMpId(po.getMpId());
            mpDetailList.add(mpvo);
        }
        // mpIdsForUpdate holds every candidate product of the record, taken before the mutex
        // query, so the final status update covers conflicting and non-conflicting products alike.
        List<Long> mpIdsForUpdate = com.calvatro.basics.utils.Collections3.extractToList(mpDetailList, "mpId");
        pagerRequestVO.getObj().setMpDetailList(mpDetailList);
        PagerResponseVO<ActivityAttendMutextMpVO> response = activityApplyReadManage
                .queryMutexListByActivity(pagerRequestVO);
        List<ActivityAttendMutextMpVO> list = response.getListObj();
        // With no conflicts, this block is skipped and the method goes straight to the status
        // update.
        if (Collections3.isNotEmpty(list)) {
            List<Long> mpIds = com.calvatro.basics.utils.Collections3.extractToList(list, "mpId");
            // If the mutex list is non-empty but yields no mpIds, the method returns before the
            // status update, so nothing at all is written.
            if(com.calvatro.basics.utils.Collections3.isEmpty(mpIds)){
                return false;
            }
            List<SelectionProductVO> selectionProductVoList = new ArrayList<>();
            List<ActivityAttendRecordMpVO> activityAttendRecordMpVoList = new ArrayList<>();
            for(ActivityAttendMutextMpVO activityAttendMutextMpVO : list){
                SelectionProductVO selectionProductVO = new SelectionProductVO();
                selectionProductVO.setMpId(activityAttendMutextMpVO.getMpId());
                selectionProductVO.setPromotionId(activityAttendMutextMpVO.getPromotionId());
                selectionProductVoList.add(selectionProductVO);
                ActivityAttendRecordMpVO activityAttendRecordMpVO = new ActivityAttendRecordMpVO();
                // Only conflicts that carry an activityAttendId can be soft-deleted through
                // batchDelete. Conflicts without one are removed only from the selection pool.
                if(activityAttendMutextMpVO.getActivityAttendId() != null){
                    activityAttendRecordMpVO.setActivityAttendId(activityAttendMutextMpVO.getActivityAttendId());
                    activityAttendRecordMpVO.setMpId(activityAttendMutextMpVO.getMpId());
                    activityAttendRecordMpVoList.add(activityAttendRecordMpVO);
                }
            }
            //删除精选池中活动的商品
            if(!CollectionUtil.isBlank(selectionProductVoList)){
                promotionActivityWriteManage.delSelectionProductsWithTx(selectionProductVoList);
            }
            //删除互斥过程中存在互斥活动的商品
            if(!CollectionUtil.isBlank(activityAttendRecordMpVoList)){
                // batchDelete uses the activityAttendId of the first entry for the whole list. It
                // works on one activity per call, so the entries are grouped by activity first.
                Map<Long, List<ActivityAttendRecordMpVO>> byActivity = Collections3.partitionByProperty(activityAttendRecordMpVoList, "activityAttendId");
                // Each group holds one activity. For example, conflicts in activities 7 and 8 lead
                // to two batchDelete calls, each filtered by its own activity id.
                for (List<ActivityAttendRecordMpVO> group : byActivity.values()) {
                    batchDelete(group);
                }
            }
        }

        //修改报名活动时状态
        ActivityAttendRecordMpPOExample updateExample = new ActivityAttendRecordMpPOExample();
        // The status update is limited to this activity and record, to the candidate mpIds or
        // their children, and to statuses -1, 0 and 4.
        updateExample.createCriteria().andActivityAttendIdEqualTo(activityAttendId)
                .andActivityAttendRecordIdEqualTo(recordId).andMpIdIn(mpIdsForUpdate)
                .andStatusIn(Arrays.asList(-1, 0, 4));
        ActivityAttendRecordMpPOExample updateExampleSeries = new ActivityAttendRecordMpPOExample();
        updateExampleSeries.createCriteria().andActivityAttendIdEqualTo(activityAttendId)
                .andActivityAttendRecordIdEqualTo(recordId).andSeriesParentIdIn(mpIdsForUpdate)
                .andStatusIn(Arrays.asList(-1, 0, 4));
		// Same operateModel mapping as saveApplyActivityMpListWithTx: null or 2 gives status 1, 1
		// gives 2, and anything else fails with a business exception.
		String operateModel = oscPageInfoManage.getValue("operateModel");
        ActivityAttendRecordMpPO recordMp = new ActivityAttendRecordMpPO();
        if(operateModel == null){
            recordMp.setStatus(1);
        }else{
            if(1 == Integer.parseInt(operateModel)){
                recordMp.setStatus(2);
            }else if(2 == Integer.parseInt(operateModel)){
                recordMp.setStatus(1);
            }
        }
        if(recordMp.getStatus() == null){
            LOGGER.error("继续提交失败,运营模式未知！");
            throw OdyExceptionFactory.businessException("050722");
        }
        // Here children are updated before parents, the reverse of saveApplyActivityMpListWithTx.
        // Both use the same status object and filters.
        activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateExampleSeries);
        activityAttendRecordMpDAO.updateByExampleSelective(recordMp, updateExample);

        return false;
    }

    @Override
    public Integer updateStatusByConditionWithTx(ActivityAttendRecordMpVO inputVO, Integer status) {
        Long companyId = SystemContext.getCompanyId();
        ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
        // buildCriteria is called once per Example because each Example owns its criteria; sharing
        // one criteria object would put both filters on the same query.
        ActivityAttendRecordMpPOExample.Criteria criteria = buildCriteria(inputVO, example);
        criteria.andCompanyIdEqualTo(companyId);
        criteria.andStatusIn(Arrays.asList(1, 2));
        if(inputVO.getMpIds() != null && !inputVO.getMpIds().isEmpty()){
            criteria.andMpIdIn(inputVO.getMpIds());
        }

        // When mpIds is null or empty, example2 has the same filters as example, so the second
        // update matches the same rows and the total counts them twice. For example, three
        // matching rows return 6.
        ActivityAttendRecordMpPOExample example2 = new ActivityAttendRecordMpPOExample();
        ActivityAttendRecordMpPOExample.Criteria criteria2 = buildCriteria(inputVO, example2);
        criteria2.andCompanyIdEqualTo(companyId);
        criteria2.andStatusIn(Arrays.asList(1, 2));
        if(inputVO.getMpIds() != null && !inputVO.getMpIds().isEmpty()){
            criteria2.andSeriesParentIdIn(inputVO.getMpIds());
        }

        ActivityAttendRecordMpPO record = new ActivityAttendRecordMpPO();
        record.setStatus(status);
        int count = activityAttendRecordMpDAO.updateByExampleSelective(record, example);
        // A zero parent count means nothing matched or nothing was in status 1 or 2. The exception
        // then leaves the child update unrun.
        if(count < 1) {
            LogUtils.getLogger(getClass()).error("所选商品状态不允许撤回, condition={}", JSON.toJSONString(inputVO));
            throw OdyExceptionFactory.businessException("050723");
        }
        int count2 = activityAttendRecordMpDAO.updateByExampleSelective(record, example2);
        return count + count2;
    }

    /**
     * Always filters on activityAttendId; the record filter is added only when a record id is
     * given. Without one, the update spans every record of the activity.
     */
    private ActivityAttendRecordMpPOExample.Criteria buildCriteria(ActivityAttendRecordMpVO inputVO, ActivityAttendRecordMpPOExample example) {
        ActivityAttendRecordMpPOExample.Criteria criteria = example.createCriteria();
        criteria.andActivityAttendIdEqualTo(inputVO.getActivityAttendId());
        if(inputVO.getActivityAttendRecordId() != null) {
            criteria.andActivityAttendRecordIdEqualTo(inputVO.getActivityAttendRecordId());
        }
        return criteria;
    }


    @Override
    public boolean realTimeSaveWithTx(RealTimeUpdateVO updateVO) {
        updateByProperty(updateVO, false, false);
        // 系列父品的值同步到子品，子品的值同步到父品
        if (updateVO.isParent() && updateVO.getTypeOfProduct().intValue() == 3) {
            // A null value is not pushed to the children, though the product's own update above
            // has already run with it.
            if(updateVO.getValue() != null){
                updateByProperty(updateVO,false, true);
            }
        } else if (!updateVO.isParent() && updateVO.getTypeOfProduct().intValue() == 2) {
            updateByProperty(updateVO, true,false);
        }
        return true;
    }

    @Override
    public void addMerchantList(MerchantAddVO requestVO) {
        // Delegates to the rule write manager; transaction handling and validation belong to that
        // method.
        mktUseRuleWriteManage.saveMerchantLimitWithTx(requestVO);
    }
    @Override
    public void delMerchantLimit(MerchantAddVO requestVO) {
        // Delegates the removal of a merchant limit to the rule write manager.
        mktUseRuleWriteManage.delMerchantLimitWithTx( requestVO);
    }

    /**
     * 复用，修改的方式
     * @param updateVO
     * @param synParent
     * @param synChild
     * @return
     */
    private boolean updateByProperty(RealTimeUpdateVO updateVO, boolean synParent, boolean synChild) {
        // Builds the parameter map for the DAO's updateByProperty. It always includes company,
        // activity, the field name and the allowed statuses -1, 0 and 4. It then adds one target:
        // the parent by mpId (synParent), the children by seriesParentId (synChild), or the
        // product itself by mpId. synParent takes priority when both flags are true. It always
        // returns true.
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", SystemContext.getCompanyId());
        map.put("activityAttendId", updateVO.getActivityAttendId());
        map.put("name", updateVO.getName());
        // Rows outside status -1, 0 and 4 are not changed, so submitted products keep their
        // values.
        map.put("status", Arrays.asList(-1, 0, 4));
        if(synParent){
            map.put("mpId", updateVO.getParentMpId());
            map.put("value", updateVO.getParentValue());
        }else if(synChild){
            map.put("seriesParentId", updateVO.getMpId());
            map.put("value", updateVO.getValue());
        }else{
            map.put("mpId", updateVO.getMpId());
            map.put("value", updateVO.getValue());
        }
        activityAttendRecordMpDAO.updateByProperty(map);
        return true;
    }


    /**
     * 为了适配父子级商品情况，需得更新父级商品的同时，更新子级的商品
     * @param activityAttendRecordMpVoList
     */
    private void batchDelete(List<ActivityAttendRecordMpVO> activityAttendRecordMpVoList) {
        // Soft-deletes products and their series children in one activity. The activity comes from
        // the first entry, so callers group entries by activity before calling.
        if(Collections3.isEmpty(activityAttendRecordMpVoList)){
            return;
        }
        Long activityAttendId = activityAttendRecordMpVoList.get(0).getActivityAttendId();
        List<Long> mpIds = Collections3.extractToList(activityAttendRecordMpVoList, "mpId");
        ActivityAttendRecordMpPO po = new ActivityAttendRecordMpPO();
        ActivityAttendRecordMpPOExample example = new ActivityAttendRecordMpPOExample();
        ActivityAttendRecordMpPOExample exampleSeries = new ActivityAttendRecordMpPOExample();
        po.setIsDeleted(1);
        po.setUpdateTime(new Date());
        // Only rows still at isDeleted 0 match, so repeating a delete changes no rows and leaves
        // updateTime alone.
        example.createCriteria().andActivityAttendIdEqualTo(activityAttendId)
                .andMpIdIn(mpIds).andIsDeletedEqualTo(0);
        exampleSeries.createCriteria().andActivityAttendIdEqualTo(activityAttendId)
                .andSeriesParentIdIn(mpIds).andIsDeletedEqualTo(0);
        // 修改商品状态为手动删除
        activityAttendRecordMpDAO.updateByExampleSelective(po, exampleSeries);
        activityAttendRecordMpDAO.updateByExampleSelective(po, example);
    }
}

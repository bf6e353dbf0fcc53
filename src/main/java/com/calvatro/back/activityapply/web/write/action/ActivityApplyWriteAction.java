/*
 * Exposes POST endpoints for auditing, creating and editing activity sign-ups, selecting which
 * products (mpId entries) join an activity, and saving commission rules. The audit endpoints fix a
 * status code on the request and pass it to the write manager. setAttendMp does the most work: it
 * validates the request and loads the sign-up record. For some statuses it then drops products
 * that clash with other promotions or are already in the promotion's scope. Finally it removes
 * duplicate products and sends the rest to the write manager in batches of 30.
 */
package com.calvatro.back.activityapply.web.write.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.activityapply.business.write.manage.ActivityApplyWriteManage;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.promotion.business.write.manage.PromotionMutexManage;
import com.calvatro.basics.activityapply.model.po.ActivityAttendPO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.CommissionRuleDetail;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.po.PromotionScopeRecordPO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("applyActivityWrite")
public class ActivityApplyWriteAction  extends BaseAction {
    @Resource(name="activityApplyWriteManage")
    private ActivityApplyWriteManage activityApplyWriteManage;
    @Resource(name="activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;
    @Resource(name="promotionMutexManage")
    PromotionMutexManage promotionMutexManage;
    @Resource
    private PromotionReadManage promotionReadManage;

    /**   
     * 方法说明：商家对二审拒绝的配置 
     * @param activityVO
     * @return
     */
    @PostMapping("secondAuditMpNotPass")
    @ResponseBody
    public Object secondAuditMpNotPass(@RequestBody ActivityAttendMpAuditRequestVO activityVO) {
        // Status is overwritten here, so any status the client sent is ignored; 4 is the value
        // this endpoint always submits.
        activityVO.setStatus(4);
        boolean flag = activityApplyWriteManage.auditAttendMpWithTx(activityVO);
        return successReturnObject(flag);
    }

    /**   
     * 方法说明：一审通过 
     * @param activityVO
     * @return
     */
    @PostMapping("firstAuditMpPass")
    @ResponseBody
    public Object firstAuditMpPass(@RequestBody ActivityAttendMpAuditRequestVO activityVO) {
        // Forces status 2 regardless of the incoming body.
        activityVO.setStatus(2);
        boolean flag = activityApplyWriteManage.auditAttendMpWithTx(activityVO);
        return successReturnObject(flag);
    }

    /**   
     * 方法说明：一审拒绝 
     * @param activityVO
     * @return
     */
    @PostMapping("firstAuditMpNotPass")
    @ResponseBody
    public Object firstAuditMpNotPass(@RequestBody ActivityAttendMpAuditRequestVO activityVO) {
        // Forces status 0 regardless of the incoming body.
        activityVO.setStatus(0);
        boolean flag = activityApplyWriteManage.auditAttendMpWithTx(activityVO);
        return successReturnObject(flag);
    }

    /**   
     * 方法说明：新增报名活动 
     * @param activityVO
     * @return
     */
    @PostMapping("addApplyActivity")
    @ResponseBody
    public Object addApplyActivity(@RequestBody ActivityApplyRequestVO activityVO) {
        // Returns the id produced by the write manager as the response data.
        Long id = activityApplyWriteManage.addApplyActivityWithTx(activityVO);
        return successReturnObject(id);
    }

    /**   
     * 方法说明：编辑活动 
     * @param activityVO
     * @return
     */
    @PostMapping("updateApplyActivity")
    @ResponseBody
    public Object updateApplyActivity(@RequestBody ActivityApplyRequestVO activityVO) {
        // The manager's outcome is not inspected; the response reports true unless an exception
        // propagates.
        activityApplyWriteManage.updateApplyActivityWithTx(activityVO);
        return successReturnObject(true);
    }

    @PostMapping("setAttendMp")
    @ResponseBody
    public Object setAttendMp(@RequestBody ActivityAttendMpAuditRequestVO activityVO) {
        // Each missing mandatory field raises a business exception with its own code, so checks
        // run in this order and the first failure wins.
        if (activityVO == null) {
            throw OdyExceptionFactory.businessException("050058");
        }
        if (activityVO.getActivityAttendId() == null) {
            throw OdyExceptionFactory.businessException("050308");
        }
        if (activityVO.getStatus() == null) {
            throw OdyExceptionFactory.businessException("050309");
        }
        if (Collections3.isEmpty(activityVO.getMpDetailList())) {
            throw OdyExceptionFactory.businessException("050310");
        }
        List<ActivityAttendRecordMpVO> mpDetailListAll = activityVO.getMpDetailList();
        if(Collections3.isEmpty(mpDetailListAll)) return successReturnObject(true);
        Long companyId = SystemContext.getCompanyId();
        // Both id lists are taken from the full, unfiltered request list and are only used by the
        // mutex query below.
        List<Long> auditMpIds = Collections3.extractToList(mpDetailListAll, "mpId");
        List<Long> attendRecordIds = Collections3.extractToList(mpDetailListAll, "activityAttendRecordId");
        ActivityAttendPO po = activityApplyReadManage.selectByPrimaryKey(activityVO.getActivityAttendId());
        // Unlike the validation failures above, a missing sign-up record returns a failure result
        // instead of throwing.
        if(po==null){
            return failReturnObject("未找到相应的报名活动");
        }
        List<ActivityAttendRecordMpVO> mpDetailList = new ArrayList<ActivityAttendRecordMpVO>();
        // Filtering only applies when status is 2 or 3 and the sign-up's refType is 1; every other
        // combination keeps the submitted list as is.
        if((activityVO.getStatus().intValue()==2||activityVO.getStatus().intValue()==3)&&po.getRefType().intValue()==1){
            //判断重复报名的商品
            activityVO.setPromotionId(po.getRefThemeId());
            PromotionPO promotionPo = promotionReadManage.queryPromotionById(po.getRefThemeId());
            // Page 0 with a page size of 100000 fetches the mutex records in a single page.
            PagerResponseVO<PromotionMutexMpVO> response = promotionMutexManage.queryPromotionChannelMutexPage(promotionPo, companyId, 0,100000,
                    auditMpIds, null, attendRecordIds);//TODO 优化查询,一次查询出所有重复的
            List<PromotionMutexMpVO> mutexMpList = response.getListObj();

            List<ActivityAttendRecordMpVO> mpDetailListTemp = new ArrayList<ActivityAttendRecordMpVO>();
            if(Collections3.isNotEmpty(mutexMpList)){
                // Groups the clashing records by mpId, so a product is skipped when it has at
                // least one clash.
                Map<Long,List<PromotionMutexMpVO>> mutexMap = Collections3.partitionByProperty(mutexMpList, "mpId");
                for(ActivityAttendRecordMpVO mpDetail:mpDetailListAll){
                    if(mutexMap!=null&&mutexMap.get(mpDetail.getMpId())!=null&&mutexMap.get(mpDetail.getMpId()).size()!=0)continue;
                    mpDetailListTemp.add(mpDetail);
                }
            }else{
                mpDetailListTemp = mpDetailListAll;
            }
            // If every product clashes, the call ends successfully without writing anything.
            if(Collections3.isEmpty(mpDetailListTemp))return successReturnObject(true);
                List<Long> mpIds = Collections3.extractToList(mpDetailListTemp, "mpId");
            //已经存在scope的商品
            List<PromotionScopeRecordPO> recordMps = activityApplyReadManage.getScopeByPromotionAndMpIds(po.getRefThemeId(),mpIds);
            if(Collections3.isNotEmpty(recordMps)){
                Map<Long,List<PromotionScopeRecordPO>> scopeMap = Collections3.partitionByProperty(recordMps, "mpId");
                for(ActivityAttendRecordMpVO mpDetail:mpDetailListTemp){
                    if(scopeMap!=null&&scopeMap.get(mpDetail.getMpId())!=null&&scopeMap.get(mpDetail.getMpId()).size()!=0)continue;
                    mpDetailList.add(mpDetail);
                }
            }else{
                mpDetailList = mpDetailListTemp;
            }
        }else{
            mpDetailList = mpDetailListAll;
        }
        if(Collections3.isEmpty(mpDetailList)) return successReturnObject(true);
        List<ActivityAttendRecordMpVO> mpDetailListLast = new ArrayList<ActivityAttendRecordMpVO>();
        // Keeps the first entry for each mpId, keeps request order, and skips entries with no
        // mpId.
        Set<Long>  mpSet = new HashSet<Long>();
        for(ActivityAttendRecordMpVO detail: mpDetailList){
            if(detail.getMpId()==null)continue;
            if(mpSet.contains(detail.getMpId()))continue;
            mpSet.add(detail.getMpId());
            mpDetailListLast.add(detail);
        }
        if(Collections3.isEmpty(mpDetailListLast)) return successReturnObject(true);

        // Replaces the request's list so the single-call path and the groupon price update both
        // see the filtered, de-duplicated list.
        activityVO.setMpDetailList(mpDetailListLast);
        boolean flag = false;
        int size = mpDetailListLast.size();
        int itemsPerPage = 30;
        // With 30 per batch, 65 items give times = 2, and the loop runs i = 0..2 over [0,30),
        // [30,60) and [60,65). With 60 items the last slice is [60,60), which is empty and
        // skipped. With 29 items times is 0, so the else branch sends everything in one call.
        int times = size / itemsPerPage;//分页次数
        if(times>0){
            for (int i = 0; i <= times; i++) {//遍历分页次数
                ActivityAttendMpAuditRequestVO vo = new ActivityAttendMpAuditRequestVO();
                vo.setActivityAttendId(activityVO.getActivityAttendId());
                vo.setStatus(activityVO.getStatus());
                vo.setMerchantId(activityVO.getMerchantId());
                vo.setMerchantName(activityVO.getMerchantName());
                // Each batch gets a fresh request carrying only the header fields copied here plus
                // its slice.
                List<ActivityAttendRecordMpVO> requestList = null;
                if(size>=((i+1)*itemsPerPage)){
                    requestList = mpDetailListLast.subList(i*itemsPerPage,(i+1)*itemsPerPage);//截取从i*30到(i+1)*30的数据
                }else{
                    requestList = mpDetailListLast.subList(i*itemsPerPage,size);//截取从i*30到size的数据
                }
                vo.setMpDetailList(requestList);
                vo.setPromotionId(activityVO.getPromotionId());
                // flag is overwritten on each batch, so the returned value reflects only the last
                // non-empty batch.
                if(Collections3.isNotEmpty(requestList))flag = activityApplyWriteManage.setAttendMpWithTx(vo);
            }
        }else{
            flag = activityApplyWriteManage.setAttendMpWithTx(activityVO);
        }
        // Runs once after all batches, with the full filtered list, only when status is 3.
        if(activityVO.getStatus().intValue()==3)activityApplyWriteManage.updatePatchGrouponPriceWithTx(activityVO);
        return successReturnObject(flag);
    }


    //佣金规则
    @PostMapping("saveCommissionRule")
    @ResponseBody
    public Object saveCommissionRule(@RequestBody CommissionRuleDetail rule){
        // The response is always true when no exception is thrown.
        activityApplyWriteManage.saveCommissionRuleWithTx(rule);
        return successReturnObject(true);
    }
}

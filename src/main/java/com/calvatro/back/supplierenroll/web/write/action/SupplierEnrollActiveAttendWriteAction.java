/*
 * Spring MVC write endpoints for a merchant's enrollment in an activity: saving, deleting and
 * editing the enrolled merchant products, checking them for mutex conflicts, importing them from
 * Excel, auditing their status and saving single-field edits. Most endpoints pass the request body
 * to SupplierEnrollWriteManage and wrap its result with BaseAction's successReturnObject. The
 * mutex endpoint is the one multi-step flow. It reads the activity through ActivityApplyReadManage
 * and the enrolled products through SupplierEnrollReadManage, checks their promotion parameters,
 * queries conflicts, and saves the products only when no conflict comes back.
 */
package com.calvatro.back.supplierenroll.web.write.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.common.web.utils.ExcelReader;
import com.calvatro.back.remote.merchant.MerchantRemoteService;
import com.calvatro.back.supplierenroll.read.SupplierEnrollReadManage;
import com.calvatro.back.supplierenroll.write.SupplierEnrollWriteManage;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpAuditRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMutextMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.AttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.RealTimeUpdateVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.util.exception.validate.Validators;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Shares the /supplierEnrollWrite prefix with SupplierEnrollStoreWriteAction, so a mapping added
 * here must not reuse a path already mapped there.
 */
@Controller
@RequestMapping({"/supplierEnrollWrite"})
public class SupplierEnrollActiveAttendWriteAction extends BaseAction{

    @Resource(name = "supplierEnrollWriteManage")
    private SupplierEnrollWriteManage supplierEnrollWriteManage;

    @Resource(name = "activityApplyReadManage1")
    private ActivityApplyReadManage activityApplyReadManage;

    @Resource(name = "supplierEnrollReadManage")
    private SupplierEnrollReadManage supplierEnrollReadManage;

    @Resource(name = "merchantRemoteService")
    private MerchantRemoteService merchantRemoteService;

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @PostMapping({"/saveMPSelection"})
    @ResponseBody
    public Object saveMpSelection(@RequestBody ActivityAttendMpRequestVO activityAttendMpRequestVo) {
        // The body is not validated here; whatever the manage method returns becomes the success
        // payload.
        return successReturnObject(this.supplierEnrollWriteManage.saveMerchantProductListWithTx(activityAttendMpRequestVo));
    }

    @PostMapping({"/deleteMPSelection"})
    @ResponseBody
    public Object deleteMpSelection(@RequestBody ActivityAttendMpRequestVO activityAttendMpRequestVo) {
        return successReturnObject(this.supplierEnrollWriteManage.deleteMerchantProductListWithTx(activityAttendMpRequestVo));
    }

    @PostMapping({"/deleteMutexMpList"})
    @ResponseBody
    public Object deleteMutexMpList(@RequestBody PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVO) {
        // Takes the same paged audit request as merchantApplyMpMutexList and hands it unchanged to
        // the manage layer.
        return successReturnObject(this.supplierEnrollWriteManage.deleteMutexMpListWithTx(pagerRequestVO));
    }
    @PostMapping({"/deleteMutexExistMpList"})
    @ResponseBody
    public Object deleteMutexExistMpList(@RequestBody PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVO) {
        return successReturnObject(this.supplierEnrollWriteManage.deleteMutexExistMpListWithTx(pagerRequestVO));
    }

    @PostMapping({"/updateMPSelection"})
    @ResponseBody
    public Object updateMpSelection(@RequestBody AttendRecordMpVO activityAttendMpVo) {
        return successReturnObject(this.supplierEnrollWriteManage.updateMerchantProductInfoWithTx(activityAttendMpVo));
    }


    @PostMapping("merchantApplyMPMutexList")
    @ResponseBody
    public Object merchantApplyMpMutexList(@RequestBody PagerRequestVO<ActivityAttendMpAuditRequestVO> pagerRequestVo) {
        //根据活动id查询活动信息
        ActivityAttendMpAuditRequestVO mpVO = pagerRequestVo.getObj();
        Long companyId = SystemContext.getCompanyId();
        Long activityAttendId = mpVO.getActivityAttendId();
        Integer status = mpVO.getStatus();
        // The detail is looked up by activityAttendId; its refThemeId, refType, promotionType and
        // endTime drive every later step.
        ActivityApplyRequestVO applyActivityVo = activityApplyReadManage.queryApplyActivityDetail(activityAttendId);
        if (applyActivityVo == null) {
            LogUtils.getLogger(this.getClass()).error("报名活动不存在");
            return this.failReturnObject("报名活动不存在");
        }
        // An activity whose end time is already past is rejected before any product is read or any
        // write happens.
        if (applyActivityVo.getEndTime().before( new Date())) {
            LogUtils.getLogger(this.getClass()).error("报名活动已过期");
            return this.failReturnObject("报名活动已过期");
        }
        // req, mpVO and the later request are all read through pagerRequestVo.getObj(), so values
        // set on them travel with pagerRequestVo into the mutex query and the save.
        ActivityAttendMpAuditRequestVO req = pagerRequestVo.getObj();
        // 活动id
        req.setPromotionId(applyActivityVo.getRefThemeId());

        //根据条件查询报名商品
        ActivityAttendMpRequestVO requestVO = new ActivityAttendMpRequestVO();
        requestVO.setActivityAttendRecordId(mpVO.getActivityAttendRecordId());
        requestVO.setContentType(req.getContentType());
        requestVO.setRefType(applyActivityVo.getRefType());
        requestVO.setCheckParams(1);
        requestVO.setStatus(status);
        requestVO.setOnlyVir(false);
        // Status comes from the client, so only products in that status are loaded; an empty
        // result fails the request.
        List<ActivityAttendRecordMpVO> mpVoList = this.supplierEnrollReadManage.queryActivityAttendRecordMpForApplyVO(requestVO);
        if (Collections3.isEmpty(mpVoList)) {
            LogUtils.getLogger(this.getClass()).error("没有要报名的商品");
            return this.failReturnObject("没有要报名的商品");
        }
        //商品促销参数校验
        if (req.getCheckParams() != null && req.getCheckParams().equals(1)){
            //校验促销参数
            for(ActivityAttendRecordMpVO activityAttendRecordMpVO:mpVoList){
                if(applyActivityVo.getRefType() == 1){
                    if(applyActivityVo.getPromotionType() == 1
                            || applyActivityVo.getPromotionType() == 5){
                        if(activityAttendRecordMpVO.getContentValue() == null){
                            LogUtils.getLogger(this.getClass()).error("存在未设置促销参数的商品，无法申请报名");
                            return this.failReturnObject("存在未设置促销参数的商品，无法申请报名");
                        }
                    }else if(applyActivityVo.getPromotionType() == 8){
                        if(activityAttendRecordMpVO.getPresellDownPrice() == null || activityAttendRecordMpVO.getPresellOffsetPrice() == null
                                || activityAttendRecordMpVO.getPresellTotalPrice() == null){
                            LogUtils.getLogger(this.getClass()).error("存在未设置促销参数的商品，无法申请报名");
                            return this.failReturnObject("存在未设置促销参数的商品，无法申请报名");
                        }
                    }
                } else if(applyActivityVo.getRefType() == 2){
                    if(activityAttendRecordMpVO.getContentValue() == null){
                        LogUtils.getLogger(this.getClass()).error("存在未设置促销参数的商品，无法申请报名");
                        return this.failReturnObject("存在未设置促销参数的商品，无法申请报名");
                    }
                } else if(applyActivityVo.getRefType() == 3){
                    if(activityAttendRecordMpVO.getStartPrice() == null || activityAttendRecordMpVO.getEndPrice() == null){
                        LogUtils.getLogger(this.getClass()).error("存在未设置促销参数的商品，无法申请报名");
                        return this.failReturnObject("存在未设置促销参数的商品，无法申请报名");
                    }
                }
            }
        }

        // The loaded list is stored on the request object; the filter below removes entries from
        // it, and the later steps read it back from there.
        mpVO.setMpDetailList(mpVoList);

        //更新报名表手机号
        String mobile = mpVO.getMobile();
        // The mobile is written before the conflict check, so it is updated even when conflicts
        // are returned and no products are saved.
        this.supplierEnrollWriteManage.updateMobileWithTx(mobile, mpVO.getActivityAttendRecordId());
        ActivityAttendMpAuditRequestVO request = pagerRequestVo.getObj();
        List<ActivityAttendRecordMpVO> mpDetailList = request.getMpDetailList();
        Iterator<ActivityAttendRecordMpVO> iter = mpDetailList.iterator();
        while (iter.hasNext()) {
            ActivityAttendRecordMpVO vo = iter.next();
            //只保留状态为-1、4、0的商品
            if (vo.getStatus().intValue() != -1 && vo.getStatus().intValue() != 4 && vo.getStatus().intValue() != 0) {
                iter.remove();
            }
        }
        // If every product was filtered out, an empty page with total 0 is returned and nothing is
        // saved.
        if (mpDetailList.size() == 0) {
            List<ActivityAttendMutextMpVO> vos = new ArrayList<>();
            PagerResponseVO<ActivityAttendMutextMpVO> response = new PagerResponseVO();
            response.setTotal(0);
            response.setListObj(vos);
            return successReturnObject(response);
        }
        //查看商品互斥关系
        PagerResponseVO<ActivityAttendMutextMpVO> pagerResponseVO = new PagerResponseVO<>();
        // Only refType 1 is checked for mutex conflicts; any other refType gets an empty list and
        // so always proceeds to the save.
        if (applyActivityVo.getRefType() == 1) {
            pagerResponseVO = activityApplyReadManage.queryMutexListByActivity(pagerRequestVo);
        }else{
            pagerResponseVO.setListObj(new ArrayList<>());
        }
        //没有互斥商品时将商家商品存入报名表
        if (pagerResponseVO == null || pagerResponseVO.getListObj() == null || pagerResponseVO.getListObj().size() == 0) {
            this.supplierEnrollWriteManage.saveApplyActivityMpListWithTx(pagerRequestVo.getObj());
        }
        return successReturnObject(pagerResponseVO);
    }

    @PostMapping({"saveBeforeCheckActivityAttendRecord"})
    @ResponseBody
    public Object saveBeforeCheckActivityAttendRecord(@RequestBody ActivityAttendRecordCombineVO requestVo) {
        // Both IDs are required; Validators.notNull rejects a missing one before the merchant
        // lookup.
        Validators.notNull(requestVo.getActivityAttendId(), "活动ID");
        Validators.notNull(requestVo.getMerchantId(), "商家ID");
        String merchantName = null;
        boolean hasMerchantFunction = false;

        // The merchant must be among those getAuthMerchantList returns for a null argument; the
        // match also supplies the merchant name passed to the save.
        List<AuthMerchantDTO> authMerchantList = this.functionFilter.getAuthMerchantList((Long) null);
        if (Collections3.isNotEmpty(authMerchantList)) {
            Iterator iterator = authMerchantList.iterator();

            while(iterator.hasNext()) {
                AuthMerchantDTO authMerchantDTO = (AuthMerchantDTO)iterator.next();
                // Long.equals compares values, and the loop stops at the first match, so a
                // duplicate merchant entry takes the first name.
                if (requestVo.getMerchantId().equals(authMerchantDTO.getMerchantId())) {
                    merchantName = authMerchantDTO.getMerchantName();
                    hasMerchantFunction = true;
                    break;
                }
            }
        }
        if (!hasMerchantFunction) {
            // Reached with an empty list too, since hasMerchantFunction stays false.
            throw OdyExceptionFactory.businessException("050319", new Object[0]);
        }
        boolean count = this.supplierEnrollWriteManage.saveBeforeCheckActivityAttendRecordWithTx(SystemContext.getCompanyId(), requestVo.getMerchantId(), merchantName, requestVo.getActivityAttendId());
        // The boolean from the manage call is returned as the payload.
        return successReturnObject(count);
    }

    /**
     *导入报名商品
     * @param file
     * @param res
     * @throws IOException
     */
    @PostMapping({"/importExcel"})
    public void putObjectWithForm(@RequestParam(value = "file", required = false)MultipartFile file, HttpServletResponse res) throws IOException {
        // The content type and UTF-8 charset are set before getWriter is first called, because the
        // servlet writer takes its encoding when it is obtained. The reply is written as JSON text
        // by hand, since this method has no @ResponseBody.
        res.setContentType("text/html; charset=UTF-8");
        if (file == null || file.isEmpty()) {
            res.getWriter().write(JSONObject.toJSONString(failReturnObject("文件不存在或者文件为空")).toString());
            return;
        }
        // 转换成CommonsMultipartFile
        CommonsMultipartFile cmf = (CommonsMultipartFile) file;
        DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
        //读取文件数据
        ExcelReader excelReader = new ExcelReader();
        // The item's input stream is requested twice, once for the header row and once for the
        // rows. The header is only logged.
        String[] title = excelReader.readExcelTitle(dfi.getInputStream());
        LogUtils.getLogger(this.getClass()).info("excel title: {}", JSON.toJSONString(title));
        List<ActivityAttendRecordMpVO> list = excelReader.readExcelContentToObject(dfi.getInputStream());
        // A file with no data rows still reports success and skips the batch update.
        if (Collections3.isEmpty(list)) {
            res.getWriter().write(JSONObject.toJSONString(successReturnObject("文件上传成功")).toString());
            return;
        }
        for(int i = 0;i < list.size();i++){
            LogUtils.getLogger(this.getClass()).info("excel content: {}", list.get(i));
        }
        // All parsed rows go to the manage layer in one call.
        supplierEnrollWriteManage.updateBatchWithTx(list);
        res.getWriter().write(JSONObject.toJSONString(successReturnObject("文件上传成功")).toString());
    }

    /**
     * 报名商品审核通过或审核不通过
     * @param activityAttendMpRequestVO
     * @return
     */
    @PostMapping({"/updateMPStatusSelection"})
    @ResponseBody
    public Object updateMpStatusSelection(@RequestBody ActivityAttendMpRequestVO activityAttendMpRequestVO) {
        // Only a null body or a missing activityAttendId is rejected here; activityAttendRecordId
        // and status are passed on as given.
        if(activityAttendMpRequestVO==null || activityAttendMpRequestVO.getActivityAttendId()==null){
            return failReturnObject("ID不能为空");
        }
        ActivityAttendRecordMpVO inputVO = new ActivityAttendRecordMpVO();
        inputVO.setActivityAttendId(activityAttendMpRequestVO.getActivityAttendId());
        inputVO.setActivityAttendRecordId(activityAttendMpRequestVO.getActivityAttendRecordId());
        List<Long> mpIds = new ArrayList<>();
        // Null entries and entries without an mpId are skipped, so the update is scoped by
        // activity, record and the collected mpIds. The list may be empty if every entry was
        // skipped.
        for (ActivityAttendRecordMpVO mpVO : activityAttendMpRequestVO.getMpDetailList()) {
            if(mpVO == null || mpVO.getMpId() == null){
                continue;
            }
            mpIds.add(mpVO.getMpId());
        }
        inputVO.setMpIds(mpIds);
        // The status travels separately from the filter object and is the value the matched
        // products are set to.
        return successReturnObject(this.supplierEnrollWriteManage.updateStatusByConditionWithTx(inputVO,activityAttendMpRequestVO.getStatus()));
    }


    /**
     * 报名商品实时修改
     * @param updateVO
     * @return
     */
    @PostMapping({"/realTimeSave"})
    @ResponseBody
    public Object realTimeSave(@RequestBody RealTimeUpdateVO updateVO) {
        // StringUtils.isEmpty rejects a null or zero-length name but lets a whitespace-only name
        // through; the other three fields must be non-null.
        if(updateVO==null || updateVO.getActivityAttendId() == null || updateVO.getTypeOfProduct()==null || StringUtils.isEmpty(updateVO.getName()) || updateVO.getMpId()==null){
            return failReturnObject("参数不合法");
        }
        return successReturnObject(this.supplierEnrollWriteManage.realTimeSaveWithTx(updateVO));
    }

}

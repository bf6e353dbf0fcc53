/*
 * Handles coupon read requests in three ways. Paged queries go through to CouponReadManage. Two
 * synchronous Excel exports parse a pipe-separated "params" string into a CouponTypeQueryVO, load
 * every matching coupon at once, and build an XSSF workbook that is written into the HTTP
 * response. The asynchronous export puts the query args and the caller's permission and session
 * context into a DataExportParam and hands it to DataExporter with CouponReadExportHandler,
 * returning the DataTask. Both synchronous exports use transforNullValue so that null fields
 * become empty cells.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.coupon.model.constant.CouponStatusEnum;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.coupon.business.read.manage.CouponReadManage;
import com.calvatro.basics.coupon.model.vo.CouponTypeQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponTypeViewVO;
import com.calvatro.basics.promotion.business.support.data.expt.CouponReadExportHandler;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.util.date.DateUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 优惠券读操作类
 *
 */
@Controller(value = "couponReadAction")
@RequestMapping(value = "/couponRead")
@Api(description="优惠券读入接口")
public class CouponReadAction extends BaseAction {

    @Resource(name = "couponReadManage")
    private CouponReadManage couponReadManage;

    /**
     * Runs the asynchronous export; it is used only by exportData, together with exportHandler.
     */
    @Resource
    protected DataExporter dataExporter;
    
    @Resource
    private CouponReadExportHandler exportHandler;
    
    /**
     * Supplies the store and merchant ids the current user has rights to; exportData passes them
     * on so the export can be limited to them.
     */
    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    /**
     * 条件查询优惠券列表
     * @param requestVO
     * @return
     */
    @RequestMapping(value = "/queryCouponTypePG", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询券种列表")
    public Object queryCouponTypePg(@RequestBody @ApiParam("入参") PagerRequestVO<CouponTypeQueryVO> requestVO) {
        return successReturnObject(couponReadManage.queryCouponTypePg(requestVO));
    }

    @RequestMapping(value = "/queryPersonalCouponList", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询某个用户的可用优惠券列表")
    public Object queryPersonalCouponList(@RequestBody @ApiParam("入参") PagerRequestVO<CouponTypeQueryVO> requestVO) {
        // Note the call is queryUserCouponList, not a method named after the endpoint.
        return successReturnObject(couponReadManage.queryUserCouponList(requestVO));
    }

    @RequestMapping(value = "/queryPersonalCouponCount", consumes = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation("查询某个用户的可用优惠券数量")
    public Object queryPersonalCouponCount(@RequestBody PagerRequestVO<CouponTypeQueryVO> requestVO) {
        // Only the filter object is passed on, so any paging fields in the request have no effect
        // on the count.
        return successReturnObject(couponReadManage.queryPersonalCouponCount(requestVO.getObj()));
    }
    
    /**
     * 导出优惠券明细列表数据
     */
    @RequestMapping("exportCouponsOld")
    @ResponseBody
    @ApiOperation("导出接口")
    public Object exportCoupons(@RequestParam("params") @ApiParam("params") String params,HttpServletResponse resp) {
        // The name is "Coupons" plus a timestamp down to milliseconds plus a random 0–99, which
        // lowers the chance that two downloads in the same millisecond share a name.
        StringBuilder fileName = new StringBuilder("Coupons");
        fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMDDHHmmssSSS"))
        		.append(new Random().nextInt(100))
        		.append(".xlsx");
        // Headers are set before any body is written, since they cannot change once WorkbookUtil
        // starts writing the file.
        resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    	resp.setHeader("content-disposition", "attachment;filename=" + fileName.toString());
    	
    	CouponTypeQueryVO requestVO = new CouponTypeQueryVO();
    	// The limit of -1 keeps trailing empty fields. "a|b||||||" gives 8 elements, so indexes
    	// 0–7 are safe. With fewer than 8 fields no filter is set at all.
    	String[] paramsArr = params.split("\\|",-1);
    	if(paramsArr.length>7){
    		requestVO.setCellNo(paramsArr[0]);
    		requestVO.setCouponActivityName(paramsArr[1]);
    		requestVO.setCouponCode(paramsArr[2]);
    		// Numbers and dates are parsed only when non-blank, so an empty field means no filter.
    		// A non-numeric status throws NumberFormatException.
    		requestVO.setCouponStatus(StringUtils.isNotBlank(paramsArr[3])?Integer.valueOf(paramsArr[3]):null);
    		requestVO.setCouponEffectiveStartTime(StringUtils.isNotBlank(paramsArr[4])?DateUtil.parseDate(paramsArr[4],"yyyy-MM-dd HH:mm:ss"):null);
    		requestVO.setCouponEffectiveEndTime(StringUtils.isNotBlank(paramsArr[5])?DateUtil.parseDate(paramsArr[5],"yyyy-MM-dd HH:mm:ss"):null);
    		requestVO.setCouponCreateStartTime(StringUtils.isNotBlank(paramsArr[6])?DateUtil.parseDate(paramsArr[6],"yyyy-MM-dd HH:mm:ss"):null);
    		requestVO.setCouponCreateEndTime(StringUtils.isNotBlank(paramsArr[7])?DateUtil.parseDate(paramsArr[7],"yyyy-MM-dd HH:mm:ss"):null);
    		// The ninth field, the activity id, is optional and read only if the array has more
    		// than 8 elements.
    		requestVO.setCouponActivityId(paramsArr.length>8&&StringUtils.isNotBlank(paramsArr[8])?Long.parseLong(paramsArr[8]):null);
    	}
    	//特殊处理
    	if(requestVO.getCouponStatus() != null && requestVO.getCouponStatus().intValue() == -1){
    		// A status of -1 is cleared, so the query receives no status value at all.
    		requestVO.setCouponStatus(null);
    	}
    	// The full result is held in memory and written as one sheet, with no paging.
    	List<CouponTypeViewVO> coupons = couponReadManage.queryCouponTypes(requestVO);
    	
    	XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("券明细列表"));
        String [] title = { I18nUtils.getI18n("优惠券活动ID"),I18nUtils.getI18n("优惠券名称"), I18nUtils.getI18n("券号"), I18nUtils.getI18n("订单号"),I18nUtils.getI18n("生券日期"),
        		I18nUtils.getI18n("有效时间"), I18nUtils.getI18n("绑券手机号"), I18nUtils.getI18n("状态"), I18nUtils.getI18n("绑券时间"),I18nUtils.getI18n("使用时间"), I18nUtils.getI18n("失效时间")};
        // Row 0 holds 11 headers whose order must match the values array built for each coupon
        // below.
        XSSFRow titleRow = sheet.createRow(0);
        XSSFCell cell = null;
        int i = 0;
        for(i = 0 ; i < title.length ; i ++){
        	cell = titleRow.createCell(i);
        	cell.setCellValue(title[i]);
        }
        int rowNo = 1;
        XSSFRow row = null;
        for(CouponTypeViewVO couponTypeViewVO : coupons){
        	row = sheet.createRow(rowNo++);
        	String status = null;
        	//计算优惠券是否已过期
        	if((CouponStatusEnum.AWAITING_BINDING.getIndex()==couponTypeViewVO.getStatus()||CouponStatusEnum.BINDING.getIndex()==couponTypeViewVO.getStatus())&&couponTypeViewVO.getEndTime()!=null&&couponTypeViewVO.getEndTime().before(new Date())){
        		status =  I18nUtils.getI18n("已过期");
        	}
        	//根据状态更改值
        	if(couponTypeViewVO.getStatus() != 2){
        		couponTypeViewVO.setUsedTime(null);
        	} else {
        		couponTypeViewVO.setEndTime(null);
        	}
        	// The validity column joins the two times as "start - end". Each value goes through
        	// transforNullValue, so a missing time becomes an empty string rather than "null".
        	String[] values = { transforNullValue(couponTypeViewVO.getCouponThemeId()),transforNullValue(couponTypeViewVO.getThemeTitle()),transforNullValue(couponTypeViewVO.getCouponCode()), 
        						transforNullValue(couponTypeViewVO.getOrderCode()), transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getCreateTime(), "yyyy-MM-dd HH:mm:ss")),
        						transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getStartTime(), "yyyy-MM-dd HH:mm:ss")) + " - " + transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getEndTime(), "yyyy-MM-dd HH:mm:ss")), transforNullValue(couponTypeViewVO.getCellNo()),
        						transforNullValue(status == null? CouponStatusEnum.getName(couponTypeViewVO.getStatus()): status), transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getBindTime(), "yyyy-MM-dd HH:mm:ss")),transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getUsedTime(), "yyyy-MM-dd HH:mm:ss")),
        						transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getEndTime(), "yyyy-MM-dd HH:mm:ss"))
        					  };
        	for(i = 0 ; i < values.length ;i++){
        		cell = row.createCell(i);
        		cell.setCellValue(values[i]);
        	}
        }
        // The workbook is streamed into the response here; the success object returned afterwards
        // is built after the file body.
        WorkbookUtil.writeFile(workbook, resp);
    	return successReturnObject(null);
    }
		
	
	@ResponseBody
	@ApiOperation("导出接口")
	@RequestMapping("/exportCoupons")
	public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The file name carries a second-level timestamp only, with no random part.
		DataExportParam param = new DataExportParam("discount_store_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
		Map<String, Object> maps = new HashMap<>();
		maps.put("args", args);
		// Permission lists are resolved now, on the request thread, from the caller's context and
		// passed in the parameter map for the handler to use.
		maps.put("authStoreIdList", functionFilter.getHasFunctionStore());
        maps.put("authMerchantIdList", functionFilter.getHasFunctionMerchant());
        maps.put("functionCodes", EmployeeContainer.getFunctionInfo().getFunctionCodes());
        maps.put("platformId", SessionHelper.getPlatformId());
		param.setParameters(maps);
		// The user token and domain key from the current context are added to the parameters, so
		// the export has them when it runs.
		param.getParameters().put("ut", EmployeeContainer.getUt());
		param.getParameters().put("domain_info_key", SystemContext.get("domain_info_key"));
		// The task is read from the returned context under the key "task" and cast to DataTask for
		// the caller to track.
		ExportContext ctx = dataExporter.exportData(exportHandler, param);
		DataTask t = (DataTask) ctx.get("task");
		return ObjectResult.ok(t);
	}

    /**
     * 导出兑换码明细列表数据
     */
    @RequestMapping("exportRedeemCodes")
    @ResponseBody
    @ApiOperation("导出券兑换明细")
    public Object exportRedeemCodes(@RequestParam("params") String params, HttpServletResponse resp){
        // Uses the same file naming and response headers as exportCoupons.
        StringBuilder fileName = new StringBuilder("Coupons");
        fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMDDHHmmssSSS"))
                .append(new Random().nextInt(100))
                .append(".xlsx");
        resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        resp.setHeader("content-disposition", "attachment;filename=" + fileName.toString());

        CouponTypeQueryVO requestVO = new CouponTypeQueryVO();
        // At least 6 pipe-separated fields are needed: activity id, channel code, status, redeem
        // code, create start, create end.
        String[] paramsArr = params.split("\\|",-1);
        if(paramsArr.length>5){
            requestVO.setCouponActivityId(StringUtils.isNotBlank(paramsArr[0])?Long.valueOf(paramsArr[0]):null);
            requestVO.setMktChannelCode(paramsArr[1]);
            requestVO.setCouponStatus(StringUtils.isNotBlank(paramsArr[2])?Integer.valueOf(paramsArr[2]):null);
            requestVO.setRedeemCode(paramsArr[3]);
            requestVO.setCouponCreateStartTime(StringUtils.isNotBlank(paramsArr[4])?DateUtil.parseDate(paramsArr[4],"yyyy-MM-dd HH:mm:ss"):null);
            requestVO.setCouponCreateEndTime(StringUtils.isNotBlank(paramsArr[5])?DateUtil.parseDate(paramsArr[5],"yyyy-MM-dd HH:mm:ss"):null);
        }
        // 特殊处理
        if(requestVO.getCouponStatus() != null && requestVO.getCouponStatus().intValue() == -1){
            requestVO.setCouponStatus(null);
        }
        requestVO.setSource(15);//限定来源为兑换码
        List<CouponTypeViewVO> coupons = couponReadManage.queryCouponTypes(requestVO);

        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("兑换码列表"));
        // These 7 headers must stay in step with the values array built for each row.
        String [] title = {I18nUtils.getI18n("券号"), I18nUtils.getI18n("兑换码"), I18nUtils.getI18n("对应关系"),I18nUtils.getI18n("兑换手机号"),I18nUtils.getI18n("兑换时间"),
                I18nUtils.getI18n("投放渠道"),I18nUtils.getI18n("状态")};
        XSSFRow titleRow = sheet.createRow(0);
        XSSFCell cell = null;
        int i = 0;
        for(i = 0 ; i < title.length ; i ++){
            cell = titleRow.createCell(i);
            cell.setCellValue(title[i]);
        }
        int rowNo = 1;
        XSSFRow row = null;
        for(CouponTypeViewVO couponTypeViewVO : coupons){
            row = sheet.createRow(rowNo++);
            String status = null;
            //计算优惠券是否已过期
            if((CouponStatusEnum.AWAITING_BINDING.getIndex()==couponTypeViewVO.getStatus()||CouponStatusEnum.BINDING.getIndex()==couponTypeViewVO.getStatus())&&couponTypeViewVO.getEndTime()!=null&&couponTypeViewVO.getEndTime().before(new Date())){
                status = "已过期";
            }

            // Neither the used time nor the end time is a column here, so nothing is cleared.
            String[] values = { transforNullValue(couponTypeViewVO.getCouponCode()),
                    transforNullValue(couponTypeViewVO.getRedeemCode()),transforNullValue(couponTypeViewVO.getRedeemCodeType()),
                    transforNullValue(couponTypeViewVO.getBindTel()),transforNullValue(DateUtil.parseDateToString(couponTypeViewVO.getBindTime(), "yyyy-MM-dd HH:mm:ss")),
                    transforNullValue(couponTypeViewVO.getMktChannelCode()),transforNullValue(status == null? CouponStatusEnum.getName(couponTypeViewVO.getStatus()): status)
            };
            for(i = 0 ; i < values.length ;i++){
                cell = row.createCell(i);
                cell.setCellValue(values[i]);
            }
        }
        WorkbookUtil.writeFile(workbook, resp);
        return successReturnObject(null);
    }

    /**
     * null 值转为空字符串
     * @param obj
     * @return
     */
    private String transforNullValue(Object obj) {
        // For example, null gives "" and a Long 12 gives "12". Dates arrive already formatted as
        // strings, so valueOf just passes them through.
        if(obj == null){
            return "";
        }else {
            return String.valueOf(obj);
        }
    }
}

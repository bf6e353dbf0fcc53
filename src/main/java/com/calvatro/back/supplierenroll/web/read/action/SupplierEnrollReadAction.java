/*
 * Read endpoints for supplier enrollment in marketing activities: listing activities and
 * enrollments, enrollment details, enrolled products, selectable merchant products and merchants.
 * Most handlers delegate to one of two manage beans and wrap the result with successReturnObject.
 * The export endpoint is the exception. It streams an .xls workbook of an enrollment's products
 * straight into the servlet response: exportMps builds a title row and one row per product, using
 * transforNullValue for blank cells and getStatusValue for the status text.
 */
package com.calvatro.back.supplierenroll.web.read.action;

import com.calvatro.back.activityapply.business.read.manage.ActivityApplyReadManage;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.supplierenroll.read.SupplierEnrollReadManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityApplyVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendMpRequestVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordCombineVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordVO;
import com.calvatro.basics.mkt.model.vo.MktMerchantRequestVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductRequestVO;
import com.calvatro.basics.promotion.model.vo.MerchantProductVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.util.exception.validate.Validators;

import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 供应商活动报名Action
 * 
 */
@Controller
@RequestMapping("/supplierEnrollRead")
public class SupplierEnrollReadAction extends BaseAction {

	/**
	 * Both manage beans are injected by bean name. Enrollment-specific queries go through this
	 * one.
	 */
	@Resource(name = "supplierEnrollReadManage")
	private SupplierEnrollReadManage supplierEnrollReadManage;
	
	/**
	 * Queries shared with activity applications go through this one: product lists by enrollment
	 * and child product selection.
	 */
	@Resource(name = "activityApplyReadManage1")
	private ActivityApplyReadManage activityApplyReadManage;

	/**
	 * 供应商活动报名列表查询
	 * 
	 * @param pagerRequestVO
	 * @return
	 */
	@PostMapping("querySupplierEnrollActivityList")
	@ResponseBody
	public Object querySupplierEnrollActivityList(@RequestBody PagerRequestVO<ActivityApplyRequestVO> pagerRequestVO) {
		// Paging request with an ActivityApplyRequestVO filter. It returns a page of enrollment
		// records.
		PagerResponseVO<ActivityAttendRecordVO> pagerResponseVO = supplierEnrollReadManage.querySupplierEnrollActivityList(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}

	/**
	 * 供应商报名活动查询列表
	 * 
	 * @return
	 */
	@RequestMapping(value = "/querySupplierEnrollIndex", method = {RequestMethod.POST, RequestMethod.GET})
	@ResponseBody
	public Object querySupplierEnrollIndexList() {
	    // Takes no parameters and accepts both GET and POST. It returns the whole list, not a
	    // page.
	    List<ActivityApplyVO> pagerResponseVO = supplierEnrollReadManage.queryApplyActivityList();
		return successReturnObject(pagerResponseVO);
	}

	/**
	 * 供应商报名活动报名详情
	 * 
	 * @param requestVo
	 * @return
	 */
	@PostMapping("/queryActiveAttendDetail")
	@ResponseBody
	public Object queryApplyActivityAttendDetail(@RequestBody ActivityAttendRecordCombineVO requestVo) {
		// Both ids are required and checked before the lookup, in this order: activity enrollment
		// id first, then merchant id.
		Validators.notNull(requestVo.getActivityAttendId(), "活动ID");
		Validators.notNull(requestVo.getMerchantId(), "商家ID");
		
		ActivityAttendCombineVO vo = supplierEnrollReadManage.queryActiveAttendDetail(requestVo.getActivityAttendId(), requestVo.getMerchantId());
		return successReturnObject(vo);
	}

	@PostMapping("/queryActiveAttendMpList")
	@ResponseBody
	public Object queryActivityAttendRecordMpVO(@RequestBody PagerRequestVO<ActivityAttendMpRequestVO> pagerRequestVO) {
		// Paged products of an enrollment, served by the shared activity-apply bean rather than
		// the enrollment bean.
		PagerResponseVO<ActivityAttendRecordMpVO> pagerResponseVO = activityApplyReadManage.queryAttendMpListByActivityAttendId(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}

	/**
	 * 取指定商品下已选择的子商品列表
	 * 
	 * @param mpVo
	 * @return
	 */
	@PostMapping("/getChildMpSelectedList")
	@ResponseBody
	public Object getChildMpSelectedList(@RequestBody ActivityAttendRecordMpVO mpVo) {
		// Takes a product VO identifying the parent product and returns the child products already
		// selected under it.
		List<ActivityAttendRecordMpVO> mpList = activityApplyReadManage.getChildMpSelectedList(mpVo);
		return successReturnObject(mpList);
	}

	/**
	 * 报名商品添加时查询
	 * 
	 * @param pagerRequestVO
	 * @return
	 */
	@PostMapping("/queryMerchantProductList")
	@ResponseBody
	public Object queryMerchantProductList(@RequestBody PagerRequestVO<MerchantProductRequestVO> pagerRequestVO) {
		PagerResponseVO<MerchantProductVO> pagerResponseVO = supplierEnrollReadManage.queryMerchantProductList(pagerRequestVO);
		return successReturnObject(pagerResponseVO);
	}

	@PostMapping("/querySelectedMerchantList")
	@ResponseBody
	public Object querySelection(@RequestBody MktMerchantRequestVO mktMerchantRequestVO) {
		// Returns the manage layer's selected-merchant list without wrapping it further.
		return successReturnObject(supplierEnrollReadManage.querySelectedMerchantListNew(mktMerchantRequestVO));
	}


	/**
	 * 查看活动信息
	 * 
	 * @param id
	 * @return
	 */
	@PostMapping("/queryActiveRuleMP")
	@ResponseBody
	public Object queryActiveRuleMp(@RequestBody Long id) {
		// The request body is a bare JSON number bound directly to Long, not an object with an id
		// field.
		ActivityApplyVO vo = supplierEnrollReadManage.queryApplyActivityDetail(id);
		return successReturnObject(vo);
	}

	@PostMapping("exportAwaitSetPriceMpList")
	@ResponseBody
	public Object exportAwaitSetPriceMpList(@RequestParam(value = "params") String params, HttpServletResponse resp){
		Long id = null;
		// params must be a decimal enrollment record id. A non-numeric value makes Long.parseLong
		// throw before any query runs.
		id = Long.parseLong(params);
		ActivityAttendMpRequestVO request = new ActivityAttendMpRequestVO();
		request.setActivityAttendRecordId(id);
		// The query filters only on the enrollment record id. All products found are exported.
		List<ActivityAttendRecordMpVO> result = supplierEnrollReadManage.queryActivityAttendRecordMpForApplyVO(request);
		// The status argument is passed as null, and exportMps does not read it.
		this.exportMps(resp, result, null);
		return failReturnObject("导出报名商品列表失败");
	}

	private void exportMps(HttpServletResponse resp, List<ActivityAttendRecordMpVO> recordList, Integer status) {

		// The file name is the localized prefix, a 17-digit yyyyMMddHHmmssSSS timestamp, then a
		// random number from 0 to 99 and .xls. The random suffix is not zero-padded, so a draw of
		// 5 adds one digit and 42 adds two.
		StringBuilder fileName = new StringBuilder(I18nUtils.getI18n("待设置活动结算价的报名商品"));
		fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMddHHmmssSSS"));
		Random random = new Random();
		fileName.append(random.nextInt(100));
		fileName.append(".xls");
		resp.setContentType("application/vnd.ms-excel");
		// The file name is URL-encoded in the header, since its first part comes from I18nUtils
		// and may contain non-ASCII characters.
		resp.setHeader("content-disposition", "attachment;filename=" + java.net.URLEncoder.encode(fileName.toString(), java.nio.charset.StandardCharsets.UTF_8));
		// HSSFWorkbook produces the binary .xls format, which matches the content type and
		// extension set above.
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("报名商品列表"));
		// 设置标题
		String[] title = new String[] {I18nUtils.getI18n("商品ID"), I18nUtils.getI18n("商品编码"), I18nUtils.getI18n("商品名称"), I18nUtils.getI18n("报名活动id")
				, I18nUtils.getI18n("品牌"), I18nUtils.getI18n("类目"), I18nUtils.getI18n("原结算价"), I18nUtils.getI18n("活动结算价"), I18nUtils.getI18n("状态")};
		// Row 0 holds the nine localized column titles. Each data row's values must stay in the
		// same order.
		HSSFRow titleRow = sheet.createRow(0);
		HSSFCell cell = null;

		for (int i = 0; i < title.length; i++) {
			cell = titleRow.createCell(i);
			cell.setCellValue(title[i]);
		}

		// Data rows start at index 1, directly under the title row. One row is written per record,
		// in list order.
		int rowNo = 1;
		HSSFRow row = null;
		for (ActivityAttendRecordMpVO record : recordList) {
			row = sheet.createRow(rowNo++);
			// Every cell is written as text. Numbers such as prices and ids become their
			// String.valueOf form, and nulls become empty strings.
			String[] values = new String[] { transforNullValue(record.getMpId()), transforNullValue(record.getCode()),
					transforNullValue(record.getName()), transforNullValue(record.getActivityAttendId()), transforNullValue(record.getBrand()),
					transforNullValue(record.getCategoryName()), transforNullValue(record.getOriginalSettlePrice()),
					transforNullValue(record.getSettlementPrice()),  transforNullValue(this.getStatusValue(record.getStatus()))};
            for (int i = 0; i < values.length; i++) {
                cell = row.createCell(i);
                cell.setCellValue(values[i]);
            }
		}

		// WorkbookUtil writes the finished workbook into the response.
		WorkbookUtil.writeFile(workbook, resp);
	}

	/**
	 * Turns null into an empty string. Any other value becomes its String.valueOf text.
	 */
	private String transforNullValue(Object obj){
		if(obj == null){
			return "";
		}

		return String.valueOf(obj);
	}

	/**
	 * Maps three status codes to labels: -1 is awaiting submission, 0 is promotion-parameter
	 * review rejected, and 4 is finance review rejected. Any other code gives an empty label, so
	 * the cell stays blank.
	 */
	private String getStatusValue(Integer status){
		String statusStr = "";
		switch(status){
			case -1:
				statusStr = "待提交";
				break;
			case 0:
				statusStr = "促销参数审核不通过";
				break;
			case 4:
				statusStr = "财务审核不通过";
				break;
		}

		return statusStr;
	}

}

/*
 * Serves lottery theme and activity reads under lotteryThemeRead, and exports an activity's draw
 * records as an Excel file. The three query endpoints pass their JSON body, or the id from it, to
 * one of two read managers and wrap the result as a success. The export path parses an activity id
 * from a request parameter, loads the same detail view that queryLotteryActivityDetail returns,
 * and then walks recordsView, drawRecords and listObj to get the records. It writes a header row
 * and one row per record into an HSSF workbook and streams that workbook to the response.
 */
package com.calvatro.back.lottery.web.read;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.lottery.business.read.manage.LotteryDetailReadManage;
import com.calvatro.back.lottery.business.read.manage.LotteryThemeReadManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.lottery.model.vo.LotteryActivityRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryDetailRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryDetailViewVO;
import com.calvatro.basics.lottery.model.vo.LotteryDrawRecordVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeRequestVO;
import com.calvatro.basics.lottery.model.vo.LotteryThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("lotteryThemeRead")
public class LotteryThemeReadAction extends BaseAction {

	private Logger logger = LogUtils.getLogger(this.getClass());

	@Resource(name = "lotteryThemeReadManage")
	LotteryThemeReadManage lotteryThemeReadManage;
	@Resource(name = "lotteryDetailReadManage")
	LotteryDetailReadManage lotteryDetailReadManage;

	@PostMapping("queryLotteryTheme")
	@ResponseBody
	public JsonResult queryLotteryTheme(@RequestBody LotteryThemeRequestVO request) {
		// Only the activity id is used from the request, and the manager's result is returned
		// unchecked.
		return successReturnObject(lotteryThemeReadManage.getLotteryThemeById(request.getLotteryActivityId()));
	}

	@PostMapping("queryLotteryActivityList")
	@ResponseBody
	public JsonResult queryLotteryActivityList(@RequestBody PagerRequestVO<LotteryActivityRequestVO> request) {
		// The pager request carries both the paging settings and the LotteryActivityRequestVO
		// filter, and both are handed to the manager together.
		PageResult<LotteryThemeVO> activityResult = lotteryThemeReadManage.getLotteryActivityList(request);
		return successReturnObject(activityResult);
	}

	@PostMapping("queryLotteryActivityDetail")
	@ResponseBody
	public JsonResult queryLotteryActivityDetail(@RequestBody LotteryDetailRequestVO request) {
		LotteryDetailViewVO detailResult = lotteryDetailReadManage.getLotteryDetailById(request);
		return successReturnObject(detailResult);
	}
	
	
	/**
	 * Accepts both GET and POST so the export can be started by a plain link or by a form.
	 */
	@RequestMapping(value = { "/exportLotteryResult" }, method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public JsonResult exportLotteryResult(@RequestParam("params")String params,HttpServletResponse resp) {
		Long id = null;
		try {
			// Long.parseLong throws on a missing, non-numeric or out-of-range value, such as "abc"
			// or one above Long.MAX_VALUE, and each of these ends in the failure result below.
			id = Long.parseLong(params);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("抽奖列表导出,参数转换异常:" +e.getMessage(),e);
			return failReturnObject("抽奖列表导出,参数转换异常");
		}
		LotteryDetailRequestVO request = new LotteryDetailRequestVO();
		request.setLotteryActivityId(id);
		// Reuses the detail lookup from queryLotteryActivityDetail, so the exported rows are the
		// draw records held in that view.
		LotteryDetailViewVO result = lotteryDetailReadManage.getLotteryDetailById(request);
		// If any level of the chain from result down to drawRecords is null, no file is produced
		// and a failure JsonResult is returned.
		if (result != null && result.getRecordsView() != null
				&& result.getRecordsView().getDrawRecords() != null) {
			List<LotteryDrawRecordVO> list = result.getRecordsView().getDrawRecords().getListObj();
			// A null record list becomes an empty one, so the download still happens and contains
			// only the header row.
			if (list == null) {
				list = new ArrayList<LotteryDrawRecordVO>();
			}
			exportMps(resp, list, null);
			// The workbook has already been given to WorkbookUtil.writeFile together with the
			// response, so null is returned here instead of a JsonResult.
			return null;
		} else {
			return failReturnObject("导出抽奖列表失败");
		}
	}

	/**
	 * Builds the attachment headers first and then writes the sheet. The status argument is not
	 * read.
	 */
	private void exportMps(HttpServletResponse resp, List<LotteryDrawRecordVO> recordList,
			Integer status) {
		StringBuilder fileName = new StringBuilder(I18nUtils.getI18n("活动抽奖记录"));
		
		// Appends a millisecond timestamp, and below it a random number from 0 to 99, so two
		// exports in the same millisecond usually get different names. The suffix varies in
		// length: a draw of 7 adds "7", a draw of 42 adds "42".
		fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMddHHmmssSSS"));
		fileName.append(new Random().nextInt(100));
		fileName.append(".xls");
		resp.setContentType("application/vnd.ms-excel");
		// The name is percent-encoded as UTF-8 so the localized, non-ASCII prefix survives in the
		// header. URLEncoder also turns any space into '+'.
		resp.setHeader("content-disposition", "attachment;filename=" + java.net.URLEncoder.encode(fileName.toString(), java.nio.charset.StandardCharsets.UTF_8));
		
	     // 第一步，创建一个webbook，对应一个Excel文件  
        HSSFWorkbook wb = new HSSFWorkbook();  
        // 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet  
        HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("活动抽奖记录列表"));  
        // 第三步，在sheet中添加表头第0行
        HSSFRow row = sheet.createRow(0);  
        // 第四步，创建单元格，并设置表头的值
      
        String[] title = { I18nUtils.getI18n("用户昵称"), I18nUtils.getI18n("奖项等级"), I18nUtils.getI18n("中奖奖品") ,
        		I18nUtils.getI18n("中奖时间"),I18nUtils.getI18n("收货人姓名"),
        		I18nUtils.getI18n("联系电话"),I18nUtils.getI18n("收货地址")};  
        HSSFCell cell = null;  
        //写表头
        for (int i = 0; i < title.length; i++) {  
            cell = row.createCell(i);  
            cell.setCellValue(title[i]);  
        }  
        //写内容
        int rowNo = 1;
        // Data rows start at row 1, below the header, in the order of the list. The values array
        // must stay in the same column order as title.
        for (LotteryDrawRecordVO record : recordList) {
        	row = sheet.createRow(rowNo++);
        	String[] values = {transforNullValue(record.getUserName()),transforNullValue(record.getAwardsName()),transforNullValue(record.getAwardsRefName())
        			,transforNullValue(record.getWinningTime()),transforNullValue(record.getReceiveName()),transforNullValue(record.getReceiveMobile())
        			,transforNullValue(record.getReceiveAddress())};
        	for (int i = 0; i < values.length; i++)  
        	{  
        		cell = row.createCell(i);  
        		cell.setCellValue(values[i]);  
        	}  
		}

        
        //生成
        WorkbookUtil.writeFile(wb,resp);  

	}
	
	/**
	 * Turns a null field into an empty cell. Any other value becomes its String.valueOf text,
	 * whatever type the getter returns.
	 */
	private String transforNullValue(Object obj){
		if(obj == null){
			return "";
		}
		return String.valueOf(obj);
	}
}

/*
 * Back-office endpoints for free-order activities. They query an activity's detail, the activity
 * list and the free-order records, and they export an activity's records as an Excel file. The
 * queries pass their input to one of two read managers and wrap the result. The export asks the
 * record manager for every record of one activity in a single page. It builds an .xls workbook
 * with a translated header row, adds one row per record with codes turned into labels by two
 * private helpers, and writes the workbook directly to the servlet response.
 */
package com.calvatro.back.freeorder.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.freeorder.business.read.manage.FreeOrderActivityReadManage;
import com.calvatro.back.freeorder.business.read.manage.FreeOrderListReadManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.freeorder.model.vo.FreeOrderActivityQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderListQueryVO;
import com.calvatro.basics.freeorder.model.vo.FreeOrderViewVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.common.utils.datastructure.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.page.PageResult;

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
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/freeOrderActivityRead")
public class FreeOrderActivityReadAction extends BaseAction {

    @Resource(name = "freeOrderActivityReadManage")
    private FreeOrderActivityReadManage freeOrderActivityReadManage;

    @Resource(name = "freeOrderListReadManage")
    private FreeOrderListReadManage freeOrderListReadManage;

    private Logger logger = LogUtils.getLogger(getClass());

    /**
     * 根据ID查询免单活动详情
     *
     * @param freeOrderActivityQueryVO 查询条件，需包含活动ID
     */

    @PostMapping(value = "queryFreeOrderActivityDetailById")
    @ResponseBody
    public Object queryFreeOrderActivityDetailById(@RequestBody FreeOrderActivityQueryVO freeOrderActivityQueryVO) {
        // The detail query needs an activity ID; without one, or with a null body, it answers with
        // a failure instead of calling the manager.
        if(freeOrderActivityQueryVO != null && freeOrderActivityQueryVO.getId() != null){
                return successReturnObject(freeOrderActivityReadManage.queryFreeOrderActivityDetailById(freeOrderActivityQueryVO.getId()));
        }
        return failReturnObject("参数不正确");
    }

    @PostMapping(value = "queryFreeOrderActivityList")
    @ResponseBody
    public Object queryFreeOrderActivityList(@RequestBody FreeOrderActivityQueryVO freeOrderActivityQueryVO) {
        return successReturnObject(freeOrderActivityReadManage.queryFreeOrderActivityList(freeOrderActivityQueryVO));
    }

    @PostMapping(value="queryFreeOrderListDetail")
    @ResponseBody
    public Object queryFreeOrderListDetail(@RequestBody FreeOrderListQueryVO freeOrderListQueryVO){
        return successReturnObject(freeOrderListReadManage.queryFreeOrderListDetail(freeOrderListQueryVO));
    }

    @PostMapping(value="queryFreeOrderList")
    @ResponseBody
    public Object queryFreeOrderList(@RequestBody FreeOrderListQueryVO freeOrderListQueryVO){
        return successReturnObject(freeOrderListReadManage.queryFreeOrderList(freeOrderListQueryVO));
    }

    @RequestMapping(value = "exportFreeOrderList", method = {RequestMethod.POST, RequestMethod.GET})
    @ResponseBody
    public Object exportFreeOrderList(HttpServletResponse resp, FreeOrderListQueryVO freeOrderListQueryVO){
        if(freeOrderListQueryVO != null && freeOrderListQueryVO.getActivityId() != null){
            // Page 0 with Integer.MAX_VALUE items per page asks for the whole result as one page
            // instead of one screen-sized page.
            freeOrderListQueryVO.setCurrentPage(0);
            freeOrderListQueryVO.setItemsPerPage(Integer.MAX_VALUE);
            PageResult<FreeOrderViewVO> pageResult = freeOrderListReadManage.queryFreeOrderList(freeOrderListQueryVO);
            resp.setContentType("application/vnd.ms-excel");
            // The name is the translated title, then a 17-digit timestamp down to milliseconds,
            // then a random number from 0 to 99, then ".xls". The random number lowers the chance
            // that two exports made in the same millisecond get the same name.
            String fileName = I18nUtils.getI18n("免单记录") + DateUtil.parseDateToString(new Date(), "yyyyMMddHHmmssSSS") + new Random().nextInt(100) + ".xls";
            // The name is URL-encoded as UTF-8 so that its Chinese characters survive in the HTTP
            // header.
            resp.setHeader("content-disposition", "attachment;filename=" + java.net.URLEncoder.encode(fileName, java.nio.charset.StandardCharsets.UTF_8));
            HSSFWorkbook workbook = new HSSFWorkbook();
            //标题
            HSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("免单记录列表"));
            // The number of columns in both the header and the data rows is set by the length of
            // this array, which is 12.
            String[] title = new String[]{
                    I18nUtils.getI18n("订单编号"),
                    I18nUtils.getI18n("订单类型"),
                    I18nUtils.getI18n("订单总金额"),
                    I18nUtils.getI18n("免单总金额"),
                    I18nUtils.getI18n("免单现金"),
                    I18nUtils.getI18n("免单佣金"),
                    I18nUtils.getI18n("免单积分"),
                    I18nUtils.getI18n("用户名"),
                    I18nUtils.getI18n("收货人"),
                    I18nUtils.getI18n("收货人手机"),
                    I18nUtils.getI18n("下单时间"),
                    I18nUtils.getI18n("免单状态")};
            // Row 0 holds the header, so data rows start at 1.
            HSSFRow row = sheet.createRow(0);
            HSSFCell cell;
            for (int j = 0; j < title.length; j++) {
                cell = row.createCell(j);
                cell.setCellValue(title[j]);
            }


            // When the result is null or empty, the workbook still goes out with only the header
            // row.
            if (pageResult != null && !CollectionUtil.isBlank(pageResult.getListObj())) {
                List<FreeOrderViewVO> recordList = pageResult.getListObj();
                int rowNo = 1;
                for (FreeOrderViewVO record : recordList) {
                    row = sheet.createRow(rowNo++);
                    // The values must stay in the same order as the title array, because column j
                    // of each row takes values[j] up to title.length.
                    String[] values = new String[]{
                            transferNullValue(record.getOrderCode()),
                            transferNullValue(getOrderTypeValue(record.getOrderType())),
                            transferNullValue(record.getOrderAmount()),
                            transferNullValue(record.getFreeTotalAmount()),
                            transferNullValue(record.getFreeCash()),
                            transferNullValue(record.getFreeCommission()),
                            transferNullValue(record.getFreeCredit()),
                            transferNullValue(record.getUserName()),
                            transferNullValue(record.getReceiverName()),
                            transferNullValue(record.getReceiverPhone()),
                            transferNullValue(DateUtil.parseDateToString(record.getOrderTime(), "yyyy-MM-dd HH:mm:ss")),
                            transferNullValue(getStatusValue(record.getStatus()))};

                    for (int j = 0; j < title.length; j++) {
                        cell = row.createCell(j);
                        cell.setCellValue(values[j]);
                    }
                }
            }

            // WorkbookUtil writes the workbook into the response body.
            WorkbookUtil.writeFile(workbook, resp);
            return failReturnObject("导出免单记录失败");
        }
        // Reached when the query object or its activity ID is missing, and no file is written.
        return failReturnObject("免单活动ID异常");
    }

    /**
     * Turns null into an empty cell and anything else into its String.valueOf text, so every cell
     * gets a string.
     */
    private String transferNullValue(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return String.valueOf(obj);
        }
    }

    /**
     * Maps order-type codes to labels: 0 to 普通, 1 to 拼团, 3 to 预售 and 5 to 砍价. Any other code, such
     * as 2, gives an empty string, and null returns null, which transferNullValue then turns into
     * an empty cell.
     */
    private String getOrderTypeValue(Short orderType) {
        if (orderType == null) {
            return null;
        }
        String orderTypeStr = "";
        switch (orderType) {
            case 0:
                orderTypeStr = "普通";
                break;
            case 1:
                orderTypeStr = "拼团";
                break;
            case 3:
                orderTypeStr = "预售";
                break;
            case 5:
                orderTypeStr = "砍价";
                break;
        }
        return orderTypeStr;
    }

    /**
     * Groups status codes into three labels: 1, 2 and 4 give 处理中, 3, 5, 7 and 8 give 处理失败, and 6
     * gives 处理成功. Any other value, such as 0, gives an empty string.
     */
    private String getStatusValue(short status) {
        String statusStr = "";
        switch (status) {
            case 1:
            case 2:
            case 4:
                statusStr = "处理中";
                break;
            case 3:
            case 5:
            case 7:
            case 8:
                statusStr = "处理失败";
                break;
            case 6:
                statusStr = "处理成功";
                break;
        }
        return statusStr;
    }

}

/*
 * Serves the back-office read endpoints for referral codes under "referralCodeRead". Four query
 * endpoints pass their request straight to ReferralCodeReadManage and wrap the result with
 * successReturnObject, and the rebate-record query wraps its result with returnSuccess. Two export
 * endpoints build an HSSF (.xls) workbook with a header row and one text cell per column, then
 * stream it through WorkbookUtil.writeFile. The rebate export asks for all matching records in one
 * call and starts a new sheet when the .xls row limit is reached. The code-list export URL-decodes
 * its filters first and turns channel codes into names fetched from the remote user service.
 */
package com.calvatro.back.referralCode.web.read;

import com.calvatro.back.common.model.constant.BackCommonConstant;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.referralCode.business.read.ReferralCodeReadManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.common.model.facade.user.dto.ChannelInfoOutDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeActivityRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeExportInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateExportInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateListInputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRebateRecordListOutputVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeRecordRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserRequestVO;
import com.calvatro.basics.refferralcode.model.vo.ReferralCodeUserVO;
import com.calvatro.basics.remote.user.UserRemoteService;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.page.PageResult;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("referralCodeRead")
public class ReferralCodeReadAction extends BaseAction  {

    @Resource(name = "referralCodeReadManage")
    private ReferralCodeReadManage referralCodeReadManage;

    /**
     * Used only by getAllChannel to build the channel code-to-name dictionary for the code-list
     * export.
     */
    @Autowired
    private UserRemoteService userRemoteService;


    private static final Logger logger = LoggerFactory.getLogger(ReferralCodeReadAction.class);

    @PostMapping("queryReferralCodeActivityList")
    @ResponseBody
    public Object referralCodeActivityList(@RequestBody PagerRequestVO<ReferralCodeActivityRequestVO> pagerRequestVO){
        return successReturnObject(referralCodeReadManage.queryReferralCodeActivityList(pagerRequestVO));
    }

    @PostMapping("queryReferralCodeActivityDetail")
    @ResponseBody
    public Object referralCodeActivityDetail(@RequestBody ReferralCodeActivityRequestVO requestVO){
        return successReturnObject(referralCodeReadManage.referralCodeActivityDetail(requestVO));
    }

    @PostMapping("queryReferralCodeList")
    @ResponseBody
    public Object queryReferralCodeList(@RequestBody PagerRequestVO<ReferralCodeUserRequestVO> pagerRequestVO){
        return successReturnObject(referralCodeReadManage.queryReferralCodeList(pagerRequestVO));
    }

    @PostMapping("queryReferralCodeUseRecord")
    @ResponseBody
    public Object queryReferralCodeUseRecord(@RequestBody PagerRequestVO<ReferralCodeRecordRequestVO> pagerRequestVO){
        return successReturnObject(referralCodeReadManage.queryReferralCodeUseRecord(pagerRequestVO));
    }

    /**
     * 查询推荐码返利订单接口
     */
    @PostMapping("queryReferralCodeRebateRecord")
    @ResponseBody
    public JsonResult queryReferralCodeRebateRecord(@RequestBody PagerRequestVO<ReferralCodeRebateListInputVO> vo) {
        // Returns a JsonResult built by returnSuccess, unlike the four endpoints above, which
        // return Object from successReturnObject.
        return returnSuccess(referralCodeReadManage.queryRebateRecordList(vo));
    }

    /**
     * 推荐码返利报表
     */
    @PostMapping("export")
    @ResponseBody
    public JsonResult exportRebateRecord(ReferralCodeRebateExportInputVO exportInputVO, HttpServletResponse resp) {
        // The name is a fixed prefix, a 17-digit timestamp down to milliseconds and a random 0–99
        // suffix. Two exports in the same millisecond can therefore still collide, with a 1 in 100
        // chance.
        String fileName = "推荐码返利报表" + DateUtil.parseDateToString(new Date(), "yyyyMMddHHmmssSSS") + new Random().nextInt(100) + ".xls";
        resp.setContentType("application/vnd.ms-excel");
        // The prefix has non-ASCII characters, so the name is URL-encoded as UTF-8 before it goes
        // into the header. URLEncoder turns spaces into '+'.
        resp.setHeader("content-disposition", "attachment;filename=" + java.net.URLEncoder.encode(fileName, java.nio.charset.StandardCharsets.UTF_8));
        HSSFWorkbook workbook = new HSSFWorkbook();
        // This base name is reused for overflow sheets, with the current sheet count appended.
        HSSFSheet sheet = workbook.createSheet("限购规则列表");
        String[] title = {"推广活动ID", "推广活动名称", "推荐码", "订单编号", "订单金额", "返利会员手机号", "使用者手机号", "使用时间", "更新时间", "预计返利值"};
        // Row 0 holds the header, so data rows start at index 1.
        HSSFRow titileRow = sheet.createRow(0);
        for (int i = 0; i < title.length; i++) {
            HSSFCell cell = titileRow.createCell(i);
            cell.setCellValue(title[i]);
        }

        ReferralCodeRebateListInputVO inputVO = getRebateListInputVO(exportInputVO);

        PagerRequestVO<ReferralCodeRebateListInputVO> pagerRequestVO = new PagerRequestVO<>();
        pagerRequestVO.setObj(inputVO);
        // Requests one page as large as an int allows, so the export is not cut off at a normal
        // page size.
        pagerRequestVO.setCurrentPage(0);
        pagerRequestVO.setItemsPerPage(Integer.MAX_VALUE);

        PagerResponseVO<ReferralCodeRebateRecordListOutputVO> responseVO = null;
        // Only the list inside the response is checked for emptiness. The response object itself
        // is used as returned.
        responseVO = referralCodeReadManage.queryRebateRecordList(pagerRequestVO);

        if (Collections3.isNotEmpty(responseVO.getListObj())) {
            List<ReferralCodeRebateRecordListOutputVO> recordList = responseVO.getListObj();
            int rowNo = 1;
            for(ReferralCodeRebateRecordListOutputVO record: recordList){
                // A full .xls sheet continues on a new sheet with its own header row.
                if (rowNo > SpreadsheetVersion.EXCEL97.getLastRowIndex()) {
                    // EXCEL97's last row index is 65535, so a sheet holds rows 1–65535 of data.
                    // getNumberOfSheets is read before the new sheet exists, so the second sheet
                    // gets the suffix "1" and the third gets "2". This keeps sheet names distinct.
                    sheet = workbook.createSheet("限购规则列表" + workbook.getNumberOfSheets());
                    HSSFRow headRow = sheet.createRow(0);
                    for (int i = 0; i < title.length; i++) {
                        headRow.createCell(i).setCellValue(title[i]);
                    }
                    rowNo = 1;
                }
                HSSFRow row = sheet.createRow(rowNo++);

                // The order must match the header array, because the loop below indexes both
                // arrays up to title.length. Fewer values than titles would throw
                // ArrayIndexOutOfBoundsException. The dates are formatted as "yyyy-MM-dd HH:mm:ss"
                // text before the null check.
                String[] values = {transferNullValue(record.getThemeId()), transferNullValue(record.getThemeName()), transferNullValue(record.getReferralCode())
                                , transferNullValue(record.getOrderCode()), transferNullValue(record.getOrderAmount()), transferNullValue(record.getRebaterPhoneNumber())
                                , transferNullValue(record.getUserPhoneNumber()), transferNullValue(DateUtil.parseDateToString(record.getUseTime(), "yyyy-MM-dd HH:mm:ss"))
                                , transferNullValue(DateUtil.parseDateToString(record.getUpdateTime(), "yyyy-MM-dd HH:mm:ss")), transferNullValue(record.getRebateValue())
                };

                for (int i = 0; i < title.length; i++) {
                    HSSFCell cell = row.createCell(i);
                    cell.setCellValue(values[i]);
                }
            }

        }

        // The workbook is written into the response body, and the JsonResult is still returned
        // afterwards.
        WorkbookUtil.writeFile(workbook, resp);
        return returnSuccess(null);
    }


    /**
     * Accepts GET or POST and binds the filters from request parameters rather than a JSON body,
     * which is why they are URL-decoded below.
     */
    @RequestMapping(value = "exportReferralCodeList", method = {RequestMethod.POST, RequestMethod.GET})
    @ResponseBody
    public JsonResult exportReferralCodeManageList(ReferralCodeExportInputVO referralCodeExportInputVO, HttpServletResponse resp){
        String fileName = "ReferralCodes" + DateUtil.parseDateToString(new Date(), "yyyyMMddHHmmssSSS") + new Random().nextInt(100) + ".xls";
        resp.setContentType("application/vnd.ms-excel");
        // This prefix is ASCII, and the name is placed in the header without encoding.
        resp.setHeader("content-disposition", "attachment;filename=" + fileName);
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("推荐码管理列表");
        // Header labels are resolved through I18nUtils. The channel column uses a message key
        // instead of a literal label.
        String[] title = {I18nUtils.getI18n("推荐码"), I18nUtils.getI18n("所属会员登录账号"), I18nUtils.getI18n("所属活动ID"), I18nUtils.getI18n("所属活动名称")
                            , I18nUtils.getI18n("promotion.receive_channels"), I18nUtils.getI18n("推荐码有效开始时间"), I18nUtils.getI18n("推荐码有效结束时间"), I18nUtils.getI18n("状态")
        };

        HSSFRow titileRow = sheet.createRow(0);
        for (int i = 0; i < title.length; i++) {
            HSSFCell cell = titileRow.createCell(i);
            cell.setCellValue(title[i]);
        }

        // Decoding happens before the mapping so that the request VO receives the decoded strings.
        ReferralCodeExportInputVO inputVO = deCodeInputVO(referralCodeExportInputVO);
        ReferralCodeUserRequestVO requestVO = getReferralCodeUserRequestVO(inputVO);

        PagerRequestVO<ReferralCodeUserRequestVO> pagerRequestVO = new PagerRequestVO<>();
        pagerRequestVO.setObj(requestVO);
        pagerRequestVO.setCurrentPage(0);
        // The row count is capped by BackCommonConstant.MAX_ITEMS_PER_PAGE, and this export has no
        // sheet rollover like the rebate export.
        pagerRequestVO.setItemsPerPage(BackCommonConstant.MAX_ITEMS_PER_PAGE);
        PageResult<ReferralCodeUserVO> pageResult = referralCodeReadManage.queryReferralCodeList(pagerRequestVO);
        // The channel dictionary is fetched once per export and shared by every row, not looked up
        // per record.
        Map<String, String> map = getAllChannel();


        if (Collections3.isNotEmpty(pageResult.getListObj())) {
            List<ReferralCodeUserVO> userVoList = pageResult.getListObj();
            int rowNo = 1;
            for (ReferralCodeUserVO userVO : userVoList) {
                HSSFRow row = sheet.createRow(rowNo++);

                // Channel codes become a joined name string through getChannelName. The other
                // fields are copied as they are, with null shown as an empty cell.
                String[] values = {transferNullValue(userVO.getReferralCode()), transferNullValue(userVO.getBindCellNo()), transferNullValue(userVO.getReferralCodeThemeId())
                        , transferNullValue(userVO.getReferralCodeThemeName()), transferNullValue(getChannelName(userVO.getChannelCodes(), map)), transferNullValue(userVO.getStartTime())
                        , transferNullValue(userVO.getEndTime()), transferNullValue(userVO.getStatusValue())
                };

                for (int i = 0; i < title.length; i++) {
                    HSSFCell cell = row.createCell(i);
                    cell.setCellValue(values[i]);
                }
            }

        }

        WorkbookUtil.writeFile(workbook, resp);

        return returnSuccess(null);
    }

    /**
     * Copies five filters into the list request. The login account entered on the form is matched
     * against the bound cell number field.
     */
    private ReferralCodeUserRequestVO getReferralCodeUserRequestVO(ReferralCodeExportInputVO inputVO) {
        ReferralCodeUserRequestVO requestVO = new ReferralCodeUserRequestVO();
        requestVO.setReferralCode(inputVO.getReferralCode());
        requestVO.setStartTime(inputVO.getStartTime());
        requestVO.setEndTime(inputVO.getEndTime());
        requestVO.setStatus(inputVO.getStatus());
        requestVO.setBindCellNo(inputVO.getLoginAccount());
        return requestVO;
    }

    /**
     * Joins the names of known channel codes with "、" in the order of the codes and skips codes
     * missing from the map. For example, codes [A, X, B] with X unknown give "nameA、nameB". No
     * known codes give "".
     */
    private String getChannelName(List<String> channelCodes, Map<String, String> map) {
        StringBuffer channelNames = new StringBuffer();

        boolean first = true;
        // With an empty dictionary no code can resolve, so the method returns early with an empty
        // string.
        if(Collections3.isEmpty(map)){
            return "";
        }
        for (String channelCode : channelCodes) {
            String value = map.get(channelCode);
            if (value != null) {
                if (!first) {
                    channelNames.append("、");
                }
                first = false;

                channelNames.append(value);
            }
        }

        return channelNames.toString();
    }


    /**
     * Flattens the remote DTO map into code → channel name. The keys come from a map, so no code
     * appears twice.
     */
    private Map<String, String> getAllChannel() {
        Map<String, ChannelInfoOutDTO> dtoMap = userRemoteService.getAllChannel();
        Map<String, String> dict = new HashMap<>();
        for(Map.Entry<String, ChannelInfoOutDTO> entry: dtoMap.entrySet()){
            dict.put(entry.getKey(), entry.getValue().getChannelName());
        }
        return dict;
    }

    /**
     * Decodes each non-blank filter as UTF-8 and writes the results back into the same instance,
     * which is also returned. Blank or null values pass through unchanged. If a decode throws, the
     * exception is logged and the setters still run. Fields decoded before the failure keep their
     * decoded form, and the rest keep their raw values.
     */
    private ReferralCodeExportInputVO deCodeInputVO(ReferralCodeExportInputVO inputVO) {
        String startTime = inputVO.getStartTime();
        String endTime = inputVO.getEndTime();
        String referralCode = inputVO.getReferralCode();
        String loginAccount = inputVO.getLoginAccount();
        try {
            startTime = StringUtils.isNotBlank(startTime) ? URLDecoder.decode(startTime, "utf-8") : startTime;
            endTime = StringUtils.isNotBlank(endTime) ? URLDecoder.decode(endTime, "utf-8") : endTime;
            referralCode = StringUtils.isNotBlank(referralCode) ? URLDecoder.decode(referralCode, "utf-8") : referralCode;
            loginAccount = StringUtils.isNotBlank(loginAccount) ? URLDecoder.decode(loginAccount, "utf-8") : loginAccount;
        } catch (IOException e) {
            OdyExceptionFactory.log(e);
        }
        inputVO.setStartTime(startTime);
        inputVO.setEndTime(endTime);
        inputVO.setLoginAccount(loginAccount);
        inputVO.setReferralCode(referralCode);
        return inputVO;
    }

    /**
     * Copies the text filters directly. The four time bounds are treated as milliseconds since the
     * epoch by new Date, and a null bound stays null so that side of the range is left open.
     */
    private ReferralCodeRebateListInputVO getRebateListInputVO(ReferralCodeRebateExportInputVO exportInputVO) {
        ReferralCodeRebateListInputVO listInputVO = new ReferralCodeRebateListInputVO();
        listInputVO.setThemeName(exportInputVO.getThemeName());
        listInputVO.setThemeId(exportInputVO.getThemeId());
        listInputVO.setOrderCode(exportInputVO.getOrderCode());
        listInputVO.setRebaterPhoneNumber(exportInputVO.getRebaterPhoneNumber());
        listInputVO.setUserPhoneNumber(exportInputVO.getUserPhoneNumber());

        listInputVO.setUseFromTime(exportInputVO.getUseFromTime() == null ? null : new Date(exportInputVO.getUseFromTime()));
        listInputVO.setUseEndTime(exportInputVO.getUseEndTime() == null ? null : new Date(exportInputVO.getUseEndTime()));
        listInputVO.setUpdateFromTime(exportInputVO.getUpdateFromTime() == null ? null : new Date(exportInputVO.getUpdateFromTime()));
        listInputVO.setUpdateEndTime(exportInputVO.getUpdateEndTime() == null ? null : new Date(exportInputVO.getUpdateEndTime()));
        return listInputVO;
    }

    /**
     * Ensures every cell receives a non-null string. Null becomes "", and any other value uses its
     * toString through String.valueOf.
     */
    private String transferNullValue(Object obj) {
        if(obj == null){
            return "";
        }

        return String.valueOf(obj);
    }
}

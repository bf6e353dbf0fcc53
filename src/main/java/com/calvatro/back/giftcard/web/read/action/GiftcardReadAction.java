/*
 * Serves gift card detail lookups: a paged JSON query and an export that writes the matching cards
 * to an .xls download. The export turns a pipe-separated params string into a GiftcardQueryVO and
 * requests page 1 with up to MAX_EXPORT_GIFTCARDS rows. It then builds an HSSF workbook with a
 * localized header row and one row per card, and streams it to the response. Both endpoints call
 * queryGiftcardPg with the same type argument "1".
 */
package com.calvatro.back.giftcard.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.coupon.business.utils.DateUtil;
import com.calvatro.back.giftcard.model.constant.GiftcardStatusEnum;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.giftcard.business.read.manage.GiftcardReadManage;
import com.calvatro.basics.giftcard.model.vo.GiftcardQueryVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardViewVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.utils.I18nUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 礼金卡明细信息查询Action类
 */
@Controller("giftcardReadAction")
@RequestMapping("/giftcardRead")
public class GiftcardReadAction extends BaseAction {


    /**
     * Page size used by the export; only the first 10000 matches end up in the file.
     */
    private static final Integer MAX_EXPORT_GIFTCARDS = 10000;

    @Resource(name = "giftcardReadManage")
    private GiftcardReadManage giftcardReadManage;

    @RequestMapping(value = "/queryGiftcardPG", consumes = "application/json", method = RequestMethod.POST)
    @ResponseBody
    public Object queryGiftcardPg(@RequestBody PagerRequestVO<GiftcardQueryVO> requestVO) {
        // Fixed type argument for the manager; exportGiftcards passes the same value, so both
        // endpoints query with the same filter.
        String type = "1";
        return successReturnObject(giftcardReadManage.queryGiftcardPg(requestVO,type));
    }


    @RequestMapping(value = "exportGiftcards")
    @ResponseBody
    public Object exportGiftcards(@RequestParam("params") String params,
                                  HttpServletResponse resp) {
        // The file name is "Giftcards", a timestamp, a random number from 0 to 99 and ".xls", so
        // two exports started at the same moment usually still get different names.
        StringBuilder fileName=new StringBuilder("Giftcards");
        fileName.append(DateUtil.parseDateToString(new Date(), "yyyyMMDDHHmmssSSS"));
        fileName.append(new Random().nextInt(100));
        fileName.append(".xls");
        // Content type and attachment header are set here, before WorkbookUtil.writeFile writes
        // the body.
        resp.setContentType("application/vnd.ms-excel");
        resp.setHeader("content-disposition","attachment;filename="+fileName.toString());
        GiftcardQueryVO requestVO = new GiftcardQueryVO();
        // The limit of -1 keeps trailing empty fields, so "ABC||2||" splits into five entries:
        // code ABC, no title, status 2 and no dates. Without it the trailing empties would be
        // dropped, leaving three entries and skipping every filter.
        String[] paramsArr=params.split("\\|",-1);
        // With fewer than five fields no setter is called, so the query carries no filters from
        // the request.
        if(paramsArr.length>4){
            requestVO.setGiftcardCode(StringUtils.isNotBlank(paramsArr[0])?paramsArr[0]:null);
            requestVO.setThemeTitle(StringUtils.isNotBlank(paramsArr[1])?paramsArr[1]:null);
            // Status must be an integer string; a non-numeric value makes new Integer throw
            // NumberFormatException.
            requestVO.setGiftcardStatus(StringUtils.isNotBlank(paramsArr[2])?new Integer(paramsArr[2]):null);
            // Both creation-time bounds are read with the pattern yyyy/MM/dd HH:mm:ss; a blank
            // field leaves that bound null.
            requestVO.setGiftcardCreateStartTime(StringUtils.isNotBlank(paramsArr[3])?DateUtil.parseDate(paramsArr[3],"yyyy/MM/dd HH:mm:ss"):null);
            requestVO.setGiftcardCreateEndTime(StringUtils.isNotBlank(paramsArr[4])?DateUtil.parseDate(paramsArr[4],"yyyy/MM/dd HH:mm:ss"):null);
            // Mobile is an optional sixth field; when it is absent or blank it becomes an empty
            // string rather than null, unlike the other filters.
            requestVO.setMobile(paramsArr.length>5&&StringUtils.isNotBlank(paramsArr[5])?paramsArr[5]:"");
        }

        PagerRequestVO<GiftcardQueryVO> requestPgVo = new PagerRequestVO<GiftcardQueryVO>();
        requestPgVo.setObj(requestVO);
        requestPgVo.setCurrentPage(1);
        requestPgVo.setItemsPerPage(MAX_EXPORT_GIFTCARDS);
        String type = "1";
        PagerResponseVO<GiftcardViewVO> giftcards = giftcardReadManage.queryGiftcardPg(requestPgVo,type);
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet(I18nUtils.getI18n("卡明细列表"));
        // Header order must match the values array built for each card below, because cells are
        // filled by index.
        String[] title = { I18nUtils.getI18n("礼金卡卡种ID"),
                           I18nUtils.getI18n("礼金卡卡种名称"),
                           I18nUtils.getI18n("礼金卡卡号"),
                           I18nUtils.getI18n("礼金卡密码"),
                           I18nUtils.getI18n("生卡日期"),
                           I18nUtils.getI18n("卡有效期"),
                           I18nUtils.getI18n("绑定账户"),
                           I18nUtils.getI18n("绑定账户"),
                           I18nUtils.getI18n("面额/已用金额/剩余金额"),
                           I18nUtils.getI18n("状态")
                        };
        HSSFRow titleRow = sheet.createRow(0);
        HSSFCell cell = null;
        for (int i = 0; i < title.length; i++) {
            cell = titleRow.createCell(i);
            cell.setCellValue(title[i]);
        }
        // Data rows start at 1 because row 0 holds the headers.
        int rowNo = 1;
        HSSFRow row = null;
        // Amounts get two decimals, so 100, 30 and 70 appear in one cell as "100.00/30.00/70.00"
        // (face value/used/balance).
        DecimalFormat df=new DecimalFormat("0.00");
        for(GiftcardViewVO viewVO:giftcards.getListObj()){
            row=sheet.createRow(rowNo++);
            String[] values=new String[]{
                    transforNullValue(viewVO.getGiftcardThemeId()),
                   transforNullValue(viewVO.getThemeTitle()),
                   transforNullValue(viewVO.getCardCode()),
                   transforNullValue(viewVO.getCardPasswd()),
                   transforNullValue(DateUtil.parseDateToString(viewVO.getCreateTime(),"yyyy-MM-dd HH:mm:ss")),
                   transforNullValue(DateUtil.parseDateToString(viewVO.getStartTime(),"yyyy-MM-dd HH:mm:ss"))+ " - "+transforNullValue(DateUtil.parseDateToString(viewVO.getEndTime(),"yyyy-MM-dd HH:mm:ss")),
                   transforNullValue(viewVO.getUsername()),
                   transforNullValue(viewVO.getMobile()),
                   transforNullValue(df.format(viewVO.getCardAmount()))+"/"+transforNullValue(df.format(viewVO.getUsedAmount()))+"/"+transforNullValue(df.format(viewVO.getCardBalance())),
                    transforNullValue(GiftcardStatusEnum.getName(viewVO.getStatus()))
                   };
            for(int i=0;i<values.length;i++){
                cell=row.createCell(i);
                cell.setCellValue(values[i]);
            }
        }
        // Writes the workbook to the response; the success object returned afterwards is this
        // method's return value.
        WorkbookUtil.writeFile(workbook,resp);
        return successReturnObject("导出卡明细列表成功");
    }

    /**
     * Null becomes an empty string, so empty fields give blank cells instead of the text "null"
     * that String.valueOf would produce.
     */
    private String transforNullValue(Object obj){
        if(obj==null){return "";}
        return String.valueOf(obj);
    }

}

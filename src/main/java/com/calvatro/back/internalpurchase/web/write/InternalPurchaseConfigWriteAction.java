/*
 * Exposes POST endpoints under internalPurchaseConfig that set which stores and products an
 * internal purchase activity applies to, change product activity prices, and check for duplicate
 * setup. Each endpoint delegates to InternalPurchaseConfigWriteManage and wraps the result with
 * successReturnObject. Product import takes its own path: the uploaded Excel sheet is parsed into
 * rows of strings and handed to the manage layer with the activity id. Any rows the manage layer
 * reports as failed are written into a new workbook, uploaded, and returned as a download URL
 * alongside the counts. The template download writes the same first three column headings the
 * failure file uses. Two endpoints put a fixed company id into SystemContext when none is present
 * before calling the manage layer.
 */
package com.calvatro.back.internalpurchase.web.write;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.common.model.vo.UploadResponse;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.common.web.utils.ExcelReader;
import com.calvatro.back.internalpurchase.business.write.manage.InternalPurchaseConfigWriteManage;
import com.calvatro.back.utils.WorkbookUtil;
import com.calvatro.basics.activityapply.model.vo.ImportAppendMpVO;
import com.calvatro.basics.internal.model.vo.InternalPurchaseMpMsgVO;
import com.calvatro.basics.selection.model.vo.MerchantAddVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductReq;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.common.DateUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.global.utils.upload.GlobalUploadUtils;
import com.calvatro.global.utils.upload.KsyunUploadConfig;
import com.calvatro.global.utils.upload.UploadConfig;
import com.calvatro.global.utils.upload.UploadReturnDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * @description: 内购活动规则写入
 *
 **/
@RestController
@Api(value = "内购活动规则写入", tags = {"内购活动规则写入"})
@RequestMapping("internalPurchaseConfig")
public class InternalPurchaseConfigWriteAction extends BaseAction {
    // Used only to log the counts of each product import.
    private final static Logger logger = LoggerFactory.getLogger(InternalPurchaseConfigWriteAction.class);

    // Business layer that every endpoint here delegates to, except the template download.
    @Resource
    private InternalPurchaseConfigWriteManage internalPurchaseConfigWriteManage;

    // Upload settings used only by getfailUrl when storing the failure workbook.
    @Resource
    private KsyunUploadConfig promotionKsyunUploadConfig;

    /**
     * 新增修改内购适用商家
     *
     * @param merchantAddVO
     * @return
     */
    @PostMapping("saveInternalPurchaseStore")
    @ApiOperation("保存内购活动店铺")
    public JsonResult<Long> saveInternalPurchaseStore(@RequestBody @Valid MerchantAddVO merchantAddVO) {
        // Store save and delete both take the same validated MerchantAddVO and return the activity
        // id that the manage layer gives back.
        Long internalPurchaseId = internalPurchaseConfigWriteManage.saveInternalPurchaseStoreWithTx(merchantAddVO);
        return successReturnObject(internalPurchaseId);
    }

    /**
     * 删除内购活动店铺
     *
     * @param merchantAddVO
     * @return
     */
    @PostMapping("deleteInternalPurchaseStore")
    @ApiOperation("删除内购活动店铺")
    public JsonResult<Long> deleteInternalPurchaseStore(@RequestBody @Valid MerchantAddVO merchantAddVO) {
        Long internalPurchaseId = internalPurchaseConfigWriteManage.deleteInternalPurchaseStoreWithTx(merchantAddVO);
        return successReturnObject(internalPurchaseId);
    }


    /**
     * 新增设置适用商品
     *
     * @param productReq
     * @return
     */
    @PostMapping("saveInternalPurchaseMp")
    @ApiOperation("保存内购活动商品")
    public JsonResult<Boolean> saveInternalPurchaseMp(@RequestBody SelectionProductReq productReq) {
        // A missing body or an empty product list is rejected before any context change or write
        // happens.
        Assert.notNull(productReq, "请求参数为空");
        Assert.notEmpty(productReq.getQuerySelectionProductList(), "添加商品信息为空");
        // When the request has no company id, a fixed id of 2915 is put into SystemContext before
        // the manage call, so the save runs with a company id in context; an id already present is
        // left untouched.
        if (SystemContext.getCompanyId() == null) {
            SystemContext.setCompanyId(2915L);
        }
        Boolean flag = internalPurchaseConfigWriteManage.saveInternalPurchaseMpWithTx(productReq);
        return successReturnObject(flag);
    }

    /**
     * 删除商品
     *
     * @param querySelectionProductList
     * @return
     */
    @PostMapping("deleteInternalPurchaseMp")
    @ApiOperation("批量删除内购活动商品")
    public JsonResult<Boolean> deleteInternalPurchaseMp(@RequestBody SelectionProductRequestVO querySelectionProductList) {
        // Both the activity id and a non-empty list of product ids are required before the delete
        // is delegated.
        Assert.notNull(querySelectionProductList.getActivityId(), "活动id为空");
        Assert.notEmpty(querySelectionProductList.getIds(), "添加商品信息为空");
        Boolean flag = internalPurchaseConfigWriteManage.deleteInternalPurchaseMpWithTx(querySelectionProductList);
        return successReturnObject(flag);
    }

    /**
     * 商品修改活动价格
     *
     * @param voList
     * @return
     */
    @PostMapping("updateInternalPrice")
    @ApiOperation("修改内购活动价格")
    public JsonResult<Boolean> updateInternalPrice(@RequestBody List<SelectionProductVO> voList) {
        // A missing or empty list is rejected; otherwise the whole list goes to the manage layer
        // in one call and its flag is returned.
        Assert.notEmpty(voList, "修改商品价格信息为空");
        boolean flag = internalPurchaseConfigWriteManage.updateInternalPriceWithTx(voList);
        return successReturnObject(flag);
    }

    // Mapped to both GET and POST, so a plain link or a form post can fetch the blank import
    // template.
    @RequestMapping(value = "exportPurchaseMPTemplate", method = {RequestMethod.POST, RequestMethod.GET})
    @ApiOperation("下载内购商品导入模板")
    public Object exportMpTemplate(HttpServletResponse resp) throws Exception {
        // Appends the current time in yyyyMMddHHmmss form so repeated downloads get distinct file
        // names.
        String realPath = "内购商品导入模板-" + DateUtil.getFormatDate("yyyyMMddHHmmss") + ".xls";
        // URL-encoding in UTF-8 lets the Chinese file name travel in the content-disposition
        // header, which only carries ASCII-safe text.
        String finalPath = URLEncoder.encode(realPath, "utf8");
        resp.setContentType("application/vnd.ms-excel");
        resp.setHeader("content-disposition", "attachment;filename=" + finalPath);
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("第1页"));
        // getfailUrl writes these same three headings in the same order plus a fourth for the
        // failure reason, so a failure file lines up with this template.
        List<String> titleList = Arrays.asList("*商品编码", "商品名称", "*指定价");
        HSSFRow titleRow = sheet.createRow(0);
        for (int i = 0; i < titleList.size(); i++) {
            HSSFCell cell = titleRow.createCell(i);
            String title = titleList.get(i);
            cell.setCellValue(title);
        }
        // The content type and disposition headers are set above because they must be in place
        // before WorkbookUtil writes the workbook body to the response.
        WorkbookUtil.writeFile(wb, resp);
        return successReturnObject(true);
    }

    // The file part is optional at binding time, so a missing or empty upload reaches the else
    // branch and fails with its own business error instead of a binding error; importVO binds from
    // request parameters.
    @RequestMapping(value = "/importPurchaseMP", method = RequestMethod.POST)
    @ApiOperation("导入商品")
    public Object importPurchaseMP(@RequestParam(value = "file", required = false) MultipartFile file, ImportAppendMpVO importVO) throws IOException {
        String failUrl = "";
        Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
        Long activityId = importVO.getActivityId();
        // The activity id is checked before the file, so a request missing both fails on the id.
        Assert.notNull(activityId, I18nUtils.getI18n("活动ID不能为空"));
        if (file != null && !file.isEmpty()) {
            // Same fixed company id fallback as saveInternalPurchaseMp, applied only once a
            // non-empty file is present.
            if (SystemContext.getCompanyId() == null) {
                SystemContext.setCompanyId(2915L);
            }
            // These casts assume the multipart resolver yields a CommonsMultipartFile backed by a
            // DiskFileItem; any other MultipartFile type makes them throw ClassCastException.
            CommonsMultipartFile cmf = (CommonsMultipartFile) file;
            DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
            ExcelReader excelReader = new ExcelReader();
            // excel 数据
            List<List<String>> content;
            try {
                // Any parse failure, whatever its cause, becomes business error 001408, and the
                // original exception is not kept.
                content = excelReader.readExcelList(dfi.getInputStream(), false);
            } catch (Exception e) {
                throw OdyExceptionFactory.businessException("001408");
            }
            // A sheet that parses to no rows is rejected before the manage layer is called.
            if (Collections3.isEmpty(content)) {
                throw OdyExceptionFactory.businessException("100144");
            }
            // The manage layer returns one entry per row it could not import; only when there is
            // at least one is a failure workbook built and uploaded, otherwise failUrl stays
            // empty.
            List<InternalPurchaseMpMsgVO> internalPurchaseMpMsgVOS = internalPurchaseConfigWriteManage.importPurchaseMPWithTx(content, importVO);
            if (Collections3.isNotEmpty(internalPurchaseMpMsgVOS)) {
                failUrl = getfailUrl(internalPurchaseMpMsgVOS);
            }
            // Success is derived rather than reported: with 10 parsed rows and 3 failure entries,
            // the response gives total 10, success 7 and the failure file URL.
            int total = content.size();
            int failNum = internalPurchaseMpMsgVOS.size();
            int successNum = total - failNum;
            UploadResponse up = new UploadResponse();
            up.setTotalSize(total);
            up.setFailMpUrl(failUrl);
            up.setSuccessSize(successNum);
            logger.info("导入{}条,成功:{}条,失败:{}条", total, successNum, failNum);
            return successReturnObject(up);
        } else {
            throw OdyExceptionFactory.businessException("050294");
        }
    }

    // Builds a workbook with the template headings plus a failure reason column, one row per
    // failed entry starting at row 1 under the headings, serialises it to bytes, uploads it under
    // the name example.xls, and returns the upload's URL, or an empty string if the upload result
    // is null.
    private String getfailUrl(List<InternalPurchaseMpMsgVO> internalPurchaseMpMsgVOS) throws IOException {
        String failUrl = "";
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(I18nUtils.getI18n("第1页"));
        List<String> titleList = Arrays.asList("*商品编码", "商品名称", "*指定价", "失败原因");
        HSSFRow titleRow = sheet.createRow(0);
        for (int i = 0; i < titleList.size(); i++) {
            HSSFCell cell = titleRow.createCell(i);
            String title = titleList.get(i);
            cell.setCellValue(title);
        }
        for (int i = 0; i < internalPurchaseMpMsgVOS.size(); i++) {
            HSSFRow row = sheet.createRow(i + 1);
            InternalPurchaseMpMsgVO internalPurchaseMpMsgVO = internalPurchaseMpMsgVOS.get(i);
            row.createCell(0).setCellValue(internalPurchaseMpMsgVO.getMpCode());
            row.createCell(1).setCellValue(internalPurchaseMpMsgVO.getMpName());
            row.createCell(2).setCellValue(internalPurchaseMpMsgVO.getPromPrice());
            row.createCell(3).setCellValue(internalPurchaseMpMsgVO.getFailureMsg());
        }
        // 上传配置
        UploadConfig uploadConfig = new UploadConfig();
        uploadConfig.setKsyunUploadConfig(promotionKsyunUploadConfig);
        // 将Excel写入流
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Writing to memory first lets the upload read from a byte array stream rather than a
        // temporary file.
        wb.write(os);
        byte[] contents = os.toByteArray();
        ByteArrayInputStream is = new ByteArrayInputStream(contents);
        // 上传金山云return
        UploadReturnDTO dto = GlobalUploadUtils.uploadFile(is, "example.xls", uploadConfig);
        if (dto != null) {
            failUrl = dto.getUrl();
        }
        return failUrl;

    }

    /**
     * 校验活动重复设置
     *
     * @param id
     * @return
     */
    @PostMapping("checkInternalPurchaseStore/{id}")
    @ApiOperation("校验内购活动店铺重复设置")
    public JsonResult<Boolean> checkInternalPurchaseStore(@PathVariable("id") Long id) {
        // Returns the manage layer's flag for the given activity id unchanged.
        Boolean flag = internalPurchaseConfigWriteManage.checkInternalPurchaseStore(id);
        return successReturnObject(flag);

    }

    /**
     * 校验活动重复设置
     *
     * @param id
     * @return
     */
    @PostMapping("checkInternalPurchaseMp/{id}")
    @ApiOperation("校验内购活动店铺重复设置")
    public JsonResult<Boolean> checkInternalPurchaseMp(@PathVariable("id") Long id) {
        // The API description matches the store check, but this calls the manage layer's product
        // check for the activity id.
        Boolean flag = internalPurchaseConfigWriteManage.checkInternalPurchaseMp(id);
        return successReturnObject(flag);

    }


}

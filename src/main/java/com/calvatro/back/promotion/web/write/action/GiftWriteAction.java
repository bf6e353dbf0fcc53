/*
 * Edits the gift tiers of a promotion and the gifts inside each tier. Most endpoints pass the JSON
 * body to a WithTx method of merchantGiftWriteManage. They turn a true result into success, and a
 * false result into a fixed failure message. importLevelGifts instead binds form fields and reads
 * an uploaded Excel file into rows. It confirms the promotion exists through promotionReadManage
 * and caps the row count. It writes its JSON reply straight to the servlet response, since it has
 * no @ResponseBody.
 */
package com.calvatro.back.promotion.web.write.action;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.back.common.model.vo.UploadResponse;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.common.web.utils.ExcelReader;
import com.calvatro.back.promotion.business.write.manage.promotion.activity.MerchantGiftWriteManage;
import com.calvatro.basics.promotion.business.read.manage.PromotionReadManage;
import com.calvatro.basics.promotion.model.po.PromotionPO;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftProductResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionGiftRequestVO;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Controller
@RequestMapping(value="giftWrite")
public class GiftWriteAction extends BaseAction {

    @Resource(name="merchantGiftWriteManage")
    private MerchantGiftWriteManage merchantGiftWriteManage;

    /**
     * Used only by importLevelGifts, to confirm that the promotion exists before rows are
     * imported.
     */
    @Resource
    private PromotionReadManage promotionReadManage;

    /**
     * 添加新阶梯
     * @param giftLevelRequestVO
     * @return
     */
    @PostMapping(value="addGiftLevel")
    @ResponseBody
    public Object addGiftLevel(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // Returns the id of the newly created tier.
        Long id= merchantGiftWriteManage.addGiftLevelWithTx(giftLevelRequestVO);
        return successReturnObject(id);
    }

    /**
     * 删除阶梯
     * @param giftLevelRequestVO
     * @return
     */
    @PostMapping("delGiftLevel")
    @ResponseBody
    public Object delGiftLevel(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // A false result becomes the fixed failure message rather than a success carrying false.
        boolean result=merchantGiftWriteManage.delGiftLevelWithTx(giftLevelRequestVO);
        if (result){
            return successReturnObject(result);
        }else{
            return failReturnObject("删除赠品阶梯出错");
        }
    }

    /**
     * 更新阶梯
     * @param promotionGiftRequestVO
     * @return
     */
    @PostMapping("updateGiftLevels")
    @ResponseBody
    public Object updateGiftLevels(@RequestBody PromotionGiftRequestVO promotionGiftRequestVO){
        // Unlike the other boolean endpoints, a false result is still wrapped as success, so the
        // caller must inspect the returned value.
        boolean result=merchantGiftWriteManage.updateGiftLevelsWithTx(promotionGiftRequestVO);
        return successReturnObject(result);
    }

    /**
     * 新增阶梯赠品列表
     * @param giftLevelRequestVO
     * @return
     */
    @PostMapping("addLevelGifts")
    @ResponseBody
    public Object addLevelGifts(@RequestBody GiftLevelRequestVO giftLevelRequestVO){

        // The same success-or-failure mapping as delGiftLevel, with its own failure message.
        boolean result=merchantGiftWriteManage.addLevelGiftsWithTx(giftLevelRequestVO);
        if (result){
            return successReturnObject(result);
        }else{
            return failReturnObject("新增赠品列表出错");
        }
    }

    /**
     * 导入阶梯赠品信息
     * @param file
     * @param res
     * @param importVO
     * @throws IOException
     */
    @RequestMapping(value="/importLevelGifts",method= RequestMethod.POST)
    public void importLevelGifts(@RequestParam(value="file",required=false) MultipartFile file,HttpServletResponse res, GiftLevelRequestVO importVO)throws IOException {
        // The content type is set before any check because the reply is written by hand to the
        // writer below.
        res.setContentType("text/html; charset=UTF-8");
        // The file parameter is optional in binding, so a missing or empty upload reaches this
        // check and raises business code 050294 instead of a binding error.
        if (file==null || file.isEmpty()){
            throw OdyExceptionFactory.businessException("050294");
        }
        // importVO is bound from request fields, not a JSON body. Each failed Assert throws an
        // IllegalArgumentException carrying the localized message, checked in the order: input,
        // promotion id, rule id, then promotion lookup.
        Assert.notNull(importVO,I18nUtils.getI18n("入参不能为空"));
        Assert.notNull(importVO.getPromotionId(),I18nUtils.getI18n("活动ID不能为空"));
        Assert.notNull(importVO.getPromotionRuleId(),I18nUtils.getI18n("规则ID不能为空"));
        // The promotion must exist before any file content is read.
        PromotionPO promPO=promotionReadManage.queryPromotionById(importVO.getPromotionId());
        Assert.notNull(promPO,I18nUtils.getI18n("未查找到相关活动"));

        // Both casts assume the commons multipart resolver produced the file; any other
        // MultipartFile type throws a ClassCastException here.
        CommonsMultipartFile cmf=(CommonsMultipartFile)file;
        DiskFileItem dfi=(DiskFileItem)cmf.getFileItem();

        ExcelReader excelReader = new ExcelReader();
        // Each inner list holds the cell strings of one spreadsheet row.
        List<List<String>> content = excelReader.readExcelList(dfi.getInputStream(),false);

        // An upload with no rows is rejected with business code 050295.
        if (Collections3.isEmpty(content)){
            throw OdyExceptionFactory.businessException("050295");
        }

        // At most 500 rows are accepted: 500 rows pass, and 501 rows raise business code 050296.
        if (content.size()>500){
            throw OdyExceptionFactory.businessException("050296");
        }

        // The success wrapper around the UploadResponse is serialized with fastjson and written
        // under the UTF-8 content type set above.
        UploadResponse response = merchantGiftWriteManage.importLevelGiftsWithTx(content,importVO);
        res.getWriter().write(JSONObject.toJSONString(successReturnObject(response)));
    }

    /**
     * 更新阶梯赠品列表
     * @param giftLevelRequestVO
     * @return
     */
    @PostMapping("updateLevelGifts")
    @ResponseBody
    public Object updateLevelGifts(@RequestBody GiftLevelRequestVO giftLevelRequestVO){
        // A false result from the update becomes the fixed failure message.
        boolean result=merchantGiftWriteManage.updateLevelGiftsWithTx(giftLevelRequestVO);
        if (result){
            return successReturnObject(result);
        }else{
            return failReturnObject("更新赠品列表出错");
        }
    }

    /**
     * 删除阶梯赠品
     * @param giftProductResponseVO
     * @return
     */
    @PostMapping("delLevelGift")
    @ResponseBody
    public Object delLevelGift(@RequestBody GiftProductResponseVO giftProductResponseVO){
        // A false result from the delete becomes the fixed failure message; true is wrapped as
        // success.
        boolean result=merchantGiftWriteManage.delLevelGiftsWithTx(giftProductResponseVO);
        if (result){
            return successReturnObject(result);
        }else{
            return failReturnObject("删除赠品出错");
        }
    }
}

/*
 * Serves the coupon admin's team disease center screens. It searches centers on a remote team
 * service, lists and adds and deletes links through CouponTeamDiseaseCenterService, and
 * bulk-imports product codes from an uploaded Excel sheet. Search builds a remote request from
 * whichever filters are filled in. It calls the Feign client, then writes a combined
 * team-and-center name into each returned row before handing the remote response back. Add, delete
 * and import first put a default company id into SystemContext when the request has none, so the
 * service layer always sees one. Import checks that the coupon theme exists and that its status
 * allows changes. It then parses the first column of each row as a long code and passes all
 * collected codes to the service in one call.
 */
package com.calvatro.back.coupon.web.read.action;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.activityapply.web.write.action.UploadExcelAction;
import com.calvatro.back.common.web.BaseAction;
import com.calvatro.back.common.web.utils.ExcelReader;
import com.calvatro.back.remote.team.TeamDiseaseCenterFeign;
import com.calvatro.basics.activityapply.model.vo.ImportAppendMpVO;
import com.calvatro.basics.coupon.business.read.manage.CouponTeamDiseaseCenterService;
import com.calvatro.basics.coupon.model.dto.CouponTeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.dto.input.TeamDiseaseCenterDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.dao.coupon.CouponThemeDAO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.selection.model.vo.TeamDiseaseCenterAddVO;
import com.calvatro.basics.team.model.vo.BaseResponse;
import com.calvatro.basics.team.model.vo.PageResponse;
import com.calvatro.basics.team.model.vo.QueryTeamCenterListResp;
import com.calvatro.basics.team.model.vo.QueryTeamDiseaseCenterListReq;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.utils.I18nUtils;
import com.calvatro.basics.utils.JsonResult;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.model.vo.ObjectResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import ody.soa.util.CommonConstant;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Api(
        description = "coupon_team_disease_center"
)
@RequestMapping({"couponTeamDiseaseCenter"})
@RestController
public class CouponTeamDiseaseCenterAction extends BaseAction {

    // Does the query, add, delete and import work for every endpoint except the name search.
    @Resource
    private CouponTeamDiseaseCenterService service;

    // Remote client for the team service, used only by the name search endpoint.
    @Resource
    private TeamDiseaseCenterFeign teamDiseaseCenterFeign;

    private static final Logger logger = LoggerFactory.getLogger(UploadExcelAction.class);

    // Loads the coupon theme by id so the import can check that it exists and read its status.
    @Autowired
    private CouponThemeDAO couponThemeDaoRead;

    @ApiOperation("查询优惠券团队疾病中心列表")
    @PostMapping({"/findTeamDiseaseCenterByName"})
    public Object findTeamDiseaseCenterByName(@RequestBody @Valid TeamDiseaseCenterDTO centerDTO) {
        //判断搜索方式

        QueryTeamDiseaseCenterListReq queryTeamDiseaseCenterListReq=new QueryTeamDiseaseCenterListReq();
        if (StringUtils.isNotEmpty(centerDTO.getName())){
            queryTeamDiseaseCenterListReq.setName(centerDTO.getName());
        }
        if (StringUtils.isNotEmpty(centerDTO.getDiseaseCenterName())){
            queryTeamDiseaseCenterListReq.setDiseaseCenterName(centerDTO.getDiseaseCenterName());
        }
        if (centerDTO.getCurrentPage()!=null){
            queryTeamDiseaseCenterListReq.setPage(centerDTO.getCurrentPage());
        }
        if (centerDTO.getItemsPerPage()!=null){
            queryTeamDiseaseCenterListReq.setSize(centerDTO.getItemsPerPage());
        }
        // The rows in this response are edited in place below, and the same response object is
        // returned to the caller.
        BaseResponse<PageResponse<QueryTeamCenterListResp>> teamDiseaseCenterByName = teamDiseaseCenterFeign.findTeamDiseaseCenterByName(queryTeamDiseaseCenterListReq);

        // This expects the remote response to carry both data and a page list, because neither is
        // checked before the loop.
        List<QueryTeamCenterListResp> pageData = teamDiseaseCenterByName.getData().getPageData();
        for (QueryTeamCenterListResp queryTeamCenterListResp:pageData){
            // The two names are joined with no separator, so team "A" and center "B" give "AB",
            // and a null part appears as the text "null" under Java string concatenation.
            queryTeamCenterListResp.setTeamCenterName(queryTeamCenterListResp.getTeamName()+queryTeamCenterListResp.getCenterName());
        }
        return successReturnObject(teamDiseaseCenterByName);
    }

    @ApiOperation("查询优惠券团队疾病中心")
    @PostMapping({"/queryTeamDiseaseCenterAction"})
    public Object queryTeamDiseaseCenterAction(@RequestBody @Valid PagerRequestVO<CouponTeamDiseaseCenterDTO> centerDTO)
            throws Exception {
        // The paging request is passed to the service unchanged, and the service's result is
        // wrapped as a success.
        return successReturnObject(service.queryTeamDiseaseCenterAction(centerDTO));
    }

    @ApiOperation("删除团队疾病中心")
    @PostMapping({"/delTeamDiseaseCenterAction"})
    public Object delTeamDiseaseCenterAction(@RequestBody TeamDiseaseCenterAddVO teamDiseaseCenterAddVO) {
        // When the request context has no company id, the shared default is set on SystemContext,
        // and it then stays set for the rest of this request.
        Long companyId = SystemContext.getCompanyId();
        if (companyId == null) {
            SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        }
        service.delTeamDiseaseCenterAction(teamDiseaseCenterAddVO);
        return successReturnObject("删除成功");
    }

    @ApiOperation("添加团队疾病中心")
    @PostMapping({"/addTeamDiseaseCenterAction"})
    public JsonResult<Boolean> addTeamDiseaseCenterAction(@RequestBody TeamDiseaseCenterAddVO requestVO) {
        // A null body or an empty center list returns a failure message before SystemContext is
        // touched or the service is called.
        if ((requestVO == null) || (Collections3.isEmpty(requestVO.getCouponTeamDiseaseCenterVOS()))) {
            return failReturnObject("请选择参与团队疾病中心");
        }
        Long companyId = SystemContext.getCompanyId();
        if (companyId == null) {
            SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        }

        return successReturnObject(service.addTeamDiseaseCenterAction(requestVO));
    }

    @RequestMapping(value = "/importTeamDiseaseCenter", method = RequestMethod.POST, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public ObjectResult importTeamDiseaseCenter(@RequestParam(value = "file",required = false)  MultipartFile file, HttpServletResponse res,
                                                ImportAppendMpVO importVO) throws Exception {
        ObjectResult<String> result = new ObjectResult<>();
        // Spring's Assert throws IllegalArgumentException with the translated message, so each
        // missing input stops the import at its first failed check.
        Assert.notNull(importVO, I18nUtils.getI18n("入参不能为空"));
        Long couponThemeId = importVO.getCouponThemeId();
        Assert.notNull(couponThemeId, I18nUtils.getI18n("活动ID不能为空"));
        // The theme must exist, because its status decides below whether the import may go ahead.
        CouponThemePO viewPo = couponThemeDaoRead.selectByPrimaryKey(couponThemeId);
        Assert.notNull(viewPo, I18nUtils.getI18n("未查找到相关活动"));
        Long companyId = SystemContext.getCompanyId();
        if (companyId == null) {
            SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        }
        //活动状态校验
        List<Integer> validateStatus = Arrays.asList(0, 2, 3, 4);
        // Only themes with status 0, 2, 3 or 4 pass; any other status throws business exception
        // 050299 before the file is read.
        if (!validateStatus.contains(viewPo.getStatus().intValue())){
            throw OdyExceptionFactory.businessException("050299");
        }
        // A missing or empty upload goes to the else branch and throws business exception 050294.
        if (file != null && !file.isEmpty()) {
            // These casts require the upload to come from the Commons multipart resolver, since
            // the stream is read from the underlying disk file item.
            CommonsMultipartFile cmf = (CommonsMultipartFile) file;
            DiskFileItem dfi = (DiskFileItem) cmf.getFileItem();
            ExcelReader excelReader = new ExcelReader();
            List<List<String>> content = excelReader.readExcelList(dfi.getInputStream(), false);
            // A sheet that yields no rows throws business exception 100144.
            if (Collections3.isEmpty(content)) {
                logger.warn("导入数据不能为空");
                throw OdyExceptionFactory.businessException("100144");
            }
            // Maps the 1-based row count to a translated failure message for rows that have
            // content but no code.
            Map<Integer, String> failMps = new HashMap();

            List<Long> mpCodes = new ArrayList<Long>();


            if ((content != null) && (!content.isEmpty())) {
                // The count goes up for every row, including skipped ones, so it matches the row's
                // position in the sheet.
                int count = 0;
                for (List<String> cols : content) {
                    count++;
                    // Rows with fewer than two cells are skipped entirely, even when their first
                    // cell holds a value.
                    if ((cols != null) && (cols.size() > 1)) {
                        String mpCode = null;

                        // A row counts as blank only when every cell is null or empty, and blank
                        // rows add neither a code nor a failure.
                        boolean isBlank = true;
                        for (int i = 0; i < cols.size(); i++) {
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(cols.get(i))) {
                                isBlank = false;
                                break;
                            }
                        }
                        if (!isBlank) {
                            //数据导入
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(cols.get(0))) {
                                mpCode = new String(cols.get(0));
                                // Numeric cells can read back with a decimal part, so the text is
                                // cut at the first dot: "12345.0" becomes "12345".
                                if (mpCode.indexOf('.') != -1) {
                                    //去掉小数部分，只保留整数
                                    mpCode = mpCode.substring(0, mpCode.indexOf('.'));
                                }
                                // Long.parseLong throws NumberFormatException on text such as
                                // "abc", and that aborts the whole import, not just this row.
                                mpCodes.add(Long.parseLong(mpCode));
                            }
                            // A row with content but an empty first cell is recorded as a failure
                            // under its row number and skipped.
                            if (mpCode == null) {
                                failMps.put(Integer.valueOf(count), I18nUtils.getI18n("商品ID未填写"));
                                logger.error("导入商品信息缺少mpCode，该条记录导入失败！");
                                continue;
                            }
                        }
                    }
                }
                // All codes collected from the sheet go to the service in a single call together
                // with the theme id, and the service's result becomes the response.
                result = service.teamDiseaseCenterInfo(couponThemeId,mpCodes);
                return result;
            }
        } else {
            throw OdyExceptionFactory.businessException("050294");
        }
        return result;
    }
}

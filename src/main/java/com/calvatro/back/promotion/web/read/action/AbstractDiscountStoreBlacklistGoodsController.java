/*
 * Base REST controller for store blacklist goods, generic in the DTO type so that subclasses fix
 * the body bound by add and update. Paged listing runs a PageHelper-paged service query, then
 * fills price, brand, category and unit from a remote product lookup keyed by mpId. Batch add
 * first finds which mpIds the store already has, inserts only the others and reports any
 * duplicates as an error. Import and export hand the work to the shared data importer and exporter
 * with the blacklist handlers, and return the resulting DataTask.
 */
package com.calvatro.back.promotion.web.read.action;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.internalpurchase.business.write.manage.InternalPurchaseConfigWriteManage;
import com.calvatro.back.remote.product.MerchantProductRemoteService;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.activityapply.model.vo.ActivityAttendRecordMpVO;
import com.calvatro.basics.mkt.model.dto.DiscountStoreBlacklistGoodsDTO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreBlacklistGoodsVO;
import com.calvatro.basics.promotion.business.support.data.expt.DiscountStoreBlacklistGoodsExportHandler;
import com.calvatro.basics.promotion.business.support.data.impt.DiscountStoreBlacklistGoodsImportHandler;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreBlacklistGoodsService;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.controller.BaseController;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.impt.DataImportHelper;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.util.WebUtils;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.util.date.DateUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Api(value = "DiscountStoreBlacklistGoodsController", tags = "\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1")
@RequestMapping("discountStoreBlacklistGoods")
@RestController
public abstract class AbstractDiscountStoreBlacklistGoodsController<DTO extends DiscountStoreBlacklistGoodsDTO> extends BaseController {

    @Resource
    protected DiscountStoreBlacklistGoodsService service;

    @Resource
    protected DataImporter dataImporter;

    @Resource
    protected DataExporter dataExporter;

    @Resource
    protected DiscountStoreBlacklistGoodsImportHandler importHandler;

    @Resource
    protected DiscountStoreBlacklistGoodsExportHandler exportHandler;

    @Autowired
    private MerchantProductRemoteService merchantProductRemoteService;

    @Resource
    private DataTaskManager dataTaskManager;
    /**
     * Used only by batchAdd, and only on the path where none of the posted products were already
     * present.
     */
    @Resource
    private InternalPurchaseConfigWriteManage internalPurchaseConfigWriteManage;

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u5206\u9875\u67e5\u8be2")
    @PostMapping("/listPage")
    public ObjectResult<PageResultVO<DiscountStoreBlacklistGoodsVO>> listPage(@RequestBody PagerRequestVO args) {
        // obj is cast to a raw Map, so the client must post it as a JSON object; anything else
        // fails with a ClassCastException. Its keys are interpreted by the service query.
        Map<String, Object> filters = (Map) args.getObj();
        // PageHelper applies this page number and size to the next query run on this thread, which
        // is the service call below. The list that query returns carries the total row count.
        PageHelper.startPage(args.getCurrentPage(), args.getItemsPerPage());
        List<DiscountStoreBlacklistGoodsVO> discountStoreExportVOS = service.listByPage(filters);

        if (CollectionUtils.isNotEmpty(discountStoreExportVOS)) {
            List<Long> mpIds = discountStoreExportVOS.stream().map(DiscountStoreBlacklistGoodsVO::getMpId).collect(Collectors.toList());
            // fall back to the default company when the context has none
            if (SystemContext.getCompanyId() == null) {
                SystemContext.setCompanyId(2915L);
            }
            // enrich the page rows with product details
            Map<Long, ActivityAttendRecordMpVO> maps = merchantProductRemoteService.getMpMapByStoreMpIds(mpIds);
            // Rows with no matching product entry keep whatever the query filled in. A null or
            // empty map leaves every row unenriched.
            if (maps != null && !maps.isEmpty()) {
                for (DiscountStoreBlacklistGoodsVO discountStoreExportVO : discountStoreExportVOS) {
                    ActivityAttendRecordMpVO activityAttendRecordMpVO = maps.get(discountStoreExportVO.getMpId());
                    if (activityAttendRecordMpVO != null) {
                        discountStoreExportVO.setPrice(activityAttendRecordMpVO.getMerchantProductPrice());
                        discountStoreExportVO.setBrandName(activityAttendRecordMpVO.getBrand());
                        discountStoreExportVO.setCategoryName(activityAttendRecordMpVO.getCategroy());
                        discountStoreExportVO.setMeasurementUnit(activityAttendRecordMpVO.getMainUnitName());
                    }
                }
            }
        }

        // The queried list is wrapped as returned because it carries the count from the paged
        // query. For example, page 2 of size 10 over 35 matching rows gives 10 rows and a total of
        // 35. For an empty result a plain empty list is used instead, giving a total of 0.
        PageInfo<DiscountStoreBlacklistGoodsVO> pageInfo = new PageInfo<>(CollectionUtils.isEmpty(discountStoreExportVOS) ? new ArrayList<>() : discountStoreExportVOS);
        PageResultVO<DiscountStoreBlacklistGoodsVO> resultVO = new PageResultVO<>();
        // Must run after the query so the page limits were applied. It clears any pagination state
        // still held on the thread, so it cannot reach later queries.
        PageHelper.clearPage();
        resultVO.setListObj(pageInfo.getList());
        resultVO.setTotal((int) pageInfo.getTotal());
        return ObjectResult.ok(resultVO);
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u67e5\u8be2")
    @GetMapping("/getById")
    public ObjectResult<DiscountStoreBlacklistGoodsVO> getById(@RequestParam("id") Long id) {
        DiscountStoreBlacklistGoodsVO vo = service.getById(id);
        return ObjectResult.ok(vo);
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u6dfb\u52a0")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid DTO u) throws Exception {
        // notNull comes from BaseController. add only checks that a body is present and returns
        // the Long that the service yields.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u6279\u91cf\u6dfb\u52a0")
    @PostMapping("/batchAdd")
    public Result batchAdd(@RequestBody @Valid List<DiscountStoreBlacklistGoodsVO> u) throws Exception {
        // An empty or null list is refused before any lookup, which also keeps u.get(0) below from
        // failing.
        if (CollectionUtils.isEmpty(u)) {
            return Result.error("\u5fc5\u586b\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
        }
        // Each item gets the context company id, or 2915 when the context has none, overwriting
        // any company id the client sent.
        u.forEach(item -> item.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId()));
        // look up which of the products are already blacklisted for the store
        List<Long> mpIds = u.stream().map(DiscountStoreBlacklistGoodsVO::getMpId).collect(Collectors.toList());
        DiscountStoreBlacklistGoodsVO discountStoreVO = new DiscountStoreBlacklistGoodsVO();
        discountStoreVO.setMpIds(mpIds);
        // The existing-entry lookup uses only the first item's store, so duplicates are detected
        // only against that store's entries, even for items naming another store.
        discountStoreVO.setStoreId(u.get(0).getStoreId());
        List<DiscountStoreBlacklistGoodsVO> list = service.listByParam(discountStoreVO);
        if (CollectionUtils.isEmpty(list)){
            service.batchAddDiscountStoreBlacklistGoodsWithTx(u);
            // Only this no-duplicate path calls deleteBlackMpWithTx, and it passes all the posted
            // mpIds after inserting them.
            internalPurchaseConfigWriteManage.deleteBlackMpWithTx(mpIds);
            return Result.OK;
        }else {
            // add only the products not yet present, then report the duplicates
            List<Long> mpIdList = list.stream().map(DiscountStoreBlacklistGoodsVO::getMpId).collect(Collectors.toList());
            List<DiscountStoreBlacklistGoodsVO> insertList = new ArrayList<>();
            for (DiscountStoreBlacklistGoodsVO item : u){
                // Example: posting mpIds 1, 2 and 3 when 2 is already listed inserts 1 and 3, then
                // still returns the duplicate error. Retrying the same batch inserts nothing and
                // returns the error again.
                if (!mpIdList.contains(item.getMpId())){
                    insertList.add(item);
                }
            }
            if (CollectionUtils.isNotEmpty(insertList)){
                service.batchAddDiscountStoreBlacklistGoodsWithTx(insertList);
            }
            return Result.error("\u6570\u636e\u91cd\u590d\uff0c\u8bf7\u6838\u5bf9\u540e\u91cd\u8bd5");
        }
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u4fee\u6539")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid DTO u) throws Exception {
        notNull(u);
        // update requires the DTO's id field to be set; fieldNotNull checks this before the
        // service runs.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u5220\u9664")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u7ba1\u7406-\u5220\u9664")
    @PostMapping("/batchDelete")
    public Result batchDelete(@RequestBody List<Long> ids) {
        // An empty or null list is refused. Unlike delete, this hands the ids to batchUpdateByIds,
        // so how the rows are removed or marked is decided by that service method.
        if (CollectionUtils.isEmpty(ids)) {
            return Result.error("\u5fc5\u586b\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
        }
        service.batchUpdateByIds(ids);
        return Result.OK;
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u5bfc\u5165")
    @PostMapping("/importData")
    public ObjectResult<DataTask> importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must be a multipart part named file. The remaining request parameters are
        // copied into the import parameters.
        MultipartFile multipartFile = request.getFile("file");
        Map<String, Object> param = WebUtils.getParameterMap(request);
        DataImportParam dataImportParam = DataImportHelper.createDataImportParam(multipartFile, param);

        // The caller's ut and the domain_info_key context value are added so that they travel to
        // the import handler with the other parameters.
        dataImportParam.getParameters().put("ut", EmployeeContainer.getUt());
        dataImportParam.getParameters().put("domain_info_key", SystemContext.get("domain_info_key"));


        ImportContext ctx = dataImporter.importData(importHandler, dataImportParam);
        // The importer's context holds the created task under the key task; the cast assumes that
        // entry is a DataTask.
        DataTask t = (DataTask) ctx.get("task");

        // record the current user on the import task
        t.setCreateUsername(UserContainer.getUserInfo() == null ? null : UserContainer.getUserInfo().getUsername());
        t.setCreateUserid(UserContainer.getUserInfo() == null ? null : UserContainer.getUserInfo().getUserId());
        // Creator name and id are set after the importer has created the task, so updateTask must
        // run for them to be stored. Both stay null when no user info is available.
        dataTaskManager.updateTask(t);

        return ObjectResult.ok(t);
    }

    @ApiOperation("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1-\u5bfc\u51fa")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name is a fixed prefix, then the current time as a 14-digit yyyyMMddHHmmss
        // stamp, then .xlsx.
        DataExportParam param = new DataExportParam("\u6298\u6263\u5e97\u94fa\u9ed1\u540d\u5355\u5546\u54c1_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        Map<String, Object> maps = new HashMap<>();
        // The query args reach the export handler under the key args.
        maps.put("args", args);
        param.setParameters(maps);
        ExportContext ctx = dataExporter.exportData(exportHandler, param);
        // The response carries the DataTask taken from the export context, not the file content.
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

}

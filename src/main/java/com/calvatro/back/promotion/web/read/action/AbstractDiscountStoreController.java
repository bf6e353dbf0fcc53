/*
 * Serves the HTTP endpoints for discount store records: paged listing, lookup by id, single and
 * batch add, update, delete, and file import and export. Concrete subclasses fix the DTO type that
 * add and update accept. The listing, lookup and write endpoints delegate to DiscountStoreService.
 * Both paged listings wrap the service result in a PageHelper PageInfo and then clear PageHelper's
 * thread-local paging state. Import and export hand their parameters to the data importer or
 * exporter with the matching discount store handler, then return the DataTask that the framework
 * leaves in its context under the key "task".
 */
package com.calvatro.back.promotion.web.read.action;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.basics.PageResultVO;
import com.calvatro.basics.internal.model.vo.InternalStoreQueryVO;
import com.calvatro.basics.mkt.model.dto.DiscountStoreDTO;
import com.calvatro.basics.mkt.model.vo.DiscountStoreVO;
import com.calvatro.basics.promotion.business.support.data.expt.DiscountStoreExportHandler;
import com.calvatro.basics.promotion.business.support.data.impt.DiscountStoreImportHandler;
import com.calvatro.basics.promotion.business.write.manage.DiscountStoreService;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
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
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 折扣店铺表 controller
*
 */
@Api(value = "DiscountStoreController",tags="折扣店铺管理")
@RequestMapping("discountStore")
@RestController
public abstract class AbstractDiscountStoreController<DTO extends DiscountStoreDTO> extends BaseController {

	/**
	 * Backs every listing, lookup and write endpoint; the add and update endpoints call its
	 * transactional "WithTx" methods.
	 */
	@Resource
	protected DiscountStoreService service;

	/**
	 * Runs uploads through importHandler and returns an ImportContext holding the created task.
	 */
	@Resource
    protected DataImporter dataImporter;

	/**
	 * Runs exports through exportHandler and returns an ExportContext holding the created task.
	 */
	@Resource
    protected DataExporter dataExporter;

	@Resource
    protected DiscountStoreImportHandler importHandler;

	@Resource
    protected DiscountStoreExportHandler exportHandler;
	/**
	 * Used only by importData, to save the creator details added to the import task after the
	 * import has been started.
	 */
	@Resource
	private DataTaskManager dataTaskManager;

    @ApiOperation(value = "折扣店铺管理-分页查询")
    @PostMapping("/listPage")
	@ResponseBody
    public ObjectResult<PageResultVO<DiscountStoreVO>> listPage(@RequestBody PageQueryArgs args) {
        // The client's filter map goes to the service unchanged, so its keys must match what
        // listByPage expects.
        Map<String, Object> filters = args.getFilters();
        List<DiscountStoreVO> discountStoreExportVOS = service.listByPage(filters, args.getPage(), args.getLimit());
        // A null or empty service result becomes an empty list, so the response has no rows and a
        // total of 0; if the result is a PageHelper Page, PageInfo reads the full row count from
        // it, otherwise the total is just the list size.
        PageInfo<DiscountStoreVO> pageInfo = new PageInfo<>(CollectionUtils.isEmpty(discountStoreExportVOS) ? new ArrayList<>() : discountStoreExportVOS);
        PageResultVO<DiscountStoreVO> resultVO = new PageResultVO<>();
        // Clears PageHelper's thread-local page setting so that a later query on the same request
        // thread is not paged by accident.
        PageHelper.clearPage();
        resultVO.setListObj(pageInfo.getList());
        // The long total is narrowed to int, as PageResultVO expects.
        resultVO.setTotal((int)pageInfo.getTotal());
        return ObjectResult.ok(resultVO);
    }

    @ApiOperation(value = "折扣店铺管理-查询")
    @GetMapping("/getById")
    public ObjectResult<DiscountStoreVO> getById(@RequestParam("id") Long id) {
        // No existence check is made here; whatever the service returns is wrapped in a success
        // result.
        DiscountStoreVO vo = service.getById(id);
        return ObjectResult.ok(vo);
    }

	@ApiOperation(value = "折扣店铺管理-添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid DTO dto) throws Exception{
		notNull(dto);
		// Responds with the Long value that addWithTx returns.
		return ObjectResult.ok(service.addWithTx(dto));
	}

    @ApiOperation(value = "折扣店铺管理-批量添加")
    @PostMapping("/batchAdd")
    public Result batchAdd(@RequestBody List<DiscountStoreVO> discountStores) throws Exception{
        // A null or empty body is rejected before any company id is set or any query runs.
        if(CollectionUtils.isEmpty(discountStores)){
            return Result.error("必填参数不能为空");
        }
        for (DiscountStoreVO item:discountStores) {
            // Each item takes the company id from SystemContext, or the fixed value 2915 when the
            // context has none.
            item.setCompanyId(SystemContext.getCompanyId() == null ? 2915L : SystemContext.getCompanyId());
        }
        //查询重复数据
        List<Long> storeIds = discountStores.stream().map(DiscountStoreVO::getStoreId).collect(Collectors.toList());
        DiscountStoreVO discountStoreVO = new DiscountStoreVO();
        discountStoreVO.setStoreIds(storeIds);
        List<DiscountStoreVO> list = service.listByParam(discountStoreVO);
        // With no existing matches, the whole batch is inserted in one transactional call and the
        // request succeeds.
        if(CollectionUtils.isEmpty(list)){
            service.batchAddDiscountStoreWithTx(discountStores);
            return Result.OK;
        }
        // Only store ids that already exist count as duplicates; the request is not checked
        // against itself.
        List<Long> storeIdList = list.stream().map(DiscountStoreVO::getStoreId).collect(Collectors.toList());
        List<DiscountStoreVO> insertList = new ArrayList<>();
        for (DiscountStoreVO item:discountStores) {
            if(!storeIdList.contains(item.getStoreId())){
                insertList.add(item);
            }
        }
        // Items with new store ids are still saved; for example, a request for stores 1, 2 and 3
        // where store 2 exists inserts 1 and 3.
        if(CollectionUtils.isNotEmpty(insertList)){
            service.batchAddDiscountStoreWithTx(insertList);
        }
        // The error is returned whenever at least one store id already existed, even if some items
        // were inserted above.
        return Result.error("数据重复，请核对后重试");
    }

	@ApiOperation(value = "折扣店铺管理-修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid DTO dto) throws Exception{
		notNull(dto);
		// Update requires the DTO's id field, because the record to change is chosen by it.
		fieldNotNull(dto, "id");
		service.updateWithTx(dto);
		return Result.OK;
	}

    @ApiOperation(value = "折扣店铺管理-删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
	    notNull(ids);
	    // Removes every listed id in one transactional call.
	    service.deletesWithTx(ids);
	    return Result.OK;
    }

    @ApiOperation(value = "折扣店铺管理-删除")
    @PostMapping("/batchDelete")
    public Result batchDelete(@RequestBody List<Long> ids) {
        // A null or empty id list is rejected before the service is called.
        if(CollectionUtils.isEmpty(ids)){
            return Result.error("必填参数不能为空");
        }
        // Unlike /delete, this path goes through batchUpdateByIds rather than a delete call.
        service.batchUpdateByIds(ids);
        return Result.OK;
    }


    @ApiOperation(value="导入")
    @PostMapping("/importData")
    public ObjectResult<DataTask> importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must be sent in the multipart part named "file".
        MultipartFile multipartFile = request.getFile("file");
        // The other form parameters are kept and passed into the import parameters.
        Map<String, Object> param = WebUtils.getParameterMap(request);
        DataImportParam dataImportParam = DataImportHelper.createDataImportParam(multipartFile, param);
        // The caller's ut and the context's domain_info_key are added to the import parameters
        // alongside the form values.
        dataImportParam.getParameters().put("ut", EmployeeContainer.getUt());
        dataImportParam.getParameters().put("domain_info_key", SystemContext.get("domain_info_key"));
        ImportContext ctx = dataImporter.importData(importHandler, dataImportParam);
        // The importer places the created task in the context under "task"; the cast assumes that
        // entry is a DataTask.
        DataTask task = (DataTask) ctx.get("task");
        // Creator name and id stay null when no user info is bound to the request; the task is
        // then saved again so it carries them.
        task.setCreateUsername(UserContainer.getUserInfo() == null ? null : UserContainer.getUserInfo().getUsername());
        task.setCreateUserid(UserContainer.getUserInfo() == null ? null : UserContainer.getUserInfo().getUserId());
        dataTaskManager.updateTask(task);
        return ObjectResult.ok(task);
    }

    @ApiOperation(value="导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args,
                                             HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name is "discount_store_" plus the current time in the 14-digit pattern
        // yyyyMMddHHmmss plus ".xlsx".
        DataExportParam param = new DataExportParam("discount_store_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        Map<String ,Object> maps = new HashMap<>();
        // The query arguments go to the export handler under the key "args".
        maps.put("args",args);
        param.setParameters(maps);
        ExportContext ctx = dataExporter.exportData(exportHandler, param);
        // Only the task is returned, not the file itself.
        DataTask task = (DataTask) ctx.get("task");
        return ObjectResult.ok(task);
    }

	@ApiOperation(value="获取店铺列表")
	@PostMapping("/listStorePage")
	public ObjectResult<PageResultVO<DiscountStoreVO>> listStorePage(@RequestBody InternalStoreQueryVO args) {
		// Spring's Assert throws IllegalArgumentException with the given message when the page
		// number or page size is missing.
		Assert.notNull(args.getCurrentPage(),"当前页为空");
		Assert.notNull(args.getItemsPerPage(),"页面pageSize");
		// Only store code and store name are used as filters; they are put into the map even when
		// null.
		Map<String,Object> filters = new HashMap<>();
		filters.put("storeCode",args.getStoreCode());
		filters.put("storeName",args.getStoreName());
		List<DiscountStoreVO> discountStoreExportVOS = service.listByPage(filters,args.getCurrentPage(),args.getItemsPerPage());
		PageInfo<DiscountStoreVO> pageInfo = new PageInfo<>(CollectionUtils.isEmpty(discountStoreExportVOS) ? new ArrayList<>() : discountStoreExportVOS);
		PageResultVO<DiscountStoreVO> resultVO = new PageResultVO<>();
		// Clears PageHelper's thread-local page setting, as in listPage.
		PageHelper.clearPage();
		resultVO.setListObj(pageInfo.getList());
		resultVO.setTotal((int)pageInfo.getTotal());
		return ObjectResult.ok(resultVO);
	}
}

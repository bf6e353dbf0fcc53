/*
 * Lists lottery winning records and imports them from an uploaded spreadsheet. The paged list is
 * delegated to lotteryReadManage. The import requires a "file" part and builds a DataImportParam
 * from the file and the request parameters. It runs dataImporter with winningRecordsImportHandler
 * and returns the DataTask stored in the import context under "task". Unlike the promotion
 * merchant imports, it adds no "ut" or domain key and has only one handler.
 */
package com.calvatro.back.promotion.web.read.action;

import com.calvatro.back.common.web.BaseAction;
import com.calvatro.basics.lottery.business.read.manage.LotteryReadManage;
import com.calvatro.basics.lottery.model.vo.LotteryDrawRecordVO;
import com.calvatro.basics.promotion.business.support.data.impt.WinningRecordsImportHandler;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.data.impt.DataImportHelper;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.util.WebUtils;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value="winningRecordsRead")
public class WinningRecordsReadAction extends BaseAction {

    private Logger logger= LoggerFactory.getLogger(this.getClass());

    @Resource
    private LotteryReadManage lotteryReadManage;

    @Resource
    protected DataImporter dataImporter;

    /**
     * The only handler this controller passes to dataImporter.
     */
    @Resource
    private WinningRecordsImportHandler winningRecordsImportHandler;

    /**
     * 中奖记录列表查询
     * @param pagerRequestVO
     * @return
     */
    @PostMapping("queryWinningRecordList")
    @ResponseBody
    public Object queryWinningRecordList(@RequestBody PagerRequestVO<LotteryDrawRecordVO> pagerRequestVO){
        // The same VO type serves as the filter inside the request and as the row type of the
        // returned page.
        PagerResponseVO<LotteryDrawRecordVO> pagerResponseVO = lotteryReadManage.queryWinningRecordList(pagerRequestVO);
        return successReturnObject(pagerResponseVO);
    }


    /**
     * 导入
     *
     * @param request 前端参数
     * @return
     * @throws Exception
     */
    @PostMapping("/importData")
    @ResponseBody
    public ObjectResult<DataTask> importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("file");
        if (multipartFile == null) {
            // A missing "file" part is rejected with the same business code 102013 as the
            // promotion merchant imports, before any parameter is read.
            throw OdyExceptionFactory.businessException("102013");
        }
        Map<String, Object> param = WebUtils.getParameterMap(request);
        // Request parameters go into the import param unchanged; no caller token or domain key is
        // added here.
        DataImportParam dataImportParam = DataImportHelper.createDataImportParam(multipartFile,param);
        ImportContext ctx = dataImporter.importData(winningRecordsImportHandler, dataImportParam);
        // The task record that the importer stored under "task" is returned to the caller in an ok
        // result.
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }
}

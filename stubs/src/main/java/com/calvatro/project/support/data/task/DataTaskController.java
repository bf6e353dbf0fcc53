// Stand-in for the platform's data task web API (com.calvatro.project.support.data.task.DataTaskController), which
// the data configuration imports: GET /dataTask/get?id= answers one task, GET /dataTask/list (taskType, dataType,
// limit) the newest tasks of the caller's company. The files a task names are served at their URLs.
package com.calvatro.project.support.data.task;

import com.calvatro.architecture.caddy.SystemContext;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/dataTask")
@ResponseBody
public class DataTaskController {

    private final DataTaskManager dataTaskManager;

    public DataTaskController(DataTaskManager dataTaskManager) {
        this.dataTaskManager = dataTaskManager;
    }

    @GetMapping("/get")
    public DataTask get(@RequestParam("id") Long id) {
        DataTask task = dataTaskManager.getTask(id);
        Long companyId = SystemContext.getCompanyId();
        return task == null || companyId != null && task.getCompanyId() != null && !companyId.equals(task.getCompanyId()) ? null : task;
    }

    @GetMapping("/list")
    public List<DataTask> list(@RequestParam(value = "taskType", required = false) String taskType,
                               @RequestParam(value = "dataType", required = false) String dataType,
                               @RequestParam(value = "limit", defaultValue = "20") int limit) {
        return dataTaskManager.listTasks(SystemContext.getCompanyId(), taskType, dataType, Math.min(Math.max(limit, 1), 200));
    }
}

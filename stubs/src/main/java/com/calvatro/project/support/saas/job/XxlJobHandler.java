// Stand-in for the platform's multi-company job handler base (com.calvatro.project.support.saas.job.XxlJobHandler),
// on xxl-job-core's IJobHandler: a run checks canExecute(param) (a non-null answer stops it), parses the param, and
// calls doExecuteOnCompanyId once for each company the setting stubs.job.company-ids lists (default: the
// program's default company), with that company set in the SystemContext and the shard of this executor.
package com.calvatro.project.support.saas.job;

import com.calvatro.architecture.caddy.SystemContext;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.util.ShardingUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;

public abstract class XxlJobHandler<T> extends IJobHandler {

    private final List<Long> companyIds = new ArrayList<>();

    @Value("${stubs.job.company-ids:}")
    public void setCompanyIds(String ids) {
        companyIds.clear();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty()) {
                companyIds.add(Long.valueOf(id.trim()));
            }
        }
    }

    @Override
    public ReturnT<String> execute(String param) throws Exception {
        ReturnT<String> refused = canExecute(param);
        if (refused != null) {
            return refused;
        }
        T parsed = parseParam(param);
        ShardingUtil.ShardingVO shard = ShardingUtil.getShardingVo();
        int modTotal = shard == null ? 1 : shard.getTotal();
        int modIndex = shard == null ? 0 : shard.getIndex();
        List<Long> companies = companyIds.isEmpty() ? List.of(SystemContext.getDefaultCompanyId()) : companyIds;
        for (Long companyId : companies) {
            SystemContext.setCompanyId(companyId);
            try {
                doExecuteOnCompanyId(companyId, parsed, modTotal, modIndex);
            } finally {
                SystemContext.clean();
            }
        }
        return SUCCESS;
    }

    /** Answers null when the run may go on, or the result that ends it. */
    protected ReturnT<String> canExecute(String param) {
        return null;
    }

    protected abstract T parseParam(String param);

    protected abstract void doExecuteOnCompanyId(Long companyId, T param, int modTotal, int modIndex);
}

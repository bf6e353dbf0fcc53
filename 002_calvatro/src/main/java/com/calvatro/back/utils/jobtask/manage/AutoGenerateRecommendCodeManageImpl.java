/*
 * Spring service bean acting as a job task executor, routing each executeWithTx call to the
 * recommend-code generation method.
 */
package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.common.utils.log.LogUtils;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AutoGenerateRecommendCodeManageImpl implements AutoGenerateRecommendCodeManage, JobTaskExecutor {
    private Logger logger = LogUtils.getLogger(getClass());

    @Override
    public void generateRecommendCode() {
    }

    @Override
    public void executeWithTx() {
        // The only step this executor runs.
        generateRecommendCode();
    }

}

/*
 * Contract for a job step that produces recommend codes.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface AutoGenerateRecommendCodeManage {
    /**
     * 生成推荐码
     */
    void generateRecommendCode();
}

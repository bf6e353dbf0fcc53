package com.calvatro.back.utils.jobtask.manage;

/**
 * #direction: 这个是凑团的定时任务类
 *
 */
public interface AutoCompleteGrouponManage {
}

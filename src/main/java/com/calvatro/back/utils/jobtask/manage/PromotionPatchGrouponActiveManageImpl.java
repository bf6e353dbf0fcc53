package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.groupon.business.write.manage.groupon.PatchGrouponThemeWriteManage;
import com.calvatro.common.utils.log.LogUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 拼团活动 任务类
 *
 * Scheduled job bean for group-buy activation. Its executeWithTx does nothing, so running the job
 * has no effect.
 */
@Service("promotionPatchGrouponActiveManage")
public class PromotionPatchGrouponActiveManageImpl implements JobTaskExecutor,PromotionPatchGrouponActiveManage {

	@Resource(name="patchGrouponThemeWriteManage")
    private PatchGrouponThemeWriteManage patchGrouponThemeWriteManage;

	Logger logger = LogUtils.getLogger(this.getClass());

	/**
	 * Empty body: the scheduled run finishes without touching any groupon theme, even though the
	 * write manager is injected above.
	 */
	@Override
	public void executeWithTx() {
		
	}

	
}

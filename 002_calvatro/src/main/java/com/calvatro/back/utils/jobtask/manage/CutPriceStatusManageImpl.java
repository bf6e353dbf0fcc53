package com.calvatro.back.utils.jobtask.manage;

import com.calvatro.back.cut.business.write.manage.CutPriceMpWriteManage;
import com.calvatro.common.utils.log.LogUtils;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Scheduled job entry for cut-price status checks. All of the work is done by
 * CutPriceMpWriteManage.
 */
@Service("cutPriceStatusManage")
public class CutPriceStatusManageImpl implements CutPriceStatusManage, JobTaskExecutor {
	Logger logger= LogUtils.getLogger(this.getClass());
	@Autowired
	private CutPriceMpWriteManage cutPriceMpWriteManage;

	/**
	 * The job entry passes straight through, so the transaction and error handling are those of
	 * the write manager.
	 */
	@Override
	public void executeWithTx() {
		checkAndChangeStatusWithTx();
	}

	@Override
	public void checkAndChangeStatusWithTx() {
		cutPriceMpWriteManage.checkAndChangeStatusWithTx();
	}

}

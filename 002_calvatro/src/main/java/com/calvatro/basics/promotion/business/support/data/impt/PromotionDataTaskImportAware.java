/*
 * Creates the data task used to track a promotion import. It does this by overriding createTask
 * and leaves the rest to DataTaskImportAware and the given DataTaskManager.
 */
package com.calvatro.basics.promotion.business.support.data.impt;

import com.calvatro.project.support.data.impl.DataTaskImportAware;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.support.data.task.XDataTask;
import com.calvatro.util.value.ValueUtils;

public class PromotionDataTaskImportAware<E> extends DataTaskImportAware<E> {
    public PromotionDataTaskImportAware(DataTaskManager dataTaskManager) {
        super(dataTaskManager);
    }

    /**
     * Builds an XDataTask from the merchantId and platformType import parameters, converted to
     * Long and Integer.
     */
    @Override
    protected DataTask createTask(ImportContext ctx) {
        XDataTask task = new XDataTask();
        task.setMerchantId(ValueUtils.convert(ctx.getDataImportParam().getParameters().get("merchantId"),Long.class));
        task.setPlatformType(ValueUtils.convert(ctx.getDataImportParam().getParameters().get("platformType"),Integer.class));
        return task;
    }
}

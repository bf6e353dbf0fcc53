/*
 * Splits a List or Set field of an InputDTO into batches, finding the field by name through
 * reflection. It runs a callback once per batch, either one after another while collecting the
 * results, or in parallel on the promotion thread pool. Both methods reuse the same input object
 * and write each batch into the named field before the call, so the field's original collection is
 * replaced while they run.
 */
package com.calvatro.back.promotion.business.utils;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.utils.thread.ThreadPoolManageUtils;
import com.calvatro.basics.promotion.business.utils.PageCallBack;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.InputDTO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ParamInBatchUtils {
    private static final Logger logger = LoggerFactory.getLogger(ParamInBatchUtils.class);

    /**
     * Used when the caller passes a null batch size.
     */
    public static final Integer DEFAULT_BATCH_SIZE = 100;

    /**
     * 按批次拆分 List 或 Set 参数，逐批调用并合并结果
     */
    public static <T> List<T> commonParamInBatch(String pageProperty, Integer batchSize,
                                                 InputDTO input, PageCallBack callback) {
        if (null == batchSize) {
            batchSize = DEFAULT_BATCH_SIZE;
        }
        List<T> result = new ArrayList<>();
        try {
            // getDeclaredField looks only at fields declared on the runtime class itself, not
            // inherited ones. A wrong name throws NoSuchFieldException, which ends up wrapped in a
            // RuntimeException.
            Field f = input.getClass().getDeclaredField(pageProperty);
            f.setAccessible(true);// 取消封装校验
            List list = null;
            boolean paramIsSet = false;
            // A Set is copied into an ArrayList so it can be sliced by index, and each slice is
            // turned back into a HashSet before it is written to the field.
            if (f.get(input) instanceof Set) {
                list = new ArrayList((Set<Object>) f.get(input));
                paramIsSet = true;
            } else {
                list = (List<Object>) f.get(input);
            }
            //先清空该字段
            f.set(input, null);
            Integer listSize = list.size();
            //批次数量
            int loopTimes = listSize / batchSize + 1;

            for (int i = 0; i < loopTimes; i++) {
                int toIndex = 0;
                if (i == loopTimes - 1) {
                    toIndex = listSize;
                } else {
                    toIndex = (i + 1) * batchSize;
                }

                // Skips empty ranges, so an empty collection makes no callback call at all; a
                // batch size of 0 fails earlier with ArithmeticException.
                if (i * batchSize == toIndex) {
                    continue;
                }

                // subList is a view backed by list, which for a List field is the caller's own
                // collection.
                List subList = list.subList(i * batchSize, toIndex);
                if (paramIsSet) {
                    f.set(input, new HashSet(subList));
                } else {
                    f.set(input, subList);
                }
                List<T> output = callback.doRequest((InputDTO) input);
                if (!CollectionUtils.isEmpty(output)) {
                    result.addAll(output);
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            throw new RuntimeException(e);
        }
        // On return the field holds the last batch, or null if no batch ran, not the original
        // collection.
        return result;
    }

    /**
     * 异步/并行 方式 通用写法
     */
    public static <T> void commonParamInBatchCommonAsync(String pageProperty, Integer batchSize, InputDTO input,
                                                         final PageCallBackWithoutResult callback) {
        if (null == batchSize) {
            batchSize = DEFAULT_BATCH_SIZE;
        }
        try {
            Field f = input.getClass().getDeclaredField(pageProperty);
            f.setAccessible(true);// 取消封装校验
            List list = null;
            boolean paramIsSet = false;
            if (f.get(input) instanceof Set) {
                list = new ArrayList((Set<Object>) f.get(input));
                paramIsSet = true;
            } else {
                list = (List<Object>) f.get(input);
            }
            //先清空该字段
            f.set(input, null);
            Integer listSize = list.size();
            //批次数量
            int loopTimes = listSize / batchSize + 1;
            List<Future<Integer>> futures = new ArrayList<>();

            for (int i = 0; i < loopTimes; i++) {
                int toIndex = 0;
                if (i == loopTimes - 1) {
                    toIndex = listSize;
                } else {
                    toIndex = (i + 1) * batchSize;
                }
                if (i * batchSize == toIndex) {
                    continue;
                }
                List subList = list.subList(i * batchSize, toIndex);
                if (paramIsSet) {
                    f.set(input, new HashSet(subList));
                } else {
                    f.set(input, subList);
                }
                // Each task receives a new InputDTO that holds input's data object, not input
                // itself.
                final InputDTO newInputDTO = new InputDTO();
                newInputDTO.setData(input.getData());
                Future<Integer> future = ThreadPoolManageUtils.getPromotionAsyncThreadPool().submit(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        //异步执行，保证companyId跟之前传入的相同
                        SystemContext.setCompanyId(newInputDTO.getCompanyId());
                        callback.doRequestWithoutReturn((InputDTO) newInputDTO);
                        return 0;
                    }
                });
                futures.add(future);
            }
            /**主线程阻塞，等待
             */
            for (Future<Integer> future : futures) {
                future.get();
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            throw new RuntimeException(e);
        }
    }

}

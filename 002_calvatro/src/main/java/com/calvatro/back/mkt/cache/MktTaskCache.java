/*
 * Wraps a Redis cache proxy in static get, put and remove helpers for marketing task data. It
 * covers the full list of effective tasks, task node lists per company, and process node and node
 * value lists per task. Each call fetches the proxy again and builds its key from a
 * MktTaskCacheKey constant, adding the company or task id where the key takes one. Each put passes
 * that same constant's expiry in minutes.
 */
package com.calvatro.back.mkt.cache;

import com.calvatro.back.mkt.cache.constant.MktTaskCacheKey;
import com.calvatro.basics.mkt.task.model.po.MktTask;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import com.calvatro.basics.mkt.task.model.po.MktTaskNodeValue;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;
import com.calvatro.basics.mkt.utils.AbstractCacheUtil;
import com.calvatro.cache.RedisCacheProxy;

import java.util.List;

public class MktTaskCache {

    /**
     * Looked up on every call rather than held in a field.
     */
    public static RedisCacheProxy getInstance() {
        RedisCacheProxy redisCacheProxy = AbstractCacheUtil.getCache();
        return redisCacheProxy;
    }

    public static List<MktTask> queryAllEffectiveMktTask() {
        // Unchecked cast: the value stored under this key must be a list of MktTask. Otherwise a
        // ClassCastException appears only when an element is used.
        return (List<MktTask>)getInstance().get(MktTaskCacheKey.ALL_EFFECTIVE_MKT_TASK_KEY.getKey());
    }

    public static void putAllEffectiveMktTask(List<MktTask> mktTaskList) {
         getInstance().put(MktTaskCacheKey.ALL_EFFECTIVE_MKT_TASK_KEY.getKey(), mktTaskList,MktTaskCacheKey.ALL_EFFECTIVE_MKT_TASK_KEY.getExpireMins());
    }

    /**
     * Removal is offered only for the effective-task list.
     */
    public static void removeAllEffectiveMktTask() {
        getInstance().remove(MktTaskCacheKey.ALL_EFFECTIVE_MKT_TASK_KEY.getKey());
    }

    public static List<MktTaskNode> getMktTaskNodeList(Long companyId) {
        return (List<MktTaskNode>)getInstance().get(MktTaskCacheKey.MKT_TASK_NODE_LIST_KEY.getKey(companyId));
    }

    /**
     * The list comes before companyId here, while the per-task put methods take the id first.
     */
    public static void putMktTaskNodeList( List<MktTaskNode> mktTaskNodeList,Long companyId) {
        getInstance().put(MktTaskCacheKey.MKT_TASK_NODE_LIST_KEY.getKey(companyId), mktTaskNodeList,MktTaskCacheKey.MKT_TASK_NODE_LIST_KEY.getExpireMins());
    }

    public static List<MktTaskProcessNode> getMktTaskProcessNodeList(Long taskId) {
        return (List<MktTaskProcessNode>)getInstance().get(MktTaskCacheKey.MKT_TASK_PROCESS_NODE_LIST_KEY.getKey(taskId));
    }

    public static void putMktTaskProcessNodeList(Long taskId,List<MktTaskProcessNode> processNodeList) {
         getInstance().put(MktTaskCacheKey.MKT_TASK_PROCESS_NODE_LIST_KEY.getKey(taskId), processNodeList,MktTaskCacheKey.MKT_TASK_PROCESS_NODE_LIST_KEY.getExpireMins());
    }

    public static List<MktTaskNodeValue> getMktTaskNodeValueList(Long taskId) {
        return (List<MktTaskNodeValue>)getInstance().get(MktTaskCacheKey.MKT_TASK_NODE_VALUE_LIST_KEY.getKey(taskId));
    }

    public static void putMktTaskNodeValueList(Long taskId,List<MktTaskNodeValue> nodeValueList) {
         getInstance().put(MktTaskCacheKey.MKT_TASK_NODE_VALUE_LIST_KEY.getKey(taskId), nodeValueList,MktTaskCacheKey.MKT_TASK_NODE_VALUE_LIST_KEY.getExpireMins());
    }
}

/*
 * Stateless static helpers for marketing task process nodes. They order selected nodes along the
 * chain their previous-node ids form, and find the selected node whose catalogue node has a given
 * type. They also draw distinct random indexes, and build batch-number and comma-joined strings.
 * No method depends on another, so they can be called in any order.
 */
package com.calvatro.back.mkt.task.business.manage.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.po.MktTaskNode;
import com.calvatro.basics.mkt.task.model.po.MktTaskProcessNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TaskNodeUtils {

    /**
     * 将营销任务节点排序
     * @param taskProcessNodes 未排序节点
     * @return 排序后节点
     */
    public static List<MktTaskProcessNode> sortProcessNodes(List<MktTaskProcessNode> taskProcessNodes) {
        List<MktTaskProcessNode> result = Lists.newArrayList();
        //执行顺序Map
        Map<Long, Long> preProcessNodeMap = new HashMap<>();
        // Stays null if no node is marked as the start, and the walk below then follows whichever
        // node has a null previous id.
        Long currentNodeId = null;
        for(MktTaskProcessNode taskProcessNode : taskProcessNodes){
            if(MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())){
                currentNodeId = taskProcessNode.getId();
                result.add(taskProcessNode);
            }
            // Keys each node by its previous id so the chain can be walked forward; when two nodes
            // share a previous id, the later one overwrites the earlier.
            preProcessNodeMap.put(taskProcessNode.getPrevId(), taskProcessNode.getId());
        }
        // Example: A(id 1, start, prev 0), B(id 3, prev 1), C(id 2, prev 3) give the map {0→1,
        // 1→3, 3→2}, so the walk goes 1→3→2 and the result is A, B, C.
        while (preProcessNodeMap.get(currentNodeId) != null) {
            currentNodeId = preProcessNodeMap.get(currentNodeId);

            // A linear search for the next id per step makes the ordering quadratic in the node
            // count.
            for(MktTaskProcessNode taskProcessNode : taskProcessNodes){
                if(currentNodeId.equals(taskProcessNode.getId())){
                    result.add(taskProcessNode);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 在已选的营销任务节点中按类型查找对应的任务节点
     * @param taskProcessNodes 已选的营销任务节点
     * @param nodes 可选的营销任务节点
     * @param type 待查找的营销任务节点类型
     * @return 营销任务节点
     */
    public static MktTaskProcessNode findProcessNodeByType(List<MktTaskProcessNode> taskProcessNodes, List<MktTaskNode> nodes,
                                                           Integer type) {
        // Scans catalogue nodes in order and returns the first selected node tied to one of the
        // wanted type, or null if none matches.
        for (MktTaskNode node : nodes) {
            MktTaskNode node1 = node;
            if (node1.getType().equals(type)) {
                for (MktTaskProcessNode processNode : taskProcessNodes) {
                    if (node1.getId().equals(processNode.getNodeId())) {
                        return processNode;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 随机生成[min, max)范围内的样本
     *
     * @param min：随机数下限（包含）
     * @param max：随机数上限（不包含）
     * @param n：生成随机数个数
     */
    public static Set<Integer> randomIndexSet(int min, int max, int n) {
        // Returns null instead of looping forever when the range holds fewer than n values, e.g.
        // min 0, max 3, n 4.
        if (n > (max - min) || max < min) {
            return null;
        }

        HashSet<Integer> set = Sets.newHashSet();
        // Duplicate draws are absorbed by the set, so more than n draws may be needed.
        while (set.size() < n) {
            // Math.random() is in [0,1), so the result lies in min..max-1; with min 2, max 5 and a
            // draw of 0.7, this gives (int)2.1+2 = 4.
            int num = (int) (Math.random() * (max - min)) + min;
            set.add(num);
        }
        return set;
    }


    /**
     * 生成去除"-"的uuid，用作批次号
     * @return
     */
    public static String generateUuid(){
        // The result is always the 32 hex digits of a random UUID.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * 将多个参数拼接，中间用","分割
     * @param params
     * @return
     */
    public static String joinParams(String... params){
        StringBuilder key = new StringBuilder();
        // Null or no arguments give an empty string, and a null element is appended as the text
        // null.
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if(i > 0){
                    key.append(",");
                }
                key.append(params[i]);
            }
        }
        return key.toString();
    }

    /**
     * Prints 0,2,1, then 0, then an empty line.
     */
    public static void main(String[] args){
        System.out.println(joinParams("0","2","1"));
        System.out.println(joinParams("0"));
        System.out.println(joinParams());
    }
}

/*
 * Static helpers shared by the node handlers: ordering a task's process nodes into their linked
 * chain, finding the process node bound to a node of a given type, drawing distinct random
 * integers, making compact UUID batch numbers and joining values into comma-separated trigger
 * keys. No method keeps state between calls.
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

public class MktTaskUtils {

	/**
	 * 根据流程节点ID排序
	 * @param taskProcessNodes
	 */
	public static List<MktTaskProcessNode> getOrderByProcessNodeId(List<MktTaskProcessNode> taskProcessNodes) {
		// Maps each node's prevId to its id and walks from the start node. Example: input [C(id 3,
		// prev 2), A(id 1, start), B(id 2, prev 1)] gives the map {2→3, A's prevId→1, 1→2};
		// starting at 1 it appends A, then B via 1→2, then C via 2→3, and stops because 3 has no
		// successor. Nodes off the chain are dropped, and if two nodes share a prevId the later
		// one wins.
		List<MktTaskProcessNode> result = Lists.newArrayList();
		Map<Long, Long> preProcessNodeMap = new HashMap<Long, Long>();
		Long currentNodeId = null;
		for (MktTaskProcessNode taskProcessNode : taskProcessNodes) {
			// 如果是开始节点，则获取ID
			if (MktTaskDict.IS_STARTING_NODE_YES.equals(taskProcessNode.getIsStartingNode())) {
				// If several nodes are flagged as start, each is added but the walk begins from
				// the last one.
				currentNodeId = taskProcessNode.getId();
				result.add(taskProcessNode);
			}
			preProcessNodeMap.put(taskProcessNode.getPrevId(), taskProcessNode.getId());
		}
		
		while(true) {
			Long processNodeId = preProcessNodeMap.get(currentNodeId);
			if (processNodeId == null) {
				break;
			}
			for (MktTaskProcessNode taskProcessNode : taskProcessNodes) {
				if (processNodeId.equals(taskProcessNode.getId())) {
					result.add(taskProcessNode);
					break;
				}
			}
			currentNodeId = processNodeId;
		}
		return result;
	}

	/**
	 * 从流程节点获取指定流程节点
	 * @param taskProcessNodes
	 * @param type
	 * @return
	 */
	public static MktTaskProcessNode getProcessNodeByType(List<MktTaskProcessNode> taskProcessNodes, List<MktTaskNode> nodes, Integer type) {
		// 节点
		for (MktTaskNode node : nodes) {
			if (node.getType().equals(type)) {
				// 流程节点
				for (MktTaskProcessNode processNode : taskProcessNodes) {
					if (node.getId().equals(processNode.getNodeId())) {
						return processNode;
					}
				}
			}
		}
		// Returns the first match in node order, or null when no node of the type is linked to any
		// process node.
		return null;
	}

	/**
	 * 生成n个指定区间内的随机数
	 * @param min
	 * @param max
	 * @param n
	 * @return
	 */
    public static Set<Integer> randomSet(int min, int max, int n){
        // Values come from [min, max), so only max - min distinct values exist and asking for more
        // returns null. Example: min 1, max 5, n 3 gives three distinct numbers among 1 to 4.
        if (n > (max - min)  || max < min){
            return null;
        }
        HashSet<Integer> set = Sets.newHashSet();
        while(set.size()<n){
            // 得到随机数
            int num = (int)(Math.random() * (max-min))+min;
            set.add(num);
        }
        return set;
    }
    
    public static String getUuid() {
    	return UUID.randomUUID().toString().replace("-", "");
    }
    
    /**
     * 获取TriggerKey
     * @param params
     * @return
     */
    public static String getTriggerKey(String... params) {
    	// Example: ("0","2","1") gives "0,2,1", one value gives itself and no values give an empty
    	// string.
    	StringBuilder key = new StringBuilder();
        if(params != null) {  
        	for (int i = 0; i < params.length; i++) {
        		if (i > 0) {
        			key.append(",");
				}
				key.append(params[i]);
        	}
        }
        
        return key.toString();
    }
    
    public static void main(String[] args) {
		System.out.println(MktTaskUtils.getTriggerKey("0","2","1"));
		System.out.println(MktTaskUtils.getTriggerKey("0"));
		System.out.println(MktTaskUtils.getTriggerKey());
	}
}

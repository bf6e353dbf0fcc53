/*
 * Links a flat list of categories into a forest by parent id. Nodes whose parent id matches no id
 * in the list become roots, and each root's descendants are found by recursive search among the
 * remaining nodes. The nodes themselves are changed in place: children are set on them, and below
 * the first level so is the open flag.
 */
package com.calvatro.back.promotion.business.utils;

import com.calvatro.basics.common.model.facade.product.dto.CategoryOutDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class TreeBuilder {
    public static List<CategoryOutDTO> buildListToTree(List<CategoryOutDTO> dirs){
        List<CategoryOutDTO> roots = findRoots(dirs);
        List<CategoryOutDTO> notRoots = (List<CategoryOutDTO>) CollectionUtils.subtract(dirs, roots);
        for(CategoryOutDTO root : roots){
            root.setChildren(findChildren(root,notRoots,1));
        }
        return roots;
    }

    /**
     * 找出所有根节点
     */
    private static List<CategoryOutDTO> findRoots(List<CategoryOutDTO> allCategoryOutDtoList){
        List<CategoryOutDTO> results = new ArrayList<>();
        for (CategoryOutDTO node : allCategoryOutDtoList){
            boolean isRoot = true;
            for(CategoryOutDTO comparedOne : allCategoryOutDtoList){
                if(comparedOne.getId().equals(node.getParentId()))
                {
                    isRoot = false;
                    break;
                }
            }
            if(isRoot)
                results.add(node);
        }
        return results;
    }

    /**
     * 递归遍历所有子节点
     */
    private static List<CategoryOutDTO> findChildren(CategoryOutDTO root,List<CategoryOutDTO> allCategoryOutDtoList,int level){
        List<CategoryOutDTO> children = new ArrayList<>();
        int currentLevel = level;
        for(CategoryOutDTO comparedOne : allCategoryOutDtoList){
            if(root.getId().equals(comparedOne.getParentId())){
                // Direct children of a root are at level 1 and keep their open flag. From
                // grandchildren down, open is set to false, so in the sample nodes 2 and 3 stay as
                // they are while nodes 4 to 12 are closed.
                if(level>1) {
                    comparedOne.setOpen(false);
                }
                children.add(comparedOne);
            }
        }
        // Nodes already placed are removed by equals before recursing, so deeper searches scan
        // fewer nodes. A node whose parent chain never reaches a root is never attached and is
        // left out of the result.
        List<CategoryOutDTO> notChildren = (List<CategoryOutDTO>) CollectionUtils.subtract(allCategoryOutDtoList, children);
        for(CategoryOutDTO child : children){
            List<CategoryOutDTO> tmpChildren = findChildren(child,notChildren,currentLevel+1);
            child.setChildren(tmpChildren);
        }
        return children;
    }

    public static void main(String[] args) {
        CategoryOutDTO c1 = new CategoryOutDTO(1L, 0l, "根");

        CategoryOutDTO c2 = new CategoryOutDTO(2L, 1L, "根");
        CategoryOutDTO c3 = new CategoryOutDTO(3L, 1L, "根");

        CategoryOutDTO c4 = new CategoryOutDTO(4L, 2L, "根");
        CategoryOutDTO c5 = new CategoryOutDTO(5L, 2L, "根");
        CategoryOutDTO c6 = new CategoryOutDTO(6L,  3L, "根");
        CategoryOutDTO c9 = new CategoryOutDTO(9L,  3L, "根");
        CategoryOutDTO c10 = new CategoryOutDTO(10L, 3L, "根");

        CategoryOutDTO c7 = new CategoryOutDTO(7L,  4L, "根");
        CategoryOutDTO c8 = new CategoryOutDTO(8L, 4L, "根");


        CategoryOutDTO c11 = new CategoryOutDTO(11L, 7L, "根");
        CategoryOutDTO c12 = new CategoryOutDTO(12L, 8L, "根");


        List<CategoryOutDTO> list = new ArrayList<CategoryOutDTO>();
        list.add(c1);
        list.add(c2);
        list.add(c3);
        list.add(c4);
        list.add(c5);
        list.add(c6);
        list.add(c7);
        list.add(c8);
        list.add(c9);
        list.add(c10);
        list.add(c11);
        list.add(c12);

        list = buildListToTree(list);
        System.out.println(list);
    }

}

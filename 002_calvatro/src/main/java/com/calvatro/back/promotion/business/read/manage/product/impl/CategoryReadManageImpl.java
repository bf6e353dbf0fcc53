/*
 * Builds a category tree by asking CategoryRemoteService for trees of type 1, taking the first
 * one's id, and fetching that tree for a list of merchant ids. When merchant ids are supplied,
 * only those that appear in functionFilter.getHasFunctionMerchant() are kept, and if none remain
 * the result is null. If no ids are supplied, the tree is requested with an empty list.
 */
package com.calvatro.back.promotion.business.read.manage.product.impl;

import com.calvatro.back.common.business.read.manage.FunctionFilter;
import com.calvatro.back.promotion.business.read.manage.product.CategoryReadManage;
import com.calvatro.back.remote.product.CategoryRemoteService;
import com.calvatro.basics.common.model.facade.product.dto.CategoryOutDTO;
import com.calvatro.basics.promotion.model.vo.CategoryTreeVO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("categoryReadManage")
public class CategoryReadManageImpl implements CategoryReadManage {

    private final static Integer BACK_CATEGORY_TREE_TYPE = 1;

    private final static Integer BACK_MERCHANT_CATEGORY_TREE_TYPE=3;

    @Resource(name = "functionFilter")
    private FunctionFilter functionFilter;

    @Autowired
    private CategoryRemoteService categoryRemoteService;


    @Override
    public CategoryOutDTO constructBackTree(List<Long> merchantIdList) {

        CategoryTreeVO request = new CategoryTreeVO();
        //获取后台化树类别
        request.setType(BACK_CATEGORY_TREE_TYPE);

        List<CategoryTreeVO> categoryTreeVoList = categoryRemoteService.queryAllCategoryTreeByParam(request);
        // If no tree of type 1 exists, the method returns null without consulting the merchant
        // filter.
        if(categoryTreeVoList ==null || categoryTreeVoList.size() ==0)
            return null;
        // Only the first returned tree is used if several come back.
        Long treeId = categoryTreeVoList.get(0).getId();
        List<Long> merchantIds = new ArrayList<>();
        //传入商家id时，只保留当前有权限的商家
        if(merchantIdList !=null && merchantIdList.size()>0){
            merchantIds = functionFilter.getHasFunctionMerchant();
            List<Long> finalMerchantIds = merchantIds;
            // Input order and duplicates are kept; for example, input [1,2,2,3] with permitted
            // merchants [2,5] gives [2,2].
            List<Long> collect = merchantIdList.stream().
                    filter(u -> finalMerchantIds.contains(u)).
                    collect(Collectors.toList());
            if(collect !=null && collect.size()>0){
                return categoryRemoteService.getCategoryTree(treeId,collect);
            }else{
                return null;
            }
        }
        // This line is reached only for a null or empty merchantIdList, and merchantIds is still
        // the empty list created above.
        return categoryRemoteService.getCategoryTree(treeId,merchantIds);
    }
}

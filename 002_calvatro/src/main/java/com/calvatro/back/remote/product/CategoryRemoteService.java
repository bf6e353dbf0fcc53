/*
 * Reads product categories through SoaSdk and deep-copies the responses into local types.
 * queryAllCategoryTreeByParam forwards the optional type and merchant filters to the root-category
 * request and returns a flat list of CategoryTreeVO. getCategoryTree fetches every category under
 * a first-level category for the given merchants. It then assembles the flat list into a tree with
 * TreeBuilder and returns one node.
 */
package com.calvatro.back.remote.product;

import com.calvatro.back.promotion.business.utils.TreeBuilder;
import com.calvatro.basics.common.model.facade.product.dto.CategoryOutDTO;
import com.calvatro.basics.promotion.model.vo.CategoryTreeVO;
import com.calvatro.basics.utils.Collections3;

import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.product.request.CategoryListAllCategoryRequest;
import ody.soa.product.request.CategoryListRootCategoryRequest;
import ody.soa.product.response.CategoryListAllCategoryResponse;
import ody.soa.product.response.CategoryListRootCategoryResponse;
import ody.soa.util.DeepCopier;

import org.springframework.stereotype.Service;

@Service
public class CategoryRemoteService {

    /**
     * 按类型和商家查询根类目
     *
     * @param categoryTreeVO
     * @return
     */
    public List<CategoryTreeVO> queryAllCategoryTreeByParam(CategoryTreeVO categoryTreeVO) {

        CategoryListRootCategoryRequest categoryTreeDTO = new CategoryListRootCategoryRequest();
        // Null filters are left off the request, so the remote query is not narrowed by them.
        if (categoryTreeVO.getType() != null) {
            categoryTreeDTO.setType(categoryTreeVO.getType());
        }
        if (categoryTreeVO.getMerchantId() != null) {
            categoryTreeDTO.setMerchantId(categoryTreeVO.getMerchantId());
        }
        List<CategoryListRootCategoryResponse> invoke = SoaSdk.invoke(categoryTreeDTO);
        return DeepCopier.copy(invoke, CategoryTreeVO.class);
    }


    /**
     * Returns null when the remote call yields no categories.
     */
    public CategoryOutDTO getCategoryTree(Long categoryTreeId, List<Long> merchantIds) {
        CategoryListAllCategoryRequest request = new CategoryListAllCategoryRequest();
        request.setFirstCategoryId(categoryTreeId);
        request.setMerchantIds(merchantIds);

        List<CategoryListAllCategoryResponse> invoke = SoaSdk.invoke(request);
        List<CategoryOutDTO> listNode = DeepCopier.copy(invoke, CategoryOutDTO.class);
        if (Collections3.isEmpty(listNode)) {
            return null;
        }
        // The flat node list is turned into a tree, and only the first element of the resulting
        // list is returned, so any further roots are dropped.
        listNode = TreeBuilder.buildListToTree(listNode);
        return listNode.get(0);
    }

}

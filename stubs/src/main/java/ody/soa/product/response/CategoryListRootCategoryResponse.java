// Stand-in for the remote service model CategoryListRootCategoryResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.product.response;

import ody.soa.SoaSdkBaseModel;

public class CategoryListRootCategoryResponse extends SoaSdkBaseModel<CategoryListRootCategoryResponse> {
}

// Stand-in for the remote service model ProductPriceStockVO (request/response of the shop's other services), only the members the callers use.
package ody.soa.social.request.model;

import ody.soa.SoaSdkBaseModel;

public class ProductPriceStockVO extends SoaSdkBaseModel<ProductPriceStockVO> {
}

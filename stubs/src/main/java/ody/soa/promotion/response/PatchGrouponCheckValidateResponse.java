// Stand-in for the remote service model PatchGrouponCheckValidateResponse (request/response of the shop's other services), only the members the callers use.
package ody.soa.promotion.response;

import ody.soa.SoaSdkBaseModel;

public class PatchGrouponCheckValidateResponse extends SoaSdkBaseModel<PatchGrouponCheckValidateResponse> {
    public static PatchGrouponCheckValidateResponse success() { return new PatchGrouponCheckValidateResponse(); }
}

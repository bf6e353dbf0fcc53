// Stand-in for the remote service model InterestGetUserReceiveAuthorityRequest (request/response of the shop's other services), only the members the callers use.
package ody.soa.crm.request;

import ody.soa.SoaSdkBaseModel;
import ody.soa.SoaSdkRequest;

public class InterestGetUserReceiveAuthorityRequest extends SoaSdkBaseModel<InterestGetUserReceiveAuthorityRequest> implements SoaSdkRequest<Boolean> {
}

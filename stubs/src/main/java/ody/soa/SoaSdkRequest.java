// Stand-in for the remote-service SDK's request contract: a request names (as R) the answer SoaSdk.invoke gives for it.
package ody.soa;

public interface SoaSdkRequest<R> {
}

// Stand-in for the remote-service SDK's entry point: invoke(request) hands the request, as a map of its properties,
// to the handler of its type in SoaStubHandlers, which answers it from the stub data (SoaStubData).
package ody.soa;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import ody.soa.util.DeepCopier;

public final class SoaSdk {
    private SoaSdk() {
    }

    @SuppressWarnings("unchecked")
    public static <R> R invoke(SoaSdkRequest<R> request) {
        if (request == null) {
            throw new SoaSdkException("no request");
        }
        Function<Map<String, Object>, Object> handler = SoaStubHandlers.HANDLERS.get(request.getClass());
        if (handler == null) {
            throw new SoaSdkException("no stand-in answers " + request.getClass().getName());
        }
        Map<String, Object> fields = DeepCopier.mapper().convertValue(request, Map.class);
        fields.put("requestType", request.getClass().getSimpleName());
        return (R) handler.apply(fields);
    }

    /** The requests that only sent something (status changes, point changes, stock freezes, registrations). */
    public static List<Object> sentRequests() {
        return SoaStubData.sentRequests();
    }
}

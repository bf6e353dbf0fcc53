// Stand-in for the platform's SOA result helper: builds success ("0") and error outputs.
package com.calvatro.soa;

public final class SoaUtil {
    private SoaUtil() {
    }

    public static <T> OutputDTO<T> resultSucess(T data) {
        OutputDTO<T> out = new OutputDTO<>();
        out.setCode(OutputDTO.SUCCESS_CODE);
        out.setData(data);
        return out;
    }

    public static <T> OutputDTO<T> resultError(String errorMessage) {
        return resultError(errorMessage, "-1");
    }

    public static <T> OutputDTO<T> resultError(String errorMessage, String code) {
        OutputDTO<T> out = new OutputDTO<>();
        out.setCode(code);
        out.setErrorMessage(errorMessage);
        return out;
    }
}

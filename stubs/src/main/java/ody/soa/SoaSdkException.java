// Stand-in for the remote-service SDK's failure: thrown by SoaSdk.invoke when a call cannot be answered.
package ody.soa;

public class SoaSdkException extends RuntimeException {

    public SoaSdkException(String message) {
        super(message);
    }

    public SoaSdkException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The remote service answered with an error (e.g. not enough stock). */
    public static class SoaSdkResponseException extends SoaSdkException {
        private final String code;

        public SoaSdkResponseException(String code, String message) {
            super(message);
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}

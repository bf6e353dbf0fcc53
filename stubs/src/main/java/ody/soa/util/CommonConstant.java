// Stand-in for the remote-service SDK's shared constants (the default company and integer flags).
package ody.soa.util;

public class CommonConstant {
    /** Company the SOA entry points act for; the same default as the platform stand-in's SystemContext. */
    public static final Long COMPANY_ID = 2915L;
    public static final Integer INTEGER_TRUE = 1;
    public static final Integer INTEGER_FALSE = 0;
}

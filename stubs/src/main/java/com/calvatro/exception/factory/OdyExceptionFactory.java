// Stand-in for the platform's exception factory: builds OdyBusinessException from a result code and
// parameters. Texts for codes come from the optional classpath bundle "messages/error-codes"
// (code=text with {0} placeholders); without one the message is the code followed by its parameters.
package com.calvatro.exception.factory;

import com.calvatro.exception.model.OdyBusinessException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

public final class OdyExceptionFactory {
    private static final Logger LOG = LoggerFactory.getLogger(OdyExceptionFactory.class);
    private static final String BUNDLE = "messages/error-codes";

    private OdyExceptionFactory() {
    }

    public static OdyBusinessException businessException(String code, Object... params) {
        return businessException(null, code, params);
    }

    public static OdyBusinessException businessException(Throwable cause, String code, Object... params) {
        return new OdyBusinessException(code, message(code, params), cause, params);
    }

    /** A required parameter is missing: code "-1", message "<names>不能为空". */
    public static OdyBusinessException allParameterNull(String... names) {
        String text = String.join(",", names) + "不能为空";
        return new OdyBusinessException("-1", text, null, (Object[]) names);
    }

    public static void log(Throwable e) {
        LOG.error(e == null ? "null" : e.getMessage(), e);
    }

    static String message(String code, Object... params) {
        String text = null;
        try {
            text = ResourceBundle.getBundle(BUNDLE).getString(String.valueOf(code));
        } catch (MissingResourceException ignored) {
            // no bundle or no text for the code
        }
        if (text != null) {
            return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
        }
        if (params == null || params.length == 0) {
            return code;
        }
        return code + ": " + Arrays.stream(params).map(String::valueOf).collect(Collectors.joining(", "));
    }
}

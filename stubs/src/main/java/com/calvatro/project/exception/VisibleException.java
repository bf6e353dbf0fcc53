// Stand-in for the platform's exception whose message is shown to the user. The message may hold
// "{}" placeholders filled from the arguments; a numeric first argument followed by text is a code and its message.
package com.calvatro.project.exception;

import org.slf4j.helpers.MessageFormatter;

public class VisibleException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String code;

    public VisibleException(String message, Object... args) {
        super(text(message, args));
        this.code = isCode(message, args) ? message : null;
    }

    public String getCode() {
        return code;
    }

    private static boolean isCode(String message, Object... args) {
        return message != null && message.matches("\\d+") && args != null && args.length > 0;
    }

    private static String text(String message, Object... args) {
        if (isCode(message, args)) {
            Object[] rest = new Object[args.length - 1];
            System.arraycopy(args, 1, rest, 0, rest.length);
            return MessageFormatter.arrayFormat(String.valueOf(args[0]), rest).getMessage();
        }
        return args == null || args.length == 0 ? message : MessageFormatter.arrayFormat(message, args).getMessage();
    }
}

// Stand-in for the platform's web layer error handling: a business or validation exception thrown by a
// controller is answered as the usual JSON envelope, {"code": <its code>, "message": <its text>}; a failed
// check (IllegalArgumentException, e.g. from Assert) with code -1.
package com.calvatro.project.support.web;

import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.project.exception.VisibleException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class BusinessExceptionHandler {

    @ExceptionHandler(OdyBusinessException.class)
    public Map<String, Object> business(OdyBusinessException e) {
        return envelope(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(VisibleException.class)
    public Map<String, Object> visible(VisibleException e) {
        return envelope(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public Map<String, Object> check(IllegalArgumentException e) {
        return envelope(null, e.getMessage());
    }

    private static Map<String, Object> envelope(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code == null ? "-1" : code);
        body.put("message", message);
        return body;
    }
}

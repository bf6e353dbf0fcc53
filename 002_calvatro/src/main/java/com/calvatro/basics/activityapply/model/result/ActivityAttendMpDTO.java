/*
 * Declares a serializable type with no fields or methods.
 */
package com.calvatro.basics.activityapply.model.result;

import java.io.Serializable;

public class ActivityAttendMpDTO implements Serializable {
    private static final long serialVersionUID = 1L;


}

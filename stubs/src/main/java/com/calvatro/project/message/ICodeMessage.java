// Stand-in for the platform's code/message contract of result-code enums.
package com.calvatro.project.message;

public interface ICodeMessage {
    String getCode();

    String getMessage();
}

/*
 * An error code with its message, carried by a failed SA_Result.
 */
package com.quavoro.core.templates;

public class SA_Error {
    private int m_Code;
    private String m_Message;

    public SA_Error(int code, String message) {
        m_Code = code;
        m_Message = message;
    }
}

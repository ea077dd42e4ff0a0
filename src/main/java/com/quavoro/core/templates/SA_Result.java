/*
 * Base of the results handed to Unity; a result with no error is a success.
 */
package com.quavoro.core.templates;

public class SA_Result {
    private SA_Error m_Error;

    public void setError(SA_Error error) {
        m_Error = error;
    }
}

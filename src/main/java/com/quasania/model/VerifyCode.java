/*
 * Serializable bean carrying a single phone code string, null until set.
 */
package com.quasania.model;

public class VerifyCode extends BaseBean {
    public String phonecode;

    public VerifyCode() {
    }
}

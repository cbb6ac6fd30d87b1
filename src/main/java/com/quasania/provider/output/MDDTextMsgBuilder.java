/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package com.quasania.provider.output;

public class MDDTextMsgBuilder {
}

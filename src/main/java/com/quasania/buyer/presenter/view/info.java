/*
 * Empty class with no members; it declares nothing for other code to use.
 */
package com.quasania.buyer.presenter.view;

public class info {
}

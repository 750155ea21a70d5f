/*
 * Declares a public class with no fields or methods.
 */
package com.talmetro.jujiayou.core.manager.pay;

public class PayManager {
}

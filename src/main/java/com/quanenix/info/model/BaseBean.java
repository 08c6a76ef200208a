/*
 * Empty base type that LegalUserOrder and LegalUserQuestion extend.
 */
package com.quanenix.info.model;

public class BaseBean {
}

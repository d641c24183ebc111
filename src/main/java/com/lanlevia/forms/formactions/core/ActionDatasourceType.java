/*
 * Lists the two datasource kinds an Action can carry: element or literal.
 */
package com.lanlevia.forms.formactions.core;

public enum ActionDatasourceType {
    Element,
    Literal
}

/*
 * Option data source kinds; NotSpecified comes first, so it has ordinal zero.
 */
package com.lanlevia.forms.core;

public enum OptionsDatasourceType {
    NotSpecified,
    Manual,
    List,
    AdditionalProperty,
    Visit
}

/*
 * Builds the report browser URL for a named report: appends a fixed path to the folio address,
 * adds the report name and each parameter value as query parameters, and ends with a fixed
 * simplify flag.
 */
package com.lanlevia.folio;

import android.net.Uri;

import com.lanlevia.core.StringUtils;

import java.util.List;

public class UrlBuilder
{
    public static String get(String folioAddress, String reportName, List<FolioItemParameter> parameters)
    {
        // String.valueOf turns a null address into the text "null" rather than throwing; the path
        // is appended directly, so the address must already end with a slash.
        StringBuilder sb = new StringBuilder(String.valueOf(folioAddress));
        sb.append("folio/ReportBrowser.aspx");

        Uri uri = Uri.parse(sb.toString());
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("Report", reportName);

        final String simplifyParameterName = "simplify";

        if (parameters != null && parameters.size() > 0)
        {
            for (FolioItemParameter parameter : parameters)
            {
                if (parameter.getValues() != null && parameter.getValues().size() > 0)
                {
                    // A multi-valued parameter repeats the same query key once per value; each
                    // value is trimmed, and empty values are sent only when the parameter allows
                    // blanks.
                    for (String value : parameter.getValues())
                    {
                        if (!StringUtils.isEmpty(value) || parameter.isAllowBlank())
                        {
                            builder.appendQueryParameter(parameter.getName(), StringUtils.toStringTrimmed(value));
                        }
                    }
                }
            }
        }

        // add the system parameters
        builder.appendQueryParameter(simplifyParameterName, "Y");


        return builder.toString();
    }
}

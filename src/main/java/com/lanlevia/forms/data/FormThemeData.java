/*
 * Maps a row of FB_FORM_THEME: a theme's name and a detail string, keyed by a UUID, with column
 * bindings declared on the setters.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("FB_FORM_THEME")
public class FormThemeData {
    private String detail;
    private UUID guid;
    private String name;

    public FormThemeData() {
    }

    public String getDetail() {
        return this.detail;
    }

    public UUID getGuid() {
        return this.guid;
    }

    public String getName() {
        return this.name;
    }

    @ColumnName("FFT_DETAIL")
    public void setDetail(String param) {
        this.detail = param;
    }

    /**
     * FFT_GUID is the primary key; name and detail are plain text columns with no index or
     * uniqueness annotation.
     */
    @PrimaryKey
    @ColumnName("FFT_GUID")
    public void setGuid(UUID param) {
        this.guid = param;
    }

    @ColumnName("FFT_NAME")
    public void setName(String param) {
        this.name = param;
    }
}

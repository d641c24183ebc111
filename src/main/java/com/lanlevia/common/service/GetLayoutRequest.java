/*
 * Request for a stored layout by id; a null id makes the handler return the default layout.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.service.Request;

public class GetLayoutRequest extends Request {
    private Integer id;

    public GetLayoutRequest(Integer id) {
        setId(id);
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}

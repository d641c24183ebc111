/*
 * Mutable holder pairing a LoadCompleteListener, kept as handler, with a RequestResult, kept as
 * executor. Both are typed to the base Request and Response.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.service.Response;

public class ServiceHandlerPair {
    private RequestResult<Request, Response> executor;
    private LoadCompleteListener<Request, Response> handler;

    /**
     * The constructor parameter named service becomes the handler, and neither value is checked
     * for null.
     */
    public ServiceHandlerPair(LoadCompleteListener<Request, Response> service, RequestResult<Request, Response> executor) {
        setHandler(service);
        setExecutor(executor);
    }

    public LoadCompleteListener<Request, Response> getHandler() {
        return this.handler;
    }

    public RequestResult<Request, Response> getExecutor() {
        return this.executor;
    }

    public void setHandler(LoadCompleteListener<Request, Response> handler) {
        this.handler = handler;
    }

    public void setExecutor(RequestResult<Request, Response> executor) {
        this.executor = executor;
    }
}

// Replacement for the company's H5 hybrid bridge (com.carkey.hybrid, com.carykey.hybrid.annotation; not in any
// registry), written from the callers: a page's JavaScript calls AppFunctions.invoke(json) and gets its answer back
// through window.hybridCallback(callbackId, ok, data, msg).
package com.carkey.hybrid;

/** One call from a page: which service and method, its JSON argument (model) and the id to answer to. */
public class JsCallProto {
    private String service;
    private String method;
    private String model;
    private String callbackId;

    public JsCallProto() {
    }

    public JsCallProto(String service, String method, String model, String callbackId) {
        this.service = service;
        this.method = method;
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getService() { return service; }
    public void setService(String service) { this.service = service; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getCallbackId() { return callbackId; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
}

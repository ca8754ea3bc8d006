package com.teldatro.cti.events.model;

/**
 * An event of one page: from the app, the opening of the page {@link #getPageName()} (its parameters in the
 * functionParams); from the server, a call on that very page instance ({@link #getPageId()}).
 */
public class CTIPageEvent extends CTIFunctionEvent {

    public static final String TYPE = "page";

    private String pageId = "";
    private String pageName = "";

    public CTIPageEvent() {
        this(TYPE);
    }

    protected CTIPageEvent(String eventType) {
        super(eventType);
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId == null ? "" : pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName == null ? "" : pageName;
    }

    @Override
    public String toString() {
        return super.toString() + "{pageName=" + pageName + ", pageId=" + pageId + "}";
    }
}

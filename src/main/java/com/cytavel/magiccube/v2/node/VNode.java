package com.cytavel.magiccube.v2.node;

import com.cytavel.magiccube.model.contractmodel.BaseViewModel;
import com.cytavel.magiccube.parser.widget.IWidget;
import com.cytavel.magiccube.v2.configs.Constants;
import com.cytavel.magiccube.v2.data.Data;
import com.cytavel.magiccube.v2.data.SafeMap;
import com.cytavel.magiccube.v2.data.ScopeData;
import com.cytavel.magiccube.v2.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a card's tree: its template model, the data (and list-item scope) it is bound to,
 * its resolved values and the widget that draws it. Children a refresh drops wait in
 * {@link #getRemovedChildren()} until the render takes their widgets away.
 */
public class VNode {
    private final BaseViewModel viewModel;
    private final String type;
    private final List<VNode> children = new ArrayList<>();
    private final List<VNode> removedChildren = new ArrayList<>();
    private Data data;
    private ScopeData scopeData;
    private Template template;
    private IWidget widget;
    private VNode parent;
    private boolean root;
    private boolean rendered;
    private VNodeController controller;
    private NodeContext nodeContext;

    public VNode(BaseViewModel viewModel, String type) {
        this.viewModel = viewModel;
        this.type = type;
    }

    public BaseViewModel getViewModel() {
        return viewModel;
    }

    public BaseViewModel getBaseViewModel() {
        return viewModel;
    }

    public String getType() {
        return type;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public ScopeData getScopeData() {
        return scopeData;
    }

    public void setScopeData(ScopeData scopeData) {
        this.scopeData = scopeData;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public IWidget getWidget() {
        return widget;
    }

    public void setWidget(IWidget widget) {
        this.widget = widget;
    }

    public VNode getParent() {
        return parent;
    }

    public List<VNode> getChildren() {
        return children;
    }

    public List<VNode> getRemovedChildren() {
        return removedChildren;
    }

    public void addChild(VNode child) {
        child.parent = this;
        children.add(child);
    }

    /** Takes the child out; its widget goes at the next render. */
    public void removeChild(VNode child) {
        if (children.remove(child)) {
            synchronized (removedChildren) {
                removedChildren.add(child);
            }
            child.release();
        }
    }

    public void clearRemovedChildren() {
        synchronized (removedChildren) {
            removedChildren.clear();
        }
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void markRendered() {
        rendered = true;
    }

    public boolean isRendered() {
        return rendered;
    }

    public VNodeController getController() {
        return controller;
    }

    public void setController(VNodeController controller) {
        this.controller = controller;
    }

    public NodeContext getNodeContext() {
        return nodeContext;
    }

    public void setNodeContext(NodeContext nodeContext) {
        this.nodeContext = nodeContext;
    }

    /** The value of a template expression of this node, against its data. */
    public SafeMap resolveValue(String raw) {
        return template == null ? Constants.emptySafeMap() : template.resolve(raw);
    }

    /** Starts what the node runs while shown (a countdown). */
    public void start() {
    }

    /** Binds the node again to its data and draws it. */
    public void refresh() {
        if (controller != null) controller.refresh();
    }

    /** Stops what {@link #start()} started. */
    public void release() {
    }

    public void destroy() {
        release();
        for (VNode child : children) {
            child.destroy();
        }
        widget = null;
    }
}

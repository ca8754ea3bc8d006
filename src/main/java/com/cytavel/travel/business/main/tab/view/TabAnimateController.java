package com.cytavel.travel.business.main.tab.view;

/**
 * Tells a tab item whether its selection may animate: only selections the user made by touch do, not ones the page
 * makes itself.
 */
public interface TabAnimateController {

    boolean isCanAnimate();
}

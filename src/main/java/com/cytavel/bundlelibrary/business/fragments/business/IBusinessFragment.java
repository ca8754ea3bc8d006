package com.cytavel.bundlelibrary.business.fragments.business;

/** A business's page inside a tab of the travel page: told when it shows and hides. */
public interface IBusinessFragment {

    /** The business's tab was chosen (its page shows). */
    void onBusinessShow();

    /** Another tab was chosen. */
    void onBusinessHide();

    /** The travel page's search was tapped while this business shows. */
    void openBusinessSearch();
}

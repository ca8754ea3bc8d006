package com.cytavel.hitch.business.securitycenter.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact;

import java.util.ArrayList;

/**
 * The emergency contacts page: lists the contacts, deletes one and opens the page that adds one.
 */
public interface EmergencyContactPresenter extends BasePresenter {

    void refresh();

    void deleteEmergencyContact(int position);

    void openAddContact();

    interface View extends BaseView, ErrorMessageView, LoadingView {

        /** The contacts shown (the list the page's adapter holds). */
        ArrayList<EmergencyContact> getContacts();

        void showContacts(ArrayList<EmergencyContact> data);

        void setAddButtonEnabled(boolean enabled);

        void removeContact(int position);

        /** There is no contact. */
        default void onEmpty() {
        }
    }
}

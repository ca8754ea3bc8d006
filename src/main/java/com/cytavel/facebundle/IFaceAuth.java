package com.cytavel.facebundle;

import com.cytavel.facebundle.model.AuthSuccessData;

/**
 * Face verification: a page asks {@link FaceAuth} to verify the user and learns the outcome
 * through an {@link OnAuthListener}.
 */
public interface IFaceAuth {

    /** The outcome of one verification. */
    interface OnAuthListener {
        void onAuthSuccess(AuthSuccessData data);

        void onAuthFail(String errCode, String errMsg);
    }
}

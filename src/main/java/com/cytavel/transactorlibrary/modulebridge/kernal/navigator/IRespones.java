package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

/** The answer of a module to a remote request: the data, and a message (null when fine). */
public interface IRespones<T> {
    void onResponse(T data, String message);
}

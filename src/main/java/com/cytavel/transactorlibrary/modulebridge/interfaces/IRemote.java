package com.cytavel.transactorlibrary.modulebridge.interfaces;

/** A page that a module hands out through the module bridge. */
public interface IRemote {
}

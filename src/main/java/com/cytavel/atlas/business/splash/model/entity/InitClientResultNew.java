package com.cytavel.atlas.business.splash.model.entity;

import java.io.Serializable;
import java.util.Objects;

/** The client information of the start-up config answer: this install's client id. */
public class InitClientResultNew implements Serializable {
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InitClientResultNew && Objects.equals(clientId, ((InitClientResultNew) o).clientId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(clientId);
    }
}

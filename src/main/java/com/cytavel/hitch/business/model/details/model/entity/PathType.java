package com.cytavel.hitch.business.model.details.model.entity;

/**
 * The type of a common place entry of the passenger home page ({@link OffPathItemMode#getOffPathType()}).
 */
public enum PathType {
    HOME(1),
    COMPANY(2),
    COMMUTE_ASSISTANT(3),
    STAR_ENTRANCE(4);

    private final int type;

    PathType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

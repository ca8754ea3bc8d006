package com.cytavel.hitch.business.model.details.model.entity;

/**
 * The type of a common place entry of the passenger home page ({@link OffPathItemMode#getOffPathType()}).
 */
public enum PathType {
    HOME(1),
    COMPANY(2),
    COMMUTE_ASSISTANT(3),
    /** A collected (starred) address; the passenger home adds these itself. */
    STAR_ADDRESS(4),
    /** The entrance to the collected addresses, shown last. */
    STAR_ENTRANCE(5);

    private final int type;

    PathType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

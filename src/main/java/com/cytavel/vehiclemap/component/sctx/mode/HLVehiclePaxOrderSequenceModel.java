package com.cytavel.vehiclemap.component.sctx.mode;

import java.io.Serializable;
import java.util.Objects;

/** One stop of a pooled trip in order: a passenger's pickup (type 0) or drop-off (type 1). */
public class HLVehiclePaxOrderSequenceModel implements Serializable {
    private String paxOrderId = "";
    private int sequenceType;

    public HLVehiclePaxOrderSequenceModel() {
    }

    public HLVehiclePaxOrderSequenceModel(String paxOrderId, int sequenceType) {
        this.paxOrderId = paxOrderId;
        this.sequenceType = sequenceType;
    }

    public String getPaxOrderId() { return paxOrderId; }
    public void setPaxOrderId(String id) { this.paxOrderId = id; }
    public int getSequenceType() { return sequenceType; }
    public void setSequenceType(int type) { this.sequenceType = type; }

    @Override
    public boolean equals(Object o) {
        return o instanceof HLVehiclePaxOrderSequenceModel && ((HLVehiclePaxOrderSequenceModel) o).sequenceType == sequenceType
                && Objects.equals(((HLVehiclePaxOrderSequenceModel) o).paxOrderId, paxOrderId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paxOrderId, sequenceType);
    }
}

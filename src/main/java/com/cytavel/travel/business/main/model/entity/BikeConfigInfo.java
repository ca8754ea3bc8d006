/*
 * Jackson-bound holder for a bike configuration response, carrying one Model under
 * redEnvelopeActivity; JSON properties it does not know are skipped instead of failing the parse.
 */
package com.cytavel.travel.business.main.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BikeConfigInfo {
    private Model redEnvelopeActivity;

    public Model getRedEnvelopeActivity() {
        return redEnvelopeActivity;
    }

    public void setRedEnvelopeActivity(Model redEnvelopeActivity) {
        this.redEnvelopeActivity = redEnvelopeActivity;
    }

}

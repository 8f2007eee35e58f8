package com.calrario.appsplash.model.features;

/**
 * Collects leads by scanning codes. Fields names the values a code holds, joined by the
 * separator that also splits the scanned code.
 */
public class LeadCollector extends Feature {
    private String fields;
    private String separator;

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}

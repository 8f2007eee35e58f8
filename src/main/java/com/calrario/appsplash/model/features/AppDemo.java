/*
 * Pairs the label of the demo button with the list of demo apps. The list starts empty and has no
 * setter, so it is filled through the list getApps returns.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.DemoApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists demo apps that can be tried inside this app.
 */
public class AppDemo extends Feature {
    private String btnText;
    private List<DemoApplication> apps = new ArrayList<>();

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public List<DemoApplication> getApps() {
        return apps;
    }
}

/*
 * Records how often each feature action happens. addAnalyticsActions builds an action from the
 * feature's app item id, an optional description id and a name. It then raises the count of an
 * equal entry already in the application's action list, or appends the new action.
 */
package com.calrario.appsplash.analytics;

import android.support.annotation.NonNull;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.AnalyticsAction;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.features.Feature;

import java.util.List;

/**
 * A single shared instance, created again whenever Main's application model has been replaced
 * (a language change, a demo). Actions are counted in that model's list, the one Main sends.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;
    private Application application;

    private AnalyticsManager(Application application) {
        this.application = application;
    }

    public static AnalyticsManager getInstance() {
        // The comparison is by reference, so an equal but distinct model object still causes a new
        // manager to be built.
        if (instance == null || instance.application != Main.getApplicationModel()) {
            instance = new AnalyticsManager(Main.getApplicationModel());
        }
        return instance;
    }

    public void addAnalyticsActions(@NonNull Feature feature, BaseDescription description, String actionName) {

        // A null description is allowed and gives a null description id.
        AnalyticsAction analyticsAction = new AnalyticsAction(feature.getAppItemID(), description != null ? description.getId() : null, actionName);

        boolean processed = false;

        List<AnalyticsAction> analyticsActions = application.getAnalyticsActions();
        // Only the first equal entry is incremented. Example: a second identical call finds the
        // entry added by the first call and raises its count by one.
        for(AnalyticsAction action : analyticsActions) {
            if(action.equals(analyticsAction)) {
                int actionCounter = action.getAnalyticsActionCount() + 1;
                action.setAnalyticsActionCount(actionCounter);
                processed = true;
                break;
            }
        }

        // A new entry goes into the list with whatever count AnalyticsAction gives it at
        // construction.
        if(!processed) application.getAnalyticsActions().add(analyticsAction);

    }

}

package com.evlerio.elffpluss.models;

import java.util.ArrayList;

/**
 * Reply of the app feature list: the feature settings (only the first entry is read), the
 * languages and the report reasons. A list is null when its key is absent.
 */
public class FeatureBean extends BaseBean {

    private ArrayList<FeatureDetailBean> features;
    private ArrayList<LanguageBean> languages;
    private ArrayList<ReportBean> reports;

    public ArrayList<FeatureDetailBean> getFeatures() {
        return features;
    }

    public ArrayList<LanguageBean> getLanguages() {
        return languages;
    }

    public ArrayList<ReportBean> getReports() {
        return reports;
    }
}

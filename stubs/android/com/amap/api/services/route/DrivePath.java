package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap's DrivePath (the real search SDK needs AMap's servers): one driving route.
 */
public class DrivePath {

    private List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}

/*
 * Holds the list of stored requests, saved under one settings key, and looks them up by visit.
 */
package com.lanlevia.appinterop.guardian;

import com.lanlevia.core.configuration.TypeNames;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GuardianSettings {

    private final List<GuardianRequest> requests = new ArrayList<>();

    static {
        // Registers a fixed type name for this class once, when the class is initialised.
        TypeNames.register(GuardianSettings.class, "LanleVia.Guardian.GuardianSetting, LanleVia.Guardian");
    }

    public GuardianRequest findRequest(UUID visitId) {
        for (int i = 0; i < requests.size(); i++) {
            GuardianRequest r = requests.get(i);
            if (r.getVisitId().equals(visitId)) {
                return r;
            }
        }

        return null;
    }

    /**
     * Returns the live list, not a copy, so removals through removeRequest change it while
     * clearExpired loops over it.
     */
    public List<GuardianRequest> getRequests() {
        return requests;
    }

    public void removeRequest(GuardianRequest request) {
        this.requests.remove(request);
    }

    /**
     * When no request matches, the search yields null, and removing null leaves the list
     * unchanged.
     */
    public void removeRequestByVisitId(UUID visitId) {
        GuardianRequest request = findRequest(visitId);
        this.requests.remove(request);
    }

    public void addRequest(GuardianRequest request) {
        this.requests.add(request);
    }
}

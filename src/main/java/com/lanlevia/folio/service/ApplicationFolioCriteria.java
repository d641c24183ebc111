/*
 * Criteria that select folios by application guid, application name and solution name.
 * GetLiveFoliosRequestHandler passes only the solution and app names on to FolioService. All three
 * values are required and final, so an instance never changes and works as a value object in
 * equals and hashCode.
 */
package com.lanlevia.folio.service;

import java.util.UUID;

public class ApplicationFolioCriteria extends FolioCriteria {
    private final UUID applicationGuid;
    private final String appName;
    private final String solutionName;


    public ApplicationFolioCriteria(UUID applicationGuid, String applicationName, String solutionName) {
        // Rejecting nulls here lets equals and hashCode dereference each field without checks.
        if (applicationGuid == null) {
            throw new IllegalArgumentException("applicationGuid");
        }
        if (applicationName == null) {
            throw new IllegalArgumentException("applicationName");
        }
        if (solutionName == null) {
            throw new IllegalArgumentException("solutionName");
        }

        this.applicationGuid = applicationGuid;
        this.appName = applicationName;
        this.solutionName = solutionName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApplicationFolioCriteria)) {
            return false;
        }

        ApplicationFolioCriteria other = (ApplicationFolioCriteria) o;
        // All three fields must match. The instanceof test also makes a null argument return
        // false.
        return other.getApplicationGuid().equals(this.getApplicationGuid()) &&
                other.getSolutionName().equals(this.getSolutionName()) &&
                other.getAppName().equals(this.getAppName());
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier in the order guid, solution, app name,
        // over the same fields that equals compares.
        return 31 * (31 * applicationGuid.hashCode() + solutionName.hashCode()) + appName.hashCode();
    }

    public String getAppName() {
        return appName;
    }

    public UUID getApplicationGuid() {
        return applicationGuid;
    }

    public String getSolutionName() {
        return solutionName;
    }
}

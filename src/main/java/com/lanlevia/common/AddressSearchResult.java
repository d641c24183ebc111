/*
 * Carries the outcome of an address search: a status and the list of matching options, both null
 * until set.
 */
package com.lanlevia.common;

import java.util.List;

/**
 * The result of an address search.
 */
public class AddressSearchResult {
    private SearchStatus status;
    private List<AddressOption> addresses;

    /**
     * There are three outcomes. This class does not tie the address list to any of them, so
     * callers check the status themselves.
     */
    public enum SearchStatus {
        Ok,
        NoConnection,
        SearchConfigurationError
    }

    public List<AddressOption> getAddresses() {
        return addresses;
    }

    public SearchStatus getStatus() {
        return status;
    }

    public void setAddresses(List<AddressOption> addresses) {
        this.addresses = addresses;
    }

    public void setStatus(SearchStatus status) {
        this.status = status;
    }
}

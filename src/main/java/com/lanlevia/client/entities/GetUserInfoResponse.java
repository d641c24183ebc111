/*
 * Wraps an array of UserInfoResponse entries; results stays null until set.
 */
package com.lanlevia.client.entities;

public class GetUserInfoResponse {

	private UserInfoResponse[] results;

	public UserInfoResponse[] getResults() {
		return results;
	}

	public void setResults(UserInfoResponse[] results) {
		this.results = results;
	}

}

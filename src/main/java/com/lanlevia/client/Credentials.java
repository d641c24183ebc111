/*
 * Holds a username and password set once in the constructor; nulls are accepted as given.
 */
package com.lanlevia.client;

public class Credentials {
	private String password;
	private String username;
	
	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public String getUsername() {
		return this.username;
	}
}

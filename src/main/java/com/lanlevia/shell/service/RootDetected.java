/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.lanlevia.shell.service;

public class RootDetected {
}

package com.lanlevia.core.service;

/**
 * Defines the interface for response classes within the service, the abstract interface for service responses
 *
 */
public abstract class Response {
}

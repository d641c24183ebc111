/*
 * A list of Message items that adds no members of its own, so it behaves exactly as an ArrayList.
 */
package com.lanlevia.client.messages;

import java.util.ArrayList;

public class VerificationResponse extends ArrayList<Message> {}

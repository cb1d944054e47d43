package com.sk.exception;

/**
 * Thrown by the sock classes when a PING gets no PONG, or another packet instead of it.
 */
public class PingPongException extends Exception {

	public PingPongException(String message) {
		super(message);
	}
}

/*
 * Stand-in for ftp4j, written for this project (ftp4j is not served): the server refused a command;
 * the message is the server's reply.
 */
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
	public FTPException(String reply) {
		super(reply);
	}
}

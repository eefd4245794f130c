/*
 * Stand-in for ftp4j, written for this project (ftp4j is not served). Ftp only names this exception
 * in a throws clause: the client here reports failures as FTPException or IOException.
 */
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}

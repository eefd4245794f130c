/*
 * Stand-in for ftp4j, written for this project (ftp4j is not served): thrown when a line of a
 * directory listing can't be read as a file entry.
 */
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {
}

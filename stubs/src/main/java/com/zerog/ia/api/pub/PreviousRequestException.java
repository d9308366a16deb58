/* Stand-in for InstallAnywhere's PreviousRequestException: the user asked to go back. */
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {
}

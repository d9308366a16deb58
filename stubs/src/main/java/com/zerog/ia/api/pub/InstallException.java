/* Stand-in for InstallAnywhere's InstallException: halts the installation. */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
}

/*
 * Checked exception declaring no fields, constructors or methods of its own.
 */
package com.android.inapp.utility;

public class IabException extends Exception {
}

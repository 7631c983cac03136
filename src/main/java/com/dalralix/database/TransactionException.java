/*
 * Declares TransactionException in the database package, with no fields or methods.
 */
package com.dalralix.database;

public class TransactionException {
}

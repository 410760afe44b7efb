/*
 * Declares an empty public class with no fields or methods.
 */
package com.solsalio.client.db;

public class SearchHistoryTable  {

}

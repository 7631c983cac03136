/*
 * Gson fills token from each element of the access-token array.
 */
package com.dalralix.apichannel;

public class InfoAccessToken {
  public String token;
}

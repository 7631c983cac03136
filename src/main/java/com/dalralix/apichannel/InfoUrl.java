package com.dalralix.apichannel;

/**
 * Gson target for one element of the channel-URL JSON array. Only "url" is mapped.
 */
public class InfoUrl {
  public String url;
}

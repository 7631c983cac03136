/*
 * Callbacks from ChannelApi.execute, invoked on its worker thread.
 */
package com.dalralix.apichannel;

public interface ChannelResultListener {

    void onResultOk(InfoUrl infoUrl);

    void onError(String errorMessage);
}

/*
 * Collects server endpoint URL strings, each built by appending a service path to one shared base.
 */
package com.elnolia.commons.programacion;

public final class ServerSideCanalesEndpoints {

	private static final String SERVER = "https://media-service.example";

	public static final String GET_PROGRAMACION_INFO = SERVER + "/dfservices/pdata/InfoProgramacionChannelService.php";

}

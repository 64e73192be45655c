/*
 * Callback that receives an HTTP response body tagged with a numeric response type.
 */
package pl.galdeza.obd.readerfree.datasave;

public interface AfterHttpResponse {
	
	static final int RESPONSE_TYPE_ROAD_EVENT = 1;
	
	public void actionAfterReceiveResponse(int responseType, String response);

}

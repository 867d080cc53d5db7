package tv.jalnonix.player.bridge;

/**
 * Interface definition for receiving the callbacks from the
 * Jalnonix Bridge Service.
 *
 */
public interface JalnonixBridgeListener
{
    /**
     * Callback for when a command is received from the brigded WebView
     * @param payload contains the received command and possible arguments.
     */
    void onBridgeEventReceived(JalnonixBridgePayload payload);
}

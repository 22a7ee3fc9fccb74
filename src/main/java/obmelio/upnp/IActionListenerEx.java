/*
 * Receives an action result as a native XML reference and its length.
 */
package obmelio.upnp;

public interface IActionListenerEx
{
    void callback(int service,int ErrorCode,int rawXml,int xmlLen);
}

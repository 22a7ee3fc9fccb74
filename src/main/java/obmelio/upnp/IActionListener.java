/*
 * Receives an action's service id, error code and parsed SOAP reply, or null.
 */
package obmelio.upnp;

public interface IActionListener
{
    void callback(int service,int ErrorCode,SoapResponseParser srp);
}

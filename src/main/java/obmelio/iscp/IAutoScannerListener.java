/*
 * Declares a callback reporting total devices found and a sequence number.
 */
package obmelio.iscp;

public interface IAutoScannerListener
{
    void callback(int totalDevFound, int seqNumb);
}
